// Stand-in for Minecraft's class_922 (LivingEntityRenderer): only the members Q&K Tweaks calls.
package net.minecraft;

/** Mixin target only (LivingEntityRendererMixin); the project calls nothing on it. */
public abstract class class_922 {
}
