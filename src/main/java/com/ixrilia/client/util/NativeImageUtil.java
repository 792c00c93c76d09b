package com.ixrilia.client.util;

import com.ixrilia.mixin.client.NativeImageAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;

/**
 * Thin per-pixel read/write facade over {@link NativeImageAccessor}, so the rest of
 * the codebase never touches the mixin interface directly.
 */
@Environment(EnvType.CLIENT)
public final class NativeImageUtil {
    private NativeImageUtil() {}

    /** Returns the color of the pixel at ({@code x}, {@code y}). */
    public static int getColor(class_1011 image, int x, int y) {
        // The cast goes through Object because class_1011 does not declare the accessor interface;
        // the mixin adds it at runtime.
        return ((NativeImageAccessor) (Object) image).qk$getColor(x, y);
    }

    /** Sets the color of the pixel at ({@code x}, {@code y}). */
    public static void setColor(class_1011 image, int x, int y, int color) {
        ((NativeImageAccessor) (Object) image).qk$setColor(x, y, color);
    }
}
