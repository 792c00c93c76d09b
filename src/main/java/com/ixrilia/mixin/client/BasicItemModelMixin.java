/*
 * Swaps the baked model that the basic item model's update hands to the layer render state's
 * setModel, letting OptifineCit choose it from the stack being updated.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.optifine.OptifineCit;
import com.llamalad7.mixinextras.sugar.Local;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1087;
import net.minecraft.class_10430;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Environment(EnvType.CLIENT)
@Mixin(class_10430.class)
public abstract class BasicItemModelMixin {

    /**
     * OptiFine-style CIT rules choose the model the stack's layer is given; a stack no rule
     * matches keeps its own.
     */
    @ModifyArg(
        method = "update",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/render/item/ItemRenderState$LayerRenderState;setModel(Lnet/minecraft/client/render/model/BakedModel;Lnet/minecraft/client/render/RenderLayer;)V"
        ),
        index = 0
    )
    private class_1087 qk$citModel(class_1087 model, @Local(argsOnly = true) class_1799 stack) {
        // Only index 0, the model, is changed. The render layer argument passes through as vanilla
        // chose it, so a CIT model is drawn with the original model's layer.
        return OptifineCit.resolveModel(stack, model);
    }
}
