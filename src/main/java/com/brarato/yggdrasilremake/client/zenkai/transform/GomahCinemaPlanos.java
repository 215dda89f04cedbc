package com.brarato.yggdrasilremake.client.zenkai.transform;

/**
 * Tabelas da cena do Gomah (Daima): planos de câmera, trilhas dos atores, olho e esfera.
 * Distâncias em alturas do ator (do mini em ref 0, do Gomah nas demais).
 */
final class GomahCinemaPlanos {

    private GomahCinemaPlanos() {}

    /** Duração da cena, em segundos. */
    static final float DURACAO = 28.9f;

    /**
     * Planos: {tempo, lente d/c/f, alvo d/c/f, fov, roll, ref da lente, ref do alvo}; as refs
     * ficam só na primeira chave (0 mini, 1 pés do Gomah, 3 olho, outras = âncora). Um plano só,
     * de lado, vendo os dois atores.
     */
    static final float[][][] PLANOS = {
{
{0.00f,   1.30f, 0.55f, 0.30f,   0.00f, 0.45f, 0.60f,  60.00f, 0.00f,  2f, 2f},
{DURACAO, 1.20f, 0.60f, 0.40f,   0.00f, 0.45f, 0.60f,  58.00f, 0.00f,  2f, 2f},
},
    };

    /** Trilha do mini: {tempo, direita, cima, frente, giro extra}; parado na âncora. */
    static final float[][] TRILHA_MINI = {
{0.00f, 0.00f, 0.00f, 0.00f, 0.00f},
    };

    /** Trilha do Gomah (frente somada a 1.15 alturas): parado de frente pro mini. */
    static final float[][] TRILHA_GOMAH = {
{0.00f, 0.00f, 0.00f, 0.00f, 0.00f},
    };

    /** Olho do Gomah desde 2.4 s, a cada 0.1 s: {tempo, dx, dy, dz, normal x/y/z} a partir dos pés. */
    static final float[][] TAB_OLHO = {
{2.40f, 0.00f, 0.90f, -0.10f, 0.00f, 0.00f, -1.00f},
{2.50f, 0.00f, 0.90f, -0.10f, 0.00f, 0.00f, -1.00f},
    };

    /** Ponto do impacto da esfera, em alturas do Gomah: no peito dele. */
    static final float[] IMPACTO = {0.00f, 0.50f, 1.15f};

    /**
     * Esfera desde 7.95 s, a cada 0.05 s: {tempo, x, y, z, tamanho}. Cresce sobre o mini até
     * 9.57 s e voa em linha reta até {@link #IMPACTO} em 12.81 s.
     */
    static final float[][] TAB_ESFERA = esfera();

    private static float[][] esfera() {
        final float de = 7.95f, passo = 0.05f, dispara = 9.57f, impacto = 12.81f;
        final float[] mao = {0.00f, 0.55f, 0.05f};
        int n = Math.round((impacto - de) / passo) + 1;
        float[][] tab = new float[n][];
        for (int i = 0; i < n; i++) {
            float t = de + i * passo;
            float cresce = Math.min(1f, (t - de) / (dispara - de));
            float voo = Math.max(0f, Math.min(1f, (t - dispara) / (impacto - dispara)));
            tab[i] = new float[] {t,
                    mao[0] + (IMPACTO[0] - mao[0]) * voo,
                    mao[1] + (IMPACTO[1] - mao[1]) * voo,
                    mao[2] + (IMPACTO[2] - mao[2]) * voo,
                    0.35f * cresce};
        }
        return tab;
    }
}
