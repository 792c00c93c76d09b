/*
 * Holds an on/off toggle plus grouped settings: three boolean flags, nine doubles for position,
 * rotation and scale on each axis, and two insertion-ordered maps for free-form string and integer
 * values. ensureDefaults repairs any group or map that is null and keeps the values already
 * present. resetToDefaults instead replaces every field, including the toggle, with fresh default
 * instances.
 */
package com.ixrilia.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class GapChangerConfig {
   public boolean enabled = false;
   public GapChangerConfig.BooleanSettings booleanSettings = new GapChangerConfig.BooleanSettings();
   public Map<String, String> stringSettings = new LinkedHashMap<>();
   public Map<String, Integer> intSettings = new LinkedHashMap<>();
   public GapChangerConfig.DoubleSettings doubleSettings = new GapChangerConfig.DoubleSettings();

   /**
    * Only null groups are replaced, so an object whose nested group or map was set to null becomes
    * usable again without losing the settings that survived.
    */
   public void ensureDefaults() {
      if (this.booleanSettings == null) {
         this.booleanSettings = new GapChangerConfig.BooleanSettings();
      }

      if (this.doubleSettings == null) {
         this.doubleSettings = new GapChangerConfig.DoubleSettings();
      }

      if (this.stringSettings == null) {
         this.stringSettings = new LinkedHashMap<>();
      }

      if (this.intSettings == null) {
         this.intSettings = new LinkedHashMap<>();
      }
   }

   /**
    * New instances are assigned rather than the old ones being cleared, so any other holder of the
    * previous maps or groups still sees their old contents.
    */
   public void resetToDefaults() {
      this.enabled = false;
      this.booleanSettings = new GapChangerConfig.BooleanSettings();
      this.stringSettings = new LinkedHashMap<>();
      this.intSettings = new LinkedHashMap<>();
      this.doubleSettings = new GapChangerConfig.DoubleSettings();
   }

   public static final class BooleanSettings {
      public boolean rotation = false;
      public boolean scale = false;
      public boolean position = false;
   }

   public static final class DoubleSettings {
      /**
       * Scale factors start at 1.0, while every position and rotation value starts at 0.0.
       */
      public double posX = 0.0;
      public double scaleX = 1.0;
      public double posY = 0.0;
      public double scaleY = 1.0;
      public double posZ = 0.0;
      public double rotX = 0.0;
      public double rotZ = 0.0;
      public double rotY = 0.0;
      public double scaleZ = 1.0;
   }
}
