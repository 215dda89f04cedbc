package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.render.layer.DMZRacePartsLayer;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasGlind;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Cor das partes de raça da Glind: na terceira leitura do nome da raça em
 * {@code renderRacePartsForAnchor}, a Glind responde "namekian", para a orelha sair na cor da pele.
 */
@Mixin(value = DMZRacePartsLayer.class, remap = false)
public abstract class GlindOrelhaMixin {

    /**
     * ordinal = 2 targets only the third getRaceName call in the method; the other reads keep the
     * real name. Adding or removing an earlier call shifts which read this hits. With require = 0,
     * a missing call is skipped silently.
     */
    @Redirect(method = "renderRacePartsForAnchor(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;"
            + "Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lnet/minecraft/client/renderer/MultiBufferSource;"
            + "Lcom/dragonminez/common/stats/StatsData;Ljava/lang/String;FIFF)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/common/stats/character/Character;getRaceName()Ljava/lang/String;",
                    ordinal = 2),
            require = 0,
            expect = 1)
    private String zenkaiglind$orelhaNaCorDaPele(com.dragonminez.common.stats.character.Character c) {
        String raca = c.getRaceName();
        // Only Glind names are swapped; every other race name passes through unchanged.
        return FormasGlind.ehRaca(raca) ? "namekian" : raca;
    }
}
