package com.ixrilia.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Channel helpers for packed ARGB ints (0xAARRGGBB), as stored in the config. */
@Environment(EnvType.CLIENT)
public final class ColorUtil {
    private ColorUtil() {
    }

    public static int alpha(int argb) {
        return argb >>> 24;
    }

    public static int red(int argb) {
        return (argb >> 16) & 0xFF;
    }

    public static int green(int argb) {
        return (argb >> 8) & 0xFF;
    }

    public static int blue(int argb) {
        return argb & 0xFF;
    }

    public static float af(int argb) {
        return alpha(argb) / 255f;
    }

    public static float rf(int argb) {
        return red(argb) / 255f;
    }

    public static float gf(int argb) {
        return green(argb) / 255f;
    }

    public static float bf(int argb) {
        return blue(argb) / 255f;
    }

    public static int pack(int a, int r, int g, int b) {
        return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
    }

    /** Any alpha already in color is replaced; alpha is 0..0xFF, as in GuiThemePresets. */
    public static int withAlpha(int color, int alpha) {
        return (alpha << 24) | rgbOnly(color);
    }

    public static int rgbOnly(int color) {
        return color & 0xFFFFFF;
    }
}
