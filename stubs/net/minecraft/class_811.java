// Stand-in for Minecraft's class_811 (ModelTransformationMode): only the members Q&K Tweaks calls.
package net.minecraft;

/** Used only as a type by the project. */
public enum class_811 {
}
