// Stand-in for Minecraft's class_1802 (Items): only the members Q&K Tweaks calls.
package net.minecraft;

/**
 * The items the project names, plus a handful more and some blocks, all registered in
 * class_7923 with their ids.
 */
public final class class_1802 {
    public static final class_1792 field_8162 = item("air", "Air");
    public static final class_1792 field_8288 = item("totem_of_undying", "Totem of Undying");
    public static final class_1792 field_8833 = item("elytra", "Elytra");
    public static final class_1792 field_22022 = item("netherite_sword", "Netherite Sword");
    public static final class_1792 field_8463 = item("golden_apple", "Golden Apple");
    public static final class_1792 field_8367 = item("enchanted_golden_apple", "Enchanted Golden Apple");

    static {
        block("air", field_8162);
        // Only this short list is registered here; the game registers every vanilla item and
        // block.
        item("diamond_sword", "Diamond Sword");
        item("iron_sword", "Iron Sword");
        item("diamond_pickaxe", "Diamond Pickaxe");
        item("bow", "Bow");
        item("crossbow", "Crossbow");
        item("stick", "Stick");
        item("apple", "Apple");
        item("ender_pearl", "Ender Pearl");
        item("fishing_rod", "Fishing Rod");
        block("stone", item("stone", "Stone"));
        block("grass_block", item("grass_block", "Grass Block"));
        block("dirt", item("dirt", "Dirt"));
        block("cobblestone", item("cobblestone", "Cobblestone"));
        block("oak_planks", item("oak_planks", "Oak Planks"));
        block("glass", item("glass", "Glass"));
        block("tnt", item("tnt", "TNT"));
        block("water", null);
    }

    private class_1802() {
    }

    /** Forces the tables above to load (called by class_7923). */
    static void bootstrap() {
    }

    private static class_1792 item(String path, String name) {
        return class_7923.field_41178.add(path, new class_1792(name));
    }

    private static void block(String path, class_1792 item) {
        class_7923.field_41175.add(path, new class_2248(item));
    }
}
