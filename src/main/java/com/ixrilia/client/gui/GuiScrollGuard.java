package com.ixrilia.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Guards against scroll passthrough from Modern UI views to the underlying world.
 *
 * <p>Counts nested {@code lock}/{@code unlock} pairs; {@link #isLocked()} is the polled state.
 *
 * <p><b>Thread-safety:</b> none; {@code lockCount} is a plain int.
 */
@Environment(EnvType.CLIENT)
public final class GuiScrollGuard {

    /**
     * Lock depth: every lock needs a matching unlock before passthrough is allowed again.
     */
    private static int lockCount;

    /** Static helpers only; instances are not created. */
    private GuiScrollGuard() {
    }

    /** Begin blocking passthrough (balanced with {@link #unlock}). */
    public static void lock() {
        lockCount++;
    }

    /** Release one lock level (clamped at 0 in case callers accidentally over-unlock). */
    public static void unlock() {
        // An unlock at zero is ignored, so the count never goes negative.
        if (lockCount > 0) lockCount--;
    }

    /** @return true while at least one scroll lock is held. */
    public static boolean isLocked() {
        return lockCount > 0;
    }
}
