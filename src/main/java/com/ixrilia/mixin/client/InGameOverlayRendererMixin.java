/*
 * Moves the first-person fire overlay down while Low fire is on. It brackets the static
 * renderFireOverlay with a matrix push at its head and a pop at its return, so the offset never
 * reaches drawing after the overlay.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.tweaks.MiscTweaksModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_4603.class)
public abstract class InGameOverlayRendererMixin {
    /** How far Low fire moves the first-person fire overlay down. */
    private static final float LOW_FIRE_OFFSET = -0.3F;

    /**
     * The target is static. The push is made on every call and popped at RETURN, so only the
     * translation depends on the setting.
     */
    @Inject(method = "renderFireOverlay", at = @At("HEAD"))
    private static void qk$lowFirePush(class_4587 matrices, class_4597 vertexConsumers, CallbackInfo ci) {
        matrices.method_22903();
        // Example: with Low fire on, the overlay is drawn shifted by -0.3 on Y inside the pushed
        // entry. With it off, the entry is an unshifted copy and the pop still balances.
        if (ModUtilsClient.isReady() && MiscTweaksModule.isLowFire()) matrices.method_46416(0.0F, LOW_FIRE_OFFSET, 0.0F);
    }

    @Inject(method = "renderFireOverlay", at = @At("RETURN"))
    private static void qk$lowFirePop(class_4587 matrices, class_4597 vertexConsumers, CallbackInfo ci) {
        // The pop is unconditional to match the unconditional push. Tying it to the setting would
        // unbalance the stack if the setting changed while the overlay was drawn.
        matrices.method_22909();
    }
}
