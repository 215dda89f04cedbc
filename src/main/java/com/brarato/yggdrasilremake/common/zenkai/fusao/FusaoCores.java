package com.brarato.yggdrasilremake.common.zenkai.fusao;

/**
 * Matemática de cor da fusão — espaço OKLab.
 */
public final class FusaoCores {
    private FusaoCores() {}

    private static final double GRAU = Math.PI / 180.0;

    /**
     * Pontos da roda de matiz: {matiz OKLab em graus, ângulo na roda}.
     * O último ponto (389°) fecha a volta sobre o primeiro (29°).
     */
    private static final double[][] RODA = {
        { 29, 0}, { 55, 60}, {110, 120}, {142, 180}, {264, 240},
        {328, 300}, {389, 360}
    };

    private static final double MARROM = 45;

    /** Mistura duas cores em hex; se uma for inválida, devolve a outra (ou branco). */
    public static String misturar(String corA, String corB) {
        float[] a = rgb(corA);
        float[] b = rgb(corB);
        // When both inputs are invalid, the result is white.
        if (a == null) return b == null ? "#FFFFFF" : hex(b);
        if (b == null) return hex(a);
        return hex(misturar(a, b));
    }

    /**
     * Mistura duas cores em OKLab: média vetorial dos matizes na roda, pesada pela
     * croma de cada uma, com o brilho médio. Cores quase opostas são puxadas para
     * um tom fixo e escurecidas.
     */
    public static float[] misturar(float[] c1, float[] c2) {
        double[] o1 = oklab(c1), o2 = oklab(c2);
        double chroma1 = Math.hypot(o1[1], o1[2]), chroma2 = Math.hypot(o2[1], o2[2]);
        // Hues are averaged as wheel angles rather than raw OKLab hue, so the RODA spacing decides
        // which colours count as opposite.
        double h1 = paraRoda(Math.atan2(o1[2], o1[1]) / GRAU) * GRAU;
        double h2 = paraRoda(Math.atan2(o2[2], o2[1]) / GRAU) * GRAU;
        // Chroma sets each colour's weight, capped at 1 from 0.10 up. For example, chroma 0.05
        // gives weight 0.5, so a near-grey colour barely moves the mixed hue.
        double k1 = Math.min(1.0, chroma1 / 0.10), k2 = Math.min(1.0, chroma2 / 0.10);
        double ox = k1 * Math.cos(h1) + k2 * Math.cos(h2);
        double oy = k1 * Math.sin(h1) + k2 * Math.sin(h2);
        double L = (o1[0] + o2[0]) / 2;
        double min = k1 + k2;
        // When both colours are near grey, there is no hue to average, so this returns grey at the
        // mean lightness.
        if (min < 1e-6) return deOklab(L, 0, 0);                     // dois neutros
        // This is always above zero because of the check above. With equal weights, opposite hues
        // give 0.
        double b = Math.hypot(ox, oy) / min;                         // 0 = opostas, 1 = mesma direção

        // Colours that disagree cancel toward grey in proportion to b.
        double chroma = (chroma1 + chroma2) / 2 * b;
        double hue = Math.atan2(oy, ox);
        // This is positive only when b is below 0.4. The weight ratio keeps a faint colour
        // opposite a strong one from triggering it. For example, k1 = k2 = 1 and b = 0.2 give damp
        // 0.5.
        double damp = Math.min(k1, k2) / Math.max(k1, k2) * Math.max(0, (0.4 - b) / 0.4);
        if (damp > 0) {                                   // quase opostas: puxa para um tom fixo
            // The target is wheel angle 45° at chroma 0.07. It is still a wheel angle here and
            // gets mapped back below.
            double gx = Math.cos(Math.PI / 4), gy = Math.sin(Math.PI / 4);
            double px = chroma * Math.cos(hue), py = chroma * Math.sin(hue);
            px += (gx * 0.07 - px) * damp;
            py += (gy * 0.07 - py) * damp;
            chroma = Math.hypot(px, py);
            hue = Math.atan2(py, px);
            // At damp 1 the lightness drops by 30%.
            L *= 1 - 0.3 * damp;
        }
        double h = daRoda(hue / GRAU) * GRAU;

        return cabeNoSrgb(L, chroma, h);
    }

    /** Troca a cor {@code de} pela {@code para} mantendo a proporção da tinta, limitada a 1. */
    public static float[] puxarTinta(float[] tinta, float[] de, float[] para) {
        float[] r = new float[3];
        for (int i = 0; i < 3; i++)
            r[i] = Math.min(1f, (de[i] > 0.02 ? tinta[i] * para[i] / de[i] : para[i]));
        return r;
    }

    /** Multiplica as cores canal a canal. */
    public static float[] vezes(float[] tinta, float[] abaixo) {
        return new float[] { tinta[0] * abaixo[0], tinta[1] * abaixo[1], tinta[2] * abaixo[2] };
    }

    /** Matiz OKLab (graus) → ângulo na roda, interpolando entre os pontos de RODA. */
    private static double paraRoda(double h) {
        // This wraps the hue into [29, 389) so it always falls between two points. For example,
        // 10° becomes 370°, giving 300 + 60·42/61 ≈ 341.3.
        h = ((h - RODA[0][0]) % 360 + 360) % 360 + RODA[0][0];
        for (int k = 0; k < RODA.length - 1; k++)
            if (h <= RODA[k + 1][0]) {
                return RODA[k][1] + (RODA[k + 1][1] - RODA[k][1]) * (h - RODA[k][0]) / (RODA[k + 1][0] - RODA[k][0]);
            }
        // Only NaN input reaches this line.
        return 0;
    }

    /** Inversa de paraRoda: ângulo na roda → matiz OKLab (graus). */
    private static double daRoda(double f) {
        // Wheel angles run from 0 to 360, so this wrap matches the table.
        f = (f % 360 + 360) % 360;
        for (int k = 0; k < RODA.length - 1; k++)
            if (f <= RODA[k + 1][1]) {
                return RODA[k][0] + (RODA[k + 1][0] - RODA[k][0]) * (f - RODA[k][1]) / (RODA[k + 1][1] - RODA[k][1]);
            }
        // Only NaN input reaches this line.
        return RODA[0][0];
    }

    // ─── OKLab ───

    private static double s2l(double c) { return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4); }
    private static double l2s(double c) { return c <= 0.0031308 ? 12.92 * c : 1.055 * Math.pow(c, 1 / 2.4) - 0.055; }

    static double[] oklab(float[] c) {
        double r = s2l(c[0]), g = s2l(c[1]), b = s2l(c[2]);
        double l = Math.cbrt(0.4122214708 * r + 0.5363325363 * g + 0.0514459929 * b);
        double m = Math.cbrt(0.2119034982 * r + 0.6806995451 * g + 0.1073969566 * b);
        double s = Math.cbrt(0.0883024619 * r + 0.2817188376 * g + 0.6299787005 * b);
        return new double[] {
                0.2104542553 * l + 0.7936177850 * m - 0.0040720468 * s,
                1.9779984951 * l - 2.4285922050 * m + 0.4505937099 * s,
                0.0259040371 * l + 0.7827717662 * m - 0.8086757660 * s
        };
    }

    private static double[] linear(double l, double a, double b) {
        double pl = Math.pow(l + 0.3963377774 * a + 0.2158037573 * b, 3);
        double pm = Math.pow(l - 0.1055613458 * a - 0.0638541728 * b, 3);
        double ps = Math.pow(l - 0.0894841775 * a - 1.2914855480 * b, 3);
        return new double[] {
                4.0767416621 * pl - 3.3077115913 * pm + 0.2309699292 * ps,
                -1.2684380046 * pl + 2.6097574011 * pm - 0.3413193965 * ps,
                -0.0041960863 * pl - 0.7034186147 * pm + 1.7076147010 * ps
        };
    }

    private static float[] deOklab(double l, double a, double b) {
        double[] lin = linear(l, a, b);
        // Negatives are raised to 0 first because pow of a negative base with exponent 1/2.4 gives
        // NaN.
        return new float[] { (float) clamp(l2s(Math.max(0, lin[0]))),
                             (float) clamp(l2s(Math.max(0, lin[1]))),
                             (float) clamp(l2s(Math.max(0, lin[2]))) };
    }

    /** Desce o croma até a cor CABER no sRGB (preserva L e o matiz). */
    private static float[] cabeNoSrgb(double l, double c, double h) {
        if (cabe(l, c, h)) return deOklab(l, c * Math.cos(h), c * Math.sin(h));
        double lo = 0, hi = c;
        // 24 halvings narrow the range to c/2^24. lo stays on the largest tested chroma that fits,
        // or on 0.
        for (int k = 0; k < 24; k++) {
            double mid = (lo + hi) / 2;
            if (cabe(l, mid, h)) lo = mid; else hi = mid;
        }
        return deOklab(l, lo * Math.cos(h), lo * Math.sin(h));
    }

    private static boolean cabe(double l, double c, double h) {
        for (double v : linear(l, c * Math.cos(h), c * Math.sin(h)))
            if (v < -1e-4 || v > 1.0001) return false;
        return true;
    }

    private static double clamp(double v) { return Math.max(0, Math.min(1, v)); }

    // ─── HEX ↔ RGB ───

    public static float[] rgb(String hex) {
        if (hex == null) return null;
        String s = hex.startsWith("#") ? hex.substring(1) : hex;
        // Only exactly six hex digits are accepted, so "#FFF" gives null.
        if (s.length() != 6) return null;
        try {
            int n = Integer.parseInt(s, 16);
            return new float[] { ((n >> 16) & 0xFF) / 255f, ((n >> 8) & 0xFF) / 255f, (n & 0xFF) / 255f };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String hex(float[] c) {
        return String.format("#%02X%02X%02X",
                Math.round(clamp(c[0]) * 255), Math.round(clamp(c[1]) * 255), Math.round(clamp(c[2]) * 255));
    }

    public static int argb(float[] c) {
        // Alpha is always fully opaque.
        return 0xFF000000
                | (Math.round((float) clamp(c[0]) * 255) << 16)
                | (Math.round((float) clamp(c[1]) * 255) << 8)
                | Math.round((float) clamp(c[2]) * 255);
    }

    public static float[] deArgb(int argb) {
        // Alpha is discarded.
        return new float[] { ((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f };
    }
}
