/*
 * Drives the fallback config screen of one started game through its own input handlers. Helpers
 * find drawn text in the latest frame by its ending, click one pixel inside it, scroll, send keys
 * straight to the screen, or press keys in the window around a tick so that key polling sees them.
 * Each test starts with no screen and one tick run, then checks the shared ModConfig both in
 * memory and in the saved file. Tests needing real key state are skipped when TestGame has no
 * input, and several tests leave config values changed for later ones.
 */
package com.ixrilia.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixrilia.TestGame;
import com.ixrilia.client.ChatHiderModule;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.fallback.FallbackConfigScreen;
import com.ixrilia.client.tweaks.TotemDisplayKeyScreen;
import com.ixrilia.client.tweaks.TotemDisplayModule;
import com.ixrilia.config.CommandBinding;
import com.ixrilia.config.ModConfig;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Jobs 3, 4, 5 and 7: keys are pressed in the game's window and polled by the tick; clicks go
 * through the screen's own input handlers.
 */
class FallbackConfigScreenTest {
    private static class_310 client;
    /**
     * Captured once from ModUtilsClient.config, so it only matches what the screen reads while
     * that field is not replaced.
     */
    private static ModConfig config;

    @BeforeAll
    static void start() {
        client = TestGame.start();
        config = ModUtilsClient.config;
    }

    @BeforeEach
    void closed() {
        // Closes any screen a previous test left open and runs a tick, so each test starts with no
        // screen.
        client.method_1507(null);
        Main.tick();
    }

    /** Opens the screen as the GUI key handler does, and draws it once. */
    private static class_437 open() {
        GuiScreenOpener.open();
        // The tick and the frame before reading field_1755 make sure the screen is set and drawn
        // once, which text() and click() rely on.
        Main.tick();
        Main.frame();
        return client.field_1755;
    }

    /** The drawn text that ends with text (row labels may carry a marker in front). */
    private static class_332.DrawnText text(String text) {
        // Draws a new frame and takes the first match in draw order, so a label that another drawn
        // text also ends with can hit the wrong target.
        return Main.frame().texts().stream().filter(t -> t.text().endsWith(text)).findFirst()
                .orElseThrow(() -> new AssertionError("not drawn: " + text));
    }

    private static void click(String label, int button) {
        class_332.DrawnText target = text(label);
        // Press and release land one pixel inside the text's top-left corner, so the hit follows
        // the drawn text position, not a row's bounds.
        client.field_1755.method_25402(target.x() + 1, target.y() + 1, button);
        client.field_1755.method_25406(target.x() + 1, target.y() + 1, button);
        Main.tick();
    }

    private static void key(int key) {
        // Goes straight to the screen's key handler with no scancode or modifiers and never
        // through TestGame's window keys.
        client.field_1755.method_25404(key, 0, 0);
        Main.tick();
    }

    /** A key pressed and released in the window, with a client tick while it is down. */
    private static void press(int key) {
        // The key is held down across one tick so the tick's polling sees the press, then a second
        // tick sees the release.
        TestGame.keyDown(key);
        Main.tick();
        TestGame.keyUp(key);
        Main.tick();
    }

    /**
     * Scrolls a colour row into view from where anchor is drawn, expands its picker, clicks into
     * its saturation/brightness box and collapses it.
     */
    private static void pickColour(String label, class_332.DrawnText anchor, int scroll) {
        // Scrolls at the anchor, which is already drawn, because the label may still be out of
        // view. The label is read again after the second scroll, and the press 10 right of it and
        // 60 below it must fall inside the saturation/brightness box, so changes to the picker
        // layout can move it off.
        client.field_1755.method_25401(anchor.x(), anchor.y(), 0, scroll);
        click(label, 0);
        client.field_1755.method_25401(anchor.x(), anchor.y(), 0, -8);
        class_332.DrawnText colour = text(label);
        client.field_1755.method_25402(colour.x() + 10, colour.y() + 60, 0);
        client.field_1755.method_25406(colour.x() + 10, colour.y() + 60, 0);
        click(label, 0);
    }

    /** Opens the FPS HUD's settings and puts the cursor at the end of its format field. */
    private static void focusFpsFormatField() {
        // The stored tab and module make open() land straight on the FPS HUD's settings.
        config.lastTab = "hud";
        config.lastModuleId = "fps_hud";
        open();
        click("Format (%d = fps)", 0);
        // Finds the field by its text, so fpsHudFormat must still be "FPS: %d"; the chat hider
        // test resets it first for this reason.
        class_332.DrawnText field = text("FPS: %d");
        client.field_1755.method_25402(field.x() + 1, field.y() + 1, 0);
        // End puts the cursor after the text, so typed characters are appended.
        key(GLFW.GLFW_KEY_END);
    }

    private static String saved() throws Exception {
        // Reads the file on disk so assertions see what was saved, not just the fields in memory.
        return Files.readString(ModConfig.configFile().toPath());
    }

    @Test
    void guiKeyOpensTheFallbackScreenButNotOverChat() {
        assumeTrue(TestGame.hasInput());
        // A stored 0 is no key: the GUI key falls back to Right Alt.
        config.guiKeyCode = 0;
        client.method_1507(new class_408(""));
        press(GLFW.GLFW_KEY_RIGHT_ALT);
        assertInstanceOf(class_408.class, client.field_1755);

        client.method_1507(null);
        press(GLFW.GLFW_KEY_RIGHT_ALT);
        assertInstanceOf(FallbackConfigScreen.class, client.field_1755);
        assertTrue(GuiScreenOpener.isConfigScreenOpen());
    }

    @Test
    void modMenuFactoryGivesTheScreenTheOpenerRecords() {
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        // The first modmenu entrypoint's factory, given a null parent, must produce a screen that
        // GuiScreenOpener records as its own once shown.
        class_437 screen = api.getModConfigScreenFactory().create(null);
        client.method_1507(screen);
        assertTrue(GuiScreenOpener.isConfigScreenOpen());
    }

    @Test
    void sidebarClickTogglesTheFeatureAndEscStoresTabAndModule() throws Exception {
        config.fpsHud = false;
        open();
        click("▤ HUD", 0);
        // Button 0 on a sidebar entry flips fpsHud from false to true and writes the file straight
        // away, without closing the screen.
        click("FPS", 0);
        assertTrue(config.fpsHud);
        assertTrue(saved().contains("\"fpsHud\": true"));

        click("FPS", 1);
        // Esc closes the screen, clears GuiScreenOpener's record and stores the tab and module;
        // lastModuleId is checked in the file.
        key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(client.field_1755);
        assertFalse(GuiScreenOpener.isConfigScreenOpen());
        assertEquals("hud", config.lastTab);
        assertTrue(saved().contains("\"lastModuleId\": \"fps_hud\""));
    }

    @Test
    void colourTextSliderAndRadioEditsReachTheConfig() throws Exception {
        // Text: focus the format field, replace its text, Enter commits and saves.
        focusFpsFormatField();
        // Ten backspaces are more than the 7 characters of "FPS: %d", so the new text replaces the
        // old rather than adding to it.
        for (int i = 0; i < 10; i++) {
            key(GLFW.GLFW_KEY_BACKSPACE);
        }
        for (char c : "%d fps".toCharArray()) {
            // Characters are fed one at a time through method_25400 rather than as key presses,
            // and only the Enter below commits them.
            client.field_1755.method_25400(c, 0);
        }
        key(GLFW.GLFW_KEY_ENTER);
        assertEquals("%d fps", config.fpsHudFormat);
        assertTrue(saved().contains("\"fpsHudFormat\": \"%d fps\""));

        // Slider: a click on the track picks a snapped value, saved on release.
        class_332.DrawnText scale = text("Scale");
        // The press 100 right of the Scale label and 14 below it falls on the track; the test only
        // needs a value other than 1.0 that matches the saved one, so the snapped value itself is
        // not fixed.
        client.field_1755.method_25402(scale.x() + 100, scale.y() + 14, 0);
        client.field_1755.method_25406(scale.x() + 100, scale.y() + 14, 0);
        assertNotEquals(1.0, config.fpsHudScale);
        assertTrue(saved().contains("\"fpsHudScale\": " + config.fpsHudScale));

        // Colour: picked in the expanded picker, saved when it collapses.
        int before = config.fpsHudColor;
        // A scroll of -3 from the Scale label brings Text color into view.
        pickColour("Text color", scale, -3);
        assertNotEquals(before, config.fpsHudColor);
        assertTrue(saved().contains("\"fpsHudColor\": " + config.fpsHudColor));
        // A colour set elsewhere while the picker is open survives its collapse.
        click("Text color", 0);
        config.fpsHudColor = 0x123456;
        click("Text color", 0);
        assertEquals(0x123456, config.fpsHudColor);

        // Radio: a hit sound preset.
        client.method_1507(null);
        config.lastTab = "tweaks";
        config.lastModuleId = "hit_sound";
        open();
        click("Clap", 0);
        assertEquals("clap", config.hitSoundPreset);
    }

    @Test
    void backgroundsKeepTheirOpacityWhenPickedOrSetToZero() {
        // A picked FPS background colour keeps its opacity.
        config.lastTab = "hud";
        config.lastModuleId = "fps_hud";
        open();
        class_332.DrawnText format = text("Format (%d = fps)");
        pickColour("Background color", format, -10);
        assertNotEquals(0x80000000, config.fpsHudBgColor);
        // The colour differs from 0x80000000 but its top byte, read by >>> 24, is still 0x80, so
        // picking changes the RGB part and keeps the alpha.
        assertEquals(0x80, config.fpsHudBgColor >>> 24);

        // Keystrokes' background opacity at 0% stays see-through.
        client.method_1507(null);
        config.lastModuleId = "keystrokes";
        open();
        // format's position was taken on the FPS page, so this scroll of -15 relies on that point
        // still lying over the keystrokes settings.
        client.field_1755.method_25401(format.x(), format.y(), 0, -15);
        class_332.DrawnText opacity = text("Background opacity");
        // The press 5 left of the label's start sets 0%, which must be stored with alpha byte 1,
        // not 0.
        client.field_1755.method_25402(opacity.x() - 5, opacity.y() + 14, 0);
        client.field_1755.method_25406(opacity.x() - 5, opacity.y() + 14, 0);
        assertEquals(1, config.keystrokesBgUnpressed >>> 24);
    }

    @Test
    void keyCaptureWritesTheNewKeyAndEscKeepsTheOld() {
        assumeTrue(TestGame.hasInput());
        open();
        click("Settings", 0);
        click("Click GUI key", 0);
        // Capture starts from the key's row and ends with the G press in the window; a second
        // capture ended by Esc keeps G and leaves the screen open.
        assertTrue(KeybindCapture.isActive());
        press(GLFW.GLFW_KEY_G);
        assertFalse(KeybindCapture.isActive());
        assertEquals(GLFW.GLFW_KEY_G, config.guiKeyCode);

        click("Click GUI key", 0);
        key(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(KeybindCapture.isActive());
        assertEquals(GLFW.GLFW_KEY_G, config.guiKeyCode);
        assertInstanceOf(FallbackConfigScreen.class, client.field_1755);
    }

    @Test
    void chatHiderKeyTogglesTheModule() {
        assumeTrue(TestGame.hasInput());
        config.chatHider = false;
        // With no screen open, each press toggles the module. Hiding sets the value read through
        // method_42542().method_41753() to exactly 0, and showing it again restores a value above
        // 0.
        press(config.chatHiderKey);
        assertTrue(config.chatHider);
        assertEquals(0.0, client.field_1690.method_42542().method_41753());
        press(config.chatHiderKey);
        assertFalse(config.chatHider);
        assertTrue(client.field_1690.method_42542().method_41753() > 0.0);
    }

    @Test
    void chatHiderKeyTypedIntoOrCapturedByTheScreenLeavesTheChatHider() {
        assumeTrue(TestGame.hasInput());
        config.chatHider = false;
        config.chatHiderKey = GLFW.GLFW_KEY_T;
        config.fpsHudFormat = "FPS: %d";
        focusFpsFormatField();
        // T, P and S pressed while the format field has focus are typed into it as "tps", and T
        // does not toggle the chat hider although it is the hider's key.
        for (int key : new int[]{GLFW.GLFW_KEY_T, GLFW.GLFW_KEY_P, GLFW.GLFW_KEY_S}) {
            press(key);
        }
        key(GLFW.GLFW_KEY_ENTER);
        assertEquals("FPS: %dtps", config.fpsHudFormat);
        assertFalse(config.chatHider);
        // Restored because later tests find the format field by this text.
        config.fpsHudFormat = "FPS: %d";

        client.method_1507(null);
        config.lastModuleId = "chat_hider";
        open();
        click("Toggle keybind", 0);
        // Capturing a new key, H, must not count as a toggle press either.
        press(GLFW.GLFW_KEY_H);
        assertEquals(GLFW.GLFW_KEY_H, config.chatHiderKey);
        assertFalse(config.chatHider);
        // Put back to T for the tests that press config.chatHiderKey.
        config.chatHiderKey = GLFW.GLFW_KEY_T;
    }

    @Test
    void bindCommandKeySendsItsCommandThroughTheConnection() {
        assumeTrue(TestGame.hasInput());
        config.bindCommands = true;
        config.ensureCommandBindings();
        // Added to the live list after ensureCommandBindings, so K stays bound for any later test.
        config.commandBindings.add(new CommandBinding(GLFW.GLFW_KEY_K, "/spawn"));
        press(GLFW.GLFW_KEY_K);
        // The leading slash is dropped: the connection records the command as "spawn".
        assertEquals(List.of("spawn"), client.method_1562().sentCommands);
    }

    @Test
    void totemDisplayKeyScreenStoresItsKey() {
        assumeTrue(TestGame.hasInput());
        // The capture screen opens straight from the module; the press is stored in
        // TotemDisplay.displayKeyCode and the fallback screen is shown afterwards.
        TotemDisplayModule.openKeyCapture();
        assertInstanceOf(TotemDisplayKeyScreen.class, client.field_1755);
        press(GLFW.GLFW_KEY_H);
        assertEquals(GLFW.GLFW_KEY_H, config.TotemDisplay.displayKeyCode);
        assertInstanceOf(FallbackConfigScreen.class, client.field_1755);
    }

    @Test
    void unknownStoredModuleFallsBackToTheTabDefault() {
        config.lastTab = "hud";
        config.lastModuleId = "no_such_module";
        open();
        key(GLFW.GLFW_KEY_ESCAPE);
        // An unknown stored module is replaced by the HUD tab's default, keystrokes, which Esc
        // then stores.
        assertEquals("keystrokes", config.lastModuleId);
    }

    @Test
    void storedKeyCodesAreSanitised() {
        assertEquals(GLFW.GLFW_KEY_RIGHT_ALT, KeybindHelper.sanitizeStoredKeyCode(GLFW.GLFW_KEY_RIGHT_ALT));
        assertEquals(0, KeybindHelper.sanitizeStoredKeyCode(GLFW.GLFW_MOUSE_BUTTON_LEFT));
        // Unknown and out-of-range codes are turned into 0, while a real key code such as Right
        // Alt is kept.
        assertEquals(0, KeybindHelper.sanitizeStoredKeyCode(GLFW.GLFW_KEY_UNKNOWN));
        assertEquals(0, KeybindHelper.sanitizeStoredKeyCode(GLFW.GLFW_KEY_LAST + 1));
        assertEquals("Right Alt", KeybindHelper.displayName(GLFW.GLFW_KEY_RIGHT_ALT));
        // assertSame requires the very same String instance for 0, not just equal text.
        assertSame("None", KeybindHelper.displayName(0));
    }
}
