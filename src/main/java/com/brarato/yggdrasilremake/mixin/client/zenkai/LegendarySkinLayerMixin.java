/*
 * Brackets two DMZSkinLayer calls with ClientLegendary context calls. Each entry pushes a player
 * and each normal return pops it, so code reached while the layer renders, or while
 * resolveSsj4Overlay runs, can read which player is involved. render pushes the animatable it was
 * given, while the static resolveSsj4Overlay pushes the player taken from its StatsData. With
 * require = 0, a target that is not found is skipped and mixin loading does not fail.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.dragonminez.common.stats.StatsData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.client.zenkai.legendary.ClientLegendary;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.cache.object.BakedGeoModel;

@Mixin(value = DMZSkinLayer.class, remap = false)
public abstract class LegendarySkinLayerMixin {

    /**
     * Runs before the layer's render body, and the animatable stays the context until the matching
     * RETURN injection below pops it.
     */
    @Inject(method = "render", at = @At("HEAD"), require = 0, expect = 1)
    private void zenkai$legendaryCtxIn(PoseStack poseStack, AbstractClientPlayer animatable,
                                       BakedGeoModel model, RenderType renderType,
                                       MultiBufferSource bufferSource, VertexConsumer buffer,
                                       float partialTick, int packedLight, int packedOverlay,
                                       CallbackInfo ci) {
        ClientLegendary.pushCtx(animatable);
    }

    /**
     * RETURN injections fire at every normal return point but not when render exits by exception,
     * so push and pop stay paired only on normal exits.
     */
    @Inject(method = "render", at = @At("RETURN"), require = 0)
    private void zenkai$legendaryCtxOut(PoseStack poseStack, AbstractClientPlayer animatable,
                                        BakedGeoModel model, RenderType renderType,
                                        MultiBufferSource bufferSource, VertexConsumer buffer,
                                        float partialTick, int packedLight, int packedOverlay,
                                        CallbackInfo ci) {
        ClientLegendary.popCtx();
    }

    // Durante resolveSsj4Overlay o contexto e o dono de 'stats'.
    @Inject(method = "resolveSsj4Overlay", at = @At("HEAD"), require = 0, expect = 1)
    private static void zenkai$legendaryFurIn(StatsData stats, CallbackInfoReturnable<Object> cir) {
        // A null StatsData still pushes, with null as the player, so this push always matches the
        // unconditional pop on return.
        ClientLegendary.pushCtx(stats != null ? stats.getPlayer() : null);
    }

    @Inject(method = "resolveSsj4Overlay", at = @At("RETURN"), require = 0)
    private static void zenkai$legendaryFurOut(StatsData stats, CallbackInfoReturnable<Object> cir) {
        ClientLegendary.popCtx();
    }
}
