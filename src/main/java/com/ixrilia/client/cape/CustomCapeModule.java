/*
 * Keeps a client-side catalogue of cape images found as .png files in a "capes" folder under the
 * config directory, and turns the one chosen in ModConfig into a texture id on demand.
 * refreshCapeIndex scans the folder into CAPE_INDEX and cachedCapes, and syncSelection and
 * setSelectedCape keep config.customCapeSelected in line with that index. getActiveCapeTexture
 * then loads the chosen file once through getOrLoadTexture and memoises the result in
 * activeTexture and activeCapeId. All state is static and shared: selection changes, texture
 * invalidation and removal of the active file from the index each reset the memo, so the next
 * lookup loads again.
 */
package com.ixrilia.client.cape;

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
import net.minecraft.class_1304;
import net.minecraft.class_156;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public final class CustomCapeModule {

	/**
	 * Cape images must be exactly this size: readCapeFile and getOrLoadTexture reject any image
	 * whose method_4307 and method_4323 values differ, so a 64x32 PNG never reaches the list.
	 */
	public static final int CAPE_WIDTH = 1024;
	public static final int CAPE_HEIGHT = 512;

	@Environment(EnvType.CLIENT)
	public record CapeFile(String id, String displayName, Path path) {}

	/**
	 * Maps a cape id to the id passed to method_4616 when it was loaded; getOrLoadTexture reuses
	 * an entry instead of reading the file again, and only invalidateTextures empties it.
	 */
	private static final Map<String, class_2960> REGISTERED_TEXTURES = new HashMap<>();
	/**
	 * Maps a cape id (file name without extension) to its file; it is rebuilt by refreshCapeIndex,
	 * and every lookup of the selected cape goes through it.
	 */
	private static final Map<String, CapeFile> CAPE_INDEX = new HashMap<>();
	/**
	 * Holds the same capes as CAPE_INDEX as an unmodifiable list sorted by lower-case file name,
	 * for listing.
	 */
	private static List<CapeFile> cachedCapes = List.of();
	/**
	 * activeTexture and activeCapeId memoise the last loaded selection; both are set in
	 * getActiveCapeTexture and cleared together in clearActiveTexture, and the texture is only
	 * reused while activeCapeId equals the current selection.
	 */
	@Nullable
	private static class_2960 activeTexture;
	@Nullable
	private static String activeCapeId;

	private CustomCapeModule() {
	}

	/**
	 * Creates the folder and any missing parents on each call; a failure is only logged and the
	 * path is still returned, so callers must cope with a folder that does not exist.
	 */
	public static Path capesDir() {
		Path dir = ModConfig.configDirectory().toPath().resolve("capes");
		try {
			Files.createDirectories(dir);
		} catch (IOException e) {
			IxriLiaMod.LOGGER.warn("Failed to create capes folder {}", dir, e);
		}
		return dir;
	}

	public static void openCapesFolder() {
		capesDir();
		class_156.method_668().method_672(capesDir().toFile());
	}

	/**
	 * Order matters: the folder is created, then scanned, then the saved selection is checked
	 * against the scan.
	 */
	public static void init() {
		capesDir();
		refreshCapeIndex();
		syncSelection();
	}

	public static boolean isEnabled() {
		ModConfig config = ModUtilsClient.config;
		return config != null && config.customCape;
	}

	/**
	 * With no config loaded, the cape is also applied while wearing an elytra.
	 */
	public static boolean applyCapeToElytra() {
		ModConfig config = ModUtilsClient.config;
		if (config == null) { return true; }
		return config.customCapeShowElytra;
	}

	/**
	 * When isWearingElytra is true, the cape needs applyCapeToElytra too; otherwise the only
	 * condition is an active cape.
	 */
	public static boolean shouldApplyCapeTexture(class_742 player) {
		if (!hasActiveCape()) { return false; }
		if (isWearingElytra(player) && !applyCapeToElytra()) { return false; }
		return true;
	}

	private static boolean isWearingElytra(class_742 player) {
		return player.method_6118(class_1304.field_6174).method_31574(class_1802.field_8833);
	}

	/**
	 * Answers without loading anything: true if the memo holds the selected cape or the index
	 * lists it; the actual load happens later in getActiveCapeTexture and can still yield null.
	 */
	public static boolean hasActiveCape() {
		if (!isEnabled()) { return false; }
		String selected = selectedCapeId();
		if (selected == null || selected.isEmpty()) { return false; }
		if (activeTexture != null && selected.equals(activeCapeId)) { return true; }
		return CAPE_INDEX.containsKey(selected);
	}

	@Nullable
	public static class_2960 getActiveCapeTexture() {
		if (!isEnabled()) { return null; }
		ModConfig config = ModUtilsClient.config;
		if (config == null || config.customCapeSelected == null || config.customCapeSelected.isEmpty()) { return null; }
		String selected = config.customCapeSelected;
		if (activeTexture != null && selected.equals(activeCapeId)) { return activeTexture; }
		CapeFile cape = CAPE_INDEX.get(selected);
		if (cape == null) { return null; }
		// If loading gives null the memo stays empty, so the next call tries again; on success
		// both fields come from the same selection.
		activeTexture = getOrLoadTexture(cape);
		activeCapeId = activeTexture != null ? selected : null;
		return activeTexture;
	}

	/**
	 * Builds the list and map locally and only then replaces the shared ones; an IOException
	 * during listing is logged, and whatever was read before it is kept.
	 */
	public static void refreshCapeIndex() {
		List<CapeFile> capes = new ArrayList<>();
		Map<String, CapeFile> index = new HashMap<>();
		Path dir = capesDir();
		if (Files.isDirectory(dir)) {
			try (Stream<Path> stream = Files.list(dir)) {
				// Only regular files ending in .png, in any case, are read, and they are sorted by
				// lower-cased name: "b.PNG" and "A.png" give ids "A" then "b".
				stream.filter(Files::isRegularFile)
					.filter(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
					.sorted(Comparator.comparing(path -> path.getFileName().toString().toLowerCase(Locale.ROOT)))
					.forEach(path -> readCapeFile(path).ifPresent(cape -> {
						capes.add(cape);
						// Names that differ only in extension case, such as "x.png" and "x.PNG",
						// both yield id "x": the one put last wins in the map, while both stay in
						// the list.
						index.put(cape.id(), cape);
					}));
			} catch (IOException e) {
				IxriLiaMod.LOGGER.warn("Failed to scan capes folder {}", dir, e);
			}
		}
		cachedCapes = List.copyOf(capes);
		CAPE_INDEX.clear();
		CAPE_INDEX.putAll(index);
		// The memo is dropped only when its cape has left the index; a cape still present keeps
		// its loaded texture.
		if (activeCapeId != null && !CAPE_INDEX.containsKey(activeCapeId)) {
			clearActiveTexture();
		}
	}

	public static List<CapeFile> listValidCapes() {
		return cachedCapes;
	}

	/**
	 * A saved selection that is not in the fresh index is reset to "" and saved, so afterwards the
	 * stored choice always names an indexed cape or nothing; an empty selection just clears the
	 * memo.
	 */
	public static void syncSelection() {
		ModConfig config = ModUtilsClient.config;
		if (config == null) { return; }
		config.ensureCustomCape();
		refreshCapeIndex();
		if (config.customCapeSelected.isEmpty()) {
			clearActiveTexture();
			return;
		}
		if (!CAPE_INDEX.containsKey(config.customCapeSelected)) {
			config.customCapeSelected = "";
			config.save();
			clearActiveTexture();
		}
	}

	/**
	 * A null id is stored as "", which every reader here treats as no selection. The id is not
	 * checked against the index, and clearing the memo makes the next getActiveCapeTexture load
	 * the new cape.
	 */
	public static void setSelectedCape(@Nullable String capeId) {
		ModConfig config = ModUtilsClient.config;
		if (config == null) { return; }
		config.ensureCustomCape();
		config.customCapeSelected = capeId != null ? capeId : "";
		config.save();
		clearActiveTexture();
	}

	@Nullable
	public static String selectedCapeId() {
		ModConfig config = ModUtilsClient.config;
		if (config == null) { return ""; }
		config.ensureCustomCape();
		return config.customCapeSelected;
	}

	@Nullable
	public static String selectedDisplayName() {
		String id = selectedCapeId();
		if (id == null || id.isEmpty()) { return null; }
		// The display name comes from the index, so a selection missing from the last scan yields
		// null.
		CapeFile cape = CAPE_INDEX.get(id);
		return cape != null ? cape.displayName() : null;
	}

	@Nullable
	public static CapeFile findCape(String capeId) {
		if (capeId == null || capeId.isEmpty()) { return null; }
		return CAPE_INDEX.get(capeId);
	}

	public static boolean isValidCapeFile(Path path) {
		return readCapeFile(path).isPresent();
	}

	/**
	 * Passes every id in REGISTERED_TEXTURES to method_4615 when a client exists, then forgets
	 * them all even without one, so the next lookup reads the files again.
	 */
	public static void invalidateTextures() {
		class_310 client = ModUtilsClient.mc;
		if (client != null) {
			for (class_2960 id : REGISTERED_TEXTURES.values()) {
				client.method_1531().method_4615(id);
			}
		}
		REGISTERED_TEXTURES.clear();
		clearActiveTexture();
	}

	private static void clearActiveTexture() {
		activeTexture = null;
		activeCapeId = null;
	}

	/**
	 * Decodes the whole image only to check its size. Both the stream and the class_1011 image are
	 * closed by the try, and a file that fails with an IOException is skipped quietly.
	 */
	private static Optional<CapeFile> readCapeFile(Path path) {
		if (path == null || !Files.isRegularFile(path)) { return Optional.empty(); }
		try (InputStream in = Files.newInputStream(path);
			class_1011 image = class_1011.method_4309(in)) {
			if (image.method_4307() != CAPE_WIDTH || image.method_4323() != CAPE_HEIGHT) {
				return Optional.empty();
			}
			String fileName = path.getFileName().toString();
			String id = idFromFileName(fileName);
			// The id and display name are the same: the name without its last extension, so
			// "Red.Cape.png" gives "Red.Cape".
			return Optional.of(new CapeFile(id, id, path));
		} catch (IOException e) {
			return Optional.empty();
		}
	}

	@Nullable
	private static class_2960 getOrLoadTexture(CapeFile cape) {
		// A cached id is returned without touching the file, so edits to a cape on disk appear
		// only after invalidateTextures.
		class_2960 existing = REGISTERED_TEXTURES.get(cape.id());
		if (existing != null) { return existing; }
		class_310 client = ModUtilsClient.mc;
		if (client == null) { return null; }
		try (InputStream in = Files.newInputStream(cape.path())) {
			// The image is not in the try-with-resources because, once its size passes, it is
			// handed on to class_1043; only the wrong-size case closes it here.
			class_1011 image = class_1011.method_4309(in);
			if (image.method_4307() != CAPE_WIDTH || image.method_4323() != CAPE_HEIGHT) {
				image.close();
				return null;
			}
			class_2960 id = textureId(cape.id());
			class_1043 texture = new class_1043(image);
			client.method_1531().method_4616(id, texture);
			// The id is recorded only after method_4616 returns, so invalidateTextures sees every
			// id handed out.
			REGISTERED_TEXTURES.put(cape.id(), id);
			return id;
		} catch (IOException e) {
			IxriLiaMod.LOGGER.warn("Failed to load cape texture {}", cape.path(), e);
			return null;
		}
	}

	// Replaces characters not allowed in a texture path with underscores
	private static class_2960 textureId(String capeId) {
		// "My Cape!" becomes "my_cape_", then the hex hash of the id is added: "my_cape__7a05843a".
		// So "A b" and "a_b" keep textures of their own.
		String safe = capeId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_\\-]", "_");
		return class_2960.method_60655("qk_tweaks", "custom_capes/" + safe + "_" + Integer.toHexString(capeId.hashCode()));
	}

	private static String idFromFileName(String fileName) {
		// A name starting with a dot, such as ".png", has dot == 0 and is kept whole instead of
		// becoming an empty id.
		int dot = fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}
}
