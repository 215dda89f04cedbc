package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.aura.anjo.CapturaAnjo;
import com.brarato.yggdrasilremake.client.zenkai.bosses.LutaPrivadaClient;
import com.brarato.yggdrasilremake.client.zenkai.finalizacoes.FinalizacoesClient;
import com.brarato.yggdrasilremake.client.zenkai.fusao.ClientFusao;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.racas.HakaiClient;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.ContraClient;
import com.brarato.yggdrasilremake.client.zenkai.transform.GomahCinema;
import com.brarato.yggdrasilremake.client.zenkai.transform.RitualCinema;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaArcosActor;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSsj2;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaSsj4Actor;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.MomentoTreino;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.SombraCopia;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.TreinoTinta;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancela o render de entidades que as cenas (cinemas de transformacao,
 * finalizacoes, contra-ataques, treino, fusao, luta privada) mandam esconder.
 */
@Mixin(EntityRenderDispatcher.class)
public abstract class EsconderJogadoresEmCenaMixin {

    /**
     * Runs at the head of every entity render. Cancelling skips that entity for this frame. The
     * order of the checks below decides precedence.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private <E extends Entity> void zenkai$esconderJogadoresEmCena(E entity, double x, double y, double z,
            float rotationYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight, CallbackInfo ci) {
        // Arcos cinema: the actor always renders. The player compared here and the cinema owner
        // are hidden, so only the actor stands in for them.
        if (TransformCinemaClient.ativa() && TransformCinemaClient.arcos()) {
            // O ator e conferido antes do jogador, para nunca ser cancelado.
            if (TransformCinemaArcosActor.isActor(entity)) return;
            if (entity == Minecraft.m_91087_().f_91074_ || entity == TransformCinemaClient.dono()) {
                ci.cancel();
                return;
            }
        }
        // SSJ4 cinema: only that player is hidden. The owner is not checked here.
        if (TransformCinemaClient.ativa() && TransformCinemaClient.ssj4()) {
            if (TransformCinemaSsj4Actor.isActor(entity)) return;
            if (entity == Minecraft.m_91087_().f_91074_) { ci.cancel(); return; }
        }
        // Isolated scenery hides every other entity, including actors handled by later checks.
        if (entity != Minecraft.m_91087_().f_91074_ && TransformCinemaSsj2.isolarCenario()) {
            // Cenario isolado: so o jogador local aparece.
            ci.cancel();
            return;
        }
        // Os "esconde" vem antes dos "ator": quem deve sumir some antes de ser tratado como ator.
        if (FinalizacoesClient.esconde(entity)) {
            ci.cancel();
            return;
        }
        if (ContraClient.esconde(entity)) {
            ci.cancel();
            return;
        }
        // Actors return here, so the shadow, training, ritual, private-fight and Gomah checks
        // below can never hide them.
        if (FinalizacoesClient.ator(entity)) return;
        if (ContraClient.ator(entity)) return;
        if (SombraCopia.esconde(entity)) {
            ci.cancel();
            return;
        }
        if (MomentoTreino.esconde(entity)) {
            ci.cancel();
            return;
        }
        if (RitualCinema.esconde(entity)) {
            ci.cancel();
            return;
        }
        if (LutaPrivadaClient.esconde(entity)) {
            ci.cancel();
            return;
        }
        if (GomahCinema.esconde(entity)) {
            ci.cancel();
            return;
        }
        // The remaining rules apply only to other client players. Non-player entities render.
        if (!(entity instanceof AbstractClientPlayer)) return;
        if (entity == Minecraft.m_91087_().f_91074_) return; // o jogador local nunca some aqui
        // Jogadores que fazem parte da cena de fusao continuam visiveis.
        if (ClientFusao.naCena(entity)) return;
        // In immersion, every other player not in the fusion scene is hidden.
        if (ClientCena.imersao()) ci.cancel();
    }

    /**
     * Declared after the hide check, so it runs only for entities that render. The buffer source
     * goes through the image-training tint, then the Hakai dissolve; a player with the Anjo aura is
     * announced and its render captured until RETURN.
     */
    @ModifyVariable(method = "render", at = @At("HEAD"), argsOnly = true)
    private <E extends Entity> MultiBufferSource zenkai$envolverBuffers(MultiBufferSource buffer, E entity) {
        MultiBufferSource envolto = HakaiClient.envolver(entity, TreinoTinta.envolver(entity, buffer));
        if (!(entity instanceof AbstractClientPlayer jogador) || !CapturaAnjo.interessa(jogador)) return envolto;
        CapturaAnjo.anunciar(jogador);
        return CapturaAnjo.envolver(envolto);
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void zenkai$fecharCaptura(CallbackInfo ci) {
        CapturaAnjo.fechar();
    }
}
