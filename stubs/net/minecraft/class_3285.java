// Stand-in for Minecraft's class_3285 (ResourcePackProvider): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.function.Consumer;

public interface class_3285 {
    /** register: reports each profile this provider offers. */
    void method_14453(Consumer<class_3288> profileAdder);
}
