/*
 * Filters what a zip resource pack hands out. open returns null for any resource that
 * LegacySafeResourcePack blocks for this pack, so the file looks absent. For findResources calls
 * of type field_14188 on user file packs in legacy mode, one hook cancels the call for a blocked
 * prefix. The other replaces the consumer with one that drops blocked identifiers. Both
 * findResources hooks check the same three conditions independently.
 */
package com.ixrilia.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.ixrilia.client.tweaks.LegacyPacksModule;
import com.ixrilia.client.tweaks.LegacySafeResourcePack;

import java.io.InputStream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_3258;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_3258.class)
public abstract class ZipResourcePackMixin {
	@ModifyReturnValue(method = "open(Lnet/minecraft/resource/ResourceType;Lnet/minecraft/util/Identifier;)Lnet/minecraft/resource/InputSupplier;",
			at = @At("RETURN"))
	private class_7367<InputStream> qk$blockLegacyGui(class_7367<InputStream> original,
														class_3264 type,
														class_2960 id) {
		// A missing resource stays missing, and the block check is skipped.
		if (original == null) {
			return null;
		}
		if (LegacySafeResourcePack.shouldBlockFromPack((class_3262) (Object) this, type, id)) {
			return null;
		}
		return original;
	}

	@Inject(method = "findResources", at = @At("HEAD"), cancellable = true)
	private void qk$skipBlockedPrefix(class_3264 type, String namespace, String prefix,
									class_3262.class_7664 consumer, CallbackInfo ci) {
		// Only field_14188 lookups are filtered while legacy mode is active. Every other type is
		// listed normally.
		if (!LegacyPacksModule.isActive() || type != class_3264.field_14188) {
			return;
		}
		class_3262 self = (class_3262) (Object) this;
		if (!LegacySafeResourcePack.isUserFilePack(self.method_14409())) {
			return;
		}
		if (LegacySafeResourcePack.isBlockedPrefix(prefix)) {
			// Cancelling at the head skips the whole listing, so the consumer receives nothing for
			// this prefix.
			ci.cancel();
		}
	}

	/**
	 * Because this replaces the consumer argument at the head, every discovery the method reports
	 * goes through the wrapper.
	 */
	@ModifyVariable(method = "findResources", at = @At("HEAD"), argsOnly = true)
	private class_3262.class_7664 qk$filterDiscoveries(class_3262.class_7664 consumer, class_3264 type,
														String namespace, String prefix) {
		if (consumer == null || !LegacyPacksModule.isActive() || type != class_3264.field_14188) {
			return consumer;
		}
		class_3262 self = (class_3262) (Object) this;
		if (!LegacySafeResourcePack.isUserFilePack(self.method_14409())) {
			return consumer;
		}
		// The wrapper checks each discovered identifier. Those not blocked are passed on with
		// their original supplier.
		return (id, supplier) -> {
			if (LegacySafeResourcePack.shouldBlock(id)) {
				return;
			}
			consumer.accept(id, supplier);
		};
	}
}
