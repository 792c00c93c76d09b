package com.ixrilia.client.tweaks;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.GuiScreenOpener;
import com.ixrilia.client.gui.KeybindHelper;
import com.ixrilia.config.ModConfig;
import com.ixrilia.config.TotemDisplayConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * Totem Display: lets the player show the totem-pop visual on a bound key, and optionally hide
 * their real totem.
 *
 * Settings come from {@link TotemDisplayConfig}; the display key is captured by
 * {@link TotemDisplayKeyScreen} and polled in {@link #tick}.
 */
@Environment(EnvType.CLIENT)
public final class TotemDisplayModule {

    /** Rising-edge latch for the display key poll, so one press fires one pop. */
    private static boolean lastDisplayKeyDown;

    private TotemDisplayModule() {
    }

    private static TotemDisplayConfig settings() {
        ModConfig config = ModUtilsClient.config;
        if (config == null) {
            return null;
        }
        // Runs on every settings read, before TotemDisplay is returned.
        config.ensureTotemDisplay();
        return config.TotemDisplay;
    }

    public static boolean isEnabled() {
        TotemDisplayConfig settings = settings();
        return settings != null && settings.enabled;
    }

    /** True when the feature is enabled and Hide Totem is on. */
    public static boolean isTotemHidden() {
        TotemDisplayConfig settings = settings();
        return settings != null && settings.enabled && settings.hideTotem;
    }

    /** The clamped scale percent as a multiplier (100% = 1.0); 1.0 when there is no config. */
    public static float getScaleFactor() {
        TotemDisplayConfig settings = settings();
        if (settings == null) {
            return 1.0f;
        }
        // Example: a scalePercent of 150, once clamped, becomes 1.5f.
        return (float) (TotemDisplayConfig.clampScalePercent(settings.scalePercent) / 100.0);
    }

    /**
     * True when {@code stack} is a totem of undying. Null / empty stacks return false.
     */
    public static boolean isTotemStack(class_1799 stack) {
        return stack != null && !stack.method_7960() && stack.method_31574(class_1802.field_8288);
    }

    /**
     * Label for the display key: "Not Bound" when no key is stored, otherwise the key name
     * (via {@link KeybindHelper}).
     */
    public static String displayKeyLabel() {
        TotemDisplayConfig settings = settings();
        // A negative stored code and a code that sanitizes to 0 both read as unbound.
        if (settings == null || settings.displayKeyCode < 0) {
            return "Not Bound";
        }
        int key = KeybindHelper.sanitizeStoredKeyCode(settings.displayKeyCode);
        if (key == 0) {
            return "Not Bound";
        }
        return KeybindHelper.displayName(key);
    }

    /** Stores the display key and saves the config; negative codes are stored as {@code -1} (unbound). */
    public static void setDisplayKeyCode(int keyCode) {
        TotemDisplayConfig settings = settings();
        if (settings == null) {
            return;
        }
        // Every negative code is normalized to -1, and the config is saved on each call.
        settings.displayKeyCode = keyCode < 0 ? -1 : keyCode;
        ModUtilsClient.config.save();
    }

    public static void clearDisplayKey() {
        setDisplayKeyCode(-1);
    }

    /** Open the key-capture screen on the render thread. */
    public static void openKeyCapture() {
        // Any open screen is closed first so the capture screen replaces it.
        GuiScreenOpener.runOnRenderThread(() -> {
            GuiScreenOpener.closeIfOpen();
            class_310 client = class_310.method_1551();
            if (client != null) {
                client.method_1507(new TotemDisplayKeyScreen());
            }
        });
    }

    /**
     * Poll the bound display key with a rising-edge latch and, on press, show the floating
     * totem item. The pop only fires with no screen open and a loaded world and player;
     * otherwise the latch just tracks the key state.
     */
    public static void tick(class_310 client) {
        if (!isEnabled() || client == null) {
            // Every early exit clears the latch. A key already held when polling resumes therefore
            // counts as a fresh press.
            lastDisplayKeyDown = false;
            return;
        }
        // The key poll below needs the GLFW window handle taken from this value.
        if (client.method_22683() == null) {
            lastDisplayKeyDown = false;
            return;
        }

        TotemDisplayConfig settings = settings();
        if (settings == null || settings.displayKeyCode < 0) {
            lastDisplayKeyDown = false;
            return;
        }
        int keyCode = KeybindHelper.sanitizeStoredKeyCode(settings.displayKeyCode);
        if (keyCode == 0) {
            lastDisplayKeyDown = false;
            return;
        }

        if (client.field_1755 != null || client.field_1724 == null || client.field_1687 == null) {
            // With a screen open or no world, the latch still follows the key. Closing a screen
            // while holding the key does not fire a pop.
            lastDisplayKeyDown = GLFW.glfwGetKey(client.method_22683().method_4490(), keyCode) == GLFW.GLFW_PRESS;
            return;
        }

        boolean pressed = GLFW.glfwGetKey(client.method_22683().method_4490(), keyCode) == GLFW.GLFW_PRESS;

        // Fires only on the transition from released to pressed, not while the key is held.
        if (pressed && !lastDisplayKeyDown) {
            // Show the totem-pop floating item once per press.
            client.field_1773.method_3189(new class_1799(class_1802.field_8288));
        }
        lastDisplayKeyDown = pressed;
    }
}
