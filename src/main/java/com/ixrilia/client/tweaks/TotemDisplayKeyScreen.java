/*
 * Key-capture screen that draws a dimmed overlay with a centered prompt and waits for one key
 * press. Escape returns to the config screen without storing anything. A key accepted by the
 * helper is stored through TotemDisplayModule.setDisplayKeyCode, which also saves the config, and
 * then returns the same way. Every exit path goes through returnToConfig.
 */
package com.ixrilia.client.tweaks;

import com.ixrilia.client.gui.GuiScreenOpener;
import com.ixrilia.client.gui.KeybindHelper;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Key capture for Totem Display: lets the player bind a key that shows the totem-pop visual
 * on demand. Keys accepted by {@link KeybindHelper#isValidGlfwKey(int)} are stored; Escape cancels.
 */
@Environment(EnvType.CLIENT)
public final class TotemDisplayKeyScreen extends class_437 {

    public TotemDisplayKeyScreen() {
        super(class_2561.method_43470("Press key for Totem Display (Esc to cancel)"));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Fills the whole screen with a translucent dark color before super renders, so the prompt
        // drawn afterwards sits on top.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
        super.method_25394(context, mouseX, mouseY, delta);
        // Centers the prompt horizontally, 10 pixels above the vertical middle, in white.
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 10, 0xFFFFFF);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape is checked first, so it always cancels and can never be stored as the bound key.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            returnToConfig();
            return true;
        }

        if (KeybindHelper.isValidGlfwKey(keyCode)) {
            TotemDisplayModule.setDisplayKeyCode(keyCode);
            returnToConfig();
            return true;
        }

        // Keys the helper rejects are not stored, and the screen stays open for another press.
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25421() {
        return true;
    }

    @Override
    public void method_25419() {
        returnToConfig();
    }

    private void returnToConfig() {
        // Clears the current screen before reopening the config screen; with a null client the
        // clear is skipped, but the config screen still opens.
        class_310 client = this.field_22787;
        if (client != null) {
            client.method_1507(null);
        }
        GuiScreenOpener.open();
    }
}
