/*
 * Defines which kinds of victim the kill effect applies to, each with a stable id for storing the
 * choice in config and a label for display. fromId maps a stored id back to a constant and
 * fromIdOrDefault falls back to PLAYERS; matches then decides per victim.
 */
package com.ixrilia.client.tweaks;

import java.util.Arrays;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

@Environment(EnvType.CLIENT)
public enum KillEffectTarget {
    PLAYERS("players", "Players"),
    MOBS("mobs", "Mobs"),
    ALL("all", "All entities");

    private final String id;
    private final String label;

    KillEffectTarget(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    public static Optional<KillEffectTarget> fromId(String id) {
        if (id == null) {
            return Optional.empty();
        }
        // Matching is exact and case-sensitive; a null id returns empty without comparing.
        return Arrays.stream(values()).filter(target -> target.id.equals(id)).findFirst();
    }

    public static KillEffectTarget fromIdOrDefault(String id) {
        return fromId(id).orElse(PLAYERS);
    }

    public boolean matches(class_1309 victim, class_1657 localPlayer) {
        // The local player never counts as its own victim; PLAYERS and MOBS split the rest by
        // whether the victim is a class_1657 instance.
        if (victim == null || localPlayer == null || victim == localPlayer) {
            return false;
        }
        return switch (this) {
            case PLAYERS -> victim instanceof class_1657;
            case MOBS -> !(victim instanceof class_1657);
            case ALL -> true;
        };
    }
}
