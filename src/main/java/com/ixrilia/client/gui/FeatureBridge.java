/*
 * Maps string feature ids from the GUI onto fields of the shared ModConfig in
 * ModUtilsClient.config. It reads and writes enabled flags and one keybind code, and runs module
 * side effects for some ids. Every accessor first checks the config for null: reads then return
 * false or 0, and writes do nothing. Most writes end with save(). toggle() and keybind() wrap
 * these accessors in getter/setter records, so widgets can bind to an id without knowing the
 * config fields. Ids match by exact string, so an unknown id reads as false or 0 and is ignored on
 * write.
 */
package com.ixrilia.client.gui;

import com.ixrilia.client.ChatHiderModule;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.cape.CustomCapeModule;
import com.ixrilia.client.itemswitch.ItemSwitchModule;
import com.ixrilia.client.optifine.OptifineModule;
import com.ixrilia.client.render.HitColorModule;
import com.ixrilia.client.skin.SkinChangerModule;
import com.ixrilia.client.tweaks.HitSoundModule;
import com.ixrilia.client.tweaks.LegacyPacksModule;
import com.ixrilia.client.tweaks.ambient.AmbientParticlesModule;
import com.ixrilia.config.ModConfig;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Adapter between GUI feature ids, {@link ModConfig}, feature modules and persistence.
 */
@Environment(EnvType.CLIENT)
public final class FeatureBridge {

    /**
     * Private so the class is used only through its static methods.
     */
    private FeatureBridge() {
    }

    /** Flush config changes to disk (delegates to {@link ModUtilsClient#config}). */
    public static void save() {
        // When the config has not been set yet, the save is skipped silently instead of failing.
        if (ModUtilsClient.config != null) {
            ModUtilsClient.config.save();
        }
    }

    /** Whether the feature id has an enabled flag. */
    public static boolean hasToggle(String featureId) {
        // Only these two ids report no toggle. Any other string, including an unknown id, reports
        // true. flipEnabled on an unknown id therefore reaches setEnabled, which hits its default
        // case and does nothing.
        return switch (featureId) {
            case "gui_key", "misc_tweaks" -> false;
            default -> true;
        };
    }

    /** Flip enabled flag; no-op when {@link #hasToggle} is false. */
    public static void flipEnabled(String featureId) {
        if (!hasToggle(featureId)) return;
        // Reads the current state and writes its inverse. With a null config, isEnabled gives
        // false and setEnabled(true) returns at once, so nothing changes.
        setEnabled(featureId, !isEnabled(featureId));
    }

    /** Current enabled state for the feature id; false for unknown ids or missing config. */
    public static boolean isEnabled(String featureId) {
        if (ModUtilsClient.config == null) return false;
        ModConfig c = ModUtilsClient.config;
        return switch (featureId) {
            case "luckperms_tweaks" -> c.luckpermsTweaks;
            case "special_character_tweaks" -> c.specialCharacterTweaks;
            case "trail_tweaks" -> c.trailTweaks;
            case "firework_tweaks" -> c.fireworkTweaks;
            case "suffix" -> c.suffix;
            case "name_tweaks" -> c.nameTweaks;
            case "nick_hider" -> c.nickHider;
            case "chat_hider" -> c.chatHider;
            case "title_hud" -> c.titleHud;
            case "keystrokes" -> c.keystrokes;
            case "fps_hud" -> c.fpsHud;
            case "cps_hud" -> c.cpsHud;
            case "ping_hud" -> c.pingHud;
            case "watermark" -> c.watermark;
            case "scoreboard_hider" -> c.scoreboardHider;
            case "world_tweaks" -> c.worldTweaks;
            case "particles" -> c.particles;
            case "kill_effect" -> c.killEffect;
            case "bind_commands" -> c.bindCommands;
            case "hurt_cam" -> c.hurtCam;
            case "optifine" -> c.optifine;
            case "legacy_packs" -> c.legacyPacks;
            case "item_tweaks_static_items" -> c.itemTweaksStaticItems;
            case "item_tweaks_swing_fix" -> c.itemTweaksSwingFix;
            // The id "item_tweaks_swing_speed" maps to a field with an extra "Enabled" suffix,
            // unlike its neighbours.
            case "item_tweaks_swing_speed" -> c.itemTweaksSwingSpeedEnabled;
            case "modern_ui" -> c.modernUi;
            case "hit_color" -> c.hitColor;
            case "hit_sound" -> c.hitSound;
            case "item_switch" -> c.itemSwitch;
            case "custom_cape" -> c.customCape;
            case "skin_changer" -> c.skinChanger;
            // The three nested sections call their ensure method before dereferencing the section
            // object, so even a plain read goes through that call.
            case "viewmodel_changer" -> {
                c.ensureViewmodelChanger();
                yield c.ViewmodelChanger.enabled;
            }
            case "gap_changer" -> {
                c.ensureGapChanger();
                yield c.GapChanger.enabled;
            }
            case "totem_display" -> {
                c.ensureTotemDisplay();
                yield c.TotemDisplay.enabled;
            }
            default -> false;
        };
    }

    /** Persist enabled flag and run side effects (Chat Hider / Optifine / resource packs). */
    public static void setEnabled(String featureId, boolean enabled) {
        if (ModUtilsClient.config == null) return;
        ModConfig c = ModUtilsClient.config;
        // Plain cases only assign the field and fall through to the shared save() at the end.
        // Block cases that return handle their own ordering and saving.
        switch (featureId) {
            case "luckperms_tweaks" -> c.luckpermsTweaks = enabled;
            case "special_character_tweaks" -> c.specialCharacterTweaks = enabled;
            case "trail_tweaks" -> c.trailTweaks = enabled;
            case "firework_tweaks" -> c.fireworkTweaks = enabled;
            case "suffix" -> c.suffix = enabled;
            case "name_tweaks" -> c.nameTweaks = enabled;
            case "nick_hider" -> c.nickHider = enabled;
            // For chat_hider this method neither writes a config field nor calls save(). The whole
            // change goes through ChatHiderModule.setEnabled.
            case "chat_hider" -> {
                ChatHiderModule.setEnabled(enabled);
                return;
            }
            case "title_hud" -> c.titleHud = enabled;
            case "keystrokes" -> c.keystrokes = enabled;
            case "fps_hud" -> c.fpsHud = enabled;
            case "cps_hud" -> c.cpsHud = enabled;
            case "ping_hud" -> c.pingHud = enabled;
            case "watermark" -> c.watermark = enabled;
            case "scoreboard_hider" -> c.scoreboardHider = enabled;
            // The flag is set first. Ambient particles are cleared only when disabling, and the
            // save follows.
            case "world_tweaks" -> {
                c.worldTweaks = enabled;
                if (!enabled) AmbientParticlesModule.clear();
                save();
                return;
            }
            case "particles" -> c.particles = enabled;
            case "kill_effect" -> c.killEffect = enabled;
            case "bind_commands" -> c.bindCommands = enabled;
            case "hurt_cam" -> c.hurtCam = enabled;
            // optifine and legacy_packs are handed wholly to their modules, with no field write or
            // save here.
            case "optifine" -> {
                OptifineModule.setEnabled(enabled);
                return;
            }
            case "legacy_packs" -> {
                LegacyPacksModule.setEnabled(enabled);
                return;
            }
            case "item_tweaks_static_items" -> c.itemTweaksStaticItems = enabled;
            case "item_tweaks_swing_fix" -> c.itemTweaksSwingFix = enabled;
            case "item_tweaks_swing_speed" -> c.itemTweaksSwingSpeedEnabled = enabled;
            case "modern_ui" -> c.modernUi = enabled;
            // The flag is written and saved before HitColorModule.reloadOverlay runs, so the
            // reload happens after the new value is persisted.
            case "hit_color" -> {
                c.hitColor = enabled;
                save();
                HitColorModule.reloadOverlay();
                return;
            }
            // Same order as hit_color: write, save, then resync the hit-sound resource pack.
            case "hit_sound" -> {
                c.hitSound = enabled;
                save();
                HitSoundModule.syncResourcePack();
                return;
            }
            // item_switch writes the flag and notifies the module but does not call save() here.
            case "item_switch" -> {
                c.itemSwitch = enabled;
                ItemSwitchModule.onFeatureToggled();
                return;
            }
            // Enabling syncs the cape selection and disabling invalidates cape textures. Either
            // way the config is saved afterwards. skin_changer below follows the same pattern.
            case "custom_cape" -> {
                c.customCape = enabled;
                if (enabled) CustomCapeModule.syncSelection();
                else CustomCapeModule.invalidateTextures();
                save();
                return;
            }
            case "skin_changer" -> {
                c.skinChanger = enabled;
                if (enabled) SkinChangerModule.syncSelection();
                else SkinChangerModule.invalidateTextures();
                save();
                return;
            }
            // These nested-section cases have no return, so they fall out of the switch and reach
            // the shared save().
            case "viewmodel_changer" -> {
                c.ensureViewmodelChanger();
                c.ViewmodelChanger.enabled = enabled;
            }
            case "gap_changer" -> {
                c.ensureGapChanger();
                c.GapChanger.enabled = enabled;
            }
            case "totem_display" -> {
                c.ensureTotemDisplay();
                c.TotemDisplay.enabled = enabled;
            }
            // An unknown id returns without touching the config, so no disk write happens.
            default -> { return; }
        }
        // Reached only by the single-assignment cases and the three nested-section cases.
        save();
    }

    /** Persisted bind code for keybind-capable features; 0 when none or unsupported id. */
    public static int getKeybind(String featureId) {
        if (ModUtilsClient.config == null) return 0;
        // Only chat_hider has a keybind. Every other id returns 0, the same as a null config, so
        // callers cannot tell an unsupported id from an unbound key.
        return switch (featureId) {
            case "chat_hider" -> ModUtilsClient.config.chatHiderKey;
            default -> 0;
        };
    }

    /** Persist a keybind for features that support one; other ids are ignored. */
    public static void setKeybind(String featureId, int keyCode) {
        if (ModUtilsClient.config == null) return;
        // Saves only when chat_hider actually changed a field; any other id leaves both the config
        // and the disk untouched.
        switch (featureId) {
            case "chat_hider" -> {
                ModUtilsClient.config.chatHiderKey = keyCode;
                save();
            }
            default -> { }
        }
    }

    /**
     * Boolean getter/setter pair for toggle widgets. The setter is a Consumer<Boolean>, so values
     * arrive boxed.
     */
    @Environment(EnvType.CLIENT)
    public record ToggleBinding(BooleanSupplier getter, Consumer<Boolean> setter) {
    }

    /**
     * Int getter/setter pair for a key code.
     */
    @Environment(EnvType.CLIENT)
    public record KeybindBinding(IntSupplier getter, IntConsumer setter) {
    }

    /** Packed-color option binding. */
    @Environment(EnvType.CLIENT)
    public record ColorBinding(IntSupplier getter, IntConsumer setter) {
    }

    /** String option binding. */
    @Environment(EnvType.CLIENT)
    public record StringBinding(Supplier<String> getter, Consumer<String> setter) {
    }

    /** Numeric option binding. */
    @Environment(EnvType.CLIENT)
    public record DoubleBinding(Supplier<Double> getter, Consumer<Double> setter) {
    }

    /** Binding backed by {@link #isEnabled} / {@link #setEnabled} for the feature id. */
    public static ToggleBinding toggle(String featureId) {
        // Both lambdas capture only featureId and call back into isEnabled/setEnabled on each use.
        // The binding therefore always sees the current config, including a config that is null at
        // that moment.
        return new ToggleBinding(() -> isEnabled(featureId), v -> setEnabled(featureId, v));
    }

    /** Binding backed by {@link #getKeybind} / {@link #setKeybind} for the feature id. */
    public static KeybindBinding keybind(String featureId) {
        // Same late lookup as toggle: each get or set re-reads ModUtilsClient.config through
        // getKeybind/setKeybind.
        return new KeybindBinding(() -> getKeybind(featureId), k -> setKeybind(featureId, k));
    }
}
