// Stand-in for Minecraft's class_2596 (Packet): only the members Q&K Tweaks calls.
package net.minecraft;

/** T is the listener type the packet is for. */
public interface class_2596<T> {
}
