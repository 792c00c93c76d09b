// Stand-in for Minecraft's class_3414 (SoundEvent): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.Objects;

public class class_3414 {
    /** The sound's id. */
    public final class_2960 id;

    public class_3414(class_2960 id) {
        this.id = Objects.requireNonNull(id, "id");
    }

    @Override
    public String toString() {
        return "SoundEvent[" + id + "]";
    }
}
