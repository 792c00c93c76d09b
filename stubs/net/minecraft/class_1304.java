// Stand-in for Minecraft's class_1304 (EquipmentSlot): only the members Q&K Tweaks calls.
package net.minecraft;

public enum class_1304 {
    /** Main hand. */
    field_6173,
    /** Off hand (the slot behind class_1268.field_5810). */
    field_6171,
    /** Chest. */
    field_6174
}
