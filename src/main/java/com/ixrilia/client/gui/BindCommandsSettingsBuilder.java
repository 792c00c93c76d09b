/*
 * Fills a settings panel that edits config.commandBindings: an info line, an "Add command" button,
 * then one card per binding with a command field, a key button and a Remove link. Each add or
 * remove goes through BindCommandsModule and then calls refresh, which is expected to call fill
 * again. fill empties the container and rebuilds it from the current list, so repeated calls don't
 * duplicate rows. Key capture is left to the startKeyCapture callback supplied by the caller.
 */
package com.ixrilia.client.gui;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.widgets.WidgetFactory;
import com.ixrilia.client.tweaks.BindCommandsModule;
import com.ixrilia.config.CommandBinding;
import com.ixrilia.config.ModConfig;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.View;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.TextView;

import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class BindCommandsSettingsBuilder {

	private BindCommandsSettingsBuilder() {
	}

	public static void fill(Context context, LinearLayout container, Runnable refresh,
		BiConsumer<FeatureBridge.KeybindBinding, TextView> startKeyCapture) {
		container.removeAllViews();
		ModConfig c = ModUtilsClient.config;
		// ModUtilsClient.config is used without a null check, so fill must only run once config is
		// loaded; ensureCommandBindings runs before commandBindings is read.
		c.ensureCommandBindings();

		// A button with an empty action serves as a read-only info line.
		container.addView(WidgetFactory.createButton(context,
			"Press a bound key in-game to run the command (e.g. spawn, home). Commands run without opening chat.",
			() -> { }));

		container.addView(WidgetFactory.createButton(context, "Add command", () -> {
			BindCommandsModule.addBinding();
			refresh.run();
		}));

		// With no bindings, the early return also skips the limit note.
		if (c.commandBindings.isEmpty()) {
			TextView empty = new TextView(context);
			empty.setText("No bindings yet. Tap Add command.");
			empty.setTextColor(GuiTheme.TEXT_SECONDARY);
			empty.setTextSize(GuiTheme.TEXT_CAPTION_SP);
			empty.setPadding(Dp.of(context, 4f), Dp.of(context, 8f), Dp.of(context, 4f), Dp.of(context, 4f));
			container.addView(empty);
			return;
		}

		// Row i edits commandBindings.get(i), so the heading number and the index removed follow
		// the list order when the panel was built.
		for (int i = 0; i < c.commandBindings.size(); i++) {
			container.addView(buildBindingRow(context, c, i, refresh, startKeyCapture));
		}

		// The note appears once the count reaches maxBindings; whether further adds are refused is
		// decided in BindCommandsModule.addBinding.
		if (c.commandBindings.size() >= BindCommandsModule.maxBindings()) {
			TextView limit = new TextView(context);
			limit.setText("Maximum " + BindCommandsModule.maxBindings() + " bindings.");
			limit.setTextColor(GuiTheme.TEXT_SECONDARY);
			limit.setTextSize(GuiTheme.TEXT_CAPTION_SP);
			limit.setPadding(Dp.of(context, 4f), Dp.of(context, 8f), Dp.of(context, 4f), Dp.of(context, 4f));
			container.addView(limit);
		}
	}

	private static View buildBindingRow(Context context, ModConfig config, int index, Runnable refresh,
		BiConsumer<FeatureBridge.KeybindBinding, TextView> startKeyCapture) {
		CommandBinding binding = config.commandBindings.get(index);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-1, -2);
		rowLp.bottomMargin = Dp.of(context, 10f);
		row.setLayoutParams(rowLp);
		row.setPadding(Dp.of(context, 10f), Dp.of(context, 10f), Dp.of(context, 10f), Dp.of(context, 10f));
		row.setBackground(GuiStrokeHelper.elevatedCard(context, GuiTheme.SURFACE, GuiTheme.controlRadius()));

		TextView heading = new TextView(context);
		heading.setText("Binding " + (index + 1));
		heading.setTextColor(GuiTheme.TEXT_SECONDARY);
		heading.setTextSize(GuiTheme.TEXT_CAPTION_SP);
		row.addView(heading);

		// A null command is shown as an empty string, and edits are written directly into the
		// binding object.
		row.addView(WidgetFactory.createTextInput(context, "Command",
			new FeatureBridge.StringBinding(() -> binding.command != null ? binding.command : "",
				v -> binding.command = v), 128));

		// The key setter saves right after storing the new code, and the same KeybindBinding goes
		// to startKeyCapture with the pressed button so the capture writes through it.
		FeatureBridge.KeybindBinding keyBinding = new FeatureBridge.KeybindBinding(
			() -> binding.keyCode,
			k -> {
				binding.keyCode = k;
				FeatureBridge.save();
			});
		row.addView(WidgetFactory.createKeybindButton(context, "Key", keyBinding,
			btn -> startKeyCapture.accept(keyBinding, btn)));

		TextView remove = new TextView(context);
		remove.setText("Remove");
		remove.setTextColor(GuiTheme.ACCENT);
		remove.setGravity(Gravity.CENTER);
		remove.setPadding(Dp.of(context, 8f), Dp.of(context, 6f), Dp.of(context, 8f), Dp.of(context, 6f));
		// The index is fixed when the row is built; it stays correct because refresh rebuilds
		// every row after a removal, renumbering the rest.
		remove.setOnClickListener(v -> {
			BindCommandsModule.removeBinding(index);
			refresh.run();
		});
		row.addView(remove);

		return row;
	}
}
