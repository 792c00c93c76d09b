/*
 * Holds a toggle plus grouped viewmodel settings: four boolean flags (changeSwing and separate
 * rotation, scale and position switches), nine doubles for position, rotation and scale on each
 * axis, and two insertion-ordered maps for free-form string and integer values. ensureDefaults
 * fills in only the groups that are null and keeps existing values. resetToDefaults swaps every
 * field for a fresh default, including the enabled flag.
 */
package com.ixrilia.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ViewmodelChangerConfig {
   public boolean enabled = false;
   public ViewmodelChangerConfig.BooleanSettings booleanSettings = new ViewmodelChangerConfig.BooleanSettings();
   public Map<String, String> stringSettings = new LinkedHashMap<>();
   public Map<String, Integer> intSettings = new LinkedHashMap<>();
   public ViewmodelChangerConfig.DoubleSettings doubleSettings = new ViewmodelChangerConfig.DoubleSettings();

   /**
    * Checks each of the four groups on its own, so one null map does not cause the other settings
    * to be rebuilt.
    */
   public void ensureDefaults() {
      if (this.booleanSettings == null) {
         this.booleanSettings = new ViewmodelChangerConfig.BooleanSettings();
      }

      if (this.doubleSettings == null) {
         this.doubleSettings = new ViewmodelChangerConfig.DoubleSettings();
      }

      if (this.stringSettings == null) {
         this.stringSettings = new LinkedHashMap<>();
      }

      if (this.intSettings == null) {
         this.intSettings = new LinkedHashMap<>();
      }
   }

   /**
    * Assigns new maps and groups instead of clearing the existing ones, so references held
    * elsewhere keep the old data.
    */
   public void resetToDefaults() {
      this.enabled = false;
      this.booleanSettings = new ViewmodelChangerConfig.BooleanSettings();
      this.stringSettings = new LinkedHashMap<>();
      this.intSettings = new LinkedHashMap<>();
      this.doubleSettings = new ViewmodelChangerConfig.DoubleSettings();
   }

   public static final class BooleanSettings {
      public boolean changeSwing = false;
      public boolean rotation = false;
      public boolean scale = false;
      public boolean position = false;
   }

   public static final class DoubleSettings {
      /**
       * Scale factors default to 1.0, and offsets and rotations default to 0.0.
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
