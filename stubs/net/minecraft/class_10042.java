// Stand-in for Minecraft's class_10042 (LivingEntityRenderState): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_10042 extends class_10017 {
    /** Whether the entity is hurt. */
    public boolean field_53460;

    public class_10042() {
    }
}
