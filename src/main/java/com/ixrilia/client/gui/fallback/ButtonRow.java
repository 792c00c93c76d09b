/*
 * A 20-pixel row that runs a supplied action when clicked and paints its own background, focus
 * outline and centered label. Enter and Space reach the same action through AbstractRow's key
 * handler, which clicks the row's center.
 */
package com.ixrilia.client.gui.fallback;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;

/**
 * A full-width action button styled like a fallback row, with a centered label
 * and a lighter background on hover.
 */
@Environment(EnvType.CLIENT)
public final class ButtonRow extends AbstractRow {
   private final String label;
   private final Runnable action;
   /**
    * When true, the label uses the accent color instead of the primary text color.
    */
   private final boolean accented;

   public ButtonRow(String label, Runnable action) {
      this(label, action, false);
   }

   /**
    * @param accented when true the label is drawn in the accent color.
    */
   public ButtonRow(String label, Runnable action, boolean accented) {
      super(20, class_2561.method_43470(label));
      this.label = label;
      this.action = action;
      this.accented = accented;
   }

   /**
    * Runs the action on any click that reaches here and ignores the coordinates.
    */
   @Override public void method_25348(double mouseX, double mouseY) {
      this.action.run();
   }

   @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float partialTick) {
      boolean hovered = this.hoverActive(mouseX, mouseY);
      // Unlike drawRowBackground, an idle row uses ELEVATED rather than ROW, and hover ignores the
      // active flag.
      int bg = hovered ? FallbackTheme.ROW_HOVER : FallbackTheme.ELEVATED;
      context.method_25294(this.method_46426(), this.method_46427(),
            this.method_46426() + this.field_22758, this.method_46427() + this.field_22759, bg);
      if (this.method_25370()) {
         context.method_49601(this.method_46426(), this.method_46427(),
               this.field_22758, this.field_22759, FallbackTheme.accentDim());
      }
      int color = this.accented ? FallbackTheme.accent() : FallbackTheme.TEXT_PRIMARY;
      // Leaves a 6 px margin on each side, so a 100 px row trims its label to 88 px.
      String text = this.trimmed(this.label, this.field_22758 - 12);
      // Centers the trimmed text: in a 100 px row, a 40 px label starts 30 px in.
      int textX = this.method_46426() + (this.field_22758 - font().method_1727(text)) / 2;
      context.method_51433(font(), text, textX, this.textY(), color, false);
   }
}
