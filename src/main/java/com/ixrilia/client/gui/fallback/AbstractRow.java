package com.ixrilia.client.gui.fallback;

import com.ixrilia.client.gui.GuiClickSounds;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1144;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6381;
import net.minecraft.class_6382;

import org.lwjgl.glfw.GLFW;

/**
 * Shared base for fallback screen rows: owns the hover background, an accent border
 * when focused, the click sound, and helpers for truncated label text.
 *
 * <p>Also carries a reference to the owning {@link RowPane} so hover and clicks are
 * ignored while the mouse is outside the pane's viewport.
 */
@Environment(EnvType.CLIENT)
public abstract class AbstractRow extends class_339 {
   protected RowPane pane;

   protected AbstractRow(int height, class_2561 message) {
      super(0, 0, 100, height, message);
   }

   void attach(RowPane owner) {
      this.pane = owner;
   }

   /** Shortcut to the client font. */
   protected static class_327 font() {
      return class_310.method_1551().field_1772;
   }

   protected boolean inViewport(double mouseX, double mouseY) {
      // With no pane attached, every point counts as inside, so a detached row behaves like a
      // plain widget.
      return this.pane == null || this.pane.contains(mouseX, mouseY);
   }

   /**
    * The row-wide equivalent of {@link #method_49606} — false when the mouse
    * is over the row but outside the pane viewport.
    */
   protected boolean hoverActive(int mouseX, int mouseY) {
      return this.method_49606() && this.inViewport(mouseX, mouseY);
   }

   @Override public boolean method_25405(double mouseX, double mouseY) {
      // Combining with inViewport makes clicks miss on any part of the row lying outside the
      // pane's viewport.
      return super.method_25405(mouseX, mouseY) && this.inViewport(mouseX, mouseY);
   }

   @Override public void method_25354(class_1144 sound) {
      GuiClickSounds.play(sound);
   }

   @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
      // Keys are ignored unless both field_22763 and field_22764 are set.
      if (!this.field_22763 || !this.field_22764) {
         return false;
      }
      // These three key codes play the click sound and act like a click at the row's center.
      if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_SPACE) {
         GuiClickSounds.play(class_310.method_1551().method_1483());
         // The center point is always inside the row, so subclasses that hit-test the coordinates
         // see an in-bounds click.
         this.method_25348(this.method_46426() + this.field_22758 / 2.0, this.method_46427() + this.field_22759 / 2.0);
         return true;
      }
      return false;
   }

   /**
    * Hook for rows that carry in-progress input; commits it. Does nothing by default.
    */
   public void commitPending() {
   }

   /**
    * Truncates {@code text} to {@code maxWidth} px, suffixing {@code …}, so long labels
    * can't overlap adjacent controls or run past the panel edge.
    */
   protected String trimmed(String text, int maxWidth) {
      if (text == null) return "";
      class_327 font = font();
      // Text that already fits is returned unchanged, without an ellipsis.
      if (font.method_1727(text) <= maxWidth) return text;
      String ellipsis = "…";
      // The clamp keeps the budget from going negative when maxWidth is narrower than the ellipsis
      // itself.
      int budget = Math.max(0, maxWidth - font.method_1727(ellipsis));
      return font.method_27523(text, budget) + ellipsis;
   }

   /**
    * Draws {@code text} at ({@code x}, {@code y}), truncated to {@code maxWidth}, in the given color.
    */
   protected void drawLabel(class_332 context, String text, int x, int y, int color, int maxWidth) {
      context.method_51433(font(), this.trimmed(text, maxWidth), x, y, color, false);
   }

   /** Fills the row background (lighter when hovered) and outlines it with the accent when focused. */
   protected void drawRowBackground(class_332 context, int mouseX, int mouseY) {
      // The lighter hover fill needs field_22763 as well as the hover.
      int base = this.hoverActive(mouseX, mouseY) && this.field_22763 ? FallbackTheme.ROW_HOVER : FallbackTheme.ROW;
      context.method_25294(this.method_46426(), this.method_46427(),
            this.method_46426() + this.field_22758, this.method_46427() + this.field_22759, base);
      if (this.method_25370()) {
         context.method_49601(this.method_46426(), this.method_46427(),
               this.field_22758, this.field_22759, FallbackTheme.accentDim());
      }
   }

   /** The y coordinate that vertically centers a row of text. */
   protected int textY() {
      // For a 20 px row this is (20 - 8) / 2 = 6 px below the top.
      return this.method_46427() + (this.field_22759 - 8) / 2;
   }

   @Override protected void method_47399(class_6382 builder) {
      builder.method_37034(class_6381.field_33788, this.method_25369());
   }
}
