/*
 * Fills a settings container with one of three Item Switch sub-pages: a menu of actions, a list of
 * configured items paired with their model source items, and a list of per-item enable toggles.
 * fill always empties the container, makes sure the config maps exist and captures override
 * targets, then draws the page named by the static panel field. Buttons change that field through
 * show and leave the redraw to the caller's refresh. List edits go through ItemSwitchModule before
 * refresh runs, so every redraw reads the module's current list.
 */
package com.ixrilia.client.gui;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.panels.ItemPickerPanel.Mode;
import com.ixrilia.client.gui.panels.ItemPickerPanel.OpenRequest;
import com.ixrilia.client.gui.widgets.WidgetFactory;
import com.ixrilia.client.itemswitch.ItemSwitchGuiModels;
import com.ixrilia.client.itemswitch.ItemSwitchModule;
import com.ixrilia.config.ModConfig;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.TextView;

import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The Item Switch page: a menu, the model sources (item → source, with previews) and the item
 * states. Target previews show the item as itself; source previews show the donor.
 */
@Environment(EnvType.CLIENT)
public final class ItemSwitchSettingsBuilder {
	@Environment(EnvType.CLIENT)
	private enum Panel {
		MAIN, APPEARANCES, STATES
	}

	/**
	 * Lives on the class, like FeatureSettingsBuilder's particles panel: the sub-page survives
	 * rebuilds until the game closes.
	 */
	private static Panel panel = Panel.MAIN;

	private ItemSwitchSettingsBuilder() {
	}

	public static void fill(Context context, LinearLayout container, Runnable refresh, Consumer<OpenRequest> openItemPicker) {
		// Emptying first means each refresh redraws the page from scratch instead of appending to
		// it. openItemPicker receives the requests: ITEM_ADD carries no focus item, while
		// ITEM_SOURCE carries the row's item.
		container.removeAllViews();
		ModConfig c = ModUtilsClient.config;
		// With no config loaded the maps are not prepared, but the page is still drawn.
		if (c != null) {
			c.ensureItemSwitchMaps();
		}
		// Target models are captured under their vanilla identity before the previews draw.
		ItemSwitchGuiModels.tryCaptureOverrideTargets();
		switch (panel) {
			case APPEARANCES -> fillAppearances(context, container, refresh, openItemPicker);
			case STATES -> fillStates(context, container, refresh);
			default -> {
				container.addView(WidgetFactory.createButton(context, "Add items",
					() -> openItemPicker.accept(new OpenRequest(Mode.ITEM_ADD, null))));
				container.addView(WidgetFactory.createButton(context, "Model sources", () -> show(Panel.APPEARANCES, refresh)));
				container.addView(WidgetFactory.createButton(context, "Item states", () -> show(Panel.STATES, refresh)));
				container.addView(WidgetFactory.createButton(context, "Open pack folder", ItemSwitchModule::openVariantsFolder));
				container.addView(WidgetFactory.createHint(context,
					"Pick a donor item under Model sources. Toggle Item Switch off/on to apply pack changes in-world."));
			}
		}
	}

	/**
	 * Only stores the panel and runs refresh; nothing is drawn here, so the new page appears when
	 * refresh leads to the next fill.
	 */
	private static void show(Panel next, Runnable refresh) {
		panel = next;
		refresh.run();
	}

	private static void fillAppearances(Context context, LinearLayout container, Runnable refresh, Consumer<OpenRequest> openItemPicker) {
		container.addView(WidgetFactory.createButton(context, "< Back", () -> show(Panel.MAIN, refresh)));
		// Read fresh on every fill, so a deleted item is gone on the refresh that follows Delete.
		List<String> items = ItemSwitchModule.listConfiguredItems();
		if (items.isEmpty()) {
			container.addView(WidgetFactory.createHint(context, "No items configured. Use Add items first."));
			return;
		}
		container.addView(WidgetFactory.createHint(context, "Click a row to pick the appearance source item."));
		// Each lambda captures its own itemId, so every row's buttons act on that row's item.
		for (String itemId : items) {
			String sourceId = ItemSwitchModule.sourceFor(itemId);
			LinearLayout row = previewRow(context);
			row.addView(ItemIconCells.createItemIcon(context, itemId, 20, false, true));
			TextView arrow = new TextView(context);
			arrow.setText(" → ");
			arrow.setTextColor(GuiTheme.TEXT_SECONDARY);
			row.addView(arrow);
			row.addView(ItemIconCells.createItemIcon(context, sourceId, 20));
			// Rows read as "<item> -> <source>"; the focus item goes to the source picker.
			String label = ItemCatalog.displayName(itemId) + " -> " + ItemCatalog.displayName(sourceId);
			row.addView(WidgetFactory.createButton(context, label,
				() -> openItemPicker.accept(new OpenRequest(Mode.ITEM_SOURCE, itemId))), new LinearLayout.LayoutParams(0, -2, 1f));
			row.addView(WidgetFactory.createButton(context, "Delete", () -> {
				// The removal happens before refresh, so the redrawn list no longer holds the
				// item.
				ItemSwitchModule.removeItem(itemId);
				refresh.run();
			}));
			container.addView(row);
		}
	}

	private static void fillStates(Context context, LinearLayout container, Runnable refresh) {
		container.addView(WidgetFactory.createButton(context, "< Back", () -> show(Panel.MAIN, refresh)));
		List<String> items = ItemSwitchModule.listConfiguredItems();
		if (items.isEmpty()) {
			container.addView(WidgetFactory.createHint(context, "No items configured. Use Add items first."));
			return;
		}
		for (String itemId : items) {
			LinearLayout row = previewRow(context);
			row.addView(ItemIconCells.createItemIcon(context, itemId, 20, false, true));
			// The toggle reads and writes through ItemSwitchModule for this one item, so its state
			// comes from the module, not from the view.
			row.addView(WidgetFactory.createFeatureToggle(context, ItemCatalog.displayName(itemId),
				new FeatureBridge.ToggleBinding(() -> ItemSwitchModule.isItemEnabled(itemId),
					enabled -> ItemSwitchModule.setItemEnabled(itemId, enabled)), null), new LinearLayout.LayoutParams(0, -2, 1f));
			container.addView(row);
			// The Remove button goes into the container below the row, not inside the row.
			container.addView(WidgetFactory.createButton(context, "Remove " + ItemCatalog.displayName(itemId), () -> {
				ItemSwitchModule.removeItem(itemId);
				refresh.run();
			}));
		}
	}

	/**
	 * A horizontal row with its children centred vertically, so the icons line up with the buttons
	 * beside them.
	 */
	private static LinearLayout previewRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		return row;
	}
}
