package com.ixrilia.client.tweaks;

import com.ixrilia.client.ModUtilsClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2561;

/**
 * Cross-cutting helpers for the Name Tweaks group.
 *
 * Name in F5 fills the local player's own nametag with their name when the label is empty.
 * Labels of other players are left unchanged.
 *
 * Nick Hider (a separate feature, independent enable) lives in {@link NickHiderModule}.
 * When Nick Hider is active, the resolved label has the real username replaced by the nick.
 */
@Environment(EnvType.CLIENT)
public final class NameTweaksModule {

    private NameTweaksModule() {
    }

    public static boolean isEnabled() {
        return ModUtilsClient.config != null && ModUtilsClient.config.nameTweaks;
    }

    public static boolean isNameInF5Enabled() {
        return isEnabled() && ModUtilsClient.config.nameInF5;
    }

    /**
     * Fill an empty nametag with the local player's own display name. Returns {@code label}
     * unchanged for non-local players.
     */
    public static class_2561 resolveEmptyF5Label(class_2561 label, class_1657 entity) {
        if (!isNameInF5Enabled() || entity == null || ModUtilsClient.mc == null) {
            return label;
        }

        // Identity check against the local player instance: other players get their label back
        // unchanged, even when it is empty.
        if (entity != ModUtilsClient.mc.field_1724) {
            return label;
        }

        class_2561 resolved = label;
        // A null label counts as empty. The profile name is the fallback only when method_5476
        // returns null.
        if (resolved == null || resolved.getString().isEmpty()) {
            class_2561 displayName = entity.method_5476();
            resolved = displayName != null ? displayName : class_2561.method_43470(entity.method_7334().getName());
        }
        // Nick Hider runs after the fill. A label that was just filled with the real name gets
        // swapped too, as does a non-empty label of the local player.
        return NickHiderModule.isActive()
                ? NickHiderModule.applyToNametag(resolved, entity)
                : resolved;
    }

    /**
     * Fill an empty nametag with {@code playerName} when that name belongs to the local player.
     * Nick Hider substitution is applied only when that feature is active.
     */
    public static class_2561 resolveEmptyF5Label(class_2561 label, String playerName) {
        // This overload decides ownership by name through isLocalPlayerName, so it needs no entity
        // or mc check.
        if (!isNameInF5Enabled() || playerName == null || !ModUtilsClient.isLocalPlayerName(playerName)) {
            return label;
        }

        class_2561 resolved = label;
        if (resolved == null || resolved.getString().isEmpty()) {
            resolved = class_2561.method_43470(playerName);
        }
        // There is no entity here, so only the local player's candidates are replaced.
        return NickHiderModule.isActive()
                ? NickHiderModule.replaceOwnName(resolved)
                : resolved;
    }
}
