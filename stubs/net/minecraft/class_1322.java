// Stand-in for Minecraft's class_1322 (EntityAttributeModifier): only the members Q&K Tweaks calls.
package net.minecraft;

/** A modifier: its id, amount and how the amount applies. */
public record class_1322(class_2960 id, double value, class_1322.class_1323 operation) {

    public static enum class_1323 {
        /** Adds the value. */
        field_6328
    }
}
