// Stand-in for Modern UI's icyllis.modernui.widget.ScrollView: only the members Q&K Tweaks calls.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;

/** A frame holding one scrolled child; keeps its scroll position and lays nothing out. */
public class ScrollView extends FrameLayout {

    private int scrollX;
    private int scrollY;

    public ScrollView(Context context) {
        super(context);
    }

    public void scrollTo(int x, int y) {
        // Stored unclamped; Android's ScrollView clamps to its child.
        this.scrollX = x;
        this.scrollY = y;
    }
}
