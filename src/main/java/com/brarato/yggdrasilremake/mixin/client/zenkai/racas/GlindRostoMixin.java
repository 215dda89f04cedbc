/*
 * Hooks the face rendering of DMZSkinLayer so that GlindVisual can adjust each face layer. When
 * renderHumanFace starts, the character is handed to GlindVisual.rostoInicio. Every
 * renderColoredLayer call in the method then has its texture path and colour array passed through
 * GlindVisual, and the fading layer has its path swapped too. rostoFim runs when the method
 * returns, so calls to GlindVisual during one face render fall between these start and end hooks.
 * Because of require = 0, any injection whose target is not found is skipped instead of failing.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.racas.GlindVisual;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;

/**
 * {@code DMZSkinLayer.renderHumanFace}: o mixin delega a decisao para {@link GlindVisual} e so troca o
 * caminho de textura ou a cor das camadas do rosto.
 */
@Mixin(value = DMZSkinLayer.class, remap = false)
public abstract class GlindRostoMixin {

    /**
     * JVM descriptor of the hooked method. It must match renderHumanFace's parameters exactly, or
     * every handler here is skipped without error.
     */
    private static final String METODO = "renderHumanFace(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/dragonminez/common/stats/character/Character;[F[F[F[FFIIF)V";
    /**
     * Call-site descriptor: in its argument list, index 4 is the String texture path and index 5
     * is the float[] colour.
     */
    private static final String CAMADA = "Lcom/dragonminez/client/render/layer/DMZSkinLayer;renderColoredLayer(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;Ljava/lang/String;[FFIIF)V";
    private static final String CAMADA_QUE_SURGE = "Lcom/dragonminez/client/render/layer/DMZSkinLayer;renderFadingColoredLayer(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;Ljava/lang/String;[FFIIF)V";

    @Inject(method = METODO, at = @At("HEAD"), require = 0, expect = 1)
    private void zenkaiglind$quem(
            BakedGeoModel model, PoseStack ps, AbstractClientPlayer player, MultiBufferSource buffer,
            com.dragonminez.common.stats.character.Character ch,
            float[] olho1, float[] olho2, float[] pele, float[] cabelo,
            float alpha, int light, int overlay, float zOffset,
            CallbackInfo ci) {
        // Runs before any layer is drawn, so GlindVisual receives the character before any path or
        // colour hook below is called.
        GlindVisual.rostoInicio(ch);
    }

    /**
     * With no ordinal, this applies to every renderColoredLayer call inside renderHumanFace.
     */
    @ModifyArg(
            method = METODO,
            at = @At(value = "INVOKE", target = CAMADA),
            index = 4, require = 0)
    private String zenkaiglind$olho(String caminho) {
        return GlindVisual.caminhoDoRosto(caminho);
    }

    /**
     * This form receives all arguments of the call, so the returned colour can depend on that
     * layer's texture path.
     */
    @ModifyArg(
            method = METODO,
            at = @At(value = "INVOKE", target = CAMADA),
            index = 5, require = 0)
    private float[] zenkaiglind$esclera(BakedGeoModel model, PoseStack ps, AbstractClientPlayer player,
            MultiBufferSource buffer, String caminho, float[] cor, float alpha, int light, int overlay, float zOffset) {
        return GlindVisual.corDoRosto(caminho, cor);
    }

    /**
     * Troca tambem o caminho da camada que surge ({@code renderFadingColoredLayer}).
     */
    @ModifyArg(
            method = METODO,
            at = @At(value = "INVOKE", target = CAMADA_QUE_SURGE),
            index = 4, require = 0)
    private String zenkaiglind$olhoDoSsj4(String caminho) {
        return GlindVisual.caminhoDoRosto(caminho);
    }

    @Inject(method = METODO, at = @At("RETURN"), require = 0)
    private void zenkaiglind$fim(
            BakedGeoModel model, PoseStack ps, AbstractClientPlayer player, MultiBufferSource buffer,
            com.dragonminez.common.stats.character.Character ch,
            float[] olho1, float[] olho2, float[] pele, float[] cabelo,
            float alpha, int light, int overlay, float zOffset,
            CallbackInfo ci) {
        // Closes what rostoInicio opened once the face layers have been drawn.
        GlindVisual.rostoFim();
    }
}
