package com.ixrilia.client.gui;

import icyllis.modernui.view.View;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Tiny animation helpers for Modern UI views via {@link View#postOnAnimation}. Callbacks use the
 * nullable {@link Runnable} pattern in this file.
 */
@Environment(EnvType.CLIENT)
public final class GuiAnimator {

    /** Static helpers only; instances are not created. */
    private GuiAnimator() {
    }

    /** Fade from 0 to 1 alpha over {@code durationMs}. */
    public static void fadeIn(View view, long durationMs) {
        fadeIn(view, durationMs, null);
    }

    /**
     * Fade from 0 to 1 alpha over {@code durationMs}, then run {@code onEnd}.
     *
     * <p><b>onEnd strategy:</b> completion hook used across this class. {@code null} means no callback.
     */
    public static void fadeIn(View view, long durationMs, Runnable onEnd) {
        if (view == null) return;
        view.setAlpha(0f);
        // Elapsed time counts from this call, so any wait before the first posted frame is part of
        // the duration.
        final long start = System.currentTimeMillis();
        view.post(new Runnable() {
            @Override
            public void run() {
                // Example: 100 ms into a 200 ms fade gives raw 0.5, which eases to alpha 0.75.
                // Math.min makes the last frame land on exactly 1.
                float t = easeOut(Math.min(1f, (float) (System.currentTimeMillis() - start) / durationMs));
                view.setAlpha(t);
                if (t < 1f) {
                    // The animation reschedules once per animation frame until t reaches 1; onEnd
                    // runs only on that final frame.
                    view.postOnAnimation(this);
                } else if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
    }

    /**
     * Fade from current alpha to 0, then call {@code onEnd}.
     *
     * <p><b>onEnd strategy:</b> same nullable completion hook as {@link #fadeIn(View, long, Runnable)};
     * runs immediately when {@code view} is null.
     */
    public static void fadeOut(View view, long durationMs, Runnable onEnd) {
        if (view == null) {
            if (onEnd != null) onEnd.run();
            return;
        }
        final long start = System.currentTimeMillis();
        // The fade scales from the alpha at call time. From 0.8, at t = 0.5 easeIn gives 0.25, so
        // alpha is 0.8 * 0.75 = 0.6.
        final float startAlpha = view.getAlpha();
        view.post(new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (float) (System.currentTimeMillis() - start) / durationMs);
                view.setAlpha(startAlpha * (1f - easeIn(t)));
                if (t < 1f) {
                    view.postOnAnimation(this);
                } else if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
    }

    /**
     * Fade out, rebuild, then fade back in when content changes.
     *
     * <p><b>onEnd strategy:</b> if {@code view} is null, {@code rebuild} runs immediately without animation.
     */
    public static void fadeSwap(View view, long durationMs, Runnable rebuild) {
        if (view == null) {
            if (rebuild != null) rebuild.run();
            return;
        }
        // Each half gets durationMs / 2 by integer division, so 301 ms becomes 150 ms out and 150
        // ms in.
        fadeOut(view, durationMs / 2, () -> {
            if (rebuild != null) rebuild.run();
            view.setAlpha(0f);
            fadeIn(view, durationMs / 2, null);
        });
    }

    /**
     * Fade in while slightly scaling up (0.96 to 1).
     *
     * <p><b>onEnd strategy:</b> none (scale resets to 1 on the final frame).
     */
    public static void scaleFadeIn(View view, long durationMs) {
        if (view == null) return;
        view.setAlpha(0f);
        view.setScaleX(0.96f);
        view.setScaleY(0.96f);
        final long start = System.currentTimeMillis();
        view.post(new Runnable() {
            @Override
            public void run() {
                float t = easeOut(Math.min(1f, (float) (System.currentTimeMillis() - start) / durationMs));
                view.setAlpha(t);
                // Scale follows the eased t, so eased t = 0.75 gives 0.96 + 0.03 = 0.99.
                float s = 0.96f + 0.04f * t;
                view.setScaleX(s);
                view.setScaleY(s);
                if (t < 1f) {
                    view.postOnAnimation(this);
                } else {
                    // The final frame pins the scale to exactly 1.
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }
            }
        });
    }

    /**
     * Slide into place from {@code startOffsetPx} while fading in.
     *
     * <p><b>onEnd strategy:</b> none (translation resets to 0 on the final frame).
     */
    public static void slideFadeIn(View view, float startOffsetPx, long durationMs) {
        if (view == null) return;
        view.setAlpha(0f);
        view.setTranslationY(startOffsetPx);
        final long start = System.currentTimeMillis();
        view.post(new Runnable() {
            @Override
            public void run() {
                float t = easeOut(Math.min(1f, (float) (System.currentTimeMillis() - start) / durationMs));
                view.setAlpha(t);
                view.setTranslationY(startOffsetPx * (1f - t));
                if (t < 1f) {
                    view.postOnAnimation(this);
                } else {
                    view.setTranslationY(0f);
                }
            }
        });
    }

    /**
     * Staggered fade + slide for content rows; each index adds a 28 ms delay.
     *
     * <p><b>onEnd strategy:</b> none (delay then {@link #slideFadeIn(View, float, long)} runs to completion).
     */
    public static void staggerFadeSlideIn(View view, int index, long durationMs, float offsetPx) {
        if (view == null) return;
        // The start state is applied now, so the view stays hidden and offset during the delay
        // instead of showing at its resting spot.
        view.setAlpha(0f);
        view.setTranslationY(offsetPx);
        // Index 3 waits 3 * 28 = 84 ms before sliding in.
        long delay = index * 28L;
        view.postDelayed(() -> slideFadeIn(view, offsetPx, durationMs), delay);
    }

    /** Ease-out quadratic: starts fastest, settles smoothly at t = 1. */
    private static float easeOut(float t) {
        // Example: easeOut(0.5) = 1 - 0.25 = 0.75.
        return 1f - (1f - t) * (1f - t);
    }

    /** Ease-in quadratic: slow start, faster toward the end (used while fading out). */
    private static float easeIn(float t) {
        // Example: easeIn(0.5) = 0.25, so a fade-out keeps most of its alpha early on.
        return t * t;
    }
}
