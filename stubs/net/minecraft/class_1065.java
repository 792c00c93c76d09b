// Stand-in for Minecraft's class_1065 (DefaultClientResourcePackProvider): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.function.Consumer;

/** The provider of the game's built-in pack. The stand-in world ships no built-in resources, so it reports none. */
public class class_1065 implements class_3285 {
    public class_1065() {
    }

    @Override
    public void method_14453(Consumer<class_3288> profileAdder) {
    }
}
