/*
 * Lists the HUD elements that can be dragged. Each constant reads its own config toggle for
 * isEnabled, writes positions into its own pair of config fields, and asks its module for
 * on-screen bounds. featureId maps a feature id back to a constant. TITLE and ACTIONBAR share
 * "title_hud", and fromFeatureId returns the first match in declaration order, so that id resolves
 * to TITLE.
 */
package com.ixrilia.client.hud;

import com.ixrilia.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum HudElement {
    KEYSTROKES("keystrokes") {
        @Override
        public boolean isEnabled(ModConfig config) {
            return config.keystrokes;
        }

        @Override
        public void setPosition(ModConfig config, double posX, double posY) {
            config.keystrokesPosX = posX;
            config.keystrokesPosY = posY;
        }

        @Override
        public HudBounds bounds(ModConfig config) {
            return KeystrokesHudModule.computeBounds(config);
        }
    },
    FPS("fps_hud") {
        @Override
        public boolean isEnabled(ModConfig config) {
            return config.fpsHud;
        }

        @Override
        public void setPosition(ModConfig config, double posX, double posY) {
            config.fpsHudPosX = posX;
            config.fpsHudPosY = posY;
        }

        @Override
        public HudBounds bounds(ModConfig config) {
            return FpsHudModule.computeBounds(config);
        }
    },
    CPS("cps_hud") {
        @Override
        public boolean isEnabled(ModConfig config) {
            return config.cpsHud;
        }

        @Override
        public void setPosition(ModConfig config, double posX, double posY) {
            config.cpsHudPosX = posX;
            config.cpsHudPosY = posY;
        }

        @Override
        public HudBounds bounds(ModConfig config) {
            return CpsHudModule.computeBounds(config);
        }
    },
    PING("ping_hud") {
        @Override
        public boolean isEnabled(ModConfig config) {
            return config.pingHud;
        }

        @Override
        public void setPosition(ModConfig config, double posX, double posY) {
            config.pingHudPosX = posX;
            config.pingHudPosY = posY;
        }

        @Override
        public HudBounds bounds(ModConfig config) {
            return PingHudModule.computeBounds(config);
        }
    },
    TITLE("title_hud") {
        @Override
        public boolean isEnabled(ModConfig config) {
            // TITLE and ACTIONBAR test the same two flags, so hiding one hides both.
            return config.titleHud && !config.titleHudHidden;
        }

        @Override
        public void setPosition(ModConfig config, double posX, double posY) {
            config.titleHudTitlePosX = posX;
            config.titleHudTitlePosY = posY;
        }

        @Override
        public HudBounds bounds(ModConfig config) {
            return TitleHudModule.computeTitleBounds(config);
        }
    },
    /**
     * Because this id is also TITLE's, fromFeatureId never returns ACTIONBAR.
     */
    ACTIONBAR("title_hud") {
        @Override
        public boolean isEnabled(ModConfig config) {
            return config.titleHud && !config.titleHudHidden;
        }

        @Override
        public void setPosition(ModConfig config, double posX, double posY) {
            config.titleHudActionbarPosX = posX;
            config.titleHudActionbarPosY = posY;
        }

        @Override
        public HudBounds bounds(ModConfig config) {
            return TitleHudModule.computeActionbarBounds(config);
        }
    };

    private final String featureId;

    HudElement(String featureId) {
        this.featureId = featureId;
    }

    public String featureId() {
        return this.featureId;
    }

    public String displayLabel() {
        // The switch has no default branch, so a new constant fails to compile until it gets a
        // label here.
        return switch (this) {
            case KEYSTROKES -> "Keystrokes";
            case FPS -> "FPS";
            case CPS -> "CPS";
            case PING -> "Ping";
            case TITLE -> "Title";
            case ACTIONBAR -> "Actionbar";
        };
    }

    public abstract boolean isEnabled(ModConfig config);

    /**
     * Values are stored exactly as given; no clamping happens at this level.
     */
    public abstract void setPosition(ModConfig config, double posX, double posY);

    public abstract HudBounds bounds(ModConfig config);

    /**
     * This is a linear scan. An unknown or null id matches nothing and returns null, so callers
     * must check.
     */
    public static HudElement fromFeatureId(String featureId) {
        for (HudElement element : values()) {
            if (element.featureId.equals(featureId)) {
                return element;
            }
        }
        return null;
    }
}
