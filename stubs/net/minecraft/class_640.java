// Stand-in for Minecraft's class_640 (PlayerListEntry): only the members Q&K Tweaks calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    private final int latency;

    public class_640(GameProfile profile, int latency) {
        this.profile = profile;
        this.latency = latency;
    }

    /** getProfile. */
    public GameProfile method_2966() {
        return profile;
    }

    /** getLatency (ms). */
    public int method_2959() {
        return latency;
    }
}
