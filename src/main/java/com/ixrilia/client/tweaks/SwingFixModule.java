package com.ixrilia.client.tweaks;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.render.ViewmodelChangerModule;
import com.ixrilia.client.util.ClientSafety;
import com.ixrilia.config.ModConfig;
import com.ixrilia.config.ViewmodelChangerConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;

/**
 * Item Tweaks — swing fix + swing-speed.
 *
 * Two independent gates:
 * <ul>
 *   <li>{@link #isEnabled()} ({@code itemTweaksSwingFix}) — the Swing Fix group master.</li>
 *   <li>{@link #isSwingSpeedEnabled()} ({@code itemTweaksSwingSpeedEnabled}) — the dedicated
 *       Swing Speed gate.</li>
 * </ul>
 *
 * Swing Speed scales the duration by {@code itemTweaksSwingSpeed / 5.0} on top of a base of 6
 * when Swing Fix is on; without Swing Fix the value is used directly. The result is rounded to
 * whole ticks and never drops below 1.
 */
@Environment(EnvType.CLIENT)
public final class SwingFixModule {

    private SwingFixModule() {
    }

    public static boolean isEnabled() {
        return ModUtilsClient.config != null && ModUtilsClient.config.itemTweaksSwingFix;
    }

    public static double getAttackSpeed() {
        ModConfig config = ModUtilsClient.config;
        // 0.0 when no config is loaded.
        return config != null ? config.itemTweaksAttackSpeed : 0.0;
    }

    /** Swing Speed gate + value — drives the duration multiplier. */
    public static boolean isSwingSpeedEnabled() {
        return ModUtilsClient.config != null && ModUtilsClient.config.itemTweaksSwingSpeedEnabled;
    }

    public static double getSwingSpeed() {
        ModConfig config = ModUtilsClient.config;
        // The default of 5.0 is the neutral value: 6.0 * (5.0 / 5.0) = 6 ticks.
        return config != null ? config.itemTweaksSwingSpeed : 5.0;
    }

    /**
     * Viewmodel Changer owns hand swing when it is enabled and its Change Swing setting is on.
     * In that case Item Tweaks leaves the swing duration alone.
     */
    public static boolean viewmodelOwnsHandSwing() {
        if (!ViewmodelChangerModule.isEnabled() || ModUtilsClient.config == null) {
            return false;
        }
        // Called before reading the sub-config. The null checks below still guard its fields.
        ModUtilsClient.config.ensureViewmodelChanger();
        ViewmodelChangerConfig settings = ModUtilsClient.config.ViewmodelChanger;
        return settings != null
                && settings.booleanSettings != null
                && settings.booleanSettings.changeSwing;
    }

    /**
     * Whether Swing Fix should rewrite a MAIN_HAND attribute-modifier entry on {@code stack}:
     * only when Swing Fix is enabled, the client is ready, and {@code stack} is the local
     * player's main-hand stack of the matching item.
     */
    public static boolean shouldRewriteMainHandAttackSpeed(class_1799 stack, class_1304 slot) {
        // Cheap gates come first, so the client lookup only happens for the matching slot and
        // item.
        if (!isEnabled() || !ClientSafety.isClientReady() || stack == null || slot != class_1304.field_6173) {
            return false;
        }

        if (!stack.method_31574(class_1802.field_22022)) {
            return false;
        }

        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return false;
        }

        // Reference equality: an equal copy, or the same item held elsewhere, does not qualify.
        return stack == client.field_1724.method_6047();
    }

    /**
     * Hand-swing duration in ticks, or {@code null} when the vanilla duration / Viewmodel Changer
     * should render unchanged.
     *
     * Returns {@code null} when neither gate is enabled or Viewmodel Changer owns the swing.
     */
    public static Integer resolveHandSwingDuration() {
        // Checked first, so Viewmodel Changer wins even when both Item Tweaks gates are on.
        if (viewmodelOwnsHandSwing()) {
            return null;
        }

        boolean fix = isEnabled();
        boolean speed = isSwingSpeedEnabled();
        if (!fix && !speed) {
            return null;
        }

        if (speed) {
            double swingSpeed = getSwingSpeed();

            if (fix) {
                // Swing Fix base of 6 ticks, scaled by the Swing Speed value (5.0 = x1).
                return (int) Math.max(1, Math.round(6.0 * (swingSpeed / 5.0)));
            }

            // Rounded to whole ticks, so 7.9 gives 8, and anything below 1 gives 1.
            return (int) Math.max(1, Math.round(swingSpeed));
        }

        // Swing Fix alone: fixed duration of 6 ticks.
        return 6;
    }
}
