/*
 * Writes a drop-in pack into OptifineModule's pack root under assets/minecraft once for the class:
 * a CIT rule for the totem, a CIT rule for one named sword, and a sky layer with fade times, each
 * with its image. onCreateResourcePacks then compiles these into runtime textures and item models,
 * and the model manager reload bakes them. The tests read the compiled files and ask the mixin
 * hooks and OptifineSky what they choose.
 */
package com.ixrilia.client.optifine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrilia.TestGame;
import com.ixrilia.mixin.client.BasicItemModelMixin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.model.loading.v1.FabricBakedModelManager;
import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_286;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** OptiFine rules in the drop-in pack, compiled as ResourcePackManagerMixin has it done. */
class OptifineTest {
    private static class_310 client;
    private static Path assets;

    @BeforeAll
    static void compileDropInPack() throws Exception {
        client = TestGame.start();
        OptifineModule.setEnabled(true);
        assets = OptifineModule.packRoot().resolve("assets/minecraft");
        // The texture path has no .png; compiled, the rule becomes rule 0, with its image copied
        // to textures/item/optifine_cit_runtime/cit_0.png.
        write("optifine/cit/totem.properties", "items=totem_of_undying\ntexture=textures/item/gold_totem\n");
        write("textures/item/gold_totem.png", "cit");
        // A rule for one named sword is not put on every sword.
        write("optifine/cit/x_named.properties", "items=netherite_sword\ntexture=textures/item/gold_totem\nnbt.display.Name=Excalibur\n");
        write("optifine/sky/world0/sky1.properties",
            "source=textures/sky/dawn\nstartFadeIn=6:00\nendFadeIn=7:00\nstartFadeOut=17:00\nendFadeOut=18:00\n");
        write("textures/sky/dawn.png", "sky");
        // An empty list is enough to trigger the compile; the written pack root is what gets read.
        OptifineModule.onCreateResourcePacks(new ArrayList<>());
        // The resource reload bakes the models the registered plugin adds.
        client.method_1554().reload();
    }

    private static void write(String path, String text) throws Exception {
        Files.createDirectories(assets.resolve(path).getParent());
        Files.writeString(assets.resolve(path), text);
    }

    @Test
    void citRuleWithTexturesKeyIsCompiledAndChosenForItsStack() throws Exception {
        // The image is copied byte for byte, so the three-byte "cit" placeholder comes through
        // unchanged.
        assertEquals("cit", Files.readString(assets.resolve("textures/item/optifine_cit_runtime/cit_0.png")));
        assertTrue(Files.readString(assets.resolve("models/item/optifine_cit/cit_0_totem_of_undying.json"))
            .contains("minecraft:item/optifine_cit_runtime/cit_0"));

        class_1087 cit = ((FabricBakedModelManager) client.method_1554())
            .getModel(class_2960.method_60655("minecraft", "item/optifine_cit/cit_0_totem_of_undying"));
        assertNotNull(cit);
        // BasicItemModelMixin: the model the stack's layer is given.
        class_1087 original = new class_1087() {};
        BasicItemModelMixin hook = new BasicItemModelMixin() {};
        // The totem stack gets the baked CIT model. Another item, and a sword with no "Excalibur"
        // name, keep the model they were given.
        assertSame(cit, TestGame.hook(hook, "qk$citModel", original, new class_1799(class_1802.field_8288)));
        assertSame(original, TestGame.hook(hook, "qk$citModel", original, new class_1799(class_1802.field_8833)));
        assertSame(original, TestGame.hook(hook, "qk$citModel", original, new class_1799(class_1802.field_22022)));
    }

    @Test
    void skyLayerFadesAtItsTimesAndIsBoundWhereItsTextureIsWritten() throws Exception {
        // Tick 0 is 06:00: tick 500 is 06:30 (half faded in), tick 11500 is 17:30 (half faded out).
        List<OptifineSky.Layer> dawn = OptifineSky.activeLayers(OptifineSky.minuteOfDay(500));
        assertEquals(1, dawn.size());
        OptifineSky.Layer layer = dawn.get(0);
        assertEquals(0.5f, OptifineSky.layerAlpha(layer, OptifineSky.minuteOfDay(500)), 0.01f);
        assertEquals(0.5f, OptifineSky.layerAlpha(layer, OptifineSky.minuteOfDay(11500)), 0.01f);
        // Tick 13000 is 19:00, past the 18:00 end of the fade-out, so no layer is active.
        assertTrue(OptifineSky.activeLayers(OptifineSky.minuteOfDay(13000)).isEmpty());

        class_2960 bound = layer.textureId();
        // The layer's texture id resolves under the pack root as assets/<namespace>/<path>, where
        // the "sky" image was written.
        Path file = OptifineModule.packRoot().resolve("assets").resolve(bound.method_12836()).resolve(bound.method_12832());
        assertEquals("sky", Files.readString(file));

        // A frame's AFTER_SETUP draws the layer's six faces while the world's time is in its fade.
        client.field_1687.timeOfDay = 500;
        // The recorded draws are cleared first, so only this frame's six faces are counted.
        class_286.drawn.clear();
        Main.frame();
        assertEquals(6, class_286.drawn.size());
    }
}
