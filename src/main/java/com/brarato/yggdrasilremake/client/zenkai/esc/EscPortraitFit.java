/*
 * Pure arithmetic for placing a portrait. Envelope is an axis-aligned box in model units that can
 * be merged. fit scales and centres such a box inside a GUI rectangle with a margin. menuViewport
 * builds a capped rectangle around a centre line above a feet position.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

/**
 * Fits a portrait envelope into a GUI rectangle, independent of Minecraft objects.
 */
public final class EscPortraitFit {
    private EscPortraitFit() {
    }

    public record Envelope(double minX, double minY, double maxX, double maxY) {
        public boolean valid() {
            // A NaN, infinite or zero-extent box is invalid, and fit rejects it.
            return Double.isFinite(minX) && Double.isFinite(minY)
                    && Double.isFinite(maxX) && Double.isFinite(maxY)
                    && maxX > minX && maxY > minY;
        }

        public Envelope union(Envelope other) {
            // An invalid side is ignored; when both sides are invalid, the result is this invalid
            // box.
            if (other == null || !other.valid()) {
                return this;
            }
            if (!valid()) {
                return other;
            }
            return new Envelope(Math.min(minX, other.minX), Math.min(minY, other.minY),
                    Math.max(maxX, other.maxX), Math.max(maxY, other.maxY));
        }
    }

    public record Placement(float scale, float x, float y) {
    }

    /** Location and dimensions of the tablet-local 3D rectangle. */
    public record Viewport(int x, int y, int width, int height) {
    }

    /**
     * Viewport horizontally centred on {@code centerX} and ending just below the feet; returns
     * null when there is no room for it.
     */
    public static Viewport menuViewport(int uiWidth, int uiHeight, int centerX, int feetY) {
        // Example: uiWidth 400 and centerX 200 give edgeRoom 192 and width 384, capped at min(220,
        // max(48, 112)) = 112. The height is at most 180, and the top is never above 60.
        int edgeRoom = Math.min(centerX - 8, uiWidth - 8 - centerX);
        int width = 2 * Math.max(0, edgeRoom);
        width = Math.min(width, Math.min(220, Math.max(48, uiWidth - 288)));

        int bottom = Math.min(feetY + 4, uiHeight - 42);
        int top = Math.max(60, bottom - 180);
        if (width < 2 || bottom <= top) {
            return null;
        }
        return new Viewport(centerX - width / 2, top, width, bottom - top);
    }

    public static Placement fit(Envelope envelope, int x, int y, int width, int height) {
        if (envelope == null || !envelope.valid() || width <= 0 || height <= 0) {
            return null;
        }
        // The inset is 4% of the side, at least 4 and at most 20%. Example: width 100 gives inset
        // 4 and 92 usable; an envelope 1.2 wide then needs scale 76.7. The smaller axis scale
        // wins, and the envelope centre lands on the rectangle centre.
        double insetX = Math.min(width * 0.20, Math.max(4.0, width * 0.04));
        double insetY = Math.min(height * 0.20, Math.max(4.0, height * 0.04));
        double scale = Math.min((width - insetX * 2.0) / (envelope.maxX - envelope.minX),
                (height - insetY * 2.0) / (envelope.maxY - envelope.minY));
        return new Placement((float) scale,
                (float) (x + width * 0.5 - (envelope.minX + envelope.maxX) * 0.5 * scale),
                (float) (y + height * 0.5 - (envelope.minY + envelope.maxY) * 0.5 * scale));
    }
}
