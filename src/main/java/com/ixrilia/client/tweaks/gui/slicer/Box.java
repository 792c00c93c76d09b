/*
 * Describes a rectangle in a totalW by totalH reference grid and rescales it to real image pixels,
 * multiplying before the truncating division; for example, x=16, totalW=256 and width=512 give 32.
 */
package com.ixrilia.client.tweaks.gui.slicer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record Box(int x, int y, int w, int h, int totalW, int totalH) {
    public int scaleX(int imgWidth) {
        return this.x * imgWidth / this.totalW;
    }

    public int scaleY(int imgHeight) {
        return this.y * imgHeight / this.totalH;
    }

    public int scaleW(int imgWidth) {
        return this.w * imgWidth / this.totalW;
    }

    public int scaleH(int imgHeight) {
        return this.h * imgHeight / this.totalH;
    }
}
