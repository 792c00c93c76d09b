package com.ixrilia.client.gui;

import com.ixrilia.client.ModUtilsClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1144;
import net.minecraft.class_3417;

/**
 * Menu interaction sound, played only when the GUI click sound option is enabled.
 */
@Environment(EnvType.CLIENT)
public final class GuiClickSounds {

    private GuiClickSounds() {
    }

    /**
     * This is silent when the argument is null, the config is not loaded, or guiClickSound is off.
     */
    public static void play(class_1144 sound) {
        if (sound == null) return;
        if (ModUtilsClient.config == null || !ModUtilsClient.config.guiClickSound) return;
        sound.method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
    }
}
