// Stand-in for Minecraft's class_309 (Keyboard): the clipboard, and key input for the current screen.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** The stand-in game main feeds GLFW key and char events into {@link #onKey} and {@link #onChar}; tests may too. */
public class class_309 {
    private final class_310 client;
    private String clipboard = "";

    public class_309(class_310 client) {
        this.client = client;
    }

    /** setClipboard. */
    public void method_1455(String text) {
        // Keeps the text in a field, unlike Minecraft's Keyboard, whose setClipboard writes it to
        // the system clipboard through GLFW.
        this.clipboard = text == null ? "" : text;
    }

    /** What was last put on the clipboard (for tests). */
    public String clipboard() {
        return clipboard;
    }

    /**
     * A key event ({@code GLFW_PRESS}, {@code GLFW_REPEAT} or {@code GLFW_RELEASE}); presses and
     * repeats go to the current screen's keyPressed.
     */
    public void onKey(int key, int scancode, int action, int modifiers) {
        class_437 screen = client.field_1755;
        if (screen != null && (action == GLFW.GLFW_PRESS || action == GLFW.GLFW_REPEAT)) {
            screen.method_25404(key, scancode, modifiers);
        }
    }

    /** A typed character; goes to the current screen's charTyped. */
    public void onChar(int codePoint, int modifiers) {
        class_437 screen = client.field_1755;
        if (screen == null || !Character.isValidCodePoint(codePoint)) {
            return;
        }
        for (char c : Character.toChars(codePoint)) {
            screen.method_25400(c, modifiers);
        }
    }
}
