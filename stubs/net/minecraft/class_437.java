// Stand-in for Minecraft's class_437 (Screen): holds child widgets, draws them and routes input to them.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Input routing:
 * <ul>
 *   <li>a click goes to the children in order; the first that takes it becomes focused, and a
 *       left click starts a drag;</li>
 *   <li>drags go to the focused child while dragging; a release ends the drag and goes to the
 *       focused child (or, without a drag, to the children under the mouse);</li>
 *   <li>scrolling goes to the children under the mouse;</li>
 *   <li>keys and characters go to the focused child. Esc closes the screen through
 *       {@link #method_25419}; Tab the focused child leaves unhandled moves the focus to the next
 *       (Shift+Tab: previous) active, visible widget.</li>
 * </ul>
 * {@link #method_25394 render} draws the widgets added with {@link #method_37063}; those added with
 * {@link #method_25429} take input but are not drawn.
 */
public abstract class class_437 {
    private static final int KEY_ESCAPE = 256;
    private static final int KEY_TAB = 258;

    /** title. */
    protected final class_2561 field_22785;
    /** width (scaled GUI pixels). */
    protected int field_22789;
    /** height (scaled GUI pixels). */
    protected int field_22790;
    /** client; null until the screen is shown. */
    protected class_310 field_22787;
    /** textRenderer. */
    protected class_327 field_22793;

    private final List<class_364> children = new ArrayList<>();
    private final List<class_339> drawables = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init(client, width, height): what the game calls when the screen is shown or resized. */
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        clearChildren();
        method_25426();
    }

    /** init: adds the widgets. */
    protected void method_25426() {
    }

    /** clearAndInit. */
    protected void method_41843() {
        clearChildren();
        method_25426();
    }

    /** render: draws the drawable children. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 drawable : new ArrayList<>(drawables)) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** addDrawableChild: drawn and takes input. */
    protected <T extends class_364> T method_37063(T child) {
        // Only class_339 widgets are drawn here, while Minecraft draws any Drawable child it is
        // given.
        if (child instanceof class_339 widget) {
            drawables.add(widget);
        }
        children.add(child);
        return child;
    }

    /** addSelectableChild: takes input, not drawn. */
    protected <T extends class_364> T method_25429(T child) {
        children.add(child);
        return child;
    }

    /** remove. */
    protected void method_37066(class_364 child) {
        children.remove(child);
        drawables.remove(child);
        if (focused == child) {
            focused = null;
        }
    }

    /** getTitle. */
    public class_2561 method_25440() {
        return field_22785;
    }

    /** getFocused; may be null. */
    public class_364 method_25399() {
        return focused;
    }

    /** The children in input order (read-only; for tests). */
    public List<class_364> children() {
        return Collections.unmodifiableList(children);
    }

    /** mouseClicked. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                focus(child);
                if (button == 0) {
                    dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    /** mouseReleased. */
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0 && dragging) {
            dragging = false;
            if (focused != null) {
                return focused.method_25406(mouseX, mouseY, button);
            }
        }
        // Every hovered child is tried in turn until one handles the release; Minecraft's Screen
        // offers it only to the first child under the mouse.
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25405(mouseX, mouseY) && child.method_25406(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    /** mouseDragged. */
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (focused != null && dragging && button == 0) {
            return focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
        }
        return false;
    }

    /** mouseScrolled. */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // As with release, every hovered child gets a chance here, while Minecraft scrolls only
        // the first child under the mouse.
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25405(mouseX, mouseY)
                && child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)) {
                return true;
            }
        }
        return false;
    }

    /** keyPressed. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Esc always closes here; Minecraft's Screen first asks shouldCloseOnEsc, which a screen
        // can override to stay open.
        if (keyCode == KEY_ESCAPE) {
            method_25419();
            return true;
        }
        if (focused != null && focused.method_25404(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Only Tab moves the focus here; Minecraft's Screen also moves it with the arrow keys.
        if (keyCode == KEY_TAB) {
            return moveFocus((modifiers & 1) != 0);
        }
        return false;
    }

    /** charTyped. */
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    /** shouldPause. */
    public boolean method_25421() {
        return true;
    }

    /** close: shows no screen. */
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(null);
        }
    }

    /** removed: called when another screen (or none) replaces this one. */
    public void method_25432() {
    }

    private void clearChildren() {
        children.clear();
        drawables.clear();
        focused = null;
        dragging = false;
    }

    private void focus(class_364 child) {
        if (focused == child) {
            return;
        }
        if (focused != null) {
            focused.method_25365(false);
        }
        focused = child;
        if (child != null) {
            child.method_25365(true);
        }
    }

    private boolean moveFocus(boolean backwards) {
        List<class_364> candidates = new ArrayList<>();
        for (class_364 child : children) {
            if (child instanceof class_339 widget && widget.field_22763 && widget.field_22764) {
                candidates.add(child);
            }
        }
        if (candidates.isEmpty()) {
            return false;
        }
        int index = candidates.indexOf(focused);
        int next;
        if (index < 0) {
            next = backwards ? candidates.size() - 1 : 0;
        } else {
            next = Math.floorMod(index + (backwards ? -1 : 1), candidates.size());
        }
        focus(candidates.get(next));
        return true;
    }
}
