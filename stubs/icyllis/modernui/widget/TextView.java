// Stand-in for Modern UI's icyllis.modernui.widget.TextView: only the members Q&K Tweaks calls.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.KeyEvent;
import icyllis.modernui.view.View;

/**
 * Keeps its text, colour, size (as given, in sp), gravity and editor action listener; draws
 * nothing.
 */
public class TextView extends View {

    private CharSequence text = "";
    private int textColor;
    private float textSize;
    private int gravity;
    private OnEditorActionListener onEditorActionListener;

    public TextView(Context context) {
        super(context);
    }

    /** A null text is kept as the empty string. */
    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
    }

    public CharSequence getText() {
        return text;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public void setOnEditorActionListener(OnEditorActionListener listener) {
        this.onEditorActionListener = listener;
    }

    /** What the input method does on its action key (e.g. Enter): calls the listener, with no key event. */
    public void onEditorAction(int actionCode) {
        if (onEditorActionListener != null) {
            // The listener's result is ignored, whereas Android's TextView falls back to default
            // handling, such as moving focus, when it returns false.
            onEditorActionListener.onEditorAction(this, actionCode, null);
        }
    }

    @FunctionalInterface
    public interface OnEditorActionListener {
        boolean onEditorAction(TextView view, int actionId, KeyEvent event);
    }
}
