// Stand-in for Minecraft's class_1066 (ServerResourcePackLoader): only the members Q&K Tweaks calls.
package net.minecraft;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Keeps the server packs it was asked to load (nothing is downloaded). */
public class class_1066 {
    /** The packs requested and not yet cleared, in order. */
    public final List<AddedPack> addedPacks = new ArrayList<>();

    public class_1066() {
    }

    /** Removes every server pack. */
    public void method_55541() {
        addedPacks.clear();
    }

    /** Adds a server pack; a pack with the same id replaces the earlier one. */
    public void method_55523(UUID id, URL url, String hash) {
        addedPacks.removeIf(pack -> pack.id().equals(id));
        addedPacks.add(new AddedPack(id, url, hash));
    }

    public record AddedPack(UUID id, URL url, String hash) {
    }
}
