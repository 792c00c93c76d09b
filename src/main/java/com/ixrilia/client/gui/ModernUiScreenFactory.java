/*
 * Builds the Modern UI config screen and keeps the one fragment behind it reachable through
 * activeRef. ConfigFragment holds the navigation state (tab, selected module, settings mode, open
 * picker) in fields and turns it into views. buildAll makes the whole panel, rebuildSidebar redoes
 * the tab row and module list, and rebuildSettings redoes the right-hand column. Event handlers
 * change the state and call queueRebuild, which posts one coalesced rebuild to the root view.
 * persistBeforeClose and refreshIfOpen act on the open fragment from outside, and onDestroy
 * commits edits, ends key capture, saves the tab and module, and clears activeRef.
 */
package com.ixrilia.client.gui;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.drawable.PixelDrawable;
import com.ixrilia.client.gui.fallback.FallbackConfigScreen;
import com.ixrilia.client.gui.fallback.FallbackPickers;
import com.ixrilia.client.gui.panels.ItemPickerPanel;
import com.ixrilia.client.gui.widgets.WidgetFactory;
import com.ixrilia.client.itemswitch.ItemSwitchModule;
import com.ixrilia.client.render.ParticleTextureSlot;
import com.ixrilia.config.ModConfig;

import icyllis.modernui.core.Context;
import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.graphics.drawable.GradientDrawable;
import icyllis.modernui.mc.MuiModApi;
import icyllis.modernui.util.DataSet;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.FrameLayout;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.ScrollView;
import icyllis.modernui.widget.TextView;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * The config screen when Modern UI is installed: Modern UI's own screen hosting a fragment that
 * shows what the fallback screen shows (tabs, module sidebar with toggles, the selected module's
 * settings, the pickers and the menu's own settings page).
 */
@Environment(EnvType.CLIENT)
public final class ModernUiScreenFactory {
    /** The fragment whose screen is open, or null. */
    private static ConfigFragment activeRef;

    private ModernUiScreenFactory() {
    }

    /** The screen for the opener to record and set; it is not opened here. */
    public static class_437 createScreen() {
        // Each call makes a fresh fragment, whose constructor restores the last tab and module
        // from the config; activeRef changes only once Modern UI creates its view.
        return MuiModApi.get().createScreen(new ConfigFragment());
    }

    public static void persistBeforeClose() {
        ConfigFragment ref = activeRef;
        // onDestroy later runs the same commit and persist steps, so the config may be saved twice
        // on close.
        if (ref != null) {
            // Commits text still being edited before saving.
            ref.commitEdits();
            ref.persistState();
        } else {
            FeatureBridge.save();
        }
    }

    public static void refreshIfOpen() {
        ConfigFragment ref = activeRef;
        // root is null until onCreateView has run, so a fragment whose view does not exist yet is
        // skipped.
        if (ref == null || ref.root == null) {
            return;
        }
        // Reached from the client tick (a hotkey), so the rebuild is posted to Modern UI's UI
        // thread, and re-checked there since the screen may close first.
        ref.root.post(() -> {
            if (activeRef == ref) {
                // false means no stagger animation for the sidebar and no scroll reset, so the
                // list stays where the user left it.
                ref.rebuildSidebar(false);
                ref.rebuildSettings(false);
            }
        });
    }

    /**
     * Which picker replaces the module settings in the right-hand column; at most one is open at a
     * time, and NONE shows the module.
     */
    @Environment(EnvType.CLIENT)
    private enum PickerKind {
        NONE, COLOR, CAPE, SKIN, PARTICLE, ITEM
    }

    /** Rebuild levels, each including the ones below it. */
    private static final int REBUILD_SETTINGS = 0;
    /**
     * REBUILD_SETTINGS redoes the right-hand column; REBUILD_SIDEBAR also redoes the tab row and
     * the module list.
     */
    private static final int REBUILD_SIDEBAR = 1;
    /**
     * REBUILD_ALL replaces the whole panel through buildAll, which redoes the sidebar and settings
     * itself with animation and a scroll reset.
     */
    private static final int REBUILD_ALL = 2;

    /**
     * The fragment for one opening of the screen. Its views are rebuilt often, while its state
     * fields last until it is destroyed.
     */
    @Environment(EnvType.CLIENT)
    private static final class ConfigFragment extends Fragment {
        private Context context;
        /**
         * The same FrameLayout for the fragment's whole life: buildAll only empties and refills
         * it, so tasks posted to it survive a full rebuild.
         */
        private FrameLayout root;
        private LinearLayout tabsRow;
        /**
         * Null in settings mode, which rebuildSidebar checks before it fills the module list.
         */
        private LinearLayout sidebar;
        private ScrollView settingsScroll;
        /**
         * Replaced by every buildAll. rebuildSettings empties and refills it, and the pickers and
         * feature builders add their views to it.
         */
        private LinearLayout settingsColumn;
        private LinearLayout bottomRow;

        /**
         * A category id; persistState writes it to lastTab.
         */
        private String currentTab;
        private String selectedModuleId;
        /**
         * When true, the right-hand column shows the menu's own settings, no tab is drawn as
         * selected and the body has no sidebar.
         */
        private boolean showGuiSettings;
        /**
         * Whether the theme section is unfolded. It lives only in this fragment and is flipped
         * through the callback given to fillGuiThemeSettings.
         */
        private boolean themeExpanded;
        private PickerKind picker = PickerKind.NONE;
        /**
         * Set only for COLOR; pickerSlot is set only for PARTICLE and itemPicker only for ITEM.
         * closePickerState clears all three.
         */
        private FeatureBridge.ColorBinding pickerColor;
        private ParticleTextureSlot pickerSlot;
        private ItemPickerPanel itemPicker;
        /** Working HSV copy of the colour being picked, so hue survives a grey colour. */
        private final float[] hsv = new float[3];

        /** The panel fades in on the first build only, not on later full rebuilds. */
        private boolean shown;
        /**
         * True while a rebuild task is posted and has not yet run; further requests only raise
         * rebuildLevel and the scroll flag.
         */
        private boolean rebuildQueued;
        /**
         * -1 means no rebuild has been requested; otherwise it holds the highest of
         * REBUILD_SETTINGS, REBUILD_SIDEBAR and REBUILD_ALL asked for.
         */
        private int rebuildLevel = -1;
        private boolean rebuildResetScroll;

        ConfigFragment() {
            // Runs before any view exists, so it only settles which tab and module to show.
            ModConfig c = ModUtilsClient.config;
            // With no config, the screen opens on the items tab.
            if (c == null) {
                currentTab = "items";
                selectedModuleId = "item_tweaks_static_items";
                return;
            }
            currentTab = FallbackConfigScreen.normalizeTabId(c.lastTab);
            // A stored module id that is missing from the registry falls back to the tab's default.
            selectedModuleId = c.lastModuleId != null ? c.lastModuleId : FallbackConfigScreen.defaultModuleForTab(currentTab);
            if (ModuleRegistry.find(selectedModuleId) == null) {
                selectedModuleId = FallbackConfigScreen.defaultModuleForTab(currentTab);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, DataSet savedInstanceState) {
            // activeRef is set before buildAll, so any rebuild task posted while the first build
            // runs passes the activeRef check.
            activeRef = this;
            context = requireContext();
            ModConfig c = ModUtilsClient.config;
            if (c != null) {
                // The maps are created before any settings view reads them.
                c.ensureItemSwitchMaps();
                c.ensureViewmodelChanger();
                c.ensureGapChanger();
                c.ensureTotemDisplay();
            }
            // Scrolling over the menu must not reach the world while it is open.
            GuiScrollGuard.lock();
            root = new FrameLayout(context);
            buildAll();
            return root;
        }

        @Override
        public void onDestroy() {
            // Clearing focus first lets a text field that is being edited write its value before
            // persistState saves.
            commitEdits();
            // A capture's label leaves with this screen, so the capture ends with it.
            if (KeybindCaptureCore.isActive()) {
                KeybindCaptureCore.cancel();
            }
            persistState();
            // Dismisses an open item picker. No rebuild is queued, and an already posted one stops
            // at the activeRef check either way.
            closePickerState();
            // Pairs with the lock taken in onCreateView.
            GuiScrollGuard.unlock();
            // Guarded so that a screen destroyed after another one became active does not clear
            // the newer screen's state.
            if (activeRef == this) {
                activeRef = null;
                GuiScreenOpener.clearOpenedScreen();
                ItemSwitchModule.onConfigGuiClosed();
            }
        }

        // ---------------- Layout ----------------

        private void buildAll() {
            // Rebuilds the whole panel from the config: the background dim, the glow, the panel
            // with header, tabs, body and bottom row, and optionally the outline. Children stack
            // in insertion order, so the glow lies under the panel and the outline on top. All
            // three share panelParams, so they line up.
            root.removeAllViews();
            ModConfig c = ModUtilsClient.config;
            // A transparent background drops the dim; with no config the dim is kept.
            if (c == null || !c.guiTransparentBackground) {
                GradientDrawable dim = new GradientDrawable();
                dim.setColor(GuiTheme.BACKGROUND_OVERLAY);
                root.setBackground(dim);
            } else {
                root.setBackground(null);
            }
            // The stored size is in dp and never below the minimum panel size.
            int width = Dp.of(context, Math.max(GuiTheme.MIN_PANEL_WIDTH_DP, c != null ? c.guiWidth : 680));
            int height = Dp.of(context, Math.max(GuiTheme.MIN_PANEL_HEIGHT_DP, c != null ? c.guiHeight : 460));

            View glow = new View(context);
            root.addView(glow, panelParams(width, height));
            GuiStrokeHelper.applyPanelGlow(context, glow, c != null && c.guiOutlineGlow);

            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            int pad = Dp.of(context, GuiTheme.SPACING_DP);
            panel.setPadding(pad, pad, pad, pad);
            panel.setBackground(GuiStrokeHelper.panelBackground(context, GuiTheme.SURFACE, GuiTheme.cardRadius()));
            panel.addView(buildHeader());

            tabsRow = new LinearLayout(context);
            tabsRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams tabsLp = new LinearLayout.LayoutParams(-1, -2);
            tabsLp.bottomMargin = pad;
            panel.addView(tabsRow, tabsLp);

            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.HORIZONTAL);
            // Reset before the settings-mode check, so a sidebar left over from the previous build
            // is not filled again.
            sidebar = null;
            // In settings mode the page takes the whole body and there is no sidebar.
            if (!showGuiSettings) {
                ScrollView sidebarScroll = new ScrollView(context);
                sidebar = new LinearLayout(context);
                sidebar.setOrientation(LinearLayout.VERTICAL);
                sidebarScroll.addView(sidebar, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP | Gravity.LEFT));
                // Fixed width from GuiTheme.SIDEBAR_WIDTH_DP, full body height.
                LinearLayout.LayoutParams sidebarLp = new LinearLayout.LayoutParams(Dp.of(context, GuiTheme.SIDEBAR_WIDTH_DP), -1);
                sidebarLp.rightMargin = pad;
                body.addView(sidebarScroll, sidebarLp);
            }
            settingsScroll = new ScrollView(context);
            settingsColumn = new LinearLayout(context);
            settingsColumn.setOrientation(LinearLayout.VERTICAL);
            settingsScroll.addView(settingsColumn, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP | Gravity.LEFT));
            // Width 0 with weight 1: the settings column takes the body width the sidebar leaves,
            // or all of it in settings mode.
            body.addView(settingsScroll, new LinearLayout.LayoutParams(0, -1, 1f));
            // Height 0 with weight 1 gives the body the panel height left between the tab row and
            // the bottom row.
            panel.addView(body, new LinearLayout.LayoutParams(-1, 0, 1f));

            bottomRow = new LinearLayout(context);
            bottomRow.setOrientation(LinearLayout.HORIZONTAL);
            bottomRow.setGravity(Gravity.CENTER_VERTICAL);
            panel.addView(bottomRow, new LinearLayout.LayoutParams(-1, -2));
            fillBottomRow();

            root.addView(panel, panelParams(width, height));
            // The outline config.modernUi selects: the legacy RGB chamfer on top of the panel, or
            // only the panel's own stroke.
            if (c == null || c.modernUi) {
                View outline = new View(context);
                // Built as a pixel image at the panel's pixel size each time buildAll runs, with a
                // 2 dp ring and 10 dp corner cuts.
                outline.setBackground(chamferOutline(width, height, Dp.of(context, 2), Dp.of(context, 10)));
                root.addView(outline, panelParams(width, height));
            }
            if (!shown) {
                shown = true;
                GuiAnimator.scaleFadeIn(panel, 180);
            }

            // true animates the sidebar rows and resets the settings scroll, so the REBUILD_ALL
            // path always lands at the top of the settings.
            rebuildSidebar(true);
            rebuildSettings(true);
        }

        /** Centred, or at the stored position once one is set. */
        private FrameLayout.LayoutParams panelParams(int width, int height) {
            // panelX and panelY go into the margins as stored, with no Dp.of conversion, unlike
            // the size.
            ModConfig c = ModUtilsClient.config;
            if (c != null && c.guiPanelPositionSet) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
                lp.leftMargin = c.panelX;
                lp.topMargin = c.panelY;
                return lp;
            }
            return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        }

        private View buildHeader() {
            // The header is built only in buildAll, so any change to its Settings/Back label needs
            // REBUILD_ALL; toggleGuiSettings and switchTab out of settings mode ask for it.
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER_VERTICAL);
            TextView title = new TextView(context);
            title.setText("Q & K Tweaks");
            title.setTextColor(GuiTheme.TEXT_PRIMARY);
            title.setTextSize(GuiTheme.TEXT_TITLE_SP);
            header.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
            header.addView(WidgetFactory.createButton(context, showGuiSettings ? "Back" : "Settings", this::toggleGuiSettings),
                    new LinearLayout.LayoutParams(-2, -2));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.bottomMargin = Dp.of(context, 6);
            header.setLayoutParams(lp);
            return header;
        }

        private void fillBottomRow() {
            // The two toggles rebuild this row in place instead of going through queueRebuild,
            // since only its labels change. The weighted spacer pushes both buttons to the right
            // edge.
            bottomRow.removeAllViews();
            ModConfig c = ModUtilsClient.config;
            View spacer = new View(context);
            bottomRow.addView(spacer, new LinearLayout.LayoutParams(0, 0, 1f));
            boolean sound = c != null && c.guiClickSound;
            // With no config, explanations read as ON, while sound reads as OFF.
            boolean explain = c == null || c.guiShowExplanations;
            bottomRow.addView(WidgetFactory.createButton(context, "Sound " + (sound ? "ON" : "OFF"), this::toggleClickSound),
                    new LinearLayout.LayoutParams(-2, -2));
            LinearLayout.LayoutParams explainLp = new LinearLayout.LayoutParams(-2, -2);
            explainLp.leftMargin = Dp.of(context, 6);
            bottomRow.addView(WidgetFactory.createButton(context, "Explain " + (explain ? "ON" : "OFF"), this::toggleExplanations),
                    explainLp);
        }

        private void rebuildSidebar(boolean animate) {
            // The tab row is rebuilt every time, even in settings mode, because the selected tab's
            // look depends on both currentTab and showGuiSettings.
            tabsRow.removeAllViews();
            List<String> ids = ModuleRegistry.categoryIds();
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                boolean selected = id.equals(currentTab) && !showGuiSettings;
                TextView tab = new TextView(context);
                tab.setText(ModuleRegistry.categoryIcon(id) + " " + ModuleRegistry.categoryLabel(id));
                tab.setTextColor(selected ? GuiTheme.TEXT_PRIMARY : GuiTheme.TEXT_SECONDARY);
                tab.setTextSize(GuiTheme.TAB_TEXT_SP);
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(0, Dp.of(context, 6), 0, Dp.of(context, 6));
                tab.setBackground(GuiStrokeHelper.categoryBackground(context,
                        selected ? GuiTheme.ROW_SELECTED : GuiTheme.SURFACE_ELEVATED, selected, GuiTheme.controlRadius()));
                tab.setOnClickListener(v -> {
                    click();
                    switchTab(id);
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1f);
                // Every tab after the first gets a 4 dp gap on its left, and all tabs share the
                // row width equally through weight 1.
                if (i > 0) {
                    lp.leftMargin = Dp.of(context, 4);
                }
                tabsRow.addView(tab, lp);
            }

            if (sidebar == null) {
                return;
            }
            sidebar.removeAllViews();
            List<ModuleRegistry.ModuleEntry> modules = ModuleRegistry.MODULE_REGISTRY.get(currentTab);
            // A tab with no registry list leaves the sidebar empty.
            if (modules == null) {
                return;
            }
            int index = 0;
            for (ModuleRegistry.ModuleEntry entry : modules) {
                // Quick-toggle entries stay out of the sidebar.
                if (entry.quickToggle()) {
                    continue;
                }
                View row = sidebarRow(entry);
                sidebar.addView(row);
                // index counts only rows that are added and animated, so the third visible row
                // staggers as 2 even when a quick-toggle entry was skipped before it.
                if (animate) {
                    GuiAnimator.staggerFadeSlideIn(row, index++, 160, Dp.of(context, 6));
                }
            }
        }

        private View sidebarRow(ModuleRegistry.ModuleEntry entry) {
            String id = entry.featureId();
            boolean selected = id.equals(selectedModuleId);
            boolean hasToggle = FeatureBridge.hasToggle(id);
            // Modules without a toggle count as disabled and show no ON/OFF pill.
            boolean enabled = hasToggle && FeatureBridge.isEnabled(id);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(Dp.of(context, 8), Dp.of(context, 6), Dp.of(context, 8), Dp.of(context, 6));
            // Three looks: an enabled, unselected row gets the ROW_ENABLED fill with a border; a
            // selected row gets ROW_SELECTED whether or not it is enabled; the rest get
            // SURFACE_ELEVATED.
            if (enabled && !selected) {
                GradientDrawable on = new GradientDrawable();
                on.setColor(GuiTheme.ROW_ENABLED);
                on.setCornerRadius(Dp.of(context, GuiTheme.controlRadius()));
                on.setStroke(Dp.of(context, 1), GuiTheme.ROW_ENABLED_BORDER);
                row.setBackground(on);
            } else {
                row.setBackground(GuiStrokeHelper.categoryBackground(context,
                        selected ? GuiTheme.ROW_SELECTED : GuiTheme.SURFACE_ELEVATED, selected, GuiTheme.controlRadius()));
            }

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(context);
            name.setText(entry.displayName());
            name.setTextColor(GuiTheme.TEXT_PRIMARY);
            name.setTextSize(GuiTheme.TEXT_BODY_SP);
            texts.addView(name);
            // Explanations switch between two-line and compact rows.
            ModConfig c = ModUtilsClient.config;
            if (c == null || c.guiShowExplanations) {
                TextView subtitle = new TextView(context);
                subtitle.setText(entry.subtitle());
                subtitle.setTextColor(GuiTheme.TEXT_SECONDARY);
                subtitle.setTextSize(GuiTheme.TEXT_CAPTION_SP);
                texts.addView(subtitle);
            }
            row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1f));

            if (hasToggle) {
                TextView state = new TextView(context);
                state.setText(enabled ? "ON" : "OFF");
                state.setTextColor(GuiTheme.TEXT_PRIMARY);
                state.setTextSize(GuiTheme.TEXT_CAPTION_SP);
                state.setGravity(Gravity.CENTER);
                state.setPadding(Dp.of(context, 8), Dp.of(context, 2), Dp.of(context, 8), Dp.of(context, 2));
                GradientDrawable pill = new GradientDrawable();
                pill.setColor(enabled ? GuiTheme.TOGGLE_ON : GuiTheme.TOGGLE_OFF);
                // 9 dp corners give a rounded pill when rounded corners are on, and square corners
                // otherwise.
                pill.setCornerRadius(Dp.of(context, GuiTheme.useRoundedCorners() ? 9 : 0));
                state.setBackground(pill);
                state.setOnClickListener(v -> {
                    click();
                    // The pill flips the module's state and redraws the sidebar and settings; the
                    // row click below selects the module instead.
                    toggleModule(id);
                });
                row.addView(state);
            }
            row.setOnClickListener(v -> {
                click();
                selectModule(id);
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.bottomMargin = Dp.of(context, 6);
            row.setLayoutParams(lp);
            return row;
        }

        private void rebuildSettings(boolean resetScroll) {
            // Pending edits in the current views are committed before those views are thrown away.
            View focused = settingsColumn.findFocus();
            if (focused != null) {
                focused.clearFocus();
            }
            settingsColumn.removeAllViews();
            if (resetScroll) {
                settingsScroll.scrollTo(0, 0);
            }
            // Priority is the menu's settings, then an open picker, then the selected module.
            if (showGuiSettings) {
                fillGuiSettings();
            } else if (picker != PickerKind.NONE) {
                fillPicker();
            } else {
                ModuleRegistry.ModuleEntry entry = ModuleRegistry.find(selectedModuleId);
                if (entry != null) {
                    String id = entry.featureId();
                    if (FeatureBridge.hasToggle(id)) {
                        // refreshAll rather than refreshSettings, so the sidebar pill follows the
                        // Enable toggle.
                        settingsColumn.addView(WidgetFactory.createFeatureToggle(context, "Enable",
                                FeatureBridge.toggle(id), this::refreshAll));
                    }
                    // The builders clear the container they fill, so the module's own views get
                    // a container of their own below the toggle.
                    LinearLayout featureContainer = new LinearLayout(context);
                    featureContainer.setOrientation(LinearLayout.VERTICAL);
                    settingsColumn.addView(featureContainer, new LinearLayout.LayoutParams(-1, -2));
                    // The builder gets callbacks back into this fragment: key capture, the
                    // pickers, and refreshEverything and refreshSettings for its own rebuild
                    // requests.
                    FeatureSettingsBuilder.fillFeatureSettings(context, featureContainer, id,
                            this::startKeyCapture, this::openColorPicker, this::refreshEverything,
                            this::openItemPicker, this::openCapePicker, this::openSkinPicker,
                            this::openParticlePicker, this::refreshSettings);
                }
            }
            if (resetScroll) {
                // Only rebuilds that reset the scroll fade in; in-place refreshes from
                // refreshSettings stay still.
                GuiAnimator.fadeIn(settingsColumn, 140);
            }
        }

        // ---------------- Rebuild requests ----------------

        private void refreshSettings() {
            // Settings level, keeping the scroll position, for changes confined to the settings
            // column.
            queueRebuild(REBUILD_SETTINGS, false);
        }

        private void refreshAll() {
            // Adds the tab row and module list, for changes that show in the sidebar, such as a
            // module's enable state or the explanations.
            queueRebuild(REBUILD_SIDEBAR, false);
        }

        private void refreshEverything() {
            // Replaces the whole panel, for changes to its look, size or header.
            queueRebuild(REBUILD_ALL, false);
        }

        /**
         * Coalesces rebuild requests into one task on the UI thread; the level and the scroll
         * reset are OR-ed, so a lighter request cannot drop what an earlier one asked for. The
         * rebuild runs after the listener that asked for it, never while its views are in use.
         */
        private void queueRebuild(int level, boolean resetScroll) {
            // Example: refreshSettings and then refreshEverything in the same frame set
            // rebuildLevel to 0 and then 2 and post a single task, which runs buildAll once.
            rebuildLevel = Math.max(rebuildLevel, level);
            rebuildResetScroll |= resetScroll;
            // Before onCreateView root is null, so the request is only stored; it runs with
            // whichever later request posts a task.
            if (rebuildQueued || root == null) {
                return;
            }
            rebuildQueued = true;
            root.post(() -> {
                // The flags are reset before the work, so a request made during the rebuild posts
                // a new task instead of being lost.
                rebuildQueued = false;
                int runLevel = rebuildLevel;
                boolean runResetScroll = rebuildResetScroll;
                rebuildLevel = -1;
                rebuildResetScroll = false;
                // A screen that was closed or replaced in the meantime must not rebuild.
                if (activeRef != this) {
                    return;
                }
                if (runLevel >= REBUILD_ALL) {
                    // buildAll discards the views without clearing focus itself, so pending text
                    // edits are committed here first.
                    commitEdits();
                    buildAll();
                    return;
                }
                if (runLevel >= REBUILD_SIDEBAR) {
                    // runResetScroll doubles as the sidebar's animate flag, so switching tab or
                    // module animates the list, while plain refreshes do not.
                    rebuildSidebar(runResetScroll);
                }
                rebuildSettings(runResetScroll);
            });
        }

        // ---------------- Navigation ----------------

        private void switchTab(String tabId) {
            // Example: clicking a tab while in settings mode asks for REBUILD_ALL, so the header
            // says Settings again and the sidebar returns. Clicking the current tab keeps the
            // selected module but still closes any picker.
            boolean wasSettings = showGuiSettings;
            showGuiSettings = false;
            if (!tabId.equals(currentTab)) {
                currentTab = tabId;
                selectedModuleId = FallbackConfigScreen.defaultModuleForTab(tabId);
            }
            closePickerState();
            // Leaving settings mode brings the sidebar and the header label back.
            queueRebuild(wasSettings ? REBUILD_ALL : REBUILD_SIDEBAR, true);
        }

        private void selectModule(String featureId) {
            // Re-selecting the current module still goes through when a picker is open, so the
            // picker closes.
            if (featureId.equals(selectedModuleId) && picker == PickerKind.NONE) {
                return;
            }
            // The picker state is cleared once the module changes, and the sidebar is rebuilt so
            // the selected row's look moves.
            selectedModuleId = featureId;
            closePickerState();
            queueRebuild(REBUILD_SIDEBAR, true);
        }

        private void toggleModule(String featureId) {
            // refreshAll redraws the pill and the settings column's Enable toggle together.
            FeatureBridge.flipEnabled(featureId);
            refreshAll();
        }

        private void toggleGuiSettings() {
            // REBUILD_ALL because settings mode changes both the body layout (no sidebar) and the
            // header label.
            showGuiSettings = !showGuiSettings;
            closePickerState();
            queueRebuild(REBUILD_ALL, true);
        }

        private void toggleClickSound() {
            ModConfig c = ModUtilsClient.config;
            if (c != null) {
                c.guiClickSound = !c.guiClickSound;
                FeatureBridge.save();
                // A click plays only when sound is switched on, as an audible confirmation.
                click();
            }
            // The row is redrawn directly, also when there is no config; in that case its label
            // stays OFF.
            fillBottomRow();
        }

        private void toggleExplanations() {
            ModConfig c = ModUtilsClient.config;
            if (c != null) {
                c.guiShowExplanations = !c.guiShowExplanations;
                FeatureBridge.save();
            }
            fillBottomRow();
            // The sidebar rows change with the explanations.
            refreshAll();
        }

        // ---------------- The menu's own settings ----------------

        private void fillGuiSettings() {
            // With no config the page stays empty, with no heading and no controls.
            ModConfig c = ModUtilsClient.config;
            if (c == null) {
                return;
            }
            settingsColumn.addView(heading("Settings"));
            // The menu key is read from and written to c.guiKeyCode, and each capture result is
            // saved at once.
            FeatureBridge.KeybindBinding guiKey = new FeatureBridge.KeybindBinding(
                    () -> c.guiKeyCode,
                    k -> {
                        c.guiKeyCode = k;
                        FeatureBridge.save();
                    });
            settingsColumn.addView(WidgetFactory.createKeybindButton(context, "Click GUI key", guiKey,
                    label -> startKeyCapture(guiKey, label)));
            // These change the look of the whole menu, so it is built again after each.
            settingsColumn.addView(WidgetFactory.createFeatureToggle(context, "Transparent background",
                    new FeatureBridge.ToggleBinding(() -> c.guiTransparentBackground, v -> {
                        c.guiTransparentBackground = v;
                        FeatureBridge.save();
                    }), this::refreshEverything));
            settingsColumn.addView(WidgetFactory.createFeatureToggle(context, "Rounded corners",
                    new FeatureBridge.ToggleBinding(() -> c.guiRoundedCorners, v -> {
                        c.guiRoundedCorners = v;
                        FeatureBridge.save();
                    }), this::refreshEverything));
            settingsColumn.addView(WidgetFactory.createFeatureToggle(context, "Accent glow",
                    new FeatureBridge.ToggleBinding(() -> c.guiOutlineGlow, v -> {
                        c.guiOutlineGlow = v;
                        FeatureBridge.save();
                    }), this::refreshEverything));
            // Passes no rebuild callback, unlike the three toggles above it.
            settingsColumn.addView(WidgetFactory.createFeatureToggle(context, "Watermark",
                    new FeatureBridge.ToggleBinding(() -> c.watermark, v -> {
                        c.watermark = v;
                        FeatureBridge.save();
                    }), null));
            // The custom theme colours' setters neither apply nor save: the picker's binding
            // applies the theme after each change, and the picker's controls save.
            FeatureSettingsBuilder.fillGuiThemeSettings(context, settingsColumn, c,
                    binding -> openColorPicker(new FeatureBridge.ColorBinding(binding.getter(), v -> {
                        binding.setter().accept(v);
                        GuiThemePresets.apply(c);
                    })),
                    this::refreshEverything,
                    () -> themeExpanded,
                    () -> {
                        // The theme section's open state lives in themeExpanded, and flipping it
                        // rebuilds only the settings column.
                        themeExpanded = !themeExpanded;
                        refreshSettings();
                    },
                    this::refreshEverything);
        }

        // ---------------- Key capture ----------------

        private void startKeyCapture(FeatureBridge.KeybindBinding binding, TextView label) {
            // While any capture is active, clicks start no new one.
            if (KeybindCaptureCore.isActive()) {
                return;
            }
            // No onDone callback is passed; the label is the only thing updated when the capture
            // ends.
            KeybindCaptureCore.start(binding, new KeybindCaptureCore.LabelHandle() {
                @Override
                public void showListening() {
                    label.setText("...");
                }

                @Override
                public void showKey(int keyCode) {
                    // The shown key is read back from the binding, as KeybindRow does.
                    label.setText(KeybindHelper.displayName(binding.getter().getAsInt()));
                }
            }, null);
        }

        // ---------------- Pickers ----------------

        private void openColorPicker(FeatureBridge.ColorBinding binding) {
            // openPicker runs first because its closePickerState clears pickerColor. The binding
            // is set afterwards, and the posted rebuild reads it only after this method returns.
            openPicker(PickerKind.COLOR);
            pickerColor = binding;
            // hsv is seeded from the stored colour without alpha, so 0xFF3366CC becomes 0x3366CC
            // before conversion.
            HsvColorUtil.rgbToHsv(binding.getter().getAsInt() & 0xFFFFFF, hsv);
        }

        private void openCapePicker() {
            openPicker(PickerKind.CAPE);
        }

        private void openSkinPicker() {
            openPicker(PickerKind.SKIN);
        }

        private void openParticlePicker(ParticleTextureSlot slot) {
            openPicker(PickerKind.PARTICLE);
            // Set after openPicker for the same reason as pickerColor.
            pickerSlot = slot;
        }

        private void openItemPicker(ItemPickerPanel.OpenRequest request) {
            openPicker(PickerKind.ITEM);
            // Created after openPicker, whose closePickerState would otherwise dismiss it. The
            // panel closes through closePicker and asks for settings redraws through
            // refreshSettings.
            itemPicker = new ItemPickerPanel(request, this::closePicker, this::refreshSettings);
        }

        private void openPicker(PickerKind kind) {
            // Only one picker at a time: a previous picker, including an open item picker, is
            // dismissed first.
            closePickerState();
            picker = kind;
            // The settings level is enough, since the sidebar does not change when a picker opens.
            queueRebuild(REBUILD_SETTINGS, true);
        }

        private void closePicker() {
            closePickerState();
            // Everything is built again: a picked theme colour changes the whole menu.
            queueRebuild(REBUILD_ALL, true);
        }

        private void closePickerState() {
            // Clears state only and queues nothing; callers decide the rebuild level.
            if (itemPicker != null) {
                itemPicker.dismiss();
                itemPicker = null;
            }
            picker = PickerKind.NONE;
            pickerColor = null;
            pickerSlot = null;
        }

        private void fillPicker() {
            // Each branch writes into settingsColumn, either directly or through the PickerEntries
            // adapter; NONE adds nothing.
            switch (picker) {
                case COLOR -> fillColorPicker();
                case CAPE -> FallbackPickers.fillCapePicker(pickerEntries(), this::closePicker);
                case SKIN -> FallbackPickers.fillSkinPicker(pickerEntries(), this::closePicker);
                case PARTICLE -> FallbackPickers.fillParticlePicker(pickerEntries(), pickerSlot, this::closePicker);
                case ITEM -> itemPicker.fill(context, settingsColumn);
                default -> {
                }
            }
        }

        private void addPickerHeader(String title) {
            settingsColumn.addView(WidgetFactory.createButton(context, "< Back", this::closePicker));
            settingsColumn.addView(heading(title));
        }

        /** Hue, saturation and brightness sliders plus a hex box, as ColorRow's picker. */
        private void fillColorPicker() {
            // Captured in a local, so the lambdas keep this binding even after closePickerState
            // clears pickerColor.
            FeatureBridge.ColorBinding binding = pickerColor;
            addPickerHeader("Pick Color");
            View swatch = new View(context);
            swatch.setBackground(swatch(binding.getter().getAsInt()));
            settingsColumn.addView(swatch, new LinearLayout.LayoutParams(-1, Dp.of(context, 28)));
            // Every slider change writes the colour and repaints the swatch in place, without a
            // rebuild, so a drag is not interrupted. Example: hue 0, saturation 1 and value 1 give
            // 0xFFFF0000, which is stored as 0xFF0000.
            Runnable publish = () -> {
                int rgb = HsvColorUtil.hsvToRgb(hsv[0], hsv[1], hsv[2]) & 0xFFFFFF;
                binding.setter().accept(rgb);
                swatch.setBackground(swatch(rgb));
            };
            settingsColumn.addView(WidgetFactory.createSlider(context, "Hue", 0, 360, 1,
                    () -> hsv[0] * 360.0, v -> {
                        // Slider degrees map to a 0..1 hue, so 90 becomes 0.25; clamp01 keeps an
                        // out-of-range value inside.
                        hsv[0] = HsvColorUtil.clamp01((float) (v / 360.0));
                        publish.run();
                    }, v -> String.format(Locale.ROOT, "%.0f°", v)));
            settingsColumn.addView(WidgetFactory.createSlider(context, "Saturation", 0, 100, 1,
                    () -> hsv[1] * 100.0, v -> {
                        hsv[1] = HsvColorUtil.clamp01((float) (v / 100.0));
                        publish.run();
                    }, v -> String.format(Locale.ROOT, "%.0f%%", v)));
            settingsColumn.addView(WidgetFactory.createSlider(context, "Brightness", 0, 100, 1,
                    () -> hsv[2] * 100.0, v -> {
                        hsv[2] = HsvColorUtil.clamp01((float) (v / 100.0));
                        publish.run();
                    }, v -> String.format(Locale.ROOT, "%.0f%%", v)));
            settingsColumn.addView(WidgetFactory.createTextInput(context, "Hex",
                    new FeatureBridge.StringBinding(() -> hex(binding.getter().getAsInt()), text -> {
                        // Example: "  #1a2B3c " trims to "#1a2B3c", loses the '#' and parses to
                        // 0x1A2B3C, while "#FFF" leaves three digits and is dropped.
                        String digits = text.trim();
                        if (digits.startsWith("#")) {
                            digits = digits.substring(1);
                        }
                        // Only exactly six hex digits after an optional '#' are taken; other input
                        // is dropped and the current colour shown again.
                        if (digits.length() == 6) {
                            try {
                                int parsed = Integer.parseInt(digits, 16);
                                binding.setter().accept(parsed);
                                // hsv follows the typed colour, so the sliders show it after the
                                // rebuild below.
                                HsvColorUtil.rgbToHsv(parsed, hsv);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                        // Runs for accepted and rejected input alike, so after a commit the box is
                        // rebuilt from the stored colour.
                        refreshSettings();
                    }), 7));
            // This copies the bound value, not text still being typed.
            settingsColumn.addView(WidgetFactory.createButton(context, "Copy hex",
                    () -> class_310.method_1551().field_1774.method_1455(hex(binding.getter().getAsInt()))));
        }

        /** Entries of the shared cape, skin and particle pickers; the current choice carries a check mark. */
        private FallbackPickers.PickerEntries pickerEntries() {
            // Each call makes a new adapter that writes into the current settingsColumn; header
            // also adds a Back button that closes the picker.
            return new FallbackPickers.PickerEntries() {
                @Override
                public void header(String title) {
                    addPickerHeader(title);
                }

                @Override
                public void hint(String text) {
                    settingsColumn.addView(WidgetFactory.createHint(context, text));
                }

                @Override
                public void choice(String label, boolean selected, Runnable onPick) {
                    settingsColumn.addView(WidgetFactory.createButton(context, label + (selected ? "  ✓" : ""), onPick));
                }
            };
        }

        // ---------------- Helpers ----------------

        private void commitEdits() {
            // Before onCreateView there are no views and nothing to commit.
            if (root == null) {
                return;
            }
            View focused = root.findFocus();
            if (focused != null) {
                focused.clearFocus();
            }
        }

        private void persistState() {
            // FeatureBridge.save runs even when there is no config to update.
            ModConfig c = ModUtilsClient.config;
            if (c != null) {
                c.lastTab = currentTab;
                c.lastModuleId = selectedModuleId;
            }
            FeatureBridge.save();
        }

        private TextView heading(String text) {
            TextView heading = new TextView(context);
            heading.setText(text);
            heading.setTextColor(GuiTheme.TEXT_PRIMARY);
            heading.setTextSize(GuiTheme.TEXT_BODY_SP);
            heading.setPadding(0, Dp.of(context, 10), 0, Dp.of(context, 4));
            return heading;
        }

        private GradientDrawable swatch(int rgb) {
            GradientDrawable fill = new GradientDrawable();
            // Full alpha is forced and any alpha in rgb is dropped, so 0x80123456 is painted as
            // 0xFF123456.
            fill.setColor(0xFF000000 | (rgb & 0xFFFFFF));
            fill.setCornerRadius(Dp.of(context, GuiTheme.controlRadius()));
            fill.setStroke(Dp.of(context, 1), GuiTheme.BORDER);
            return fill;
        }

        private static void click() {
            class_310 client = class_310.method_1551();
            // A null client passes null on to GuiClickSounds.play.
            GuiClickSounds.play(client != null ? client.method_1483() : null);
        }
    }

    private static String hex(int rgb) {
        // Masks alpha and pads to six upper-case digits, so 0xABC gives "#000ABC".
        return String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF);
    }

    /**
     * The legacy RGB outline: a ring of the given thickness around a width × height rectangle with
     * its corners cut off at 45°, coloured by the hue of each pixel's angle from the centre.
     */
    private static PixelDrawable chamferOutline(int width, int height, int thickness, int cut) {
        // One int per pixel, width times height, starting as transparent zeros; only ring pixels
        // get a colour.
        int[] pixels = new int[width * height];
        // The centre falls between pixels for even sizes: a width of 4 gives cx 1.5.
        double cx = (width - 1) / 2.0;
        double cy = (height - 1) / 2.0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A pixel is drawn when it lies inside the outer chamfered shape but not inside
                // the same shape shrunk by thickness on every side. Example with thickness 2, cut
                // 10 and a large panel: (1, 20) is inside the outer shape and maps to (-1, 18),
                // outside the inner one, so it is drawn. (3, 20) maps to (1, 18), where 1 + 18 >=
                // 10, so it is skipped.
                if (!inChamfer(x, y, width, height, cut)
                        || inChamfer(x - thickness, y - thickness, width - 2 * thickness, height - 2 * thickness, cut)) {
                    continue;
                }
                // atan2 gives -π..π, which divided by 2π is -0.5..0.5; adding 1 and taking the
                // remainder gives 0..1. A pixel right of centre has hue 0, and one straight below
                // has 0.25, since y grows downward.
                float hue = (float) ((Math.atan2(y - cy, x - cx) / (2 * Math.PI) + 1.0) % 1.0);
                // Saturation 0.85 and full value; the mask and OR force the alpha to 0xFF.
                pixels[y * width + x] = 0xFF000000 | (HsvColorUtil.hsvToRgb(hue, 0.85f, 1f) & 0xFFFFFF);
            }
        }
        return new PixelDrawable(width, height, pixels);
    }

    private static boolean inChamfer(int x, int y, int width, int height, int cut) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return false;
        }
        // The distances to the nearest vertical and nearest horizontal edge must add up to at
        // least cut, which cuts a 45° triangle off each corner. Example with cut 10: (5, 5) gives
        // 10 and is inside, while (0, 5) gives 5 and is outside; points off the rectangle are
        // outside.
        return Math.min(x, width - 1 - x) + Math.min(y, height - 1 - y) >= cut;
    }
}
