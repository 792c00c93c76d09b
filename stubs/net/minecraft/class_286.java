// Stand-in for Minecraft's class_286 (BufferRenderer): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_286 {
    private class_286() {
    }

    /** Draws the buffer: nothing in the stand-in. */
    public static void method_43433(class_9801 buffer) {
    }
}
