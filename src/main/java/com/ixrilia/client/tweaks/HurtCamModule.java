/*
 * Decides from config which of two hurt-camera paths applies and computes the tilt strength for
 * both. Intensity is snapped to 0.1 steps and clamped to the range 0 to 3, and hurtCamDisable
 * forces it to 0. In the old style, applyOldTilt rolls the render matrix by an angle derived from
 * the camera entity's hurt fields, the partial tick and that strength.
 */
package com.ixrilia.client.tweaks;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

@Environment(EnvType.CLIENT)
public final class HurtCamModule {
    public static final double MIN_INTENSITY = 0.0;
    public static final double MAX_INTENSITY = 3.0;
    public static final double INTENSITY_STEP = 0.1;

    private HurtCamModule() {
    }

    public static boolean isEnabled() {
        return ModUtilsClient.config != null && ModUtilsClient.config.hurtCam;
    }

    public static boolean isOldStyle() {
        return ModUtilsClient.config != null && ModUtilsClient.config.hurtCamOldStyle;
    }

    public static boolean isSuppressed() {
        return ModUtilsClient.config != null && ModUtilsClient.config.hurtCamDisable;
    }

    /**
     * When the feature is enabled, exactly one of this and shouldReplaceTiltViewWhenHurt is true,
     * chosen by hurtCamOldStyle.
     */
    public static boolean shouldOverrideDamageTiltOption() {
        return isEnabled() && !isOldStyle();
    }

    public static boolean shouldReplaceTiltViewWhenHurt() {
        return isEnabled() && isOldStyle();
    }

    /**
     * Reads the config without a null check, so it must only be called once the config is loaded.
     */
    public static double getEffectiveDamageTiltStrength() {
        ModConfig config = ModUtilsClient.config;
        if (config.hurtCamDisable) {
            return 0.0;
        }
        return clampIntensity(config.hurtCamIntensity);
    }

    public static void applyOldTilt(class_4587 matrices, float tickDelta) {
        if (isSuppressed()) {
            return;
        }

        class_310 mc = ModUtilsClient.mc;
        if (mc == null) {
            return;
        }

        class_1297 cameraEntity = mc.method_1560();
        if (!(cameraEntity instanceof class_1309 living)) {
            return;
        }

        // A value of zero or below after subtracting the partial tick means no tilt is applied for
        // this frame.
        float hurt = living.field_6235 - tickDelta;
        if (hurt <= 0.0f) {
            return;
        }

        // Roll the view around Z, scaled by the configured intensity
        hurt /= (float) living.field_6254;
        // The ratio is raised to the fourth power and multiplied by π before being passed to
        // class_3532.method_15374.
        hurt = class_3532.method_15374(hurt * hurt * hurt * hurt * 3.1415927f);
        // For example, a result of 0.5 with strength 1.5 gives 0.5 × 14 × 1.5 = 10.5 degrees.
        float degrees = hurt * 14.0f * (float) getEffectiveDamageTiltStrength();
        matrices.method_22907(class_7833.field_40718.rotationDegrees(degrees));
    }

    public static double clampIntensity(double value) {
        // For example, 1.234 gives round(12.34) = 12, which is about 1.2; 3.46 rounds to 3.5 and
        // is clamped to 3.0; -0.04 rounds to 0.
        double stepped = Math.round(value / INTENSITY_STEP) * INTENSITY_STEP;
        return Math.max(MIN_INTENSITY, Math.min(MAX_INTENSITY, stepped));
    }
}
