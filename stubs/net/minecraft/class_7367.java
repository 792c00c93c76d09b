// Stand-in for Minecraft's class_7367 (InputSupplier): only the members Q&K Tweaks calls.
package net.minecraft;

import java.io.IOException;

@FunctionalInterface
public interface class_7367<T> {
    T get() throws IOException;
}
