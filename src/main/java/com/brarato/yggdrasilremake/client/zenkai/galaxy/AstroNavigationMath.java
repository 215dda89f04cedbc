package com.brarato.yggdrasilremake.client.zenkai.galaxy;

import java.util.List;

/** Pure geometry/layout helpers for navigation displays. */
public final class AstroNavigationMath {
    private AstroNavigationMath() {}
    public record Slot(int x, int lane) {}
    public static int freeLane(int x, List<Slot> occupied) { return freeLane(x, occupied, 2); }
    /**
     * A lane is taken when one of its slots sits less than 38 px away in x. Returns the lowest
     * free lane, or -1 when every lane is taken.
     */
    public static int freeLane(int x, List<Slot> occupied, int lanes) {
        for (int lane = 0; lane < lanes; lane++) {
            boolean free = true;
            for (Slot s : occupied) if (s.lane() == lane && Math.abs(s.x() - x) < 38) { free = false; break; }
            if (free) return lane;
        }
        return -1;
    }
    /** Positive means right of the player's view direction, in the range -180..180. */
    public static double bearing(double dx, double dz, double yaw) {
        double angle = Math.toDegrees(Math.atan2(-dx, dz)) - yaw;
        // Java's % keeps the dividend's sign, hence the +360: -200 becomes 160, and 270 becomes
        // -90. The result lies in [-180, 180).
        return ((angle + 180) % 360 + 360) % 360 - 180;
    }
    /** Maps the bearing, clamped to the arc, linearly onto the ribbon's half width. */
    public static double ribbon(double bearing, double halfWidth, double arc) {
        // Bearing 45 with arc 90 and halfWidth 100 gives 50; beyond ±arc it pins to the edge.
        return Math.max(-arc, Math.min(arc, bearing)) / arc * halfWidth;
    }
    public static double[] edge(double dx, double dy, double halfW, double halfH) {
        // Scales a point outside the half box onto its border: (300, 50) in a 100×100 half box
        // becomes (100, 16.7). Points inside are returned unchanged.
        double factor = Math.max(Math.abs(dx) / halfW, Math.abs(dy) / halfH);
        return factor > 1 ? new double[] { dx / factor, dy / factor } : new double[] { dx, dy };
    }
}
