/*
 * One option of a radio group whose selected state is fixed when the row is built. Clicking an
 * unselected row runs onSelect, and the caller then rebuilds the rows to move the selection.
 */
package com.ixrilia.client.gui.fallback;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5250;

@Environment(EnvType.CLIENT)
public final class RadioRow extends AbstractRow {
    private final String label;
    private final boolean selected;
    private final Runnable onSelect;

    public RadioRow(String label, boolean selected, Runnable onSelect) {
        super(18, class_2561.method_43470(label));
        this.label = label;
        this.selected = selected;
        this.onSelect = onSelect;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // Clicking the option that is already selected does nothing.
        if (selected) {
            return;
        }
        onSelect.run();
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        drawRowBackground(context, mouseX, mouseY);
        // Draws a 7-pixel outlined square, centred vertically; when selected, it adds a 3-pixel
        // accent fill inset 2 pixels on each side.
        int dot = 7;
        int dotX = this.method_46426() + 7;
        int dotY = this.method_46427() + (field_22759 - dot) / 2;
        context.method_49601(dotX, dotY, dot, dot, selected ? FallbackTheme.accent() : FallbackTheme.TEXT_SECONDARY);
        if (selected) {
            context.method_25294(dotX + 2, dotY + 2, dotX + dot - 2, dotY + dot - 2, FallbackTheme.accent());
        }
        drawLabel(context, label, dotX + dot + 6, textY(),
                selected ? FallbackTheme.TEXT_PRIMARY : FallbackTheme.TEXT_SECONDARY, field_22758 - dot - 24);
    }

    @Override
    public class_5250 method_25360() {
        // Narration adds ", selected" only for the chosen option.
        return class_2561.method_43470(label + (selected ? ", selected" : ""));
    }
}
