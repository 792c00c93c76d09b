// Stand-in for Minecraft's class_3283 (ResourcePackManager): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class class_3283 {
    /** providers. */
    private final Set<class_3285> field_14227;

    public class_3283(class_3285... providers) {
        this.field_14227 = new LinkedHashSet<>(Arrays.asList(providers));
    }

    /**
     * createResourcePacks: opens the pack of every profile the providers report, in provider
     * order (the stand-in has no pack selection, so every profile counts as enabled).
     */
    public List<class_3262> method_29211() {
        // Asks the providers again on every call, whereas the game's manager opens only the
        // enabled profiles found by its last scan.
        List<class_3288> profiles = new ArrayList<>();
        for (class_3285 provider : field_14227) {
            provider.method_14453(profiles::add);
        }
        List<class_3262> packs = new ArrayList<>(profiles.size());
        for (class_3288 profile : profiles) {
            packs.add(profile.open());
        }
        return packs;
    }
}
