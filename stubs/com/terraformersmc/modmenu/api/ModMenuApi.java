// Stand-in for Mod Menu's ModMenuApi entrypoint interface: only the member Q&K Tweaks implements.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
