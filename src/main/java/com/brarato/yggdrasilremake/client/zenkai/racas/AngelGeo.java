/*
 * Chooses the Angel geo model for a player from gender, body type and ring index. It checks each
 * combination against the client's resource manager only once and caches the result. A missing
 * model returns null, which leaves the choice to the caller.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;

public final class AngelGeo {

    private AngelGeo() {}

    // Marker cached for keys whose geo file does not exist.
    private static final ResourceLocation NENHUMA = new ResourceLocation(
            "zenkaismp", "angel_sem_geo");

    /**
     * Keys look like "female_1_3". Entries are never removed, so an existence check is not
     * repeated for the life of the class.
     */
    private static final Map<String, ResourceLocation> CACHE = new ConcurrentHashMap<>();

    /**
     * Set on the first resolution so the log line appears once, not on every call.
     */
    private static volatile boolean AVISOU = false;

    public static ResourceLocation de(Player player, com.dragonminez.common.stats.character.Character character) {
        if (character == null) return null;

        String genero = character.getGender();
        genero = genero == null ? "" : genero.toLowerCase(Locale.ROOT);
        // Any gender other than "female", including null, is treated as "male".
        if (!"female".equals(genero)) genero = "male";

        int corpo = character.getBodyType() == 1 ? 1 : 0;

        int argola = ClientAuraHakaishin.argolaDe(player);
        // Out-of-range rings fall back to 0, the same rule as ArgolasAngel.limitar.
        if (argola < 0 || argola >= ArgolasAngel.TOTAL) argola = 0;

        final ResourceManager recursos = Minecraft.m_91087_().m_91098_();
        if (recursos == null) return null;

        final String chave = genero + "_" + corpo + "_" + argola;
        final ResourceLocation achado = CACHE.computeIfAbsent(chave, k -> {
            final ResourceLocation loc = new ResourceLocation("dragonminez",
                    "geo/entity/races/anjo_" + k + ".geo.json");
            return recursos.m_213713_(loc).isPresent() ? loc : NENHUMA;
        });

        // Logged only once.
        if (!AVISOU) {
            AVISOU = true;
            ZenkaiCore.LOGGER.info("[Angel] Malha resolvida por nós: {} -> {}.",
                    chave, achado == NENHUMA ? "AUSENTE (o DMZ resolve sozinho)" : achado);
        }
        return achado == NENHUMA ? null : achado;
    }
}
