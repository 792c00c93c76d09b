package com.ixrilia.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.ixrilia.client.tweaks.LegacyPacksModule;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_3281;
import net.minecraft.class_3288;
import net.minecraft.class_7699;
import net.minecraft.class_9224;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(class_3288.class)
public class ResourcePackProfileMixin {
	/**
	 * Only a null result is replaced. With null info the null is left in place.
	 */
	@ModifyReturnValue(method = "loadMetadata", at = @At("RETURN"))
	private static class_3288.class_7679 qk$recoverBrokenMeta(class_3288.class_7679 original,
															class_9224 info,
															class_3288.class_7680 packFactory,
															int currentPackFormat) {
		// If the original load returned null and legacy packs are active,
		// return synthetic metadata instead of the null result
		if (original == null && LegacyPacksModule.isActive() && info != null) {
			// When there is no description text, a literal built from comp_2329 is used instead.
			class_2561 description = info.comp_2330() != null
				? info.comp_2330()
				: class_2561.method_43470(info.comp_2329());

			// Return a synthetic metadata marked as compatible
			return new class_3288.class_7679(
				description,
				class_3281.field_14224,  // Bypass version checks
				class_7699.method_45397(),
				List.of()
			);
		}
		return original;
	}
}
