package com.brarato.yggdrasilremake.client.zenkai.formasdaima;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.dragonminez.client.util.SkinGathererProvider;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.character.Character;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;

/**
 * Hands the body texture layers of a Daima form to the caller, together with their tint colors.
 */
public final class FormasDaimaPele {

    private FormasDaimaPele() {}

    // ------------------------------------------------------------------
    // O corpo inteiro — cabeça, braços, pernas, tronco
    // ------------------------------------------------------------------

    private static final float[] BRANCO = {1f, 1f, 1f};

    private static boolean recibo;

    /**
     * Desenha o corpo da forma Daima, se houver um. Devolve {@code false} quando não há.
     */
    public static boolean desenharCorpo(StatsData stats, BiConsumer<ResourceLocation, float[]> camadas) {
        if (stats == null) return false;
        Character c = stats.getCharacter();
        String chave = FormasDaima.chave(c);
        if (!FormasDaima.ehNossa(chave)) return false;

        String dir  = "textures/entity/races/" + FormasDaima.raca(chave) + "/";
        String camada = dir + FormasDaima.camada(chave, c);
        // layer1 e layer2 são tingidas com as cores do corpo; a camada fixa sai BRANCA (sem tinta).
        // Só o frostdemon tem layer2.
        float[][] cor = cores(c);
        camadas.accept(textura(camada + "_layer1.png"), cor[0]);
        if (FormasDaima.FROSTDEMON.equals(chave)) camadas.accept(textura(camada + "_layer2.png"), cor[1]);
        // The fixo file is named after the body, not the layer. For example, the slim majin uses
        // daima_majin_male_slim_fixo.png next to daima_majin_male_2_layer1.png.
        camadas.accept(textura(dir + FormasDaima.corpo(chave, c) + "_fixo.png"), BRANCO);

        if (!recibo) {
            recibo = true;
            ZenkaiCore.LOGGER.info("[FormasDaima] Corpo da forma Daima desenhado pela primeira vez ({}).",
                    FormasDaima.corpo(chave, c));
        }
        return true;
    }

    /**
     * A textura cacheada do caminho, validada pela DMZ.
     */
    private static ResourceLocation textura(String caminho) {
        return DMZSkinLayer.getSafeTexture(SkinGathererProvider.getCachedTexture(caminho));
    }

    // ------------------------------------------------------------------
    // As cores — as do personagem, trocadas pelas da forma ativa e depois pelas da forma
    // empilhada, quando estas as definem.
    // ------------------------------------------------------------------

    /** {@code [0]} é a Cor1 (layer1), {@code [1]} a Cor2 (layer2): nomes, não são coordenadas. */
    private static float[][] cores(Character c) {
        float[] cor1 = c.getRgbBodyColor();
        float[] cor2 = c.getRgbBodyColor2();
        FormConfig.FormData f = c.hasActiveForm() ? c.getActiveFormData() : null;
        if (f != null) {
            if (f.getRgbBodyColor1() != null) cor1 = f.getRgbBodyColor1();
            if (f.getRgbBodyColor2() != null) cor2 = f.getRgbBodyColor2();
        }
        FormConfig.FormData p = c.hasActiveStackForm() ? c.getActiveStackFormData() : null;
        if (p != null) {
            if (p.getRgbBodyColor1() != null) cor1 = p.getRgbBodyColor1();
            if (p.getRgbBodyColor2() != null) cor2 = p.getRgbBodyColor2();
        }
        return new float[][]{cor1, cor2};
    }
}
