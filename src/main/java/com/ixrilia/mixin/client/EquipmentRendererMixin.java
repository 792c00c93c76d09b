/*
 * Rewrites the colour that each armor layer passes to Model.render, in both render overloads of
 * the equipment renderer: with and without the trailing Identifier. The decision is made by
 * HitColorModule from the state ArmorTintRenderContext holds at that moment. It therefore relies
 * on ArmorFeatureRendererMixin having entered its bracket before the layer draw.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.render.ArmorTintRenderContext;
import com.ixrilia.client.render.HitColorModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10197;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Armor layers are drawn by EquipmentRenderer, which has no render state: the state kept by the
 * armor feature's bracket decides the hit tint. Elytra, horse and wolf armor are drawn outside that
 * bracket and stay untinted.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_10197.class)
public abstract class EquipmentRendererMixin {

    /** Argument 4 of Model.render is the colour. */
    @ModifyArg(
        method = {
            "render(Lnet/minecraft/client/render/entity/equipment/EquipmentModel$LayerType;Lnet/minecraft/registry/RegistryKey;Lnet/minecraft/client/model/Model;Lnet/minecraft/item/ItemStack;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            "render(Lnet/minecraft/client/render/entity/equipment/EquipmentModel$LayerType;Lnet/minecraft/registry/RegistryKey;Lnet/minecraft/client/model/Model;Lnet/minecraft/item/ItemStack;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;ILnet/minecraft/util/Identifier;)V"
        },
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/model/Model;render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;III)V"
        ),
        index = 4
    )
    private int qk$tintArmor(int color) {
        // The state is read at the moment of each layer draw, not cached. An armor layer drawn
        // while a different state is held follows that state.
        if (!HitColorModule.shouldTintArmorState(ArmorTintRenderContext.state())) {
            // When no tint applies, the layer's own colour is handed on unchanged.
            return color;
        }
        // The layer's colour is the input to the blend, so each layer is tinted starting from its
        // own colour.
        return HitColorModule.blendModelColor(color);
    }
}
