// Stand-in for Minecraft's class_8673 (ClientCommonNetworkHandler): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_8673 {
    /** Every packet sent, in order. */
    public final List<class_2596<?>> sentPackets = new ArrayList<>();

    protected class_8673() {
    }

    /** sendPacket. */
    public void method_52787(class_2596<?> packet) {
        // Only records the packet, unlike Minecraft, which sends it.
        sentPackets.add(packet);
    }
}
