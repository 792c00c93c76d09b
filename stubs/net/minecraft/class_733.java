// Stand-in for Minecraft's class_733 (EmitterParticle): only the members Q&K Tweaks calls.
package net.minecraft;

/**
 * An invisible particle that, every tick of its life, adds a burst of 16 particles of its effect
 * around an entity to the world.
 */
public class class_733 extends class_703 {
    private static final int BURST = 16;

    private final class_638 world;
    private final class_1297 entity;
    /** The effect it emits (EmitterParticleAmountMixin shadows it). */
    private final class_2394 field_3893;
    private int emitterAge;
    private final int emitterMaxAge;

    public class_733(class_638 world, class_1297 entity, class_2394 parameters, int maxAge) {
        super(world, entity.method_23317(), entity.method_23318(), entity.method_23321(), 0.0, 0.0, 0.0);
        this.world = world;
        this.entity = entity;
        this.field_3893 = parameters;
        this.emitterMaxAge = maxAge;
    }

    @Override
    public void method_3070() {
        // A spent emitter only goes idle here; Minecraft's marks itself dead.
        if (emitterAge >= emitterMaxAge) {
            return;
        }
        double centerY = entity.method_23318() + entity.method_17682() / 2.0;
        // Always adds all 16, unlike Minecraft, which skips offsets falling outside the unit
        // sphere.
        for (int i = 0; i < BURST; i++) {
            double dx = field_3840.method_43058() * 2.0 - 1.0;
            double dy = field_3840.method_43058() * 2.0 - 1.0;
            double dz = field_3840.method_43058() * 2.0 - 1.0;
            world.method_8406(field_3893, entity.method_23317() + dx * 0.5, centerY + dy * 0.5,
                    entity.method_23321() + dz * 0.5, dx, dy + 0.2, dz);
        }
        emitterAge++;
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.NO_RENDER;
    }

    @Override
    public void method_3074(class_4588 vertexConsumer, class_4184 camera, float tickDelta) {
    }
}
