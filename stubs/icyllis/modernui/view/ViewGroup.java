// Stand-in for Modern UI's icyllis.modernui.view.ViewGroup: only the members Q&K Tweaks calls.
package icyllis.modernui.view;

import icyllis.modernui.core.Context;

import java.util.ArrayList;
import java.util.List;

/** A view that keeps its children in order. A child can have only one parent at a time. */
public abstract class ViewGroup extends View {

    private final List<View> children = new ArrayList<>();

    public ViewGroup(Context context) {
        super(context);
    }

    /** Adds the child at the end, keeping the layout parameters it already has. */
    public void addView(View child) {
        if (child == null) {
            throw new IllegalArgumentException("Cannot add a null child view");
        }
        if (child.parent != null) {
            throw new IllegalStateException("The specified child already has a parent");
        }
        // A child added without layout parameters keeps null here, whereas Android's ViewGroup,
        // which Modern UI follows, generates default parameters for it.
        child.parent = this;
        children.add(child);
    }

    /** Sets the child's layout parameters, then adds it at the end. */
    public void addView(View child, LayoutParams params) {
        if (child == null) {
            throw new IllegalArgumentException("Cannot add a null child view");
        }
        child.setLayoutParams(params);
        addView(child);
    }

    public void removeAllViews() {
        for (View child : children) {
            child.parent = null;
        }
        children.clear();
    }

    public int getChildCount() {
        return children.size();
    }

    public View getChildAt(int index) {
        return children.get(index);
    }

    @Override
    public View findFocus() {
        if (isFocused()) {
            return this;
        }
        for (View child : children) {
            View found = child.findFocus();
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static class LayoutParams {

        public static final int MATCH_PARENT = -1;

        public int width;
        public int height;

        public LayoutParams(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class MarginLayoutParams extends LayoutParams {

        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;

        public MarginLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
