// Stand-in for Minecraft's class_3999 (ParticleTextureSheet): only the members Q&K Tweaks calls.
package net.minecraft;

/** How a particle is drawn, named. */
public class class_3999 {
    /** Drawn by the particle itself (method_65198). */
    public static final class_3999 field_17831 = new class_3999("CUSTOM");
    /** Opaque sprites (the stand-in's own billboard particles). */
    static final class_3999 OPAQUE = new class_3999("PARTICLE_SHEET_OPAQUE");
    /** Not drawn (emitters). */
    static final class_3999 NO_RENDER = new class_3999("NO_RENDER");

    private final String name;

    private class_3999(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
