/*
 * Overrides what two game options report, matched by the option's translation key. Gamma reads as
 * 15.0 while fullbright is on. Damage tilt strength reads as the hurt cam module's effective value
 * when that module asks for an override. Only getValue results change, and the stored setting is
 * left as it is.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.tweaks.HurtCamModule;
import com.ixrilia.client.tweaks.MiscTweaksModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_7172.class)
public abstract class SimpleOptionMixin<T> {
	@Shadow
	@Final
	private class_2561 field_38280;

	/**
	 * This is the gamma value returned while fullbright is on.
	 */
	private static final double FULLBRIGHT_GAMMA = 15.0;

	@Inject(method = "getValue", at = @At("HEAD"), cancellable = true)
	private void qk$overrideOptionValues(CallbackInfoReturnable<T> cir) {
		// Options whose text is not a translatable text keep their normal value.
		if (!(field_38280.method_10851() instanceof class_2588 translatable)) {
			return;
		}

		String key = translatable.method_11022();
		if ("options.gamma".equals(key) && MiscTweaksModule.isFullbright()) {
			@SuppressWarnings("unchecked")
			T value = (T) Double.valueOf(FULLBRIGHT_GAMMA);
			cir.setReturnValue(value);
			return;
		}

		// If neither key matches, or its module does not ask for an override, getValue runs
		// normally.
		if ("options.damageTiltStrength".equals(key) && HurtCamModule.shouldOverrideDamageTiltOption()) {
			@SuppressWarnings("unchecked")
			T value = (T) Double.valueOf(HurtCamModule.getEffectiveDamageTiltStrength());
			cir.setReturnValue(value);
		}
	}

}
