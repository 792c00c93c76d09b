/*
 * A borderless button that runs its Runnable on a click or on Enter, keypad Enter or Space, and
 * plays the shared GuiClickSounds click. When hovered or focused it draws a hover fill, and it
 * always centres its label in the accent colour.
 */
package com.ixrilia.client.gui.fallback;

import com.ixrilia.client.gui.GuiClickSounds;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1144;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6381;
import net.minecraft.class_6382;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class FlatButton extends class_339 {
    private final Runnable onPress;

    public FlatButton(int x, int y, int width, int height, class_2561 label, Runnable onPress) {
        super(x, y, width, height, label);
        this.onPress = onPress;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        onPress.run();
    }

    @Override
    public void method_25354(class_1144 soundManager) {
        GuiClickSounds.play(soundManager);
    }

    /**
     * Acts only when both widget flags tested here are set; any other key returns false and is not
     * handled.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Enter, keypad Enter or Space activate the button
        if (this.field_22763 && this.field_22764 && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_SPACE)) {
            // Keyboard activation plays the same click sound as the mouse path, using the client's
            // sound manager.
            GuiClickSounds.play(class_310.method_1551().method_1483());
            onPress.run();
            return true;
        }
        return false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_327 font = class_310.method_1551().field_1772;
        if (this.method_49606() || this.method_25370()) {
            context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + field_22758, this.method_46427() + field_22759, FallbackTheme.ROW_HOVER);
        }
        String text = method_25369().getString();
        // Centres the text horizontally by its measured width and vertically for 8-pixel-tall
        // text, so a 20-pixel button draws it at y plus 6.
        int textX = this.method_46426() + (field_22758 - font.method_1727(text)) / 2;
        int textY = this.method_46427() + (field_22759 - 8) / 2;
        context.method_51433(font, text, textX, textY, FallbackTheme.accent(), false);
    }

    /**
     * Narration gives the button label as the title.
     */
    @Override
    protected void method_47399(class_6382 builder) {
        builder.method_37034(class_6381.field_33788, method_25369());
    }
}
