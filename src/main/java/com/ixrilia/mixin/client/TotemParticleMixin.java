/*
 * Restyles each totem particle at the end of its constructor while the totem setting is enabled. A
 * coin flip picks one of two configured ARGB colours for the particle. The colour is applied
 * first, then the configured scale factor.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.render.ParticlesModule;

import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_734;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_734.class)
public abstract class TotemParticleMixin {
	@Inject(method = "<init>", at = @At("TAIL"))
	private void modutils$applyTotemStyle(CallbackInfo ci) {
		if (!ParticlesModule.isTotemEnabled()) return;

		class_734 self = (class_734) (Object) this;
		// The primary and secondary colours are equally likely, chosen per particle.
		int argb = ThreadLocalRandom.current().nextBoolean()
			? ParticlesModule.totemPrimaryArgb()
			: ParticlesModule.totemSecondaryArgb();
		modutils$setTotemColor(self, argb);
		ParticlesModule.applyScale(self, ParticlesModule.getTotemScaleFactor());
	}

	@Unique
	private static void modutils$setTotemColor(class_734 particle, int argb) {
		// The three colour channels go through method_3084, and alpha is set separately through
		// ParticleAlphaAccessor.
		particle.method_3084(
			ParticlesModule.redFloat(argb),
			ParticlesModule.greenFloat(argb),
			ParticlesModule.blueFloat(argb)
		);
		((ParticleAlphaAccessor) particle).modutils$setAlpha(ParticlesModule.alphaFloat(argb));
	}
}
