/*
 * Builds the per-feature settings panels of the client GUI. fillFeatureSettings empties the given
 * container, reads the shared ModConfig from ModUtilsClient and, by feature key, fills it with
 * toggles, sliders, text inputs, color rows and radio options made by WidgetFactory; several keys
 * are handed on to the HUD, bind-command, cape, skin and item-switch builders. Each widget is
 * wired through a FeatureBridge binding whose getter reads a config field and whose setter writes
 * it, usually followed by FeatureBridge.save and sometimes by a module call that clears or
 * reapplies live state. Layouts that depend on a choice are redrawn either through the refresh
 * callback the caller passes in or by re-running the section's own fill method.
 * fillGuiThemeSettings builds the theme dropdown, and one static field remembers which particle
 * sub-panel is being edited across rebuilds.
 */
package com.ixrilia.client.gui;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.FeatureBridge.ColorBinding;
import com.ixrilia.client.gui.FeatureBridge.KeybindBinding;
import com.ixrilia.client.gui.FeatureBridge.StringBinding;
import com.ixrilia.client.gui.FeatureBridge.ToggleBinding;
import com.ixrilia.client.gui.panels.ItemPickerPanel.OpenRequest;
import com.ixrilia.client.gui.widgets.WidgetFactory;
import com.ixrilia.client.render.ColorUtil;
import com.ixrilia.client.render.CustomParticleTexturesModule;
import com.ixrilia.client.render.GapChangerModule;
import com.ixrilia.client.render.HitColorModule;
import com.ixrilia.client.render.ParticleTextureSlot;
import com.ixrilia.client.render.ViewmodelChangerModule;
import com.ixrilia.client.tweaks.HitSoundModule;
import com.ixrilia.client.tweaks.HitSoundPreset;
import com.ixrilia.client.tweaks.HurtCamModule;
import com.ixrilia.client.tweaks.KillEffectModule;
import com.ixrilia.client.tweaks.KillEffectTarget;
import com.ixrilia.client.tweaks.KillEffectTotemPop;
import com.ixrilia.client.tweaks.KillEffectType;
import com.ixrilia.client.tweaks.MiscTweaksModule;
import com.ixrilia.client.tweaks.NickHiderModule;
import com.ixrilia.client.tweaks.TotemDisplayModule;
import com.ixrilia.client.tweaks.ambient.AmbientParticleColorMode;
import com.ixrilia.client.tweaks.ambient.AmbientParticleMode;
import com.ixrilia.client.tweaks.ambient.AmbientParticlePhysics;
import com.ixrilia.client.tweaks.ambient.AmbientParticlesModule;
import com.ixrilia.config.GapChangerConfig;
import com.ixrilia.config.ModConfig;
import com.ixrilia.config.RankColorSegment;
import com.ixrilia.config.TotemDisplayConfig;
import com.ixrilia.config.ViewmodelChangerConfig;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.View;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.TextView;

import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Only static builders live here. The private constructor prevents instances, and the annotation
 * limits the class to the client environment, so none of this view code is reached on a dedicated
 * server.
 */
@Environment(EnvType.CLIENT)
public final class FeatureSettingsBuilder {
    /**
     * Selects which particle sub-panel fillParticles shows: 0 shows the Totem controls, and any
     * other value shows Crit & Enchant. Because it is static, it outlives the container rebuilds
     * that refreshPanel triggers, so the choice stays put while the user edits. It starts at 1, so
     * Crit & Enchant opens first. Nothing shown writes it to ModConfig, so it resets whenever the
     * class is loaded again.
     */
    private static int particlesEditPanel = 1;

    private FeatureSettingsBuilder() {
    }

    /**
     * Single entry point for a feature's settings. The key picks one branch of the switch, and the
     * callbacks are passed only to the builders that need them: the color picker to color rows,
     * the key capture to keybind buttons, and the asset pickers to the cape, skin, item and
     * particle panels. refreshFeaturePanel lets a branch ask the caller to call this method again
     * so a layout that depends on a new setting is rebuilt.
     */
    public static void fillFeatureSettings(
            Context context,
            LinearLayout container,
            String key,
            BiConsumer<KeybindBinding, TextView> startKeyCapture,
            Consumer<ColorBinding> openColorPicker,
            Runnable onThemeChanged,
            Consumer<OpenRequest> openItemPicker,
            Runnable openCapePicker,
            Runnable openSkinPicker,
            Consumer<ParticleTextureSlot> openParticlePicker,
            Runnable refreshFeaturePanel
    ) {
        // The same container is reused for every feature and every refresh, so the old views are
        // removed first; without this a refresh would stack a second copy of the controls under
        // the first.
        container.removeAllViews();
        // Every branch reads and writes this one shared config object, so a change made in one
        // panel is visible right away to any panel built later.
        ModConfig cfg = ModUtilsClient.config;
        switch (key) {
            case "luckperms_tweaks" -> fillLuckperms(context, container, cfg, openColorPicker, refreshFeaturePanel);
            case "special_character_tweaks" -> fillSpecialCharacter(context, container, cfg);
            case "trail_tweaks" -> fillTrail(context, container, cfg);
            case "firework_tweaks" -> fillFirework(context, container, cfg);
            case "suffix" -> fillSuffix(context, container, cfg, openColorPicker);
            case "name_tweaks" -> fillNameTweaks(context, container, cfg, refreshFeaturePanel);
            case "nick_hider" -> fillNickHider(context, container, cfg);
            case "chat_hider" -> fillChatHider(context, container, startKeyCapture, refreshFeaturePanel);
            case "title_hud" -> HudSettingsBuilder.fillTitle(context, container, cfg);
            case "keystrokes" -> HudSettingsBuilder.fillKeystrokes(context, container, cfg, openColorPicker, refreshFeaturePanel);
            case "fps_hud" -> HudSettingsBuilder.fillFps(context, container, cfg, openColorPicker);
            case "cps_hud" -> HudSettingsBuilder.fillCps(context, container, cfg, openColorPicker, refreshFeaturePanel);
            case "ping_hud" -> HudSettingsBuilder.fillPing(context, container, cfg, openColorPicker);
            case "scoreboard_hider" -> fillScoreboardHider(context, container);
            case "world_tweaks" -> fillWorldTweaks(context, container, cfg, openColorPicker, refreshFeaturePanel);
            case "particles" -> fillParticles(context, container, cfg, openColorPicker, refreshFeaturePanel, openParticlePicker);
            case "kill_effect" -> fillKillEffect(context, container, cfg, refreshFeaturePanel);
            case "bind_commands" -> BindCommandsSettingsBuilder.fill(context, container, refreshFeaturePanel, startKeyCapture);
            case "misc_tweaks" -> fillMiscTweaks(context, container, cfg);
            // A button with an empty action serves here as a read-only description line, as it
            // does for several other keys below.
            case "item_tweaks_static_items" -> container.addView(WidgetFactory.createButton(context, "Removes first-person held item sway.", () -> {}));
            case "item_tweaks_swing_fix" -> fillSwingFix(context, container, cfg);
            case "item_tweaks_swing_speed" -> fillSwingSpeed(context, container, cfg);
            case "modern_ui" -> container.addView(WidgetFactory.createButton(context, "Legacy RGB chamfer outline when ON (visual preference only).", () -> {}));
            case "hit_color" -> fillHitColor(context, container, cfg, openColorPicker);
            case "hit_sound" -> fillHitSound(context, container, cfg, refreshFeaturePanel);
            case "viewmodel_changer" -> fillViewmodelChanger(context, container, cfg, refreshFeaturePanel);
            case "gap_changer" -> fillGapChanger(context, container, cfg, refreshFeaturePanel);
            case "totem_display" -> fillTotemDisplay(context, container, cfg, refreshFeaturePanel);
            case "custom_cape" -> CustomCapeSettingsBuilder.fill(context, container, refreshFeaturePanel, openCapePicker);
            case "skin_changer" -> SkinChangerSettingsBuilder.fill(context, container, refreshFeaturePanel, openSkinPicker);
            case "item_switch" -> ItemSwitchSettingsBuilder.fill(context, container, refreshFeaturePanel, openItemPicker);
            case "hurt_cam" -> fillHurtCam(context, container, cfg);
            // Keys with no configurable values get a single explanatory hint instead of controls.
            case "optifine" -> container.addView(WidgetFactory.createHint(context,
                    "Place OptiFine/MCPatcher assets under config/QK/optifine_compat (or enable those packs in Resource Packs), then toggle this on and wait for reload. Supports basic item CIT and overworld custom sky; FabricSkyBoxes drop-ins also work here."));
            case "legacy_packs" -> container.addView(WidgetFactory.createHint(context,
                    "Lets outdated packs (e.g. 1.20.1) load on 1.21.4: fixes pack_format, migrates CustomModelData item overrides, auto-converts old GUI atlases (icons/widgets/bars) into 1.21 sprites, and blocks raw atlases/shaders that cause the white bar. Toggle on, enable packs, wait for reload. If a pack still breaks the screen, disable that pack — some assets can't be remapped."));
            // Any key not listed above, including a misspelled one, falls through to this
            // placeholder rather than leaving the container empty.
            default -> container.addView(WidgetFactory.createButton(context, "No extra settings.", () -> {}));
        }
    }

    /**
     * Builds the theme dropdown in a container the caller owns. The caller also holds the expanded
     * and collapsed state and exposes it through themeExpanded and toggleThemeExpanded, so this
     * method only reads that state and never stores it. The work is delegated to fillGuiColors.
     */
    public static void fillGuiThemeSettings(
            Context context,
            LinearLayout container,
            ModConfig cfg,
            Consumer<ColorBinding> openColorPicker,
            Runnable onThemeChanged,
            BooleanSupplier themeExpanded,
            Runnable toggleThemeExpanded,
            Runnable onThemeSelected
    ) {
        fillGuiColors(context, container, cfg, openColorPicker, onThemeChanged, themeExpanded, toggleThemeExpanded, onThemeSelected);
    }

    /**
     * Rank settings have two layouts: a single rank text with one color, or a list of colored
     * segments when "Allow multiple colors" is on. The toggle's setter refreshes the whole panel
     * because turning it on or off changes which controls must exist. The tab position and style
     * toggles are added in both layouts.
     */
    private static void fillLuckperms(Context context, LinearLayout container, ModConfig cfg, Consumer<ColorBinding> openColorPicker, Runnable refreshPanel) {
        container.addView(WidgetFactory.createFeatureToggle(context, "Allow multiple colors",
                new ToggleBinding(() -> cfg.luckpermsTweaksAllowMultipleColors, v -> {
                    // The mode goes through cfg.setAllowMultipleRankColors rather than a plain
                    // field write, so the config can do its own bookkeeping. The refresh that
                    // follows swaps the single-rank inputs for the segment rows, or the other way
                    // round.
                    cfg.setAllowMultipleRankColors(v);
                    refreshPanel.run();
                }), null));

        if (cfg.luckpermsTweaksAllowMultipleColors) {
            // Called before the list is read, so the loop and buildRankColorRow below work on
            // whatever segment list the config prepares for this mode.
            cfg.ensureRankColorSegments();
            container.addView(WidgetFactory.createHint(context, "Split your rank into colored parts. Each part has its own text and color."));
            // One card per segment, and each card captures its own index. Because the list is read
            // again on every rebuild, adding or removing a segment always requires the refresh
            // that the callbacks trigger.
            for (int i = 0; i < cfg.luckpermsTweaksRankColors.size(); i++) {
                container.addView(buildRankColorRow(context, cfg, i, openColorPicker, refreshPanel));
            }
            container.addView(WidgetFactory.createButton(context, "Add color", () -> {
                // The segment is added to the config first and the panel is rebuilt afterwards, so
                // the new card shows up with index size - 1.
                cfg.addRankColorSegment();
                refreshPanel.run();
            }));
            // The hint appears once the count has reached the config's segment limit. It only
            // informs the user; whether a further add is accepted is decided inside
            // addRankColorSegment.
            if (cfg.luckpermsTweaksRankColors.size() >= ModConfig.MAX_RANK_COLOR_SEGMENTS) {
                container.addView(WidgetFactory.createHint(context, "Maximum 8 colors."));
            }
        } else {
            // Single-rank mode: free text limited to 32 characters, plus one color row for the
            // whole rank.
            container.addView(WidgetFactory.createTextInput(context, "Rank",
                    new StringBinding(() -> cfg.luckpermsTweaksRank, v -> cfg.luckpermsTweaksRank = v), 32));
            container.addView(WidgetFactory.createColorPickerRow(context, "Rank color",
                    new ColorBinding(() -> cfg.luckpermsTweaksColor, v -> cfg.luckpermsTweaksColor = v), openColorPicker));
        }

        // The value is edited as text with an input limit of 3 characters and stored as an int in
        // the range 1 to 100. It is saved only when the text parses.
        container.addView(WidgetFactory.createTextInput(context, "Tab list position (1-100)",
                new StringBinding(() -> String.valueOf(cfg.luckpermsTweaksTabListPosition), v -> {
                    try {
                        // An empty field counts as "1". The parsed number is clamped to 1 through
                        // 100, so "250" is stored as 100 and "0" as 1. Text such as "ab" throws
                        // NumberFormatException, which is swallowed, and the stored value stays
                        // unchanged.
                        int p = Integer.parseInt(v.isEmpty() ? "1" : v);
                        cfg.luckpermsTweaksTabListPosition = Math.max(1, Math.min(100, p));
                        FeatureBridge.save();
                    } catch (NumberFormatException ignored) {
                    }
                }), 3));
        container.addView(WidgetFactory.createFeatureToggle(context, "Color name",
                new ToggleBinding(() -> cfg.luckpermsTweaksColorName, v -> {
                    cfg.luckpermsTweaksColorName = v;
                    FeatureBridge.save();
                }), null));
        container.addView(WidgetFactory.createFeatureToggle(context, "Bold",
                new ToggleBinding(() -> cfg.luckpermsTweaksBold, v -> {
                    cfg.luckpermsTweaksBold = v;
                    FeatureBridge.save();
                }), null));
    }

    /**
     * Builds one padded card for the segment at index: a "Color n" heading with 1-based numbering,
     * a text input, a color row and, when more than one segment exists, a Remove link.
     */
    private static View buildRankColorRow(Context context, ModConfig cfg, int index,
                                          Consumer<ColorBinding> openColorPicker, Runnable refreshPanel) {
        // The segment object is fetched once, and the text and color lambdas below write straight
        // into it. The card therefore edits that object for as long as it lives, even if the list
        // changes.
        RankColorSegment segment = cfg.luckpermsTweaksRankColors.get(index);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are the full-width and content-height layout sizes, so every card stretches
        // across the container and is separated from the next by a 10 dp bottom margin.
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-1, -2);
        rowLp.bottomMargin = Dp.of(context, 10);
        row.setLayoutParams(rowLp);
        row.setPadding(Dp.of(context, 10), Dp.of(context, 10), Dp.of(context, 10), Dp.of(context, 10));
        row.setBackground(GuiStrokeHelper.elevatedCard(context, GuiTheme.SURFACE, GuiTheme.controlRadius()));

        TextView heading = new TextView(context);
        heading.setText("Color " + (index + 1));
        heading.setTextColor(GuiTheme.TEXT_SECONDARY);
        heading.setTextSize(GuiTheme.TEXT_CAPTION_SP);
        row.addView(heading);

        row.addView(WidgetFactory.createTextInput(context, "Text",
                new StringBinding(() -> segment.text != null ? segment.text : "", v -> {
                    segment.text = v;
                    // After each edit the combined rank is rebuilt from all segments, so the rank
                    // text stays in step with the segment texts before the change is saved.
                    cfg.syncLuckpermsRankFromSegments();
                    FeatureBridge.save();
                }), 32));
        row.addView(WidgetFactory.createColorPickerRow(context, "Color",
                new ColorBinding(() -> segment.color, v -> segment.color = v), openColorPicker));

        // The Remove link is offered only while two or more segments exist, which keeps at least
        // one segment in place through this UI.
        if (cfg.luckpermsTweaksRankColors.size() > 1) {
            TextView remove = new TextView(context);
            remove.setText("Remove");
            remove.setTextColor(GuiTheme.ACCENT);
            remove.setGravity(Gravity.CENTER);
            remove.setPadding(Dp.of(context, 8), Dp.of(context, 6), Dp.of(context, 8), Dp.of(context, 6));
            remove.setOnClickListener(vw -> {
                // The segment is removed by the index captured when the card was built, and then
                // the panel is rebuilt. The rebuild matters because indexes shift: removing Color
                // 2 of 3 moves the old Color 3 to index 1, and its old card would still point at
                // index 2.
                cfg.removeRankColorSegment(index);
                refreshPanel.run();
            });
            row.addView(remove);
        }
        return row;
    }

    /**
     * Two style toggles followed by a group of seven radio options, of which at most one
     * special-character prefix is chosen. The method is also called from inside its own radio
     * callbacks to redraw the group.
     */
    private static void fillSpecialCharacter(Context context, LinearLayout container, ModConfig cfg) {
        // Needed in addition to the clear done by fillFeatureSettings, because addSpecialCharRadio
        // calls this method directly to rebuild the group after a selection.
        container.removeAllViews();
        container.addView(WidgetFactory.createFeatureToggle(context, "Icon before rank",
                new ToggleBinding(() -> cfg.specialCharacterIconBefore, v -> {
                    cfg.specialCharacterIconBefore = v;
                    FeatureBridge.save();
                }), null));
        container.addView(WidgetFactory.createFeatureToggle(context, "Color name",
                new ToggleBinding(() -> cfg.specialCharacterColorName, v -> {
                    cfg.specialCharacterColorName = v;
                    FeatureBridge.save();
                }), null));

        // Each radio pairs a getter for its own prefix flag with a selector that switches every
        // other flag off, so the group behaves as a single choice.
        addSpecialCharRadio(context, container, cfg, "Lightning", () -> cfg.lightningPrefix, () -> selectSpecialChar(cfg, "lightning"));
        addSpecialCharRadio(context, container, cfg, "Heart", () -> cfg.heartPrefix, () -> selectSpecialChar(cfg, "heart"));
        addSpecialCharRadio(context, container, cfg, "Leaf", () -> cfg.leafPrefix, () -> selectSpecialChar(cfg, "leaf"));
        addSpecialCharRadio(context, container, cfg, "Wave", () -> cfg.wavePrefix, () -> selectSpecialChar(cfg, "wave"));
        addSpecialCharRadio(context, container, cfg, "Blackjack card", () -> cfg.blackjackPrefix, () -> selectSpecialChar(cfg, "blackjack"));
        addSpecialCharRadio(context, container, cfg, "Fire", () -> cfg.firePrefix, () -> selectSpecialChar(cfg, "fire"));
        addSpecialCharRadio(context, container, cfg, "Batman", () -> cfg.batmanPrefix, () -> selectSpecialChar(cfg, "batman"));
    }

    /**
     * Adds one radio whose checked state is read a single time, here, at build time. The radio
     * does not observe the config afterwards, which is why a click has to rebuild the group.
     */
    private static void addSpecialCharRadio(Context context, LinearLayout container, ModConfig cfg,
                                            String label, BooleanSupplier isSelected, Runnable onSelect) {
        // Order inside the click handler: update the flags, save, then redraw, so the redrawn
        // radios read the flags that were just saved.
        container.addView(WidgetFactory.createRadioOption(context, label, isSelected.getAsBoolean(), () -> {
            onSelect.run();
            FeatureBridge.save();
            // Only this feature's container is rebuilt, not the whole panel through a refresh
            // callback, because nothing outside the radio group depends on the choice.
            fillSpecialCharacter(context, container, cfg);
        }));
    }

    /**
     * Makes the prefix flags exclusive by clearing all seven first and then setting the one that
     * matches which.
     */
    private static void selectSpecialChar(ModConfig cfg, String which) {
        cfg.lightningPrefix = false;
        cfg.heartPrefix = false;
        cfg.leafPrefix = false;
        cfg.wavePrefix = false;
        cfg.blackjackPrefix = false;
        cfg.firePrefix = false;
        cfg.batmanPrefix = false;
        // A which value that matches no case leaves all seven flags false, so no prefix is
        // selected.
        switch (which) {
            case "lightning" -> cfg.lightningPrefix = true;
            case "heart" -> cfg.heartPrefix = true;
            case "leaf" -> cfg.leafPrefix = true;
            case "wave" -> cfg.wavePrefix = true;
            case "blackjack" -> cfg.blackjackPrefix = true;
            case "fire" -> cfg.firePrefix = true;
            case "batman" -> cfg.batmanPrefix = true;
            default -> {
            }
        }
    }

    /**
     * Same rebuild-on-select pattern as the special characters, here with three exclusive trail
     * styles.
     */
    private static void fillTrail(Context context, LinearLayout container, ModConfig cfg) {
        container.removeAllViews();
        addTrailRadio(context, container, cfg, "Flame trail", () -> cfg.trailFlame, () -> selectTrail(cfg, "flame"));
        addTrailRadio(context, container, cfg, "Water bubble trail", () -> cfg.trailWaterBubble, () -> selectTrail(cfg, "water"));
        addTrailRadio(context, container, cfg, "Purple particle trail", () -> cfg.trailPurple, () -> selectTrail(cfg, "purple"));
    }

    /**
     * Like addSpecialCharRadio: the checked state is a snapshot, so after selecting, saving and
     * redrawing, the marks show the new choice.
     */
    private static void addTrailRadio(Context context, LinearLayout container, ModConfig cfg,
                                      String label, BooleanSupplier isSelected, Runnable onSelect) {
        container.addView(WidgetFactory.createRadioOption(context, label, isSelected.getAsBoolean(), () -> {
            onSelect.run();
            FeatureBridge.save();
            fillTrail(context, container, cfg);
        }));
    }

    /**
     * Clears all three trail flags and then sets the chosen one. An unmatched name leaves every
     * trail off.
     */
    private static void selectTrail(ModConfig cfg, String which) {
        cfg.trailFlame = false;
        cfg.trailWaterBubble = false;
        cfg.trailPurple = false;
        switch (which) {
            case "flame" -> cfg.trailFlame = true;
            case "water" -> cfg.trailWaterBubble = true;
            case "purple" -> cfg.trailPurple = true;
            default -> {
            }
        }
    }

    /**
     * Unlike the player trail, these three firework flags are separate toggles, so any combination
     * of them can be on at once.
     */
    private static void fillFirework(Context context, LinearLayout container, ModConfig cfg) {
        addSavedToggle(context, container, "Flame trail", () -> cfg.fireworkFlame, v -> cfg.fireworkFlame = v);
        addSavedToggle(context, container, "Water bubble trail", () -> cfg.fireworkWaterBubble, v -> cfg.fireworkWaterBubble = v);
        addSavedToggle(context, container, "Purple particle trail", () -> cfg.fireworkPurple, v -> cfg.fireworkPurple = v);
    }

    /**
     * Shared helper for boolean settings. The caller's setter writes the field and
     * FeatureBridge.save follows every change. Callers that pass a setter which saves by itself,
     * as fillWorldTweaks does, end up saving twice per change.
     */
    private static void addSavedToggle(Context context, LinearLayout container, String label,
                                        BooleanSupplier getter, Consumer<Boolean> setter) {
        container.addView(WidgetFactory.createFeatureToggle(context, label,
                new ToggleBinding(getter, v -> {
                    setter.accept(v);
                    FeatureBridge.save();
                }), null));
    }

    /**
     * Suffix text and its brackets each have their own color row and bold toggle. A null suffix
     * text is shown as empty.
     */
    private static void fillSuffix(Context context, LinearLayout container, ModConfig cfg, Consumer<ColorBinding> openColorPicker) {
        container.addView(WidgetFactory.createTextInput(context, "Suffix text (shown as [text])",
                new StringBinding(() -> cfg.suffixText != null ? cfg.suffixText : "", v -> cfg.suffixText = v), 32));
        container.addView(WidgetFactory.createColorPickerRow(context, "Text color",
                new ColorBinding(() -> cfg.suffixColor, v -> cfg.suffixColor = v), openColorPicker));
        container.addView(WidgetFactory.createColorPickerRow(context, "Bracket color",
                new ColorBinding(() -> cfg.suffixBracketColor, v -> cfg.suffixBracketColor = v), openColorPicker));
        container.addView(WidgetFactory.createFeatureToggle(context, "Bold text",
                new ToggleBinding(() -> cfg.suffixTextBold, v -> {
                    cfg.suffixTextBold = v;
                    FeatureBridge.save();
                }), null));
        container.addView(WidgetFactory.createFeatureToggle(context, "Bold brackets",
                new ToggleBinding(() -> cfg.suffixBracketBold, v -> {
                    cfg.suffixBracketBold = v;
                    FeatureBridge.save();
                }), null));
    }

    /**
     * Custom display name for the nick hider. The input is limited to
     * NickHiderModule.MAX_NAME_LENGTH characters.
     */
    private static void fillNickHider(Context context, LinearLayout container, ModConfig cfg) {
        container.addView(WidgetFactory.createTextInput(context, "Custom name", new StringBinding(
                () -> cfg.nickName,
                v -> {
                    // Every edit passes through clampCustomName before it is stored, so the saved
                    // name follows the module's own rules whatever the text field accepted.
                    cfg.nickName = NickHiderModule.clampCustomName(v);
                    FeatureBridge.save();
                }
        ), NickHiderModule.MAX_NAME_LENGTH));
        container.addView(WidgetFactory.createHint(context, "Replaces your IGN on nametags only (also in F5 if Name in F5 is on). Max 20 chars."));
    }

    /**
     * The refresh callback is accepted but unused here, because the single toggle does not change
     * the layout.
     */
    private static void fillNameTweaks(Context context, LinearLayout container, ModConfig cfg, Runnable refreshFeaturePanel) {
        container.addView(WidgetFactory.createFeatureToggle(context, "Name in F5",
                new ToggleBinding(() -> cfg.nameInF5, v -> {
                    cfg.nameInF5 = v;
                    FeatureBridge.save();
                }), null));
    }

    /**
     * The config is read from ModUtilsClient directly because this builder is not given cfg.
     */
    private static void fillChatHider(Context context, LinearLayout container, BiConsumer<KeybindBinding, TextView> startKeyCapture,
                                      Runnable refreshPanel) {
        ModConfig cfg = ModUtilsClient.config;
        // The button shows the current binding for "chat_hider". Clicking it gives the binding and
        // the pressed button to startKeyCapture, so the capture flow can update that same button's
        // label once a key is pressed.
        container.addView(WidgetFactory.createKeybindButton(context, "Toggle keybind",
                FeatureBridge.keybind("chat_hider"),
                btn -> startKeyCapture.accept(FeatureBridge.keybind("chat_hider"), btn)));
        addSavedToggle(context, container, "Stack chat messages", () -> cfg.chatStackMessages, v -> cfg.chatStackMessages = v);
        // The format may hold %d for the repeat count and is limited to 64 characters. The hint
        // below notes that only this suffix is appended to a stacked message.
        container.addView(WidgetFactory.createTextInput(context, "Count suffix (%d = repeat count)",
                new StringBinding(() -> cfg.chatStackFormat, v -> cfg.chatStackFormat = v), 64));
        container.addView(WidgetFactory.createHint(context, "Repeated lines stay as one entry. The message itself is unchanged; only a count suffix is added."));
        container.addView(WidgetFactory.createButton(context, "Sets chat opacity to 0% while enabled. Chat stays visible while the chat screen is open.", () -> {}));
    }

    private static void fillScoreboardHider(Context context, LinearLayout container) {
        container.addView(WidgetFactory.createButton(context, "Hides the sidebar scoreboard when enabled.", () -> {}));
    }

    /**
     * Three sections under one feature: Fog, Ambient Particles and Fireflies. Changes that alter
     * how particles spawn call AmbientParticlesModule.clear so particles already on screen are
     * dropped and respawned under the new settings. Radio choices also call refreshPanel to redraw
     * their check marks.
     */
    private static void fillWorldTweaks(Context context, LinearLayout container, ModConfig cfg, Consumer<ColorBinding> openColorPicker,
                                        Runnable refreshPanel) {
        container.addView(WidgetFactory.createButton(context, "Turn on World Tweaks above, then enable fog and/or particles below.", () -> {}));
        container.addView(sectionHeading(context, "Fog"));
        addSavedToggle(context, container, "Enable fog", () -> cfg.worldTweaksFogEnabled, v -> cfg.worldTweaksFogEnabled = v);
        // Switching "Only in F5" on clears the ambient particles, since per the hint they should
        // then appear only in third person.
        addSavedToggle(context, container, "Only in F5 (third person)", () -> cfg.worldTweaksFogOnlyInF5, v -> {
            cfg.worldTweaksFogOnlyInF5 = v;
            if (v) {
                AmbientParticlesModule.clear();
            }
            FeatureBridge.save();
        });
        container.addView(WidgetFactory.createHint(context, "When enabled, custom fog and ambient particles only show in third person (F5)."));
        // The getter masks the stored color to its low 24 bits before handing it to the picker, so
        // the picker gets RGB only: 0xFF336699 becomes 0x336699. The setter stores the picked
        // value as given.
        container.addView(WidgetFactory.createColorPickerRow(context, "Fog color",
                new ColorBinding(() -> cfg.worldTweaksFogColor & 0x00FFFFFF, v -> {
                    cfg.worldTweaksFogColor = v;
                    FeatureBridge.save();
                }), openColorPicker));
        // Range 0 to 256 in steps of 1, and the label prints the value with no decimals, for
        // example "64 blocks".
        container.addView(WidgetFactory.createSlider(context, "Fog distance", 0, 256, 1,
                () -> cfg.worldTweaksFogDistance, v -> {
                    cfg.worldTweaksFogDistance = v;
                    FeatureBridge.save();
                }, v -> String.format(Locale.ROOT, "%.0f blocks", v)));
        container.addView(WidgetFactory.createButton(context, "Overrides vanilla fog disabling, blindness fog, and spectator clear-fog while enabled.", () -> {}));

        container.addView(sectionHeading(context, "Ambient Particles"));
        // Turning particles off clears the live ones at once instead of leaving them on screen.
        addSavedToggle(context, container, "Enable ambient particles", () -> cfg.worldTweaksAmbientParticles, v -> {
            cfg.worldTweaksAmbientParticles = v;
            if (!v) {
                AmbientParticlesModule.clear();
            }
            FeatureBridge.save();
        });
        // Every mode gets a radio except OFF, because switching the feature off is done with the
        // toggle above.
        for (AmbientParticleMode mode : AmbientParticleMode.values()) {
            if (mode == AmbientParticleMode.OFF) {
                continue;
            }
            container.addView(WidgetFactory.createRadioOption(context, mode.label(), mode.id().equals(cfg.ambientMode), () -> {
                // New mode id, then clear, save and refresh. The refresh is what moves the radio
                // check mark, since each radio's state is read only at build time.
                cfg.ambientMode = mode.id();
                AmbientParticlesModule.clear();
                FeatureBridge.save();
                refreshPanel.run();
            }));
        }
        // The slider gives a double that is rounded to the int field, so 42.6 is stored as 43.
        container.addView(WidgetFactory.createSlider(context, "Count", 10, 300, 1,
                () -> cfg.ambientCount, v -> {
                    cfg.ambientCount = (int) Math.round(v);
                    FeatureBridge.save();
                }, v -> String.format(Locale.ROOT, "%.0f", v)));
        container.addView(WidgetFactory.createSlider(context, "Size", 0.15, 3.5, 0.05,
                () -> cfg.ambientSize, v -> {
                    cfg.ambientSize = v;
                    FeatureBridge.save();
                }, v -> String.format(Locale.ROOT, "%.2f", v)));
        // Keeps the range ordered: when the new minimum is above the current maximum, the maximum
        // is raised to match. With a max of 50, setting the min to 80 stores 80 for both.
        // ensureAmbientParticles then runs before the clear and the save.
        container.addView(WidgetFactory.createSlider(context, "Min height", 0, 128, 1,
                () -> cfg.ambientYMin, v -> {
                    cfg.ambientYMin = v;
                    if (cfg.ambientYMax < cfg.ambientYMin) {
                        cfg.ambientYMax = cfg.ambientYMin;
                    }
                    cfg.ensureAmbientParticles();
                    AmbientParticlesModule.clear();
                    FeatureBridge.save();
                }, v -> String.format(Locale.ROOT, "%.0f blocks above you", v)));
        // The mirror of the minimum slider: a maximum below the current minimum drags the minimum
        // down with it, so the min can never be higher than the max.
        container.addView(WidgetFactory.createSlider(context, "Max height", 0, 128, 1,
                () -> cfg.ambientYMax, v -> {
                    cfg.ambientYMax = v;
                    if (cfg.ambientYMax < cfg.ambientYMin) {
                        cfg.ambientYMin = cfg.ambientYMax;
                    }
                    cfg.ensureAmbientParticles();
                    AmbientParticlesModule.clear();
                    FeatureBridge.save();
                }, v -> String.format(Locale.ROOT, "%.0f blocks above you", v)));
        // Physics radios cover every enum value with no OFF entry skipped. A change clears the
        // live particles so they spawn again under the new behaviour.
        for (AmbientParticlePhysics physics : AmbientParticlePhysics.values()) {
            container.addView(WidgetFactory.createRadioOption(context, physics.label(), physics.id().equals(cfg.ambientPhysics), () -> {
                cfg.ambientPhysics = physics.id();
                AmbientParticlesModule.clear();
                FeatureBridge.save();
                refreshPanel.run();
            }));
        }
        // A color-mode change does not clear the particles; it only saves and redraws the radios.
        for (AmbientParticleColorMode colorMode : AmbientParticleColorMode.values()) {
            container.addView(WidgetFactory.createRadioOption(context, colorMode.label(), colorMode.id().equals(cfg.ambientColorMode), () -> {
                cfg.ambientColorMode = colorMode.id();
                FeatureBridge.save();
                refreshPanel.run();
            }));
        }
        // The particle color is masked to RGB for the picker in the same way as the fog color.
        container.addView(WidgetFactory.createColorPickerRow(context, "Particle color",
                new ColorBinding(() -> cfg.ambientColor & 0x00FFFFFF, v -> {
                    cfg.ambientColor = v;
                    FeatureBridge.save();
                }), openColorPicker));

        container.addView(sectionHeading(context, "Fireflies"));
        // Turning fireflies off clears only the fireflies, through a separate call, and leaves the
        // other ambient particles in place.
        addSavedToggle(context, container, "Enable fireflies", () -> cfg.firefliesEnabled, v -> {
            cfg.firefliesEnabled = v;
            if (!v) {
                AmbientParticlesModule.clearFireflies();
            }
            FeatureBridge.save();
        });
        // Range 8 to 80 in steps of 1, rounded to the int field in the same way as Count.
        container.addView(WidgetFactory.createSlider(context, "Firefly count", 8, 80, 1,
                () -> cfg.fireflyCount, v -> {
                    cfg.fireflyCount = (int) Math.round(v);
                    FeatureBridge.save();
                }, v -> String.format(Locale.ROOT, "%.0f", v)));
        container.addView(WidgetFactory.createSlider(context, "Firefly size", 0.15, 1.25, 0.05,
                () -> cfg.fireflySize, v -> {
                    cfg.fireflySize = v;
                    FeatureBridge.save();
                }, v -> String.format(Locale.ROOT, "%.2f", v)));
        container.addView(WidgetFactory.createColorPickerRow(context, "Firefly color",
                new ColorBinding(() -> cfg.fireflyColor & 0x00FFFFFF, v -> {
                    cfg.fireflyColor = v;
                    FeatureBridge.save();
                }), openColorPicker));
        container.addView(WidgetFactory.createButton(context, "Client-side billboard particles around you. No packets.", () -> {}));
    }

    /**
     * One shared block at the top (master toggle, hide toggles, folder button and panel switcher),
     * then either the Totem or the Crit & Enchant controls, chosen by particlesEditPanel. Each
     * panel has texture picker buttons, two color rows and size and amount sliders.
     */
    private static void fillParticles(Context context, LinearLayout container, ModConfig cfg,
                                      Consumer<ColorBinding> openColorPicker, Runnable refreshPanel,
                                      Consumer<ParticleTextureSlot> openParticlePicker) {
        // This toggle uses the shared "particles" feature binding from FeatureBridge rather than a
        // field-level binding, so it presumably reflects the same on/off state as the feature's
        // main switch.
        container.addView(WidgetFactory.createFeatureToggle(context, "Enable particles", FeatureBridge.toggle("particles"), null));
        addSavedToggle(context, container, "Hide damage heart particles", () -> cfg.particlesHideDamageHearts, v -> cfg.particlesHideDamageHearts = v);
        addSavedToggle(context, container, "Hide enchanted hit particles", () -> cfg.particlesHideEnchanted, v -> cfg.particlesHideEnchanted = v);
        container.addView(WidgetFactory.createButton(context, "Open particle textures folder", CustomParticleTexturesModule::openTexturesFolder));
        // Pressing an arrow in the switcher flips particlesEditPanel and calls refreshPanel, which
        // rebuilds this whole method with the other branch below.
        container.addView(createParticlesPanelSwitcher(context, refreshPanel));

        // 0 shows the totem controls. Every other value, including the starting 1, takes the else
        // branch.
        if (particlesEditPanel == 0) {
            addSavedToggle(context, container, "Totem pop particles", () -> cfg.particlesTotem, v -> cfg.particlesTotem = v);
            container.addView(WidgetFactory.createButton(context,
                    particleTextureButtonLabel("Totem texture", CustomParticleTexturesModule.selectedDisplayName(ParticleTextureSlot.TOTEM)),
                    () -> openParticlePicker.accept(ParticleTextureSlot.TOTEM)));
            // The picker gets the color through ColorUtil.rgbOnly, and the setter re-applies the
            // alpha read from the old stored value with withAlpha, so choosing a new color keeps
            // the existing transparency. ensureParticles runs before the save.
            container.addView(WidgetFactory.createColorPickerRow(context, "Primary",
                    new ColorBinding(() -> ColorUtil.rgbOnly(cfg.particlesTotemPrimary), v -> {
                        cfg.particlesTotemPrimary = ColorUtil.withAlpha(v, ColorUtil.alpha(cfg.particlesTotemPrimary));
                        cfg.ensureParticles();
                        FeatureBridge.save();
                    }), openColorPicker));
            container.addView(WidgetFactory.createColorPickerRow(context, "Secondary",
                    new ColorBinding(() -> ColorUtil.rgbOnly(cfg.particlesTotemSecondary), v -> {
                        cfg.particlesTotemSecondary = ColorUtil.withAlpha(v, ColorUtil.alpha(cfg.particlesTotemSecondary));
                        cfg.ensureParticles();
                        FeatureBridge.save();
                    }), openColorPicker));
            // The slider value is rounded to an int and then clamped by clampParticleSizePercent,
            // so 87.6 is stored as 88. The label shows it as a percentage, such as "88%".
            container.addView(WidgetFactory.createSlider(context, "Size", 30.0, 120.0, 1,
                    () -> cfg.particlesTotemSizePercent, v -> cfg.particlesTotemSizePercent = ModConfig.clampParticleSizePercent((int) Math.round(v)),
                    v -> String.format(Locale.ROOT, "%.0f%%", v)));
            // Amount runs from 0 to 300 percent in steps of 5, and each value is rounded and
            // clamped by clampParticleAmountPercent before it is stored.
            container.addView(WidgetFactory.createSlider(context, "Amount", 0.0, 300.0, 5,
                    () -> cfg.particlesTotemAmountPercent, v -> cfg.particlesTotemAmountPercent = ModConfig.clampParticleAmountPercent((int) Math.round(v)),
                    v -> String.format(Locale.ROOT, "%.0f%%", v)));
        } else {
            // Crit & Enchant panel: it has two texture slots (CRIT_ENCHANT and CRIT_HIT) where the
            // totem panel has one, and the colors are labelled Primary for enchant hits and
            // Secondary for crit hits.
            addSavedToggle(context, container, "Critical particles", () -> cfg.particlesCrit, v -> cfg.particlesCrit = v);
            container.addView(WidgetFactory.createButton(context,
                    particleTextureButtonLabel("Enchant texture", CustomParticleTexturesModule.selectedDisplayName(ParticleTextureSlot.CRIT_ENCHANT)),
                    () -> openParticlePicker.accept(ParticleTextureSlot.CRIT_ENCHANT)));
            container.addView(WidgetFactory.createButton(context,
                    particleTextureButtonLabel("Crit texture", CustomParticleTexturesModule.selectedDisplayName(ParticleTextureSlot.CRIT_HIT)),
                    () -> openParticlePicker.accept(ParticleTextureSlot.CRIT_HIT)));
            container.addView(WidgetFactory.createColorPickerRow(context, "Primary - Enchant Hit",
                    new ColorBinding(() -> ColorUtil.rgbOnly(cfg.particlesCritPrimary), v -> {
                        cfg.particlesCritPrimary = ColorUtil.withAlpha(v, ColorUtil.alpha(cfg.particlesCritPrimary));
                        cfg.ensureParticles();
                        FeatureBridge.save();
                    }), openColorPicker));
            container.addView(WidgetFactory.createColorPickerRow(context, "Secondary - Crit hit",
                    new ColorBinding(() -> ColorUtil.rgbOnly(cfg.particlesCritSecondary), v -> {
                        cfg.particlesCritSecondary = ColorUtil.withAlpha(v, ColorUtil.alpha(cfg.particlesCritSecondary));
                        cfg.ensureParticles();
                        FeatureBridge.save();
                    }), openColorPicker));
            container.addView(WidgetFactory.createSlider(context, "Size", 30.0, 120.0, 1,
                    () -> cfg.particlesCritSizePercent, v -> cfg.particlesCritSizePercent = ModConfig.clampParticleSizePercent((int) Math.round(v)),
                    v -> String.format(Locale.ROOT, "%.0f%%", v)));
            container.addView(WidgetFactory.createSlider(context, "Amount", 0.0, 300.0, 5,
                    () -> cfg.particlesCritAmountPercent, v -> cfg.particlesCritAmountPercent = ModConfig.clampParticleAmountPercent((int) Math.round(v)),
                    v -> String.format(Locale.ROOT, "%.0f%%", v)));
        }

        // This note is added after both branches, so it shows on either panel.
        container.addView(WidgetFactory.createButton(context, "Custom PNG textures apply as soon as you pick one. Color sliders only affect vanilla mode.", () -> {}));
    }

    /**
     * A null or empty selection is shown as a prompt. For example, ("Totem texture", null) gives
     * "Totem texture: Select PNG", and ("Totem texture", "spark.png") gives "Totem texture:
     * spark.png".
     */
    private static String particleTextureButtonLabel(String baseLabel, String selectedName) {
        if (selectedName == null || selectedName.isEmpty()) {
            return baseLabel + ": Select PNG";
        }
        return baseLabel + ": " + selectedName;
    }

    /**
     * A horizontal row laid out as "Edit:", ◀, the name of the current panel, ▶. The label text is
     * fixed when the row is built, so it changes only through the refresh the arrows trigger.
     */
    private static View createParticlesPanelSwitcher(Context context, Runnable refreshPanel) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-1, -2);
        rowLp.bottomMargin = Dp.of(context, 10);
        row.setLayoutParams(rowLp);
        row.setGravity(Gravity.CENTER_VERTICAL);

        TextView editLabel = new TextView(context);
        editLabel.setText("Edit:");
        editLabel.setTextColor(GuiTheme.TEXT_SECONDARY);
        editLabel.setTextSize(GuiTheme.TEXT_BODY_SP);
        row.addView(editLabel);

        // With only two panels, stepping back or forward lands on the same other panel, so both
        // arrows use (n + 1) % 2: 0 becomes 1 and 1 becomes 0.
        row.addView(WidgetFactory.createButton(context, "◀", () -> {
            particlesEditPanel = (particlesEditPanel + 1) % 2;
            // refreshPanel may be null here. In that case the field still flips, but the view is
            // not redrawn until the next rebuild.
            if (refreshPanel != null) {
                refreshPanel.run();
            }
        }));

        TextView modeLabel = new TextView(context);
        modeLabel.setText(particlesEditPanel == 0 ? "Totem" : "Crit & Enchant");
        modeLabel.setTextColor(GuiTheme.TEXT_PRIMARY);
        modeLabel.setTextSize(GuiTheme.TEXT_BODY_SP);
        // A zero width with weight 1 lets the label take all the space left between the arrows,
        // which pushes ▶ to the right edge and centres the panel name.
        LinearLayout.LayoutParams modeLp = new LinearLayout.LayoutParams(0, -2, 1f);
        modeLp.leftMargin = Dp.of(context, 8);
        modeLp.rightMargin = Dp.of(context, 8);
        modeLabel.setGravity(Gravity.CENTER);
        row.addView(modeLabel, modeLp);

        row.addView(WidgetFactory.createButton(context, "▶", () -> {
            particlesEditPanel = (particlesEditPanel + 1) % 2;
            if (refreshPanel != null) {
                refreshPanel.run();
            }
        }));
        return row;
    }

    /**
     * The old-style and disable toggles save on change. The tilt slider's value is clamped by
     * HurtCamModule before it is stored.
     */
    private static void fillHurtCam(Context context, LinearLayout container, ModConfig cfg) {
        addSavedToggle(context, container, "Old hurtcam", () -> cfg.hurtCamOldStyle, v -> cfg.hurtCamOldStyle = v);
        container.addView(WidgetFactory.createFeatureToggle(context, "Disable hurt cam",
                new ToggleBinding(() -> cfg.hurtCamDisable, v -> {
                    cfg.hurtCamDisable = v;
                    FeatureBridge.save();
                }), null));
        container.addView(WidgetFactory.createSlider(context, "Damage tilt", 0.0, 3.0, 0.1,
                () -> cfg.hurtCamIntensity, v -> {
                    // The clamp runs on every slider change, so the stored intensity stays within
                    // whatever range the module accepts. The label prints one decimal place, such
                    // as "1.5".
                    cfg.hurtCamIntensity = HurtCamModule.clampIntensity(v);
                    FeatureBridge.save();
                }, v -> String.format(Locale.ROOT, "%.1f", v)));
        container.addView(WidgetFactory.createButton(context,
                "Old hurtcam: classic pre-1.19.4 tilt. Off uses 1.20.1+ damage tilt (directional + accessibility). 0 = off, 1 = vanilla, up to 3× intensity.", () -> {}));
    }

    /**
     * Kill-effect radios go through KillEffectModule setters instead of writing cfg directly, then
     * refresh to move the check marks. The Totem pop group exists only while the effect type is
     * TOTEM.
     */
    private static void fillKillEffect(Context context, LinearLayout container, ModConfig cfg, Runnable refreshPanel) {
        container.addView(sectionHeading(context, "Trigger on"));
        for (KillEffectTarget target : KillEffectTarget.values()) {
            container.addView(WidgetFactory.createRadioOption(context, target.label(), target.id().equals(cfg.killEffectTarget), () -> {
                // The check state of each radio is compared with cfg.killEffectTarget, so the
                // refresh after setTarget shows the new choice once the module has updated the
                // config.
                KillEffectModule.setTarget(target);
                refreshPanel.run();
            }));
        }
        container.addView(sectionHeading(context, "Effect"));
        for (KillEffectType type : KillEffectType.values()) {
            container.addView(WidgetFactory.createRadioOption(context, type.label(), type.id().equals(cfg.killEffectType), () -> {
                KillEffectModule.setEffectType(type);
                refreshPanel.run();
            }));
        }
        // Choosing another effect type triggers a refresh that removes this group, and choosing
        // TOTEM again adds it back.
        if (KillEffectType.TOTEM.id().equals(cfg.killEffectType)) {
            container.addView(sectionHeading(context, "Totem pop"));
            for (KillEffectTotemPop mode : KillEffectTotemPop.values()) {
                container.addView(WidgetFactory.createRadioOption(context, mode.label(), mode.id().equals(cfg.killEffectTotemPop), () -> {
                    KillEffectModule.setTotemPopMode(mode);
                    refreshPanel.run();
                }));
            }
        }
        // Stored as a factor from 0 to 2, clamped by ModConfig, and shown as a percentage: 1.0
        // prints "100%", and 0.55 prints "55%".
        container.addView(WidgetFactory.createSlider(context, "Volume", 0.0, 2.0, 0.05,
                () -> cfg.killEffectVolume, v -> {
                    cfg.killEffectVolume = ModConfig.clampKillEffectVolume(v);
                    FeatureBridge.save();
                }, v -> String.format(Locale.ROOT, "%.0f%%", v * 100.0)));
        container.addView(WidgetFactory.createButton(context,
                "Client-side only when you get the kill. Uses master volume; 100% = vanilla loudness.", () -> {}));
    }

    /**
     * Most rows are plain saved toggles. The resource-pack toggle also calls MiscTweaksModule so
     * the change takes effect at once instead of on the next join.
     */
    private static void fillMiscTweaks(Context context, LinearLayout container, ModConfig cfg) {
        addSavedToggle(context, container, "Fullbright", () -> cfg.fullbright, v -> cfg.fullbright = v);
        addSavedToggle(context, container, "Hide effect icons", () -> cfg.hideStatusEffectIcons, v -> cfg.hideStatusEffectIcons = v);
        addSavedToggle(context, container, "Hidden elytra", () -> cfg.hideElytra, v -> cfg.hideElytra = v);
        addSavedToggle(context, container, "Low fire", () -> cfg.lowFire, v -> cfg.lowFire = v);
        addSavedToggle(context, container, "Hide totem pop item", () -> cfg.hideTotemPopItem, v -> cfg.hideTotemPopItem = v);
        // The setter saves before calling the module, so the new flag is already persisted when
        // the server pack is cleared or applied again.
        addSavedToggle(context, container, "Skip server resource packs", () -> cfg.skipServerResourcePacks, v -> {
            cfg.skipServerResourcePacks = v;
            FeatureBridge.save();
            if (v) {
                MiscTweaksModule.clearServerResourcePack();
            } else {
                MiscTweaksModule.reapplyServerResourcePack();
            }
        });
        container.addView(WidgetFactory.createButton(context,
                "Blocks forced server resource packs and reloads vanilla textures. Turning this off re-downloads the last server pack while you are connected.", () -> {}));
    }

    /**
     * Description line, then an icon preview of the netherite sword with a caption, then the
     * attack-speed slider.
     */
    private static void fillSwingFix(Context context, LinearLayout container, ModConfig cfg) {
        container.addView(WidgetFactory.createButton(context, "Adjusts cooldown and swing rendering (netherite sword, client-only).", () -> {}));
        LinearLayout preview = new LinearLayout(context);
        preview.setOrientation(LinearLayout.HORIZONTAL);
        preview.setGravity(Gravity.CENTER_VERTICAL);
        // The item id string and the size of 28 are passed to the factory, which builds the icon
        // slot from them.
        preview.addView(WidgetFactory.createItemIconSlot(context, "minecraft:netherite_sword", 28));
        TextView previewLabel = new TextView(context);
        previewLabel.setText("Applies to Netherite Sword");
        previewLabel.setTextColor(GuiTheme.TEXT_SECONDARY);
        previewLabel.setTextSize(GuiTheme.TEXT_CAPTION_SP);
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(-2, -2);
        labelLp.leftMargin = Dp.of(context, 8);
        preview.addView(previewLabel, labelLp);
        container.addView(preview);
        // This createSlider call uses the overload with no step argument, and the setter stores
        // the value as given, with no clamp or save here.
        container.addView(WidgetFactory.createSlider(context, "Attack speed", -4.0, 4.0,
                () -> cfg.itemTweaksAttackSpeed, v -> cfg.itemTweaksAttackSpeed = v, v -> String.format(Locale.ROOT, "%.2f", v)));
    }

    /**
     * Same step-less slider overload as the attack-speed slider, ranging from 1 to 20 and shown
     * with one decimal.
     */
    private static void fillSwingSpeed(Context context, LinearLayout container, ModConfig cfg) {
        container.addView(WidgetFactory.createSlider(context, "Swing speed", 1.0, 20.0,
                () -> cfg.itemTweaksSwingSpeed, v -> cfg.itemTweaksSwingSpeed = v, v -> String.format(Locale.ROOT, "%.1f", v)));
    }

    /**
     * One radio per preset. HitSoundModule.setPreset applies the choice, and per the note below
     * that may briefly reload resources. The refresh only moves the check mark.
     */
    private static void fillHitSound(Context context, LinearLayout container, ModConfig cfg, Runnable refreshPanel) {
        container.addView(sectionHeading(context, "Preset"));
        for (HitSoundPreset preset : HitSoundPreset.values()) {
            container.addView(WidgetFactory.createRadioOption(context, preset.label(), preset.id().equals(cfg.hitSoundPreset), () -> {
                HitSoundModule.setPreset(preset);
                refreshPanel.run();
            }));
        }
        container.addView(WidgetFactory.createButton(context,
                "Overrides vanilla damage/hit sounds via a client resource pack. Changing preset reloads resources briefly.", () -> {}));
    }

    /**
     * Hit color and intensity share one RGBA int: the color row edits the RGB part and the slider
     * edits the alpha. Both notify HitColorModule right after writing.
     */
    private static void fillHitColor(Context context, LinearLayout container, ModConfig cfg, Consumer<ColorBinding> openColorPicker) {
        container.addView(WidgetFactory.createColorPickerRow(context, "Hit color",
                new ColorBinding(
                        () -> ColorUtil.rgbOnly(cfg.hitColorRgba),
                        v -> {
                            // The new RGB is combined with the alpha of the old value, so picking
                            // a color does not reset the intensity.
                            cfg.hitColorRgba = ColorUtil.withAlpha(v, ColorUtil.alpha(cfg.hitColorRgba));
                            HitColorModule.onSettingsChanged();
                        }
                ), openColorPicker));
        // The slider shows alpha inverted: intensity = 1 - alpha / 255. An alpha of 255 reads as 0
        // and an alpha of 0 reads as 1, so a stronger tint means a lower stored alpha.
        container.addView(WidgetFactory.createSlider(context, "Intensity", 0.0, 1.0,
                () -> 1.0 - (ColorUtil.alpha(cfg.hitColorRgba) / 255.0),
                v -> {
                    // The inverse of the getter. For example, v = 0.25 gives round(0.75 * 255) =
                    // round(191.25) = 191, which is written back with the RGB part unchanged. The
                    // label prints round(0.25 * 100), which is "25%".
                    int alpha = (int) Math.round((1.0 - v) * 255.0);
                    cfg.hitColorRgba = ColorUtil.withAlpha(cfg.hitColorRgba, alpha);
                    HitColorModule.onSettingsChanged();
                }, v -> String.format(Locale.ROOT, "%d%%", Math.round(v * 100.0))));
        container.addView(WidgetFactory.createFeatureToggle(context, "Armor",
                new ToggleBinding(() -> cfg.hitColorArmor, v -> {
                    cfg.hitColorArmor = v;
                    FeatureBridge.save();
                }), null));
    }

    /**
     * Position, rotation and scale groups, each with an enable toggle and three X, Y and Z
     * sliders, plus a swing toggle and a reset button.
     */
    private static void fillViewmodelChanger(Context context, LinearLayout container, ModConfig cfg, Runnable refreshFeaturePanel) {
        // Must run before the fields are read, so that the ViewmodelChanger sub-config and its
        // setting groups are in place before b and d are taken from them.
        cfg.ensureViewmodelChanger();
        ViewmodelChangerConfig sub = cfg.ViewmodelChanger;
        ViewmodelChangerConfig.BooleanSettings b = sub.booleanSettings;
        ViewmodelChangerConfig.DoubleSettings d = sub.doubleSettings;

        // After the module resets its values, the panel is rebuilt so the sliders read them again
        // and bind to whatever setting objects the config holds by then. The null check allows
        // callers that give no refresh callback.
        container.addView(WidgetFactory.createButton(context, "Reset to defaults", () -> {
            ViewmodelChangerModule.resetToDefaults();
            if (refreshFeaturePanel != null) {
                refreshFeaturePanel.run();
            }
        }));

        container.addView(sectionHeading(context, "Position"));
        container.addView(WidgetFactory.createFeatureToggle(context, "Enable position",
                new ToggleBinding(() -> b.position, v -> {
                    b.position = v;
                    FeatureBridge.save();
                }), null));
        // Position sliders run from -20 to 20 in steps of 0.01 and write straight to the captured
        // DoubleSettings object.
        container.addView(WidgetFactory.createSlider(context, "Pos X", -20, 20, 0.01,
                () -> d.posX, v -> d.posX = v, v -> String.format(Locale.ROOT, "%.2f", v)));
        container.addView(WidgetFactory.createSlider(context, "Pos Y", -20, 20, 0.01,
                () -> d.posY, v -> d.posY = v, v -> String.format(Locale.ROOT, "%.2f", v)));
        container.addView(WidgetFactory.createSlider(context, "Pos Z", -20, 20, 0.01,
                () -> d.posZ, v -> d.posZ = v, v -> String.format(Locale.ROOT, "%.2f", v)));

        container.addView(sectionHeading(context, "Rotation"));
        container.addView(WidgetFactory.createFeatureToggle(context, "Enable rotation",
                new ToggleBinding(() -> b.rotation, v -> {
                    b.rotation = v;
                    FeatureBridge.save();
                }), null));
        // Rotation sliders run from -180 to 180 in whole steps and are shown with no decimals.
        container.addView(WidgetFactory.createSlider(context, "Rot X", -180, 180, 1,
                () -> d.rotX, v -> d.rotX = v, v -> String.format(Locale.ROOT, "%.0f", v)));
        container.addView(WidgetFactory.createSlider(context, "Rot Y", -180, 180, 1,
                () -> d.rotY, v -> d.rotY = v, v -> String.format(Locale.ROOT, "%.0f", v)));
        container.addView(WidgetFactory.createSlider(context, "Rot Z", -180, 180, 1,
                () -> d.rotZ, v -> d.rotZ = v, v -> String.format(Locale.ROOT, "%.0f", v)));

        container.addView(sectionHeading(context, "Scale"));
        container.addView(WidgetFactory.createFeatureToggle(context, "Enable scale",
                new ToggleBinding(() -> b.scale, v -> {
                    b.scale = v;
                    FeatureBridge.save();
                }), null));
        // Scale sliders run from 0 to 3 in steps of 0.1 and are shown with one decimal.
        container.addView(WidgetFactory.createSlider(context, "Scale X", 0, 3, 0.1,
                () -> d.scaleX, v -> d.scaleX = v, v -> String.format(Locale.ROOT, "%.1f", v)));
        container.addView(WidgetFactory.createSlider(context, "Scale Y", 0, 3, 0.1,
                () -> d.scaleY, v -> d.scaleY = v, v -> String.format(Locale.ROOT, "%.1f", v)));
        container.addView(WidgetFactory.createSlider(context, "Scale Z", 0, 3, 0.1,
                () -> d.scaleZ, v -> d.scaleZ = v, v -> String.format(Locale.ROOT, "%.1f", v)));

        container.addView(sectionHeading(context, "Swing"));
        container.addView(WidgetFactory.createFeatureToggle(context, "Change swing",
                new ToggleBinding(() -> b.changeSwing, v -> {
                    b.changeSwing = v;
                    FeatureBridge.save();
                }), null));
    }

    /**
     * Same layout as the viewmodel panel, less the swing toggle, bound to the GapChanger
     * sub-config and its own reset.
     */
    private static void fillGapChanger(Context context, LinearLayout container, ModConfig cfg, Runnable refreshFeaturePanel) {
        // Run before the sub-config is read, for the same reason as ensureViewmodelChanger above.
        cfg.ensureGapChanger();
        GapChangerConfig sub = cfg.GapChanger;
        GapChangerConfig.BooleanSettings b = sub.booleanSettings;
        GapChangerConfig.DoubleSettings d = sub.doubleSettings;

        container.addView(WidgetFactory.createButton(context, "Reset to defaults", () -> {
            GapChangerModule.resetToDefaults();
            if (refreshFeaturePanel != null) {
                refreshFeaturePanel.run();
            }
        }));
        // The hint states that these values apply only while a golden apple is being eaten.
        container.addView(WidgetFactory.createHint(context, "Applies only while eating a golden apple (or enchanted golden apple)."));

        container.addView(sectionHeading(context, "Position"));
        container.addView(WidgetFactory.createFeatureToggle(context, "Enable position",
                new ToggleBinding(() -> b.position, v -> {
                    b.position = v;
                    FeatureBridge.save();
                }), null));
        container.addView(WidgetFactory.createSlider(context, "Pos X", -20, 20, 0.01,
                () -> d.posX, v -> d.posX = v, v -> String.format(Locale.ROOT, "%.2f", v)));
        container.addView(WidgetFactory.createSlider(context, "Pos Y", -20, 20, 0.01,
                () -> d.posY, v -> d.posY = v, v -> String.format(Locale.ROOT, "%.2f", v)));
        container.addView(WidgetFactory.createSlider(context, "Pos Z", -20, 20, 0.01,
                () -> d.posZ, v -> d.posZ = v, v -> String.format(Locale.ROOT, "%.2f", v)));

        container.addView(sectionHeading(context, "Rotation"));
        container.addView(WidgetFactory.createFeatureToggle(context, "Enable rotation",
                new ToggleBinding(() -> b.rotation, v -> {
                    b.rotation = v;
                    FeatureBridge.save();
                }), null));
        container.addView(WidgetFactory.createSlider(context, "Rot X", -180, 180, 1,
                () -> d.rotX, v -> d.rotX = v, v -> String.format(Locale.ROOT, "%.0f", v)));
        container.addView(WidgetFactory.createSlider(context, "Rot Y", -180, 180, 1,
                () -> d.rotY, v -> d.rotY = v, v -> String.format(Locale.ROOT, "%.0f", v)));
        container.addView(WidgetFactory.createSlider(context, "Rot Z", -180, 180, 1,
                () -> d.rotZ, v -> d.rotZ = v, v -> String.format(Locale.ROOT, "%.0f", v)));

        container.addView(sectionHeading(context, "Scale"));
        container.addView(WidgetFactory.createFeatureToggle(context, "Enable scale",
                new ToggleBinding(() -> b.scale, v -> {
                    b.scale = v;
                    FeatureBridge.save();
                }), null));
        container.addView(WidgetFactory.createSlider(context, "Scale X", 0, 3, 0.1,
                () -> d.scaleX, v -> d.scaleX = v, v -> String.format(Locale.ROOT, "%.1f", v)));
        container.addView(WidgetFactory.createSlider(context, "Scale Y", 0, 3, 0.1,
                () -> d.scaleY, v -> d.scaleY = v, v -> String.format(Locale.ROOT, "%.1f", v)));
        container.addView(WidgetFactory.createSlider(context, "Scale Z", 0, 3, 0.1,
                () -> d.scaleZ, v -> d.scaleZ = v, v -> String.format(Locale.ROOT, "%.1f", v)));
    }

    /**
     * Hide toggle, size slider and display-key controls for the totem display, all bound to the
     * TotemDisplay sub-config.
     */
    private static void fillTotemDisplay(Context context, LinearLayout container, ModConfig cfg, Runnable refreshFeaturePanel) {
        cfg.ensureTotemDisplay();
        TotemDisplayConfig sub = cfg.TotemDisplay;
        addSavedToggle(context, container, "Hide Totem", () -> sub.hideTotem, v -> sub.hideTotem = v);
        // clampScalePercent is applied in all three places (getter, setter and label), so an
        // out-of-range stored value is displayed, saved and labelled as the same clamped number.
        container.addView(WidgetFactory.createSlider(context, "Totem Size", 20.0, 300.0, 1,
                () -> TotemDisplayConfig.clampScalePercent(sub.scalePercent), v -> {
                    sub.scalePercent = TotemDisplayConfig.clampScalePercent(v);
                    FeatureBridge.save();
                }, v -> String.format(Locale.ROOT, "%.0f%%", TotemDisplayConfig.clampScalePercent(v))));
        // The key label is read once at build time. Reset rebuilds the panel through the refresh
        // callback so this hint shows the cleared key, while Change leaves the capture and any
        // later update to TotemDisplayModule.
        container.addView(WidgetFactory.createHint(context, "Display Key: " + TotemDisplayModule.displayKeyLabel()));
        container.addView(WidgetFactory.createButton(context, "Change", TotemDisplayModule::openKeyCapture));
        container.addView(WidgetFactory.createButton(context, "Reset", () -> {
            TotemDisplayModule.clearDisplayKey();
            if (refreshFeaturePanel != null) {
                refreshFeaturePanel.run();
            }
        }));
    }

    /**
     * Section title with 10 dp of space above and 4 dp below, which groups each title with the
     * controls that follow it.
     */
    private static TextView sectionHeading(Context context, String text) {
        TextView heading = new TextView(context);
        heading.setText(text);
        heading.setTextColor(GuiTheme.TEXT_PRIMARY);
        heading.setTextSize(GuiTheme.TEXT_BODY_SP);
        heading.setPadding(0, Dp.of(context, 10), 0, Dp.of(context, 4));
        return heading;
    }

    /**
     * Dropdown header showing the current theme, then, while expanded, a faded-in list of the
     * presets plus Custom. When the Custom preset is active, four color rows follow.
     */
    private static void fillGuiColors(
            Context context,
            LinearLayout container,
            ModConfig cfg,
            Consumer<ColorBinding> openColorPicker,
            Runnable onThemeChanged,
            BooleanSupplier themeExpanded,
            Runnable toggleThemeExpanded,
            Runnable onThemeSelected
    ) {
        String currentLabel = themeLabel(cfg);
        // Two spaces separate the parts, and the arrow shows the state: for example "Theme:
        // Custom  ▲" while the list is open.
        String headerText = "Theme:  " + currentLabel + (themeExpanded.getAsBoolean() ? "  ▲" : "  ▼");

        container.addView(WidgetFactory.createDropdownHeader(context, headerText, toggleThemeExpanded));

        // The list is built only while expanded. Opening or closing it goes through
        // toggleThemeExpanded, and the caller then rebuilds this method.
        if (themeExpanded.getAsBoolean()) {
            LinearLayout presetRow = new LinearLayout(context);
            presetRow.setOrientation(LinearLayout.VERTICAL);
            presetRow.setPadding(Dp.of(context, 8), 0, 0, 0);

            for (GuiThemePresets.Preset preset : GuiThemePresets.all()) {
                presetRow.addView(createPresetButton(context, cfg, preset, onThemeSelected));
            }
            // Custom is always added last, after every built-in preset from GuiThemePresets.all.
            presetRow.addView(createCustomPresetButton(context, cfg, onThemeSelected));
            container.addView(presetRow);
            // Alpha is set to 0 before the first frame so the list does not flash at full opacity,
            // and the fade is posted so it starts after the view has been attached. The fade gets
            // a duration argument of 160.
            presetRow.setAlpha(0f);
            presetRow.post(() -> GuiAnimator.fadeIn(presetRow, 160));
        }

        // The color rows appear only for the Custom preset, because built-in presets supply their
        // own colors.
        if (GuiThemePresets.CUSTOM.equals(cfg.guiThemePreset)) {
            TextView customHeading = new TextView(context);
            customHeading.setText("Custom colors");
            customHeading.setTextColor(GuiTheme.TEXT_PRIMARY);
            customHeading.setTextSize(GuiTheme.TEXT_BODY_SP);
            container.addView(customHeading);

            // The setter masks each picked color to its low 24 bits before storing it, so these
            // custom theme colors never carry an alpha byte.
            container.addView(WidgetFactory.createColorPickerRow(context, "Background",
                    new ColorBinding(() -> cfg.guiColor1, v -> cfg.guiColor1 = v & 0x00FFFFFF), openColorPicker));
            container.addView(WidgetFactory.createColorPickerRow(context, "Surface / boxes",
                    new ColorBinding(() -> cfg.guiColor2, v -> cfg.guiColor2 = v & 0x00FFFFFF), openColorPicker));
            container.addView(WidgetFactory.createColorPickerRow(context, "Text",
                    new ColorBinding(() -> cfg.guiColor3, v -> cfg.guiColor3 = v & 0x00FFFFFF), openColorPicker));
            container.addView(WidgetFactory.createColorPickerRow(context, "Accent",
                    new ColorBinding(() -> cfg.guiAccentColor, v -> cfg.guiAccentColor = v & 0x00FFFFFF), openColorPicker));
        }
    }

    /**
     * Label for the dropdown header. Custom is checked first because it is not among the looked-up
     * presets.
     */
    private static String themeLabel(ModConfig cfg) {
        if (GuiThemePresets.CUSTOM.equals(cfg.guiThemePreset)) {
            return "Custom";
        }
        GuiThemePresets.Preset preset = GuiThemePresets.find(cfg.guiThemePreset);
        // When the stored id matches no preset (find returns null), the header shows the Amethyst
        // label.
        return preset != null ? preset.label() : GuiThemePresets.AMETHYST.label();
    }

    /**
     * A preset button is marked with a check when it is the current theme. Clicking it selects the
     * preset, saves the change and then lets the caller react, for example by restyling the
     * screen.
     */
    private static View createPresetButton(Context context, ModConfig cfg, GuiThemePresets.Preset preset, Runnable onThemeSelected) {
        String selectedMark = preset.id().equals(cfg.guiThemePreset) ? "  ✓" : "";
        return WidgetFactory.createButton(context, preset.label() + selectedMark, () -> {
            GuiThemePresets.selectPreset(cfg, preset.id());
            FeatureBridge.save();
            if (onThemeSelected != null) {
                onThemeSelected.run();
            }
        });
    }

    /**
     * Sets the id to CUSTOM and then calls GuiThemePresets.apply, so the theme switches to the
     * stored custom colors. The order matters, because apply reads the preset id that was just
     * written.
     */
    private static View createCustomPresetButton(Context context, ModConfig cfg, Runnable onThemeSelected) {
        String selectedMark = GuiThemePresets.CUSTOM.equals(cfg.guiThemePreset) ? "  ✓" : "";
        return WidgetFactory.createButton(context, "Custom" + selectedMark, () -> {
            cfg.guiThemePreset = GuiThemePresets.CUSTOM;
            GuiThemePresets.apply(cfg);
            FeatureBridge.save();
            if (onThemeSelected != null) {
                onThemeSelected.run();
            }
        });
    }
}
