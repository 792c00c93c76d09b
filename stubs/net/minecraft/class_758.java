// Stand-in for Minecraft's class_758 (BackgroundRenderer): only the members Q&K Tweaks calls.
package net.minecraft;

/** Mixin target only (BackgroundRendererMixin). */
public class class_758 {
    private class_758() {
    }

    /** Fog type; the project names no constant (it is only a handler parameter type). */
    public static enum class_4596 {
    }
}
