// Stand-in for Minecraft's class_5134 (EntityAttributes): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_5134 {
    private static final class_1320 ATTACK_SPEED = new class_1320("attribute.name.attack_speed");

    /** Attack speed. */
    public static final class_6880<class_1320> field_23723 = () -> ATTACK_SPEED;

    private class_5134() {
    }
}
