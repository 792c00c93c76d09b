package com.ixrilia.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.lwjgl.opengl.GL11;

/**
 * Rendering helpers for HUD modules and the editor (scaled text and panels).
 */
@Environment(EnvType.CLIENT)
public final class HudDrawUtil {

	/**
	 * Nesting depth per thread. Crisp text stays on while the depth is above zero, so it ends only
	 * when the outermost scope ends.
	 */
	private static final ThreadLocal<Integer> CRISP_DEPTH = ThreadLocal.withInitial(() -> 0);

	private HudDrawUtil() {
	}

	/**
	 * Whether a crisp text scope is active on this thread.
	 */
	public static boolean isCrispTextActive() {
		return CRISP_DEPTH.get() > 0;
	}

	/**
	 * Starts a crisp text scope for nested draws.
	 */
	public static void beginCrispText() {
		CRISP_DEPTH.set(CRISP_DEPTH.get() + 1);
	}

	/**
	 * Ends a crisp text scope started with {@link #beginCrispText()}.
	 */
	public static void endCrispText() {
		int depth = CRISP_DEPTH.get();
		// The depth never drops below zero, so an unmatched end is ignored.
		if (depth > 0) {
			CRISP_DEPTH.set(depth - 1);
		}
	}

	/**
	 * Applies nearest-neighbor filtering to the texture in shader slot 0.
	 */
	public static void applyNearestToBoundTexture() {
		// Filter parameters belong to the texture object, so nearest filtering stays set on that
		// texture after this call.
		RenderSystem.bindTexture(RenderSystem.getShaderTexture(0));
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
	}

	/**
	 * Linearly blends between two ARGB colors.
	 */
	public static int lerpArgb(int from, int to, float t) {
		// t is clamped to the range 0 to 1. Channels are truncated, not rounded.
		float clamped = Math.max(0f, Math.min(1f, t));
		int a1 = (from >>> 24) & 0xFF;
		int r1 = (from >> 16) & 0xFF;
		int g1 = (from >> 8) & 0xFF;
		int b1 = from & 0xFF;
		int a2 = (to >>> 24) & 0xFF;
		int r2 = (to >> 16) & 0xFF;
		int g2 = (to >> 8) & 0xFF;
		int b2 = to & 0xFF;
		int a = (int) (a1 * clamped + a2 * (1f - clamped));
		int r = (int) (r1 * clamped + r2 * (1f - clamped));
		int g = (int) (g1 * clamped + g2 * (1f - clamped));
		int b = (int) (b1 * clamped + b2 * (1f - clamped));
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	/**
	 * Fills a rectangle, optionally with rounded corners.
	 */
	public static void fillRect(class_332 context, int x, int y, int width, int height, int argb, boolean rounded, int cornerRadius) {
		if (!rounded || cornerRadius <= 0) {
			context.method_25294(x, y, x + width, y + height, argb);
			return;
		}

		// The radius is capped at half the shorter side: a 10 by 6 rectangle with radius 5 uses 3.
		int radius = Math.min(cornerRadius, Math.min(width, height) / 2);
		context.method_25294(x + radius, y, x + width - radius, y + height, argb);
		context.method_25294(x, y + radius, x + radius, y + height - radius, argb);
		context.method_25294(x + width - radius, y + radius, x + width, y + height - radius, argb);
		// The corners are filled row by row, each row inset to where a circle of the radius
		// starts, so they come out rounded.
		for (int i = 0; i < radius; i++) {
			double dy = radius - i - 0.5;
			int inset = radius - (int) Math.round(Math.sqrt(radius * radius - dy * dy));
			context.method_25294(x + inset, y + i, x + radius, y + i + 1, argb);
			context.method_25294(x + width - radius, y + i, x + width - inset, y + i + 1, argb);
			context.method_25294(x + inset, y + height - i - 1, x + radius, y + height - i, argb);
			context.method_25294(x + width - radius, y + height - i - 1, x + width - inset, y + height - i, argb);
		}
	}

	/**
	 * Draws text with nearest-neighbor filtering when a crisp scope is active.
	 */
	public static void drawLabel(class_332 context, class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
		if (isCrispTextActive()) {
			applyNearestToBoundTexture();
		}
		context.method_51433(textRenderer, text, x, y, color, shadow);
	}

	/**
	 * Draws a single-pixel horizontal line.
	 */
	public static void drawHorizontalLine(class_332 context, int startX, int endX, int y, int color) {
		// The ends may be passed in either order.
		if (endX < startX) {
			int swap = startX;
			startX = endX;
			endX = swap;
		}
		context.method_25294(startX, y, endX + 1, y + 1, color);
	}

	/**
	 * Draws a horizontal strip centered at x = 0 behind one line of text.
	 */
	public static void drawTextBackground(class_332 context, class_327 textRenderer, int y, int width, int color) {
		// Centered on x = 0, so callers translate first. A width of 40 spans -22 to 22 and reaches
		// 1 px above and below the line height.
		int half = width / 2;
		context.method_25294(-half - 2, y - 1, half + 2, y + textRenderer.field_2000 + 1, color);
	}

	/**
	 * Draws one HUD stat line with optional background behind the text.
	 */
	public static void drawStatLabel(
			class_332 context,
			class_327 textRenderer,
			String text,
			int x,
			int y,
			int textColor,
			boolean shadow,
			boolean background,
			int bgColor,
			int padding
	) {
		int width = textRenderer.method_1727(text);
		int height = textRenderer.field_2000;
		if (background) {
			// The background extends by padding on every side, so it starts left of and above x,
			// y.
			context.method_25294(x - padding, y - padding, x + width + padding, y + height + padding, bgColor);
		}
		drawLabel(context, textRenderer, text, x, y, textColor, shadow);
	}

	/**
	 * Draws a stat label on a uniformly scaled matrix from the top-left origin.
	 */
	public static void drawScaledStatLabel(
			class_332 context,
			class_327 textRenderer,
			String text,
			int originX,
			int originY,
			float scale,
			int textColor,
			boolean shadow,
			boolean background,
			int bgColor,
			int padding
	) {
		float snapped = HudScaleUtil.snapScale(scale);
		int x = HudScaleUtil.snapPixel(originX);
		int y = HudScaleUtil.snapPixel(originY);
		// At unity scale the matrix push is skipped, and the text is drawn directly at the snapped
		// position.
		if (HudScaleUtil.isUnityScale(snapped)) {
			drawStatLabel(context, textRenderer, text, x, y, textColor, shadow, background, bgColor, padding);
			return;
		}
		// Inside the translated and scaled matrix the label is drawn at 0, 0. The origin stays on
		// the snapped pixel and only the size scales.
		runScaled(context, x, y, snapped, () ->
				drawStatLabel(context, textRenderer, text, 0, 0, textColor, shadow, background, bgColor, padding));
	}

	/**
	 * Computes scaled on-screen bounds for a stat label.
	 */
	public static HudBounds measureScaledStatLabel(
			class_327 textRenderer,
			String text,
			double originX,
			double originY,
			float scale,
			boolean background,
			int padding
	) {
		float snapped = HudScaleUtil.snapScale(scale);
		// Padding counts only when there is a background, and it passes through scalePadding
		// first.
		int effectivePadding = background ? HudScaleUtil.scalePadding(snapped, padding) : 0;
		int textWidth = textRenderer.method_1727(text);
		int textHeight = textRenderer.field_2000;
		// Example: text 30 wide, effective padding 2 and scale 1.5 give (30 + 4) × 1.5 = 51.
		double width = (textWidth + effectivePadding * 2L) * snapped;
		double height = (textHeight + effectivePadding * 2L) * snapped;
		return new HudBounds(originX, originY, width, height);
	}

	/**
	 * Runs a draw callback translated to the origin and scaled, with crisp text when the scale calls for it.
	 */
	public static void runScaled(class_332 context, int originX, int originY, float scale, Runnable draw) {
		class_4587 matrices = context.method_51448();
		matrices.method_22903();
		// Translating before scaling keeps the origin in screen units rather than scaled ones.
		matrices.method_46416(originX, originY, 0.0f);
		boolean crisp = HudScaleUtil.usesCrispScale(scale);
		if (crisp) {
			beginCrispText();
			applyNearestToBoundTexture();
		}
		// The finally block restores the crisp depth even if the draw throws.
		try {
			matrices.method_22905(scale, scale, 1.0f);
			draw.run();
		} finally {
			if (crisp) {
				endCrispText();
			}
		}
		matrices.method_22909();
	}
}
