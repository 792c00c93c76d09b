// Stand-in for Minecraft's class_2400 (SimpleParticleType): only the members Q&K Tweaks calls.
package net.minecraft;

/** A particle type without parameters: it is its own effect. */
public class class_2400 extends class_2396<class_2400> implements class_2394 {
    public class_2400(String id) {
        super(id);
    }

    @Override
    public class_2400 method_10295() {
        return this;
    }
}
