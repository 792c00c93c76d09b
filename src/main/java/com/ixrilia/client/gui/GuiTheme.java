/*
 * Holds colour and size tokens for the config screens and derives corner radii from the
 * guiRoundedCorners option. Colours are public non-final statics, so any code may reassign them,
 * and each read sees the current value. The radius helpers read ModUtilsClient.config on every
 * call, and a missing config counts as rounded corners on.
 */
package com.ixrilia.client.gui;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Centralized GUI design tokens for the config screens.
 *
 * <p>Colors are mutable statics; dimension tokens are constants.
 */
@Environment(EnvType.CLIENT)
public final class GuiTheme {

    /**
     * Colours are packed 0xAARRGGBB ints, so the top byte is opacity. ACCENT has FF and is opaque,
     * while ACCENT_MUTED and OUTLINE repeat its RGB at lower alpha.
     */
    public static int BACKGROUND_OVERLAY = 0xE6020000;
    public static int SURFACE = 0xFF020000;
    public static int SURFACE_ELEVATED = 0xFF22162C;
    public static int BORDER = 0x55BB6BD9;
    public static int OUTLINE = 0x99BB6BD9;
    public static int OUTLINE_SUBTLE = 0x40BB6BD9;
    public static int OUTLINE_GLOW = 0x30BB6BD9;
    public static int ACCENT = 0xFFBB6BD9;
    public static int ACCENT_MUTED = 0x80BB6BD9;
    public static int TEXT_PRIMARY = 0xFFF3EAF7;
    public static int TEXT_SECONDARY = 0xFFB08FC4;
    public static int TEXT_DISABLED = 0xFF5C5C6A;
    public static int TOGGLE_ON = 0xFFBB6BD9;
    public static int TOGGLE_OFF = 0xFF3A3A48;
    public static int SLIDER_TRACK = 0xFF3A3A48;
    public static int SLIDER_FILL = 0xFFBB6BD9;
    public static int ROW_HOVER = 0x18FFFFFF;
    public static int ROW_SELECTED = 0x28BB6BD9;
    public static int ROW_ENABLED = 0x3327AE60;
    public static int ROW_ENABLED_BORDER = 0xFF27AE60;

    /**
     * Sizes are in dp and text sizes in sp; callers convert them to pixels.
     */
    public static final float RADIUS_CARD_DP = 12f;
    public static final float RADIUS_CONTROL_DP = 8f;
    public static final float SPACING_DP = 10f;
    public static final float TEXT_TITLE_SP = 20f;
    public static final float TEXT_BODY_SP = 15f;
    public static final float TEXT_CAPTION_SP = 13f;
    public static final float TAB_TEXT_SP = 16f;
    public static final float MIN_PANEL_WIDTH_DP = 560f;
    public static final float MIN_PANEL_HEIGHT_DP = 400f;
    public static final float SIDEBAR_WIDTH_DP = 220f;

    /**
     * Corner radius from {@link com.ixrilia.config.ModConfig#guiRoundedCorners}; 0 when rounded
     * corners are disabled.
     */
    public static float cornerRadius(float roundedDp) {
        var config = ModUtilsClient.config;
        // Only an explicit false setting flattens corners. With a null config the rounded value is
        // kept. Example: cornerRadius(8) gives 0 when guiRoundedCorners is false, and 8 when it is
        // true or the config is null.
        if (config != null && !config.guiRoundedCorners) return 0f;
        return roundedDp;
    }

    /**
     * Gives 12 or 0, following the rule in cornerRadius.
     */
    public static float cardRadius() {
        return cornerRadius(RADIUS_CARD_DP);
    }

    public static float controlRadius() {
        return cornerRadius(RADIUS_CONTROL_DP);
    }

    /**
     * Uses the same rule as cornerRadius, so a null config reads as rounded.
     */
    public static boolean useRoundedCorners() {
        var config = ModUtilsClient.config;
        return config == null || config.guiRoundedCorners;
    }

    /**
     * Private so only the static tokens and helpers are used.
     */
    private GuiTheme() {
    }
}
