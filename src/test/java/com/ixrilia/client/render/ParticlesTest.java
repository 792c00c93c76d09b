/*
 * Checks the hurt overlay tint, the particle colour, size and amount hooks, and the custom
 * particle texture index. Each test starts from a fresh ModConfig placed in ModUtilsClient.config,
 * so no setting carries over. Images are read back through NativeImageUtil, whose colours are
 * ABGR, so the RGB 0x336699 fill written by png reads as 0xFF996633.
 */
package com.ixrilia.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrilia.TestGame;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.FeatureBridge;
import com.ixrilia.client.util.NativeImageUtil;
import com.ixrilia.config.ModConfig;
import com.ixrilia.mixin.client.OverlayTextureAccessor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Hurt overlay tint, particle colours/size/amount and custom particle textures (jobs 31-33). */
class ParticlesTest {
    private static class_310 mc;
    private ModConfig config;

    @BeforeAll
    static void start() {
        mc = TestGame.start();
    }

    @BeforeEach
    void freshConfig() {
        // A new ModConfig replaces the shared one before every test, so settings cannot leak
        // between tests.
        config = ModUtilsClient.config = new ModConfig();
    }

    private static void png(Path file, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(0x336699));
        // Fills the whole image with one opaque colour, so any pixel read back shows it.
        g.fillRect(0, 0, width, height);
        ImageIO.write(image, "png", file.toFile());
    }

    @Test
    void hurtOverlayTakesTheHitColourMaskedByItsVanillaAlpha() {
        config.hitColorRgba = 0x80112233;
        FeatureBridge.setEnabled("hit_color", true);
        Main.tick();
        class_1011 image = ((OverlayTextureAccessor) mc.field_1773.method_22975()).getTexture().method_4525();
        // Vanilla hurt pixel alpha 0xB2 scales the tint alpha: 0x80 * 0xB2 / 255 = 0x59; stored ABGR.
        assertEquals(0x59332211, NativeImageUtil.getColor(image, 3, 7));
        // A pixel outside the tinted area stays opaque white.
        assertEquals(0xFFFFFFFF, NativeImageUtil.getColor(image, 0, 8));

        FeatureBridge.setEnabled("hit_color", false);
        Main.tick();
        // With hit_color off the vanilla pixel returns: alpha 0xB2 and full red, stored ABGR.
        assertEquals(0xB20000FF, NativeImageUtil.getColor(image, 3, 7));
    }

    @Test
    void totemAndCritParticlesTakeTheirColourSizeAndAmount() {
        config.particles = true;
        config.particlesTotem = true;
        config.particlesTotemPrimary = 0x80FF0040;
        config.particlesTotemSizePercent = 150;
        config.particlesTotemAmountPercent = 50;
        // TotemParticleMixin's colour, alpha and scale.
        int argb = ParticlesModule.totemPrimaryArgb();
        // 0x80FF0040 splits into red 0xFF, green 0, blue 0x40 and alpha 0x80, each over 255.
        assertEquals(List.of(1f, 0f, 0x40 / 255f, 0x80 / 255f), List.of(ParticlesModule.redFloat(argb),
                ParticlesModule.greenFloat(argb), ParticlesModule.blueFloat(argb), ParticlesModule.alphaFloat(argb)));
        assertEquals(1.2f, ParticlesModule.getTotemScaleFactor());
        // EmitterParticleAmountMixin's burst of 16.
        assertEquals(8, ParticlesModule.scaleParticleCount(16, ParticlesModule.getAmountPercent(class_2398.field_11220)));
        assertNull(ParticlesModule.getAmountPercent(class_2398.field_11205));

        config.particlesCrit = true;
        config.particlesCritAmountPercent = 0;
        // At 0 percent the burst scales to nothing and no single spawn is kept.
        assertEquals(0, ParticlesModule.scaleParticleCount(16, ParticlesModule.getAmountPercent(class_2398.field_11205)));
        assertFalse(ParticlesModule.shouldKeepSpawn(0));
        config.particlesCritAmountPercent = 200;
        // The enchanted-hit type shares the crit percent; at 200 percent each spawn adds one more.
        assertEquals(1, ParticlesModule.getExtraSpawnCount(ParticlesModule.getAmountPercent(class_2398.field_11208)));

        // ParticleManagerParticleAmountMixin drops hidden hearts even with the group toggles off.
        config.particles = false;
        config.particlesHideDamageHearts = true;
        assertTrue(ParticlesModule.shouldHideDamageHearts()
                && ParticlesModule.matchesParticleType(class_2398.field_11209, class_2398.field_11209));
        assertNull(ParticlesModule.getAmountPercent(class_2398.field_11220));
    }

    @Test
    void pickedTextureIsRegisteredWithALiveImageAndDroppedWithItsFile() throws Exception {
        Path dir = CustomParticleTexturesModule.texturesDir();
        png(dir.resolve("My Spark!.png"), 1024, 512);
        png(dir.resolve("huge.png"), 4097, 1);
        Files.writeString(dir.resolve("broken.png"), "not a png");
        CustomParticleTexturesModule.refreshTextureIndex();
        // Only "My Spark!.png" is listed, as my_spark: lower-cased, space to underscore, "!"
        // dropped. The 4097-wide image and the text file posing as a png are left out.
        assertEquals(List.of("my_spark"),
                CustomParticleTexturesModule.listTextures().stream().map(CustomParticleTexturesModule.TextureFile::id).toList());

        CustomParticleTexturesModule.setSelectedTexture(ParticleTextureSlot.TOTEM, "my_spark");
        // TotemParticleFactoryMixin asks for the slot's texture.
        CustomParticleTexturesModule.ResolvedTexture texture =
                CustomParticleTexturesModule.resolveParticleTexture(ParticleTextureSlot.TOTEM);
        // The 1024x512 file is registered at half size, 512x256, under the qk_tweaks namespace.
        assertEquals("qk_tweaks:particle_textures/my_spark 512x256",
                texture.identifier() + " " + texture.width() + "x" + texture.height());
        class_1011 image = ((class_1043) mc.method_1531().method_4619(texture.identifier())).method_4525();
        assertEquals(0xFF996633, NativeImageUtil.getColor(image, 0, 0));

        Files.delete(dir.resolve("My Spark!.png"));
        CustomParticleTexturesModule.refreshTextureIndex();
        // Deleting the file and refreshing the index clears the slot's selection to an empty
        // string, and the slot resolves to null.
        assertEquals("", config.particlesTotemTexture);
        assertNull(CustomParticleTexturesModule.resolveParticleTexture(ParticleTextureSlot.TOTEM));
    }
}
