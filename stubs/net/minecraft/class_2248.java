// Stand-in for Minecraft's class_2248 (Block): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_2248 {
    private final class_1792 item;

    /** A block whose item form is {@code item}; null means it has none (asItem gives air). */
    public class_2248(class_1792 item) {
        this.item = item;
    }

    /** asItem. */
    public class_1792 method_8389() {
        return item != null ? item : class_1802.field_8162;
    }
}
