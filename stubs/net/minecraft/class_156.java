// Stand-in for Minecraft's class_156 (Util): only the operating-system helper Q&K Tweaks calls.
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_156 {
    private static final class_158 OPERATING_SYSTEM = new class_158();

    public static class_158 method_668() {
        return OPERATING_SYSTEM;
    }

    /** The operating system: opens files and folders with the desktop. */
    public static class class_158 {
        private final List<File> opened = Collections.synchronizedList(new ArrayList<>());

        /** Opens the file or folder; the stand-in only records it. */
        public void method_672(File file) {
            opened.add(file);
        }

        /** Everything opened so far, in order (read-only; for tests). */
        public List<File> opened() {
            return List.copyOf(opened);
        }
    }
}
