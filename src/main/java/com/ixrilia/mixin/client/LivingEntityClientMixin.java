/*
 * Makes the local player's hand-swing duration come from SwingFixModule instead of vanilla's
 * calculation. The head hook returns early and lets vanilla run unless three conditions hold: the
 * client is ready, the entity is a player, and it is the same object as
 * ModUtilsClient.mc.field_1724.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.tweaks.SwingFixModule;
import com.ixrilia.client.util.ClientSafety;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1309.class)
public class LivingEntityClientMixin {

    /**
     * Overrides the hand swing duration for the local player with the value resolved by
     * {@link SwingFixModule#resolveHandSwingDuration}. When that returns {@code null},
     * vanilla logic runs unchanged.
     */
    @Inject(method = "getHandSwingDuration", at = @At("HEAD"), cancellable = true)
    private void qk$swingFixHandDuration(CallbackInfoReturnable<Integer> cir) {
        if (!ClientSafety.isClientReady()) {
            return;
        }
        // The type check comes before the client lookup, so other living entities leave
        // immediately.
        if (!((Object) this instanceof class_1657)) {
            return;
        }
        // The reference comparison restricts the override to the single entity held in field_1724;
        // any other player keeps vanilla's duration.
        if (ModUtilsClient.mc == null || ModUtilsClient.mc.field_1724 != (Object) this) {
            return;
        }

        Integer duration = SwingFixModule.resolveHandSwingDuration();
        if (duration != null) {
            // Setting a return value at HEAD cancels the rest of the vanilla method; a null from
            // the module leaves vanilla to compute it.
            cir.setReturnValue(duration);
        }
    }

}
