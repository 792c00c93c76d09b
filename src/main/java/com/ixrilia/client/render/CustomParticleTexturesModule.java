/*
 * Scans a particle_textures folder in the config directory for PNG files and lets each
 * ParticleTextureSlot pick one by id, storing the choice in ModConfig. refreshTextureIndex decodes
 * every file, builds a sorted list and an id index, then blanks any slot whose id is gone.
 * Resolving a slot loads the chosen file, normalizes it to field_4997 format no larger than
 * MAX_TEXTURE_SIZE, registers it through client.method_1531() and caches the identifier until
 * invalidateTextures releases them all. Loading runs only when client.method_18854() is true;
 * other callers get null while the load is queued.
 */
package com.ixrilia.client.render;

import com.ixrilia.IxriLiaMod;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.util.NativeImageUtil;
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
public final class CustomParticleTexturesModule {
    /**
     * Longest side a loaded image keeps; anything larger is shrunk with its aspect ratio kept, so
     * 1024x256 becomes 512x128.
     */
    public static final int MAX_TEXTURE_SIZE = 512;
    /**
     * Source files wider or taller than this are skipped with a warning and never reach
     * normalization or the index.
     */
    private static final int MAX_SOURCE_SIZE = 4096;

    /**
     * The id is the sanitized file name and displayName is built from the same value; width and
     * height are the normalized size after any downscale, not the source size.
     */
    @Environment(EnvType.CLIENT)
    public record TextureFile(String id, String displayName, Path path, int width, int height) {}

    /**
     * Pairs the registered identifier with the normalized size, which the particle uses for its
     * aspect ratio.
     */
    @Environment(EnvType.CLIENT)
    public record ResolvedTexture(class_2960 identifier, int width, int height) {}

    /**
     * Texture id to registered identifier; filled only by getOrLoadTexture and emptied only by
     * invalidateTextures, so a hit means the texture is already registered.
     */
    private static final Map<String, class_2960> REGISTERED_TEXTURES = new HashMap<>();
    /**
     * Rebuilt whole on each refresh; when two files sanitize to the same id, the later one in
     * sorted order wins here while both stay in the list.
     */
    private static final Map<String, TextureFile> TEXTURE_INDEX = new HashMap<>();
    /**
     * Immutable snapshot, so callers of listTextures cannot change it and each refresh swaps in a
     * new list.
     */
    private static List<TextureFile> cachedTextures = List.of();

    private CustomParticleTexturesModule() {}

    /**
     * Creates the folder on every call; if that fails the path is still returned and later scans
     * just find nothing.
     */
    public static Path texturesDir() {
        Path dir = ModConfig.configDirectory().toPath().resolve("particle_textures");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            IxriLiaMod.LOGGER.warn("Failed to create particle textures folder {}", dir, e);
        }
        return dir;
    }

    public static void openTexturesFolder() {
        texturesDir();
        class_156.method_668().method_672(texturesDir().toFile());
    }

    public static void init() {
        texturesDir();
        refreshTextureIndex();
    }

    /**
     * Collects into local containers and swaps them in at the end, so readers see the old index
     * until the scan finishes. If listing throws midway, the files gathered so far still become
     * the new index. Sorting by lower-cased name fixes duplicate handling: "My Fire.png" and
     * "my_fire.png" both map to id my_fire, and since a space sorts before an underscore the index
     * keeps the entry for "my_fire.png".
     */
    public static void refreshTextureIndex() {
        List<TextureFile> textures = new ArrayList<>();
        Map<String, TextureFile> index = new HashMap<>();

        Path dir = texturesDir();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> stream = Files.list(dir)) {
                stream.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                    .sorted(Comparator.comparing(path -> path.getFileName().toString().toLowerCase(Locale.ROOT)))
                    .forEach(path -> readTextureFile(path).ifPresent(texture -> {
                        textures.add(texture);
                        index.put(texture.id(), texture);
                    }));
            } catch (IOException e) {
                IxriLiaMod.LOGGER.warn("Failed to scan particle textures folder {}", dir, e);
            }
        }

        cachedTextures = List.copyOf(textures);
        TEXTURE_INDEX.clear();
        TEXTURE_INDEX.putAll(index);
        // Must run after the new index is in place, otherwise selections would be checked against
        // the old one.
        pruneMissingSelections();
    }

    public static List<TextureFile> listTextures() {
        return cachedTextures;
    }

    /**
     * Pure lookup with no rescan, unlike findIndexedTexture; null or empty ids return null at
     * once.
     */
    @Nullable
    public static TextureFile findTexture(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        return TEXTURE_INDEX.get(id);
    }

    /**
     * An empty string means the slot has no selection; it is also returned when the config is not
     * loaded.
     */
    public static String selectedTextureId(ParticleTextureSlot slot) {
        ModConfig config = ModUtilsClient.config;
        if (config == null) {
            return "";
        }
        config.ensureParticles();
        return switch (slot) {
            case TOTEM -> config.particlesTotemTexture;
            case CRIT_ENCHANT -> config.particlesCritEnchantTexture;
            case CRIT_HIT -> config.particlesCritHitTexture;
        };
    }

    /**
     * Null for no selection; if the id is still missing after a rescan, the raw id is shown
     * instead of a display name.
     */
    @Nullable
    public static String selectedDisplayName(ParticleTextureSlot slot) {
        String id = selectedTextureId(slot);
        if (id.isEmpty()) {
            return null;
        }
        TextureFile texture = findIndexedTexture(id);
        return texture != null ? texture.displayName() : id;
    }

    /**
     * A null id is stored as the empty string, which clears the slot. Saving comes first, then
     * every registered texture is released, not only this slot's, so the other slots reload from
     * disk on their next resolve; finally this slot is loaded again.
     */
    public static void setSelectedTexture(ParticleTextureSlot slot, @Nullable String textureId) {
        ModConfig config = ModUtilsClient.config;
        if (config == null) {
            return;
        }
        config.ensureParticles();
        String value = textureId != null ? textureId : "";
        switch (slot) {
            case TOTEM -> config.particlesTotemTexture = value;
            case CRIT_ENCHANT -> config.particlesCritEnchantTexture = value;
            case CRIT_HIT -> config.particlesCritHitTexture = value;
        }
        config.save();
        invalidateTextures();
        preloadSelectedTexture(slot);
    }

    /**
     * The rescan may clear selections whose files were deleted before the three slots are
     * preloaded.
     */
    public static void syncSelection() {
        refreshTextureIndex();
        preloadSelectedTexture(ParticleTextureSlot.TOTEM);
        preloadSelectedTexture(ParticleTextureSlot.CRIT_ENCHANT);
        preloadSelectedTexture(ParticleTextureSlot.CRIT_HIT);
    }

    /**
     * The resolved value is discarded; the effect wanted is that getOrLoadTexture caches the
     * identifier before first use. Off the method_18854 thread the work is queued with
     * client.execute.
     */
    private static void preloadSelectedTexture(ParticleTextureSlot slot) {
        class_310 client = ModUtilsClient.mc;
        if (client == null) {
            return;
        }
        Runnable preload = () -> resolveParticleTexture(slot);
        if (client.method_18854()) {
            preload.run();
        } else {
            client.execute(preload);
        }
    }

    /**
     * A miss forces a full folder rescan and one more lookup. That rescan also prunes selections,
     * so a selected id that is still missing is cleared in the config and saved as a side effect.
     */
    @Nullable
    private static TextureFile findIndexedTexture(String id) {
        TextureFile texture = TEXTURE_INDEX.get(id);
        if (texture != null) {
            return texture;
        }
        refreshTextureIndex();
        return TEXTURE_INDEX.get(id);
    }

    @Nullable
    public static class_2960 resolveTexture(ParticleTextureSlot slot) {
        ResolvedTexture resolved = resolveParticleTexture(slot);
        return resolved != null ? resolved.identifier() : null;
    }

    /**
     * Returns null when the config is not loaded, the slot is empty, the file is gone, or loading
     * failed or was deferred to the client thread.
     */
    @Nullable
    public static ResolvedTexture resolveParticleTexture(ParticleTextureSlot slot) {
        if (ModUtilsClient.config == null) {
            return null;
        }

        String selected = selectedTextureId(slot);
        if (selected.isEmpty()) {
            return null;
        }

        TextureFile texture = findIndexedTexture(selected);
        if (texture == null) {
            // By this point the rescan has already blanked the selection, so later calls stop at
            // the empty check and the warning is logged once per missing file.
            IxriLiaMod.LOGGER.warn("Particle texture '{}' is selected but missing from {}", selected, texturesDir());
            return null;
        }

        return toResolvedTexture(texture);
    }

    /**
     * Can start loading the texture; off the client thread this returns false while the load is
     * still queued.
     */
    public static boolean hasSelectedTexture(ParticleTextureSlot slot) {
        return resolveParticleTexture(slot) != null;
    }

    /**
     * Runs the same full decode and size checks as the folder scan.
     */
    public static boolean isValidTextureFile(Path path) {
        return readTextureFile(path).isPresent();
    }

    /**
     * Releases each identifier through method_4615 and then forgets them, so the next resolve
     * reads the file again; with no client the map is still cleared without releasing.
     */
    public static void invalidateTextures() {
        class_310 client = ModUtilsClient.mc;
        if (client != null) {
            for (class_2960 id : REGISTERED_TEXTURES.values()) {
                client.method_1531().method_4615(id);
            }
        }
        REGISTERED_TEXTURES.clear();
    }

    /**
     * Blanks each slot whose id is not in the new index and saves the config only if at least one
     * slot changed.
     */
    private static void pruneMissingSelections() {
        ModConfig config = ModUtilsClient.config;
        if (config == null) {
            return;
        }

        config.ensureParticles();
        boolean changed = false;
        if (!config.particlesTotemTexture.isEmpty() && !TEXTURE_INDEX.containsKey(config.particlesTotemTexture)) {
            config.particlesTotemTexture = "";
            changed = true;
        }
        if (!config.particlesCritEnchantTexture.isEmpty()
            && !TEXTURE_INDEX.containsKey(config.particlesCritEnchantTexture)) {
            config.particlesCritEnchantTexture = "";
            changed = true;
        }
        if (!config.particlesCritHitTexture.isEmpty() && !TEXTURE_INDEX.containsKey(config.particlesCritHitTexture)) {
            config.particlesCritHitTexture = "";
            changed = true;
        }

        if (changed) {
            config.save();
        }
    }

    /**
     * Reads the file twice: a first decode only gets the source size to reject empty or oversized
     * images, and a second runs full normalization so the stored size is the final, possibly
     * downscaled one.
     */
    private static Optional<TextureFile> readTextureFile(Path path) {
        if (path == null || !Files.isRegularFile(path)) {
            return Optional.empty();
        }
        try (InputStream in = Files.newInputStream(path)) {
            class_1011 probe = class_1011.method_4309(in);
            int sourceWidth = probe.method_4307();
            int sourceHeight = probe.method_4323();
            probe.close();

            // A zero-sized image cannot be normalized or drawn, so it is left out of the index
            // without a warning.
            if (sourceWidth < 1 || sourceHeight < 1) {
                return Optional.empty();
            }
            if (sourceWidth > MAX_SOURCE_SIZE || sourceHeight > MAX_SOURCE_SIZE) {
                IxriLiaMod.LOGGER.warn(
                    "Skipping particle PNG {} ({}x{} exceeds {}px source limit)",
                    path,
                    sourceWidth,
                    sourceHeight,
                    MAX_SOURCE_SIZE
                );
                return Optional.empty();
            }
        } catch (IOException e) {
            IxriLiaMod.LOGGER.warn("Failed to read particle PNG {}", path, e);
            return Optional.empty();
        }

        // The normalized image is closed after its size is read; only the size is kept, and
        // getOrLoadTexture decodes the file again when the texture is needed.
        try (InputStream normalizeStream = Files.newInputStream(path);
            class_1011 image = loadNormalizedImage(normalizeStream)) {
            int width = image.method_4307();
            int height = image.method_4323();

            String fileName = path.getFileName().toString();
            String id = idFromFileName(fileName);
            return Optional.of(new TextureFile(id, id, path, width, height));
        } catch (IOException e) {
            IxriLiaMod.LOGGER.warn("Failed to load particle PNG {}", path, e);
            return Optional.empty();
        }
    }

    @Nullable
    private static ResolvedTexture toResolvedTexture(TextureFile texture) {
        // Null from getOrLoadTexture, whether from a deferred load or a failure, passes straight
        // through as null.
        class_2960 id = getOrLoadTexture(texture);
        if (id == null) {
            return null;
        }
        return new ResolvedTexture(id, texture.width(), texture.height());
    }

    /**
     * A cached identifier is returned at once. Off the method_18854 thread a load is queued and
     * this call returns null, so the first caller gets nothing and a later call hits the cache. If
     * several loads are queued before any runs, the first registers the texture and the rest find
     * it in the cache.
     */
    @Nullable
    private static class_2960 getOrLoadTexture(TextureFile texture) {
        class_2960 existing = REGISTERED_TEXTURES.get(texture.id());
        if (existing != null) {
            return existing;
        }

        class_310 client = class_310.method_1551();
        if (client == null) {
            return null;
        }

        if (!client.method_18854()) {
            client.execute(() -> getOrLoadTexture(texture));
            return null;
        }

        try (InputStream in = Files.newInputStream(texture.path())) {
            // The image is not in try-with-resources because the texture created from it takes it
            // over; release closes it with the texture.
            class_1011 image = loadNormalizedImage(in);
            class_1043 backed = new class_1043(image);
            // The path part comes from idFromFileName, so it holds only lower-case letters,
            // digits, underscores and hyphens. Reloading after invalidation registers again under
            // the same identifier.
            class_2960 id = class_2960.method_60655("qk_tweaks", "particle_textures/" + texture.id());
            client.method_1531().method_4616(id, backed);
            // Cached only after registration has succeeded, so a failed load is tried again on the
            // next resolve.
            REGISTERED_TEXTURES.put(texture.id(), id);
            return id;
        } catch (IOException e) {
            IxriLiaMod.LOGGER.warn("Failed to load particle texture {}", texture.path(), e);
            return null;
        }
    }

    /**
     * Returns an image in field_4997 format that the caller owns. A source already in that
     * format is fixed in place. Any other source is copied pixel by pixel and then closed.
     */
    private static class_1011 loadNormalizedImage(InputStream in) throws IOException {
        class_1011 source = class_1011.method_4309(in);
        class_1011 rgba;
        // A source already in field_4997 is kept and only has its alpha fixed, which avoids a
        // second buffer.
        if (source.method_4318() == class_1011.class_1012.field_4997) {
            fixMissingAlpha(source);
            rgba = source;
        } else {
            rgba = new class_1011(
                class_1011.class_1012.field_4997,
                source.method_4307(),
                source.method_4323(),
                false
            );

            // Whether the source format carries alpha decides if every copied pixel is forced
            // opaque.
            boolean hasAlpha = source.method_4318().method_4329();
            for (int y = 0; y < source.method_4323(); y++) {
                for (int x = 0; x < source.method_4307(); x++) {
                    NativeImageUtil.setColor(
                        rgba,
                        x,
                        y,
                        normalizePixelAbgr(NativeImageUtil.getColor(source, x, y), hasAlpha)
                    );
                }
            }
            // The source is closed only on this path, where its pixels have been copied into rgba.
            source.close();
        }

        // May close rgba and return a smaller copy; the caller owns whichever image comes back.
        return downscaleIfNeeded(rgba, MAX_TEXTURE_SIZE);
    }

    /**
     * The smaller of the two ratios is used, so the longer side lands on maxSize: 2000x1000 gives
     * a scale of 0.256 and a result of 512x256. The floor of 1 stops a very thin image from
     * rounding to zero: 4096x2 scales by 0.125 to 512x0.25, which becomes 512x1.
     */
    private static class_1011 downscaleIfNeeded(class_1011 image, int maxSize) {
        int width = image.method_4307();
        int height = image.method_4323();
        if (width <= maxSize && height <= maxSize) {
            return image;
        }

        float scale = Math.min(
            (float) maxSize / width,
            (float) maxSize / height
        );
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));

        class_1011 scaled = new class_1011(
            class_1011.class_1012.field_4997,
            targetWidth,
            targetHeight,
            false
        );
        // Once method_4300 has filled scaled, the input is no longer needed and is closed so only
        // the returned image stays open.
        image.method_4300(0, 0, width, height, scaled);
        image.close();
        return scaled;
    }

    /**
     * Passes true for formatHasAlpha, so only coloured pixels with zero alpha change and fully
     * transparent black pixels stay as they are.
     */
    private static void fixMissingAlpha(class_1011 image) {
        for (int y = 0; y < image.method_4323(); y++) {
            for (int x = 0; x < image.method_4307(); x++) {
                NativeImageUtil.setColor(image, x, y, normalizePixelAbgr(NativeImageUtil.getColor(image, x, y), true));
            }
        }
    }

    // Forces full opacity when the format has no alpha, or when a coloured pixel has zero alpha.
    private static int normalizePixelAbgr(int abgr, boolean formatHasAlpha) {
        int a = (abgr >>> 24) & 0xFF;
        int b = (abgr >>> 16) & 0xFF;
        int g = (abgr >>> 8) & 0xFF;
        int r = abgr & 0xFF;

        // Example: 0x00112233 has alpha 0 but a non-zero colour, so it becomes 0xFF112233;
        // 0x00000000 stays transparent.
        if (!formatHasAlpha || (a == 0 && (r != 0 || g != 0 || b != 0))) {
            a = 255;
        }

        return (a << 24) | (b << 16) | (g << 8) | r;
    }

    /**
     * Lower-cases the name, strips one trailing .png, keeps a-z, 0-9, underscore and hyphen, turns
     * spaces into underscores and drops every other character. "Fire Spark!.PNG" becomes
     * fire_spark and "a.b.png" becomes ab. A name with nothing left falls back to texture.
     */
    private static String idFromFileName(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            lower = lower.substring(0, lower.length() - 4);
        }
        StringBuilder safe = new StringBuilder(lower.length());
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            if ((c >= 'a' && c <= 'z')
                || (c >= '0' && c <= '9')
                || c == '_'
                || c == '-') {
                safe.append(c);
            } else if (c == ' ') {
                safe.append('_');
            }
        }
        String result = safe.toString();
        return result.isEmpty() ? "texture" : result;
    }
}
