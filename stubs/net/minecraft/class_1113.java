// Stand-in for Minecraft's class_1113 (SoundInstance): only the members Q&K Tweaks calls.
package net.minecraft;

public interface class_1113 {
}
