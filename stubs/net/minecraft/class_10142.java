// Stand-in for Minecraft's class_10142 (ShaderProgramKeys): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_10142 {
    /** Position, texture, colour. */
    public static final class_10156 field_53880 = new class_10156("position_tex_color");

    private class_10142() {
    }
}
