// Stand-in for Minecraft's class_1799 (ItemStack): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.Objects;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private final int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    /** A stack of {@code count} items (the host takes a count too; used to build test stacks). */
    public class_1799(class_1792 item, int count) {
        this.item = Objects.requireNonNull(item, "item");
        this.count = count;
    }

    /** isOf. */
    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    /** isEmpty: air or a count of zero or less. */
    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    /** copy; the empty stack copies to itself. */
    public class_1799 method_7972() {
        return method_7960() ? field_8037 : new class_1799(item, count);
    }

    /** getName: the item's display name. */
    public class_2561 method_7964() {
        // Gives a literal of the stored name; the game gives the stack's custom name if set, else
        // the item's translatable name.
        return class_2561.method_43470(method_7909().name);
    }

    /** getItem; air for an empty stack. */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** getCount; 0 for an empty stack. */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
