// Stand-in for Minecraft's class_10034 (BipedEntityRenderState): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_10034 extends class_10042 {
    public class_10034() {
    }
}
