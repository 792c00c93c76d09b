/*
 * Recolors the overlay texture with hitColorRgba and blends that tint into model and armor colors.
 * onSettingsChanged and reloadOverlay mark OverlayTextureHelper dirty and queue
 * applyOnRenderThread on the client executor. If the client or its renderer is missing, or the
 * apply fails, scheduleReload sets pendingApply and tickDeferredReload retries. pendingApply and
 * deferredReloadTicks hold the shared retry state, and a success clears both.
 */
package com.ixrilia.client.render;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10042;
import net.minecraft.class_310;
import net.minecraft.class_4608;

@Environment(EnvType.CLIENT)
public final class HitColorModule
{
	private static int deferredReloadTicks;
	private static boolean pendingApply;

	private HitColorModule() {}

	public static void scheduleReload()
	{
		pendingApply = true;
		// With two ticks of delay the first retry fires on the third tickDeferredReload call: 2
		// drops to 1, 1 drops to 0, then the apply is queued.
		deferredReloadTicks = 2;
		OverlayTextureHelper.markDirty();
	}

	public static boolean isEnabled()
	{
		return ModUtilsClient.config != null && ModUtilsClient.config.hitColor;
	}

	public static boolean shouldTintArmor(class_10042 state)
	{
		return shouldTintArmorState(state);
	}

	/**
	 * Tints only when hitColor and hitColorArmor are both set, ArmorTintRenderContext reports the
	 * armor feature, and the state is non-null with field_53460 true.
	 */
	public static boolean shouldTintArmorState(class_10042 state)
	{
		if (!isEnabled())
			return false;
		ModConfig config = ModUtilsClient.config;
		return config != null
			&& config.hitColorArmor
			&& ArmorTintRenderContext.inArmorFeature()
			&& state != null
			&& state.field_53460;
	}

	/**
	 * Multiplies each color channel by the tint's matching channel and keeps the input alpha.
	 */
	public static float[] blendVertexColor(float r, float g, float b, float a)
	{
		int rgba = ModUtilsClient.config.hitColorRgba;
		return new float[]{
			r * ColorUtil.rf(rgba),
			g * ColorUtil.gf(rgba),
			b * ColorUtil.bf(rgba),
			a
		};
	}

	/**
	 * Integer form of the same blend: a red of 200 under a tint red of 128 gives 200*128/255 =
	 * 100, and alpha comes from color, not from the tint.
	 */
	public static int blendModelColor(int color)
	{
		int rgba = ModUtilsClient.config.hitColorRgba;
		int a = ColorUtil.alpha(color);
		int r = ColorUtil.red(color) * ColorUtil.red(rgba) / 255;
		int g = ColorUtil.green(color) * ColorUtil.green(rgba) / 255;
		int b = ColorUtil.blue(color) * ColorUtil.blue(rgba) / 255;
		return ColorUtil.pack(a, r, g, b);
	}

	public static void reloadOverlay()
	{
		OverlayTextureHelper.markDirty();
		class_310 mc = ModUtilsClient.mc;
		if (mc == null)
		{
			scheduleReload();
			return;
		}
		// Set before queueing so that tickDeferredReload keeps retrying until applyOnRenderThread
		// succeeds.
		pendingApply = true;
		mc.execute(HitColorModule::applyOnRenderThread);
	}

	public static void applyIfEnabled(class_4608 overlayTexture)
	{
		// needsReapply also reports a switch to disabled, so this path restores the untinted
		// pixels too.
		if (overlayTexture == null || !OverlayTextureHelper.needsReapply())
			return;
		OverlayTextureHelper.apply(overlayTexture);
	}

	private static void applyOnRenderThread()
	{
		class_310 mc = ModUtilsClient.mc;
		if (mc == null || mc.field_1773 == null)
		{
			scheduleReload();
			return;
		}
		if (OverlayTextureHelper.apply(mc.field_1773.method_22975()))
		{
			pendingApply = false;
			deferredReloadTicks = 0;
		}
		else
		{
			scheduleReload();
		}
	}

	public static void tickDeferredReload()
	{
		if (!pendingApply)
			return;
		if (deferredReloadTicks > 0)
		{
			deferredReloadTicks--;
			return;
		}
		// Later retries come every 20 ticks, and the counter resets even when there is no client
		// to queue on.
		deferredReloadTicks = 20;
		class_310 mc = ModUtilsClient.mc;
		if (mc != null)
		{
			mc.execute(HitColorModule::applyOnRenderThread);
		}
	}

	public static void onSettingsChanged()
	{
		OverlayTextureHelper.markDirty();
		ModUtilsClient.config.save();
		reloadOverlay();
	}
}
