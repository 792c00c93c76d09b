/*
 * Reads the overlay texture's backing texture object, which OverlayTextureMixin uses to reach its
 * native image and cache the vanilla pixels.
 */
package com.ixrilia.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1043;
import net.minecraft.class_4608;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_4608.class)
public interface OverlayTextureAccessor {
    @Accessor("texture")
    class_1043 getTexture();
}
