// Stand-in for Minecraft's class_1538 (LightningEntity): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_1538 extends class_1297 {
    /** Set by method_29498. */
    public boolean cosmetic;

    public class_1538(class_1937 world) {
        super(class_1299.field_6112, world);
    }

    public void method_29498(boolean cosmetic) {
        this.cosmetic = cosmetic;
    }
}
