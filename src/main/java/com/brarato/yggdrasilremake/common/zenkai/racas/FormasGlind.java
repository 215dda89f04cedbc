package com.brarato.yggdrasilremake.common.zenkai.racas;

import java.util.Locale;

/**
 * Glind: catálogo de grupos, formas e chaves de modelo.
 *
 * Os grupos são {@code superforms} e {@code legendaryforms}.
 */
public final class FormasGlind {

    public static final String RACA = "glind";
    public static final String GRUPO_SUPER = "superforms";
    public static final String GRUPO_LENDARIO = "legendaryforms";
    public static final String BUFFED = "buffed";
    public static final String OUT_OF_CONTROL = "outofcontrol";
    public static final String SUPER = "super";
    public static final String ABSORPTION = "absorption";
    public static final String TRUE_FORM = "trueform";
    public static final String TRANSCENDED = "transcended";
    public static final String DARK_KING = "darkking";
    public static final String TIME_POWER_DARK_KING = "timepower_darkking";
    public static final String TIME_POWER_REALM_OF_LIGHT = "timepower_realmoflight";

    // Chaves de modelo
    public static final String MODELO_BASE = "human";
    public static final String MODELO_TRUE_FORM = "glindtrueform";
    public static final String MODELO_TRANSCENDED = "trascended";
    public static final String MODELO_DARK = "glinddark";
    public static final String MODELO_BUFFED_G3 = "buffedg3";

    private FormasGlind() {
    }

    public static boolean ehRaca(String raca) {
        // Matching ignores case, so "Glind" counts. Null never does.
        return raca != null && RACA.equals(raca.toLowerCase(java.util.Locale.ROOT));
    }

    /** @return se a chave de modelo é um dos modelos próprios da Glind (exceto o base). */
    public static boolean modeloNosso(String chave) {
        if (chave == null) return false;
        // Only the input is lowercased, so the constants must stay lowercase to match. MODELO_BASE
        // is left out, so "human" gives false.
        String k = chave.toLowerCase(java.util.Locale.ROOT);
        return k.equals(MODELO_TRUE_FORM) || k.equals(MODELO_TRANSCENDED)
                || k.equals(MODELO_DARK) || k.equals(MODELO_BUFFED_G3);
    }

    /** True para as formas lendárias Dark King da Glind em qualquer variação. */
    public static boolean darkKing(String grupo, String forma) {
        // equalsIgnoreCase returns false for null, so a null group or form is never Dark King.
        // Both names count only under legendaryforms; the same form names under superforms do not.
        return GRUPO_LENDARIO.equalsIgnoreCase(grupo)
                && (DARK_KING.equalsIgnoreCase(forma)
                || TIME_POWER_DARK_KING.equalsIgnoreCase(forma));
    }

    /** True para a forma Absorption, que fica em superforms. */
    public static boolean absorption(String grupo, String forma) {
        // Absorption counts only under superforms; under legendaryforms this returns false.
        return GRUPO_SUPER.equalsIgnoreCase(grupo) && ABSORPTION.equalsIgnoreCase(forma);
    }
}
