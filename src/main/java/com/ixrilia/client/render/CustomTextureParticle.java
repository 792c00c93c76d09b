/*
 * Draws one custom texture as a single quad whose width follows the texture's aspect ratio;
 * createTotem and createCrit set motion, lifetime and scale for each use. The vertex consumer the
 * engine passes in is ignored: method_65198 writes four vertices into its own layer from the
 * client's class_4597.class_4598 and draws that layer at once, with blending on and depth writes
 * off. Crit and enchant particles grow to full size early in their life, while totem particles
 * keep a fixed size.
 */
package com.ixrilia.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3940;
import net.minecraft.class_3999;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_638;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public class CustomTextureParticle extends class_3940 {
    /**
     * Used as the light value on every vertex and returned from method_3068 whatever its argument.
     */
    private static final int FULL_BRIGHT = 15_728_880;

    private final class_2960 texture;
    private final class_1921 layer;
    private final Kind kind;
    /**
     * Width over height, each clamped to at least 1; a 64x32 texture gives 2.0, so the quad is
     * twice as wide as it is tall.
     */
    private final float aspectRatio;

    @Environment(EnvType.CLIENT)
    private enum Kind {
        TOTEM,
        CRIT,
        ENCHANT
    }

    private CustomTextureParticle(
        class_638 world,
        double x,
        double y,
        double z,
        double vx,
        double vy,
        double vz,
        class_2960 texture,
        Kind kind,
        int textureWidth,
        int textureHeight
    ) {
        super(world, x, y, z, vx, vy, vz);
        this.texture = texture;
        // The layer is built from the texture once per particle, and the same layer is used both
        // to get the buffer and to draw.
        this.layer = class_1921.method_23580(texture);
        this.kind = kind;
        this.aspectRatio = (float) Math.max(1, textureWidth) / Math.max(1, textureHeight);
        // All four colour fields start at 1.0, so the texture is drawn with its own colours and
        // opacity; render reads field_3841 as alpha.
        this.field_3841 = 1.0F;
        this.field_3861 = 1.0F;
        this.field_3842 = 1.0F;
        this.field_3859 = 1.0F;
    }

    /**
     * The velocity passed in is copied into field_3852, field_3869 and field_3850 after
     * construction, so it is used unchanged. The lifetime field_3847 is 60 plus
     * field_3840.method_43048(12), and the totem scale factor is applied only while
     * ParticlesModule.isTotemEnabled().
     */
    public static CustomTextureParticle createTotem(
        class_638 world,
        double x,
        double y,
        double z,
        double vx,
        double vy,
        double vz,
        class_2960 texture,
        int textureWidth,
        int textureHeight
    ) {
        CustomTextureParticle particle = new CustomTextureParticle(
            world,
            x,
            y,
            z,
            vx,
            vy,
            vz,
            texture,
            Kind.TOTEM,
            textureWidth,
            textureHeight
        );
        particle.field_28786 = 0.6F;
        particle.field_3844 = 1.25F;
        particle.field_3852 = vx;
        particle.field_3869 = vy;
        particle.field_3850 = vz;
        particle.field_17867 *= 0.75F;
        particle.field_3847 = 60 + particle.field_3840.method_43048(12);

        if (ParticlesModule.isTotemEnabled()) {
            ParticlesModule.applyScale(particle, ParticlesModule.getTotemScaleFactor());
        }

        return particle;
    }

    /**
     * The constructor gets zero velocity, and the motion is set afterwards to half the given value
     * (0.1 plus 0.4 times it), so vx 0.2 becomes 0.1. Lifetime is 6 divided by a value in [0.6,
     * 1.4), which truncates to between 4 and 10. The flag picks ENCHANT or CRIT, and both grow in
     * getRenderSize.
     */
    public static CustomTextureParticle createCrit(
        class_638 world,
        double x,
        double y,
        double z,
        double vx,
        double vy,
        double vz,
        class_2960 texture,
        int textureWidth,
        int textureHeight,
        boolean enchantedHit
    ) {
        Kind kind = enchantedHit ? Kind.ENCHANT : Kind.CRIT;
        CustomTextureParticle particle = new CustomTextureParticle(
            world,
            x,
            y,
            z,
            0.0,
            0.0,
            0.0,
            texture,
            kind,
            textureWidth,
            textureHeight
        );

        particle.field_28786 = 0.7F;
        particle.field_3844 = 0.5F;
        particle.field_3852 = vx * 0.1 + vx * 0.4;
        particle.field_3869 = vy * 0.1 + vy * 0.4;
        particle.field_3850 = vz * 0.1 + vz * 0.4;
        particle.field_17867 *= 0.75F;
        particle.field_3847 = Math.max(1, (int) (6.0 / (Math.random() * 0.8 + 0.6)));
        particle.field_3862 = false;

        if (ParticlesModule.isCritEnabled()) {
            ParticlesModule.applyScale(particle, ParticlesModule.getCritScaleFactor());
        }

        particle.method_3070();
        return particle;
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17831;
    }

    @Override
    public void method_65198(class_4587 matrices, class_4597 vertexConsumers, class_4184 camera, float tickDelta) {
        class_310 client = class_310.method_1551();
        class_4597.class_4598 immediate = client.method_22940().method_23000();
        class_4588 buffer = immediate.getBuffer(layer);

        float px = (float) (class_3532.method_16436(tickDelta, this.field_3858, this.field_3874) - camera.method_19326().field_1352);
        float py = (float) (class_3532.method_16436(tickDelta, this.field_3838, this.field_3854) - camera.method_19326().field_1351);
        float pz = (float) (class_3532.method_16436(tickDelta, this.field_3856, this.field_3871) - camera.method_19326().field_1350);

        float size = getRenderSize(tickDelta);
        float halfHeight = size;
        float halfWidth = size * aspectRatio;

        matrices.method_22903();
        matrices.method_46416(px, py, pz);
        matrices.method_22907(camera.method_23767());

        Matrix4f matrix = matrices.method_23760().method_23761();
        int a = class_3532.method_15340((int) (this.field_3841 * 255.0F), 0, 255);
        int r = class_3532.method_15340((int) (this.field_3861 * 255.0F), 0, 255);
        int g = class_3532.method_15340((int) (this.field_3842 * 255.0F), 0, 255);
        int b = class_3532.method_15340((int) (this.field_3859 * 255.0F), 0, 255);

        // Corners run bottom-left, bottom-right, top-right, top-left; v is 1 at the bottom and 0
        // at the top, so the image is drawn upright.
        buffer.method_22918(matrix, -halfWidth, -halfHeight, 0.0F)
            .method_1336(r, g, b, a)
            .method_22913(0.0F, 1.0F)
            .method_22922(class_4608.field_21444)
            .method_60803(FULL_BRIGHT)
            .method_22914(0.0F, 1.0F, 0.0F);

        buffer.method_22918(matrix, halfWidth, -halfHeight, 0.0F)
            .method_1336(r, g, b, a)
            .method_22913(1.0F, 1.0F)
            .method_22922(class_4608.field_21444)
            .method_60803(FULL_BRIGHT)
            .method_22914(0.0F, 1.0F, 0.0F);

        buffer.method_22918(matrix, halfWidth, halfHeight, 0.0F)
            .method_1336(r, g, b, a)
            .method_22913(1.0F, 0.0F)
            .method_22922(class_4608.field_21444)
            .method_60803(FULL_BRIGHT)
            .method_22914(0.0F, 1.0F, 0.0F);

        buffer.method_22918(matrix, -halfWidth, halfHeight, 0.0F)
            .method_1336(r, g, b, a)
            .method_22913(0.0F, 0.0F)
            .method_22922(class_4608.field_21444)
            .method_60803(FULL_BRIGHT)
            .method_22914(0.0F, 1.0F, 0.0F);

        // Popping before the draw is fine because the vertices were already transformed. Depth
        // writes are turned off only for this draw and turned back on at once; leaving them off
        // would change how later rendering uses depth.
        matrices.method_22909();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false);
        immediate.method_22994(layer);
        RenderSystem.depthMask(true);
    }

    /**
     * Left empty because all drawing happens in method_65198.
     */
    @Override
    public void method_3074(class_4588 vertexConsumer, class_4184 camera, float tickDelta) {
    }

    /**
     * These four UV bounds cover the whole texture, 0 to 1 on both axes, matching the quad in
     * method_65198.
     */
    @Override
    protected float method_18133() {
        return 0.0F;
    }

    @Override
    protected float method_18134() {
        return 1.0F;
    }

    @Override
    protected float method_18135() {
        return 0.0F;
    }

    @Override
    protected float method_18136() {
        return 1.0F;
    }

    @Override
    public int method_3068(float tint) {
        return FULL_BRIGHT;
    }

    /**
     * Totem particles keep field_17867. For crit and enchant, the size follows (field_3866 +
     * tickDelta) / field_3847 times 32, capped at 1, so they reach full size after one
     * thirty-second of their lifetime. With field_3847 = 8, field_3866 = 0 and tickDelta 0.125,
     * life is 0.015625 and the particle is drawn at half size.
     */
    private float getRenderSize(float tickDelta) {
        if (kind != Kind.CRIT && kind != Kind.ENCHANT) {
            return this.field_17867;
        }

        float life = (this.field_3866 + tickDelta) / this.field_3847;
        return this.field_17867 * class_3532.method_15363(life * 32.0F, 0.0F, 1.0F);
    }
}
