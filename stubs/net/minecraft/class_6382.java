// Stand-in for Minecraft's class_6382 (NarrationMessageBuilder): only the member Q&K Tweaks calls.
package net.minecraft;

@FunctionalInterface
public interface class_6382 {
    void method_37034(class_6381 part, class_2561 text);
}
