// Stand-in for Modern UI's icyllis.modernui.view.View: only the members Q&K Tweaks calls.
package icyllis.modernui.view;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that keeps its state (alpha, scale, translation, visibility, background, padding,
 * layout parameters, click and focus listeners). It draws nothing. One view of the window at a time
 * has the focus; nothing moves it but {@link #requestFocus()} and {@link #clearFocus()}.
 *
 * <p>post, postOnAnimation and postDelayed put the runnable on one static UI-thread queue, which
 * nothing runs by itself: a caller (the stand-in game main each frame, or a test) drains it with
 * {@link #runUiTasks()}.
 */
public class View {

    public static final int VISIBLE = 0;
    public static final int GONE = 8;

    /** Pixels per dp on the stand-in display. */
    private static final float DENSITY = 1f;

    private static final List<UiTask> UI_QUEUE = new ArrayList<>();
    /** The one focused view of the window, or null. */
    private static View focused;

    private final Context context;
    ViewGroup parent;
    private float alpha = 1f;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float translationY;
    private int visibility = VISIBLE;
    private Drawable background;
    private ViewGroup.LayoutParams layoutParams;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private OnClickListener onClickListener;
    private OnFocusChangeListener onFocusChangeListener;

    public View(Context context) {
        this.context = context;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        this.layoutParams = params;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public boolean hasOnClickListeners() {
        return onClickListener != null;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.onFocusChangeListener = listener;
    }

    /** Takes the window's focus; the view that had it is told first that it lost it. */
    public boolean requestFocus() {
        if (focused == this) {
            return true;
        }
        View old = focused;
        focused = this;
        if (old != null && old.onFocusChangeListener != null) {
            old.onFocusChangeListener.onFocusChange(old, false);
        }
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(this, true);
        }
        // Always true, even for a view that is GONE or cannot take focus. Android's View, which
        // Modern UI follows, returns false for such a view and leaves the focus where it was.
        return true;
    }

    /** Gives up the focus, if this view has it, and tells its listener. */
    public void clearFocus() {
        if (focused != this) {
            return;
        }
        focused = null;
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(this, false);
        }
    }

    public boolean isFocused() {
        return focused == this;
    }

    /** The focused view in this view's hierarchy (this view or, for a group, a descendant), or null. */
    public View findFocus() {
        return isFocused() ? this : null;
    }

    /** Calls the click listener; returns false when there is none. */
    public boolean performClick() {
        if (onClickListener == null) {
            return false;
        }
        onClickListener.onClick(this);
        return true;
    }

    /** Converts dp to whole pixels (rounded) at the stand-in display density. */
    public int dp(float value) {
        // The density is fixed at 1 here, so dp(4) gives 4, whereas Modern UI multiplies by its
        // display metrics' density.
        return Math.round(value * DENSITY);
    }

    public boolean post(Runnable action) {
        enqueue(action, 0L);
        return true;
    }

    public void postOnAnimation(Runnable action) {
        enqueue(action, 0L);
    }

    public boolean postDelayed(Runnable action, long delayMillis) {
        enqueue(action, Math.max(0L, delayMillis));
        return true;
    }

    /**
     * Runs, in order, the queued tasks that are due now. Tasks posted while they run wait for the
     * next call (the next frame). Returns how many ran.
     */
    public static int runUiTasks() {
        long now = System.currentTimeMillis();
        List<UiTask> due = new ArrayList<>();
        synchronized (UI_QUEUE) {
            UI_QUEUE.removeIf(task -> {
                if (task.dueMillis() <= now) {
                    due.add(task);
                    return true;
                }
                return false;
            });
        }
        for (UiTask task : due) {
            task.action().run();
        }
        return due.size();
    }

    private static void enqueue(Runnable action, long delayMillis) {
        if (action == null) {
            throw new NullPointerException("action");
        }
        synchronized (UI_QUEUE) {
            UI_QUEUE.add(new UiTask(action, System.currentTimeMillis() + delayMillis));
        }
    }

    private record UiTask(Runnable action, long dueMillis) {
    }

    @FunctionalInterface
    public interface OnClickListener {
        void onClick(View view);
    }

    @FunctionalInterface
    public interface OnFocusChangeListener {
        void onFocusChange(View view, boolean hasFocus);
    }
}
