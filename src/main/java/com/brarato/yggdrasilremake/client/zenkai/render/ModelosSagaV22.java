package com.brarato.yggdrasilremake.client.zenkai.render;

import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Troca, por tipo de entidade, o geo dos NPCs de saga do DMZ.
 *
 * <p>Com textureVariant 90 usa os geos do ritual (RODA); senao, os de GEO.
 * A troca so acontece se o .geo.json existir no client; sem ele a entidade
 * fica com o geo do DMZ.
 */
public final class ModelosSagaV22 {

    private ModelosSagaV22() {}

    /** Id da entidade -> geo do DMZ (namespace dragonminez). */
    private static final Map<String, ResourceLocation> GEO = Map.of(
        "saga_superbuu_gohan", geo("saga_superbuugohan"),
        "saga_piccolo_kami", geo("npc_piccolo_kami_hd")
    );

    /** Geos do ritual, usados quando textureVariant == 90. */
    private static final Map<String, ResourceLocation> RODA = Map.of(
        "saga_goten", geo("npc_ritual_goten"),
        "saga_goten_ssj", geo("npc_ritual_goten_ssj"),
        "saga_kid_trunks", geo("npc_ritual_kid_trunks"),
        "saga_kid_trunks_ssj", geo("npc_ritual_kid_trunks_ssj")
    );

    /**
     * For example, "npc_ritual_goten" gives
     * dragonminez:geo/entity/sagas/npc_ritual_goten.geo.json.
     */
    private static ResourceLocation geo(String nome) {
        return new ResourceLocation("dragonminez",
            "geo/entity/sagas/" + nome + ".geo.json");
    }

    /** Se a primeira troca ja foi registrada no log. */
    private static boolean recibo;

    /** Geo a usar, ou null quando nao ha troca. */
    public static ResourceLocation geo(DBSagasEntity entidade) {
        // Unregistered types and types outside the dragonminez namespace get no swap.
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entidade.m_6095_());
        if (id == null || !"dragonminez".equals(id.m_135827_())) return null;
        // With variant 90, RODA is tried first and GEO is the fallback, so saga_piccolo_kami at
        // variant 90 still gets npc_piccolo_kami_hd.
        ResourceLocation alvo = entidade.getTextureVariant() == 90 ? RODA.get(id.m_135815_()) : null;
        if (alvo == null) alvo = GEO.get(id.m_135815_());
        if (alvo == null) return null;
        if (!BossAssets.modelExists(alvo)) {
            // The "v22:" key lets the warning appear once per geo path.
            BossAssets.warnOnce("v22:" + alvo.m_135815_(), "[NPCs v2.2] geo " + alvo
                + " nao existe no client: " + id.m_135815_() + " fica com o geo do DMZ");
            return null;
        }
        // Only the first successful swap of the session is logged.
        if (!recibo) {
            recibo = true;
            ZenkaiCore.LOGGER.info("[NPCs v2.2] geo trocado por entidade aplicado ({} -> {})",
                id.m_135815_(), alvo.m_135815_());
        }
        return alvo;
    }
}
