package com.brarato.yggdrasilremake.client.zenkai.aura.anjo;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Passadas da silhueta nas etapas do desenho do mundo.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PassadaAura {

    private PassadaAura() {}

    @SubscribeEvent
    public static void aoDesenharMundo(RenderLevelStageEvent evento) {
        // Forge fires these stages in this order within a frame: cutout blocks, then entities,
        // then weather. The silhouette is reset, filled, then composed.
        RenderLevelStageEvent.Stage etapa = evento.getStage();
        try {
            if (etapa == RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) {
                // Início do quadro: lê o shaderpack e limpa o estado da silhueta.
                CapturaAnjo.lerShaderpack();
                ComposicaoAura.zerar();
                AlvoSilhueta.limpar();
            } else if (etapa == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                CapturaAnjo.descarregar();
                // Volta a escrever na tela depois das entidades.
                AlvoSilhueta.voltarParaTela();
            } else if (etapa == RenderLevelStageEvent.Stage.AFTER_WEATHER) {
                // Compõe a aura depois do clima.
                ComposicaoAura.desenhar(evento.getPartialTick());
            }
        } catch (Throwable falha) {
            // Render não pode morrer jogando a cena inteira fora: tira a silhueta e segue.
            ZenkaiCore.LOGGER.error("[Anjo] Falha na passada da silhueta ({}).", etapa, falha);
            // Sends output back to the screen, so the rest of the frame is not drawn into the
            // silhouette target.
            AlvoSilhueta.voltarParaTela();
        }
    }
}
