// Stand-in for Minecraft's class_5481 (OrderedText): one wrapped line of text.
package net.minecraft;

/**
 * Q&K Tweaks only passes these from {@link class_327#method_1728} to {@link class_332#method_51430}.
 * The stand-in line simply hands its characters (with any § codes) to the DrawContext.
 */
@FunctionalInterface
public interface class_5481 {
    String text();
}
