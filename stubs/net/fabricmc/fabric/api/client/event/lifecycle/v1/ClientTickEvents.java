// Stand-in for Fabric API's ClientTickEvents: the end-of-tick event Q&K Tweaks registers.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;

public final class ClientTickEvents {
    /** Fired at the end of every client tick (20 a second). */
    public static final Event<EndTick> END_CLIENT_TICK = EventFactory.createArrayBacked(EndTick.class,
        listeners -> client -> {
            for (EndTick listener : listeners) {
                listener.onEndTick(client);
            }
        });

    private ClientTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
