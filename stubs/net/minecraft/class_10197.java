// Stand-in for Minecraft's class_10197 (EquipmentRenderer): only the members Q&K Tweaks calls.
package net.minecraft;

/** Mixin target only (EquipmentRendererMixin); the project calls nothing on it. */
public class class_10197 {
}
