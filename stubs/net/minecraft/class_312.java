// Stand-in for Minecraft's class_312 (Mouse): the cursor, and mouse input for the current screen.
package net.minecraft;

import com.ixrilia.mixin.client.MouseAccessor;

import org.lwjgl.glfw.GLFW;

/**
 * The stand-in game main feeds GLFW cursor, button and scroll events into {@link #onCursorPos},
 * {@link #onMouseButton} and {@link #onScroll} (tests may too). Positions come in window pixels
 * and reach the screen in GUI units. Moving while a button is held drags. Implements the project's
 * accessor mixin over its own cursor deltas, as the applied mixin would in the game.
 */
public class class_312 implements MouseAccessor {
    private final class_310 client;
    private double x;
    private double y;
    /** cursorDeltaX: pixels moved by the last cursor event. */
    private double field_1789;
    /** cursorDeltaY. */
    private double field_1787;
    private int heldButton = -1;

    public class_312(class_310 client) {
        this.client = client;
    }

    /** Cursor x in GUI units. */
    public double scaledX() {
        class_1041 window = client.method_22683();
        return x * window.method_4486() / window.width();
    }

    /** Cursor y in GUI units. */
    public double scaledY() {
        class_1041 window = client.method_22683();
        return y * window.method_4502() / window.height();
    }

    /** The cursor moved to x, y (window pixels). */
    public void onCursorPos(double x, double y) {
        // Holds only the movement of the last cursor event, whereas Minecraft's Mouse adds each
        // movement to these deltas until its next mouse update uses them up.
        field_1789 = x - this.x;
        field_1787 = y - this.y;
        this.x = x;
        this.y = y;
        class_437 screen = client.field_1755;
        if (screen != null && heldButton != -1) {
            class_1041 window = client.method_22683();
            double dx = field_1789 * window.method_4486() / window.width();
            double dy = field_1787 * window.method_4502() / window.height();
            screen.method_25403(scaledX(), scaledY(), heldButton, dx, dy);
        }
    }

    /** A button went down ({@code GLFW_PRESS}) or up ({@code GLFW_RELEASE}) at the cursor. */
    public void onMouseButton(int button, int action, int modifiers) {
        class_437 screen = client.field_1755;
        if (action == GLFW.GLFW_PRESS) {
            heldButton = button;
            if (screen != null) {
                screen.method_25402(scaledX(), scaledY(), button);
            }
        } else if (action == GLFW.GLFW_RELEASE) {
            if (heldButton == button) {
                heldButton = -1;
            }
            if (screen != null) {
                screen.method_25406(scaledX(), scaledY(), button);
            }
        }
    }

    /** The wheel turned (positive vertical: away from the user). */
    public void onScroll(double horizontal, double vertical) {
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_25401(scaledX(), scaledY(), horizontal, vertical);
        }
    }

    @Override
    public double getHudCursorDeltaX() {
        return field_1789;
    }

    @Override
    public double getHudCursorDeltaY() {
        return field_1787;
    }
}
