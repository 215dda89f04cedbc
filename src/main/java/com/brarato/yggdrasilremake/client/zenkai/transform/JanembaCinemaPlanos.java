package com.brarato.yggdrasilremake.client.zenkai.transform;

/**
 * Tabelas das cenas do Janemba: planos de câmera da entrada, da transformação e do agarrão
 * (variantes A e B, com os desfechos), trilhas dos atores, casulo e olhos.
 */
final class JanembaCinemaPlanos {

    private JanembaCinemaPlanos() {}

    /**
     * Entrada e transformação: {tempo, lente d/c/f, alvo d/c/f, fov, roll, escala (>= 0.5 usa
     * a altura do Super), mistura do alvo rumo ao domo}. Lente e alvo em alturas do ator.
     */
    static final float[][][] PLANOS_INTRO = {
{
{0.00f,  0.00f, 0.55f, 1.80f,  0.00f, 0.50f, 0.00f,  60.00f, 0.00f, 0.00f, 0.00f},
{30.00f, 0.00f, 0.60f, 2.10f,  0.00f, 0.50f, 0.00f,  60.00f, 0.00f, 0.00f, 0.00f},
},
    };

    /** A transformação corta pro Super quando ele surge (12.83 s). */
    static final float[][][] PLANOS_TRANSF = {
{
{0.00f,  0.00f, 0.55f, 1.80f,  0.00f, 0.50f, 0.00f,  60.00f, 0.00f, 0.00f, 0.00f},
{12.83f, 0.00f, 0.60f, 2.00f,  0.00f, 0.50f, 0.00f,  60.00f, 0.00f, 0.00f, 0.00f},
},
{
{12.83f, 0.00f, 0.55f, 1.80f,  0.00f, 0.55f, 0.00f,  62.00f, 0.00f, 1.00f, 0.00f},
{30.00f, 0.00f, 0.60f, 2.10f,  0.00f, 0.55f, 0.00f,  62.00f, 0.00f, 1.00f, 0.00f},
},
    };

    /** Agarrão, câmera da vítima: {tempo, lente d/c/f, alvo d/c/f, fov, roll}, em blocos. */
    static final float[][][] PLANOS_A = plano();
    static final float[][][] PLANOS_B = plano();
    /** Desfecho "segura" (acertou o QTE). */
    static final float[][][] PLANOS_A_SEGURA = plano();
    static final float[][][] PLANOS_B_SEGURA = plano();
    /** Desfecho "apanha" (errou o QTE). */
    static final float[][][] PLANOS_A_APANHA = plano();
    static final float[][][] PLANOS_B_APANHA = plano();

    /** Um plano fixo atrás e acima da vítima, olhando pra âncora. */
    private static float[][][] plano() {
        return new float[][][] {{
                {0.00f,  0.00f, 2.20f, -4.50f,  0.00f, 1.20f, 0.00f,  70.00f, 0.00f},
                {60.00f, 0.00f, 2.20f, -4.50f,  0.00f, 1.20f, 0.00f,  70.00f, 0.00f},
        }};
    }

    /** Trilhas dos atores: {tempo, direita, cima, frente, giro extra, escala}. */
    static final float[][] GORDO_INTRO = {
{0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 1.00f},
    };

    /** O Gordo some quando o Super surge. */
    static final float[][] GORDO_TRANSF = {
{0.00f,  0.00f, 0.00f, 0.00f, 0.00f, 1.00f},
{12.80f, 0.00f, 0.00f, 0.00f, 0.00f, 1.00f},
{12.83f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f},
    };

    /** O Super surge em 12.83 s. */
    static final float[][] SUPER_TRANSF = {
{0.00f,  0.00f, 0.00f, 0.00f, 0.00f, 0.00f},
{12.80f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f},
{12.83f, 0.00f, 0.00f, 0.00f, 0.00f, 1.00f},
    };

    /** Casulo: {tempo, abertura, altura}; fechado e no chão (sem casulo à vista). */
    static final float[][] CASULO = {
{0.00f, 0.00f, 0.00f},
    };

    /** Olhos do Super: {tempo, -, -, alfa}; apagados. */
    static final float[][] OLHOS_SUPER = {
{0.00f, 0.00f, 0.00f, 0.00f},
    };

    /** Olhos em passos de 0.05 s: {tempo, olho 1 xyz, olho 2 xyz}; vazias = sem brilho. */
    static final float[][] FK_OLHOS_GORDO = {};
    static final float[][] FK_OLHOS_SUPER = {};
}
