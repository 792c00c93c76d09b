// Stand-in for Modern UI's icyllis.modernui.widget.LinearLayout: only the members Q&K Tweaks calls.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.ViewGroup;

/** Keeps its orientation and gravity; lays nothing out. */
public class LinearLayout extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = HORIZONTAL;
    private int gravity;

    public LinearLayout(Context context) {
        super(context);
    }

    /**
     * Only stores the value here, while Modern UI's LinearLayout also lays its children out along
     * this orientation.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public float weight;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height);
            this.weight = weight;
        }
    }
}
