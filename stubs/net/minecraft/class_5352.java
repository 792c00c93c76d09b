// Stand-in for Minecraft's class_5352 (ResourcePackSource): only the members Q&K Tweaks calls.
package net.minecraft;

public final class class_5352 {
    /** None. */
    public static final class_5352 field_25347 = new class_5352("none");
    /** Built-in. */
    public static final class_5352 field_25348 = new class_5352("builtin");
    /** World. */
    public static final class_5352 field_25349 = new class_5352("world");

    private final String name;

    private class_5352(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
