// Stand-in for Minecraft's class_3300 (ResourceManager): only the members Q&K Tweaks calls.
package net.minecraft;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Serves client resources from its packs; later packs in the list override earlier ones. */
public class class_3300 {
    /** The loaded packs, lowest priority first. */
    public final List<class_3262> packs;

    public class_3300() {
        this(List.of());
    }

    public class_3300(List<class_3262> packs) {
        this.packs = new ArrayList<>(packs);
    }

    /** getAllResources: every pack's copy of {@code id}, in pack order. */
    public List<class_3298> method_14489(class_2960 id) {
        List<class_3298> resources = new ArrayList<>();
        for (class_3262 pack : packs) {
            class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, id);
            if (supplier != null) {
                resources.add(new class_3298(pack, supplier));
            }
        }
        return resources;
    }
}
