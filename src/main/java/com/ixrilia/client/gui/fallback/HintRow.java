/*
 * A non-interactive row of secondary-colour text that wraps to the row width and grows its height
 * to fit the wrapped lines.
 */
package com.ixrilia.client.gui.fallback;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5348;
import net.minecraft.class_5481;

@Environment(EnvType.CLIENT)
public final class HintRow extends AbstractRow {
    private final String text;
    /**
     * Empty until a width is set, so the row draws nothing before layout.
     */
    private List<class_5481> lines = List.of();

    public HintRow(String text) {
        super(14, class_2561.method_43470(text));
        this.text = text;
        this.field_22763 = false;
    }

    /**
     * Rewraps each time the width is set, to the width minus 8 with a floor of 20, then sets the
     * height to 10 per line plus 6, so three lines give 36.
     */
    @Override
    public void method_25358(int width) {
        super.method_25358(width);
        this.lines = font().method_1728(class_5348.method_29430(text), Math.max(20, width - 8));
        this.field_22759 = lines.size() * 10 + 6;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int lineY = this.method_46427() + 3;
        for (class_5481 line : lines) {
            context.method_51430(font(), line, this.method_46426() + 4, lineY, FallbackTheme.TEXT_SECONDARY, false);
            lineY += 10;
        }
    }
}
