// Stand-in for Modern UI's icyllis.modernui.widget.FrameLayout: only the members Q&K Tweaks calls.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.ViewGroup;

public class FrameLayout extends ViewGroup {

    public FrameLayout(Context context) {
        super(context);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public int gravity;

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }
    }
}
