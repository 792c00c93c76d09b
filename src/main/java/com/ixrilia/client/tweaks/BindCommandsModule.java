/*
 * Runs chat commands from keys bound in the config, keeping at most 24 bindings that can be added
 * and removed from outside. tick is meant to be called repeatedly; on each call it polls every
 * usable binding's key through GLFW and fires only on the transition from up to down. That
 * transition is detected with LAST_DOWN, a per-key memory of the previous poll shared by all
 * bindings. A fired command has its leading slash removed and is handed to the client's connection
 * handler.
 */
package com.ixrilia.client.tweaks;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.GuiScreenOpener;
import com.ixrilia.client.gui.KeybindCapture;
import com.ixrilia.client.gui.KeybindHelper;
import com.ixrilia.client.util.ClientSafety;
import com.ixrilia.config.CommandBinding;
import com.ixrilia.config.ModConfig;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class BindCommandsModule {
    /**
     * Enforced only by addBinding; maxBindings exposes the same cap to callers.
     */
    private static final int MAX_BINDINGS = 24;
    private BindCommandsModule() {
    }

    public static boolean isEnabled() {
        return ModUtilsClient.config != null && ModUtilsClient.config.bindCommands;
    }

    public static int maxBindings() {
        return MAX_BINDINGS;
    }

    /**
     * Appends an empty binding and saves; does nothing when the config is not loaded or the list
     * already holds 24 entries.
     */
    public static void addBinding() {
        ModConfig config = ModUtilsClient.config;
        if (config == null) return;
        config.ensureCommandBindings();
        if (config.commandBindings.size() >= MAX_BINDINGS) return;
        config.commandBindings.add(new CommandBinding());
        config.save();
    }

    /**
     * An out-of-range index is ignored. Clearing LAST_DOWN forgets every remembered key, so a
     * bound key that is still held counts as freshly pressed on the next tick and fires once more.
     */
    public static void removeBinding(int index) {
        ModConfig config = ModUtilsClient.config;
        if (config == null) return;
        config.ensureCommandBindings();
        if (index < 0 || index >= config.commandBindings.size()) return;
        config.commandBindings.remove(index);
        config.save();
        LAST_DOWN.clear();
    }

    /**
     * Maps a key code to whether it was down at its last poll. Entries are updated only on ticks
     * that get past all the early returns.
     */
    private static final Map<Integer, Boolean> LAST_DOWN = new HashMap<>();

    /**
     * Each guard returns before any key is polled, so LAST_DOWN keeps its old values while a
     * screen, chat or key capture is active.
     */
    public static void tick(class_310 client) {
        if (!isEnabled() || client == null || client.field_1724 == null) return;
        if (!ClientSafety.isClientReady()) return;
        if (GuiScreenOpener.isConfigScreenOpen() || GuiScreenOpener.isChatOpen()) return;
        if (KeybindCapture.isActive()) return;

        ModConfig config = ModUtilsClient.config;
        config.ensureCommandBindings();
        if (config.commandBindings.isEmpty()) return;

        // The window handle that glfwGetKey needs to read the physical key state.
        long handle = client.method_22683().method_4490();
        for (CommandBinding binding : config.commandBindings) {
            if (binding == null) continue;
            int key = KeybindHelper.sanitizeStoredKeyCode(binding.keyCode);
            // 0 means the binding has no key assigned
            if (key == 0) continue;
            String command = binding.command;
            if (command == null || command.trim().isEmpty()) continue;

            // Fire only on the press edge, not while the key is held
            boolean down = GLFW.glfwGetKey(handle, key) == GLFW.GLFW_PRESS;
            // For a key held over three ticks, the first tick sees down=true and wasDown=false and
            // fires. The second and third see wasDown=true and skip. Releasing the key stores
            // false, which arms it again.
            boolean wasDown = LAST_DOWN.getOrDefault(key, false);
            LAST_DOWN.put(key, down);
            if (!down || wasDown) continue;

            execute(client, command.trim());
        }
    }

    private static void execute(class_310 client, String command) {
        // "/home" becomes "home"; a lone "/" becomes empty and is dropped by the next check.
        String cmd = command.startsWith("/") ? command.substring(1) : command;
        if (cmd.isEmpty()) return;
        // With no handler, for example before a connection exists, the command is dropped without
        // notice.
        class_634 handler = client.method_1562();
        if (handler != null) {
            handler.method_45730(cmd);
        }
    }
}
