// Stand-in for Minecraft's class_1282 (DamageSource): only the members Q&K Tweaks calls.
package net.minecraft;

public class class_1282 {
    private final class_1297 attacker;

    /** @param attacker the entity responsible for the damage, or null */
    public class_1282(class_1297 attacker) {
        this.attacker = attacker;
    }

    public class_1297 method_5529() {
        return attacker;
    }
}
