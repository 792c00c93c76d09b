/*
 * Before decorateName runs, substitutes the mod's own display name when the incoming text is the
 * local player's name and at least one cosmetic is active: luckpermsTweaks, a suffix or a
 * special-character prefix. In every other case, including a null name or a client that is not
 * ready, the original method runs unchanged.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.ModUtilsClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_268.class)
public class AbstractTeamMixin {
   @Inject(method = "decorateName", at = @At("HEAD"), cancellable = true)
   private void replaceOurNameOnScoreboard(class_2561 name, CallbackInfoReturnable<class_5250> cir) {
      if (name != null && ModUtilsClient.isReady()) {
         // The config is read only after isReady() passes, so it is not dereferenced before the
         // client is set up.
         boolean cosmetics = ModUtilsClient.config.luckpermsTweaks || ModUtilsClient.hasSuffix() || ModUtilsClient.hasSpecialCharacterPrefix();
         if (cosmetics) {
            String raw = name.getString();
            if (ModUtilsClient.isLocalPlayerName(raw)) {
               class_2561 ourName = ModUtilsClient.buildLocalPlayerDisplayName(
                  ModUtilsClient.localPlayerBaseNameText(raw),
                  ModUtilsClient.hasSpecialCharacterPrefix()
               );
               // Setting a return value on this cancellable HEAD hook skips decorateName's own
               // decoration, and method_27661 supplies the class_5250 type the callback must
               // return.
               cir.setReturnValue(ourName.method_27661());
            }
         }
      }
   }
}
