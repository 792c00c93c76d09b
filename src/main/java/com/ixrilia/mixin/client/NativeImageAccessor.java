/*
 * Invokes the native image's getColor and setColor, giving per-pixel read and write by x and y
 * with the color as a packed int.
 */
package com.ixrilia.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(class_1011.class)
public interface NativeImageAccessor {
    @Invoker("getColor")
    int qk$getColor(int x, int y);

    /**
     * Coordinates and color are passed straight through to the image method.
     */
    @Invoker("setColor")
    void qk$setColor(int x, int y, int color);
}
