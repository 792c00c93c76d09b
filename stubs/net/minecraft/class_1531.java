// Stand-in for Minecraft's class_1531 (ArmorStandEntity): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_1531 extends class_1309 {
    /** Set by method_6913. */
    public boolean showArms;

    public class_1531(class_1937 world) {
        super(class_1299.field_6131, world);
    }

    public void method_6913(boolean showArms) {
        this.showArms = showArms;
    }
}
