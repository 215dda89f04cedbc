/*
 * Client side of the ki weapon throw. A high-priority mouse hook on the USE button sends request
 * byte 5 to throw, or byte 6 to recall a weapon already in flight. Server events 30–34 arrive
 * through receber, which creates, updates or removes entries in ARMAS (keyed by the thrower's
 * entity id) and sets the local cooldown deadline. desenhar extrapolates each entry from its last
 * snapshot and draws spinning blades with a fading trail. hud shows the recall hint or the
 * remaining cooldown, tick drops stale entries, and limpar resets all state.
 */
package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.mojang.blaze3d.platform.InputConstants;
import com.brarato.yggdrasilremake.client.zenkai.kit.Kit;
import com.brarato.yggdrasilremake.common.zenkai.net.CombatePacotes;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * ARREMESSO DA ARMA KI.
 *
 * A arma sai voando e gira; depois volta pra mão de quem jogou.
 * Aqui ficam a animação de jogar, os sons, o desenho da arma enquanto voa e a recarga.
 */
public final class ArremessoClient {

    private ArremessoClient() {}

    /** Uma arma no ar, entre duas marcas de snapshot. */
    private static final class Arma {
        /**
         * The thrower's entity id, which is also its key in ARMAS; the colour is fixed once at
         * creation.
         */
        final int dono;
        final float[] cor;
        Vec3 pos, vel;
        /**
         * The clock time of the last snapshot, used both for extrapolation in desenhar and for the
         * 1.5 s timeout in tick.
         */
        float quando;
        boolean voltando;
        /**
         * Holds up to 8 earlier snapshot positions, oldest first, trimmed in receber.
         */
        final ArrayDeque<Vec3> rastro = new ArrayDeque<>();     // spin-trail da lâmina
        Arma(int dono, Vec3 pos, Vec3 vel, float quando) {
            this.dono = dono; this.pos = pos; this.vel = vel; this.quando = quando;
            this.cor = CombateClient.cor(dono);
        }
    }

    /**
     * One entry per thrower id, so a new throw event from the same id replaces the old weapon.
     */
    private static final Map<Integer, Arma> ARMAS = new HashMap<>();
    /**
     * Only events about the local player set this deadline.
     */
    private static float recargaAte;                            // segundos de relógio

    static boolean temArma() { return !ARMAS.isEmpty(); }

    private static Arma minha() {
        Minecraft mc = Minecraft.m_91087_();
        // Null when there is no local player or the local player's id has no weapon in flight.
        return mc.f_91074_ == null || ARMAS.isEmpty() ? null
                : ARMAS.get(mc.f_91074_.m_19879_());
    }

    /** O USE está neste botão do mouse? */
    private static boolean ehUsar(int botao) {
        KeyMapping k = Minecraft.m_91087_().f_91066_.f_92095_;
        InputConstants.Key chave = k.getKey();
        // Only mouse bindings can match, so when USE is bound to a keyboard key the throw and
        // recall hooks never act.
        return chave.m_84868_() == InputConstants.Type.MOUSE && chave.m_84873_() == botao;
    }

    /**
     * Highest priority lets the cancelled click be withheld from normal-priority listeners.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void mouse(InputEvent.MouseButton.Pre e) {
        // Action 1 is a press, so releases and repeats pass through untouched.
        if (e.getAction() != 1 || !ehUsar(e.getButton())) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91074_.m_5833_()) return;
        if (!CombateClient.dmz()) return;

        // tenho arma voando → CHAMAR (USE resgata)
        if (minha() != null) {
            e.setCanceled(true);
            CombateClient.enviar((byte) 6);
            ReacoesClient.tocarClipe(mc.f_91074_.m_19879_(), "warriors.arr_chama", null);
            ReacoesClient.acabarClipe(mc.f_91074_.m_19879_(),
                    ReacoesClipes.duracao("warriors.arr_chama"));
            return;
        }
        if (!mc.f_91066_.f_92090_.m_90857_()) return;          // só agachado
        // This is only a local check; the server can still refuse with event 34.
        if (ReacoesClient.agora() < recargaAte) return;
        if (AgarraoClient.ocupado() || ChoqueClient.ocupado() || DefesaClient.temPegada()) return;
        if (CombateDmzClient.armaKi(mc.f_91074_) == null) return;   // sem arma Ki o USE é o de sempre

        // Every early return above leaves the click uncancelled, so the normal USE action
        // proceeds.
        e.setCanceled(true);                                    // consome o clique
        CombateClient.enviar((byte) 5);
    }

    static void receber(CombatePacotes.CombateS2C m) {
        Minecraft mc = Minecraft.m_91087_();
        float t = ReacoesClient.agora();
        Vec3 p = new Vec3(m.x(), m.y(), m.z());
        Vec3 v = new Vec3(m.dx(), m.dy(), m.dz());
        boolean eu = CombateClient.souEu(m.a());

        switch (m.evento()) {
            case 30 -> {
                ARMAS.put(m.a(), new Arma(m.a(), p, v, t));
                ReacoesClient.tocarClipe(m.a(), "warriors.arr_joga", null);
                ReacoesClient.acabarClipe(m.a(), ReacoesClipes.duracao("warriors.arr_joga"));
                CombateClient.som(p, "dragonminez", "glaive_slash_quick", 0.8f, 1.0f);
                CombateClient.som(p, "dragonminez", "staff_spin", 0.5f, 1.1f);
                // n2 is taken as seconds from now; for example, t=100 and n2=8 give a deadline of
                // 108.
                if (eu) recargaAte = t + m.n2();
            }
            case 31 -> {
                Arma a = ARMAS.get(m.a());
                // A position update for an unknown id builds the entry from this snapshot, so a
                // missed event 30 still shows the weapon.
                if (a == null) { a = new Arma(m.a(), p, v, t); ARMAS.put(m.a(), a); }
                // começou a voltar agora
                boolean virou = !a.voltando && (m.marcas() & 0x20) != 0;
                // The previous position is pushed before being overwritten, so the trail lags one
                // snapshot behind.
                a.rastro.addLast(a.pos);
                while (a.rastro.size() > 8) a.rastro.removeFirst();
                a.pos = p; a.vel = v; a.quando = t;
                a.voltando = (m.marcas() & 0x20) != 0;
                if (virou) CombateClient.som(p, "dragonminez", "staff_spin", 0.45f, 1.2f);
            }
            case 32 -> {
                // Impact only spawns effects and sounds at the point; the weapon entries stay as
                // they are.
                ReacoesEfeitos.estouro(p, true);
                ReacoesEfeitos.brilho(p);
                CombateClient.som(p, "dragonminez", "sword_slash", 0.9f, 1.0f);
                CombateClient.som(p, "dragonminez", "punch3", 0.6f, 1.0f);
            }
            case 33 -> {
                ARMAS.remove(m.a());
                ReacoesClient.tocarClipe(m.a(), "warriors.arr_pega", null);
                ReacoesClient.acabarClipe(m.a(), ReacoesClipes.duracao("warriors.arr_pega"));
                Entity d = mc.f_91073_.m_6815_(m.a());
                // If the catcher is not loaded client-side, only the removal and the clip happen.
                if (d != null) {
                    // The burst sits at 70% of the entity's height, so 1.26 above its feet for a
                    // height of 1.8.
                    Vec3 mao = d.m_20182_().m_82520_(0, d.m_20206_() * 0.7, 0);
                    ReacoesEfeitos.estouro(mao, false);          // na mão de quem pegou
                    CombateClient.som(mao, "dragonminez", "sword_in", 0.7f, 1.0f);
                }
            }
            case 34 -> {
                if (eu) {                                        // ainda em recarga
                    // n1 replaces the local deadline with the server's remaining seconds, keeping
                    // the HUD countdown in step.
                    recargaAte = t + m.n1();
                    CombateClient.aviso("WAIT " + m.n1() + "s TO THROW", 0xFFE06060, 1f);
                }
            }
            default -> {}
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END || ARMAS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        float t = ReacoesClient.agora();
        // arma "perdida": mais de 1,5s sem pacote → some
        ARMAS.values().removeIf(a -> mc.f_91073_ == null || t - a.quando > 1.5f);
    }

    /** As facas no ar: snapshot interpolado + arma que gira + fita energizada atrás. */
    static void desenhar(CombateEfeitos.Pincel p, float t) {
        for (Arma a : ARMAS.values()) {
            // Extrapolation time is clamped to 0–0.08 s and scaled by 20, so vel is per tick. At
            // dt=0.05 the weapon sits at pos + vel; beyond 0.08 s it freezes at pos + 1.6·vel
            // until the next snapshot.
            float dt = Math.min(0.08f, Math.max(0f, t - a.quando));
            Vec3 c = a.pos.m_82549_(a.vel.m_82490_(dt * 20.0f));
            // a ARMA KI voando: DUAS LÂMINAS opostas que giram
            double th = t * 26.0;                               // ~4 voltas por segundo
            Vec3 e = new Vec3(Math.cos(th), 0, Math.sin(th));
            lamina(p, c, e, a.cor, 1f);
            lamina(p, c, e.m_82490_(-1), a.cor, 1f);
            // Ghost blades lag the real ones by 0.5 rad and are drawn at 35% strength.
            Vec3 e2 = new Vec3(Math.cos(th - 0.5), 0, Math.sin(th - 0.5));
            lamina(p, c, e2, a.cor, 0.35f);                     // lâminas fantasma
            lamina(p, c, e2.m_82490_(-1), a.cor, 0.35f);
            // o anel do giro, no eixo vertical
            p.anel(c, new Vec3(0, 1, 0), 0.6f, 0.10f, a.cor, 0.5f);
            p.anel(c, new Vec3(0, 1, 0), 0.6f, 0.03f, CombateEfeitos.BRANCO, 0.6f);
            p.brilho(c, 0.22f, a.cor[0], a.cor[1], a.cor[2], 0.5f);
            p.brilho(c, 0.10f, 1, 1, 1, 0.8f);
            // o rastro: segmentos entre posições velhas, esmaecendo
            Vec3 ant = null;
            int i = 0, n = a.rastro.size();
            for (Vec3 r : a.rastro) {
                // Width and alpha scale with i/n, where the first segment drawn has i=1. With n=8
                // this runs from 1/8 up to 7/8, and the final segment to the current position is
                // at full strength.
                if (ant != null) p.risco(ant, r, 0.14f * (i / (float) n), a.cor, 0.6f * (i / (float) n));
                ant = r; i++;
            }
            if (ant != null) p.risco(ant, c, 0.14f, a.cor, 0.6f);
        }
    }

    /** Uma meia-lâmina: base larga + borda afinando até a ponta + gume claro. */
    private static void lamina(CombateEfeitos.Pincel p, Vec3 c, Vec3 d, float[] cor, float a) {
        // The blade extends 0.6 along d: it widens to 0.12 at 0.45, then tapers almost to nothing.
        // A narrower white edge is drawn over it, and every alpha is scaled by a.
        Vec3 meio = c.m_82549_(d.m_82490_(0.45));
        Vec3 ponta = c.m_82549_(d.m_82490_(0.6));
        p.fita(c, meio, 0.10f, 0.12f, cor, 0.85f * a, 0.9f * a);    // base
        p.fita(meio, ponta, 0.12f, 0.01f, cor, 0.9f * a, 0.5f * a); // a borda afinando
        p.fita(c, meio, 0.035f, 0.045f, CombateEfeitos.BRANCO, 0.95f * a, 0.95f * a);   // gume
        p.fita(meio, ponta, 0.045f, 0.005f, CombateEfeitos.BRANCO, 0.95f * a, 0.4f * a);
    }

    /** Dica de CHAMAR com a arma no ar, ou a recarga do arremesso. */
    static void hud(GuiGraphics g, Font font, int largura, int altura, int cx, int cy, float t) {
        Minecraft mc = Minecraft.m_91087_();
        // The recall hint shows whenever the local weapon is in the air, regardless of crouching
        // or cooldown.
        if (minha() != null) {
            // em celular é botão de toque, senão o mouse
            boolean toque = CombateClient.celular();
            int y = cy + 14;
            if (toque) CombateClient.tecla(g, font, cx, y, "USE", true);
            else CombateClient.mouse(g, cx - 5, y, false, true);
            String txt = "CALL BACK";
            Kit.textoMini(g, font, txt, cx - Kit.larguraMini(font, txt) / 2, y + 17, 0xFFF6A61C);
            return;
        }
        if (recargaAte <= t || !mc.f_91066_.f_92090_.m_90857_() || mc.f_91074_ == null) return;
        if (!CombateClient.dmz() || CombateDmzClient.armaKi(mc.f_91074_) == null) return;
        // Rounding up means 2.3 s left displays as 3s.
        String txt = "THROW: " + (int) Math.ceil(recargaAte - t) + "s";
        Kit.textoMini(g, font, txt, cx - Kit.larguraMini(font, txt) / 2, cy + 24, 0xFF9B968C);
    }

    /**
     * Zeroing the deadline means a fresh session never starts on cooldown.
     */
    static void limpar() { ARMAS.clear(); recargaAte = 0; }
}
