// Stand-in for Minecraft's class_243 (Vec3d): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_243 {
    /** x */
    public final double field_1352;
    /** y */
    public final double field_1351;
    /** z */
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }
}
