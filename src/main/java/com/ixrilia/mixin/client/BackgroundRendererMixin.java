/*
 * Post-processes two fog results: the colour from getFogColor and the distances from applyFog.
 * Both return the original value unchanged unless WorldTweaksModule.shouldApplyFog() is true and
 * ModUtilsClient.config is set. In that case the colour comes from worldTweaksFogColor, and the
 * distances are derived from worldTweaksFogDistance.
 */
package com.ixrilia.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.tweaks.WorldTweaksModule;
import com.ixrilia.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_6854;
import net.minecraft.class_758;
import net.minecraft.class_9958;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(class_758.class)
public class BackgroundRendererMixin {
   @ModifyReturnValue(method = "getFogColor", at = @At("RETURN"))
   private static Vector4f qk$overrideFogColor(
      Vector4f color,
      class_4184 camera,
      float tickDelta,
      class_638 world,
      int viewDistance,
      float skyDarkness
   ) {
      if (!WorldTweaksModule.shouldApplyFog()) {
         return color;
      } else {
         if (ModUtilsClient.config == null) {
            return color;
         } else {
            ModConfig config = ModUtilsClient.config;
            // Masks to the low 24 bits and splits them into 0..1 channels. For example, 0x3366CC
            // gives 0.2, 0.4 and 0.8, and alpha is carried over from the original colour.
            int rgb = config.worldTweaksFogColor & 0xFFFFFF;
            float red = (float)(rgb >> 16 & 0xFF) / 255.0F;
            float green = (float)(rgb >> 8 & 0xFF) / 255.0F;
            float blue = (float)(rgb & 0xFF) / 255.0F;
            return new Vector4f(red, green, blue, color.w());
         }
      }
   }

   @ModifyReturnValue(method = "applyFog", at = @At("RETURN"))
   private static class_9958 qk$overrideFogDistance(
      class_9958 fog,
      class_4184 camera,
      class_758.class_4596 fogType,
      Vector4f color,
      float viewDistance,
      boolean thickenFog,
      float tickDelta
   ) {
      if (!WorldTweaksModule.shouldApplyFog()) {
         return fog;
      } else {
         if (ModUtilsClient.config == null) {
            return fog;
         } else {
            ModConfig config = ModUtilsClient.config;
            // Negative distances become 0. The fog starts 30% of the distance before its end, but
            // never more than 48 units before it: an end of 100 gives a start of 70, and an end of
            // 200 gives a start of 152.
            float end = (float)Math.max(0.0, config.worldTweaksFogDistance);
            float start = Math.max(0.0F, end - Math.min(48.0F, end * 0.3F));
            // Only start, end and the shape constant class_6854.field_36351 are replaced, and the
            // four remaining components are copied from the original fog.
            return new class_9958(start, end, class_6854.field_36351, fog.comp_3012(), fog.comp_3013(), fog.comp_3014(), fog.comp_3015());
         }
      }
   }
}
