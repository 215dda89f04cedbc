package com.brarato.yggdrasilremake.client.zenkai.transform;

/**
 * Dados da cena Daima kuu (variante 33): quadros a 20 por segundo dos pontos do corpo, do casulo,
 * dos corpos antes/depois, do orbe e as listas dos efeitos. Unidades de modelo (16 = 1 bloco).
 */
final class TransformCinemaDaimaKuuDados {

    private TransformCinemaDaimaKuuDados() {}

    /** Largura das linhas dos quadros (colunas não usadas ficam em zero). */
    private static final int COLUNAS = 16;

    /** Um quadro parado: tudo na origem do ator. */
    private static float[][] parado() {
        return new float[][] {new float[COLUNAS]};
    }

    /** Pontos do corpo, três floats por ponto (peito, cabeça, mãos...). */
    static final float[][] PONTOS = parado();
    /** Casulo: centro, raios e abertura. */
    static final float[][] CASULO = parado();
    /** Corpo antes da troca. */
    static final float[][] CORPO_A = parado();
    /** Corpo depois da troca (desde 10.47 s). */
    static final float[][] CORPO_B = parado();
    /** Orbe (13.60 a 17.00 s). */
    static final float[][] ORBE = parado();

    /** Listas dos efeitos; vazias = efeito sem elementos. */
    static final float[][] CHUVA = {};
    static final float[][] CACOS = {};
    static final float[][] VEIAS_DEF = {};
    static final float[][] RACHAS_DEF = {};
    static final float[][] FIOS_DEF = {};

    /** Batidas do coração, em segundos. */
    static final float[] CORACAO = {};

    /** Os quatro bojos: {eixo x/y/z, amplitude}; amplitude zero = sem bojo. */
    static final float[][] BOJOS_DEF = {
{0f, 1f, 0f, 0f},
{0f, 1f, 0f, 0f},
{0f, 1f, 0f, 0f},
{0f, 1f, 0f, 0f},
    };

    /**
     * Amostra a tabela no tempo {@code t}, com a primeira linha em {@code t0} e 20 linhas por
     * segundo, interpolando linearmente; fora da tabela segura a ponta.
     */
    static float[] amostra(float[][] tab, float t0, float t) {
        return TransformCinemaCrimsonSeal.amostra(tab, t0, t);
    }
}
