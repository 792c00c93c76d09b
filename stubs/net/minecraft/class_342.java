// Stand-in for Minecraft's class_342 (TextFieldWidget): a one-line text box that edits its text.
package net.minecraft;

import java.util.function.Consumer;

/**
 * While visible and focused it takes typed characters (not control characters or {@code §}),
 * Backspace, Delete, Left/Right, Home and End; a click places the cursor. The text never exceeds
 * the max length (32 unless set), and every change goes to the changed listener.
 */
public class class_342 extends class_339 {
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;

    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private int firstVisible;
    private boolean drawsBackground = true;
    private int editableColor = 0xE0E0E0;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    /** setDrawsBackground. */
    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    /** setMaxLength: a longer text is cut. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            change(text.substring(0, maxLength));
        }
    }

    /** setText: cut to the max length; the cursor goes to the end. */
    public void method_1852(String text) {
        String value = text == null ? "" : text;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
        change(value);
        cursor = this.text.length();
    }

    /** setEditableColor: the text colour. */
    public void method_1868(int color) {
        this.editableColor = color;
    }

    /** setChangedListener. */
    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    /** getText. */
    public String method_1882() {
        return text;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!editing()) {
            return false;
        }
        // Only these keys are handled here: there is no selection, Shift or Ctrl handling (select
        // all, copy, paste, cut or word jumps), all of which the game's text field supports.
        switch (keyCode) {
            case KEY_BACKSPACE -> {
                if (cursor > 0) {
                    int from = text.offsetByCodePoints(cursor, -1);
                    String next = text.substring(0, from) + text.substring(cursor);
                    cursor = from;
                    change(next);
                }
                return true;
            }
            case KEY_DELETE -> {
                if (cursor < text.length()) {
                    change(text.substring(0, cursor) + text.substring(text.offsetByCodePoints(cursor, 1)));
                }
                return true;
            }
            case KEY_LEFT -> {
                if (cursor > 0) {
                    cursor = text.offsetByCodePoints(cursor, -1);
                }
                return true;
            }
            case KEY_RIGHT -> {
                if (cursor < text.length()) {
                    cursor = text.offsetByCodePoints(cursor, 1);
                }
                return true;
            }
            case KEY_HOME -> {
                cursor = 0;
                return true;
            }
            case KEY_END -> {
                cursor = text.length();
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!editing() || chr < ' ' || chr == 127 || chr == '§') {
            return false;
        }
        if (text.length() >= maxLength) {
            return true;
        }
        change(text.substring(0, cursor) + chr + text.substring(cursor));
        cursor++;
        return true;
    }

    /** Places the cursor at the clicked character. */
    @Override
    public void method_25348(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - textX();
        String shown = text.substring(firstVisible);
        int index = textRenderer.method_27523(shown, Math.max(0, offset + class_327.ADVANCE / 2)).length();
        cursor = Math.min(text.length(), firstVisible + index);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // The background is two fills here, a grey or white frame with a black inside, whereas the
        // game draws its text field sprites.
        if (drawsBackground) {
            context.method_25294(method_46426() - 1, method_46427() - 1, method_46426() + field_22758 + 1,
                method_46427() + field_22759 + 1, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
            context.method_25294(method_46426(), method_46427(), method_46426() + field_22758,
                method_46427() + field_22759, 0xFF000000);
        }
        int innerWidth = drawsBackground ? field_22758 - 8 : field_22758;
        scrollToCursor(innerWidth);
        String shown = textRenderer.method_27523(text.substring(firstVisible), innerWidth);
        int textY = drawsBackground ? method_46427() + (field_22759 - 8) / 2 : method_46427();
        context.method_51433(textRenderer, shown, textX(), textY, editableColor, true);
        // The caret is drawn as a steady bar here, whereas the game blinks it and draws an
        // underscore when the cursor is at the end of the text.
        if (method_25370()) {
            int caretX = textX() + textRenderer.method_1727(text.substring(firstVisible, Math.max(firstVisible, cursor)));
            context.method_25294(caretX, textY - 1, caretX + 1, textY + textRenderer.field_2000, 0xFFD0D0D0);
        }
    }

    @Override
    protected void method_47399(class_6382 builder) {
        builder.method_37034(class_6381.field_33788, method_25360());
    }

    private boolean editing() {
        return field_22764 && method_25370();
    }

    private int textX() {
        return drawsBackground ? method_46426() + 4 : method_46426();
    }

    /** Keeps the cursor inside the shown part of the text. */
    private void scrollToCursor(int innerWidth) {
        firstVisible = Math.min(firstVisible, text.length());
        if (cursor < firstVisible) {
            firstVisible = cursor;
        }
        while (firstVisible < cursor
            && textRenderer.method_1727(text.substring(firstVisible, cursor)) > innerWidth) {
            firstVisible = text.offsetByCodePoints(firstVisible, 1);
        }
    }

    private void change(String value) {
        // An unchanged text never reaches the listener here, whereas the game's setText calls the
        // listener on every call.
        if (value.equals(text)) {
            return;
        }
        text = value;
        cursor = Math.min(cursor, text.length());
        if (changedListener != null) {
            changedListener.accept(text);
        }
    }
}
