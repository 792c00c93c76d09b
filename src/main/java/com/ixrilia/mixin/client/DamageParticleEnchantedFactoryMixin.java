/*
 * Intercepts the client factory that builds the enchanted-hit variant of the damage particle.
 * After vanilla has made its particle, the hook drops it, keeps it, or swaps it for a
 * custom-textured crit particle. ParticlesModule's hide switch is checked first, and only then is
 * CustomParticleTexturesModule asked for the CRIT_ENCHANT texture.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.render.CustomParticleTexturesModule;
import com.ixrilia.client.render.CustomTextureParticle;
import com.ixrilia.client.render.ParticleTextureSlot;
import com.ixrilia.client.render.ParticlesModule;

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
@Mixin(class_657.class_659.class)
public abstract class DamageParticleEnchantedFactoryMixin {

    /**
     * Runs at RETURN, so vanilla's particle already exists and can be inspected or replaced
     * through cir.
     */
    @Inject(
        method = "createParticle",
        at = @At("RETURN"),
        cancellable = true
    )
    private void modutils$replaceWithCustomTexture(
        class_2400 parameters,
        class_638 world,
        double x,
        double y,
        double z,
        double velocityX,
        double velocityY,
        double velocityZ,
        CallbackInfoReturnable<class_703> cir
    ) {
        // Hiding wins over everything else: the caller gets null and no particle, even when a
        // custom texture is configured.
        if (ParticlesModule.shouldHideEnchanted()) {
            cir.setReturnValue(null);
            return;
        }
        // If vanilla produced no particle, nothing is substituted, so a custom texture never adds
        // a particle where vanilla made none.
        if (cir.getReturnValue() == null) {
            return;
        }

        CustomParticleTexturesModule.ResolvedTexture texture =
            CustomParticleTexturesModule.resolveParticleTexture(ParticleTextureSlot.CRIT_ENCHANT);
        // With no resolved texture, vanilla's particle is returned unchanged.
        if (texture == null) {
            return;
        }

        // Position and velocity are forwarded as given, along with the texture's identifier and
        // pixel size.
        cir.setReturnValue(CustomTextureParticle.createCrit(
            world,
            x,
            y,
            z,
            velocityX,
            velocityY,
            velocityZ,
            texture.identifier(),
            texture.width(),
            texture.height(),
            true
        ));
    }
}
