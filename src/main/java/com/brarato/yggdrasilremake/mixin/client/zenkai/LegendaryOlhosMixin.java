/*
 * Takes over the eye layers that DMZSkinLayer draws inside renderHumanFace. Each render call
 * resets two static fields. The HEAD and RETURN hooks on renderHumanFace keep a depth counter. The
 * renderColoredLayer hook acts only while that counter is above zero, classifying the layer path
 * through OlhosLendarios and reading the transformation state. It then cancels the original draw
 * and repaints the layer, either as the crimson sclera or as a legendary composite of recolour,
 * crack and white mask. Repaints go back through the shadowed renderColoredLayer, which re-enters
 * the hook, so the zenkai$dentro flag lets that nested call through. Both fields are static and
 * therefore shared by every layer instance and player.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.dragonminez.client.render.util.ModRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.client.zenkai.legendary.FormaLendaria;
import com.brarato.yggdrasilremake.client.zenkai.legendary.OlhosLendarios;
import com.brarato.yggdrasilremake.client.zenkai.legendary.TransformacaoLendaria;
import com.brarato.yggdrasilremake.client.zenkai.racas.OlhoCarmesim;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;

/**
 * Redesenha as camadas de olho dentro do {@code renderHumanFace} do DMZ:
 * olhos da transformação Lendária (vermelho, racha, branco) ou a esclera
 * carmesim ({@link OlhoCarmesim}).
 */
@Mixin(value = DMZSkinLayer.class, remap = false)
public abstract class LegendaryOlhosMixin {

    /**
     * This is the full JVM descriptor of renderHumanFace, so the injection targets that exact
     * overload. The ROSTO handlers must declare the same parameters in the same order.
     */
    private static final String ROSTO =
            "renderHumanFace(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;"
                    + "Lcom/mojang/blaze3d/vertex/PoseStack;"
                    + "Lnet/minecraft/client/player/AbstractClientPlayer;"
                    + "Lnet/minecraft/client/renderer/MultiBufferSource;"
                    + "Lcom/dragonminez/common/stats/character/Character;"
                    + "[F[F[F[FFIIF)V";
    /**
     * This descriptor for renderColoredLayer matches the shadow method below and the parameter
     * list of zenkai$olhoLendario.
     */
    private static final String CAMADA =
            "renderColoredLayer(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;"
                    + "Lcom/mojang/blaze3d/vertex/PoseStack;"
                    + "Lnet/minecraft/client/player/AbstractClientPlayer;"
                    + "Lnet/minecraft/client/renderer/MultiBufferSource;"
                    + "Ljava/lang/String;"
                    + "[FFIIF)V";

    /** profundidade do renderHumanFace na chamada atual do jogador. */
    @Unique private static int zenkai$rosto;
    /** evita recursão quando a camada cancelada é redesenhada por aqui. */
    @Unique private static boolean zenkai$dentro;

    /** Ponte: a própria engine é quem desenha um layer de cor. */
    @Shadow
    private void renderColoredLayer(BakedGeoModel model, PoseStack poseStack,
                                    AbstractClientPlayer animatable,
                                    MultiBufferSource bufferSource, String path,
                                    float[] rgb, float partialTick, int packedLight,
                                    int packedOverlay, float alpha) {
        // This body never runs once the mixin is applied, because calls bind to DMZSkinLayer's
        // private method. The throw only fires if the shadow was not applied.
        throw new AssertionError();
    }

    /** Ponte: desenha uma camada sobre o modelo inteiro. */
    @Shadow
    private void renderLayerWholeModel(BakedGeoModel model, PoseStack poseStack,
            MultiBufferSource bufferSource, AbstractClientPlayer animatable,
            RenderType renderType, float r, float g, float b,
            float scaleInflation, float partialTick, int packedLight,
            int packedOverlay, float alpha, boolean applyTransformationTint) {
        throw new AssertionError();
    }

    /**
     * At the start of each skin-layer render, both statics are reset. This way, a counter left
     * raised by a renderHumanFace that threw before its RETURN hook does not leak into the next
     * render.
     */
    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;"
            + "Lnet/minecraft/client/player/AbstractClientPlayer;"
            + "Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;"
            + "Lnet/minecraft/client/renderer/RenderType;"
            + "Lnet/minecraft/client/renderer/MultiBufferSource;"
            + "Lcom/mojang/blaze3d/vertex/VertexConsumer;"
            + "FII)V", at = @At("HEAD"), require = 0)
    private void zenkai$peleComeca(PoseStack pose, AbstractClientPlayer jogador,
            BakedGeoModel modelo, RenderType tipo, MultiBufferSource buffers,
            VertexConsumer vc, float parcial, int luz, int overlay, CallbackInfo ci) {
        zenkai$rosto = 0;
        zenkai$dentro = false;
    }

    @Inject(method = ROSTO, at = @At("HEAD"), require = 0, expect = 1)
    private void zenkai$rostoEntra(BakedGeoModel model, PoseStack pilha,
            AbstractClientPlayer jogador, MultiBufferSource destino,
            com.dragonminez.common.stats.character.Character character,
            float[] eye1, float[] eye2, float[] skin, float[] hair,
            float parcial, int luz, int overlay, float alfa, CallbackInfo ci) {
        // The counter is a depth rather than a boolean, so nested renderHumanFace calls keep the
        // face state until the outermost one returns.
        zenkai$rosto++;
    }

    @Inject(method = ROSTO, at = @At("RETURN"), require = 0, expect = 1)
    private void zenkai$rostoSai(BakedGeoModel model, PoseStack pilha,
            AbstractClientPlayer jogador, MultiBufferSource destino,
            com.dragonminez.common.stats.character.Character character,
            float[] eye1, float[] eye2, float[] skin, float[] hair,
            float parcial, int luz, int overlay, float alfa, CallbackInfo ci) {
        // The decrement is clamped at zero, so a RETURN without a counted HEAD cannot drive the
        // depth negative.
        if (zenkai$rosto > 0) zenkai$rosto--;
    }

    @Inject(method = CAMADA, at = @At("HEAD"), cancellable = true,
            require = 0, expect = 1)
    private void zenkai$olhoLendario(BakedGeoModel model, PoseStack pilha,
            AbstractClientPlayer jogador, MultiBufferSource destino, String path,
            float[] rgb, float parcial, int luz, int overlay, float alfa,
            CallbackInfo ci) {
        // Só age nas camadas desenhadas dentro do rosto, e nunca na própria
        // chamada refeita por aqui.
        if (zenkai$rosto > 0 && !zenkai$dentro) {
            OlhosLendarios.Camada camada = OlhosLendarios.camada(path);
            // OUTRA layers never query the transformation state, so st is null for them as well as
            // when estado returns null.
            float[] st = camada == OlhosLendarios.Camada.OUTRA
                    ? null : OlhosLendarios.estado(jogador, parcial);
            if (st == null) {
                // The crimson sclera applies only to ESCLERA. Any other layer without state
                // returns without cancelling, and DMZ draws it normally.
                float[] carmesim = camada == OlhosLendarios.Camada.ESCLERA
                        ? OlhoCarmesim.esclera(jogador) : null;
                if (carmesim == null) return;
                // Sem transformação ativa: só repinta a esclera carmesim.
                ci.cancel();
                // The flag must be set before the redraw, because renderColoredLayer re-enters
                // this hook. The finally block clears it even if drawing throws; otherwise every
                // later eye layer would be skipped.
                zenkai$dentro = true;
                try {
                    renderColoredLayer(model, pilha, jogador, destino,
                            path, carmesim, parcial, luz, overlay, alfa);
                } finally {
                    zenkai$dentro = false;
                }
                return;
            }
            // When a legendary state exists, the original draw is always cancelled and zenkai$olho
            // draws the replacement under the same re-entry guard.
            ci.cancel();
            zenkai$dentro = true;
            try {
                zenkai$olho(model, pilha, jogador, destino, path,
                        rgb, parcial, luz, overlay, alfa, camada, st);
            } finally {
                zenkai$dentro = false;
            }
            return;
        }
    }

    /**
     * Desenha a camada de olho a partir do estado da transformação
     * (vermelho, racha, branco).
     */
    @Unique
    private void zenkai$olho(BakedGeoModel model, PoseStack pilha,
            AbstractClientPlayer jogador, MultiBufferSource destino, String path,
            float[] rgb, float parcial, int luz, int overlay, float alfa,
            OlhosLendarios.Camada camada, float[] st) {
        FormaLendaria.recibo("olhos");
        // The state array is read as red, crack and white at indices 0, 1 and 2, so estado must
        // return at least three values.
        float vermelho = st[0];
        float racha = st[1];
        float branco = st[2];
        // Luz máxima na esclera enquanto o olho embranquece.
        int luzOlho = branco > 0.01F ? 0xF000F0 : luz;

        // The sclera is a single recolour at luzOlho; only this path uses luzOlho, while the iris
        // layers below keep the original light.
        if (camada == OlhosLendarios.Camada.ESCLERA) {
            renderColoredLayer(model, pilha, jogador, destino, path,
                    OlhosLendarios.esclera(rgb, vermelho), parcial, luzOlho,
                    overlay, alfa);
            return;
        }

        // mascara can be null. In that case the full-white shortcut, the flicker fallback and the
        // white overlay are all skipped.
        ResourceLocation mascara = OlhosLendarios.branco(path);

        // Olho totalmente branco: só a máscara, sem a íris original.
        if (branco >= 0.999F && mascara != null) {
            // At branco ≥ 0.999 only the mask is drawn and the original iris is never rendered.
            zenkai$camada(model, pilha, jogador, destino, mascara, parcial,
                    overlay, alfa);
            return;
        }

        // In every other case the original iris is drawn first with its own colour, and the crack
        // and white overlays are stacked over it.
        renderColoredLayer(model, pilha, jogador, destino, path, rgb, parcial,
                luz, overlay, alfa);
        if (racha > 0.0F) {
            // A crack texture chosen from the path and racha takes priority; a flickering mask is
            // the fallback only when none is returned.
            ResourceLocation trinca = OlhosLendarios.trinca(path, racha);
            if (trinca != null) {
                zenkai$camada(model, pilha, jogador, destino, trinca, parcial,
                        overlay, alfa);
            } else if (mascara != null) {
                float t = TransformacaoLendaria.agora(parcial) / 20.0F;
                // Because sin spans −1 to 1, the factor ranges over 0.10 to 0.80 of racha. For
                // example, racha 1 with alfa 1 flickers the mask between alpha 0.1 and 0.8.
                float pisca = racha * (0.45F + 0.35F * (float) Math.sin(t * 28.0));
                zenkai$camada(model, pilha, jogador, destino, mascara,
                        parcial, overlay, alfa * pisca);
            }
        }
        // The white mask fades in with branco. For example, branco 0.5 draws it at half of alfa
        // over the iris.
        if (branco > 0.0F && mascara != null) {
            zenkai$camada(model, pilha, jogador, destino, mascara, parcial,
                    overlay, alfa * branco);
        }
    }

    /**
     * Draws one texture over the whole model with a white tint and packed light 0xF000F0, so
     * overlays ignore world lighting.
     */
    @Unique
    private void zenkai$camada(BakedGeoModel model, PoseStack pilha,
            AbstractClientPlayer jogador, MultiBufferSource destino,
            ResourceLocation textura, float parcial, int overlay, float alfa) {
        // Near-zero alpha skips the draw entirely, for example a flicker factor of 0.1 times a
        // tiny racha.
        if (alfa <= 0.003F) return;
        // Translúcido quando há alfa parcial; cutout só chaveia por alpha binário.
        RenderType tipo = alfa < 1.0F
                ? ModRenderTypes.skinOverlayTranslucent(textura)
                : ModRenderTypes.skinOverlayCutout(textura);
        // Alpha is clamped to 1 by min, and false is passed for applyTransformationTint so the
        // form tint is not applied to the overlay.
        renderLayerWholeModel(model, pilha, destino, jogador, tipo,
                1.0F, 1.0F, 1.0F, 1.0F, parcial, 0xF000F0, overlay,
                Math.min(1.0F, alfa), false);
    }
}
