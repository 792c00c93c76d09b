// Stand-in for Minecraft's class_1092 (BakedModelManager): only the members Q&K Tweaks calls.
package net.minecraft;

import net.fabricmc.fabric.api.client.model.loading.v1.FabricBakedModelManager;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds one baked model per registered item ("inventory" variant) and one per id added by the
 * registered ModelLoadingPlugins at the last reload(). Unknown model identifiers give the
 * missing model; unknown plain ids give null.
 */
public class class_1092 implements FabricBakedModelManager {
    private final class_1087 missingModel = bake("builtin/missing");
    private final Map<class_1091, class_1087> itemModels = new HashMap<>();
    private final Map<class_2960, class_1087> extraModels = new HashMap<>();

    public class_1092() {
        reload();
    }

    /**
     * Stand-in for the resource reload: bakes an inventory model for every registered item and
     * a model for every id the registered plugins add.
     */
    public void reload() {
        itemModels.clear();
        for (class_1792 item : class_7923.field_41178) {
            class_1091 id = new class_1091(class_7923.field_41178.method_10221(item), "inventory");
            itemModels.put(id, bake(id));
        }
        Set<class_2960> added = new LinkedHashSet<>();
        for (ModelLoadingPlugin plugin : ModelLoadingPlugin.REGISTERED) {
            plugin.initialize(added::addAll);
        }
        extraModels.clear();
        for (class_2960 id : added) {
            extraModels.put(id, bake(id));
        }
    }

    /** getModel; the missing model for an unknown identifier. */
    public class_1087 method_4742(class_1091 id) {
        return itemModels.getOrDefault(id, missingModel);
    }

    @Override
    public class_1087 getModel(class_2960 id) {
        return extraModels.get(id);
    }

    private static class_1087 bake(Object id) {
        return new class_1087() {
            @Override
            public String toString() {
                return "BakedModel[" + id + "]";
            }
        };
    }
}
