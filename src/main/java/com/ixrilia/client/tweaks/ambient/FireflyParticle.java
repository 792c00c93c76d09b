/*
 * Simulates one firefly that wanders near the player with slowly damped motion and leaves a short
 * fading trail, and draws both as camera-facing quads. tick ages and moves it and records one
 * trail segment per tick, from the old position to the new one. render draws the firefly and then
 * each segment, fading both by the firefly's remaining life. Trails belong to their firefly and
 * vanish with it.
 */
package com.ixrilia.client.tweaks.ambient;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_287;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public final class FireflyParticle {
    /**
     * Lifetime of each trail segment in ticks. A new segment is ticked once in the same call that
     * adds it, so it is drawn for eight ticks, with ages 7 down to 0, and at most eight exist at
     * once.
     */
    private static final int TRAIL_LIFETIME = 8;
    private static final double DAMPING = 0.985;
    private static final double NEAR_DISTANCE_SQ = 8.0 * 8.0;

    private double x;
    private double y;
    private double z;
    private double prevX;
    private double prevY;
    private double prevZ;
    private double motionX;
    private double motionY;
    private double motionZ;
    private int age;
    private final int maxAge;
    private final int color;
    private final List<Trail> trails = new ArrayList<>();

    public FireflyParticle(double x, double y, double z, double motionX, double motionY, double motionZ, int maxAge, int color) {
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
        this.color = color & 0xFFFFFF;
    }

    public boolean tick(class_1937 world, class_1657 player) {
        this.prevX = this.x;
        this.prevY = this.y;
        this.prevZ = this.z;

        double distanceSq = player.method_5649(this.x, this.y, this.z);
        // Farther than 8 blocks, a firefly ages three per tick. Nearby, the block at its position
        // is checked on every fourth age value; if that block is not air, the firefly loses ten
        // instead of one, so one stuck inside blocks burns out faster.
        if (distanceSq > NEAR_DISTANCE_SQ) {
            this.age -= 3;
        } else if (this.age % 4 != 0 || world.method_8320(class_2338.method_49637(this.x, this.y, this.z)).method_26215()) {
            this.age--;
        } else {
            this.age -= 10;
        }
        if (this.age < 0) {
            return true;
        }

        this.x += this.motionX;
        this.y += this.motionY;
        this.z += this.motionZ;
        this.motionX *= DAMPING;
        this.motionY *= DAMPING;
        this.motionZ *= DAMPING;

        // The segment runs from the position before this tick's move to the one after it.
        this.trails.add(new Trail(this.prevX, this.prevY, this.prevZ, this.x, this.y, this.z, this.color));
        this.trails.removeIf(Trail::tick);

        return false;
    }

    public void render(class_287 buffer, class_4587 matrices, class_4184 camera, float tickDelta, float size) {
        float lifeRatio = class_3532.method_15363((float) this.age / (float) this.maxAge, 0.0F, 1.0F);
        int argb = AmbientParticleRender.withAlpha(this.color, lifeRatio);
        renderBillboard(buffer, matrices, camera, tickDelta, this.x, this.y, this.z, this.prevX, this.prevY, this.prevZ, size, argb);

        for (Trail trail : this.trails) {
            // Trail alpha is the firefly's life ratio times the segment's own remaining fraction:
            // at life ratio 0.5, a segment of age 4 gets 0.5 * 4/8 = 0.25.
            float trailLife = (float) trail.age / (float) TRAIL_LIFETIME;
            int trailColor = AmbientParticleRender.withAlpha(trail.color, lifeRatio * trailLife);
            // Passing end as the current position and start as the previous one makes each trail
            // dot glide along its segment by the partial tick; it is drawn at 55% of the firefly's
            // size.
            renderBillboard(buffer, matrices, camera, tickDelta, trail.endX, trail.endY, trail.endZ, trail.startX, trail.startY, trail.startZ, size * 0.55F, trailColor);
        }
    }

    private static void renderBillboard(
        class_287 buffer,
        class_4587 matrices,
        class_4184 camera,
        float tickDelta,
        double x,
        double y,
        double z,
        double prevX,
        double prevY,
        double prevZ,
        float size,
        int argb
    ) {
        double ix = class_3532.method_16436(tickDelta, prevX, x);
        double iy = class_3532.method_16436(tickDelta, prevY, y);
        double iz = class_3532.method_16436(tickDelta, prevZ, z);
        double camX = camera.method_19326().field_1352;
        double camY = camera.method_19326().field_1351;
        double camZ = camera.method_19326().field_1350;

        // Push and pop must stay paired so the shared matrix stack is left unchanged for the next
        // billboard.
        matrices.method_22903();
        matrices.method_22904(ix - camX, iy - camY, iz - camZ);
        matrices.method_22907(camera.method_23767());
        matrices.method_22905(size, size, size);
        Matrix4f matrix = matrices.method_23760().method_23761();
        AmbientParticleRender.quad(buffer, matrix, 0.5F, argb);
        matrices.method_22909();
    }

    @Environment(EnvType.CLIENT)
    private static final class Trail {
        private final double startX;
        private final double startY;
        private final double startZ;
        private final double endX;
        private final double endY;
        private final double endZ;
        private final int color;
        private int age;

        private Trail(double startX, double startY, double startZ, double endX, double endY, double endZ, int color) {
            this.startX = startX;
            this.startY = startY;
            this.startZ = startZ;
            this.endX = endX;
            this.endY = endY;
            this.endZ = endZ;
            this.color = color;
            this.age = TRAIL_LIFETIME;
        }

        private boolean tick() {
            this.age--;
            return this.age < 0;
        }
    }
}
