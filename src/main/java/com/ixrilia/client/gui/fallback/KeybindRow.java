/*
 * A row that shows a label and a boxed key name for a FeatureBridge keybind. Clicking hands the
 * binding to KeybindCaptureCore, which calls showListening when capture starts and showKey when it
 * ends. While listening, the box shows an ellipsis with an accent outline and the narration says
 * it is listening for a key.
 */
package com.ixrilia.client.gui.fallback;

import com.ixrilia.client.gui.FeatureBridge;
import com.ixrilia.client.gui.KeybindCaptureCore;
import com.ixrilia.client.gui.KeybindHelper;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5250;

@Environment(EnvType.CLIENT)
public final class KeybindRow extends AbstractRow implements KeybindCaptureCore.LabelHandle {
    private final String label;
    private final FeatureBridge.KeybindBinding binding;
    /**
     * Changed only by the capture callbacks; the key name always comes from the binding's getter,
     * so showKey does not use its argument.
     */
    private boolean listening;

    public KeybindRow(String label, FeatureBridge.KeybindBinding binding) {
        super(20, class_2561.method_43470(label));
        this.label = label;
        this.binding = binding;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // Ignores clicks while any capture is running, so two rows cannot capture at the same
        // time.
        if (KeybindCaptureCore.isActive()) {
            return;
        }
        KeybindCaptureCore.start(binding, this, null);
    }

    @Override
    public void showListening() {
        this.listening = true;
    }

    @Override
    public void showKey(int keyCode) {
        this.listening = false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        drawRowBackground(context, mouseX, mouseY);
        String keyText = listening ? "..." : KeybindHelper.displayName(binding.getter().getAsInt());
        int keyWidth = font().method_1727(keyText);
        // The box is the text width plus 5 pixels of padding on each side, right-aligned 6 pixels
        // from the row edge; the label gets the remaining width minus 18 so it does not run under
        // the box.
        int boxWidth = keyWidth + 10;
        int boxX = this.method_46426() + field_22758 - boxWidth - 6;
        int boxY = this.method_46427() + 3;
        context.method_25294(boxX, boxY, boxX + boxWidth, boxY + field_22759 - 6, FallbackTheme.ELEVATED);
        context.method_49601(boxX, boxY, boxWidth, field_22759 - 6, listening ? FallbackTheme.accent() : FallbackTheme.PANEL_BORDER);
        context.method_51433(font(), keyText, boxX + 5, textY(),
                listening ? FallbackTheme.accent() : FallbackTheme.TEXT_PRIMARY, false);
        drawLabel(context, label, this.method_46426() + 6, textY(), FallbackTheme.TEXT_PRIMARY, field_22758 - boxWidth - 18);
    }

    @Override
    public class_5250 method_25360() {
        return class_2561.method_43470(label + ": " + (listening ? "listening for key" : KeybindHelper.displayName(binding.getter().getAsInt())));
    }
}
