/*
 * Turns free-form style and model names into a fixed set of keys, and maps each style to a glow
 * colour and a body colour. normalizeStyle and normalizeModel trim the input and lowercase it with
 * Locale.ROOT. A null or unknown name falls back to the first style or the plain model. glow and
 * bodyColor both run the style through normalizeStyle before their switch, so they accept raw
 * names. GalaxyPlanetIcons builds one icon per entry of ALL and looks it up by style index minus
 * 3, so changing the order of ALL changes which icon each index shows.
 */
package com.brarato.yggdrasilremake.common.zenkai.galaxy;

import java.util.Locale;

/**
 * Estilos, paleta de cores e modelos dos planetas da galáxia.
 */
public final class GalaxyStyles {

    private GalaxyStyles() {}

    // Estilos conhecidos; o primeiro é o padrão.
    public static final String[] ALL = {
            "rocha", "lava", "gelo", "toxico", "cristal", "deserto", "selva", "oceano",
            "cinzas", "carmesim", "metal", "fungo", "neve", "gasoso", "sombrio", "plasma",
            "dourado", "esmeralda", "tempestade", "obsidiana", "solar", "basalto", "singularidade"
    };
    /**
     * The default is whatever name comes first in ALL, so moving another name to the front changes
     * the fallback for normalizeStyle, glow and bodyColor.
     */
    public static final String DEFAULT = ALL[0];

    /**
     * Returns the matching entry from ALL itself, not the caller's string; for example " Lava "
     * becomes "lava" and "magma" becomes "rocha".
     */
    public static String normalizeStyle(String style) {
        if (style == null) return DEFAULT;
        String s = style.trim().toLowerCase(Locale.ROOT);
        // Linear scan over the 23 entries, compared after normalization, so the entries of ALL
        // must stay lowercase and without spaces or they can never match.
        for (String it : ALL) if (it.equals(s)) return it;
        return DEFAULT;
    }

    // Modelos
    public static final String MODEL_PLAIN = "padrao";
    public static final String MODEL_HALO = "halo";
    public static final String MODEL_RING = "anelado";
    public static final String MODEL_ASTEROIDS = "asteroides";
    public static final String MODEL_BINARY = "duplo";
    public static final String MODEL_SHARDS = "cristalino";

    /**
     * A null model gives the plain model, the same as any unrecognized name.
     */
    public static String normalizeModel(String model) {
        if (model == null) return MODEL_PLAIN;
        // Several aliases lead to each canonical model, for example "Saturno" becomes "saturno"
        // and then "anelado", and "moons" becomes "asteroides".
        return switch (model.trim().toLowerCase(Locale.ROOT)) {
            case "halo", "atmosfera", "atmosphere" -> MODEL_HALO;
            case "anelado", "anel", "aneis", "ring", "rings", "saturno" -> MODEL_RING;
            case "asteroides", "asteroide", "luas", "lua", "moons" -> MODEL_ASTEROIDS;
            case "duplo", "binario", "double", "binary" -> MODEL_BINARY;
            case "cristalino", "cacos", "shards", "crystal" -> MODEL_SHARDS;
            default -> MODEL_PLAIN;
        };
    }

    /** Cor de brilho {r,g,b} do estilo. */
    public static int[] glow(String style) {
        // normalizeStyle always returns a name from ALL, so the default branch only completes the
        // switch; unknown styles reach the "rocha" colours through the fallback instead. Each call
        // builds a new array.
        return switch (normalizeStyle(style)) {
            case "rocha" -> new int[]{255, 140, 40};
            case "lava" -> new int[]{255, 180, 60};
            case "gelo" -> new int[]{120, 230, 255};
            case "toxico" -> new int[]{200, 255, 80};
            case "cristal" -> new int[]{255, 150, 230};
            case "deserto" -> new int[]{255, 214, 120};
            case "selva" -> new int[]{180, 255, 140};
            case "oceano" -> new int[]{140, 240, 255};
            case "cinzas" -> new int[]{200, 200, 215};
            case "carmesim" -> new int[]{255, 90, 110};
            case "metal" -> new int[]{120, 255, 220};
            case "fungo" -> new int[]{230, 140, 255};
            case "neve" -> new int[]{200, 235, 255};
            case "gasoso" -> new int[]{255, 208, 140};
            case "sombrio" -> new int[]{150, 90, 255};
            case "plasma" -> new int[]{140, 230, 255};
            case "dourado" -> new int[]{255, 236, 150};
            case "esmeralda" -> new int[]{150, 255, 200};
            case "tempestade" -> new int[]{180, 240, 255};
            case "obsidiana" -> new int[]{190, 80, 255};
            case "solar" -> new int[]{255, 240, 180};
            case "basalto" -> new int[]{255, 120, 40};
            case "singularidade" -> new int[]{190, 140, 255};
            default -> new int[]{255, 140, 40};
        };
    }

    /** Cor ARGB empacotada do corpo do planeta, por estilo. */
    public static int bodyColor(String style) {
        // Every value has 0xFF in its top byte, so each body colour is fully opaque, and the
        // default again repeats the "rocha" colour.
        return switch (normalizeStyle(style)) {
            case "rocha" -> 0xFF78604E;
            case "lava" -> 0xFF7C2214;
            case "gelo" -> 0xFF96C4E4;
            case "toxico" -> 0xFF568030;
            case "cristal" -> 0xFF8652B2;
            case "deserto" -> 0xFFC69E60;
            case "selva" -> 0xFF34783A;
            case "oceano" -> 0xFF2060A8;
            case "cinzas" -> 0xFF5C5C64;
            case "carmesim" -> 0xFF841A2C;
            case "metal" -> 0xFF6C7888;
            case "fungo" -> 0xFF683A7C;
            case "neve" -> 0xFFC8D4E4;
            case "gasoso" -> 0xFFBA8856;
            case "sombrio" -> 0xFF2C2640;
            case "plasma" -> 0xFF265CA8;
            case "dourado" -> 0xFFBE8E2A;
            case "esmeralda" -> 0xFF208A62;
            case "tempestade" -> 0xFF4A708E;
            case "obsidiana" -> 0xFF262230;
            case "solar" -> 0xFFE68218;
            case "basalto" -> 0xFF3E3A40;
            case "singularidade" -> 0xFF1E1434;
            default -> 0xFF78604E;
        };
    }

    /** Arranjo de asteroides: 3 elementos (órbita, altura, tamanho, fase em graus, graus por tick). */
    public static final double[][] ARRANGEMENT_ASTEROIDS = {
            {2.6, 0.20, 0.28, 0.0, 0.30},
            {3.1, -0.35, 0.22, 140.0, 0.22},
            {2.4, 0.45, 0.18, 255.0, 0.38}
    };

    /** Arranjo cristalino: 5 cacos. */
    public static final double[][] ARRANGEMENT_SHARDS = {
            {2.1, 0.55, 0.20, 0.0, 0.50},
            {2.1, -0.55, 0.20, 72.0, 0.50},
            {2.3, 0.10, 0.24, 144.0, 0.50},
            {2.1, 0.45, 0.18, 216.0, 0.50},
            {2.2, -0.30, 0.22, 288.0, 0.50}
    };

    /** Modelo duplo: multiplicadores de órbita e tamanho e velocidade angular do segundo corpo. */
    public static final double BINARY_ORBIT_MUL = 1.25;
    public static final double BINARY_SIZE_MUL  = 0.62;
    public static final double BINARY_DEG_PER_TICK = 0.6;
}
