/*
 * Answers config queries for particle code: whether the totem and crit tweaks are on, their size
 * factors, amount percents and colors, and whether damage-heart and enchanted particles are
 * hidden. Each totem or crit gate needs both the master particles flag and its own flag. Amounts
 * feed three helpers: scaleParticleCount scales a known count, shouldKeepSpawn thins single
 * spawns, and getExtraSpawnCount adds spawns above 100 percent. Every getter falls back to a
 * neutral value or a fixed color while ModUtilsClient.config is null.
 */
package com.ixrilia.client.render;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;

import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2398;
import net.minecraft.class_703;

/** Particle tweaks: tint, size and amount for totem and crit particles. */
@Environment(EnvType.CLIENT)
public final class ParticlesModule
{
	private ParticlesModule() {}

	public static boolean isEnabled()
	{
		return ModUtilsClient.config != null && ModUtilsClient.config.particles;
	}

	public static boolean isTotemEnabled()
	{
		ModConfig config = ModUtilsClient.config;
		return config != null && config.particles && config.particlesTotem;
	}

	public static boolean isCritEnabled()
	{
		ModConfig config = ModUtilsClient.config;
		return config != null && config.particles && config.particlesCrit;
	}

	/**
	 * ModConfig clamps the percent before the division, so 150 gives a factor of 1.5.
	 */
	public static float getTotemScaleFactor()
	{
		if (ModUtilsClient.config == null)
			return 1F;
		return ModConfig.clampParticleSizePercent(ModUtilsClient.config.particlesTotemSizePercent) / 100F;
	}

	public static float getCritScaleFactor()
	{
		if (ModUtilsClient.config == null)
			return 1F;
		return ModConfig.clampParticleSizePercent(ModUtilsClient.config.particlesCritSizePercent) / 100F;
	}

	public static int getTotemAmountPercent()
	{
		if (ModUtilsClient.config == null)
			return 100;
		return ModConfig.clampParticleAmountPercent(ModUtilsClient.config.particlesTotemAmountPercent);
	}

	public static int getCritAmountPercent()
	{
		if (ModUtilsClient.config == null)
			return 100;
		return ModConfig.clampParticleAmountPercent(ModUtilsClient.config.particlesCritAmountPercent);
	}

	public static boolean shouldHideDamageHearts()
	{
		ModConfig config = ModUtilsClient.config;
		return config != null && config.particlesHideDamageHearts;
	}

	public static boolean shouldHideEnchanted()
	{
		ModConfig config = ModUtilsClient.config;
		return config != null && config.particlesHideEnchanted;
	}

	public static boolean matchesParticleType(class_2394 effect, class_2396<?> type)
	{
		return effect != null && effect.method_10295() == type;
	}

	/**
	 * field_11220 is treated as the totem type and field_11205 and field_11208 as the crit types,
	 * matching getAmountPercent.
	 */
	public static boolean isEmitterScaledType(class_2394 effect)
	{
		return matchesParticleType(effect, class_2398.field_11220)
			|| matchesParticleType(effect, class_2398.field_11205)
			|| matchesParticleType(effect, class_2398.field_11208);
	}

	/**
	 * Returns null when neither tweak covers this effect, so the caller leaves its spawning alone.
	 * A matching type is not enough if that type's toggle is off.
	 */
	public static Integer getAmountPercent(class_2394 effect)
	{
		if (matchesParticleType(effect, class_2398.field_11220) && isTotemEnabled())
		{
			return getTotemAmountPercent();
		}
		if ((matchesParticleType(effect, class_2398.field_11205)
			|| matchesParticleType(effect, class_2398.field_11208))
			&& isCritEnabled())
		{
			return getCritAmountPercent();
		}
		return null;
	}

	/**
	 * Rounds to the nearest count but never below 1 once amountPercent is neither 0 nor 100. A
	 * count of 3 at 40 percent gives 1.2, then 1; a count of 10 at 4 percent gives 0.4, rounds to
	 * 0 and is raised to 1; even a baseCount of 0 yields 1.
	 */
	public static int scaleParticleCount(int baseCount, int amountPercent)
	{
		if (amountPercent <= 0)
			return 0;
		if (amountPercent == 100)
			return baseCount;
		return Math.max(1, (int)Math.round(baseCount * amountPercent / 100.0));
	}

	/**
	 * Keeps a spawn with a chance of amountPercent in 100, so at 30 percent about 30 of every 100
	 * survive.
	 */
	public static boolean shouldKeepSpawn(int amountPercent)
	{
		if (amountPercent >= 100)
			return true;
		if (amountPercent <= 0)
			return false;
		return ThreadLocalRandom.current().nextInt(100) < amountPercent;
	}

	/**
	 * Counts spawns added beyond the original one. At 250 percent the surplus is 1.5: one extra
	 * spawn every time plus a second half the time, for 2.5 spawns on average.
	 */
	public static int getExtraSpawnCount(int amountPercent)
	{
		if (amountPercent <= 100)
			return 0;
		double scaled = amountPercent / 100.0 - 1.0;
		int whole = (int)Math.floor(scaled);
		double fraction = scaled - whole;
		if (ThreadLocalRandom.current().nextDouble() < fraction)
			whole++;
		return whole;
	}

	/**
	 * The literal applies only while no config is loaded.
	 */
	public static int totemPrimaryArgb()
	{
		return ModUtilsClient.config != null ? ModUtilsClient.config.particlesTotemPrimary : 0xFFFF44FF;
	}

	public static int totemSecondaryArgb()
	{
		return ModUtilsClient.config != null ? ModUtilsClient.config.particlesTotemSecondary : 0xFF8844FF;
	}

	public static int critPrimaryArgb()
	{
		return ModUtilsClient.config != null ? ModUtilsClient.config.particlesCritPrimary : 0xFFFF6622;
	}

	public static int critSecondaryArgb()
	{
		return ModUtilsClient.config != null ? ModUtilsClient.config.particlesCritSecondary : 0xFFFF2222;
	}

	public static int unpackAlpha(int argb) { return ColorUtil.alpha(argb); }
	public static int unpackRed(int argb) { return ColorUtil.red(argb); }
	public static int unpackGreen(int argb) { return ColorUtil.green(argb); }
	public static int unpackBlue(int argb) { return ColorUtil.blue(argb); }
	public static float redFloat(int argb) { return ColorUtil.rf(argb); }
	public static float greenFloat(int argb) { return ColorUtil.gf(argb); }
	public static float blueFloat(int argb) { return ColorUtil.bf(argb); }
	public static float alphaFloat(int argb) { return ColorUtil.af(argb); }
	public static int packArgb(int a, int r, int g, int b) { return ColorUtil.pack(a, r, g, b); }

	/**
	 * Leaves the particle untouched at a factor of 1 and for zero or negative factors; any other
	 * factor goes to method_3087.
	 */
	public static void applyScale(class_703 particle, float factor)
	{
		if (factor == 1F || factor <= 0F)
			return;
		particle.method_3087(factor);
	}
}
