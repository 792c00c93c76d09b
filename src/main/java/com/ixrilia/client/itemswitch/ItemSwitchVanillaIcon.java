/*
 * Draws 16 by 16 preview icons from textures it decodes and registers itself. draw finds an item
 * texture first in the vanilla pack holder: the item model's layer0 or particle texture, then
 * three fixed item and block paths. After that it searches the loaded resources, passing over
 * those from the pack named PACK_NAME. drawVariant loads a PNG from the variants folder. Each
 * registered texture id is cached per key until invalidateCaches releases the textures and empties
 * both maps, and a failed lookup is never cached, so it runs again on the next draw.
 */
package com.ixrilia.client.itemswitch;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrilia.client.ModUtilsClient;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_7367;

import org.jetbrains.annotations.Nullable;

/** Resolves vanilla textures for item previews, skipping the mod's own custom texture pack. */
@Environment(EnvType.CLIENT)
public final class ItemSwitchVanillaIcon {

	/**
	 * Item id to registered texture id, filled by resolveItemTexture and by
	 * uploadFromResourceManagerSkippingOurs under key.rawId().
	 */
	private static final Map<String, class_2960> ITEM_TEX = new HashMap<>();
	private static final Map<String, class_2960> VARIANT_TEX = new HashMap<>();
	/**
	 * Suffix counter used by upload; invalidateCaches does not reset it.
	 */
	private static int texSeq;

	private ItemSwitchVanillaIcon() {
	}

	public static boolean draw(class_332 context, String itemId, int x, int y) {
		class_2960 tex = resolveItemTexture(itemId);
		if (tex == null) {
			return false;
		}
		// The region 0,0 to 16,16 of a texture declared as 16 by 16 is drawn, so the whole image
		// fills one 16 by 16 slot.
		context.method_25290(class_1921::method_62277, tex, x, y, 0f, 0f, 16, 16, 16, 16);
		return true;
	}

	public static boolean drawVariant(class_332 context, String textureId, int x, int y) {
		// "default" in any letter case means no variant image, so false is returned without
		// touching the disk.
		if (textureId == null || textureId.isEmpty() || "default".equalsIgnoreCase(textureId)) {
			return false;
		}
		class_2960 tex = resolveVariantTexture(textureId);
		if (tex == null) {
			return false;
		}
		context.method_25290(class_1921::method_62277, tex, x, y, 0f, 0f, 16, 16, 16, 16);
		return true;
	}

	/**
	 * Textures are released from the texture manager before the maps are emptied; without a client
	 * or texture manager the maps are still cleared.
	 */
	public static void invalidateCaches() {
		class_310 mc = ModUtilsClient.mc;
		if (mc != null && mc.method_1531() != null) {
			for (class_2960 id : ITEM_TEX.values()) {
				mc.method_1531().method_4615(id);
			}
			for (class_2960 id : VARIANT_TEX.values()) {
				mc.method_1531().method_4615(id);
			}
		}
		ITEM_TEX.clear();
		VARIANT_TEX.clear();
	}

	@Nullable
	private static class_2960 resolveItemTexture(String itemId) {
		if (itemId == null || itemId.isEmpty()) {
			return null;
		}
		class_2960 cached = ITEM_TEX.get(itemId);
		if (cached != null) {
			return cached;
		}

		ItemSwitchModule.ItemKey key = ItemSwitchModule.ItemKey.parse(itemId);
		// Only a successful upload is cached; a null result is looked up again on the next call.
		class_2960 uploaded = tryUploadFromVanillaPack(key);
		if (uploaded != null) {
			ITEM_TEX.put(itemId, uploaded);
			return uploaded;
		}
		return null;
	}

	@Nullable
	private static class_2960 resolveVariantTexture(String textureId) {
		class_2960 cached = VARIANT_TEX.get(textureId);
		if (cached != null) {
			return cached;
		}
		// textureId is used directly as the file name under the variants folder, with .png
		// appended.
		Path png = ItemSwitchModule.getVariantsDir().resolve(textureId + ".png");
		if (!Files.isRegularFile(png)) {
			return null;
		}
		try (InputStream in = Files.newInputStream(png)) {
			class_2960 id = upload(in, "variant/" + textureId);
			if (id != null) {
				VARIANT_TEX.put(textureId, id);
			}
			return id;
		} catch (Exception e) {
			return null;
		}
	}

	@Nullable
	private static class_2960 tryUploadFromVanillaPack(ItemSwitchModule.ItemKey key) {
		// The first upload that succeeds wins: the model's own texture, then the fixed paths in
		// the pack holder, then the loaded resources.
		class_3262 pack = ItemSwitchModule.getVanillaPackHolder();
		class_2960 fromModel = textureFromVanillaModel(pack, key);
		if (fromModel != null) {
			class_2960 uploaded = openAndUpload(pack, fromModel, key.rawId());
			if (uploaded != null) {
				return uploaded;
			}
		}
		// For a key with path stone these are textures/item/stone.png, textures/block/stone.png
		// and textures/block/stone_inventory.png in the key's namespace.
		class_2960[] candidates = new class_2960[]{
				class_2960.method_60655(key.namespace(), "textures/item/" + key.path() + ".png"),
				class_2960.method_60655(key.namespace(), "textures/block/" + key.path() + ".png"),
				class_2960.method_60655(key.namespace(), "textures/block/" + key.path() + "_inventory.png")
		};
		for (class_2960 candidate : candidates) {
			class_2960 uploaded = openAndUpload(pack, candidate, key.rawId());
			if (uploaded != null) {
				return uploaded;
			}
		}
		return uploadFromResourceManagerSkippingOurs(key);
	}

	@Nullable
	private static class_2960 textureFromVanillaModel(@Nullable class_3262 pack, ItemSwitchModule.ItemKey key) {
		JsonObject model = null;
		if (pack != null) {
			try {
				// A missing or unparsable model is swallowed and leaves model null, so the caller
				// moves on to the fixed paths.
				class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, key.modelIdentifier());
				if (supplier != null) {
					try (InputStreamReader reader = new InputStreamReader(supplier.get(), StandardCharsets.UTF_8)) {
						model = JsonParser.parseReader(reader).getAsJsonObject();
					}
				}
			} catch (Exception ignored) {}
		}
		if (model == null || !model.has("textures")) {
			return null;
		}
		JsonObject textures = model.getAsJsonObject("textures");
		String layer0 = textures.has("layer0") ? textures.get("layer0").getAsString() : null;
		// A value starting with # names another texture variable, which is not followed; particle
		// is tried instead, and null is returned when it is missing or a reference too.
		if (layer0 == null || layer0.startsWith("#")) {
			String particle = textures.has("particle") ? textures.get("particle").getAsString() : null;
			if (particle == null || particle.startsWith("#")) {
				return null;
			}
			layer0 = particle;
		}
		return toTexturePngId(layer0);
	}

	private static class_2960 toTexturePngId(String raw) {
		// A value without a namespace gets minecraft, so item/apple becomes
		// minecraft:textures/item/apple.png; a path that already has textures/ or .png is not
		// given them twice.
		class_2960 id = raw.indexOf(':') >= 0 ? class_2960.method_60654(raw) : class_2960.method_60655("minecraft", raw);
		String path = id.method_12832();
		if (!path.startsWith("textures/")) {
			path = "textures/" + path;
		}
		if (!path.endsWith(".png")) {
			path = path + ".png";
		}
		return class_2960.method_60655(id.method_12836(), path);
	}

	@Nullable
	private static class_2960 openAndUpload(@Nullable class_3262 pack, class_2960 resourceId, String cacheKey) {
		if (pack == null) {
			return null;
		}
		try {
			class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, resourceId);
			if (supplier == null) {
				return null;
			}
			try (InputStream in = supplier.get()) {
				// The name hint comes from the raw item id passed through sanitizeId, and upload
				// lowercases and filters it again.
				return upload(in, "item/" + ItemSwitchModule.sanitizeId(cacheKey));
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Nullable
	private static class_2960 uploadFromResourceManagerSkippingOurs(ItemSwitchModule.ItemKey key) {
		class_310 mc = ModUtilsClient.mc;
		if (mc == null || mc.method_1478() == null) {
			return null;
		}
		class_2960[] candidates = new class_2960[]{
				class_2960.method_60655(key.namespace(), "textures/item/" + key.path() + ".png"),
				class_2960.method_60655(key.namespace(), "textures/block/" + key.path() + ".png"),
				class_2960.method_60655(key.namespace(), "textures/block/" + key.path() + "_inventory.png")
		};
		// Each candidate path is tried in turn; an exception for one path moves on to the next.
		for (class_2960 candidate : candidates) {
			try {
				List<class_3298> all = mc.method_1478().method_14489(candidate);
				for (class_3298 resource : all) {
					// Entries from the pack whose id equals PACK_NAME are skipped, so the first
					// entry from any other pack that uploads is used.
					String packId = resource.method_45304() != null ? resource.method_45304().method_14409() : "";
					if (ItemSwitchModule.PACK_NAME.equals(packId)) {
						continue;
					}
					try (InputStream in = resource.method_14482()) {
						class_2960 uploaded = upload(in, "item/" + key.textureFileName());
						if (uploaded != null) {
							// Cached here as well as by resolveItemTexture, under the raw id of
							// the key.
							ITEM_TEX.put(key.rawId(), uploaded);
							return uploaded;
						}
					}
				}
			} catch (Exception ignored) {}
		}
		return null;
	}

	@Nullable
	private static class_2960 upload(InputStream in, String nameHint) {
		class_310 mc = ModUtilsClient.mc;
		if (mc == null || mc.method_1531() == null) {
			return null;
		}
		class_1011 image = null;
		try {
			// The caller opens and closes the stream; only the decoded image is owned here.
			image = class_1011.method_4309(in);
			// texSeq only grows, so every registered id is new; "variant/Red One" becomes
			// qk_tweaks:item_switch_preview/variant/red_one_0 the first time. Ids are not reused
			// after invalidation.
			String path = nameHint.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_");
			class_2960 id = class_2960.method_60655("qk_tweaks", "item_switch_preview/" + path + "_" + (texSeq++));
			// On success the image goes to the texture object and is not closed here.
			class_1043 texture = new class_1043(image);
			mc.method_1531().method_4616(id, texture);
			return id;
		} catch (Exception e) {
			// An image that was decoded but not registered is freed here.
			if (image != null) {
				image.close();
			}
			return null;
		}
	}
}
