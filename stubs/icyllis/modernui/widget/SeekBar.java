// Stand-in for Modern UI's icyllis.modernui.widget.SeekBar: only the members Q&K Tweaks calls.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.View;

/**
 * A bar with an int progress in 0..max (max 100 until set). {@link #setProgress} stands for any
 * change (a drag step or an arrow key): it clamps and, when the progress changes, tells the listener.
 */
public class SeekBar extends View {

    private int max = 100;
    private int progress;
    private OnSeekBarChangeListener listener;

    public SeekBar(Context context) {
        super(context);
    }

    public void setMax(int max) {
        this.max = Math.max(0, max);
        if (progress > this.max) {
            progress = this.max;
        }
    }

    public void setProgress(int progress) {
        int clamped = Math.max(0, Math.min(max, progress));
        if (clamped == this.progress) {
            return;
        }
        this.progress = clamped;
        if (listener != null) {
            // fromUser is always false here and tracking never starts or stops, while a real drag
            // on Android's SeekBar reports true between the tracking calls.
            listener.onProgressChanged(this, clamped, false);
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
