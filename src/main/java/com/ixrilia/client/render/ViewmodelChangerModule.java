/*
 * Applies the ViewmodelChanger config section to a matrix stack with no item check. It uses the
 * same toggled translation, rotY/rotX/rotZ order and damped scale as GapChangerModule. settings()
 * calls ensureViewmodelChanger before each read and returns null while no config is loaded, which
 * turns isEnabled and apply into no-ops.
 */
package com.ixrilia.client.render;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;
import com.ixrilia.config.ViewmodelChangerConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

@Environment(EnvType.CLIENT)
public final class ViewmodelChangerModule
{
	/**
	 * Set to 1000, above GapChangerModule's 990.
	 */
	public static final int MIXIN_PRIORITY = 1000;

	private ViewmodelChangerModule() {}

	private static ViewmodelChangerConfig settings()
	{
		ModConfig config = ModUtilsClient.config;
		if (config == null)
			return null;
		config.ensureViewmodelChanger();
		return config.ViewmodelChanger;
	}

	public static boolean isEnabled()
	{
		ViewmodelChangerConfig settings = settings();
		return settings != null && settings.enabled;
	}

	public static void apply(class_4587 matrices)
	{
		ViewmodelChangerConfig settings = settings();
		if (settings == null || !settings.enabled)
			return;

		ViewmodelChangerConfig.BooleanSettings toggles = settings.booleanSettings;
		ViewmodelChangerConfig.DoubleSettings values = settings.doubleSettings;

		matrices.method_22903();
		if (toggles.position)
		{
			// Positions are in tenths of a unit, so a posY of -3 becomes -0.3.
			matrices.method_46416(
				(float) (values.posX * 0.1D),
				(float) (values.posY * 0.1D),
				(float) (values.posZ * 0.1D));
		}
		if (toggles.rotation)
		{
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
	 * Moves the value a tenth of the way from 1, so a scaleX of 0.5 gives 0.95.
	 */
	private static float dampedScale(float scale)
	{
		float deltaFromNeutral = 1.0F - scale;
		return 1.0F - deltaFromNeutral * 0.1F;
	}

	/**
	 * Does nothing without a config; otherwise it resets the section and calls save.
	 */
	public static void resetToDefaults()
	{
		ModConfig config = ModUtilsClient.config;
		if (config == null)
			return;
		config.ensureViewmodelChanger();
		config.ViewmodelChanger.resetToDefaults();
		config.save();
	}
}
