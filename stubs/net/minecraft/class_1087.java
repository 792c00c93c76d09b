// Stand-in for Minecraft's class_1087 (BakedModel): only the members Q&K Tweaks calls.
package net.minecraft;

public interface class_1087 {
}
