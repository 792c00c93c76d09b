// Stand-in for Minecraft's class_2394 (ParticleEffect): only the members Q&K Tweaks calls.
package net.minecraft;

public interface class_2394 {
    class_2396<?> method_10295();
}
