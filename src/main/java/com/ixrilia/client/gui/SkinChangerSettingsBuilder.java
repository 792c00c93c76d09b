/*
 * Rebuilds the Skin Changer settings panel from the current config each time fill runs. The
 * buttons open the skins folder or the host's skin picker, and the two radios pick the arm model.
 * Every change saves through FeatureBridge and then calls the host's refresh, which is expected to
 * call fill again. After the controls, a status note appears when the feature is on but has no
 * usable skin.
 */
package com.ixrilia.client.gui;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.widgets.WidgetFactory;
import com.ixrilia.client.skin.SkinChangerModule;
import com.ixrilia.config.ModConfig;

import icyllis.modernui.core.Context;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.TextView;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class SkinChangerSettingsBuilder {

	private SkinChangerSettingsBuilder() {
	}

	public static void fill(Context context, LinearLayout container, Runnable refresh, Runnable openSkinPicker) {
		// Clearing first makes fill safe to call again from refresh without stacking duplicate
		// widgets.
		container.removeAllViews();
		ModConfig c = ModUtilsClient.config;
		// The config is assumed loaded; there is no null check.
		c.ensureSkinChanger();

		container.addView(WidgetFactory.createButton(context, "Open skins folder", SkinChangerModule::openSkinsFolder));
		String selected = SkinChangerModule.selectedDisplayName();
		// For example, a selection named "Steve" gives "Select skin (Steve)"; a null or empty name
		// gives plain "Select skin".
		String selectLabel = selected != null && !selected.isEmpty() ? "Select skin (" + selected + ")" : "Select skin";
		container.addView(WidgetFactory.createButton(context, selectLabel, openSkinPicker));
		// The radios ignore a click on the option already checked, so re-clicking neither saves nor
		// refreshes.
		container.addView(WidgetFactory.createRadioOption(context, "Normal", !c.skinChangerSlim, () -> {
			// The flag is saved before refresh, so the rebuilt radios read the new value and swap
			// their checked state.
			c.skinChangerSlim = false;
			FeatureBridge.save();
			refresh.run();
		}));
		container.addView(WidgetFactory.createRadioOption(context, "Slim", c.skinChangerSlim, () -> {
			c.skinChangerSlim = true;
			FeatureBridge.save();
			refresh.run();
		}));
		container.addView(WidgetFactory.createHint(context,
			"Put 64x64 or 64x32 PNG player skins in the skins folder. Choose Normal (Steve) or Slim (Alex) arms above. Only you see the skin."));

		// This rescans the folder and clears a selection whose file vanished, saving the result.
		SkinChangerModule.syncSelection();
		// These notes show only while skinChanger is on. They are checked after syncSelection, so
		// they read whatever selection that call leaves. An empty selection gets the
		// secondary-colour prompt; a name that findSkin cannot resolve gets the accent-colour
		// warning.
		if (c.skinChanger && (c.skinChangerSelected == null || c.skinChangerSelected.isEmpty())) {
			container.addView(note(context, "No skin selected. Open Select skin to choose one.", GuiTheme.TEXT_SECONDARY));
		} else if (c.skinChanger && SkinChangerModule.findSkin(c.skinChangerSelected) == null) {
			container.addView(note(context, "Selected skin file is missing or invalid.", GuiTheme.ACCENT));
		}
	}

	/**
	 * A caption-sized line with 4dp side padding, 8dp above to separate it from the hint, and 4dp
	 * below.
	 */
	private static TextView note(Context context, String text, int color) {
		TextView note = new TextView(context);
		note.setText(text);
		note.setTextColor(color);
		note.setTextSize(GuiTheme.TEXT_CAPTION_SP);
		note.setPadding(Dp.of(context, 4f), Dp.of(context, 8f), Dp.of(context, 4f), Dp.of(context, 4f));
		return note;
	}
}
