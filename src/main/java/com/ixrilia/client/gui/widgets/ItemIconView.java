/*
 * Draws one item's icon inside a square Modern UI surface each time its renderer runs. Which stack
 * is drawn comes from ItemSwitchModule.swapStackIfNeeded. With showTargetIdentity, drawing is
 * wrapped in begin/end target-identity calls so the item is shown as itself. The GUI matrix is
 * scaled so the 16-pixel icon fills the view.
 */
package com.ixrilia.client.gui.widgets;

import com.ixrilia.client.gui.Dp;
import com.ixrilia.client.gui.ItemCatalog;
import com.ixrilia.client.itemswitch.ItemSwitchModule;
import com.ixrilia.client.itemswitch.ItemSwitchVanillaIcon;

import icyllis.modernui.core.Context;
import icyllis.modernui.mc.MinecraftSurfaceView;
import icyllis.modernui.view.ViewGroup;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_7923;

/**
 * A square view showing an item's vanilla icon, drawn through Minecraft's DrawContext. The item is
 * shown as Item Switch currently shows it (its model source's look); with showTargetIdentity it is
 * shown as itself.
 */
@Environment(EnvType.CLIENT)
public final class ItemIconView extends MinecraftSurfaceView {
    /** Item textures are 16 GUI pixels square. */
    private static final float ICON_SIZE = 16f;

    private final String itemId;
    private final boolean showTargetIdentity;
    /**
     * Converted from dp once at construction and used both for the layout size and the draw scale.
     */
    private final int sizePx;

    private ItemIconView(Context context, String itemId, float sizeDp, boolean showTargetIdentity) {
        super(context);
        this.itemId = itemId;
        this.showTargetIdentity = showTargetIdentity;
        this.sizePx = Dp.of(context, sizeDp);
        setLayoutParams(new ViewGroup.LayoutParams(sizePx, sizePx));
        // The renderer runs drawIcon, which reads the fields set above, so they must be assigned
        // before this call.
        setRenderer(this::drawIcon);
    }

    public static ItemIconView forItem(Context context, String itemId, float sizeDp, boolean showTargetIdentity) {
        return new ItemIconView(context, itemId, sizeDp, showTargetIdentity);
    }

    private void drawIcon(class_332 gr, int mouseX, int mouseY, float deltaTick, double guiScale, float alpha) {
        // The target identity makes swapStackIfNeeded keep the item itself; it is cleared again
        // even when drawing fails.
        if (showTargetIdentity) {
            ItemSwitchModule.beginTargetIdentityRender(itemId);
        }
        try {
            class_1799 shown = ItemSwitchModule.swapStackIfNeeded(ItemCatalog.stackFor(itemId));
            // An empty stack draws nothing and leaves the view blank.
            if (shown.method_7960()) {
                return;
            }
            // The registry id of the stack's item is the key ItemSwitchVanillaIcon.draw takes as a
            // string.
            class_2960 shownId = class_7923.field_41178.method_10221(shown.method_7909());
            if (shownId == null) {
                return;
            }
            // The view's pixels in GUI units, spread over the 16-pixel texture.
            float scale = (float) (sizePx / guiScale / ICON_SIZE);
            // Push and pop bracket the scale so it does not carry over into later drawing on the
            // same context.
            gr.method_51448().method_22903();
            gr.method_51448().method_22905(scale, scale, 1f);
            ItemSwitchVanillaIcon.draw(gr, shownId.toString(), 0, 0);
            gr.method_51448().method_22909();
        } finally {
            if (showTargetIdentity) {
                ItemSwitchModule.endTargetIdentityRender();
            }
        }
    }
}
