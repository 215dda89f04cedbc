package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.dragonminez.client.util.SkinGathererProvider;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasHakaishin;

import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;

/**
 * A pele das formas, numa camada só.
 */
public final class FormasHakaishinPele {

    private FormasHakaishinPele() {
    }

    /** Cor neutra, usada quando a forma não define cor de corpo. */
    private static final float[] BRANCO = {1f, 1f, 1f};

    /**
     * Shared by every call, so this log line appears at most once per class load.
     */
    private static boolean AVISOU = false;

    /**
     * Entrega a textura do corpo da forma ativa, com a sua cor, a {@code camadas}.
     *
     * @return {@code true} quando havia forma ativa e algo foi desenhado
     */
    public static boolean desenhar(StatsData stats, BiConsumer<ResourceLocation, float[]> camadas) {
        FormasHakaishin.Forma f = ClientHakaishin.formaAtiva(stats);
        // With no active form, camadas gets nothing and false is returned.
        if (f == null) {
            return false;
        }
        com.dragonminez.common.stats.character.Character c = stats.getCharacter();
        // For modelo "m", genero "g" and corpo 1 this reads
        // "textures/entity/races/hakaishin/m_g_1_layer1.png".
        String caminho = "textures/entity/races/hakaishin/" + f.modelo + "_"
                + OrelhasHakaishin.genero(c) + "_" + OrelhasHakaishin.corpo(c) + "_layer1.png";
        ResourceLocation textura = DMZSkinLayer.getSafeTexture(SkinGathererProvider.getCachedTexture(caminho));
        FormConfig.FormData form = c.getActiveFormData();
        // Null form data or a null colour falls back to BRANCO. That array is shared, so consumers
        // must not modify it.
        float[] cor = (form != null && form.getRgbBodyColor1() != null) ? form.getRgbBodyColor1() : BRANCO;
        camadas.accept(textura, cor);
        if (!AVISOU) {
            AVISOU = true;
            ZenkaiCore.LOGGER.info("[Hakaishin] Corpo da forma em camada única: {}.", textura);
        }
        return true;
    }
}
