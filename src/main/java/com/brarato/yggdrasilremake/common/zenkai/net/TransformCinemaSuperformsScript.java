/*
 * Describes forty transformation variants as parallel tables, where index i picks the same
 * variant's race, group, form, origin, CAP bit and PREPARO, TOTAL, T_TROCA and T_FIM values. The
 * variante overloads turn race, group, form and optionally origin strings into that index, or -1
 * when nothing matches. The boolean and capacity helpers classify an index by reading the same
 * tables back. Each helper that takes an index checks its range first, so -1 gives false or 0
 * rather than an exception. An entry added or moved in one table must be matched at the same
 * position in all the others.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import java.util.Set;

public final class TransformCinemaSuperformsScript {

    private TransformCinemaSuperformsScript() {
    }

    /**
     * Together with GRUPOS and FORMAS this names variant i, but the triple is not unique: indices
     * 20 to 22 all read saiyan, supersaiyan, supersaiyan3, and indices 10 to 12 all read saiyan,
     * oozaru, supersaiyan4, so only ORIGENS tells them apart.
     */
    public static final String[] RACAS = {
            "human", "human", "human", "human",
            "namekian", "namekian", "namekian",
            "majin", "majin", "majin",
            "saiyan", "saiyan", "saiyan",
            "namekian", "frostdemon", "bioandroid", "majin", "human",
            "saiyan", "saiyan", "saiyan", "saiyan", "saiyan",
            "hakaishin", "hakaishin", "hakaishin", "hakaishin",
            "anjo", "anjo", "anjo", "anjo",
            "saiyan", "namekian", "majin", "bioandroid", "frostdemon", "human", "anjo", "hakaishin",
            "glind"
    };

    /**
     * Index 10 (saiyan, oozaru, supersaiyan4) and index 31 (saiyan, supersaiyan, supersaiyan4)
     * differ only in this column, which is exactly what ssj4 and daima test.
     */
    public static final String[] GRUPOS = {
            "superforms", "superforms", "superforms", "superforms",
            "superforms", "superforms", "superforms",
            "pureforms", "pureforms", "pureforms",
            "oozaru", "oozaru", "oozaru",
            "superforms", "evolutionforms", "bioevolution", "pureforms", "superforms",
            "ssgrades", "supersaiyan", "supersaiyan", "supersaiyan", "supersaiyan",
            "destruicao", "destruicao", "destruicao", "destruicao",
            "ascensao", "ascensao", "ascensao", "ascensao",
            "supersaiyan", "superforms", "pureforms", "bioevolution", "evolutionforms", "superforms",
            "ascensao", "destruicao", "legendaryforms"
    };

    public static final String[] FORMAS = {
            "buffed", "fullpower", "overdrive", "solaris",
            "giant", "fullpower", "supernamekian",
            "kid", "evil", "super",
            "supersaiyan4", "supersaiyan4", "supersaiyan4",
            "greatnamekian", "fifth", "hellborn", "primal", "zenith",
            "supersaiyan", "supersaiyan2", "supersaiyan3", "supersaiyan3", "supersaiyan3",
            "divino", "eclipse", "cosmico", "primordial",
            "querubim", "serafim", "arcanjo", "caido",
            "supersaiyan4", "shenlong", "kuu", "onyx", "crimsonfrost", "crimsonseal",
            "carmesim", "ruptura", "darkking"
    };

    /**
     * An empty string marks the first entry of a run; the repeated triples read oozaru at 11,
     * goldenoozaru at 12, supersaiyan at 21 and supersaiyan2 at 22, matching the offsets the
     * four-argument variante adds.
     */
    public static final String[] ORIGENS = {
            "", "buffed", "fullpower", "overdrive", "", "giant", "fullpower", "", "kid", "evil",
            "", "oozaru", "goldenoozaru", "supernamekian", "fullpower", "ultraperfect", "ultra", "solaris",
            "", "supersaiyanmastered", "", "supersaiyan", "supersaiyan2", "",
            "divino", "eclipse", "cosmico", "", "querubim", "serafim", "arcanjo",
            "", "", "", "", "", "", "", "", ""
    };

    /**
     * A hit here makes namek and majin reject indices 13 and 16 even though their race is namekian
     * or majin.
     */
    private static final Set<String> FORMAS_GT = Set.of("greatnamekian", "fifth", "hellborn", "primal", "zenith");
    /**
     * Covers indices 32 to 39; index 31 counts as daima through a separate form-and-group test
     * instead.
     */
    private static final Set<String> FORMAS_DAIMA = Set.of("shenlong", "kuu", "onyx", "crimsonfrost", "crimsonseal", "carmesim", "ruptura", "darkking");

    /**
     * Every entry has a single bit set, and indices 23 to the end all share the same bit.
     */
    public static final int[] CAP = {
            0x00008000, 0x00008000, 0x00008000, 0x00008000,
            0x00010000, 0x00010000, 0x00010000,
            0x00020000, 0x00020000, 0x00020000,
            0x00000080, 0x00000080, 0x00000080,
            0x00040000, 0x04000000, 0x00100000, 0x00200000, 0x00400000, 0x00800000,
            0x01000000, 0x02000000, 0x02000000, 0x02000000,
            0x08000000, 0x08000000, 0x08000000, 0x08000000,
            0x08000000, 0x08000000, 0x08000000, 0x08000000,
            0x08000000, 0x08000000, 0x08000000, 0x08000000,
            0x08000000, 0x08000000, 0x08000000, 0x08000000,
            0x08000000
    };
    /**
     * fase accepts one value per FORMAS entry starting here.
     */
    public static final int PHASE = 15;

    /**
     * PREPARO, TOTAL, T_TROCA and T_FIM each hold forty values, one per variant index, and no
     * method here reads them, so reordering FORMAS alone shifts every one of them onto another
     * variant; indices 10 to 12 hold identical values in all four.
     */
    public static final int[] PREPARO = {
            122, 173, 122, 182, 198, 136, 153, 177, 157, 187,
            204, 204, 204, 244, 199, 207, 211, 212, 237, 251,
            577, 472, 272, 212, 212, 202, 181, 182, 200, 194,
            212, 405, 373, 179, 268, 255, 235, 247, 226, 327
    };

    /**
     * At every index TOTAL is larger than PREPARO, and T_TROCA below is smaller than T_FIM.
     */
    public static final int[] TOTAL = {
            322, 282, 260, 296, 330, 272, 262, 293, 292, 332,
            582, 582, 582, 556, 572, 472, 390, 472, 534, 524,
            869, 764, 564, 384, 374, 372, 370, 390, 396, 386,
            402, 862, 616, 448, 608, 447, 572, 524, 412, 664
    };

    public static final float[] T_TROCA = {
            7.60f, 10.15f, 7.61f, 10.59f, 11.40f, 8.30f, 9.17f, 10.34f, 9.34f, 10.83f,
            11.72f, 11.72f, 11.72f, 13.68f, 11.47f, 11.84f, 12.03f, 12.11f, 13.34f, 14.05f,
            30.33f, 25.08f, 15.08f, 12.11f, 12.12f, 11.62f, 10.57f, 10.60f, 11.50f, 11.20f,
            12.10f, 21.75f, 20.14f, 10.47f, 14.89f, 14.23f, 13.26f, 13.83f, 12.78f, 17.84f
    };

    public static final float[] T_FIM = {
            15.90f, 13.90f, 12.80f, 14.60f, 16.30f, 13.40f, 12.90f, 14.45f, 14.40f, 16.40f,
            28.90f, 28.90f, 28.90f, 27.60f, 28.40f, 23.40f, 19.30f, 23.40f, 26.50f, 26.00f,
            43.25f, 38.00f, 28.00f, 19.00f, 18.50f, 18.40f, 18.30f, 19.30f, 19.60f, 19.10f,
            19.90f, 42.90f, 30.60f, 22.20f, 30.20f, 22.15f, 28.40f, 26.00f, 20.40f, 33.00f
    };

    /**
     * Accepts 15 through 54, since PHASE plus FORMAS.length is 55 and is excluded, so subtracting
     * PHASE from an accepted value always lands on a valid index.
     */
    public static boolean fase(final int fase) {
        return fase >= PHASE && fase < PHASE + FORMAS.length;
    }

    /**
     * Ignores the group and returns the first hit, so a repeated pair gives the lowest index:
     * (saiyan, supersaiyan4) gives 10, never 11, 12 or 31, and (saiyan, supersaiyan3) gives 20.
     */
    public static int variante(final String race, final String form) {
        for (int i = 0; i < FORMAS.length; i++) {
            if (RACAS[i].equals(race) && FORMAS[i].equals(form)) return i;
        }
        return -1;
    }

    /**
     * Still first-hit, so a repeated triple resolves to the start of its run, which the
     * four-argument overload depends on when it adds offsets.
     */
    public static int variante(final String race, final String group, final String form) {
        for (int i = 0; i < FORMAS.length; i++) {
            if (RACAS[i].equals(race) && GRUPOS[i].equals(group) && FORMAS[i].equals(form)) return i;
        }
        return -1;
    }

    /**
     * Finds the base index and then steps forward by origin. For (saiyan, supersaiyan,
     * supersaiyan3) the base is 20: origin supersaiyan2 gives 22, supersaiyan, supersaiyanmastered
     * or anything starting with supersaiyangrade gives 21, and anything else, null included, stays
     * at 20. For the oozaru run the base is 10, giving 11 for oozaru and 12 for goldenoozaru.
     */
    public static int variante(final String race, final String group, final String form, final String origin) {
        final int v = variante(race, group, form);
        if (v < 0) return -1;
        if (ssj3(v)) {
            if ("supersaiyan2".equals(origin)) return v + 2;
            // The null guard is needed for startsWith, since the literal-first equals calls
            // already accept null.
            if (origin != null && ("supersaiyan".equals(origin) || origin.startsWith("supersaiyangrade")
                    || "supersaiyanmastered".equals(origin))) return v + 1;
            return v;
        }
        if (ssj4(v)) {
            if ("oozaru".equals(origin)) return v + 1;
            if ("goldenoozaru".equals(origin)) return v + 2;
            return v;
        }
        return v;
    }

    /**
     * Of the namekian entries 4, 5, 6, 13 and 32, only 4 to 6 pass; majin likewise keeps 7 to 9
     * and drops 16 and 33.
     */
    public static boolean namek(final int v) {
        return v >= 0 && v < RACAS.length && "namekian".equals(RACAS[v]) && !gt(v) && !daima(v);
    }

    public static boolean majin(final int v) {
        return v >= 0 && v < RACAS.length && "majin".equals(RACAS[v]) && !gt(v) && !daima(v);
    }

    public static boolean gt(final int v) {
        return v >= 0 && v < FORMAS.length && FORMAS_GT.contains(FORMAS[v]);
    }

    /**
     * Since && binds tighter than ||, this is FORMAS_DAIMA (32 to 39) or supersaiyan4 in the
     * supersaiyan group (31); the group test keeps 10 to 12 out.
     */
    public static boolean daima(final int v) {
        return v >= 0 && v < FORMAS.length && (FORMAS_DAIMA.contains(FORMAS[v])
                || "supersaiyan4".equals(FORMAS[v]) && "supersaiyan".equals(GRUPOS[v]));
    }

    /**
     * True for 10 to 22 and 31 to 39: ssj4 gives 10 to 12, gt gives 13 to 17, saiyajin gives 18 to
     * 22 and daima gives 31 to 39.
     */
    public static boolean qualquerOrigem(final int v) {
        return ssj4(v) || gt(v) || saiyajin(v) || daima(v);
    }

    /**
     * An out-of-range index, such as -1 from a failed variante, gives 0, which no CAP entry
     * equals.
     */
    public static int capacidade(final int v) {
        return v >= 0 && v < CAP.length ? CAP[v] : 0;
    }

    /**
     * Requiring the oozaru group keeps index 31 out even though it shares race and form with 10 to
     * 12.
     */
    public static boolean ssj4(final int v) {
        return v >= 0 && v < RACAS.length && "saiyan".equals(RACAS[v])
                && "supersaiyan4".equals(FORMAS[v]) && "oozaru".equals(GRUPOS[v]);
    }

    /**
     * This gives indices 18 to 22; the form test excludes both the oozaru run and index 31.
     */
    public static boolean saiyajin(final int v) {
        return v >= 0 && v < RACAS.length && "saiyan".equals(RACAS[v])
                && !"supersaiyan4".equals(FORMAS[v]);
    }

    /**
     * True for 20, 21 and 22, the run the four-argument variante steps through.
     */
    public static boolean ssj3(final int v) {
        return saiyajin(v) && "supersaiyan3".equals(FORMAS[v]);
    }

    /**
     * Dropping daima removes index 38, leaving 23 to 26; angel drops 37 and leaves 27 to 30, so
     * divina covers 23 to 30.
     */
    public static boolean hakaishin(final int v) {
        return v >= 0 && v < RACAS.length && "hakaishin".equals(RACAS[v]) && !daima(v);
    }

    public static boolean angel(final int v) {
        return v >= 0 && v < RACAS.length && "anjo".equals(RACAS[v]) && !daima(v);
    }

    public static boolean divina(final int v) {
        return hakaishin(v) || angel(v);
    }

    /**
     * Index 38, a hakaishin-race daima entry, gets 0x40, 23 to 26 get 0x04, 27 to 30 get 0x08, and
     * every other index gets 0.
     */
    public static int capacidadeDivina(final int v) {
        return daima(v) ? 0x40 : hakaishin(v) ? 0x04 : angel(v) ? 0x08 : 0;
    }

    /**
     * ssj4 runs first and bounds-checks v, so the ORIGENS read stays in range; only 11 and 12
     * carry an origin, so base index 10 returns false.
     */
    public static boolean ssj4Oozaru(final int v) {
        return ssj4(v) && !ORIGENS[v].isEmpty();
    }
}
