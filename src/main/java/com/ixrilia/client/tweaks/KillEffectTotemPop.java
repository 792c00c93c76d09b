package com.ixrilia.client.tweaks;

import java.util.Arrays;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Whose totem pops for the Totem kill effect. id is the value stored in config; label is display text.
 */
@Environment(EnvType.CLIENT)
public enum KillEffectTotemPop {
    SELF("self", "Self"),
    VICTIM("victim", "Victim");

    private final String id;
    private final String label;

    KillEffectTotemPop(String id, String label) {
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
    public static Optional<KillEffectTotemPop> fromId(String id) {
        if (id == null) {
            return Optional.empty();
        }
        return Arrays.stream(values()).filter(type -> type.id.equals(id)).findFirst();
    }

    /**
     * Null or unknown ids fall back to SELF, the config default.
     */
    public static KillEffectTotemPop fromIdOrDefault(String id) {
        return fromId(id).orElse(SELF);
    }
}
