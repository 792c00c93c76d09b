/*
 * Hooks the armor feature renderer's render at its head and at its return, handing the render
 * state to ArmorTintRenderContext on entry and ending the bracket on exit. EquipmentRendererMixin
 * reads that stored state while armor layers are drawn in between, so enter has to run before any
 * armor layer is drawn and exit after the last one.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.render.ArmorTintRenderContext;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10034;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Brackets the armor feature's render and keeps its render state, so HitColorModule tints only
 * what is drawn inside it.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_970.class)
public abstract class ArmorFeatureRendererMixin {

    @Inject(method = "render", at = @At("HEAD"))
    private void qk$enterArmorTint(class_4587 matrices, class_4597 vertexConsumers, int light, class_10034 state,
            float limbAngle, float limbDistance, CallbackInfo ci) {
        // The state given here belongs to the entity this call draws, so the tint decided for its
        // armor layers follows that entity.
        ArmorTintRenderContext.enter(state);
    }

    /**
     * The context is a flag, not a counter, so one exit ends the bracket.
     */
    @Inject(method = "render", at = @At("RETURN"))
    private void qk$exitArmorTint(class_4587 matrices, class_4597 vertexConsumers, int light, class_10034 state,
            float limbAngle, float limbDistance, CallbackInfo ci) {
        ArmorTintRenderContext.exit();
    }
}
