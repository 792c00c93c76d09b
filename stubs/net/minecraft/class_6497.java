// Stand-in for Minecraft's class_6497 (Range): only the members Q&K Tweaks calls.
package net.minecraft;

/** An inclusive range. */
public record class_6497<T extends Comparable<T>>(T minInclusive, T maxInclusive) {
}
