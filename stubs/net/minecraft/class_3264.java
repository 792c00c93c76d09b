// Stand-in for Minecraft's class_3264 (ResourceType): only the members Q&K Tweaks calls.
package net.minecraft;

/**
 * Lacks the game's second type, server data under data/.
 */
public enum class_3264 {
    /** Client resources, under assets/. */
    field_14188("assets");

    /** The top-level folder of this type inside a pack. */
    final String directory;

    class_3264(String directory) {
        this.directory = directory;
    }
}
