/*
 * Builds and caches a sorted list of catalog entries drawn from the registries field_41178 and
 * field_41175, and offers search, name lookup and stack creation by id string. allEntries builds
 * the list on first use and returns the same list afterwards until invalidateCache clears it.
 * search filters that cached list. displayName and stackFor resolve a single id against
 * field_41178 and fall back to the raw id or class_1799.field_8037 when it does not resolve.
 */
package com.ixrilia.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public final class ItemCatalog {

    /**
     * Immutable entry. id is the registry id string and displayName is the name read from a fresh
     * class_1799. block is true only for entries added by the second loop of buildCatalog.
     */
    @Environment(EnvType.CLIENT)
    public static final class CatalogEntry {
        private final String id;
        private final String displayName;
        private final boolean block;

        public CatalogEntry(String id, String displayName, boolean block) {
            this.id = id;
            this.displayName = displayName;
            this.block = block;
        }

        public String id() {
            return id;
        }

        public String displayName() {
            return displayName;
        }

        public boolean block() {
            return block;
        }
    }

    /**
     * Null means the list is not built yet; allEntries sets it and invalidateCache clears it.
     */
    private static List<CatalogEntry> cached;

    private ItemCatalog() {
    }

    /**
     * Builds lazily on the first call; later calls return the very same list object, so all
     * callers share one list.
     */
    public static List<CatalogEntry> allEntries() {
        if (cached == null) {
            cached = buildCatalog();
        }
        return cached;
    }

    /**
     * The next allEntries call rebuilds the list from the registries.
     */
    public static void invalidateCache() {
        cached = null;
    }

    private static List<CatalogEntry> buildCatalog() {
        // seen holds the id strings already added, so one id produces at most one entry across
        // both loops.
        Set<String> seen = new LinkedHashSet<>();
        List<CatalogEntry> entries = new ArrayList<>();
        for (class_1792 item : class_7923.field_41178) {
            // field_8162 is skipped here and in the block loop; it is also what the lookups below
            // treat as no such entry.
            if (item == class_1802.field_8162) {
                continue;
            }
            class_2960 id = class_7923.field_41178.method_10221(item);
            if (id == null || !seen.add(id.toString())) {
                continue;
            }
            String name = new class_1799(item).method_7964().getString();
            entries.add(new CatalogEntry(id.toString(), name, false));
        }
        // The block pass keys on the item id from method_8389, not on the block id, and both ids
        // must resolve for a block to be considered. The first loop already recorded ids from
        // field_41178, so a block becomes an entry (with block = true) only when that item id was
        // not recorded there.
        for (class_2248 block : class_7923.field_41175) {
            class_1792 asItem = block.method_8389();
            if (asItem == null || asItem == class_1802.field_8162) {
                continue;
            }
            class_2960 blockId = class_7923.field_41175.method_10221(block);
            class_2960 itemId = class_7923.field_41178.method_10221(asItem);
            if (blockId == null || itemId == null) {
                continue;
            }
            String key = itemId.toString();
            if (!seen.add(key)) {
                continue;
            }
            String name = new class_1799(asItem).method_7964().getString();
            entries.add(new CatalogEntry(key, name, true));
        }
        // Sorts case-insensitively by display name. List.sort is stable, so entries with equal
        // names keep their loop order.
        entries.sort(Comparator.comparing(CatalogEntry::displayName, String.CASE_INSENSITIVE_ORDER));
        return entries;
    }

    public static List<CatalogEntry> search(String query) {
        // A null query counts as empty. The query is trimmed and lowercased (" Stone " becomes
        // "stone") and matches a substring of either the display name or the id.
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            // An empty query returns the cached list itself, not a copy. A non-empty one returns a
            // new list from Stream.toList, which is unmodifiable.
            return allEntries();
        }
        return allEntries().stream()
                .filter(e -> e.displayName().toLowerCase(Locale.ROOT).contains(q)
                        || e.id().toLowerCase(Locale.ROOT).contains(q))
                .toList();
    }

    /**
     * Returns the input unchanged if it doesn't parse as an identifier or the registry lookup
     * gives null or its default field_8162 (no such item).
     */
    public static String displayName(String itemId) {
        class_2960 id = class_2960.method_12829(itemId);
        if (id == null) {
            return itemId;
        }
        class_1792 item = class_7923.field_41178.method_63535(id);
        if (item == null || item == class_1802.field_8162) {
            return itemId;
        }
        return new class_1799(item).method_7964().getString();
    }

    /**
     * Returns class_1799.field_8037 on the same failures displayName guards against; otherwise it
     * returns a new class_1799 on each call.
     */
    public static class_1799 stackFor(String itemId) {
        class_2960 id = class_2960.method_12829(itemId);
        if (id == null) {
            return class_1799.field_8037;
        }
        class_1792 item = class_7923.field_41178.method_63535(id);
        if (item == null || item == class_1802.field_8162) {
            return class_1799.field_8037;
        }
        return new class_1799(item);
    }
}
