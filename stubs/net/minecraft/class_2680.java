// Stand-in for Minecraft's class_2680 (BlockState): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_2680 {
    private final boolean air;

    /** @param air whether this is the state of an air block */
    public class_2680(boolean air) {
        this.air = air;
    }

    public boolean method_26215() {
        return air;
    }
}
