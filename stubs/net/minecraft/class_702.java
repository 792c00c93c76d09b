// Stand-in for Minecraft's class_702 (ParticleManager): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Records every particle and emitter it is asked to add; it builds and draws none. */
public class class_702 {
    /** Every method_3056 call, in order. */
    public final List<AddedParticle> addedParticles = new ArrayList<>();
    /** Every method_3051 call, in order. */
    public final List<AddedEmitter> addedEmitters = new ArrayList<>();

    public class_702() {
    }

    /** Records the particle; returns null, as no particle object is built here. */
    public class_703 method_3056(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        addedParticles.add(new AddedParticle(effect, x, y, z, vx, vy, vz));
        return null;
    }

    public void method_3051(class_1297 entity, class_2394 effect, int maxAge) {
        addedEmitters.add(new AddedEmitter(entity, effect, maxAge));
    }

    /** One method_3056 call. */
    public static record AddedParticle(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
    }

    /** One method_3051 call. */
    public static record AddedEmitter(class_1297 entity, class_2394 effect, int maxAge) {
    }
}
