package com.ixrilia;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Common entrypoint; all features live in the client entrypoint (see {@link IxriLiaClient}). */
public class IxriLiaMod implements ModInitializer {
    public static final String MOD_ID = "qk_tweaks";
    /**
     * The logger is named after MOD_ID, so every log line from this mod carries the qk_tweaks tag.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Q&K Tweaks is client-only; dedicated servers do not load this mod.");
    }
}
