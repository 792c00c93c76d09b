package com.ixrilia.client.hud;

import java.util.Arrays;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * How the LMB counter treats clicks. id is the value stored in config; label is display text.
 */
@Environment(EnvType.CLIENT)
public enum LmbTrollMode {
    NORMAL("normal", "Normal"),
    COUNT_HITS("count_hits", "Count hits"),
    IGNORE_ENTITIES("ignore_entities", "Ignore entity clicks");

    private final String id;
    private final String label;

    LmbTrollMode(String id, String label) {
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
    public static Optional<LmbTrollMode> fromId(String id) {
        if (id == null) {
            return Optional.empty();
        }
        return Arrays.stream(values()).filter(type -> type.id.equals(id)).findFirst();
    }

    /**
     * Null or unknown ids fall back to NORMAL, the config default.
     */
    public static LmbTrollMode fromIdOrDefault(String id) {
        return fromId(id).orElse(NORMAL);
    }
}
