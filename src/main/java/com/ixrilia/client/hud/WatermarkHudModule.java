package com.ixrilia.client.hud;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.GuiTheme;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

/** The mod's name in the top-left corner, in the theme's accent colour; not a movable HUD element. */
@Environment(EnvType.CLIENT)
public final class WatermarkHudModule {

	private static final class_310 MC = class_310.method_1551();
	private static final String TEXT = "Q&K Tweaks";
	private static final int X = 4;
	private static final int Y = 4;

	private WatermarkHudModule() {
	}

	public static void render(class_332 context) {
		if (ModUtilsClient.config == null || !ModUtilsClient.config.watermark || MC.field_1724 == null) {
			return;
		}
		// No show-in-chat/GUI/F3 settings exist for it, so it follows the stat HUDs' defaults.
		if (!HudVisibility.shouldRender(MC, false, false, false)) {
			return;
		}
		HudDrawUtil.drawLabel(context, MC.field_1772, TEXT, X, Y, GuiTheme.ACCENT, true);
	}
}
