/*
 * Gives read access to the mouse handler's cursorDeltaX and cursorDeltaY fields through two
 * getters; nothing is written.
 */
package com.ixrilia.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public interface MouseAccessor {

    @Accessor("cursorDeltaX")
    double getHudCursorDeltaX();

    @Accessor("cursorDeltaY")
    double getHudCursorDeltaY();
}
