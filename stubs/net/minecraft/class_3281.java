// Stand-in for Minecraft's class_3281 (ResourcePackCompatibility): only the members Q&K Tweaks calls.
package net.minecraft;

public enum class_3281 {
    /** Made for an older game (the project never names this constant). */
    TOO_OLD,
    /** Made for a newer game (the project never names this constant). */
    TOO_NEW,
    /** Compatible. */
    field_14224;

    /** from: compares a pack's supported formats with the current one. */
    public static class_3281 method_14436(class_6497<Integer> range, int current) {
        if (range.maxInclusive() < current) {
            return TOO_OLD;
        }
        return current < range.minInclusive() ? TOO_NEW : field_14224;
    }

    /** isCompatible. */
    public boolean method_14437() {
        return this == field_14224;
    }
}
