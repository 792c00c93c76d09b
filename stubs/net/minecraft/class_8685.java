// Stand-in for Minecraft's class_8685 (SkinTextures): only the members Q&K Tweaks calls.
package net.minecraft;

/**
 * comp_1626 texture, comp_1911 texture URL, comp_1627 cape texture, comp_1628 elytra texture,
 * comp_1629 model, comp_1630 secure.
 */
public record class_8685(class_2960 comp_1626, String comp_1911, class_2960 comp_1627, class_2960 comp_1628,
        class_8685.class_7920 comp_1629, boolean comp_1630) {

    /** Model (arm width). */
    public static enum class_7920 {
        SLIM("slim"),
        WIDE("default");

        private final String name;

        class_7920(String name) {
            this.name = name;
        }

        /** fromName: the model with this name ("slim" or "default"), or null. */
        public static class_7920 method_52857(String name) {
            for (class_7920 model : values()) {
                if (model.name.equals(name)) {
                    return model;
                }
            }
            return null;
        }
    }
}
