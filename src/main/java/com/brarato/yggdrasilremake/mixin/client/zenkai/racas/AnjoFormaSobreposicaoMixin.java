/*
 * Swaps which baked model DMZSkinLayer draws in renderLayerWholeModel and releases the swap
 * afterwards. At the head, the first BakedGeoModel argument is replaced with what
 * FormasAngelSobreposicao.modeloDoDesenho returns for the player. When the method returns,
 * FormasAngelSobreposicao.devolver is called. The two hooks run as a pair around each call, so a
 * change to one has to keep the other in step.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.racas.FormasAngelSobreposicao;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;

@Mixin(value = DMZSkinLayer.class, remap = false)
public abstract class AnjoFormaSobreposicaoMixin {

    /**
     * With argsOnly and ordinal 0, the hook targets the first BakedGeoModel parameter. The handler
     * receives that value and then every target argument, which is why the model appears twice.
     * The descriptor FFFFFIIFZ maps to the colour, inflate, partial tick, light, overlay, alpha
     * and tint arguments.
     */
    @ModifyVariable(method = "renderLayerWholeModel(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;" +
            "Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;" +
            "Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/RenderType;" +
            "FFFFFIIFZ)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0, expect = 1)
    private BakedGeoModel zenkairacas$anatomiaDaBase(BakedGeoModel modelo, BakedGeoModel mesmo,
                                                     PoseStack pose, MultiBufferSource buffers,
                                                     AbstractClientPlayer player, RenderType tipo,
                                                     float r, float g, float b, float inflar,
                                                     float parcial, int luz, int overlay,
                                                     float alfa, boolean tinta) {
        // Whatever this returns, including the model passed in, is what the rest of the method
        // draws.
        return FormasAngelSobreposicao.modeloDoDesenho(modelo, player);
    }

    /**
     * RETURN injects before each normal return of the method. This hook is the cleanup half of the
     * pair with the head-time swap.
     */
    @Inject(method = "renderLayerWholeModel(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;" +
            "Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;" +
            "Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/RenderType;" +
            "FFFFFIIFZ)V",
            at = @At("RETURN"), require = 0, expect = 1)
    private void zenkairacas$devolvePose(BakedGeoModel modelo, PoseStack pose, MultiBufferSource buffers,
                                         AbstractClientPlayer player, RenderType tipo,
                                         float r, float g, float b, float inflar, float parcial,
                                         int luz, int overlay, float alfa, boolean tinta, CallbackInfo ci) {
        FormasAngelSobreposicao.devolver();
    }
}
