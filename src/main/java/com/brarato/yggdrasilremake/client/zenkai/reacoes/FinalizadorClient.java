/*
 * Client half of a finalizer and follow mechanic. A tick counter advanced at the end of each
 * client tick is the clock for every deadline, and server HUD packets passed to receber turn their
 * tick counts into deadlines on that clock. Key presses, mouse buttons and attack interactions
 * check those deadlines and, while they are open, send follow or finalizer requests through
 * ZenkaiNet, each held back by a short tick cooldown. The overlay reads the same static state and
 * draws one panel per frame. Login and logout wipe the state so deadlines from one session do not
 * carry into the next.
 */
package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.mojang.blaze3d.platform.InputConstants;
import com.brarato.yggdrasilremake.client.zenkai.kit.Kit;
import com.brarato.yggdrasilremake.common.zenkai.net.FinalizadorPacotes;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

public final class FinalizadorClient {

    private FinalizadorClient() {
    }

    /**
     * Registered with code -1, so it starts unbound; the tick handler drains its presses, and
     * desenharSeguir names it only after the player binds it.
     */
    public static final KeyMapping SEGUIR = new KeyMapping(
            "key.zenkaiextra.seguir_tp",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            -1,
            "key.categories.zenkaiextra");

    /**
     * Must register the same three mappings the tick handler polls; FINAL_CIMA and FINAL_BAIXO are
     * declared lower down but, as static finals, are initialized before any method runs.
     */
    public static void registerKeys(RegisterKeyMappingsEvent evento) {
        evento.register(SEGUIR);
        evento.register(FINAL_CIMA);
        evento.register(FINAL_BAIXO);
    }

    /**
     * Widest gap in wall-clock milliseconds between two presses of one mouse button that still
     * counts as a double click; measured with System.currentTimeMillis, not with the tick clock.
     */
    private static final long DUPLO_MS = 350L;

    /**
     * Entity id of the follow target, -1 for none; it only counts while seguirAte is still ahead
     * of relogio.
     */
    private static int seguirAlvo = -1;
    private static long seguirAte;
    /**
     * seguirDesde and seguirJanela record when the current follow window began and how long it
     * was, so the countdown bar and the opening pulse measure from the window's start rather than
     * from the latest refresh.
     */
    private static long seguirDesde;
    private static int seguirJanela = 1;
    /**
     * Distance band for following; receber keeps distMin at least 1 and distMax at least distMin +
     * 1, so a packet carrying 0 and 0 becomes 1 and 2.
     */
    private static int distMin = 4;
    private static int distMax = 20;
    private static boolean seguirDupla;
    private static int seguirRebote;
    /**
     * Tick of the last follow request; starting at -100 lets the first request pass the 5-tick
     * cooldown at once.
     */
    private static long seguirPedidoEm = -100L;

    public static void receber(FinalizadorPacotes.HudS2C hud) {
        Minecraft.m_91087_();
        // Zero or fewer ticks clear readiness; otherwise, at relogio 200 with 30 ready ticks, the
        // finalizer stays available while relogio is below 230.
        prontoAte = hud.prontoTicks() > 0 ? relogio + hud.prontoTicks() : 0;
        if (hud.seguirAlvo() >= 0 && hud.seguirTicks() > 0) {
            // A new target, or a refresh after the old window expired, restarts the window;
            // refreshing a live window for the same target only extends seguirAte, so the pulse
            // does not replay and the bar fraction, clamped to 1, stays full.
            if (seguirAlvo != hud.seguirAlvo() || seguirAte <= relogio) {
                seguirDesde = relogio;
                seguirJanela = Math.max(1, hud.seguirTicks());
            }
            seguirAlvo = hud.seguirAlvo();
            seguirAte = relogio + hud.seguirTicks();
            // Bit 0x10 of the direction byte marks a duo follow, and FinalizadorPacotes reads the
            // bounce count from the same byte.
            seguirDupla = (hud.seguirDirecao() & 0x10) != 0;
            seguirRebote = FinalizadorPacotes.rebote(hud.seguirDirecao());
            distMin = Math.max(1, hud.distanciaMin());
            distMax = Math.max(distMin + 1, hud.distanciaMax());
        } else {
            seguirAlvo = -1;
            seguirAte = 0;
            seguirDupla = false;
        }
    }

    /**
     * Also forgets the last finalizer direction so the 4-tick duplicate guard in pedirFinalizador
     * cannot swallow the first request after reconnecting.
     */
    private static void limpar() {
        prontoAte = 0;
        seguirAlvo = -1;
        seguirAte = 0;
        seguirDupla = false;
        intencaoUltima = -1;
    }

    @SubscribeEvent
    public static void entrou(ClientPlayerNetworkEvent.LoggingIn evento) {
        limpar();
    }

    @SubscribeEvent
    public static void saiu(ClientPlayerNetworkEvent.LoggingOut evento) {
        limpar();
    }

    private static boolean pronto() {
        return prontoAte > relogio;
    }

    /**
     * Yields the target only while the window is open, the id resolves to an entity that passes
     * its m_6084_ check, and the reported distance lies within distMin..distMax inclusive; with 4
     * and 20, a distance of 3.5 gives null while 4 or 20 pass.
     */
    private static Entity alvoDoSeguir(Minecraft mc) {
        if (seguirAlvo < 0 || seguirAte <= relogio || mc.f_91073_ == null || mc.f_91074_ == null) return null;
        Entity alvo = mc.f_91073_.m_6815_(seguirAlvo);
        if (alvo == null || !alvo.m_6084_()) return null;
        double d = mc.f_91074_.m_20270_(alvo);
        return d < distMin || d > distMax ? null : alvo;
    }

    private static boolean celular() {
        return ClienteCelular.celular();
    }

    /**
     * Boxed so that null means the mod list has not been asked yet; after the first call the
     * answer is reused.
     */
    private static Boolean dmz;

    private static boolean dmz() {
        if (dmz == null) dmz = ModList.get().isLoaded("dragonminez");
        return dmz;
    }

    /**
     * At most one follow request per 5 ticks; any Throwable from sending is swallowed, so input
     * handlers never see it.
     */
    private static void pedirSeguir() {
        if (relogio - seguirPedidoEm < 5) return;
        seguirPedidoEm = relogio;
        try {
            ZenkaiNet.sendToServer(new FinalizadorPacotes.SeguirC2S());
        } catch (Throwable ignored) {
        }
    }

    private static long intencaoEm = -100L;
    private static byte intencaoUltima = -1;

    /**
     * Only a repeat of the same direction within 4 ticks is dropped, so one click seen by the
     * tick, mouse and interaction handlers sends a single request, while a different direction
     * goes out at once.
     */
    private static void pedirFinalizador(byte dir) {
        if (dir == intencaoUltima && relogio - intencaoEm < 4) return;
        intencaoEm = relogio;
        intencaoUltima = dir;
        try {
            ZenkaiNet.sendToServer(new FinalizadorPacotes.IntencaoC2S(dir));
        } catch (Throwable ignored) {
        }
    }

    // 1 = pulo segurado (para cima), 2 = agachar segurado (para baixo), -1 = nenhum
    private static byte modificador(Minecraft mc) {
        if (mc.f_91066_.f_92089_.m_90857_()) return 1;
        if (mc.f_91066_.f_92090_.m_90857_()) return 2;
        return -1;
    }

    /**
     * The finalizer may be requested while the server's ready window is open or while
     * AgarraoClient reports a hold.
     */
    private static boolean valeFinalizador() {
        return pronto() || AgarraoClient.segurando();
    }

    /**
     * Highest priority plus receiveCanceled means an attack still triggers the finalizer even if
     * another handler cancels it; only attacks with jump or crouch held send a request.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void clique(InputEvent.InteractionKeyMappingTriggered evento) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null) return;

        if (evento.isAttack() && valeFinalizador()) {
            byte dir = modificador(mc);
            if (dir >= 0) pedirFinalizador(dir);
        }
    }

    @SubscribeEvent
    public static void mouse(InputEvent.MouseButton.Pre evento) {
        // Action 1 is a press; releases and repeats are ignored.
        if (evento.getAction() != 1) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91074_.m_5833_()) return;

        long agora = System.currentTimeMillis();
        boolean toque = celular();
        // quando o clique pertence ao dragonminez, o duplo-clique de seguir nao conta
        boolean doDmz = dmz() && FinalizadorDmzClient.cliqueDoDmz();

        // Button 1 is the right button: two presses within DUPLO_MS request follow, and after a
        // double the timestamp is pushed far back so a third quick press starts a new pair instead
        // of making another double.
        if (evento.getButton() == 1) {
            if (doDmz) {
                direitoEm = -4611686018427387904L;
                return;
            }
            boolean duplo = agora - direitoEm <= DUPLO_MS;
            direitoEm = duplo ? -4611686018427387904L : agora;
            if (duplo && alvoDoSeguir(mc) != null) pedirSeguir();
            return;
        }
        if (evento.getButton() != 0) return;

        // With touch input the left button also carries the double-tap follow gesture; for both
        // input kinds the left press then goes on to try the finalizer.
        if (toque && doDmz) {
            esquerdoEm = -4611686018427387904L;
        } else if (toque) {
            boolean duplo = agora - esquerdoEm <= DUPLO_MS;
            esquerdoEm = duplo ? -4611686018427387904L : agora;
            if (duplo && alvoDoSeguir(mc) != null) pedirSeguir();
        }
        if (valeFinalizador()) {
            byte dir = modificador(mc);
            if (dir >= 0) pedirFinalizador(dir);
        }
    }

    // valor bem negativo sem risco de estouro na subtracao com o relogio do sistema
    private static long direitoEm = -4611686018427387904L;
    private static long esquerdoEm = -4611686018427387904L;

    /**
     * Incremented once per client tick; every deadline in this class is measured on it, and it
     * keeps counting across sessions.
     */
    private static long relogio;
    private static long prontoAte;

    /**
     * Unbound by default like SEGUIR; a press forces direction 1 whatever keys are held.
     */
    public static final KeyMapping FINAL_CIMA = new KeyMapping(
            "key.zenkaiextra.finalizador_cima",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            -1,
            "key.categories.zenkaiextra");

    /**
     * Unbound by default; a press forces direction 2 unless FINAL_CIMA was also pressed that tick.
     */
    public static final KeyMapping FINAL_BAIXO = new KeyMapping(
            "key.zenkaiextra.finalizador_baixo",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            -1,
            "key.categories.zenkaiextra");

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent evento) {
        // Counting only the END phase gives exactly one increment per tick.
        if (evento.phase != TickEvent.Phase.END) return;
        relogio++;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            // The check calls limpar only when some state is set, rather than every tick while the
            // fields are missing.
            if (seguirAlvo >= 0 || prontoAte > 0) limpar();
            return;
        }

        // Holding the attack key with jump or crouch also requests a finalizer each tick, paced by
        // the guard in pedirFinalizador.
        boolean bater = mc.f_91066_.f_92096_.m_90857_();
        boolean teclaSeguir = false;
        boolean teclaCima = false;
        boolean teclaBaixo = false;
        while (SEGUIR.m_90859_()) teclaSeguir = true;
        while (FINAL_CIMA.m_90859_()) teclaCima = true;
        while (FINAL_BAIXO.m_90859_()) teclaBaixo = true;
        // os cliques sao consumidos antes da guarda, assim nao ficam guardados
        // para depois de fechar a tela; nada dispara com tela aberta ou como espectador
        if (mc.f_91080_ != null || mc.f_91074_.m_5833_()) return;

        if (teclaSeguir && alvoDoSeguir(mc) != null) pedirSeguir();

        if (!valeFinalizador()) return;
        // Dedicated keys win over the held-modifier path, and up wins when both keys were pressed
        // in the same tick.
        byte dir;
        if (teclaCima) dir = 1;
        else if (teclaBaixo) dir = 2;
        else dir = bater ? modificador(mc) : (byte) -1;
        if (dir >= 0) pedirFinalizador(dir);
    }

    public static void registerOverlays(RegisterGuiOverlaysEvent evento) {
        // Drawn above the hotbar layer; only the screen size is passed on.
        evento.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "zenkai_finalizador", (gui, g, partial, largura, altura) -> {
            desenhar(g, largura, altura);
        });
    }

    /**
     * Distance from the bottom of the screen to the bottom edge of every panel this overlay draws.
     */
    private static final int BASE = 74;

    private static void desenhar(GuiGraphics g, int largura, int altura) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_ || mc.m_293199_().m_294516_()) return;
        // some enquanto a lista de jogadores esta aberta
        if (mc.f_91066_.f_92099_.m_90857_()) return;
        // some enquanto o HUD de agarrar esta ocupado
        if (AgarraoClient.ocupado()) return;

        Font font = mc.f_91062_;
        boolean toque = celular();
        // Precedence: follow target in range, then the duo bounce prompt, then the ready hints.
        Entity alvo = alvoDoSeguir(mc);
        if (alvo != null) {
            desenharSeguir(g, font, largura, altura, toque);
        } else if (seguirDupla && pertoDaDupla(mc)) {
            desenharRebata(g, font, largura, altura, toque);
        } else if (pronto()) {
            desenharDicas(g, font, largura, altura, toque);
        }
    }

    /**
     * True when a duo follow target is closer than distMin, a case alvoDoSeguir rejects, so the
     * bounce prompt takes its place.
     */
    private static boolean pertoDaDupla(Minecraft mc) {
        if (seguirAlvo < 0 || seguirAte <= relogio || mc.f_91073_ == null || mc.f_91074_ == null) return false;
        Entity alvo = mc.f_91073_.m_6815_(seguirAlvo);
        return alvo != null && alvo.m_6084_() && mc.f_91074_.m_20270_(alvo) < distMin;
    }

    private static void desenharRebata(GuiGraphics g, Font font, int largura, int altura, boolean toque) {
        // seguirRebote counts extra bounces: 2 shows BOUNCE 3x, 0 shows plain BOUNCE.
        String nome = "BOUNCE" + (seguirRebote > 0 ? " " + (seguirRebote + 1) + "x" : "");
        String dica = toque ? "TOQUE NELE" : "HIT THEM";
        int w = 10 + Math.max(Kit.largura(font, nome), Kit.larguraMini(font, dica));
        int h = 24;
        int x = (largura - w) / 2;
        int y = altura - BASE - h;
        Kit.painel(g, x, y, w, h);
        Kit.texto(g, font, nome, x + 5, y + 4, 0xFFF6A61C);
        Kit.textoMini(g, font, dica, x + 5, y + 14, 0xFF9B968C);
        // Fraction of the window left, clamped to 0..1; 15 ticks left of a 30-tick window fills
        // half the bar.
        float resta = Math.max(0f, Math.min(1f, (float) (seguirAte - relogio) / seguirJanela));
        g.m_280509_(x + 3, y + h - 3, x + w - 3, y + h - 2, 0xFF0B0A0A);
        g.m_280509_(x + 3, y + h - 3, x + 3 + Math.round((w - 6) * resta), y + h - 2, 0xFFF6A61C);
    }

    private static void desenharSeguir(GuiGraphics g, Font font, int largura, int altura, boolean toque) {
        String nome = seguirDupla ? "DUO FOLLOW" + (seguirRebote > 0 ? " " + (seguirRebote + 1) + "x" : "") : "FOLLOW";
        // a capa mostra o duplo-clique
        String tecla = "2x";
        String dica = toque ? "TAP THE SCREEN" : "RIGHT CLICK";
        // no teclado, cita tambem a tecla de seguir quando ela esta configurada
        if (!toque && !SEGUIR.m_90862_()) dica = dica + " OU " + SEGUIR.m_90863_().getString().toUpperCase(Locale.ROOT);
        // The key cap is at least 12 wide, otherwise the label width plus 6 of padding.
        int capa = tecla.isEmpty() ? 0 : Math.max(12, Kit.largura(font, tecla) + 6);
        int wNome = Kit.largura(font, nome), wDica = Kit.larguraMini(font, dica);
        int w = 10 + (capa > 0 ? capa + 6 : 0) + Math.max(wNome, wDica);
        int h = 24;
        int x = (largura - w) / 2;
        int y = altura - BASE - h;

        // pulso de escala nos primeiros ticks da janela de seguir
        float idade = relogio - seguirDesde;
        // Scale falls linearly from 1.12 at age 0 to 1.02 at age 5 around the panel centre; this
        // push must pair with the pop at the end, both guarded by the same idade < 6 test.
        if (idade < 6) {
            g.m_280168_().m_85836_();
            float s = 1f + 0.12f * (1f - idade / 6f);
            g.m_280168_().m_252880_(largura / 2f, y + h / 2f, 0);
            g.m_280168_().m_85841_(s, s, 1f);
            g.m_280168_().m_252880_(-largura / 2f, -(y + h / 2f), 0);
        }

        Kit.painel(g, x, y, w, h);

        int tx = x + 5;
        if (capa > 0) {
            int cy = y + 5;
            // Three stacked fills: a 14-tall dark base, a 12-tall face leaving a 2-pixel lower
            // edge, and a 1-pixel top highlight.
            g.m_280509_(tx, cy, tx + capa, cy + 14, 0xFF5E2F12);
            g.m_280509_(tx, cy, tx + capa, cy + 12, 0xFF854115);
            g.m_280509_(tx, cy, tx + capa, cy + 1, 0xFFA9551C);
            Kit.textoCentro(g, font, tecla, tx + capa / 2, cy + 3, 0xFFE6E3DC);
            tx += capa + 6;
        }
        Kit.texto(g, font, nome, tx, y + 4, 0xFFF6A61C);
        Kit.textoMini(g, font, dica, tx, y + 14, 0xFF9B968C);

        // barrinha do tempo restante
        float resta = Math.max(0f, Math.min(1f, (float) (seguirAte - relogio) / seguirJanela));
        int bw = w - 6;
        g.m_280509_(x + 3, y + h - 3, x + 3 + bw, y + h - 2, 0xFF0B0A0A);
        g.m_280509_(x + 3, y + h - 3, x + 3 + Math.round(bw * resta), y + h - 2, 0xFFF6A61C);

        if (idade < 6) g.m_280168_().m_85849_();
    }

    private static void desenharDicas(GuiGraphics g, Font font, int largura, int altura, boolean toque) {
        String bater = toque ? "TAP" : "HIT";
        // Each hint shows the default jump or crouch combo and adds the dedicated key's name once
        // it is bound.
        String cima = textoTecla(FINAL_CIMA, "JUMP + " + bater);
        String baixo = textoTecla(FINAL_BAIXO, "CROUCH + " + bater);

        int wc = 16 + Kit.largura(font, cima);
        int wb = 16 + Kit.largura(font, baixo);
        int h = 14;
        int vao = 6;
        // Both chips plus the 6-pixel gap are centred as one row.
        int x = (largura - wc - wb - vao) / 2;
        int y = altura - BASE - h;

        chip(g, font, x, y, wc, h, cima, true);
        chip(g, font, x + wc + vao, y, wb, h, baixo, false);
    }

    private static String textoTecla(KeyMapping k, String padrao) {
        if (k.m_90862_()) return padrao;
        return padrao + " / " + k.m_90863_().getString().toUpperCase(Locale.ROOT);
    }

    private static void chip(GuiGraphics g, Font font, int x, int y, int w, int h, String txt, boolean cima) {
        Kit.painel(g, x, y, w, h);
        seta(g, x + 5, y + 4, cima);
        Kit.texto(g, font, txt, x + 13, y + 3, 0xFFE6E3DC);
    }

    /**
     * Draws a 3-row arrowhead widening 1, 3, 5 pixels from the tip, pointing up or down, with a
     * 1-wide, 3-tall shaft below or above it, six rows in all.
     */
    private static void seta(GuiGraphics g, int x, int y, boolean cima) {
        int cor = 0xFFF6A61C;
        for (int i = 0; i < 3; i++) {
            int linha = cima ? y + i : y + 5 - i;
            g.m_280509_(x + 2 - i, linha, x + 3 + i, linha + 1, cor);
        }
        int haste0 = cima ? y + 3 : y;
        int haste1 = cima ? y + 6 : y + 3;
        g.m_280509_(x + 2, haste0, x + 3, haste1, cor);
    }
}
