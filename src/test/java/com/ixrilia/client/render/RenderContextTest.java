/*
 * Drives the render-context brackets by hand and checks what the hooks inside them return. Armor
 * is tinted only between ArmorTintRenderContext.enter and exit, and only for a hurt render state.
 * CritParticleContext reports an enchanted hit only while set to that particle type.
 */
package com.ixrilia.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrilia.TestGame;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.mixin.client.EquipmentRendererMixin;

import net.minecraft.class_10042;
import net.minecraft.class_2398;

import org.junit.jupiter.api.Test;

/** The brackets ArmorFeatureRendererMixin and EmitterParticleAmountMixin set, and the hooks inside them. */
class RenderContextTest {
    /** The colour EquipmentRendererMixin hands Model.render in place of the layer's own. */
    private static int equipmentColour(int color) {
        // Calls the hook through an empty anonymous mixin subclass and returns the colour it
        // substitutes.
        return (int) TestGame.hook(new EquipmentRendererMixin() {}, "qk$tintArmor", color);
    }

    @Test
    void armorIsTintedOnlyInsideTheArmorFeatureBracketWhenHurt() {
        TestGame.start();
        ModUtilsClient.config.hitColor = true;
        ModUtilsClient.config.hitColorArmor = true;
        class_10042 hurt = new class_10042();
        hurt.field_53460 = true;
        int white = 0xFFFFFFFF;

        // Outside the bracket the colour passes through unchanged, even with hitColor and
        // hitColorArmor on.
        assertEquals(white, equipmentColour(white));
        ArmorTintRenderContext.enter(hurt);
        assertEquals(0xFFFF0000, equipmentColour(white));
        ArmorTintRenderContext.exit();
        assertEquals(white, equipmentColour(white));

        // A render state without the hurt flag gets no tint, even inside the bracket.
        ArmorTintRenderContext.enter(new class_10042());
        assertEquals(white, equipmentColour(white));
        ArmorTintRenderContext.exit();
    }

    @Test
    void enchantedHitColourIsChosenInsideTheEmitterBracket() {
        // DamageParticleMixin picks the primary colour while isEnchantedHit holds.
        CritParticleContext.set(class_2398.field_11208);
        assertTrue(CritParticleContext.isEnchantedHit());
        CritParticleContext.clear();
        assertFalse(CritParticleContext.isEnchantedHit());

        // The plain crit type does not count as an enchanted hit.
        CritParticleContext.set(class_2398.field_11205);
        assertFalse(CritParticleContext.isEnchantedHit());
        CritParticleContext.clear();
    }
}
