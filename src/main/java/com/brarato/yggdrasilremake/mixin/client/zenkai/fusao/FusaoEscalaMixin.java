/*
 * Enlarges or shrinks the player model while DMZPlayerRenderer.render runs. The renderer's call to
 * Character.getResolvedModelScaling is wrapped, and each of the first three axes is multiplied by
 * the escala from the player's FusaoLook.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.fusao;

import com.dragonminez.client.render.DMZPlayerRenderer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.fusao.ClientFusao;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Multiplica a escala resolvida do modelo ({@code getResolvedModelScaling()})
 * pela escala da fusão, durante o render do jogador.
 */
@Mixin(value = DMZPlayerRenderer.class, remap = false)
public abstract class FusaoEscalaMixin {

    /**
     * Every call to getResolvedModelScaling inside render is replaced. The handler gets the
     * Character followed by render's own arguments, which supplies the player.
     */
    @Redirect(method = "render(Lnet/minecraft/client/player/AbstractClientPlayer;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/common/stats/character/Character;getResolvedModelScaling()[Ljava/lang/Float;"),
            require = 0)
    private Float[] zenkaifusao$tamanhoMedio(com.dragonminez.common.stats.character.Character personagem,
                                             AbstractClientPlayer jogador, float yaw, float pt,
                                             PoseStack pose, MultiBufferSource buffers, int luz) {
        Float[] base = personagem.getResolvedModelScaling();
        com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoLook look = ClientFusao.look(jogador);
        // The base array comes back untouched when there is no look, the factor is within 0.001 of
        // 1, or fewer than three entries exist.
        if (look == null || Math.abs(look.escala() - 1.0f) < 0.001f || base == null || base.length < 3)
            return base;
        // A new array is built instead of editing base. For example, {1.0, 1.2, 1.0} with escala
        // 1.5 gives {1.5, 1.8, 1.5}, and entries past index 2 are dropped.
        return new Float[]{ base[0] * look.escala(), base[1] * look.escala(), base[2] * look.escala() };
    }
}
