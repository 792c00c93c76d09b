/*
 * Lists the selectable ambient particle styles and maps stored config ids back to a style. Each
 * style has a config id, a display label, an optional texture name and a default RGB colour.
 */
package com.ixrilia.client.tweaks.ambient;

import java.util.Arrays;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public enum AmbientParticleMode {
    OFF("off", "Off", null, 0xFFFFFF),
    STARS("stars", "Stars", "star", 0xFFF6B3),
    SNOWFLAKE("snowflake", "SnowFlake", "snowflake", 0xE8F4FF),
    HEARTS("hearts", "Hearts", "heart", 0xFF6B9E),
    BLOOM("bloom", "Bloom", "bloom", 0xFFB8E8);

    private static final String NAMESPACE = "qk_tweaks";

    private final String id;
    private final String label;
    private final String textureName;
    private final int defaultColor;

    AmbientParticleMode(String id, String label, String textureName, int defaultColor) {
        this.id = id;
        this.label = label;
        this.textureName = textureName;
        this.defaultColor = defaultColor;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    public boolean isActive() {
        return this != OFF;
    }

    public int defaultColor() {
        return this.defaultColor;
    }

    public class_2960 texture() {
        // OFF has no texture, so callers get null and must draw nothing.
        if (this.textureName == null) {
            return null;
        }
        // The texture path is built from the fixed namespace plus the style's texture name, e.g.
        // star gives textures/particles/star.png.
        return class_2960.method_60655(NAMESPACE, "textures/particles/" + this.textureName + ".png");
    }

    /**
     * Ids match exactly and case-sensitively; null gives an empty result rather than an exception.
     */
    public static Optional<AmbientParticleMode> fromId(String id) {
        if (id == null) {
            return Optional.empty();
        }
        return Arrays.stream(values())
            .filter(mode -> mode.id.equals(id))
            .findFirst();
    }

    /**
     * Unknown or null ids fall back to STARS, not OFF, so a bad config value still shows
     * particles.
     */
    public static AmbientParticleMode fromIdOrDefault(String id) {
        return fromId(id).orElse(STARS);
    }
}
