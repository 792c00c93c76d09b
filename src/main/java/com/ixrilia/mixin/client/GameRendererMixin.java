/*
 * Adjusts the game renderer in four places: the hurt-camera tilt, the floating item shown when a
 * totem pops, the scale of that floating item, and per-frame markers for SwingFixRenderContext.
 * Each hook checks its module's setting first and leaves vanilla behaviour in place when that
 * setting is off. Both renderFloatingItem hooks test the stack held in field_4006 with
 * TotemDisplayModule.isTotemStack.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.tweaks.HurtCamModule;
import com.ixrilia.client.tweaks.KillEffectModule;
import com.ixrilia.client.tweaks.MiscTweaksModule;
import com.ixrilia.client.tweaks.TotemDisplayModule;
import com.ixrilia.client.util.SwingFixRenderContext;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class GameRendererMixin {
    @Shadow private class_1799 field_4006;

    @Inject(method = "tiltViewWhenHurt", at = @At("HEAD"), cancellable = true)
    private void qk$oldHurtCam(class_4587 matrices, float tickDelta, CallbackInfo ci) {
        if (!HurtCamModule.shouldReplaceTiltViewWhenHurt()) return;
        // Cancelling and then applying the old tilt replaces vanilla's tilt entirely instead of
        // stacking on top of it.
        ci.cancel();
        HurtCamModule.applyOldTilt(matrices, tickDelta);
    }

    @Inject(method = "showFloatingItem", at = @At("HEAD"), cancellable = true)
    private void qk$hideTotemPopFloatingItem(class_1799 floatingItem, CallbackInfo ci) {
        if (!MiscTweaksModule.hideTotemPopItem()) return;
        // Only stacks matching field_8288 are hidden; a null item falls through to vanilla.
        if (floatingItem == null || !floatingItem.method_31574(class_1802.field_8288)) return;
        // While KillEffectModule reports its cosmetic totem active, the floating item is left to
        // vanilla.
        if (KillEffectModule.isCosmeticTotemActive()) return;

        ci.cancel();
    }

    @Inject(method = "renderFloatingItem", at = @At("HEAD"), cancellable = true)
    private void qk$totemDisplayHide(class_332 context, float tickDelta, CallbackInfo ci) {
        // This skips the whole floating-item draw, while the showFloatingItem hook above stops the
        // item from being started at all.
        if (TotemDisplayModule.isTotemHidden() && TotemDisplayModule.isTotemStack(field_4006)) {
            ci.cancel();
        }
    }

    /**
     * Replaces only the scale call inside renderFloatingItem, so the rest of vanilla's transform
     * stays as it is.
     */
    @Redirect(
        method = "renderFloatingItem",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/util/math/MatrixStack;scale(FFF)V"
        )
    )
    private void qk$totemDisplayScale(class_4587 matrices, float x, float y, float z) {
        // Non-totem items, or a disabled module, get vanilla's exact scale.
        if (!TotemDisplayModule.isEnabled() || !TotemDisplayModule.isTotemStack(field_4006)) {
            matrices.method_22905(x, y, z);
            return;
        }

        float scale = TotemDisplayModule.getScaleFactor();
        // Only x and y are multiplied and z keeps vanilla's value; a factor of 1.5 turns (x, y, z)
        // into (1.5x, 1.5y, z).
        matrices.method_22905(x * scale, y * scale, z);
    }

    // SwingFix: mark the start and end of each render frame in SwingFixRenderContext.
    @Inject(method = "render", at = @At("HEAD"))
    private void swingFixEnterFrame(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        // Paired with exitRender at return; between the two calls SwingFixRenderContext treats a
        // frame as in progress.
        SwingFixRenderContext.enterRender();
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void swingFixExitFrame(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        SwingFixRenderContext.exitRender();
    }
}
