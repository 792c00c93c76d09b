/*
 * Stops the elytra feature renderer from drawing anything while the Hidden elytra tweak is on.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.tweaks.MiscTweaksModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10034;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_979;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_979.class)
public abstract class ElytraFeatureRendererMixin {

    /**
     * Cancelling at HEAD draws no elytra at all while Hidden elytra is on, whoever wears it.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void qk$hideElytra(class_4587 matrices, class_4597 vertexConsumers, int light, class_10034 state,
            float limbAngle, float limbDistance, CallbackInfo ci) {
        // isReady is tested first, so MiscTweaksModule is never asked before the client is ready.
        // Until then the elytra draws as vanilla does.
        if (ModUtilsClient.isReady() && MiscTweaksModule.hideElytra()) ci.cancel();
    }
}
