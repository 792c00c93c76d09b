// Stand-in for Minecraft's class_9801 (BuiltBuffer): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.List;

import org.joml.Vector3f;

/** What a BufferBuilder built: its draw mode, format and vertex positions. */
public class class_9801 {
    private final class_293.class_5596 drawMode;
    private final class_293 format;
    private final List<Vector3f> positions;

    public class_9801(class_293.class_5596 drawMode, class_293 format, List<Vector3f> positions) {
        this.drawMode = drawMode;
        this.format = format;
        this.positions = List.copyOf(positions);
    }

    /** The transformed vertex positions, in order. */
    public List<Vector3f> positions() {
        return positions;
    }

    @Override
    public String toString() {
        return "BuiltBuffer{" + drawMode + ", " + format + ", " + positions.size() + " vertices}";
    }
}
