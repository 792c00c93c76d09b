/*
 * Intercepts server resource pack offers and disconnects. Each offer is recorded with
 * MiscTweaksModule. When skipping is enabled, normal handling is cancelled, and a reply carrying
 * the offer's comp_2158 value and status field_13017 is sent through the shadowed method_52787
 * instead. On disconnect, both the recorded pack and KillEffectModule's client state are cleared.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.tweaks.KillEffectModule;
import com.ixrilia.client.tweaks.MiscTweaksModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2596;
import net.minecraft.class_2720;
import net.minecraft.class_2856;
import net.minecraft.class_8673;
import net.minecraft.class_9812;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_8673.class)
public abstract class ClientCommonNetworkHandlerMixin {
   @Shadow
   public abstract void method_52787(class_2596<?> packet);

   @Inject(method = "onResourcePackSend", at = @At("HEAD"), cancellable = true)
   private void qk$skipServerResourcePack(class_2720 packet, CallbackInfo ci) {
      // Recording comes before the skip check, so an offer is remembered even when it is skipped.
      MiscTweaksModule.rememberServerResourcePack(packet);
      if (MiscTweaksModule.skipServerResourcePacks()) {
         ci.cancel();
         this.method_52787(new class_2856(packet.comp_2158(), class_2856.class_2857.field_13017));
      }
   }

   @Inject(method = "onDisconnected", at = @At("HEAD"))
   private void qk$forgetServerResourcePack(class_9812 info, CallbackInfo ci) {
      MiscTweaksModule.clearRememberedServerResourcePack();
      KillEffectModule.clearClientState();
   }
}
