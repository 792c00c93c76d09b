// Stand-in for Minecraft's class_979 (ElytraFeatureRenderer): only the members Q&K Tweaks calls.
package net.minecraft;

/** Mixin target only (ElytraFeatureRendererMixin); the project calls nothing on it. */
public class class_979 {
}
