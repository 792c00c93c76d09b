/*
 * Builds and maintains a client-side pack folder under the config directory that swaps item
 * models: for each configured item whose model source is a different item, the source item's model
 * JSON is copied to the target item's model path. The per-item config maps (model sources,
 * model-mode states, enabled states) are the shared state. A signature string built from those
 * maps makes syncing rewrite files only after the config actually changed. Static flags follow the
 * config screen so syncs can be deferred while it is open and applied when it closes. At render
 * time, swapStackIfNeeded and resolveAppearanceModel substitute the source item, and two
 * thread-locals keep an item drawn as itself, or a nested model lookup, from being swapped again.
 */
package com.ixrilia.client.itemswitch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrilia.IxriLiaMod;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.GuiScreenOpener;
import com.ixrilia.client.gui.ItemCatalog;
import com.ixrilia.config.ModConfig;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.jetbrains.annotations.Nullable;

/**
 * Holds only static state; the private constructor blocks instances, so every flag below is shared
 * by all callers.
 */
@Environment(EnvType.CLIENT)
public final class ItemSwitchModule {

    /**
     * readVanillaModel compares resource pack ids against this name and skips matches, so a source
     * model is never read back from this module's own generated output.
     */
    public static final String PACK_NAME = "qk_tweaks_custom_textures";

    /**
     * Pretty printing is used both for pack.mcmeta and for every copied model file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Signature of the config last written to disk. It is cleared to empty to force the next sync
     * to rewrite the files; buildSignature output always starts with "true" or "false", so it can
     * never match the cleared value.
     */
    private static String lastSignature = "";
    /**
     * Set by requestResourceReload and consumed by tickPendingReload once the config screen is
     * closed.
     */
    private static boolean pendingResourceReload;
    private static boolean configGuiActive;
    /**
     * Set by the first onConfigGuiClosed call so later close calls do nothing until
     * onConfigGuiOpening clears it again.
     */
    private static boolean configGuiCloseHandled;
    /**
     * Marks config edits that onConfigChanged deferred because the screen was open or the feature
     * was on; onConfigGuiClosed applies them.
     */
    private static boolean sessionDirty;
    private static boolean itemPickerOpen;

    /**
     * Per-thread id of the item currently being drawn as itself; swapStackIfNeeded leaves a stack
     * with exactly this id unchanged.
     */
    private static final ThreadLocal<String> TARGET_IDENTITY_ITEM = new ThreadLocal<>();
    /**
     * True only while resolveAppearanceModel looks up a source model, so swapStackIfNeeded does
     * not swap the stack a second time during that lookup.
     */
    private static final ThreadLocal<Boolean> RESOLVING_APPEARANCE = ThreadLocal.withInitial(() -> false);

    /**
     * Captured once by captureVanillaPackHolder and used first by readVanillaModel when copying a
     * source model.
     */
    @Nullable
    private static net.minecraft.class_3262 vanillaPackHolder;

    private ItemSwitchModule() {}

    public static Path getPackRoot() {
        return ModConfig.configDirectory().toPath().resolve("custom_textures");
    }

    public static Path packRoot() {
        return getPackRoot();
    }

    public static Path getVariantsDir() {
        return getPackRoot().resolve("assets/minecraft/textures/item/custom_textures");
    }

    public static Path userVariantsDir() {
        return getVariantsDir();
    }

    /**
     * Only the files directly inside this folder are removed, by wipeGeneratedAssets, each time
     * overrides are applied.
     */
    public static Path generatedTexturesDir() {
        return getPackRoot().resolve("assets/minecraft/textures/item/item_switch");
    }

    /**
     * Runs migration, creates the models/item folder (and with it every parent up to the pack
     * root), then rewrites pack.mcmeta on every call. An IOException is logged, not thrown, so
     * callers continue even when the folder could not be prepared.
     */
    public static void ensureFolderExists() {
        try {
            migrateLegacyPackIfNeeded();
            Files.createDirectories(getPackRoot().resolve("assets/minecraft/models/item"));
            JsonObject pack = new JsonObject();
            JsonObject meta = new JsonObject();
            meta.addProperty("pack_format", 46);
            meta.addProperty("description", "Q&K Item Switch model overrides");
            pack.add("pack", meta);
            Files.writeString(getPackRoot().resolve("pack.mcmeta"), GSON.toJson(pack), StandardCharsets.UTF_8);
        } catch (IOException e) {
            IxriLiaMod.LOGGER.error("Failed to init Item Switch pack structure", e);
        }
    }

    public static void initPackStructure() {
        ensureFolderExists();
    }

    /**
     * Copies only top-level .png files from the older pack folder. It copies nothing when the new
     * variants folder already exists, so after one successful copy it does not run again;
     * subfolders are not copied and the old folder is left in place.
     */
    private static void migrateLegacyPackIfNeeded() throws IOException {
        Path legacy = ModConfig.configDirectory().toPath().resolve("item_switch_pack");
        Path legacyVariants = legacy.resolve("assets/minecraft/textures/item/custom_textures");
        Path dest = getVariantsDir();
        if (Files.isDirectory(legacyVariants) && !Files.isDirectory(dest)) {
            Files.createDirectories(dest);
            try (Stream<Path> stream = Files.list(legacyVariants)) {
                for (Path file : stream.toList()) {
                    if (Files.isRegularFile(file) && file.getFileName().toString().endsWith(".png")) {
                        Files.copy(file, dest.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /**
     * Only the first non-null holder is kept; later calls are ignored even with a different
     * argument.
     */
    public static void captureVanillaPackHolder(@Nullable net.minecraft.class_3262 pack) {
        if (pack != null && vanillaPackHolder == null) {
            vanillaPackHolder = pack;
        }
    }

    @Nullable
    public static net.minecraft.class_3262 getVanillaPackHolder() {
        return vanillaPackHolder;
    }

    public static void invalidateAppliedResourceState() {
        lastSignature = "";
    }

    public static void syncItemSwitchResourcesIfNeeded() {
        syncItemSwitchResourcesIfNeeded(true);
    }

    /**
     * With reload false, nothing happens while the config screen is open; with reload true,
     * syncing proceeds anyway. When the feature is off, applyOverrides receives empty maps, which
     * wipes the generated files and writes none.
     */
    public static void syncItemSwitchResourcesIfNeeded(boolean reload) {
        ModConfig c = ModUtilsClient.config;
        if (c == null) {
            return;
        }
        if (isConfigGuiOpen() && !reload) {
            return;
        }
        c.ensureItemSwitchMaps();
        ensureFolderExists();
        String signature = buildSignature(c);
        // An unchanged config skips both the file rewrite and the reload; callers that must force
        // a rewrite clear lastSignature first.
        if (signature.equals(lastSignature)) {
            return;
        }
        try {
            if (c.itemSwitch) {
                applyOverrides(activeModelSources(c), activeModelModes(c));
            } else {
                applyOverrides(Map.of(), Map.of());
            }
            // Stored only after applyOverrides succeeds, so after an IOException the old signature
            // stays and the next call retries.
            lastSignature = signature;
            if (reload) {
                reloadClientResources();
            }
        } catch (IOException e) {
            IxriLiaMod.LOGGER.error("Failed to sync Item Switch resources", e);
        }
    }

    public static void syncIfNeeded() {
        syncItemSwitchResourcesIfNeeded(false);
    }

    public static void syncIfNeeded(boolean allowReload) {
        syncItemSwitchResourcesIfNeeded(allowReload);
    }

    /**
     * Writes the files at startup without requesting a reload.
     */
    public static void onClientStarted() {
        syncItemSwitchResourcesIfNeeded(false);
    }

    /**
     * The config is saved before anything else. While the screen is open or the feature is on, the
     * change is only marked dirty and applied later by onConfigGuiClosed; otherwise the files are
     * forced to rewrite, without a reload.
     */
    public static void onConfigChanged() {
        if (ModUtilsClient.config != null) {
            ModUtilsClient.config.save();
        }
        if (isConfigGuiOpen() || shouldApplyInGame()) {
            markSessionDirty();
            return;
        }
        invalidateAppliedResourceState();
        syncItemSwitchResourcesIfNeeded(false);
    }

    /**
     * Clears the dirty flag because the forced sync with reload just below already covers every
     * pending edit.
     */
    public static void onFeatureToggled() {
        if (ModUtilsClient.config != null) {
            ModUtilsClient.config.save();
        }
        sessionDirty = false;
        invalidateAppliedResourceState();
        syncItemSwitchResourcesIfNeeded(true);
    }

    public static void requestResourceReload() {
        pendingResourceReload = true;
    }

    /**
     * Waits while the config screen is open. The flag is cleared before reloading, so each request
     * triggers at most one reload.
     */
    public static void tickPendingReload() {
        if (pendingResourceReload && !isConfigGuiOpen()) {
            pendingResourceReload = false;
            reloadClientResources();
        }
    }

    /**
     * Does nothing without a client. Otherwise method_1521 is passed to the client's execute
     * rather than called directly.
     */
    private static void reloadClientResources() {
        net.minecraft.class_310 client = ModUtilsClient.mc;
        if (client == null) {
            return;
        }
        client.execute(client::method_1521);
    }

    /**
     * True when either the module's own flag or GuiScreenOpener reports the screen as open.
     */
    public static boolean isConfigGuiOpen() {
        return configGuiActive || GuiScreenOpener.isConfigScreenOpen();
    }

    public static boolean isItemPickerOpen() {
        return itemPickerOpen;
    }

    public static void setItemPickerOpen(boolean open) {
        itemPickerOpen = open;
    }

    /**
     * Clearing configGuiCloseHandled here lets the next onConfigGuiClosed run its work.
     */
    public static void onConfigGuiOpening() {
        configGuiActive = true;
        configGuiCloseHandled = false;
        itemPickerOpen = false;
    }

    /**
     * Acts only when the screen is no longer open. It clears sessionDirty too, so edits marked
     * dirty before this call are not applied by a later close.
     */
    public static void resetConfigGuiStateIfNeeded() {
        if (!GuiScreenOpener.isConfigScreenOpen()) {
            configGuiActive = false;
            configGuiCloseHandled = false;
            sessionDirty = false;
            itemPickerOpen = false;
        }
    }

    /**
     * configGuiCloseHandled makes repeated close calls a no-op until onConfigGuiOpening clears it.
     * Pending changes are written; with Item Switch on, resources are reloaded too, so a removed or
     * disabled override stops showing its old model.
     */
    public static void onConfigGuiClosed() {
        if (configGuiCloseHandled) {
            return;
        }
        configGuiCloseHandled = true;
        configGuiActive = false;
        itemPickerOpen = false;
        if (sessionDirty) {
            sessionDirty = false;
            // The signature is cleared so the sync below rewrites the files even if buildSignature
            // would match.
            invalidateAppliedResourceState();
            syncItemSwitchResourcesIfNeeded(shouldApplyInGame());
        }
    }

    public static void markSessionDirty() {
        sessionDirty = true;
    }

    public static boolean isSessionDirty() {
        return sessionDirty;
    }

    /**
     * Depends only on the pack root folder existing, not on the feature flag.
     */
    public static boolean shouldApplyResourcePack() {
        return Files.isDirectory(getPackRoot());
    }

    public static boolean shouldApplyInGame() {
        ModConfig c = ModUtilsClient.config;
        return c != null && c.itemSwitch;
    }

    public static boolean shouldUseVanillaItemIcons() {
        return isConfigGuiOpen();
    }

    public static boolean shouldOverrideModelsForContext() {
        return shouldApplyInGame();
    }

    public static boolean isResolvingAppearance() {
        return RESOLVING_APPEARANCE.get();
    }

    public static net.minecraft.class_1087 resolveAppearanceModel(net.minecraft.class_918 renderer, String targetId,
            net.minecraft.class_1087 fallback) {
        return resolveAppearanceModel(targetId, fallback);
    }

    /**
     * Lookup path: source id, then the source stack, then that stack's model. Example: targetId
     * "stick" with no source entry gets "stick" back, which sameItem treats as equal to
     * "minecraft:stick", so fallback is returned. An empty source stack or a null model also
     * yields fallback.
     */
    public static net.minecraft.class_1087 resolveAppearanceModel(String targetId,
            net.minecraft.class_1087 fallback) {
        String sourceId = getItemModelSource(targetId);
        if (sameItem(targetId, sourceId)) {
            return fallback;
        }
        net.minecraft.class_1799 sourceStack = ItemCatalog.stackFor(sourceId);
        if (sourceStack.method_7960()) {
            return fallback;
        }
        // Set before the lookup and reset in finally, so swapStackIfNeeded sees the flag only for
        // the length of getInventoryModel.
        RESOLVING_APPEARANCE.set(true);
        try {
            @Nullable net.minecraft.class_1087 model = getInventoryModel(ModUtilsClient.mc, sourceStack);
            return model != null ? model : fallback;
        } finally {
            RESOLVING_APPEARANCE.set(false);
        }
    }

    /**
     * Returns null for a null client, a null or empty stack, or an item with no id. Otherwise it
     * asks method_1554().method_4742 for the model keyed by that item id with the "inventory"
     * variant.
     */
    @Nullable
    public static net.minecraft.class_1087 getInventoryModel(net.minecraft.class_310 client,
            net.minecraft.class_1799 stack) {
        if (client == null || stack == null || stack.method_7960()) {
            return null;
        }
        net.minecraft.class_2960 itemId = net.minecraft.class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) {
            return null;
        }
        return client.method_1554().method_4742(new net.minecraft.class_1091(itemId, "inventory"));
    }

    /**
     * Checks run cheapest first: null or empty stack, missing id, target identity match, nested
     * resolution, feature off, item not an active target, source equal to the item. Any of these
     * returns the same stack object it was given; otherwise the stack from ItemCatalog.stackFor is
     * returned, unless that stack is empty.
     */
    public static net.minecraft.class_1799 swapStackIfNeeded(net.minecraft.class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return stack;
        }
        net.minecraft.class_2960 itemId = net.minecraft.class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) {
            return stack;
        }
        String itemIdStr = itemId.toString();
        String targetId = currentTargetIdentityItemId();
        if (targetId != null && targetId.equals(itemIdStr)) {
            return stack;
        }
        if (isResolvingAppearance()) {
            return stack;
        }
        if (!shouldOverrideModelsForContext()) {
            return stack;
        }
        if (!isItemUsingModelMode(itemIdStr) || !isActiveOverrideTarget(itemIdStr)) {
            return stack;
        }
        String sourceId = getItemModelSource(itemIdStr);
        if (sameItem(itemIdStr, sourceId)) {
            return stack;
        }
        net.minecraft.class_1799 sourceStack = ItemCatalog.stackFor(sourceId);
        return sourceStack.method_7960() ? stack : sourceStack;
    }

    /**
     * Removes the id from all six config maps and from ItemSwitchGuiModels before saving and
     * syncing through onConfigChanged.
     */
    public static void removeItem(String itemId) {
        ModConfig c = requireConfig();
        c.itemTextureOverrides.remove(itemId);
        c.itemTextureEnabledStates.remove(itemId);
        c.itemTextureModelSources.remove(itemId);
        c.itemTextureModelModeStates.remove(itemId);
        c.itemSwitchSources.remove(itemId);
        c.itemSwitchEnabledStates.remove(itemId);
        ItemSwitchGuiModels.remove(itemId);
        onConfigChanged();
    }

    /**
     * Defaults to enabled when the config is missing or holds no entry; setItemEnabled stores only
     * false, so a true entry is never written.
     */
    public static boolean isItemEnabled(String itemId) {
        ModConfig c = ModUtilsClient.config;
        if (c == null) {
            return true;
        }
        c.ensureItemSwitchMaps();
        return c.itemTextureEnabledStates.getOrDefault(itemId, true);
    }

    public static void setItemEnabled(String itemId, boolean enabled) {
        ModConfig c = requireConfig();
        if (enabled) {
            c.itemTextureEnabledStates.remove(itemId);
        } else {
            c.itemTextureEnabledStates.put(itemId, false);
        }
        onConfigChanged();
    }

    /**
     * An unset source resolves to the item itself, which every caller treats as no override.
     */
    public static String getItemModelSource(String itemId) {
        ModConfig c = ModUtilsClient.config;
        if (c == null) {
            return itemId;
        }
        c.ensureItemSwitchMaps();
        return c.itemTextureModelSources.getOrDefault(itemId, itemId);
    }

    /**
     * A null, empty or same-item source is stored as the item itself, so the item stays configured
     * but isActiveOverrideTarget returns false for it. Model mode is switched on here, and
     * onConfigChanged runs once at the end.
     */
    public static void setItemModelSource(String itemId, String modelSourceItemId) {
        ModConfig c = requireConfig();
        if (modelSourceItemId == null || modelSourceItemId.isEmpty() || sameItem(itemId, modelSourceItemId)) {
            c.itemTextureModelSources.put(itemId, itemId);
        } else {
            c.itemTextureModelSources.put(itemId, modelSourceItemId);
        }
        setItemUsingModelMode(itemId, true);
        onConfigChanged();
    }

    public static String sourceFor(String itemId) {
        return getItemModelSource(itemId);
    }

    public static void setSource(String itemId, String sourceItemId) {
        setItemModelSource(itemId, sourceItemId);
    }

    /**
     * Equivalent to isItemConfigured, so an entry in any of the three maps counts as model mode.
     */
    public static boolean isItemUsingModelMode(String itemId) {
        return isItemConfigured(itemId);
    }

    /**
     * Neither saves nor resyncs; setItemModelSource and setModelMode call onConfigChanged
     * afterwards. Turning the mode on also seeds the item as its own source when no source exists.
     */
    public static void setItemUsingModelMode(String itemId, boolean modelMode) {
        ModConfig c = requireConfig();
        if (modelMode) {
            c.itemTextureModelModeStates.put(itemId, true);
            c.itemTextureModelSources.putIfAbsent(itemId, itemId);
        } else {
            c.itemTextureModelModeStates.remove(itemId);
        }
    }

    public static boolean isModelMode(String itemId) {
        return isItemUsingModelMode(itemId);
    }

    /**
     * Saves and resyncs only when enabling.
     */
    public static void setModelMode(String itemId, boolean enabled) {
        setItemUsingModelMode(itemId, enabled);
        if (enabled) {
            onConfigChanged();
        }
    }

    /**
     * Entries are seeded only for an item not yet configured, so an existing source or disabled
     * state is kept. The GUI model is captured on every call.
     */
    public static void addItem(String itemId) {
        ModConfig c = requireConfig();
        if (!isItemConfigured(itemId)) {
            c.itemTextureModelSources.put(itemId, itemId);
            c.itemTextureModelModeStates.put(itemId, true);
            c.itemTextureEnabledStates.remove(itemId);
        }
        ItemSwitchGuiModels.capture(itemId);
        onConfigChanged();
    }

    /**
     * Returns false without a config. An id found in any one of the three maps counts, including
     * one only marked disabled.
     */
    public static boolean isItemConfigured(String itemId) {
        ModConfig c = ModUtilsClient.config;
        if (c == null) {
            return false;
        }
        c.ensureItemSwitchMaps();
        return c.itemTextureModelSources.containsKey(itemId)
                || c.itemTextureModelModeStates.containsKey(itemId)
                || c.itemTextureEnabledStates.containsKey(itemId);
    }

    /**
     * Union of the three maps' keys, de-duplicated, then sorted ignoring case. Example: keys
     * "minecraft:stick" and "Minecraft:apple" come out as "Minecraft:apple", then
     * "minecraft:stick".
     */
    public static List<String> listConfiguredItems() {
        ModConfig c = ModUtilsClient.config;
        if (c == null) {
            return List.of();
        }
        c.ensureItemSwitchMaps();
        Set<String> ids = new LinkedHashSet<>();
        ids.addAll(c.itemTextureModelSources.keySet());
        ids.addAll(c.itemTextureEnabledStates.keySet());
        ids.addAll(c.itemTextureModelModeStates.keySet());
        List<String> sorted = new ArrayList<>(ids);
        sorted.sort(String::compareToIgnoreCase);
        return sorted;
    }

    /**
     * Active requires four things: the feature on, the item enabled, the item configured, and a
     * source that differs from the item.
     */
    public static boolean isActiveOverrideTarget(String itemId) {
        if (!shouldApplyInGame() || !isItemEnabled(itemId) || !isItemConfigured(itemId)) {
            return false;
        }
        return !sameItem(itemId, getItemModelSource(itemId));
    }

    /**
     * Stops at the first active item it finds.
     */
    public static boolean hasActiveOverrides() {
        if (!shouldApplyInGame()) {
            return false;
        }
        for (String itemId : listConfiguredItems()) {
            if (isActiveOverrideTarget(itemId)) {
                return true;
            }
        }
        return false;
    }

    public static Map<String, String> getItemTextureOverrides() {
        return new LinkedHashMap<>();
    }

    public static void setItemTextureOverrides(Map<String, String> overrides) {
        onConfigChanged();
    }

    public static String getItemTexture(String itemId) {
        return DEFAULT_TEXTURE;
    }

    public static void setItemTexture(String itemId, String textureId) {
        addItem(itemId);
    }

    public static void setTextureOverride(String itemId, String textureId) {
        setItemTexture(itemId, textureId);
    }

    public static String textureOverrideFor(String itemId) {
        return getItemTexture(itemId);
    }

    public static Map<String, String> getActiveItemTextureOverrides() {
        return new LinkedHashMap<>();
    }

    public static List<String> getAllTextureIds() {
        return List.of(DEFAULT_TEXTURE);
    }

    public static String getDisplayName(String textureId) {
        return "Vanilla";
    }

    public static List<String> listVariantTextureIds() {
        return List.of();
    }

    /**
     * Makes sure the pack exists, then passes the pack root, not the variants folder, to
     * class_156.method_668().method_672.
     */
    public static void openVariantsFolder() {
        ensureFolderExists();
        net.minecraft.class_156.method_668().method_672(getPackRoot().toFile());
    }

    /**
     * Null or empty ids are ignored. The id is set only while the config screen is open or for an
     * active target, and endTargetIdentityRender must follow to clear it on this thread.
     */
    public static void beginTargetIdentityRender(String itemId) {
        if (itemId == null || itemId.isEmpty()) {
            return;
        }
        if (isConfigGuiOpen() || shouldUseVanillaItemIcons() || isActiveOverrideTarget(itemId)) {
            ItemSwitchGuiModels.capture(itemId);
            TARGET_IDENTITY_ITEM.set(itemId);
        }
    }

    /**
     * Restores the previous id, or removes it when there was none, so a nested call leaves the
     * outer render's identity intact.
     */
    static void runAsVanillaIdentity(String itemId, Runnable action) {
        String previous = TARGET_IDENTITY_ITEM.get();
        TARGET_IDENTITY_ITEM.set(itemId);
        try {
            action.run();
        } finally {
            if (previous == null) {
                TARGET_IDENTITY_ITEM.remove();
            } else {
                TARGET_IDENTITY_ITEM.set(previous);
            }
        }
    }

    /**
     * Removes the id unconditionally, even when beginTargetIdentityRender set nothing.
     */
    public static void endTargetIdentityRender() {
        TARGET_IDENTITY_ITEM.remove();
    }

    @Nullable
    public static String currentTargetIdentityItemId() {
        return TARGET_IDENTITY_ITEM.get();
    }

    /**
     * Generated files are wiped first so overrides that were removed or disabled disappear; a null
     * mode map returns right after the wipe. Entries whose value is not TRUE, including null, are
     * skipped, as are items whose source is themselves. Example: target "minecraft:stick" with
     * source "minecraft:blaze_rod" reads the blaze_rod model and writes it to
     * <root>/assets/minecraft/models/item/stick.json.
     */
    public static void applyOverrides(Map<String, String> itemToModelSource, Map<String, Boolean> itemToUseModelMode)
            throws IOException {
        ensureFolderExists();
        wipeGeneratedAssets();
        if (itemToUseModelMode == null) {
            return;
        }
        for (var entry : itemToUseModelMode.entrySet()) {
            if (!Boolean.TRUE.equals(entry.getValue())) {
                continue;
            }
            String itemId = entry.getKey();
            ItemKey target = ItemKey.parse(itemId);
            String sourceId = itemToModelSource != null
                    ? itemToModelSource.getOrDefault(itemId, itemId)
                    : itemId;
            if (sameItem(itemId, sourceId)) {
                continue;
            }
            ItemKey source = ItemKey.parse(sourceId);
            JsonObject model = readVanillaModel(source);
            Path out = target.modelOutputPath(getPackRoot());
            Files.createDirectories(out.getParent());
            Files.writeString(out, GSON.toJson(model), StandardCharsets.UTF_8);
        }
    }

    private static void applyTextureMode(ItemKey key, String textureId) throws IOException {
        // No-op: only model overrides are written.
    }

    private static void writeFireworkOverlayIfNeeded(ItemKey key) throws IOException {
        if ("firework_star".equals(key.path()) && "minecraft".equals(key.namespace())) {
            Path overlay = getPackRoot().resolve("assets/minecraft/textures/item/firework_star_overlay.png");
            Files.createDirectories(overlay.getParent());
            writeBlankPng(overlay, 16);
        }
    }

    private static void writeModel(ItemKey key, JsonObject model) throws IOException {
        Path modelOut = key.modelOutputPath(getPackRoot());
        Files.createDirectories(modelOut.getParent());
        Files.writeString(modelOut, GSON.toJson(model), StandardCharsets.UTF_8);
    }

    /**
     * Tries three sources in order. First the captured holder, where any exception is swallowed.
     * Next the client's method_1478().method_14489 list, skipping this module's own pack and
     * parsing the first remaining entry. Last, a built model whose layer0 texture is
     * namespace:item/path. Example: "mod:gem" yields layer0 "mod:item/gem".
     */
    private static JsonObject readVanillaModel(ItemKey key) throws IOException {
        net.minecraft.class_310 client = ModUtilsClient.mc;
        net.minecraft.class_2960 modelId = key.modelIdentifier();
        net.minecraft.class_3262 vanilla = vanillaPackHolder;
        if (vanilla != null) {
            try {
                net.minecraft.class_7367<InputStream> supplier = vanilla.method_14405(net.minecraft.class_3264.field_14188, modelId);
                if (supplier != null) {
                    try (InputStreamReader reader = new InputStreamReader(supplier.get(), StandardCharsets.UTF_8)) {
                        return JsonParser.parseReader(reader).getAsJsonObject();
                    }
                }
            } catch (Exception ignored) {
                // Fall through.
            }
        }
        if (client != null && client.method_1478() != null) {
            List<net.minecraft.class_3298> all = client.method_1478().method_14489(modelId);
            for (net.minecraft.class_3298 resource : all) {
                String packId = resource.method_45304() != null ? resource.method_45304().method_14409() : "";
                if (PACK_NAME.equals(packId)) {
                    continue;
                }
                try (InputStreamReader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(reader).getAsJsonObject();
                }
            }
        }
        JsonObject fallback = new JsonObject();
        fallback.addProperty("parent", "minecraft:item/generated");
        JsonObject textures = new JsonObject();
        textures.addProperty("layer0", key.namespace() + ":item/" + key.path());
        fallback.add("textures", textures);
        return fallback;
    }

    /**
     * Files.list removes only .png files directly inside textures/item, so user variants in the
     * custom_textures subfolder survive. The block and entity folders are cleared recursively,
     * then generated models are removed.
     */
    private static void wipeGeneratedAssets() throws IOException {
        Path generated = generatedTexturesDir();
        if (Files.isDirectory(generated)) {
            wipeDirectoryContents(generated, false);
        }
        Path itemTex = getPackRoot().resolve("assets/minecraft/textures/item");
        if (Files.isDirectory(itemTex)) {
            try (Stream<Path> stream = Files.list(itemTex)) {
                for (Path p : stream.toList()) {
                    if (Files.isRegularFile(p) && p.getFileName().toString().endsWith(".png")) {
                        Files.deleteIfExists(p);
                    }
                }
            }
        }
        wipeDirectoryContents(getPackRoot().resolve("assets/minecraft/textures/block"), true);
        wipeDirectoryContents(getPackRoot().resolve("assets/minecraft/textures/entity"), true);
        wipeGeneratedModels();
    }

    /**
     * Both .png and .json files are deleted. With recursive false only files directly in dir go,
     * with it true the whole tree; directories themselves are kept.
     */
    private static void wipeDirectoryContents(Path dir, boolean recursive) throws IOException {
        if (!Files.isDirectory(dir)) {
            return;
        }
        Files.walkFileTree(dir, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                String name = file.getFileName().toString();
                if (name.endsWith(".png") || name.endsWith(".json")) {
                    Files.deleteIfExists(file);
                }
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult preVisitDirectory(Path d, BasicFileAttributes attrs) {
                // The root directory must continue or nothing would be visited; only deeper
                // directories are skipped when recursive is false.
                if (!recursive && !d.equals(dir)) {
                    return FileVisitResult.SKIP_SUBTREE;
                }
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * Checks every namespace folder under assets, but deletes only the .json files directly in
     * models/item, where modelOutputPath writes them.
     */
    private static void wipeGeneratedModels() throws IOException {
        Path assetsDir = getPackRoot().resolve("assets");
        if (!Files.isDirectory(assetsDir)) {
            return;
        }
        try (Stream<Path> namespaces = Files.list(assetsDir)) {
            for (Path namespaceDir : namespaces.toList()) {
                Path modelsItem = namespaceDir.resolve("models/item");
                if (!Files.isDirectory(modelsItem)) {
                    continue;
                }
                try (Stream<Path> models = Files.list(modelsItem)) {
                    for (Path model : models.toList()) {
                        if (Files.isRegularFile(model) && model.getFileName().toString().endsWith(".json")) {
                            Files.deleteIfExists(model);
                        }
                    }
                }
            }
        }
    }

    private static void writeBlankPng(Path path, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        javax.imageio.ImageIO.write(image, "png", path.toFile());
    }

    /**
     * TreeMap copies sort the keys so insertion order cannot change the signature, and the s, m
     * and e prefixes keep equal keys from different maps apart. Example: feature on, source
     * stick=blaze_rod, mode stick=true gives "true\ns:stick=blaze_rod\nm:stick=true\n".
     */
    private static String buildSignature(ModConfig c) {
        StringBuilder sb = new StringBuilder();
        sb.append(c.itemSwitch).append('\n');
        appendMap(sb, "s", new TreeMap<>(c.itemTextureModelSources));
        appendBoolMap(sb, "m", new TreeMap<>(c.itemTextureModelModeStates));
        appendBoolMap(sb, "e", new TreeMap<>(c.itemTextureEnabledStates));
        return sb.toString();
    }

    private static void appendMap(StringBuilder sb, String prefix, Map<String, String> map) {
        map.forEach((k, v) -> sb.append(prefix).append(':').append(k).append('=').append(v).append('\n'));
    }

    private static void appendBoolMap(StringBuilder sb, String prefix, Map<String, Boolean> map) {
        map.forEach((k, v) -> sb.append(prefix).append(':').append(k).append('=').append(v).append('\n'));
    }

    /**
     * Includes only items that are enabled and in model mode, so disabled items get no file after
     * the wipe. Items whose source is themselves are included here but skipped by applyOverrides.
     */
    private static Map<String, String> activeModelSources(ModConfig c) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String itemId : listConfiguredItems()) {
            if (isItemEnabled(itemId) && isItemUsingModelMode(itemId)) {
                out.put(itemId, getItemModelSource(itemId));
            }
        }
        return out;
    }

    private static Map<String, Boolean> activeModelModes(ModConfig c) {
        Map<String, Boolean> out = new LinkedHashMap<>();
        for (String itemId : listConfiguredItems()) {
            if (isItemEnabled(itemId) && isItemUsingModelMode(itemId)) {
                out.put(itemId, true);
            }
        }
        return out;
    }

    /**
     * Mutating methods throw IllegalStateException without a config, while the read methods return
     * defaults instead.
     */
    private static ModConfig requireConfig() {
        ModConfig c = ModUtilsClient.config;
        if (c == null) {
            throw new IllegalStateException("ModConfig not loaded");
        }
        c.ensureItemSwitchMaps();
        return c;
    }

    /**
     * Compares parsed keys, so "stick" and "minecraft:stick" match because both parse to rawId
     * "minecraft:stick". Case is significant: "Minecraft:stick" does not match.
     */
    private static boolean sameItem(String a, String b) {
        return ItemKey.parse(a).equals(ItemKey.parse(b));
    }

    /**
     * Lowercases, turns the colon into an underscore, then replaces every other character outside
     * a-z, 0-9 and _ with an underscore. Example: "minecraft:Oak-Log" becomes "minecraft_oak_log".
     */
    public static String sanitizeId(String itemId) {
        return itemId.toLowerCase(Locale.ROOT).replace(':', '_').replaceAll("[^a-z0-9_]", "_");
    }

    private static final String DEFAULT_TEXTURE = "default";

    @Environment(EnvType.CLIENT)
    public record ItemKey(String rawId, String namespace, String path) {
        /**
         * Splits at the first colon, so "a:b:c" gives namespace "a" and path "b:c". An id without
         * a colon is placed under "minecraft", with rawId rebuilt to include that namespace.
         */
        static ItemKey parse(String itemId) {
            int sep = itemId.indexOf(':');
            if (sep >= 0) {
                return new ItemKey(itemId, itemId.substring(0, sep), itemId.substring(sep + 1));
            }
            return new ItemKey("minecraft:" + itemId, "minecraft", itemId);
        }

        String textureFileName() {
            return ItemSwitchModule.sanitizeId(rawId);
        }

        /**
         * Example: "minecraft:stick" passes "minecraft" and "models/item/stick.json" to
         * class_2960.method_60655.
         */
        net.minecraft.class_2960 modelIdentifier() {
            return net.minecraft.class_2960.method_60655(namespace, "models/item/" + path + ".json");
        }

        /**
         * Example: "minecraft:stick" resolves to <root>/assets/minecraft/models/item/stick.json,
         * the same place wipeGeneratedModels clears.
         */
        Path modelOutputPath(Path root) {
            return root.resolve("assets").resolve(namespace).resolve("models/item").resolve(path + ".json");
        }
    }
}
