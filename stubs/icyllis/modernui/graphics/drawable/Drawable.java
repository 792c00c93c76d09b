// Stand-in for Modern UI's icyllis.modernui.graphics.drawable.Drawable: only the members Q&K Tweaks calls.
package icyllis.modernui.graphics.drawable;

import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.Rect;

public abstract class Drawable {

    private final Rect bounds = new Rect();

    public Drawable() {
    }

    public abstract void draw(Canvas canvas);

    /** The live bounds rectangle (empty until setBounds). */
    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }
}
