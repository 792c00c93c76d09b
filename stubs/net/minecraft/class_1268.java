// Stand-in for Minecraft's class_1268 (Hand): only the members Q&K Tweaks calls.
package net.minecraft;

public enum class_1268 {
    /** Main hand. */
    field_5808,
    /** Off hand. */
    field_5810
}
