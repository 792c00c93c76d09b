// Stand-in for Minecraft's class_7922 (DefaultedRegistry): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A registry with a default entry: unknown ids give the default value and unregistered values
 * give the default id, as the host's defaulted registries do. Iterates in registration order.
 */
public class class_7922<T> implements class_2378<T> {
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    class_7922(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    /** Registers {@code value} as {@code minecraft:<path>}. */
    <V extends T> V add(String path, V value) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        if (byId.containsKey(id) || ids.containsKey(value)) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    @Override
    public class_2960 method_10221(T value) {
        class_2960 id = ids.get(value);
        return id != null ? id : defaultId;
    }

    @Override
    public T method_63535(class_2960 id) {
        T value = id != null ? byId.get(id) : null;
        return value != null ? value : byId.get(defaultId);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }
}
