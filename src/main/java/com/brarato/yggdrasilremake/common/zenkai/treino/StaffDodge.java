package com.brarato.yggdrasilremake.common.zenkai.treino;

/**
 * Regras do minigame de esquiva do cajado do Whis.
 */
public final class StaffDodge {

    /** Duracao real em segundos do minigame. */
    public static final int DURACAO_SEGUNDOS = 20;

    /**
     * Duracao minima em ms para o servidor aceitar um "passei".
     * Fica abaixo dos 20s reais.
     */
    public static final long MINIMO_SERVIDOR_MS = 18_000L;

    /**
     * Velocidade do cajado a partir dos segundos decorridos e de um fator aleatorio.
     */
    public static float velocidade(float segundos, float aleatorio) {
        // Grows 1.5 per elapsed second plus 40 times the random factor, then halved: at 0 s with
        // factor 0 it is 90 * 0.5 = 45; at 20 s with factor 1 it is (90 + 30 + 40) * 0.5 = 80.
        float base = 90.0F + segundos * 1.5F + aleatorio * 40.0F;
        return base * 0.5F;
    }

    /** Instrucao curta do minigame. */
    public static String instrucao() {
        return "Dodge Whis's staff for " + DURACAO_SEGUNDOS + " seconds.";
    }

    /** Descricao longa do minigame. */
    public static String descricao() {
        return "Minigame: dodge Whis's staff with WASD for " + DURACAO_SEGUNDOS + " seconds.";
    }

    private StaffDodge() {}
}
