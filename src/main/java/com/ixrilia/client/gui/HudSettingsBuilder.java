/*
 * Builds the settings panels for the title, keystrokes, FPS, CPS and ping HUD elements by
 * appending widgets to a caller-supplied LinearLayout in a fixed top-to-bottom order. Each widget
 * gets getter and setter lambdas that read or write a field of the passed ModConfig directly. Most
 * setters call FeatureBridge.save() right after writing, so the change is persisted at once.
 * Private helpers wrap the WidgetFactory calls for toggles, color rows, position buttons,
 * visibility toggles and the LMB troll radio group, adding the save step and the section headings.
 * Callers supply the color-picker opener and, for panels with a radio group, a callback that runs
 * after a radio choice.
 */
package com.ixrilia.client.gui;

import com.ixrilia.client.gui.widgets.WidgetFactory;
import com.ixrilia.client.hud.HudEditScreen;
import com.ixrilia.client.hud.HudElement;
import com.ixrilia.client.hud.KeystrokesColors;
import com.ixrilia.client.hud.LmbTrollMode;
import com.ixrilia.config.ModConfig;

import icyllis.modernui.core.Context;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.TextView;

import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Stateless holder: the private constructor blocks instantiation, and all state lives in the
 * ModConfig passed to each method.
 */
@Environment(EnvType.CLIENT)
public final class HudSettingsBuilder {

    private HudSettingsBuilder() {
    }

    /**
     * The scale and position sections are added only when titles are not hidden at the moment this
     * runs. The hide toggle's callback does not add or remove them itself.
     */
    public static void fillTitle(Context context, LinearLayout container, ModConfig c) {
        addToggle(context, container, "Hide titles",
                () -> c.titleHudHidden,
                v -> {
                    c.titleHudHidden = v;
                    // Hiding titles also clears the custom position flag, so a later un-hide does
                    // not resume with titleHudCustomPosition still set.
                    if (v) c.titleHudCustomPosition = false;
                    FeatureBridge.save();
                });
        container.addView(WidgetFactory.createHint(context,
                "Affects /title, subtitle, and actionbar text from servers."));
        if (!c.titleHudHidden) {
            container.addView(sectionHeading(context, "Scale"));
            // The slider runs from 0.25 to 1.0 in 0.05 steps, and the value is passed through
            // clampTitleHudScale before it is stored. The label shows it as a percentage, so 0.35
            // × 100 formats as "35%".
            container.addView(WidgetFactory.createSlider(context, "Title scale", 0.25, 1.0, 0.05,
                    () -> c.titleHudTitleScale,
                    v -> c.titleHudTitleScale = ModConfig.clampTitleHudScale(v),
                    v -> String.format(Locale.ROOT, "%.0f%%", v * 100.0)));
            container.addView(WidgetFactory.createSlider(context, "Actionbar scale", 0.25, 1.0, 0.05,
                    () -> c.titleHudActionbarScale,
                    v -> c.titleHudActionbarScale = ModConfig.clampTitleHudScale(v),
                    v -> String.format(Locale.ROOT, "%.0f%%", v * 100.0)));
            container.addView(WidgetFactory.createHint(context,
                    "100% = vanilla server size (maximum)."));
            container.addView(sectionHeading(context, "Position"));
            // Opening the editor forces custom positioning on and un-hides titles. It saves first,
            // so the persisted config already holds those flags when HudEditScreen opens.
            container.addView(WidgetFactory.createButton(context, "Position title", () -> {
                c.titleHudCustomPosition = true;
                c.titleHudHidden = false;
                FeatureBridge.save();
                HudEditScreen.open(HudElement.TITLE);
            }));
            container.addView(WidgetFactory.createButton(context, "Position actionbar", () -> {
                c.titleHudCustomPosition = true;
                c.titleHudHidden = false;
                FeatureBridge.save();
                HudEditScreen.open(HudElement.ACTIONBAR);
            }));
        }
    }

    /**
     * refreshPanel is used only by the troll radio group at the end, which needs it after a
     * selection.
     */
    public static void fillKeystrokes(
            Context context,
            LinearLayout container,
            ModConfig c,
            Consumer<FeatureBridge.ColorBinding> openColorPicker,
            Runnable refreshPanel) {
        addPositionButton(context, container, HudElement.KEYSTROKES);
        // The scale slider runs from 0.5 to 3.0 in 0.1 steps and is labelled with one decimal, so
        // 1.5 shows as "1.5x". The FPS, CPS and ping panels use the same pattern.
        container.addView(WidgetFactory.createSlider(context, "Scale", 0.5, 3.0, 0.1,
                () -> c.keystrokesScale,
                v -> {
                    c.keystrokesScale = v;
                    FeatureBridge.save();
                },
                v -> String.format(Locale.ROOT, "%.1fx", v)));
        addToggle(context, container, "Mouse keystrokes", () -> c.keystrokesMouse, v -> c.keystrokesMouse = v);
        addToggle(context, container, "Jump (space) keystrokes", () -> c.keystrokesJump, v -> c.keystrokesJump = v);
        addToggle(context, container, "Arrow symbols", () -> c.keystrokesArrows, v -> c.keystrokesArrows = v);

        container.addView(sectionHeading(context, "Colors"));
        // Color rows expose RGB only. The getter masks off the alpha byte (0x80FF0000 & 0x00FFFFFF
        // gives 0x00FF0000). The setter hands the picked RGB, the current packed value and a
        // default alpha to mergePickerRgb, so alpha is decided there rather than by the picker.
        addKeystrokeColorRow(context, container, "Unpressed background", openColorPicker,
                () -> c.keystrokesBgUnpressed & 0x00FFFFFF,
                rgb -> c.keystrokesBgUnpressed = KeystrokesColors.mergePickerRgb(rgb, c.keystrokesBgUnpressed, KeystrokesColors.DEFAULT_BG_ALPHA));
        addKeystrokeColorRow(context, container, "Pressed background", openColorPicker,
                () -> c.keystrokesBgPressed & 0x00FFFFFF,
                rgb -> c.keystrokesBgPressed = KeystrokesColors.mergePickerRgb(rgb, c.keystrokesBgPressed, KeystrokesColors.DEFAULT_BG_ALPHA));
        addKeystrokeColorRow(context, container, "Unpressed text", openColorPicker,
                () -> c.keystrokesTextUnpressed & 0x00FFFFFF,
                rgb -> c.keystrokesTextUnpressed = KeystrokesColors.mergePickerRgb(rgb, c.keystrokesTextUnpressed, KeystrokesColors.DEFAULT_TEXT_ALPHA));
        addKeystrokeColorRow(context, container, "Pressed text", openColorPicker,
                () -> c.keystrokesTextPressed & 0x00FFFFFF,
                rgb -> c.keystrokesTextPressed = KeystrokesColors.mergePickerRgb(rgb, c.keystrokesTextPressed, KeystrokesColors.DEFAULT_TEXT_ALPHA));
        // One opacity slider drives both backgrounds. It reads the percentage from the unpressed
        // color only, then writes the rounded value (49.6 becomes 50) into both the unpressed and
        // pressed colors, so the two share one alpha after any change.
        container.addView(WidgetFactory.createSlider(context, "Background opacity", 0.0, 100.0, 1.0,
                () -> KeystrokesColors.opacityPercent(c.keystrokesBgUnpressed),
                v -> {
                    int opacity = (int) Math.round(v);
                    c.keystrokesBgUnpressed = KeystrokesColors.withOpacityPercent(c.keystrokesBgUnpressed, opacity);
                    c.keystrokesBgPressed = KeystrokesColors.withOpacityPercent(c.keystrokesBgPressed, opacity);
                    FeatureBridge.save();
                },
                v -> String.format(Locale.ROOT, "%.0f%%", v)));

        container.addView(sectionHeading(context, "Style"));
        // Fade time is kept as whole milliseconds from 1 to 250; the slider's double is rounded
        // before it is stored.
        container.addView(WidgetFactory.createSlider(context, "Fading time (ms)", 1, 250, 1,
                () -> c.keystrokesFadeTime,
                v -> {
                    c.keystrokesFadeTime = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(Locale.ROOT, "%.0f", v)));
        addToggle(context, container, "Text shadow", () -> c.keystrokesShadow, v -> c.keystrokesShadow = v);
        addToggle(context, container, "Rounded corners", () -> c.keystrokesRounded, v -> c.keystrokesRounded = v);
        // The radius runs from 0 to 10 and is stored as an int. This slider is shown whether or
        // not Rounded corners is on, since nothing here hides it.
        container.addView(WidgetFactory.createSlider(context, "Corner radius", 0, 10, 1,
                () -> c.keystrokesCornerRadius,
                v -> {
                    c.keystrokesCornerRadius = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(Locale.ROOT, "%.0f", v)));
        fillVisibility(context, container,
                () -> c.keystrokesShowInChat, v -> c.keystrokesShowInChat = v,
                () -> c.keystrokesShowInGui, v -> c.keystrokesShowInGui = v,
                () -> c.keystrokesShowInF3, v -> c.keystrokesShowInF3 = v);
        // The hint describes the modes as they apply to keystrokes; fillCps passes a different
        // hint for the same enum.
        fillLmbTroll(context, container, "Troll",
                () -> c.keystrokesLmbTrollMode, v -> c.keystrokesLmbTrollMode = v,
                refreshPanel,
                "Normal = vanilla LMB tracking. Count hits = LMB also counts player hits. Ignore entity clicks = LMB clicks on players/mobs do not count.");
    }

    /**
     * Follows the same layout pattern as the keystrokes panel but has no troll group, so it takes
     * no refresh callback.
     */
    public static void fillFps(
            Context context,
            LinearLayout container,
            ModConfig c,
            Consumer<FeatureBridge.ColorBinding> openColorPicker) {
        addPositionButton(context, container, HudElement.FPS);
        container.addView(WidgetFactory.createSlider(context, "Scale", 0.5, 3.0, 0.1,
                () -> c.fpsHudScale,
                v -> {
                    c.fpsHudScale = v;
                    FeatureBridge.save();
                },
                v -> String.format(Locale.ROOT, "%.1fx", v)));
        container.addView(sectionHeading(context, "Display"));
        addToggle(context, container, "Show FPS label", () -> c.fpsHudShowLabel, v -> c.fpsHudShowLabel = v);
        container.addView(WidgetFactory.createTextInput(context, "Format (%d = fps)",
                new FeatureBridge.StringBinding(() -> c.fpsHudFormat, v -> c.fpsHudFormat = v), 24));
        // The text color is passed whole with no alpha mask, while the background color below goes
        // through mergePickerRgb with 0x80 as its default alpha.
        addColorRow(context, container, "Text color",
                () -> c.fpsHudColor, v -> c.fpsHudColor = v, openColorPicker);
        addToggle(context, container, "Text shadow", () -> c.fpsHudShadow, v -> c.fpsHudShadow = v);
        addToggle(context, container, "Background", () -> c.fpsHudBackground, v -> c.fpsHudBackground = v);
        addColorRow(context, container, "Background color",
                () -> c.fpsHudBgColor, v -> c.fpsHudBgColor = KeystrokesColors.mergePickerRgb(v, c.fpsHudBgColor, 0x80), openColorPicker);
        // Padding runs from 0 to 8 in whole steps and is rounded to an int before it is stored.
        container.addView(WidgetFactory.createSlider(context, "Background padding", 0, 8, 1,
                () -> c.fpsHudPadding,
                v -> {
                    c.fpsHudPadding = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(Locale.ROOT, "%.0f", v)));
        fillVisibility(context, container,
                () -> c.fpsHudShowInChat, v -> c.fpsHudShowInChat = v,
                () -> c.fpsHudShowInGui, v -> c.fpsHudShowInGui = v,
                () -> c.fpsHudShowInF3, v -> c.fpsHudShowInF3 = v);
    }

    /**
     * Like fillKeystrokes, this takes refreshPanel only for the troll radio group at the end.
     */
    public static void fillCps(
            Context context,
            LinearLayout container,
            ModConfig c,
            Consumer<FeatureBridge.ColorBinding> openColorPicker,
            Runnable refreshPanel) {
        addPositionButton(context, container, HudElement.CPS);
        container.addView(WidgetFactory.createSlider(context, "Scale", 0.5, 3.0, 0.1,
                () -> c.cpsHudScale,
                v -> {
                    c.cpsHudScale = v;
                    FeatureBridge.save();
                },
                v -> String.format(Locale.ROOT, "%.1fx", v)));
        container.addView(sectionHeading(context, "Clicks"));
        addToggle(context, container, "Track left click", () -> c.cpsHudLeft, v -> c.cpsHudLeft = v);
        addToggle(context, container, "Track right click", () -> c.cpsHudRight, v -> c.cpsHudRight = v);
        // The sample window is a whole number of seconds from 1 to 5, shown as "3 s" for a value
        // of 3.
        container.addView(WidgetFactory.createSlider(context, "Sample window (seconds)", 1, 5, 1,
                () -> c.cpsHudSampleSeconds,
                v -> {
                    c.cpsHudSampleSeconds = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(Locale.ROOT, "%.0f s", v)));
        container.addView(WidgetFactory.createTextInput(context, "Single format",
                new FeatureBridge.StringBinding(() -> c.cpsHudSingleFormat, v -> c.cpsHudSingleFormat = v), 24));
        container.addView(WidgetFactory.createTextInput(context, "Dual format (L | R)",
                new FeatureBridge.StringBinding(() -> c.cpsHudDualFormat, v -> c.cpsHudDualFormat = v), 24));
        container.addView(sectionHeading(context, "Style"));
        addColorRow(context, container, "Text color", () -> c.cpsHudColor, v -> c.cpsHudColor = v, openColorPicker);
        addToggle(context, container, "Text shadow", () -> c.cpsHudShadow, v -> c.cpsHudShadow = v);
        addToggle(context, container, "Background", () -> c.cpsHudBackground, v -> c.cpsHudBackground = v);
        addColorRow(context, container, "Background color",
                () -> c.cpsHudBgColor, v -> c.cpsHudBgColor = KeystrokesColors.mergePickerRgb(v, c.cpsHudBgColor, 0x80),openColorPicker);
        container.addView(WidgetFactory.createSlider(context, "Background padding", 0, 8, 1,
                () -> c.cpsHudPadding,
                v -> {
                    c.cpsHudPadding = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(Locale.ROOT, "%.0f", v)));
        fillVisibility(context, container,
                () -> c.cpsHudShowInChat, v -> c.cpsHudShowInChat = v,
                () -> c.cpsHudShowInGui, v -> c.cpsHudShowInGui = v,
                () -> c.cpsHudShowInF3, v -> c.cpsHudShowInF3 = v);
        // This is the same troll group as in the keystrokes panel, bound to cpsHudLmbTrollMode,
        // with a hint about how each mode affects click counting.
        fillLmbTroll(context, container, "Troll",
                () -> c.cpsHudLmbTrollMode, v -> c.cpsHudLmbTrollMode = v,
                refreshPanel,
                "Normal = count mouse clicks only. Count hits = also count player hits (mouse click skipped when a hit lands). Ignore entity clicks = left clicks on players/mobs are ignored.");
    }

    /**
     * Builds four color rows (text, good, medium and bad) and two threshold sliders, with no troll
     * group.
     */
    public static void fillPing(
            Context context,
            LinearLayout container,
            ModConfig c,
            Consumer<FeatureBridge.ColorBinding> openColorPicker) {
        addPositionButton(context, container, HudElement.PING);
        container.addView(WidgetFactory.createSlider(context, "Scale", 0.5, 3.0, 0.1,
                () -> c.pingHudScale,
                v -> {
                    c.pingHudScale = v;
                    FeatureBridge.save();
                },
                v -> String.format(Locale.ROOT, "%.1fx", v)));
        container.addView(sectionHeading(context, "Display"));
        addToggle(context, container, "Show ms suffix",
                () -> c.pingHudShowMsSuffix, v -> c.pingHudShowMsSuffix = v);
        container.addView(WidgetFactory.createTextInput(context, "Format (%d = ping)",
                new FeatureBridge.StringBinding(() -> c.pingHudFormat, v -> c.pingHudFormat = v), 24));
        addToggle(context, container, "Color by latency",
                () -> c.pingHudColorByLatency, v -> c.pingHudColorByLatency = v);
        addColorRow(context, container, "Text color",
                () -> c.pingHudColor, v -> c.pingHudColor = v, openColorPicker);
        addColorRow(context, container, "Good ping color",
                () -> c.pingHudGoodColor, v -> c.pingHudGoodColor = v, openColorPicker);
        addColorRow(context, container, "Medium ping color",
                () -> c.pingHudMediumColor, v -> c.pingHudMediumColor = v, openColorPicker);
        addColorRow(context, container, "Bad ping color",
                () -> c.pingHudBadColor, v -> c.pingHudBadColor = v, openColorPicker);
        // Thresholds are stored as whole milliseconds. The good threshold spans 0 to 200 and the
        // bad one 0 to 500, both in steps of 5, and each slider writes only its own field.
        container.addView(WidgetFactory.createSlider(context, "Good threshold (ms)", 0, 200, 5,
                () -> c.pingHudGoodThreshold,
                v -> {
                    c.pingHudGoodThreshold = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(Locale.ROOT, "%.0f", v)));
        container.addView(WidgetFactory.createSlider(context, "Bad threshold (ms)", 0, 500, 5,
                () -> c.pingHudBadThreshold,
                v -> {
                    c.pingHudBadThreshold = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(Locale.ROOT, "%.0f", v)));
        container.addView(sectionHeading(context, "Style"));
        addToggle(context, container, "Text shadow", () -> c.pingHudShadow, v -> c.pingHudShadow = v);
        addToggle(context, container, "Background", () -> c.pingHudBackground, v -> c.pingHudBackground = v);
        addColorRow(context, container, "Background color",
                () -> c.pingHudBgColor, v -> c.pingHudBgColor = KeystrokesColors.mergePickerRgb(v, c.pingHudBgColor, 0x80), openColorPicker);
        container.addView(WidgetFactory.createSlider(context, "Background padding", 0, 8, 1,
                () -> c.pingHudPadding,
                v -> {
                    c.pingHudPadding = (int) Math.round(v);
                    FeatureBridge.save();
                },
                v -> String.format(Locale.ROOT, "%.0f", v)));
        fillVisibility(context, container,
                () -> c.pingHudShowInChat, v -> c.pingHudShowInChat = v,
                () -> c.pingHudShowInGui, v -> c.pingHudShowInGui = v,
                () -> c.pingHudShowInF3, v -> c.pingHudShowInF3 = v);
    }

    /**
     * Shorthand that uses the default "Position on screen" label.
     */
    private static void addPositionButton(Context context, LinearLayout container, HudElement element) {
        addPositionButton(context, container, element, "Position on screen");
    }

    /**
     * Adds a Position heading and a button that saves the config before opening HudEditScreen on
     * the given element, so settings changed so far are persisted before the screen changes.
     */
    private static void addPositionButton(
            Context context,
            LinearLayout container,
            HudElement element,
            String label) {
        container.addView(sectionHeading(context, "Position"));
        container.addView(WidgetFactory.createButton(context, label, () -> {
            FeatureBridge.save();
            HudEditScreen.open(element);
        }));
    }

    /**
     * Adds the Visibility heading and the chat, GUI and F3 toggles, each saved through addToggle.
     */
    private static void fillVisibility(
            Context context,
            LinearLayout container,
            BooleanSupplier getChat,
            Consumer<Boolean> setChat,
            BooleanSupplier getGui,
            Consumer<Boolean> setGui,
            BooleanSupplier getF3,
            Consumer<Boolean> setF3) {
        container.addView(sectionHeading(context, "Visibility"));
        addToggle(context, container, "Show in chat", getChat, setChat);
        addToggle(context, container, "Show in GUIs", getGui, setGui);
        addToggle(context, container, "Show in F3", getF3, setF3);
    }

    /**
     * Adds one radio option per LmbTrollMode constant, in declaration order. An option is checked
     * when its id equals the stored string at build time, so a stored value matching no id leaves
     * every option unchecked. The checked state is not read again later, so selecting an option
     * writes the id, saves, then runs refreshPanel.
     */
    private static void fillLmbTroll(
            Context context,
            LinearLayout container,
            String heading,
            Supplier<String> getter,
            Consumer<String> setter,
            Runnable refreshPanel,
            String hint) {
        container.addView(sectionHeading(context, heading));
        for (LmbTrollMode mode : LmbTrollMode.values()) {
            container.addView(WidgetFactory.createRadioOption(context, mode.label(),
                    mode.id().equals(getter.get()),
                    () -> {
                        setter.accept(mode.id());
                        FeatureBridge.save();
                        refreshPanel.run();
                    }));
        }
        container.addView(WidgetFactory.createHint(context, hint));
    }

    /**
     * Wraps the caller's setter so each toggle change is saved right after the field is written.
     */
    private static void addToggle(
            Context context,
            LinearLayout container,
            String label,
            BooleanSupplier getter,
            Consumer<Boolean> setter) {
        container.addView(WidgetFactory.createFeatureToggle(context, label,
                new FeatureBridge.ToggleBinding(getter, v -> {
                    setter.accept(v);
                    FeatureBridge.save();
                }),
                null));
    }

    /**
     * Color row used by the keystrokes panel. Its body matches addColorRow and only the parameter
     * order differs; the setter is wrapped so each pick is saved after the value is written.
     */
    private static void addKeystrokeColorRow(
            Context context,
            LinearLayout container,
            String label,
            Consumer<FeatureBridge.ColorBinding> openColorPicker,
            IntSupplier getter,
            IntConsumer setter) {
        container.addView(WidgetFactory.createColorPickerRow(context, label,
                new FeatureBridge.ColorBinding(getter, v -> {
                    setter.accept(v);
                    FeatureBridge.save();
                }),
                openColorPicker));
    }

    /**
     * Color row for the FPS, CPS and ping panels; the setter is wrapped so each write is followed
     * by a save.
     */
    private static void addColorRow(
            Context context,
            LinearLayout container,
            String label,
            IntSupplier getter,
            IntConsumer setter,
            Consumer<FeatureBridge.ColorBinding> openColorPicker) {
        container.addView(WidgetFactory.createColorPickerRow(context, label,
                new FeatureBridge.ColorBinding(getter, v -> {
                    setter.accept(v);
                    FeatureBridge.save();
                }),
                openColorPicker));
    }

    /**
     * Caption-size label placed between groups; 10dp of padding above and 4dp below set the
     * spacing from the previous section.
     */
    private static TextView sectionHeading(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(GuiTheme.TEXT_CAPTION_SP);
        tv.setPadding(0, Dp.of(context, 10), 0, Dp.of(context, 4));
        return tv;
    }
}
