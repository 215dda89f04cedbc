/*
 * Holds a fixed table of per-race rendering data used when building fused models, plus three
 * lookups over it. de() turns a race name into a Raca, matching without regard to case and falling
 * back to PADRAO for null or unknown names. rostoCruza compares the face families stored in those
 * records, and marca derives a name-tag height from a model scale.
 */
package com.brarato.yggdrasilremake.common.zenkai.fusao;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Dados por raça do DragonMineZ usados na fusão: escala, cor média da pele,
 * família de rosto e peças extras do modelo. */
public final class FusaoRacas {

    private FusaoRacas() {}

    /**
     * Shared model and texture for most extra pieces; the bioandroid, hakaishin and anjo pieces
     * name their own files instead.
     */
    static final String PARTES = "dragonminez:geo/entity/raceparts.geo.json";
    static final String PARTES_TEX = "dragonminez:textures/entity/races/raceparts.png";

    public enum Tinta { PELE, FIXA, COR2, NENHUMA }

    /**
     * corFixa is non-zero only in the COR2 entry (saiyan) and the FIXA entry (frostdemon) of the
     * table. Every PELE and NENHUMA entry leaves it at 0.
     */
    public record Peca(String modelo, String textura, String osso, String ancora,
                       Tinta tinta, int corFixa, boolean topo) {}

    /**
     * mediaPele holds three components between 0 and 1. escala is 0.9375 for every entry except
     * frostdemon, which has 0.7375.
     */
    public record Raca(String id, float escala, float[] mediaPele, String familiaRosto,
                       List<Peca> pecas) {}

    /**
     * Map.of gives an immutable map, and every key in it is lowercase, which is why de()
     * lowercases its input before the lookup.
     */
    private static final Map<String, Raca> RACAS = Map.of(
            "human", new Raca("human", 0.9375f, new float[]{0.797f, 0.682f, 0.643f}, "human", List.of()),
            "saiyan", new Raca("saiyan", 0.9375f, new float[]{0.797f, 0.682f, 0.643f}, "human",
                    List.of(new Peca(PARTES, PARTES_TEX, "tailenrolled", "body", Tinta.COR2, 0x572117, false))),
            "namekian", new Raca("namekian", 0.9375f, new float[]{0.729f, 0.729f, 0.729f}, "namekian",
                    List.of(new Peca(PARTES, PARTES_TEX, "ears*", "head", Tinta.PELE, 0, false),
                            new Peca(PARTES, PARTES_TEX, "antennas1", "head", Tinta.PELE, 0, false))),
            "frostdemon", new Raca("frostdemon", 0.7375f, new float[]{0.648f, 0.648f, 0.648f}, "frostdemon",
                    List.of(new Peca(PARTES, PARTES_TEX, "horns*", "head", Tinta.FIXA, 0x1A1A1A, true))),
            "bioandroid", new Raca("bioandroid", 0.9375f, new float[]{0.514f, 0.514f, 0.514f}, "bioandroid",
                    List.of(new Peca("dragonminez:geo/entity/races/bioandroid.geo.json",
                                    "dragonminez:textures/entity/races/bioandroid/base_0_layer1.png",
                                    "cabeza2", "head", Tinta.PELE, 0, false),
                            new Peca("dragonminez:geo/entity/races/bioandroid.geo.json",
                                    "dragonminez:textures/entity/races/bioandroid/base_0_layer1.png",
                                    "alas", "body", Tinta.PELE, 0, false))),
            "majin", new Raca("majin", 0.9375f, new float[]{0.813f, 0.813f, 0.813f}, "majin",
                    List.of(new Peca(PARTES, PARTES_TEX, "majin*", "head", Tinta.PELE, 0, true),
                            new Peca(PARTES, PARTES_TEX, "ears3", "head", Tinta.PELE, 0, false))),
            "hakaishin", new Raca("hakaishin", 0.9375f, new float[]{0.560f, 0.423f, 0.639f}, "hakaishin",
                    List.of(new Peca("dragonminez:geo/entity/races/hakaishin_male_0_*.geo.json",
                                    "dragonminez:textures/entity/races/hakaishin/hakaishin_male_0_layer1.png",
                                    "right_ear", "head", Tinta.PELE, 0, true),
                            new Peca("dragonminez:geo/entity/races/hakaishin_male_0_*.geo.json",
                                    "dragonminez:textures/entity/races/hakaishin/hakaishin_male_0_layer1.png",
                                    "left_ear", "head", Tinta.PELE, 0, true))),
            "anjo", new Raca("anjo", 0.9375f, new float[]{0.640f, 0.803f, 0.887f}, "human",
                    List.of(new Peca("dragonminez:geo/entity/races/anjo_male_0_*.geo.json",
                            "dragonminez:textures/entity/races/anjo/anjo_male_0_layer3.png",
                            "angel_halo", "body", Tinta.NENHUMA, 0, false))),
            // Glind: base humana + orelhas do raceparts (ears*).
            "glind", new Raca("glind", 0.9375f, new float[]{0.797f, 0.682f, 0.643f}, "human",
                    List.of(new Peca(PARTES, PARTES_TEX, "ears*", "head", Tinta.PELE, 0, false))));

    // Fallback: raça desconhecida → padrão (família de rosto "custom").
    private static final Raca PADRAO =
            new Raca("", 0.9375f, new float[]{0.85f, 0.85f, 0.85f}, "custom", List.of());

    public static Raca de(String raca) {
        // The null test comes first because maps from Map.of throw NullPointerException on a null
        // key. Locale.ROOT keeps the lowercasing independent of the default locale, so SAIYAN and
        // Saiyan both find the saiyan entry.
        Raca r = raca == null ? null : RACAS.get(raca.toLowerCase(java.util.Locale.ROOT));
        // Any name missing from the table gets PADRAO: scale 0.9375, light grey skin, face family
        // custom and no extra pieces.
        return r != null ? r : PADRAO;
    }

    /** O rosto só cruza entre famílias diferentes; hakaishin e custom nunca cruzam. */
    public static boolean rostoCruza(String familiaLider, String familiaEspectador) {
        // Both arguments must be non-null. Every Raca returned by de() carries a non-null
        // familiaRosto.
        if (familiaLider.equals(familiaEspectador)) return false; // mesma família não cruza
        // Examples: human with namekian gives true, majin with custom gives false, and hakaishin
        // with human gives false.
        return !familiaLider.equals("hakaishin") && !familiaEspectador.equals("hakaishin")
                && !familiaLider.equals("custom") && !familiaEspectador.equals("custom");
    }

    /** Altura do nome acima dos pés, proporcional à escala do modelo; majin ganha 0.22 a mais. */
    public static double marca(String raca, float escalaModelo) {
        // A scale of 0.9375 maps to exactly 2.0, so frostdemon's 0.7375 gives about 1.573 and a
        // majin at 0.9375 gets 2.22. The race test ignores case, and a null raca counts as not
        // majin.
        return 2.0 * escalaModelo / 0.9375 + ("majin".equalsIgnoreCase(raca) ? 0.22 : 0.0);
    }
}
