// Stand-in for Minecraft's class_10442 (ItemModelManager): only the members Q&K Tweaks calls.
package net.minecraft;

/** Mixin target only (ItemModelManagerMixin); the project calls nothing on it. */
public class class_10442 {
}
