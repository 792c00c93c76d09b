package com.ixrilia.client.tweaks;

import java.util.Arrays;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Hurt sound preset. id is the value stored in config and the cache folder name; label is display text.
 */
@Environment(EnvType.CLIENT)
public enum HitSoundPreset {
    VANILLA("vanilla", "Vanilla"),
    CLAP("clap", "Clap"),
    SWEATY("sweaty", "Sweaty");

    private final String id;
    private final String label;

    HitSoundPreset(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    /** Only VANILLA keeps the game's own hurt sounds; it has no cached files. */
    public boolean replacesVanillaHurtSound() {
        return this != VANILLA;
    }

    /**
     * Exact, case-sensitive match; null or an unknown id gives empty.
     */
    public static Optional<HitSoundPreset> fromId(String id) {
        if (id == null) {
            return Optional.empty();
        }
        return Arrays.stream(values()).filter(type -> type.id.equals(id)).findFirst();
    }

    /**
     * Null or unknown ids fall back to VANILLA, the config default.
     */
    public static HitSoundPreset fromIdOrDefault(String id) {
        return fromId(id).orElse(VANILLA);
    }
}
