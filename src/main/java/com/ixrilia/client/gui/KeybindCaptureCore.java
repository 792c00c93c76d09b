/*
 * Holds the single capture in progress as three static fields: the binding that receives the key,
 * the label that shows progress, and an optional callback. start fills them; complete and cancel
 * both go through end, which clears them and updates the label. A null binding means no capture is
 * running.
 */
package com.ixrilia.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * One key capture at a time, shared by both config screens. The label shows "listening" from
 * start until the capture completes or is cancelled; the new key goes through the binding's
 * setter, which saves it.
 */
@Environment(EnvType.CLIENT)
public final class KeybindCaptureCore {
    /** The widget that shows the captured key. */
    @Environment(EnvType.CLIENT)
    public interface LabelHandle {
        void showListening();

        void showKey(int keyCode);
    }

    private static FeatureBridge.KeybindBinding binding;
    private static LabelHandle label;
    private static Runnable onDone;

    private KeybindCaptureCore() {
    }

    public static boolean isActive() {
        return binding != null;
    }

    /** Starts listening for the next key; onDone (may be null) runs once the capture ends either way. */
    public static void start(FeatureBridge.KeybindBinding target, LabelHandle handle, Runnable done) {
        // start does not check for a running capture and replaces its state; callers such as the
        // screen factory's startKeyCapture check isActive first.
        binding = target;
        label = handle;
        onDone = done;
        handle.showListening();
    }

    /** Stores keyCode through the binding and ends the capture. */
    public static void complete(int keyCode) {
        if (binding == null) {
            return;
        }
        binding.setter().accept(keyCode);
        end(keyCode);
    }

    /** Ends the capture without writing; the label goes back to the stored key. */
    public static void cancel() {
        if (binding == null) {
            return;
        }
        end(binding.getter().getAsInt());
    }

    /**
     * The fields are copied and cleared before the callbacks run. As a result, isActive is already
     * false inside showKey and onDone, and a capture started from onDone keeps its state.
     */
    private static void end(int shownKey) {
        LabelHandle handle = label;
        Runnable done = onDone;
        binding = null;
        label = null;
        onDone = null;
        handle.showKey(shownKey);
        if (done != null) {
            done.run();
        }
    }
}
