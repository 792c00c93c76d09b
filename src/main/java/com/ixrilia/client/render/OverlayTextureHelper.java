/*
 * Keeps the first 8 rows by 16 columns of the overlay texture either as they were or recolored to
 * the hit tint. The first apply that writes snapshots the original pixels into vanillaPixels.
 * Later applies rebuild the region from that snapshot, so tints never stack. appliedEnabled,
 * appliedTint and textureUpToDate record what was last written, which lets needsReapply and apply
 * skip work until markDirty is called or the config changes.
 */
package com.ixrilia.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.ixrilia.IxriLiaMod;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.util.NativeImageUtil;
import com.ixrilia.config.ModConfig;
import com.ixrilia.mixin.client.OverlayTextureAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_4608;

@Environment(EnvType.CLIENT)
public final class OverlayTextureHelper
{
	private static final int HURT_ROWS = 8;
	private static final int TEXTURE_WIDTH = 16;

	private static int[][] vanillaPixels;
	private static int appliedTint = Integer.MIN_VALUE;
	private static boolean appliedEnabled;
	private static boolean textureUpToDate;

	private OverlayTextureHelper() {}

	public static void markDirty()
	{
		textureUpToDate = false;
	}

	/**
	 * True if the texture is marked dirty, if the hitColor flag differs from the one last written,
	 * or if the flag is on and hitColorRgba has changed. A tint change while the flag is off is
	 * ignored.
	 */
	public static boolean needsReapply()
	{
		if (!textureUpToDate)
			return true;
		ModConfig config = ModUtilsClient.config;
		boolean enabled = config != null && config.hitColor;
		if (appliedEnabled != enabled)
			return true;
		return enabled && config != null && appliedTint != config.hitColorRgba;
	}

	public static void invalidateCache()
	{
		vanillaPixels = null;
		textureUpToDate = false;
	}

	public static void cacheVanilla(class_1011 image)
	{
		if (!isUsable(image))
			return;
		vanillaPixels = new int[HURT_ROWS][TEXTURE_WIDTH];
		for (int y = 0; y < HURT_ROWS; y++)
		{
			for (int x = 0; x < TEXTURE_WIDTH; x++)
			{
				vanillaPixels[y][x] = NativeImageUtil.getColor(image, x, y);
			}
		}
	}

	public static boolean apply(class_4608 overlayTexture)
	{
		// Returns false off the render thread so the caller can reschedule.
		if (!RenderSystem.isOnRenderThread())
			return false;

		class_1043 dynamicTexture = ((OverlayTextureAccessor)overlayTexture).getTexture();
		class_1011 image = dynamicTexture.method_4525();
		// Rejects images smaller than 16 by 8, and images whose size query throws
		// IllegalStateException.
		if (!isUsable(image))
			return false;

		ModConfig config = ModUtilsClient.config;
		boolean enabled = config != null && config.hitColor;
		// When disabled, the recorded tint is 0, so the check below compares tints only while
		// enabled.
		int tint = enabled ? config.hitColorRgba : 0;
		if (textureUpToDate && appliedEnabled == enabled && (!enabled || appliedTint == tint))
			return true;

		try
		{
			if (vanillaPixels == null)
				cacheVanilla(image);

			if (enabled && vanillaPixels != null)
			{
				for (int y = 0; y < HURT_ROWS; y++)
				{
					for (int x = 0; x < TEXTURE_WIDTH; x++)
					{
						int vanilla = vanillaPixels[y][x];
						// The snapshot pixel's top byte acts as a mask. Pixels whose mask is zero
						// are left alone; the others take the tint with its alpha scaled by the
						// mask, so a tint alpha of 200 and a mask of 178 give 200*178/255 = 139.
						int mask = vanilla >>> 24 & 255;
						if (mask == 0)
							continue;
						int maskAlpha = ColorUtil.alpha(tint) * mask / 255;
						int color = toNativeColor(ColorUtil.withAlpha(tint, maskAlpha));
						NativeImageUtil.setColor(image, x, y, color);
					}
				}
			}
			else if (vanillaPixels != null)
			{
				for (int y = 0; y < HURT_ROWS; y++)
				{
					for (int x = 0; x < TEXTURE_WIDTH; x++)
					{
						// Writes the snapshot back exactly as it was read, which undoes any tint.
						NativeImageUtil.setColor(image, x, y, vanillaPixels[y][x]);
					}
				}
			}

			// State is recorded only after method_4524 returns, so a throw leaves the texture
			// marked stale.
			dynamicTexture.method_4524();
			appliedEnabled = enabled;
			appliedTint = tint;
			textureUpToDate = true;
			return true;
		}
		catch (RuntimeException e)
		{
			// Returns false, which makes HitColorModule reschedule the apply.
			IxriLiaMod.LOGGER.debug("Overlay texture not ready for hit color apply", e);
			return false;
		}
	}

	private static boolean isUsable(class_1011 image)
	{
		if (image == null)
			return false;
		try
		{
			return image.method_4307() >= TEXTURE_WIDTH && image.method_4323() >= HURT_ROWS;
		}
		catch (IllegalStateException e)
		{
			return false;
		}
	}

	/**
	 * Swaps the red and blue bytes before writing, so 0xFF112233 becomes 0xFF332211.
	 */
	private static int toNativeColor(int argb)
	{
		int a = ColorUtil.alpha(argb);
		int r = ColorUtil.red(argb);
		int g = ColorUtil.green(argb);
		int b = ColorUtil.blue(argb);
		return a << 24 | b << 16 | g << 8 | r;
	}
}
