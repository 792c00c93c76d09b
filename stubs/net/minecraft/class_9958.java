// Stand-in for Minecraft's class_9958 (Fog): only the members Q&K Tweaks calls.
package net.minecraft;

/** Fog: start and end distance, shape, and colour (red, green, blue, alpha as comp_3012..comp_3015). */
public record class_9958(float comp_3009, float comp_3010, class_6854 comp_3011,
        float comp_3012, float comp_3013, float comp_3014, float comp_3015) {
    /** No fog: it starts beyond any distance. */
    public static final class_9958 field_53065 = new class_9958(Float.MAX_VALUE, 0.0F, class_6854.field_36351, 0.0F, 0.0F, 0.0F, 0.0F);
}
