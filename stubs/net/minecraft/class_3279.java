// Stand-in for Minecraft's class_3279 (FileResourcePackProvider): only the members Q&K Tweaks calls.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

public class class_3279 {
    private class_3279() {
    }

    /**
     * forEachProfile: reports every folder (as a directory pack) and every .zip file (as a zip
     * pack) directly inside {@code folder}, in name order. Symbolic links the finder rejects are
     * skipped. Whether a folder really is a pack is decided later, when its metadata is read.
     */
    public static void method_45271(Path folder, class_8580 symlinkFinder, BiConsumer<Path, class_3288.class_7680> consumer)
            throws IOException {
        List<Path> children;
        try (Stream<Path> list = Files.list(folder)) {
            children = list.sorted().toList();
        }
        for (Path child : children) {
            if (!symlinkFinder.allows(child)) {
                continue;
            }
            if (Files.isDirectory(child)) {
                consumer.accept(child, info -> new class_3259(info, child));
            } else if (Files.isRegularFile(child) && child.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".zip")) {
                consumer.accept(child, info -> new class_3258(info, child));
            }
        }
    }
}
