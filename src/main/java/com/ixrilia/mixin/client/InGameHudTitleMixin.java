/*
 * Lets TitleHudModule take over drawing of titles, subtitles and the actionbar. It redirects the
 * background-text draw in both vanilla render paths, and suppresses that draw only when the module
 * overrides vanilla and the text is one of the HUD's stored messages.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.hud.TitleHudModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class InGameHudTitleMixin {

    /**
     * Every drawTextWithBackground call inside renderTitleAndSubtitle and renderOverlayMessage (the
     * actionbar) passes through this redirect.
     */
    @Redirect(
        method = {"renderTitleAndSubtitle", "renderOverlayMessage"},
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/DrawContext;drawTextWithBackground(Lnet/minecraft/client/font/TextRenderer;Lnet/minecraft/text/Text;IIII)I"
        )
    )
    private int modutils$redirectTitleDraw(
        class_332 context,
        class_327 textRenderer,
        class_2561 text,
        int x,
        int y,
        int width,
        int color
    ) {
        class_329 hud = (class_329) (Object) this;
        if (TitleHudModule.shouldOverrideVanilla(hud) && isServerTitleText(hud, text)) {
            // Skipping the draw means the redirected call's int result is replaced by 0.
            return 0;
        }
        // Any other text is drawn exactly as vanilla would, with the same arguments.
        return context.method_60649(textRenderer, text, x, y, width, color);
    }

    private static boolean isServerTitleText(class_329 hud, class_2561 text) {
        InGameHudAccessor accessor = (InGameHudAccessor) hud;
        // Identity comparison, not equals: only the exact objects held in the HUD fields count, so
        // a separate text with equal content is still drawn.
        return text == accessor.modutils$getTitle()
            || text == accessor.modutils$getSubtitle()
            || text == accessor.modutils$getOverlayMessage();
    }
}
