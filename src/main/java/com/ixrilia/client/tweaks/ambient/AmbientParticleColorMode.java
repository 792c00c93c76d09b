package com.ixrilia.client.tweaks.ambient;

import java.util.Arrays;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Colour of ambient particles: CUSTOM uses the configured colour, RAINBOW a hue that follows the particle's age.
 */
@Environment(EnvType.CLIENT)
public enum AmbientParticleColorMode {
    CUSTOM("custom", "Custom"),
    RAINBOW("rainbow", "Rainbow");

    private final String id;
    private final String label;

    AmbientParticleColorMode(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    /**
     * Exact, case-sensitive match; null or an unknown id gives empty.
     */
    public static Optional<AmbientParticleColorMode> fromId(String id) {
        if (id == null) {
            return Optional.empty();
        }
        return Arrays.stream(values()).filter(type -> type.id.equals(id)).findFirst();
    }

    /**
     * Null or unknown ids fall back to CUSTOM, the config default.
     */
    public static AmbientParticleColorMode fromIdOrDefault(String id) {
        return fromId(id).orElse(CUSTOM);
    }
}
