package com.brarato.yggdrasilremake.common.zenkai.tutorialcourse;

import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;
import java.util.UUID;

/** Pure selection and angle rules for the temporary tutorial waypoint. */
public final class TutorialWaypointRules {
    private TutorialWaypointRules() {}

    /**
     * Compared squared, so the limit is 65536.
     */
    public static final double RANGE = 256.0D;
    public static final long TTL_MS = 4_000L;
    public static boolean lesson(String stage, String code) {
        return "dungeon_raid".equals(stage) && "DUNGEON_ENTER".equals(code);
    }

    public record Candidate(UUID uuid, String dimension, String role, String dungeon,
                            double x, double y, double z, float height,
                            boolean alive, boolean loaded) {}

    public static boolean validPosition(double x, double y, double z, float height) {
        // Coordinates and height must be finite. |x| and |z| ≤ 30,000,000, |y| ≤ 4096, and height
        // within 0.1 to 16.
        return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z)
            && Float.isFinite(height) && Math.abs(x) <= 30_000_000D && Math.abs(z) <= 30_000_000D
            && Math.abs(y) <= 4_096D && height >= 0.1F && height <= 16.0F;
    }

    /**
     * Chooses the nearest live, loaded menu NPC of the given dungeon within range.
     * Exact squared-distance ties are ordered by UUID.
     */
    public static Optional<Candidate> nearest(Collection<Candidate> candidates, String dimension, String dungeon,
                                              double px, double py, double pz) {
        // Null dimension or dungeon, a blank dungeon, or a non-finite player position yields
        // empty. Dungeon matches ignore case, but dimension must match exactly.
        if (dimension == null || dungeon == null || dungeon.isBlank()
            || !Double.isFinite(px) || !Double.isFinite(py) || !Double.isFinite(pz)) return Optional.empty();
        return candidates.stream()
            .filter(c -> c.uuid() != null && c.alive() && c.loaded()
                && "menunpc".equals(c.role()) && dimension.equals(c.dimension())
                && dungeon.equalsIgnoreCase(c.dungeon()) && validPosition(c.x(), c.y(), c.z(), c.height())
                && distanceSquared(c, px, py, pz) <= RANGE * RANGE)
            .min(Comparator.comparingDouble((Candidate c) -> distanceSquared(c, px, py, pz))
                .thenComparing(Candidate::uuid));
    }
    public static double distanceSquared(Candidate c, double x, double y, double z) {
        double dx = c.x() - x, dy = c.y() - y, dz = c.z() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    /** Relative horizontal bearing: 0 = ahead, +PI/2 = right, -PI/2 = left. */
    public static double bearing(double dx, double dz, double yawDegrees) {
        // At yaw 0, a target at dx=0, dz=1 gives 0 (ahead). At dx=-1, dz=0 it gives +PI/2.
        double angle = Math.atan2(-dx, dz) - Math.toRadians(yawDegrees);
        // Wraps the difference into [-PI, PI], so yaw 350° and yaw -10° give the same result.
        return Math.atan2(Math.sin(angle), Math.cos(angle));
    }

    /** Bearing for the indicator arrow; zero for invalid or tiny offsets and inside ±8°. */
    public static double indicatorBearing(double dx, double dz, double yawDegrees) {
        if (!Double.isFinite(dx) || !Double.isFinite(dz) || !Double.isFinite(yawDegrees)
            || dx * dx + dz * dz < 1.0E-6D) return 0.0D;
        double angle = bearing(dx, dz, yawDegrees);
        // Within about 0.1396 rad of straight ahead, the arrow stays centred.
        return Math.abs(angle) <= Math.toRadians(8.0D) ? 0.0D : angle;
    }

    /** Accepts only snapshots with the current token and a newer revision. */
    public static boolean fresh(java.util.UUID token, java.util.UUID packetToken, long lastRevision, long revision) {
        // The revision must be strictly newer, so duplicate or reordered older snapshots are
        // dropped. A null token rejects everything.
        return token != null && token.equals(packetToken) && revision > lastRevision;
    }
}
