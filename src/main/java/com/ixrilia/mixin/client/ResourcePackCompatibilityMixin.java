/*
 * While legacy pack mode is active, every resource pack compatibility check reports compatible.
 * The from method returns the field_14224 value whatever the format range was, and isCompatible
 * answers true before its own body runs. When the mode is off, both hooks leave the results alone.
 */
package com.ixrilia.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.ixrilia.client.tweaks.LegacyPacksModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3281;
import net.minecraft.class_6497;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_3281.class)
public class ResourcePackCompatibilityMixin {
	@ModifyReturnValue(method = "from", at = @At("RETURN"))
	private static class_3281 qk$forceCompatible(class_3281 original, class_6497<Integer> range, int current) {
		// The original value is still computed; only the returned value is replaced.
		return LegacyPacksModule.isActive() ? class_3281.field_14224 : original;
	}

	@Inject(method = "isCompatible", at = @At("HEAD"), cancellable = true)
	private void qk$forceCompatibleFlag(CallbackInfoReturnable<Boolean> cir) {
		if (LegacyPacksModule.isActive()) {
			cir.setReturnValue(true);
		}
	}
}
