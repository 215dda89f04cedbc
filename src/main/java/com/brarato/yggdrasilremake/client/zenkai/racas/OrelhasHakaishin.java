/*
 * Works out the DragonMinez geometry file for a Hakaishin body from a character's gender, body
 * type and nose type (used as ear style), and whether that file exists. The answer is cached per
 * combination.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.dragonminez.common.stats.character.Character;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public final class OrelhasHakaishin {
    private OrelhasHakaishin() {}

    public static final int TOTAL = 8;

    private static final ResourceLocation NENHUMA = new ResourceLocation("zenkaismp", "hakaishin_sem_geo");
    private static final Map<String, ResourceLocation> CACHE = new ConcurrentHashMap<>();
    private static volatile boolean AVISOU = false;


    /**
     * floorMod keeps the key in 0..7 even for negative input; for example, -1 gives
     * orelha.warriors.hakaishin.7.
     */
    public static String chaveLang(int estilo) {

        return "orelha.warriors.hakaishin." + Math.floorMod(estilo, TOTAL);
    }

    /**
     * Any gender other than female, compared case-insensitively and including null, maps to male.
     */
    public static String genero(Character character) {
        String genero = character.getGender() == null ? "" : character.getGender().toLowerCase(Locale.ROOT);
        return "female".equals(genero) ? "female" : "male";
    }

    /**
     * Only body type 1 is kept; every other value falls back to 0.
     */
    public static int corpo(Character character) {
        return character.getBodyType() == 1 ? 1 : 0;
    }

    public static int estilo(Character character) {
        return Math.floorMod(character.getNoseType(), TOTAL);
    }


    public static ResourceLocation geo(Character character) {
        if (character == null) return null;
        String genero = genero(character);
        int corpo = corpo(character);
        int orelha = estilo(character);

        ResourceManager recursos = Minecraft.m_91087_().m_91098_();
        if (recursos == null) return null;

        // For example, a female with body 1 and style 3 gives female_1_3 and the path
        // geo/entity/races/hakaishin_female_1_3.geo.json.
        String chave = genero + "_" + corpo + "_" + orelha;
        // Missing geometry files are cached as NENHUMA so the lookup is done once per key.
        ResourceLocation achado = CACHE.computeIfAbsent(chave, k -> {
            ResourceLocation loc = new ResourceLocation("dragonminez",
                    "geo/entity/races/hakaishin_" + k + ".geo.json");
            // A sentinel is needed because ConcurrentHashMap cannot hold null values, so a null
            // result would be checked again on every call.
            return recursos.m_213713_(loc).isPresent() ? loc : NENHUMA;
        });

        // Only the first key resolved is logged.
        if (!AVISOU) {
            AVISOU = true;
            ZenkaiCore.LOGGER.info("[Hakaishin] Geometria por orelha ativa: {} -> {}.",
                    chave, achado == NENHUMA ? "AUSENTE (o DMZ resolve sozinho)" : achado);
        }
        return achado == NENHUMA ? null : achado;
    }
}
