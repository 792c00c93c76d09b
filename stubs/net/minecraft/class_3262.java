// Stand-in for Minecraft's class_3262 (ResourcePack): only the members Q&K Tweaks calls.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.Set;

public interface class_3262 extends AutoCloseable {
    /** openRoot: a file at the pack's top level, or null when absent. */
    class_7367<InputStream> method_14410(String... segments);

    /** open: {@code <type dir>/<namespace>/<path>}, or null when absent. */
    class_7367<InputStream> method_14405(class_3264 type, class_2960 id);

    /** findResources: every file under {@code <type dir>/<namespace>/<prefix>/}. */
    void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer);

    /** getNamespaces. */
    Set<String> method_14406(class_3264 type);

    /** parseMetadata: the pack.mcmeta section the serializer names, or null when absent. */
    <T> T method_14407(class_7677<T> serializer) throws IOException;

    /** getInfo. */
    class_9224 method_56926();

    /** getId. */
    default String method_14409() {
        return method_56926().comp_2329();
    }

    /** getKnownPackInfo. */
    default Optional<?> method_56929() {
        return method_56926().knownPackInfo();
    }

    @Override
    void close();

    @FunctionalInterface
    public static interface class_7664 {
        void accept(class_2960 id, class_7367<InputStream> supplier);
    }
}
