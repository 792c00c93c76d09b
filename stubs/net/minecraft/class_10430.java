// Stand-in for Minecraft's class_10430 (BasicItemModel): only the members Q&K Tweaks calls.
package net.minecraft;

/** Mixin target only (BasicItemModelMixin); the project calls nothing on it. */
public class class_10430 {
}
