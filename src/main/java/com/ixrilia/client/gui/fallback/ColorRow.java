package com.ixrilia.client.gui.fallback;

import com.ixrilia.client.gui.FeatureBridge;
import com.ixrilia.client.gui.HsvColorUtil;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_5250;

import org.lwjgl.glfw.GLFW;

/**
 * A color setting with a collapsible HSV picker. The collapsed row shows an expand arrow,
 * the label and a swatch; clicking the header toggles the picker open/closed.
 *
 * <p>The expanded picker pairs a <b>Saturation–Brightness gradient box</b> with a hue strip,
 * plus a hex field with an adjacent <b>Copy</b> button.
 *
 * <p>Values flow through {@link FeatureBridge.ColorBinding}.
 */
@Environment(EnvType.CLIENT)
public final class ColorRow extends AbstractRow {
   private static final int HEADER_H = 20;
   private static final int HUE_H = 14;
   private static final int HEX_ROW_H = 22;
   private static final int GAP = 6;
   /** Bounds so the SB box stays usable in narrow panels and doesn't dominate wide ones. */
   private static final int SB_MIN = 80;
   private static final int SB_MAX = 120;
   private static final int COPY_W = 28;

   private final String label;
   private final FeatureBridge.ColorBinding binding;
   /** Working HSV copy of the bound color, updated while dragging. */
   private final float[] hsv = new float[3];
   private final class_342 hexField;

   private boolean expanded;
   /** True while a SB-box drag is in progress (mouse pressed inside, hasn't released). */
   private boolean dragSb;
   /** True while a hue-strip drag is in progress. */
   private boolean dragHue;

   public ColorRow(String label, FeatureBridge.ColorBinding binding) {
      super(20, class_2561.method_43470(label));
      this.label = label;
      this.binding = binding;
      // HSV is seeded here and resynced on every expand, so changes made elsewhere while collapsed
      // appear when the picker opens.
      HsvColorUtil.rgbToHsv(rgb(), hsv);

      this.hexField = new GuiTextFieldWidget(class_310.method_1551().field_1772, 0, 0, 60, 12, class_2561.method_43470(label + " hex"));
      this.hexField.method_1858(false);
      // Seven characters hold '#' plus six hex digits.
      this.hexField.method_1880(7);
      this.hexField.method_1868(FallbackTheme.TEXT_PRIMARY);
      this.hexField.method_1852(hexString());
   }

   private int rgb() {
      // The top byte is masked off, so this row only reads and writes 24-bit RGB.
      return this.binding.getter().getAsInt() & 0xFFFFFF;
   }

   private String hexString() {
      return String.format(Locale.ROOT, "#%06X", this.rgb());
   }

   private int sbHeight() {
      // For width 112, width - 12 = 100 lies within 80..120. Narrower rows keep 80 and wider ones
      // stop at 120, while sbWidth stays unclamped.
      return class_3532.method_15340(this.field_22758 - 12, SB_MIN, SB_MAX);
   }

   /** Total height when expanded: header + gap + sbBox + gap + hueStrip + gap + hexRow. */
   private int expandedHeight() {
      // With sbHeight 100: 20 + 6 + 100 + 6 + 14 + 6 + 22 = 174.
      return HEADER_H + GAP + sbHeight() + GAP + HUE_H + GAP + HEX_ROW_H;
   }

   private void refreshHeight() {
      this.field_22759 = this.expanded ? this.expandedHeight() : HEADER_H;
   }

   @Override public void method_25358(int width) {
      super.method_25358(width);
      // Height depends on width only while expanded. Collapsed rows stay HEADER_H tall.
      if (this.expanded) {
         this.refreshHeight();
      }
   }

   /**
    * Toggles the picker. On open, resyncs the HSV copy and the hex box.
    * On close, commits any outstanding hex edit and flushes the config.
    */
   private void setExpanded(boolean value) {
      // Repeated calls do nothing, so closing twice neither commits nor saves twice.
      if (this.expanded == value) {
         return;
      }
      this.expanded = value;
      this.refreshHeight();
      if (this.expanded) {
         HsvColorUtil.rgbToHsv(this.rgb(), hsv);
         hexField.method_1852(hexString());
      } else {
         // A hex being typed is committed before focus drops so it is kept; an untouched one is
         // not, so a colour changed elsewhere meanwhile stays. The drag flags are cleared so a
         // later release doesn't save again.
         if (hexField.method_25370()) {
            this.commitHex();
         }
         hexField.method_25365(false);
         dragSb = false;
         dragHue = false;
         FeatureBridge.save();
      }
   }

   // ---------------- HSV publish + drag helpers ----------------

   private void publishFromHsv() {
      int rgb = HsvColorUtil.hsvToRgb(hsv[0], hsv[1], hsv[2]) & 0xFFFFFF;
      this.binding.setter().accept(rgb);
      // Only sync the hex box when it isn't being typed into.
      if (!hexField.method_25370()) {
         hexField.method_1852(String.format(Locale.ROOT, "#%06X", rgb));
      }
   }

   // Layout positions used by both rendering and hit-testing — kept in sync via these getters.
   private int sbX() { return this.method_46426() + GAP; }
   private int sbY() { return this.method_46427() + HEADER_H + GAP; }
   /**
    * This is the width minus two 6 px margins. The SB box and the hue strip share this x range.
    */
   private int sbWidth() { return this.field_22758 - 12; }
   private int hueY() { return sbY() + sbHeight() + GAP; }
   private int hexY() { return hueY() + HUE_H + GAP; }

   private boolean inSb(double mouseX, double mouseY) {
      return mouseX >= sbX() && mouseX < sbX() + sbWidth()
            && mouseY >= sbY() && mouseY < sbY() + sbHeight();
   }

   private boolean inHue(double mouseX, double mouseY) {
      return mouseX >= sbX() && mouseX < sbX() + sbWidth()
            && mouseY >= hueY() && mouseY < hueY() + HUE_H;
   }

   private void applySbFromMouse(double mouseX, double mouseY) {
      // x → saturation (0 = grey, 1 = full color); y → brightness (top = 1, bottom = 0).
      hsv[1] = HsvColorUtil.clamp01((float) ((mouseX - sbX()) / Math.max(1, sbWidth())));
      hsv[2] = HsvColorUtil.clamp01(1.0F - (float) ((mouseY - sbY()) / Math.max(1, sbHeight())));
      publishFromHsv();
   }

   private void applyHueFromMouse(double mouseX) {
      // Hue runs 0..1 across the strip, so the midpoint gives 0.5, matching drawHueBar.
      hsv[0] = HsvColorUtil.clamp01((float) ((mouseX - sbX()) / Math.max(1, sbWidth())));
      publishFromHsv();
   }

   // ---------------- Input ----------------

   @Override public boolean method_25402(double mouseX, double mouseY, int button) {
      if (!this.method_25405(mouseX, mouseY)) {
         // Clicked outside the row entirely — drop any focused hex caret and commit pending edits.
         if (hexField.method_25370()) {
            this.commitHex();
            hexField.method_25365(false);
         }
         return false;
      }
      // The sound plays for any click inside the row, before the part that was hit is known.
      this.method_25354(class_310.method_1551().method_1483());

      // Header click toggles expansion.
      if (mouseY < this.method_46427() + HEADER_H) {
         this.setExpanded(!this.expanded);
         return true;
      }

      if (!this.expanded) {
         // Body clicks while collapsed do nothing else.
         return true;
      }

      // SB-box drag start. Only the left button drags, as only its release ends a drag.
      if (button == 0 && inSb(mouseX, mouseY)) {
         dragSb = true;
         applySbFromMouse(mouseX, mouseY);
         return true;
      }
      // Hue-strip drag start.
      if (button == 0 && inHue(mouseX, mouseY)) {
         dragHue = true;
         applyHueFromMouse(mouseX);
         return true;
      }

      // Hex field + Copy button.
      int copyX = this.method_46426() + this.field_22758 - COPY_W - 6;
      if (mouseY >= hexY() && mouseY < hexY() + HEX_ROW_H && mouseX >= copyX && mouseX < copyX + COPY_W) {
         // This copies the bound value, not the possibly uncommitted text in the box.
         class_310.method_1551().field_1774.method_1455(hexString());
         return true;
      }
      // The offset 20 matches the drawn hexBoxX = sbX() + thumbSize (14) + 6.
      int hexBoxX = sbX() + 20;
      int hexBoxW = copyX - hexBoxX - 4;
      if (mouseY >= hexY() && mouseY < hexY() + HEX_ROW_H && mouseX >= hexBoxX && mouseX < hexBoxX + hexBoxW) {
         hexField.method_25365(true);
         hexField.method_25402(mouseX, mouseY, button);
         return true;
      }
      // Clicks in the gaps between controls are still reported as handled.
      return true;
   }

   @Override protected void method_25349(double mouseX, double mouseY, double dragX, double dragY) {
      // Only the control where the press started follows the mouse, even after the pointer leaves
      // it.
      if (dragSb) {
         applySbFromMouse(mouseX, mouseY);
      } else if (dragHue) {
         applyHueFromMouse(mouseX);
      }
   }

   @Override public void method_25357(double mouseX, double mouseY) {
      // The config is saved once per drag, on release, not on every move.
      if (dragSb || dragHue) {
         dragSb = false;
         dragHue = false;
         // Final refresh of the hex box so it shows the committed value, then flush the config.
         hexField.method_1852(hexString());
         FeatureBridge.save();
      }
   }

   @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
      if (hexField.method_25370()) {
         // While the hex box has focus, these keys commit and drop focus. All other keys go to the
         // field and are reported handled.
         if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.commitHex();
            hexField.method_25365(false);
            return true;
         }
         if (keyCode == GLFW.GLFW_KEY_TAB) {
            // This key commits but returns false, so the caller still gets to process it.
            this.commitHex();
            return false;
         }
         hexField.method_25404(keyCode, scanCode, modifiers);
         return true;
      }

      if (!this.field_22763 || !this.field_22764) {
         return false;
      }
      if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_SPACE) {
         this.method_25354(class_310.method_1551().method_1483());
         this.setExpanded(!this.expanded);
         return true;
      }
      return false;
   }

   @Override public boolean method_25400(char chr, int modifiers) {
      // Typed characters reach the hex box only while it has focus.
      return hexField.method_25370() && hexField.method_25400(chr, modifiers);
   }

   @Override public void method_25365(boolean focused) {
      super.method_25365(focused);
      // Losing row focus commits a pending hex edit so typed text isn't discarded.
      if (!focused) {
         if (hexField.method_25370()) {
            this.commitHex();
         }
         hexField.method_25365(false);
      }
   }

   /** Parses the hex box, pushes the color, and resyncs the in-memory HSV copy. */
   private void commitHex() {
      String text = hexField.method_1882().trim();
      if (text.startsWith("#")) text = text.substring(1);
      // Only exactly six characters after an optional '#' are parsed, so "ff8800" and "#FF8800"
      // both give 0xFF8800. Other input is dropped without a message.
      if (text.length() == 6) {
         try {
            int parsed = Integer.parseInt(text, 16);
            this.binding.setter().accept(parsed);
            HsvColorUtil.rgbToHsv(parsed, hsv);
            FeatureBridge.save();
         } catch (NumberFormatException ignored) {
         }
      }
      // This runs whether parsing succeeded or not, so rejected input is replaced by the current
      // color.
      hexField.method_1852(hexString());
   }

   @Override public void commitPending() {
      if (hexField.method_25370()) {
         this.commitHex();
      }
   }

   // ---------------- Drawing ----------------

   @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float partialTick) {
      this.drawRowBackground(context, mouseX, mouseY);

      // Header: [expand arrow + label] on the left, [swatch] on the right.
      int swatchW = 18;
      int swatchX = this.method_46426() + this.field_22758 - swatchW - 6;
      int swatchY = this.method_46427() + 4;
      // Alpha is forced opaque because rgb() has the top byte cleared.
      context.method_25294(swatchX, swatchY, swatchX + swatchW, swatchY + HEADER_H - 8, 0xFF000000 | this.rgb());
      context.method_49601(swatchX, swatchY, swatchW, HEADER_H - 8, FallbackTheme.PANEL_BORDER);

      String arrow = this.expanded ? "▾ " : "▸ ";
      this.drawLabel(context, arrow + this.label, this.method_46426() + 6, this.method_46427() + 6,
            FallbackTheme.TEXT_PRIMARY, this.field_22758 - swatchW - 20);

      if (!this.expanded) {
         return;
      }

      // Saturation–Brightness box: x=S (0→1), y=V (1→0), tinted by current hue.
      drawSaturationBrightness(context, sbX(), sbY(), sbWidth(), sbHeight(), hsv[0]);
      // White crosshair outline at the current S/V.
      float sbCx = sbX() + hsv[1] * sbWidth();
      float sbCy = sbY() + (1.0F - hsv[2]) * sbHeight();
      // This draws a 9x9 outline centered on the point, 4 px to each side.
      context.method_49601((int) sbCx - 4, (int) sbCy - 4, 9, 9, 0xFFFFFFFF);

      // Hue strip with the live hue rendered as a thumb.
      drawHueBar(context, sbX(), hueY(), sbWidth(), HUE_H);
      float hueCx = sbX() + hsv[0] * sbWidth();
      // Thumb color = pure hue (S=V=1).
      int thumb = 0xFF000000 | (HsvColorUtil.hsvToRgb(hsv[0], 1.0F, 1.0F) & 0xFFFFFF);
      context.method_25294((int) hueCx - 3, hueY() + 2, (int) hueCx + 4, hueY() + HUE_H - 2, thumb);
      context.method_49601((int) hueCx - 4, hueY() + 1, 9, HUE_H - 2, 0xFFFFFFFF);

      // Hex row: a mini swatch, the hex field, and a Copy button.
      int thumbSize = 14;
      context.method_25294(sbX(), hexY() + 4, sbX() + thumbSize, hexY() + 4 + thumbSize, 0xFF000000 | this.rgb());
      context.method_49601(sbX(), hexY() + 4, thumbSize, thumbSize, FallbackTheme.PANEL_BORDER);

      int hexBoxX = sbX() + thumbSize + 6;
      int copyX = this.method_46426() + this.field_22758 - COPY_W - 6;
      int hexBoxW = copyX - hexBoxX - 4;
      context.method_25294(hexBoxX, hexY() + 4, hexBoxX + hexBoxW, hexY() + 4 + 14, FallbackTheme.ELEVATED);
      context.method_49601(hexBoxX, hexY() + 4, hexBoxW, 14,
            hexField.method_25370() ? FallbackTheme.accent() : FallbackTheme.PANEL_BORDER);
      // The field is repositioned every frame from the layout, so it follows scrolling and width
      // changes.
      hexField.method_46421(hexBoxX + 4);
      hexField.method_46419(hexY() + 7);
      hexField.method_25358(hexBoxW - 8);
      hexField.method_25394(context, mouseX, mouseY, partialTick);

      // Copy button.
      boolean copyHover = mouseX >= copyX && mouseX < copyX + COPY_W && mouseY >= hexY() && mouseY < hexY() + HEX_ROW_H;
      context.method_25294(copyX, hexY() + 4, copyX + COPY_W, hexY() + 18,
            copyHover ? FallbackTheme.ROW_HOVER : FallbackTheme.ROW);
      context.method_51433(font(), "Copy", copyX + 4, hexY() + 7, FallbackTheme.TEXT_SECONDARY, false);
   }

   /**
    * Paints the SB gradient at half resolution: X axis goes 0→1 saturation (grey→full color),
    * Y axis goes 1→0 brightness (white→black). Sampling every 2 px keeps the per-frame fill count down.
    */
   private static void drawSaturationBrightness(class_332 context, int x, int y, int w, int h, float hue) {
      final int step = 2;
      for (int py = 0; py < h; py += step) {
         // Sample at the center of each cell.
         float v = 1.0F - (py + step / 2.0F) / h;
         for (int px = 0; px < w; px += step) {
            float s = (px + step / 2.0F) / w;
            int rgb = HsvColorUtil.hsvToRgb(hue, s, v);
            context.method_25294(x + px, y + py, x + px + step, y + py + step, 0xFF000000 | rgb);
         }
      }
      context.method_49601(x, y, w, h, FallbackTheme.PANEL_BORDER);
   }

   /** Paints the hue strip at full saturation and brightness. */
   private static void drawHueBar(class_332 context, int x, int y, int w, int h) {
      final int step = 2;
      for (int px = 0; px < w; px += step) {
         float hue = (px + step / 2.0F) / w;
         int rgb = HsvColorUtil.hsvToRgb(hue, 1.0F, 1.0F);
         context.method_25294(x + px, y, x + px + step, y + h, 0xFF000000 | rgb);
      }
      context.method_49601(x, y, w, h, FallbackTheme.PANEL_BORDER);
   }

   @Override public class_5250 method_25360() {
      // The label is combined with the current hex, e.g. "Fog: #FF8800".
      return class_2561.method_43470(this.label + ": " + this.hexString());
   }
}
