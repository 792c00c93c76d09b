/*
 * Makes two changes to first-person held item rendering. The renderItem draw inside
 * renderFirstPersonItem is wrapped so that ViewmodelChangerModule can transform the matrix stack.
 * The first two rotations in the frame-level renderItem can be skipped by the Static items
 * setting. This wrap and the gap changer's wrap of the same call nest in the order their mixin
 * priorities set, and each pops only what it pushed.
 */
package com.ixrilia.mixin.client;

import com.llamalad7.mixinextras.injector.WrapWithCondition;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.render.ViewmodelChangerModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_759;
import net.minecraft.class_811;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(value = class_759.class, priority = ViewmodelChangerModule.MIXIN_PRIORITY)
public abstract class HeldItemRendererMixin {

    /**
     * Wraps the first-person item draw. The condition is read once, so the pop after the draw
     * matches the push made by apply.
     */
    @WrapOperation(
        method = "renderFirstPersonItem",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/render/item/HeldItemRenderer;renderItem(Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/item/ItemStack;Lnet/minecraft/client/render/model/json/ModelTransformationMode;ZLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V"
        )
    )
    private void qk$viewmodelChanger(class_759 renderer, class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded,
            class_4587 matrices, class_4597 vertexConsumers, int light, Operation<Void> original) {
        // Unlike the gap changer, this looks at neither the stack nor the hand. When enabled,
        // every first-person item draw is transformed, for both hands alike.
        boolean pushed = ViewmodelChangerModule.isEnabled();
        if (pushed) ViewmodelChangerModule.apply(matrices);
        original.call(renderer, entity, stack, mode, leftHanded, matrices, vertexConsumers, light);
        // Pops the entry apply pushed, so later drawing in renderFirstPersonItem sees the
        // untransformed stack.
        if (pushed) matrices.method_22909();
    }

    /**
     * Ordinals 0 and 1 are the sway: they rotate by the lag between the current and the
     * interpolated pitch and yaw. Static items skips only these two rotations.
     */
    @WrapWithCondition(
        method = "renderItem(FLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider$Immediate;Lnet/minecraft/client/network/ClientPlayerEntity;I)V",
        at = {
            @At(value = "INVOKE", target = "Lnet/minecraft/client/util/math/MatrixStack;multiply(Lorg/joml/Quaternionf;)V", ordinal = 0),
            @At(value = "INVOKE", target = "Lnet/minecraft/client/util/math/MatrixStack;multiply(Lorg/joml/Quaternionf;)V", ordinal = 1)
        }
    )
    private boolean qk$staticItems(class_4587 matrices, Quaternionf rotation) {
        // Returning true lets a rotation run. isReady is tested first, so config is read only once
        // the client is ready. Example: ready with itemTweaksStaticItems true gives false, and
        // both sway rotations are skipped.
        return !ModUtilsClient.isReady() || !ModUtilsClient.config.itemTweaksStaticItems;
    }
}
