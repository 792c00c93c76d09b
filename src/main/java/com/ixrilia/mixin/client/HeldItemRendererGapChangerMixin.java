/*
 * Wraps the first-person renderItem call in HeldItemRenderer so that GapChangerModule can
 * transform the matrix stack for some held stacks before the item is drawn. The handler also pulls
 * the player and hand from renderFirstPersonItem's own arguments, which the wrapped call does not
 * receive, and hands them to shouldApply with the stack. Whatever apply pushes is popped right
 * after the draw, so the change stays inside this one item.
 */
package com.ixrilia.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.ixrilia.client.render.GapChangerModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Kept apart from HeldItemRendererMixin because the two carry different priorities.
 */
@Environment(EnvType.CLIENT)
@Mixin(value = class_759.class, priority = GapChangerModule.MIXIN_PRIORITY)
public abstract class HeldItemRendererGapChangerMixin {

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
    private void qk$gapChanger(class_759 renderer, class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded,
            class_4587 matrices, class_4597 vertexConsumers, int light, Operation<Void> original,
            @Local(argsOnly = true) class_742 player, @Local(argsOnly = true) class_1268 hand) {
        // The player and hand come in through @Local from the enclosing method. The wrapped
        // renderItem is given only the living entity, not the hand.
        boolean pushed = GapChangerModule.shouldApply(player, hand, stack);
        if (pushed) GapChangerModule.apply(matrices);
        // The original draw always runs. The tweak changes only where the item is drawn, never
        // whether it is drawn.
        original.call(renderer, entity, stack, mode, leftHanded, matrices, vertexConsumers, light);
        // method_22909 pops the entry apply pushed. This returns the stack to the caller's state
        // before renderFirstPersonItem goes on.
        if (pushed) matrices.method_22909();
    }
}
