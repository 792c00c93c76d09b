package com.ixrilia.client.gui.fallback;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.FeatureBridge;
import com.ixrilia.client.gui.GuiThemePresets;
import com.ixrilia.client.render.ColorUtil;
import com.ixrilia.client.render.CustomParticleTexturesModule;
import com.ixrilia.client.render.GapChangerModule;
import com.ixrilia.client.render.HitColorModule;
import com.ixrilia.client.render.ParticleTextureSlot;
import com.ixrilia.client.render.ViewmodelChangerModule;
import com.ixrilia.client.tweaks.BindCommandsModule;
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
import com.ixrilia.config.CommandBinding;
import com.ixrilia.config.GapChangerConfig;
import com.ixrilia.config.ModConfig;
import com.ixrilia.config.RankColorSegment;
import com.ixrilia.config.TotemDisplayConfig;
import com.ixrilia.config.ViewmodelChangerConfig;

import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class FallbackSettingsBuilder {
    /**
     * Panel shown by the particles page: 0 is Totem, any other value is Crit & Enchant. It is
     * static, so the choice survives rebuilds of the rows and reopening the screen while the game
     * runs. It starts at 1, so Crit & Enchant is shown first.
     */
    private static int particlesEditPanel = 1;

    private FallbackSettingsBuilder() {
    }

    /**
     * Appends the setting rows for the feature page named by id to rows. Ids without a case get a
     * single "No extra settings." hint. When the config is not loaded, nothing is added at all.
     */
    public static void fill(FallbackConfigScreen screen, List<AbstractRow> rows, String id) {
        ModConfig c = ModUtilsClient.config;
        // With no loaded config there is nothing to bind to, and the page stays empty.
        if (c == null) return;
        switch (id) {
            case "luckperms_tweaks" -> fillLuckperms(screen, rows, c);
            case "special_character_tweaks" -> fillSpecialCharacter(screen, rows, c);
            case "trail_tweaks" -> fillTrail(screen, rows, c);
            case "firework_tweaks" -> fillFirework(rows, c);
            case "suffix" -> fillSuffix(rows, c);
            case "name_tweaks" -> fillNameTweaks(screen, rows, c);
            case "nick_hider" -> fillNickHider(rows, c);
            case "chat_hider" -> fillChatHider(rows, c);
            case "title_hud" -> FallbackHudSettings.fillTitle(screen, rows, c);
            case "keystrokes" -> FallbackHudSettings.fillKeystrokes(screen, rows, c);
            case "fps_hud" -> FallbackHudSettings.fillFps(rows, c);
            case "cps_hud" -> FallbackHudSettings.fillCps(screen, rows, c);
            case "ping_hud" -> FallbackHudSettings.fillPing(rows, c);
            // This page has no settings, only a description.
            case "scoreboard_hider" -> rows.add(new HintRow("Hides the sidebar scoreboard when enabled."));
            case "world_tweaks" -> fillWorldTweaks(screen, rows, c);
            case "particles" -> fillParticles(screen, rows, c);
            case "kill_effect" -> fillKillEffect(screen, rows, c);
            case "bind_commands" -> fillBindCommands(screen, rows, c);
            case "misc_tweaks" -> fillMiscTweaks(rows, c);
            case "item_tweaks_static_items" -> rows.add(new HintRow("Removes first-person held item sway."));
            case "item_tweaks_swing_fix" -> {
                rows.add(new HintRow("Adjusts cooldown and swing rendering (netherite sword)."));
                rows.add(new HintRow("Preview: Netherite Sword"));
                rows.add(new SliderRow("Attack speed", -4.0, 4.0, 0.05,
                    () -> c.itemTweaksAttackSpeed, v -> {
                    c.itemTweaksAttackSpeed = v;
                    FeatureBridge.save();
                }, v -> String.format(Locale.ROOT, "%.2f", v)));
            }
            case "item_tweaks_swing_speed" ->
                rows.add(new SliderRow("Swing speed", 1.0, 20.0, 0.1,
                    () -> c.itemTweaksSwingSpeed, v -> c.itemTweaksSwingSpeed = v,
                    v -> String.format(Locale.ROOT, "%.1f", v)));
            // A visual preference only, so just a hint is shown.
            case "modern_ui" -> rows.add(new HintRow("Legacy RGB chamfer outline when ON (visual preference only)."));
            case "hit_color" -> fillHitColor(rows, c);
            case "hit_sound" -> fillHitSound(screen, rows, c);
            case "viewmodel_changer" -> fillViewmodelChanger(screen, rows, c);
            case "gap_changer" -> fillGapChanger(screen, rows, c);
            case "totem_display" -> fillTotemDisplay(screen, rows, c);
            case "custom_cape" -> FallbackPickers.fillCustomCape(screen, rows);
            case "skin_changer" -> FallbackPickers.fillSkinChanger(screen, rows);
            case "item_switch" -> FallbackPickers.fillItemSwitch(screen, rows);
            case "hurt_cam" -> fillHurtCam(rows, c);
            case "optifine" -> rows.add(new HintRow(
                "Place OptiFine/MCPatcher assets under config/QK/optifine_compat "
                    + "(or enable those packs in Resource Packs), then toggle this on and "
                    + "wait for reload. Supports basic item CIT and overworld custom sky; "
                    + "FabricSkyBoxes drop-ins also work here."
            ));
            case "legacy_packs" -> rows.add(new HintRow(
                "Lets outdated packs load on 1.21.4 (pack_format + item overrides). "
                    + "Auto-converts old GUI atlases to 1.21 sprites; blocks raw atlases/shaders that cause the white bar. "
                    + "If a pack still glitches, disable that pack."
            ));
            // Any id without a case above lands here.
            default -> rows.add(new HintRow("No extra settings."));
        }
    }

    /**
     * Toggle that persists the config after every change. Its last argument is null, so the rows
     * are not rebuilt afterwards. Use a plain ToggleRow with a refresh callback when a toggle
     * shows or hides other rows.
     */
    static ToggleRow savedToggle(String label, BooleanSupplier get, Consumer<Boolean> set) {
        return new ToggleRow(label, get, v -> {
            set.accept(v);
            FeatureBridge.save();
        }, null);
    }

    private static void fillLuckperms(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c) {
        // Passes screen::refreshSettings because this toggle switches between the segment editor
        // and the single rank fields below.
        rows.add(new ToggleRow("Allow multiple colors", () -> c.luckpermsTweaksAllowMultipleColors,
            v -> c.setAllowMultipleRankColors(v), screen::refreshSettings));
        if (c.luckpermsTweaksAllowMultipleColors) {
            // Makes sure the segment list is ready before its size is read and it is iterated.
            c.ensureRankColorSegments();
            rows.add(new HintRow("Split your rank into colored parts. Each part has its own text and color."));
            for (int i = 0; i < c.luckpermsTweaksRankColors.size(); i++) {
                RankColorSegment segment = c.luckpermsTweaksRankColors.get(i);
                // Index and segment are captured per iteration for the lambdas. Remove rebuilds
                // the rows, so indices are never reused after the list shifts.
                final int index = i;
                // Headings are numbered from 1 for display, while list indices start at 0.
                rows.add(new HeadingRow("Color " + (i + 1)));
                rows.add(new TextInputRow("Text", new FeatureBridge.StringBinding(
                    () -> segment.text != null ? segment.text : "",
                    v -> {
                        segment.text = v;
                        // The combined rank is rebuilt from all segments after each text edit,
                        // before saving.
                        c.syncLuckpermsRankFromSegments();
                        FeatureBridge.save();
                    }), 32));
                rows.add(new ColorRow("Color", new FeatureBridge.ColorBinding(
                    () -> segment.color, v -> segment.color = v)));
                // Remove is offered only while more than one segment exists, so the editor always
                // keeps at least one.
                if (c.luckpermsTweaksRankColors.size() > 1) {
                    rows.add(new ButtonRow("Remove", () -> {
                        c.removeRankColorSegment(index);
                        screen.refreshSettings();
                    }, true));
                }
            }
            rows.add(new ButtonRow("Add color", () -> {
                c.addRankColorSegment();
                screen.refreshSettings();
            }));
            // The limit hint appears once the list holds 8 or more segments.
            if (c.luckpermsTweaksRankColors.size() >= ModConfig.MAX_RANK_COLOR_SEGMENTS) {
                rows.add(new HintRow("Maximum 8 colors."));
            }
        } else {
            rows.add(new TextInputRow("Rank", new FeatureBridge.StringBinding(
                () -> c.luckpermsTweaksRank, v -> c.luckpermsTweaksRank = v), 32));
            rows.add(new ColorRow("Rank color", new FeatureBridge.ColorBinding(
                () -> c.luckpermsTweaksColor, v -> c.luckpermsTweaksColor = v)));
        }
        rows.add(new TextInputRow("Tab list position (1-100)", new FeatureBridge.StringBinding(
            () -> String.valueOf(c.luckpermsTweaksTabListPosition),
            v -> {
                try {
                    // An empty field counts as 1. Values are clamped to 1..100, so "250" becomes
                    // 100 and "0" or "-5" becomes 1. Non-numeric text is ignored and the previous
                    // position is kept.
                    int n = Integer.parseInt(v.isEmpty() ? "1" : v);
                    c.luckpermsTweaksTabListPosition = Math.max(1, Math.min(100, n));
                    FeatureBridge.save();
                } catch (NumberFormatException ignored) {
                }
            }), 3));
        rows.add(savedToggle("Color name", () -> c.luckpermsTweaksColorName,
            v -> c.luckpermsTweaksColorName = v));
        rows.add(savedToggle("Bold", () -> c.luckpermsTweaksBold,
            v -> c.luckpermsTweaksBold = v));
    }

    private static void fillSpecialCharacter(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c) {
        rows.add(savedToggle("Icon before rank", () -> c.specialCharacterIconBefore,
            v -> c.specialCharacterIconBefore = v));
        rows.add(savedToggle("Color name", () -> c.specialCharacterColorName,
            v -> c.specialCharacterColorName = v));
        addSpecialCharRadio(screen, rows, c, "Lightning", c.lightningPrefix, "lightning");
        addSpecialCharRadio(screen, rows, c, "Heart", c.heartPrefix, "heart");
        addSpecialCharRadio(screen, rows, c, "Leaf", c.leafPrefix, "leaf");
        addSpecialCharRadio(screen, rows, c, "Wave", c.wavePrefix, "wave");
        addSpecialCharRadio(screen, rows, c, "Blackjack card", c.blackjackPrefix, "blackjack");
        addSpecialCharRadio(screen, rows, c, "Fire", c.firePrefix, "fire");
        addSpecialCharRadio(screen, rows, c, "Batman", c.batmanPrefix, "batman");
    }

    private static void addSpecialCharRadio(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c,
                                            String label, boolean selected, String id) {
        // The selected state is a snapshot taken when the row is built. Clicking must therefore
        // save and rebuild the rows so the radios show the new choice.
        rows.add(new RadioRow(label, selected, () -> {
            selectSpecialChar(c, id);
            FeatureBridge.save();
            screen.refreshSettings();
        }));
    }

    /**
     * Clears every prefix, then sets the chosen one, so at most one prefix is ever true. An
     * unknown id leaves all of them false.
     */
    private static void selectSpecialChar(ModConfig c, String id) {
        c.lightningPrefix = false;
        c.heartPrefix = false;
        c.leafPrefix = false;
        c.wavePrefix = false;
        c.blackjackPrefix = false;
        c.firePrefix = false;
        c.batmanPrefix = false;
        switch (id) {
            case "lightning" -> c.lightningPrefix = true;
            case "heart" -> c.heartPrefix = true;
            case "leaf" -> c.leafPrefix = true;
            case "wave" -> c.wavePrefix = true;
            case "blackjack" -> c.blackjackPrefix = true;
            case "fire" -> c.firePrefix = true;
            case "batman" -> c.batmanPrefix = true;
            default -> {
            }
        }
    }

    private static void fillTrail(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c) {
        addTrailRadio(screen, rows, c, "Flame trail", c.trailFlame, "flame");
        addTrailRadio(screen, rows, c, "Water bubble trail", c.trailWaterBubble, "water");
        addTrailRadio(screen, rows, c, "Purple particle trail", c.trailPurple, "purple");
    }

    private static void addTrailRadio(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c,
                                      String label, boolean selected, String id) {
        rows.add(new RadioRow(label, selected, () -> {
            selectTrail(c, id);
            FeatureBridge.save();
            screen.refreshSettings();
        }));
    }

    /**
     * Same exclusive selection as the prefixes: at most one trail flag stays true, and an unknown
     * id clears all three.
     */
    private static void selectTrail(ModConfig c, String id) {
        c.trailFlame = false;
        c.trailWaterBubble = false;
        c.trailPurple = false;
        switch (id) {
            case "flame" -> c.trailFlame = true;
            case "water" -> c.trailWaterBubble = true;
            case "purple" -> c.trailPurple = true;
            default -> {
            }
        }
    }

    private static void fillFirework(List<AbstractRow> rows, ModConfig c) {
        rows.add(savedToggle("Flame trail", () -> c.fireworkFlame, v -> c.fireworkFlame = v));
        rows.add(savedToggle("Water bubble trail", () -> c.fireworkWaterBubble, v -> c.fireworkWaterBubble = v));
        rows.add(savedToggle("Purple particle trail", () -> c.fireworkPurple, v -> c.fireworkPurple = v));
    }

    private static void fillSuffix(List<AbstractRow> rows, ModConfig c) {
        rows.add(new TextInputRow("Suffix text (shown as [text])", new FeatureBridge.StringBinding(
            () -> c.suffixText != null ? c.suffixText : "",
            v -> c.suffixText = v), 32));
        rows.add(new ColorRow("Text color", new FeatureBridge.ColorBinding(
            () -> c.suffixColor, v -> c.suffixColor = v)));
        rows.add(new ColorRow("Bracket color", new FeatureBridge.ColorBinding(
            () -> c.suffixBracketColor, v -> c.suffixBracketColor = v)));
        rows.add(savedToggle("Bold text", () -> c.suffixTextBold, v -> c.suffixTextBold = v));
        rows.add(savedToggle("Bold brackets", () -> c.suffixBracketBold, v -> c.suffixBracketBold = v));
    }

    private static void fillNickHider(List<AbstractRow> rows, ModConfig c) {
        rows.add(new TextInputRow("Custom name", new FeatureBridge.StringBinding(
            () -> c.nickName,
            v -> {
                // clampCustomName runs on every edit, and the field width of 20 matches the
                // 20-character limit in the hint.
                c.nickName = NickHiderModule.clampCustomName(v);
                FeatureBridge.save();
            }), NickHiderModule.MAX_NAME_LENGTH));
        rows.add(new HintRow("Replaces your IGN on nametags only (also in F5 if Name in F5 is on). Max 20 chars."));
    }

    private static void fillNameTweaks(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c) {
        rows.add(savedToggle("Name in F5", () -> c.nameInF5, v -> c.nameInF5 = v));
    }

    private static void fillChatHider(List<AbstractRow> rows, ModConfig c) {
        rows.add(new KeybindRow("Toggle keybind", FeatureBridge.keybind("chat_hider")));
        rows.add(savedToggle("Stack chat messages", () -> c.chatStackMessages, v -> c.chatStackMessages = v));
        // The %d in the format is replaced by the repeat count.
        rows.add(new TextInputRow("Count suffix (%d = repeat count)", new FeatureBridge.StringBinding(
            () -> c.chatStackFormat, v -> c.chatStackFormat = v), 64));
        rows.add(new HintRow("Repeated lines stay as one entry. The message itself is unchanged; only a count suffix is added."));
        rows.add(new HintRow("Sets chat opacity to 0% while enabled. Chat stays visible while the chat screen is open."));
    }

    private static void fillWorldTweaks(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c) {
        rows.add(new HintRow("Turn on World Tweaks above, then enable fog and/or particles below."));
        rows.add(new HeadingRow("Fog"));
        rows.add(savedToggle("Enable fog", () -> c.worldTweaksFogEnabled,
            v -> c.worldTweaksFogEnabled = v));
        // Turning on "Only in F5" drops particles that are already spawned, so none linger in
        // first person.
        rows.add(new ToggleRow("Only in F5 (third person)", () -> c.worldTweaksFogOnlyInF5, v -> {
            c.worldTweaksFogOnlyInF5 = v;
            if (v) AmbientParticlesModule.clear();
            FeatureBridge.save();
        }, null));
        rows.add(new HintRow("When enabled, custom fog and ambient particles only show in third person (F5)."));
        rows.add(new ColorRow("Fog color", new FeatureBridge.ColorBinding(
            () -> c.worldTweaksFogColor & 0xFFFFFF,
            v -> {
                c.worldTweaksFogColor = v;
                FeatureBridge.save();
            })));
        rows.add(new SliderRow("Fog distance", 0.0, 256.0, 1.0,
            () -> c.worldTweaksFogDistance,
            v -> {
                c.worldTweaksFogDistance = v;
                FeatureBridge.save();
            },
            v -> String.format(Locale.ROOT, "%.0f blocks", v)));
        rows.add(new HintRow("Overrides vanilla fog disabling, blindness fog, and spectator clear-fog while enabled."));

        rows.add(new HeadingRow("Ambient Particles"));
        rows.add(new ToggleRow("Enable ambient particles", () -> c.worldTweaksAmbientParticles, v -> {
            c.worldTweaksAmbientParticles = v;
            // Disabling removes the particles that already exist instead of letting them linger.
            if (!v) AmbientParticlesModule.clear();
            FeatureBridge.save();
        }, null));
        for (AmbientParticleMode mode : AmbientParticleMode.values()) {
            // OFF is left out of the radios; the enable toggle above covers switching the feature
            // off.
            if (mode == AmbientParticleMode.OFF) continue;
            // The config value is the argument to equals, so a null ambientMode simply leaves no
            // radio selected.
            rows.add(new RadioRow(mode.label(), mode.id().equals(c.ambientMode), () -> {
                c.ambientMode = mode.id();
                // Existing particles are cleared so the new mode starts from an empty set.
                AmbientParticlesModule.clear();
                FeatureBridge.save();
                screen.refreshSettings();
            }));
        }
        rows.add(new SliderRow("Count", 10, 300, 1,
            () -> c.ambientCount,
            v -> {
                // The slider yields a double, and the count is stored as an int. For example, 57.6
                // becomes 58.
                c.ambientCount = (int) Math.round(v);
                FeatureBridge.save();
            },
            v -> String.format(Locale.ROOT, "%.0f", v)));
        rows.add(new SliderRow("Size", 0.15, 3.5, 0.05,
            () -> c.ambientSize, v -> { c.ambientSize = v; FeatureBridge.save(); },
            v -> String.format(Locale.ROOT, "%.2f", v)));
        rows.add(new SliderRow("Min height", 0.0, 128.0, 1.0,
            () -> c.ambientYMin,
            v -> {
                c.ambientYMin = v;
                // Keeps min <= max by dragging max up. For example, with max at 30, setting min to
                // 40 leaves both at 40.
                if (c.ambientYMax < c.ambientYMin) c.ambientYMax = c.ambientYMin;
                // Particles are cleared after the height range changes, so none stay outside the
                // new band.
                c.ensureAmbientParticles();
                AmbientParticlesModule.clear();
                FeatureBridge.save();
            },
            v -> String.format(Locale.ROOT, "%.0f blocks above you", v)));
        rows.add(new SliderRow("Max height", 0.0, 128.0, 1.0,
            () -> c.ambientYMax,
            v -> {
                c.ambientYMax = v;
                // Mirror of the min slider. Lowering max below min pulls min down with it, so the
                // range never inverts.
                if (c.ambientYMax < c.ambientYMin) c.ambientYMin = c.ambientYMax;
                c.ensureAmbientParticles();
                AmbientParticlesModule.clear();
                FeatureBridge.save();
            },
            v -> String.format(Locale.ROOT, "%.0f blocks above you", v)));
        for (AmbientParticlePhysics physics : AmbientParticlePhysics.values()) {
            rows.add(new RadioRow(physics.label(), physics.id().equals(c.ambientPhysics), () -> {
                c.ambientPhysics = physics.id();
                // A physics change clears existing particles, as a mode change does.
                AmbientParticlesModule.clear();
                FeatureBridge.save();
                screen.refreshSettings();
            }));
        }
        for (AmbientParticleColorMode colorMode : AmbientParticleColorMode.values()) {
            rows.add(new RadioRow(colorMode.label(), colorMode.id().equals(c.ambientColorMode), () -> {
                // A colour mode change does not clear particles, unlike the mode and physics
                // radios.
                c.ambientColorMode = colorMode.id();
                FeatureBridge.save();
                screen.refreshSettings();
            }));
        }
        rows.add(new ColorRow("Particle color", new FeatureBridge.ColorBinding(
            () -> c.ambientColor & 0xFFFFFF,
            v -> { c.ambientColor = v; FeatureBridge.save(); })));

        rows.add(new HeadingRow("Fireflies"));
        rows.add(new ToggleRow("Enable fireflies", () -> c.firefliesEnabled, v -> {
            c.firefliesEnabled = v;
            // Only fireflies are cleared on disable; ambient particles stay.
            if (!v) AmbientParticlesModule.clearFireflies();
            FeatureBridge.save();
        }, null));
        rows.add(new SliderRow("Firefly count", 8, 80, 1,
            () -> c.fireflyCount,
            v -> { c.fireflyCount = (int) Math.round(v); FeatureBridge.save(); },
            v -> String.format(Locale.ROOT, "%.0f", v)));
        rows.add(new SliderRow("Firefly size", 0.15, 1.25, 0.05,
            () -> c.fireflySize, v -> { c.fireflySize = v; FeatureBridge.save(); },
            v -> String.format(Locale.ROOT, "%.2f", v)));
        rows.add(new ColorRow("Firefly color", new FeatureBridge.ColorBinding(
            () -> c.fireflyColor & 0xFFFFFF,
            v -> { c.fireflyColor = v; FeatureBridge.save(); })));
        rows.add(new HintRow("Client-side billboard particles around you. No packets."));
    }

    private static void fillParticles(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c) {
        // This switch goes through FeatureBridge's enabled state rather than a ModConfig field.
        rows.add(new ToggleRow("Enable particles", () -> FeatureBridge.isEnabled("particles"),
            v -> FeatureBridge.setEnabled("particles", v), null));
        rows.add(savedToggle("Hide damage heart particles", () -> c.particlesHideDamageHearts,
            v -> c.particlesHideDamageHearts = v));
        rows.add(savedToggle("Hide enchanted hit particles", () -> c.particlesHideEnchanted,
            v -> c.particlesHideEnchanted = v));
        rows.add(new ButtonRow("Open particle textures folder",
            CustomParticleTexturesModule::openTexturesFolder));
        // The label names the panel currently shown, and a click cycles to the other one.
        rows.add(new ButtonRow(
            "Edit: " + (particlesEditPanel == 0 ? "Totem" : "Crit & Enchant") + "  (click to switch)",
            () -> {
                // Flips between 0 and 1. The rows are then rebuilt so the other panel and the new
                // button label appear.
                particlesEditPanel = (particlesEditPanel + 1) % 2;
                screen.refreshSettings();
            }));
        if (particlesEditPanel == 0) {
            rows.add(savedToggle("Totem pop particles", () -> c.particlesTotem,
                v -> c.particlesTotem = v));
            rows.add(new ButtonRow(
                particleTextureButtonLabel("Totem texture",
                    CustomParticleTexturesModule.selectedDisplayName(ParticleTextureSlot.TOTEM)),
                () -> screen.openPicker(FallbackConfigScreen.PickerKind.PARTICLE,
                    ParticleTextureSlot.TOTEM, null)));
            rows.add(new ColorRow("Primary", new FeatureBridge.ColorBinding(
                () -> ColorUtil.rgbOnly(c.particlesTotemPrimary),
                v -> {
                    // Only the RGB part comes from the picker. The stored alpha is carried over so
                    // a colour edit never changes transparency.
                    c.particlesTotemPrimary = ColorUtil.withAlpha(v, ColorUtil.alpha(c.particlesTotemPrimary));
                    c.ensureParticles();
                    FeatureBridge.save();
                })));
            rows.add(new ColorRow("Secondary", new FeatureBridge.ColorBinding(
                () -> ColorUtil.rgbOnly(c.particlesTotemSecondary),
                v -> {
                    c.particlesTotemSecondary = ColorUtil.withAlpha(v, ColorUtil.alpha(c.particlesTotemSecondary));
                    c.ensureParticles();
                    FeatureBridge.save();
                })));
            rows.add(new SliderRow("Size", 30.0, 120.0, 1.0,
                () -> c.particlesTotemSizePercent,
                v -> c.particlesTotemSizePercent = ModConfig.clampParticleSizePercent((int) Math.round(v)),
                v -> String.format(Locale.ROOT, "%.0f%%", v)));
            rows.add(new SliderRow("Amount", 0.0, 300.0, 5.0,
                () -> c.particlesTotemAmountPercent,
                v -> c.particlesTotemAmountPercent = ModConfig.clampParticleAmountPercent((int) Math.round(v)),
                v -> String.format(Locale.ROOT, "%.0f%%", v)));
        } else {
            rows.add(savedToggle("Critical particles", () -> c.particlesCrit,
                v -> c.particlesCrit = v));
            rows.add(new ButtonRow(
                particleTextureButtonLabel("Enchant texture",
                    CustomParticleTexturesModule.selectedDisplayName(ParticleTextureSlot.CRIT_ENCHANT)),
                () -> screen.openPicker(FallbackConfigScreen.PickerKind.PARTICLE,
                    ParticleTextureSlot.CRIT_ENCHANT, null)));
            rows.add(new ButtonRow(
                particleTextureButtonLabel("Crit texture",
                    CustomParticleTexturesModule.selectedDisplayName(ParticleTextureSlot.CRIT_HIT)),
                () -> screen.openPicker(FallbackConfigScreen.PickerKind.PARTICLE,
                    ParticleTextureSlot.CRIT_HIT, null)));
            rows.add(new ColorRow("Primary - Enchant Hit", new FeatureBridge.ColorBinding(
                () -> ColorUtil.rgbOnly(c.particlesCritPrimary),
                v -> {
                    // Only the RGB part is replaced, and the previous alpha is kept.
                    c.particlesCritPrimary = ColorUtil.withAlpha(v, ColorUtil.alpha(c.particlesCritPrimary));
                    c.ensureParticles();
                    FeatureBridge.save();
                })));
            rows.add(new ColorRow("Secondary - Crit hit", new FeatureBridge.ColorBinding(
                () -> ColorUtil.rgbOnly(c.particlesCritSecondary),
                v -> {
                    c.particlesCritSecondary = ColorUtil.withAlpha(v, ColorUtil.alpha(c.particlesCritSecondary));
                    c.ensureParticles();
                    FeatureBridge.save();
                })));
            rows.add(new SliderRow("Size", 30.0, 120.0, 1.0,
                () -> c.particlesCritSizePercent,
                v -> c.particlesCritSizePercent = ModConfig.clampParticleSizePercent((int) Math.round(v)),
                v -> String.format(Locale.ROOT, "%.0f%%", v)));
            rows.add(new SliderRow("Amount", 0.0, 300.0, 5.0,
                () -> c.particlesCritAmountPercent,
                v -> c.particlesCritAmountPercent = ModConfig.clampParticleAmountPercent((int) Math.round(v)),
                v -> String.format(Locale.ROOT, "%.0f%%", v)));
        }
        rows.add(new HintRow("Custom PNG textures apply as soon as you pick one. Color sliders only affect vanilla mode."));
    }

    private static String particleTextureButtonLabel(String prefix, String displayName) {
        // A null or empty display name means no texture is picked yet, and the button then prompts
        // for a PNG.
        if (displayName == null || displayName.isEmpty()) {
            return prefix + ": Select PNG";
        }
        return prefix + ": " + displayName;
    }

    private static void fillHurtCam(List<AbstractRow> rows, ModConfig c) {
        rows.add(savedToggle("Old hurtcam", () -> c.hurtCamOldStyle, v -> c.hurtCamOldStyle = v));
        rows.add(savedToggle("Disable hurt cam", () -> c.hurtCamDisable,
            v -> c.hurtCamDisable = v));
        rows.add(new SliderRow("Damage tilt", 0.0, 3.0, 0.1,
            () -> c.hurtCamIntensity,
            v -> {
                // The slider value passes through clampIntensity before it is stored.
                c.hurtCamIntensity = HurtCamModule.clampIntensity(v);
                FeatureBridge.save();
            },
            v -> String.format(Locale.ROOT, "%.1f", v)));
        rows.add(new HintRow(
            "Old hurtcam: classic pre-1.19.4 tilt. Off uses 1.20.1+ damage tilt (directional + accessibility). "
                + "0 = off, 1 = vanilla, up to 3x intensity."));
    }

    private static void fillKillEffect(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c) {
        rows.add(new HeadingRow("Trigger on"));
        for (KillEffectTarget target : KillEffectTarget.values()) {
            rows.add(new RadioRow(target.label(),
                target.id().equals(c.killEffectTarget), () -> {
                KillEffectModule.setTarget(target);
                screen.refreshSettings();
            }));
        }
        rows.add(new HeadingRow("Effect"));
        for (KillEffectType type : KillEffectType.values()) {
            rows.add(new RadioRow(type.label(),
                type.id().equals(c.killEffectType), () -> {
                KillEffectModule.setEffectType(type);
                screen.refreshSettings();
            }));
        }
        // Totem pop options appear only while the TOTEM effect is selected. The effect radios
        // rebuild the rows, so this section shows or hides right after a change.
        if (KillEffectType.TOTEM.id().equals(c.killEffectType)) {
            rows.add(new HeadingRow("Totem pop"));
            for (KillEffectTotemPop mode : KillEffectTotemPop.values()) {
                rows.add(new RadioRow(mode.label(),
                    mode.id().equals(c.killEffectTotemPop), () -> {
                    KillEffectModule.setTotemPopMode(mode);
                    screen.refreshSettings();
                }));
            }
        }
        rows.add(new SliderRow("Volume", 0.0, 2.0, 0.05,
            () -> c.killEffectVolume,
            v -> {
                c.killEffectVolume = ModConfig.clampKillEffectVolume(v);
                FeatureBridge.save();
            },
            v -> String.format(Locale.ROOT, "%.0f%%", v * 100.0)));
        rows.add(new HintRow("Client-side only when you get the kill. Uses master volume; 100% = vanilla loudness."));
    }

    private static void fillBindCommands(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c) {
        // Ensures the binding list exists before isEmpty and size are read.
        c.ensureCommandBindings();
        rows.add(new HintRow("Press a bound key in-game to run the command (e.g. spawn, home). Commands run without opening chat."));
        rows.add(new ButtonRow("Add command", () -> {
            BindCommandsModule.addBinding();
            screen.refreshSettings();
        }));
        // With no bindings the page ends here, so the maximum hint is never shown.
        if (c.commandBindings.isEmpty()) {
            rows.add(new HintRow("No bindings yet. Tap Add command."));
            return;
        }
        for (int i = 0; i < c.commandBindings.size(); i++) {
            CommandBinding binding = c.commandBindings.get(i);
            // Captured for Remove. The rows are rebuilt after each removal, so later bindings get
            // fresh indices.
            final int index = i;
            // Headings are numbered from 1, while the captured index starts at 0.
            rows.add(new HeadingRow("Binding " + (i + 1)));
            rows.add(new TextInputRow("Command", new FeatureBridge.StringBinding(
                () -> binding.command != null ? binding.command : "",
                v -> binding.command = v), 128));
            rows.add(new KeybindRow("Key", new FeatureBridge.KeybindBinding(
                () -> binding.keyCode,
                k -> {
                    binding.keyCode = k;
                    FeatureBridge.save();
                })));
            rows.add(new ButtonRow("Remove", () -> {
                BindCommandsModule.removeBinding(index);
                screen.refreshSettings();
            }, true));
        }
        // The limit comes from BindCommandsModule, so the hint matches whatever maximum it
        // reports.
        if (c.commandBindings.size() >= BindCommandsModule.maxBindings()) {
            rows.add(new HintRow("Maximum " + BindCommandsModule.maxBindings() + " bindings."));
        }
    }

    private static void fillMiscTweaks(List<AbstractRow> rows, ModConfig c) {
        rows.add(savedToggle("Fullbright", () -> c.fullbright, v -> c.fullbright = v));
        rows.add(savedToggle("Hide effect icons", () -> c.hideStatusEffectIcons, v -> c.hideStatusEffectIcons = v));
        rows.add(savedToggle("Hidden elytra", () -> c.hideElytra, v -> c.hideElytra = v));
        rows.add(savedToggle("Low fire", () -> c.lowFire, v -> c.lowFire = v));
        rows.add(savedToggle("Hide totem pop item", () -> c.hideTotemPopItem, v -> c.hideTotemPopItem = v));
        rows.add(new ToggleRow("Skip server resource packs", () -> c.skipServerResourcePacks, v -> {
            c.skipServerResourcePacks = v;
            // The flag is saved before the pack is cleared or reapplied.
            FeatureBridge.save();
            if (v) MiscTweaksModule.clearServerResourcePack();
            else MiscTweaksModule.reapplyServerResourcePack();
        }, null));
        rows.add(new HintRow(
            "Blocks forced server resource packs and reloads vanilla textures. "
                + "Turning this off re-downloads the last server pack while you are connected."));
    }

    private static void fillHitColor(List<AbstractRow> rows, ModConfig c) {
        rows.add(new ColorRow("Hit color", new FeatureBridge.ColorBinding(
            () -> ColorUtil.rgbOnly(c.hitColorRgba),
            v -> {
                // The colour picker edits RGB only. The existing alpha is kept because it carries
                // the Intensity slider's value.
                c.hitColorRgba = ColorUtil.withAlpha(v, ColorUtil.alpha(c.hitColorRgba));
                HitColorModule.onSettingsChanged();
            })));
        // Intensity is the inverse of the stored alpha. For example, alpha 64 reads as 1 - 64/255
        // ≈ 0.75 and shows as "75%". Writing 0.75 back stores round(0.25 * 255) = round(63.75) =
        // 64, so the value survives a round trip.
        rows.add(new SliderRow("Intensity", 0.0, 1.0, 0.01,
            () -> 1.0 - ColorUtil.alpha(c.hitColorRgba) / 255.0,
            v -> {
                c.hitColorRgba = ColorUtil.withAlpha(c.hitColorRgba, (int) Math.round((1.0 - v) * 255.0));
                HitColorModule.onSettingsChanged();
            },
            v -> String.format(Locale.ROOT, "%d%%", Math.round(v * 100.0))));
        rows.add(savedToggle("Armor", () -> c.hitColorArmor, v -> c.hitColorArmor = v));
    }

    private static void fillHitSound(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c) {
        rows.add(new HeadingRow("Preset"));
        for (HitSoundPreset preset : HitSoundPreset.values()) {
            rows.add(new RadioRow(preset.label(),
                preset.id().equals(c.hitSoundPreset), () -> {
                HitSoundModule.setPreset(preset);
                screen.refreshSettings();
            }));
        }
        rows.add(new HintRow("Overrides vanilla damage/hit sounds via a client resource pack. Changing preset reloads resources briefly."));
    }

    private static void fillViewmodelChanger(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c) {
        // Ensures the ViewmodelChanger sub-config exists before its settings objects are read.
        c.ensureViewmodelChanger();
        ViewmodelChangerConfig cfg = c.ViewmodelChanger;
        ViewmodelChangerConfig.BooleanSettings b = cfg.booleanSettings;
        ViewmodelChangerConfig.DoubleSettings d = cfg.doubleSettings;
        // Reset rebuilds the rows, because the sliders hold bindings to the old settings objects.
        rows.add(new ButtonRow("Reset to defaults", () -> {
            ViewmodelChangerModule.resetToDefaults();
            screen.refreshSettings();
        }));
        rows.add(new HeadingRow("Position"));
        rows.add(savedToggle("Enable position", () -> b.position, v -> b.position = v));
        rows.add(new SliderRow("Pos X", -20, 20, 0.01, () -> d.posX, v -> d.posX = v, v -> String.format(Locale.ROOT, "%.2f", v)));
        rows.add(new SliderRow("Pos Y", -20, 20, 0.01, () -> d.posY, v -> d.posY = v, v -> String.format(Locale.ROOT, "%.2f", v)));
        rows.add(new SliderRow("Pos Z", -20, 20, 0.01, () -> d.posZ, v -> d.posZ = v, v -> String.format(Locale.ROOT, "%.2f", v)));
        rows.add(new HeadingRow("Rotation"));
        rows.add(savedToggle("Enable rotation", () -> b.rotation, v -> b.rotation = v));
        rows.add(new SliderRow("Rot X", -180, 180, 1.0, () -> d.rotX, v -> d.rotX = v, v -> String.format(Locale.ROOT, "%.0f", v)));
        rows.add(new SliderRow("Rot Y", -180, 180, 1.0, () -> d.rotY, v -> d.rotY = v, v -> String.format(Locale.ROOT, "%.0f", v)));
        rows.add(new SliderRow("Rot Z", -180, 180, 1.0, () -> d.rotZ, v -> d.rotZ = v, v -> String.format(Locale.ROOT, "%.0f", v)));
        rows.add(new HeadingRow("Scale"));
        rows.add(savedToggle("Enable scale", () -> b.scale, v -> b.scale = v));
        rows.add(new SliderRow("Scale X", 0, 3, 0.1, () -> d.scaleX, v -> d.scaleX = v, v -> String.format(Locale.ROOT, "%.1f", v)));
        rows.add(new SliderRow("Scale Y", 0, 3, 0.1, () -> d.scaleY, v -> d.scaleY = v, v -> String.format(Locale.ROOT, "%.1f", v)));
        rows.add(new SliderRow("Scale Z", 0, 3, 0.1, () -> d.scaleZ, v -> d.scaleZ = v, v -> String.format(Locale.ROOT, "%.1f", v)));
        rows.add(new HeadingRow("Swing"));
        rows.add(savedToggle("Change swing", () -> b.changeSwing, v -> b.changeSwing = v));
    }

    private static void fillGapChanger(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c) {
        // Ensures the GapChanger sub-config exists before its settings objects are read.
        c.ensureGapChanger();
        GapChangerConfig cfg = c.GapChanger;
        GapChangerConfig.BooleanSettings b = cfg.booleanSettings;
        GapChangerConfig.DoubleSettings d = cfg.doubleSettings;
        rows.add(new ButtonRow("Reset to defaults", () -> {
            GapChangerModule.resetToDefaults();
            screen.refreshSettings();
        }));
        rows.add(new HintRow("Applies only while eating a golden apple (or enchanted golden apple)."));
        rows.add(new HeadingRow("Position"));
        rows.add(savedToggle("Enable position", () -> b.position, v -> b.position = v));
        rows.add(new SliderRow("Pos X", -20, 20, 0.01, () -> d.posX, v -> d.posX = v, v -> String.format(Locale.ROOT, "%.2f", v)));
        rows.add(new SliderRow("Pos Y", -20, 20, 0.01, () -> d.posY, v -> d.posY = v, v -> String.format(Locale.ROOT, "%.2f", v)));
        rows.add(new SliderRow("Pos Z", -20, 20, 0.01, () -> d.posZ, v -> d.posZ = v, v -> String.format(Locale.ROOT, "%.2f", v)));
        rows.add(new HeadingRow("Rotation"));
        rows.add(savedToggle("Enable rotation", () -> b.rotation, v -> b.rotation = v));
        rows.add(new SliderRow("Rot X", -180, 180, 1.0, () -> d.rotX, v -> d.rotX = v, v -> String.format(Locale.ROOT, "%.0f", v)));
        rows.add(new SliderRow("Rot Y", -180, 180, 1.0, () -> d.rotY, v -> d.rotY = v, v -> String.format(Locale.ROOT, "%.0f", v)));
        rows.add(new SliderRow("Rot Z", -180, 180, 1.0, () -> d.rotZ, v -> d.rotZ = v, v -> String.format(Locale.ROOT, "%.0f", v)));
        rows.add(new HeadingRow("Scale"));
        rows.add(savedToggle("Enable scale", () -> b.scale, v -> b.scale = v));
        rows.add(new SliderRow("Scale X", 0, 3, 0.1, () -> d.scaleX, v -> d.scaleX = v, v -> String.format(Locale.ROOT, "%.1f", v)));
        rows.add(new SliderRow("Scale Y", 0, 3, 0.1, () -> d.scaleY, v -> d.scaleY = v, v -> String.format(Locale.ROOT, "%.1f", v)));
        rows.add(new SliderRow("Scale Z", 0, 3, 0.1, () -> d.scaleZ, v -> d.scaleZ = v, v -> String.format(Locale.ROOT, "%.1f", v)));
    }

    private static void fillTotemDisplay(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c) {
        // Ensures TotemDisplay exists before cfg is read.
        c.ensureTotemDisplay();
        TotemDisplayConfig cfg = c.TotemDisplay;
        rows.add(savedToggle("Hide Totem", () -> cfg.hideTotem, v -> cfg.hideTotem = v));
        // The value is clamped on read, write and display. A stored value outside the range
        // therefore shows and saves as the clamped value.
        rows.add(new SliderRow("Totem Size", 20.0, 300.0, 1.0,
            () -> TotemDisplayConfig.clampScalePercent(cfg.scalePercent),
            v -> cfg.scalePercent = TotemDisplayConfig.clampScalePercent(v),
            v -> String.format(Locale.ROOT, "%.0f%%", TotemDisplayConfig.clampScalePercent(v))));
        // The key label is read when the rows are built. Reset rebuilds the rows so the label
        // updates.
        rows.add(new HintRow("Display Key: " + TotemDisplayModule.displayKeyLabel()));
        rows.add(new ButtonRow("Change", TotemDisplayModule::openKeyCapture));
        rows.add(new ButtonRow("Reset", () -> {
            TotemDisplayModule.clearDisplayKey();
            screen.refreshSettings();
        }));
    }

    /**
     * Builds the menu's own settings page: GUI key, look toggles, theme radios and, for the custom
     * theme, its colours. Nothing is added when the config is not loaded.
     */
    static void fillGuiSettings(FallbackConfigScreen screen, List<AbstractRow> rows) {
        ModConfig c = ModUtilsClient.config;
        if (c == null) return;
        rows.add(new HeadingRow("Settings"));
        rows.add(new KeybindRow("Click GUI key", new FeatureBridge.KeybindBinding(
            () -> c.guiKeyCode,
            k -> { c.guiKeyCode = k; FeatureBridge.save(); })));
        rows.add(savedToggle("Transparent background", () -> c.guiTransparentBackground,
            v -> c.guiTransparentBackground = v));
        rows.add(savedToggle("Rounded corners", () -> c.guiRoundedCorners,
            v -> c.guiRoundedCorners = v));
        rows.add(savedToggle("Accent glow", () -> c.guiOutlineGlow,
            v -> c.guiOutlineGlow = v));
        rows.add(savedToggle("Watermark", () -> c.watermark,
            v -> c.watermark = v));
        rows.add(new HintRow("Rounded corners and accent glow only change the ModernUI version of this menu."));
        rows.add(new HeadingRow("Theme"));
        for (GuiThemePresets.Preset preset : GuiThemePresets.all()) {
            // Theme changes call refreshAll rather than refreshSettings, which the other radios
            // use.
            rows.add(new RadioRow(preset.label(), preset.id().equals(c.guiThemePreset), () -> {
                GuiThemePresets.selectPreset(c, preset.id());
                FeatureBridge.save();
                screen.refreshAll();
            }));
        }
        // "custom" is its own radio, added after the listed presets. Selecting it re-applies the
        // theme from the stored custom colours.
        rows.add(new RadioRow("Custom", GuiThemePresets.CUSTOM.equals(c.guiThemePreset), () -> {
            c.guiThemePreset = GuiThemePresets.CUSTOM;
            GuiThemePresets.apply(c);
            FeatureBridge.save();
            screen.refreshAll();
        }));
        // The custom colour editors appear only while the custom theme is selected.
        if (GuiThemePresets.CUSTOM.equals(c.guiThemePreset)) {
            rows.add(new HeadingRow("Custom colors"));
            rows.add(new ColorRow("Background", new FeatureBridge.ColorBinding(
                () -> c.guiColor1, v -> { c.guiColor1 = v & 0xFFFFFF; GuiThemePresets.apply(c); })));
            rows.add(new ColorRow("Surface / boxes", new FeatureBridge.ColorBinding(
                () -> c.guiColor2, v -> { c.guiColor2 = v & 0xFFFFFF; GuiThemePresets.apply(c); })));
            rows.add(new ColorRow("Text", new FeatureBridge.ColorBinding(
                () -> c.guiColor3, v -> { c.guiColor3 = v & 0xFFFFFF; GuiThemePresets.apply(c); })));
            rows.add(new ColorRow("Accent", new FeatureBridge.ColorBinding(
                () -> c.guiAccentColor, v -> { c.guiAccentColor = v & 0xFFFFFF; GuiThemePresets.apply(c); })));
            rows.add(new HintRow("Only the accent color affects this fallback menu; the other colors apply to the ModernUI menu."));
        }
    }
}
