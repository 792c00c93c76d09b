// Stand-in for Fabric API's ModelLoadingPlugin: only the members Q&K Tweaks calls.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_2960;

@FunctionalInterface
public interface ModelLoadingPlugin {
    /** The registered plugins, in order; the stand-in model manager (class_1092) runs them when it reloads. */
    List<ModelLoadingPlugin> REGISTERED = new CopyOnWriteArrayList<>();

    static void register(ModelLoadingPlugin plugin) {
        REGISTERED.add(plugin);
    }

    void initialize(Context ctx);

    @FunctionalInterface
    public static interface Context {
        /** Asks for these models to be loaded and baked. */
        void addModels(Collection<? extends class_2960> ids);
    }
}
