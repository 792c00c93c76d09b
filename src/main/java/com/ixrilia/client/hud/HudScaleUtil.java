/*
 * Snaps HUD scales to tenths with a floor of 0.5. Pixel sizes and padding are derived from the
 * snapped value, not the raw one, so they change in the same steps that usesCrispScale tests.
 */
package com.ixrilia.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class HudScaleUtil {
    private HudScaleUtil() {
    }

    /** Snap scale to 0.1 increments, never below 0.5. */
    public static float snapScale(float scale) {
        // For example, 1.26 rounds to 13 / 10 = 1.3, and 0.3 is raised to 0.5.
        return Math.max(0.5f, Math.round(scale * 10.0f) / 10.0f);
    }

    public static boolean isUnityScale(float scale) {
        // A tolerance is used because tenths such as 1.0 built from float division may not compare
        // exactly.
        return Math.abs(scale - 1.0f) < 0.001f;
    }

    /** True when the snapped scale differs from 1.0. */
    public static boolean usesCrispScale(float scale) {
        return !isUnityScale(snapScale(scale));
    }

    public static int snapPixel(double value) {
        return (int) Math.round(value);
    }

    public static int scalePadding(float scale, int basePixels) {
        // Padding may shrink to 0, while scaleSize never returns less than 1. For example, a base
        // of 4 at a scale of 1.26 gives round(4 × 1.3) = 5.
        return Math.max(0, Math.round(basePixels * snapScale(scale)));
    }

    public static int scaleSize(float scale, float base) {
        return Math.max(1, Math.round(base * snapScale(scale)));
    }
}
