/*
 * Turns OptiFine-style sky property files found in packs into a list of layers and draws them
 * around the camera. compile clears state and wipes the output folder, then scans every pack under
 * two world0 prefixes. For each .properties file it resolves the source texture, copies it into
 * the drop-in pack as sky_N.png, checks whether it is a 3x2 cube atlas, parses fade times into
 * minutes of day and a blend mode, and records a Layer. render maps world time to a minute, looks
 * up the active layers through a per-minute cache, and draws each one as six quads with its own
 * alpha and blend. LAYERS and CACHE are static and shared; clear resets both, so a new compile is
 * reflected immediately.
 */
package com.ixrilia.client.optifine;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.ixrilia.IxriLiaMod;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_10142;
import net.minecraft.class_1937;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_4587;
import net.minecraft.class_7367;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Small Fabric-native OptiFine custom-sky subset.
 *
 * Source-packs stay as source images, but the textures of compatible properties are copied to runtime PNG
 * resources under minecraft:textures/optifine_sky_runtime and rendered as a simple sky-box.
 */
@Environment(EnvType.CLIENT)
public final class OptifineSky {

    /**
     * One slot per minute of the day (0..1439), each holding the immutable list of layers whose
     * alpha exceeds 0.001 at that minute. Null means not yet computed, and any change to LAYERS
     * must reset it, which clear does.
     */
    @SuppressWarnings("unchecked")
    private static final List<Layer>[] CACHE = new List[1440];
    /**
     * Kept in discovery order (pack order, then prefix order), which is also the draw order.
     */
    private static final List<Layer> LAYERS = new ArrayList<>();

    private OptifineSky() {}

    public static void clear() {
        LAYERS.clear();
        for (int i = 0; i < CACHE.length; i++) CACHE[i] = null;
    }

    public static boolean hasLayers() {
        return !LAYERS.isEmpty();
    }

    /**
     * If the output folder cannot be wiped or recreated, compile returns with no layers at all.
     */
    public static void compile(List<class_3262> packs, Path packRoot) {
        clear();
        Path textureOut = packRoot.resolve("assets/minecraft/textures/optifine_sky_runtime");
        try {
            OptifineModule.deleteRecursive(textureOut);
            Files.createDirectories(textureOut);
        } catch (Exception e) {
            IxriLiaMod.LOGGER.warn("Failed to prepare Optifine sky runtime textures", e);
            return;
        }

        // Shared across all packs and both prefixes so each sky_N name is unique. The number is
        // taken before compileOne runs, so skipped files still consume one and names can have
        // gaps.
        AtomicInteger index = new AtomicInteger();
        for (class_3262 pack : packs) {
            if (pack == null) continue;
            // Only the world0 folders are scanned, optifine first and then mcpatcher, for each
            // pack in list order.
            scanPack(packs, pack, "optifine/sky/world0", textureOut, index);
            scanPack(packs, pack, "mcpatcher/sky/world0", textureOut, index);
        }
        IxriLiaMod.LOGGER.info("Optifine sky compiled {} layers", LAYERS.size());
    }

    private static void scanPack(List<class_3262> allPacks,
                                 class_3262 pack,
                                 String prefix,
                                 Path textureOut,
                                 AtomicInteger index) {
        try {
            // Resources that do not end in .properties are ignored. A failure in one file is
            // logged at debug level and scanning continues with the next.
            pack.method_14408(class_3264.field_14188, "minecraft", prefix, (id, supplier) -> {
                if (!id.method_12832().endsWith(".properties")) return;
                try {
                    compileOne(allPacks, pack, id, supplier, textureOut, index.getAndIncrement());
                } catch (Throwable t) {
                    IxriLiaMod.LOGGER.debug("Skipping sky {}", id, t);
                }
            });
        } catch (Throwable t) {
            IxriLiaMod.LOGGER.debug("Sky scan failed for {}", prefix, t);
        }
    }

    private static void compileOne(List<class_3262> allPacks,
                                   class_3262 pack,
                                   class_2960 propsId,
                                   class_7367<InputStream> supplier,
                                   Path textureOut,
                                   int index) throws Exception {
        // The properties are read as UTF-8.
        Properties props = new Properties();
        try (InputStream in = supplier.get()) {
            props.load(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }

        String source = props.getProperty("source");
        if (source == null || source.isBlank()) return;

        // resolveSource builds a candidate id, then resolveExistingTexture checks that some pack
        // really contains it. Either step returning null skips the file.
        class_2960 textureId = resolveSource(propsId, source.trim());
        if (textureId == null) return;
        textureId = resolveExistingTexture(allPacks, pack, textureId);
        if (textureId == null) return;

        String runtimeName = "sky_" + index;
        Path pngOut = textureOut.resolve(runtimeName + ".png");
        // The copy tries the owning pack first and then the others; if no pack supplies the bytes,
        // the file is skipped.
        if (!copyTexture(allPacks, pack, textureId, pngOut)) return;

        // Reads back the copied PNG to measure its size.
        boolean cube = detectCubeAtlas(pngOut);

        // Each missing time falls back to the previous one. For example, if only startFadeIn is
        // given, all four times equal it; if none are given, all four are 0.
        int startFadeIn = parseTime(props.getProperty("startFadeIn"), 0);
        int endFadeIn = parseTime(props.getProperty("endFadeIn"), startFadeIn);
        int startFadeOut = parseTime(props.getProperty("startFadeOut"), endFadeIn);
        int endFadeOut = parseTime(props.getProperty("endFadeOut"), startFadeOut);
        Blend blend = parseBlend(props.getProperty("blend"));

        // This id matches the file just written under packRoot, so it resolves only once the
        // drop-in folder is loaded as a resource pack.
        class_2960 runtimeId = class_2960.method_60655("minecraft", "textures/optifine_sky_runtime/" + runtimeName + ".png");
        LAYERS.add(new Layer(runtimeId, startFadeIn, endFadeIn, startFadeOut, endFadeOut, blend, cube));
    }

    /**
     * Lookup order is the preferred pack with the exact id, then the preferred pack with ".png"
     * added, then each other pack trying ".png" first and the exact id second. Returns null when
     * no pack has either.
     */
    private static class_2960 resolveExistingTexture(List<class_3262> allPacks,
                                                     class_3262 preferred,
                                                     class_2960 textureId) {
        if (open(preferred, textureId) != null) return textureId;
        class_2960 png = textureId.method_12832().endsWith(".png")
            ? textureId
            : class_2960.method_60655(textureId.method_12836(), textureId.method_12832() + ".png");
        if (open(preferred, png) != null) return png;

        for (class_3262 pack : allPacks) {
            if (pack == null || pack == preferred) continue;
            if (open(pack, png) != null) return png;
            if (open(pack, textureId) != null) return textureId;
        }
        return null;
    }

    /**
     * Any exception from the lookup is turned into null, so callers treat it the same as a missing
     * resource.
     */
    private static class_7367<InputStream> open(class_3262 pack, class_2960 id) {
        try {
            return pack.method_14405(class_3264.field_14188, id);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static boolean copyTexture(List<class_3262> allPacks,
                                       class_3262 preferred,
                                       class_2960 textureId,
                                       Path pngOut) {
        // The first pack that copies successfully wins, starting with the preferred pack.
        if (tryCopy(preferred, textureId, pngOut)) return true;
        for (class_3262 pack : allPacks) {
            if (pack == null || pack == preferred) continue;
            if (tryCopy(pack, textureId, pngOut)) return true;
        }
        return false;
    }

    private static boolean tryCopy(class_3262 pack, class_2960 id, Path out) {
        try {
            class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, id);
            if (supplier == null) return false;
            try (InputStream in = supplier.get()) {
                // REPLACE_EXISTING lets a later attempt overwrite the same sky_N.png. Any
                // exception makes the method return false.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                return true;
            }
        } catch (Exception ignored) {
            return false;
        }
    }

    /** A 3x2 grid of faces (width/height ratio of about 1.5) is treated as a cube atlas. */
    private static boolean detectCubeAtlas(Path png) {
        try (InputStream in = Files.newInputStream(png); class_1011 image = class_1011.method_4309(in)) {
            // Height is clamped to at least 1. For example, 300x200 gives 1.5 (an atlas) and
            // 256x256 gives 1.0 (not an atlas); only ratios between 1.42 and 1.58 count.
            float ratio = image.method_4307() / (float) Math.max(1, image.method_4323());
            return Math.abs(ratio - 1.5f) < 0.08f;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Examples for props at optifine/sky/world0/a.properties: "sun" ->
     * minecraft:optifine/sky/world0/sun.png; "~/sky/x" -> minecraft:optifine/sky/x.png;
     * "textures/environment/x" -> minecraft:textures/environment/x.png. A value with ':' is
     * parsed as a full id.
     */
    private static class_2960 resolveSource(class_2960 propsId, String source) {
        // Backslashes are normalised first, so Windows-style paths resolve the same way.
        String key = source.replace('\\', '/');
        // The tilde root follows the folder of the properties file. For example, "~sky/x" from a
        // mcpatcher file becomes mcpatcher/sky/x.
        if (key.startsWith("~/") || key.startsWith("~")) {
            String root = propsId.method_12832().startsWith("mcpatcher/") ? "mcpatcher/" : "optifine/";
            key = root + key.replaceFirst("^~/", "").replaceFirst("^~", "");
        }
        // compileOne treats a null result from this parse as a skip.
        if (key.contains(":")) return class_2960.method_12829(key.endsWith(".png") ? key : key + ".png");
        if (key.startsWith("optifine/") || key.startsWith("mcpatcher/") || key.startsWith("textures/")) {
            return class_2960.method_60655("minecraft", key.endsWith(".png") ? key : key + ".png");
        }
        // Relative keys are placed in the properties file's own directory and keep its namespace.
        // A path with no slash gives an empty base.
        String dir = propsId.method_12832();
        int slash = dir.lastIndexOf('/');
        String base = slash >= 0 ? dir.substring(0, slash + 1) : "";
        String full = base + key;
        return class_2960.method_60655(propsId.method_12836(), full.endsWith(".png") ? full : full + ".png");
    }

    /**
     * Matching ignores case and surrounding spaces. Null or unknown values become REPLACE, and
     * "subtract" is treated the same as "burn".
     */
    private static Blend parseBlend(String raw) {
        if (raw == null) return Blend.REPLACE;
        return switch (raw.trim().toLowerCase(Locale.ROOT)) {
            case "add" -> Blend.ADD;
            case "burn", "subtract" -> Blend.BURN;
            default -> Blend.REPLACE;
        };
    }

    /**
     * Accepts "H:MM" or a plain minute count, wrapped into 0..1439. For example, "25:30" gives
     * 1530 mod 1440 = 90, and "-60" gives 1380. Unparseable text returns the fallback.
     */
    private static int parseTime(String raw, int fallback) {
        if (raw == null || raw.isBlank()) return fallback;
        raw = raw.trim();
        try {
            if (raw.contains(":")) {
                String[] parts = raw.split(":", 2);
                int h = Integer.parseInt(parts[0].trim());
                int m = Integer.parseInt(parts[1].trim());
                return Math.floorMod(h * 60 + m, 1440);
            }
            return Math.floorMod(Integer.parseInt(raw), 1440);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Converts ticks to minutes at 24000/1440 ticks per minute, then shifts by 360. Tick 0 gives
     * 360, 6000 gives 720, 18000 gives 0, and -1000 gives 300.
     */
    public static int minuteOfDay(long timeOfDay) {
        // Negative times are shifted into 0..23999 before converting. The cast drops fractional
        // minutes: tick 17 gives 17/16.67 + 360 = 361.02, which becomes 361.
        long t = timeOfDay % 24000L;
        if (t < 0L) t += 24000L;
        return (int) (((t / (24000.0 / 1440.0)) + 360.0) % 1440.0);
    }

    /**
     * The checks run in priority order: the full plateau first, then the fade-in ramp, then the
     * fade-out ramp, otherwise 0. Example with times 300, 360, 1080, 1140: minute 330 gives 30/60
     * = 0.5, minute 720 gives 1, minute 1110 gives 1 - 30/60 = 0.5, and minute 1200 gives 0.
     */
    public static float layerAlpha(Layer layer, int minute) {
        int fadeInStart = layer.startFadeIn();
        int fadeInEnd = layer.endFadeIn();
        int fadeOutStart = layer.startFadeOut();
        int fadeOutEnd = layer.endFadeOut();

        if (inRange(minute, fadeInEnd, fadeOutStart)) return 1.0f;
        if (inRange(minute, fadeInStart, fadeInEnd)) return fadeProgress(minute, fadeInStart, fadeInEnd);
        if (inRange(minute, fadeOutStart, fadeOutEnd)) return 1.0f - fadeProgress(minute, fadeOutStart, fadeOutEnd);
        return 0.0f;
    }

    /**
     * Ranges are half-open [start, end) and may wrap past midnight. For example, 1380..60 contains
     * minutes 1400 and 30. When start equals end the range is empty.
     */
    private static boolean inRange(int minute, int start, int end) {
        minute = Math.floorMod(minute, 1440);
        start = Math.floorMod(start, 1440);
        end = Math.floorMod(end, 1440);
        if (start <= end) return minute >= start && minute < end;
        return minute >= start || minute < end;
    }

    /**
     * A zero span returns full progress, and the result is clamped to 0..1.
     */
    private static float fadeProgress(int minute, int start, int end) {
        int span = Math.floorMod(end - start, 1440);
        if (span == 0) return 1.0f;
        int pos = Math.floorMod(minute - start, 1440);
        return Math.max(0.0f, Math.min(1.0f, pos / (float) span));
    }

    /**
     * Uses the same 0.001 threshold as render. The cached list is immutable and is shared by every
     * caller for that minute.
     */
    public static List<Layer> activeLayers(int minute) {
        minute = Math.floorMod(minute, 1440);
        List<Layer> cached = CACHE[minute];
        if (cached != null) return cached;

        List<Layer> active = new ArrayList<>();
        for (Layer layer : LAYERS) {
            if (layerAlpha(layer, minute) > 0.001f) active.add(layer);
        }
        CACHE[minute] = List.copyOf(active);
        return CACHE[minute];
    }

    public static void render(class_4587 matrices, float tickDelta) {
        if (!OptifineModule.isRuntimeEnabled() || LAYERS.isEmpty()) return;
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;
        // Draws only when a world is loaded and its method_27983 equals class_1937.field_25179.
        if (client.field_1687.method_27983() != class_1937.field_25179) return;

        int minute = minuteOfDay(client.field_1687.method_8532());
        List<Layer> active = activeLayers(minute);
        if (active.isEmpty()) return;

        // Each state change here is undone after the loop, and the push is paired with the pop at
        // the end.
        matrices.method_22903();
        RenderSystem.enableBlend();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(class_10142.field_53880);

        for (Layer layer : active) {
            // The cache stores layers only, not alphas, so alpha is recomputed for each frame.
            float alpha = layerAlpha(layer, minute);
            if (alpha <= 0.001f) continue;
            applyBlend(layer.blend());
            RenderSystem.setShaderTexture(0, layer.textureId());
            drawSkybox(matrices, alpha, layer.cubeAtlas());
        }

        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        matrices.method_22909();
    }

    /**
     * With blendFuncSeparate, ADD sets colour to src·srcAlpha + dst and alpha to src. BURN sets
     * colour to src·dst, a multiply, and alpha to src. REPLACE uses the default function.
     */
    private static void applyBlend(Blend blend) {
        switch (blend) {
            case ADD -> RenderSystem.blendFuncSeparate(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE, GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
            case BURN -> RenderSystem.blendFuncSeparate(GlStateManager.class_4535.DST_COLOR, GlStateManager.class_4534.ZERO, GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
            default -> RenderSystem.defaultBlendFunc();
        }
    }

    private static void drawSkybox(class_4587 matrices, float alpha, boolean cubeAtlas) {
        // Converts alpha to a byte in 0..255; for example, 0.5 gives 127.
        int alphaByte = Math.max(0, Math.min(255, (int) (alpha * 255.0f)));
        float size = 100.0f;

        // Every face is the same quad at y = -size. Face 0 is drawn unrotated, faces 1–3 are
        // rotated about one axis, and faces 4–5 about another.
        for (int face = 0; face < 6; face++) {
            matrices.method_22903();
            switch (face) {
                case 0 -> {}
                case 1 -> matrices.method_22907(class_7833.field_40714.rotationDegrees(90.0f));
                case 2 -> matrices.method_22907(class_7833.field_40714.rotationDegrees(-90.0f));
                case 3 -> matrices.method_22907(class_7833.field_40714.rotationDegrees(180.0f));
                case 4 -> matrices.method_22907(class_7833.field_40718.rotationDegrees(90.0f));
                case 5 -> matrices.method_22907(class_7833.field_40718.rotationDegrees(-90.0f));
            }

            Matrix4f matrix = matrices.method_23760().method_23761();
            float u0;
            float v0;
            float u1;
            float v1;
            // The face index maps to atlas column face%3 and row face/3. For example, face 4 is
            // column 1, row 1, so u runs 1/3..2/3 and v runs 0.5..1. A non-atlas texture is
            // stretched whole onto each face.
            if (cubeAtlas) {
                int col = face % 3;
                int row = face / 3;
                u0 = col / 3.0f;
                v0 = row / 2.0f;
                u1 = (col + 1) / 3.0f;
                v1 = (row + 1) / 2.0f;
            } else {
                u0 = 0.0f;
                v0 = 0.0f;
                u1 = 1.0f;
                v1 = 1.0f;
            }

            // Each face builds and draws its own buffer immediately, using white vertex colour and
            // the layer's alpha.
            class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
            // The corner at (-size, -size) takes (u1, v1), and the UVs then proceed around the
            // quad.
            buffer.method_22918(matrix, -size, -size, -size).method_22913(u1, v1).method_1336(255, 255, 255, alphaByte);
            buffer.method_22918(matrix, -size, -size, size).method_22913(u0, v1).method_1336(255, 255, 255, alphaByte);
            buffer.method_22918(matrix, size, -size, size).method_22913(u0, v0).method_1336(255, 255, 255, alphaByte);
            buffer.method_22918(matrix, size, -size, -size).method_22913(u1, v0).method_1336(255, 255, 255, alphaByte);
            class_286.method_43433(buffer.method_60800());
            matrices.method_22909();
        }
    }

    @Environment(EnvType.CLIENT)
    public enum Blend { REPLACE, ADD, BURN }

    /**
     * Fade times are minutes 0..1439 as produced by parseTime. textureId points at the runtime
     * copy rather than the source image.
     */
    @Environment(EnvType.CLIENT)
    public record Layer(class_2960 textureId,
                        int startFadeIn,
                        int endFadeIn,
                        int startFadeOut,
                        int endFadeOut,
                        Blend blend,
                        boolean cubeAtlas) {}
}
