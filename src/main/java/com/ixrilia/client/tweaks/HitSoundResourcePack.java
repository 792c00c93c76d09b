/*
 * Keeps a resource pack on disk that swaps the three damage hit sounds for the selected preset.
 * init copies the bundled clap and sweaty hit1 to hit3 files from the classpath into a cache
 * folder and writes pack.mcmeta. syncIfNeeded compares a signature built from the on/off flag and
 * the preset id with the last one applied. When they differ, it either copies the cached files
 * into the pack or deletes them, then sets a pending-reload flag. tickPendingReload later turns
 * that flag into one scheduled client reload, so the cache must be filled by init before a preset
 * is written.
 */
package com.ixrilia.client.tweaks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ixrilia.IxriLiaMod;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Writes {@code assets/minecraft/sounds/damage/hit*.ogg} overrides for the selected hit sound preset
 * into a resource pack under the config directory.
 */
@Environment(EnvType.CLIENT)
public final class HitSoundResourcePack {
    public static final String PACK_NAME = "qk_hit_sound";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final String[] HIT_FILES = {"hit1.ogg", "hit2.ogg", "hit3.ogg"};
    /**
     * Written into pack.mcmeta as the pack_format value by writePackMeta.
     */
    private static final int PACK_FORMAT = 46;

    /**
     * Set by requestResourceReload and consumed by tickPendingReload, so several sync requests
     * before the next tick collapse into a single reload.
     */
    private static boolean pendingResourceReload;
    /**
     * The empty string matches no real signature, which is always "disabled" or "flag:preset". The
     * first syncIfNeeded call therefore always writes or clears the pack.
     */
    private static String appliedSignature = "";
    /**
     * Ensures the missing-asset error appears only once per run, across both presets and all three
     * files.
     */
    private static boolean assetsMissingLogged;

    private HitSoundResourcePack() {
    }

    public static Path packRoot() {
        return ModConfig.configDirectory().toPath().resolve("hit_sound_pack");
    }

    public static Path cacheRoot() {
        return ModConfig.configDirectory().toPath().resolve("hit_sound_cache");
    }

    /** Extracts the bundled clap/sweaty sounds to the cache and writes the pack metadata. */
    public static void init() {
        // The first IOException skips the remaining steps; if extracting clap fails, sweaty is not
        // cached and pack.mcmeta is not written.
        try {
            Files.createDirectories(cacheRoot());
            extractPresetToCache(HitSoundPreset.CLAP, "clap");
            extractPresetToCache(HitSoundPreset.SWEATY, "sweaty");
            writePackMeta();
        } catch (IOException e) {
            IxriLiaMod.LOGGER.error("Failed to initialize Hit Sound cache", e);
        }
    }

    public static boolean shouldApplyResourcePack() {
        if (ModUtilsClient.config == null || !ModUtilsClient.config.hitSound) {
            return false;
        }
        HitSoundPreset preset = HitSoundPreset.fromIdOrDefault(ModUtilsClient.config.hitSoundPreset);
        // With the feature on, whether files are written depends on the preset's answer; otherwise
        // the pack is cleared.
        return preset.replacesVanillaHurtSound();
    }

    public static void requestResourceReload() {
        pendingResourceReload = true;
    }

    public static void tickPendingReload() {
        if (!pendingResourceReload) {
            return;
        }
        class_310 client = ModUtilsClient.mc;
        if (client == null) {
            return;
        }
        // The flag is cleared before scheduling so later ticks do not queue another reload. When
        // the client is null, the request stays pending for a later call.
        pendingResourceReload = false;
        client.execute(client::method_1521);
    }

    /** Syncs the pack files to the config and requests a resource reload when the config changed. */
    public static void syncIfNeeded() {
        String signature = currentSignature();
        if (signature.equals(appliedSignature)) {
            return;
        }
        // The signature is stored before any file work, so a failed write is not retried until the
        // flag or the preset changes.
        appliedSignature = signature;
        try {
            if (!shouldApplyResourcePack()) {
                clearActivePack();
            } else {
                HitSoundPreset preset = HitSoundPreset.fromIdOrDefault(ModUtilsClient.config.hitSoundPreset);
                writeActivePack(preset);
            }
            // A reload is requested after both clearing and writing, because either one changes
            // the sounds the client should use.
            requestResourceReload();
        } catch (IOException e) {
            IxriLiaMod.LOGGER.error("Failed to sync Hit Sound resource pack", e);
        }
    }

    private static String currentSignature() {
        if (ModUtilsClient.config == null) {
            return "disabled";
        }
        // For example, the switch on with preset id "clap" gives "true:clap".
        return ModUtilsClient.config.hitSound + ":" + ModUtilsClient.config.hitSoundPreset;
    }

    private static void writePackMeta() throws IOException {
        Path root = packRoot();
        Files.createDirectories(root);
        JsonObject pack = new JsonObject();
        JsonObject meta = new JsonObject();
        meta.addProperty("pack_format", PACK_FORMAT);
        meta.addProperty("description", "Q&K Tweaks Hit Sound");
        pack.add("pack", meta);
        Files.writeString(root.resolve("pack.mcmeta"), GSON.toJson(pack));
    }

    private static void clearActivePack() throws IOException {
        // Only the three hit files are deleted; pack.mcmeta and the directories remain.
        Path damageDir = packRoot().resolve("assets/minecraft/sounds/damage");
        if (!Files.isDirectory(damageDir)) {
            return;
        }
        for (String file : HIT_FILES) {
            Files.deleteIfExists(damageDir.resolve(file));
        }
    }

    private static void writeActivePack(HitSoundPreset preset) throws IOException {
        Path damageDir = packRoot().resolve("assets/minecraft/sounds/damage");
        Files.createDirectories(damageDir);
        // The preset id is used as the cache folder name, while init fills folders named literally
        // "clap" and "sweaty". A preset whose id matches neither has no cached files and makes
        // this method throw.
        String cacheFolder = preset.id();
        for (String file : HIT_FILES) {
            Path source = cacheRoot().resolve(cacheFolder).resolve(file);
            Path target = damageDir.resolve(file);
            // Throwing here stops the loop, so files copied earlier in this call stay in the pack.
            if (!Files.isRegularFile(source)) {
                throw new IOException("Missing cached hit sound: " + source
                        + " (bundled assets/qk_tweaks/sounds/hit/" + cacheFolder + "/" + file + " not found)");
            }
            Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
        }
        // Rewritten on every apply so the pack keeps its metadata even if the pack folder was
        // removed after init.
        writePackMeta();
    }

    private static void extractPresetToCache(HitSoundPreset preset, String folder) throws IOException {
        Path cacheDir = cacheRoot().resolve(folder);
        Files.createDirectories(cacheDir);
        for (String file : HIT_FILES) {
            String resourcePath = "assets/qk_tweaks/sounds/hit/" + folder + "/" + file;
            Path dest = cacheDir.resolve(file);
            // The lookup goes through the class loader, so the path has no leading slash; null
            // means the file is not bundled.
            try (InputStream input = HitSoundResourcePack.class.getClassLoader().getResourceAsStream(resourcePath)) {
                if (input == null) {
                    if (!assetsMissingLogged) {
                        IxriLiaMod.LOGGER.error("Hit Sound assets missing: could not find {} (and likely sibling hit*.ogg). Place clap/sweaty hit1-3.ogg under assets/qk_tweaks/sounds/hit/.", resourcePath);
                        assetsMissingLogged = true;
                    }
                    // A missing file is skipped, leaving the cache partial; a later
                    // writeActivePack for that preset then fails at the missing-file check.
                    continue;
                }
                Files.copy(input, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
