// Stand-in for Minecraft's class_287 (BufferBuilder): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Keeps the position of each vertex (transformed by its matrix); other attributes are accepted and dropped. */
public class class_287 implements class_4588 {
    private final class_293.class_5596 drawMode;
    private final class_293 format;
    private final List<Vector3f> positions = new ArrayList<>();

    public class_287(class_293.class_5596 drawMode, class_293 format) {
        this.drawMode = drawMode;
        this.format = format;
    }

    /** The vertex positions so far, in order. */
    public List<Vector3f> positions() {
        return positions;
    }

    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        positions.add(matrix.transformPosition(x, y, z, new Vector3f()));
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        return this;
    }

    @Override
    public class_4588 method_22922(int overlay) {
        return this;
    }

    @Override
    public class_4588 method_60803(int light) {
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        return this;
    }

    /** Ends the buffer and hands over what it built. */
    public class_9801 method_60800() {
        // Returns a buffer even with no vertices, where the game's end throws
        // IllegalStateException for an empty builder.
        return new class_9801(drawMode, format, positions);
    }
}
