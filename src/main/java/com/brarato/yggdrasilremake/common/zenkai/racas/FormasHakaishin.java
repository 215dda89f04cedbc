/*
 * Catalogs the six Hakaishin transformation forms as enum constants, each carrying its own model,
 * effect and orb keys. The two lookups scan every constant and return the matching one, either by
 * model key or by form key. Input is lowercased first, so matching ignores case. Null, empty or
 * unknown input returns null.
 */
package com.brarato.yggdrasilremake.common.zenkai.racas;

import java.util.Locale;

/**
 * Formas de transformação do Hakaishin: 6 formas, cada uma com o modelo
 * {@code hakaishin_form<numero>}, um efeito {@code hakaishin_fx.<chave>} (Eclipse não tem) e,
 * na Ruptura, orbes próprios e orelhas próprias.
 */
public final class FormasHakaishin {

    public static final String GRUPO = "destruicao";
    public static final String PREFIXO_EFEITO = "hakaishin_fx.";

    private FormasHakaishin() {
    }

    public enum Forma {
        DIVINO(1, "divino", PREFIXO_EFEITO + "divino"),
        /**
         * Eclipse has a null efeito, so callers must check for null before using the effect key.
         */
        ECLIPSE(2, "eclipse", null),
        COSMICO(3, "cosmico", PREFIXO_EFEITO + "cosmico"),
        PRIMORDIAL(4, "primordial", PREFIXO_EFEITO + "primordial"),
        SOVEREIGN(5, "sovereign", PREFIXO_EFEITO + "sovereign"),
        RUPTURA(6, "ruptura", PREFIXO_EFEITO + "ruptura", PREFIXO_EFEITO + "ruptura.", true);

        public final int numero;
        public final String chave;
        public final String modelo;
        public final String efeito;
        public final String orbe;
        /** Forma com orelhas próprias no modelo. */
        public final boolean orelhasProprias;

        /**
         * Leaves orbe null and orelhasProprias false; only Ruptura uses the full constructor.
         */
        Forma(int numero, String chave, String efeito) {
            this(numero, chave, efeito, null, false);
        }

        Forma(int numero, String chave, String efeito, String orbe, boolean orelhasProprias) {
            this.numero = numero;
            this.chave = chave;
            // Derived from numero, e.g. RUPTURA (6) gives "hakaishin_form6", the exact string
            // porModelo compares against.
            this.modelo = "hakaishin_form" + numero;
            this.efeito = efeito;
            this.orbe = orbe;
            this.orelhasProprias = orelhasProprias;
        }
    }

    public static Forma porModelo(String customModel) {
        if (customModel == null || customModel.isEmpty()) return null;
        // Keys are all lowercase, so "HAKAISHIN_FORM3" resolves to COSMICO.
        String m = customModel.toLowerCase(Locale.ROOT);
        for (Forma f : Forma.values()) {
            if (f.modelo.equals(m)) return f;
        }
        return null;
    }

    public static Forma porChave(String chave) {
        if (chave == null || chave.isEmpty()) return null;
        String c = chave.toLowerCase(Locale.ROOT);
        for (Forma f : Forma.values()) {
            if (f.chave.equals(c)) return f;
        }
        return null;
    }
}
