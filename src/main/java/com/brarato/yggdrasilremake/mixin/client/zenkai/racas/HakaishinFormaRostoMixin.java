/*
 * Hooks three points of DMZSkinLayer.renderCustomFace so that FormasHakaishinRosto controls the
 * face pass. At entry it rewrites the face key argument and cuts the model down to the head. At
 * each normal return it puts the body back. devolver takes no arguments, so whatever soACabeca
 * changes must be kept inside FormasHakaishinRosto between the two calls, and the HEAD and RETURN
 * hooks must stay paired on the same method.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.racas.FormasHakaishinRosto;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;

/**
 * Ajusta o desenho do rosto nas formas do Hakaishin: troca o jogo de rostos
 * pelo da forma e, enquanto o rosto é desenhado, deixa só a cabeça à vista,
 * devolvendo o corpo no fim.
 *
 * @see FormasHakaishinRosto
 * @see HakaishinFormaPeleMixin
 */
@Mixin(value = DMZSkinLayer.class, remap = false)
public abstract class HakaishinFormaRostoMixin {

    /**
     * With argsOnly and ordinal 0 this targets the first String parameter, faceKey, not race, and
     * the whole method body sees the value returned here. With require = 0, a missing target
     * leaves the key unchanged instead of failing the load.
     */
    @ModifyVariable(method = "renderCustomFace(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/dragonminez/common/stats/character/Character;Ljava/lang/String;Ljava/lang/String;[F[F[F[FFIIF)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0, expect = 1)
    private String zenkairacas$jogoDeRostosDaForma(String faceKey) {
        return FormasHakaishinRosto.jogoDeRostos(faceKey);
    }

    /** Antes de desenhar o rosto, deixa só a cabeça à vista. */
    @Inject(method = "renderCustomFace(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/dragonminez/common/stats/character/Character;Ljava/lang/String;Ljava/lang/String;[F[F[F[FFIIF)V",
            at = @At("HEAD"), require = 0, expect = 1)
    private void zenkairacas$soACabeca(BakedGeoModel model, PoseStack pose, AbstractClientPlayer player,
                                       MultiBufferSource buffers, com.dragonminez.common.stats.character.Character character, String faceKey,
                                       String race, float[] eye1, float[] eye2, float[] skin, float[] hair,
                                       float partial, int light, int overlay, float alpha, CallbackInfo ci) {
        FormasHakaishinRosto.soACabeca(model, character);
    }

    /**
     * RETURN runs before every normal return of renderCustomFace, early ones included, so the body
     * comes back on each path that leaves the method without throwing.
     */
    @Inject(method = "renderCustomFace(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/dragonminez/common/stats/character/Character;Ljava/lang/String;Ljava/lang/String;[F[F[F[FFIIF)V",
            at = @At("RETURN"), require = 0, expect = 1)
    private void zenkairacas$devolveOCorpo(BakedGeoModel model, PoseStack pose, AbstractClientPlayer player,
                                           MultiBufferSource buffers, com.dragonminez.common.stats.character.Character character, String faceKey,
                                           String race, float[] eye1, float[] eye2, float[] skin, float[] hair,
                                           float partial, int light, int overlay, float alpha, CallbackInfo ci) {
        // With no arguments, it undoes what soACabeca set up for this same call.
        FormasHakaishinRosto.devolver();
    }
}
