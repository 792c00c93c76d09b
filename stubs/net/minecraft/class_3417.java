// Stand-in for Minecraft's class_3417 (SoundEvents): only the members Q&K Tweaks calls.
package net.minecraft;

public final class class_3417 {
    /** Anvil land. */
    public static final class_3414 field_14833 = event("block.anvil.land");
    /** Ender dragon growl. */
    public static final class_3414 field_14671 = event("entity.ender_dragon.growl");
    /** Fireball shoot. */
    public static final class_3414 field_14934 = event("entity.blaze.shoot");
    /** Beacon activate. */
    public static final class_3414 field_14703 = event("block.beacon.activate");
    /** Wither spawn. */
    public static final class_3414 field_14792 = event("entity.wither.spawn");
    /** Totem use. */
    public static final class_3414 field_14931 = event("item.totem.use");
    /** Lightning thunder. */
    public static final class_3414 field_14865 = event("entity.lightning_bolt.thunder");
    /** Armor stand place. */
    public static final class_3414 field_14709 = event("entity.armor_stand.place");
    /** Generic explosion. */
    public static final class_6880<class_3414> field_15152 = entry("entity.generic.explode");
    /** UI button click. */
    public static final class_6880<class_3414> field_15015 = entry("ui.button.click");

    private class_3417() {
    }

    private static class_3414 event(String path) {
        return new class_3414(class_2960.method_60655("minecraft", path));
    }

    private static class_6880<class_3414> entry(String path) {
        class_3414 sound = event(path);
        return () -> sound;
    }
}
