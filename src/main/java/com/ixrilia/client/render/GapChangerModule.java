/*
 * Adjusts a matrix stack for a golden apple that is being used, driven by the GapChanger section
 * of the client config. shouldApply decides for each hand whether the adjustment fits the current
 * render. apply then adds an optional translation, three rotations and a damped scale, each behind
 * its own toggle. Every read goes through settings(), which returns null while
 * ModUtilsClient.config is unset, so every entry point does nothing then.
 */
package com.ixrilia.client.render;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.GapChangerConfig;
import com.ixrilia.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_7833;

@Environment(EnvType.CLIENT)
public final class GapChangerModule
{
	/**
	 * Set to 990, below ViewmodelChangerModule's 1000.
	 */
	public static final int MIXIN_PRIORITY = 990;

	private GapChangerModule() {}

	private static GapChangerConfig settings()
	{
		ModConfig config = ModUtilsClient.config;
		if (config == null)
			return null;
		config.ensureGapChanger();
		return config.GapChanger;
	}

	public static boolean isEnabled()
	{
		GapChangerConfig settings = settings();
		return settings != null && settings.enabled;
	}

	/** True for a golden apple or enchanted golden apple stack. */
	public static boolean isGap(class_1799 stack)
	{
		return !stack.method_7960()
			&& (stack.method_31574(class_1802.field_8463)
				|| stack.method_31574(class_1802.field_8367));
	}

	/**
	 * True only when the module is on, player is non-null, the item is a golden apple stack,
	 * player.method_6115() is true and player.method_6058() returns the hand passed in.
	 */
	public static boolean shouldApply(class_742 player, class_1268 hand, class_1799 item)
	{
		if (!isEnabled() || player == null || !isGap(item))
			return false;
		if (!player.method_6115())
			return false;
		return player.method_6058() == hand;
	}

	public static void apply(class_4587 matrices)
	{
		GapChangerConfig settings = settings();
		if (settings == null || !settings.enabled)
			return;

		GapChangerConfig.BooleanSettings toggles = settings.booleanSettings;
		GapChangerConfig.DoubleSettings values = settings.doubleSettings;

		// Runs whenever the module is enabled, even if every toggle is off.
		matrices.method_22903();
		if (toggles.position)
		{
			// Config positions are in tenths of a unit, so a posX of 5 becomes 0.5.
			matrices.method_46416(
				(float) (values.posX * 0.1D),
				(float) (values.posY * 0.1D),
				(float) (values.posZ * 0.1D));
		}
		if (toggles.rotation)
		{
			// Stack transforms compose in call order: the rotY rotation goes first, then rotX,
			// then rotZ, and reordering them changes the pose.
			matrices.method_22907(class_7833.field_40716.rotationDegrees((float) values.rotY));
			matrices.method_22907(class_7833.field_40714.rotationDegrees((float) values.rotX));
			matrices.method_22907(class_7833.field_40718.rotationDegrees((float) values.rotZ));
		}
		if (toggles.scale)
		{
			matrices.method_22905(
				dampedScale((float) values.scaleX),
				dampedScale((float) values.scaleY),
				dampedScale((float) values.scaleZ));
		}
	}

	/**
	 * Keeps a tenth of the distance from 1, so 2 gives 1.1, 0 gives 0.9 and 1 stays 1.
	 */
	private static float dampedScale(float scale)
	{
		float deltaFromNeutral = 1.0F - scale;
		return 1.0F - deltaFromNeutral * 0.1F;
	}

	public static void resetToDefaults()
	{
		ModConfig config = ModUtilsClient.config;
		if (config == null)
			return;
		config.ensureGapChanger();
		config.GapChanger.resetToDefaults();
		config.save();
	}
}
