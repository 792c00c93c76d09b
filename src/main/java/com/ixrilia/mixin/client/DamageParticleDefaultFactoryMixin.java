/*
 * Replaces the particle made by this damage particle factory with a CustomTextureParticle when
 * CustomParticleTexturesModule resolves a texture for the CRIT_HIT slot. The original particle is
 * kept when the factory made none or when no texture is resolved.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.render.CustomParticleTexturesModule;
import com.ixrilia.client.render.CustomTextureParticle;
import com.ixrilia.client.render.ParticleTextureSlot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2400;
import net.minecraft.class_638;
import net.minecraft.class_657;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_657.class_3939.class)
public abstract class DamageParticleDefaultFactoryMixin {
   @Inject(method = "createParticle", at = @At("RETURN"), cancellable = true)
   private void modutils$replaceWithCustomTexture(class_2400 type, class_638 level, double x, double y, double z, double xd, double yd, double zd,
         CallbackInfoReturnable<class_703> cir) {
      class_703 particle = cir.getReturnValue();
      // A null result leaves nothing to swap, so the factory's outcome is returned as is.
      if (particle == null) {
         return;
      }

      CustomParticleTexturesModule.ResolvedTexture texture =
            CustomParticleTexturesModule.resolveParticleTexture(ParticleTextureSlot.CRIT_HIT);
      // A null texture means no custom texture is active for the slot, so the original particle is
      // kept.
      if (texture == null) {
         return;
      }

      // The position and velocity arguments pass through unchanged, together with the texture's
      // identifier, width and height, and the last argument is always false here.
      cir.setReturnValue(CustomTextureParticle.createCrit(level, x, y, z, xd, yd, zd, texture.identifier(),
            texture.width(), texture.height(), false));
   }
}
