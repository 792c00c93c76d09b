package com.ixrilia.client.gui;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.drawable.GradientDrawable;
import icyllis.modernui.view.View;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Stroke styling for panels and cards.
 *
 * <p>Selected category outline weight reads {@link ModConfig#guiOutlineGlow}.
 * The glow ring swaps background + visibility on a separate view.
 */
@Environment(EnvType.CLIENT)
public final class GuiStrokeHelper {

    /** Factory-only utility. */
    private GuiStrokeHelper() {
    }

    /** Surface fill plus standard outline. */
    public static GradientDrawable panelBackground(Context context, int fillColor, float radiusDp) {
        GradientDrawable drawable = rounded(context, fillColor, radiusDp);
        drawable.setStroke(Dp.of(context, 1.5f), GuiTheme.OUTLINE);
        return drawable;
    }

    /** Elevated card fill plus outline stroke. */
    public static GradientDrawable elevatedCard(Context context, int fillColor, float radiusDp) {
        GradientDrawable drawable = rounded(context, fillColor, radiusDp);
        drawable.setStroke(Dp.of(context, 1.5f), GuiTheme.OUTLINE);
        return drawable;
    }

    /**
     * Category row drawable; selected rows use accent stroke.
     * Thickness follows {@link ModConfig#guiOutlineGlow}.
     */
    public static GradientDrawable categoryBackground(Context context, int fillColor, boolean selected, float radiusDp) {
        GradientDrawable drawable = rounded(context, fillColor, radiusDp);
        ModConfig config = ModUtilsClient.config;
        boolean glow = config != null && config.guiOutlineGlow;
        if (selected) {
            // A selected row gets a 2 dp stroke with glow on and 1.5 dp otherwise. A missing
            // config counts as glow off.
            float strokeDp = glow ? 2f : 1.5f;
            drawable.setStroke(Dp.of(context, strokeDp), GuiTheme.ACCENT);
        } else {
            // Unselected rows always get a 1 dp subtle stroke, whatever the glow setting.
            drawable.setStroke(Dp.of(context, 1f), GuiTheme.OUTLINE_SUBTLE);
        }
        return drawable;
    }

    /** Unfilled ring drawable, 2dp larger radius than the panel, with a glow-colored stroke. */
    public static GradientDrawable glowRing(Context context, float radiusDp) {
        // Fill 0 leaves the ring unfilled. The 2 dp extra lets it sit outside the panel edge: card
        // radius 12 gives 14, and with rounded corners off it gives 2.
        GradientDrawable drawable = rounded(context, 0, radiusDp + 2f);
        drawable.setStroke(Dp.of(context, 3f), GuiTheme.OUTLINE_GLOW);
        return drawable;
    }

    /** Show or hide a panel glow view. */
    public static void applyPanelGlow(Context context, View glowRing, boolean enabled) {
        if (glowRing == null) return;
        if (!enabled) {
            glowRing.setVisibility(View.GONE);
            return;
        }
        glowRing.setVisibility(View.VISIBLE);
        // A fresh drawable is built on each enable, so the current corner setting is picked up.
        glowRing.setBackground(glowRing(context, GuiTheme.cardRadius()));
    }

    /** Rounded rectangle drawable with optional fill; stroke applied by callers. */
    private static GradientDrawable rounded(Context context, int color, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        // A color of 0 means no fill, so setColor is not called at all.
        if (color != 0) {
            drawable.setColor(color);
        }
        drawable.setCornerRadius(Dp.of(context, radiusDp));
        return drawable;
    }
}
