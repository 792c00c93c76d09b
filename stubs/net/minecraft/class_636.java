// Stand-in for Minecraft's class_636 (ClientPlayerInteractionManager): only the members Q&K Tweaks calls.
package net.minecraft;

/** Mixin target only (ClientPlayerInteractionManagerMixin); the project calls nothing on it. */
public class class_636 {
}
