// Stand-in for Minecraft's class_1657 (PlayerEntity): only the members Q&K Tweaks calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

/** A player: its game profile gives its uuid and name. */
public abstract class class_1657 extends class_1309 {
    /** A player's base attack speed, in attacks per second. */
    private static final double BASE_ATTACK_SPEED = 4.0;

    private final GameProfile profile;

    protected class_1657(class_1299<?> type, class_1937 world, GameProfile profile) {
        super(type, world);
        this.profile = profile;
    }

    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public UUID method_5667() {
        return profile.getId();
    }

    /** The profile name as a literal text. */
    @Override
    public class_2561 method_5476() {
        return class_2561.method_43470(profile.getName());
    }

    /** Ticks for the attack cooldown to recover (20 / attack speed). */
    public float method_7279() {
        // Fixed at 5 ticks here; the game divides by the attack-speed attribute, so a held
        // weapon's speed modifiers change the result there but not in this stub.
        return (float) (1.0 / BASE_ATTACK_SPEED * 20.0);
    }
}
