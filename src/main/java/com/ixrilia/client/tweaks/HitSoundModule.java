/*
 * Reads the hit-sound switch and preset from the shared config, falling back to VANILLA when no
 * config is loaded. setPreset stores the preset's id, saves, and then asks the resource pack to
 * match the new config. clearClientState currently does nothing.
 */
package com.ixrilia.client.tweaks;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class HitSoundModule {
    private HitSoundModule() {
    }

    public static boolean isEnabled() {
        ModConfig config = ModUtilsClient.config;
        return config != null && config.hitSound;
    }

    public static HitSoundPreset preset() {
        ModConfig config = ModUtilsClient.config;
        if (config == null) {
            return HitSoundPreset.VANILLA;
        }
        // fromIdOrDefault turns the stored id back into a preset.
        return HitSoundPreset.fromIdOrDefault(config.hitSoundPreset);
    }

    /**
     * A null preset or a missing config leaves both the config and the pack unchanged.
     */
    public static void setPreset(HitSoundPreset preset) {
        if (ModUtilsClient.config == null || preset == null) {
            return;
        }
        ModUtilsClient.config.hitSoundPreset = preset.id();
        ModUtilsClient.config.save();
        syncResourcePack();
    }

    /** Brings the hit sound resource pack in line with the current config. */
    public static void syncResourcePack() {
        HitSoundResourcePack.syncIfNeeded();
    }

    public static void clearClientState() {
    }
}
