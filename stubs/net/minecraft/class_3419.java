// Stand-in for Minecraft's class_3419 (SoundCategory): only the members Q&K Tweaks calls.
package net.minecraft;

public enum class_3419 {
    /** Master. */
    field_15250,
    /** Players. */
    field_15254
}
