package com.ixrilia.client;

import com.ixrilia.client.gui.GuiScreenOpener;
import com.ixrilia.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_315;

import org.lwjgl.glfw.GLFW;

/**
 * Toggleable module: hides chat text by setting vanilla chat opacity / background to
 * zero, and restores the player's previous values when turned off.
 *
 * <p>Hiding is skipped while the chat screen is open.
 */
@Environment(EnvType.CLIENT)
public final class ChatHiderModule {
    public static final int DEFAULT_KEY = GLFW.GLFW_KEY_T;

    /** Opacity at or below this counts as hidden and is not saved as the player's level. */
    private static final double NEAR_HIDDEN = 0.11;

    /**
     * True while the chat screen has paused hiding. It is cleared on resume and on client stop,
     * and is never saved to config.
     */
    private static boolean suspended;

    private ChatHiderModule() {}

    public static boolean isEnabled() {
        return ModUtilsClient.config != null && ModUtilsClient.config.chatHider;
    }

    public static boolean shouldHideInRender() {
        return isEnabled() && !suspended && !GuiScreenOpener.isChatOpen();
    }

    public static void toggle() {
        // Toggling is ignored while chat is open, because suspendHide and resumeHide control
        // opacity during that time.
        if (GuiScreenOpener.isChatOpen()) {
            return;
        }
        setEnabled(!isEnabled());
    }

    public static void setEnabled(boolean enabled) {
        ModConfig config = ModUtilsClient.config;
        // Does nothing when config is missing or the value is unchanged, so repeated calls neither
        // save nor re-apply opacity.
        if (config == null || config.chatHider == enabled) {
            return;
        }
        config.chatHider = enabled;
        config.save();
        if (enabled) {
            applyHide();
        } else {
            restoreVisible();
        }
        GuiScreenOpener.refreshOpenConfigScreen();
    }

    public static void onClientStart() {
        if (isEnabled()) {
            applyHide();
        }
    }

    /** Restores the visible opacity and drops the suspend state. */
    public static void onClientStop() {
        // When the module is disabled the options were never zeroed, so there is nothing to
        // restore.
        if (!isEnabled()) {
            return;
        }
        restoreVisible();
        suspended = false;
    }

    /**
     * Pause hiding while the chat screen is open. Restores the player's saved visible
     * opacity immediately.
     */
    public static void suspendHide() {
        if (!isEnabled() || suspended) {
            return;
        }
        suspended = true;
        restoreVisible();
    }

    /**
     * Resume hiding after the chat screen closes by re-applying zero opacity.
     */
    public static void resumeHide() {
        if (!isEnabled() || !suspended) {
            return;
        }
        suspended = false;
        // Chat may have reopened before resume ran. Opacity then stays visible, and
        // shouldHideInRender checks the chat screen as well.
        if (!GuiScreenOpener.isChatOpen()) {
            applyHide();
        }
    }

    private static void applyHide() {
        class_310 client = ModUtilsClient.mc;
        ModConfig config = ModUtilsClient.config;
        if (client == null || config == null) {
            return;
        }
        class_315 options = client.field_1690;
        double chatOpacity = options.method_42542().method_41753();
        double bgOpacity = options.method_42550().method_41753();

        // Only persist a visible level — never overwrite the good saved value with 0 when retoggling.
        if (chatOpacity > NEAR_HIDDEN) {
            config.savedChatOpacity = chatOpacity;
        }
        if (bgOpacity > NEAR_HIDDEN) {
            config.savedTextBackgroundOpacity = bgOpacity;
        }

        // Levels are saved before zeroing so restoreVisible can read them back. For example, 1.0
        // is saved, both values are set to 0.0, and restore later returns 1.0.
        options.method_42542().method_41748(0.0);
        options.method_42550().method_41748(0.0);
        // Persists the saved levels so they survive a restart while the options sit at zero.
        config.save();
    }

    private static void restoreVisible() {
        class_310 client = ModUtilsClient.mc;
        ModConfig config = ModUtilsClient.config;
        if (client == null || config == null) {
            return;
        }
        class_315 options = client.field_1690;
        // Restores whatever config currently holds. Only hides that saw a level above 0.11 have
        // updated it.
        options.method_42542().method_41748(config.savedChatOpacity);
        options.method_42550().method_41748(config.savedTextBackgroundOpacity);
    }
}
