package com.brarato.yggdrasilremake.client.zenkai.gui;

/** Convert wall-clock time into one complete, bounded reel drive curve. */
public final class SpinReelMotion {
    private static final double ACCEL_END = 0.12;
    private static final double COAST_END = 0.36;
    private static final double DECEL_LENGTH = 1.0 - COAST_END;
    /**
     * 0.06 + 0.24 + 0.32 = 0.62, the raw distance at progress 1, used to normalise.
     */
    private static final double TOTAL_DISTANCE = ACCEL_END / 2.0 + (COAST_END - ACCEL_END) + DECEL_LENGTH / 2.0;

    private SpinReelMotion() {}

    /** Convert elapsed wall-clock time into a saturated reel progress. */
    public static double elapsedProgress(long elapsedMillis, long durationMillis) {
        // A zero or negative duration counts as already finished.
        if (durationMillis <= 0L) return 1.0;
        if (elapsedMillis <= 0L) return 0.0;
        if (elapsedMillis >= durationMillis) return 1.0;
        return elapsedMillis / (double) durationMillis;
    }

    public static double positionForElapsed(long elapsedMillis, long durationMillis) {
        return position(elapsedProgress(elapsedMillis, durationMillis));
    }

    /**
     * Map progress 0..1 to a reel position: an acceleration phase, a constant-speed coast,
     * then a deceleration phase. The result is clamped to [0, 1].
     */
    public static double position(double progress) {
        // NaN is treated as not started.
        if (Double.isNaN(progress) || progress <= 0.0) return 0.0;
        if (progress >= 1.0) return 1.0;

        final double distance;
        if (progress < ACCEL_END) {
            // Speed rises from 0 to 1 as a half cosine and covers ACCEL_END / 2 by the end of the
            // phase, so there is no jump into the coast.
            distance = progress / 2.0
                    - (ACCEL_END / (2.0 * Math.PI)) * Math.sin(Math.PI * progress / ACCEL_END);
        } else if (progress <= COAST_END) {
            distance = ACCEL_END / 2.0 + progress - ACCEL_END;
        } else {
            // Mirror of the acceleration: speed falls from 1 to 0, ending with zero speed exactly
            // at progress 1.
            double t = progress - COAST_END;
            distance = ACCEL_END / 2.0 + (COAST_END - ACCEL_END)
                    + t / 2.0 + (DECEL_LENGTH / (2.0 * Math.PI)) * Math.sin(Math.PI * t / DECEL_LENGTH);
        }
        // Progress 0.36 gives 0.30 / 0.62 ≈ 0.48 of the travel.
        return Math.max(0.0, Math.min(1.0, distance / TOTAL_DISTANCE));
    }
}
