// Stand-in for Minecraft's class_2720 (ResourcePackSendS2CPacket): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.UUID;

/** comp_2158 pack id, comp_2159 URL, comp_2160 hash. */
public record class_2720(UUID comp_2158, String comp_2159, String comp_2160) {
}
