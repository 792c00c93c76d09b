// Stand-in for Minecraft's class_918 (ItemRenderer): only the members Q&K Tweaks calls.
package net.minecraft;

/** Used only as a type by the project. */
public class class_918 {
}
