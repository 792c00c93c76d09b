/*
 * Lets two settings cancel parts of the in-game HUD at their heads: the status effect icons and
 * the scoreboard sidebar. Each check tests ModUtilsClient.isReady first, so before that both parts
 * draw as vanilla does.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.tweaks.MiscTweaksModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_266;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class InGameHudMixin {

    /**
     * MiscTweaksModule reads the config without a null check, so nothing is asked before the
     * client is ready.
     */
    @Inject(method = "renderStatusEffectOverlay", at = @At("HEAD"), cancellable = true)
    private void qk$hideStatusEffectIcons(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // Cancelling at HEAD returns before any icon is drawn. The whole overlay is skipped for
        // that frame, never single effects.
        if (ModUtilsClient.isReady() && MiscTweaksModule.hideStatusEffectIcons()) ci.cancel();
    }

    /**
     * The descriptor picks the overload that draws the sidebar; the HUD-layer overload of the same
     * name calls it.
     */
    @Inject(
        method = "renderScoreboardSidebar(Lnet/minecraft/client/gui/DrawContext;Lnet/minecraft/scoreboard/ScoreboardObjective;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void qk$scoreboardHider(class_332 context, class_266 objective, CallbackInfo ci) {
        // scoreboardHider is read straight from config, with no module in between. Cancelling
        // hides the sidebar whatever objective is passed in.
        if (ModUtilsClient.isReady() && ModUtilsClient.config.scoreboardHider) ci.cancel();
    }
}
