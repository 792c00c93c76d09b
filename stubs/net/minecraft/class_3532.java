// Stand-in for Minecraft's class_3532 (MathHelper): only the members Q&K Tweaks calls.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /** clamp */
    public static int method_15340(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp */
    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp */
    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** sin */
    public static float method_15374(float value) {
        // Exact Math.sin here, unlike Minecraft, whose MathHelper.sin reads a precomputed lookup
        // table and so is slightly approximate.
        return (float) Math.sin(value);
    }

    /** lerp: start + delta * (end - start) */
    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
