// Stand-in for Minecraft's class_1091 (ModelIdentifier): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.Objects;

public class class_1091 {
    final class_2960 id;
    final String variant;

    public class_1091(class_2960 id, String variant) {
        this.id = Objects.requireNonNull(id, "id");
        this.variant = Objects.requireNonNull(variant, "variant");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_1091 other && id.equals(other.id) && variant.equals(other.variant);
    }

    @Override
    public int hashCode() {
        return 31 * id.hashCode() + variant.hashCode();
    }

    @Override
    public String toString() {
        return id + "#" + variant;
    }
}
