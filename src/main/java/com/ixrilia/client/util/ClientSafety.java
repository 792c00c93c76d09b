/*
 * Wraps access to the instance from class_310.method_1551, so callers get false, null or a no-op
 * when that instance or its field_1687 world is missing. It also routes work through the client's
 * execute.
 */
package com.ixrilia.client.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.jetbrains.annotations.Nullable;

/**
 * Null-safe client accessors for the world and main-thread scheduling.
 */
@Environment(EnvType.CLIENT)
public final class ClientSafety {
    private ClientSafety() {}

    public static boolean isClientReady() {
        class_310 client = class_310.method_1551();
        return client != null && client.field_1687 instanceof class_638;
    }

    @Nullable
    public static class_638 clientWorld() {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1687 instanceof class_638) {
            return client.field_1687;
        }
        return null;
    }

    public static void runOnMainThread(Runnable action) {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        // When method_18854 is true the action runs at once on the calling thread; otherwise it is
        // handed to execute, and with no client it is dropped without running.
        if (client.method_18854()) {
            action.run();
        } else {
            client.execute(action);
        }
    }
}
