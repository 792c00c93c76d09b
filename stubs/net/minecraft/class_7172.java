// Stand-in for Minecraft's class_7172 (SimpleOption): an option that keeps its value.
package net.minecraft;

import java.util.Objects;

public final class class_7172<T> {
    /** The option's label (SimpleOptionMixin shadows it). */
    private final class_2561 field_38280;
    private T value;

    public class_7172(String translationKey, T defaultValue) {
        this.field_38280 = class_2561.method_43471(translationKey);
        this.value = Objects.requireNonNull(defaultValue);
    }

    /** getValue. */
    public T method_41753() {
        return value;
    }

    /** setValue. */
    public void method_41748(T value) {
        // Stores any non-null value, unlike Minecraft, which validates it first and runs the
        // option's change callback.
        this.value = Objects.requireNonNull(value);
    }
}
