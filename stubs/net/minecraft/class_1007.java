// Stand-in for Minecraft's class_1007 (PlayerEntityRenderer): only the members Q&K Tweaks calls.
package net.minecraft;

/** Mixin target only (PlayerEntityRendererMixin); the project calls nothing on it. */
public class class_1007 {
}
