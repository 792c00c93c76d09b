package com.ixrilia.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10042;

@Environment(EnvType.CLIENT)
public final class ArmorTintRenderContext {
    /**
     * Per-thread flag, not a counter: one exit() clears it even after several nested enter()
     * calls.
     */
    private static final ThreadLocal<Boolean> IN_ARMOR = ThreadLocal.withInitial(() -> false);
    /** The render state the armor feature was given, or null outside it. */
    private static final ThreadLocal<class_10042> STATE = new ThreadLocal<>();

    private ArmorTintRenderContext() {}

    public static boolean inArmorFeature() {
        return IN_ARMOR.get().booleanValue();
    }

    public static class_10042 state() {
        return STATE.get();
    }

    public static void enter() {
        IN_ARMOR.set(true);
    }

    /** Enters the bracket and keeps the armor feature's render state for the equipment hook. */
    public static void enter(class_10042 state) {
        enter();
        STATE.set(state);
    }

    public static void exit() {
        IN_ARMOR.set(false);
        STATE.remove();
    }
}
