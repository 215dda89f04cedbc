package com.brarato.yggdrasilremake.common.zenkai.racas;

import java.util.Locale;

/**
 * Formas da raça Anjo, identificadas pelo modelo anjo_formN.
 */
public final class FormasAnjo {
    /** Grupo do catálogo. */
    public static final String GRUPO = "ascensao";
    /**
     * Compile-time constant, so the enum constructor can use it.
     */
    public static final String PREFIXO_EFEITO = "anjo_fx.";

    private FormasAnjo() {}

    /**
     * As 5 formas; o número define o modelo e as chaves de efeito.
     * Formas 5 em diante usam um prefixo de asas próprio.
     */
    public enum Forma {
        QUERUBIM(1, "querubim", true), SERAFIM(2, "serafim", true), ARCANJO(3, "arcanjo", true),
        CAIDO(4, "caido", false), ABYSSAL(5, "abyssal", false);
        public final int numero;
        public final String chave;
        public final String modelo;
        public final boolean corpoDaBase;
        public final String divindade;
        public final String asas;
        Forma(int numero, String chave, boolean corpoDaBase) {
            this.numero = numero;
            this.chave = chave;
            // E.g. ARCANJO → "anjo_form3", with divindade "anjo_fx.divindade.3".
            this.modelo = "anjo_form" + numero;
            this.corpoDaBase = corpoDaBase;
            this.divindade = PREFIXO_EFEITO + "divindade." + numero;
            // Forms 1–4 share "anjo_fx.asas."; ABYSSAL gets "anjo_fx.asas5."; both end in a dot.
            this.asas = PREFIXO_EFEITO + (numero >= 5 ? "asas" + numero + "." : "asas.");
        }
    }

    /** Forma cujo modelo corresponde, ou null. */
    public static Forma porModelo(String customModel) {
        // Exact match after lowercasing; null, empty or unknown gives null.
        if (customModel == null || customModel.isEmpty()) return null;
        String m = customModel.toLowerCase(Locale.ROOT);
        for (Forma f : Forma.values()) if (f.modelo.equals(m)) return f;
        return null;
    }
}
