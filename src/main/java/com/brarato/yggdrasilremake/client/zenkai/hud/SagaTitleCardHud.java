package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.brarato.yggdrasilremake.client.zenkai.invasao.ClientInvasao;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Carta de título da saga — nome em dourado, com a fonte do título do menu,
 * centralizado no alto da tela.
 *
 * <p>Some com F1, telas abertas (exceto o chat) e a faixa de invasão; enquanto
 * isso o tempo da carta não avança.
 */
public final class SagaTitleCardHud {
    private SagaTitleCardHud() {}

    /** A mesma fonte do título do menu. */
    private static final ResourceLocation FONTE = new ResourceLocation("zenkaiextra", "menu_title");
    /** Entra em 600 ms, fica 2700 ms e sai em 1200 ms. */
    private static final long ENTRA = 600, FICA = 2700, SAI = 1200, TOTAL = ENTRA + FICA + SAI;
    /** Carta que esperou mais que isso sem começar é descartada. */
    private static final long ESPERA_MAXIMA = 60_000;
    /** Intervalo maior que isso entre quadros não conta como tempo da carta. */
    private static final long BURACO = 250;

    private static final int OURO = 0xFFD24A, TEXTO = 0xE8EDFF;
    /** Largura reservada de cada lado da tela. */
    private static final int LADO_DO_TRACKER = 146;

    private record Cartao(String sagaId, String nome, boolean som, long chegou) {}

    /** Cartas à espera; no máximo 2 acumulam. */
    private static final Deque<Cartao> FILA = new ArrayDeque<>();
    private static Cartao atual;
    private static long decorrido;
    /** nanoTime do último quadro desenhado. */
    private static long ultimoQuadro;
    private static boolean tocou;

    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("zenkai_saga_card",
                (gui, g, partialTick, width, height) -> desenhar(g, width, height));
    }

    /** Enfileira a carta de uma saga (ignorada se já há 2 na fila). */
    public static void mostrar(String sagaId, String nome, boolean som) {
        // Only waiting cards count, so with one card showing, up to three exist. Further cards are
        // dropped; they do not replace older ones.
        if (FILA.size() >= 2) return;
        FILA.add(new Cartao(sagaId, nome, som, System.currentTimeMillis()));
    }

    @SubscribeEvent
    public static void aoSair(ClientPlayerNetworkEvent.LoggingOut event) {
        FILA.clear();
        atual = null;
    }

    private static void desenhar(GuiGraphics g, int w, int h) {
        // Tempo entre quadros; buracos grandes ou negativos não contam.
        long agora = System.nanoTime();
        // The first frame (ultimoQuadro 0) yields 0. The nanoTime difference is converted to
        // milliseconds.
        long delta = ultimoQuadro == 0 ? 0 : (agora - ultimoQuadro) / 1_000_000;
        ultimoQuadro = agora;
        // Pauses or stalls over 250 ms add nothing, so the card does not jump ahead after a
        // freeze.
        if (delta > BURACO || delta < 0) delta = 0;
        // Queue age uses wall-clock time, while the card's own timing uses frame deltas.
        long relogio = System.currentTimeMillis();

        // Sem carta atual: descarta as velhas e pega a próxima da fila.
        if (atual == null) {
            // Drops cards that waited more than 60 s before being taken from the queue.
            while (!FILA.isEmpty() && relogio - FILA.peek().chegou() > ESPERA_MAXIMA) {
                FILA.poll();
            }
            if (FILA.isEmpty()) return;
            atual = FILA.poll();
            // Taking a card restarts its time and re-arms the sound.
            decorrido = 0;
            tocou = false;
        }

        Minecraft mc = Minecraft.m_91087_();
        boolean livre = mc.f_91074_ != null && !mc.f_91066_.f_92062_
                && (mc.f_91080_ == null || mc.f_91080_ instanceof ChatScreen)
                && !ClientInvasao.faixaNaTela();
        if (!livre) {
            // Só descarta a carta que ainda NÃO começou e esperou demais;
            // a já começada continua quando a tela fica livre.
            if (decorrido == 0 && relogio - atual.chegou() > ESPERA_MAXIMA) atual = null;
            return;
        }
        // Time only advances while the card can be shown.
        decorrido += delta;
        if (decorrido >= TOTAL) {
            atual = null;
            return;
        }
        // The sound plays once per card, on its first visible frame.
        if (!tocou) {
            tocou = true;
            if (atual.som()) mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12496_, 1.0F));
        }
        // Fade in, hold, fade out. At 300 ms alpha is 0.5, from 600 to 3300 ms it is 1, and at
        // 3900 ms it is 0.5 again.
        float alfa = decorrido < ENTRA ? decorrido / (float) ENTRA
                : decorrido < ENTRA + FICA ? 1f
                : 1f - (decorrido - ENTRA - FICA) / (float) SAI;
        // Nearly transparent frames are not drawn at all.
        if (alfa < 0.05f) return;
        // Alpha goes into the top byte of the ARGB color. Full alpha sets the sign bit, which is
        // expected for color ints.
        int a = Math.round(alfa * 255) << 24;
        Font font = mc.f_91062_;
        Component cabecalho = Component.m_237115_("gui.zenkaismp.saga_card.header");
        Component nome = Component.m_237113_(nomeDaSaga(atual)).m_130938_(s -> s.m_131150_(FONTE));
        // The 146 on each side matches LADO_DO_TRACKER. The name area is never narrower than 80.
        int livreLargura = Math.max(80, w - LADO_DO_TRACKER * 2);
        int larguraNome = font.m_92852_(nome);
        int escala = 3;
        // Scale is 3 by default. It drops to 2 on screens under 300 tall or when 3 is too wide,
        // then to 1 if still too wide. Example: a name 120 wide in 300 of space is 360 at scale 3
        // and 240 at scale 2.
        if (h < 300 || larguraNome * escala > livreLargura) escala = 2;
        if (larguraNome * escala > livreLargura) escala = 1;

        // Abaixo das boss bars e nunca colado no topo da tela.
        int y = Math.max(Math.max(h / 4, TopoDaTela.fimDasBossBars() + 8), 22);
        int xCab = (w - font.m_92852_(cabecalho)) / 2;
        // The shadow is drawn first, 1 pixel lower, in black with the same alpha.
        g.m_280614_(font, cabecalho, xCab, y + 1, (a & 0xFF000000) | 0x000000, false);
        g.m_280614_(font, cabecalho, xCab, y, a | TEXTO, false);
        // Nome escalado, com sombra por baixo.
        int yNome = y + font.f_92659_ + 4;
        g.m_280168_().m_85836_();
        // The offset uses the scaled width and the scale is applied after it, so text drawn at x 0
        // ends up centered.
        g.m_280168_().m_252880_((w - larguraNome * escala) / 2f, yNome, 0);
        g.m_280168_().m_85841_(escala, escala, 1);
        g.m_280614_(font, nome, 0, 1, (a & 0xFF000000) | 0x000000, false);
        g.m_280614_(font, nome, 0, 0, a | OURO, false);
        g.m_280168_().m_85849_();
    }

    /** Nome da saga na hora do desenho, no idioma do cliente. */
    private static String nomeDaSaga(Cartao c) {
        Language lang = Language.m_128107_();
        String porId = "gui.zenkaismp.saga_card.name." + c.sagaId();
        // Lookup order: key by saga id, then the name used as a key, then the DMZ saga key, then
        // the literal name.
        if (lang.m_6722_(porId)) return lang.m_6834_(porId);
        if (!c.nome().isBlank() && lang.m_6722_(c.nome())) return lang.m_6834_(c.nome());
        String dmz = "dmz.saga." + c.sagaId();
        if (lang.m_6722_(dmz)) return lang.m_6834_(dmz);
        // Fallback literal (sem tradução): sem os códigos de cor.
        return c.nome().replaceAll("[&§][0-9a-fk-orA-FK-OR]", "");
    }
}
