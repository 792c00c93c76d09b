/*
 * Shows a boolean setting held by the caller and flips it through the setter. The getter is read
 * both to work out the new value and to draw the current one on every frame. The switch sits 8 in
 * from the right edge, and the label gets the row width minus the 20-wide switch and 22 more.
 */
package com.ixrilia.client.gui.fallback;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5250;

/**
 * A labeled on/off switch: label on the left, a sliding knob toggle on the
 * right. The whole row is the click target, and clicking runs {@code onChanged}
 * (when given) so callers can update dependent state.
 */
@Environment(EnvType.CLIENT)
public final class ToggleRow extends AbstractRow {
	private final String label;
	private final BooleanSupplier getter;
	private final Consumer<Boolean> setter;
	private final Runnable onChanged;

	public ToggleRow(String label, BooleanSupplier getter, Consumer<Boolean> setter, Runnable onChanged) {
		super(20, class_2561.method_43470(label));
		this.label = label;
		this.getter = getter;
		this.setter = setter;
		this.onChanged = onChanged;
	}

	@Override
	public void method_25348(double mouseX, double mouseY) {
		// Writes the inverse of the getter's value, then runs onChanged when it is not null, so it
		// runs after the setter has been called.
		setter.accept(!getter.getAsBoolean());
		if (onChanged != null) {
			onChanged.run();
		}
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		drawRowBackground(context, mouseX, mouseY);
		boolean on = getter.getAsBoolean();

		int swWidth = 20;
		int swHeight = 10;
		int swX = method_46426() + field_22758 - swWidth - 8;
		int swY = method_46427() + (field_22759 - swHeight) / 2;
		context.method_25294(swX, swY, swX + swWidth, swY + swHeight, on ? FallbackTheme.accent() : FallbackTheme.TRACK);
		// The knob is 8 square with a 1 inset: off at swX + 1, on at swX + 20 - 8 - 1 = swX + 11.
		int knob = swHeight - 2;
		int knobX = on ? swX + swWidth - knob - 1 : swX + 1;
		context.method_25294(knobX, swY + 1, knobX + knob, swY + 1 + knob, 0xFFF2EDF7);

		drawLabel(context, label, method_46426() + 6, textY(), FallbackTheme.TEXT_PRIMARY, field_22758 - swWidth - 22);
	}

	public class_5250 method_25360() {
		// Reads as, for example, "Sound: on", taken from the live getter.
		return class_2561.method_43470(label + ": " + (getter.getAsBoolean() ? "on" : "off"));
	}
}
