/*
 * Rewrites the bone argument of the first renderRootBoneInflated call in
 * DMZCustomArmorLayer.renderForBone. Each armor piece is then inflated and drawn from a bone that
 * GtFormasArmadura picks for the player being rendered. The handler must declare the remaining
 * call arguments to match the target signature, but it only reads the player. With require = 0,
 * the game keeps loading if the call site is missing.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.layer.DMZCustomArmorLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.formasgt.GtFormasArmadura;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Armadura da forma GT: troca o osso passado a {@code renderRootBoneInflated} pelo tronco que
 * {@link GtFormasArmadura#tronco} devolver; sem tronco, nada muda.
 */
@Mixin(value = DMZCustomArmorLayer.class, remap = false)
public abstract class GtFormasArmaduraMixin {

    /** Troca o osso raiz de cada peça conforme o GT está ativo ou não. */
    @ModifyArg(method = "renderForBone(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lsoftware/bernie/geckolib/cache/object/GeoBone;Lnet/minecraft/client/renderer/RenderType;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/mojang/blaze3d/vertex/VertexConsumer;FII)V",
            at = @At(value = "INVOKE", ordinal = 0,
                    target = "Lcom/dragonminez/client/render/layer/DMZCustomArmorLayer;renderRootBoneInflated(Lsoftware/bernie/geckolib/cache/object/GeoBone;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/resources/ResourceLocation;FIF)V"),
            index = 0,
            require = 0, expect = 1)
    private GeoBone zenkai$troncoDaFormaGt(GeoBone osso, PoseStack poseStack, MultiBufferSource buffers,
            AbstractClientPlayer jogador, ResourceLocation textura, float partialTick, int luz, float inflar) {
        // The lookup runs on every call, so nothing is cached here and the chosen bone follows the
        // player's current state.
        GeoBone tronco = GtFormasArmadura.tronco(jogador);
        // A null result means there is no GT trunk, and the original bone passes through. For a
        // player outside the GT form, the armor renders exactly as it would without this mixin.
        return tronco != null ? tronco : osso;
    }
}
