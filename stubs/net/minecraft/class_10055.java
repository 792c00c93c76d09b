// Stand-in for Minecraft's class_10055 (PlayerEntityRenderState): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_10055 extends class_10034 {
    /** name: the player's profile name. */
    public String field_53529;

    public class_10055() {
    }
}
