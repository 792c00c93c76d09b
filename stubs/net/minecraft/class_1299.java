// Stand-in for Minecraft's class_1299 (EntityType): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.function.Function;

/**
 * An entity type: its id, its size and how to create an entity of it. The entities get their
 * size and default name from their type.
 */
public class class_1299<T extends class_1297> {
    public static final class_1299<class_1538> field_6112 =
            new class_1299<>("minecraft:lightning_bolt", 0.0F, 0.0F, class_1538::new);
    public static final class_1299<class_1531> field_6131 =
            new class_1299<>("minecraft:armor_stand", 0.5F, 1.975F, class_1531::new);

    private final String id;
    private final float width;
    private final float height;
    private final Function<class_1937, T> factory;

    /**
     * @param id the type id, {@code namespace:path}
     * @param factory creates an entity of this type in a world; null for a type that cannot be
     *     created this way (players)
     */
    public class_1299(String id, float width, float height, Function<class_1937, T> factory) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.factory = factory;
    }

    /** Creates an entity of this type in the world without adding it; null if it cannot be created. */
    public T method_5883(class_1937 world, class_3730 reason) {
        return factory == null ? null : factory.apply(world);
    }

    String id() {
        return id;
    }

    float width() {
        return width;
    }

    float height() {
        return height;
    }

    @Override
    public String toString() {
        return id;
    }
}
