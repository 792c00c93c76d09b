// Stand-in for Minecraft's class_5819 (Random): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.Random;

public interface class_5819 {
    /** A new random source over java.util.Random. */
    static class_5819 method_43047() {
        return new class_5819() {
            private final Random random = new Random();

            @Override
            public int method_43048(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public double method_43058() {
                return random.nextDouble();
            }

            @Override
            public double method_43059() {
                return random.nextGaussian();
            }
        };
    }

    /** A value in [0, bound). */
    int method_43048(int bound);

    /** A value in [0, 1). */
    double method_43058();

    double method_43059();
}
