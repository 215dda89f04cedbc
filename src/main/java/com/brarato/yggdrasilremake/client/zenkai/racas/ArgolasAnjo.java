package com.brarato.yggdrasilremake.client.zenkai.racas;

/**
 * Quantidade de argolas/conjuntos de armadura do Anjo no lado do cliente.
 */
public final class ArgolasAnjo {

    private ArgolasAnjo() {}

    /** Quantidade de argolas. */
    public static final int TOTAL = 6;

    /**
     * Any index outside 0..5 maps to 0, so 6 and -1 both give ring 0.
     */
    public static int limitar(int indice) {
        return (indice >= 0 && indice < TOTAL) ? indice : 0;
    }

    /** Chave de traducao do nome da argola na inspecao. */
    public static String chaveLang(int indice) {
        return "argola.warriors.anjo." + limitar(indice);
    }
}
