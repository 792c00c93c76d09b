/*
 * Simulates one ambient particle that drifts or falls near the player and draws itself as a
 * camera-facing quad. The module calls tick once per client tick, and tick saves the old position,
 * ages the particle and moves it. It calls renderBillboard each frame, which blends the saved and
 * current positions by the partial tick and fades alpha as age runs down from maxAge to zero.
 */
package com.ixrilia.client.tweaks.ambient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_287;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public final class AmbientParticle {
    /**
     * Added to vertical motion every tick in both physics modes, after any damping.
     */
    private static final double GRAVITY = -0.0006;
    private static final double DAMPING = 0.92;
    private static final double FAR_DISTANCE_SQ = 50.0 * 50.0;

    private double x;
    private double y;
    private double z;
    private double prevX;
    private double prevY;
    private double prevZ;
    private double motionX;
    private double motionY;
    private double motionZ;
    /**
     * Counts down from maxAge; tick reports removal once it drops below zero.
     */
    private int age;
    private final int maxAge;
    private final boolean flyPhysics;

    public AmbientParticle(double x, double y, double z, double motionX, double motionY, double motionZ, int maxAge, boolean flyPhysics) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.prevX = x;
        this.prevY = y;
        this.prevZ = z;
        this.motionX = motionX;
        this.motionY = motionY;
        this.motionZ = motionZ;
        this.maxAge = maxAge;
        this.age = maxAge;
        this.flyPhysics = flyPhysics;
    }

    public int age() {
        return this.age;
    }

    public int maxAge() {
        return this.maxAge;
    }

    public boolean tick(class_1657 player) {
        this.prevX = this.x;
        this.prevY = this.y;
        this.prevZ = this.z;

        // Beyond 50 blocks (compared squared, so no square root is taken) a particle ages six
        // times as fast: with maxAge 180 it is gone after 31 ticks instead of 181.
        double distanceSq = player.method_5649(this.x, this.y, this.z);
        if (distanceSq > FAR_DISTANCE_SQ) {
            this.age -= 6;
        } else {
            this.age--;
        }
        if (this.age < 0) {
            return true;
        }

        this.x += this.motionX;
        this.y += this.motionY;
        this.z += this.motionZ;

        // Fly mode damps all three axes. The falling mode leaves vertical speed undamped, so
        // gravity keeps accelerating it: -0.05 becomes -0.0506, then -0.0512.
        if (this.flyPhysics) {
            this.motionX *= DAMPING;
            this.motionY *= DAMPING;
            this.motionZ *= DAMPING;
        } else {
            this.motionX *= DAMPING;
            this.motionZ *= DAMPING;
        }
        this.motionY += GRAVITY;

        return false;
    }

    public void renderBillboard(class_287 buffer, class_4587 matrices, class_4184 camera, float tickDelta, float size, int color) {
        double ix = class_3532.method_16436(tickDelta, this.prevX, this.x);
        double iy = class_3532.method_16436(tickDelta, this.prevY, this.y);
        double iz = class_3532.method_16436(tickDelta, this.prevZ, this.z);
        double camX = camera.method_19326().field_1352;
        double camY = camera.method_19326().field_1351;
        double camZ = camera.method_19326().field_1350;
        // Fraction of life left, clamped to 0..1, used as alpha so the particle fades out as it
        // ages.
        float lifeRatio = class_3532.method_15363((float) this.age / (float) this.maxAge, 0.0F, 1.0F);
        int argb = AmbientParticleRender.withAlpha(color, lifeRatio);

        // The push here and the pop at the end must stay paired so the shared matrix stack is
        // handed back unchanged for later draws.
        matrices.method_22903();
        matrices.method_22904(ix - camX, iy - camY, iz - camZ);
        matrices.method_22907(camera.method_23767());
        matrices.method_22905(size, size, size);
        Matrix4f matrix = matrices.method_23760().method_23761();
        AmbientParticleRender.quad(buffer, matrix, 0.5F, argb);
        matrices.method_22909();
    }
}
