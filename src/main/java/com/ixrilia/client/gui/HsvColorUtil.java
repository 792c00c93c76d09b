/*
 * Converts packed RGB ints to and from hue, saturation and value through java.awt.Color, and
 * clamps floats into 0..1.
 */
package com.ixrilia.client.gui;

import java.awt.Color;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Hue, saturation and value all run 0..1, as java.awt.Color's HSB does. */
@Environment(EnvType.CLIENT)
public final class HsvColorUtil {
    private HsvColorUtil() {
    }

    /** Only the low 24 bits of rgb are read. */
    public static void rgbToHsv(int rgb, float[] hsvOut) {
        // hsvOut needs three slots, which are filled in hue, saturation, value order.
        Color.RGBtoHSB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, hsvOut);
    }

    /** The result carries 0xFF alpha; callers mask it. */
    public static int hsvToRgb(float h, float s, float v) {
        return Color.HSBtoRGB(h, s, v);
    }

    public static float clamp01(float value) {
        // NaN passes through unchanged, because Math.min and Math.max both return NaN for it.
        return Math.max(0f, Math.min(1f, value));
    }
}
