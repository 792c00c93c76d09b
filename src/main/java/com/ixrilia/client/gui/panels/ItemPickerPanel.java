/*
 * Builds the picker's contents into a host container: a back button, a title, a search input, then
 * up to MAX_ITEM_RESULTS item rows. The search text lives in the query field, so it survives each
 * rebuild. Each keystroke stores the query and calls refresh, and the host then calls fill again.
 * Picker state is shared with ItemSwitchModule through its open flag, which the constructor sets
 * and dismiss clears, so every picker that is created must end in dismiss.
 */
package com.ixrilia.client.gui.panels;

import com.ixrilia.client.gui.FeatureBridge;
import com.ixrilia.client.gui.GuiTheme;
import com.ixrilia.client.gui.ItemCatalog;
import com.ixrilia.client.gui.ItemIconCells;
import com.ixrilia.client.gui.widgets.WidgetFactory;
import com.ixrilia.client.itemswitch.ItemSwitchModule;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.TextView;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The item picker of the Modern UI config screen: a search box over the item catalog. In add mode
 * a click adds or removes the item and keeps the picker open; in source mode a click sets the
 * focused item's model source and closes it. Item Switch is told the picker is open from creation
 * until {@link #dismiss()}.
 */
@Environment(EnvType.CLIENT)
public final class ItemPickerPanel {
    /**
     * Caps listed catalog entries; past it a single hint asks to refine the search.
     */
    private static final int MAX_ITEM_RESULTS = 120;

    /**
     * fill only checks for ITEM_ADD, so any other mode gets the source-picking behaviour.
     */
    @Environment(EnvType.CLIENT)
    public enum Mode {
        ITEM_ADD, ITEM_SOURCE
    }

    /** What to pick for: new items, or the model source of focusItemId. */
    @Environment(EnvType.CLIENT)
    public record OpenRequest(Mode mode, String focusItemId) {
    }

    private final OpenRequest request;
    private final Runnable onClose;
    private final Runnable refresh;
    /**
     * Starts empty and is only replaced in the search binding, which turns a null into an empty
     * string.
     */
    private String query = "";

    /**
     * @param onClose the host's close: it calls {@link #dismiss()} and shows its page again
     * @param refresh rebuilds the host's panel, which fills this picker again
     */
    public ItemPickerPanel(OpenRequest request, Runnable onClose, Runnable refresh) {
        this.request = request;
        this.onClose = onClose;
        this.refresh = refresh;
        // Set at construction rather than in fill, so the flag stays true across every rebuild
        // until dismiss.
        ItemSwitchModule.setItemPickerOpen(true);
    }

    /** The picker is gone; Item Switch no longer counts it as open. */
    public void dismiss() {
        ItemSwitchModule.setItemPickerOpen(false);
    }

    /**
     * Appends to the container without clearing it, so the host is expected to hand in an emptied
     * container on each rebuild.
     */
    public void fill(Context context, LinearLayout container) {
        boolean addMode = request.mode() == Mode.ITEM_ADD;
        container.addView(WidgetFactory.createButton(context, "< Back", onClose));
        TextView title = new TextView(context);
        title.setText(addMode ? "Add Items and Blocks" : "Pick Appearance Source");
        title.setTextColor(GuiTheme.TEXT_PRIMARY);
        title.setTextSize(GuiTheme.TEXT_TITLE_SP);
        container.addView(title);
        if (addMode) {
            container.addView(WidgetFactory.createHint(context, "Click an item to add or remove it."));
        }
        container.addView(WidgetFactory.createTextInput(context, "Search items...",
                new FeatureBridge.StringBinding(() -> query, v -> {
                    // Storing the query before refresh matters, because the rebuilt list calls
                    // ItemCatalog.search with this field.
                    query = v != null ? v : "";
                    refresh.run();
                }), 64));

        List<ItemCatalog.CatalogEntry> entries = ItemCatalog.search(query);
        if (entries.isEmpty()) {
            container.addView(WidgetFactory.createHint(context, "No items match your search."));
            return;
        }
        int shown = 0;
        for (ItemCatalog.CatalogEntry entry : entries) {
            // The cap is checked before counting. With 130 matches, rows 1 to 120 are shown, the
            // 121st triggers the hint and the loop stops. With exactly 120 matches, no hint
            // appears.
            if (shown >= MAX_ITEM_RESULTS) {
                container.addView(WidgetFactory.createHint(context, "More results available — refine your search."));
                break;
            }
            shown++;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(ItemIconCells.createItemIcon(context, entry.id(), 20));
            if (addMode) {
                String mark = ItemSwitchModule.isItemConfigured(entry.id()) ? "  ✓ Added" : "";
                // The button gets width 0 and weight 1, so it fills the row beside the icon; the
                // height of -2 wraps its content. The "✓ Added" mark reflects the state when the
                // row was built.
                row.addView(WidgetFactory.createButton(context, entry.displayName() + mark, () -> {
                    // Membership is read again at click time, so a stale row still toggles the
                    // current state.
                    if (ItemSwitchModule.isItemConfigured(entry.id())) {
                        ItemSwitchModule.removeItem(entry.id());
                    } else {
                        ItemSwitchModule.addItem(entry.id());
                    }
                    refresh.run();
                }), new LinearLayout.LayoutParams(0, -2, 1f));
            } else {
                row.addView(WidgetFactory.createButton(context, entry.displayName(), () -> {
                    // The source is set before onClose, so the host's close and dismiss run after
                    // the choice is stored.
                    ItemSwitchModule.setSource(request.focusItemId(), entry.id());
                    onClose.run();
                }), new LinearLayout.LayoutParams(0, -2, 1f));
            }
            container.addView(row);
        }
    }
}
