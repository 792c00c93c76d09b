/*
 * Hooks the shared model-drawing helper of feature renderers so armor layers can take the
 * hit-color tint.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.render.HitColorModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10042;
import net.minecraft.class_2960;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_583;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Blends the {@code color} tint argument (ordinal 1) of {@code class_3887.renderModel(...)} with
 * HitColor's current color when the render state should be tinted.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_3887.class)
public abstract class FeatureRendererMixin {

    /**
     * With argsOnly, ordinal 1 selects the second int argument of renderModel; light is the first.
     */
    @ModifyVariable(
        method = "renderModel",
        at = @At("HEAD"),
        argsOnly = true,
        ordinal = 1
    )
    private static int modifyArmorTint(
        int color,
        class_583<?> model,
        class_2960 texture,
        class_4587 matrices,
        class_4597 vertexConsumers,
        int light,
        class_10042 state
    ) {
        // When the state should not be tinted, the incoming color passes through untouched.
        if (!HitColorModule.shouldTintArmorState(state)) {
            return color;
        }
        return HitColorModule.blendModelColor(color);
    }
}
