// Stand-in for Minecraft's class_266 (ScoreboardObjective): only the members Q&K Tweaks calls.
package net.minecraft;

/** Used only as a type by the project. */
public class class_266 {
}
