// Stand-in for Minecraft's class_10017 (EntityRenderState): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_10017 {
    /** displayName: the label drawn above the entity, or null. */
    public class_2561 field_53337;

    public class_10017() {
    }
}
