// Stand-in for Minecraft's class_742 (AbstractClientPlayerEntity): only the members Q&K Tweaks calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    protected class_742(class_1299<?> type, class_638 world, GameProfile profile) {
        super(type, world, profile);
    }
}
