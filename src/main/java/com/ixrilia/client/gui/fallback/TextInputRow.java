package com.ixrilia.client.gui.fallback;

import com.ixrilia.client.gui.FeatureBridge;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_5250;

import org.lwjgl.glfw.GLFW;

/**
 * A labeled single-line text field inside a scroll row, with explicit commit
 * semantics so a half-typed value is never applied:
 *
 * <ul>
 *   <li>Focus is explicit — clicking the box focuses it, Enter/Space starts
 *       editing from keyboard navigation, clicking outside commits and blurs.</li>
 *   <li>Enter / click-away / Tab / pane teardown commit the buffer; Escape
 *       commits then blurs.</li>
 *   <li>Commits are skipped while the buffer equals the last committed value,
 *       so the persisting save only fires on real changes.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class TextInputRow extends AbstractRow {
	private final String label;
	private final FeatureBridge.StringBinding binding;
	private final class_342 field;
	private String committed;
	/** Set when Space starts editing, so the space typed by that same key press is dropped. */
	private boolean dropTypedSpace;

	public TextInputRow(String label, FeatureBridge.StringBinding binding, int maxLength) {
		this(label, binding, maxLength, null);
	}

	/** @param liveListener invoked on every edit of the text */
	public TextInputRow(String label, FeatureBridge.StringBinding binding, int maxLength, Consumer<String> liveListener) {
		super(32, class_2561.method_43470(label));
		this.label = label;
		this.binding = binding;
		// The position and size given here are only initial. render() places the field inside its
		// box every frame.
		this.field = new GuiTextFieldWidget(class_310.method_1551().field_1772, 0, 0, 100, 12, class_2561.method_43470(label));
		this.field.method_1858(false);
		this.field.method_1880(maxLength);
		String initial = binding.getter().get();
		// A null stored value is treated as "". Seeding committed with the initial text means an
		// untouched field never commits.
		this.committed = initial != null ? initial : "";
		this.field.method_1852(committed);
		this.field.method_1868(FallbackTheme.TEXT_PRIMARY);
		if (liveListener != null) {
			this.field.method_1863(liveListener);
		}
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// A click outside commits and blurs a focused field, then returns false so the click
		// continues elsewhere.
		if (!method_25405(mouseX, mouseY)) {
			if (field.method_25370()) {
				commitPending();
				field.method_25365(false);
			}
			return false;
		}
		field.method_25365(true);
		field.method_25402(mouseX, mouseY, button);
		return true;
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (!field.method_25370()) {
			// While unfocused, only Enter or Space start editing. Other keys return false so
			// navigation keeps working.
			if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_SPACE) {
				field.method_25365(true);
				dropTypedSpace = keyCode == GLFW.GLFW_KEY_SPACE;
				return true;
			}
			return false;
		}
		if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
			commitPending();
			field.method_25365(false);
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_TAB) {
			commitPending();
			return false; // let the pane move focus onward
		}
		// Escape also commits, so leaving the field never discards typed text.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
			commitPending();
			field.method_25365(false);
			return true;
		}
		// Every other key is consumed while focused, even when the field ignores it.
		field.method_25404(keyCode, scanCode, modifiers);
		return true;
	}

	@Override
	public boolean method_25400(char chr, int modifiers) {
		// Characters reach the field only while it is focused.
		if (dropTypedSpace) {
			dropTypedSpace = false;
			if (chr == ' ') {
				return true;
			}
		}
		return field.method_25370() && field.method_25400(chr, modifiers);
	}

	@Override
	public void method_25365(boolean focused) {
		super.method_25365(focused);
		// The field's focus is checked before it changes on the next line. Reversing these lines
		// would skip the commit when focus leaves.
		if (!focused && field.method_25370()) {
			commitPending();
		}
		field.method_25365(focused);
	}

	@Override
	public void commitPending() {
		String text = field.method_1882();
		// An unchanged buffer skips both the setter and the save.
		if (!text.equals(committed)) {
			committed = text;
			binding.setter().accept(text);
			FeatureBridge.save();
		}
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		drawRowBackground(context, mouseX, mouseY);
		drawLabel(context, label, method_46426() + 6, method_46427() + 3, FallbackTheme.TEXT_SECONDARY, field_22758 - 12);

		int boxX = method_46426() + 6;
		int boxY = method_46427() + 14;
		// The label sits at +3 and the 14-pixel box at +14, so the box ends 4 pixels above the
		// 32-pixel row's bottom.
		int boxWidth = field_22758 - 12;
		int boxHeight = 14;
		context.method_25294(boxX, boxY, boxX + boxWidth, boxY + boxHeight, FallbackTheme.ELEVATED);
		context.method_49601(boxX, boxY, boxWidth, boxHeight, field.method_25370() ? FallbackTheme.accent() : FallbackTheme.PANEL_BORDER);

		// The field is re-placed each frame with 4 pixels of side inset and 3 from the top, so it
		// follows the row as it scrolls.
		field.method_46421(boxX + 4);
		field.method_46419(boxY + 3);
		field.method_25358(boxWidth - 8);
		field.method_25394(context, mouseX, mouseY, delta);
	}

	public class_5250 method_25360() {
		return class_2561.method_43470(label + ": " + field.method_1882());
	}
}
