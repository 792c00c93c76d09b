// Stand-in for Minecraft's class_4184 (Camera): only the members Q&K Tweaks calls.
package net.minecraft;

import org.joml.Quaternionf;

/** Keeps a position, yaw and pitch, and the rotation they make. */
public class class_4184 {
    private class_243 pos = new class_243(0.0, 0.0, 0.0);
    private float yaw;
    private float pitch;
    private final Quaternionf rotation = new Quaternionf();

    public class_4184() {
        setRotation(0.0F, 0.0F);
    }

    /** Moves the camera (stand-in setter for the game main and tests). */
    public void setPosition(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
    }

    /** Turns the camera, in degrees (stand-in setter for the game main and tests). */
    public void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), (float) -Math.toRadians(pitch), 0.0F);
    }

    public class_243 method_19326() {
        return pos;
    }

    /** The rotation (a copy). */
    public Quaternionf method_23767() {
        // Minecraft hands out the camera's own quaternion, so changing the result there turns the
        // camera; here it does not.
        return new Quaternionf(rotation);
    }

    public float method_19329() {
        return pitch;
    }

    public float method_19330() {
        return yaw;
    }
}
