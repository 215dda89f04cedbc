package com.brarato.yggdrasilremake.common.zenkai.racas;

import java.util.Locale;

/**
 * Formas de ascensão do Anjo: 6 formas, cada uma com o modelo {@code anjo_form<numero>}.
 * Querubim, Serafim e Arcanjo usam o corpo do Anjo base; Caído, Abyssal e Carmesim usam a
 * própria malha. Carmesim não tem símbolos de divindade.
 */
public final class FormasAngel {

    public static final String GRUPO = "ascensao";
    public static final String PREFIXO_EFEITO = "angel_fx.";

    private FormasAngel() {
    }

    public enum Forma {
        QUERUBIM(1, "querubim", true),
        SERAFIM(2, "serafim", true),
        ARCANJO(3, "arcanjo", true),
        CAIDO(4, "caido", false),
        ABYSSAL(5, "abyssal", false),
        /**
         * Only CARMESIM uses the four-argument constructor, which turns off the divindade symbols.
         */
        CARMESIM(6, "carmesim", false, false);

        public final int numero;
        public final String chave;
        public final String modelo;
        /** Usa o corpo base do Anjo; senão, a própria malha. */
        public final boolean corpoDaBase;
        /** Chave de efeito da divindade, null se a forma não tem símbolos. */
        public final String divindade;
        public final String asas;

        Forma(int numero, String chave, boolean corpoDaBase) {
            this(numero, chave, corpoDaBase, true);
        }

        Forma(int numero, String chave, boolean corpoDaBase, boolean simbolos) {
            this.numero = numero;
            this.chave = chave;
            // The model is derived from numero, so numbers must stay unique for porModelo: 3 gives
            // "anjo_form3".
            this.modelo = "anjo_form" + numero;
            this.corpoDaBase = corpoDaBase;
            // This spells out "angel_fx." itself, so it does not follow a change to
            // PREFIXO_EFEITO.
            this.divindade = simbolos ? "angel_fx.divindade." + numero : null;
            // Forms 5 and up get their own wing prefix, e.g. "angel_fx.asas5.". Forms 1–4 share
            // "angel_fx.asas.".
            this.asas = PREFIXO_EFEITO + (numero >= 5 ? "asas" + numero + "." : "asas.");
        }
    }

    public static Forma porModelo(String customModel) {
        if (customModel == null || customModel.isEmpty()) return null;
        // Matching ignores case: "ANJO_FORM3" gives ARCANJO. Null, empty or unknown input gives
        // null.
        String m = customModel.toLowerCase(Locale.ROOT);
        for (Forma f : Forma.values()) {
            if (f.modelo.equals(m)) return f;
        }
        return null;
    }
}
