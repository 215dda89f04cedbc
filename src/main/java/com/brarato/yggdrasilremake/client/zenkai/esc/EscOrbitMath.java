package com.brarato.yggdrasilremake.client.zenkai.esc;

/** Orbit camera math with no game dependencies. */
public final class EscOrbitMath {
    public static final double DEGREES_PER_SECOND = 8.0;
    public static final double FOV = 45.0;

    private EscOrbitMath() {}

    /** Orbit angle in [0, 360) after the given seconds; negative time counts as zero. */
    public static double angle(double start, double elapsedSeconds) {
        double degrees = (start + Math.max(0.0, elapsedSeconds) * DEGREES_PER_SECOND) % 360.0;
        // Java's % keeps the sign of the dividend, so a negative result such as -30 becomes 330.
        return degrees < 0.0 ? degrees + 360.0 : degrees;
    }

    /** Yaw offset that frames the player beside the menu panel, for a 45° vertical FOV. */
    public static double framingYaw(double panelRight, double width, double aspect) {
        // Zero, negative or NaN sizes give no offset.
        if (!(width > 0.0 && aspect > 0.0)) return 0.0;
        // For example, a panel ending at 480 of 1920 with aspect 16/9 gives atan(0.25 × tan 22.5°
        // × 1.778) ≈ 10.4°.
        double centre = Math.max(0.0, Math.min(0.5, panelRight / width));
        double halfFov = Math.toRadians(FOV * 0.5);
        return Math.toDegrees(Math.atan(centre * Math.tan(halfFov) * aspect));
    }

    /** Keeps the camera 0.2 in front of the nearest hit, never beyond the desired distance. */
    public static double collisionDistance(double desired, double nearestSolidHit) {
        // For example, desired 4 with a hit at 2.5 gives 2.3; a hit closer than 0.2 gives 0.
        return Math.max(0.0, Math.min(desired, nearestSolidHit - 0.20));
    }

    /** Delta-time clock; each advance adds at most 0.25 seconds while running. */
    public static final class Clock {
        private long previous;
        private double elapsed;

        public void begin(long nanos) { previous = nanos; elapsed = 0.0; }

        public void advance(long nanos, boolean advance) {
            // A clock that goes backwards counts as zero.
            double delta = Math.max(0.0, (nanos - previous) / 1_000_000_000.0);
            // Updated even while not advancing, so resuming does not count the paused time.
            previous = nanos;
            // The 0.25 cap stops a long frame stall from jumping the orbit.
            if (advance) elapsed += Math.min(0.25, delta);
        }

        public double elapsed() { return elapsed; }
    }
}
