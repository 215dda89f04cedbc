package com.brarato.yggdrasilremake.client.zenkai.formasdaima;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Character;

import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class FormasDaima {

    private FormasDaima() {}

    public static final String NAMEKIAN    = "daima_namekian";
    public static final String MAJIN       = "daima_majin";
    public static final String BIOANDROID  = "daima_bioandroid";
    public static final String FROSTDEMON  = "daima_frostdemon";
    public static final String HUMAN  = "daima_human";

    /**
     * Maps each form key to its race texture folder. The keys are lowercase, so every lookup
     * lowercases its input first.
     */
    private static final Map<String, String> RACA = Map.of(
            NAMEKIAN,   "namekian",
            MAJIN,      "majin",
            BIOANDROID, "bioandroid",
            FROSTDEMON, "frostdemon",
            HUMAN, "human");

    /** {@code true} se a chave pertence a uma das nossas formas Daima. */
    public static boolean ehNossa(String chave) {
        // The match ignores case, so "DAIMA_MAJIN" counts as ours. A null key never does.
        return chave != null && RACA.containsKey(chave.toLowerCase(Locale.ROOT));
    }

    /** Pasta da raça da forma (procurada em {@code races/<raça>/}). */
    public static String raca(String chave) {
        // Returns null for a key that is not one of the five forms.
        return RACA.get(chave.toLowerCase(Locale.ROOT));
    }

    // ------------------------------------------------------------------
    // A chave de uma forma — o customModel gravado no personagem
    // ------------------------------------------------------------------

    /** Chave (customModel) da forma Daima atual, em minúsculas, ou "". */
    public static String chave(Character c) {
        // A missing character and a missing custom model both become "", which ehNossa rejects.
        String k = c == null ? null : c.getResolvedCustomModel();
        return k == null ? "" : k.toLowerCase(Locale.ROOT);
    }

    public static String chave(Player p) {
        // A player without the stats capability also yields "".
        return StatsProvider.get(StatsCapability.INSTANCE, p)
                .map(d -> chave(d.getCharacter())).orElse("");
    }

    // ------------------------------------------------------------------
    // Quais modelos, texturas e camadas usar, por forma e por gênero
    // ------------------------------------------------------------------

    private static boolean femea(Character c) {
        // Any gender other than "female" (case ignored), including null, is treated as male.
        return "female".equalsIgnoreCase(c.getGender());
    }

    /** Majin homem bodyType 2 — usa o modelo "slim" (corpo magrinho). */
    private static boolean majinMagro(Character c) {
        return !femea(c) && c.getBodyType() == 2;
    }

    /**
     * O nome do corpo desta forma — também nome do .geo.json. Majin e humano variam por gênero
     * (e o majin magro tem o seu); nas outras o corpo é a própria forma.
     */
    public static String corpo(String chave, Character c) {
        String k = chave.toLowerCase(Locale.ROOT);
        return switch (k) {
            // For example, a male majin with body type 2 gives "daima_majin_male_slim". Female
            // majins ignore body type.
            case MAJIN      -> femea(c) ? k + "_female" : majinMagro(c) ? k + "_male_slim" : k + "_male";
            case HUMAN      -> femea(c) ? k + "_female" : k + "_male" ;
            default         -> k;
        };
    }

    /**
     * Nome da camada de pele, sem a extensão {@code _layer/_fixo.png}, escolhida por forma e
     * por gênero.
     */
    public static String camada(String chave, Character c) {
        String k = chave.toLowerCase(Locale.ROOT);
        return switch (k) {
            // The slim majin takes layer suffix _2 and the rest take _0. For example, frostdemon
            // gives "daima_frostdemon_0".
            case MAJIN   -> femea(c) ? k + "_female_0" : majinMagro(c) ? k + "_male_2" : k + "_male_0";
            case HUMAN   -> femea(c) ? k + "_female_0" : k + "_male_0" ;
            default      -> k + "_0";
        };
    }

    /**
     * O .geo.json que a DMZ não acha sozinha: o do majin magro
     * ({@code geo/entity/races/daima_majin_male_slim.geo.json}). Nas outras, {@code null}.
     */
    public static ResourceLocation geoQueODmzNaoAcha(String chave, Character c) {
        if (MAJIN.equals(chave) && majinMagro(c)) {
            return new ResourceLocation("dragonminez",
                    "geo/entity/races/" + corpo(chave, c) + ".geo.json");
        }
        return null;
    }

    // ------------------------------------------------------------------
    // As peças de armadura por cima do tronco
    // ------------------------------------------------------------------

    /**
     * O modelo das peças de tronco por cima do corpo, para todas as nossas formas menos a humana.
     */
    public static ResourceLocation pecaDeTronco(String chave, Character c) {
        // Unknown keys and the human form get no torso piece. For example, a male majin gives
        // zenkaismp:geo/formas_daima/daima_majin_male_armadura.geo.json.
        if (!ehNossa(chave) || "daima_human".equals(chave)) return null;
        return new ResourceLocation("zenkaismp", "geo/formas_daima/" + corpo(chave, c) + "_armadura.geo.json");
    }
}
