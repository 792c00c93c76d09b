// Stand-in for Minecraft's class_2856 (ResourcePackStatusC2SPacket): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.UUID;

/** The client's answer about a server resource pack. */
public record class_2856(UUID id, class_2856.class_2857 status) implements class_2596<Object> {

    /** Status. */
    public static enum class_2857 {
        /** Failed download. */
        field_13015,
        /** Accepted. */
        field_13016,
        /** Successfully loaded. */
        field_13017
    }
}
