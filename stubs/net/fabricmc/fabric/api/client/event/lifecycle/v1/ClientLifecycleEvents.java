// Stand-in for Fabric API's ClientLifecycleEvents: the start and stop events Q&K Tweaks registers.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;

public final class ClientLifecycleEvents {
    /** Fired once the client has started (the stand-in game main fires it after the entrypoints). */
    public static final Event<ClientStarted> CLIENT_STARTED = EventFactory.createArrayBacked(ClientStarted.class,
        listeners -> client -> {
            for (ClientStarted listener : listeners) {
                listener.onClientStarted(client);
            }
        });

    /** Fired when the client is about to stop. */
    public static final Event<ClientStopping> CLIENT_STOPPING = EventFactory.createArrayBacked(ClientStopping.class,
        listeners -> client -> {
            for (ClientStopping listener : listeners) {
                listener.onClientStopping(client);
            }
        });

    private ClientLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ClientStarted {
        void onClientStarted(class_310 client);
    }

    @FunctionalInterface
    public interface ClientStopping {
        void onClientStopping(class_310 client);
    }
}
