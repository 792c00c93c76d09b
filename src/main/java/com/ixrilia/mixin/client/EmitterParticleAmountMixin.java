/*
 * Adjusts the particle emitter that produces crit bursts. It rescales the fixed burst count used
 * in tick, and it brackets each tick with CritParticleContext so damage particles created inside
 * know which effect field_3893 names. The context is set at the head of tick and cleared at its
 * return; DamageParticleMixin reads it between those two points.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.render.CritParticleContext;
import com.ixrilia.client.render.ParticlesModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2394;
import net.minecraft.class_733;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_733.class)
public abstract class EmitterParticleAmountMixin {

    /**
     * Must equal the literal in vanilla's tick loop, because ModifyConstant matches the constant
     * by value.
     */
    private static final int VANILLA_BURST_COUNT = 16;

    @Shadow
    @Final
    private class_2394 field_3893;

    @ModifyConstant(
        method = "tick",
        constant = @Constant(intValue = VANILLA_BURST_COUNT)
    )
    private int modutils$scaleBurstCount(int vanillaBurstCount) {
        // A null percent, or exactly 100, returns the count vanilla passed in.
        Integer percent = ParticlesModule.getAmountPercent(field_3893);
        if (percent == null || percent.intValue() == 100) {
            return vanillaBurstCount;
        }
        // Scaling always starts from 16, not from the passed value; a percent of 50, for example,
        // reaches scaleParticleCount as (16, 50).
        return ParticlesModule.scaleParticleCount(VANILLA_BURST_COUNT, percent);
    }

    /**
     * The emitter builds its crit or enchanted-hit particles during tick, so the damage particles
     * made inside this bracket know which effect they belong to.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void modutils$setCritContext(CallbackInfo ci) {
        CritParticleContext.set(field_3893);
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void modutils$clearCritContext(CallbackInfo ci) {
        // Clearing on return keeps the context from applying to particles spawned after this tick.
        CritParticleContext.clear();
    }
}
