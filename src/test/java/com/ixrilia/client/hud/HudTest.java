/*
 * Exercises the HUD elements by setting fields on the live ModUtilsClient.config, drawing a frame
 * with Main.frame() and searching the recorded texts for one exact string to check its presence,
 * position, colour or scale. The client and config are set up once for the class. plainHud then
 * closes any screen and switches every element off before each test, so a test sees only what it
 * turns on. Settings that would leak into later tests are put back in finally blocks, and checks
 * that need real input are skipped through assumeTrue.
 */
package com.ixrilia.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixrilia.TestGame;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.GuiScreenOpener;
import com.ixrilia.client.gui.GuiTheme;
import com.ixrilia.client.gui.fallback.FallbackConfigScreen;
import com.ixrilia.config.ModConfig;

import java.nio.file.Files;
import java.util.Optional;

import net.minecraft.class_1531;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 8 to 14, read from what the HUD render callback that the start registers draws. */
class HudTest {
    private static class_310 client;
    /**
     * The same object ModUtilsClient reads while drawing, so a field written here shows on the
     * very next frame.
     */
    private static ModConfig config;

    @BeforeAll
    static void start() {
        client = TestGame.start();
        config = ModUtilsClient.config;
    }

    @BeforeEach
    void plainHud() {
        client.method_1507(null);
        Main.tick();
        // All six element toggles go false in one chained assignment, so a frame holds only what
        // the running test enables.
        config.fpsHud = config.cpsHud = config.pingHud = config.keystrokes = config.watermark = config.titleHud = false;
        config.fpsHudFormat = "FPS: %d";
    }

    /**
     * Draws a new frame on every call, so the result follows the config as it stands at that
     * moment. The match is on the whole string, so "20 ms" never finds "120 ms", and a hidden
     * element gives an empty Optional.
     */
    private static Optional<class_332.DrawnText> drawn(String text) {
        return Main.frame().texts().stream().filter(t -> t.text().equals(text)).findFirst();
    }

    @Test
    void fpsIsDrawnInItsFormat() throws Exception {
        config.fpsHud = true;
        config.fpsHudFormat = "%d fps";
        Main.frame();
        // The expected text is the client's current FPS run through "%d fps", e.g. 60 becomes "60
        // fps"; its x is the configured position cut to an int.
        class_332.DrawnText fps = drawn(client.method_47599() + " fps").orElseThrow();
        assertEquals((int) config.fpsHudPosX, fps.x());

        // Scaled text is drawn crisp (nearest filtering), and the frame is still recorded.
        config.fpsHudScale = 1.5;
        // The 1.5 scale is undone in finally, so a failed check cannot leave later tests drawing
        // scaled text.
        try {
            assertTrue(drawn(client.method_47599() + " fps").isPresent());
            assertTrue(Files.readString(Main.frameFile()).contains(" fps"));
        } finally {
            config.fpsHudScale = 1.0;
        }
    }

    @Test
    void cpsCountsClicksAndTheCountHitsModeCountsHits() {
        config.cpsHud = true;
        config.cpsHudRight = false;
        // What the attack hook passes for hits: another living entity counts, the player does not.
        config.cpsHudLmbTrollMode = "count_hits";
        // With count_hits, a hit on a freshly made entity counts as one press and a hit on the
        // local player does not, giving 1.
        CpsHudModule.onEntityHit(new class_1531(client.field_1687));
        CpsHudModule.onEntityHit(client.field_1724);
        assertTrue(drawn("1 CPS").isPresent());
        // A second quick hit is a second press.
        CpsHudModule.onEntityHit(new class_1531(client.field_1687));
        assertTrue(drawn("2 CPS").isPresent());

        assumeTrue(TestGame.hasInput());
        config.cpsHudLmbTrollMode = "normal";
        // Each press and release gets its own tick. These two clicks plus the two hits still
        // inside the one-second window give 4.
        for (int i = 0; i < 2; i++) {
            TestGame.mouseDown(GLFW.GLFW_MOUSE_BUTTON_LEFT);
            Main.tick();
            TestGame.mouseUp(GLFW.GLFW_MOUSE_BUTTON_LEFT);
            Main.tick();
        }
        assertTrue(drawn("4 CPS").isPresent());
        // Over a 4-second window the same clicks make 1 per second.
        config.cpsHudSampleSeconds = 4;
        try {
            assertTrue(drawn("1 CPS").isPresent());
        } finally {
            config.cpsHudSampleSeconds = 1;
        }
    }

    @Test
    void pingIsColouredByLatency() {
        config.pingHud = true;
        // The connection lists the local player at 20 ms.
        assertEquals(config.pingHudGoodColor, drawn("20 ms").orElseThrow().color());
        // A good threshold of 10 leaves 20 ms above it but not past the bad threshold, so medium
        // is chosen; a bad threshold of 15 then puts 20 ms past it.
        config.pingHudGoodThreshold = 10;
        assertEquals(config.pingHudMediumColor, drawn("20 ms").orElseThrow().color());
        config.pingHudBadThreshold = 15;
        assertEquals(config.pingHudBadColor, drawn("20 ms").orElseThrow().color());
    }

    /** A key's label colour once its fade after the last change has run out. */
    private static int settledColour(String key) throws InterruptedException {
        // The first frame starts the fade, the sleep lets the fade time set by the caller run out,
        // and drawn reads a second frame.
        Main.frame();
        Thread.sleep(5);
        return drawn(key).orElseThrow().color();
    }

    @Test
    void keystrokesDrawHeldKeysPressed() throws Exception {
        assumeTrue(TestGame.hasInput());
        config.keystrokes = true;
        config.keystrokesFadeTime = 1;
        assertEquals(config.keystrokesTextUnpressed, settledColour("W"));
        TestGame.keyDown(GLFW.GLFW_KEY_W);
        assertEquals(config.keystrokesTextPressed, settledColour("W"));
        TestGame.keyUp(GLFW.GLFW_KEY_W);
        assertEquals(config.keystrokesTextUnpressed, settledColour("W"));
    }

    @Test
    void titleAndActionbarAreMovedAndScaledInsteadOfVanillas() {
        config.titleHud = true;
        config.titleHudCustomPosition = true;
        config.titleHudTitlePosX = 150;
        config.titleHudTitlePosY = 80;
        config.titleHudTitleScale = 0.5;
        config.titleHudActionbarPosX = 20;
        config.titleHudActionbarPosY = 200;
        client.field_1705.field_2016 = class_2561.method_43470("Victory");
        client.field_1705.field_2023 = 50;
        client.field_1705.field_2018 = class_2561.method_43470("Hello bar");
        client.field_1705.field_2041 = 50;
        assertTrue(TitleHudModule.shouldOverrideVanilla(client.field_1705));

        class_332.DrawnText title = drawn("Victory").orElseThrow();
        assertEquals(TitleHudModule.titleRenderScale(config), title.scale(), 1e-4);
        // The title is checked by its centre, taking 6 units per character: at scale 0.5 the
        // 7-letter "Victory" is 21 wide, so its left edge sits near 139.5.
        assertEquals(150, title.x() + "Victory".length() * 6 * title.scale() / 2, 2);
        class_332.DrawnText bar = drawn("Hello bar").orElseThrow();
        // The bar's text sits inside its stored top-left corner.
        assertEquals(20, bar.x(), 4);
        assertTrue(bar.y() >= 200, "below the top of the bar's box");

        config.titleHudCustomPosition = false;
        assertFalse(TitleHudModule.shouldOverrideVanilla(client.field_1705));
        assertFalse(drawn("Victory").isPresent());
    }

    @Test
    void watermarkShowsTheModName() {
        assertFalse(drawn("Q&K Tweaks").isPresent());
        config.watermark = true;
        assertEquals(GuiTheme.ACCENT, drawn("Q&K Tweaks").orElseThrow().color());
    }

    @Test
    void editScreenDragsRefusesOverlapsAndSaves() throws Exception {
        config.fpsHud = true;
        config.fpsHudPosX = 10;
        config.fpsHudPosY = 100;
        config.cpsHud = true;
        config.cpsHudPosX = 200;
        config.cpsHudPosY = 100;
        HudEditScreen.open(HudElement.FPS);
        Main.tick();
        class_437 editor = client.field_1755;
        assertInstanceOf(HudEditScreen.class, editor);

        // Pressing at (12,102) grabs the FPS label two units in from its corner (10,100), so
        // dragging to (52,112) moves the corner to (50,110).
        editor.method_25402(12, 102, 0);
        editor.method_25403(52, 112, 0, 40, 10);
        editor.method_25406(52, 112, 0);
        assertEquals(50, config.fpsHudPosX, 1e-9);
        assertEquals(110, config.fpsHudPosY, 1e-9);

        // Onto the CPS label: refused. Past the right edge: clamped on screen.
        editor.method_25402(52, 112, 0);
        editor.method_25403(202, 102, 0, 150, -10);
        assertEquals(50, config.fpsHudPosX, 1e-9);
        // The deltas are zero, yet y follows the pointer to 1000 less the grab offset, and is
        // clamped to the window's scaled height less the label's height.
        editor.method_25403(52, 1000, 0, 0, 0);
        HudBounds bounds = HudElement.FPS.bounds(config);
        assertEquals(client.method_22683().method_4502() - bounds.height(), config.fpsHudPosY, 1e-9);
        editor.method_25406(52, 1000, 0);

        // Done is found by its drawn label and clicked one unit inside it. It writes the config
        // file and hands over to the fallback config screen.
        class_332.DrawnText done = drawn("Done").orElseThrow();
        editor.method_25402(done.x() + 1, done.y() + 1, 0);
        Main.tick();
        assertInstanceOf(FallbackConfigScreen.class, client.field_1755);
        assertTrue(Files.readString(ModConfig.configFile().toPath()).contains("\"fpsHudPosX\": 50.0"));
    }

    @Test
    void hudDrawsAgainAfterTheEditScreenIsReplaced() {
        config.fpsHud = true;
        HudEditScreen.open(HudElement.FPS);
        Main.tick();
        // The GUI key opens the config screen over the editor.
        GuiScreenOpener.open();
        Main.tick();
        // Closing the config screen must leave the HUD drawing again, even though the editor was
        // replaced rather than left through Done.
        client.method_1507(null);
        assertTrue(Main.frame().texts().stream().anyMatch(t -> t.text().startsWith("FPS")));
    }

    @Test
    void elementsHideInChatGuiAndF3ScreensUnlessAllowed() {
        config.fpsHud = true;
        config.fpsHudShowInChat = false;
        client.method_1507(new class_408(""));
        assertTrue(Main.frame().texts().stream().noneMatch(t -> t.text().startsWith("FPS")));
        config.fpsHudShowInChat = true;
        assertTrue(Main.frame().texts().stream().anyMatch(t -> t.text().startsWith("FPS")));

        // Another screen: "Show in GUIs" decides, or "Show in F3" while the debug HUD is up.
        client.method_1507(new class_437(class_2561.method_43470("Other")) { });
        config.fpsHudShowInGui = false;
        config.fpsHudShowInF3 = true;
        assertTrue(Main.frame().texts().stream().noneMatch(t -> t.text().startsWith("FPS")));
        client.method_53526().toggleDebugHud();
        assertTrue(Main.frame().texts().stream().anyMatch(t -> t.text().startsWith("FPS")));
        // With no screen, "Show in F3" off hides it while the debug HUD is up.
        client.method_1507(null);
        config.fpsHudShowInF3 = false;
        assertTrue(Main.frame().texts().stream().noneMatch(t -> t.text().startsWith("FPS")));
        // The second toggle turns the debug HUD back off, which shows the text again and leaves
        // later tests without it.
        client.method_53526().toggleDebugHud();
        assertTrue(Main.frame().texts().stream().anyMatch(t -> t.text().startsWith("FPS")));
    }
}
