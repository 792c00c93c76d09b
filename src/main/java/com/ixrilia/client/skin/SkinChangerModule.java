/*
 * Manages custom player skins kept in a "skins" folder under the config directory.
 * refreshSkinIndex scans .png files, keeps images 64 wide and 64 or 32 tall, and fills cachedSkins
 * and SKIN_INDEX keyed by file name without extension, while the chosen id lives in
 * ModConfig.skinChangerSelected. getActiveSkinTexture loads the chosen file lazily into a texture
 * under the qk_tweaks namespace, remembering ids in REGISTERED_TEXTURES and the current one in
 * activeTexture and activeSkinId. The index starts empty, so lookups find nothing until init or
 * refreshSkinIndex has run.
 */
package com.ixrilia.client.skin;

import com.ixrilia.IxriLiaMod;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public final class SkinChangerModule {
	public static final int SKIN_WIDTH = 64;
	public static final int SKIN_HEIGHT = 64;
	public static final int LEGACY_SKIN_HEIGHT = 32;

	/**
	 * Maps skin id to registered texture id; entries survive selection changes so reselecting a
	 * skin reuses its texture, and only invalidateTextures empties the map.
	 */
	private static final Map<String, class_2960> REGISTERED_TEXTURES = new HashMap<>();
	private static final Map<String, SkinFile> SKIN_INDEX = new HashMap<>();

	/**
	 * Replaced as a whole by each refresh, so callers of listValidSkins hold an unmodifiable
	 * snapshot.
	 */
	private static List<SkinFile> cachedSkins = List.of();
	/**
	 * Set and cleared together with activeSkinId; the cached texture is used only while
	 * activeSkinId equals the current selection.
	 */
	private static @Nullable class_2960 activeTexture;
	private static @Nullable String activeSkinId;

	private SkinChangerModule() {}

	public static Path skinsDir() {
		Path dir = ModConfig.configDirectory().toPath().resolve("skins");
		try {
			Files.createDirectories(dir);
		} catch (IOException e) {
			IxriLiaMod.LOGGER.warn("Failed to create skins folder {}", dir, e);
		}
		return dir;
	}

	public static void openSkinsFolder() {
		// skinsDir creates the folder when missing, so the opener always receives a path that has
		// been created if possible.
		skinsDir();
		class_156.method_668().method_672(skinsDir().toFile());
	}

	public static void init() {
		skinsDir();
		refreshSkinIndex();
		syncSelection();
	}

	public static boolean isEnabled() {
		ModConfig config = ModUtilsClient.config;
		return config != null && config.skinChanger;
	}

	public static boolean hasActiveSkin() {
		if (!isEnabled()) {
			return false;
		}

		String selected = selectedSkinId();
		if (selected == null || selected.isEmpty()) {
			return false;
		}

		if (activeTexture != null && selected.equals(activeSkinId)) {
			return true;
		}

		// Only checks the index without loading, so true does not guarantee that
		// getActiveSkinTexture returns a texture for an unreadable file.
		return SKIN_INDEX.containsKey(selected);
	}

	public static @Nullable class_2960 getActiveSkinTexture() {
		if (!isEnabled()) {
			return null;
		}

		ModConfig config = ModUtilsClient.config;
		if (config == null || config.skinChangerSelected == null || config.skinChangerSelected.isEmpty()) {
			return null;
		}

		String selected = config.skinChangerSelected;
		if (activeTexture != null && selected.equals(activeSkinId)) {
			return activeTexture;
		}

		SkinFile skin = SKIN_INDEX.get(selected);
		if (skin == null) {
			return null;
		}

		// On a failed load activeSkinId stays null, so the next call tries loading again.
		activeTexture = getOrLoadTexture(skin);
		activeSkinId = activeTexture != null ? selected : null;
		return activeTexture;
	}

	public static @Nullable String getActiveSkinModel() {
		if (!hasActiveSkin()) {
			return null;
		}

		ModConfig config = ModUtilsClient.config;
		if (config == null) {
			return null;
		}

		// The model comes from the config flag alone, not from the image height.
		return config.skinChangerSlim ? "slim" : "default";
	}

	public static void refreshSkinIndex() {
		List<SkinFile> skins = new ArrayList<>();
		Map<String, SkinFile> index = new HashMap<>();
		Path dir = skinsDir();

		if (Files.isDirectory(dir)) {
			try (Stream<Path> stream = Files.list(dir)) {
				stream
					.filter(Files::isRegularFile)
					.filter(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
					.sorted(Comparator.comparing(path -> path.getFileName().toString().toLowerCase(Locale.ROOT)))
					.forEach(path -> readSkinFile(path).ifPresent(skin -> {
						skins.add(skin);
						// Names differing only in extension case, such as "a.png" and "a.PNG",
						// both give id "a"; both stay in the list but the index keeps the later
						// one.
						index.put(skin.id(), skin);
					}));
			} catch (IOException e) {
				IxriLiaMod.LOGGER.warn("Failed to scan skins folder {}", dir, e);
			}
		}

		// A failed scan still publishes, leaving the list and index empty.
		cachedSkins = List.copyOf(skins);
		SKIN_INDEX.clear();
		SKIN_INDEX.putAll(index);

		if (activeSkinId != null && !SKIN_INDEX.containsKey(activeSkinId)) {
			// The active cache is dropped if its skin vanished, but its REGISTERED_TEXTURES entry
			// remains.
			clearActiveTexture();
		}
	}

	public static List<SkinFile> listValidSkins() {
		return cachedSkins;
	}

	public static void syncSelection() {
		ModConfig config = ModUtilsClient.config;
		if (config == null) {
			return;
		}

		config.ensureSkinChanger();
		// Refreshing first means the selection is checked against the folder's current contents.
		refreshSkinIndex();

		if (config.skinChangerSelected.isEmpty()) {
			clearActiveTexture();
			return;
		}

		if (!SKIN_INDEX.containsKey(config.skinChangerSelected)) {
			// A selection naming a file no longer present is reset to "" and saved.
			config.skinChangerSelected = "";
			config.save();
			clearActiveTexture();
		}
	}

	public static void setSelectedSkin(@Nullable String skinId) {
		ModConfig config = ModUtilsClient.config;
		if (config == null) {
			return;
		}
		config.ensureSkinChanger();
		// Null is stored as "", which every reader treats as no selection; clearing the cache
		// makes the next lookup resolve the new id.
		config.skinChangerSelected = skinId != null ? skinId : "";
		config.save();
		clearActiveTexture();
	}

	public static @Nullable String selectedSkinId() {
		ModConfig config = ModUtilsClient.config;
		if (config == null) {
			// Without a config this returns "", not null.
			return "";
		}
		config.ensureSkinChanger();
		return config.skinChangerSelected;
	}

	public static @Nullable String selectedDisplayName() {
		String id = selectedSkinId();
		if (id == null || id.isEmpty()) {
			return null;
		}
		SkinFile skin = SKIN_INDEX.get(id);
		return skin != null ? skin.displayName() : null;
	}

	public static @Nullable SkinFile findSkin(String skinId) {
		if (skinId == null || skinId.isEmpty()) {
			return null;
		}
		return SKIN_INDEX.get(skinId);
	}

	public static boolean isValidSkinFile(Path path) {
		return readSkinFile(path).isPresent();
	}

	public static void invalidateTextures() {
		class_310 client = ModUtilsClient.mc;
		if (client != null) {
			// Every id registered by getOrLoadTexture is passed to method_4615 before the map is
			// cleared, so later lookups register fresh textures from the files.
			for (class_2960 id : REGISTERED_TEXTURES.values()) {
				client.method_1531().method_4615(id);
			}
		}
		REGISTERED_TEXTURES.clear();
		clearActiveTexture();
	}

	private static void clearActiveTexture() {
		activeTexture = null;
		activeSkinId = null;
	}

	private static Optional<SkinFile> readSkinFile(Path path) {
		if (path == null || !Files.isRegularFile(path)) {
			return Optional.empty();
		}

		// The image is decoded only to read its size and is closed right after; decode or read
		// failures give empty without logging.
		try (InputStream in = Files.newInputStream(path); class_1011 image = class_1011.method_4309(in)) {
			int width = image.method_4307();
			int height = image.method_4323();
			// 64x64 and 64x32 pass, while for example 64x48 or 128x128 is rejected.
			if (width != SKIN_WIDTH || (height != SKIN_HEIGHT && height != LEGACY_SKIN_HEIGHT)) {
				return Optional.empty();
			}

			String fileName = path.getFileName().toString();
			String id = idFromFileName(fileName);
			// Id and display name are both the file name without its extension.
			return Optional.of(new SkinFile(id, id, path));
		} catch (IOException e) {
			return Optional.empty();
		}
	}

	private static @Nullable class_2960 getOrLoadTexture(SkinFile skin) {
		class_2960 existing = REGISTERED_TEXTURES.get(skin.id());
		if (existing != null) {
			return existing;
		}

		class_310 client = ModUtilsClient.mc;
		if (client == null) {
			return null;
		}

		try (InputStream in = Files.newInputStream(skin.path())) {
			// Not in the try-with-resources because on success the image is handed to the
			// class_1043 texture; it is closed here only when rejected.
			class_1011 image = class_1011.method_4309(in);
			// Checked again since the file may have changed after indexing.
			if (image.method_4307() != SKIN_WIDTH || (image.method_4323() != SKIN_HEIGHT && image.method_4323() != LEGACY_SKIN_HEIGHT)) {
				image.close();
				return null;
			}

			class_2960 id = textureId(skin.id());
			class_1043 texture = new class_1043(image);
			client.method_1531().method_4616(id, texture);
			REGISTERED_TEXTURES.put(skin.id(), id);
			return id;
		} catch (IOException e) {
			IxriLiaMod.LOGGER.warn("Failed to load skin texture {}", skin.path(), e);
			return null;
		}
	}

	private static class_2960 textureId(String skinId) {
		// Lower-cased, with anything outside a-z, 0-9, _ and - turned into _, then the hex hash of
		// the id, so names that differ only in case or such characters keep textures of their own:
		// "My Skin" becomes qk_tweaks:custom_skins/my_skin_<hash>.
		String safe = skinId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_\\-]", "_");
		// The namespace is fixed to qk_tweaks for every skin texture.
		return class_2960.method_60655("qk_tweaks", "custom_skins/" + safe + "_" + Integer.toHexString(skinId.hashCode()));
	}

	private static String idFromFileName(String fileName) {
		// "skin.v2.png" gives "skin.v2", while ".png", whose dot sits at index 0, and "noext" are
		// kept whole.
		int dot = fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	@Environment(EnvType.CLIENT)
	public record SkinFile(String id, String displayName, Path path) {}
}
