/*
 * Pauses chat hiding while the chat screen is open. The tail of init calls
 * ChatHiderModule.suspendHide, and the head of removed calls resumeHide, so each opening of the
 * screen is paired with a later resume.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.ChatHiderModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_408.class)
public class ChatScreenMixin {
   @Inject(method = "init", at = @At("TAIL"))
   private void qk$suspendChatHide(CallbackInfo ci) {
      ChatHiderModule.suspendHide();
   }

   @Inject(method = "removed", at = @At("HEAD"))
   private void qk$resumeChatHide(CallbackInfo ci) {
      ChatHiderModule.resumeHide();
   }
}
