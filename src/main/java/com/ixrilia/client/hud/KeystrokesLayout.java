/*
 * Fixed pixel geometry for the keystrokes overlay, shared by widget placement and by the bounds
 * measurement.
 */
package com.ixrilia.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Решётка в стиле клавиатуры: 18px клавиши, 2px зазоры.
 * W A S D в классическом T-образном расположении.
 */
@Environment(EnvType.CLIENT)
final class KeystrokesLayout {
    static final int KEY = 18;
    static final int GAP = 2;
    /**
     * Three keys and two gaps: 3 × 18 + 2 × 2 = 60.
     */
    static final int WIDTH = KEY * 3 + GAP * 2;
    /**
     * Two buttons and one gap fill WIDTH: (60 − 2) / 2 = 29.
     */
    static final int MOUSE_W = (WIDTH - GAP) / 2;
    static final int SPACE_H = 11;

    static final int ROW_STEP = KEY + GAP;
    static final int MOVEMENT_HEIGHT = KEY * 2 + GAP;

    private KeystrokesLayout() {
    }

    static int keyX(int col) {
        return col * ROW_STEP;
    }

    static int keyY(int row) {
        return row * ROW_STEP;
    }

    static int mouseRowY() {
        return keyY(2);
    }

    static int spaceY(boolean mouse) {
        return mouse ? keyY(3) : keyY(2);
    }

    /**
     * With the mouse row and the jump bar on, the height is 38 + 20 + 13 = 71, which matches the
     * space bar placed at y 60 with height 11 plus a 2-pixel margin.
     */
    static int contentHeight(boolean mouse, boolean jump) {
        int height = MOVEMENT_HEIGHT;
        if (mouse) {
            height += ROW_STEP;
        }
        if (jump) {
            height += SPACE_H + 2;
        }
        return height;
    }
}
