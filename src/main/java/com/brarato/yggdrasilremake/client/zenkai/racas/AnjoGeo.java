package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;

/**
 * Resolve, no cliente, a malha geo da raça anjo por gênero, tipo de corpo e
 * argola. Quando o arquivo não existe, devolve null e o DMZ escolhe o modelo.
 */
public final class AnjoGeo {

    private AnjoGeo() {}

    /**
     * Sentinel cached for a missing file. ConcurrentHashMap cannot hold null values, and without
     * this the resource lookup would repeat on every call.
     */
    private static final ResourceLocation NENHUMA = new ResourceLocation("zenkaismp", "anjo_sem_geo");
    /** "female_1_2" -> malha resolvida (ou AUSENTE). */
    private static final Map<String, ResourceLocation> CACHE = new ConcurrentHashMap<>();

    /**
     * @return a malha a ser desenhada, ou {@code null} (DMZ keeps ownership).
     */
    public static ResourceLocation de(Player player, com.dragonminez.common.stats.character.Character character) {
        if (character == null) return null;

        // Any gender other than "female", null included, is treated as male. Any body type other
        // than 1 is treated as 0.
        String genero = character.getGender() == null
                ? "" : character.getGender().toLowerCase(Locale.ROOT);
        if (!"female".equals(genero)) genero = "male";
        int corpo = character.getBodyType() == 1 ? 1 : 0;
        int argola = ClientAuraHakaishin.argolaDe(player);
        // A ring outside 0..TOTAL-1 falls back to 0.
        if (argola < 0 || argola >= ArgolasAnjo.TOTAL) argola = 0;
        ResourceManager recursos = Minecraft.m_91087_().m_91098_();
        if (recursos == null) return null;

        // Example: a female with body type 1 and ring 2 gives "female_1_2", looked up as
        // geo/entity/races/anjo_female_1_2.geo.json. The result, found or not, is cached and never
        // checked again.
        String chave = genero + "_" + corpo + "_" + argola;
        ResourceLocation achado = CACHE.computeIfAbsent(chave, k -> {
            ResourceLocation loc = new ResourceLocation("dragonminez", "geo/entity/races/anjo_" + k + ".geo.json");
            return recursos.m_213713_(loc).isPresent() ? loc : NENHUMA;
        });
        // Only the first resolution is logged.
        if (!AVISOU) {
            AVISOU = true;
            ZenkaiCore.LOGGER.info(
                    "[Anjo] Malha resolvida por nós: {} -> {}.", chave,
                    achado == NENHUMA ? "AUSENTE (o DMZ resolve sozinho)" : achado);
        }
        // Da nossa malha; null faz o renderer deixar o DMZ decidir o modelo.
        return achado == NENHUMA ? null : achado;
    }

    private static volatile boolean AVISOU = false;
}
