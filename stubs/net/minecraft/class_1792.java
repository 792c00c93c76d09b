// Stand-in for Minecraft's class_1792 (Item): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.Objects;

public class class_1792 {
    /** The display name (the stand-in world has no language files). */
    final String name;

    /**
     * The game builds an item from settings; this one takes only a name.
     */
    public class_1792(String name) {
        this.name = Objects.requireNonNull(name, "name");
    }

    @Override
    public String toString() {
        return name;
    }
}
