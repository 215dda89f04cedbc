/*
 * Recolors the face parts drawn by DMZSkinLayer during transformation scenes by rewriting
 * arguments at the start of its face renders. In renderHumanFace, the eye and eyebrow float[]
 * arguments all go through zenkai$cor with a channel number. That method tries the arc scenes in
 * priority order, then the SSJ3 palette, and otherwise blends the origin color toward the form's
 * config color. In renderCustomFace, the eye arguments consult only the rupture scene. The texture
 * argument of each renderColoredLayer call is routed through the Dark King sclera, and the eye
 * hooks fall back to the incoming array when no scene applies.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.FormConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaAnimation;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaColor;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaCrimsonSeal;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaDarkKing;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaPalco;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaRuptura;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaShenlong;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSsj3;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import software.bernie.geckolib.cache.object.BakedGeoModel;

/**
 * Cores da face durante as cenas de transformacao: olhos e sobrancelhas no {@code renderHumanFace},
 * olhos no {@code renderCustomFace} e a textura da esclera do Dark King.
 *
 * <p>Fora das cenas de arcos, a cor e o {@link TransformCinemaColor#misturar} entre a cor de origem
 * e a cor da forma na config, pelo pulso da cena.
 */
@Mixin(value = DMZSkinLayer.class, remap = false)
public class TransformCinemaFaceMixin {

    /** Olho 1 (ordinal 0) do renderHumanFace. */
    @ModifyVariable(
            method = "renderHumanFace(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/dragonminez/common/stats/character/Character;[F[F[F[FFIIF)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float[] iris(float[] original, BakedGeoModel model, PoseStack pilha, AbstractClientPlayer jogador,
                         MultiBufferSource buffers, com.dragonminez.common.stats.character.Character character,
                         float[] olho1, float[] olho2, float[] pele, float[] cabelo, float escala, int luz, int over, float alpha) {
        // Because this runs at HEAD, the replacement array becomes the parameter before any
        // renderHumanFace code reads it; channel 0 feeds the scene-eye chain and the config eye 1
        // color.
        return zenkai$cor(original, jogador, character, 0);
    }

    /** Olho 2 (ordinal 1) do renderHumanFace. */
    @ModifyVariable(
            method = "renderHumanFace(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/dragonminez/common/stats/character/Character;[F[F[F[FFIIF)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private float[] pupila(float[] original, BakedGeoModel model, PoseStack pilha, AbstractClientPlayer jogador,
                           MultiBufferSource buffers, com.dragonminez.common.stats.character.Character character,
                           float[] olho1, float[] olho2, float[] pele, float[] cabelo, float escala, int luz, int over, float alpha) {
        // Follows the same flow as iris, but with channel 1, which reads the eye 2 color from the
        // config.
        return zenkai$cor(original, jogador, character, 1);
    }

    /** Sobrancelhas (ordinal 3) do renderHumanFace, com a cor do cabelo da forma. */
    @ModifyVariable(
            method = "renderHumanFace(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/dragonminez/common/stats/character/Character;[F[F[F[FFIIF)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 3)
    private float[] sobrancelhas(float[] original, BakedGeoModel model, PoseStack pilha, AbstractClientPlayer jogador,
                                 MultiBufferSource buffers, com.dragonminez.common.stats.character.Character character,
                                 float[] olho1, float[] olho2, float[] pele, float[] cabelo, float escala, int luz, int over, float alpha) {
        // The ordinal counts only the float[] parameters, so 3 selects the fourth one, cabelo;
        // zenkai$cor skips the scene-eye chain for channel 3 and uses the hair color sources
        // instead.
        return zenkai$cor(original, jogador, character, 3);
    }

    /** Olho 1 (ordinal 0) do renderCustomFace, pela ruptura. */
    @ModifyVariable(
            method = "renderCustomFace(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/dragonminez/common/stats/character/Character;Ljava/lang/String;Ljava/lang/String;[F[F[F[FFIIF)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0, expect = 1)
    private float[] irisRuptura(float[] original, BakedGeoModel model, PoseStack pilha, AbstractClientPlayer jogador,
                                MultiBufferSource buffers, com.dragonminez.common.stats.character.Character character, String face, String raca,
                                float[] olho1, float[] olho2, float[] pele, float[] cabelo, float escala, int luz, int over, float alpha) {
        // With require = 0, loading goes on even if renderCustomFace does not match; the rupture
        // scene receives the incoming color and channel 0, and answers null when it has no eye for
        // this player.
        float[] olho = TransformCinemaDaimaRuptura.olhoDoA(jogador, original, 0);
        // A null answer keeps the incoming array, so players outside the rupture scene render
        // unchanged.
        return olho != null ? olho : original;
    }

    /** Olho 2 (ordinal 1) do renderCustomFace, pela ruptura. */
    @ModifyVariable(
            method = "renderCustomFace(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/dragonminez/common/stats/character/Character;Ljava/lang/String;Ljava/lang/String;[F[F[F[FFIIF)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 1, require = 0, expect = 1)
    private float[] pupilaRuptura(float[] original, BakedGeoModel model, PoseStack pilha, AbstractClientPlayer jogador,
                                  MultiBufferSource buffers, com.dragonminez.common.stats.character.Character character, String face, String raca,
                                  float[] olho1, float[] olho2, float[] pele, float[] cabelo, float escala, int luz, int over, float alpha) {
        // Works the same as irisRuptura, but for channel 1.
        float[] olho = TransformCinemaDaimaRuptura.olhoDoA(jogador, original, 1);
        return olho != null ? olho : original;
    }

    /** Troca a textura passada ao renderColoredLayer pela esclera do Dark King. */
    @ModifyArg(
            method = "renderHumanFace(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/dragonminez/common/stats/character/Character;[F[F[F[FFIIF)V",
            at = @At(value = "INVOKE", target = "Lcom/dragonminez/client/render/layer/DMZSkinLayer;renderColoredLayer(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;Ljava/lang/String;[FFIIF)V"),
            index = 4, require = 0)
    private String escleraDarkKing(BakedGeoModel model, PoseStack pilha, AbstractClientPlayer jogador,
                                   MultiBufferSource buffers, String textura, float[] cor, float escala, int luz, int over, float alpha) {
        // The @At has no ordinal, so every renderColoredLayer call inside renderHumanFace passes
        // its texture string (argument index 4) through here, and the Dark King code receives the
        // texture that call would have used.
        return TransformCinemaDaimaDarkKing.esclera(jogador, textura);
    }

    /** Cor do canal (0 = olho 1, 1 = olho 2, 3 = sobrancelhas) conforme a cena ativa; senao a original. */
    @Unique
    private static float[] zenkai$cor(float[] original, AbstractClientPlayer jogador,
                                      com.dragonminez.common.stats.character.Character character, int canal) {
        // Nas cenas de arcos, os olhos seguem a ordem Palco (fora do Shenlong) > DarkKing > CrimsonSeal.
        if (canal != 3 && TransformCinemaClient.arcos()) {
            // While Shenlong is active, the stage scene is skipped and the chain starts at Dark
            // King.
            float[] olho = TransformCinemaDaimaShenlong.ativo() ? null : TransformCinemaDaimaPalco.olhoDoA(jogador);
            if (olho == null) olho = TransformCinemaDaimaDarkKing.olhoDoA(jogador);
            if (olho == null) olho = TransformCinemaCrimsonSeal.olhoDoA(jogador);
            // When all three return null, control falls through to the next check, which returns
            // the original because arcos() is still true.
            if (olho != null) return olho;
        }

        // In an arc scene, this line is reached by eyebrows or by eyes with no scene color; those,
        // and the SSJ4 scene, keep the renderer's color.
        if (TransformCinemaClient.ssj4() || TransformCinemaClient.arcos()) return original;
        // Players who are not taking part in the animation keep their color.
        if (!TransformCinemaAnimation.usa(jogador)) return original;

        // SSJ3: as sobrancelhas usam o canal do cabelo.
        if (TransformCinemaClient.ssj3()) {
            // Channel 3 is mapped to 2, so eyebrows request the SSJ3 hair color, while channels 0
            // and 1 pass through unchanged.
            return TransformCinemaSsj3.corVisual(character, canal == 3 ? 2 : canal);
        }

        // Fora do SSJ2, so mistura enquanto a explosao ainda nao comecou.
        if (!TransformCinemaClient.ssj2() && TransformCinemaClient.explosao() >= 0.0F) return original;

        // Only the "saiyan" form groups are looked up; a missing group or form leaves the color
        // untouched.
        FormConfig grupo = ConfigManager.getFormGroup("saiyan", TransformCinemaClient.grupo());
        FormConfig.FormData data = grupo == null ? null
                : grupo.getForm(TransformCinemaClient.forma());
        if (data == null) return original;

        // Every branch below either returns early or assigns both arrays, so both are set before
        // the blend.
        float[] esperada;
        float[] reverte;
        // The shown callers pass only 0, 1 and 3, so the final else handles the eyebrows.
        if (canal == 0) {
            // An empty color string in the form config means there is no eye 1 override, so the
            // original stays.
            if (data.getEye1Color().isEmpty()) return original;
            // esperada is the character's origin color and reverte is the form's RGB; misturar
            // blends between them by pulsoCor.
            esperada = TransformCinemaClient.corOrigem(character, 0);
            reverte = data.getRgbEye1Color();
        } else if (canal == 1) {
            if (data.getEye2Color().isEmpty()) return original;
            esperada = TransformCinemaClient.corOrigem(character, 1);
            reverte = data.getRgbEye2Color();
        } else {
            // Boolean.TRUE.equals treats a null override flag as false, so only an explicit true
            // lets the hair color blend.
            if (!Boolean.TRUE.equals(data.hasHairColorOverride())) return original;
            // Origin channel 2 is the hair color, which is used here for the eyebrows.
            esperada = TransformCinemaClient.corOrigem(character, 2);
            reverte = data.getRgbHairColor();
        }

        // misturar com a forma real
        return TransformCinemaColor.misturar(esperada, reverte, TransformCinemaClient.pulsoCor());
    }
}
