// Stand-in for Minecraft's class_761 (WorldRenderer): only the members Q&K Tweaks calls.
package net.minecraft;

/** Mixin target only (WorldRendererMixin declares no members). */
public class class_761 {
}
