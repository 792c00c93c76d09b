// Stand-in for Fabric API's EventFactory: builds events whose invoker calls an array of listeners.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public final class EventFactory {
    private EventFactory() {
    }

    /**
     * @param invokerFactory turns the current listeners into one listener that calls them all;
     *                       it is applied again on every registration
     */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new ArrayBackedEvent<>(type, invokerFactory);
    }

    private static final class ArrayBackedEvent<T> extends Event<T> {
        private final Class<? super T> type;
        private final Function<T[], T> invokerFactory;
        private final List<T> handlers = new ArrayList<>();

        ArrayBackedEvent(Class<? super T> type, Function<T[], T> invokerFactory) {
            this.type = type;
            this.invokerFactory = invokerFactory;
            update();
        }

        @Override
        public synchronized void register(T listener) {
            if (listener == null) {
                throw new NullPointerException("listener");
            }
            handlers.add(listener);
            update();
        }

        @Override
        public synchronized List<T> listeners() {
            return Collections.unmodifiableList(new ArrayList<>(handlers));
        }

        @SuppressWarnings("unchecked")
        private void update() {
            T[] array = (T[]) Array.newInstance(type, handlers.size());
            invoker = invokerFactory.apply(handlers.toArray(array));
        }
    }
}
