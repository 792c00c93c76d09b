/*
 * Shows a centred config panel with one tab per module category, a sidebar listing the current
 * tab's modules, and a settings pane. The settings pane shows GUI settings, an open picker, or the
 * selected module's rows, in that order of priority. A static reference to the open instance lets
 * static callers refresh it or save through it. Rebuild requests are gathered through flags and
 * run later as one client task, and only while the screen is still the active one. The last tab
 * and module are written to the config on removal and read back by the constructor.
 */
package com.ixrilia.client.gui.fallback;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.FeatureBridge;
import com.ixrilia.client.gui.GuiClickSounds;
import com.ixrilia.client.gui.GuiScreenOpener;
import com.ixrilia.client.gui.KeybindCaptureCore;
import com.ixrilia.client.gui.ModuleRegistry;
import com.ixrilia.client.itemswitch.ItemSwitchModule;
import com.ixrilia.client.render.ParticleTextureSlot;
import com.ixrilia.config.ModConfig;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Navigation state lives in fields that persist across re-inits. Panel geometry is recomputed on
 * every init from the current window size.
 */
@Environment(EnvType.CLIENT)
public final class FallbackConfigScreen extends class_437 {
    /**
     * NONE means the settings pane shows the selected module. ITEM_ADD and ITEM_SOURCE also mark
     * the item picker open in ItemSwitchModule and get a search row.
     */
    @Environment(EnvType.CLIENT)
    public enum PickerKind {
        NONE, CAPE, SKIN, PARTICLE, ITEM_ADD, ITEM_SOURCE
    }

    /**
     * Reset to MAIN whenever the tab or module changes, and changed by setItemSwitchPanel.
     */
    @Environment(EnvType.CLIENT)
    public enum ItemSwitchPanel {
        MAIN, APPEARANCES, STATES
    }

    /**
     * Set in init and cleared on removal only by the same instance. Deferred tasks compare against
     * it, so a task queued by a screen that has since closed does nothing.
     */
    private static FallbackConfigScreen activeRef;

    private String currentTab;
    private String selectedModuleId;
    private boolean showGuiSettings;
    /**
     * Picker fields are cleared together by closePickerState and are read by the picker builders
     * through the accessors below.
     */
    private PickerKind picker = PickerKind.NONE;
    private ParticleTextureSlot pickerSlot;
    private String pickerFocusItemId;
    private String itemSearchQuery = "";
    private TextInputRow itemSearchRow;
    private ItemSwitchPanel itemSwitchPanel = ItemSwitchPanel.MAIN;
    private String itemSwitchFocusItemId;

    private final RowPane sidebarPane = new RowPane();
    private final RowPane settingsPane = new RowPane();

    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;
    private int bodyY;
    private int bodyBottom;
    private int separatorX;

    private FlatButton soundButton;
    private FlatButton explainButton;
    /**
     * These flags merge several rebuild requests into one queued task. The sidebar and
     * reset-scroll requests are OR-ed, so any single request for them wins.
     */
    private boolean rebuildQueued;
    private boolean rebuildSidebarQueued;
    private boolean rebuildResetScrollQueued;

    /**
     * Without a config it starts on the items tab. Otherwise it restores the saved tab through
     * normalizeTabId, and falls back to that tab's default module when the saved id is null or no
     * longer registered.
     */
    public FallbackConfigScreen() {
        super(class_2561.method_43470("Q & K Tweaks"));
        ModConfig c = ModUtilsClient.config;
        if (c == null) {
            currentTab = "items";
            selectedModuleId = "item_tweaks_static_items";
            return;
        }
        currentTab = normalizeTabId(c.lastTab);
        selectedModuleId = c.lastModuleId != null ? c.lastModuleId : defaultModuleForTab(currentTab);
        if (ModuleRegistry.find(selectedModuleId) == null) {
            selectedModuleId = defaultModuleForTab(currentTab);
        }
    }

    /**
     * The instance is captured before queuing, and the task checks it is still active. A screen
     * closed in between is then not rebuilt.
     */
    public static void refreshIfOpen() {
        FallbackConfigScreen ref = activeRef;
        if (ref == null) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        client.method_63588(() -> {
            if (activeRef == ref) {
                ref.rebuildSidebar();
                ref.rebuildSettings(false);
            }
        });
    }

    /**
     * Pending row edits are committed before saving so they reach the config. With no screen open,
     * only the save runs.
     */
    public static void persistBeforeClose() {
        FallbackConfigScreen ref = activeRef;
        if (ref != null) {
            ref.settingsPane.commitAll();
            ref.persistState();
        } else {
            FeatureBridge.save();
        }
    }

    /**
     * Runs again on every re-init. The config's item-switch and changer structures are ensured
     * before any settings rows read them.
     */
    @Override
    protected void method_25426() {
        activeRef = this;
        ModConfig c = ModUtilsClient.config;
        if (c != null) {
            c.ensureItemSwitchMaps();
            c.ensureViewmodelChanger();
            c.ensureGapChanger();
            c.ensureTotemDisplay();
        }

        // The panel is capped at 680x460 and keeps at least 6 pixels of margin per side. For
        // example, a 500-wide window gives panelW 488 and panelX 6.
        panelW = Math.min(680, field_22789 - 12);
        panelH = Math.min(460, field_22790 - 12);
        panelX = (field_22789 - panelW) / 2;
        panelY = (field_22790 - panelH) / 2;

        // Header: only Settings/Back button
        method_37063(new FlatButton(panelX + panelW - 60, panelY + 5, 54, 14,
                class_2561.method_43470(showGuiSettings ? "Back" : "Settings"), this::toggleGuiSettings));

        // Tabs row, one tab per category
        int tabY = panelY + 24;
        int tabH = 20;
        int tabsX = panelX + 8;
        int tabsW = panelW - 16;
        List<String> ids = ModuleRegistry.categoryIds();
        // Tab width is the row width minus 4-pixel gaps, split evenly. With panelW 680 and four
        // categories, (664 - 12) / 4 gives 163 per tab.
        int per = (tabsW - (ids.size() - 1) * 4) / ids.size();
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            // The highlight predicate is evaluated when drawn and stays off while GUI settings are
            // shown.
            method_37063(new TabButton(tabsX + i * (per + 4), tabY, per, tabH,
                    id, () -> switchTab(id),
                    () -> id.equals(currentTab) && !showGuiSettings));
        }

        // Body region (below tabs)
        bodyY = tabY + tabH + 7;
        // The bottom 40 pixels of the panel are kept for the Sound and Explain buttons.
        bodyBottom = panelY + panelH - 40;

        // Bottom row: Sound + Explain toggles
        soundButton = new FlatButton(panelX + panelW - 76, panelY + panelH - 35, 68, 14,
                class_2561.method_43470(soundLabel()), this::toggleClickSound);
        method_37063(soundButton);
        explainButton = new FlatButton(panelX + panelW - 76, panelY + panelH - 19, 68, 14,
                class_2561.method_43470(explainLabel()), this::toggleExplanations);
        method_37063(explainButton);

        // Panes get their bounds before rows are added, so the rebuilt rows are laid out within
        // the current panel.
        layoutPanes();
        rebuildSidebar();
        rebuildSettings(false);
    }

    private void layoutPanes() {
        // The sidebar takes 38% of the panel, capped at 200. With panelW 680, 258 is capped to 200
        // and separatorX becomes panelX + 211. In GUI-settings mode the settings pane spans the
        // full width and the sidebar is left empty.
        int sidebarW = Math.min(200, (int) (panelW * 0.38));
        separatorX = panelX + 8 + sidebarW + 3;
        if (showGuiSettings) {
            settingsPane.setBounds(panelX + 8, bodyY, panelW - 16, bodyBottom - bodyY);
        } else {
            sidebarPane.setBounds(panelX + 8, bodyY, sidebarW, bodyBottom - bodyY);
            settingsPane.setBounds(separatorX + 5, bodyY, (panelX + panelW - 8) - (separatorX + 5), bodyBottom - bodyY);
        }
    }

    /**
     * Old rows are removed as child elements before the pane is cleared. Otherwise discarded rows
     * would still receive input.
     */
    private void rebuildSidebar() {
        for (AbstractRow row : sidebarPane.rows()) {
            method_37066(row);
        }
        sidebarPane.clear();
        if (showGuiSettings) {
            return;
        }
        List<ModuleRegistry.ModuleEntry> modules = ModuleRegistry.MODULE_REGISTRY.get(currentTab);
        if (modules == null) {
            return;
        }
        // Skip quick-toggle entries from the sidebar
        for (ModuleRegistry.ModuleEntry entry : modules) {
            if (entry.quickToggle()) {
                continue;
            }
            // The selected predicate is read at draw time, so the highlight follows
            // selectedModuleId without a sidebar rebuild.
            SidebarRow row = new SidebarRow(
                    entry,
                    () -> selectModule(entry.featureId()),
                    () -> toggleModule(entry.featureId()),
                    () -> entry.featureId().equals(selectedModuleId));
            sidebarPane.add(row);
            method_25429(row);
        }
    }

    /**
     * commitAll runs first so an edit in progress in an old row is written before that row is
     * thrown away.
     */
    private void rebuildSettings(boolean resetScroll) {
        settingsPane.commitAll();
        for (AbstractRow row : settingsPane.rows()) {
            method_37066(row);
        }
        settingsPane.clear();
        if (resetScroll) {
            settingsPane.resetScroll();
        }

        List<AbstractRow> rows = new ArrayList<>();
        if (showGuiSettings) {
            FallbackSettingsBuilder.fillGuiSettings(this, rows);
        } else if (picker != PickerKind.NONE) {
            FallbackPickers.fillPicker(this, rows);
        } else {
            ModuleRegistry.ModuleEntry entry = ModuleRegistry.find(selectedModuleId);
            if (entry != null) {
                // The Enable row appears only for features that have a toggle. It refreshes the
                // sidebar as well, since sidebar rows show the enabled state.
                if (FeatureBridge.hasToggle(entry.featureId())) {
                    rows.add(new ToggleRow("Enable",
                            () -> FeatureBridge.isEnabled(entry.featureId()),
                            v -> FeatureBridge.setEnabled(entry.featureId(), v),
                            this::refreshAll));
                }
                FallbackSettingsBuilder.fill(this, rows, entry.featureId());
            }
        }
        for (AbstractRow row : rows) {
            settingsPane.add(row);
            method_25429(row);
        }
    }

    public void refreshSettings() {
        queueRebuild(false, false);
    }

    public void refreshAll() {
        queueRebuild(true, false);
    }

    private void refreshAllResetScroll() {
        queueRebuild(true, true);
    }

    /**
     * For example, refreshSettings followed by refreshAll before the task runs yields one task
     * that rebuilds both panes. Without a client, the flags stay set for a later request.
     */
    private void queueRebuild(boolean sidebar, boolean resetScroll) {
        rebuildSidebarQueued |= sidebar;
        rebuildResetScrollQueued |= resetScroll;
        if (rebuildQueued || this.field_22787 == null) {
            return;
        }
        rebuildQueued = true;
        this.field_22787.method_63588(() -> {
            // The flags are cleared before rebuilding, so any request made during the rebuild
            // queues a fresh task.
            rebuildQueued = false;
            boolean withSidebar = rebuildSidebarQueued;
            boolean withResetScroll = rebuildResetScrollQueued;
            rebuildSidebarQueued = false;
            rebuildResetScrollQueued = false;
            if (activeRef != this) {
                return;
            }
            if (withSidebar) {
                rebuildSidebar();
            }
            rebuildSettings(withResetScroll);
        });
    }

    /**
     * Switching to the same tab keeps the selected module but still closes any picker and resets
     * the item-switch panel.
     */
    private void switchTab(String tabId) {
        boolean wasSettings = showGuiSettings;
        showGuiSettings = false;
        if (!tabId.equals(currentTab)) {
            currentTab = tabId;
            selectedModuleId = defaultModuleForTab(tabId);
        }
        closePickerState();
        itemSwitchPanel = ItemSwitchPanel.MAIN;
        sidebarPane.resetScroll();
        layoutPanes();
        // Leaving GUI settings needs a full re-init, because the header button's label is fixed
        // when it is created.
        if (wasSettings) {
            // Re-init the whole screen so the header button and panes are rebuilt
            deferredReinit();
        } else {
            refreshAllResetScroll();
        }
    }

    /**
     * Clicking the already selected module does nothing unless a picker is open, in which case it
     * closes the picker.
     */
    private void selectModule(String featureId) {
        if (featureId.equals(selectedModuleId) && picker == PickerKind.NONE) {
            return;
        }
        selectedModuleId = featureId;
        closePickerState();
        itemSwitchPanel = ItemSwitchPanel.MAIN;
        refreshAllResetScroll();
    }

    private void toggleModule(String featureId) {
        FeatureBridge.flipEnabled(featureId);
        refreshAll();
    }

    // Sound toggle
    private String soundLabel() {
        ModConfig c = ModUtilsClient.config;
        // A missing config shows OFF here, while explainLabel shows ON in the same case.
        boolean on = c != null && c.guiClickSound;
        return "Sound " + (on ? "ON" : "OFF");
    }

    private void toggleClickSound() {
        ModConfig c = ModUtilsClient.config;
        if (c != null) {
            c.guiClickSound = !c.guiClickSound;
            FeatureBridge.save();
            // The click sound plays only when the setting has just been turned on.
            if (c.guiClickSound && this.field_22787 != null) {
                GuiClickSounds.play(this.field_22787.method_1483());
            }
        }
        if (soundButton != null) {
            soundButton.method_25355(class_2561.method_43470(soundLabel()));
        }
    }

    // Explanation toggle
    private String explainLabel() {
        ModConfig c = ModUtilsClient.config;
        boolean on = c == null || c.guiShowExplanations;
        return "Explain " + (on ? "ON" : "OFF");
    }

    private void toggleExplanations() {
        ModConfig c = ModUtilsClient.config;
        if (c != null) {
            c.guiShowExplanations = !c.guiShowExplanations;
            FeatureBridge.save();
        }
        if (explainButton != null) {
            explainButton.method_25355(class_2561.method_43470(explainLabel()));
        }
        // A full refresh follows because the explanation setting changes which rows or texts the
        // builders produce.
        refreshAll();
    }

    /**
     * Re-init is deferred so the header label switches between Settings and Back and the tabs are
     * recreated.
     */
    private void toggleGuiSettings() {
        showGuiSettings = !showGuiSettings;
        closePickerState();
        settingsPane.resetScroll();
        layoutPanes();
        deferredReinit();
    }

    /**
     * The re-init runs as a later client task rather than inside the click handler, and is skipped
     * if this screen is no longer active.
     */
    private void deferredReinit() {
        if (this.field_22787 == null) {
            return;
        }
        this.field_22787.method_63588(() -> {
            if (activeRef == this) {
                this.method_41843();
            }
        });
    }

    /**
     * Every open starts with an empty query. The search row's callback stores the text, treating
     * null as empty, and asks only for a settings rebuild.
     */
    public void openPicker(PickerKind kind, ParticleTextureSlot slot, String focusItemId) {
        picker = kind;
        pickerSlot = slot;
        pickerFocusItemId = focusItemId;
        itemSearchQuery = "";
        itemSearchRow = null;
        if (kind == PickerKind.ITEM_ADD || kind == PickerKind.ITEM_SOURCE) {
            ItemSwitchModule.setItemPickerOpen(true);
            itemSearchRow = new TextInputRow("Search items...",
                    new FeatureBridge.StringBinding(() -> itemSearchQuery, v -> itemSearchQuery = v),
                    64,
                    text -> {
                        itemSearchQuery = text != null ? text : "";
                        refreshSettings();
                    });
        }
        refreshAllResetScroll();
    }

    public void closePicker() {
        closePickerState();
        refreshAllResetScroll();
    }

    /**
     * The picker kind is checked before it is reset, so the item-picker flag in ItemSwitchModule
     * is cleared only when an item picker was open.
     */
    private void closePickerState() {
        if (picker == PickerKind.ITEM_ADD || picker == PickerKind.ITEM_SOURCE) {
            ItemSwitchModule.setItemPickerOpen(false);
        }
        picker = PickerKind.NONE;
        pickerSlot = null;
        pickerFocusItemId = null;
        itemSearchRow = null;
        itemSearchQuery = "";
    }

    public PickerKind picker() {
        return picker;
    }

    public ParticleTextureSlot pickerSlot() {
        return pickerSlot;
    }

    public String pickerFocusItemId() {
        return pickerFocusItemId;
    }

    public String itemSearchQuery() {
        return itemSearchQuery;
    }

    public TextInputRow itemSearchRow() {
        return itemSearchRow;
    }

    public ItemSwitchPanel itemSwitchPanel() {
        return itemSwitchPanel;
    }

    public String itemSwitchFocusItemId() {
        return itemSwitchFocusItemId;
    }

    public void setItemSwitchPanel(ItemSwitchPanel panel) {
        setItemSwitchPanel(panel, null);
    }

    /**
     * Stores the panel and the focus item, then asks for a settings-only rebuild.
     */
    public void setItemSwitchPanel(ItemSwitchPanel panel, String focusItemId) {
        itemSwitchPanel = panel;
        itemSwitchFocusItemId = focusItemId;
        refreshSettings();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        ModConfig c = ModUtilsClient.config;
        // The dimming overlay is skipped when the transparent-background option is on. A missing
        // config always draws it.
        if (c == null || !c.guiTransparentBackground) {
            context.method_25294(0, 0, field_22789, field_22790, FallbackTheme.OVERLAY);
        }
        context.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, FallbackTheme.PANEL);
        context.method_49601(panelX, panelY, panelW, panelH, FallbackTheme.PANEL_BORDER);

        // Title
        String titleText = this.method_25440().getString();
        // The title is centred horizontally, with x equal to panelX + (panelW - textWidth) / 2.
        context.method_51433(this.field_22793, titleText,
                panelX + (panelW - this.field_22793.method_1727(titleText)) / 2,
                panelY + 8, FallbackTheme.TEXT_PRIMARY, false);

        // Header separator line
        context.method_25294(panelX + 8, bodyY - 4, panelX + panelW - 8, bodyY - 3, FallbackTheme.PANEL_BORDER);

        // The pane rows are only registered as selectable, so the panes draw them after the
        // buttons, passing the focused element.
        super.method_25394(context, mouseX, mouseY, delta);

        // Sidebar + vertical separator
        if (!showGuiSettings) {
            context.method_25294(separatorX, bodyY, separatorX + 1, bodyBottom, FallbackTheme.PANEL_BORDER);
            sidebarPane.render(context, mouseX, mouseY, delta, this.method_25399());
        }
        settingsPane.render(context, mouseX, mouseY, delta, this.method_25399());
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Scrolling goes to whichever pane is under the cursor. The sidebar is ignored in
        // GUI-settings mode, where it is empty.
        if (!showGuiSettings && sidebarPane.contains(mouseX, mouseY)) {
            sidebarPane.scrollBy(vertical);
            return true;
        }
        if (settingsPane.contains(mouseX, mouseY)) {
            settingsPane.scrollBy(vertical);
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // While a keybind is being captured, every key is consumed. Escape cancels the capture
        // instead of closing the screen.
        if (KeybindCaptureCore.isActive()) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                KeybindCaptureCore.cancel();
            }
            return true;
        }
        // The focused widget handles Escape first, then an open picker closes, and only then the
        // screen.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            if (this.method_25399() != null && this.method_25399().method_25404(keyCode, scanCode, modifiers)) {
                return true;
            }
            if (picker != PickerKind.NONE) {
                closePicker();
                return true;
            }
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Sets the client's screen to null rather than returning to a previous screen.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(null);
        }
    }

    /**
     * Commits and saves on every removal. The global state is cleared only if this instance is
     * still the active one, so removing an older instance leaves a newer screen's registration
     * alone.
     */
    @Override
    public void method_25432() {
        settingsPane.commitAll();
        persistState();
        closePickerState();
        if (activeRef == this) {
            activeRef = null;
            GuiScreenOpener.clearOpenedScreen();
            ItemSwitchModule.onConfigGuiClosed();
        }
    }

    /**
     * Saves even when there is no config, leaving FeatureBridge to persist what it holds.
     */
    private void persistState() {
        ModConfig c = ModUtilsClient.config;
        if (c != null) {
            c.lastTab = currentTab;
            c.lastModuleId = selectedModuleId;
        }
        FeatureBridge.save();
    }

    /**
     * For example, null or empty gives items, visuals gives player, an unregistered id gives
     * items, and a registered id is returned as is.
     */
    public static String normalizeTabId(String tabId) {
        if (tabId == null || tabId.isEmpty()) {
            return "items";
        }
        // Map the old "visuals" tab id to the "player" tab.
        if ("visuals".equals(tabId)) {
            return "player";
        }
        if (ModuleRegistry.MODULE_REGISTRY.containsKey(tabId)) {
            return tabId;
        }
        return "items";
    }

    /**
     * Returns the first module that is not a quick toggle. If all are quick toggles it returns the
     * first module, and for a missing or empty tab it returns hit_color.
     */
    public static String defaultModuleForTab(String tabId) {
        List<ModuleRegistry.ModuleEntry> modules = ModuleRegistry.MODULE_REGISTRY.get(tabId);
        if (modules == null || modules.isEmpty()) {
            return "hit_color";
        }
        // Return first non-quick-toggle module
        for (ModuleRegistry.ModuleEntry e : modules) {
            if (!e.quickToggle()) {
                return e.featureId();
            }
        }
        return modules.get(0).featureId();
    }
}
