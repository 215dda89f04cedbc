/*
 * Takes over DMZAuraLayer.render while TransformCinemaAnimation.usa accepts the player, deciding
 * whether the aura is queued into PlayerEffectQueue or skipped and then cancelling the layer's own
 * drawing. Players the cinema does not use, and every player while the Shenlong scene is active,
 * fall through to the original render.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.layer.DMZAuraLayer;
import com.dragonminez.client.render.util.PlayerEffectQueue;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaAnimation;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaCarmesim;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaOnyx;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaShenlong;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj4Script;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;

@Mixin(value = DMZAuraLayer.class, remap = false)
public class TransformCinemaAuraLayerMixin {

    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;"
            + "Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lnet/minecraft/client/renderer/RenderType;"
            + "Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/mojang/blaze3d/vertex/VertexConsumer;"
            + "FII)V",
            at = @At("HEAD"), cancellable = true)
    private void aura(PoseStack pose, AbstractClientPlayer p, BakedGeoModel model, RenderType type,
                      MultiBufferSource source, VertexConsumer vertices, float partial, int light, int overlay,
                      CallbackInfo ci) {
        if (!TransformCinemaAnimation.usa(p)) return;
        if (TransformCinemaDaimaShenlong.ativo()) return;

        // In an arcos scene, only players whose aura Carmesim or Onyx claims for their scene reach
        // the checks below; all others are cancelled with nothing queued.
        if (TransformCinemaClient.arcos() && !TransformCinemaDaimaCarmesim.auraDaCena(p)
                && !TransformCinemaDaimaOnyx.auraDaCena(p)) {
            ci.cancel();
            return;
        }

        if (TransformCinemaClient.ssj4()) {
            // During SSJ4 the aura is queued only while the script marks it visible for the
            // current second and explosion state (explosao at or above zero), and the native
            // render is cancelled either way, with no spark queued.
            if (TransformCinemaSsj4Script.auraVisivel(TransformCinemaClient.segundos(),
                    TransformCinemaClient.explosao() >= 0.0F)) {
                PlayerEffectQueue.addAura(p, model, pose, partial, light);
            }
            ci.cancel();
            return;
        }

        // Any other cinema queues the aura, adds sparks when eletricidade is on, and cancels the
        // native render so the queued entries are used instead.
        PlayerEffectQueue.addAura(p, model, pose, partial, light);
        if (TransformCinemaClient.eletricidade()) PlayerEffectQueue.addSpark(p, model, pose, partial, light);
        ci.cancel();
    }
}
