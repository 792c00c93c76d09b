// Stand-in for Modern UI's icyllis.modernui.graphics.drawable.GradientDrawable: only the members Q&K Tweaks calls.
package icyllis.modernui.graphics.drawable;

import icyllis.modernui.graphics.Canvas;

/** Keeps its fill colour, corner radius and stroke; draws nothing. */
public class GradientDrawable extends Drawable {

    private int color;
    private float cornerRadius;
    private int strokeWidth;
    private int strokeColor;

    public GradientDrawable() {
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The fill colour; 0 (transparent) until setColor. */
    public int getColor() {
        return color;
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
    }

    public void setStroke(int width, int color) {
        this.strokeWidth = width;
        this.strokeColor = color;
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
