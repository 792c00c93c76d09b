/*
 * Keeps a folder in the config directory as a drop-in resource pack and gates every compat feature
 * on a volatile runtime flag. init creates that folder and reads the flag from config. It also
 * registers a model-loading callback that adds OptifineCit's model ids, and a world-render hook
 * that builds a rotation matrix from the camera and calls OptifineSky.render.
 * onCreateResourcePacks takes the pack list and compiles CIT and sky assets from those packs plus
 * the drop-in folder; when disabled or on failure it wipes the generated output instead.
 * setEnabled only requests a reload, so tickPendingReload must be called repeatedly for the reload
 * to actually run.
 */
package com.ixrilia.client.optifine;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ixrilia.IxriLiaMod;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_5352;
import net.minecraft.class_7833;
import net.minecraft.class_9224;

/**
 * Optifine Compat: reads externally-provided Optifine packs without vendoring any Optifine code.
 *
 * Dynamic pack strategy:
 * - an optifine_compat folder in the config directory is kept as a drop-in resource pack
 * - resource creation scans the loaded packs and the drop-in pack for Optifine CIT/sky assets
 * - compatible Optifine source images are converted into runtime resources under
 *   minecraft:optifine_cit_runtime and minecraft:optifine_sky_runtime
 * - item models are registered through the Fabric model loading API
 */
@Environment(EnvType.CLIENT)
public final class OptifineModule {

    /**
     * Used as the id of the scan pack, with a "_scan" suffix added in withDropInPack.
     */
    public static final String PACK_NAME = "qk_optifine_compat";
    /**
     * Written into pack.mcmeta by writePackMeta each time ensureFolderExists runs.
     */
    public static final int PACK_FORMAT = 46;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Runtime enabled state, taken from the config at init and on toggle. */
    private static volatile boolean runtimeEnabled = false;
    /**
     * Set by requestResourceReload and consumed by tickPendingReload, so several requests before
     * one tick collapse into a single reload.
     */
    private static boolean pendingResourceReload = false;

    private OptifineModule() {}

    public static Path packRoot() {
        return ModConfig.configDirectory().toPath().resolve("optifine_compat");
    }

    /**
     * Returns false while the client config has not been loaded yet (null).
     */
    public static boolean isConfigEnabled() {
        return ModUtilsClient.config != null && ModUtilsClient.config.optifine;
    }

    public static boolean isRuntimeEnabled() { return runtimeEnabled; }

    /**
     * Needs both the runtime flag and an existing drop-in folder.
     */
    public static boolean shouldApplyResourcePack() {
        return runtimeEnabled && Files.isDirectory(packRoot());
    }

    /**
     * Creates both the source folders and the runtime output folders, then rewrites pack.mcmeta on
     * every call. An IOException is only logged, so callers continue even if folders are missing.
     */
    public static void ensureFolderExists() {
        try {
            Path root = packRoot();
            Files.createDirectories(root.resolve("assets/minecraft/optifine"));
            Files.createDirectories(root.resolve("assets/minecraft/mcpatcher"));
            Files.createDirectories(root.resolve("assets/fabricskyboxes"));
            Files.createDirectories(root.resolve("assets/minecraft/textures/item/optifine_cit_runtime"));
            Files.createDirectories(root.resolve("assets/minecraft/textures/optifine_sky_runtime"));
            Files.createDirectories(root.resolve("assets/minecraft/models/item/optifine_cit"));
            writePackMeta();
        } catch (IOException e) {
            IxriLiaMod.LOGGER.error("Failed to create Optifine compat folder", e);
        }
    }

    public static void init() {
        ensureFolderExists();
        // The flag is read from config only here; later changes go through setEnabled.
        runtimeEnabled = isConfigEnabled();

        // The callback runs at model loading time, so model ids must already have been compiled by
        // OptifineCit.compile during pack creation. When disabled or when there are no ids, it
        // adds nothing.
        ModelLoadingPlugin.register(ctx -> {
            if (!isRuntimeEnabled() || OptifineCit.getModelIds().isEmpty()) return;
            ctx.addModels(OptifineCit.getModelIds());
        });

        WorldRenderEvents.AFTER_SETUP.register(context -> {
            if (!isRuntimeEnabled() || !OptifineSky.hasLayers()) return;
            class_4184 camera = context.camera();

            // A fresh matrix stack is used instead of the render context's, so only the two camera
            // angles are applied (the second offset by 180 degrees) and no translation.
            class_4587 matrices = new class_4587();
            matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180.0f));
            OptifineSky.render(matrices, context.tickCounter().method_60637(false));
        });
    }

    /**
     * Does nothing when config is null; the runtime flag is then left unchanged as well.
     */
    public static void setEnabled(boolean enabled) {
        if (ModUtilsClient.config == null) return;
        ModUtilsClient.config.optifine = enabled;
        ModUtilsClient.config.save();
        runtimeEnabled = enabled;
        // Disabling clears in-memory state and generated files at once, while enabling waits for
        // the next pack creation to compile anything.
        if (!enabled) {
            OptifineCit.clear();
            OptifineSky.clear();
            clearGeneratedAssets();
        }
        requestResourceReload();
    }

    /**
     * When disabled, it clears state and generated files and returns. When enabled, a Throwable
     * from either compile clears both modules and the files, so CIT and sky never stay half-built.
     */
    public static void onCreateResourcePacks(List<class_3262> packs) {
        if (!isRuntimeEnabled()) {
            OptifineCit.clear();
            OptifineSky.clear();
            clearGeneratedAssets();
            return;
        }
        ensureFolderExists();
        try {
            List<class_3262> sources = withDropInPack(packs);
            OptifineCit.compile(sources, packRoot());
            OptifineSky.compile(sources, packRoot());
        } catch (Throwable t) {
            IxriLiaMod.LOGGER.error("Failed to compile Optifine compat assets", t);
            OptifineCit.clear();
            OptifineSky.clear();
            clearGeneratedAssets();
        }
    }

    /**
     * Returns a copy of packs (null becomes empty) with a directory pack over packRoot appended
     * last, so the drop-in folder is scanned after the loaded packs. The caller's list is not
     * modified.
     */
    private static List<class_3262> withDropInPack(List<class_3262> packs) {
        List<class_3262> sources = new ArrayList<>(packs != null ? packs : List.of());
        Path root = packRoot();
        if (!Files.isDirectory(root)) return sources;

        try {
            class_9224 info = new class_9224(
                PACK_NAME + "_scan",
                class_2561.method_43470("Q&K OptiFine Compat Scan"),
                class_5352.field_25348,
                Optional.empty()
            );
            // If opening the folder fails, the failure is logged and the list is returned without
            // the drop-in pack.
            sources.add(new class_3259(info, root.toAbsolutePath().normalize()));
        } catch (Throwable t) {
            IxriLiaMod.LOGGER.warn("Failed to open Optifine drop-in pack for scanning", t);
        }
        return sources;
    }

    public static void requestResourceReload() {
        pendingResourceReload = true;
    }

    /**
     * Must be polled repeatedly. While mc is null the flag stays set and the reload is retried on
     * the next call. The flag is cleared before scheduling, so a request made during the reload
     * queues another one.
     */
    public static void tickPendingReload() {
        if (!pendingResourceReload) return;
        class_310 client = ModUtilsClient.mc;
        if (client == null) return;
        pendingResourceReload = false;
        // method_1521 is scheduled through execute rather than called directly.
        client.execute(client::method_1521);
    }

    private static void writePackMeta() throws IOException {
        JsonObject pack = new JsonObject();
        JsonObject meta = new JsonObject();
        meta.addProperty("pack_format", PACK_FORMAT);
        meta.addProperty("description", "Q&K Tweaks OptiFine Compat");
        pack.add("pack", meta);
        Files.writeString(packRoot().resolve("pack.mcmeta"), GSON.toJson(pack));
    }

    /**
     * Deletes the contents of the three generated folders and then recreates them so later writes
     * find them. Errors are only logged.
     */
    private static void clearGeneratedAssets() {
        try {
            deleteRecursive(packRoot().resolve("assets/minecraft/textures/item/optifine_cit_runtime"));
            deleteRecursive(packRoot().resolve("assets/minecraft/textures/optifine_sky_runtime"));
            deleteRecursive(packRoot().resolve("assets/minecraft/models/item/optifine_cit"));
            Files.createDirectories(packRoot().resolve("assets/minecraft/textures/item/optifine_cit_runtime"));
            Files.createDirectories(packRoot().resolve("assets/minecraft/textures/optifine_sky_runtime"));
            Files.createDirectories(packRoot().resolve("assets/minecraft/models/item/optifine_cit"));
        } catch (IOException e) {
            IxriLiaMod.LOGGER.warn("Failed to clear Optifine generated assets", e);
        }
    }

    /**
     * A missing directory is a no-op. Sorting in reverse puts each child path before its parent,
     * so directories are already empty when deleted. dir itself is kept, and a failure on a single
     * entry is swallowed.
     */
    static void deleteRecursive(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            walk.sorted((a, b) -> b.compareTo(a)).forEach(path -> {
                try {
                    if (!path.equals(dir)) Files.deleteIfExists(path);
                } catch (IOException ignored) {
                }
            });
        }
    }
}
