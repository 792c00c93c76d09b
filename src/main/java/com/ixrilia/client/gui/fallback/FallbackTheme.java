/*
 * Shared ARGB colours for the fallback widgets, plus accent shades taken from the configured GUI
 * accent with fixed alpha values.
 */
package com.ixrilia.client.gui.fallback;

import com.ixrilia.client.ModUtilsClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class FallbackTheme {
    public static final int PANEL = 0xF80B0A10;
    public static final int PANEL_BORDER = 0xFF2A2434;
    public static final int ROW = 0xFF17141D;
    public static final int ROW_HOVER = 0xFF221D2B;
    public static final int ELEVATED = 0xFF201B29;
    public static final int TEXT_PRIMARY = 0xFFF2EDF7;
    public static final int TEXT_SECONDARY = 0xFFA79FB3;
    public static final int TRACK = 0xFF2E2838;
    public static final int OVERLAY = 0x90000000;
    public static final int SCROLLBAR = 0x50FFFFFF;

    private FallbackTheme() {
    }

    /**
     * Returns a built-in default when no config is loaded; otherwise it keeps only the low 24 bits
     * of guiAccentColor and forces full alpha, so 0x123456 and 0x7F123456 both give 0xFF123456.
     */
    public static int accent() {
        if (ModUtilsClient.config == null) {
            return 0xFFBB6BD9;
        }
        return 0xFF000000 | (ModUtilsClient.config.guiAccentColor & 0xFFFFFF);
    }

    /**
     * Keeps the accent's RGB and sets alpha to 0x28; accentDim does the same with 0x80.
     */
    public static int accentFaint() {
        return (accent() & 0xFFFFFF) | 0x28000000;
    }

    public static int accentDim() {
        return (accent() & 0xFFFFFF) | 0x80000000;
    }
}
