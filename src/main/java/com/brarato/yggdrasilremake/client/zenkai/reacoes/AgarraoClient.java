package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.brarato.yggdrasilremake.client.zenkai.kit.Kit;
import com.brarato.yggdrasilremake.common.zenkai.net.AgarraoPacotes;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

/**
 * Cliente do agarrão: animações, HUD, fisgada, input e a colagem da vítima.
 */
public final class AgarraoClient {

    /** Distância do HUD até o fundo da tela. */
    private static final int BASE = 74;
    /** Duração do giro, em segundos. */
    private static final float GIRO_S = 0.50f;
    /** Duração da subida ao cravar, em segundos. */
    private static final float CRAVA_S = 0.30f;

    private AgarraoClient() {
    }

    /* ======================================================================
     * Estado: chave é o preso, valor a pegada.
     * ====================================================================== */

    private static final class Pegada {
        final int quem;        // EntityId do Agarrador
        final int preso;       // EntityId do Preso
        final boolean gigante;
        final boolean chefe;   // preso que não consegue se soltar
        final boolean npc;
        /** Arma usada na pegada, ou null (agarrão sem arma). */
        final String arma;
        /** A arma puxa o preso até o agarrador. */
        final boolean puxa;

        /** Posição do preso no momento da fisgada. */
        Vec3 puxaDe;
        /** Instante da pegada, em segundos. O puxão corre a partir daqui. */
        float pegouEm;

        /**
         * Phases 1 and 2 count as holding, 3 is the spin and 6 is the lift. A new grab starts at
         * 1.
         */
        byte fase = 1;
        float faseDesde;    // quando a fase atual começou, em segundos
        long ate;           // tique do relógio em que a pegada expira
        int total = 1;      // duração total, em tiques, para a barra
        int socos;
        int socosAntes = 2;
        int progresso;

        /**
         * The label is a bit set: 1 is gigante, 2 is chefe, 4 is npc and 8 is puxa. For example,
         * label 9 gives a giant that is pulled. The weapon comes from the same label through
         * AgarraoPacotes.arma.
         */
        Pegada(int quem, int preso, int label) {
            this.quem = quem;
            this.preso = preso;
            this.gigante = (label & 1) != 0;
            this.chefe = (label & 2) != 0;
            this.npc = (label & 4) != 0;
            this.arma = AgarraoPacotes.arma(label);
            this.puxa = (label & 8) != 0;
        }

        /**
         * Progresso do puxão no instante {@code t}: 1 quando não há puxão ou ele terminou.
         */
        float puxada(float t) {
            if (puxaDe == null) return 1f;
            // The pull curve is fed ticks, so seconds are multiplied by 20. For example, 0.25 s
            // after pegouEm becomes 5 ticks.
            return AgarraoPacotes.puxada((t - pegouEm) * 20f);
        }

        boolean segurando() {
            return fase == 1 || fase == 2;
        }
    }

    /**
     * Keyed by victim id, so a victim has at most one grab. A new event 1 for the same victim
     * replaces the old one.
     */
    private static final Map<Integer, Pegada> POR_PRESO = new HashMap<>();

    /** Relógio próprio, contado em tiques no END. */
    private static long relogio;
    /** Tique da última tentativa de agarrar. */
    private static long tentouEm = -100;

    /**
     * Starting at -100 means the first punch is not held back and the key doesn't start out
     * pressed.
     */
    private static long toqueEm = -100;
    private static int toquesPendentes;

    /** DragonMineZ instalado? Consultado uma vez só. */
    private static Boolean dmz;
    /** Duração da corrente da fisgada, em segundos. */
    private static final float CORRENTE_S = 0.55f;

    private static boolean dmz() {
        // Cached after the first call. null means not yet checked.
        if (dmz == null) dmz = ModList.get().isLoaded("dragonminez");
        return dmz;
    }

    /** Eu estou segurando alguém agora? */
    public static boolean segurando() {
        Pegada pg = minha(true);
        return pg != null && pg.segurando();
    }

    /** Estou preso ou segurando? */
    public static boolean ocupado() {
        return minha(true) != null || minha(false) != null;
    }

    /** A pegada de que eu sou o Agarrador ({@code true}), de que eu sou o Preso ({@code false}). */
    private static Pegada minha(boolean quemSegura) {
        if (POR_PRESO.isEmpty()) return null;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return null;
        int eu = mc.f_91074_.m_19879_();
        for (Pegada pg : POR_PRESO.values()) {
            // Returns the first match. If the local player were in two grabs, the HashMap's
            // iteration order would decide which one.
            if (quemSegura ? pg.quem == eu : pg.preso == eu) return pg;
        }
        return null;
    }

    /* ======================================================================
     * Rede
     * ====================================================================== */

    public static void receber(AgarraoPacotes.AgarraoS2C m) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float t = ReacoesClient.agora();
        Pegada pg = POR_PRESO.get(m.vitima());

        switch (m.evento()) {
            case 1 -> {
                pg = new Pegada(m.agarrador(), m.vitima(), m.marcas());
                POR_PRESO.put(m.vitima(), pg);
                pg.faseDesde = t;
                // total is at least 1 so the HUD bar can divide by it, while ate uses the raw tick
                // count.
                pg.total = Math.max(1, m.ticks());
                // ate is counted on the local relogio, not on server time, so it only stays right
                // while relogio keeps ticking.
                pg.ate = relogio + m.ticks();
                // In events 1 and 2 the progresso field carries the number of punches needed
                // before a throw.
                pg.socosAntes = m.progresso();
                pg.pegouEm = t;

                // The victim may not be loaded. Its effects are then skipped, but the grab is
                // still stored.
                Entity v = mc.f_91073_.m_6815_(pg.preso);
                if (pg.arma == null) {
                    ReacoesClient.tocarClipe(pg.quem, "warriors.agr_segura", null);
                    // estalinho fraco, não explosão
                    if (v != null) {
                        ReacoesEfeitos.estouro(v.m_20182_().m_82520_(0, v.m_20206_() * 0.8, 0), false);
                    }
                } else {
                    ReacoesClient.tocarClipe(pg.quem,
                            pg.puxa ? "warriors.fsg_lanca" : "warriors.fsg_prende", "warriors.agr_segura");
                    if (v != null) {
                        if (pg.puxa) {
                            // ponto de partida do puxão
                            pg.puxaDe = v.m_20182_();
                        }
                        fisgou(mc, pg, v);
                        // aviso só para quem fisgou
                        if (pg.puxa && mc.f_91074_ != null && pg.quem == mc.f_91074_.m_19879_()) {
                            CombateClient.palavra(pg.preso, "HOOKED!", 0xCFA8FF);
                        }
                    }
                }
                ReacoesClient.tocarClipe(pg.preso, clipePreso(pg, mc), null);
            }
            case 2 -> {
                if (pg == null) return;
                pg.socos = m.socos();
                pg.socosAntes = m.progresso();
                pg.ate = relogio + m.ticks();       // renova a janela também
                ReacoesClient.tocarClipe(pg.quem, "warriors.agr_soco", "warriors.agr_segura");
                ReacoesClient.tocarClipe(pg.preso, "warriors.agd_soco", clipePreso(pg, mc));
            }
            case 3 -> {
                if (pg == null) return;
                fase(pg, m.evento(), t);
                ReacoesClient.tocarClipe(pg.quem, "warriors.agr_giro", null);
                ReacoesClient.tocarClipe(pg.preso, "warriors.agd_giro", null);
            }
            case 4 -> {
                if (pg == null) return;
                // Removed from the map first. The local pg still holds the phase checked below.
                POR_PRESO.remove(m.vitima());
                // soltou do giro: toca o clipe de soltar até o fim antes de voltar
                if (pg.fase == 3) {
                    ReacoesClient.tocarClipe(pg.quem, "warriors.agr_solta", null);
                    ReacoesClient.acabarClipe(pg.quem, ReacoesClipes.duracao("warriors.agr_solta"));
                } else {
                    ReacoesClient.acabarClipe(pg.quem, 0.35f);
                }
            }
            case 5 -> {
                if (pg == null) return;
                fase(pg, m.evento(), t);
                ReacoesClient.tocarClipe(pg.quem, "warriors.agr_lanca_cima", null);
            }
            case 6 -> {
                if (pg == null) return;
                fase(pg, m.evento(), t);
                ReacoesClient.tocarClipe(pg.quem, "warriors.agr_crava", null);
                ReacoesClient.tocarClipe(pg.preso, "warriors.agd_erguido", null);
            }
            case 7 -> {
                if (pg == null) return;
                fase(pg, m.evento(), t);
                ReacoesClient.tocarClipe(pg.quem, "warriors.agr_joga", null);
            }
            case 8 -> {
                if (pg == null) return;
                POR_PRESO.remove(m.vitima());
                ReacoesClient.tocarClipe(pg.quem, "warriors.pouso_derrapa", null);
                ReacoesClient.acabarClipe(pg.quem, ReacoesClipes.duracao("warriors.pouso_derrapa"));
                ReacoesClient.tocarClipe(pg.preso, "warriors.agd_escapa", null);
                ReacoesClient.acabarClipe(pg.preso, ReacoesClipes.duracao("warriors.agd_escapa"));
                Entity v = mc.f_91073_.m_6815_(pg.preso);
                if (v != null) {
                    Vec3 pe = v.m_20182_().m_82520_(0, v.m_20206_() * 0.6, 0);
                    ReacoesEfeitos.estouro(pe, true);
                    ReacoesEfeitos.poeira(v.m_20182_(), 0xB09070, 0.9f);
                }
            }
            case 9 -> {
                if (pg == null) return;
                POR_PRESO.remove(m.vitima());
                // fim sem transição: os clipes acabam na hora
                ReacoesClient.acabarClipe(pg.quem, 0f);
                ReacoesClient.acabarClipe(pg.preso, 0f);
            }
            case 10 -> {
                // Event 10 only updates escape progress and does nothing for an unknown victim.
                if (pg != null) pg.progresso = m.progresso();
            }
            case 11 -> {
                // Event 11 works on the grabber id alone and needs no stored grab.
                ReacoesClient.tocarClipe(m.agarrador(), "warriors.atk_martelo", null);
                ReacoesClient.acabarClipe(m.agarrador(), ReacoesClipes.duracao("warriors.atk_martelo"));
            }
            default -> {}
        }
    }

    private static void fase(Pegada pg, byte fase, float t) {
        pg.fase = fase;
        pg.faseDesde = t;
    }

    private static String clipePreso(Pegada pg, Minecraft mc) {
        if (pg.gigante) return "warriors.agd_cintura";
        // Giants always get the waist clip. Otherwise players and other entities get different
        // clips.
        return mc.f_91073_ != null && mc.f_91073_.m_6815_(pg.preso) instanceof Player
                ? "warriors.agd_luta" : "warriors.agd_preso";
    }

    /* ======================================================================
     * Colagem: feita no início de cada frame de render.
     * ====================================================================== */

    @SubscribeEvent
    public static void quadro(TickEvent.RenderTickEvent e) {
        // Runs at START so the victim is moved before the entities of this frame are drawn.
        if (e.phase != TickEvent.Phase.START) return;
        if (POR_PRESO.isEmpty()) return;
        prender(e.renderTickTime);
    }

    /**
     * Reposiciona cada Preso na mão do Agarrador, conforme a fase (giro, cravada, puxão).
     *
     * @param partial fração do tique já passada neste frame
     */
    private static void prender(float partial) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float t = ReacoesClient.agora();

        for (Pegada pg : POR_PRESO.values()) {
            Entity eq = mc.f_91073_.m_6815_(pg.quem);
            Entity v = mc.f_91073_.m_6815_(pg.preso);
            // Entries whose entities are missing are skipped here and removed later by tick.
            if (!(eq instanceof LivingEntity q) || v == null) continue;

            Vec3 pos = q.m_20318_(partial);
            float yaw = Mth.m_14189_(partial, q.f_19859_, q.m_146908_());

            // giro completo, suavizado, durante a fase de giro
            float giro = pg.fase == 3
                    ? 360f * suave((t - pg.faseDesde) / GIRO_S) : 0f;

            // na cravada o preso sobe até o alto
            float erguido = pg.fase == 6
                    ? Math.min(1f, (t - pg.faseDesde) / CRAVA_S) : 0f;

            float y = yaw + giro;

            Vec3 p = AgarraoPacotes.ponto(pos, y, q.m_20206_(), v.m_20206_(), v.m_20205_(),
                    pg.gigante, erguido);
            if (pg.puxaDe != null) {
                float k = pg.puxada(t);
                // While k < 1 the point is blended from where the victim was hooked toward the
                // hand point.
                if (k < 1f) p = AgarraoPacotes.puxando(pg.puxaDe, p, k);
            }

            v.m_6034_(p.f_82479_, p.f_82480_, p.f_82481_);
            // The other two coordinate sets are given the same point, so interpolation between
            // them can't put the victim anywhere else this frame.
            v.f_19854_ = p.f_82479_;
            v.f_19855_ = p.f_82480_;
            v.f_19856_ = p.f_82481_;
            v.f_19790_ = p.f_82479_;
            v.f_19791_ = p.f_82480_;
            v.f_19792_ = p.f_82481_;
            // Velocity is zeroed so the victim doesn't drift away from the point between frames.
            v.m_20256_(Vec3.f_82478_);
            // o preso fica de frente para o agarrador
            float vy = y + 180f;
            // The local player's own yaw is left alone, so the camera stays under their control.
            if (v != mc.f_91074_) {
                v.m_146922_(vy);
                v.f_19859_ = vy;
            }
            if (v instanceof LivingEntity lv) {
                lv.f_20884_ = vy;
                lv.f_20883_ = vy;
                // a cabeça do jogador local fica com a câmera
                if (v != mc.f_91074_) {
                    lv.f_20886_ = vy;
                    lv.f_20885_ = vy;
                }
            }
            // The grabber's body is turned only while it spins. Otherwise it keeps its own facing.
            if (giro != 0f) {
                q.f_20883_ = y;
                q.f_20884_ = y;
            }
        }
    }

    /**
     * Trava o movimento do jogador enquanto ele segura alguém ou está preso.
     */
    @SubscribeEvent
    public static void andar(MovementInputUpdateEvent e) {
        if (POR_PRESO.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || e.getEntity() != mc.f_91074_) return;
        // ocupado is only checked after the cheap isEmpty test.
        if (!ocupado()) return;
        Input in = e.getInput();
        // Both movement axes are zeroed and every input flag is cleared, so nothing from this
        // update reaches movement.
        in.f_108567_ = 0f;
        in.f_108566_ = 0f;
        in.f_108571_ = false;
        in.f_108570_ = false;
        in.f_108569_ = false;
        in.f_108568_ = false;
        in.f_108572_ = false;
        in.f_108573_ = false;
    }

    /* ======================================================================
     * Tick
     * ====================================================================== */

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        Minecraft mc = Minecraft.m_91087_();
        if (e.phase == TickEvent.Phase.END) {
            // The clock advances every tick, even with no grabs, and grab windows are measured
            // against it.
            relogio++;
            if (!POR_PRESO.isEmpty()) {
                if (mc.f_91073_ == null) {
                    // Without a world no grab can be shown, so all of them are dropped.
                    POR_PRESO.clear();
                } else {
                    // descarta pegadas vencidas ou com alguma das entidades sumida
                    POR_PRESO.values().removeIf(pg ->
                            relogio > pg.ate + 80
                                    || mc.f_91073_.m_6815_(pg.preso) == null
                                    || mc.f_91073_.m_6815_(pg.quem) == null);
                }
            }
            return;
        }
        // ===== START do tique =====
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null || mc.f_91074_.m_5833_()) return;

        Pegada presa = minha(false);
        if (presa != null) {
            // preso: os cliques de ataque são consumidos e viram socos para se soltar
            int cliques = 0;
            while (mc.f_91066_.f_92096_.m_90859_()) {
                cliques++;
            }
            // After draining, the key is also set to released so the held state is cleared.
            mc.f_91066_.f_92096_.m_7249_(false);
            // Clicks count only while the victim is held (phase 1 or 2) and not chefe. Otherwise
            // they are thrown away.
            if (cliques > 0 && presa.segurando() && !presa.chefe) {
                // Capped at 8, so fast mashing queues at most 8 punches.
                toquesPendentes = Math.min(8, toquesPendentes + cliques);
            }
            // no máximo um soco enviado por tique
            if (toquesPendentes > 0 && relogio > toqueEm) {
                toqueEm = relogio;
                toquesPendentes--;
                // A punch has no target, so -1 is sent.
                enviar((byte) 2, -1);
            }
            // Also repositions at a full tick, so the victim is placed even in ticks with no
            // render frame.
            prender(1f);
            return;
        }

        // livre: descarta socos que sobraram
        toquesPendentes = 0;

        // Grab and hook are tried only when not already holding someone, DragonMineZ is loaded and
        // both hands are empty.
        if (minha(true) == null && dmz() && mc.f_91074_.m_21205_().m_41619_()
                && mc.f_91074_.m_21206_().m_41619_()) {
            Player p = mc.f_91074_;
            if (!AgarraoDmzClient.defendendo(p)) {
                fisgada(mc, p);
                return;
            }
            // defendendo + clique: tenta agarrar
            if (!mc.f_91066_.f_92096_.m_90859_()) return;
            // Drains the remaining queued clicks so they don't also count as attacks.
            while (mc.f_91066_.f_92096_.m_90859_()) {
            }
            // A 6-tick cooldown, shared with the hook through tentouEm.
            if (relogio - tentouEm < 6) return;
            Entity mira = mc.f_91076_;
            // Needs a living entity under the crosshair, or someone within 4 blocks inside a cone
            // of cos 0.3 (about 72° to each side).
            if (!(mira instanceof LivingEntity) && !alguemNaFrente(p, 4, 0.3)) return;
            tentouEm = relogio;
            // When only the cone check found someone, -1 is sent instead of an id.
            enviar((byte) 1, mira instanceof LivingEntity ? mira.m_19879_() : -1);
            return;
        }

    }

    /**
     * Fisgada com arma de ki: botão direito segurado e clique de ataque. Sem alvo à frente,
     * os cliques consumidos são devolvidos como ataque normal.
     */
    private static void fisgada(Minecraft mc, Player p) {
        if (p.m_6144_()) return;
        if (!AgarraoDmzClient.direitoSegurado(mc)) return;
        String arma = CombateDmzClient.armaKi(p);
        if (arma == null) return;
        if (ChoqueClient.ocupado() || DefesaClient.temPegada()) return;

        if (!mc.f_91066_.f_92096_.m_90859_()) return;
        // Starts at 1 because the check above already took one click.
        int cliques = 1;
        while (mc.f_91066_.f_92096_.m_90859_()) {
            cliques++;
        }

        Entity mira = mc.f_91076_;
        boolean longe = AgarraoPacotes.puxa(arma);
        // alvo na mira, ou alguém à frente (mais longe se a arma puxa)
        boolean alguem = mira instanceof LivingEntity
                || longe && alguemNaFrente(p, 6, 0.7)
                || alguemNaFrente(p, 4, 0.3);
        // During the cooldown the code falls through, and the clicks are returned as attacks.
        if (alguem && relogio - tentouEm >= 6) {
            tentouEm = relogio;
            enviar((byte) 3, mira instanceof LivingEntity ? mira.m_19879_() : -1);
            return;
        }
        // ninguém para fisgar: devolve os cliques como ataque normal
        for (int i = 0; i < cliques; i++) {
            // Each consumed click is pressed again once.
            KeyMapping.m_90835_(mc.f_91066_.f_92096_.getKey());
        }
    }

    /**
     * Há um ser vivo visível à frente, dentro do alcance e do cone dado por {@code cos}?
     */
    private static boolean alguemNaFrente(Player p, double alcance, double cos) {
        Vec3 olhar = p.m_20252_(1.0F);
        for (LivingEntity le : p.m_9236_().m_6443_(LivingEntity.class,
                p.m_20191_().m_82400_(alcance + 0.5),
                e -> e != p && e.m_6084_() && !e.m_20145_())) {
            Vec3 d = le.m_20182_().m_82546_(p.m_20182_());
            // Only horizontal distance counts. A height difference never excludes anyone.
            double h = Math.hypot(d.f_82479_, d.f_82481_);
            double oh = Math.hypot(olhar.f_82479_, olhar.f_82481_);
            // Range is measured edge to edge. For example, with both widths 0.6 and h = 4.5, the
            // gap is 3.9 and passes a 4-block range.
            if (h - 0.5 * (le.m_20205_() + p.m_20205_()) > alcance) continue;
            // colado ou olhando na vertical: conta como à frente
            if (h < 1.0e-3 || oh < 1.0e-3) return true;
            // Cosine between the horizontal look and the horizontal direction to the target.
            if ((olhar.f_82479_ * d.f_82479_ + olhar.f_82481_ * d.f_82481_) / (h * oh) >= cos) return true;
        }
        return false;
    }

    /**
     * Som e efeito da fisgada, no ponto em que o preso foi pego.
     */
    private static void fisgou(Minecraft mc, Pegada pg, Entity v) {
        Entity q = mc.f_91073_.m_6815_(pg.quem);
        // ponto na altura do tronco do preso
        Vec3 pesc = v.m_20182_().m_82520_(0, v.m_20206_() * 0.8, 0);
        // direção dos olhos do agarrador até o ponto
        Vec3 eixo = q == null ? new Vec3(0, 0, 1)
                : pesc.m_82546_(q.m_146892_()).m_82541_();
        float[] cor = CombateDmzClient.corAura(q);
        if (pg.puxa) {
            CombateClient.som(q == null ? pesc : q.m_20182_(), "dragonminez", "glaive_slash_quick", 0.8f, 0.9f);
            CombateClient.som(pesc, "dragonminez", "sword_in", 0.8f, 1.2f);
        } else {
            CombateClient.som(pesc, "dragonminez", "sword_slash", 0.8f, 1.1f);
            CombateEfeitos.fisgou(pesc, eixo, cor, "claws".equals(pg.arma));
        }
    }

    /**
     * Alguma corrente de fisgada ainda visível?
     */
    static boolean temFisgada() {
        if (POR_PRESO.isEmpty()) return false;
        float t = ReacoesClient.agora();
        for (Pegada pg : POR_PRESO.values()) {
            // The chain stays visible for CORRENTE_S (0.55 s) after the grab.
            if (pg.puxaDe != null && t - pg.pegouEm < CORRENTE_S) return true;
        }
        return false;
    }

    /**
     * Desenha a corrente entre a mão do agarrador e o preso enquanto ele é puxado.
     */
    static void desenharFisgada(CombateEfeitos.Pincel p, float t) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float parcial = mc.getPartialTick();
        for (Pegada pg : POR_PRESO.values()) {
            float dt = t - pg.pegouEm;
            if (pg.puxaDe == null || dt >= CORRENTE_S) continue;
            Entity q = mc.f_91073_.m_6815_(pg.quem);
            Entity v = mc.f_91073_.m_6815_(pg.preso);
            if (q == null || v == null) continue;
            float[] cor = CombateDmzClient.corAura(q);
            Vec3 mao = mao(q, parcial);
            Vec3 alvo = v.m_20318_(parcial).m_82520_(0, v.m_20206_() * 0.8, 0);
            // a ponta voa até o alvo e, no fim, a corrente some aos poucos
            float voo = Math.min(1f, dt / 0.10f);
            // Opacity is full up to 0.40 s, then falls to 0 at 0.55 s. For example, at 0.475 s it
            // is 0.5.
            float some = dt <= 0.40f ? 1f
                    : Math.max(0f, (CORRENTE_S - dt) / 0.15f);
            Vec3 ponta = mao.m_82549_(alvo.m_82546_(mao).m_82490_(CombateEfeitos.sai(voo)));
            Vec3 d = ponta.m_82546_(mao);
            double comp = d.m_82553_();
            // Too short to normalize, so the direction is never divided by a near-zero length.
            if (comp < 0.05) continue;
            Vec3 dir = d.m_82490_(1d / comp);
            p.fita(mao, ponta, 0.09f * some, 0.07f * some, cor, 0.45f * some, 0.55f * some);
            p.fita(mao, ponta, 0.025f, 0.02f, CombateEfeitos.BRANCO, 0.90f * some, 0.90f * some);
            if ("scythe".equals(pg.arma)) {
                laminaCurva(p, ponta, dir, cor, some);
            } else {
                // elos ao longo da corrente, alternando a orientação
                int n = (int) (comp / 0.35);
                for (int i = 1; i <= n; i++) {
                    Vec3 c = mao.m_82549_(dir.m_82490_(i * 0.35));
                    Vec3 lado = i % 2 == 0 ? dir.m_82537_(new Vec3(0, 1, 0))
                            : new Vec3(0, 1, 0).m_82537_(dir).m_82537_(dir);
                    if (lado.m_82556_() < 1.0e-6) lado = new Vec3(1, 0, 0);
                    p.anel(c, lado.m_82541_(), 0.075f, 0.018f, cor, 0.80f * some);
                }
                // pontas em leque na extremidade
                for (int i = 0; i < 3; i++) {
                    // Three spikes fan out at PI/2 - 0.7, PI/2 and PI/2 + 0.7 radians.
                    Vec3 ab = p.naTela(Math.PI / 2 + (i - 1) * 0.7).m_82490_(0.22);
                    p.espinho(ponta, ponta.m_82549_(dir.m_82490_(0.3)).m_82549_(ab),
                            0.05f * some, CombateEfeitos.BRANCO_QUENTE, 0.95f * some);
                }
            }
            if (voo < 1f || dt < 0.18f) {
                p.brilho(ponta, 0.25f, cor[0], cor[1], cor[2], 0.80f * some);
            }
        }
    }

    /** Uma lâmina curva na ponta da corrente, em arco no plano vertical. */
    private static void laminaCurva(CombateEfeitos.Pincel p, Vec3 ponta, Vec3 dir,
                                    float[] cor, float some) {
        Vec3 cima = new Vec3(0, 1, 0);
        Vec3 lado = dir.m_82537_(cima);
        if (lado.m_82556_() < 1.0e-6) lado = new Vec3(1, 0, 0);
        lado = lado.m_82541_();
        Vec3 ant = null;
        for (int i = 0; i <= 8; i++) {
            // Nine points from 0.15π to 0.85π, making 8 segments.
            double a = Math.PI * (0.15 + 0.7 * i / 8);
            Vec3 q = ponta.m_82549_(cima.m_82490_(0.55 * Math.cos(a)))
                    .m_82549_(lado.m_82490_(0.25 * Math.sin(a) - 0.10)) // a curva pesa para fora
                    .m_82549_(dir.m_82490_(0.35 * Math.sin(a)));
            if (ant != null) {
                // Opacity grows from 0.3 to 1 along the blade.
                float al = some * (0.3f + 0.7f * i / 8);
                p.fita(ant, q, 0.07f * al, 0.07f * al, cor, 0.60f * al, 0.60f * al);
                p.fita(ant, q, 0.02f, 0.02f, CombateEfeitos.BRANCO, 0.90f * al, 0.90f * al);
            }
            ant = q;
        }
    }

    /** Posição aproximada da mão direita da entidade, em coordenadas de mundo. */
    private static Vec3 mao(Entity e, float parcial) {
        Vec3 pos = e.m_20318_(parcial);
        float yaw = e instanceof LivingEntity le
                ? Mth.m_14189_(parcial, le.f_20884_, le.f_20883_) : e.m_146908_();
        double r = Math.toRadians(yaw);
        double h = e.m_20206_();
        // At yaw 0 forward is +Z and right is -X.
        Vec3 frente = new Vec3(-Math.sin(r), 0, Math.cos(r));
        Vec3 direita = new Vec3(-Math.cos(r), 0, -Math.sin(r));
        // For example, with a height of 1.8 the hand sits 1.33 up, 0.65 ahead and 0.36 to the
        // right.
        return pos.m_82520_(0, 0.74 * h, 0).m_82549_(frente.m_82490_(0.36 * h)).m_82549_(direita.m_82490_(0.20 * h));
    }

    private static void enviar(byte acao, int alvo) {
        // Any Throwable is swallowed, so a failed send never escapes into the tick or input
        // handlers.
        try {
            ZenkaiNet.sendToServer(new AgarraoPacotes.AgarraoC2S(acao, alvo));
        } catch (Throwable ignored) {
            // falha de envio é ignorada
        }
    }

    /* ======================================================================
     * HUD
     * ====================================================================== */

    public static void registerOverlays(RegisterGuiOverlaysEvent e) {
        e.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "zenkai_agarrao", (gui, g, partial, w, h) -> desenhar(g, w, h));
    }

    private static void desenhar(GuiGraphics g, int largura, int altura) {
        if (POR_PRESO.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_
                || mc.m_293199_().m_294516_()) return;
        // não desenha por cima da lista de jogadores
        if (mc.f_91066_.f_92099_.m_90857_()) return;
        Font font = mc.f_91062_;
        boolean toque = ClienteCelular.celular();
        Pegada presa = minha(false);
        if (presa != null) {
            // preso: só o painel de se soltar
            if (presa.segurando() && !presa.chefe) {
                desenharSoltar(g, font, largura, altura, presa, toque);
            }
            return;
        }
        // segurando alguém: as saídas possíveis
        Pegada seg = minha(true);
        if (seg != null && seg.segurando()) {
            desenharSaidas(g, font, largura, altura, seg, toque);
        }
    }

    private static void desenharSaidas(GuiGraphics g, Font font, int largura, int altura, Pegada pg,
                                       boolean toque) {
        String bater = toque ? "TAP" : "HIT";
        // Once the punch count reaches the threshold, the first option switches to THROW and is
        // highlighted.
        boolean arremessa = pg.socos >= pg.socosAntes;
        String[] txt = {bater + (arremessa ? ": THROW" : ": PUNCH"), "JUMP + " + bater, "CROUCH + " + bater};
        int[] dir = {0, 1, 2};
        int vao = 7, hh = 18;
        int[] lw = new int[txt.length];
        // Width is 8 of padding, the gaps, and 10 plus the text width for each option.
        int w = 8 + vao * (txt.length - 1);
        for (int i = 0; i < txt.length; i++) {
            lw[i] = 10 + Kit.largura(font, txt[i]);
            w += lw[i];
        }
        int x0 = (largura - w) / 2;
        int y0 = altura - BASE - hh;
        Kit.painel(g, x0, y0, w, hh);
        int x = x0 + 4;
        for (int i = 0; i < txt.length; i++) {
            seta(g, x, y0 + 5, dir[i]);
            Kit.texto(g, font, txt[i], x + 9, y0 + 4, i == 0 && arremessa ? 0xFFF6A61C : 0xFFE6E3DC);
            x += lw[i] + vao;
            // separador entre as opções
            if (i < txt.length - 1) {
                g.m_280509_(x - vao / 2 - 1, y0 + 4, x - vao / 2, y0 + hh - 6, 0xFF35332F);
            }
        }
        // barra do tempo que resta da pegada
        float resta = Math.max(0f, Math.min(1f, (float) (pg.ate - relogio) / pg.total));
        int bw = w - 6;
        g.m_280509_(x0 + 3, y0 + hh - 3, x0 + 3 + bw, y0 + hh - 2, 0xFF0B0A0A);
        g.m_280509_(x0 + 3, y0 + hh - 3, x0 + 3 + Math.round(bw * resta), y0 + hh - 2, 0xFFF6A61C);
    }

    /** Setinha pixel-art: 0 = direita, 1 = cima, 2 = baixo. */
    private static void seta(GuiGraphics g, int x, int y, int dir) {
        int cor = 0xFFF6A61C;
        if (dir == 1 || dir == 2) {
            boolean cima = dir == 1;
            for (int i = 0; i < 3; i++) {
                int linha = cima ? y + i : y + 5 - i;
                g.m_280509_(x + 2 - i, linha, x + 3 + i, linha + 1, cor);
            }
            g.m_280509_(x + 2, cima ? y + 3 : y, x + 3, cima ? y + 6 : y + 3, cor);
            return;
        }
        for (int i = 0; i < 3; i++) {
            g.m_280509_(x + 5 - i, y + 2 - i, x + 6 - i, y + 3 + i, cor);
        }
        g.m_280509_(x, y + 2, x + 3, y + 3, cor);
    }

    private static void desenharSoltar(GuiGraphics g, Font font, int largura, int altura, Pegada pg,
                                       boolean toque) {
        String tecla = toque ? "TAP" : "CLICK";
        String nome = "BREAK FREE!";
        String dica = toque ? "TAP THE SCREEN FAST" : "MASH HITS";
        int capa = Math.max(12, Kit.largura(font, tecla) + 6);
        int w = 10 + capa + 6 + Math.max(Kit.largura(font, nome), Kit.larguraMini(font, dica));
        int hh = 26;
        int x = (largura - w) / 2;
        int y = altura - BASE - hh;
        Kit.painel(g, x, y, w, hh);

        // tecla desenhada
        int tx = x + 5;
        int cy = y + 5;
        // a tecla afunda logo depois de um soco
        int baixo = (relogio - toqueEm) <= 1 ? 2 : 0;
        g.m_280509_(tx, cy + baixo, tx + capa, cy + 14, 0xFF5E2F12);
        g.m_280509_(tx, cy + baixo, tx + capa, cy + 12 + baixo, 0xFF854115);
        g.m_280509_(tx, cy + baixo, tx + capa, cy + 1 + baixo, 0xFFA9551C);
        Kit.textoCentro(g, font, tecla, tx + capa / 2, cy + 3 + baixo, 0xFFE6E3DC);
        tx += capa + 6;
        Kit.texto(g, font, nome, tx, y + 4, 0xFFF6A61C);
        Kit.textoMini(g, font, dica, tx, y + 14, 0xFF9B968C);

        // barra de progresso da fuga
        int bw = w - 6;
        // progresso is read as a percentage from 0 to 100.
        float prog = Math.max(0f, Math.min(1f, pg.progresso / 100f));
        g.m_280509_(x + 3, y + hh - 4, x + 3 + bw, y + hh - 2, 0xFF0B0A0A);
        g.m_280509_(x + 3, y + hh - 4, x + 3 + Math.round(bw * prog), y + hh - 2, 0xFFF6A61C);
    }

    /** Ease-in-out. O giro acelera e desacelera. */
    private static float suave(float x) {
        x = Math.max(0f, Math.min(1f, x));
        // Smoothstep. For example, 0.25 gives 0.15625.
        return x * x * (3f - 2f * x);
    }

    private static void limpar() {
        // Clears grabs and queued punches. relogio, toqueEm and tentouEm are kept.
        POR_PRESO.clear();
        toquesPendentes = 0;
    }

    @SubscribeEvent
    public static void entrou(ClientPlayerNetworkEvent.LoggingIn e) {
        limpar();
    }

    @SubscribeEvent
    public static void saiu(ClientPlayerNetworkEvent.LoggingOut e) {
        limpar();
    }
}
