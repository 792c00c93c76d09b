/*
 * Validates and names GLFW key codes for the keybind settings: codes from GLFW_KEY_SPACE to
 * GLFW_KEY_LAST count as keys, and everything else reads as unbound.
 */
package com.ixrilia.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

/** Stored key codes are GLFW keyboard key codes; 0 means unbound. */
@Environment(EnvType.CLIENT)
public final class KeybindHelper {
    private KeybindHelper() {
    }

    /**
     * The range is inclusive at both ends, so GLFW_KEY_SPACE and GLFW_KEY_LAST both pass, while 0
     * and GLFW_KEY_UNKNOWN fail.
     */
    public static boolean isValidGlfwKey(int keyCode) {
        return keyCode >= GLFW.GLFW_KEY_SPACE && keyCode <= GLFW.GLFW_KEY_LAST;
    }

    /** Valid codes pass through unchanged; anything else (mouse buttons, -1, garbage) becomes 0. */
    public static int sanitizeStoredKeyCode(int keyCode) {
        return isValidGlfwKey(keyCode) ? keyCode : 0;
    }

    public static String displayName(int keyCode) {
        if (!isValidGlfwKey(keyCode)) {
            return "None";
        }
        // Function keys are numbered by their offset from F1: GLFW_KEY_F1 gives "F1", and
        // GLFW_KEY_F1 + 4 gives "F5".
        if (keyCode >= GLFW.GLFW_KEY_F1 && keyCode <= GLFW.GLFW_KEY_F25) {
            return "F" + (keyCode - GLFW.GLFW_KEY_F1 + 1);
        }
        // Keypad digits work the same way: GLFW_KEY_KP_0 + 7 gives "Numpad 7".
        if (keyCode >= GLFW.GLFW_KEY_KP_0 && keyCode <= GLFW.GLFW_KEY_KP_9) {
            return "Numpad " + (keyCode - GLFW.GLFW_KEY_KP_0);
        }
        return switch (keyCode) {
            case GLFW.GLFW_KEY_SPACE -> "Space";
            case GLFW.GLFW_KEY_ESCAPE -> "Esc";
            case GLFW.GLFW_KEY_ENTER -> "Enter";
            case GLFW.GLFW_KEY_TAB -> "Tab";
            case GLFW.GLFW_KEY_BACKSPACE -> "Backspace";
            case GLFW.GLFW_KEY_INSERT -> "Insert";
            case GLFW.GLFW_KEY_DELETE -> "Delete";
            case GLFW.GLFW_KEY_RIGHT -> "Right";
            case GLFW.GLFW_KEY_LEFT -> "Left";
            case GLFW.GLFW_KEY_DOWN -> "Down";
            case GLFW.GLFW_KEY_UP -> "Up";
            case GLFW.GLFW_KEY_PAGE_UP -> "Page Up";
            case GLFW.GLFW_KEY_PAGE_DOWN -> "Page Down";
            case GLFW.GLFW_KEY_HOME -> "Home";
            case GLFW.GLFW_KEY_END -> "End";
            case GLFW.GLFW_KEY_CAPS_LOCK -> "Caps Lock";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "Left Ctrl";
            case GLFW.GLFW_KEY_LEFT_ALT -> "Left Alt";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "Right Shift";
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> "Right Ctrl";
            case GLFW.GLFW_KEY_RIGHT_ALT -> "Right Alt";
            // Other keys below 128 show as their character, since GLFW's printable key codes match
            // ASCII, so GLFW_KEY_A gives "A". Anything else, such as GLFW_KEY_PRINT_SCREEN, shows
            // as "Key " followed by its code.
            default -> keyCode < 128 ? String.valueOf((char) keyCode) : "Key " + keyCode;
        };
    }
}
