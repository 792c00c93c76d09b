/*
 * Starts the game over a saved config whose key codes are outside GLFW's range and checks that the
 * mod's entrypoints ran. The client is recorded, the codes are migrated and saved, and the capes,
 * skins and particle_textures folders exist. Listeners are registered on the lifecycle, tick and
 * HUD events. A tick and a frame are then run with the FPS HUD on, and frame.txt is checked for
 * its text.
 */
package com.ixrilia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrilia.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StartTest {
    @Test
    void loaderStartsTheEntrypointsOfFabricModJson() throws Exception {
        // A config saved with key codes GLFW does not know: the start migrates them.
        Path qk = TestGame.qkDir();
        Files.createDirectories(qk);
        Files.writeString(qk.resolve("modutils.json"), "{\"guiKeyCode\": 999, \"chatHiderKey\": -5}");

        class_310 client = TestGame.start();

        assertSame(client, ModUtilsClient.mc);
        assertTrue(ModUtilsClient.isReady());
        // The two bad codes are handled differently: guiKeyCode 999 becomes 0, meaning no key,
        // while chatHiderKey -5 is replaced by GLFW_KEY_T.
        assertEquals(0, ModUtilsClient.config.guiKeyCode);
        assertEquals(GLFW.GLFW_KEY_T, ModUtilsClient.config.chatHiderKey);
        // The migrated value is checked in the file as well, so the start must write the config
        // back and not only fix it in memory.
        assertTrue(Files.readString(qk.resolve("modutils.json")).contains("\"chatHiderKey\": " + GLFW.GLFW_KEY_T));
        for (String folder : new String[]{"capes", "skins", "particle_textures"}) {
            assertTrue(Files.isDirectory(qk.resolve(folder)), folder);
        }
        assertFalse(ClientLifecycleEvents.CLIENT_STARTED.listeners().isEmpty());
        assertFalse(ClientLifecycleEvents.CLIENT_STOPPING.listeners().isEmpty());
        assertFalse(ClientTickEvents.END_CLIENT_TICK.listeners().isEmpty());
        assertFalse(HudRenderCallback.EVENT.listeners().isEmpty());

        // The registered tick and HUD listeners run, and a frame is written for a person to read.
        ModUtilsClient.config.fpsHud = true;
        Main.tick();
        Main.frame();
        assertTrue(Files.readString(TestGame.gameDir().resolve("frame.txt")).contains("FPS: "));
    }
}
