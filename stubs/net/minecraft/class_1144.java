// Stand-in for Minecraft's class_1144 (SoundManager): only the members Q&K Tweaks calls.
package net.minecraft;

/** Plays nothing: the stand-in world has no audio. */
public class class_1144 {
    public class_1144() {
    }

    /** play. */
    public void method_4873(class_1113 sound) {
    }
}
