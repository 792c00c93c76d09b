// Stand-in for Minecraft's class_9812 (DisconnectionInfo): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_9812 {
    public class_9812() {
    }
}
