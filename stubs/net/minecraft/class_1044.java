// Stand-in for Minecraft's class_1044 (AbstractTexture): only the members Q&K Tweaks calls.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
    /** Releases what the texture holds. */
    @Override
    public void close() {
    }
}
