// Stand-in for Minecraft's class_2378 (Registry): only the members Q&K Tweaks calls.
package net.minecraft;

public interface class_2378<T> extends Iterable<T> {
    /** getId. */
    class_2960 method_10221(T value);

    /** get. */
    T method_63535(class_2960 id);
}
