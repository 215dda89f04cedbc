package com.brarato.yggdrasilremake.client.zenkai.hud;

/**
 * Escolha pura da posição de um rótulo para evitar retângulos opacos.
 *
 * <p>O chamador deve registrar todas as zonas proibidas antes do cálculo. Usa
 * bordas da tela e do retângulo proibido como candidatos adjacentes, depois
 * percorre a grade candidata e escolhe o ponto livre mais próximo do preferido.
 */
public final class PosicaoSegura {

    public static final int MAX_ZONAS = 40;

    private final float[] l = new float[MAX_ZONAS];
    private final float[] t = new float[MAX_ZONAS];
    private final float[] r = new float[MAX_ZONAS];
    private final float[] b = new float[MAX_ZONAS];
    /**
     * This holds 3 fixed candidates plus 2 per zone, which is 83 at MAX_ZONAS.
     */
    private final float[] xs = new float[88];
    private final float[] ys = new float[88];
    private int n;
    private boolean invalido;

    /**
     * This resets the count and the invalid flag. Old entries stay in the arrays but are never
     * read past n.
     */
    public void limpar() {
        this.n = 0;
        this.invalido = false;
    }

    public void proibir(float left, float top, float right, float bottom) {
        // A malformed zone, or one past MAX_ZONAS, poisons the instance until limpar. calcular
        // then returns false and invade returns true.
        if (!finito(left, top, right, bottom) || right <= left || bottom <= top || n == MAX_ZONAS) {
            invalido = true;
            return;
        }
        l[n] = left;
        t[n] = top;
        r[n] = right;
        b[n] = bottom;
        n++;
    }

    /**
     * Calcula uma caixa dentro dos limites e livre de todas as zonas.
     *
     * @return false quando não há posição válida ou a entrada é corrompida;
     * o chamador deve suprimir o rótulo nesse caso
     */
    public boolean calcular(float al, float at, float ar, float ab,
                            float w, float h, float preferidoX,
                            float preferidoY, float[] saida) {
        if (invalido
                || saida == null
                || saida.length < 2
                || !finito(al, at, ar, ab)
                || !finito(w, h, preferidoX, preferidoY)
                || w <= 0f
                || h <= 0f
                || ar - al < w
                || ab - at < h) {
            return false;
        }

        int nx = 0;
        int ny = 0;
        // The candidates are the bound edges, the clamped preferred point, and positions flush
        // against each zone's left/top (l - w, t - h) and right/bottom edges.
        xs[nx++] = al;
        xs[nx++] = ar - w;
        xs[nx++] = clamp(preferidoX, al, ar - w);
        ys[ny++] = at;
        ys[ny++] = ab - h;
        ys[ny++] = clamp(preferidoY, at, ab - h);
        for (int i = 0; i < n; i++) {
            xs[nx++] = l[i] - w;
            xs[nx++] = r[i];
            ys[ny++] = t[i] - h;
            ys[ny++] = b[i];
        }

        double melhor = Double.POSITIVE_INFINITY;
        float bx = 0f;
        float by = 0f;
        for (int i = 0; i < nx; i++) {
            for (int j = 0; j < ny; j++) {
                float x = xs[i];
                float y = ys[j];
                // Zone-derived candidates can lie outside the bounds, for example l - w < al, so
                // they are filtered here.
                if (x < al || y < at || x + w > ar || y + h > ab) continue;
                if (invade(x, y, x + w, y + h)) continue;
                double dx = x - preferidoX;
                double dy = y - preferidoY;
                double nota = dx * dx + dy * dy;
                // With strict <, a tie keeps the earliest candidate in xs-then-ys order.
                if (nota < melhor) {
                    melhor = nota;
                    bx = x;
                    by = y;
                }
            }
        }
        if (melhor == Double.POSITIVE_INFINITY) return false;
        saida[0] = bx;
        saida[1] = by;
        return true;
    }

    /** Fail-closed: qualquer proibição corrompida torna toda consulta positiva. */
    public boolean invade(float al, float at, float ar, float ab) {
        if (invalido || !finito(al, at, ar, ab) || ar <= al || ab <= at) {
            return true;
        }
        for (int i = 0; i < n; i++) {
            // Overlap is strict, so a box sharing only an edge with a zone, such as x == r[i],
            // does not invade it.
            if (Math.min(ar, r[i]) > Math.max(al, l[i])
                    && Math.min(ab, b[i]) > Math.max(at, t[i])) {
                return true;
            }
        }
        return false;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    private static boolean finito(float a, float b, float c, float d) {
        return Float.isFinite(a)
                && Float.isFinite(b)
                && Float.isFinite(c)
                && Float.isFinite(d);
    }
}
