package com.brarato.yggdrasilremake.client.zenkai.aura.anjo;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Solta um punhado de faíscas em volta de cada Anjo carregado.
 *
 * Corre no fim do tique de cliente, fora do desenho.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EnxameAura {

    /**
     * Range in blocks shown in the one-time log line. The distance check below compares squared
     * distance against 32 × 32 = 1024, so it avoids a square root.
     */
    private static final double ALCANCE = 32.0;
    /** Quantos Anjos recebem faísca por tique, no máximo. */
    private static final int ANJOS = 8;
    /** Vida da faísca em tiques (mínima e máxima). */
    private static final int VIDA_MIN = 22;
    private static final int VIDA_MAX = 29;

    /**
     * One-shot flags: each log line guarded by them is written at most once while the class stays
     * loaded.
     */
    private static boolean avisouRecibo;
    private static boolean avisouFalha;

    private EnxameAura() {}

    @SubscribeEvent
    public static void aoTicar(TickEvent.ClientTickEvent evento) {
        // The client tick fires in both START and END phases. Keeping only END spawns one round
        // per tick.
        if (evento.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel nivel = mc.f_91073_;
        // With no level loaded or the game paused, nothing spawns.
        if (nivel == null || mc.m_91104_()) return;
        // Sem o shader da faísca não há como desenhar.
        if (ShadersAura.faisca() == null) return;

        int intervalo = intervalo(mc);
        // With ALL the interval is 3, so rounds happen on game ticks 0, 3, 6 and so on. A zero
        // interval (MINIMAL) returns before the modulo, so it never divides by zero.
        if (intervalo <= 0 || nivel.m_46467_() % intervalo != 0) return;

        try {
            TextureAtlasSprite sprite = FaiscaAura.sprite();
            if (sprite == null) return;
            // Budget of 8 Anjos per round. Once it reaches zero the loop ends and the remaining
            // players wait for a later round.
            int restam = ANJOS;
            for (Player p : nivel.m_6907_()) {
                if (restam <= 0) return;
                if (!(p instanceof AbstractClientPlayer jogador)) continue;
                if (!CapturaAnjo.interessa(jogador)) continue;
                // Aura de longe ninguém vê: economiza a faísca pra onde o olho está.
                if (jogador.m_20238_(mc.f_91063_.m_109153_().m_90583_()) > ALCANCE * ALCANCE) continue;
                restam--;
                soltar(nivel, sprite, jogador);
            }
        } catch (Throwable falha) {
            // Any failure ends this round. Only the first failure is logged, and later ones are
            // dropped silently.
            if (!avisouFalha) {
                avisouFalha = true;
                ZenkaiCore.LOGGER.error("[Anjo] Falha soltando as faiscas da aura.", falha);
            }
        }
    }

    /**
     * Ticks between spark rounds for each particle setting, where 0 means no sparks. The switch
     * covers every enum value, so it has no default.
     */
    private static int intervalo(Minecraft mc) {
        return switch (mc.f_91066_.m_231929_().m_231551_()) {
            case ALL -> 3;
            case DECREASED -> 6;
            case MINIMAL -> 0; // partícula mínima: sem faíscas.
        };
    }

    private static void soltar(ClientLevel nivel, TextureAtlasSprite sprite, AbstractClientPlayer jogador) {
        float altura = jogador.m_20206_();
        float largura = jogador.m_20205_();
        // Ângulo ao acaso em volta do corpo.
        double angulo = nivel.f_46441_.m_188500_() * Math.PI * 2.0;
        // Altura de nascimento: do pé até ~83% do corpo.
        double fracao = 0.03 + nivel.f_46441_.m_188500_() * 0.80;
        // Mais perto do eixo no alto (acima de 70% da altura), mais afastada embaixo.
        double raio = largura * (fracao > 0.7 ? 0.59 : 0.93);
        // Núcleo pequeno, entre 0.008 e 0.013 de bloco.
        float nucleo = 0.008F + nivel.f_46441_.m_188501_() * 0.005F;
        // The +1 makes VIDA_MAX reachable: a bound of 8 gives 22..29 inclusive.
        int vida = VIDA_MIN + nivel.f_46441_.m_188503_(VIDA_MAX - VIDA_MIN + 1);
        // Sobe 0.45 bloco ao longo da vida toda.
        float subida = (float) (0.45 / vida);
        // The axis is the player's position at spawn and stays fixed, so the spark does not follow
        // a moving player.
        FaiscaAura faisca = new FaiscaAura(nivel, sprite,
                jogador.m_20185_(), jogador.m_20186_() + altura * fracao, jogador.m_20189_(),
                Math.cos(angulo), Math.sin(angulo),
                raio, nucleo, subida, vida);
        Minecraft.m_91087_().f_91061_.m_107344_(faisca);

        // The first spark spawned logs its numbers once.
        if (!avisouRecibo) {
            avisouRecibo = true;
            // Aviso único com os números das faíscas e o tamanho do corpo.
            ZenkaiCore.LOGGER.info(
                    "[Anjo] Faiscas ligadas: 1 a cada {} tiques por Anjo (vida {}..{}, ou seja ~{} vivas), nucleo {} bloco, alcance {} blocos, sprite {}. Corpo {}x{}.",
                    intervalo(Minecraft.m_91087_()), VIDA_MIN, VIDA_MAX,
                    Math.round((VIDA_MIN + VIDA_MAX) / 2.0 / 3.0),
                    String.format("%.3f", nucleo), Math.round(ALCANCE),
                    sprite.m_245424_().m_246162_(),
                    Mth.m_14143_(largura * 100) / 100f, Mth.m_14143_(altura * 100) / 100f);
        }
    }
}
