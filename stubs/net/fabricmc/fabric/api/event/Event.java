// Stand-in for Fabric API's Event: keeps its listeners and calls them through its invoker.
package net.fabricmc.fabric.api.event;

import java.util.List;

/** Made by {@link EventFactory#createArrayBacked}. */
public abstract class Event<T> {
    /** Calls every registered listener in registration order. */
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);

    /** The registered listeners, in order (read-only; for tests). */
    public abstract List<T> listeners();
}
