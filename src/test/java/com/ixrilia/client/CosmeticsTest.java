/*
 * Runs the custom cape and skin modules against a started test game. PNG files of chosen sizes are
 * written into their folders and the indexes are rebuilt. The tests then check which files are
 * listed as valid, which texture ids and skin model a selection yields, and that the loaded
 * textures keep the files' widths. The game is started once and shared by the class, and each test
 * gets a fresh ModConfig with both features on. These tests never remove the files they write,
 * apart from gone.png.
 */
package com.ixrilia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrilia.TestGame;
import com.ixrilia.client.cape.CustomCapeModule;
import com.ixrilia.client.skin.SkinChangerModule;
import com.ixrilia.config.ModConfig;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.class_1043;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Custom cape and skin from their folders, as AbstractClientPlayerEntityMixin asks for them (jobs 36, 37). */
class CosmeticsTest {
    private static class_310 mc;
    private ModConfig config;

    @BeforeAll
    static void start() {
        mc = TestGame.start();
    }

    @BeforeEach
    void freshConfig() {
        // Assigning to ModUtilsClient.config as well lets the modules read this same instance, so
        // flags set later in a test, such as skinChangerSlim, take effect at once.
        config = ModUtilsClient.config = new ModConfig();
        config.customCape = true;
        config.skinChanger = true;
    }

    /**
     * Writes a blank ARGB image, fully transparent because a new BufferedImage is all zeros; only
     * the dimensions matter to the checks.
     */
    private static void png(Path file, int width, int height) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
    }

    /**
     * Reads the width of the image behind the texture registered under id; the cast throws
     * ClassCastException if that texture is not a class_1043.
     */
    private static int loadedWidth(class_2960 id) {
        return ((class_1043) mc.method_1531().method_4619(id)).method_4525().method_4307();
    }

    @Test
    void capeAndSkinChosenFromTheirFoldersReplaceTheLocalPlayersTextures() throws Exception {
        // Of the five files, only the 1024x512 cape and the 64x64 and 64x32 skins are expected to
        // be listed; the 64x32 cape and the 64x48 skin must be rejected.
        png(CustomCapeModule.capesDir().resolve("Red Cape.png"), 1024, 512);
        png(CustomCapeModule.capesDir().resolve("small.png"), 64, 32);
        png(SkinChangerModule.skinsDir().resolve("alex.png"), 64, 64);
        png(SkinChangerModule.skinsDir().resolve("old.png"), 64, 32);
        png(SkinChangerModule.skinsDir().resolve("odd.png"), 64, 48);
        CustomCapeModule.refreshCapeIndex();
        SkinChangerModule.refreshSkinIndex();
        // Ids are the file names without .png, keeping case and spaces, as "Red Cape" shows.
        assertEquals(List.of("Red Cape"), CustomCapeModule.listValidCapes().stream().map(CustomCapeModule.CapeFile::id).toList());
        assertEquals(List.of("alex", "old"), SkinChangerModule.listValidSkins().stream().map(SkinChangerModule.SkinFile::id).toList());

        CustomCapeModule.setSelectedCape("Red Cape");
        SkinChangerModule.setSelectedSkin("alex");
        config.skinChangerSlim = true;
        // Nothing is equipped yet, so the cape applies; the equipped case is checked at the end.
        assertTrue(CustomCapeModule.shouldApplyCapeTexture(mc.field_1724));
        class_2960 cape = CustomCapeModule.getActiveCapeTexture();
        class_2960 skin = SkinChangerModule.getActiveSkinTexture();
        // Both ids are compared in one string so that a failure shows both; they are fixed values,
        // so any change in how ids are formed must update this line.
        assertEquals("qk_tweaks:custom_capes/red_cape_d17d3d42 qk_tweaks:custom_skins/alex_2dba1e", cape + " " + skin);
        assertEquals("slim", SkinChangerModule.getActiveSkinModel());
        // The loaded textures keep the files' widths, 1024 and 64, so the images are registered
        // unscaled.
        assertEquals(1024, loadedWidth(cape));
        assertEquals(64, loadedWidth(skin));

        // The item is put into the shared player's slot and taken out again after the check, so
        // the other test sees an empty slot.
        mc.field_1724.equipment.put(class_1304.field_6174, new class_1799(class_1802.field_8833));
        config.customCapeShowElytra = false;
        assertFalse(CustomCapeModule.shouldApplyCapeTexture(mc.field_1724));
        mc.field_1724.equipment.remove(class_1304.field_6174);
    }

    @Test
    void selectionWhoseFileIsGoneIsClearedAndSaved() throws Exception {
        Path file = SkinChangerModule.skinsDir().resolve("gone.png");
        png(file, 64, 64);
        SkinChangerModule.refreshSkinIndex();
        SkinChangerModule.setSelectedSkin("gone");
        assertTrue(SkinChangerModule.hasActiveSkin());
        Files.delete(file);
        // syncSelection finds the selected file gone, then clears the active skin and model and
        // saves the empty selection.
        SkinChangerModule.syncSelection();
        assertFalse(SkinChangerModule.hasActiveSkin());
        assertNull(SkinChangerModule.getActiveSkinModel());
        // Reads the file on disk rather than the config in memory, to prove the cleared selection
        // was written out and not just dropped.
        assertTrue(Files.readString(ModConfig.configFile().toPath()).contains("\"skinChangerSelected\": \"\""));
    }
}
