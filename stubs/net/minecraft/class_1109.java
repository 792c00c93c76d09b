// Stand-in for Minecraft's class_1109 (PositionedSoundInstance): only the members Q&K Tweaks calls.
package net.minecraft;

/** A sound to play at a position. */
public class class_1109 implements class_1113 {
    public final class_3414 sound;
    public final class_3419 category;
    public final float volume;
    public final float pitch;
    public final double x;
    public final double y;
    public final double z;
    /** True for a sound that plays at the listener instead of at (x, y, z). */
    public final boolean relative;

    public class_1109(class_3414 sound, class_3419 category, float volume, float pitch, class_5819 random,
            double x, double y, double z) {
        // The random argument is dropped; Minecraft's sound instance keeps it to pick among a
        // sound event's variants.
        this(sound, category, volume, pitch, x, y, z, false);
    }

    private class_1109(class_3414 sound, class_3419 category, float volume, float pitch,
            double x, double y, double z, boolean relative) {
        this.sound = sound;
        this.category = category;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    /** master: a non-positional master-category sound at volume 0.25. */
    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
        return new class_1109(sound.comp_349(), class_3419.field_15250, 0.25F, pitch, 0.0, 0.0, 0.0, true);
    }

    @Override
    public String toString() {
        return "PositionedSoundInstance[" + sound.id + ", " + category + "]";
    }
}
