// Stand-in for Minecraft's class_5321 (RegistryKey): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.Objects;

/** The id of a value inside a registry. The project compares keys with ==, so share instances. */
public final class class_5321<T> {
    private final class_2960 registry;
    private final class_2960 value;

    /**
     * Each call makes a new key, unlike Minecraft, which interns keys so that equal keys are one
     * instance; equals here compares both ids.
     */
    public class_5321(class_2960 registry, class_2960 value) {
        this.registry = Objects.requireNonNull(registry, "registry");
        this.value = Objects.requireNonNull(value, "value");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5321<?> other && registry.equals(other.registry) && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return 31 * registry.hashCode() + value.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}
