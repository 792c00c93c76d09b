/*
 * Restyles each damage particle right after its constructor finishes, but only while the crit
 * option is on. It picks the primary ARGB color for enchanted hits and the secondary color
 * otherwise. It then splits that color into float channels and rescales the particle.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.render.CritParticleContext;
import com.ixrilia.client.render.ParticlesModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_657.class)
public abstract class DamageParticleMixin {

    @Inject(
        method = "<init>",
        at = @At("TAIL")
    )
    private void modutils$applyCritStyle(CallbackInfo ci) {
        if (!ParticlesModule.isCritEnabled()) {
            return;
        }

        class_657 particle = (class_657) (Object) this;
        // The enchanted flag comes from CritParticleContext, which EmitterParticleAmountMixin sets
        // at the start of the emitter tick and clears at its end.
        int color = CritParticleContext.isEnchantedHit()
            ? ParticlesModule.critPrimaryArgb()
            : ParticlesModule.critSecondaryArgb();

        particle.method_3084(
            ParticlesModule.redFloat(color),
            ParticlesModule.greenFloat(color),
            ParticlesModule.blueFloat(color)
        );
        ((ParticleAlphaAccessor) particle).modutils$setAlpha(ParticlesModule.alphaFloat(color));
        ParticlesModule.applyScale(particle, ParticlesModule.getCritScaleFactor());
    }
}
