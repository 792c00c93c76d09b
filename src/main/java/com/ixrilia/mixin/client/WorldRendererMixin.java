/*
 * Registers a client-side mixin on class_761 that adds and changes nothing.
 */
package com.ixrilia.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public class WorldRendererMixin {
}
