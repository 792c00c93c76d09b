// Stand-in for Minecraft's class_746 (ClientPlayerEntity): only the members Q&K Tweaks calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/** The local player. It is not added to the world by its constructor. */
public class class_746 extends class_742 {
    private static final class_1299<class_746> TYPE = new class_1299<>("minecraft:player", 0.6F, 1.8F, null);

    public class_746(class_638 world, GameProfile profile) {
        super(TYPE, world, profile);
    }
}
