/*
 * Replaces the stack argument at the head of the item model manager's update. Every model lookup
 * that reaches it then works on whatever ItemSwitchModule returns.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.itemswitch.ItemSwitchModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10442;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Environment(EnvType.CLIENT)
@Mixin(class_10442.class)
public abstract class ItemModelManagerMixin {

    /**
     * Item Switch swaps the stack before its model is picked, so the source item's model is drawn
     * in the target's place. The refmap pins the seven-argument update (the one with the leftHand
     * boolean), which the six-argument update, updateForLivingEntity (held items) and
     * updateForNonLivingEntity (dropped items, frames) all end in.
     */
    @ModifyVariable(method = "update", at = @At("HEAD"), argsOnly = true)
    private class_1799 qk$itemSwitchSwap(class_1799 stack) {
        // The returned stack is used for the rest of update. When the same stack comes back, the
        // model is chosen as vanilla would choose it.
        return ItemSwitchModule.swapStackIfNeeded(stack);
    }
}
