/*
 * Exposes the HUD's title, subtitle and actionbar text, their tick counters and the actionbar tint
 * flag as read-only getters. InGameHudTitleMixin uses the three text getters to recognise the
 * HUD's own stored messages by reference.
 */
package com.ixrilia.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public interface InGameHudAccessor {
    @Accessor("title")
    class_2561 modutils$getTitle();

    @Accessor("subtitle")
    class_2561 modutils$getSubtitle();

    @Accessor("overlayMessage")
    class_2561 modutils$getOverlayMessage();

    /**
     * The tick getters return the counters exactly as the HUD holds them at the moment of the
     * call.
     */
    @Accessor("titleRemainTicks")
    int modutils$getTitleRemainTicks();

    @Accessor("overlayRemaining")
    int modutils$getOverlayRemaining();

    @Accessor("titleFadeInTicks")
    int modutils$getTitleFadeInTicks();

    @Accessor("titleStayTicks")
    int modutils$getTitleStayTicks();

    @Accessor("titleFadeOutTicks")
    int modutils$getTitleFadeOutTicks();

    @Accessor("overlayTinted")
    boolean modutils$isOverlayTinted();
}
