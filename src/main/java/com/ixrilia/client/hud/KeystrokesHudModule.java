/*
 * Draws a keystrokes overlay of four movement keys in a T shape, an optional row of two mouse
 * buttons and an optional jump bar. Each widget lights while its binding is held and fades between
 * colours after every change. render checks the enabled flag, a present player and HudVisibility,
 * then builds the widgets lazily through ensureKeys. It translates and scales the matrix stack
 * once, and each widget then updates its state and draws in unscaled layout coordinates from
 * KeystrokesLayout. computeBounds reports the same scaled box, and onEntityHit records a hit
 * deadline that the left mouse widget reads through LmbClickLogic.
 */
package com.ixrilia.client.hud;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class KeystrokesHudModule {
    private static final class_310 MC = class_310.method_1551();
    /**
     * Widgets are created on the first render by ensureKeys, and the bindings captured then are
     * later compared by identity in label and isEffectiveDown.
     */
    private static KeyWidget[] movementKeys;
    private static KeyWidget[] mouseKeys;
    private static SpaceKeyWidget spaceKey;

    /**
     * Raising LAYOUT_VERSION makes ensureKeys rebuild the widgets once; the cached value starts at
     * -1, so the first call always builds them.
     */
    private static final int LAYOUT_VERSION = 2;
    private static int cachedLayoutVersion = -1;
    /**
     * Epoch-millisecond deadline written by onEntityHit; it starts at 0, so no flash is active
     * until a hit is recorded.
     */
    private static long leftHitFlashUntilMs;

    private KeystrokesHudModule() {
    }

    private static void ensureKeys() {
        if (movementKeys != null && cachedLayoutVersion == LAYOUT_VERSION) {
            return;
        }
        cachedLayoutVersion = LAYOUT_VERSION;
        // The first key sits alone at column 1 of row 0 and the other three fill row 1; with KEY
        // 18 and GAP 2 the top key lands at x 20, y 0.
        movementKeys = new KeyWidget[]{
                new MovementKeyWidget(KeystrokesLayout.keyX(1), KeystrokesLayout.keyY(0), KeystrokesLayout.KEY, KeystrokesLayout.KEY, MC.field_1690.field_1894),
                new MovementKeyWidget(KeystrokesLayout.keyX(0), KeystrokesLayout.keyY(1), KeystrokesLayout.KEY, KeystrokesLayout.KEY, MC.field_1690.field_1913),
                new MovementKeyWidget(KeystrokesLayout.keyX(1), KeystrokesLayout.keyY(1), KeystrokesLayout.KEY, KeystrokesLayout.KEY, MC.field_1690.field_1881),
                new MovementKeyWidget(KeystrokesLayout.keyX(2), KeystrokesLayout.keyY(1), KeystrokesLayout.KEY, KeystrokesLayout.KEY, MC.field_1690.field_1849)
        };
        mouseKeys = new KeyWidget[]{
                new MouseKeyWidget(KeystrokesLayout.keyX(0), KeystrokesLayout.mouseRowY(), KeystrokesLayout.MOUSE_W, KeystrokesLayout.KEY, MC.field_1690.field_1886),
                new MouseKeyWidget(KeystrokesLayout.keyX(0) + KeystrokesLayout.MOUSE_W + KeystrokesLayout.GAP, KeystrokesLayout.mouseRowY(), KeystrokesLayout.MOUSE_W, KeystrokesLayout.KEY, MC.field_1690.field_1904)
        };
        // This y assumes the mouse row is shown; render recomputes relY every frame because the
        // mouse row can be toggled.
        spaceKey = new SpaceKeyWidget(KeystrokesLayout.keyX(0), KeystrokesLayout.spaceY(true), KeystrokesLayout.WIDTH, KeystrokesLayout.SPACE_H);
    }

    public static boolean isEnabled() {
        return ModUtilsClient.config != null && ModUtilsClient.config.keystrokes;
    }

    /**
     * Ignores hits on the local player and any hit outside COUNT_HITS mode; otherwise each hit
     * pushes the flash deadline to 150 ms from now.
     */
    public static void onEntityHit(class_1309 target) {
        if (!isEnabled() || MC.field_1724 == null || target == MC.field_1724) {
            return;
        }
        if (lmbMode() != LmbTrollMode.COUNT_HITS) {
            return;
        }
        leftHitFlashUntilMs = LmbClickLogic.flashUntil(System.currentTimeMillis());
    }

    public static void render(class_332 context) {
        if (!isEnabled() || MC.field_1724 == null) {
            return;
        }
        ModConfig config = ModUtilsClient.config;
        if (!HudVisibility.shouldRender(MC, HudElement.KEYSTROKES, config.keystrokesShowInChat, config.keystrokesShowInGui, config.keystrokesShowInF3)) {
            return;
        }
        // The scale is floored at 0.5 before snapping, so a configured 0.3 is treated as 0.5.
        float scale = HudScaleUtil.snapScale((float) Math.max(0.5, config.keystrokesScale));
        int originX = HudScaleUtil.snapPixel(config.keystrokesPosX);
        int originY = HudScaleUtil.snapPixel(config.keystrokesPosY);
        class_327 textRenderer = MC.field_1772;

        ensureKeys();

        class_4587 matrices = context.method_51448();
        // Paired with method_22909 at the end, so the translation and scale below affect only this
        // overlay.
        matrices.method_22903();
        matrices.method_46416(originX, originY, 0);

        // Crisp text mode is switched on before drawing and switched off in the finally block, so
        // a widget that throws does not leave that mode on.
        boolean crisp = HudScaleUtil.usesCrispScale(scale);
        if (crisp) {
            HudDrawUtil.beginCrispText();
            HudDrawUtil.applyNearestToBoundTexture();
        }
        try {
            // Scaling after the translation keeps the origin in screen pixels while layout sizes
            // are multiplied, so at scale 2 an 18-pixel key covers 36 pixels.
            matrices.method_22905(scale, scale, 1f);
            for (KeyWidget key : movementKeys) {
                // update runs before each draw so the colours use this frame's pressed state and
                // fade.
                key.update(config);
                key.drawUnscaled(context, textRenderer, config);
            }
            if (config.keystrokesMouse) {
                for (KeyWidget key : mouseKeys) {
                    key.update(config);
                    key.drawUnscaled(context, textRenderer, config);
                }
            }
            if (config.keystrokesJump) {
                // The space bar sits at y 60 below the mouse row, or at y 40 when the mouse row is
                // off.
                spaceKey.relY = KeystrokesLayout.spaceY(config.keystrokesMouse);
                spaceKey.update(config);
                spaceKey.drawUnscaled(context, textRenderer, config);
            }
        } finally {
            if (crisp) {
                HudDrawUtil.endCrispText();
            }
        }
        matrices.method_22909();
    }

    /**
     * Uses the same 0.5 floor and snapped scale as render, so the box matches what is drawn; with
     * both rows on and scale 1 it measures 60 by 71.
     */
    public static HudBounds computeBounds(ModConfig config) {
        float scale = HudScaleUtil.snapScale((float) Math.max(0.5, config.keystrokesScale));
        double height = KeystrokesLayout.contentHeight(config.keystrokesMouse, config.keystrokesJump);
        return new HudBounds(
                config.keystrokesPosX,
                config.keystrokesPosY,
                KeystrokesLayout.WIDTH * scale,
                height * scale
        );
    }

    /**
     * Polls the window directly rather than the binding's own state: mouse-type keys go through
     * GLFW's button query and others through the keyboard poll, and with no window it reports not
     * pressed.
     */
    private static boolean isBindingDown(class_304 binding) {
        if (MC.method_22683() == null) {
            return false;
        }
        class_3675.class_306 key = class_3675.method_15981(binding.method_1428());
        long handle = MC.method_22683().method_4490();
        int code = key.method_1444();
        return key.method_1442() == class_3675.class_307.field_1672
                ? GLFW.glfwGetMouseButton(handle, code) == GLFW.GLFW_PRESS
                : class_3675.method_15987(handle, code);
    }

    /**
     * One drawable key holding a position relative to the overlay origin, a fixed size and its
     * binding, plus the pressed state and fade of its last transition.
     */
    @Environment(EnvType.CLIENT)
    private abstract static class KeyWidget {
        protected float relX;
        protected float relY;
        protected final float width;
        protected final float height;
        protected final class_304 binding;
        protected boolean pressed;
        protected float fade = 1f;
        /**
         * Starts at construction time, so a new widget fades in over the first fade period.
         */
        private long lastPress = System.currentTimeMillis();

        protected KeyWidget(float relX, float relY, float width, float height, class_304 binding) {
            this.relX = relX;
            this.relY = relY;
            this.width = width;
            this.height = height;
            this.binding = binding;
        }

        /**
         * Each change of state restarts lastPress, and fade then climbs linearly to 1; with a fade
         * time of 100 ms, 50 ms after a press fade is 0.5. The minimum of 1 ms avoids dividing by
         * zero.
         */
        void update(ModConfig config) {
            boolean down = isEffectiveDown(config);
            if (pressed != down) {
                pressed = down;
                lastPress = System.currentTimeMillis();
            }
            int fadeMs = Math.max(1, config.keystrokesFadeTime);
            fade = Math.min(1f, (System.currentTimeMillis() - lastPress) / (float) fadeMs);
        }

        protected boolean isEffectiveDown(ModConfig config) {
            return isBindingDown(binding);
        }

        void drawUnscaled(class_332 context, class_327 textRenderer, ModConfig config) {
            int x = Math.round(relX);
            int y = Math.round(relY);
            int w = Math.round(width);
            int h = Math.round(height);
            int bgUnpressed = KeystrokesColors.ensureBackground(config.keystrokesBgUnpressed);
            int bgPressed = KeystrokesColors.ensureBackground(config.keystrokesBgPressed);
            int textUnpressed = KeystrokesColors.ensureText(config.keystrokesTextUnpressed);
            int textPressed = KeystrokesColors.ensureText(config.keystrokesTextPressed);
            // Background and text both blend between the pressed and unpressed colours by fade,
            // with the argument order swapped according to pressed.
            int bg = pressed
                    ? HudDrawUtil.lerpArgb(bgPressed, bgUnpressed, fade)
                    : HudDrawUtil.lerpArgb(bgUnpressed, bgPressed, fade);
            int textColor = pressed
                    ? HudDrawUtil.lerpArgb(textPressed, textUnpressed, fade)
                    : HudDrawUtil.lerpArgb(textUnpressed, textPressed, fade);

            HudDrawUtil.fillRect(context, x, y, w, h, bg, config.keystrokesRounded, config.keystrokesCornerRadius);
            drawContent(context, textRenderer, config, x, y, w, h, textColor);
        }

        protected void drawContent(class_332 context, class_327 textRenderer, ModConfig config, int x, int y, int w, int h, int textColor) {
            String label = label(config);
            // Centres the label from its width and the font height; with a width of 18 and a
            // 6-pixel label, integer division gives textX = x + 6.
            int textX = x + (w - textRenderer.method_1727(label)) / 2;
            int textY = y + (h - textRenderer.field_2000) / 2;
            HudDrawUtil.drawLabel(context, textRenderer, label, textX, textY, textColor, config.keystrokesShadow);
        }

        /**
         * Arrows replace the names only for the four movement bindings; any other binding, or
         * arrows turned off, falls through to formatKeyName.
         */
        protected String label(ModConfig config) {
            if (config.keystrokesArrows) {
                if (binding == MC.field_1690.field_1894) {
                    return "↑";
                }
                if (binding == MC.field_1690.field_1881) {
                    return "↓";
                }
                if (binding == MC.field_1690.field_1913) {
                    return "←";
                }
                if (binding == MC.field_1690.field_1849) {
                    return "→";
                }
            }
            return formatKeyName(binding);
        }
    }

    @Environment(EnvType.CLIENT)
    private static class MovementKeyWidget extends KeyWidget {
        private MovementKeyWidget(float relX, float relY, float width, float height, class_304 binding) {
            super(relX, relY, width, height, binding);
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class MouseKeyWidget extends KeyWidget {
        private MouseKeyWidget(float relX, float relY, float width, float height, class_304 binding) {
            super(relX, relY, width, height, binding);
        }

        /**
         * The left button's lit state depends on the LMB mode and the hit deadline; the right
         * button reads the physical state only.
         */
        @Override
        protected boolean isEffectiveDown(ModConfig config) {
            if (binding == MC.field_1690.field_1886) {
                return LmbClickLogic.isLeftMouseEffective(lmbMode(), MC, binding, leftHitFlashUntilMs);
            }
            return isBindingDown(binding);
        }

        @Override
        protected String label(ModConfig config) {
            if (binding == MC.field_1690.field_1886) {
                return "LMB";
            }
            if (binding == MC.field_1690.field_1904) {
                return "RMB";
            }
            return formatKeyName(binding);
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class SpaceKeyWidget extends KeyWidget {
        private SpaceKeyWidget(float relX, float relY, float width, float height) {
            super(relX, relY, width, height, MC.field_1690.field_1903);
        }

        @Override
        protected void drawContent(class_332 context, class_327 textRenderer, ModConfig config, int x, int y, int w, int h, int textColor) {
            // With KEY 18, half is 6, so the bar spans 12 pixels centred on the key; for x 0 and
            // width 60 it runs from 24 to 35.
            int half = Math.max(2, KeystrokesLayout.KEY / 3);
            int lineY = y + h / 2;
            HudDrawUtil.drawHorizontalLine(context, x + w / 2 - half, x + w / 2 + half - 1, lineY, textColor);
            if (config.keystrokesShadow) {
                int shadow = darken(textColor);
                // The shadow bar is shifted one pixel right and one down, drawn in a darker shade
                // of the text colour.
                HudDrawUtil.drawHorizontalLine(context, x + w / 2 - half + 1, x + w / 2 + half, lineY + 1, shadow);
            }
        }

        /**
         * Masking with 0xFCFCFC clears the low two bits of each channel, so the shift by 2
         * quarters each channel without bits spilling into the next one: 0xFFFFFF becomes
         * 0x3F3F3F. A zero alpha is promoted to fully opaque.
         */
        private static int darken(int color) {
            int alpha = (color >>> 24);
            if (alpha == 0) {
                alpha = 255;
            }
            int rgb = (color & 0xFCFCFC) >> 2;
            return (alpha << 24) | rgb;
        }
    }

    /**
     * Falls back to NORMAL when no config is loaded; otherwise the stored id is parsed, with
     * fromIdOrDefault supplying a default.
     */
    private static LmbTrollMode lmbMode() {
        if (ModUtilsClient.config == null) {
            return LmbTrollMode.NORMAL;
        }
        return LmbTrollMode.fromIdOrDefault(ModUtilsClient.config.keystrokesLmbTrollMode);
    }

    /**
     * The two mouse bindings get fixed labels; any other binding uses its localized name, or "?"
     * when that name is empty.
     */
    private static String formatKeyName(class_304 binding) {
        if (binding == MC.field_1690.field_1886) {
            return "LMB";
        }
        if (binding == MC.field_1690.field_1904) {
            return "RMB";
        }
        String localized = binding.method_16007().getString();
        return localized.isEmpty() ? "?" : localized;
    }
}
