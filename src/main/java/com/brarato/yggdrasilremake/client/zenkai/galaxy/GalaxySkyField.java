package com.brarato.yggdrasilremake.client.zenkai.galaxy;

/** Procedural galaxy-sky colour: turbulent Milky-Way band, nebula clouds, knots, dust and a spiral galaxy. */
public final class GalaxySkyField {
    private GalaxySkyField() {}

    /** @return {r,g,b} 0-255 for the unit view direction (x,y,z). */
    public static int[] color(double x, double y, double z) {
        // Turbulent centre-band latitude: distance from the galactic plane, warped by noise below so the
        // band wanders instead of following one flat curve.
        double lat = x * 0.35 + y * 0.82 + z * 0.45;
        double turb = fbm(x * 4.0 + 8.0, y * 4.0 - 2.0, z * 4.0 + 11.0); // ~0..1, drives twist + dust
        double t = (turb - 0.5) * 0.16;                                  // meander of the band itself
        // Gaussian profile that falls to 1/e when |lat + t| = 0.2.
        double band = Math.exp(-Math.pow((lat + t) * 5.0, 2.0));
        double mw = band * Math.pow(Math.max(0.0, turb), 1.25);
        // Dark dust lanes cutting through the band (a second, sharper warp of the latitude).
        double t2 = (turb - 0.5) * 0.22;
        // Lanes darken to 0.35 at most. Their 1/e half-width is 1/24 ≈ 0.042, much narrower than
        // the band.
        double dust = 1.0 - 0.65 * Math.exp(-Math.pow((lat + t2) * 24.0, 2.0));
        // Bright condensed knots — a high power of a direction cosine, so they're localised patches not a general glow.
        double knot = Math.pow(Math.max(0.0, -x * 0.81 + y * 0.12 + z * 0.57), 14.0) * turb;
        double pink = Math.pow(Math.max(0.0, x * 0.72 - y * 0.5 - z * 0.48), 10.0) * turb;
        double blu2 = Math.pow(Math.max(0.0, -x * 0.15 - y * 0.55 - z * 0.82), 12.0) * turb;
        // Inter-condensation haze: high-contrast, so most of the sky stays near black.
        double haze = Math.pow(turb, 2.0) * (0.35 + 0.65 * band);
        double neb = 0.5 + 0.5 * Math.sin(x * 5.0 + z * 4.0);
        // Two-arm logarithmic spiral with a bright core.
        double arm = spiral(x, y, z);

        int r = (int) (3 + mw * dust * (48 + 50 * (1 - neb)) + knot * 90 + pink * 75 + haze * 9 + arm * 125);
        int g = (int) (5 + mw * dust * 43 + knot * 42 + blu2 * 48 + haze * 14 + arm * 90);
        int b = (int) (12 + mw * dust * (125 + 35 * neb) + knot * 130 + pink * 70 + blu2 * 105 + haze * 28 + arm * 170);
        // Every term is non-negative, so only the upper bound needs clamping.
        return new int[] {Math.min(255, r), Math.min(255, g), Math.min(255, b)};
    }

    /** Bright logarithmic-spiral galaxy with dark space between arms — bulge core + 2
     *  well-wound arms, confined to its own small patch of sky. */
    private static double spiral(double dx, double dy, double dz) {
        // Angular gate: a compact disc facing view-direction `f`, so most of the sky stays pure black.
        double fx = -0.7, fy = 0.4, fz = -0.59;
        // The gate direction is close to unit length, so the 0.85 cosine limits the galaxy to
        // about 32° around it.
        if (dx * fx + dy * fy + dz * fz < 0.85) return 0.0;

        // Disc-plane coordinates, scaled by the disc's angular extent along each axis.
        double u = (dx * 0.644 - dz * 0.765) / 0.24;
        double v = (-dx * 0.306 - dy * 0.916 - dz * 0.258) / 0.11;
        double r = Math.hypot(u, v);
        double th = Math.atan2(v, u);

        // The phase 2θ + 5·ln r is constant along two logarithmic spirals. The sin² term is zero
        // on those spirals, and the factor 8 sharpens them into thin arms. The 0.05 floor keeps ln
        // finite at the centre.
        double arms = Math.exp(-Math.pow(Math.sin(2.0 * th + Math.log(Math.max(0.05, r)) * 5.0), 2.0) * 8.0);
        // Between the arms, 20% of the disc brightness remains. The core Gaussian adds 0.4 at r =
        // 0.
        return Math.exp(-r * 2.2) * (0.2 + 0.8 * arms) + 0.4 * Math.exp(-r * r * 60.0);
    }

    /**
     * Five octaves, each at 2.07× the previous frequency and 0.48× its amplitude. The offsets move
     * each octave onto different lattice cells. The amplitudes sum to about 1.03
     * (0.55+0.264+0.127+0.061+0.029), so the result can slightly exceed 1.
     */
    private static double fbm(double x, double y, double z) {
        double a = 0, amp = 0.55;
        for (int i = 0; i < 5; i++) {
            a += valueNoise(x, y, z) * amp;
            x = x * 2.07 + 7;
            y = y * 2.07 - 3;
            z = z * 2.07 + 2;
            amp *= 0.48;
        }
        return a;
    }

    private static double valueNoise(double x, double y, double z) {
        int xi = (int) Math.floor(x), yi = (int) Math.floor(y), zi = (int) Math.floor(z);
        double fx = CelestialMath.smooth(x - xi), fy = CelestialMath.smooth(y - yi), fz = CelestialMath.smooth(z - zi);
        double res = 0;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                for (int k = 0; k < 2; k++) {
                    // Hashes the integer lattice corner. Long overflow wraps deterministically, so
                    // the same corner always gets the same value.
                    long h = (xi + i) * 374761393L + (yi + j) * 668265263L + (zi + k) * 2147483647L;
                    h = (h ^ (h >>> 13)) * 1274126177L;
                    double v = ((h ^ (h >>> 16)) & 0xFFFF) / 65535.0;
                    // The trilinear weights sum to 1 and each corner value lies in 0..1, so the
                    // result also stays in 0..1.
                    res += v * (i == 0 ? 1 - fx : fx) * (j == 0 ? 1 - fy : fy) * (k == 0 ? 1 - fz : fz);
                }
            }
        }
        return res;
    }
}
