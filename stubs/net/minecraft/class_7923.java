// Stand-in for Minecraft's class_7923 (Registries): only the members Q&K Tweaks calls.
package net.minecraft;

public final class class_7923 {
    /** Items. */
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_2960.method_60655("minecraft", "air"));
    /** Blocks. */
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_2960.method_60655("minecraft", "air"));

    static {
        // Loading the item and block tables fills both registries.
        class_1802.bootstrap();
    }

    private class_7923() {
    }
}
