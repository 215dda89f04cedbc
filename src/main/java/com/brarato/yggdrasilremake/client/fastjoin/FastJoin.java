package com.brarato.yggdrasilremake.client.fastjoin;

/**
 * Estado compartilhado do caminho de junção rápida.
 *
 * Esta classe não faz nada por si só; só retém o hash do último resource pack aplicado.
 */
public final class FastJoin {
    /**
     * Último hash de resource pack aplicado. Nulo enquanto nenhum foi registrado.
     */
    public static String lastResourcePackHash = null;

    /**
     * Private constructor: the class only holds static state and is never instantiated.
     */
    private FastJoin() {}
}
