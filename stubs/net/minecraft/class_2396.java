// Stand-in for Minecraft's class_2396 (ParticleType): only the members Q&K Tweaks calls.
package net.minecraft;

/** A particle type, named by its id. */
public abstract class class_2396<T extends class_2394> {
    private final String id;

    protected class_2396(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
