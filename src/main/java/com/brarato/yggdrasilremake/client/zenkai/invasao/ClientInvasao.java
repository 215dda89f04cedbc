package com.brarato.yggdrasilremake.client.zenkai.invasao;

import com.brarato.yggdrasilremake.common.zenkai.invasao.InvasaoDimension;
import com.brarato.yggdrasilremake.common.zenkai.net.InvasaoFxS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.InvasaoHudS2C;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Estado cliente da invasão da dimensão. Alimentado pelos pacotes da fase
 * ({@link InvasaoHudS2C} persistente e {@link InvasaoFxS2C} por evento). Limpo ao
 * entrar/sair de um mundo para não vazar estado entre sessões.
 */
public final class ClientInvasao {

    private ClientInvasao() {
    }

    /** Um golpe visível entre dois pontos, com instante do disparo. */
    public record Golpe(long t, double ax, double ay, double az, double bx, double by, double bz) {}

    /** Faixa de estado, com instante, título, subtítulo e cor. */
    public record Faixa(long t, String titulo, String sub, int cor) {}

    /**
     * Starts as fora() so hud() never returns null; volatile makes a write from one thread visible
     * to readers on another.
     */
    private static volatile InvasaoHudS2C hud = InvasaoHudS2C.fora();
    /**
     * Every access must hold this list's own lock; it holds at most 64 entries.
     */
    static final List<Golpe> GOLPES = new ArrayList<>();
    static volatile Faixa faixa;
    /**
     * -1 means the transition has not happened; otherwise this is the wall-clock millisecond it
     * began.
     */
    static volatile long estouroEm = -1;
    static volatile long vitoriaEm = -1;

    /** Alguma faixa de estado ainda está no ar. */
    public static boolean faixaNaTela() {
        return faixa != null;
    }

    /** Atualiza o estado; nas fases 0 e 1 zera os tempos das transições. */
    public static void hud(InvasaoHudS2C msg) {
        // Phases 0 and 1 clear both timestamps, so a later burst or victory starts from its own
        // packet.
        if (msg.fase == 1 || msg.fase == 0) {
            estouroEm = -1;
            vitoriaEm = -1;
        }
        hud = msg;
    }

    /** Estado atual da invasão, ou {@link InvasaoHudS2C#fora()} se não há uma. */
    public static InvasaoHudS2C hud() {
        return hud;
    }

    /** Há uma invasão em andamento visível pelo jogador (fase ativa + mundo certo). */
    public static boolean ativo() {
        Minecraft mc = Minecraft.m_91087_();
        // Phase 0 means no invasion; a null level always counts as inactive.
        return hud.fase != 0
                && mc.f_91073_ != null && InvasaoDimension.is(mc.f_91073_);
    }

    /** Enfileira o efeito visual do {@link InvasaoFxS2C}. */
    public static void fx(InvasaoFxS2C m) {
        long agora = System.currentTimeMillis();
        switch (m.tipo) {
            case 0 -> {
                synchronized (GOLPES) {
                    GOLPES.add(new Golpe(agora, m.ax, m.ay, m.az, m.bx, m.by, m.bz));
                    // Past 64 entries the oldest is dropped first.
                    if (GOLPES.size() > 64) {
                        GOLPES.remove(0);
                    }
                }
            }
            case 1 -> faixa = new Faixa(agora, m.titulo, m.sub, m.cor);
            case 2 -> {
                estouroEm = agora;
                InvasaoRender.estourar();
            }
            case 3 -> {
                vitoriaEm = agora;
                // Victory replaces whatever banner is currently showing.
                faixa = new Faixa(agora, "VICTORY", "ENMA'S PALACE IS SAFE", 0x7CFDD6);
            }
            // Unknown types are ignored.
            default -> {
            }
        }
    }

    /**
     * Restores exactly the initial field values, so nothing from one session reaches the next.
     */
    private static void limpar() {
        hud = InvasaoHudS2C.fora();
        synchronized (GOLPES) {
            GOLPES.clear();
        }
        faixa = null;
        estouroEm = -1;
        vitoriaEm = -1;
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        limpar();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        limpar();
    }
}
