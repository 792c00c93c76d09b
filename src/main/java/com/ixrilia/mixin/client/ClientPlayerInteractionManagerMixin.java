/*
 * After attackEntity finishes, reports hits by the local player on living targets to both
 * CpsHudModule and KeystrokesHudModule. Attacks by any other player instance, and hits on entities
 * that are not living, are ignored.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.hud.CpsHudModule;
import com.ixrilia.client.hud.KeystrokesHudModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public abstract class ClientPlayerInteractionManagerMixin {
   @Inject(method = "attackEntity", at = @At("TAIL"))
   private void qk$onAttackEntity(class_1657 player, class_1297 target, CallbackInfo ci) {
      // The comparison with field_1724 is by reference, and a null ModUtilsClient.mc skips the
      // hook.
      if (ModUtilsClient.mc != null && player == ModUtilsClient.mc.field_1724) {
         if (target instanceof class_1309 victim) {
            CpsHudModule.onEntityHit(victim);
            KeystrokesHudModule.onEntityHit(victim);
         }
      }
   }
}
