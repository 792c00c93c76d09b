/*
 * Checks that a start over a zero-length modutils.json still completes and loads default settings.
 * It also checks that the file is rewritten with those defaults, shown here through the default
 * FPS format.
 */
package com.ixrilia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrilia.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The start with an empty settings file, as a crash during a save leaves it. */
class DamagedSettingsStartTest {
    @Test
    void emptySettingsFileStartsWithDefaultsWritten() throws Exception {
        Path file = TestGame.qkDir().resolve("modutils.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "");

        // Must follow the write, since what is being checked is what the start makes of that file.
        TestGame.start();

        assertTrue(ModUtilsClient.isReady());
        assertEquals("FPS: %d", ModUtilsClient.config.fpsHudFormat);
        assertTrue(Files.readString(file).contains("\"fpsHudFormat\": \"FPS: %d\""));
    }
}
