/*
 * Wraps the game's text field class so fallback rows can create and position it.
 */
package com.ixrilia.client.gui.fallback;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_342;

/** The text field that the fallback screen's text and colour rows embed and place themselves. */
@Environment(EnvType.CLIENT)
public final class GuiTextFieldWidget extends class_342 {
    /**
     * Passes every argument to the superclass unchanged.
     */
    public GuiTextFieldWidget(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(textRenderer, x, y, width, height, message);
    }
}
