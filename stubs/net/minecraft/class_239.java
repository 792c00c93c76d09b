// Stand-in for Minecraft's class_239 (HitResult): only the members Q&K Tweaks calls.
package net.minecraft;

/** What the crosshair points at. */
public abstract class class_239 {
    protected class_239() {
    }
}
