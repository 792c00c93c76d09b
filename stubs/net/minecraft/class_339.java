// Stand-in for Minecraft's class_339 (ClickableWidget): a rectangle on a screen that draws itself and takes clicks.
package net.minecraft;

/**
 * A widget draws only while {@link #field_22764 visible}, and tracks whether the mouse is over it
 * each time it draws. A left click inside it (see {@link #method_25405}) while it is
 * {@link #field_22763 active} plays the click sound with the client's sound manager and then calls
 * {@link #method_25348 onClick}; left-button drags and releases go to {@link #method_25349 onDrag}
 * and {@link #method_25357 onRelease}.
 */
public abstract class class_339 implements class_364 {
    /** active: takes clicks and keys. */
    public boolean field_22763 = true;
    /** visible: drawn and clickable. */
    public boolean field_22764 = true;
    /** width. */
    protected int field_22758;
    /** height. */
    protected int field_22759;
    private int x;
    private int y;
    private class_2561 message;
    private boolean hovered;
    private boolean focused;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** render: draws the widget when visible. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) {
            return;
        }
        hovered = context.scissorContains(mouseX, mouseY)
            && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
        method_48579(context, mouseX, mouseY, delta);
    }

    /** renderWidget. */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** appendClickableNarrations. */
    protected abstract void method_47399(class_6382 builder);

    /** getNarrationMessage: the message. */
    protected class_5250 method_25360() {
        // This stub narrates the bare message, whereas the game wraps it in its
        // "gui.narrate.button" translation.
        return message.method_27661();
    }

    /** isMouseOver: active, visible and inside the bounds. */
    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764
            && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    /** playDownSound: the button click. */
    public void method_25354(class_1144 soundManager) {
        soundManager.method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
    }

    /** onClick. */
    public void method_25348(double mouseX, double mouseY) {
    }

    /** onDrag. */
    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
    }

    /** onRelease. */
    public void method_25357(double mouseX, double mouseY) {
    }

    /** mouseClicked. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || !field_22764 || button != 0 || !method_25405(mouseX, mouseY)) {
            return false;
        }
        class_310 client = class_310.method_1551();
        // Without a running client, the click plays no sound but onClick still runs, whereas the
        // game always plays the sound.
        if (client != null) {
            method_25354(client.method_1483());
        }
        method_25348(mouseX, mouseY);
        return true;
    }

    /** mouseReleased. */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return false;
        }
        method_25357(mouseX, mouseY);
        return true;
    }

    /** mouseDragged. */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (button != 0) {
            return false;
        }
        method_25349(mouseX, mouseY, deltaX, deltaY);
        return true;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    /** isHovered: whether the mouse was over the widget when it last drew. */
    public boolean method_49606() {
        return hovered;
    }

    /** getX. */
    public int method_46426() {
        return x;
    }

    /** getY. */
    public int method_46427() {
        return y;
    }

    /** setX. */
    public void method_46421(int x) {
        this.x = x;
    }

    /** setY. */
    public void method_46419(int y) {
        this.y = y;
    }

    /** setWidth. */
    public void method_25358(int width) {
        this.field_22758 = width;
    }

    /** getHeight. */
    public int method_25364() {
        return field_22759;
    }

    /** getMessage. */
    public class_2561 method_25369() {
        return message;
    }

    /** setMessage. */
    public void method_25355(class_2561 message) {
        this.message = message;
    }
}
