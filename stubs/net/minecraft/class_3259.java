// Stand-in for Minecraft's class_3259 (DirectoryResourcePack): only the members Q&K Tweaks calls.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

/** A pack read from a folder on disk. */
public class class_3259 implements class_3262 {
    private final class_9224 info;
    private final Path root;

    public class_3259(class_9224 info, Path root) {
        this.info = info;
        this.root = root;
    }

    @Override
    public class_7367<InputStream> method_14410(String... segments) {
        return openFile(resolve(Arrays.asList(segments)));
    }

    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        Path base = resolve(List.of(type.directory, id.method_12836()));
        return base == null ? null : openFile(resolve(base, id.method_12832().split("/")));
    }

    @Override
    public void method_14408(class_3264 type, String namespace, String prefix, class_3262.class_7664 consumer) {
        Path base = resolve(List.of(type.directory, namespace));
        Path start = base == null || prefix.isEmpty() ? base : resolve(base, prefix.split("/"));
        if (start == null || !Files.isDirectory(start)) {
            return;
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(start)) {
            files = walk.filter(Files::isRegularFile).sorted().toList();
        } catch (IOException | UncheckedIOException e) {
            // The host logs and skips a folder it cannot walk.
            return;
        }
        for (Path file : files) {
            String path = base.relativize(file).toString().replace('\\', '/');
            if (class_2960.isPathValid(path)) {
                consumer.accept(class_2960.method_60655(namespace, path), () -> Files.newInputStream(file));
            }
        }
    }

    @Override
    public Set<String> method_14406(class_3264 type) {
        Set<String> namespaces = new TreeSet<>();
        Path dir = root.resolve(type.directory);
        if (!Files.isDirectory(dir)) {
            return namespaces;
        }
        try (Stream<Path> list = Files.list(dir)) {
            list.filter(Files::isDirectory)
                    .map(p -> p.getFileName().toString())
                    .filter(class_2960::isNamespaceValid)
                    .forEach(namespaces::add);
        } catch (IOException | UncheckedIOException e) {
            // The host logs and keeps what it found.
        }
        return namespaces;
    }

    @Override
    public <T> T method_14407(class_7677<T> serializer) throws IOException {
        Path meta = root.resolve("pack.mcmeta");
        if (!Files.isRegularFile(meta)) {
            return null;
        }
        try (InputStream in = Files.newInputStream(meta)) {
            return readMetadata(in, serializer);
        }
    }

    @Override
    public class_9224 method_56926() {
        return info;
    }

    @Override
    public void close() {
    }

    /** Reads the serializer's section from a pack.mcmeta stream; null when absent or malformed. */
    static <T> T readMetadata(InputStream in, class_7677<T> serializer) {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(reader);
            if (!json.isJsonObject()) {
                return null;
            }
            JsonElement section = json.getAsJsonObject().get(serializer.getKey());
            return section != null && section.isJsonObject() ? serializer.fromJson((JsonObject) section) : null;
        } catch (IOException | JsonParseException | IllegalStateException e) {
            // Returns null without logging, whereas the game's pack reader logs the failed
            // metadata read before returning null.
            return null;
        }
    }

    private Path resolve(List<String> segments) {
        return resolve(root, segments.toArray(new String[0]));
    }

    /** Resolves the segments under {@code base}; null for segments that would leave it. */
    private static Path resolve(Path base, String... segments) {
        Path path = base;
        for (String segment : segments) {
            if (segment.isEmpty() || segment.equals(".") || segment.equals("..") || segment.contains("\\")
                    || segment.contains("/")) {
                return null;
            }
            path = path.resolve(segment);
        }
        return path;
    }

    private static class_7367<InputStream> openFile(Path file) {
        return file != null && Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }
}
