/*
 * Suppresses the accessory pass of DMZRacePartsLayer for a player whenever
 * ClientFusao.escondeBrinco says so. The check runs on every call and is not remembered, so the
 * accessories come back on the first frame the check is false.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.fusao;

import com.dragonminez.client.render.layer.DMZRacePartsLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.fusao.ClientFusao;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;

/**
 * remap = false keeps the target method name as written, since renderAccessories belongs to the
 * mod's layer class rather than to remapped game code.
 */
@Mixin(value = DMZRacePartsLayer.class, remap = false)
public abstract class FusaoBrincoMixin {

    /**
     * Cancela os acessórios das partes raciais (o brinco) quando
     * {@link ClientFusao#escondeBrinco} pede para escondê-los.
     */
    @Inject(method = "renderAccessories", at = @At("HEAD"), cancellable = true, require = 0)
    private void zenkaifusao$brincoNaMao(PoseStack pose, AbstractClientPlayer player, BakedGeoModel modelo,
                                         MultiBufferSource buffers, float pt, int luz,
                                         CallbackInfo ci) {
        // Cancelling at HEAD skips the whole method, so no accessory is drawn for this player in
        // this call.
        if (ClientFusao.escondeBrinco(player)) ci.cancel();
    }
}
