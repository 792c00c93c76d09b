/*
 * Runs an edit screen where one HUD element is dragged into place. open checks the element may be
 * edited, then on the render thread closes whatever GuiScreenOpener has open, starts a
 * HudDragController session and shows this screen. Mouse presses, drags and releases go to
 * HudDragController first, and the default handling gets only what it declines. Scrolling rescales
 * the title or actionbar and saves at once. finish and method_25432 both end the drag session, so
 * it is closed on every exit path.
 */
package com.ixrilia.client.hud;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.FeatureBridge;
import com.ixrilia.client.gui.GuiScreenOpener;
import com.ixrilia.config.ModConfig;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class HudEditScreen extends class_437 {
    private final HudElement element;

    private HudEditScreen(HudElement element) {
        super(class_2561.method_43473());
        this.element = element;
    }

    public static void open(HudElement element) {
        if (element == null || ModUtilsClient.config == null) return;
        // Title and actionbar need only the titleHud toggle. Custom position is switched on and
        // the hidden flag cleared here, because TITLE.isEnabled would otherwise report false while
        // hidden.
        if (element == HudElement.TITLE || element == HudElement.ACTIONBAR) {
            if (!ModUtilsClient.config.titleHud) return;
            ModUtilsClient.config.titleHudCustomPosition = true;
            ModUtilsClient.config.titleHudHidden = false;
        } else if (!element.isEnabled(ModUtilsClient.config)) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client == null) return;
        // closeIfOpen runs before begin, and begin runs before the screen is set, so the first
        // frame drawn already has an active session.
        GuiScreenOpener.runOnRenderThread(() -> {
            GuiScreenOpener.closeIfOpen();
            HudDragController.begin(element);
            client.method_1507(new HudEditScreen(element));
        });
    }

    @Override
    protected void method_25426() {
        int buttonW = 100;
        int buttonH = 20;
        int gap = 6;
        // Buttons sit one gap above a band 39 pixels tall at the bottom of the screen. For a 320
        // by 240 screen: hotbarTop is 201, btnY is 201 - 20 - 6 = 175, totalW is 206 and startX is
        // (320 - 206) / 2 = 57.
        int hotbarTop = this.field_22790 - 39;
        int btnY = hotbarTop - buttonH - gap;
        int totalW = buttonW * 2 + gap;
        int startX = (this.field_22789 - totalW) / 2;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Center"), btn -> {
            HudDragController.centerHorizontally();
        }).method_46434(startX, btnY, buttonW, buttonH).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), btn -> finish())
            .method_46434(startX + buttonW + gap, btnY, buttonW, buttonH)
            .method_46431());
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (HudDragController.handleMouseDown(mouseX, mouseY, button)) {
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (HudDragController.handleMouseDrag(mouseX, mouseY, button)) {
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (HudDragController.handleMouseUp(mouseX, mouseY, button)) {
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // With no config, or a purely horizontal scroll, nothing is rescaled.
        if (ModUtilsClient.config == null || vertical == 0.0) {
            return super.method_25401(mouseX, mouseY, horizontal, vertical);
        }
        // Each notch changes the scale by a fixed 0.05, whatever the wheel delta, so 1.00 becomes
        // 1.05. Config is saved after every notch.
        double delta = vertical > 0 ? 0.05 : -0.05;
        if (element == HudElement.TITLE) {
            TitleHudModule.adjustTitleScale(delta);
            FeatureBridge.save();
            return true;
        }
        if (element == HudElement.ACTIONBAR) {
            TitleHudModule.adjustActionbarScale(delta);
            FeatureBridge.save();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The edit overlay is drawn before super so the buttons stay on top of it.
        HudOverlayRenderer.renderEditMode(context);
        super.method_25394(context, mouseX, mouseY, delta);
        if (element == HudElement.TITLE || element == HudElement.ACTIONBAR) {
            renderScaleHint(context);
        }
    }

    private void renderScaleHint(class_332 context) {
        if (ModUtilsClient.config == null || this.field_22787 == null || this.field_22787.field_1772 == null) return;
        ModConfig cfg = ModUtilsClient.config;
        String text;
        if (element == HudElement.TITLE) {
            // The clamped scale is shown as a whole percent, so 1.05 reads "105%". Locale.ROOT
            // keeps the digits the same in every locale.
            text = String.format(Locale.ROOT, "Title scale: %.0f%% (scroll to adjust)",
                ModConfig.clampTitleHudScale(cfg.titleHudTitleScale) * 100.0);
        } else {
            text = String.format(Locale.ROOT, "Actionbar scale: %.0f%% (scroll to adjust)",
                ModConfig.clampTitleHudScale(cfg.titleHudActionbarScale) * 100.0);
        }
        context.method_25303(this.field_22787.field_1772, text, 4, 4, 0xFFFFFF);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Esc and Done go through finish, which saves and reopens the config screen.
     */
    @Override
    public void method_25419() {
        finish();
    }

    /**
     * Runs on every way out, including another screen replacing this one, so the drag session
     * never outlives the editor.
     */
    @Override
    public void method_25432() {
        HudDragController.end();
    }

    private void finish() {
        // Saving comes first, so the position survives even if reopening the config screen does
        // not happen. That reopen is skipped when this screen holds no client.
        FeatureBridge.save();
        HudDragController.end();
        if (this.field_22787 != null) {
            GuiScreenOpener.open();
        }
    }

    public HudElement element() {
        return this.element;
    }
}
