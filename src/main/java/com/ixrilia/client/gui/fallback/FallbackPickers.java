/*
 * Builds the fallback config screen rows for the cape, skin and particle texture pickers, the two
 * item pickers, and the Item Switch, Custom Cape and Skin Changer panels. fillPicker chooses a
 * builder from the screen's current picker kind. The cape, skin and particle builders write
 * through PickerEntries, which rowEntries turns into rows here. Choosing an entry writes the new
 * selection to its module, saves through FeatureBridge.save and closes the picker, while item
 * toggles and deletions call screen.refreshSettings so the rows are rebuilt from current state.
 */
package com.ixrilia.client.gui.fallback;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.cape.CustomCapeModule;
import com.ixrilia.client.gui.FeatureBridge;
import com.ixrilia.client.gui.ItemCatalog;
import com.ixrilia.client.itemswitch.ItemSwitchModule;
import com.ixrilia.client.render.CustomParticleTexturesModule;
import com.ixrilia.client.render.ParticleTextureSlot;
import com.ixrilia.client.skin.SkinChangerModule;
import com.ixrilia.config.ModConfig;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Static builders that only append rows to the list they are given; nothing here removes or
 * reorders rows. The cape, skin and particle pickers also fill the Modern UI screen.
 */
@Environment(EnvType.CLIENT)
public final class FallbackPickers {
    /**
     * Caps the rows in one item-picker pass: with 300 matches, 120 SelectRows are added, then one
     * hint asking for a narrower search, so the list stays bounded.
     */
    private static final int MAX_ITEM_RESULTS = 120;

    private FallbackPickers() {
    }

    /** Where the cape, skin and particle pickers put their entries. */
    public interface PickerEntries {
        /** The back button that closes the picker, then the title. */
        void header(String title);

        void hint(String text);

        /**
         * selected marks the current pick; in the builders here, onPick stores the choice, saves
         * and closes the picker.
         */
        void choice(String label, boolean selected, Runnable onPick);
    }

    /**
     * Appends rows for whichever picker the screen reports open; any other kind falls to the
     * default branch and leaves rows unchanged.
     */
    static void fillPicker(FallbackConfigScreen screen, List<AbstractRow> rows) {
        switch (screen.picker()) {
            case CAPE -> fillCapePicker(rowEntries(screen, rows), screen::closePicker);
            case SKIN -> fillSkinPicker(rowEntries(screen, rows), screen::closePicker);
            // The particle picker also needs the slot being edited, which is read from the screen.
            case PARTICLE -> fillParticlePicker(rowEntries(screen, rows), screen.pickerSlot(), screen::closePicker);
            // ITEM_ADD and ITEM_SOURCE share one builder and differ only in addMode.
            case ITEM_ADD -> fillItemPicker(screen, rows, true);
            case ITEM_SOURCE -> fillItemPicker(screen, rows, false);
            default -> {
            }
        }
    }

    /**
     * The back button is added first so it sits at the top; it only closes the picker and changes
     * no selection.
     */
    private static void addPickerHeader(FallbackConfigScreen screen, List<AbstractRow> rows, String title) {
        rows.add(new ButtonRow("< Back", screen::closePicker));
        rows.add(new HeadingRow(title));
    }

    /**
     * Each call on the returned object appends to rows in call order: header gives a back button
     * plus a heading, hint a HintRow and choice a SelectRow.
     */
    private static PickerEntries rowEntries(FallbackConfigScreen screen, List<AbstractRow> rows) {
        return new PickerEntries() {
            @Override
            public void header(String title) {
                addPickerHeader(screen, rows, title);
            }

            @Override
            public void hint(String text) {
                rows.add(new HintRow(text));
            }

            @Override
            public void choice(String label, boolean selected, Runnable onPick) {
                rows.add(new SelectRow(label, selected, onPick));
            }
        };
    }

    public static void fillCapePicker(PickerEntries entries, Runnable closePicker) {
        entries.header("Select Cape");
        entries.hint("Only 1024x512 PNG cape files are listed.");
        // Runs before the list and selected id are read, so whatever it updates is reflected in
        // the selected flags below.
        CustomCapeModule.syncSelection();
        List<CustomCapeModule.CapeFile> capes = CustomCapeModule.listValidCapes();
        String selectedId = CustomCapeModule.selectedCapeId();
        // None counts as selected for a null or empty id, and picking it stores an empty id, the
        // same value this check treats as no cape.
        entries.choice("None", selectedId == null || selectedId.isEmpty(), () -> {
            CustomCapeModule.setSelectedCape("");
            FeatureBridge.save();
            closePicker.run();
        });
        // With no valid capes, only the None entry and this hint are shown.
        if (capes.isEmpty()) {
            entries.hint("No valid capes found. Add 1024x512 PNG files to the capes folder.");
            return;
        }
        for (CustomCapeModule.CapeFile cape : capes) {
            // equals is called on the cape id, so a null selectedId just leaves every cape
            // unselected.
            entries.choice(cape.displayName(), cape.id().equals(selectedId), () -> {
                CustomCapeModule.setSelectedCape(cape.id());
                FeatureBridge.save();
                closePicker.run();
            });
        }
    }

    /**
     * Follows fillCapePicker for skins: None stores an empty id, and each valid skin becomes a
     * choice that saves and closes the picker.
     */
    public static void fillSkinPicker(PickerEntries entries, Runnable closePicker) {
        entries.header("Select Skin");
        entries.hint("Only 64x64 or 64x32 PNG player skins are listed.");
        SkinChangerModule.syncSelection();
        List<SkinChangerModule.SkinFile> skins = SkinChangerModule.listValidSkins();
        String selectedId = SkinChangerModule.selectedSkinId();
        entries.choice("None", selectedId == null || selectedId.isEmpty(), () -> {
            SkinChangerModule.setSelectedSkin("");
            FeatureBridge.save();
            closePicker.run();
        });
        if (skins.isEmpty()) {
            entries.hint("No valid skins found. Add 64x64 or 64x32 PNG files to the skins folder.");
            return;
        }
        for (SkinChangerModule.SkinFile skin : skins) {
            entries.choice(skin.displayName(), skin.id().equals(selectedId), () -> {
                SkinChangerModule.setSelectedSkin(skin.id());
                FeatureBridge.save();
                closePicker.run();
            });
        }
    }

    public static void fillParticlePicker(PickerEntries entries, ParticleTextureSlot slot, Runnable closePicker) {
        // With no slot there is nothing to edit, so the picker closes at once and no rows are
        // added.
        if (slot == null) {
            closePicker.run();
            return;
        }
        entries.header("Select Particle Texture");
        entries.hint("Any PNG works. Large images are auto-resized to fit (max 512px).");
        CustomParticleTexturesModule.refreshTextureIndex();
        List<CustomParticleTexturesModule.TextureFile> textures = CustomParticleTexturesModule.listTextures();
        String selectedId = CustomParticleTexturesModule.selectedTextureId(slot);
        // selectedId is used here without a null check, so selectedTextureId has to return a
        // non-null id; an empty id means vanilla colors.
        entries.choice("Vanilla colors", selectedId.isEmpty(), () -> {
            CustomParticleTexturesModule.setSelectedTexture(slot, "");
            FeatureBridge.save();
            // In this picker the module's sync runs after the new setting is saved, whereas the
            // cape and skin pickers sync before listing.
            CustomParticleTexturesModule.syncSelection();
            closePicker.run();
        });
        if (textures.isEmpty()) {
            entries.hint("No PNG files found. Add images to the particle_textures folder.");
            return;
        }
        for (CustomParticleTexturesModule.TextureFile texture : textures) {
            entries.choice(texture.displayName(), texture.id().equals(selectedId), () -> {
                CustomParticleTexturesModule.setSelectedTexture(slot, texture.id());
                FeatureBridge.save();
                CustomParticleTexturesModule.syncSelection();
                closePicker.run();
            });
        }
    }

    /**
     * When addMode is true, clicking a row toggles that item in Item Switch; when false, clicking
     * a row picks the appearance source for the item being edited.
     */
    private static void fillItemPicker(FallbackConfigScreen screen, List<AbstractRow> rows, boolean addMode) {
        addPickerHeader(screen, rows, addMode ? "Add Items and Blocks" : "Pick Appearance Source");
        if (addMode) {
            rows.add(new HintRow("Click an item to add or remove it."));
        }
        // The search row is taken from the screen rather than built here, and is left out when the
        // screen returns none.
        TextInputRow search = screen.itemSearchRow();
        if (search != null) {
            rows.add(search);
        }

        // Results come from the screen's current query, and an empty result ends the picker with a
        // single hint.
        List<ItemCatalog.CatalogEntry> entries = ItemCatalog.search(screen.itemSearchQuery());
        if (entries.isEmpty()) {
            rows.add(new HintRow("No items match your search."));
            return;
        }

        int shown = 0;
        for (ItemCatalog.CatalogEntry entry : entries) {
            // Checked before counting, so exactly MAX_ITEM_RESULTS entries are shown and the hint
            // appears only when a 121st match exists.
            if (shown >= MAX_ITEM_RESULTS) {
                rows.add(new HintRow("More results available — refine your search."));
                break;
            }
            shown++;
            if (addMode) {
                // Gives only the row's initial selected state; the click handler checks again so
                // the toggle acts on the state at click time.
                boolean configured = ItemSwitchModule.isItemConfigured(entry.id());
                rows.add(new SelectRow(entry.displayName(), configured, "Added", () -> {
                    if (ItemSwitchModule.isItemConfigured(entry.id())) {
                        ItemSwitchModule.removeItem(entry.id());
                    } else {
                        ItemSwitchModule.addItem(entry.id());
                    }
                    // Rebuilds the rows so the Added marker follows the change, while the picker
                    // stays open for more toggles.
                    screen.refreshSettings();
                }, null, null));
            } else {
                rows.add(new SelectRow(entry.displayName(), false, null, () -> {
                    // The item being edited is read from the screen at click time rather than
                    // captured when the row was built.
                    ItemSwitchModule.setSource(screen.pickerFocusItemId(), entry.id());
                    screen.closePicker();
                }, null, null));
            }
        }
    }

    /**
     * Routes to the Item Switch subpanel the screen has chosen; the default branch is the main
     * menu with buttons to open the add picker or switch panels.
     */
    static void fillItemSwitch(FallbackConfigScreen screen, List<AbstractRow> rows) {
        ModConfig config = ModUtilsClient.config;
        if (config != null) {
            // Makes sure the item switch maps exist before any panel reads them; with no config
            // loaded this step is skipped and the panels still build.
            config.ensureItemSwitchMaps();
        }
        switch (screen.itemSwitchPanel()) {
            case APPEARANCES -> fillItemSwitchAppearances(screen, rows);
            case STATES -> fillItemSwitchStates(screen, rows);
            default -> {
                rows.add(new ButtonRow("Add items", () -> screen.openPicker(FallbackConfigScreen.PickerKind.ITEM_ADD, null, null)));
                rows.add(new ButtonRow("Model sources", () -> screen.setItemSwitchPanel(FallbackConfigScreen.ItemSwitchPanel.APPEARANCES)));
                rows.add(new ButtonRow("Item states", () -> screen.setItemSwitchPanel(FallbackConfigScreen.ItemSwitchPanel.STATES)));
                rows.add(new HintRow("Pick a donor item under Model sources. Toggle Item Switch off/on to apply pack changes in-world."));
            }
        }
    }

    /**
     * Each configured item gets one row labelled item -> source: clicking it opens the source
     * picker for that item, and Delete removes the item and rebuilds.
     */
    private static void fillItemSwitchAppearances(FallbackConfigScreen screen, List<AbstractRow> rows) {
        rows.add(new ButtonRow("< Back", () -> screen.setItemSwitchPanel(FallbackConfigScreen.ItemSwitchPanel.MAIN)));
        List<String> items = ItemSwitchModule.listConfiguredItems();
        if (items.isEmpty()) {
            rows.add(new HintRow("No items configured. Use Add items first."));
            return;
        }
        rows.add(new HintRow("Click a row to pick the appearance source item."));
        for (String itemId : items) {
            String sourceId = ItemSwitchModule.sourceFor(itemId);
            String label = ItemCatalog.displayName(itemId) + " -> " + ItemCatalog.displayName(sourceId);
            rows.add(new SelectRow(label, false, null, () -> {
                screen.openPicker(FallbackConfigScreen.PickerKind.ITEM_SOURCE, null, itemId);
            }, "Delete", () -> {
                ItemSwitchModule.removeItem(itemId);
                screen.refreshSettings();
            }));
        }
    }

    /**
     * Each configured item gets a toggle for its enabled flag and a separate remove button.
     */
    private static void fillItemSwitchStates(FallbackConfigScreen screen, List<AbstractRow> rows) {
        rows.add(new ButtonRow("< Back", () -> screen.setItemSwitchPanel(FallbackConfigScreen.ItemSwitchPanel.MAIN)));
        List<String> items = ItemSwitchModule.listConfiguredItems();
        if (items.isEmpty()) {
            rows.add(new HintRow("No items configured. Use Add items first."));
            return;
        }
        for (String itemId : items) {
            // The getter and setter are lambdas, so the toggle reads and writes the module's state
            // directly and holds no copy of it.
            rows.add(new ToggleRow(ItemCatalog.displayName(itemId),
                    () -> ItemSwitchModule.isItemEnabled(itemId),
                    enabled -> ItemSwitchModule.setItemEnabled(itemId, enabled), null));
            rows.add(new ButtonRow("Remove " + ItemCatalog.displayName(itemId), () -> {
                ItemSwitchModule.removeItem(itemId);
                screen.refreshSettings();
            }));
        }
    }

    /**
     * Adds nothing when no config is loaded; otherwise it ensures the cape settings exist before
     * the toggle below binds to them.
     */
    static void fillCustomCape(FallbackConfigScreen screen, List<AbstractRow> rows) {
        ModConfig config = ModUtilsClient.config;
        if (config == null) {
            return;
        }
        config.ensureCustomCape();
        rows.add(new ButtonRow("Open capes folder", CustomCapeModule::openCapesFolder));
        String selected = CustomCapeModule.selectedDisplayName();
        // The button shows the current selection in parentheses, or plain Select cape when the
        // name is null or empty.
        String selectLabel = selected == null || selected.isEmpty()
                ? "Select cape"
                : "Select cape (" + selected + ")";
        rows.add(new ButtonRow(selectLabel, () -> screen.openPicker(FallbackConfigScreen.PickerKind.CAPE, null, null)));
        rows.add(FallbackSettingsBuilder.savedToggle("Apply to elytra", () -> config.customCapeShowElytra, value -> config.customCapeShowElytra = value));
        rows.add(new HintRow("Put 1024x512 PNG cape files in the capes folder. Turn off Apply to elytra to keep vanilla elytra wings while wearing elytra. Only you see the selected cape."));
        CustomCapeModule.syncSelection();
        // Warnings appear only while the custom cape feature is on: an empty selection gives one
        // hint, and a selection findCape cannot resolve gives the other.
        if (config.customCape && (config.customCapeSelected == null || config.customCapeSelected.isEmpty())) {
            rows.add(new HintRow("No cape selected. Open Select cape to choose one."));
        } else if (config.customCape && CustomCapeModule.findCape(config.customCapeSelected) == null) {
            rows.add(new HintRow("Selected cape file is missing or invalid."));
        }
    }

    /**
     * Laid out like the cape panel, plus a Normal/Slim radio pair that sets skinChangerSlim, saves
     * and rebuilds so the selection mark moves.
     */
    static void fillSkinChanger(FallbackConfigScreen screen, List<AbstractRow> rows) {
        ModConfig config = ModUtilsClient.config;
        if (config == null) {
            return;
        }
        config.ensureSkinChanger();
        rows.add(new ButtonRow("Open skins folder", SkinChangerModule::openSkinsFolder));
        String selected = SkinChangerModule.selectedDisplayName();
        String selectLabel = selected == null || selected.isEmpty()
                ? "Select skin"
                : "Select skin (" + selected + ")";
        rows.add(new ButtonRow(selectLabel, () -> screen.openPicker(FallbackConfigScreen.PickerKind.SKIN, null, null)));
        rows.add(new RadioRow("Normal", !config.skinChangerSlim, () -> {
            config.skinChangerSlim = false;
            FeatureBridge.save();
            screen.refreshSettings();
        }));
        rows.add(new RadioRow("Slim", config.skinChangerSlim, () -> {
            config.skinChangerSlim = true;
            FeatureBridge.save();
            screen.refreshSettings();
        }));
        rows.add(new HintRow("Put 64x64 or 64x32 PNG player skins in the skins folder. Choose Normal (Steve) or Slim (Alex) arms above. Only you see the skin."));
        SkinChangerModule.syncSelection();
        // As in the cape panel, these warnings require the skin changer to be switched on.
        if (config.skinChanger && (config.skinChangerSelected == null || config.skinChangerSelected.isEmpty())) {
            rows.add(new HintRow("No skin selected. Open Select skin to choose one."));
        } else if (config.skinChanger && SkinChangerModule.findSkin(config.skinChangerSelected) == null) {
            rows.add(new HintRow("Selected skin file is missing or invalid."));
        }
    }
}
