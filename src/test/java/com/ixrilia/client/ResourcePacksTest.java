/*
 * Covers three resource pack features in a started game. Item Switch copies a vanilla item model
 * under another item and queues reloads. Legacy pack migration turns model overrides into item
 * definitions and slices a GUI atlas. A provider finds packs inside nested folders of the pack
 * directory. Packs are built as temp folders or a zip and wrapped by pack(); the game is shared
 * and each test gets a fresh ModConfig.
 */
package com.ixrilia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.ixrilia.TestGame;
import com.ixrilia.client.gui.FeatureBridge;
import com.ixrilia.client.gui.GuiScreenOpener;
import com.ixrilia.client.itemswitch.ItemSwitchModule;
import com.ixrilia.client.resourcepack.NestedResourcePackProvider;
import com.ixrilia.client.tweaks.LegacyPacksModule;
import com.ixrilia.config.ModConfig;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_5352;
import net.minecraft.class_9224;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Item Switch's model pack, legacy pack migration and nested pack folders (jobs 38, 41, 42). */
class ResourcePacksTest {
    /**
     * Minimal pack.mcmeta written into every folder and zip pack here.
     */
    private static final String META = "{\"pack\":{\"pack_format\":46,\"description\":\"test\"}}";
    private static class_310 mc;

    @BeforeAll
    static void start() {
        mc = TestGame.start();
    }

    @BeforeEach
    void freshConfig() {
        ModUtilsClient.config = new ModConfig();
    }

    private static Path write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }

    /**
     * Wraps a folder as a pack whose id also serves as its display text.
     */
    private static class_3262 pack(String id, Path root) {
        return new class_3259(new class_9224(id, class_2561.method_43470(id), class_5352.field_25347, Optional.empty()), root);
    }

    @Test
    void itemSwitchWritesTheSourceModelUnderTheTargetItem() throws Exception {
        String apple = "{\"parent\":\"minecraft:item/handheld\",\"textures\":{\"layer0\":\"minecraft:item/red_apple\"}}";
        Path vanilla = Files.createTempDirectory("vanilla");
        // The vanilla pack holds only apple's model, with a distinct parent and texture so that
        // the copy can be compared exactly.
        write(vanilla.resolve("assets/minecraft/models/item/apple.json"), apple);
        // ResourcePackManagerMixin hands the first pack over as the vanilla one.
        ItemSwitchModule.captureVanillaPackHolder(pack("vanilla", vanilla));
        ItemSwitchModule.addItem("minecraft:stick");
        ItemSwitchModule.setItemModelSource("minecraft:stick", "apple");
        Path stick = ItemSwitchModule.getPackRoot().resolve("assets/minecraft/models/item/stick.json");
        // Setting the source while item_switch is off writes nothing; the model appears only once
        // the feature is enabled.
        assertFalse(Files.exists(stick));

        // Sampled before enabling, so that the tick below can be shown to add exactly one reload.
        int reloads = mc.reloadCount();
        FeatureBridge.setEnabled("item_switch", true);
        assertEquals(JsonParser.parseString(apple), JsonParser.parseString(Files.readString(stick)));
        assertTrue(ItemSwitchModule.shouldApplyResourcePack());
        Main.tick();
        assertEquals(reloads + 1, mc.reloadCount());

        // An override removed in the config screen loses its model once the screen closes.
        GuiScreenOpener.open();
        Main.tick();
        reloads = mc.reloadCount();
        ItemSwitchModule.removeItem("minecraft:stick");
        // While the config screen is open the removal is held back: the model file stays until
        // method_1507(null) replaces the screen.
        assertTrue(Files.exists(stick));
        mc.method_1507(null);
        assertFalse(Files.exists(stick));
        // That deferred change also costs exactly one reload on the next tick.
        Main.tick();
        assertEquals(reloads + 1, mc.reloadCount());

        FeatureBridge.setEnabled("item_switch", false);
        // Turning the feature off must not bring the removed model back.
        assertFalse(Files.exists(stick));
    }

    @Test
    void legacyPackOverridesBecomeItemDefinitionsAndItsAtlasIsSliced() throws Exception {
        Path old = Files.createTempDirectory("old");
        write(old.resolve("pack.mcmeta"), META);
        // The overrides are out of order and mixed with a damage predicate. The expected
        // definition keeps only the custom_model_data entries, sorted to thresholds 1 then 3, and
        // falls back to item/stick.
        write(old.resolve("assets/minecraft/models/item/stick.json"), "{\"overrides\":["
                + "{\"predicate\":{\"custom_model_data\":3},\"model\":\"item/stick_b\"},"
                + "{\"predicate\":{\"damage\":0.5},\"model\":\"item/worn\"},"
                + "{\"predicate\":{\"custom_model_data\":1},\"model\":\"item/stick_a\"}]}");
        // A model without overrides needs no item definition, so no items/apple.json is expected.
        write(old.resolve("assets/minecraft/models/item/apple.json"), "{\"parent\":\"item/generated\"}");
        // A bow drawn by pulling is left to its own definition.
        write(old.resolve("assets/minecraft/models/item/bow.json"), "{\"overrides\":["
                + "{\"predicate\":{\"custom_model_data\":1},\"model\":\"item/long_bow\"},"
                + "{\"predicate\":{\"custom_model_data\":1,\"pulling\":1},\"model\":\"item/long_bow_pulling\"}]}");
        // Written empty only so that write() creates the folders, then overwritten with a 512x512
        // image to be sliced.
        Path icons = write(old.resolve("assets/minecraft/textures/gui/icons.png"), "");
        ImageIO.write(new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB), "png", icons.toFile());

        LegacyPacksModule.setEnabled(true);
        // ResourcePackManagerMixin: only user file packs are migrated.
        LegacyPacksModule.onCreateResourcePacks(List.of(pack("vanilla", old), pack("file/old", old)));
        Path live = LegacyPacksModule.packRoot().resolve("assets/minecraft");
        assertEquals(JsonParser.parseString("{\"model\":{\"type\":\"range_dispatch\",\"property\":\"custom_model_data\","
                + "\"fallback\":{\"type\":\"model\",\"model\":\"item/stick\"},\"entries\":["
                + "{\"threshold\":1,\"model\":{\"type\":\"model\",\"model\":\"item/stick_a\"}},"
                + "{\"threshold\":3,\"model\":{\"type\":\"model\",\"model\":\"item/stick_b\"}}]}}"),
                JsonParser.parseString(Files.readString(live.resolve("items/stick.json"))));
        assertFalse(Files.exists(live.resolve("items/apple.json")));
        assertFalse(Files.exists(live.resolve("items/bow.json")));
        BufferedImage crosshair = ImageIO.read(live.resolve("textures/gui/sprites/hud/crosshair.png").toFile());
        // A 30x30 crosshair sprite is cut from the 512x512 atlas, and no hotbar sprite is
        // produced.
        assertEquals("30x30", crosshair.getWidth() + "x" + crosshair.getHeight());
        assertFalse(Files.exists(live.resolve("textures/gui/sprites/hud/hotbar.png")));
        assertTrue(LegacyPacksModule.shouldApplyResourcePack());

        // Disabling removes the generated definitions and stops the pack from being applied.
        LegacyPacksModule.setEnabled(false);
        assertFalse(Files.exists(live.resolve("items/stick.json")));
        assertFalse(LegacyPacksModule.shouldApplyResourcePack());
    }

    @Test
    void packsInOrganizerFoldersAreListedUnderTheirFolderPath() throws Exception {
        // The folders and the zip are all created under the path method_1479 returns, and the
        // provider is given that same path.
        Path root = mc.method_1479();
        // A folder pack two levels down, a loose pack at the top, an empty folder and a zip in a
        // subfolder; only the two nested packs are expected, so the loose pack and the empty
        // folder must be left out.
        write(root.resolve("PvP/Old/classic/pack.mcmeta"), META);
        write(root.resolve("loose/pack.mcmeta"), META);
        Files.createDirectories(root.resolve("PvP/Old/empty"));
        try (OutputStream out = Files.newOutputStream(root.resolve("PvP/faithful.zip"));
                ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("pack.mcmeta"));
            zip.write(META.getBytes());
        }
        List<String> ids = new ArrayList<>();
        // ResourcePackManagerMixin adds this provider to the vanilla pack manager.
        NestedResourcePackProvider.create(root).method_14453(profile -> ids.add(profile.info().comp_2329()));
        // The zip comes before PvP/Old/classic, and each id is file/ plus the path relative to
        // root with forward slashes.
        assertEquals(List.of("file/PvP/faithful.zip", "file/PvP/Old/classic"), ids);
    }
}
