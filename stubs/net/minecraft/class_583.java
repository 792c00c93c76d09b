// Stand-in for Minecraft's class_583 (EntityModel): only the members Q&K Tweaks calls.
package net.minecraft;

/** Used only as a type by the project. */
public abstract class class_583<T> {
    protected class_583() {
    }
}
