/*
 * Draws one choice in a list, 20 units tall, using the selected flag fixed at construction and the
 * two callbacks it holds. Rendering works leftward from the right edge: the trailing label first,
 * then the marker to its left when selected, and the main label in whatever width remains. The
 * same trailingWidth() figure sets both where the trailing label is drawn and the x threshold
 * method_25348 uses to choose trailingAction over onSelect, which keeps the split in the hit area
 * lined up with the drawn text.
 */
package com.ixrilia.client.gui.fallback;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5250;

/**
 * A single-choice row: a label, optional active marker, optional trailing label
 * with its own inner action, and a whole-row click surface.
 *
 * <p>The trailing label is pinned to the right edge with the marker to its
 * left; clicks inside the trailing area run {@code trailingAction}, anything
 * else runs {@code onSelect}.</p>
 */
@Environment(EnvType.CLIENT)
public final class SelectRow extends AbstractRow {
	private final String label;
	private final boolean selected;
	private final String marker;
	private final Runnable onSelect;
	private final String trailingLabel;
	/**
	 * Either trailing field may be null; a trailing label with no action is drawn but does not
	 * split the hit area.
	 */
	private final Runnable trailingAction;

	public SelectRow(String label, boolean selected, Runnable onSelect) {
		// This short form shows the marker text "Active" when selected and has no trailing part.
		this(label, selected, "Active", onSelect, null, null);
	}

	public SelectRow(String label, boolean selected, String marker, Runnable onSelect, String trailingLabel, Runnable trailingAction) {
		super(20, class_2561.method_43470(label));
		this.label = label;
		this.selected = selected;
		this.marker = marker;
		this.onSelect = onSelect;
		this.trailingLabel = trailingLabel;
		this.trailingAction = trailingAction;
	}

	/**
	 * Text width plus 12, which is 6 of padding on each side, or 0 with no label; for example, a
	 * 30-wide label reserves 42.
	 */
	private int trailingWidth() {
		return trailingLabel != null ? font().method_1727(trailingLabel) + 12 : 0;
	}

	@Override
	public void method_25348(double mouseX, double mouseY) {
		// With a trailing action, any x from method_46426() + field_22758 - trailingWidth()
		// rightward goes to it. With no trailing label the width is 0, so the threshold sits at
		// the far edge and onSelect handles the rest.
		if (trailingAction != null && mouseX >= method_46426() + field_22758 - trailingWidth()) {
			trailingAction.run();
			return;
		}
		onSelect.run();
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		// Hover wins over selection, so a hovered selected row shows ROW_HOVER rather than the
		// accent tint.
		int bg = hoverActive(mouseX, mouseY) ? FallbackTheme.ROW_HOVER : selected ? FallbackTheme.accentFaint() : FallbackTheme.ROW;
		context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, bg);
		if (method_25370()) {
			context.method_49601(method_46426(), method_46427(), field_22758, field_22759, FallbackTheme.accentDim());
		}

		// rightUsed adds up the right-hand space taken: 6 of padding plus the trailing area, then
		// the marker and its 6 gap. For example, with a 200-wide row, a 42 trailing area and a 36
		// marker, rightUsed is 90 and the label gets 200 - 90 - 10 = 100.
		int rightUsed = 6 + trailingWidth();
		if (trailingLabel != null) {
			context.method_51433(font(), trailingLabel, method_46426() + field_22758 - trailingWidth() + 6, textY(), FallbackTheme.accent(), false);
		}
		if (selected && marker != null) {
			int markerWidth = font().method_1727(marker);
			context.method_51433(font(), marker, method_46426() + field_22758 - rightUsed - markerWidth, textY(), FallbackTheme.accent(), false);
			rightUsed += markerWidth + 6;
		}
		drawLabel(context, label, method_46426() + 6, textY(), selected ? FallbackTheme.accent() : FallbackTheme.TEXT_PRIMARY, field_22758 - rightUsed - 10);
	}

	/**
	 * Appends ", active" to the selected choice, as in "Dark, active".
	 */
	public class_5250 method_25360() {
		return class_2561.method_43470(label + (selected ? ", active" : ""));
	}
}
