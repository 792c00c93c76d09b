/*
 * Builds the custom cape settings panel: a button that opens the capes folder, a picker button
 * labelled with the current cape, an elytra toggle backed by customCapeShowElytra, a hint, and a
 * note when the cape feature is on but no usable cape is chosen. It empties the container first,
 * so it can be called again to rebuild.
 */
package com.ixrilia.client.gui;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.cape.CustomCapeModule;
import com.ixrilia.client.gui.widgets.WidgetFactory;
import com.ixrilia.config.ModConfig;

import icyllis.modernui.core.Context;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.TextView;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class CustomCapeSettingsBuilder {

	private CustomCapeSettingsBuilder() {
	}

	public static void fill(Context context, LinearLayout container, Runnable refresh, Runnable openCapePicker) {
		container.removeAllViews();
		ModConfig c = ModUtilsClient.config;
		// config is used without a null check; ensureCustomCape runs before any cape field is
		// read.
		c.ensureCustomCape();

		container.addView(WidgetFactory.createButton(context, "Open capes folder", CustomCapeModule::openCapesFolder));
		String selected = CustomCapeModule.selectedDisplayName();
		// A selected file "red.png" gives "Select cape (red)"; with no selection, or an id missing
		// from the index, the plain label is used.
		String selectLabel = selected != null && !selected.isEmpty() ? "Select cape (" + selected + ")" : "Select cape";
		container.addView(WidgetFactory.createButton(context, selectLabel, openCapePicker));
		container.addView(WidgetFactory.createFeatureToggle(context, "Apply to elytra",
			new FeatureBridge.ToggleBinding(() -> c.customCapeShowElytra, v -> {
				c.customCapeShowElytra = v;
				FeatureBridge.save();
			}), null));
		container.addView(WidgetFactory.createHint(context,
			"Put 1024x512 PNG cape files in the capes folder. Turn off Apply to elytra to keep vanilla elytra wings while wearing elytra. Only you see the selected cape."));

		// Runs after the label was computed, so the label reflects the previous scan, while the
		// notes below reflect this rescan and any selection it cleared.
		CustomCapeModule.syncSelection();
		// Notes appear only while the cape feature is on: the first for an empty selection, the
		// second for a selection the index does not contain.
		if (c.customCape && (c.customCapeSelected == null || c.customCapeSelected.isEmpty())) {
			TextView note = new TextView(context);
			note.setText("No cape selected. Open Select cape to choose one.");
			note.setTextColor(GuiTheme.TEXT_SECONDARY);
			note.setTextSize(GuiTheme.TEXT_CAPTION_SP);
			note.setPadding(Dp.of(context, 4f), Dp.of(context, 8f), Dp.of(context, 4f), Dp.of(context, 4f));
			container.addView(note);
		} else if (c.customCape && CustomCapeModule.findCape(c.customCapeSelected) == null) {
			TextView note = new TextView(context);
			note.setText("Selected cape file is missing or invalid.");
			note.setTextColor(GuiTheme.ACCENT);
			note.setTextSize(GuiTheme.TEXT_CAPTION_SP);
			note.setPadding(Dp.of(context, 4f), Dp.of(context, 8f), Dp.of(context, 4f), Dp.of(context, 4f));
			container.addView(note);
		}
	}
}
