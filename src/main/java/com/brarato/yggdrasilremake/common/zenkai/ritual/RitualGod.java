/*
 * Names the god ritual group and maps each race to a "group:form" key, with formaGt lowercasing
 * the race using Locale.ROOT before looking it up in FORMA_GT.
 */
package com.brarato.yggdrasilremake.common.zenkai.ritual;

import com.brarato.yggdrasilremake.common.zenkai.racas.FormasAngel;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasHakaishin;

import java.util.Locale;
import java.util.Map;

public final class RitualGod {

    public static final String GROUP = "zenkaigod";
    public static final String SKILL = "godforms";

    public static final int VARIANTE_RODA = 90;

    private RitualGod() {}

    /**
     * Case is ignored, so "ZenkaiGod" matches; null never does.
     */
    public static boolean isGroup(String group) {
        return group != null && GROUP.equalsIgnoreCase(group);
    }

    /**
     * For example "Saiyan" gives "oozaru:supersaiyan4"; null or an unlisted race gives null.
     */
    public static String formaGt(String raca) {
        return raca == null ? null : FORMA_GT.get(raca.toLowerCase(Locale.ROOT));
    }

    /**
     * Every key is lowercase, matching how formaGt normalizes its input.
     */
    public static final Map<String, String> FORMA_GT = Map.of(
            "saiyan",     "oozaru:supersaiyan4",
            "namekian",   "superforms:greatnamekian",
            "majin",      "pureforms:primal",
            "bioandroid", "bioevolution:hellborn",
            "frostdemon", "evolutionforms:fifth",
            "human",      "superforms:zenith",
            "hakaishin",  "destruicao:" + FormasHakaishin.Forma.SOVEREIGN.chave,
            "anjo",       "ascensao:" + FormasAngel.Forma.ABYSSAL.chave,
            "glind",      "superforms:trueform"
    );
}
