/*
 * Draws the title and subtitle block and the actionbar message at positions and scales chosen by
 * the user, in place of where vanilla puts them. It reads the live messages, timers and fade
 * values through the InGameHudAccessor cast of the HUD. render runs each frame and calls the two
 * block renderers when custom placement is on or HudDragController is editing an element; while
 * editing, they draw fixed preview text. The compute*Bounds methods share their measuring and
 * clamping helpers with the renderers, so the box the editor drags matches what is drawn. The
 * clampStored* methods write a clamped position back into ModUtilsClient.config, which holds all
 * the state these methods share.
 */
package com.ixrilia.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;
import com.ixrilia.mixin.client.InGameHudAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * Moves the title block (title + subtitle) and the actionbar (overlay) independently, with per-element scale controls.
 * The title block is stored by its centre; the actionbar is stored by its top-left corner and drawn centred on it.
 * Manual position bounds are clamped to the screen before drawing.
 */
@Environment(EnvType.CLIENT)
public final class TitleHudModule {
    /**
     * Texts drawn while an element is being edited. They are also measured when no live title,
     * subtitle or actionbar exists, so bounds can still be computed.
     */
    private static final class_2561 PREVIEW_TITLE = class_2561.method_43470("Title");
    private static final class_2561 PREVIEW_SUBTITLE = class_2561.method_43470("Subtitle");
    private static final class_2561 PREVIEW_ACTIONBAR = class_2561.method_43470("Actionbar");

    /**
     * Unscaled vertical offsets of the title and subtitle lines from the block's draw origin. With
     * line height h, the block runs from -10 to 5+h, so it is 15+h tall.
     */
    private static final int TITLE_TEXT_Y = -10;
    private static final int SUBTITLE_TEXT_Y = 5;
    private static final int SCREEN_EDGE_PADDING = 4;

    /** Vanilla title line scale. */
    public static final float VANILLA_TITLE_SCALE = 4f;

    private TitleHudModule() {
    }

    public static boolean isEnabled() {
        // Stays false until the config is loaded, which guards the config reads in isHidden and
        // useCustomPosition.
        return ModUtilsClient.config != null && ModUtilsClient.config.titleHud;
    }

    public static boolean isHidden() {
        return isEnabled() && ModUtilsClient.config.titleHudHidden;
    }

    /**
     * Hidden wins over custom position: with both flags set this returns false, so nothing custom
     * is drawn, while shouldOverrideVanilla still reports true whenever content is active.
     */
    public static boolean useCustomPosition() {
        return isEnabled()
                && ModUtilsClient.config.titleHudCustomPosition
                && !ModUtilsClient.config.titleHudHidden;
    }

    public static boolean shouldOverrideVanilla(class_329 hud) {
        // True only when the mod is hiding or relocating and vanilla has a live title or
        // actionbar; with nothing active, the vanilla path is left alone.
        if (!isEnabled() || !(isHidden() || useCustomPosition())) {
            return false;
        }
        return hasActiveTitleContent(hud) || hasActiveActionbar(hud);
    }

    public static boolean shouldRenderCustom() {
        return useCustomPosition();
    }

    public static float titleRenderScale(ModConfig config) {
        // The config scale multiplies vanilla's 4x title size. A stored 1.5, if within the clamp
        // range, renders at 6.0.
        return VANILLA_TITLE_SCALE * (float) ModConfig.clampTitleHudScale(config.titleHudTitleScale);
    }

    public static float actionbarRenderScale(ModConfig config) {
        // The actionbar has no base multiplier, so the clamped config value is the render scale
        // itself.
        return (float) ModConfig.clampTitleHudScale(config.titleHudActionbarScale);
    }

    public static void adjustTitleScale(double delta) {
        if (ModUtilsClient.config == null) {
            return;
        }
        // The new value is clamped so repeated steps cannot pass the config limits. The position
        // is then re-clamped, because a larger block may now cross a screen edge.
        ModUtilsClient.config.titleHudTitleScale =
                ModConfig.clampTitleHudScale(ModUtilsClient.config.titleHudTitleScale + delta);
        clampStoredTitlePosition(ModUtilsClient.config);
    }

    public static void adjustActionbarScale(double delta) {
        if (ModUtilsClient.config == null) {
            return;
        }
        ModUtilsClient.config.titleHudActionbarScale =
                ModConfig.clampTitleHudScale(ModUtilsClient.config.titleHudActionbarScale + delta);
        clampStoredActionbarPosition(ModUtilsClient.config);
    }

    public static void render(class_332 context, float tickDelta) {
        // Skipped unless custom placement is active or one of the two elements is being edited in
        // the drag editor.
        if (!shouldRenderCustom()
                && !HudDragController.isEditing(HudElement.TITLE)
                && !HudDragController.isEditing(HudElement.ACTIONBAR)) {
            return;
        }

        class_310 client = class_310.method_1551();
        class_329 hud = client.field_1705;
        if (hud == null) {
            return;
        }

        boolean previewTitle = HudDragController.isEditing(HudElement.TITLE);
        boolean previewActionbar = HudDragController.isEditing(HudElement.ACTIONBAR);

        // Each element is handled on its own. If only the title is being edited, it is previewed,
        // and the actionbar still draws only when custom placement is on.
        if (shouldRenderCustom() || previewTitle) {
            renderTitleBlock(context, tickDelta, hud, client.field_1772, previewTitle);
        }
        if (shouldRenderCustom() || previewActionbar) {
            renderActionbar(context, tickDelta, hud, client.field_1772, previewActionbar);
        }
    }

    /** Clamps stored title position so the block stays fully on screen. */
    public static void clampStoredTitlePosition(ModConfig config) {
        if (config == null) {
            return;
        }
        // Goes through computeTitleBounds: an unset (negative) centre resolves to the screen
        // centre and is clamped, and the centre of the result is stored. After this call the
        // config therefore holds a concrete, non-negative centre.
        HudBounds bounds = computeTitleBounds(config);
        config.titleHudTitlePosX = bounds.x() + bounds.width() / 2.0;
        config.titleHudTitlePosY = bounds.y() + bounds.height() / 2.0;
    }

    /** Clamps stored actionbar position so the overlay stays fully on screen. */
    public static void clampStoredActionbarPosition(ModConfig config) {
        if (config == null) {
            return;
        }
        // Same round trip for the actionbar, storing the clamped top-left corner. An unset
        // position becomes the default spot near the bottom of the screen.
        HudBounds bounds = computeActionbarBounds(config);
        config.titleHudActionbarPosX = bounds.x();
        config.titleHudActionbarPosY = bounds.y();
    }

    /**
     * Computes the combined title + subtitle block bounds for current screen and scale.
     * Position stored as the centre of the block.
     */
    public static HudBounds computeTitleBounds(ModConfig config) {
        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;
        // Live texts are measured when active so the bounds fit what is on screen. Any missing one
        // is replaced by preview text, so a title without a subtitle still counts the preview
        // subtitle's width.
        class_2561 title = activeTitle(client.field_1705);
        class_2561 subtitle = activeSubtitle(client.field_1705);
        if (title == null) {
            title = PREVIEW_TITLE;
        }
        if (subtitle == null) {
            subtitle = PREVIEW_SUBTITLE;
        }

        float renderScale = titleRenderScale(config);
        int titleWidth = textRenderer.method_27525(title);
        int subtitleWidth = textRenderer.method_27525(subtitle);
        // Example: title width 30, subtitle 50 and scale 4 give round(50*4)+8 = 208. The 8-pixel
        // margin is added after scaling.
        int width = measureTitleWidth(titleWidth, subtitleWidth, renderScale);
        int height = measureTitleHeight(textRenderer, renderScale);

        int screenW = client.method_22683().method_4486();
        int screenH = client.method_22683().method_4502();
        double centerX = resolveStoredCenterX(config.titleHudTitlePosX, screenW);
        double centerY = resolveStoredCenterY(config.titleHudTitlePosY, screenH);

        // The block is clamped by its centre, then converted to a top-left corner for HudBounds.
        double[] clamped = clampCenterToScreen(centerX, centerY, width, height, screenW, screenH);
        double x = clamped[0] - width / 2.0;
        double y = clamped[1] - height / 2.0;
        return new HudBounds(x, y, width, height);
    }

    /** Computes actionbar bounds anchored at the top-left corner. */
    public static HudBounds computeActionbarBounds(ModConfig config) {
        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;
        class_2561 message = activeActionbar(client.field_1705);
        if (message == null) {
            message = PREVIEW_ACTIONBAR;
        }

        float renderScale = actionbarRenderScale(config);
        // Measured with the same helpers that renderActionbar relies on, since that method takes
        // its position from these bounds.
        int width = measureActionbarWidth(textRenderer.method_27525(message), renderScale);
        int height = measureActionbarHeight(textRenderer, renderScale);

        int screenW = client.method_22683().method_4486();
        int screenH = client.method_22683().method_4502();
        // An unset X centres the box horizontally; an unset Y uses the bottom offset from
        // resolveStoredY.
        double x = resolveStoredX(config.titleHudActionbarPosX, screenW, width);
        double y = resolveStoredY(config.titleHudActionbarPosY, screenH, height);

        double[] clamped = clampTopLeftToScreen(x, y, width, height, screenW, screenH);
        return new HudBounds(clamped[0], clamped[1], width, height);
    }

    private static void renderTitleBlock(
            class_332 context,
            float tickDelta,
            class_329 hud,
            class_327 textRenderer,
            boolean preview
    ) {
        InGameHudAccessor acc = (InGameHudAccessor) hud;
        class_2561 title = preview ? PREVIEW_TITLE : acc.modutils$getTitle();
        class_2561 subtitle = preview ? PREVIEW_SUBTITLE : acc.modutils$getSubtitle();

        // Outside preview, a missing title or an expired timer draws nothing. In preview the fixed
        // texts are always used.
        if (!preview && (title == null || acc.modutils$getTitleRemainTicks() <= 0)) {
            return;
        }

        int alpha = preview ? 255 : computeTitleAlpha(acc, tickDelta);
        // An alpha of 8 or less is treated as invisible, so a fading title stops drawing just
        // before it reaches zero.
        if (alpha <= 8) {
            return;
        }

        ModConfig config = ModUtilsClient.config;
        int titleWidth = textRenderer.method_27525(title);
        // A live title may arrive without a subtitle; a width of 0 then lets the title alone set
        // the block width.
        int subtitleWidth = subtitle != null ? textRenderer.method_27525(subtitle) : 0;
        float renderScale = titleRenderScale(config);

        class_310 client = class_310.method_1551();
        int screenW = client.method_22683().method_4486();
        int screenH = client.method_22683().method_4502();
        int blockWidth = measureTitleWidth(titleWidth, subtitleWidth, renderScale);
        int blockHeight = measureTitleHeight(textRenderer, renderScale);

        // Same resolve-and-clamp path as computeTitleBounds, so the drawn block sits exactly where
        // the editor's bounds say.
        double[] clamped = clampCenterToScreen(
                resolveStoredCenterX(config.titleHudTitlePosX, screenW),
                resolveStoredCenterY(config.titleHudTitlePosY, screenH),
                blockWidth,
                blockHeight,
                screenW,
                screenH);
        float centerX = (float) clamped[0];
        float centerY = (float) clamped[1];
        // Both lines are shifted so the translated origin is the block's vertical centre. With
        // line height 9 the offset is -10+24/2 = 2, so the title draws at -12 and the subtitle at
        // 3, spanning -12 to 12.
        float centerOffsetY = titleBlockCenterYOffsetUnscaled(textRenderer);

        // Alpha goes in the top byte of an ARGB colour: alpha 127 gives 0x7FFFFFFF text and a
        // 0x7F000000 background.
        int color = (alpha << 24) | 0xFFFFFF;
        int bgColor = (alpha << 24) | 0x000000;

        // The pose is pushed, moved to the clamped centre, then scaled, so the line offsets below
        // are in unscaled units. The pop at the end keeps this transform out of later HUD drawing.
        context.method_51448().method_22903();
        context.method_51448().method_46416(centerX, centerY, 0f);
        context.method_51448().method_22905(renderScale, renderScale, renderScale);
        RenderSystem.enableBlend();

        if (title != null) {
            HudDrawUtil.drawTextBackground(context, textRenderer, TITLE_TEXT_Y - (int) centerOffsetY, titleWidth, bgColor);
            // Starting at minus half the width centres each line horizontally on the origin.
            context.method_27535(textRenderer, title, -titleWidth / 2, TITLE_TEXT_Y - (int) centerOffsetY, color);
        }
        if (subtitle != null) {
            HudDrawUtil.drawTextBackground(context, textRenderer, SUBTITLE_TEXT_Y - (int) centerOffsetY, subtitleWidth, bgColor);
            context.method_27535(textRenderer, subtitle, -subtitleWidth / 2, SUBTITLE_TEXT_Y - (int) centerOffsetY, color);
        }

        context.method_51448().method_22909();
    }

    private static void renderActionbar(
            class_332 context,
            float tickDelta,
            class_329 hud,
            class_327 textRenderer,
            boolean preview
    ) {
        InGameHudAccessor acc = (InGameHudAccessor) hud;
        class_2561 message = preview ? PREVIEW_ACTIONBAR : acc.modutils$getOverlayMessage();

        if (!preview && (message == null || acc.modutils$getOverlayRemaining() <= 0)) {
            return;
        }

        int alpha = preview ? 255 : computeOverlayAlpha(acc, tickDelta);
        if (alpha <= 8) {
            return;
        }

        ModConfig config = ModUtilsClient.config;
        float renderScale = actionbarRenderScale(config);
        // Position comes from computeActionbarBounds, which measures the live message when one is
        // active.
        HudBounds bounds = computeActionbarBounds(config);
        // The matrix origin is the box's horizontal centre and its top edge; the text is centred
        // on X from there.
        float centerX = (float) (bounds.x() + bounds.width() / 2.0);
        float topY = (float) bounds.y();
        int textWidth = textRenderer.method_27525(message);
        int textColor = resolveOverlayTextColor(acc, alpha, preview);
        int bgColor = (alpha << 24) | 0x000000;

        context.method_51448().method_22903();
        context.method_51448().method_46416(centerX, topY, 0f);
        context.method_51448().method_22905(renderScale, renderScale, renderScale);
        RenderSystem.enableBlend();
        // The background and text are drawn at 4 in scaled space below the top of the box, so
        // they stay inside the measured bounds.
        HudDrawUtil.drawTextBackground(context, textRenderer, 4, textWidth, bgColor);
        context.method_27535(textRenderer, message, -textWidth / 2, 4, textColor);
        context.method_51448().method_22909();
    }

    private static int computeTitleAlpha(InGameHudAccessor acc, float tickDelta) {
        float remain = acc.modutils$getTitleRemainTicks() - tickDelta;
        int alpha = 255;
        // Three phases, chosen by remaining ticks: above fadeOut+stay is fade-in, at or below
        // fadeOut is fade-out, and in between stays 255. With fadeIn 10, stay 70, fadeOut 20 and
        // tickDelta 0, 95 remaining gives (100-95)*255/10 = 127, and 10 remaining gives 10*255/20
        // = 127.
        if (acc.modutils$getTitleRemainTicks() > acc.modutils$getTitleFadeOutTicks() + acc.modutils$getTitleStayTicks()) {
            float fadeInSpan = acc.modutils$getTitleFadeInTicks() + acc.modutils$getTitleStayTicks()
                    + acc.modutils$getTitleFadeOutTicks() - remain;
            alpha = (int) (fadeInSpan * 255f / acc.modutils$getTitleFadeInTicks());
        } else if (acc.modutils$getTitleRemainTicks() <= acc.modutils$getTitleFadeOutTicks()) {
            alpha = (int) (remain * 255f / acc.modutils$getTitleFadeOutTicks());
        }
        return class_3532.method_15340(alpha, 0, 255);
    }

    private static int computeOverlayAlpha(InGameHudAccessor acc, float tickDelta) {
        float remain = acc.modutils$getOverlayRemaining() - tickDelta;
        // The actionbar fades linearly over its last 20 ticks. At tickDelta 0, 10 remaining gives
        // 127, and anything from 20 up is limited to 255.
        int alpha = (int) (remain * 255f / 20f);
        return class_3532.method_15340(alpha, 0, 255);
    }

    private static int resolveOverlayTextColor(InGameHudAccessor acc, int alpha, boolean preview) {
        // Previews and untinted messages draw white. A tinted message takes the RGB of its style
        // colour, or white when the style has no colour.
        if (preview || !acc.modutils$isOverlayTinted()) {
            return (alpha << 24) | 0xFFFFFF;
        }
        class_2561 message = acc.modutils$getOverlayMessage();
        if (message == null) {
            return (alpha << 24) | 0xFFFFFF;
        }
        int styleColor = message.method_10866().method_10973() != null
                ? message.method_10866().method_10973().method_27716()
                : 0xFFFFFF;
        // The mask drops any alpha bits of the style colour before the fade alpha is applied.
        return (alpha << 24) | (styleColor & 0xFFFFFF);
    }

    private static double resolveStoredCenterX(double configuredX, int screenWidth) {
        // Negative stored coordinates mean unset and resolve to the screen centre; 0 is a real
        // position.
        return configuredX < 0 ? screenWidth / 2.0 : configuredX;
    }

    private static double resolveStoredCenterY(double configuredY, int screenHeight) {
        return configuredY < 0 ? screenHeight / 2.0 : configuredY;
    }

    /** Unscaled height of the stacked title block before applying the render scale. */
    private static float titleBlockHeightUnscaled(class_327 textRenderer) {
        return SUBTITLE_TEXT_Y + textRenderer.field_2000 - TITLE_TEXT_Y;
    }

    /** Vertical centre of title+subtitle from draw origin, in unscaled coordinates. */
    private static float titleBlockCenterYOffsetUnscaled(class_327 textRenderer) {
        return TITLE_TEXT_Y + titleBlockHeightUnscaled(textRenderer) / 2f;
    }

    private static int measureTitleWidth(int titleWidth, int subtitleWidth, float renderScale) {
        return Math.round(Math.max(titleWidth, subtitleWidth) * renderScale) + 8;
    }

    private static int measureTitleHeight(class_327 textRenderer, float renderScale) {
        // At scale 4 with a line height of 9: round(24*4)+8 = 104.
        return Math.round(titleBlockHeightUnscaled(textRenderer) * renderScale) + 8;
    }

    private static int measureActionbarWidth(int textWidth, float renderScale) {
        return Math.round(textWidth * renderScale) + 8;
    }

    private static int measureActionbarHeight(class_327 textRenderer, float renderScale) {
        // The inner 8 covers the 4-unit gaps above and below the text drawn by renderActionbar and
        // is scaled; the outer 8 is unscaled margin. At scale 1 with line height 9 this gives 17+8
        // = 25.
        return Math.round((textRenderer.field_2000 + 8) * renderScale) + 8;
    }

    private static double[] clampCenterToScreen(
            double centerX,
            double centerY,
            double width,
            double height,
            int screenW,
            int screenH
    ) {
        double halfW = width / 2.0;
        double halfH = height / 2.0;
        // A block wider or taller than the screen is centred on that axis instead, because the
        // clamp range would be empty. Example: screen 320 and width 208 give halfW 104, so a
        // centre of 300 is pulled to 216.
        if (width >= screenW) {
            centerX = screenW / 2.0;
        } else {
            centerX = class_3532.method_15350(centerX, halfW, screenW - halfW);
        }
        if (height >= screenH) {
            centerY = screenH / 2.0;
        } else {
            centerY = class_3532.method_15350(centerY, halfH, screenH - halfH);
        }
        return new double[]{centerX, centerY};
    }

    private static double[] clampTopLeftToScreen(
            double x,
            double y,
            double width,
            double height,
            int screenW,
            int screenH
    ) {
        // Oversized content is pinned to 0 on that axis; otherwise the corner stays between 0 and
        // the screen size minus the content size.
        if (width >= screenW) {
            x = 0;
        } else {
            x = class_3532.method_15350(x, 0, screenW - width);
        }
        if (height >= screenH) {
            y = 0;
        } else {
            y = class_3532.method_15350(y, 0, screenH - height);
        }
        return new double[]{x, y};
    }

    private static double resolveStoredX(double configuredX, int screenWidth, int contentWidth) {
        // An unset X centres the content: screen 320 and width 100 give 110.
        return configuredX < 0 ? (screenWidth - contentWidth) / 2.0 : configuredX;
    }

    private static double resolveStoredY(double configuredY, int screenHeight, int contentHeight) {
        // An unset Y puts the box centre 68 pixels above the screen bottom: screen 240 and height
        // 25 give 240-68-12.5 = 159.5.
        return configuredY < 0 ? screenHeight - 68.0 - contentHeight / 2.0 : configuredY;
    }

    private static boolean hasActiveTitleContent(class_329 hud) {
        InGameHudAccessor acc = (InGameHudAccessor) hud;
        // Needs both a message and a positive timer. Unlike activeTitle, it reads the accessor
        // without a null check on hud.
        return acc.modutils$getTitle() != null && acc.modutils$getTitleRemainTicks() > 0;
    }

    private static boolean hasActiveActionbar(class_329 hud) {
        InGameHudAccessor acc = (InGameHudAccessor) hud;
        return acc.modutils$getOverlayMessage() != null && acc.modutils$getOverlayRemaining() > 0;
    }

    @Nullable
    private static class_2561 activeTitle(@Nullable class_329 hud) {
        if (hud == null) {
            return null;
        }
        InGameHudAccessor acc = (InGameHudAccessor) hud;
        // An expired timer hides the stored title, so the bounds use preview text instead of
        // measuring an old message.
        return acc.modutils$getTitleRemainTicks() > 0 ? acc.modutils$getTitle() : null;
    }

    @Nullable
    private static class_2561 activeSubtitle(@Nullable class_329 hud) {
        if (hud == null) {
            return null;
        }
        InGameHudAccessor acc = (InGameHudAccessor) hud;
        return acc.modutils$getTitleRemainTicks() > 0 ? acc.modutils$getSubtitle() : null;
    }

    @Nullable
    private static class_2561 activeActionbar(@Nullable class_329 hud) {
        if (hud == null) {
            return null;
        }
        InGameHudAccessor acc = (InGameHudAccessor) hud;
        return acc.modutils$getOverlayRemaining() > 0 ? acc.modutils$getOverlayMessage() : null;
    }
}
