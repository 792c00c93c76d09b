/*
 * Calls the two NameTweaksModule and ModUtilsClient methods the player renderer mixin uses for the
 * local player's label. With nameTweaks and nameInF5 on, an empty label becomes the player's name.
 * Once nickHider is on, both the label and the built nametag show the configured nick.
 */
package com.ixrilia.client.tweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixrilia.TestGame;
import com.ixrilia.client.ModUtilsClient;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

/** What PlayerEntityRendererMixin calls for the local player's label. */
class NametagHooksTest {
    @Test
    void f5LabelIsFilledAndTheNametagCarriesTheNick() {
        class_310 client = TestGame.start();
        ModUtilsClient.config.nameTweaks = true;
        ModUtilsClient.config.nameInF5 = true;

        // updateRenderState: an empty label of the local player is filled with the name.
        assertEquals("Tester", NameTweaksModule.resolveEmptyF5Label(null, client.field_1724).getString());

        // renderLabelIfPresent: the local player's nametag shows the nick.
        ModUtilsClient.config.nickHider = true;
        ModUtilsClient.config.nickName = "Hidden";
        assertEquals("Hidden", NameTweaksModule.resolveEmptyF5Label(null, client.field_1724).getString());
        // Given the real username, the built nametag shows the nick in its place.
        assertEquals("Hidden", ModUtilsClient.buildLocalPlayerNametag(TestGame.USERNAME).getString());
    }
}
