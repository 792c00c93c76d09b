// Stand-in for Minecraft's class_1297 (Entity): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An entity: id, uuid, position, yaw, a few flags and its removed state. Its size and default
 * name come from its type.
 */
public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final class_1299<?> type;
    private final class_1937 world;
    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yaw;
    private class_5529 removalReason;

    /** Set by method_5875. */
    public boolean noGravity;
    /** Set by method_5803. */
    public boolean silent;
    /** Set by method_5648. */
    public boolean invisible;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public void method_23327(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_24203(double x, double y, double z) {
        method_23327(x, y, z);
    }

    public float method_17682() {
        return type.height();
    }

    public float method_36454() {
        return yaw;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void method_5803(boolean silent) {
        this.silent = silent;
    }

    public void method_5648(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean method_31481() {
        return removalReason != null;
    }

    void setRemoved(class_5529 reason) {
        this.removalReason = reason;
    }

    /** Box of the type's width around x/z, from y up to y + height. */
    public class_238 method_5829() {
        double half = type.width() / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + type.height(), z + half);
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public class_3419 method_5634() {
        return class_3419.field_15254;
    }

    /** The type's translation key ({@code entity.<namespace>.<path>}) as a translatable text. */
    public class_2561 method_5476() {
        // Always the type's name, since this stub has no custom name; Minecraft's entity returns
        // its custom name instead when one is set.
        return class_2561.method_43471("entity." + type.id().replace(':', '.'));
    }

    public static enum class_5529 {
        /** Discarded. */
        field_26999
    }
}
