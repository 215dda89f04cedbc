/*
 * Hooks DMZSkinLayer so image-training code can close a player's eyes and measure where the eyes
 * sit on the model. At the start of each render pass, the per-draw state is reset and the model is
 * measured. Each coloured layer is then reported to OlhosDoModelo, and if OlhosFechados hides it,
 * it is swapped for an eyelid texture drawn over the whole model. The vertex consumer of every
 * whole-model re-render passes through OlhosDoModelo.capturar. Fading body layers have their
 * texture swapped through OlhosFechados.corpo but keep their cutout or translucent render type.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.dragonminez.client.render.util.ModRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.OlhosDoModelo;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.OlhosFechados;

import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

@Mixin(value = DMZSkinLayer.class, remap = false)
public abstract class TreinoOlhosMixin {

    /**
     * Shadows the private DMZSkinLayer method. Mixin links calls to the real method, so this body
     * never runs.
     */
    @Shadow
    private void renderLayerWholeModel(BakedGeoModel model, PoseStack poseStack, MultiBufferSource bufferSource,
                                       AbstractClientPlayer animatable, RenderType renderType,
                                       float r, float g, float b, float scaleInflation,
                                       float partialTick, int packedLight, int packedOverlay,
                                       float alpha, boolean applyTransformationTint) {
        throw new AssertionError();
    }

    /**
     * Runs at the head of render, before any layer method below is called in that pass. So
     * novoDesenho and medir precede viuOlho, capturar and desenhoDoCorpo for the same draw.
     */
    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lnet/minecraft/client/renderer/RenderType;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/mojang/blaze3d/vertex/VertexConsumer;FII)V",
            at = @At("HEAD"), require = 0)
    private void zenkai$cabecaDoTreino(PoseStack pose, AbstractClientPlayer jogador, BakedGeoModel modelo,
                                        RenderType tipo, MultiBufferSource buffers, VertexConsumer vc,
                                        float parcial, int luz, int overlay, CallbackInfo ci) {
        OlhosFechados.novoDesenho();
        OlhosDoModelo.medir(modelo, jogador);
    }

    @Inject(method = "renderColoredLayer(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;Ljava/lang/String;[FFIIFZ)V",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void zenkai$olhosFechados(BakedGeoModel modelo, PoseStack pose, AbstractClientPlayer jogador,
                                       MultiBufferSource buffers, String path, float[] rgb,
                                       float parcial, int luz, int overlay, float alfa, boolean tinge,
                                       CallbackInfo ci) {
        // Reported for every coloured layer before the hide check, so layers that stay visible are
        // seen too.
        OlhosDoModelo.viuOlho(path, jogador);

        // When esconde is false, the original layer draws untouched.
        if (!OlhosFechados.esconde(jogador, path)) {
            return;
        }
        // The original coloured layer is skipped. In its place an eyelid texture, if there is one,
        // is drawn with a white tint, inflation 1, full alpha and no transformation tint.
        ci.cancel();
        ResourceLocation palpebra = OlhosFechados.palpebraNaPrimeira(path);
        // A null eyelid means the hidden layer is simply dropped.
        if (palpebra != null) {
            this.renderLayerWholeModel(modelo, pose, buffers, jogador,
                    ModRenderTypes.skinOverlayCutout(palpebra), 1f, 1f, 1f, 1f, parcial, luz, overlay, 1f, false);
        }
        // semAlvo runs for every hidden layer, whether or not an eyelid was drawn.
        OlhosDoModelo.semAlvo();
    }

    /**
     * Index 5 of reRender is the VertexConsumer. Whatever capturar returns, the same consumer or
     * another, is what reRender writes vertices to.
     */
    @ModifyArg(method = "renderLayerWholeModel(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/RenderType;FFFFFIIFZ)V",
            at = @At(value = "INVOKE",
                    target = "Lsoftware/bernie/geckolib/renderer/GeoRenderer;reRender(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;Lsoftware/bernie/geckolib/core/animatable/GeoAnimatable;Lnet/minecraft/client/renderer/RenderType;Lcom/mojang/blaze3d/vertex/VertexConsumer;FIIFFFF)V"),
            index = 5, require = 0)
    private VertexConsumer zenkai$medeOOlho(BakedGeoModel modelo, PoseStack pose, MultiBufferSource buffers,
                                             GeoAnimatable quem, RenderType tipo, VertexConsumer vc,
                                             float parcial, int luz, int overlay,
                                             float r, float g, float b, float a) {
        return OlhosDoModelo.capturar(vc, modelo, quem);
    }

    /**
     * The texture is reported to desenhoDoCorpo before corpo picks the one actually used, which
     * may differ; the cutout render type is kept.
     */
    @Redirect(method = "renderFadingBodyLayers(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;IJLjava/util/List;FIIF)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/client/render/util/ModRenderTypes;skinOverlayCutout(Lnet/minecraft/resources/ResourceLocation;)Lnet/minecraft/client/renderer/RenderType;"),
            require = 0)
    private RenderType zenkai$corpoSolido(ResourceLocation tex, BakedGeoModel modelo, PoseStack pose,
                                           AbstractClientPlayer jogador, MultiBufferSource buffers,
                                           int id, long tempo, List<?> camadas,
                                           float parcial, int luz, int overlay, float alfa) {
        OlhosDoModelo.desenhoDoCorpo(tex, jogador);
        return ModRenderTypes.skinOverlayCutout(OlhosFechados.corpo(tex, jogador));
    }

    /**
     * Mirrors the cutout redirect for the translucent body path. Both must stay in step so solid
     * and fading layers get the same texture swap.
     */
    @Redirect(method = "renderFadingBodyLayers(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;IJLjava/util/List;FIIF)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/client/render/util/ModRenderTypes;skinOverlayTranslucent(Lnet/minecraft/resources/ResourceLocation;)Lnet/minecraft/client/renderer/RenderType;"),
            require = 0)
    private RenderType zenkai$corpoTranslucido(ResourceLocation tex, BakedGeoModel modelo, PoseStack pose,
                                                AbstractClientPlayer jogador, MultiBufferSource buffers,
                                                int id, long tempo, List<?> camadas,
                                                float parcial, int luz, int overlay, float alfa) {
        OlhosDoModelo.desenhoDoCorpo(tex, jogador);
        return ModRenderTypes.skinOverlayTranslucent(OlhosFechados.corpo(tex, jogador));
    }
}
