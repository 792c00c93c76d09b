// Stand-in for Minecraft's class_703 (Particle): only the members Q&K Tweaks calls.
package net.minecraft;

import com.ixrilia.mixin.client.ParticleAlphaAccessor;

/**
 * A particle: position (current and previous), velocity, colour, alpha, age and lifetime. It
 * implements ParticleAlphaAccessor as the applied accessor mixin would.
 */
public abstract class class_703 implements ParticleAlphaAccessor {
    /** Light value for full brightness (sky and block light 15). */
    private static final int FULL_BRIGHT = 15_728_880;

    protected final class_5819 field_3840 = class_5819.method_43047();
    /** prevX, x */
    protected double field_3858;
    protected double field_3874;
    /** prevY, y */
    protected double field_3838;
    protected double field_3854;
    /** prevZ, z */
    protected double field_3856;
    protected double field_3871;
    /** velocity x, y, z */
    protected double field_3852;
    protected double field_3869;
    protected double field_3850;
    /** age, maxAge */
    protected int field_3866;
    protected int field_3847;
    /** gravity strength, velocity multiplier */
    protected float field_3844;
    protected float field_28786 = 0.98F;
    /** collides with world */
    protected boolean field_3862 = true;
    /** red, green, blue, alpha */
    protected float field_3861 = 1.0F;
    protected float field_3842 = 1.0F;
    protected float field_3859 = 1.0F;
    protected float field_3841 = 1.0F;

    protected class_703(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
        this.field_3858 = this.field_3874 = x;
        this.field_3838 = this.field_3854 = y;
        this.field_3856 = this.field_3871 = z;
        // Keeps the velocity exactly as given, unlike Minecraft, whose constructor adds a random
        // spread, rescales it to a random speed and adds 0.1 upward.
        this.field_3852 = vx;
        this.field_3869 = vy;
        this.field_3850 = vz;
        this.field_3847 = (int) (4.0 / (field_3840.method_43058() * 0.9 + 0.1));
    }

    /** Ages the particle; while alive it falls by its gravity, moves and slows down. */
    public void method_3070() {
        field_3858 = field_3874;
        field_3838 = field_3854;
        field_3856 = field_3871;
        // An expired particle only stops here, unlike Minecraft, which marks it dead so it is
        // dropped.
        if (field_3866++ >= field_3847) {
            return;
        }
        field_3869 -= 0.04 * field_3844;
        // Moves straight by its velocity and ignores field_3862, unlike Minecraft, which stops a
        // colliding particle at blocks and slows it on the ground.
        field_3874 += field_3852;
        field_3854 += field_3869;
        field_3871 += field_3850;
        field_3852 *= field_28786;
        field_3869 *= field_28786;
        field_3850 *= field_28786;
    }

    public void method_3084(float red, float green, float blue) {
        this.field_3861 = red;
        this.field_3842 = green;
        this.field_3859 = blue;
    }

    /** Scales the particle; the size lives on class_3940. */
    public class_703 method_3087(float scale) {
        // Ignores the scale, unlike Minecraft, which also resizes the particle's bounding box.
        return this;
    }

    public abstract class_3999 method_18122();

    /** Draws a particle of the custom sheet; nothing by default. */
    public void method_65198(class_4587 matrices, class_4597 vertexConsumers, class_4184 camera, float tickDelta) {
    }

    public abstract void method_3074(class_4588 vertexConsumer, class_4184 camera, float tickDelta);

    /** The stand-in world has no light, so particles are fully bright. */
    protected int method_3068(float tint) {
        return FULL_BRIGHT;
    }

    @Override
    public void modutils$setAlpha(float alpha) {
        this.field_3841 = alpha;
    }
}
