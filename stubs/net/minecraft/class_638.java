// Stand-in for Minecraft's class_638 (ClientWorld): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The client world (the overworld): keeps its entities by id and records every particle added to
 * it. Sounds play nowhere.
 */
public class class_638 extends class_1937 {
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();

    /** Every particle added with method_8406, in order. */
    public final List<AddedParticle> addedParticles = new ArrayList<>();
    /** Set by method_8509. */
    public int lightningTicksLeft;

    public class_638() {
        super(class_1937.field_25179);
    }

    /** The entities in the world, in the order they were added. */
    public Collection<class_1297> entities() {
        return Collections.unmodifiableCollection(entities.values());
    }

    public void method_53875(class_1297 entity) {
        // A second entity with an id already in use replaces the first without marking it removed,
        // unlike Minecraft, which first removes the old one as discarded.
        entities.put(entity.method_5628(), entity);
    }

    @Override
    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    /** Removes the entity with this id from the world and marks it removed for that reason. */
    public void method_2945(int id, class_1297.class_5529 reason) {
        class_1297 entity = entities.remove(id);
        if (entity != null) {
            entity.setRemoved(reason);
        }
    }

    @Override
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities.values()) {
            if (type.isInstance(entity) && entity.method_5829().intersects(box)) {
                T typed = type.cast(entity);
                if (predicate.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category,
            float volume, float pitch, boolean useDistance) {
    }

    public void method_8509(int ticks) {
        this.lightningTicksLeft = ticks;
    }

    public void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        // Only records the particle, unlike Minecraft's client world, which hands it on to be
        // built and drawn.
        addedParticles.add(new AddedParticle(effect, x, y, z, vx, vy, vz));
    }

    /** One method_8406 call. */
    public static record AddedParticle(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
    }
}
