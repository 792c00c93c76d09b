/*
 * Counts nested enterRender and exitRender calls per thread, so isInRenderContext reports whether
 * the current thread is inside at least one. Calls are meant to be paired, and extra exits stop at
 * zero instead of going negative.
 */
package com.ixrilia.client.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Tracks per-thread render nesting depth.
 */
@Environment(EnvType.CLIENT)
public final class SwingFixRenderContext {

    private static final ThreadLocal<Integer> RENDER_DEPTH = ThreadLocal.withInitial(() -> 0);

    private SwingFixRenderContext() {}

    public static void enterRender() {
        RENDER_DEPTH.set(RENDER_DEPTH.get() + 1);
    }

    public static void exitRender() {
        int d = RENDER_DEPTH.get();
        if (d > 0) {
            RENDER_DEPTH.set(d - 1);
        }
    }

    public static boolean isInRenderContext() {
        return RENDER_DEPTH.get() > 0;
    }
}
