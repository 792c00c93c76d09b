// Stand-in for Minecraft's class_315 (GameOptions): only the options Q&K Tweaks reads and writes.
package net.minecraft;

public class class_315 {
    /** hudHidden (F1). */
    public boolean field_1842;
    /** Forward (W). */
    public final class_304 field_1894 = new class_304("key.forward", "key.keyboard.w");
    /** Strafe left (A). */
    public final class_304 field_1913 = new class_304("key.left", "key.keyboard.a");
    /** Back (S). */
    public final class_304 field_1881 = new class_304("key.back", "key.keyboard.s");
    /** Strafe right (D). */
    public final class_304 field_1849 = new class_304("key.right", "key.keyboard.d");
    /** Attack (left mouse button). */
    public final class_304 field_1886 = new class_304("key.attack", "key.mouse.left");
    /** Use (right mouse button). */
    public final class_304 field_1904 = new class_304("key.use", "key.mouse.right");
    /** Jump (Space). */
    public final class_304 field_1903 = new class_304("key.jump", "key.keyboard.space");

    private final class_7172<Double> chatOpacity = new class_7172<>("options.chat.opacity", 1.0);
    private final class_7172<Double> textBackgroundOpacity =
        new class_7172<>("options.accessibility.text_background_opacity", 0.5);
    /**
     * Fixed here, with no way to change it, unlike GameOptions in the game, which also has
     * setPerspective for switching views.
     */
    private final class_5498 perspective = class_5498.field_26664;

    /** getPerspective. */
    public class_5498 method_31044() {
        return perspective;
    }

    /** Chat text opacity, 0..1 (default 1). */
    public class_7172<Double> method_42542() {
        return chatOpacity;
    }

    /** Text background opacity, 0..1 (default 0.5). */
    public class_7172<Double> method_42550() {
        return textBackgroundOpacity;
    }
}
