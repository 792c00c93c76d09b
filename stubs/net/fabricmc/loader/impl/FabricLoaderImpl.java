// Stand-in for Fabric Loader's implementation: finds the mods on the classpath and runs their entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

/**
 * The loader behind {@link FabricLoader#getInstance()}.
 *
 * <p>The game dir is the working directory unless {@link #setGameDir} changes it (the stand-in
 * game main does so for {@code --gameDir}). Mods are the {@code fabric.mod.json} files on the
 * classpath, read on first need; {@link #markLoaded} adds ids of mods that are "installed" without
 * being on the classpath (the main's {@code --mods id1,id2} option). The host's own ids
 * ({@code minecraft}, {@code java}, {@code fabricloader}) always count as loaded.
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    /** One {@code fabric.mod.json}: its id, where it came from and its entrypoint class names by kind. */
    public record ModCandidate(String id, URL source, Map<String, List<String>> entrypoints) {
    }

    private static final Set<String> BUILTIN_IDS = Set.of("minecraft", "java", "fabricloader");

    private volatile Path gameDir = Paths.get("").toAbsolutePath();
    private final Set<String> markedIds = Collections.synchronizedSet(new LinkedHashSet<>());
    private volatile List<ModCandidate> mods;

    private FabricLoaderImpl() {
    }

    public void setGameDir(Path dir) {
        this.gameDir = dir.toAbsolutePath().normalize();
    }

    @Override
    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create the config dir " + dir, e);
        }
        return dir;
    }

    @Override
    public boolean isModLoaded(String id) {
        if (id == null) {
            return false;
        }
        if (BUILTIN_IDS.contains(id) || markedIds.contains(id)) {
            return true;
        }
        for (ModCandidate mod : getMods()) {
            if (mod.id().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Marks mods as installed although no {@code fabric.mod.json} of theirs is on the classpath. */
    public void markLoaded(String... ids) {
        for (String id : ids) {
            if (id != null && !id.isBlank()) {
                markedIds.add(id.trim());
            }
        }
    }

    /** The mods found on the classpath, in classpath order (the first file of an id wins). */
    public List<ModCandidate> getMods() {
        List<ModCandidate> found = mods;
        if (found == null) {
            synchronized (this) {
                found = mods;
                if (found == null) {
                    found = Collections.unmodifiableList(discover(classLoader()));
                    mods = found;
                }
            }
        }
        return found;
    }

    /**
     * Creates every mod's {@code main} entrypoints and calls them, then does the same for the
     * {@code client} entrypoints, as Fabric Loader does for a client.
     */
    public void runEntrypoints() {
        // No preLaunch entrypoints run here, whereas Fabric Loader calls them before main.
        for (ModInitializer initializer : getEntrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
        }
        for (ClientModInitializer initializer : getEntrypoints("client", ClientModInitializer.class)) {
            initializer.onInitializeClient();
        }
    }

    /** Creates every mod's entrypoints of one kind (as Mod Menu asks for its "modmenu" ones). */
    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> created = new ArrayList<>();
        for (ModCandidate mod : getMods()) {
            for (String value : mod.entrypoints().getOrDefault(key, List.of())) {
                created.add(create(mod, value, type));
            }
        }
        return created;
    }

    private static ClassLoader classLoader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : FabricLoaderImpl.class.getClassLoader();
    }

    private static <T> T create(ModCandidate mod, String value, Class<T> type) {
        // Fabric Loader's default language adapter accepts Class::field and Class::method
        // references, where this stub throws instead.
        if (value.contains("::")) {
            throw new IllegalStateException("Mod " + mod.id() + ": entrypoint '" + value
                + "' uses a member reference, which the stand-in loader does not support");
        }
        try {
            Class<?> cls = Class.forName(value, true, classLoader());
            Object instance = cls.getDeclaredConstructor().newInstance();
            return type.cast(instance);
        } catch (ReflectiveOperationException | ClassCastException e) {
            // Fabric Loader reports this failure as an EntrypointException.
            throw new IllegalStateException("Mod " + mod.id() + ": cannot create entrypoint " + value
                + " as " + type.getSimpleName(), e);
        }
    }

    private static List<ModCandidate> discover(ClassLoader loader) {
        Map<String, ModCandidate> byId = new LinkedHashMap<>();
        Enumeration<URL> urls;
        try {
            urls = loader.getResources("fabric.mod.json");
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot list fabric.mod.json files", e);
        }
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            ModCandidate mod = read(url);
            // A later file with the same id is dropped without a word, whereas Fabric Loader does
            // not silently drop a duplicate id as this stub does; it picks a copy by version or
            // fails.
            byId.putIfAbsent(mod.id(), mod);
        }
        return new ArrayList<>(byId.values());
    }

    private static ModCandidate read(URL url) {
        JsonObject json;
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot read " + url, e);
        }
        if (!json.has("id")) {
            throw new IllegalStateException(url + " has no mod id");
        }
        // Only id and entrypoints are read, with no schemaVersion, version, dependency or
        // environment checks, which Fabric Loader enforces before any entrypoint runs.
        String id = json.get("id").getAsString();
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints") && json.get("entrypoints").isJsonObject()) {
            for (Map.Entry<String, JsonElement> kind : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> values = new ArrayList<>();
                JsonElement element = kind.getValue();
                JsonArray array = new JsonArray();
                if (element.isJsonArray()) {
                    array = element.getAsJsonArray();
                } else {
                    array.add(element);
                }
                for (JsonElement entry : array) {
                    // An entry is a class name, or an object whose "value" is one.
                    if (entry.isJsonObject()) {
                        // The object's adapter key is ignored, whereas Fabric Loader uses it to
                        // pick the language adapter that creates the entrypoint.
                        values.add(entry.getAsJsonObject().get("value").getAsString());
                    } else {
                        values.add(entry.getAsString());
                    }
                }
                entrypoints.put(kind.getKey(), List.copyOf(values));
            }
        }
        return new ModCandidate(id, url, Collections.unmodifiableMap(entrypoints));
    }
}
