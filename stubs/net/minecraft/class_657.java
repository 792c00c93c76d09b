// Stand-in for Minecraft's class_657 (DamageParticle): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_657 extends class_3940 {
    public class_657(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
        super(world, x, y, z, vx, vy, vz);
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.OPAQUE;
    }

    /** Factory for crit particles (DamageParticleDefaultFactoryMixin's target). */
    public static class class_3939 {
        /**
         * No create method here, unlike Minecraft's factory, which builds the crit particle.
         */
        public class_3939() {
        }
    }

    /** Factory for enchanted-hit particles. */
    public static class class_659 {
        public class_659() {
        }

        public class_703 method_3014(class_2400 type, class_638 world, double x, double y, double z,
                double vx, double vy, double vz) {
            return new class_657(world, x, y, z, vx, vy, vz);
        }
    }
}
