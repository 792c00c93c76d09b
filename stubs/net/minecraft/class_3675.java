// Stand-in for Minecraft's class_3675 (InputUtil): key lookup by translation key and GLFW polling.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.lwjgl.glfw.GLFW;

public class class_3675 {
    private static final Map<String, class_306> KEYS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> NAMED_KEYS = Map.ofEntries(
        Map.entry("space", GLFW.GLFW_KEY_SPACE),
        Map.entry("apostrophe", GLFW.GLFW_KEY_APOSTROPHE),
        Map.entry("comma", GLFW.GLFW_KEY_COMMA),
        Map.entry("minus", GLFW.GLFW_KEY_MINUS),
        Map.entry("period", GLFW.GLFW_KEY_PERIOD),
        Map.entry("slash", GLFW.GLFW_KEY_SLASH),
        Map.entry("semicolon", GLFW.GLFW_KEY_SEMICOLON),
        Map.entry("equal", GLFW.GLFW_KEY_EQUAL),
        Map.entry("left.bracket", GLFW.GLFW_KEY_LEFT_BRACKET),
        Map.entry("backslash", GLFW.GLFW_KEY_BACKSLASH),
        Map.entry("right.bracket", GLFW.GLFW_KEY_RIGHT_BRACKET),
        Map.entry("grave.accent", GLFW.GLFW_KEY_GRAVE_ACCENT),
        Map.entry("escape", GLFW.GLFW_KEY_ESCAPE),
        Map.entry("enter", GLFW.GLFW_KEY_ENTER),
        Map.entry("tab", GLFW.GLFW_KEY_TAB),
        Map.entry("backspace", GLFW.GLFW_KEY_BACKSPACE),
        Map.entry("insert", GLFW.GLFW_KEY_INSERT),
        Map.entry("delete", GLFW.GLFW_KEY_DELETE),
        Map.entry("right", GLFW.GLFW_KEY_RIGHT),
        Map.entry("left", GLFW.GLFW_KEY_LEFT),
        Map.entry("down", GLFW.GLFW_KEY_DOWN),
        Map.entry("up", GLFW.GLFW_KEY_UP),
        Map.entry("page.up", GLFW.GLFW_KEY_PAGE_UP),
        Map.entry("page.down", GLFW.GLFW_KEY_PAGE_DOWN),
        Map.entry("home", GLFW.GLFW_KEY_HOME),
        Map.entry("end", GLFW.GLFW_KEY_END),
        Map.entry("caps.lock", GLFW.GLFW_KEY_CAPS_LOCK),
        Map.entry("left.shift", GLFW.GLFW_KEY_LEFT_SHIFT),
        Map.entry("left.control", GLFW.GLFW_KEY_LEFT_CONTROL),
        Map.entry("left.alt", GLFW.GLFW_KEY_LEFT_ALT),
        Map.entry("right.shift", GLFW.GLFW_KEY_RIGHT_SHIFT),
        Map.entry("right.control", GLFW.GLFW_KEY_RIGHT_CONTROL),
        Map.entry("right.alt", GLFW.GLFW_KEY_RIGHT_ALT));

    /**
     * The key for a translation key such as {@code key.keyboard.w} (GLFW key code) or
     * {@code key.mouse.left} (GLFW mouse button). Unknown names give a key with code -1.
     * The same key object is returned for the same name.
     */
    public static class_306 method_15981(String translationKey) {
        return KEYS.computeIfAbsent(translationKey, class_3675::parse);
    }

    /** Whether the keyboard key is held in the window, read from GLFW. */
    public static boolean method_15987(long window, int code) {
        return GLFW.glfwGetKey(window, code) == GLFW.GLFW_PRESS;
    }

    private static class_306 parse(String translationKey) {
        String mousePrefix = "key.mouse.";
        String keyboardPrefix = "key.keyboard.";
        if (translationKey.startsWith(mousePrefix)) {
            String name = translationKey.substring(mousePrefix.length());
            int button = switch (name) {
                case "left" -> GLFW.GLFW_MOUSE_BUTTON_LEFT;
                case "right" -> GLFW.GLFW_MOUSE_BUTTON_RIGHT;
                case "middle" -> GLFW.GLFW_MOUSE_BUTTON_MIDDLE;
                default -> mouseButtonNumber(name);
            };
            return new class_306(class_307.field_1672, button);
        }
        int code = -1;
        if (translationKey.startsWith(keyboardPrefix)) {
            String name = translationKey.substring(keyboardPrefix.length());
            if (name.length() == 1 && Character.isLetterOrDigit(name.charAt(0))) {
                code = Character.toUpperCase(name.charAt(0));
            } else if (name.matches("f([1-9]|1[0-9]|2[0-5])")) {
                code = GLFW.GLFW_KEY_F1 + Integer.parseInt(name.substring(1)) - 1;
            } else if (name.matches("keypad\\.[0-9]")) {
                code = GLFW.GLFW_KEY_KP_0 + (name.charAt(7) - '0');
            } else {
                // Names outside this table and the patterns above, such as keypad.enter or
                // print.screen, give -1 here, while Minecraft's InputUtil knows them.
                code = NAMED_KEYS.getOrDefault(name, -1);
            }
        }
        return new class_306(class_307.field_1668, code);
    }

    /** {@code key.mouse.4} is GLFW button 3; anything else is unknown (-1). */
    private static int mouseButtonNumber(String name) {
        try {
            return Integer.parseInt(name) - 1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A key: its type and its code (GLFW key code, or GLFW mouse button). */
    public static class class_306 {
        private final class_307 type;
        private final int code;

        public class_306(class_307 type, int code) {
            this.type = type;
            this.code = code;
        }

        /** The code. */
        public int method_1444() {
            return code;
        }

        /** The type. */
        public class_307 method_1442() {
            return type;
        }
    }

    public enum class_307 {
        /** A keyboard key by its GLFW key code. */
        field_1668,
        /** A mouse button by its GLFW button number. */
        field_1672
    }
}
