// Stand-in for Minecraft's class_4185 (ButtonWidget): a button that runs its press action.
package net.minecraft;

/** Pressed by a left click, or by Enter, keypad Enter or Space while focused. */
public class class_4185 extends class_339 {
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int INACTIVE_TEXT_COLOR = 0xFFA0A0A0;

    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** builder: a 150 x 20 button at 0, 0 unless the builder says otherwise. */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!field_22763 || !field_22764) {
            return false;
        }
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            class_310 client = class_310.method_1551();
            if (client != null) {
                method_25354(client.method_1483());
            }
            onPress.onPress(this);
            return true;
        }
        return false;
    }

    /** Draws the button body and its centred label. */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Flat colour fills and an outline here, unlike Minecraft, which draws the button from its
        // textured sprites.
        int body = !field_22763 ? 0xFF2C2C2C : method_49606() || method_25370() ? 0xFF6C6C6C : 0xFF4C4C4C;
        context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, body);
        context.method_49601(method_46426(), method_46427(), field_22758, field_22759,
            method_25370() ? 0xFFFFFFFF : 0xFF000000);
        class_310 client = class_310.method_1551();
        class_327 textRenderer = client != null ? client.field_1772 : new class_327();
        context.method_27534(textRenderer, method_25369(), method_46426() + field_22758 / 2,
            method_46427() + (field_22759 - 8) / 2, field_22763 ? TEXT_COLOR : INACTIVE_TEXT_COLOR);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        builder.method_37034(class_6381.field_33788, method_25360());
    }

    /** PressAction. */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** Builder. */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** dimensions. */
        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build. */
        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
