// Stand-in for Minecraft's class_364 (Element): something on a screen that takes mouse and key input.
package net.minecraft;

/** The input methods answer whether the element handled the event; by default it did not. */
public interface class_364 {
    /** mouseClicked. */
    default boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseReleased. */
    default boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseDragged. */
    default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    /** mouseScrolled. */
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** keyPressed (GLFW key code, scancode, modifier bits). */
    default boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped. */
    default boolean method_25400(char chr, int modifiers) {
        return false;
    }

    /** isMouseOver. */
    default boolean method_25405(double mouseX, double mouseY) {
        return false;
    }

    /** setFocused. */
    void method_25365(boolean focused);

    /** isFocused. */
    boolean method_25370();
}
