// Stand-in for Minecraft's class_3258 (ZipResourcePack): only the members Q&K Tweaks calls.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A pack read from a zip file; the file is opened on first use and released by close(). */
public class class_3258 implements class_3262 {
    private final class_9224 info;
    private final Path file;
    private ZipFile zip;

    public class_3258(class_9224 info, Path file) {
        this.info = info;
        this.file = file;
    }

    @Override
    public class_7367<InputStream> method_14410(String... segments) {
        return open(String.join("/", segments));
    }

    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        return open(type.directory + "/" + id.method_12836() + "/" + id.method_12832());
    }

    @Override
    public void method_14408(class_3264 type, String namespace, String prefix, class_3262.class_7664 consumer) {
        String base = type.directory + "/" + namespace + "/";
        String start = base + prefix + "/";
        ZipFile zipFile = zipOrNull();
        if (zipFile == null) {
            return;
        }
        List<ZipEntry> entries = new ArrayList<>(Collections.list(zipFile.entries()));
        entries.sort(Comparator.comparing(ZipEntry::getName));
        for (ZipEntry entry : entries) {
            String name = entry.getName();
            if (entry.isDirectory() || !name.startsWith(start)) {
                continue;
            }
            String path = name.substring(base.length());
            if (class_2960.isPathValid(path)) {
                consumer.accept(class_2960.method_60655(namespace, path), () -> zipFile.getInputStream(entry));
            }
        }
    }

    @Override
    public Set<String> method_14406(class_3264 type) {
        Set<String> namespaces = new TreeSet<>();
        ZipFile zipFile = zipOrNull();
        if (zipFile == null) {
            return namespaces;
        }
        String start = type.directory + "/";
        for (ZipEntry entry : Collections.list(zipFile.entries())) {
            String name = entry.getName();
            if (!name.startsWith(start)) {
                continue;
            }
            int slash = name.indexOf('/', start.length());
            if (slash > start.length()) {
                String namespace = name.substring(start.length(), slash);
                if (class_2960.isNamespaceValid(namespace)) {
                    namespaces.add(namespace);
                }
            }
        }
        return namespaces;
    }

    @Override
    public <T> T method_14407(class_7677<T> serializer) throws IOException {
        class_7367<InputStream> meta = open("pack.mcmeta");
        if (meta == null) {
            return null;
        }
        try (InputStream in = meta.get()) {
            return class_3259.readMetadata(in, serializer);
        }
    }

    @Override
    public class_9224 method_56926() {
        return info;
    }

    @Override
    public void close() {
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException ignored) {
                // Nothing more to release.
            }
            zip = null;
        }
    }

    private class_7367<InputStream> open(String name) {
        ZipFile zipFile = zipOrNull();
        ZipEntry entry = zipFile == null ? null : zipFile.getEntry(name);
        return entry == null || entry.isDirectory() ? null : () -> zipFile.getInputStream(entry);
    }

    private ZipFile zipOrNull() {
        if (zip == null) {
            try {
                zip = new ZipFile(file.toFile());
            } catch (IOException e) {
                // Fails silently here; the game's zip pack logs the failed open before answering
                // with null.
                return null;
            }
        }
        return zip;
    }
}
