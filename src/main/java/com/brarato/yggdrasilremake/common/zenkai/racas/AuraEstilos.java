package com.brarato.yggdrasilremake.common.zenkai.racas;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Estilos de aura das raças do pack (Hakaishin, Anjo): IDs das chaves de partícula e quantidade,
 * em uma única fonte.
 *
 * Cada estilo gera uma chave de partícula ({@code <raca>_<id>}) e uma chave de lang
 * ({@code aura.warriors.<raca>.<id>}).
 */
public final class AuraEstilos {

    /**
     * Race keys are lowercase because every lookup lowercases its input through chave.
     */
    public static final String HAKAISHIN = "hakaishin";
    public static final String ANGEL = "anjo";

    private AuraEstilos() {}

    /**
     * Estilos por raça, na ordem em que aparecem no seletor: Hakaishin usa c1–c8, Anjo usa m1–m8.
     */
    private static final Map<String, String[]> POR_RACA = new LinkedHashMap<>();
    static {
        // This order is the selector order and the order ehEstiloNosso scans, since the map is a
        // LinkedHashMap.
        POR_RACA.put(HAKAISHIN, new String[]{"c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8"});
        POR_RACA.put(ANGEL, new String[]{"m1", "m2", "m3", "m4", "m5", "m6", "m7", "m8"});
    }

    /** Raças com estilos, mas sem seletor manual (ex.: Anjo). */
    private static final Set<String> SEM_SELETOR = Set.of(ANGEL);

    private static String chave(String raca) {
        // A null race maps to "", which is not a key, so it gets no styles, no selector and a
        // total of 0.
        return raca == null ? "" : raca.toLowerCase(Locale.ROOT);
    }

    /** @return {@code true} se a raça oferece seletor de estilo manual (ex.: Hakaishin; o Anjo não). */
    public static boolean temSeletor(String raca) {
        String c = chave(raca);
        // Hakaishin gives true. Anjo has styles but is in SEM_SELETOR, so it gives false. An
        // unknown race gives false.
        return POR_RACA.containsKey(c) && !SEM_SELETOR.contains(c);
    }

    /** Quantidade de estilos da raça (0 para raças sem estilos). */
    public static int total(String raca) {
        String[] ids = POR_RACA.get(chave(raca));
        return ids == null ? 0 : ids.length;
    }

    /** Limita um índice salvo ao intervalo válido (0–7); fora dele volta a 0. */
    public static int limitar(int indice) {
        // The bound is fixed at 8 and is not taken from total, so it fits both races only while
        // each keeps eight styles.
        return indice >= 0 && indice < 8 ? indice : 0;
    }

    /**
     * Chave de partícula ({@code <raca>_<id>}) do estilo na posição dada.
     *
     * @return a chave, ou vazio se a raça não tem estilos
     */
    public static String auraType(String raca, int indice) {
        String[] ids = POR_RACA.get(chave(raca));
        if (ids == null || ids.length == 0) return "";
        // An out-of-range index falls back to the first style: ("Hakaishin", 9) gives
        // "hakaishin_c1".
        int i = indice >= 0 && indice < ids.length ? indice : 0;
        return chave(raca) + "_" + ids[i];
    }

    /** Chave de lang do estilo ({@code aura.warriors.<raca>.<id>}); vazio se a raça não tem estilos. */
    public static String chaveLang(String raca, int indice) {
        String[] ids = POR_RACA.get(chave(raca));
        if (ids == null || ids.length == 0) return "";
        // This uses the same fallback as auraType, so the particle key and the lang key always
        // name the same style.
        int i = indice >= 0 && indice < ids.length ? indice : 0;
        return "aura.warriors." + chave(raca) + "." + ids[i];
    }

    /** @return {@code true} se a chave de partícula pertence a uma aura das nossas raças. */
    public static boolean ehEstiloNosso(String auraType) {
        if (auraType == null) return false;
        String t = auraType.toLowerCase(Locale.ROOT);
        for (String raca : POR_RACA.keySet()) {
            // The trailing underscore stops a longer name that shares the prefix from matching:
            // "anjo_m3" matches, "anjox" does not.
            if (t.startsWith(raca + "_")) return true;
        }
        return false;
    }
}
