/*
 * Renders one module entry for a sidebar and sends pointer input to the toggle or select callbacks
 * supplied by its owner. The row's height is fixed at construction from showExplanations(): 26
 * with a subtitle line, 18 without. Rendering checks that setting again on every frame, so
 * changing it afterwards alters the layout inside a row whose height stays the same. Selection
 * comes from the isSelected supplier and enabled state from FeatureBridge on each draw, so the row
 * keeps no copy of either.
 */
package com.ixrilia.client.gui.fallback;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.FeatureBridge;
import com.ixrilia.client.gui.ModuleRegistry;

import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5250;

/**
 * A feature row in the modules sidebar: title, one-line subtitle, an enabled
 * indicator dot for toggleable features, and hover/selected backgrounds.
 *
 * <p>Left-click toggles the feature when it has an on/off control (otherwise
 * it opens the tab); right-click always opens the tab. Spacing is configurable
 * via {@code guiShowExplanations} (two-line vs compact rows).</p>
 */
@Environment(EnvType.CLIENT)
public final class SidebarRow extends AbstractRow {
	private final ModuleRegistry.ModuleEntry entry;
	private final Runnable onSelect;
	private final Runnable onToggle;
	private final BooleanSupplier isSelected;

	public SidebarRow(ModuleRegistry.ModuleEntry entry, Runnable onSelect, Runnable onToggle, BooleanSupplier isSelected) {
		super(showExplanations() ? 26 : 18, class_2561.method_43470(entry.displayName()));
		this.entry = entry;
		this.onSelect = onSelect;
		this.onToggle = onToggle;
		this.isSelected = isSelected;
	}

	/**
	 * A missing config counts as showing explanations, so rows default to the taller two-line
	 * form.
	 */
	private static boolean showExplanations() {
		return ModUtilsClient.config == null || ModUtilsClient.config.guiShowExplanations;
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// Returns false, with no sound, unless field_22763 and field_22764 are both set and the
		// point passes method_25405.
		if (!field_22763 || !field_22764 || !method_25405(mouseX, mouseY)) {
			return false;
		}
		// Button 0 toggles when FeatureBridge reports a toggle for the feature id and selects
		// otherwise. Button 1 always selects, and any other button is not consumed. In both
		// handled cases the sound plays before the callback runs.
		if (button == 0) {
			method_25354(class_310.method_1551().method_1483());
			if (FeatureBridge.hasToggle(entry.featureId())) {
				onToggle.run();
			} else {
				onSelect.run();
			}
			return true;
		}
		if (button == 1) {
			method_25354(class_310.method_1551().method_1483());
			onSelect.run();
			return true;
		}
		return false;
	}

	/**
	 * Runs onSelect alone, without the toggle branch that method_25402 applies to button 0.
	 */
	@Override
	public void method_25348(double mouseX, double mouseY) {
		onSelect.run();
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		boolean selected = isSelected.getAsBoolean();
		int bg = hoverActive(mouseX, mouseY) ? FallbackTheme.ROW_HOVER : selected ? FallbackTheme.accentFaint() : FallbackTheme.ROW;
		context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, bg);
		if (method_25370()) {
			context.method_49601(method_46426(), method_46427(), field_22758, field_22759, FallbackTheme.accentDim());
		}

		// The dot and its 12-unit reserve appear only for features that have a toggle and are
		// switched on; otherwise the labels get the full width minus 12.
		boolean enabled = FeatureBridge.hasToggle(entry.featureId()) && FeatureBridge.isEnabled(entry.featureId());
		int dotSpace = enabled ? 12 : 0;
		if (enabled) {
			int dot = 5;
			int dotX = method_46426() + field_22758 - dot - 6;
			int dotY = method_46427() + (field_22759 - dot) / 2;
			context.method_25294(dotX, dotY, dotX + dot, dotY + dot, FallbackTheme.accent());
		}

		boolean subtitleShown = showExplanations();
		// With a subtitle, the name sits 4 below the top and the subtitle at 15. Without one, the
		// name is centred using a text height of 8, for example (18 - 8) / 2 = 5.
		int nameY = subtitleShown ? method_46427() + 4 : method_46427() + (field_22759 - 8) / 2;
		drawLabel(context, entry.displayName(), method_46426() + 6, nameY, selected ? FallbackTheme.accent() : FallbackTheme.TEXT_PRIMARY, field_22758 - dotSpace - 12);
		if (subtitleShown) {
			drawLabel(context, entry.subtitle(), method_46426() + 6, method_46427() + 15, FallbackTheme.TEXT_SECONDARY, field_22758 - dotSpace - 12);
		}
	}

	public class_5250 method_25360() {
		// Reads as the name, then the subtitle, then ", enabled" only for a toggled-on feature.
		boolean enabled = FeatureBridge.hasToggle(entry.featureId()) && FeatureBridge.isEnabled(entry.featureId());
		return class_2561.method_43470(entry.displayName() + ", " + entry.subtitle() + (enabled ? ", enabled" : ""));
	}
}
