// Stand-in for Minecraft's class_286 (BufferRenderer): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_286 {
    /** Every buffer drawn, in order (for tests; nothing reaches a screen). */
    public static final List<class_9801> drawn = new ArrayList<>();

    private class_286() {
    }

    /** Draws the buffer: only recorded in the stand-in. */
    public static void method_43433(class_9801 buffer) {
        drawn.add(buffer);
    }
}
