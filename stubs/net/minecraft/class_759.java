// Stand-in for Minecraft's class_759 (HeldItemRenderer): only the members Q&K Tweaks calls.
package net.minecraft;

/** Mixin target only (HeldItemRendererMixin, HeldItemRendererGapChangerMixin); the project calls nothing on it. */
public class class_759 {
}
