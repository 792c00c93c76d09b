package com.ixrilia.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** A HUD element's box in scaled GUI pixels, top-left origin; edges touching do not overlap. */
@Environment(EnvType.CLIENT)
public record HudBounds(double x, double y, double width, double height) {
    public boolean contains(double px, double py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    /** The same size with its top-left corner moved to (newX, newY). */
    public HudBounds at(double newX, double newY) {
        return new HudBounds(newX, newY, width, height);
    }

    public boolean intersects(HudBounds other) {
        return x < other.x + other.width && other.x < x + width
                && y < other.y + other.height && other.y < y + height;
    }
}
