package com.ixrilia.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ArmorTintRenderContext {
    /**
     * Per-thread flag, not a counter: one exit() clears it even after several nested enter()
     * calls.
     */
    private static final ThreadLocal<Boolean> IN_ARMOR = ThreadLocal.withInitial(() -> false);

    private ArmorTintRenderContext() {}

    public static boolean inArmorFeature() {
        return IN_ARMOR.get().booleanValue();
    }

    public static void enter() {
        IN_ARMOR.set(true);
    }

    public static void exit() {
        IN_ARMOR.set(false);
    }
}
