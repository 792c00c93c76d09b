// Stand-in for Minecraft's class_7591 (MessageIndicator): used only as a type by Q&K Tweaks.
package net.minecraft;

public final class class_7591 {
}
