/*
 * Maps a numeric setting onto a horizontal track and back, using a getter and setter supplied by
 * the caller. Pointer positions from method_25348 and method_25349, and arrow keys from
 * method_25404, all go through apply(). apply() snaps the value to the step grid, bounds it by min
 * and max, and calls the setter only when the result differs from the last value it applied.
 * Saving is kept apart from setting: FeatureBridge.save() runs in method_25357 and after each
 * arrow key, not on each drag update. Rendering reads the getter afresh, so the drawn value
 * follows changes made elsewhere.
 */
package com.ixrilia.client.gui.fallback;

import com.ixrilia.client.gui.FeatureBridge;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_5250;

import org.lwjgl.glfw.GLFW;

/**
 * A labeled numeric slider: label + formatted value, a draggable track and
 * keyboard control (left/right arrows step by {@code step}, or by a hundredth
 * of the range when there is no step). The value updates live through the
 * setter and persists through {@link FeatureBridge#save()}.
 */
@Environment(EnvType.CLIENT)
public final class SliderRow extends AbstractRow {
	private final String label;
	private final double min;
	private final double max;
	private final double step;
	private final DoubleSupplier getter;
	private final DoubleConsumer setter;
	private final DoubleFunction<String> formatter;
	/**
	 * NaN compares unequal to every double, so the first apply() always reaches the setter.
	 */
	private double lastApplied = Double.NaN;

	public SliderRow(String label, double min, double max, double step, DoubleSupplier getter, DoubleConsumer setter, DoubleFunction<String> formatter) {
		super(28, class_2561.method_43470(label));
		this.label = label;
		this.min = min;
		this.max = max;
		this.step = step;
		this.getter = getter;
		this.setter = setter;
		this.formatter = formatter;
	}

	@Override
	public void method_25348(double mouseX, double mouseY) {
		applyFromMouse(mouseX);
	}

	@Override
	protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
		applyFromMouse(mouseX);
	}

	@Override
	public void method_25357(double mouseX, double mouseY) {
		FeatureBridge.save();
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (!field_22763 || !field_22764) {
			return false;
		}
		// With no step, each key moves one hundredth of the range, for example 0.5 for min 0 and
		// max 50. The move starts from the getter's current value, not from lastApplied.
		double stepSize = step > 0 ? step : (max - min) / 100.0;
		if (keyCode == GLFW.GLFW_KEY_LEFT) {
			apply(getter.getAsDouble() - stepSize);
			FeatureBridge.save();
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_RIGHT) {
			apply(getter.getAsDouble() + stepSize);
			FeatureBridge.save();
			return true;
		}
		return false;
	}

	/**
	 * Turns x into a fraction of a track inset 6 on each side. For example, a 112-wide row has a
	 * 100-wide track, so x = method_46426() + 56 gives t = 0.5, the middle of the range. Math.max
	 * keeps the divisor at least 1.
	 */
	private void applyFromMouse(double mouseX) {
		int trackX = method_46426() + 6;
		int trackWidth = Math.max(1, field_22758 - 12);
		double t = class_3532.method_15350((mouseX - trackX) / trackWidth, 0.0, 1.0);
		apply(min + t * (max - min));
	}

	private void apply(double raw) {
		double value = raw;
		if (step > 0) {
			// Snaps to the nearest multiple of step counted from min. For example, with min 1,
			// step 0.5 and raw 2.2, the result is 1 + round(2.4) * 0.5 = 2.0; the bounding call
			// that follows still applies after rounding.
			value = min + Math.round((raw - min) / step) * step;
		}
		value = class_3532.method_15350(value, min, max);
		// Skipping equal values avoids repeated setter calls while a drag stays on one grid point.
		if (value != lastApplied) {
			lastApplied = value;
			setter.accept(value);
		}
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		drawRowBackground(context, mouseX, mouseY);
		double value = class_3532.method_15350(getter.getAsDouble(), min, max);

		String readout = formatter.apply(value);
		int readoutWidth = font().method_1727(readout);
		drawLabel(context, label, method_46426() + 6, method_46427() + 4, FallbackTheme.TEXT_PRIMARY, field_22758 - readoutWidth - 20);
		context.method_51433(font(), readout, method_46426() + field_22758 - readoutWidth - 6, method_46427() + 4, FallbackTheme.TEXT_SECONDARY, false);

		int trackX = method_46426() + 6;
		int trackWidth = field_22758 - 12;
		int trackY = method_46427() + 18;
		context.method_25294(trackX, trackY, trackX + trackWidth, trackY + 4, FallbackTheme.TRACK);
		// A zero-width range draws an empty fill instead of dividing by zero.
		double t = max > min ? (value - min) / (max - min) : 0;
		int fillWidth = (int) Math.round(trackWidth * t);
		context.method_25294(trackX, trackY, trackX + fillWidth, trackY + 4, FallbackTheme.accent());

		// The 3-wide handle's offset is fillWidth - 1, passed to class_3532.method_15340 with
		// bounds 0 and trackWidth - 3. For example, a 100 track at t = 0.5 gives fillWidth 50 and
		// an offset of 49.
		int handleX = trackX + class_3532.method_15340(fillWidth - 1, 0, trackWidth - 3);
		context.method_25294(handleX, trackY - 2, handleX + 3, trackY + 6, 0xFFF2EDF7);
	}

	public class_5250 method_25360() {
		return class_2561.method_43470(label + ": " + formatter.apply(getter.getAsDouble()));
	}
}
