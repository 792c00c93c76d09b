// Stand-in for Minecraft's class_757 (GameRenderer): only the members Q&K Tweaks calls.
package net.minecraft;

/** Keeps the floating item it is asked to show and owns one overlay texture. */
public class class_757 {
    private final class_4608 overlayTexture = new class_4608();
    /** The floating item (GameRendererMixin shadows it). */
    private class_1799 field_4006;

    public class_757() {
    }

    public void method_3189(class_1799 floatingItem) {
        // Only stores the item, unlike Minecraft, which also starts its floating animation.
        this.field_4006 = floatingItem;
    }

    /** The item last passed to method_3189, or null (for tests; the game reads field_4006). */
    public class_1799 floatingItem() {
        return field_4006;
    }

    public class_4608 method_22975() {
        return overlayTexture;
    }
}
