/*
 * Draws the HUD in two modes. render draws each module in a fixed order, with tickDelta passed
 * only to the title module, and draws nothing while a drag session is active. In that case the
 * edit screen calls renderEditMode instead.
 */
package com.ixrilia.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class HudOverlayRenderer {
    private HudOverlayRenderer() {
    }

    public static void render(class_332 context, float tickDelta) {
        if (HudDragController.isActive()) {
            return;
        }

        KeystrokesHudModule.render(context);
        FpsHudModule.render(context);
        CpsHudModule.render(context);
        PingHudModule.render(context);
        WatermarkHudModule.render(context);
        TitleHudModule.render(context, tickDelta);
    }

    public static void renderEditMode(class_332 context) {
        // The dragged element is drawn after the others, and the guides last, so both show on top.
        HudDragController.renderOtherElements(context);
        HudDragController.renderElement(context);
        HudDragController.renderGuides(context);
    }
}
