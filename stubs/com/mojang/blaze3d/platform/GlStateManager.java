// Stand-in for Mojang's com.mojang.blaze3d.platform.GlStateManager: only the members Q&K Tweaks calls.
package com.mojang.blaze3d.platform;

/** Only the outer class of the blend factor enums in the project's use. */
public class GlStateManager {
    private GlStateManager() {
    }

    /** Destination blend factor. */
    public static enum class_4534 {
        ONE,
        ZERO
    }

    /** Source blend factor. */
    public static enum class_4535 {
        SRC_ALPHA,
        ONE,
        DST_COLOR
    }
}
