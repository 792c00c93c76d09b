package com.ixrilia.client.tweaks.gui;

import com.ixrilia.client.tweaks.gui.slicer.Box;
import com.ixrilia.client.tweaks.gui.slicer.InputFile;
import com.ixrilia.client.tweaks.gui.slicer.OutputFile;
import com.ixrilia.client.tweaks.gui.slicer.SimpleOutputFile;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The pre-1.20.2 GUI atlases (widgets, icons, bars; 256x256 units) and the 1.21 sprites their
 * regions become.
 */
@Environment(EnvType.CLIENT)
public final class LegacyGuiDefinitions {
    private static final String GUI = "assets/minecraft/textures/gui/";
    private static final String BUTTON_SCALING = "{\"gui\":{\"scaling\":{\"type\":\"nine_slice\",\"width\":200,\"height\":20,\"border\":3}}}";
    private static final String[] BOSS_BAR_COLORS = {"pink", "blue", "red", "green", "yellow", "purple", "white"};

    public static final List<InputFile> INPUTS = List.of(
            new InputFile(GUI + "widgets.png").outputs(
                    sprite("hud/hotbar", 0, 0, 182, 22),
                    sprite("hud/hotbar_selection", 0, 22, 24, 23),
                    sprite("widget/button_disabled", 0, 46, 200, 20).metadata(BUTTON_SCALING),
                    sprite("widget/button", 0, 66, 200, 20).metadata(BUTTON_SCALING),
                    sprite("widget/button_highlighted", 0, 86, 200, 20).metadata(BUTTON_SCALING)),
            new InputFile(GUI + "icons.png").outputs(
                    sprite("hud/crosshair", 0, 0, 15, 15),
                    sprite("hud/heart/container", 16, 0, 9, 9),
                    sprite("hud/heart/full", 52, 0, 9, 9),
                    sprite("hud/heart/half", 61, 0, 9, 9),
                    sprite("hud/armor_empty", 16, 9, 9, 9),
                    sprite("hud/armor_half", 25, 9, 9, 9),
                    sprite("hud/armor_full", 34, 9, 9, 9),
                    sprite("hud/air", 16, 18, 9, 9),
                    sprite("hud/air_bursting", 25, 18, 9, 9),
                    sprite("hud/food_empty", 16, 27, 9, 9),
                    sprite("hud/food_full", 52, 27, 9, 9),
                    sprite("hud/food_half", 61, 27, 9, 9),
                    sprite("hud/experience_bar_background", 0, 64, 182, 5),
                    sprite("hud/experience_bar_progress", 0, 69, 182, 5)),
            new InputFile(GUI + "bars.png").outputs(bossBars()));

    private LegacyGuiDefinitions() {
    }

    private static OutputFile sprite(String name, int x, int y, int w, int h) {
        return new SimpleOutputFile(GUI + "sprites/" + name + ".png", new Box(x, y, w, h, 256, 256));
    }

    /** Each colour is a background row then a progress row, 5 units apart, from the top. */
    private static OutputFile[] bossBars() {
        OutputFile[] outputs = new OutputFile[BOSS_BAR_COLORS.length * 2];
        for (int i = 0; i < BOSS_BAR_COLORS.length; i++) {
            outputs[i * 2] = sprite("boss_bar/" + BOSS_BAR_COLORS[i] + "_background", 0, i * 10, 182, 5);
            outputs[i * 2 + 1] = sprite("boss_bar/" + BOSS_BAR_COLORS[i] + "_progress", 0, i * 10 + 5, 182, 5);
        }
        return outputs;
    }
}
