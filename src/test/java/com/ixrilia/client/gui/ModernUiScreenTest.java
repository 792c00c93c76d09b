/*
 * Drives the config screen built with Modern UI by walking its view tree. openScreen opens the
 * screen if none is recorded and runs a frame. click performs the click of the innermost clickable
 * view whose own or child text matches, and box finds a labelled text input. Tests check
 * ModUtilsClient.config and the saved modutils.json. There is no per-test reset: the screen stays
 * open between tests, and the closing test closes it at its end.
 */
package com.ixrilia.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrilia.TestGame;
import com.ixrilia.client.ChatHiderModule;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.itemswitch.ItemSwitchModule;

import icyllis.modernui.mc.MuiScreen;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.EditText;
import icyllis.modernui.widget.TextView;

import java.nio.file.Files;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class ModernUiScreenTest {
    /**
     * Started once in the static initializer with the extra arguments --mods modernui, so every
     * test runs against this one client.
     */
    private static final class_310 CLIENT = TestGame.start("--mods", "modernui");

    /** The GUI key's handler, as the tick calls it; the frame runs the UI thread's tasks. */
    private static View openScreen() {
        // The tick and open run only when no config screen is recorded; otherwise the open one is
        // reused, keeping the panel earlier clicks navigated to.
        if (!GuiScreenOpener.isConfigScreenOpen()) {
            Main.tick();
            GuiScreenOpener.open();
        }
        Main.frame();
        // The cast throws if field_1755 is not a MuiScreen.
        return ((MuiScreen) CLIENT.field_1755).getFragment().getView();
    }

    /** Clicks the innermost clickable view holding the text, then runs the posted rebuild. */
    private static void click(String text) {
        View target = clickable(openScreen(), text);
        assertNotNull(target, text);
        target.performClick();
        Main.frame();
    }

    private static View clickable(View view, String text) {
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are searched first, so the innermost matching clickable view wins over
                // clickable ancestors that also hold the text.
                View found = clickable(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.hasOnClickListeners() && holds(view, text) ? view : null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView tv) {
            String shown = tv.getText().toString();
            // A shown text may carry a word in front, so "FPS" matches both "FPS" and "X FPS", but
            // not "FPSX".
            return shown.equals(text) || shown.endsWith(" " + text);
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holds(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text box of the text input labelled so. */
    private static EditText box(View view, String label) {
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = box(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
            // A labelled input is a group of exactly two children, a label holding the text and
            // then the EditText; deeper groups are tried first.
            if (group.getChildCount() == 2 && holds(group.getChildAt(0), label) && group.getChildAt(1) instanceof EditText box) {
                return box;
            }
        }
        return null;
    }

    private static String saved() throws Exception {
        return Files.readString(TestGame.qkDir().resolve("modutils.json"));
    }

    @Test
    void guiKeyOpensTheModernUiScreen() {
        openScreen();
        assertInstanceOf(MuiScreen.class, CLIENT.field_1755);
        assertTrue(GuiScreenOpener.isConfigScreenOpen());
    }

    @Test
    void toggleAndTextThroughTheViewsAreSaved() throws Exception {
        click("HUD");
        click("FPS");
        click("Enable");
        assertTrue(ModUtilsClient.config.fpsHud);
        assertTrue(saved().contains("\"fpsHud\": true"));

        EditText box = box(openScreen(), "Format (%d = fps)");
        assertNotNull(box);
        box.requestFocus();
        box.setText("%d frames");
        // The text is committed through onEditorAction after setText, and both the field and the
        // file are checked.
        box.onEditorAction(6);
        assertEquals("%d frames", ModUtilsClient.config.fpsHudFormat);
        assertTrue(saved().contains("\"fpsHudFormat\": \"%d frames\""));
    }

    @Test
    void itemPickerChoicesReachItemSwitch() {
        click("Items");
        click("Item Switch");
        click("Add items");
        click("Stone");
        // The picker adds stone, Back returns, and the model source row, shown as "Stone ->
        // Stone", is pointed at cobblestone.
        assertTrue(ItemSwitchModule.isItemConfigured("minecraft:stone"));
        click("< Back");
        click("Model sources");
        click("Stone -> Stone");
        click("Cobblestone");
        assertEquals("minecraft:cobblestone", ItemSwitchModule.sourceFor("minecraft:stone"));
    }

    @Test
    void refreshIfOpenRebuildsTheOpenPanel() {
        click("HUD");
        View before = clickable(openScreen(), "Chat Hider");
        boolean was = ModUtilsClient.config.chatHider;
        // Changed from outside the screen: the next frame must rebuild the open panel, so the row
        // is a new View showing the new state.
        ChatHiderModule.setEnabled(!was);
        Main.frame();
        View after = clickable(openScreen(), "Chat Hider");
        assertFalse(before == after);
        // If chatHider was on, the row now shows OFF, otherwise ON.
        assertTrue(holds(after, was ? "OFF" : "ON"));
    }

    @Test
    void closingPersistsTheLastTabAndModuleAndClearsTheRecord() throws Exception {
        click("HUD");
        click("CPS");
        class_437 screen = CLIENT.field_1755;
        // The key goes straight to the screen's handler; closing stores the HUD tab and cps_hud
        // both in memory and in the file.
        screen.method_25404(256, 0, 0);
        assertEquals("hud", ModUtilsClient.config.lastTab);
        assertEquals("cps_hud", ModUtilsClient.config.lastModuleId);
        assertTrue(saved().contains("\"lastModuleId\": \"cps_hud\""));
        // The same screen shown again is no longer the recorded one.
        CLIENT.method_1507(screen);
        assertFalse(GuiScreenOpener.isConfigScreenOpen());
        // Closed because openScreen in other tests reuses whatever config screen is recorded.
        CLIENT.method_1507(null);
    }
}
