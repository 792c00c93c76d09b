// Stand-in for Minecraft's class_7677 (ResourceMetadataSerializer): only the members Q&K Tweaks calls.
package net.minecraft;

import com.google.gson.JsonObject;

/** Reads one section of a pack's pack.mcmeta. */
public interface class_7677<T> {
    /** The name of the section, e.g. "pack". */
    String getKey();

    T fromJson(JsonObject section);
}
