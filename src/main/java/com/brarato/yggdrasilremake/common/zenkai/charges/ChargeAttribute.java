package com.brarato.yggdrasilremake.common.zenkai.charges;

import java.util.Locale;

/**
 * Atributos que o item de Charge pode carregar. {@link #loreName} e o nome exibido no lore; o sufixo
 * de item e a forma minuscula do nome ({@link #itemSuffix()}). {@link #crit} marca os atributos de
 * critico, que usam uma linha de lore propria.
 */
public enum ChargeAttribute {

    STR("str", false),
    SKP("skp", false),
    RES("res", false),
    VIT("vit", false),
    PWR("pwr", false),
    ENE("ene", false),
    CRIT_CHANCE("crit chance", true),
    CRIT_DAMAGE("crit damage", true);

    /** Nome exibido no lore ("str", "ene", "crit chance", ...). */
    public final String loreName;
    /** True para os atributos de critico (CRIT_CHANCE / CRIT_DAMAGE). */
    public final boolean crit;

    ChargeAttribute(String loreName, boolean crit) {
        this.loreName = loreName;
        this.crit = crit;
    }

    /** Sufixo do item: nome em minusculas (ex.: CRIT_CHANCE -> "crit_chance"). */
    public String itemSuffix() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Le um nome de atributo ("str", "crit chance", "CRIT_CHANCE" ...) ignorando caixa e separadores. */
    public static ChargeAttribute parse(String raw) {
        // Null or unknown names return null rather than throwing, so callers can simply skip the
        // entry.
        if (raw == null) {
            return null;
        }
        // Spaces and underscores are dropped on both sides, so "crit chance", "Crit_Chance" and "
        // CRITCHANCE " all become "CRITCHANCE" and match CRIT_CHANCE.
        String norm = raw.trim().toUpperCase(Locale.ROOT).replace(" ", "").replace("_", "");
        for (ChargeAttribute attr : values()) {
            if (attr.name().replace("_", "").equals(norm)) {
                return attr;
            }
        }
        return null;
    }
}
