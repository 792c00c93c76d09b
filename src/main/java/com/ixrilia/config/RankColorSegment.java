package com.ixrilia.config;

public final class RankColorSegment {
   public String text = "";
   /**
    * 16777215 is 0xFFFFFF, all 24 RGB bits set, so the default colour is white.
    */
   public int color = 16777215;

   public RankColorSegment() {
   }

   public RankColorSegment(String text, int color) {
      this.text = text != null ? text : "";
      this.color = color;
   }
}
