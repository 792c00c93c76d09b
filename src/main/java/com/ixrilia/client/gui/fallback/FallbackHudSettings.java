/*
 * Builds the HUD settings rows for the fallback config screen, with one static fill method each
 * for the title, keystrokes, FPS, CPS and ping elements. Each fill method appends rows to a list
 * the caller supplies. Every row reads and writes fields of a shared ModConfig through lambdas.
 * Many setters persist right after writing, either by calling FeatureBridge.save themselves or
 * through the toggle and colorRow helpers. Rows that change which other rows should exist, or
 * which radio is marked, also call screen.refreshSettings so the screen can rebuild the list from
 * the current config.
 */
package com.ixrilia.client.gui.fallback;

import com.ixrilia.client.gui.FeatureBridge;
import com.ixrilia.client.hud.HudEditScreen;
import com.ixrilia.client.hud.HudElement;
import com.ixrilia.config.ModConfig;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** HUD settings rows for the fallback config screen. */
@Environment(EnvType.CLIENT)
final class FallbackHudSettings {
    /**
     * Only static builders live here, so the class is never instantiated.
     */
    private FallbackHudSettings() {}

    /**
     * Builds the title and actionbar rows. The scale and position sections exist only while titles
     * are not hidden, so their presence depends on the config at the moment the list is built.
     */
    static void fillTitle(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c) {
        // The third argument, screen::refreshSettings, runs after the setter, so flipping this
        // toggle rebuilds the list and adds or removes the rows guarded below.
        rows.add(new ToggleRow(
                "Hide titles",
                () -> c.titleHudHidden,
                v -> {
                    c.titleHudHidden = v;
                    // Hiding titles also turns custom positioning off, so the two flags are never
                    // left as hidden plus custom position by this toggle.
                    if (v) {
                        c.titleHudCustomPosition = false;
                    }
                    FeatureBridge.save();
                },
                screen::refreshSettings));
        rows.add(new HintRow("Affects /title, subtitle, and actionbar text from servers."));
        // This check runs once per build; the refresh triggered by the toggle above is what makes
        // the guarded rows appear or vanish.
        if (!c.titleHudHidden) {
            rows.add(new HeadingRow("Scale"));
            // The slider runs from 0.25 to 1.0 in steps of 0.05, and ModConfig.clampTitleHudScale
            // is applied to every written value. The label shows a percentage, so 0.75 displays as
            // "75%". Locale.ROOT keeps that text the same in any user locale.
            rows.add(new SliderRow(
                    "Title scale",
                    0.25,
                    1.0,
                    0.05,
                    () -> c.titleHudTitleScale,
                    v -> c.titleHudTitleScale = ModConfig.clampTitleHudScale(v),
                    v -> String.format(java.util.Locale.ROOT, "%.0f%%", v * 100)));
            rows.add(new SliderRow(
                    "Actionbar scale",
                    0.25,
                    1.0,
                    0.05,
                    () -> c.titleHudActionbarScale,
                    v -> c.titleHudActionbarScale = ModConfig.clampTitleHudScale(v),
                    v -> String.format(java.util.Locale.ROOT, "%.0f%%", v * 100)));
            rows.add(new HintRow("100% = vanilla server size (maximum)."));
            rows.add(new HeadingRow("Position"));
            // Opening the editor first forces custom positioning on and unhides titles, then
            // saves, so the stored config already reflects custom placement when the editor opens.
            rows.add(new ButtonRow("Position title", () -> {
                c.titleHudCustomPosition = true;
                c.titleHudHidden = false;
                FeatureBridge.save();
                HudEditScreen.open(HudElement.TITLE);
            }));
            // This mirrors the title button, but it opens the editor on the actionbar element
            // instead.
            rows.add(new ButtonRow("Position actionbar", () -> {
                c.titleHudCustomPosition = true;
                c.titleHudHidden = false;
                FeatureBridge.save();
                HudEditScreen.open(HudElement.ACTIONBAR);
            }));
        }
    }

    /**
     * Builds the keystrokes rows in a fixed order: position, scale, key toggles, colors, opacity,
     * style, visibility and the troll mode group.
     */
    static void fillKeystrokes(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c) {
        addPositionButton(rows, HudElement.KEYSTROKES);
        // The scale runs from 0.5 to 3.0 in steps of 0.1 and is saved on every change. It is shown
        // with one decimal and an x suffix, so 1.5 displays as "1.5x".
        rows.add(new SliderRow(
                "Scale",
                0.5,
                3.0,
                0.1,
                () -> c.keystrokesScale,
                v -> {
                    c.keystrokesScale = v;
                    FeatureBridge.save();
                },
                v -> String.format(java.util.Locale.ROOT, "%.1fx", v)));
        rows.add(toggle("Mouse keystrokes", () -> c.keystrokesMouse, v -> c.keystrokesMouse = v));
        rows.add(toggle("Jump (space) keystrokes", () -> c.keystrokesJump, v -> c.keystrokesJump = v));
        rows.add(toggle("Arrow symbols", () -> c.keystrokesArrows, v -> c.keystrokesArrows = v));
        rows.add(new HeadingRow("Colors"));
        // The stored colors carry alpha in the top byte. The getter masks to the low 24 bits so
        // the picker only sees RGB, so 0x80FF0000 is read as 0xFF0000. The setter passes the
        // picked RGB, the current stored value and a default alpha to mergePickerRgb to rebuild
        // the full value.
        rows.add(colorRow(
                "Unpressed background",
                () -> c.keystrokesBgUnpressed & 0xFFFFFF,
                rgb -> c.keystrokesBgUnpressed = com.ixrilia.client.hud.KeystrokesColors.mergePickerRgb(
                        rgb, c.keystrokesBgUnpressed, com.ixrilia.client.hud.KeystrokesColors.DEFAULT_BG_ALPHA)));
        rows.add(colorRow(
                "Pressed background",
                () -> c.keystrokesBgPressed & 0xFFFFFF,
                rgb -> c.keystrokesBgPressed = com.ixrilia.client.hud.KeystrokesColors.mergePickerRgb(
                        rgb, c.keystrokesBgPressed, com.ixrilia.client.hud.KeystrokesColors.DEFAULT_BG_ALPHA)));
        // Text colors use the same merge as the backgrounds, but with the text default alpha
        // instead of the background one.
        rows.add(colorRow(
                "Unpressed text",
                () -> c.keystrokesTextUnpressed & 0xFFFFFF,
                rgb -> c.keystrokesTextUnpressed = com.ixrilia.client.hud.KeystrokesColors.mergePickerRgb(
                        rgb, c.keystrokesTextUnpressed, com.ixrilia.client.hud.KeystrokesColors.DEFAULT_TEXT_ALPHA)));
        rows.add(colorRow(
                "Pressed text",
                () -> c.keystrokesTextPressed & 0xFFFFFF,
                rgb -> c.keystrokesTextPressed = com.ixrilia.client.hud.KeystrokesColors.mergePickerRgb(
                        rgb, c.keystrokesTextPressed, com.ixrilia.client.hud.KeystrokesColors.DEFAULT_TEXT_ALPHA)));
        // The slider reads its percentage from the unpressed background only. It writes the same
        // rounded percentage into both backgrounds, so the pressed opacity always follows this
        // slider. For example, dragging to 42.6 stores 43 in both colors.
        rows.add(new SliderRow(
                "Background opacity",
                0.0,
                100.0,
                1.0,
                () -> com.ixrilia.client.hud.KeystrokesColors.opacityPercent(c.keystrokesBgUnpressed),
                v -> {
                    int pct = (int) Math.round(v);
                    c.keystrokesBgUnpressed = com.ixrilia.client.hud.KeystrokesColors.withOpacityPercent(c.keystrokesBgUnpressed, pct);
                    c.keystrokesBgPressed = com.ixrilia.client.hud.KeystrokesColors.withOpacityPercent(c.keystrokesBgPressed, pct);
                    FeatureBridge.save();
                },
                v -> String.format(java.util.Locale.ROOT, "%.0f%%", v)));
        rows.add(new HeadingRow("Style"));
        // The fade time is kept as whole milliseconds from 1 to 250, and the slider value is
        // rounded before it is stored.
        rows.add(new SliderRow(
                "Fading time (ms)",
                1.0,
                250.0,
                1.0,
                () -> c.keystrokesFadeTime,
                v -> {
                    c.keystrokesFadeTime = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(java.util.Locale.ROOT, "%.0f", v)));
        rows.add(toggle("Text shadow", () -> c.keystrokesShadow, v -> c.keystrokesShadow = v));
        rows.add(toggle("Rounded corners", () -> c.keystrokesRounded, v -> c.keystrokesRounded = v));
        // The corner radius is an integer from 0 to 10. It stays adjustable here even while the
        // rounded corners toggle is off.
        rows.add(new SliderRow(
                "Corner radius",
                0.0,
                10.0,
                1.0,
                () -> c.keystrokesCornerRadius,
                v -> {
                    c.keystrokesCornerRadius = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(java.util.Locale.ROOT, "%.0f", v)));
        // The visibility toggles save through the toggle helper, so no extra save is needed at
        // this call.
        fillVisibility(
                rows,
                () -> c.keystrokesShowInChat,
                v -> c.keystrokesShowInChat = v,
                () -> c.keystrokesShowInGui,
                v -> c.keystrokesShowInGui = v,
                () -> c.keystrokesShowInF3,
                v -> c.keystrokesShowInF3 = v);
        // Builds the troll mode radio group. The screen is passed so that picking a mode can
        // rebuild the list and move the selection mark.
        fillLmbTroll(screen, rows, "Troll", () -> c.keystrokesLmbTrollMode, v -> c.keystrokesLmbTrollMode = v,
                "Normal = vanilla LMB tracking. Count hits = LMB also counts player hits. "
                        + "Ignore entity clicks = LMB clicks on players/mobs do not count.");
    }

    /**
     * Builds the FPS rows. No screen is passed because none of these rows changes which rows exist
     * or which option is marked.
     */
    static void fillFps(List<AbstractRow> rows, ModConfig c) {
        addPositionButton(rows, HudElement.FPS);
        rows.add(new SliderRow(
                "Scale",
                0.5,
                3.0,
                0.1,
                () -> c.fpsHudScale,
                v -> {
                    c.fpsHudScale = v;
                    FeatureBridge.save();
                },
                v -> String.format(java.util.Locale.ROOT, "%.1fx", v)));
        rows.add(new HeadingRow("Display"));
        rows.add(toggle("Show FPS label", () -> c.fpsHudShowLabel, v -> c.fpsHudShowLabel = v));
        // The text input is bound to the format string through a StringBinding; the label names %d
        // as the FPS placeholder.
        rows.add(new TextInputRow(
                "Format (%d = fps)",
                new FeatureBridge.StringBinding(() -> c.fpsHudFormat, v -> c.fpsHudFormat = v),
                24));
        // The text color is stored and read without masking or alpha merging, unlike the
        // background color below.
        rows.add(colorRow("Text color", () -> c.fpsHudColor, v -> c.fpsHudColor = v));
        rows.add(toggle("Text shadow", () -> c.fpsHudShadow, v -> c.fpsHudShadow = v));
        rows.add(toggle("Background", () -> c.fpsHudBackground, v -> c.fpsHudBackground = v));
        // The background keeps its alpha through mergePickerRgb, with 0x80 passed as the default
        // alpha.
        rows.add(colorRow("Background color", () -> c.fpsHudBgColor, v -> c.fpsHudBgColor = com.ixrilia.client.hud.KeystrokesColors.mergePickerRgb(v, c.fpsHudBgColor, 0x80)));
        // The padding is kept as whole units from 0 to 8, and each change is rounded and saved.
        rows.add(new SliderRow(
                "Background padding",
                0.0,
                8.0,
                1.0,
                () -> c.fpsHudPadding,
                v -> {
                    c.fpsHudPadding = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(java.util.Locale.ROOT, "%.0f", v)));
        fillVisibility(
                rows,
                () -> c.fpsHudShowInChat,
                v -> c.fpsHudShowInChat = v,
                () -> c.fpsHudShowInGui,
                v -> c.fpsHudShowInGui = v,
                () -> c.fpsHudShowInF3,
                v -> c.fpsHudShowInF3 = v);
    }

    /**
     * Builds the CPS rows. The layout matches the FPS rows, plus click tracking, a sample window,
     * two format strings and the troll mode group.
     */
    static void fillCps(FallbackConfigScreen screen, List<AbstractRow> rows, ModConfig c) {
        addPositionButton(rows, HudElement.CPS);
        rows.add(new SliderRow(
                "Scale",
                0.5,
                3.0,
                0.1,
                () -> c.cpsHudScale,
                v -> {
                    c.cpsHudScale = v;
                    FeatureBridge.save();
                },
                v -> String.format(java.util.Locale.ROOT, "%.1fx", v)));
        rows.add(new HeadingRow("Clicks"));
        rows.add(toggle("Track left click", () -> c.cpsHudLeft, v -> c.cpsHudLeft = v));
        rows.add(toggle("Track right click", () -> c.cpsHudRight, v -> c.cpsHudRight = v));
        // The sample window takes whole seconds from 1 to 5, and the value is rounded before
        // storing. A value of 3 displays as "3 s".
        rows.add(new SliderRow(
                "Sample window (seconds)",
                1.0,
                5.0,
                1.0,
                () -> c.cpsHudSampleSeconds,
                v -> {
                    c.cpsHudSampleSeconds = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(java.util.Locale.ROOT, "%.0f s", v)));
        // The single and dual formats are separate strings, each with its own text input and
        // binding.
        rows.add(new TextInputRow(
                "Single format",
                new FeatureBridge.StringBinding(() -> c.cpsHudSingleFormat, v -> c.cpsHudSingleFormat = v),
                24));
        rows.add(new TextInputRow(
                "Dual format (L | R)",
                new FeatureBridge.StringBinding(() -> c.cpsHudDualFormat, v -> c.cpsHudDualFormat = v),
                24));
        rows.add(new HeadingRow("Style"));
        rows.add(colorRow("Text color", () -> c.cpsHudColor, v -> c.cpsHudColor = v));
        rows.add(toggle("Text shadow", () -> c.cpsHudShadow, v -> c.cpsHudShadow = v));
        rows.add(toggle("Background", () -> c.cpsHudBackground, v -> c.cpsHudBackground = v));
        // As with FPS, the background merges the picked RGB into the stored value, passing 0x80 as
        // the default alpha.
        rows.add(colorRow("Background color", () -> c.cpsHudBgColor, v -> c.cpsHudBgColor = com.ixrilia.client.hud.KeystrokesColors.mergePickerRgb(v, c.cpsHudBgColor, 0x80)));
        rows.add(new SliderRow(
                "Background padding",
                0.0,
                8.0,
                1.0,
                () -> c.cpsHudPadding,
                v -> {
                    c.cpsHudPadding = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(java.util.Locale.ROOT, "%.0f", v)));
        fillVisibility(
                rows,
                () -> c.cpsHudShowInChat,
                v -> c.cpsHudShowInChat = v,
                () -> c.cpsHudShowInGui,
                v -> c.cpsHudShowInGui = v,
                () -> c.cpsHudShowInF3,
                v -> c.cpsHudShowInF3 = v);
        // The hint text here differs from the keystrokes one, but the radio rows come from the
        // same LmbTrollMode values.
        fillLmbTroll(screen, rows, "Troll", () -> c.cpsHudLmbTrollMode, v -> c.cpsHudLmbTrollMode = v,
                "Normal = count mouse clicks only. Count hits = also count player hits (mouse click skipped when a hit lands). "
                        + "Ignore entity clicks = left clicks on players/mobs are ignored.");
    }

    /**
     * Builds the ping rows: position, scale, display options, latency colors and thresholds, style
     * and visibility.
     */
    static void fillPing(List<AbstractRow> rows, ModConfig c) {
        addPositionButton(rows, HudElement.PING);
        rows.add(new SliderRow(
                "Scale",
                0.5,
                3.0,
                0.1,
                () -> c.pingHudScale,
                v -> {
                    c.pingHudScale = v;
                    FeatureBridge.save();
                },
                v -> String.format(java.util.Locale.ROOT, "%.1fx", v)));
        rows.add(new HeadingRow("Display"));
        rows.add(toggle("Show ms suffix", () -> c.pingHudShowMsSuffix, v -> c.pingHudShowMsSuffix = v));
        rows.add(new TextInputRow(
                "Format (%d = ping)",
                new FeatureBridge.StringBinding(() -> c.pingHudFormat, v -> c.pingHudFormat = v),
                24));
        // Three latency colors and two threshold sliders follow next to this toggle, alongside the
        // plain text color.
        rows.add(toggle("Color by latency", () -> c.pingHudColorByLatency, v -> c.pingHudColorByLatency = v));
        rows.add(colorRow("Text color", () -> c.pingHudColor, v -> c.pingHudColor = v));
        rows.add(colorRow("Good ping color", () -> c.pingHudGoodColor, v -> c.pingHudGoodColor = v));
        rows.add(colorRow("Medium ping color", () -> c.pingHudMediumColor, v -> c.pingHudMediumColor = v));
        rows.add(colorRow("Bad ping color", () -> c.pingHudBadColor, v -> c.pingHudBadColor = v));
        // The good and bad thresholds are set independently, in 5 ms steps, over ranges of 0 to
        // 200 and 0 to 500. Neither slider constrains the other.
        rows.add(new SliderRow(
                "Good threshold (ms)",
                0.0,
                200.0,
                5.0,
                () -> c.pingHudGoodThreshold,
                v -> {
                    c.pingHudGoodThreshold = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(java.util.Locale.ROOT, "%.0f", v)));
        rows.add(new SliderRow(
                "Bad threshold (ms)",
                0.0,
                500.0,
                5.0,
                () -> c.pingHudBadThreshold,
                v -> {
                    c.pingHudBadThreshold = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(java.util.Locale.ROOT, "%.0f", v)));
        rows.add(new HeadingRow("Style"));
        rows.add(toggle("Text shadow", () -> c.pingHudShadow, v -> c.pingHudShadow = v));
        rows.add(toggle("Background", () -> c.pingHudBackground, v -> c.pingHudBackground = v));
        // This row uses the same alpha-preserving merge as the FPS and CPS backgrounds.
        rows.add(colorRow("Background color", () -> c.pingHudBgColor, v -> c.pingHudBgColor = com.ixrilia.client.hud.KeystrokesColors.mergePickerRgb(v, c.pingHudBgColor, 0x80)));
        rows.add(new SliderRow(
                "Background padding",
                0.0,
                8.0,
                1.0,
                () -> c.pingHudPadding,
                v -> {
                    c.pingHudPadding = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(java.util.Locale.ROOT, "%.0f", v)));
        fillVisibility(
                rows,
                () -> c.pingHudShowInChat,
                v -> c.pingHudShowInChat = v,
                () -> c.pingHudShowInGui,
                v -> c.pingHudShowInGui = v,
                () -> c.pingHudShowInF3,
                v -> c.pingHudShowInF3 = v);
    }

    /**
     * Adds a Position heading and a button that saves and then opens the HUD editor on the given
     * element. Unlike the title buttons, it leaves every config flag unchanged.
     */
    private static void addPositionButton(List<AbstractRow> rows, HudElement element) {
        rows.add(new HeadingRow("Position"));
        rows.add(new ButtonRow("Position on screen", () -> {
            FeatureBridge.save();
            HudEditScreen.open(element);
        }));
    }

    /**
     * Adds a Visibility heading and three saved toggles, always in the order chat, GUIs, F3, from
     * the getter and setter pairs passed in.
     */
    private static void fillVisibility(
            List<AbstractRow> rows,
            BooleanSupplier getChat,
            Consumer<Boolean> setChat,
            BooleanSupplier getGui,
            Consumer<Boolean> setGui,
            BooleanSupplier getF3,
            Consumer<Boolean> setF3) {
        rows.add(new HeadingRow("Visibility"));
        rows.add(toggle("Show in chat", getChat, setChat));
        rows.add(toggle("Show in GUIs", getGui, setGui));
        rows.add(toggle("Show in F3", getF3, setF3));
    }

    /**
     * Adds one radio row per LmbTrollMode, in the order values() returns them. A row is marked
     * when its id equals the stored string, so an unknown stored string leaves none marked. The
     * marked state is captured once as a boolean, which is why a click refreshes the screen.
     */
    private static void fillLmbTroll(
            FallbackConfigScreen screen,
            List<AbstractRow> rows,
            String label,
            Supplier<String> getter,
            Consumer<String> setter,
            String hint) {
        rows.add(new HeadingRow(label));
        for (com.ixrilia.client.hud.LmbTrollMode mode : com.ixrilia.client.hud.LmbTrollMode.values()) {
            rows.add(new RadioRow(
                    mode.label(),
                    mode.id().equals(getter.get()),
                    () -> {
                        // The order is to store the id, then save, then rebuild, so the rebuilt
                        // rows read the new mode.
                        setter.accept(mode.id());
                        FeatureBridge.save();
                        screen.refreshSettings();
                    }));
        }
        rows.add(new HintRow(hint));
    }

    /**
     * Delegates to FallbackSettingsBuilder.savedToggle, which receives the same label, getter and
     * setter unchanged.
     */
    private static ToggleRow toggle(String label, BooleanSupplier getter, Consumer<Boolean> setter) {
        return FallbackSettingsBuilder.savedToggle(label, getter, setter);
    }

    /**
     * Wraps the setter so every color change writes the config field first and then calls
     * FeatureBridge.save.
     */
    private static ColorRow colorRow(String label, java.util.function.IntSupplier getter, java.util.function.IntConsumer setter) {
        return new ColorRow(label, new FeatureBridge.ColorBinding(getter, v -> {
            setter.accept(v);
            FeatureBridge.save();
        }));
    }
}
