package com.brarato.yggdrasilremake.client.zenkai.voo;

import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;

/**
 * Limite da velocidade de voo como percentual: o jogador escolhe um teto de 5% a
 * 100% (passos de 5%) e {@link #fator()} devolve o multiplicador correspondente.
 */
public final class VooLimite {
    /** Velocidade mínima escolhível: 5%. */
    public static final int MINIMO = 5;
    /**
     * Top of the range; a limit of 100 means no limit, which ativo() relies on.
     */
    public static final int MAXIMO = 100;
    /** Passo de arredondamento dos valores. */
    public static final int PASSO = 5;

    private VooLimite() {
    }

    /** Arredonda a passos de 5% e ancora em 5..100 (100 = limite desligado). */
    public static int normalizar(int valor) {
        if (valor <= 0) {
            // 0 / negativo: tratar como padrão (limite desligado).
            return MAXIMO;
        }
        // Integer division rounds down to the step: 37 becomes 35, and 4 becomes 0, which is then
        // raised to MINIMO.
        int arredondado = (valor / PASSO) * PASSO;
        return Math.max(MINIMO, Math.min(MAXIMO, arredondado));
    }

    /** Multiplicador 0.05..1.0 derivado da opção. */
    public static float fator() {
        // Example: an option of 35 gives 35 / 100.0 = 0.35.
        return normalizar(ZenkaiFeatureOptions.flightSpeedLimit()) / 100.0F;
    }

    /** {@code true} quando a opção está abaixo de 100%. */
    public static boolean ativo() {
        return normalizar(ZenkaiFeatureOptions.flightSpeedLimit()) < MAXIMO;
    }
}
