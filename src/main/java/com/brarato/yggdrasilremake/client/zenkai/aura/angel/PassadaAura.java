/*
 * Runs the aura's silhouette and composition work at world render stages, following one of two
 * schedules each frame. At AFTER_SKY it reads whether a shaderpack is active and, if so, prepares
 * the frame. With a shaderpack everything waits until AFTER_LEVEL, where FaiscaAura's deferred
 * sparks are drawn last. Without one, the work is spread over AFTER_CUTOUT_BLOCKS, AFTER_ENTITIES
 * and AFTER_WEATHER.
 */
package com.brarato.yggdrasilremake.client.zenkai.aura.angel;

import com.brarato.yggdrasilremake.client.zenkai.render.DepoisDoShaderpack;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PassadaAura {
    private PassadaAura() {
    }

    @SubscribeEvent
    public static void aoDesenharMundo(RenderLevelStageEvent evento) {
        RenderLevelStageEvent.Stage etapa = evento.getStage();

        // Shadow passes are ignored at every stage.
        if (DepoisDoShaderpack.sombra()) {
            return;
        }

        try {
            if (etapa == RenderLevelStageEvent.Stage.AFTER_SKY) {
                CapturaAngel.lerShaderpack();
                if (CapturaAngel.shaderpack()) {
                    ComposicaoAura.zerar();
                    CapturaAngel.abrirQuadro();
                    AlvoSilhueta.garantir();
                }
                // AFTER_SKY only reads and prepares, and never falls through to the branches
                // below.
                return;
            }

            if (CapturaAngel.shaderpack()) {
                if (etapa == RenderLevelStageEvent.Stage.AFTER_LEVEL) {

                    AlvoSilhueta.limpar();
                    CapturaAngel.desenharAdiada();
                    ComposicaoAura.desenhar(evento.getPartialTick());
                    FaiscaAura.desenharAdiadas();
                }
                return;
            }

            if (etapa == RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) {

                ComposicaoAura.zerar();
                AlvoSilhueta.limpar();
            } else if (etapa == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {

                CapturaAngel.descarregar();
                AlvoSilhueta.voltarParaTela();
            } else if (etapa == RenderLevelStageEvent.Stage.AFTER_WEATHER) {

                ComposicaoAura.desenhar(evento.getPartialTick());
            }
        } catch (Throwable e) {

            // A failure is logged with its stage and the silhouette target is still switched back,
            // so a throw part-way through does not skip that step.
            ZenkaiCore.LOGGER.error("[Angel] Falha na passada da silhueta ({}).", etapa, e);
            AlvoSilhueta.voltarParaTela();
        }
    }
}
