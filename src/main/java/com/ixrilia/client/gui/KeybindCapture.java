/*
 * Polls the GLFW keys on each tick and completes an active KeybindCaptureCore capture with a key
 * that newly went down, skipping Esc; WAS_DOWN provides the edge detection.
 */
package com.ixrilia.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * Finishes a {@link KeybindCaptureCore} capture from the client tick: the config screen swallows
 * key events while capturing, so the next key is read from the window. Esc is left to the screen,
 * which cancels.
 */
@Environment(EnvType.CLIENT)
public final class KeybindCapture {
    /** Keys already down when last polled, so a held key is not taken as a new press. */
    private static final boolean[] WAS_DOWN = new boolean[GLFW.GLFW_KEY_LAST + 1];

    private KeybindCapture() {
    }

    public static boolean isActive() {
        return KeybindCaptureCore.isActive();
    }

    public static void tick() {
        long handle = class_310.method_1551().method_22683().method_4490();
        // Keys are scanned in ascending code order and the capture ends on the first hit, so of
        // two keys pressed in the same tick the lower code wins. A key already held when the
        // capture starts is taken only after it is released and pressed again.
        for (int key = GLFW.GLFW_KEY_SPACE; key <= GLFW.GLFW_KEY_LAST; key++) {
            boolean down = GLFW.glfwGetKey(handle, key) == GLFW.GLFW_PRESS;
            boolean pressed = down && !WAS_DOWN[key];
            WAS_DOWN[key] = down;
            if (pressed && key != GLFW.GLFW_KEY_ESCAPE && KeybindCaptureCore.isActive()) {
                KeybindCaptureCore.complete(key);
            }
        }
    }
}
