// Stand-in for Minecraft's class_734 (TotemParticle): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_734 extends class_3940 {
    public class_734(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
        // Keeps the base defaults, unlike Minecraft's totem particle, which picks a random colour
        // and lifetime.
        super(world, x, y, z, vx, vy, vz);
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.OPAQUE;
    }

    /** Factory for totem particles. */
    public static class class_735 {
        public class_735() {
        }

        public class_703 method_3113(class_2400 type, class_638 world, double x, double y, double z,
                double vx, double vy, double vz) {
            return new class_734(world, x, y, z, vx, vy, vz);
        }
    }
}
