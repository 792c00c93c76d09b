// Stand-in for Minecraft's class_6854 (FogShape): only the members Q&K Tweaks calls.
package net.minecraft;

public enum class_6854 {
    /** Cylinder. */
    field_36351
}
