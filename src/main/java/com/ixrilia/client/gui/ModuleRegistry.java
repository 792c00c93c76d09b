/*
 * Holds the config menu's tab list and each tab's modules, built once in the static block and
 * never changed afterwards. Each category call writes the same tab id into two ordered maps: the
 * public MODULE_REGISTRY gets the module list, and the private CATEGORIES gets the label and icon.
 * The lookup methods read those maps: tab ids in order, a label or icon by tab id, and an entry by
 * feature id across all tabs.
 */
package com.ixrilia.client.gui;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The config menu's tabs, in display order, and the modules each tab lists. Feature ids are the
 * ones FeatureBridge and the settings builders handle; tab ids are the ones ModConfig migrates to.
 */
@Environment(EnvType.CLIENT)
public final class ModuleRegistry {
    /**
     * quickToggle entries stay out of the sidebar; they are switched elsewhere (the watermark on
     * the menu's Settings page).
     */
    @Environment(EnvType.CLIENT)
    public record ModuleEntry(String featureId, String displayName, String subtitle, boolean quickToggle) {
    }

    /** Tab id to its modules, in tab order. */
    public static final Map<String, List<ModuleEntry>> MODULE_REGISTRY = new LinkedHashMap<>();
    /**
     * Each value is a two-slot array, index 0 the label and index 1 the icon. Insertion order is
     * kept, so tabs appear in the order the static block calls category.
     */
    private static final Map<String, String[]> CATEGORIES = new LinkedHashMap<>();

    static {
        // The call order here is the display order: items, player, hud, tweaks. In the hud tab,
        // watermark is built directly rather than through module, because it is the only entry
        // with quickToggle set to true.
        category("items", "Items", "⚒",
                module("item_tweaks_static_items", "Static Items", "No held item sway"),
                module("item_tweaks_swing_fix", "Swing Fix", "Steady swing animation"),
                module("item_tweaks_swing_speed", "Swing Speed", "Swing and attack speed"),
                module("item_switch", "Item Switch", "Swap item models"),
                module("viewmodel_changer", "Viewmodel Changer", "Move the held item"),
                module("gap_changer", "Gap Changer", "Eating pose of gapples"),
                module("totem_display", "Totem Display", "Pop a totem on a key"));
        category("player", "Player", "☺",
                module("hit_color", "Hit Color", "Hurt and armor tint"),
                module("particles", "Particles", "Totem and crit particles"),
                module("name_tweaks", "Name Tweaks", "Your name in F5"),
                module("nick_hider", "Nick Hider", "Hide your name"),
                module("luckperms_tweaks", "Rank Prefix", "Rank before your name"),
                module("special_character_tweaks", "Special Characters", "Icon before your name"),
                module("suffix", "Suffix", "Tag after your name"),
                module("custom_cape", "Custom Cape", "Cape from a file"),
                module("skin_changer", "Skin Changer", "Skin from a file"),
                module("trail_tweaks", "Trails", "Particles behind you"),
                module("firework_tweaks", "Firework Trails", "Particles behind rockets"));
        category("hud", "HUD", "▤",
                module("keystrokes", "Keystrokes", "Pressed keys on screen"),
                module("fps_hud", "FPS", "Frames per second"),
                module("cps_hud", "CPS", "Clicks per second"),
                module("ping_hud", "Ping", "Latency to the server"),
                module("title_hud", "Titles", "Move and scale titles"),
                module("chat_hider", "Chat Hider", "Hide chat on a key"),
                module("scoreboard_hider", "Scoreboard Hider", "Hide the sidebar"),
                new ModuleEntry("watermark", "Watermark", "Mod name on screen", true));
        category("tweaks", "Tweaks", "⚙",
                module("world_tweaks", "World Tweaks", "Fog and ambient particles"),
                module("kill_effect", "Kill Effects", "Effects on a kill"),
                module("hit_sound", "Hit Sounds", "Hurt sound presets"),
                module("hurt_cam", "Hurt Cam", "Camera shake when hit"),
                module("bind_commands", "Bind Commands", "Commands on keys"),
                module("misc_tweaks", "Misc Tweaks", "Fullbright and more"),
                module("optifine", "OptiFine Packs", "CIT and custom sky"),
                module("legacy_packs", "Legacy Packs", "Load outdated packs"),
                module("modern_ui", "Modern UI Outline", "Menu outline style"));
    }

    private ModuleRegistry() {
    }

    /**
     * Shorthand for an ordinary sidebar entry, so quickToggle is always false here.
     */
    private static ModuleEntry module(String featureId, String displayName, String subtitle) {
        return new ModuleEntry(featureId, displayName, subtitle, false);
    }

    /**
     * Fills both maps under the same id. List.of makes an unmodifiable copy of the varargs and
     * throws on a null entry. Reusing an id replaces its values but keeps the tab's first
     * position.
     */
    private static void category(String id, String label, String icon, ModuleEntry... modules) {
        CATEGORIES.put(id, new String[]{label, icon});
        MODULE_REGISTRY.put(id, List.of(modules));
    }

    /** Tab ids in display order; never empty. */
    public static List<String> categoryIds() {
        // Returns a copy so callers cannot reorder or drop tabs. It is never empty because the
        // static block always registers four tabs.
        return List.copyOf(CATEGORIES.keySet());
    }

    /** The tab's label; an unknown id is shown as itself. */
    public static String categoryLabel(String id) {
        String[] category = CATEGORIES.get(id);
        // Falls back to the raw id, so an unknown id "foo" shows as "foo" rather than failing.
        return category != null ? category[0] : id;
    }

    /** A one-glyph icon drawn before the label; empty for an unknown id. */
    public static String categoryIcon(String id) {
        String[] category = CATEGORIES.get(id);
        return category != null ? category[1] : "";
    }

    /** The entry with this feature id in any tab, or null when no tab lists it. */
    public static ModuleEntry find(String featureId) {
        // Scans the tabs in display order and returns the first match. A feature id listed in two
        // tabs gives the earlier tab's entry.
        for (List<ModuleEntry> modules : MODULE_REGISTRY.values()) {
            for (ModuleEntry entry : modules) {
                if (entry.featureId().equals(featureId)) {
                    return entry;
                }
            }
        }
        // Also reached for a null featureId, because equals(null) is false for every entry.
        return null;
    }
}
