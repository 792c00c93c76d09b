// Stand-in for Minecraft's class_4587 (MatrixStack): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * A stack of JOML transforms. It starts with one identity entry; translate, scale and multiply
 * change the top entry, push copies it and pop drops it.
 */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f()));
    }

    /** push */
    public void method_22903() {
        stack.addLast(new class_4665(new Matrix4f(stack.getLast().positionMatrix)));
    }

    /** pop; popping the root entry is an unbalanced pop and throws. */
    public void method_22909() {
        if (stack.size() <= 1) {
            throw new IllegalStateException("MatrixStack pop without a matching push");
        }
        stack.removeLast();
    }

    /** translate */
    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    /** translate */
    public void method_46416(float x, float y, float z) {
        stack.getLast().positionMatrix.translate(x, y, z);
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
        stack.getLast().positionMatrix.scale(x, y, z);
    }

    /** multiply by a rotation */
    public void method_22907(Quaternionf rotation) {
        stack.getLast().positionMatrix.rotate(rotation);
    }

    /** peek */
    public class_4665 method_23760() {
        return stack.getLast();
    }

    /** isEmpty: only the root entry is left (every push was popped). */
    public boolean method_22911() {
        return stack.size() == 1;
    }

    /** One stack entry. */
    public static final class class_4665 {
        /**
         * Only the position matrix is kept; Minecraft's entry also carries a normal matrix that
         * rotate and scale update.
         */
        private final Matrix4f positionMatrix;

        class_4665(Matrix4f positionMatrix) {
            this.positionMatrix = positionMatrix;
        }

        /** The entry's matrix (live: later transforms of this entry change it). */
        public Matrix4f method_23761() {
            return positionMatrix;
        }
    }
}
