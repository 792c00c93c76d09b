// Stand-in for Minecraft's class_1309 (LivingEntity): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/**
 * A living entity: hurt time, equipment (the hands are the main-hand and off-hand slots), the
 * item-use state and the most recent damage source.
 */
public abstract class class_1309 extends class_1297 {
    /** Hurt time, counting down. */
    public int field_6235;
    /** Hurt time at the last hurt. */
    public int field_6254;

    /** Equipped stacks; a missing slot is empty. */
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    /** Whether the entity is using an item (read by method_6115). */
    public boolean usingItem;
    /** The hand in use (read by method_6058). */
    public class_1268 activeHand = class_1268.field_5808;
    /** The most recent damage source, or null (read by method_6081). */
    public class_1282 recentDamageSource;

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public class_1282 method_6081() {
        // Never expires here, whereas Minecraft's living entity returns null once the entity is
        // dead or more than 40 ticks have passed since its last damage.
        return recentDamageSource;
    }

    public class_1799 method_6118(class_1304 slot) {
        class_1799 stack = equipment.get(slot);
        return stack != null ? stack : class_1799.field_8037;
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    public boolean method_6115() {
        return usingItem;
    }

    public class_1268 method_6058() {
        return activeHand;
    }
}
