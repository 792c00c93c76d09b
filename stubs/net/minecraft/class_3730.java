// Stand-in for Minecraft's class_3730 (SpawnReason): only the members Q&K Tweaks calls.
package net.minecraft;

public enum class_3730 {
    /**
     * Minecraft's SpawnReason has many more constants.
     */
    field_16461
}
