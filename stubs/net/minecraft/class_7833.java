// Stand-in for Minecraft's class_7833 (RotationAxis): only the members Q&K Tweaks calls.
package net.minecraft;

import org.joml.Quaternionf;

/** A rotation axis: turns an angle into a JOML quaternion. */
@FunctionalInterface
public interface class_7833 {
    /** Positive X. */
    class_7833 field_40714 = radians -> new Quaternionf().rotationX(radians);
    /** Positive Y. */
    class_7833 field_40716 = radians -> new Quaternionf().rotationY(radians);
    /** Positive Z. */
    class_7833 field_40718 = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
