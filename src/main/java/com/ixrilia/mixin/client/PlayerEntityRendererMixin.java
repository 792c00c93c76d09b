/*
 * Changes the local player's nametag in two steps. After vanilla fills the player's render state,
 * an empty label may be filled for third person. When the label is drawn, its text is replaced by
 * the nametag the mod builds. Both steps identify the local player through the render state, not
 * through the entity at draw time.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.tweaks.NameTweaksModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_2561;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin {

    /**
     * Runs after vanilla has filled the render state. While Name in F5 is on, resolveEmptyF5Label
     * fills the local player's empty label and puts the nick in it; other players' labels come
     * back unchanged.
     */
    @Inject(method = "updateRenderState", at = @At("TAIL"))
    private void qk$fillF5Label(class_742 player, class_10055 state, float tickDelta, CallbackInfo ci) {
        // The label field is always overwritten by the result. resolveEmptyF5Label must therefore
        // hand back the existing label whenever it has nothing to change.
        state.field_53337 = NameTweaksModule.resolveEmptyF5Label(state.field_53337, player);
    }

    /**
     * The label text drawn for the local player is the mod's own nametag (rank, prefixes, suffix,
     * nick). Other players' text is drawn unchanged.
     */
    @ModifyVariable(method = "renderLabelIfPresent", at = @At("HEAD"), argsOnly = true)
    private class_2561 qk$localPlayerNametag(class_2561 text, class_10055 state) {
        // The match is by the name held in the render state. ChatTweaksTest shows that a name
        // differing only in case does not match. For the local player the incoming text is
        // discarded entirely.
        return ModUtilsClient.isLocalPlayerName(state.field_53529)
            ? ModUtilsClient.buildLocalPlayerNametag(state.field_53529)
            : text;
    }
}
