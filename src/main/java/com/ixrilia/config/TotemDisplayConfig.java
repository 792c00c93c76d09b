/*
 * Stores totem display options. ensureDefaults normalises the scale through clampScalePercent and
 * turns a key code of 0 into -1, the same key value resetToDefaults assigns.
 */
package com.ixrilia.config;

public class TotemDisplayConfig {
   public boolean enabled = false;
   public boolean hideTotem = false;
   public double scalePercent = 100.0;
   public int displayKeyCode = -1;

   public void ensureDefaults() {
      this.scalePercent = clampScalePercent(this.scalePercent);
      if (this.displayKeyCode == 0) {
         this.displayKeyCode = -1;
      }
   }

   public void resetToDefaults() {
      this.enabled = false;
      this.hideTotem = false;
      this.scalePercent = 100.0;
      this.displayKeyCode = -1;
   }

   /**
    * Non-positive input falls back to 100. Other input is rounded to a whole percent and kept
    * within 20..300; for example, 12.4 gives 20 and 150.6 gives 151.
    */
   public static double clampScalePercent(double value) {
      if (value <= 0.0) {
         return 100.0;
      } else {
         double stepped = Math.round(value);
         return Math.max(20.0, Math.min(300.0, stepped));
      }
   }
}
