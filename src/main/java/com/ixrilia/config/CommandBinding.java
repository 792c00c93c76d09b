/*
 * Pairs a key code with a command string, storing a null command as the empty string.
 */
package com.ixrilia.config;

public final class CommandBinding {
   public int keyCode;
   public String command = "";

   public CommandBinding() {
   }

   public CommandBinding(int keyCode, String command) {
      this.keyCode = keyCode;
      this.command = command != null ? command : "";
   }
}
