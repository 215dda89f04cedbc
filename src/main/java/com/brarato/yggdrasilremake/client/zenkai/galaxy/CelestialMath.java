/*
 * Stateless formulas for planet and sun rendering: time with partial ticks, a short collapse
 * wobble, clamped lighting, debris growth and smoothstep easing.
 */
package com.brarato.yggdrasilremake.client.zenkai.galaxy;

/** Pure static helpers for planet/sun presentation. All world time units are ticks. */
public final class CelestialMath {
    public static final int COLLAPSE_TICKS = 36;
    private CelestialMath() {}
    public static double renderTime(long ticks, float partial) { return (double) ticks + partial; }
    /**
     * The sine envelope is zero at both ends, so the scale starts and ends at 1; at age 18 it is
     * about 1.042.
     */
    public static double collapseScale(double age) {
        if (age < 0 || age >= COLLAPSE_TICKS) return 1.0;
        double t = age / COLLAPSE_TICKS;
        double pulse = Math.sin(Math.PI * t);
        double wobble = 0.06 * pulse * pulse * Math.sin(Math.PI * 2 * (1.5 * t + 2.5 * t * t));
        return 1.0 + wobble;
    }
    public static double light(double cosine, double emission) {
        // Keeps 0.085 of the light on the unlit side.
        return Math.min(1.0, 0.085 + 0.915 * Math.max(0.0, cosine) + emission);
    }
    public static double debrisRadius(double radius, double age, double speed) {
        return radius * (0.80 + Math.max(0.0, age) * speed);
    }
    public static double smooth(double v) {
        double x = Math.max(0.0, Math.min(1.0, v));
        return x * x * (3 - 2 * x);
    }
}
