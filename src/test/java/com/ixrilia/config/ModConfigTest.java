/*
 * Checks that ModConfig.load reads, repairs and migrates the JSON config file and writes it back
 * to disk. The game folder is set once before any load, because ModConfig fixes its folder on its
 * first load. Before each test both the current file in qkDir and the legacy file one folder above
 * it are deleted, so every load starts from the files that test writes.
 */
package com.ixrilia.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrilia.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ModConfigTest {
    /**
     * modutils.json inside qkDir, the file load reads and writes.
     */
    private static Path file;
    /**
     * The same file name one folder above qkDir, read only when the current file is missing.
     */
    private static Path legacy;

    @BeforeAll
    static void gameDir() {
        // ModConfig fixes its folder when first loaded, from the loader's config dir.
        FabricLoaderImpl.INSTANCE.setGameDir(TestGame.gameDir());
        file = TestGame.qkDir().resolve("modutils.json");
        legacy = TestGame.qkDir().getParent().resolve("modutils.json");
    }

    @BeforeEach
    void noFiles() throws Exception {
        // Both files are deleted so a file saved by one test never feeds the load in the next.
        Files.deleteIfExists(file);
        Files.deleteIfExists(legacy);
    }

    @Test
    void savedChangesAreReadBackOnTheNextLoad() {
        ModConfig config = ModConfig.load();
        // With no file on disk, load writes one holding the defaults.
        assertTrue(Files.isRegularFile(file));
        config.fpsHud = true;
        config.fpsHudFormat = "%d frames";
        config.lastTab = "hud";
        // Two segments are saved while luckpermsTweaksAllowMultipleColors stays at its default of
        // false. The migration test below turns the flag on from the same two texts, but only when
        // the file holds no saved value for it.
        config.luckpermsTweaksRankColors.add(new RankColorSegment("V", 0x55FF55));
        config.luckpermsTweaksRankColors.add(new RankColorSegment("IP", 0x5555FF));
        config.save();

        ModConfig next = ModConfig.load();
        assertTrue(next.fpsHud);
        assertEquals("%d frames", next.fpsHudFormat);
        assertEquals("hud", next.lastTab);
        assertFalse(next.luckpermsTweaksAllowMultipleColors, "kept segments do not turn a saved off back on");
    }

    @Test
    void cutOffFileGivesDefaultsAndIsRewritten() throws Exception {
        Files.createDirectories(file.getParent());
        // The JSON is cut off in the middle of a value. Load gives the defaults, so fpsHud is
        // false, and rewrites the whole file, which then holds the default key written out in
        // full.
        Files.writeString(file, "{\"fpsHud\": tr");

        assertFalse(ModConfig.load().fpsHud);
        assertTrue(Files.readString(file).contains("\"fpsHud\": false"));
    }

    @Test
    void legacyFileIsCopiedWhenTheNewOneIsMissing() throws Exception {
        Files.createDirectories(legacy.getParent());
        // Only the legacy file exists. Load reads its pingHud value, writes the current file, and
        // leaves the legacy file in place.
        Files.writeString(legacy, "{\"pingHud\": true}");

        assertTrue(ModConfig.load().pingHud);
        assertTrue(Files.isRegularFile(file));
        assertTrue(Files.isRegularFile(legacy));
    }

    @Test
    void oldKeysMigrateAndUnknownIdsFallBackToDefaults() throws Exception {
        Files.createDirectories(file.getParent());
        // The old key ambientParticleMode carries over as ambientMode. lastTab "visuals",
        // hitSoundPreset "boom" and cpsHudLmbTrollMode "x" are not accepted and fall back to
        // "player", "vanilla" and "normal". An empty fpsHudFormat gives "FPS: %d". Two colourless
        // segments "V" and "IP" give the rank "VIP" and turn on multiple colours.
        Files.writeString(file, "{\"ambientParticleMode\": \"hearts\","
                + " \"lastTab\": \"visuals\", \"hitSoundPreset\": \"boom\", \"cpsHudLmbTrollMode\": \"x\","
                + " \"fpsHudFormat\": \"\", \"luckpermsTweaksRankColors\": [{\"text\": \"V\"}, {\"text\": \"IP\"}]}");

        ModConfig config = ModConfig.load();
        assertTrue(config.luckpermsTweaksAllowMultipleColors);
        assertEquals("VIP", config.luckpermsTweaksRank);
        assertEquals("hearts", config.ambientMode);
        assertEquals("player", config.lastTab);
        assertEquals("vanilla", config.hitSoundPreset);
        assertEquals("normal", config.cpsHudLmbTrollMode);
        assertEquals("FPS: %d", config.fpsHudFormat);
    }
}
