// Stand-in for Minecraft's class_6880 (RegistryEntry): only the members Q&K Tweaks calls.
package net.minecraft;

/** A holder of a registered value; e.g. {@code class_6880<class_3414> entry = () -> sound;}. */
@FunctionalInterface
public interface class_6880<T> {
    /** value. */
    T comp_349();
}
