package com.ixrilia.client.tweaks.ambient;

import com.ixrilia.client.render.ColorUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10142;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;

import org.joml.Matrix4f;

/**
 * Draws ambient particles and fireflies as textured, tinted quads: one batch per texture between
 * begin and end, blended and without depth writes, as the sky layers are drawn.
 */
@Environment(EnvType.CLIENT)
public final class AmbientParticleRender {
    public static final class_2960 FIREFLY_TEXTURE = class_2960.method_60655("qk_tweaks", "textures/particles/firefly.png");

    private AmbientParticleRender() {
    }

    public static void begin(class_2960 texture) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderTexture(0, texture);
    }

    public static class_287 buffer() {
        return class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
    }

    /** Draws the batch and restores the state that begin changed. */
    public static void end(class_287 buffer) {
        class_286.method_43433(buffer.method_60800());
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    /** rgb's own alpha is replaced by alpha01 (clamped to 0..1), e.g. 0.5 gives 0x7F. */
    public static int withAlpha(int rgb, float alpha01) {
        int alpha = (int) (Math.max(0.0F, Math.min(1.0F, alpha01)) * 255.0F);
        return ColorUtil.withAlpha(rgb, alpha);
    }

    /**
     * One quad from -halfSize to +halfSize in the matrix's x/y plane, with the whole texture. Corners
     * run counter-clockwise from bottom-left, as in CustomTextureParticle, so a quad turned by the
     * camera's rotation faces the viewer.
     */
    public static void quad(class_287 buffer, Matrix4f matrix, float halfSize, int argb) {
        int r = ColorUtil.red(argb);
        int g = ColorUtil.green(argb);
        int b = ColorUtil.blue(argb);
        int a = ColorUtil.alpha(argb);
        buffer.method_22918(matrix, -halfSize, -halfSize, 0.0F).method_22913(0.0F, 1.0F).method_1336(r, g, b, a);
        buffer.method_22918(matrix, halfSize, -halfSize, 0.0F).method_22913(1.0F, 1.0F).method_1336(r, g, b, a);
        buffer.method_22918(matrix, halfSize, halfSize, 0.0F).method_22913(1.0F, 0.0F).method_1336(r, g, b, a);
        buffer.method_22918(matrix, -halfSize, halfSize, 0.0F).method_22913(0.0F, 0.0F).method_1336(r, g, b, a);
    }
}
