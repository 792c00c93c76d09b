// Stand-in for Minecraft's class_1671 (FireworkRocketEntity): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_1671 extends class_1297 {
    private static final class_1299<class_1671> TYPE =
            new class_1299<>("minecraft:firework_rocket", 0.25F, 0.25F, class_1671::new);

    public class_1671(class_1937 world) {
        super(TYPE, world);
    }
}
