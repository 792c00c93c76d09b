// Stand-in for Minecraft's class_4603 (InGameOverlayRenderer): only the members Q&K Tweaks calls.
package net.minecraft;

/** Mixin target only (InGameOverlayRendererMixin); the project calls nothing on it. */
public class class_4603 {
}
