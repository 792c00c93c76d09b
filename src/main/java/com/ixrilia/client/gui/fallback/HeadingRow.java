/*
 * A 16-pixel heading row that draws its label in the accent colour, inset 2 pixels and limited to
 * the row width minus 4.
 */
package com.ixrilia.client.gui.fallback;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class HeadingRow extends AbstractRow {
    private final String label;

    public HeadingRow(String label) {
        super(16, class_2561.method_43470(label));
        this.label = label;
        // The flag is cleared here, as in HintRow, because a heading takes no action.
        this.field_22763 = false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        drawLabel(context, label, this.method_46426() + 2, this.method_46427() + 6, FallbackTheme.accent(), field_22758 - 4);
    }
}
