/*
 * Redirects the skin gatherer's call that resolves the Oozaru body colors, so the fur and face
 * tints can be altered before the original method runs. The tints are changed only when the cinema
 * is active, it is in its SSJ4 mode, and the player being gathered is the cinema's actor; they are
 * then blended according to the seconds elapsed. Other players and other cinema states pass their
 * arrays through untouched.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.util.SkinGathererProvider;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSsj4Actor;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSsj4Color;

import java.util.function.BiConsumer;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = SkinGathererProvider.class, remap = false)
public abstract class TransformCinemaOozaruColorMixin {

    @Shadow
    protected abstract void resolveBodyOozaru(float[] pelo, float[] rosto,
                                              BiConsumer<ResourceLocation, float[]> destino);

    @Redirect(method = "gatherBodyLayers",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/client/util/SkinGathererProvider;resolveBodyOozaru([F[FLjava/util/function/BiConsumer;)V"))
    private void pelagem(SkinGathererProvider instancia, float[] pelo, float[] rosto,
                         BiConsumer<ResourceLocation, float[]> destino,
                         AbstractClientPlayer jogador, StatsData stats, float pt,
                         BiConsumer<ResourceLocation, float[]> dm) {
        // All three checks must hold. The handler's parameters after destino are the arguments of
        // gatherBodyLayers, which is how the player being gathered is known here. The second
        // argument of misturar is 0 for the fur array and 1 for the face array.
        if (TransformCinemaClient.ativa() && TransformCinemaClient.ssj4() && TransformCinemaSsj4Actor.isActor(jogador)) {
            float segundos = TransformCinemaClient.segundos();
            pelo  = TransformCinemaSsj4Color.misturar(pelo,  0, segundos);
            rosto = TransformCinemaSsj4Color.misturar(rosto, 1, segundos);
        }
        // This runs on every path, so the redirect only swaps the arrays handed to the original
        // resolution and never skips it.
        resolveBodyOozaru(pelo, rosto, destino);
    }
}
