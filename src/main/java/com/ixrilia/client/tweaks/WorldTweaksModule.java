package com.ixrilia.client.tweaks;

import com.mojang.blaze3d.systems.RenderSystem;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_9958;

/**
 * Helpers for the World Tweaks group.
 *
 * <p>"Only in F5": when set, custom fog applies only outside the first-person view.</p>
 */
@Environment(EnvType.CLIENT)
public final class WorldTweaksModule {

    private WorldTweaksModule() {
    }

    public static boolean isEnabled() {
        return ModUtilsClient.config != null && ModUtilsClient.config.worldTweaks;
    }

    public static boolean isFogEnabled() {
        // Fog needs both the World Tweaks master and its own toggle.
        return isEnabled() && ModUtilsClient.config.worldTweaksFogEnabled;
    }

    /**
     * "Only in F5": when enabled, passes only while the camera is not in first person.
     * When disabled, passes in all views.
     */
    public static boolean passesOnlyInF5Check() {
        ModConfig config = ModUtilsClient.config;
        // With the option off, or with no config, every view passes.
        if (config == null || !config.worldTweaksFogOnlyInF5) {
            return true;
        }
        class_310 client = ModUtilsClient.mc;
        // Only the field_26664 perspective is excluded. With the option on and no client, the
        // check fails and fog is not applied.
        return client != null && client.field_1690.method_31044() != class_5498.field_26664;
    }

    public static boolean shouldApplyFog() {
        return isFogEnabled() && passesOnlyInF5Check();
    }

    /** Intentionally empty. */
    public static void applyFogColorFields() {
    }

    /** Intentionally empty. */
    public static void applyFogDistance() {
    }

    /** Sets the neutral shader fog while custom fog applies. */
    public static void resetHudFog() {
        // When custom fog does not apply, the current shader fog is left as it is.
        if (!shouldApplyFog()) {
            return;
        }
        RenderSystem.setShaderFog(class_9958.field_53065);
    }
}
