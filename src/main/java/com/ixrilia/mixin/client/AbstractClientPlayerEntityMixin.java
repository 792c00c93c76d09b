/*
 * After getSkinTextures returns, swaps in the skin texture, model name and cape chosen by
 * SkinChangerModule and CustomCapeModule, but only for the instance that is the client's
 * field_1724. Each part falls back to the original result's value when no override for it is
 * active. When no override of any kind is active, or the original result is null, the original is
 * returned untouched.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.cape.CustomCapeModule;
import com.ixrilia.client.skin.SkinChangerModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_742.class)
public abstract class AbstractClientPlayerEntityMixin {
   @Inject(method = "getSkinTextures", at = @At("RETURN"), cancellable = true)
   private void qk$overrideLocalSkinTextures(CallbackInfoReturnable<class_8685> cir) {
      class_310 client = ModUtilsClient.mc;
      // The cast through Object is needed to compare the mixin instance with field_1724, and every
      // other player keeps its normal result.
      if (client != null && (Object) this == client.field_1724) {
         class_8685 original = cir.getReturnValue();
         if (original == null) {
            return;
         }

         class_742 player = (class_742)(Object)this;
         class_2960 skin = SkinChangerModule.getActiveSkinTexture();
         class_2960 cape = null;
         // The cape override applies only when CustomCapeModule accepts this player; otherwise
         // cape stays null and the original cape is used.
         if (CustomCapeModule.shouldApplyCapeTexture(player)) {
            cape = CustomCapeModule.getActiveCapeTexture();
         }

         String modelName = SkinChangerModule.getActiveSkinModel();
         if (skin != null || cape != null || modelName != null) {
            class_2960 texture = skin != null ? skin : original.comp_1626();
            class_2960 capeTexture = cape != null ? cape : original.comp_1627();
            class_8685.class_7920 model = modelName != null
               ? class_8685.class_7920.method_52857(modelName)
               : original.comp_1629();
            // A null model lookup falls back to the original model, so the rebuilt record never
            // receives a null model.
            if (model == null) {
               model = original.comp_1629();
            }

            // The other three components (comp_1911, comp_1628, comp_1630) are copied from the
            // original, so only the texture, cape and model can differ.
            cir.setReturnValue(new class_8685(texture, original.comp_1911(), capeTexture, original.comp_1628(), model, original.comp_1630()));
         }
      }
   }
}
