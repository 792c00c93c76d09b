// Stand-in for Minecraft's class_9225 (ResourcePackPosition): only the members Q&K Tweaks calls.
package net.minecraft;

public record class_9225(boolean required, class_3288.class_3289 defaultPosition, boolean fixedPosition) {
}
