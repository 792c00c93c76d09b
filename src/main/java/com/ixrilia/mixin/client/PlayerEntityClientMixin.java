/*
 * Rescales the attack cooldown progress that the game reports for the client's own player while
 * the swing fix module is on. Other players, and any call made before the client is ready, keep
 * the original value.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.tweaks.SwingFixModule;
import com.ixrilia.client.util.ClientSafety;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1657.class)
public abstract class PlayerEntityClientMixin {
	@Shadow
	public abstract float method_7279();

	@Inject(method = "getAttackCooldownProgress", at = @At("RETURN"), cancellable = true)
	private void qk$swingFixVisualCooldown(float baseTime, CallbackInfoReturnable<Float> cir) {
		if (!ClientSafety.isClientReady() || !SwingFixModule.isEnabled()) return;
		// The hook only acts when the instance is the client's own player entity.
		if (ModUtilsClient.mc == null || ModUtilsClient.mc.field_1724 != (Object) this) return;

		float actual = cir.getReturnValueF();
		float raw = this.method_7279();
		// At raw 1 both branches give 0.2. With raw 10 the scale is 2, so an actual value of 0.3
		// becomes 0.6. With raw 0.5 the scale is 0.4. Raw is floored at 0.001, so a zero raw gives
		// a scale of 200.
		float scale = raw >= 1.0f ? raw / 5.0f : 0.2f / Math.max(0.001f, raw);
		// The result is capped at 1.0.
		cir.setReturnValue(Math.min(1.0f, actual * scale));
	}
}
