package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.common.stats.StatsData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.racas.AuraHakaishinRender;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAuraHakaishin;
import com.brarato.yggdrasilremake.common.zenkai.racas.AuraEstilos;

import java.util.List;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A aura da faccao Hakaishin: estilo escolhido e escala no {@code AuraRenderer}.
 */
@Mixin(value = AuraRenderer.class, remap = false)
public abstract class HakaishinAuraMixin {

    /** Depois de montar as camadas: aplica o estilo escolhido e prepara o contexto do desenho. */
    @Inject(
            method = "getAuraLayers",
            at = @At("RETURN"),
            require = 0, expect = 1)
    private static void zenkairacas$estiloEContexto(Player player, StatsData statsData, float partialTicks,
            boolean use3D, CallbackInfoReturnable<List<AuraRenderer.AuraLayer>> cir) {
        // Cleared on every call before the early returns, so a 3D draw or another player's aura
        // never inherits an earlier context. In that case the scale multiplier stays 1.
        ClientAuraHakaishin.porContexto(null);
        if (use3D || !ClientAuraHakaishin.usaNossaAura(player)) {
            return;
        }

        // Camadas do nosso estilo passam a usar o tipo do estilo escolhido.
        List<AuraRenderer.AuraLayer> camadas = cir.getReturnValue();
        if (camadas != null) {
            String escolhido = AuraEstilos.auraType(
                    ClientAuraHakaishin.racaDe(player),
                    ClientAuraHakaishin.estiloDe(player));
            for (AuraRenderer.AuraLayer camada : camadas) {
                // Only layers of our own styles are retyped; the other layers in the returned list
                // keep their type. The layer objects are changed in place.
                if (AuraEstilos.ehEstiloNosso(camada.type)) {
                    camada.type = escolhido;
                }
            }
        }

        // Contexto lido pela escala em executeAuraShaderDraw.
        ClientAuraHakaishin.porContexto(
                AuraHakaishinRender.resolverCtx(player, ClientAuraHakaishin.params()));
    }

    /**
     * Multiplica a terceira chamada a {@code scale} pelo tamanho do contexto atual (1 sem contexto).
     */
    @Redirect(
            method = "executeAuraShaderDraw",
            at = @At(value = "INVOKE", ordinal = 2,
                    target = "Lcom/mojang/blaze3d/vertex/PoseStack;scale(FFF)V",
                    remap = true),
            require = 0)
    private static void zenkairacas$escalaDaAura(PoseStack poseStack, float sx, float sy, float sz) {
        // ordinal 2 means the third scale call in the method. For example, a tamanho of 1.5 turns
        // scale(2, 2, 2) into scale(3, 3, 3).
        var ctx = ClientAuraHakaishin.ctxAtual();
        float k = ctx == null ? 1.0f : ctx.tamanho();
        poseStack.m_85841_(sx * k, sy * k, sz * k);
    }

}
