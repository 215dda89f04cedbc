/*
 * Maps one time value, `local`, to the state of a scripted sequence: eased blends, heartbeat
 * pulses, on/off windows, body scale, lift, ground offset and which of three shots is active.
 * Every method is static, keeps no state and depends only on its arguments and the constants here,
 * so callers can sample any time in any order. Most curves are built from `ease`, and `pulse`
 * drives the aura size through `auraScale`. The `reveal` flag overrides several windows: `ape`,
 * `auraVisivel` and `backdrop` return false when it is set, and `scale` returns 1.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import net.minecraft.world.phys.Vec3;

public final class TransformCinemaSsj4Script
{
    public static final int PHASE = 7;
    public static final int PREPARO = 1_261;
    public static final int TOTAL = 1_560;

    /**
     * `pulse` uses these two values as origins for two runs of `BEATS`. `slashTime` also uses
     * `HEART_START`.
     */
    public static final float GROWTH_HEART_START = 8.95F;
    public static final float HEART_START = 50.00F;
    public static final float REVEAL = 63.05F;

    /**
     * Offsets added to each origin in `pulse`. The last one is 13.05, so one run of beats spans
     * from its origin to about origin + 13.39.
     */
    public static final float[] BEATS =
    {
        0.17F, 0.67F, 1.60F, 2.10F, 3.04F, 3.54F, 4.47F,
        4.97F, 5.91F, 6.41F, 7.34F, 7.84F, 8.78F, 9.27F,
        10.18F, 10.68F, 11.61F, 12.11F, 13.05F
    };

    /**
     * Smoothstep: clamps the position of `value` between `start` and `end` to 0..1, then returns
     * 3p² − 2p³, with zero slope at both ends. For example, p = 0.25 gives 0.0625 × 2.5 = 0.15625,
     * and p = 0.5 gives 0.5.
     */
    public static float ease(float value, float start, float end)
    {
        float percent = Math.max(0.0F, Math.min(1.0F, (value - start) / (end - start)));
        return percent * percent * (3.0F - (2.0F * percent));
    }

    /**
     * For every beat in both runs, takes the age since that beat and considers only ages in
     * [-0.0001, 0.34). It decays exp(-12·age), fades to zero between 0.28 and 0.34, and keeps the
     * maximum where beats overlap. For example, local 50.67 hits beat 0.67 of the `HEART_START`
     * run at age 0 and gives 1.0. Age 0.1 gives exp(-1.2) ≈ 0.30.
     */
    public static float pulse(float local)
    {
        float best = 0.0F;

        for (float origin : new float[] { GROWTH_HEART_START, HEART_START })
        {
            for (float beat : BEATS)
            {
                float age = local - origin - beat;

                if (!(age >= -0.0001F && age < 0.34F))
                    continue;

                // The small negative tolerance lets a beat count a hair early despite float
                // rounding, and the clamp to 0 keeps that case at full strength 1.
                float strike = (float) Math.exp(-Math.max(0.0F, age) * 12.0F);
                best = Math.max(best,
                    strike * (1.0F - ease(age, 0.28F, 0.34F)));
            }
        }

        return best;
    }

    public static boolean moon(float local)
    {
        return (local >= 2.4F && local < 4.8F) || (local >= 6.4F && local < 8.4F);
    }

    public static boolean ape(float local, boolean reveal)
    {
        return !reveal && local >= 22.0F;
    }

    public static boolean golden(float local)
    {
        return local >= 36.0F;
    }

    /**
     * The blend eases from 0 to 1 over 30–36. Until it completes, a cosine flicker with period 1.6
     * (0..1, scaled by 0.7, faded in over 30–30.6) is mixed in. The result is 0 before 30 and 1
     * from 36 on. At 30.8 the flicker is 1 and the blend is ≈ 0.049, giving ≈ 0.049 + 0.951 × 0.7
     * ≈ 0.715.
     */
    public static float goldenMix(float local)
    {
        float blend = ease(local, 30.0F, 36.0F);
        float fur = 0.5F - (0.5F * (float) Math.cos(
            (local - 30.0F) * Math.PI * 2.0D / 1.6D));
        return blend + (1.0F - blend) * fur * 0.7F * ease(local, 30.0F, 30.6F);
    }

    /**
     * Sums four eased moves. The x terms (−3, then +3) cancel, and the z terms 1.5 + 3.5 + 1 − 6
     * cancel, so the offset is zero before 24.1 and again after 43.6. Between 30 and 36.4 it is
     * (0, 0, 5), and between 38.5 and 41.9 it is (−3, 0, 6).
     */
    public static Vec3 deslocamento(float local)
    {
        float start = ease(local, 24.10F, 24.90F);
        float quiet = ease(local, 28.00F, 30.00F);
        float advance = ease(local, 36.40F, 38.50F);
        float stop = ease(local, 41.90F, 43.60F);
        float x = (-3.0F * advance) + (3.0F * stop);
        double z = (1.5D * start) + (3.5D * quiet) + advance - (6.0F * stop);
        return new Vec3(x, 0.0D, z);
    }

    /**
     * True exactly while one of the four eases in `deslocamento` is in progress.
     */
    public static boolean caminhando(float local)
    {
        return (local >= 24.10F && local < 24.90F)
            || (local >= 28.00F && local < 30.00F)
            || (local >= 36.40F && local < 38.50F)
            || (local >= 41.90F && local < 43.60F);
    }

    public static boolean auraVisivel(float local, boolean reveal)
    {
        // `backdrop` is called with false so that only its 48.5–55 time window hides the aura,
        // independent of `reveal`.
        return !reveal && local >= 12.0F && !backdrop(local, false);
    }

    public static float auraScale(float local, boolean reveal)
    {
        float beat = pulse(local);
        // Multiplies the body scale by 1.12 at rest, rising to 1.25 at a beat's peak.
        return scale(local, reveal) * (1.12F + (0.13F * beat));
    }

    public static float scale(float local, boolean reveal)
    {
        if (reveal)
            return 1.0F;

        // Grows from 1 to 3.4 over 14–22. At 22 the second branch takes over and returns 1, so the
        // value drops at the same instant `ape` turns true.
        if (local < 22.0F)
            return 1.0F + (2.4F * ease(local, 14.0F, 22.0F));

        // From 52 to 62.9 the scale shrinks from 1 to 0.26.
        return 1.0F - (0.74F * ease(local, 52.0F, 62.90F));
    }

    public static float lift(float local)
    {
        // Rises from 0 to 2.4 over 12–18 and holds 2.4 until 22. At 22 both branches give 2.4, so
        // the curve is continuous as it falls back to 0 by 24.
        return local < 22.0F
            ? 2.4F * ease(local, 12.0F, 18.0F)
            : 2.4F * (1.0F - ease(local, 22.0F, 24.0F));
    }

    /**
     * Returns the shot index 0, 1 or 2 for its window, or -1 outside all three windows.
     */
    public static int shot(float local)
    {
        if (local >= 25.0F && local < 27.50F)
            return 0;

        if (local >= 39.0F && local < 41.60F)
            return 1;

        if (local >= 44.0F && local < 46.60F)
            return 2;

        return -1;
    }

    public static float shotStart(int index)
    {
        // Gives the start time of the window `shot` returns, so local − shotStart(i) is the time
        // inside that shot. Any index other than 0 or 1, including -1, yields 44, so check for -1
        // first.
        return index == 0 ? 25.0F : index == 1 ? 39.0F : 44.0F;
    }

    public static boolean backdrop(float local, boolean reveal)
    {
        return !reveal && local >= 48.50F && local < 55.0F;
    }

    public static float slashTime(float local)
    {
        // Shifts time so that `HEART_START` maps to 22. For example, local 50 gives 22 and local
        // 53 gives 25.
        return 22.0F + (local - HEART_START);
    }
}
