// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem: only the members Q&K Tweaks calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.class_10156;
import net.minecraft.class_2960;
import net.minecraft.class_9958;

/** Accepts the render-state calls and does nothing with them; there is no GL context here. */
public final class RenderSystem {
    private RenderSystem() {
    }

    /** The stand-in game ticks and draws on one thread. */
    public static boolean isOnRenderThread() {
        // Gives a fixed true whatever the calling thread, unlike Minecraft's RenderSystem, which
        // compares the current thread with the render thread.
        return true;
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void blendFuncSeparate(GlStateManager.class_4535 srcColor, GlStateManager.class_4534 dstColor,
            GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) {
    }

    public static void depthMask(boolean mask) {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    /** GL id of the texture in a shader slot: 0, as no GL texture exists here. */
    public static int getShaderTexture(int slot) {
        return 0;
    }

    public static void setShaderTexture(int slot, class_2960 texture) {
    }

    public static void bindTexture(int texture) {
    }

    public static void setShader(class_10156 program) {
    }

    public static void setShaderFog(class_9958 fog) {
    }
}
