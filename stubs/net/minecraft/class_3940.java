// Stand-in for Minecraft's class_3940 (BillboardParticle): only the members Q&K Tweaks calls.
package net.minecraft;

/** A camera-facing quad particle with a size and texture coordinates. */
public abstract class class_3940 extends class_703 {
    /** scale */
    protected float field_17867;

    protected class_3940(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
        super(world, x, y, z, vx, vy, vz);
        this.field_17867 = 0.1F * (float) (field_3840.method_43058() * 0.5 + 0.5) * 2.0F;
    }

    @Override
    public class_703 method_3087(float scale) {
        this.field_17867 *= scale;
        return super.method_3087(scale);
    }

    /** Draws nothing in the stand-in. */
    @Override
    public void method_3074(class_4588 vertexConsumer, class_4184 camera, float tickDelta) {
    }

    /** min u */
    protected float method_18133() {
        // The u and v bounds are fixed at 0 and 1 here, while Minecraft's BillboardParticle leaves
        // them abstract.
        return 0.0F;
    }

    /** max u */
    protected float method_18134() {
        return 1.0F;
    }

    /** min v */
    protected float method_18135() {
        return 0.0F;
    }

    /** max v */
    protected float method_18136() {
        return 1.0F;
    }
}
