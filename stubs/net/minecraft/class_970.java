// Stand-in for Minecraft's class_970 (ArmorFeatureRenderer): only the members Q&K Tweaks calls.
package net.minecraft;

/** Mixin target only (ArmorFeatureRendererMixin); the project calls nothing on it. */
public class class_970 {
}
