/*
 * Replaces the particle made by the totem particle factory with a custom-texture particle when a
 * texture is resolved for the TOTEM slot. The factory still builds its own particle first. This
 * hook runs at return and swaps the result, keeping the same world, position and velocity.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.render.CustomParticleTexturesModule;
import com.ixrilia.client.render.CustomTextureParticle;
import com.ixrilia.client.render.ParticleTextureSlot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2400;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_734;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_734.class_735.class)
public abstract class TotemParticleFactoryMixin {
	@Inject(method = "createParticle", at = @At("RETURN"), cancellable = true)
	private void modutils$replaceWithCustomTexture(class_2400 effect, class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ, CallbackInfoReturnable<class_703> cir) {
		// When the factory made no particle, none is created here either.
		if (cir.getReturnValue() == null) return;

		CustomParticleTexturesModule.ResolvedTexture texture = CustomParticleTexturesModule.resolveParticleTexture(ParticleTextureSlot.TOTEM);
		// With no resolved texture, the factory's own particle is kept.
		if (texture == null) return;

		cir.setReturnValue(CustomTextureParticle.createTotem(
				world,
				x, y, z,
				velocityX, velocityY, velocityZ,
				texture.identifier(),
				texture.width(),
				texture.height()
		));
	}
}
