/*
 * Hooks DMZSkinLayer twice for the Daima forms. For face keys FormasDaima claims, renderCustomFace
 * is replaced by FormasDaimaRosto.desenhar, which draws each part through the layer's private
 * renderColoredLayer. Each part therefore shares the model, pose, buffers, light, overlay and
 * alpha of the normal face. In renderFace, the race config's vanilla-skin switch reads as false
 * whenever FormasDaimaRosto.rostoForaDaSkin says the face is drawn outside the skin.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.dragonminez.common.config.RaceCharacterConfig;
import com.dragonminez.common.stats.StatsData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.formasdaima.FormasDaima;
import com.brarato.yggdrasilremake.client.zenkai.formasdaima.FormasDaimaRosto;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;

/**
 * Rosto das formas Daima na camada de skin do DMZ.
 */
@Mixin(value = DMZSkinLayer.class, remap = false)
public abstract class FormasDaimaRostoMixin {

    /**
     * Shadow of the layer's private colored-layer renderer; Mixin binds calls to the real method,
     * so this body never runs once applied.
     */
    @Shadow
    private void renderColoredLayer(BakedGeoModel model, PoseStack poseStack,
                                    AbstractClientPlayer animatable, MultiBufferSource bufferSource,
                                    String path, float[] rgb, float partialTick, int packedLight,
                                    int packedOverlay, float alpha, boolean applyTransformationTint) {
        throw new AssertionError();
    }

    /**
     * With require = 0 the hook is skipped if renderCustomFace is absent; the parameter list must
     * match that method's own, in order.
     */
    @Inject(method = "renderCustomFace", at = @At("HEAD"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$rostoDaFormaDaima(BakedGeoModel model, PoseStack poseStack,
                                          AbstractClientPlayer animatable, MultiBufferSource bufferSource,
                                          com.dragonminez.common.stats.character.Character character,
                                          String faceKey, String race,
                                          float[] eye1, float[] eye2, float[] skin, float[] hair,
                                          float pt, int pl, int po, float alpha,
                                          CallbackInfo ci) {
        // Face keys not claimed by FormasDaima fall through to DMZ's face unchanged.
        if (!FormasDaima.ehNossa(faceKey)) return;

        // Rosto da forma desenhado pelas camadas do proprio DMZ; o rosto padrao e pulado.
        FormasDaimaRosto.desenhar(faceKey, character, skin, hair,
                (caminho, cor, tinta) -> renderColoredLayer(model, poseStack,
                        animatable, bufferSource, caminho, cor, pt, pl, po, alpha, tinta));
        ci.cancel();
    }

    /**
     * Em renderFace, ignora a skin vanilla quando o rosto da forma e desenhado
     * fora da skin.
     */
    @Redirect(method = "renderFace", at = @At(value = "INVOKE",
            target = "Lcom/dragonminez/common/config/RaceCharacterConfig;getUseVanillaSkin()Ljava/lang/Boolean;"),
            expect = 1, require = 0)
    private Boolean zenkai$rostoDoHumanoDaimaNoCorpo(com.dragonminez.common.config.RaceCharacterConfig config,
                                                     PoseStack poseStack, AbstractClientPlayer animatable,
                                                     BakedGeoModel model, MultiBufferSource bufferSource,
                                                     AbstractClientPlayer player, StatsData stats,
                                                     float partialTick, int packedLight, int packedOverlay,
                                                     float alpha) {
        // The handler receives the config the call was made on, followed by all of renderFace's
        // parameters, which is why its list mirrors that method. Returning FALSE sends renderFace
        // down its non-vanilla-skin branch for this player only; otherwise the config's own value
        // passes through.
        return FormasDaimaRosto.rostoForaDaSkin(stats) ? Boolean.FALSE
                : config.getUseVanillaSkin();
    }
}
