// Stand-in for Minecraft's class_290 (VertexFormats): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_290 {
    /** Position, texture, colour. */
    public static final class_293 field_1575 = new class_293("POSITION_TEXTURE_COLOR");

    private class_290() {
    }
}
