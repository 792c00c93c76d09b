// Stand-in for Minecraft's class_2398 (ParticleTypes): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_2398 {
    public static final class_2400 field_11209 = new class_2400("minecraft:damage_indicator");
    public static final class_2400 field_11208 = new class_2400("minecraft:enchanted_hit");
    public static final class_2400 field_11220 = new class_2400("minecraft:totem_of_undying");
    public static final class_2400 field_11205 = new class_2400("minecraft:crit");
    public static final class_2400 field_11240 = new class_2400("minecraft:flame");
    /** The "water bubble" trail particle. */
    public static final class_2400 field_11247 = new class_2400("minecraft:bubble");
    /** The "purple" trail particle. */
    public static final class_2400 field_11249 = new class_2400("minecraft:witch");

    private class_2398() {
    }
}
