/*
 * Holds the timing constants and easing curves for the legendary charge and release animation.
 * Times are in seconds since release, and charge runs from 0 to 1. Callers feed elapsed times into
 * these pure functions. A negative "time since" means the event has not happened, and those terms
 * are skipped.
 */
package com.brarato.yggdrasilremake.client.zenkai.legendary;

public final class LinhaLendaria {

    private LinhaLendaria() {}

    /**
     * Charge thresholds counted by batidasPassadas. DEGRAUS gives the morph level reached after n
     * of these beats.
     */
    public static final float[] BATIDAS = {0.21f, 0.37f, 0.51f, 0.63f, 0.73f, 0.82f, 0.90f};

    public static final float[] DEGRAUS = {0.13f, 0.27f, 0.41f, 0.55f, 0.68f, 0.80f, 0.90f};

    public static final float VERMELHO_INI = 0.29f;
    public static final float VERMELHO_FIM = 0.45f;

    public static final float VERDE_INI = 0.34f;
    public static final float VERDE_FIM = 0.86f;

    public static final float RACHA_INI = 0.62f;

    public static final float RACHA_FIM = 0.78f;

    /** Esclera branca, a partir do fim da racha. */
    public static final float BRANCO_INI = 0.78f;
    public static final float BRANCO_FIM = 0.88f;

    public static final float PEDRAS_INI = 0.18f;

    public static final float RAIOS_INI = 0.36f;

    public static final float TRINCA_INI = 0.63f;

    public static final float COMPRIME = 0.93f;

    public static final float ESPIRAL_FIM = 1.10f;
    public static final float CUPULA_FIM = 0.50f;

    public static final float NASCE = 0.30f;
    public static final float PILAR_FIM = 2.10f;
    public static final float GIGANTE = 1.70f;

    public static final float CONTROLE_INI = 2.30f;

    public static final float CONTROLE_FIM = 4.90f;

    public static final float SEGURA = 6.40f;

    public static final float FIM = 7.40f;

    public static final float ESCALA_ESTAVEL = 1.32f;

    /**
     * Each pair is a (time, aura scale) key, and the keys must rise in time. The last key,
     * 4.90/1.32, matches CONTROLE_FIM and ESCALA_ESTAVEL, so the curve meets its steady value
     * without a jump.
     */
    private static final float[][] CHAVES_AURA = {
            {0.30f, 0.50f}, {0.44f, 1.45f}, {0.90000004f, 2.25f}, {1.70f, 3.30f},
            {2.00f, 3.20f}, {2.30f, 3.35f}, {3.00f, 2.25f}, {3.35f, 2.50f},
            {4.00f, 1.65f}, {4.25f, 1.78f}, {4.90f, 1.32f},
    };

    /**
     * A smoothstep with its input clamped to 0..1, so it never overshoots.
     */
    public static float suave(float x) {
        x = Math.max(0f, Math.min(1f, x));
        return x * x * (3f - 2f * x);
    }

    public static float rampa(float x, float a, float b) {
        return suave((x - a) / (b - a));
    }

    /**
     * Gives a trapezoid: 0 outside [a,b], rising over sobe and falling over desce. For example,
     * x=0.15 with a=0 and sobe=0.3 gives 0.5. A rise or fall of 0 or less makes that edge a hard
     * step.
     */
    public static float janela(float x, float a, float b, float sobe, float desce) {
        if (x < a || x > b) return 0f;
        return Math.min(1f, Math.min(sobe > 0f ? (x - a) / sobe : 1f,
                desce > 0f ? (b - x) / desce : 1f));
    }

    /**
     * Computes u·e^(1-u). It peaks at exactly 1 when segundos equals ataque, then decays smoothly.
     */
    public static float batida(float segundos, float ataque) {
        if (segundos <= 0f) return 0f;
        float u = segundos / ataque;
        return (float) (u * Math.exp(1.0 - u));
    }

    public static float easeOut(float x) {
        x = Math.max(0f, Math.min(1f, x));
        float i = 1f - x;
        return 1f - i * i * i;
    }

    /**
     * For example, charge 0.55 passes 0.21, 0.37 and 0.51, so the count is 3, which
     * morphPorBatidas maps to DEGRAUS[2]=0.41.
     */
    public static int batidasPassadas(float carga) {
        int n = 0;
        for (float b : BATIDAS) if (carga >= b) n++;
        return n;
    }

    public static float morphPorBatidas(int n) {
        // Counts above the table length clamp to the last step, 0.90.
        return n <= 0 ? 0f : DEGRAUS[Math.min(n, DEGRAUS.length) - 1];
    }

    public static float pulsoCorpo(float segDesdeBatida, float segDesdeLiberacao) {
        float p = 0f;
        if (segDesdeBatida >= 0f) p += 0.055f * batida(segDesdeBatida, 0.045f);
        if (segDesdeLiberacao >= 0f) p += 0.090f * batida(segDesdeLiberacao, 0.060f);
        return p;
    }

    /**
     * At full charge with no recent beat: 0.84+0.10=0.94, then 0.94·(1-0.42)≈0.545. The aura
     * shrinks just before release.
     */
    public static float escalaAuraCarga(float carga, float segDesdeBatida) {
        float k = 0.84f + 0.10f * rampa(carga, 0f, 1f);
        if (segDesdeBatida >= 0f) k += 0.14f * batida(segDesdeBatida, 0.050f);
        k *= 1f - 0.42f * rampa(carga, COMPRIME, 1f);
        return k;
    }

    /**
     * Finds the pair of keys around s and eases between them. Before NASCE the aura is hidden, and
     * from CONTROLE_FIM on it holds steady.
     */
    public static float escalaAuraLiberacao(float s) {
        if (s < NASCE) return 0f;
        if (s >= CONTROLE_FIM) return ESCALA_ESTAVEL;
        for (int i = 0; i < CHAVES_AURA.length - 1; i++) {
            float a = CHAVES_AURA[i][0], b = CHAVES_AURA[i + 1][0];
            if (s >= a && s <= b) {
                float va = CHAVES_AURA[i][1], vb = CHAVES_AURA[i + 1][1];
                return va + (vb - va) * suave((s - a) / (b - a));
            }
        }
        return ESCALA_ESTAVEL;
    }

    /**
     * Fades in over 0.30–0.50 s and fades out over 6.40–7.40 s.
     */
    public static float alfaAuraLiberacao(float s) {
        if (s < NASCE) return 0f;
        float nasce = rampa(s, NASCE, NASCE + 0.20f);
        float apaga = 1f - rampa(s, SEGURA, FIM);
        return nasce * apaga;
    }

    public static float tremor(float s) {
        if (s < 0f) return 0f;
        return (float) (Math.exp(-s / 0.35)
                + 0.18f * janela(s, 0f, CONTROLE_FIM, 0.3f, 1.5f));
    }

    public static float clarao(float s) {
        final float dois = 0.10f;
        if (s < dois) return 0f;
        return (float) (0.50 * Math.exp(-(s - dois) / 0.07));
    }

    /**
     * During release, the value starts at 1, loses 0.45 across the control span and 0.55 across
     * the hold span, reaching 0 at FIM. While charging, it goes from 0.25 up to at most 0.60.
     */
    public static float cargaCabelo(boolean carregando, float carga, float segDesdeLiberacao) {
        if (segDesdeLiberacao >= 0f && segDesdeLiberacao < FIM) {
            return 1f
                    - 0.45f * rampa(segDesdeLiberacao, CONTROLE_INI, CONTROLE_FIM)
                    - 0.55f * rampa(segDesdeLiberacao, SEGURA, FIM);
        }
        return carregando ? 0.25f + 0.35f * carga : 0f;
    }
}
