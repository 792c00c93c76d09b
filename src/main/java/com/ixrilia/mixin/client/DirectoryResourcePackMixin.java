/*
 * Filters what a directory-based resource pack exposes to the client. Single-resource opens are
 * turned into null by the return-value hook when LegacySafeResourcePack says this pack should not
 * serve that id. Directory listings are handled at the head of findResources in two ways: one hook
 * cancels the whole walk for a blocked prefix, and the other wraps the result consumer so blocked
 * ids are dropped. Both listing hooks act only while LegacyPacksModule is active, only for the
 * field_14188 resource type, and only for packs whose id isUserFilePack accepts.
 */
package com.ixrilia.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.ixrilia.client.tweaks.LegacyPacksModule;
import com.ixrilia.client.tweaks.LegacySafeResourcePack;

import java.io.InputStream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_3259.class)
public abstract class DirectoryResourcePackMixin {

    @ModifyReturnValue(
        method = "open(Lnet/minecraft/resource/ResourceType;Lnet/minecraft/util/Identifier;)Lnet/minecraft/resource/InputSupplier;",
        at = @At("RETURN")
    )
    private class_7367<InputStream> qk$blockLegacyGui(
        class_7367<InputStream> original,
        class_3264 type,
        class_2960 id
    ) {
        // A missing resource stays missing; the block check runs only for resources the pack
        // actually has.
        if (original == null) {
            return null;
        }
        // Returning null makes this pack report the resource as absent, as if it did not contain
        // it.
        if (LegacySafeResourcePack.shouldBlockFromPack((class_3262) (Object) this, type, id)) {
            return null;
        }
        return original;
    }

    @Inject(method = "findResources", at = @At("HEAD"), cancellable = true)
    private void qk$skipBlockedPrefix(
        class_3264 type,
        String namespace,
        String prefix,
        class_3262.class_7664 consumer,
        CallbackInfo ci
    ) {
        // Other resource types, or an inactive module, leave the listing untouched.
        if (!LegacyPacksModule.isActive() || type != class_3264.field_14188) {
            return;
        }

        class_3262 self = (class_3262) (Object) this;
        if (!LegacySafeResourcePack.isUserFilePack(self.method_14409())) {
            return;
        }

        // Cancelling at HEAD means nothing under that prefix is listed from this pack at all.
        if (LegacySafeResourcePack.isBlockedPrefix(prefix)) {
            ci.cancel();
        }
    }

    /**
     * Replaces the consumer argument before the method body uses it, so each id the walk finds
     * passes through the filter below.
     */
    @ModifyVariable(method = "findResources", at = @At("HEAD"), argsOnly = true)
    private class_3262.class_7664 qk$filterDiscoveries(
        class_3262.class_7664 consumer,
        class_3264 type,
        String namespace,
        String prefix
    ) {
        // A null consumer is returned as is rather than wrapped, so the wrapper never forwards to
        // null.
        if (consumer == null || !LegacyPacksModule.isActive() || type != class_3264.field_14188) {
            return consumer;
        }

        class_3262 self = (class_3262) (Object) this;
        if (!LegacySafeResourcePack.isUserFilePack(self.method_14409())) {
            return consumer;
        }

        // Blocked ids are dropped; every other id reaches the original consumer with its supplier
        // unchanged.
        return (id, supplier) -> {
            if (LegacySafeResourcePack.shouldBlock(id)) {
                return;
            }
            consumer.accept(id, supplier);
        };
    }
}
