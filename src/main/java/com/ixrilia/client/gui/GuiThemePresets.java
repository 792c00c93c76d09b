/*
 * Turns a theme id from the mod config into concrete ARGB colors and writes them into the static
 * fields of GuiTheme, which act as shared global state for menu drawing. selectPreset stores the
 * chosen id, copies a named preset's colors into the config's custom slots without alpha, then
 * calls apply. apply reads the config and routes to applyPreset for named themes or applyCustom
 * for the custom id. Both paths set the same set of GuiTheme fields, ending with outline colors
 * derived from the accent and a darkened, mostly opaque background overlay.
 */
package com.ixrilia.client.gui;

import com.ixrilia.config.ModConfig;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Menu theme presets and runtime color application.
 */
@Environment(EnvType.CLIENT)
public final class GuiThemePresets {

    /**
     * Not a preset id: find returns null for it, and apply uses the config's four color slots
     * instead of a preset.
     */
    public static final String CUSTOM = "custom";

    /**
     * All colors are 0xAARRGGBB.
     */
    @Environment(EnvType.CLIENT)
    public record Preset(
            String id,
            String label,
            int surface,
            int surfaceElevated,
            int accent,
            int textPrimary,
            int textSecondary,
            int toggleOn,
            int rowSelected) {}

    /** Default purple menu shell (Amethyst profile). */
    public static final Preset AMETHYST = new Preset(
            "amethyst",
            "Amethyst",
            0xFF020000,
            0xFF22162C,
            0xFFBB6BD9,
            0xFFF3EAF7,
            0xFFB08FC4,
            0xFFBB6BD9,
            0x28BB6BD9);

    public static final Preset CRITTPVP = new Preset(
            "crittpvp",
            "CrittPVP",
            0xFF121214,
            0xFF1A181C,
            0xFFB89096,
            0xFFF5F2F3,
            0xFF8A8286,
            0xFFB89096,
            0x38B89096);

    public static final Preset VIOLET = new Preset(
            "violet",
            "Violet",
            0xFF1A1A22,
            0xFF22222C,
            0xFF6C5CE7,
            0xFFF0F0F5,
            0xFF9A9AA8,
            0xFF6C5CE7,
            0x286C5CE7);

    public static final Preset MIDNIGHT = new Preset(
            "midnight",
            "Midnight",
            0xFF0E1420,
            0xFF151D2E,
            0xFF4A9EFF,
            0xFFE8EEF7,
            0xFF8FA3BF,
            0xFF4A9EFF,
            0x284A9EFF);

    public static final Preset EMERALD = new Preset(
            "emerald",
            "Emerald",
            0xFF101A16,
            0xFF162620,
            0xFF2ECC71,
            0xFFEAF7EF,
            0xFF8FBFA0,
            0xFF2ECC71,
            0x282ECC71);

    public static final Preset CRIMSON = new Preset(
            "crimson",
            "Crimson",
            0xFF1A1014,
            0xFF261820,
            0xFFE74C3C,
            0xFFF7ECEF,
            0xFFBF8F9A,
            0xFFE74C3C,
            0x28E74C3C);

    /**
     * Replaces the top byte with alpha, which is expected in 0 to 255; for example
     * withAlpha(0xFFBB6BD9, 0x80) gives 0x80BB6BD9.
     */
    private static int withAlpha(int rgb, int alpha) {
        return (alpha << 24) | (rgb & 0xFFFFFF);
    }

    private static final int OUTLINE_ALPHA = 0x99;  // 60% opacity (alpha = 153)

    /**
     * Scales each channel by 1 - amount with truncation and returns alpha 0, so callers re-add
     * alpha; a channel of 0x22 (34) darkened by 0.6 becomes 13.
     */
    private static int darken(int rgb, float amount) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        float f = 1f - amount;
        return ((int) (r * f) << 16) | ((int) (g * f) << 8) | (int) (b * f);
    }

    /**
     * Per-channel linear interpolation from a at t = 0 to b at t = 1, always fully opaque; red 243
     * toward 128 at t = 0.45 gives 243 - 51.75, truncated to 191.
     */
    private static int blend(int a, int b, float t) {
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        int r = (int) (ar + (br - ar) * t);
        int g = (int) (ag + (bg - ag) * t);
        int bl = (int) (ab + (bb - ab) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }

    /**
     * The list order is the display order; a new immutable list is built on each call.
     */
    public static List<Preset> all() {
        return List.of(AMETHYST, CRITTPVP, VIOLET, MIDNIGHT, EMERALD, CRIMSON);
    }

    /**
     * Returns null only for CUSTOM; a null or unknown id falls through to AMETHYST, and the ids
     * japan and sakura resolve to CRITTPVP.
     */
    public static Preset find(String id) {
        if (CUSTOM.equals(id)) {
            return null;
        }
        for (Preset preset : all()) {
            if (preset.id().equals(id)) {
                return preset;
            }
        }
        if ("japan".equals(id) || "sakura".equals(id)) {
            return CRITTPVP;
        }
        return AMETHYST;
    }

    private GuiThemePresets() {
    }

    /**
     * Apply persisted theme settings to runtime {@link GuiTheme} fields.
     */
    public static void apply(ModConfig config) {
        if (config == null) {
            return;
        }
        // A missing preset id is treated as Amethyst.
        String id = config.guiThemePreset != null ? config.guiThemePreset : AMETHYST.id();
        if (CUSTOM.equals(id)) {
            applyCustom(config.guiColor1, config.guiColor2, config.guiColor3, config.guiAccentColor);
            return;
        }

        Preset preset = find(id);
        if (preset == null) {
            preset = AMETHYST;
        }
        applyPreset(preset);
    }

    /**
     * Select a named preset, sync custom color slots for display, and apply.
     */
    public static void selectPreset(ModConfig config, String presetId) {
        config.guiThemePreset = presetId;
        // For CUSTOM the slots keep the user's own colors. An unknown id still gets Amethyst
        // colors copied in, because find falls back, while the stored id stays unchanged.
        if (!CUSTOM.equals(presetId)) {
            Preset preset = find(presetId);
            if (preset != null) {
                // Slots hold RGB only; the mask drops alpha, and applyCustom forces it back to
                // 0xFF.
                config.guiColor1 = preset.surface() & 0xFFFFFF;
                config.guiColor2 = preset.surfaceElevated() & 0xFFFFFF;
                config.guiColor3 = preset.textPrimary() & 0xFFFFFF;
                config.guiAccentColor = preset.accent() & 0xFFFFFF;
            }
        }
        // apply reads guiThemePreset again from config, so the stored id decides what is shown.
        apply(config);
    }

    private static void applyPreset(Preset preset) {
        GuiTheme.SURFACE = preset.surface();
        GuiTheme.SURFACE_ELEVATED = preset.surfaceElevated();
        GuiTheme.ACCENT = preset.accent();
        GuiTheme.ACCENT_MUTED = withAlpha(preset.accent(), 0x80);
        GuiTheme.TEXT_PRIMARY = preset.textPrimary();
        GuiTheme.TEXT_SECONDARY = preset.textSecondary();
        GuiTheme.TOGGLE_ON = preset.toggleOn();
        GuiTheme.SLIDER_FILL = preset.accent();
        GuiTheme.ROW_SELECTED = preset.rowSelected();
        applyOutlineColors(preset.accent());
        // For Amethyst, surface 0xFF020000 darkened by 0.6 gives red 0.8, truncated to 0, so the
        // overlay is 0xE6000000 with alpha 230.
        GuiTheme.BACKGROUND_OVERLAY = withAlpha(darken(preset.surface(), 0.6f), 0xE6);
    }

    /**
     * Takes RGB ints, discards any alpha bits and makes every base color opaque; the overlay
     * darkens by 0.55 here against 0.6 for presets.
     */
    private static void applyCustom(int bg, int boxes, int font, int accent) {
        GuiTheme.SURFACE = 0xFF000000 | (bg & 0xFFFFFF);
        GuiTheme.SURFACE_ELEVATED = 0xFF000000 | (boxes & 0xFFFFFF);
        GuiTheme.TEXT_PRIMARY = 0xFF000000 | (font & 0xFFFFFF);
        // Must follow the TEXT_PRIMARY assignment, since the secondary text color is primary
        // pulled 45 percent toward a fixed gray.
        GuiTheme.TEXT_SECONDARY = blend(GuiTheme.TEXT_PRIMARY, 0xFF808090, 0.45f);
        GuiTheme.ACCENT = 0xFF000000 | (accent & 0xFFFFFF);
        GuiTheme.ACCENT_MUTED = withAlpha(GuiTheme.ACCENT, 0x80);
        GuiTheme.TOGGLE_ON = GuiTheme.ACCENT;
        GuiTheme.SLIDER_FILL = GuiTheme.ACCENT;
        // Alpha 0x28 matches most presets' rowSelected values; CRITTPVP alone uses 0x38.
        GuiTheme.ROW_SELECTED = withAlpha(GuiTheme.ACCENT, 0x28);
        applyOutlineColors(GuiTheme.ACCENT);
        GuiTheme.BACKGROUND_OVERLAY = withAlpha(darken(GuiTheme.SURFACE, 0.55f), 0xE6);
    }

    /** Derive all outline/border colors from the accent color. */
    private static void applyOutlineColors(int accent) {
        GuiTheme.OUTLINE = withAlpha(accent, OUTLINE_ALPHA);        // 60% alpha for main outline
        GuiTheme.OUTLINE_SUBTLE = withAlpha(accent, 0x40);          // 25% alpha (softer)
        GuiTheme.OUTLINE_GLOW = withAlpha(accent, 0x30);            // 19% for subtle glow
        GuiTheme.BORDER = withAlpha(accent, 0x55);                  // 33% for outer boundaries
    }
}
