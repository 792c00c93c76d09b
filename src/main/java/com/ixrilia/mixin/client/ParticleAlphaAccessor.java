/*
 * Writes a particle's alpha field; DamageParticleMixin uses it to apply the alpha channel of the
 * crit color alongside the RGB setter.
 */
package com.ixrilia.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_703.class)
public interface ParticleAlphaAccessor {
    // Writes the particle's alpha field.
    @Accessor("alpha")
    void modutils$setAlpha(float alpha);
}
