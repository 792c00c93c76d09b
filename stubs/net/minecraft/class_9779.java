// Stand-in for Minecraft's class_9779 (RenderTickCounter): only the member Q&K Tweaks calls.
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
    /** The fraction of the current tick that has passed, 0..1. */
    float method_60637(boolean ignoreFreeze);
}
