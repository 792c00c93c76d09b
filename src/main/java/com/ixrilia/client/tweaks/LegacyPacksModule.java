/*
 * Builds a runtime pack folder under the config directory from the user file packs in the list
 * given to onCreateResourcePacks. Each compile first writes into a _staging folder: item
 * definitions converted from model overrides, then GUI sprites from LegacyGuiSlicer.
 * publishStaging then copies that output into the live assets folder and deletes live files that
 * are no longer staged. A signature of user pack ids, together with a check for live files, lets
 * repeat calls return early, and COMPILE_LOCK keeps two compiles from sharing the staging folder.
 * setEnabled saves the config, clears or creates the folder, and sets a flag that
 * tickPendingReload later turns into a client.method_1521 call.
 */
package com.ixrilia.client.tweaks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrilia.IxriLiaMod;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.tweaks.gui.LegacyGuiSlicer;
import com.ixrilia.config.ModConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

/**
 * Legacy Packs: generates item definition JSONs + GUI sprites from user packs.
 */
@Environment(EnvType.CLIENT)
public final class LegacyPacksModule {
	public static final String PACK_NAME = "qk_tweaks_legacy_packs";
	/**
	 * Written as pack_format in pack.mcmeta and as the upper entry of supported_formats, whose
	 * lower entry is 15.
	 */
	public static final int PACK_FORMAT = 46;

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	/**
	 * Held only around the staging compile and publish in onCreateResourcePacks; clearGenerated
	 * and setEnabled delete folders without taking it.
	 */
	private static final Object COMPILE_LOCK = new Object();
	/**
	 * Session state, set from the config in init and by setEnabled; isActive also requires the
	 * current config flag, so changing the config alone does not activate the module until one of
	 * those runs.
	 */
	private static volatile boolean runtimeEnabled;
	/**
	 * Set by requestResourceReload and consumed by tickPendingReload, so several requests made
	 * before the next tick collapse into one call.
	 */
	private static volatile boolean pendingResourceReload;
	/**
	 * Semicolon-joined user pack ids of the last successful compile, for example "file/a;file/b;";
	 * null means nothing is current and forces the next onCreateResourcePacks to rebuild.
	 */
	private static volatile String lastCompileSignature;

	private LegacyPacksModule() {
	}

	/**
	 * Reads the config flag once; the folder and pack.mcmeta are created only when the module is
	 * enabled.
	 */
	public static void init() {
		runtimeEnabled = isConfigEnabled();
		if (runtimeEnabled) {
			ensureFolderExists();
		}
	}

	public static boolean isConfigEnabled() {
		return ModUtilsClient.config != null && ModUtilsClient.config.legacyPacks;
	}

	public static boolean isActive() {
		return runtimeEnabled && isConfigEnabled();
	}

	/**
	 * True only when the module is active and the runtime folder exists, so a failed folder
	 * creation keeps the pack from being applied.
	 */
	public static boolean shouldApplyResourcePack() {
		return isActive() && Files.isDirectory(packRoot());
	}

	/** Runtime-only folder in config dir. */
	public static Path packRoot() {
		return ModConfig.configDirectory().toPath().resolve("legacy_packs_runtime");
	}

	/**
	 * Does nothing without a loaded config. Clearing the signature makes the next
	 * onCreateResourcePacks recompile even for the same pack list, and disabling deletes generated
	 * assets immediately instead of waiting for that call.
	 */
	public static void setEnabled(boolean enabled) {
		if (ModUtilsClient.config == null) {
			return;
		}
		ModUtilsClient.config.legacyPacks = enabled;
		ModUtilsClient.config.save();
		runtimeEnabled = enabled;
		lastCompileSignature = null;
		if (!enabled) {
			clearGenerated();
		} else {
			ensureFolderExists();
		}
		requestResourceReload();
	}

	/**
	 * Errors are logged, not thrown, so callers continue even when the folder or pack.mcmeta is
	 * missing.
	 */
	public static void ensureFolderExists() {
		try {
			Files.createDirectories(packRoot().resolve("assets"));
			writePackMeta();
		} catch (Exception e) {
			IxriLiaMod.LOGGER.error("Failed to create Legacy Packs runtime folder", e);
		}
	}

	public static void onCreateResourcePacks(List<class_3262> packs) {
		// When inactive, any earlier output is wiped, so a disabled module leaves an empty assets
		// folder.
		if (!isActive()) {
			lastCompileSignature = null;
			clearGenerated();
			return;
		}
		ensureFolderExists();
		String signature = compileSignature(packs);
		// An unchanged signature skips work. An empty signature (no user packs) needs nothing on
		// disk, while a non-empty one is rebuilt if the live files are gone; for example, the same
		// "file/a;" with an empty assets folder triggers a recompile.
		if (signature.equals(lastCompileSignature) && (signature.isEmpty() || hasLiveAssets())) {
			return;
		}
		synchronized (COMPILE_LOCK) {
			// Checked again under the lock, because another thread may have finished the same
			// compile while this one waited.
			if (signature.equals(lastCompileSignature) && (signature.isEmpty() || hasLiveAssets())) {
				return;
			}
			try {
				// Building in _staging means the live folder changes only inside publishStaging;
				// any failure lands in the catch, which clears both folders and resets the
				// signature so the next call tries again.
				Path staging = packRoot().resolve("_staging");
				deleteRecursive(staging);
				Files.createDirectories(staging.resolve("assets"));
				compileItemDefinitions(packs, staging.resolve("assets"));
				LegacyGuiSlicer.sliceUserPacks(packs, staging);
				publishStaging(staging);
				lastCompileSignature = signature;
			} catch (Throwable t) {
				IxriLiaMod.LOGGER.error("Failed to compile legacy pack migrations", t);
				lastCompileSignature = null;
				clearGenerated();
			}
		}
	}

	/**
	 * Order matters: the same ids in another order give a different signature and so a recompile.
	 * Wrappers are unwrapped to their delegate, and null or non-user packs add nothing, so a list
	 * without user packs gives the empty string.
	 */
	private static String compileSignature(List<class_3262> packs) {
		if (packs == null || packs.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (class_3262 pack : packs) {
			if (pack == null) {
				continue;
			}
			class_3262 source = pack instanceof LegacySafeResourcePack safe ? safe.delegate() : pack;
			String id = source.method_14409();
			if (LegacySafeResourcePack.isUserFilePack(id)) {
				sb.append(id).append(';');
			}
		}
		return sb.toString();
	}

	/**
	 * True when any .png is under the GUI sprites folder, or otherwise when any regular file is
	 * under assets; walk errors count as no files.
	 */
	private static boolean hasLiveAssets() {
		Path sprites = packRoot().resolve("assets/minecraft/textures/gui/sprites");
		if (Files.isDirectory(sprites)) {
			try (Stream<Path> walk = Files.walk(sprites)) {
				if (walk.anyMatch(p -> p.toString().endsWith(".png"))) {
					return true;
				}
			} catch (Exception ignored) {
			}
		}
		Path assets = packRoot().resolve("assets");
		if (!Files.isDirectory(assets)) {
			return false;
		}
		try (Stream<Path> walk = Files.walk(assets)) {
			return walk.anyMatch(f -> Files.isRegularFile(f));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Copy staged files into live assets, then remove live files that are no longer staged.
	 */
	private static void publishStaging(Path stagingRoot) throws Exception {
		Path stagingAssets = stagingRoot.resolve("assets");
		Path liveAssets = packRoot().resolve("assets");
		Files.createDirectories(liveAssets);

		// Relative paths use '/' separators, so the stale-file check below compares the same way
		// on Windows, where minecraft\items\stick.json is stored as minecraft/items/stick.json.
		HashSet<String> keep = new HashSet<>();
		if (Files.isDirectory(stagingAssets)) {
			try (Stream<Path> walk = Files.walk(stagingAssets)) {
				walk.filter(f -> Files.isRegularFile(f)).forEach(src -> {
					keep.add(stagingAssets.relativize(src).toString().replace('\\', '/'));
				});
			}
		}
		// With nothing staged, the live folder is emptied and recreated instead of being copied
		// into, and pack.mcmeta is rewritten.
		if (keep.isEmpty()) {
			IxriLiaMod.LOGGER.info("Legacy Packs: no migrated assets from enabled packs; clearing runtime sprites");
			deleteRecursive(liveAssets);
			Files.createDirectories(liveAssets);
			deleteRecursive(stagingRoot);
			writePackMeta();
			return;
		}

		try (Stream<Path> walk = Files.walk(stagingAssets)) {
			walk.filter(f -> Files.isRegularFile(f)).forEach(src -> {
				try {
					Path rel = stagingAssets.relativize(src);
					Path dst = liveAssets.resolve(rel);
					Files.createDirectories(dst.getParent());
					// Copying to a .publishing sibling and then moving it means the destination is
					// replaced only after the full copy exists. A file that fails is logged at
					// debug level and skipped, so the rest still publish.
					Path tmp = dst.resolveSibling(dst.getFileName().toString() + ".publishing");
					Files.copy(src, tmp, StandardCopyOption.REPLACE_EXISTING);
					Files.move(tmp, dst, StandardCopyOption.REPLACE_EXISTING);
				} catch (Exception e) {
					IxriLiaMod.LOGGER.debug("Legacy Packs: skip publish {}: {}", src, e.toString());
				}
			});
		}

		// Remove stale files not in current staging
		if (Files.isDirectory(liveAssets)) {
			try (Stream<Path> walk = Files.walk(liveAssets)) {
				walk.filter(f -> Files.isRegularFile(f)).forEach(file -> {
					String rel = liveAssets.relativize(file).toString().replace('\\', '/');
					// Leftover .publishing files are not in keep, so they are deleted here too;
					// only regular files are removed, and emptied directories stay.
					if (!keep.contains(rel)) {
						try {
							Files.deleteIfExists(file);
						} catch (Exception ignored) {
						}
					}
				});
			}
		}
		deleteRecursive(stagingRoot);
		writePackMeta();
	}

	public static void requestResourceReload() {
		pendingResourceReload = true;
	}

	/**
	 * Meant to be called repeatedly. The flag stays set while there is no client, so the request
	 * waits; it is cleared before method_1521 is scheduled through client.execute rather than run
	 * directly.
	 */
	public static void tickPendingReload() {
		if (!pendingResourceReload) {
			return;
		}
		class_310 client = ModUtilsClient.mc;
		if (client == null) {
			return;
		}
		pendingResourceReload = false;
		client.execute(client::method_1521);
	}

	/**
	 * For each user pack, lists every namespace's models/item entries through method_14408 and
	 * passes .json ids to writeItemDefinition. A model that fails to parse or write is logged at
	 * debug level and skipped, so one bad file does not stop the pack.
	 */
	private static void compileItemDefinitions(List<class_3262> packs, Path assetsRoot) throws Exception {
		Files.createDirectories(assetsRoot);
		int written = 0;
		int scannedPacks = 0;
		long startNs = System.nanoTime();
		for (class_3262 pack : packs) {
			if (pack == null) {
				continue;
			}
			class_3262 source = pack instanceof LegacySafeResourcePack safe ? safe.delegate() : pack;
			String packId = source.method_14409();
			if (!LegacySafeResourcePack.isUserFilePack(packId)) {
				continue;
			}
			scannedPacks++;

			for (String namespace : source.method_14406(class_3264.field_14188)) {
				if (namespace == null || namespace.isEmpty()) {
					continue;
				}
				source.method_14408(class_3264.field_14188, namespace, "models/item", (id, supplier) -> {
					if (id == null || !id.method_12832().endsWith(".json")) {
						return;
					}
					try {
						writeItemDefinition(namespace, id, supplier, assetsRoot);
					} catch (Exception e) {
						IxriLiaMod.LOGGER.debug("Skip legacy item model {}: {}", id, e.toString());
					}
				});
			}
		}
		// Count generated definitions from what ended up on disk
		if (Files.isDirectory(assetsRoot)) {
			try (Stream<Path> walk = Files.walk(assetsRoot)) {
				// Counts every .json under assetsRoot, so a definition written by several packs at
				// the same path counts once.
				written = (int) walk.filter(p -> p.toString().endsWith(".json")).count();
			}
		}
		long ms = (System.nanoTime() - startNs) / 1_000_000L;
		// Logs only when a user pack was scanned or a file exists, so nothing is logged when there
		// are no user packs.
		if (written > 0 || scannedPacks > 0) {
			IxriLiaMod.LOGGER.info(
				"Legacy Packs: scanned {} user pack(s), generated {} item definition(s) in {}ms",
				scannedPacks, written, ms);
		}
	}

	/**
	 * Turns a legacy model's overrides into an item definition. Example:
	 * minecraft:models/item/stick.json becomes minecraft/items/stick.json with fallback
	 * "item/stick"; in namespace "foo" the fallback is "foo:item/stick". Returns false for
	 * non-item paths, an empty item name, non-object JSON, no usable overrides, other predicates
	 * or a path that leaves the items folder. Wrongly typed fields throw, and the caller skips
	 * the model.
	 */
	private static boolean writeItemDefinition(
		String namespace,
		class_2960 modelId,
		class_7367<InputStream> supplier,
		Path assetsRoot
	) throws Exception {
		String path = modelId.method_12832();
		if (!path.startsWith("models/item/") || !path.endsWith(".json")) {
			return false;
		}
		// Example: models/item/tools/sword.json gives tools/sword, which is later written to
		// items/tools/sword.json.
		String itemPath = path.substring("models/item/".length(), path.length() - ".json".length());
		if (itemPath.isEmpty()) {
			return false;
		}

		JsonObject root;
		try (InputStream in = supplier.get();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))
		) {
			JsonElement parsed = JsonParser.parseReader(reader);
			if (!parsed.isJsonObject()) {
				return false;
			}
			root = parsed.getAsJsonObject();
		}

		if (!root.has("overrides") || !root.get("overrides").isJsonArray()) {
			return false;
		}
		JsonArray overrides = root.getAsJsonArray("overrides");
		if (overrides.isEmpty()) {
			return false;
		}

		// Keyed by threshold, so a later override with the same value replaces the earlier model;
		// insertion order does not matter because rangeDispatch sorts.
		Map<Float, String> cmdEntries = new LinkedHashMap<>();
		Map<Float, String> damageEntries = new LinkedHashMap<>();

		for (JsonElement el : overrides) {
			if (!el.isJsonObject()) {
				continue;
			}
			JsonObject override = el.getAsJsonObject();
			if (!override.has("model") || !override.has("predicate")) {
				continue;
			}
			String model = override.get("model").getAsString();
			JsonObject predicate = override.getAsJsonObject("predicate");
			// Other predicates, such as a bow's pulling, would fold into these thresholds, and the
			// definition would replace the item's own animated one, so such models are left alone.
			for (String key : predicate.keySet()) {
				if (!key.equals("custom_model_data") && !key.equals("damage") && !key.equals("damaged")) {
					return false;
				}
			}
			// An override that has custom_model_data goes only to that map even if it also has
			// damage, and one with only damaged adds no entry.
			if (predicate.has("custom_model_data")) {
				float cmd = predicate.get("custom_model_data").getAsFloat();
				cmdEntries.put(cmd, normalizeModelRef(model));
			} else if (predicate.has("damage")) {
				float damage = predicate.get("damage").getAsFloat();
				damageEntries.put(damage, normalizeModelRef(model));
			}
		}

		String fallbackModel = "minecraft".equals(namespace)
			? "item/" + itemPath
			: namespace + ":item/" + itemPath;

		JsonObject definition;
		// custom_model_data takes precedence: overrides with custom_model_data 1 and damage 0.5
		// give a custom_model_data dispatch with one entry, and the damage entry is dropped.
		if (!cmdEntries.isEmpty()) {
			definition = rangeDispatch("custom_model_data", fallbackModel, cmdEntries);
		} else if (!damageEntries.isEmpty()) {
			definition = rangeDispatch("damage", fallbackModel, damageEntries);
		} else {
			return false;
		}

		// The output is kept inside this namespace's items folder of the runtime pack.
		Path items = assetsRoot.resolve(namespace).resolve("items").normalize();
		Path out = items.resolve(itemPath + ".json").normalize();
		// Example: itemPath ../../x normalizes to assetsRoot/x.json, which is outside items, so it
		// is rejected; a namespace containing .. fails the first check.
		if (!items.startsWith(assetsRoot.normalize()) || !out.startsWith(items)) {
			return false;
		}
		Files.createDirectories(out.getParent());
		// Overwrites a definition that an earlier pack in the list wrote for the same item, so the
		// last user pack wins.
		Files.writeString(out, GSON.toJson(definition), StandardCharsets.UTF_8);
		return true;
	}

	/**
	 * Produces {"model":{"type":"range_dispatch","property":...,"fallback":{...},"entries":[...]}}
	 * with entries in ascending threshold order; for example, entries 3→a and 1→b give thresholds
	 * 1 then 3.
	 */
	private static JsonObject rangeDispatch(String property, String fallbackModel, Map<Float, String> entries) {
		JsonObject model = new JsonObject();
		model.addProperty("type", "range_dispatch");
		model.addProperty("property", property);
		JsonObject fallback = new JsonObject();
		fallback.addProperty("type", "model");
		fallback.addProperty("model", fallbackModel);
		model.add("fallback", fallback);

		JsonArray list = new JsonArray();
		List<Map.Entry<Float, String>> sorted = new ArrayList<>(entries.entrySet());
		sorted.sort(Comparator.comparing(Map.Entry::getKey));
		for (Map.Entry<Float, String> entry : sorted) {
			JsonObject row = new JsonObject();
			row.addProperty("threshold", entry.getKey());
			JsonObject child = new JsonObject();
			child.addProperty("type", "model");
			child.addProperty("model", entry.getValue());
			row.add("model", child);
			list.add(row);
		}
		model.add("entries", list);

		JsonObject root = new JsonObject();
		root.add("model", model);
		return root;
	}

	/**
	 * Model references are currently passed through unchanged.
	 */
	private static String normalizeModelRef(String model) {
		if (model == null || model.isEmpty()) {
			return model;
		}
		return model;
	}

	/**
	 * Files.writeString does not create parent directories, so packRoot must exist before this
	 * runs; every caller creates folders first.
	 */
	private static void writePackMeta() throws Exception {
		JsonObject pack = new JsonObject();
		JsonObject meta = new JsonObject();
		meta.addProperty("pack_format", PACK_FORMAT);
		meta.addProperty("description", "Q&K Tweaks Legacy Packs (auto-migrated items + GUI sprites)");
		JsonArray formats = new JsonArray();
		formats.add(15);
		formats.add(PACK_FORMAT);
		meta.add("supported_formats", formats);
		pack.add("pack", meta);
		Files.writeString(packRoot().resolve("pack.mcmeta"), GSON.toJson(pack), StandardCharsets.UTF_8);
	}

	/**
	 * Keeps the root folder and pack.mcmeta, recreates an empty assets folder, and logs failures
	 * as warnings instead of throwing.
	 */
	private static void clearGenerated() {
		try {
			lastCompileSignature = null;
			deleteRecursive(packRoot().resolve("assets"));
			deleteRecursive(packRoot().resolve("_staging"));
			Files.createDirectories(packRoot().resolve("assets"));
			if (Files.isDirectory(packRoot())) {
				writePackMeta();
			}
		} catch (Exception e) {
			IxriLiaMod.LOGGER.warn("Failed to clear Legacy Packs generated assets", e);
		}
	}

	/**
	 * Reverse path order puts children before their parents, so each directory is empty when its
	 * turn comes. The root itself is kept, a missing or non-directory path is ignored, and
	 * failures on individual paths are swallowed.
	 */
	private static void deleteRecursive(Path dir) throws Exception {
		if (!Files.isDirectory(dir)) {
			return;
		}
		try (Stream<Path> walk = Files.walk(dir)) {
			walk.sorted((a, b) -> b.compareTo(a)).forEach(path -> {
				try {
					if (!path.equals(dir)) {
						Files.deleteIfExists(path);
					}
				} catch (Exception ignored) {
				}
			});
		}
	}
}
