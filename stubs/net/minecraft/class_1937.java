// Stand-in for Minecraft's class_1937 (World): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A world: its registry key, time of day, random, block states (air where none is set) and,
 * through its subclass, its entities.
 */
public abstract class class_1937 {
    /** The overworld's key. */
    public static final class_5321<class_1937> field_25179 =
            new class_5321<>(class_2960.method_60655("minecraft", "dimension"), class_2960.method_60655("minecraft", "overworld"));

    /**
     * Every unset position reads as this one air state; the game reads chunk data and gives void
     * air outside the height limit.
     */
    private static final class_2680 AIR = new class_2680(true);

    public final class_5819 field_9229 = class_5819.method_43047();
    /** Time of day in ticks (read by method_8532). */
    public long timeOfDay;
    /** Block states by position; positions not in the map are air (read by method_8320). */
    public final Map<class_2338, class_2680> blockStates = new HashMap<>();

    private final class_5321<class_1937> registryKey;

    protected class_1937(class_5321<class_1937> registryKey) {
        this.registryKey = registryKey;
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public long method_8532() {
        return timeOfDay;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blockStates.getOrDefault(pos, AIR);
    }

    /** The entity with this id, or null. */
    public abstract class_1297 method_8469(int id);

    /** The entities of this class whose bounding box intersects the box and that pass the predicate. */
    public abstract <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate);
}
