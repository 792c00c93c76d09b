// Stand-in for Minecraft's class_4588 (VertexConsumer): only the members Q&K Tweaks calls.
package net.minecraft;

import org.joml.Matrix4f;

/** Takes vertices attribute by attribute; every call returns the consumer for chaining. */
public interface class_4588 {
    /** Starts a vertex at the point transformed by the matrix. */
    class_4588 method_22918(Matrix4f matrix, float x, float y, float z);

    class_4588 method_1336(int red, int green, int blue, int alpha);

    class_4588 method_22913(float u, float v);

    class_4588 method_22922(int overlay);

    class_4588 method_60803(int light);

    class_4588 method_22914(float x, float y, float z);
}
