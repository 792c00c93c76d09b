// Stand-in for Minecraft's class_124 (Formatting): only the members Q&K Tweaks calls.
package net.minecraft;

public enum class_124 {
    /** Yellow. */
    field_1054(0xFFFF55),
    /** Light purple. */
    field_1076(0xFF55FF),
    /** Green. */
    field_1060(0x55FF55),
    /** Aqua. */
    field_1075(0x55FFFF),
    /** Dark gray. */
    field_1063(0x555555),
    /** Gold. */
    field_1065(0xFFAA00),
    /** Red. */
    field_1061(0xFF5555);

    final int rgb;

    class_124(int rgb) {
        this.rgb = rgb;
    }
}
