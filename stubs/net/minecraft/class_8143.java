// Stand-in for Minecraft's class_8143 (EntityDamageS2CPacket): only the members Q&K Tweaks calls.
package net.minecraft;

/** comp_1267 is the damaged entity's id; sourceCauseId the attacker's id, or -1 for none. */
public record class_8143(int comp_1267, int sourceCauseId) {

    /** createDamageSource: a damage source whose attacker is looked up in the world. */
    public class_1282 method_49071(class_1937 world) {
        return new class_1282(sourceCauseId >= 0 ? world.method_8469(sourceCauseId) : null);
    }
}
