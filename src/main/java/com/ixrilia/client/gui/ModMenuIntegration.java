/*
 * Hands Mod Menu a config screen factory that delegates to GuiScreenOpener.createScreen, so the
 * screen is built when the config button is pressed.
 */
package com.ixrilia.client.gui;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;

/** Mod Menu's config button opens the same screen as the GUI key. */
@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<class_437> getModConfigScreenFactory() {
        return GuiScreenOpener::createScreen;
    }
}
