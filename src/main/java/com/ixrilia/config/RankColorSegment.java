package com.ixrilia.config;

public final class RankColorSegment {
   public String text = "";
   /**
    * 0xFFFFFF has all 24 RGB bits set, so the default colour is white.
    */
   public int color = 0xFFFFFF;

   public RankColorSegment() {
   }

   public RankColorSegment(String text, int color) {
      this.text = text != null ? text : "";
      this.color = color;
   }
}
