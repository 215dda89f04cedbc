/*
 * While ClientFusao has a fusion look for the player whose face family differs from the one being
 * drawn, each of the five DMZSkinLayer face methods is intercepted at its head. A shared helper
 * then redraws the face and cancels the original. The helper first draws the target family's eyes,
 * stacking numbered layer textures chosen by the look's eye type. It then draws nose and mouth for
 * the player's own family, since the cancelled method no longer draws them. All layers go through
 * the shadowed renderColoredLayer, so call order is paint order; when the helper returns false,
 * the original runs untouched.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.fusao;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.fusao.ClientFusao;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoLook;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;

/**
 * Enquanto ha uma fusao Zenkai, os olhos saem com a arte da familia de rosto
 * da fusao. Cada metodo de rosto eh cancelado e redesenhado por inteiro.
 *
 * require = 0: se o metodo alvo nao existir, fica o rosto original.
 */
@Mixin(value = DMZSkinLayer.class, remap = false)
public abstract class FusaoRostoMixin {

    /**
     * The empty body is never run: Mixin binds calls to DMZSkinLayer's own private method, so
     * every layer drawn here uses the layer's real colouring and buffer logic.
     */
    @Shadow
    private void renderColoredLayer(BakedGeoModel model, PoseStack poseStack, AbstractClientPlayer player,
                                    MultiBufferSource bufferSource, String texturePath, float[] rgbColor,
                                    float partialTicks, int packedLight, int overlay, float alpha) {
    }

    /**
     * These static tints are shared by every call and every frame, so no caller may write into
     * them; this one is the plain white base for human and namekian eye layer 0.
     */
    @Unique private static final float[] zenkaifusao$branco = {1f, 1f, 1f};
    /**
     * The dark base tint for majin eye layer 0, used only when the eye type is not 0.
     */
    @Unique private static final float[] zenkaifusao$cinza = {0.22f, 0.22f, 0.22f};
    /**
     * The near-white base (0.949 per channel) for frostdemon eye layer 0, in place of pure white.
     */
    @Unique private static final float[] zenkaifusao$fundoArcos = {0.949f, 0.949f, 0.949f};

    /**
     * The human method passes no second body colour, so skin is passed as both pele and b2, and
     * the hair array becomes the human eyes' fourth layer.
     */
    @Inject(method = "renderHumanFace", at = @At("HEAD"), cancellable = true, require = 0)
    private void zenkaifusao$humano(BakedGeoModel m, PoseStack p, AbstractClientPlayer a, MultiBufferSource b,
                                    com.dragonminez.common.stats.character.Character c,
                                    float[] e1, float[] e2, float[] pele, float[] cabelo, float pt, int l, int o, float al,
                                    CallbackInfo ci) {
        if (zenkaifusao$cruzar(m, p, a, b, c, "human", e1, e2, pele, cabelo, pele, pt, l, o, al)) ci.cancel();
    }

    /**
     * The namekian method has no hair array, so hair colour is read from the Character; skin also
     * fills b2.
     */
    @Inject(method = "renderNamekianFace", at = @At("HEAD"), cancellable = true, require = 0)
    private void zenkaifusao$namek(BakedGeoModel m, PoseStack p, AbstractClientPlayer a, MultiBufferSource b,
                                   com.dragonminez.common.stats.character.Character c,
                                   float[] e1, float[] e2, float[] pele, float pt, int l, int o, float al, CallbackInfo ci) {
        if (zenkaifusao$cruzar(m, p, a, b, c, "namekian", e1, e2, pele, c.getRgbHairColor(), pele, pt, l, o, al)) ci.cancel();
    }

    /**
     * Of the frost-specific arguments only b2 is used: it later tints a frostdemon's own nose and
     * mouth.
     */
    @Inject(method = "renderFrostFace", at = @At("HEAD"), cancellable = true, require = 0)
    private void zenkaifusao$arcos(BakedGeoModel m, PoseStack p, AbstractClientPlayer a, MultiBufferSource b,
                                   com.dragonminez.common.stats.character.Character c,
                                   String chave, boolean vazio, String raca, float[] e1, float[] e2, float[] pele, float[] b2,
                                   float pt, int l, int o, float al, CallbackInfo ci) {
        if (zenkaifusao$cruzar(m, p, a, b, c, "frostdemon", e1, e2, pele, c.getRgbHairColor(), b2, pt, l, o, al)) ci.cancel();
    }

    /**
     * No colour arrays besides the eyes reach this method, so skin, hair and second body colour
     * all come from the Character.
     */
    @Inject(method = "renderBioFace", at = @At("HEAD"), cancellable = true, require = 0)
    private void zenkaifusao$bio(BakedGeoModel m, PoseStack p, AbstractClientPlayer a, MultiBufferSource b,
                                 com.dragonminez.common.stats.character.Character c,
                                 String chave, boolean vazio, String raca, float[] e1, float[] e2, float pt, int l, int o, float al,
                                 CallbackInfo ci) {
        if (zenkaifusao$cruzar(m, p, a, b, c, "bioandroid", e1, e2, c.getRgbBodyColor(), c.getRgbHairColor(), c.getRgbBodyColor2(), pt, l, o, al)) ci.cancel();
    }

    @Inject(method = "renderMajinFace", at = @At("HEAD"), cancellable = true, require = 0)
    private void zenkaifusao$majin(BakedGeoModel m, PoseStack p, AbstractClientPlayer a, MultiBufferSource b,
                                   com.dragonminez.common.stats.character.Character c,
                                   String chave, float[] e1, float[] e2, float[] pele, float[] b2, float pt, int l, int o, float al,
                                   CallbackInfo ci) {
        if (zenkaifusao$cruzar(m, p, a, b, c, "majin", e1, e2, pele, c.getRgbHairColor(), b2, pt, l, o, al)) ci.cancel();
    }

    /**
     * Monta o rosto com os olhos da familia alvo. Devolve false (deixando o
     * original rodar) quando nao ha fusao, a familia eh a mesma ou a familia
     * alvo eh desconhecida.
     */
    @Unique
    private boolean zenkaifusao$cruzar(BakedGeoModel m, PoseStack p, AbstractClientPlayer a, MultiBufferSource b,
                                       com.dragonminez.common.stats.character.Character c,
                                       String familia, float[] e1, float[] e2, float[] pele, float[] cabelo, float[] b2,
                                       float pt, int l, int o, float al) {
        // A null look means this player has no fusion to show.
        FusaoLook look = ClientFusao.look(a);
        // With the same family, the original method already draws the right eyes, so it is left to
        // run.
        if (look == null || look.rostoFamilia().isEmpty() || look.rostoFamilia().equals(familia)) return false;
        // The eye type picks the texture set, e.g. t = 2 for human gives base humansaiyan_eye_2,
        // and layer 1 becomes humansaiyan_eye_2_1.png with humansaiyan_eye_0_1.png as the
        // fallback.
        int t = look.olhoTipo();
        switch (look.rostoFamilia()) {
            case "human" -> {
                String base = "textures/entity/races/humansaiyan/faces/humansaiyan_eye_" + t;
                // Layers 0 to 3 are stacked in order (white, first eye colour, second eye colour,
                // hair), each painting over the earlier ones.
                zenkaifusao$camada(m, p, a, b, base, "textures/entity/races/humansaiyan/faces/humansaiyan_eye_0", 0, zenkaifusao$branco, pt, l, o, al);
                zenkaifusao$camada(m, p, a, b, base, "textures/entity/races/humansaiyan/faces/humansaiyan_eye_0", 1, e1, pt, l, o, al);
                zenkaifusao$camada(m, p, a, b, base, "textures/entity/races/humansaiyan/faces/humansaiyan_eye_0", 2, e2, pt, l, o, al);
                zenkaifusao$camada(m, p, a, b, base, "textures/entity/races/humansaiyan/faces/humansaiyan_eye_0", 3, cabelo, pt, l, o, al);
            }
            case "namekian" -> {
                String base = "textures/entity/races/namekian/faces/namekian_eye_" + t;
                String reserva = "textures/entity/races/namekian/faces/namekian_eye_0";
                zenkaifusao$camada(m, p, a, b, base, reserva, 0, zenkaifusao$branco, pt, l, o, al);
                zenkaifusao$camada(m, p, a, b, base, reserva, 1, e1, pt, l, o, al);
                zenkaifusao$camada(m, p, a, b, base, reserva, 2, e2, pt, l, o, al);
                // Unlike human, the fourth namekian layer takes skin colour rather than hair.
                zenkaifusao$camada(m, p, a, b, base, reserva, 3, pele, pt, l, o, al);
            }
            case "frostdemon" -> {
                String base = "textures/entity/races/frostdemon/faces/frostdemon_eye_" + t;
                String reserva = "textures/entity/races/frostdemon/faces/frostdemon_eye_0";
                // Frostdemon eyes have only three layers, so no hair or skin layer is drawn.
                zenkaifusao$camada(m, p, a, b, base, reserva, 0, zenkaifusao$fundoArcos, pt, l, o, al);
                zenkaifusao$camada(m, p, a, b, base, reserva, 1, e1, pt, l, o, al);
                zenkaifusao$camada(m, p, a, b, base, reserva, 2, e2, pt, l, o, al);
            }
            case "bioandroid" -> {
                // Bioandroid eyes ignore the eye type and use two fixed textures with no fallback
                // lookup, drawn with the second eye colour first and the first on top.
                renderColoredLayer(m, p, a, b, "textures/entity/races/bioandroid/faces/base_eye_layer0.png", e2, pt, l, o, al);
                renderColoredLayer(m, p, a, b, "textures/entity/races/bioandroid/faces/base_eye_layer1.png", e1, pt, l, o, al);
            }
            case "majin" -> {
                String base = "textures/entity/races/majin/faces/majin_eye_" + t;
                String reserva = "textures/entity/races/majin/faces/majin_eye_0";
                // With eye type 0, layers 0 and 1 take skin colour; any other type gets the gray
                // base and the first eye colour. Layer 2 is always skin.
                zenkaifusao$camada(m, p, a, b, base, reserva, 0, t == 0 ? pele : zenkaifusao$cinza, pt, l, o, al);
                zenkaifusao$camada(m, p, a, b, base, reserva, 1, t == 0 ? pele : e1, pt, l, o, al);
                zenkaifusao$camada(m, p, a, b, base, reserva, 2, pele, pt, l, o, al);
            }
            // An unknown family returns before anything is drawn, so the original face still
            // renders in full.
            default -> {
                return false;
            }
        }
        // Nariz e boca continuam os da propria raca, ja que o metodo original
        // foi cancelado.
        switch (familia) {
            // Nose and mouth textures are chosen by the Character's types, e.g. nose type 1 gives
            // humansaiyan_nose_1.png, tinted with skin.
            case "human" -> {
                renderColoredLayer(m, p, a, b, "textures/entity/races/humansaiyan/faces/humansaiyan_nose_" + c.getNoseType() + ".png", pele, pt, l, o, al);
                renderColoredLayer(m, p, a, b, "textures/entity/races/humansaiyan/faces/humansaiyan_mouth_" + c.getMouthType() + ".png", pele, pt, l, o, al);
            }
            case "namekian" -> {
                renderColoredLayer(m, p, a, b, "textures/entity/races/namekian/faces/namekian_nose_" + c.getNoseType() + ".png", pele, pt, l, o, al);
                renderColoredLayer(m, p, a, b, "textures/entity/races/namekian/faces/namekian_mouth_" + c.getMouthType() + ".png", pele, pt, l, o, al);
            }
            case "frostdemon" -> {
                // Frostdemon nose and mouth are tinted with b2 instead of skin.
                renderColoredLayer(m, p, a, b, "textures/entity/races/frostdemon/faces/frostdemon_nose_" + c.getNoseType() + ".png", b2, pt, l, o, al);
                renderColoredLayer(m, p, a, b, "textures/entity/races/frostdemon/faces/frostdemon_mouth_" + c.getMouthType() + ".png", b2, pt, l, o, al);
            }
            case "majin" -> {
                renderColoredLayer(m, p, a, b, "textures/entity/races/majin/faces/majin_nose_" + c.getNoseType() + ".png", pele, pt, l, o, al);
                renderColoredLayer(m, p, a, b, "textures/entity/races/majin/faces/majin_mouth_" + c.getMouthType() + ".png", pele, pt, l, o, al);
            }
            // A bioandroid wearing another family's eyes gets no nose or mouth here, because its
            // original method is cancelled too.
            default -> {
            }
        }
        // True makes the calling injector cancel the original face method.
        return true;
    }

    /**
     * Builds the wanted and fallback textures in the dragonminez namespace by appending "_n.png"
     * to each prefix, lets DMZSkinLayer.getSafeTexture pick between them, then draws the result
     * with the given tint.
     */
    @Unique
    private void zenkaifusao$camada(BakedGeoModel m, PoseStack p, AbstractClientPlayer a, MultiBufferSource b,
                                    String base, String reserva, int n, float[] cor, float pt, int l, int o, float al) {
        ResourceLocation tex = DMZSkinLayer.getSafeTexture(
                new ResourceLocation("dragonminez", base + "_" + n + ".png"),
                new ResourceLocation("dragonminez", reserva + "_" + n + ".png"));
        renderColoredLayer(m, p, a, b, tex.m_135815_(), cor, pt, l, o, al);
    }
}
