/*
 * Builds a fixed torus mesh of quads for the tutorial ring and tracks which way the ring faces.
 * The mesh is computed once at class initialisation and shared through vertices. Orientation holds
 * mutable per-caller state. It resets when the level, player or nonce changes, and recomputes the
 * yaw only when the target position moves.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/** Toro fechado, simétrico e com cor por vértice. */
public final class GokuTutorialRingGeometry {
    public static final double OPENING_RADIUS = 2.4D;
    public static final double TUBE_RADIUS = 0.18D;
    public static final int SEGMENTS = 64;
    public static final int TUBE_SIDES = 8;
    /**
     * Dividing by cos(π/64) places the flat edges of the 64-sided inner polygon, rather than its
     * corners, at OPENING_RADIUS. The inner vertex radius is about 2.4029.
     */
    private static final double INNER_VERTEX_RADIUS = OPENING_RADIUS / Math.cos(Math.PI / SEGMENTS);
    private static final double MAJOR_RADIUS = INNER_VERTEX_RADIUS + TUBE_RADIUS;
    /**
     * There is one ARGB colour per tube side, indexed by side, so the length must match
     * TUBE_SIDES.
     */
    private static final int[] TUBE_COLORS = {
            0xFFFF9D00,0xFFFFBE3D,0xFFFFE7AD,0xFFCE7208,
            0xFF945014,0xFFFFE7AD,0xFFFFC451,0xFFDD7E08
    };
    /**
     * Static fields initialise in textual order, so this must stay below the radii and TUBE_COLORS
     * that mesh reads.
     */
    private static final List<Vertex> VERTICES = mesh();

    private GokuTutorialRingGeometry() {}

    public static List<Vertex> vertices() { return VERTICES; }

    private static List<Vertex> mesh() {
        // 64 segments × 8 sides gives 512 quads of 4 vertices, or 2048 vertices.
        List<Vertex> out = new ArrayList<>(SEGMENTS * TUBE_SIDES * 4);
        for (int seg = 0; seg < SEGMENTS; seg++) {
            for (int side = 0; side < TUBE_SIDES; side++) {
                int color = TUBE_COLORS[side];
                out.add(vertex(seg, side, color));
                out.add(vertex(seg + 1, side, color));
                out.add(vertex(seg + 1, side + 1, color));
                out.add(vertex(seg, side + 1, color));
            }
        }
        // List.copyOf returns an unmodifiable list, so callers of vertices() cannot change the
        // shared mesh.
        return List.copyOf(out);
    }

    private static Vertex vertex(int seg, int side, int color) {
        // The modulo wraps seg 64 and side 8 back to 0, so the last quads reuse the first vertices
        // exactly and the torus closes.
        double c = Math.PI * 2D * (seg % SEGMENTS) / SEGMENTS;
        double s = Math.PI * 2D * (side % TUBE_SIDES) / TUBE_SIDES;
        // The ring lies in the XY plane, and the tube's cross-section offsets radius and Z.
        double radius = MAJOR_RADIUS + TUBE_RADIUS * Math.cos(s);
        return new Vertex((float) (Math.cos(c) * radius), (float) (Math.sin(c) * radius),
                (float) (Math.sin(s) * TUBE_RADIUS), color);
    }

    public record Vertex(float x, float y, float z, int color) {}

    public static final class Orientation {
        /**
         * Weak references avoid holding the level or player. A collected referent reads null,
         * fails the identity check and forces a reset.
         */
        private WeakReference<Object> level, player;
        private UUID nonce;
        private boolean hasTarget;
        /**
         * The default normal points along +Z.
         */
        private double targetX, targetY, targetZ, normalX, normalZ = 1D, yaw;

        public void clear() {
            level = player = null;
            nonce = null;
            hasTarget = false;
            targetX = targetY = targetZ = normalX = yaw = 0D;
            normalZ = 1D;
        }

        public double update(Object level, Object player, UUID requestNonce,
                             double x, double y, double z, double playerX, double playerZ,
                             double lookX, double lookZ) {
            // Level and player are compared by identity, and the nonce by equals.
            if (this.level == null || this.level.get() != level
                    || this.player == null || this.player.get() != player
                    || !Objects.equals(nonce, requestNonce)) {
                clear();
                this.level = new WeakReference<>(level);
                this.player = new WeakReference<>(player);
                nonce = requestNonce;
            }
            if (!hasTarget || x != targetX || y != targetY || z != targetZ) {
                // The first target faces along player-to-target. Later targets face along the
                // direction the target moved.
                double dx = hasTarget ? x - targetX : x - playerX;
                double dz = hasTarget ? z - targetZ : z - playerZ;
                // If the direction is too short or not finite, it falls back to the previous
                // normal or the look vector, and finally to +Z.
                if (!usable(dx, dz)) {
                    dx = hasTarget ? normalX : lookX;
                    dz = hasTarget ? normalZ : lookZ;
                }
                if (!usable(dx, dz)) {
                    dx = 0D;
                    dz = 1D;
                }
                double length = Math.hypot(dx, dz);
                normalX = dx / length;
                normalZ = dz / length;
                // atan2(x, z) measures yaw from +Z toward +X. For example, a normal (1, 0) gives
                // π/2.
                yaw = Math.atan2(normalX, normalZ);
                targetX = x;
                targetY = y;
                targetZ = z;
                hasTarget = true;
            }
            return yaw;
        }

        private static boolean usable(double x, double z) {
            // Vectors shorter than 0.01 are rejected as directionless.
            return Double.isFinite(x) && Double.isFinite(z) && Math.hypot(x, z) >= 0.01D;
        }

        public double normalX() { return normalX; }
        public double normalZ() { return normalZ; }
    }
}
