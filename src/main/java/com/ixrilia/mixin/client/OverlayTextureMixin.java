package com.ixrilia.mixin.client;

import com.ixrilia.client.render.HitColorModule;
import com.ixrilia.client.render.OverlayTextureHelper;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_4608;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hook into class_4608 (OverlayTexture) lifecycle to:
 * 1. Cache vanilla overlay pixels on initialization.
 * 2. Re-apply the HitColor modified overlay after the overlay color is set up.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4608.class)
public class OverlayTextureMixin {

    /**
     * After OverlayTexture is constructed, capture its pixel data as the vanilla overlay.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void cacheVanillaOverlay(CallbackInfo ci) {
        // With no image available, nothing is cached and HitColor is not applied.
        class_1011 nativeImage = ((OverlayTextureAccessor) this).getTexture().method_4525();
        if (nativeImage == null) {
            return;
        }
        // The stale cache is cleared and the vanilla pixels are captured before HitColor edits
        // them, so the cache holds unmodified data.
        OverlayTextureHelper.invalidateCache();
        OverlayTextureHelper.cacheVanilla(nativeImage);
        HitColorModule.applyIfEnabled((class_4608) (Object) this);
    }

    /**
     * Re-applies the HitColor overlay after setupOverlayColor has run.
     */
    @Inject(method = "setupOverlayColor", at = @At("TAIL"))
    private void reapplyHitColorAfterBind(CallbackInfo ci) {
        // Runs after every setupOverlayColor call, so HitColor's overlay is the last one written.
        HitColorModule.applyIfEnabled((class_4608) (Object) this);
    }
}
