// Stand-in for Fabric API's FabricBakedModelManager: only the members Q&K Tweaks calls.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.class_1087;
import net.minecraft.class_2960;

/** Injected into the model manager (class_1092), which implements getModel. */
public interface FabricBakedModelManager {
    /** A model added through a ModelLoadingPlugin, or null when none was loaded under the id. */
    default class_1087 getModel(class_2960 id) {
        throw new UnsupportedOperationException("Implemented by the model manager");
    }
}
