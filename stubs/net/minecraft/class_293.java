// Stand-in for Minecraft's class_293 (VertexFormat): only the members Q&K Tweaks calls.
package net.minecraft;

/** A vertex format, named. */
public class class_293 {
    private final String name;

    class_293(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Draw mode. */
    public static enum class_5596 {
        /** Quads. */
        field_27382
    }
}
