/*
 * Clamps Angel ring indices to 0 through 5, with 0 as the fallback, and builds their language
 * keys.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

public final class ArgolasAngel {

    private ArgolasAngel() {}

    public static final int TOTAL = 6;

    public static int limitar(int indice) {
        return (indice < 0 || indice >= TOTAL) ? 0 : indice;
    }

    public static String chaveLang(int indice) {
        return "argola.warriors.angel." + limitar(indice);
    }
}
