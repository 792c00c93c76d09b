// Stand-in for Minecraft's class_2663 (EntityStatusS2CPacket): only the members Q&K Tweaks calls.
package net.minecraft;

/** An entity status event (e.g. 3 = death) from the server. */
public class class_2663 {
    private final int entityId;
    private final byte status;

    public class_2663(int entityId, byte status) {
        this.entityId = entityId;
        this.status = status;
    }

    /** getStatus. */
    public byte method_11470() {
        return status;
    }

    /** getEntity: the entity with the packet's id in that world, or null. */
    public class_1297 method_11469(class_1937 world) {
        return world.method_8469(entityId);
    }
}
