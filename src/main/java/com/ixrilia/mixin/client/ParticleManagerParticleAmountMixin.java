/*
 * Scales how many particles the particle manager spawns per request, and hides two particle types
 * outright. At the head of addParticle, a hidden type is cancelled with a null result. Otherwise,
 * for a configured percent other than 100, a spawn that fails the keep check is cancelled the same
 * way. At the return, a percent above 100 spawns extra copies by calling addParticle again on the
 * same manager. The thread-local counter is raised around those nested calls so neither hook
 * scales the copies again. Types the module reports as emitter-scaled are skipped by both hooks.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.render.ParticlesModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_702;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_702.class)
public abstract class ParticleManagerParticleAmountMixin {
	// Non-zero while the extra particles are spawned, so they are not scaled again
	@Unique
	private static final ThreadLocal<Integer> amountBypass = ThreadLocal.withInitial(() -> 0);

	@Inject(method = "addParticle(Lnet/minecraft/particle/ParticleEffect;DDDDDD)Lnet/minecraft/client/particle/Particle;", at = @At("HEAD"), cancellable = true)
	private void modutils$scaleAmountHead(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ, CallbackInfoReturnable<class_703> cir) {
		// The hiding checks come before the bypass check, so they apply even to extra copies.
		if (ParticlesModule.shouldHideDamageHearts() && ParticlesModule.matchesParticleType(parameters, class_2398.field_11209)) {
			cir.setReturnValue(null);
			return;
		}
		if (ParticlesModule.shouldHideEnchanted() && ParticlesModule.matchesParticleType(parameters, class_2398.field_11208)) {
			cir.setReturnValue(null);
			return;
		}

		// Copies spawned by the return hook and emitter-scaled types pass through unchanged.
		if (amountBypass.get() > 0 || ParticlesModule.isEmitterScaledType(parameters)) return;

		Integer amountPercent = ParticlesModule.getAmountPercent(parameters);
		// Null means no percent is configured for this type, and 100 means no change, so both skip
		// the keep check.
		if (amountPercent == null || amountPercent == 100) return;

		// A rejected spawn returns null from addParticle, so no particle is created and the return
		// hook never runs for it.
		if (!ParticlesModule.shouldKeepSpawn(amountPercent)) cir.setReturnValue(null);
	}

	@Inject(method = "addParticle(Lnet/minecraft/particle/ParticleEffect;DDDDDD)Lnet/minecraft/client/particle/Particle;", at = @At("RETURN"))
	private void modutils$scaleAmountReturn(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ, CallbackInfoReturnable<class_703> cir) {
		if (amountBypass.get() > 0 || ParticlesModule.isEmitterScaledType(parameters)) return;

		class_703 spawned = cir.getReturnValue();
		// Extra copies are only added when the original spawn actually produced a particle.
		if (spawned == null) return;

		Integer amountPercent = ParticlesModule.getAmountPercent(parameters);
		// Only percents above 100 add copies.
		if (amountPercent == null || amountPercent <= 100) return;

		int extras = ParticlesModule.getExtraSpawnCount(amountPercent);
		if (extras <= 0) return;

		class_702 self = (class_702) (Object) this;
		// A counter rather than a flag lets nested calls stack. The finally block restores it even
		// if a spawn throws, which keeps later spawns on this thread from being skipped.
		amountBypass.set(amountBypass.get() + 1);
		try {
			for (int i = 0; i < extras; ++i) self.method_3056(parameters, x, y, z, velocityX, velocityY, velocityZ);
		} finally {
			amountBypass.set(amountBypass.get() - 1);
		}
	}
}
