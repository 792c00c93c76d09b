/*
 * Holds one class_2394 per thread between set and clear; isEnchantedHit is true only while that
 * value is exactly class_2398.field_11208, and false once clear removes it.
 */
package com.ixrilia.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2394;
import net.minecraft.class_2398;

@Environment(EnvType.CLIENT)
public final class CritParticleContext {
    private static final ThreadLocal<class_2394> CURRENT = new ThreadLocal<>();

    private CritParticleContext() {}

    public static void set(class_2394 effect) {
        CURRENT.set(effect);
    }

    public static void clear() {
        CURRENT.remove();
    }

    public static boolean isEnchantedHit() {
        return CURRENT.get() == class_2398.field_11208;
    }
}
