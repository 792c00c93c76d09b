package com.ixrilia.client.gui;

import com.ixrilia.IxriLiaMod;
import com.ixrilia.client.gui.fallback.FallbackConfigScreen;
import com.ixrilia.client.itemswitch.ItemSwitchModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_437;

/**
 * Opens / closes the config GUI and notifies other modules (item switch, refresh).
 *
 * <p><b>Mutable state:</b> {@link #openedScreen} tracks our {@link class_437} instance for
 * {@link #isConfigScreenOpen()}; it is cleared when our screen closes or when
 * {@link #clearOpenedScreen()} runs.
 *
 * <p>Open and close paths are scheduled on the client thread through
 * {@link #runOnRenderThread(Runnable)}.
 */
@Environment(EnvType.CLIENT)
public final class GuiScreenOpener {

    /**
     * Compared by identity with the current screen; it is null whenever none of our screens is
     * recorded.
     */
    private static class_437 openedScreen;

    /** Static helpers only; instances are not created. */
    private GuiScreenOpener() {
    }

    /** Creates the config screen and records it as ours; {@code parent} is not used. */
    public static class_437 createScreen(class_437 parent) {
        // Item switch state is reset and notified before the screen is built, in the same order as
        // openNow.
        ItemSwitchModule.resetConfigGuiStateIfNeeded();
        ItemSwitchModule.onConfigGuiOpening();
        var screen = createMainScreen();
        openedScreen = screen;
        return screen;
    }

    /** Opens the config screen on the client thread; does nothing while chat is open. */
    public static void open() {
        runOnRenderThread(GuiScreenOpener::openNow);
    }

    private static void openNow() {
        // Opening is skipped entirely while the chat screen is current; item switch is not
        // notified.
        if (isChatOpen()) return;
        ItemSwitchModule.resetConfigGuiStateIfNeeded();
        ItemSwitchModule.onConfigGuiOpening();
        try {
            var screen = createMainScreen();
            // The screen is recorded before it is set, so isConfigScreenOpen is already true once
            // it becomes current.
            openedScreen = screen;
            class_310.method_1551().method_1507(screen);
        } catch (Throwable t) {
            ItemSwitchModule.onConfigGuiClosed();
            clearOpenedScreen();
            IxriLiaMod.LOGGER.error("Failed to open Q&K Tweaks config GUI", t);
        }
    }

    private static class_437 createMainScreen() {
        // The variant is chosen on every open, not cached.
        if (ModernUiCompat.isLoaded()) {
            return ModernUiScreenFactory.createScreen();
        }
        return new FallbackConfigScreen();
    }

    public static void closeIfOpen() {
        runOnRenderThread(GuiScreenOpener::closeIfOpenNow);
    }

    private static void closeIfOpenNow() {
        // The close only happens when the current screen is the one we recorded; other screens are
        // left alone.
        if (!isOpen()) return;
        if (ModernUiCompat.isLoaded()) {
            // Settings are persisted before the record is cleared and the screen is replaced.
            ModernUiScreenFactory.persistBeforeClose();
        } else {
            FallbackConfigScreen.persistBeforeClose();
        }
        openedScreen = null;
        class_310.method_1551().method_1507(null);
    }

    /** Refresh whichever config-screen variant is currently open (modern-ui vs fallback). */
    public static void refreshOpenConfigScreen() {
        if (ModernUiCompat.isLoaded()) {
            ModernUiScreenFactory.refreshIfOpen();
        } else {
            FallbackConfigScreen.refreshIfOpen();
        }
    }

    public static void clearOpenedScreen() {
        openedScreen = null;
    }

    /** Runs {@code action} now when on the client thread, otherwise schedules it there. */
    public static void runOnRenderThread(Runnable action) {
        var client = class_310.method_1551();
        // With no client instance the action is dropped, not queued.
        if (client == null) return;
        if (client.method_18854()) {
            action.run();
        } else {
            client.execute(action);
        }
    }

    public static boolean isChatOpen() {
        return class_310.method_1551().field_1755 instanceof class_408;
    }

    /** Alias for {@link #isConfigScreenOpen()} (kept for call-site readability). */
    public static boolean isOpen() {
        return isConfigScreenOpen();
    }

    /**
     * Whether our config screen is the active screen, i.e. the current screen is the instance
     * recorded in {@link #openedScreen}.
     */
    public static boolean isConfigScreenOpen() {
        var current = class_310.method_1551().field_1755;
        // The null check matters because a null current screen would otherwise equal a cleared
        // openedScreen.
        return current != null && current == openedScreen;
    }
}
