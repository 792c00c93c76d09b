package com.ixrilia.client.gui.fallback;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_364;

/**
 * A viewport that stacks {@link AbstractRow}s vertically, clips them to its
 * bounds and scrolls them. Rows are laid out in insertion order; position,
 * width and scroll are all handled here so call sites never position rows
 * themselves.
 */
@Environment(EnvType.CLIENT)
public final class RowPane {
	private static final int ROW_GAP = 2;
	private static final int SCROLL_STEP = 14;

	private final List<AbstractRow> rows = new ArrayList<>();

	private int x;
	private int y;
	private int width;
	private int height;
	private double scrollY;
	private int contentHeight;
	private class_364 lastFocused;

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		// Width and height are floored at 20, so the scrollbar gutter taken in layout() always
		// leaves rows at least 14 pixels wide.
		this.width = Math.max(20, width);
		this.height = Math.max(20, height);
		// This clamps against the contentHeight from the last layout(), so a taller viewport pulls
		// scrollY back inside the new range at once.
		clampScroll();
	}

	public List<AbstractRow> rows() {
		// This returns the live list. Rows added through it skip attach(), so use add() instead.
		return rows;
	}

	public void clear() {
		// Scroll is not reset here; the next layout() clamps it to whatever content remains.
		rows.clear();
	}

	public void add(AbstractRow row) {
		row.attach(this);
		rows.add(row);
	}

	public boolean contains(double mouseX, double mouseY) {
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}

	public void resetScroll() {
		scrollY = 0;
	}

	/** Scrolls by wheel clicks; positive scrolls up. */
	public void scrollBy(double amount) {
		// Each wheel click moves 14 pixels, and a positive amount lowers scrollY. layout() then
		// clamps, so overscrolling stops at either end.
		scrollY -= amount * SCROLL_STEP;
		layout();
	}

	private void clampScroll() {
		// With contentHeight 300 and height 200, scrollY stays within 0..100. When the content
		// fits, the range collapses to 0.
		double max = Math.max(0, contentHeight - height);
		scrollY = Math.max(0, Math.min(scrollY, max));
	}

	/** Recomputes row positions and the total content height. */
	private void layout() {
		int rowWidth = width - 6; // leave room for the scrollbar gutter
		int offsetY = 0;
		for (AbstractRow row : rows) {
			row.method_25358(rowWidth);
			// contentHeight includes a gap after the last row too: three rows of 20 give 66.
			offsetY += row.method_25364() + ROW_GAP;
		}
		contentHeight = offsetY;
		// The clamp must run between the two passes so that rows are placed with the clamped
		// scroll.
		clampScroll();

		int rowY = 0;
		for (AbstractRow row : rows) {
			row.method_46421(x);
			// The fractional scroll is truncated when rows are placed.
			row.method_46419(y + rowY - (int) scrollY);
			rowY += row.method_25364() + ROW_GAP;
		}
	}

	/** Lays out, clips, draws the visible rows, then the scrollbar. */
	public void render(class_332 context, int mouseX, int mouseY, float delta, class_364 focused) {
		// When keyboard focus moved to a row, bring it into the viewport.
		if (focused != lastFocused) {
			lastFocused = focused;
			if (focused instanceof AbstractRow row && rows.contains(row)) {
				// Rows are laid out first so ensureVisible() compares current positions. The
				// layout() below then applies the adjusted scroll.
				layout();
				ensureVisible(row);
			}
		}

		layout();
		context.method_44379(x, y, x + width, y + height);
		for (AbstractRow row : rows) {
			// Only rows wholly above or below the viewport are skipped. A row touching an edge is
			// still drawn.
			if (row.method_46427() + row.method_25364() < y || row.method_46427() > y + height) {
				continue;
			}
			row.method_25394(context, mouseX, mouseY, delta);
		}
		context.method_44380();
		// The scrollbar is drawn after every row, so rows never paint over it.
		drawScrollbar(context);
	}

	private void ensureVisible(AbstractRow row) {
		int top = row.method_46427();
		int bottom = top + row.method_25364();
		if (top < y) {
			scrollY -= (y - top);
		} else if (bottom > y + height) {
			scrollY += (bottom - (y + height));
		}
		clampScroll();
	}

	private void drawScrollbar(class_332 context) {
		// This also keeps the division below from hitting zero, since contentHeight - height must
		// be positive past this point.
		if (contentHeight <= height) {
			return;
		}
		int barX = x + width - 2;
		// The thumb shows the visible fraction, with a minimum of 12 pixels. Height 200 with
		// content 400 gives 100.
		int barH = Math.max(12, height * height / contentHeight);
		// With scrollY at 100 of a 200 maximum, the thumb sits (200 - 100) * 0.5 = 50 pixels down.
		int barY = y + (int) ((height - barH) * (scrollY / (contentHeight - height)));
		context.method_25294(barX, y, barX + 2, y + height, 0x20FFFFFF);
		context.method_25294(barX, barY, barX + 2, barY + barH, FallbackTheme.SCROLLBAR);
	}

	/** Commits any uncommitted edits held by the rows. */
	public void commitAll() {
		for (AbstractRow row : rows) {
			// Each row decides whether anything is pending. TextInputRow writes and saves only
			// when its text changed.
			row.commitPending();
		}
	}
}
