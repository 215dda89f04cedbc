package com.brarato.yggdrasilremake.client.zenkai.hud;

/**
 * Retention buffer for hot-zone rectangles.
 *
 * <p>Pure, with no Minecraft/Forge imports. Each call to {@link #amostra} records a
 * rectangle sample for a zone without drawing anything.
 *
 * <p>{@link #caixa} returns the union of the zone samples received within
 * {@link #RETER_MS}. Once more than {@link #SUMIR_MS} has elapsed since the last
 * sample, the zone yields nothing.
 */
public final class RetencaoZonas {

    /** How long a sample stays in the union. */
    public static final long RETER_MS = 750L;

    /**
     * A longer gap since the newest sample means the hot zone stopped firing →
     * it is not rendered any longer.
     */
    public static final long SUMIR_MS = 120L;

    // Capacidade por zona; com o anel cheio, a amostra mais velha e sobrescrita.
    static final int CAPACIDADE = 256;

    private final int zonas;
    // Ring buffer por zona: amostras mais velhas ficam SEMPRE em inicio, sem scan.
    private final long[][] tempo;
    private final float[][] l, t, r, b;
    private final int[] inicio;
    private final int[] total;

    /**
     * Negative zonas fails at array creation. Zero zonas makes every amostra and caixa call a
     * no-op.
     */
    public RetencaoZonas(int zonas) {
        this.zonas = zonas;
        this.tempo = new long[zonas][CAPACIDADE];
        this.l = new float[zonas][CAPACIDADE];
        this.t = new float[zonas][CAPACIDADE];
        this.r = new float[zonas][CAPACIDADE];
        this.b = new float[zonas][CAPACIDADE];
        this.inicio = new int[zonas];
        this.total = new int[zonas];
    }

    /**
     * Records a hot-zone sample at time {@code agora} (same ms clock passed to
     * {@link #caixa}). Out-of-range zones and degenerate rectangles (zero width/height or
     * non-finite coordinates) are ignored. A full ring evicts its OLDEST sample.
     */
    public void amostra(int zona, long agora, float x0, float y0, float x1, float y1) {
        if (zona < 0 || zona >= zonas) return;
        // The negated comparisons also reject NaN, since any comparison with NaN is false.
        if (!(x1 > x0) || !(y1 > y0)
                || !Float.isFinite(x0) || !Float.isFinite(y0)
                || !Float.isFinite(x1) || !Float.isFinite(y1)) return;
        int n = total[zona];
        int i;
        if (n < CAPACIDADE) {
            // Example: inicio 250 with n 10 writes to slot (250 + 10) % 256 = 4.
            i = (inicio[zona] + n) % CAPACIDADE;
            total[zona] = n + 1;
        } else {
            // Cheio: sobrescreve o mais velho e avanca a cabeca.
            i = inicio[zona];
            inicio[zona] = (inicio[zona] + 1) % CAPACIDADE;
        }
        tempo[zona][i] = agora;
        l[zona][i] = x0;
        t[zona][i] = y0;
        r[zona][i] = x1;
        b[zona][i] = y1;
    }

    /**
     * Union bounding box for the zone among the samples no older than {@link #RETER_MS}
     * at time {@code agora}. Returns {@code false} if the last sample is older than
     * {@link #SUMIR_MS} or no sample qualifies. On {@code true}, fills
     * {@code saida[0..3]} = (x0, y0, x1, y1). Expired samples are not discarded — they
     * are just ignored, and get overwritten when the ring fills.
     */
    public boolean caixa(int zona, long agora, float[] saida) {
        if (zona < 0 || zona >= zonas || saida == null || saida.length < 4) return false;
        int n = total[zona];
        if (n == 0) return false;
        // A amostra MAIS RECENTE decide se a zona esta viva, mesmo com as mais velhas
        // ainda dentro da janela.
        int ultima = (inicio[zona] + n - 1) % CAPACIDADE;
        // Example: newest sample at 1000 and agora 1121 gives 121 > 120, so the result is false
        // even though older samples are still inside RETER_MS. A newer agora earlier than the
        // stored time gives a negative gap and counts as alive.
        if (agora - tempo[zona][ultima] > SUMIR_MS) return false;
        float x0 = Float.POSITIVE_INFINITY, y0 = Float.POSITIVE_INFINITY;
        float x1 = Float.NEGATIVE_INFINITY, y1 = Float.NEGATIVE_INFINITY;
        for (int k = 0; k < n; k++) {
            int i = (inicio[zona] + k) % CAPACIDADE;
            // total never shrinks here. Expired entries keep their slots until the ring wraps over
            // them.
            if (agora - tempo[zona][i] > RETER_MS) continue; // velha demais, ignora
            if (l[zona][i] < x0) x0 = l[zona][i];
            if (t[zona][i] < y0) y0 = t[zona][i];
            if (r[zona][i] > x1) x1 = r[zona][i];
            if (b[zona][i] > y1) y1 = b[zona][i];
        }
        if (!(x1 > x0) || !(y1 > y0)) return false;
        saida[0] = x0;
        saida[1] = y0;
        saida[2] = x1;
        saida[3] = y1;
        return true;
    }

    /** Clears every zone. */
    public void limpar() {
        // Only indices are reset. Stale data is never read because reads are bounded by total.
        for (int z = 0; z < zonas; z++) {
            inicio[z] = 0;
            total[z] = 0;
        }
    }
}
