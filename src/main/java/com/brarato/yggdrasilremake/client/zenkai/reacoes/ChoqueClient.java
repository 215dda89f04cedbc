/*
 * Runs the client side of a two-fighter mashing duel. `receber` turns the server's combat events
 * (failed clash, start, score, end) into effects and keeps at most one `Disputa` per pair in
 * `DISPUTAS`. `tick` counts the local player's presses in their own live duel, plays predicted
 * punches and sends at most one press packet per client tick. `andar` zeroes movement input
 * meanwhile. `desenhar` and `hud` draw the ball, effects and bar, all placed by `barra`, a tanh of
 * the score gap. All state is static and shared by these methods, and `limpar` resets it.
 */
package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.brarato.yggdrasilremake.client.zenkai.kit.Kit;
import com.brarato.yggdrasilremake.common.zenkai.net.CombatePacotes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * O CHOQUE do lado cliente: quem esta na disputa aperta rapido, o contador
 * do servidor vira posicao da barra e a barra empurra a bola entre os dois.
 */
public final class ChoqueClient {

    private ChoqueClient() {
    }

    /**
     * One duel between entity ids `a` and `b`. It holds the clash point, a unit horizontal axis,
     * and start/end times on the `ReacoesClient.agora()` clock, in seconds. The ball moves toward
     * +`eixo` when side `a` leads.
     */
    private static final class Disputa {
        final int a, b;
        final Vec3 ponto, eixo;
        final float ini, fim;
        final float[] corA, corB;
        /**
         * These are only ever raised through `Math.max` in `receber`, so a late or reordered score
         * packet never lowers them.
         */
        int batA, batB;      // contadores do servidor
        /**
         * Punches already played per side; `batida` increments them, and the loops in `receber`
         * and `tick` compare against them so each hit, confirmed or predicted, is animated only
         * once.
         */
        int vistasA, vistasB;
        /**
         * Raised by up to 3 per tick in `tick`; `barra` uses it so the bar answers my presses
         * before the server's count catches up.
         */
        int minhas;          // teclas MINHAS que a disputa contabilizou
        /**
         * Starting at -9 makes the `exp` pulse in `desenhar` negligible until the side's first
         * punch.
         */
        float ultimaA = -9f;
        float ultimaB = -9f;
        /**
         * Flipped before use in `batida`, so each side's first punch is the left clip, then they
         * alternate.
         */
        int ladoA = 1;
        int ladoB = 1;

        Disputa(int a, int b, Vec3 ponto, Vec3 eixo, float ini, float fim) {
            this.a = a;
            this.b = b;
            this.ponto = ponto;
            this.eixo = eixo;
            this.ini = ini;
            this.fim = fim;
            corA = CombateClient.cor(a);
            corB = CombateClient.cor(b);
        }

        boolean tem(int id) {
            return a == id || b == id;
        }
    }

    /** Uma por par: uma nova disputa da mesma dupla SUBSTITUI a anterior. */
    private static final List<Disputa> DISPUTAS = new ArrayList<>();

    /** Teclas ainda a mandar ao servidor — uma por tick, sem rajada. */
    private static int pendentes;

    /**
     * Client tick counter, incremented once per END phase. `tick` compares it with `enviouEm` to
     * space sends, and `hud` compares them to light the button.
     */
    private static long relogio;

    /** Ultimo tick em que mandamos: garante um pacote POR TICK. */
    private static long enviouEm = -100L;

    /** Clash (fracasso): contagem n1 do servidor, mostrada no HUD. */
    private static int choqueN;
    /**
     * Set to `t + 1` on a failed clash, so the `CLASH n` label stays on the HUD for one second.
     */
    private static float choqueAte;

    static boolean temDisputa() {
        return !DISPUTAS.isEmpty();
    }

    /** Estou numa disputa (ou ainda no desfecho dela)? */
    public static boolean ocupado() {
        // Includes the 0.15 s grace after the end time that `minha` allows, so input stays blocked
        // briefly after the duel finishes.
        return minha() != null;
    }

    /** A disputa ATIVA em que eu estou — a unica que importa para o input. */
    private static Disputa minha() {
        // Returns the first duel in list order that contains the local player's id and whose end
        // time plus 0.15 s has not passed; null with no duels or no player.
        if (DISPUTAS.isEmpty()) {
            return null;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return null;
        }
        float t = ReacoesClient.agora();
        for (Disputa d : DISPUTAS) {
            if (d.tem(mc.f_91074_.m_19879_()) && t < d.fim + 0.15f) {
                return d;
            }
        }
        return null;
    }

    /**
     * Matches the pair in either order, so a packet naming (9, 5) finds the duel stored as a=5,
     * b=9.
     */
    private static Disputa achar(int x, int y) {
        for (Disputa d : DISPUTAS) {
            if ((d.a == x && d.b == y) || (d.a == y && d.b == x)) {
                return d;
            }
        }
        return null;
    }

    // ░░ eventos s2 ░░ ---------------------------------------------------------

    static void receber(CombatePacotes.CombateS2C m) {
        // Entry point for server combat messages; the event code picks the branch, and unknown
        // codes do nothing.
        Minecraft mc = Minecraft.m_91087_();
        float t = ReacoesClient.agora();
        Vec3 ponto = new Vec3(m.x(), m.y(), m.z());
        Vec3 eixo = new Vec3(m.dx(), 0, m.dz());
        // A packet with no horizontal direction falls back to the x axis, so the ball and effects
        // still get a usable axis to move along.
        if (eixo.m_82556_() < 1e-6) {
            eixo = new Vec3(1, 0, 0);
        }
        eixo = eixo.m_82541_();
        // Cues only for the participants (shake, banners, HUD count) are gated on this flag;
        // everyone nearby still sees and hears the rest.
        boolean euNela = CombateClient.souEu(m.a()) || CombateClient.souEu(m.b());

        switch (m.evento()) {
            // The failed clash creates no `Disputa`; both fighters play the skid recoil and, for a
            // participant, the server's `n1` count is shown on the HUD.
            case 1 -> { // FRACASSO
                CombateEfeitos.choque(ponto, eixo, CombateClient.cor(m.a()), CombateClient.cor(m.b()), false);
                recuo(m.a());
                recuo(m.b());
                CombateClient.som(ponto, "zenkaismp", "choque_impacto", 1f, 1f);
                CombateClient.som(ponto, "dragonminez", "punch3", 0.5f, 1f);
                CombateClient.som(ponto, "dragonminez", "ki_sparks", 0.35f, 1.1f);
                if (euNela) {
                    ReacoesClient.tremer(0.2f, 0.7f);
                    CombateClient.aviso("CLASH!", 0xFFF6A61C, 0.55f);
                    CombateClient.palavra(CombateClient.souEu(m.a()) ? m.b() : m.a(), "CLASH!", 0xFFE07A);
                    choqueN = m.n1();
                    choqueAte = t + 1f;
                }
            }
            case 2 -> { // COMECOU
                // Starting a duel replaces any earlier one of the same pair. The end time is `t`
                // plus `ms` in seconds, e.g. ms 3000 at t 10 gives fim 13.
                Disputa velha = achar(m.a(), m.b());
                if (velha != null) {
                    DISPUTAS.remove(velha);
                }
                Disputa d = new Disputa(m.a(), m.b(), ponto, eixo, t, t + m.ms() / 1000f);
                DISPUTAS.add(d);
                CombateEfeitos.choque(ponto, eixo, d.corA, d.corB, true);
                ReacoesClient.tocarClipe(m.a(), "warriors.ctr_soco", null);
                ReacoesClient.tocarClipe(m.b(), "warriors.ctr_soco", null);
                CombateClient.som(ponto, "zenkaismp", "choque_impacto", 1f, 0.9f);
                CombateClient.som(ponto, "dragonminez", "aura_start", 0.6f, 1f);
                if (euNela) {
                    // Dropping queued presses keeps clicks from an earlier duel from being sent
                    // into this one.
                    pendentes = 0;
                    ReacoesClient.tremer(0.25f, 0.9f);
                    CombateClient.aviso("MASH!", 0xFFF6A61C, 0.6f);
                    if (CombateClient.dmz()) {
                        CombateDmzClient.impactFrame(2);
                    }
                }
            }
            case 3 -> { // PLACAR
                Disputa d = achar(m.a(), m.b());
                if (d == null) {
                    return;
                }
                // Papeis invertem conforme a ordem normalizada da disputa.
                boolean ordem = d.a == m.a();
                int na = ordem ? m.n1() : m.n2();
                int nb = ordem ? m.n2() : m.n1();
                d.batA = Math.max(d.batA, na);
                d.batB = Math.max(d.batB, nb);
                // Toca as batidas confirmadas que ainda nao foram vistas.
                while (d.vistasA < d.batA) {
                    batida(d, true);
                }
                while (d.vistasB < d.batB) {
                    batida(d, false);
                }
            }
            case 4 -> { // FIM
                Disputa d = achar(m.a(), m.b());
                if (d != null) {
                    DISPUTAS.remove(d);
                }
                // Marca 0x40: encerra sem desfecho.
                if ((m.marcas() & 0x40) != 0) {
                    ReacoesClient.acabarClipe(m.a(), 0.1f);
                    ReacoesClient.acabarClipe(m.b(), 0.1f);
                    return;
                }
                // The removed duel object still holds its counts, so the final burst appears where
                // the ball stood. Without a known duel it uses the packet's point.
                Vec3 c = d != null ? bola(d, t) : ponto;
                CombateEfeitos.choque(c, eixo, CombateClient.cor(m.a()), CombateClient.cor(m.b()), true);
                CombateClient.som(c, "zenkaismp", "choque_impacto", 0.9f, 0.85f);
                // Bit 1 marks a draw; otherwise the packet's `a` is treated as the winner.
                if ((m.marcas() & 1) != 0) {
                    // Empate: os dois recuam.
                    recuo(m.a());
                    recuo(m.b());
                    if (euNela) {
                        CombateClient.aviso("TIE", 0xFFE6E3DC, 1f);
                    }
                } else {
                    // O vencedor (a) fecha com o soco final.
                    ReacoesClient.tocarClipe(m.a(), "warriors.ctr_soco", "warriors.ctr_soco_fim", 2.5f);
                    // The winner's clip is released 0.18 s after the finishing clip's own length.
                    ReacoesClient.acabarClipe(m.a(), 0.18f + ReacoesClipes.duracao("warriors.ctr_soco_fim"));
                    CombateClient.som(c, "dragonminez", "critic_punch1", 1f, 1f);
                    if (euNela) {
                        boolean ganhei = CombateClient.souEu(m.a());
                        CombateClient.aviso(ganhei ? "YOU WON" : "LOST THE DUEL", ganhei ? 0xFFF6A61C : 0xFFE06060, 0.9f);
                    }
                }
                if (euNela) {
                    ReacoesClient.tremer(0.25f, 1f);
                    if (CombateClient.dmz()) {
                        CombateDmzClient.impactFrame(2);
                    }
                }
            }
            default -> {
            }
        }
    }

    /**
     * Plays the skid clip and releases it exactly when the clip ends.
     */
    private static void recuo(int id) {
        ReacoesClient.tocarClipe(id, "warriors.pouso_derrapa", null);
        ReacoesClient.acabarClipe(id, ReacoesClipes.duracao("warriors.pouso_derrapa"));
    }

    /** Cada batida vira um soco, com estouro e som na bola. */
    private static void batida(Disputa d, boolean deA) {
        // Shared by confirmed hits from `receber` and predicted ones from `tick`; it records the
        // hit time for the glow pulse and picks the punch side.
        float t = ReacoesClient.agora();
        int id = deA ? d.a : d.b;
        // Socos ALTERNAM lados (dir/esq) — guardado por disputa.
        int lado;
        if (deA) {
            d.vistasA++;
            d.ultimaA = t;
            lado = d.ladoA = -d.ladoA;
        } else {
            d.vistasB++;
            d.ultimaB = t;
            lado = d.ladoB = -d.ladoB;
        }
        // Clipe a 3x; segura ate o fim da disputa.
        String clipe = lado > 0 ? "combat.one_handed_punch_right" : "combat.one_handed_punch_left";
        ReacoesClient.tocarClipe(id, clipe, null, 3.0f);
        // The clip plays at triple speed. The hold is a third of its length (at least 0.12 s) plus
        // the time left in the duel, e.g. a 0.6 s clip with 2 s remaining is held 2.2 s, so the
        // fighter keeps the pose until the end.
        ReacoesClient.acabarClipe(id, Math.max(0.12f, ReacoesClipes.duracao(clipe) / 3.0f)
                + Math.max(0, d.fim - t));
        Vec3 c = bola(d, t);
        ReacoesEfeitos.estouro(c, false);
        // Cycles punch1 to punch6 on the combined hit count of both sides.
        CombateClient.som(c, "dragonminez", "punch" + (1 + (d.vistasA + d.vistasB) % 6), 0.28f, 1.1f);
    }

    // ░░ a bola: posicao vem da DIFERENCA entre as barras ░░ -------------------

    private static Vec3 bola(Disputa d, float t) {
        // The ball sits at most 0.35 blocks from the clash point along the axis, since `barra`
        // stays within -1..1.
        return d.ponto.m_82549_(d.eixo.m_82490_(0.35 * barra(d)));
    }

    /** -1..1 — as minhas teclas contam a meu favor mesmo com o pacote
     *  ainda no ar. */
    private static double barra(Disputa d) {
        // My own predicted count is added only to my side, and through `max`, so the server's
        // count wins once it is higher. Example: a=6, b=2 gives tanh(1) ≈ 0.76, about 0.27 blocks
        // toward +eixo.
        int a = Math.max(d.batA, souA(d) ? d.minhas : 0);
        int b = Math.max(d.batB, souB(d) ? d.minhas : 0);
        return Math.tanh((a - b) / 4.0);
    }

    private static boolean souA(Disputa d) {
        return CombateClient.souEu(d.a);
    }

    private static boolean souB(Disputa d) {
        return CombateClient.souEu(d.b);
    }

    // ░░ tick: contar e mandar os apertos ░░ -----------------------------------

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        // The END phase only advances the clock and expires duels; the START phase handles input.
        Minecraft mc = Minecraft.m_91087_();
        if (e.phase == TickEvent.Phase.END) {
            relogio++;
            if (!DISPUTAS.isEmpty()) {
                float t = ReacoesClient.agora();
                // A duel is dropped 2.5 s after its end time, or at once when there is no level or
                // either fighter can no longer be found by id.
                DISPUTAS.removeIf(d -> t > d.fim + 2.5f
                        || mc.f_91073_ == null
                        || mc.f_91073_.m_6815_(d.a) == null
                        || mc.f_91073_.m_6815_(d.b) == null);
            }
            return;
        }
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        Disputa d = minha();
        if (d == null) {
            // Outside a duel nothing stays queued, so stray presses are never sent later.
            pendentes = 0;
            return;
        }
        // Apertos: conta e descarta as teclas — nao anda, nao abre nada.
        int n = 0;
        while (mc.f_91066_.f_92096_.m_90859_()) {
            n++;
        }
        // Forcing both bindings to released keeps a held button from acting in the game once the
        // duel lets go.
        mc.f_91066_.f_92096_.m_7249_(false);
        while (mc.f_91066_.f_92095_.m_90859_()) {
            // so descarta
        }
        mc.f_91066_.f_92095_.m_7249_(false);
        if (CombateClient.dmz()) {
            ContraDmzClient.travarTodas();
        }
        float t = ReacoesClient.agora();
        // After the end time, or when `mc.f_91080_` is set, presses are still drained above but no
        // longer counted or sent.
        if (t >= d.fim || mc.f_91080_ != null) {
            return;
        }
        if (n > 0) {
            // The queue is capped at 6, so a burst of presses turns into at most 6 later packets.
            pendentes = Math.min(6, pendentes + n);
            // UM aperto = UM soco, ate 3 por tick.
            for (int i = 0; i < n && i < 3; i++) {
                d.minhas++;
                // A punch is predicted only while my seen count lags `minhas`; when the server
                // later confirms that hit, the loops in `receber` find it already played.
                if (souA(d) && d.vistasA < d.minhas) {
                    batida(d, true);
                } else if (souB(d) && d.vistasB < d.minhas) {
                    batida(d, false);
                }
            }
        }
        // No maximo uma tecla mandada por tick.
        if (pendentes > 0 && relogio > enviouEm) {
            enviouEm = relogio;
            pendentes--;
            CombateClient.enviar((byte) 1);
        }
    }

    @SubscribeEvent
    public static void andar(MovementInputUpdateEvent e) {
        // Na disputa ninguem anda.
        if (DISPUTAS.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Only the local player's own input is touched, and only while they are in a live duel or
        // its grace period; the axis values are set to 0 and every flag to false.
        if (mc.f_91074_ == null || e.getEntity() != mc.f_91074_ || minha() == null) {
            return;
        }
        Input in = e.getInput();
        in.f_108567_ = 0;
        in.f_108566_ = 0;
        in.f_108571_ = in.f_108570_ = in.f_108569_ = in.f_108568_ = false;
        in.f_108572_ = in.f_108573_ = false;
    }

    // ░░ desenho ░░ ------------------------------------------------------------

    static void desenhar(CombateEfeitos.Pincel p, float t, boolean luz) {
        // Called once per pass. The non-light pass draws dust rings and rising stones, the light
        // pass draws glows and sparks. A duel stops being drawn 0.05 s after its end.
        for (Disputa d : DISPUTAS) {
            if (t > d.fim + 0.05f) {
                continue;
            }
            // Fades the effects in over the first 0.25 s of the duel.
            float entra = CombateEfeitos.sai((t - d.ini) / 0.25f);
            Vec3 x = bola(d, t).m_82546_(p.frente().m_82490_(0.3));
            if (!luz) {
                Vec3 g = CombateEfeitos.chao(d.ponto).m_82520_(0, 0.05, 0);
                for (int j = 0; j < 3; j++) {
                    // Three rings share a 0.5 s cycle, offset by a third each. They grow from 0.3
                    // to 2.7 in radius while fading out.
                    float fr = (float) (((t - d.ini) / 0.5f + j / 3.0) % 1.0);
                    p.anel(g, new Vec3(0, 1, 0), 0.3f + 2.4f * fr, 0.18f,
                            CombateEfeitos.POEIRA, 0.32f * (1 - fr) * entra);
                }
                // Pedras subindo do chao em volta do choque.
                float sobe = (t - d.ini) / Math.max(0.5f, d.fim - d.ini);
                for (int i = 0; i < 9; i++) {
                    // Nine stones evenly spaced with hashed jitter; `hash` takes only the stone
                    // index, so each stone keeps its spot, size and height from frame to frame.
                    double ang = 2 * Math.PI * (i + 0.4 * CombateEfeitos.hash(i, 71)) / 9;
                    double r = 1.1 + 0.9 * CombateEfeitos.hash(i, 72);
                    double y = 0.9 * CombateEfeitos.sai(Math.min(1f,
                            sobe * (0.8f + 0.5f * CombateEfeitos.hash(i, 73))))
                            + 0.05 * Math.sin(t * 9 + i);
                    p.cubo(g.m_82520_(Math.cos(ang) * r, y, Math.sin(ang) * r),
                            0.09f + 0.07f * CombateEfeitos.hash(i, 74),
                            t * 2 + i, new float[]{0.58f, 0.42f, 0.3f}, entra);
                }
                continue;
            }
            // Each side adds a decay with a 0.06 s time constant: about 1 right at a hit and about
            // 0.05 after 0.18 s. The sum is capped at 1.6.
            float pul = Math.min(1.6f, (float) (Math.exp(-(t - d.ultimaA) / 0.06)
                    + Math.exp(-(t - d.ultimaB) / 0.06)));
            p.brilho(x.m_82546_(d.eixo.m_82490_(0.18)), (0.62f + 0.14f * pul) * entra,
                    d.corA[0], d.corA[1], d.corA[2], 0.7f);
            p.brilho(x.m_82549_(d.eixo.m_82490_(0.18)), (0.62f + 0.14f * pul) * entra,
                    d.corB[0], d.corB[1], d.corB[2], 0.7f);
            p.brilho(x, (0.3f + 0.1f * pul) * entra, 1, 1, 1, 1);
            p.anel(x, p.frente(), (0.5f + 0.12f * pul) * entra, 0.04f, CombateEfeitos.BRANCO, 0.6f * entra);

            // Sparks are re-seeded 20 times a second, so their shapes hold within each 1/20 s and
            // then jump.
            int sem = (int) (t * 20);
            for (int i = 0; i < 6; i++) {
                double a = 2 * Math.PI * CombateEfeitos.hash(sem, i);
                double b = Math.PI * (CombateEfeitos.hash(sem, i + 9) - 0.5);
                Vec3 dir = new Vec3(Math.cos(a) * Math.cos(b) * 0.4, Math.sin(b), Math.sin(a) * Math.cos(b)).m_82541_();
                double comp = 0.55 + 0.6 * CombateEfeitos.hash(sem, i + 20);
                Vec3 de = x.m_82549_(dir.m_82490_(0.2));
                // Even sparks take side A's colour, odd ones side B's.
                float[] cor = (i & 1) == 0 ? d.corA : d.corB;
                for (int j = 0; j < 4; j++) {
                    Vec3 ate = x.m_82549_(dir.m_82490_(0.2 + comp * (j + 1) / 4.0))
                            .m_82520_((CombateEfeitos.hash(sem, i * 7 + j) - 0.5) * 0.22,
                                    (CombateEfeitos.hash(sem, i * 5 + j) - 0.5) * 0.22,
                                    (CombateEfeitos.hash(sem, i * 3 + j) - 0.5) * 0.22);
                    p.risco(de, ate, 0.02f, cor, 0.85f * entra);
                    de = ate;
                }
            }
        }
    }

    /** HUD: a barra da disputa. */
    static void hud(GuiGraphics g, Font font, int cx, int cy, float t) {
        if (choqueAte > t && choqueN > 0 && minha() == null) {
            Kit.textoMini(g, font, "CLASH " + choqueN, cx + 10, cy - 12, 0xFF9B968C);
        }
        Disputa d = minha();
        if (d == null) {
            return;
        }
        boolean toque = CombateClient.celular();
        int w = 132;
        int hh = 6;
        int x0 = cx - w / 2;
        int y0 = cy + 40;
        Kit.painel(g, x0 - 22, y0 - 16, w + 44, 40);
        // Divisa vai para a direita conforme eu ganho.
        double br = barra(d);
        double meu = souA(d) ? br : -br;
        // Example: w 132 and meu 0.76 put the divider 116 px from the left, mostly my colour.
        int xm = x0 + (int) Math.round(w * (0.5 + 0.5 * meu));
        g.m_280509_(x0 - 1, y0 - 1, x0 + w + 1, y0 + hh + 1, 0xFF0B0A0A);
        g.m_280509_(x0, y0, xm, y0 + hh, 0xFFF6A61C);
        Minecraft mc = Minecraft.m_91087_();
        Entity outro = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(souA(d) ? d.b : d.a);
        // The opponent's half is coloured by whether the entity is a `Player`.
        int corOutro = outro instanceof Player ? 0xFFC8403A : 0xFF8C5CD8;
        g.m_280509_(xm, y0, x0 + w, y0 + hh, corOutro);
        // Cursor na divisa + o botao: toque so no celular.
        g.m_280509_(xm - 1, y0 - 3, xm + 1, y0 + hh + 3, 0xFFF6F2EA);
        // The button lights for the tick a press was sent and the tick after.
        boolean aceso = relogio - enviouEm <= 1;
        if (toque) {
            CombateClient.tecla(g, font, x0 - 12, y0 - 4, "TAP", aceso);
        } else {
            CombateClient.mouse(g, x0 - 17, y0 - 4, aceso, false);
        }
        if (t < d.fim) {
            String txt = toque ? "TAP FAST!" : "MASH HITS!";
            Kit.textoMini(g, font, txt, cx - Kit.larguraMini(font, txt) / 2, y0 - 12, 0xFFF6A61C);
            // esgota enquanto o relogio conta
            float resta = Math.max(0f, Math.min(1f, (d.fim - t) / Math.max(0.1f, d.fim - d.ini)));
            g.m_280509_(x0, y0 + hh + 4, x0 + Math.round(w * resta), y0 + hh + 5, 0xFFE6E3DC);
        }
        // An opponent not found in the level shows an empty name.
        String nome = outro == null ? "" : outro.m_7755_().getString().toUpperCase(Locale.ROOT);
        nome = Kit.truncar(font, nome, 70);
        Kit.textoMini(g, font, "YOU", x0, y0 + hh + 8, 0xFFF6A61C);
        Kit.textoMini(g, font, nome, x0 + w - Kit.larguraMini(font, nome), y0 + hh + 8, 0xFF9B968C);
    }

    /**
     * Clears duels, queued presses and the clash label.
     */
    static void limpar() {
        DISPUTAS.clear();
        pendentes = 0;
        choqueAte = 0;
    }
}
