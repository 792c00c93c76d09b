/*
 * Turns Custom Item Texture property files in resource packs into generated item models and
 * remembers which model applies to each item and stack size. compile resets all state, empties two
 * output folders under packRoot, then walks optifine/cit and mcpatcher/cit in each pack. For each
 * usable file it copies the texture as cit_N.png and writes one model JSON per listed item. Rules
 * are grouped by item id with the narrowest stack range first, and resolveModel picks the first
 * rule whose range holds the stack count and whose model the model manager returns.
 */
package com.ixrilia.client.optifine;

import com.ixrilia.IxriLiaMod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.model.loading.v1.FabricBakedModelManager;
import net.minecraft.class_1087;
import net.minecraft.class_1092;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;
import net.minecraft.class_7923;

/**
 * Optifine/mcpatcher Custom Item Textures -> vanilla item models generated at runtime.
 */
@Environment(EnvType.CLIENT)
public final class OptifineCit {

	/**
	 * Full item id such as minecraft:diamond_sword to an unmodifiable rule list, sorted by range
	 * width.
	 */
	private static final Map<String, List<Rule>> RULES = new HashMap<>();
	/**
	 * Every generated model id, in the order packs and files were scanned.
	 */
	private static final Set<class_2960> MODEL_IDS = new LinkedHashSet<>();

	private OptifineCit() {
	}

	public static void clear() {
		RULES.clear();
		MODEL_IDS.clear();
	}

	public static Set<class_2960> getModelIds() {
		return Collections.unmodifiableSet(MODEL_IDS);
	}

	public static boolean hasRules() {
		return !RULES.isEmpty();
	}

	public static class_1087 resolveModel(class_1799 stack, class_1087 original) {
		if (!OptifineModule.isRuntimeEnabled() || stack == null || stack.method_7960() || RULES.isEmpty()) {
			return original;
		}
		class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
		if (itemId == null) {
			return original;
		}
		List<Rule> rules = RULES.get(itemId.toString());
		if (rules == null || rules.isEmpty()) {
			return original;
		}
		int count = stack.method_7947();
		class_1092 modelManager = class_310.method_1551().method_1554();
		// Narrowest ranges come first, so a stack of 16 picks a 16-16 rule over a 1-64 one; a rule
		// whose model the manager does not return is passed over.
		for (Rule rule : rules) {
			if (count >= rule.minStack() && count <= rule.maxStack()) {
				class_1087 model = ((FabricBakedModelManager) modelManager).getModel(rule.modelId());
				if (model != null) {
					return model;
				}
			}
		}
		return original;
	}

	public static void compile(List<class_3262> packs, Path packRoot) throws Exception {
		// State is reset before any file work, so if a later step throws, no rules remain.
		clear();
		Path textureOut = packRoot.resolve("assets/minecraft/textures/item/optifine_cit_runtime");
		Path modelOut = packRoot.resolve("assets/minecraft/models/item/optifine_cit");
		// Old output is deleted because cit_N numbering restarts at 0 on each compile.
		OptifineModule.deleteRecursive(textureOut);
		OptifineModule.deleteRecursive(modelOut);
		Files.createDirectories(textureOut);
		Files.createDirectories(modelOut);

		Map<String, List<Rule>> built = new HashMap<>();
		// One counter shared by all packs and both prefixes gives each property file a distinct
		// cit_N name; files that are skipped still use up a number.
		AtomicInteger index = new AtomicInteger();

		for (class_3262 pack : packs) {
			if (pack == null) {
				continue;
			}
			// Packs are scanned in list order, optifine/cit before mcpatcher/cit, which fixes both
			// the numbering and the order of equal-width rules.
			scanPack(packs, pack, "optifine/cit", textureOut, modelOut, built, index);
			scanPack(packs, pack, "mcpatcher/cit", textureOut, modelOut, built, index);
		}

		for (Map.Entry<String, List<Rule>> entry : built.entrySet()) {
			List<Rule> list = entry.getValue();
			// Width is max minus min, so 1-64 scores 63 and 16-16 scores 0; List.sort is stable,
			// so rules of equal width keep their scan order.
			list.sort((a, b) -> Integer.compare(a.maxStack() - a.minStack(), b.maxStack() - b.minStack()));
			RULES.put(entry.getKey(), List.copyOf(list));
		}
		IxriLiaMod.LOGGER.info("Optifine CIT compiled {} item rule groups ({} models)", RULES.size(), MODEL_IDS.size());
	}

	private static void scanPack(List<class_3262> allPacks, class_3262 pack, String prefix, Path textureOut, Path modelOut, Map<String, List<Rule>> built, AtomicInteger index) {
		try {
			pack.method_14408(class_3264.field_14188, "minecraft", prefix, (class_2960 id, class_7367<InputStream> inputSupplier) -> {
				// Only .properties files are compiled; textures under the same prefix are reached
				// later by path.
				if (!id.method_12832().endsWith(".properties")) {
					return;
				}
				try {
					compileOne(allPacks, pack, id, inputSupplier, textureOut, modelOut, built, index.getAndIncrement());
				} catch (Throwable t) {
					IxriLiaMod.LOGGER.debug("Skipping CIT {}", id, t);
				}
			});
		} catch (Throwable t) {
			IxriLiaMod.LOGGER.debug("CIT scan failed for prefix {}", prefix, t);
		}
	}

	private static void compileOne(List<class_3262> allPacks, class_3262 pack, class_2960 propsId, class_7367<InputStream> propsSupplier, Path textureOut, Path modelOut, Map<String, List<Rule>> built, int index) throws Exception {
		Properties props = new Properties();
		try (InputStream in = propsSupplier.get()) {
			props.load(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
		}
		// A missing type counts as item and an empty one also passes; any other type drops the
		// file.
		String type = props.getProperty("type", "item").trim().toLowerCase(Locale.ROOT);
		if (!type.isEmpty() && !"item".equals(type)) {
			return;
		}
		// The first non-blank of items, matchItems or matchitems is used.
		String itemsRaw = first(props, "items", "matchItems", "matchitems");
		if (itemsRaw == null || itemsRaw.isBlank()) {
			return;
		}
		List<String> items = parseItems(itemsRaw);
		if (items.isEmpty()) {
			return;
		}
		// Only items and stack size are matched. A rule with other conditions (a name, components,
		// enchantments, damage or hand) would put its texture on every stack of the item, so it is
		// skipped.
		for (String key : props.stringPropertyNames()) {
			if (key.startsWith("nbt.") || key.startsWith("components.") || key.startsWith("enchantment")
					|| key.startsWith("damage") || key.equals("hand")) {
				return;
			}
		}
		// A missing or unparsable stackSize gives the range 1-64.
		int[] range = parseStackRange(first(props, "stackSize", "stacksize"));
		String textureKey = resolveTextureKey(props, propsId);
		if (textureKey == null) {
			return;
		}
		class_2960 textureId = resolveTextureIdentifier(propsId, textureKey);
		if (textureId == null) {
			return;
		}

		String runtimeName = "cit_" + index;
		Path pngOut = textureOut.resolve(runtimeName + ".png");
		// No model or rule is produced when the texture cannot be copied from any pack.
		if (!copyTexture(allPacks, pack, textureId, pngOut)) {
			return;
		}
		// A .mcmeta beside the source texture, if any pack has one, is copied next to the copy
		// under the same runtime name.
		copySiblingMeta(allPacks, pack, textureId, textureOut.resolve(runtimeName + ".png.mcmeta"));

		for (String itemId : items) {
			// Example: minecraft:iron_sword under cit_3 gives cit_3_iron_sword.json and model id
			// minecraft:item/optifine_cit/cit_3_iron_sword.
			String itemPath = itemId.contains(":") ? itemId.substring(itemId.indexOf(':') + 1) : itemId;
			String modelFile = runtimeName + "_" + itemPath.replace('/', '_');
			writeItemModel(modelOut.resolve(modelFile + ".json"), itemPath, runtimeName);
			class_2960 modelId = class_2960.method_60655("minecraft", "item/optifine_cit/" + modelFile);
			MODEL_IDS.add(modelId);
			// Rules are keyed by the full item id so they match the registry id string that
			// resolveModel looks up.
			built.computeIfAbsent(itemId, k -> new ArrayList<>()).add(new Rule(range[0], range[1], modelId));
		}
	}

	/** Copies the texture from the preferred pack, falling back to the other packs. */
	private static boolean copyTexture(List<class_3262> allPacks, class_3262 preferred, class_2960 textureId, Path pngOut) {
		// The id is tried as given, then with .png appended; the other packs are tried with the
		// .png form.
		if (tryCopy(preferred, textureId, pngOut)) {
			return true;
		}
		String path = textureId.method_12832();
		if (!path.endsWith(".png")) {
			class_2960 withPng = class_2960.method_60655(textureId.method_12836(), path + ".png");
			if (tryCopy(preferred, withPng, pngOut)) {
				return true;
			}
			textureId = withPng;
		}
		for (class_3262 pack : allPacks) {
			if (pack == null || pack == preferred) {
				continue;
			}
			if (tryCopy(pack, textureId, pngOut)) {
				return true;
			}
		}
		return false;
	}

	private static void copySiblingMeta(List<class_3262> allPacks, class_3262 preferred, class_2960 textureId, Path metaOut) {
		String path = textureId.method_12832();
		if (!path.endsWith(".png")) {
			path = path + ".png";
		}
		// Example: optifine/cit/a becomes optifine/cit/a.png.mcmeta in the same namespace.
		class_2960 metaId = class_2960.method_60655(textureId.method_12836(), path + ".mcmeta");
		if (tryCopy(preferred, metaId, metaOut)) {
			return;
		}
		for (class_3262 pack : allPacks) {
			if (pack == null || pack == preferred) {
				continue;
			}
			if (tryCopy(pack, metaId, metaOut)) {
				return;
			}
		}
	}

	private static boolean tryCopy(class_3262 pack, class_2960 id, Path out) {
		try {
			class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, id);
			if (supplier == null) {
				return false;
			}
			try (InputStream in = supplier.get()) {
				// An existing file at the target path is overwritten.
				Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	private static void writeItemModel(Path out, String parentItemPath, String runtimeTexture) throws IOException {
		// Any path containing sword, axe, shovel, hoe or trident gets the handheld parent, bow and
		// crossbow only by exact name; netherite_axe is handheld, apple is generated.
		String parent = isHandheld(parentItemPath) ? "minecraft:item/handheld" : "minecraft:item/generated";
		// layer0 points at the copied file, for example minecraft:item/optifine_cit_runtime/cit_3
		// for cit_3.png in textureOut.
		String json = "{\n  \"parent\": \"" + parent + "\",\n  \"textures\": {\n    \"layer0\": \"minecraft:item/optifine_cit_runtime/" + runtimeTexture + "\"\n  }\n}\n";
		Files.writeString(out, json);
	}

	private static boolean isHandheld(String itemPath) {
		return itemPath.contains("sword")
				|| itemPath.contains("axe")
				|| itemPath.contains("pickaxe")
				|| itemPath.contains("shovel")
				|| itemPath.contains("hoe")
				|| itemPath.contains("trident")
				|| "bow".equals(itemPath)
				|| "crossbow".equals(itemPath);
	}

	private static String resolveTextureKey(Properties props, class_2960 propsId) {
		String texture = props.getProperty("texture");
		if (texture != null && !texture.isBlank()) {
			return texture.trim();
		}
		// Without a plain texture entry, the first non-blank texture.* or texture_* entry in the
		// iteration order of stringPropertyNames is used; otherwise swords/fire.properties falls
		// back to fire.
		for (String name : props.stringPropertyNames()) {
			if (!name.startsWith("texture.") && !name.startsWith("texture_")) {
				continue;
			}
			String value = props.getProperty(name);
			if (value != null && !value.isBlank()) {
				return value.trim();
			}
		}
		String path = propsId.method_12832();
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		if (slash >= 0 && dot > slash) {
			return path.substring(slash + 1, dot);
		}
		return null;
	}

	/**
	 * For example, "~/x" becomes minecraft:optifine/x.png, or mcpatcher/ for files under
	 * mcpatcher/. "textures/item/x" becomes minecraft:textures/item/x.png. A plain "b" next to
	 * optifine/cit/swords/a.properties becomes optifine/cit/swords/b.png in that file's namespace.
	 */
	private static class_2960 resolveTextureIdentifier(class_2960 propsId, String textureKey) {
		String key = textureKey.replace('\\', '/');
		// The tilde is replaced by mcpatcher/ or optifine/ to match the folder the property file
		// sits in.
		if (key.startsWith("~/") || key.equals("~") || key.startsWith("~")) {
			String root = propsId.method_12832().startsWith("mcpatcher/") ? "mcpatcher/" : "optifine/";
			key = root + key.replaceFirst("^~/", "").replaceFirst("^~", "");
		}
		if (key.contains(":")) {
			// A null from parsing makes compileOne skip the file.
			class_2960 id = class_2960.method_12829(key);
			if (id == null) {
				return null;
			}
			if (!id.method_12832().endsWith(".png")) {
				return class_2960.method_60655(id.method_12836(), id.method_12832() + ".png");
			}
			return id;
		}
		if (key.startsWith("textures/")) {
			return class_2960.method_60655("minecraft", ensurePng(key));
		}
		if (key.startsWith("optifine/") || key.startsWith("mcpatcher/")) {
			return class_2960.method_60655("minecraft", ensurePng(key));
		}
		String dir = propsId.method_12832();
		int slash = dir.lastIndexOf('/');
		String base = slash >= 0 ? dir.substring(0, slash + 1) : "";
		return class_2960.method_60655(propsId.method_12836(), ensurePng(base + key));
	}

	private static String ensurePng(String path) {
		return path.endsWith(".png") ? path : path + ".png";
	}

	private static List<String> parseItems(String raw) {
		List<String> out = new ArrayList<>();
		// Tokens are split on whitespace, numeric ones are dropped, and bare names get minecraft:,
		// so "Diamond_Sword 276 mymod:gem" yields minecraft:diamond_sword and mymod:gem.
		for (String token : raw.trim().split("\\s+")) {
			if (token.isEmpty() || token.matches("\\d+")) {
				continue;
			}
			if (!token.contains(":")) {
				token = "minecraft:" + token;
			}
			out.add(token.toLowerCase(Locale.ROOT));
		}
		return out;
	}

	private static int[] parseStackRange(String raw) {
		int min = 1;
		int max = 64;
		if (raw == null || raw.isBlank()) {
			return new int[]{min, max};
		}
		raw = raw.trim();
		try {
			// "8-16" gives 8 to 16 and "32" gives 32 to 32; "-5" or "8-" leave an empty part that
			// fails to parse, giving 1-64.
			if (raw.contains("-")) {
				String[] parts = raw.split("-", 2);
				min = Integer.parseInt(parts[0].trim());
				max = Integer.parseInt(parts[1].trim());
			} else {
				min = Integer.parseInt(raw);
				max = min;
			}
		} catch (NumberFormatException ignored) {
			return new int[]{1, 64};
		}
		// Both ends are clamped to 1..64 and swapped if reversed, so "100-10" becomes 10-64.
		min = Math.max(1, Math.min(64, min));
		max = Math.max(1, Math.min(64, max));
		if (min > max) {
			int t = min;
			min = max;
			max = t;
		}
		return new int[]{min, max};
	}

	/**
	 * The value is returned untrimmed; parseItems and parseStackRange trim it themselves.
	 */
	private static String first(Properties props, String... keys) {
		for (String key : keys) {
			String value = props.getProperty(key);
			if (value != null && !value.isBlank()) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Inclusive stack-count range and the generated model used when a stack falls in it.
	 */
	@Environment(EnvType.CLIENT)
	public record Rule(int minStack, int maxStack, class_2960 modelId) {
	}
}
