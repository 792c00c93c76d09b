package com.ixrilia.client.render;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrilia.TestGame;
import com.ixrilia.client.ModUtilsClient;

import net.minecraft.class_10042;
import net.minecraft.class_2398;

import org.junit.jupiter.api.Test;

/** The brackets ArmorFeatureRendererMixin and EmitterParticleAmountMixin set. */
class RenderContextTest {
    @Test
    void armorIsTintedOnlyInsideTheArmorFeatureBracket() {
        TestGame.start();
        ModUtilsClient.config.hitColor = true;
        ModUtilsClient.config.hitColorArmor = true;
        class_10042 hurt = new class_10042();
        hurt.field_53460 = true;

        assertFalse(HitColorModule.shouldTintArmorState(hurt));
        ArmorTintRenderContext.enter();
        assertTrue(HitColorModule.shouldTintArmorState(hurt));
        ArmorTintRenderContext.exit();
        assertFalse(HitColorModule.shouldTintArmorState(hurt));
    }

    @Test
    void enchantedHitColourIsChosenInsideTheEmitterBracket() {
        // DamageParticleMixin picks the primary colour while isEnchantedHit holds.
        CritParticleContext.set(class_2398.field_11208);
        assertTrue(CritParticleContext.isEnchantedHit());
        CritParticleContext.clear();
        assertFalse(CritParticleContext.isEnchantedHit());

        CritParticleContext.set(class_2398.field_11205);
        assertFalse(CritParticleContext.isEnchantedHit());
        CritParticleContext.clear();
    }
}
