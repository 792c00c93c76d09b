/*
 * Lists the selectable kill effects, each with a stable id stored in config and a display label;
 * KillEffectModule.playEffect switches over every constant. fromId resolves a stored id exactly
 * and fromIdOrDefault falls back to ANVIL.
 */
package com.ixrilia.client.tweaks;

import java.util.Arrays;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum KillEffectType {
    ANVIL("anvil", "Anvil"),
    DRAGON("dragon", "Dragon"),
    /** Cosmetic totem pop only — no resurrection or protection. */
    TOTEM("totem", "Totem"),
    TNT("tnt", "TNT"),
    FIREBALL("fireball", "Fireball"),
    THUNDER("thunder", "Thunder"),
    BEACON("beacon", "Beacon"),
    ARMOR_STAND("armor_stand", "Armor Stand"),
    WITHER("wither", "Wither");

    private final String id;
    private final String label;

    KillEffectType(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    public static Optional<KillEffectType> fromId(String id) {
        if (id == null) {
            return Optional.empty();
        }
        // Null ids give empty, and matching is exact, so an unknown or differently cased id also
        // ends up as ANVIL through fromIdOrDefault.
        return Arrays.stream(values()).filter(type -> type.id.equals(id)).findFirst();
    }

    public static KillEffectType fromIdOrDefault(String id) {
        return fromId(id).orElse(ANVIL);
    }
}
