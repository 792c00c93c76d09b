package com.ixrilia.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class KeystrokesColors {
    public static final int DEFAULT_BG_ALPHA = 0xC9;
    public static final int DEFAULT_TEXT_ALPHA = 0xFF;

    private KeystrokesColors() {
    }

    /** Keeps alpha from the previous ARGB value and applies RGB from the picker. */
    public static int mergePickerRgb(int pickerArgb, int previousArgb, int defaultAlpha) {
        // Alpha 0 counts as unset, so a fully transparent previous color takes defaultAlpha.
        int alpha = (previousArgb >>> 24) & 0xFF;
        if (alpha == 0) {
            alpha = defaultAlpha;
        }
        return (alpha << 24) | (pickerArgb & 0x00FFFFFF);
    }

    /** Ensures background color includes an opacity byte. */
    public static int ensureBackground(int argb) {
        if (((argb >>> 24) & 0xFF) == 0) {
            // Uses the same alpha as DEFAULT_BG_ALPHA.
            return 0xC9000000 | (argb & 0x00FFFFFF);
        }
        return argb;
    }

    /** Ensures text color includes full opacity when only RGB is configured. */
    public static int ensureText(int argb) {
        if (((argb >>> 24) & 0xFF) == 0) {
            return 0xFF000000 | (argb & 0x00FFFFFF);
        }
        return argb;
    }

    public static int withOpacityPercent(int argb, int opacityPercent) {
        // Integer math, so 50 percent gives 50 * 255 / 100 = 127. Results are clamped to 1..255:
        // alpha 0 counts as unset in ensureBackground, which would draw 0 percent nearly solid.
        int alpha = Math.max(1, Math.min(255, opacityPercent * 255 / 100));
        return (alpha << 24) | (argb & 0x00FFFFFF);
    }

    public static int opacityPercent(int argb) {
        // Reverses withOpacityPercent up to rounding, so alpha 127 reads back as 50.
        return Math.round(((argb >>> 24) & 0xFF) * 100.0f / 255.0f);
    }
}
