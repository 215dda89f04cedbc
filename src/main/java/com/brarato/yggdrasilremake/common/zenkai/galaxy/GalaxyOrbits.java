package com.brarato.yggdrasilremake.common.zenkai.galaxy;

import net.minecraft.world.phys.Vec3;

/**
 * Cálculo puro de posições orbitais da Galaxy.
 */
public final class GalaxyOrbits {

    private GalaxyOrbits() {}

    /** Compressão das distâncias da galáxia. */
    public static final double COMPRESSION = 0.045;

    /** Raio do sol na galáxia. */
    public static final double SUN_RADIUS = 170.0;

    /**
     * Posição da esfera nas coordenadas galácticas cruas:
     *   x = sunX + orbit * cos θ        z = sunZ + orbit * sin θ
     * com θ = radians(phaseDeg) + (time % period) * 2πrad / period.
     */
    public static Vec3 posAt(double sunX, double sunZ, double y, double orbitRadius,
                             int periodTicks, double phaseDeg, double gameTime) {
        // The phase is the angle at time zero. When periodTicks is zero or below, the body stays
        // at its phase angle and the division is skipped.
        double theta = Math.toRadians(phaseDeg);
        if (periodTicks > 0) {
            // The modulo keeps the product small, so precision holds for large game times.
            // Example: period 2400 and time 3600 leave 1200 ticks, which adds π (half an orbit).
            theta += (gameTime % periodTicks) * (2.0 * Math.PI / periodTicks);
        }
        return new Vec3(sunX + Math.cos(theta) * orbitRadius,
                        y,
                        sunZ + Math.sin(theta) * orbitRadius);
    }

    // ─── Arranjos de satélites ─────────────────────────────────────────
    // A paleta de glow/corpo e os modelos (anelado, asteroides...) ficam em
    // GalaxyStyles.

    /** Arranjo de uma lua cinza. Elementos = (órbita, altura, tamanho, fase em graus, graus por tick). */
    public static final double[][] ARRANGEMENT_MOON_GRAY = {{2.3, 0.15, 0.35, 0.0, 0.25}};

    /** Arranjo de três luas azuis. */
    public static final double[][] ARRANGEMENT_MOONS_BLUE = {
            {2.4, 0.20, 0.42, 0.0, 0.25},
            {2.9, -0.12, 0.34, 133.0, 0.18},
            {3.4, 0.35, 0.26, 266.0, 0.11}
    };

    // ─── Sistema de três sóis ───────────────────────────────────────────

    /** Altura do sol do topo, como múltiplo do raio do planeta. */
    public static final double SUNS_TOP_HEIGHT = 2.6;
    /** Raio e altura dos 2 sóis inferiores orbitando, múltiplos do raio. */
    public static final double SUNS_BASE_RADIUS = 2.3;
    public static final double SUNS_BASE_HEIGHT = 0.4;
    /** Tamanho dos 3 sóis (top, base+, base-), múltiplo do raio do planeta. */
    public static final double[] SUNS_SIZES = {0.42, 0.38, 0.38};

    /** Período da órbita da dupla em torno do planeta. */
    private static final int SUNS_GROUP_PERIOD_TICKS = 960_000;
    /**
     * One full turn of the base pair every 960,000 ticks.
     */
    private static final double SUNS_GROUP_SPEED = 2.0 * Math.PI / SUNS_GROUP_PERIOD_TICKS;

    /** Posições absolutas dos 3 sóis da tripla (ordem: topo, base+, base-). */
    public static Vec3[] tripleSunsAt(Vec3 systemCenter, float planetRadius, double gameTime) {
        // The modulo keeps the angle within one turn. With time 480,000 the pair is half way round
        // (θ = π).
        double theta = (gameTime % SUNS_GROUP_PERIOD_TICKS) * SUNS_GROUP_SPEED;
        double r = planetRadius * SUNS_BASE_RADIUS;
        // The two base suns mirror each other through the centre, so they are always opposite at
        // the same height. Example: with planetRadius 10, the top sun is 26 above the centre and
        // the base suns are 23 out and 4 up.
        return new Vec3[]{
                systemCenter.m_82520_(0.0, planetRadius * SUNS_TOP_HEIGHT, 0.0),
                systemCenter.m_82520_(Math.cos(theta) * r, planetRadius * SUNS_BASE_HEIGHT,
                        Math.sin(theta) * r),
                systemCenter.m_82520_(-Math.cos(theta) * r, planetRadius * SUNS_BASE_HEIGHT,
                        -Math.sin(theta) * r)
        };
    }

    // ─── Planeta do sistema de três sóis ────────────────────────────────

    private static final double PLANET_LOCAL_ORBIT = 6.5;
    /**
     * The planet sits 3.4 radii below the system centre and circles it at 6.5 radii once every
     * 3,120,000 ticks.
     */
    private static final double PLANET_LOCAL_DEPTH = 3.4;
    private static final int PLANET_LOCAL_PERIOD_TICKS = 3_120_000;

    /** Deslocamento orbital do planeta em torno do sistema de três sóis. */
    public static Vec3 tripleSunPlanetOffset(float planetRadius, double gameTime) {
        double theta = (gameTime % PLANET_LOCAL_PERIOD_TICKS) * (2.0 * Math.PI / PLANET_LOCAL_PERIOD_TICKS);
        return new Vec3(Math.cos(theta) * planetRadius * PLANET_LOCAL_ORBIT,
                -planetRadius * PLANET_LOCAL_DEPTH,
                Math.sin(theta) * planetRadius * PLANET_LOCAL_ORBIT);
    }

    // ─── Satélites ──────────────────────────────────────────────────────

    /**
     * Posição absoluta (blocos) de um satélite orbital de planeta. Órbita
     * circular, com ângulo função linear do world time (determinística, sem estado).
     * @param orbitMul raio = planetRadius * orbitMul
     * @param heightMul altura = planetRadius * heightMul acima do planeta
     * @param speedDegPerTick velocidade angular em graus por tick
     */
    public static Vec3 satellitePosAt(Vec3 planetPos, float planetRadius, int planetIndex,
            double orbitMul, double heightMul, double phaseDeg, double speedDegPerTick, double gameTime) {
        // The planetIndex * 97° term offsets satellites of different planets that use the same
        // arrangement. Example: index 2, phase 0, 0.25°/tick and time 100 give 25 + 194 = 219°.
        double theta = Math.toRadians(gameTime * speedDegPerTick + planetIndex * 97.0 + phaseDeg);
        return planetPos.m_82520_(Math.cos(theta) * planetRadius * orbitMul,
                planetRadius * heightMul,
                Math.sin(theta) * planetRadius * orbitMul);
    }

}
