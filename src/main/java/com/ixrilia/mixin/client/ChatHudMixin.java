/*
 * Hooks the chat HUD in four ways. It rewrites the local player's own chat lines so they show the
 * mod's display name, and it skips rendering while ChatHiderModule asks to hide. It also lets
 * ChatStackModule replace an incoming message with a prepared version. Finally, it resets that
 * module's state whenever the HUD is cleared or reset.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.ChatHiderModule;
import com.ixrilia.client.ChatStackModule;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.tweaks.NickHiderModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public class ChatHudMixin {
   @ModifyVariable(method = "addMessage(Lnet/minecraft/text/Text;)V", at = @At("HEAD"), argsOnly = true)
   private class_2561 replaceRankInChat(class_2561 message) {
      if (message != null && ModUtilsClient.isReady()) {
         String msg = message.getString();
         // Rewriting needs both a message judged to be the local player's and at least one active
         // cosmetic; otherwise the message passes through untouched.
         if (!ModUtilsClient.isLocalPlayerChatMessage(msg)) {
            return message;
         } else if (!ModUtilsClient.config.luckpermsTweaks && !ModUtilsClient.hasSuffix() && !ModUtilsClient.hasSpecialCharacterPrefix()) {
            return message;
         } else {
            // When NickHiderModule finds no candidate in the text, the name the client itself
            // reports is used instead.
            String ourName = NickHiderModule.findCandidateIn(msg);
            if (ourName == null) {
               ourName = class_310.method_1551().method_1548().method_1676();
            }

            int nameIdx = msg.indexOf(ourName);
            // The colon is searched for after the name when the name occurs, so a ": " inside a
            // prefix before it is skipped. For example, in "[A: B] Steve: hi" with the name Steve,
            // the content becomes "hi".
            int colonIdx = nameIdx >= 0 ? msg.indexOf(": ", nameIdx) : msg.indexOf(": ");
            if (colonIdx < 0) {
               return message;
            } else {
               // Everything before the colon, including any rank text, is dropped and rebuilt from
               // the display name. The content is rebuilt from its plain string, so its original
               // styling is not carried over.
               String content = msg.substring(colonIdx + 2);
               class_2561 displayName = ModUtilsClient.buildLocalPlayerDisplayName(
                  ModUtilsClient.localPlayerBaseNameText(ourName),
                  ModUtilsClient.hasSpecialCharacterPrefix()
               );
               return class_2561.method_43473()
                  .method_10852(displayName)
                  .method_10852(class_2561.method_43470(": " + content));
            }
         }
      } else {
         return message;
      }
   }

   @Inject(method = "render", at = @At("HEAD"), cancellable = true)
   private void qk$hideChatRender(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused, CallbackInfo ci) {
      // Cancelling at HEAD skips the whole chat render for that frame.
      if (ChatHiderModule.shouldHideInRender()) {
         ci.cancel();
      }
   }

   @Inject(
      method = "addMessage(Lnet/minecraft/text/Text;Lnet/minecraft/network/message/MessageSignatureData;Lnet/minecraft/client/gui/hud/MessageIndicator;)V",
      at = @At("HEAD"),
      cancellable = true
   )
   private void qk$stackChatMessages(class_2561 message, class_7469 signature, class_7591 indicator, CallbackInfo ci) {
      // While ChatStackModule reports that it is applying a stack, messages pass straight through
      // and are not prepared again.
      if (!ChatStackModule.isApplyingStack() && message != null) {
         class_2561 prepared = ChatStackModule.prepareIncoming(message);
         // A different instance returned by prepareIncoming signals a stack. removeMostRecentEntry
         // runs, the original add is cancelled, and then the prepared message is added with the
         // same signature and indicator.
         if (prepared != message) {
            class_338 chatHud = (class_338)(Object)this;
            ChatStackModule.removeMostRecentEntry(chatHud);
            ci.cancel();
            ChatStackModule.addStackedMessage(chatHud, prepared, signature, indicator);
         }
      }
   }

   /**
    * ChatStackModule is reset on clear whether or not history is cleared, and reset below does the
    * same.
    */
   @Inject(method = "clear", at = @At("HEAD"))
   private void qk$resetChatStack(boolean clearHistory, CallbackInfo ci) {
      ChatStackModule.reset();
   }

   @Inject(method = "reset", at = @At("HEAD"))
   private void qk$resetChatStackOnReset(CallbackInfo ci) {
      ChatStackModule.reset();
   }
}
