/*
 * Creates item icon views, optionally centered inside a full-width cell, and a rounded placeholder
 * drawable sized to match. The shorter overloads default centerInCell and showTargetIdentity to
 * false.
 */
package com.ixrilia.client.gui;

import com.ixrilia.client.gui.widgets.ItemIconView;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.drawable.GradientDrawable;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.FrameLayout;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ItemIconCells {

    private ItemIconCells() {
    }

    public static View createItemIcon(Context context, String itemId, float sizeDp) {
        return createItemIcon(context, itemId, sizeDp, false, false);
    }

    public static View createItemIcon(Context context, String itemId, float sizeDp, boolean centerInCell) {
        return createItemIcon(context, itemId, sizeDp, centerInCell, false);
    }

    /**
     * @param centerInCell wrap the icon in a full-width cell and center it there
     * @param showTargetIdentity passed through to {@link ItemIconView#forItem}
     */
    public static View createItemIcon(
            Context context,
            String itemId,
            float sizeDp,
            boolean centerInCell,
            boolean showTargetIdentity) {
        ItemIconView icon = ItemIconView.forItem(context, itemId, sizeDp, showTargetIdentity);
        if (!centerInCell) {
            return icon;
        }
        // The cell spans its parent's width and is exactly the icon's height. The icon is a sizePx
        // square placed at Gravity.CENTER, so it sits horizontally centered in a row.
        int sizePx = Dp.of(context, sizeDp);
        FrameLayout slot = new FrameLayout(context);
        slot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sizePx));
        FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(sizePx, sizePx, Gravity.CENTER);
        slot.addView(icon, iconLp);
        return slot;
    }

    public static GradientDrawable placeholder(Context context, float sizeDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(GuiTheme.SURFACE_ELEVATED);
        // The corner radius is 12% of the size but at least 4dp. A 16dp size gives 1.92, raised to
        // 4, while 50dp gives 6; the 4dp floor applies below about 33dp.
        drawable.setCornerRadius(Dp.of(context, Math.max(4f, sizeDp * 0.12f)));
        // Draws a 1dp border in the theme's BORDER color around the SURFACE_ELEVATED fill.
        drawable.setStroke(Dp.of(context, 1), GuiTheme.BORDER);
        return drawable;
    }
}
