/*
 * Maps a HUD anchor name to the screen rectangle of its bar, for two HUD styles. Both methods
 * scale a fixed per-anchor offset and size about an origin through transformed. Both return null
 * for an unknown anchor.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialLayout.Rect;

/** Calcula o retangulo da barrinha do HUD a partir da ancora e da escala. */
public final class GokuTutorialHudGeometry {
    private GokuTutorialHudGeometry() {}

    public static Rect xenoverse(String anchor, int guiWidth, float userScale, int iconX, int iconY) {
        // Scale is 2.25 times the user scale, capped so that 184 units span at most half the GUI
        // width. For example, with guiWidth 320 the cap is 160/184 ≈ 0.87.
        float scale = Math.min(2.25F * userScale, guiWidth * 0.5F / 184.0F);
        // A NaN, infinite or non-positive scale (such as userScale 0) yields null rather than a
        // degenerate rect.
        if (!Float.isFinite(scale) || scale <= 0.0F) return null;
        return switch (anchor) {
            case "hud.vida" -> transformed(iconX, iconY, 31.0F, 13.0F, 141.0F, 9.0F, scale);
            case "hud.ki" -> transformed(iconX, iconY, 28.0F, 21.0F, 118.0F, 8.0F, scale);
            case "hud.stamina" -> transformed(iconX, iconY, 28.0F, 28.0F, 100.0F, 7.0F, scale);
            case "hud.poder" -> transformed(iconX, iconY, 7.0F, 8.0F, 27.0F, 30.0F, scale);
            default -> null;
        };
    }

    public static Rect alternative(String anchor, int guiWidth, int guiHeight, int x, int y) {
        // The origin is the bottom centre of the GUI, shifted by x and y. The integer division
        // halves guiWidth before the add.
        float px = guiWidth / 2 + x;
        float py = guiHeight + y;
        return switch (anchor) {
            case "hud.vida" -> transformed(px, py, -95, -49, 83, 9, 1.25F);
            case "hud.ki" -> transformed(px, py, -95, -50, 83, 9, 1.25F);
            case "hud.stamina" -> transformed(px, py, -5, -50, 83, 9, 1.25F);
            case "hud.poder" -> transformed(px, py, -137, -50, 42, 43.5F, 1.25F);
            default -> null;
        };
    }

    /**
     * Each edge is rounded separately, so rects built from adjacent offsets share edges exactly.
     * Width and height are floored at 1. Example: origin 0, x 31, w 141, scale 2 gives x0 62, x1
     * 344 and w 282.
     */
    private static Rect transformed(float originX, float originY, float x, float y, float w, float h, float scale) {
        int x0 = Math.round(originX + x * scale);
        int y0 = Math.round(originY + y * scale);
        int x1 = Math.round(originX + (x + w) * scale);
        int y1 = Math.round(originY + (y + h) * scale);
        return new Rect(x0, y0, Math.max(1, x1 - x0), Math.max(1, y1 - y0));
    }
}
