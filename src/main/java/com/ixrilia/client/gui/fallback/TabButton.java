/*
 * Draws one category tab and reports selection through a callback supplied by the caller; the
 * selected state is read from the isSelected supplier on every frame rather than stored. Pointer
 * activation through method_25348 and Enter, keypad Enter or Space through method_25404 both run
 * onSelect. The keyboard path calls GuiClickSounds.play itself instead of going through
 * method_25354. The label text is rebuilt from ModuleRegistry by tabId on each frame, so the tab
 * follows changes to the registry's icon and label.
 */
package com.ixrilia.client.gui.fallback;

import com.ixrilia.client.gui.GuiClickSounds;
import com.ixrilia.client.gui.ModuleRegistry;

import java.util.function.BooleanSupplier;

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

/**
 * A base {@link class_339} tab header (not an {@link AbstractRow}): the active
 * tab gets a tinted background and a bottom accent underline, hover tints the
 * background, and the label drops its icon or is trimmed when it does not fit.
 */
@Environment(EnvType.CLIENT)
public final class TabButton extends class_339 {
	private final String tabId;
	private final Runnable onSelect;
	private final BooleanSupplier isSelected;

	public TabButton(int x, int y, int width, int height, String tabId, Runnable onSelect, BooleanSupplier isSelected) {
		super(x, y, width, height, class_2561.method_43470(ModuleRegistry.categoryLabel(tabId)));
		this.tabId = tabId;
		this.onSelect = onSelect;
		this.isSelected = isSelected;
	}

	@Override
	public void method_25348(double mouseX, double mouseY) {
		onSelect.run();
	}

	/**
	 * Replaces the inherited sound with GuiClickSounds.play, using the class_1144 passed in.
	 */
	@Override
	public void method_25354(class_1144 soundManager) {
		GuiClickSounds.play(soundManager);
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Keys are ignored unless both field_22763 and field_22764 are set; keys it does not
		// handle return false.
		if (!field_22763 || !field_22764) {
			return false;
		}
		// Enter, keypad Enter or Space
		if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_SPACE) {
			GuiClickSounds.play(class_310.method_1551().method_1483());
			onSelect.run();
			return true;
		}
		return false;
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		boolean selected = isSelected.getAsBoolean();
		class_327 font = class_310.method_1551().field_1772;

		// Selection takes priority over hover for the fill colour; a tab that is neither selected
		// nor hovered gets no background.
		if (selected || method_49606()) {
			context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759,
				selected ? FallbackTheme.accentFaint() : FallbackTheme.ROW_HOVER);
		}
		if (method_25370()) {
			context.method_49601(method_46426(), method_46427(), field_22758, field_22759, FallbackTheme.accentDim());
		}

		// Fitting falls back in two steps against field_22758 - 6: first the icon is dropped, then
		// the bare label is shortened with font.method_27523. For example, at width 60, a 70-wide
		// icon-and-label string with a 50-wide label leaves just the label, untrimmed.
		String text = ModuleRegistry.categoryIcon(tabId) + " " + ModuleRegistry.categoryLabel(tabId);
		if (font.method_1727(text) > field_22758 - 6) {
			text = ModuleRegistry.categoryLabel(tabId);
		}
		if (font.method_1727(text) > field_22758 - 6) {
			// Math.max stops the width passed to method_27523 going negative on tabs narrower than
			// 6.
			text = font.method_27523(text, Math.max(0, field_22758 - 6));
		}
		// Centres using the width of the final text; the vertical formula assumes a text height of
		// 8.
		int textX = method_46426() + (field_22758 - font.method_1727(text)) / 2;
		int textY = method_46427() + (field_22759 - 8) / 2;
		context.method_51433(font, text, textX, textY, selected ? FallbackTheme.TEXT_PRIMARY : FallbackTheme.TEXT_SECONDARY, false);

		// The underline stops 3 short of each side and fills the bottom 2 rows of the tab.
		if (selected) {
			context.method_25294(method_46426() + 3, method_46427() + field_22759 - 2, method_46426() + field_22758 - 3, method_46427() + field_22759, FallbackTheme.accent());
		}
	}

	@Override
	protected void method_47399(class_6382 builder) {
		// Builds text such as "General tab, selected" from the category label and the current
		// selection state.
		builder.method_37034(class_6381.field_33788, class_2561.method_43470(ModuleRegistry.categoryLabel(tabId) + " tab" + (isSelected.getAsBoolean() ? ", selected" : "")));
	}
}
