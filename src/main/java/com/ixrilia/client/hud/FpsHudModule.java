/*
 * Draws a frame-rate label on the HUD when the FPS switch is on in config and a player exists,
 * following the chat, GUI and F3 visibility settings. displayText formats the client's current FPS
 * reading, and both render and computeBounds call it, so the measured box always matches the drawn
 * text. A stored scale below 0.5 is raised to 0.5 before snapping, in both drawing and measuring.
 */
package com.ixrilia.client.hud;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class FpsHudModule {

	private static final class_310 MC = class_310.method_1551();

	private FpsHudModule() {
	}

	/**
	 * Whether the FPS HUD is enabled in config.
	 */
	public static boolean isEnabled() {
		return ModUtilsClient.config != null && ModUtilsClient.config.fpsHud;
	}

	/**
	 * Draws the configured FPS label at the saved HUD position.
	 */
	public static void render(class_332 context) {
		if (!isEnabled() || MC.field_1724 == null) {
			return;
		}

		ModConfig config = ModUtilsClient.config;
		if (!HudVisibility.shouldRender(
				MC,
				HudElement.FPS,
				config.fpsHudShowInChat,
				config.fpsHudShowInGui,
				config.fpsHudShowInF3
		)) {
			return;
		}
		String text = displayText(config);
		float scale = HudScaleUtil.snapScale((float) Math.max(0.5, config.fpsHudScale));
		HudDrawUtil.drawScaledStatLabel(context, MC.field_1772, text, (int) config.fpsHudPosX, (int) config.fpsHudPosY,
				scale, config.fpsHudColor, config.fpsHudShadow, config.fpsHudBackground, config.fpsHudBgColor, config.fpsHudPadding);
	}

	/**
	 * Returns the HUD text for the current frame rate.
	 */
	public static String displayText(ModConfig config) {
		// The reading is taken on every call, so the text and bounds follow the live frame rate;
		// with the label off, 60 FPS shows as just "60".
		int fps = MC.method_47599();
		return config.fpsHudShowLabel
				? HudFormatUtil.format(config.fpsHudFormat, fps)
				: String.valueOf(fps);
	}

	/**
	 * Computes hit-test bounds for this HUD element.
	 */
	public static HudBounds computeBounds(ModConfig config) {
		return HudDrawUtil.measureScaledStatLabel(MC.field_1772, displayText(config), config.fpsHudPosX, config.fpsHudPosY,
				HudScaleUtil.snapScale((float) Math.max(0.5, config.fpsHudScale)),
				config.fpsHudBackground, config.fpsHudPadding);
	}
}
