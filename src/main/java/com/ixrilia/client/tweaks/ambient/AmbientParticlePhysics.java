package com.ixrilia.client.tweaks.ambient;

import java.util.Arrays;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Movement of ambient particles: FLY drifts in all directions, FALL only sinks.
 */
@Environment(EnvType.CLIENT)
public enum AmbientParticlePhysics {
    FLY("fly", "Fly"),
    FALL("fall", "Fall");

    private final String id;
    private final String label;

    AmbientParticlePhysics(String id, String label) {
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
    public static Optional<AmbientParticlePhysics> fromId(String id) {
        if (id == null) {
            return Optional.empty();
        }
        return Arrays.stream(values()).filter(type -> type.id.equals(id)).findFirst();
    }

    /**
     * Null or unknown ids fall back to FLY, the config default.
     */
    public static AmbientParticlePhysics fromIdOrDefault(String id) {
        return fromId(id).orElse(FLY);
    }
}
