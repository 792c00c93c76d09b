// Stand-in for Fabric API's WorldRenderEvents: the two world render events Q&K Tweaks registers.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

/** The stand-in game main fires both on each frame while a world is loaded. */
public final class WorldRenderEvents {
    public static final Event<AfterSetup> AFTER_SETUP = EventFactory.createArrayBacked(AfterSetup.class,
        listeners -> context -> {
            for (AfterSetup listener : listeners) {
                listener.afterSetup(context);
            }
        });

    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = EventFactory.createArrayBacked(AfterTranslucent.class,
        listeners -> context -> {
            for (AfterTranslucent listener : listeners) {
                listener.afterTranslucent(context);
            }
        });

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface AfterSetup {
        void afterSetup(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }
}
