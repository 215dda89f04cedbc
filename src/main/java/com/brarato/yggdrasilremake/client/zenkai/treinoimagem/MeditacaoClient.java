/*
 * Runs the client side of a training session in two modes: a meditation whose camera, pose, aura
 * and sound cues are keyed to the fraction u = t/dur, and a 160-tick awakening that first waits
 * for the world to be ready. comecar or despertar sets the shared static state, tick advances t
 * once per client tick and frames the camera through ClientCena, and parar, fimDoDespertar or
 * pular end it. Renderers call the curve methods each frame with a partial tick, so each curve
 * depends on t, dur, the mode flags and the frozen base and yaw. After a plain meditation stop,
 * escuro fades the frozen darkness over 40 ticks.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.ModList;

/**
 * Sessão cliente da meditação (ida) e do despertar: câmera, pose, aura e as curvas
 * que os renders leem.
 */
@OnlyIn(Dist.CLIENT)
final class MeditacaoClient {
    /**
     * Static-only holder; never instantiated.
     */
    private MeditacaoClient() {}

    /** Dono local do enquadramento em ClientCena. */
    private static final Object DONO = new Object();

    /**
     * Passed unchanged to MusicaTreino.comando when each mode starts its music.
     */
    static final String FAIXA_MEDITACAO = "zenkaismp:treino.meditacao|seco";
    static final String FAIXA_DESPERTAR = "zenkaismp:treino.despertar|seco";
    /** Duração do despertar, em ticks. */
    static final int DESPERTAR_TICKS = 160;
    /**
     * Longest wait, in ticks, for the world before the awakening starts anyway; 200 ticks is 10
     * seconds, since s divides ticks by 20.
     */
    private static final int ESPERA_MAX = 200;
    /**
     * Grace period: the meditation cannot be skipped before t reaches 30.
     */
    private static final int CARENCIA = 30;

    // === O ATO (frações da duração) ===
    static final float ACENDE = 0.125F;
    /**
     * Each fraction is multiplied by dur; with the default dur of 288, pos(CLOSE1) is round(67.68)
     * = 68 and pos(GOTA) is round(241.92) = 242.
     */
    static final float CLOSE1 = 0.235F;
    /** Os olhos fecham um pouco depois do close. */
    static final float FECHA = 0.27F;
    static final float CLOSE1_FIM = 0.375F;
    /**
     * TINTA_DE to TINTA_ATE is the ink window read by tintaRaio; TINTA_ATE also ends the wide
     * overhead plane and the aura.
     */
    static final float TINTA_DE = 0.40F;
    static final float TINTA_ATE = 0.655F;
    static final float PLANO_GOTA = 0.80F;
    static final float GOTA_CAI = 0.815F;
    static final float GOTA = 0.84F;
    static final float CLOSE2 = 0.90F;
    static final float ABRE = 0.925F;
    static final float CLARAO = 0.965F;

    /** FOV estreito nos closes. */
    private static final float FOV_CLOSE = 30F;

    // === estado da sessão ===
    static boolean ativa;
    /**
     * Selects the mode: true routes tick to tickDespertar and switches the curves to their
     * seconds-based branches.
     */
    private static boolean despertar;
    /** >=0 enquanto espera o mundo existir (no despertar). */
    private static int esperando = -1;
    /**
     * Ticks elapsed in the current mode; in the awakening it restarts at 0 when the wait ends.
     */
    static int t;
    /**
     * comecar raises it to at least 40 and despertar sets it to DESPERTAR_TICKS; u divides by it.
     */
    static int dur = 288;
    /**
     * Position and yaw frozen at start; all camera points and the drop position are built from
     * them, so later player movement does not move the shot.
     */
    static Vec3 base = Vec3.f_82478_;
    static float yaw;
    /** Se a aura acesa foi ligada por esta sessão. */
    private static boolean auraNossa;
    /** Plano atual da câmera; mudar de plano é um corte. */
    private static int plano = -1;
    /** Escala do corpo; as posições da câmera andam junto. */
    private static float tam = 1F;
    /** Meio dos olhos suavizado nos closes: a câmera segue o rosto com atraso. */
    private static Vec3 olhoSuave;
    /** Escuridão congelada no instante em que a sessão parou; some em 40 ticks. */
    static float escuroNoFim;
    /** Ticks desde o parar(); -1 = fora. */
    static int desdeOFim = -1;

    // =====================================================================
    // CICLO
    // =====================================================================

    static void comecar(int ticks) {
        // Returns without changing anything when there is no local player. plano is reset to -1 so
        // the first camera call counts as a cut, and the scale is read directly so the first frame
        // is not blended from a stale value.
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null) return;
        ativa = true;
        despertar = false;
        esperando = -1;
        t = 0;
        // Short requests are raised to 40 ticks; with dur 40, GOTA falls on tick round(33.6) = 34.
        dur = Math.max(40, ticks);
        base = p.m_20182_();
        yaw = p.m_146908_();
        desdeOFim = -1;
        escuroNoFim = 0F;
        plano = -1;
        tam = OlhosDoModelo.escala();
        olhoSuave = null;
        OlhosDoModelo.novaCena();
        // The pose is only held with the dragonminez mod loaded; parar and fimDoDespertar release
        // it only if it is still the current pose.
        if (ModList.get().isLoaded("dragonminez")) {
            PoseTreino.segurar("base.meditation");
        }
        ClientCinema.aceitar(CinemaS2C.letterbox(true));
        // Frames the first shot at u = 0 before any tick runs.
        camera(0F);
        MusicaTreino.comando(FAIXA_MEDITACAO);
        TreinoVfx.comecarMeditacao();
    }

    static void despertar() {
        // Any running session is stopped first with a flash, which keeps the music and skips the
        // darkness fade. Camera and pose are not set here: esperando = 0 makes tickDespertar wait
        // for the world before comecarDespertar captures the position.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (ativa) parar(true);
        ativa = true;
        despertar = true;
        esperando = 0;
        t = 0;
        dur = DESPERTAR_TICKS;
        desdeOFim = -1;
        escuroNoFim = 0F;
        // Cleared here too, because parar only clears it when a session was active.
        auraNossa = false;
        plano = -1;
        // Mantém a tela clara enquanto o despertar começa.
        ClientTreinoImagem.clarao = Math.max(ClientTreinoImagem.clarao, 40);
        ClientCinema.aceitar(CinemaS2C.letterbox(true));
    }

    static boolean despertando() { return ativa && despertar; }

    static void parar(boolean clarao) {
        // The darkness is captured before ativa is cleared, since escuro reads the session; the
        // awakening stores 0. desdeOFim starts the 40-tick fade only for a plain meditation stop;
        // otherwise it stays -1 and escuro returns 0 at once.
        if (!ativa) return;
        boolean era = despertar;
        // Guarda o escuro antes de zerar a sessão.
        escuroNoFim = era ? 0F : escuro(0F);
        ativa = false;
        despertar = false;
        esperando = -1;
        plano = -1;
        desdeOFim = (clarao || era) ? -1 : 0;
        ClientCena.encerrarLocal(DONO);
        if ("base.meditation".equals(PoseTreino.atual())) PoseTreino.soltar();
        Minecraft mc = Minecraft.m_91087_();
        // Só desliga a aura se foi esta sessão que a ligou.
        if (auraNossa && mc.f_91074_ != null && ModList.get().isLoaded("dragonminez")) {
            AuraDmz.desligar(mc.f_91074_);
        }
        auraNossa = false;
        ClientCinema.aceitar(CinemaS2C.letterbox(false));
        // Só a parada sem clarão, fora do despertar, para a música.
        if (!clarao && !era) MusicaTreino.parar(false);
    }

    private static void fimDoDespertar() {
        // Normal end of the awakening: no darkness fade and no aura change, then
        // ClientTreinoImagem.despertou is notified. Does nothing unless the awakening is running.
        if (!ativa || !despertar) return;
        ativa = false;
        despertar = false;
        esperando = -1;
        desdeOFim = -1;
        plano = -1;
        ClientCena.encerrarLocal(DONO);
        if ("base.meditation".equals(PoseTreino.atual())) PoseTreino.soltar();
        ClientCinema.aceitar(CinemaS2C.letterbox(false));
        ClientTreinoImagem.despertou();
    }

    // =====================================================================
    // TICK
    // =====================================================================

    static void tick() {
        // While inactive only the fade counter advances; past 40 it returns to -1, which escuro
        // reads as no fade. After parar(false) it goes from 0 to 41 over 41 ticks.
        if (!ativa) {
            if (desdeOFim >= 0 && ++desdeOFim > 40) desdeOFim = -1;
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null) return;
        if (despertar) {
            tickDespertar(mc);
            return;
        }
        t++;
        float u = u(0F);
        // Moves the scale a quarter of the way toward the model's scale each tick, so a size
        // change eases in instead of jerking the camera.
        tam = Mth.m_14179_(0.25F, tam, OlhosDoModelo.escala());
        camera(u);
        if (ModList.get().isLoaded("dragonminez")) {
            // A aura fica acesa do acender até o fim da tinta.
            boolean quer = u >= 0.115F && u < TINTA_ATE;
            // Re-checked each tick from u 0.115, just before ACENDE; ligar returns false when it
            // does not take ownership, so auraNossa only becomes true for an aura this session
            // lit.
            if (quer) auraNossa |= AuraDmz.ligar(p, auraNossa);
            else if (auraNossa) { AuraDmz.desligar(p); auraNossa = false; }
        }
        // === GOTA: cai à frente do corpo. ===
        if (t == pos(GOTA)) {
            TreinoVfx.gota(base.m_82549_(frente().m_82490_(1.25 * tam)));
        }
        sons();
    }

    private static void tickDespertar(Minecraft mc) {
        // During the wait the flash is held at 2 or more each tick so the screen stays white.
        // Afterwards t follows the script: sounds at 40 and 76, pose release at 96, letterbox off
        // at 144, end at dur.
        if (esperando >= 0) {
            ClientTreinoImagem.clarao = Math.max(ClientTreinoImagem.clarao, 2);
            if (mundoPronto(mc) || ++esperando > ESPERA_MAX) comecarDespertar(mc);
            return;
        }
        t++;
        tam = Mth.m_14179_(0.25F, tam, OlhosDoModelo.escala());
        // The camera takes seconds (t/20), so the awakening's timings are in seconds rather than
        // fractions.
        cameraDespertar(t / 20F, false);
        if (t == 40) ClientTreinoImagem.som(SoundEvents.f_276532_, 0.9F, 0.35F);
        if (t == 76) ClientTreinoImagem.som(SoundEvents.f_144243_, 0.9F, 0.55F);
        if (t == 96 && "base.meditation".equals(PoseTreino.atual())) PoseTreino.soltar();
        if (t == 144) ClientCinema.aceitar(CinemaS2C.letterbox(false));
        if (t >= dur) fimDoDespertar();
    }

    private static boolean mundoPronto(Minecraft mc) {
        // Ready only when no level-loading screen is shown, level and player both exist, and the
        // level accepts the player's block position.
        if (mc.f_91080_ instanceof ReceivingLevelScreen) return false;
        if (mc.f_91073_ == null || mc.f_91074_ == null) return false;
        return mc.f_91073_.m_46805_(mc.f_91074_.m_20183_());
    }

    private static void comecarDespertar(Minecraft mc) {
        // The wait and t are reset before the null check, so a missing player still leaves the
        // waiting state. Position, yaw and scale are captured here, after the world change, and
        // the first shot is a cut.
        LocalPlayer p = mc.f_91074_;
        esperando = -1;
        t = 0;
        if (p == null) return;
        base = p.m_20182_();
        yaw = p.m_146908_();
        tam = OlhosDoModelo.escala();
        if (ModList.get().isLoaded("dragonminez")) PoseTreino.segurar("base.meditation");
        cameraDespertar(0F, true);
        MusicaTreino.comando(FAIXA_DESPERTAR);
    }

    static void pular() {
        // Skipping the awakening ends it normally. Skipping the meditation sends request 3 via
        // ClientTreinoImagem.pedir, stops without a flash so the darkness fades and the music
        // stops, and resets phase and summary state.
        if (!podePular()) return;
        if (despertar) {
            fimDoDespertar();
            return;
        }
        ClientTreinoImagem.pedir(3);
        parar(false);
        ClientTreinoImagem.fase = ClientTreinoImagem.Fase.NADA;
        TreinoResumo.emSessao(false);
        TreinoResumo.esquecerRecarga();
    }

    static boolean podePular() {
        // The awakening is skippable once the wait is over, from t = 20 until 4 ticks before dur.
        // The meditation is skippable from tick 30 while u < 0.85; with dur 288 that is ticks 30
        // to 244, since 245/288 ≈ 0.851.
        if (!ativa) return false;
        if (despertar) return esperando < 0 && t >= 20 && t < dur - 4;
        return t >= CARENCIA && u(0F) < 0.85F;
    }

    /** Religa a aura desta sessão quando a ficha do jogador chega. */
    static void depoisDaFicha(int entidade) {
        // Only for a meditation that owns the aura, and only when the entity id is the local
        // player's; ligar's result is ignored, so auraNossa keeps its value.
        if (!ativa || despertar || !auraNossa || !ModList.get().isLoaded("dragonminez")) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91074_.m_19879_() != entidade) return;
        AuraDmz.ligar(mc.f_91074_, true);
    }

    // =====================================================================
    // GEOMETRIA
    // =====================================================================

    static Vec3 frente() {
        // Unit horizontal direction of the frozen yaw: yaw 0 gives (0, 0, 1), yaw 90 gives (-1, 0,
        // 0).
        double r = Math.toRadians(yaw);
        return new Vec3(-Math.sin(r), 0, Math.cos(r));
    }

    private static Vec3 lado() {
        // Same as frente for yaw minus 90 degrees: yaw 0 gives (1, 0, 0).
        double r = Math.toRadians(yaw);
        return new Vec3(Math.cos(r), 0, Math.sin(r));
    }

    /** Ponto no eixo do corpo: l = lado, y = altura, f = frente. Escala junto do corpo. */
    static Vec3 noEixo(double l, double y, double f) {
        // Every offset is multiplied by tam, so noEixo(0, 1, 0) with tam 2 is 2 blocks above base.
        return base.m_82549_(lado().m_82490_(l * tam)).m_82520_(0, y * tam, 0).m_82549_(frente().m_82490_(f * tam));
    }

    /** Escala atual do corpo. */
    static float tam() { return tam; }

    // =====================================================================
    // PLANOS
    // =====================================================================

    /** Plano da câmera para a fração u da ida. */
    static int planoEm(float u) {
        // Checked in ascending order, so each u maps to one plane: u 0.5 gives 2, u 0.95 and u 1
        // give 5.
        if (u < CLOSE1) return 0;
        if (u < CLOSE1_FIM) return 1;
        if (u < TINTA_ATE) return 2;
        if (u < PLANO_GOTA) return 3;
        if (u < CLOSE2) return 4;
        return 5;
    }

    private static void camera(float u) {
        // A plane change is flagged as a cut, telling ClientCena to jump instead of blending.
        // Within a plane, k runs from 0 to 1 across its window and blends a start and end offset;
        // plane 4 takes the default branch.
        int p = planoEm(u);
        boolean corte = p != plano;
        plano = p;
        Vec3 cam;
        Vec3 alvo;
        switch (p) {
            case 0 -> { // médio lateral
                // Halfway to CLOSE1 (u 0.1175) k is 0.5, putting the camera 2.7 sideways, 0.485 up
                // and 3.8 ahead.
                float k = suave(faixa(u, 0F, CLOSE1));
                cam = noEixo(
                        Mth.m_14179_(k, 3.0F, 2.4F),
                        Mth.m_14179_(k, 0.55F, 0.42F),
                        Mth.m_14179_(k, 4.2F, 3.4F));
                alvo = noEixo(-0.15, 1.0, 0);
            }
            case 1, 5 -> { // close nos olhos
                float k = p == 1 ? faixa(u, CLOSE1, CLOSE1_FIM) : faixa(u, CLOSE2, 1F);
                if (OlhosDoModelo.medida() == null) OlhosDoModelo.semMedida();
                // Segue o rosto com atraso; no corte ou num salto grande vai direto.
                Vec3 medido = OlhosDoModelo.meio();
                // The threshold is a squared distance: 4·tam² means a jump over 2·tam blocks;
                // otherwise the smoothed point moves 35% of the way toward the measurement each
                // tick.
                olhoSuave = (corte || olhoSuave == null || olhoSuave.m_82557_(medido) > 4.0 * tam * tam)
                        ? medido : olhoSuave.m_165921_(medido, 0.35);
                Vec3 rosto = OlhosDoModelo.frenteDoRosto();
                Vec3 ladoRosto = new Vec3(rosto.f_82481_, 0, -rosto.f_82479_); // perpendicular horizontal
                // A vertical face direction gives a near-zero side vector, so the body's side is
                // used instead.
                if (ladoRosto.m_82556_() < 1.0E-6) ladoRosto = lado();
                // The camera sits 1.35 to 1.2 scaled blocks out along the face, 0.08 to the side
                // and 0.01 up, aimed at the eyes.
                cam = olhoSuave.m_82549_(rosto.m_82490_(Mth.m_14179_(k, 1.35F, 1.2F) * tam))
                        .m_82549_(ladoRosto.m_82541_().m_82490_(0.08 * tam))
                        .m_82520_(0, 0.01 * tam, 0);
                alvo = olhoSuave;
            }
            case 2 -> { // corpo visto de cima, largo e alto
                float k = suave(faixa(u, CLOSE1_FIM, TINTA_ATE));
                cam = noEixo(
                        Mth.m_14179_(k, 3.5F, 4.1F),
                        Mth.m_14179_(k, 2.1F, 2.5F),
                        Mth.m_14179_(k, 4.7F, 5.4F));
                alvo = noEixo(0, 1.25, 0.2);
            }
            case 3 -> { // gota: close baixo
                float k = suave(faixa(u, TINTA_ATE, PLANO_GOTA));
                cam = noEixo(
                        Mth.m_14179_(k, 1.5F, 1.75F),
                        Mth.m_14179_(k, 0.7F, 0.8F),
                        Mth.m_14179_(k, 3.9F, 4.25F));
                alvo = noEixo(0, 0.95, 0);
            }
            default -> { // pull-back lento
                float k = suave(faixa(u, PLANO_GOTA, CLOSE2));
                cam = noEixo(
                        Mth.m_14179_(k, 2.8F, 2.55F),
                        Mth.m_14179_(k, 0.32F, 0.30F),
                        Mth.m_14179_(k, 4.5F, 4.15F));
                alvo = noEixo(-0.10, 0.50, 0.90);
            }
        }
        // Called once per tick; plano -1 after a reset makes the first call a cut.
        ClientCena.enquadrarLocal(DONO, cam, alvo, corte);
    }

    /** Câmera do despertar: recua, dá a volta por trás do corpo e sobe o alvo. */
    private static void cameraDespertar(float s, boolean corte) {
        // Three overlapping phases in seconds: recua 2.0–5.3 pulls back, atras 5.3–7.9 swings
        // behind, levanta 4.8–5.6 raises the target. The angle grows from 22 to 26 degrees by
        // second 2, opens to 40, then reaches 180, straight behind; at s 7.9 distance is 4·tam and
        // height 2.05·tam.
        float recua = suave(faixa(s, 2.0F, 5.3F));
        float atras = suave(faixa(s, 5.3F, 7.9F));
        float levanta = suave(faixa(s, 4.8F, 5.6F));
        float ang = Mth.m_14179_(atras, Mth.m_14179_(recua, 22.0F + 4.0F * faixa(s, 0.0F, 2.0F), 40F), 180F);
        double dist = Mth.m_14179_(atras, Mth.m_14179_(recua, 1.75F, 3.3F), 4.0F) * tam;
        double alt = Mth.m_14179_(atras, Mth.m_14179_(recua, 0.95F, 1.35F), 2.05F) * tam;
        double r = Math.toRadians(yaw + ang);
        // Uses the frente formula for yaw plus ang, so ang 0 would be in front of the body.
        Vec3 cam = base.m_82520_(-Math.sin(r) * dist, alt, Math.cos(r) * dist);
        // O alvo anda à frente do corpo conforme a câmera vai para trás.
        double frente = 2.5 * atras * tam;
        double ry = Math.toRadians(yaw);
        Vec3 corpo = base.m_82520_(-Math.sin(ry) * frente, Mth.m_14179_(levanta, 0.95F, 1.45F) * tam, Math.cos(ry) * frente);
        // Começa nos olhos (se medidos) e desliza para o corpo.
        Vec3 alvo = OlhosDoModelo.medida() != null
                ? OlhosDoModelo.meio().m_165921_(corpo, Math.max(recua, atras))
                : corpo;
        ClientCena.enquadrarLocal(DONO, cam, alvo, corte);
    }

    // =====================================================================
    // SONS
    // =====================================================================

    private static void sons() {
        // Each cue compares t with a rounded tick, so it plays once per run; the last plays 6
        // ticks before dur.
        if (t == pos(TINTA_DE)) ClientTreinoImagem.som(SoundEvents.f_276532_, 0.8F, 0.40F);
        if (t == pos(GOTA)) ClientTreinoImagem.som(SoundEvents.f_144130_, 0.8F, 0.90F);
        if (t == pos(ABRE)) ClientTreinoImagem.som(SoundEvents.f_11700_, 0.8F, 0.40F);
        if (t == dur - 6) ClientTreinoImagem.som(SoundEvents.f_11886_, 1.6F, 0.20F);
    }

    /**
     * Rounds a fraction to a tick, never below 1: with dur 288, ABRE gives round(266.4) = 266.
     */
    private static int pos(float u) { return Math.max(1, Math.round(u * dur)); }

    // =====================================================================
    // CURVAS
    // =====================================================================

    static float u(float parcial) {
        // Reads 1 when inactive so fraction-based curves look finished; the partial tick smooths
        // rendering between ticks, kept in 0..1.
        if (!ativa) return 1F;
        return Mth.m_14036_((t + parcial) / dur, 0F, 1F);
    }

    /** Tempo em segundos (zero enquanto ainda espera o mundo). */
    static float s(float parcial) {
        return esperando >= 0 ? 0F : (t + parcial) / 20F;
    }

    /** É a ida (não o despertar). */
    static boolean meditandoIda() { return ativa && !despertar; }

    /** Entrada das faixas de cinema no começo de cada close (5 ticks). */
    static float faixaDeCinema(float parcial) {
        // Eases in over 5 ticks from the start of a close-up. With dur 288, CLOSE1 starts at tick
        // 67.68, so at t 70 the value is suave(0.464) ≈ 0.45; other planes and the awakening give
        // 0.
        if (!meditandoIda()) return 0F;
        float u = u(parcial);
        float tk = t + parcial;
        int p = planoEm(u);
        if (p == 1) return suave(Mth.m_14036_((tk - CLOSE1 * dur) / 5F, 0F, 1F));
        if (p == 5) return suave(Mth.m_14036_((tk - CLOSE2 * dur) / 5F, 0F, 1F));
        return 0F;
    }

    /** FOV da sessão, ou < 0 se o jogador é quem manda. */
    static float fov(float parcial) {
        // A negative result keeps the player's own FOV, also while the awakening waits; the
        // awakening widens from 40 to 55 as the camera pulls back.
        if (!ativa) return -1F;
        if (despertar) {
            if (esperando >= 0) return -1F;
            return Mth.m_14179_(suave(faixa(s(parcial), 2.0F, 5.3F)), 40F, 55F);
        }
        return switch (planoEm(u(parcial))) {
            case 0 -> 46F;
            case 1, 5 -> FOV_CLOSE;
            case 2 -> 52F;
            case 3 -> 40F;
            default -> 46F;
        };
    }

    static float desfoque(float parcial) {
        // Blur follows the letterbox entry, reaching 6 when it is fully in.
        return faixaDeCinema(parcial) * 6F;
    }

    static boolean olhosFechados(float parcial) {
        // Closed through the wait and the awakening's first 3.75 seconds; in the meditation from
        // FECHA until ABRE.
        if (!ativa) return false;
        if (despertar) return esperando >= 0 || s(parcial) < 3.75F;
        float u = u(parcial);
        return u >= FECHA && u < ABRE;
    }

    static float dreno(float parcial) {
        // Meditation: 75% rises over u 0.21–0.33 and 25% over 0.375–0.45, reaching 1 after both.
        // Awakening: 1 from second 2 to 6.6, falling to 0 by 7.6.
        if (!ativa) return 0F;
        if (despertar) {
            if (esperando >= 0 || s(parcial) < 2.0F) return 0F;
            return 1F - suave(faixa(s(parcial), 6.6F, 7.6F));
        }
        float u = u(parcial);
        return 0.75F * suave(faixa(u, 0.21F, 0.33F)) + 0.25F * suave(faixa(u, 0.375F, 0.45F));
    }

    static float drenoRaio(float parcial) {
        // Awakening: grows 100-fold between seconds 2.4 and 6.2, from 0.9·tam to 90·tam.
        // Meditation: widens from 1.5·tam to 2.2·tam at CLOSE1_FIM.
        if (despertar) {
            float s = s(parcial);
            if (s < 2.4F) return 0.9F * tam;
            return (float) (0.9 * tam * Math.pow(100.0, faixa(s, 2.4F, 6.2F)));
        }
        return (u(parcial) < CLOSE1_FIM ? 1.5F : 2.2F) * tam;
    }

    static float tintaRaio(float parcial) {
        // 100000 is returned outside the ink windows. Meditation: shrinks geometrically from 140
        // at TINTA_DE to 1.6·tam at TINTA_ATE, about 15 halfway for tam 1. Awakening: grows from
        // 0.8 to 140 between seconds 2 and 3.2.
        if (!ativa) return 100000F;
        if (despertar) {
            float s = s(parcial);
            if (esperando >= 0 || s < 2.0F || s > 3.3F) return 100000F;
            return (float) (0.8 * Math.pow(175.0, suave(faixa(s, 2.0F, 3.2F))));
        }
        float u = u(parcial);
        if (u < TINTA_DE || u >= TINTA_ATE) return 100000F;
        return (float) (140.0 * Math.pow(1.6 * tam / 140.0, faixa(u, TINTA_DE, TINTA_ATE)));
    }

    static float vazio(float parcial) {
        // Meditation: rises to 1 over u 0.645–0.665, around TINTA_ATE. Awakening: 1 during the
        // wait and first 2 seconds, then 0.
        if (!ativa) return 0F;
        if (despertar) {
            if (esperando >= 0 || s(parcial) < 2.0F) return 1F;
            return 0F;
        }
        return suave(faixa(u(parcial), 0.645F, 0.66499996F));
    }

    static float traco(float parcial) {
        // Fades the outline out between seconds 5.8 and 7.2 of the awakening; the meditation fades
        // it in over the first 5% of dur.
        if (!ativa) return 0F;
        if (despertar) {
            return 1F - suave(faixa(s(parcial), 5.8F, 7.2F));
        }
        return suave(faixa(u(parcial), 0F, 0.05F));
    }

    static float corpoEscuro(float parcial) {
        if (!meditandoIda()) return 0F;
        float u = u(parcial);
        // Rises after the ink (0.655–0.70) and falls before the second close-up (0.90–0.925), so
        // it is 1 between 0.70 and 0.90.
        return suave(faixa(u, 0.655F, 0.70F)) * (1F - suave(faixa(u, 0.90F, 0.925F)));
    }

    static float aro(float parcial) {
        // Meditation: rises to 0.65 after ACENDE and jumps to 0.9 once the ink ends. Awakening:
        // fades from 0.8 to 0 between seconds 2 and 3.4.
        if (!ativa) return 0F;
        if (despertar) return 0.8F * (1F - suave(faixa(s(parcial), 2.0F, 3.4F)));
        float u = u(parcial);
        float k = suave(faixa(u, ACENDE, 0.16499999F));
        return u < TINTA_ATE ? 0.65F * k : 0.9F;
    }

    static boolean mundoSumiu() {
        // Read at whole ticks: true during the awakening's first 2 seconds and after the ink in
        // the meditation.
        if (!ativa) return false;
        if (despertar) return s(0F) < 2.0F;
        return u(0F) >= TINTA_ATE;
    }

    static float escuro(float parcial) {
        // Fade example: escuroNoFim 0.8 at desdeOFim 20, partial 0, gives 0.8·(1 − 0.5) = 0.4.
        if (!ativa) {
            if (desdeOFim < 0) return 0F;
            // Some o escuro congelado ao longo de 40 ticks.
            return escuroNoFim * (1F - Mth.m_14036_((desdeOFim + parcial) / 40F, 0F, 1F));
        }
        if (despertar) return 1F - suave(faixa(s(parcial), 2.0F, 5.6F));
        return suave(faixa(u(parcial), 0.300F, 0.655F));
    }

    static float raio(float parcial) {
        // Maps darkness to a radius from 96 down to 2.6; the 0.7 power shrinks it faster early: e
        // 0.5 gives about 38.5.
        float e = escuro(parcial);
        return Mth.m_14179_((float) Math.pow(e, 0.7), 96F, 2.6F);
    }

    /**
     * deforma and bills are 0 in the awakening and ease in from the ink's start, reaching 1 at u
     * 0.62 and 0.55.
     */
    static float deforma(float parcial) { return despertar ? 0F : suave(faixa(u(parcial), 0.40F, 0.62F)); }

    static float bills(float parcial) {
        if (despertar) return 0F;
        return suave(faixa(u(parcial), 0.40F, 0.55F));
    }

    static float auraAlfa(float parcial) {
        if (despertar) return 0F;
        float u = u(parcial);
        // Fades in over ACENDE to 0.16 and out from 0.60 to TINTA_ATE.
        return suave(faixa(u, 0.125F, 0.160F)) * (1F - suave(faixa(u, 0.600F, 0.655F)));
    }

    static float olhos(float parcial) {
        if (!ativa) return 0F;
        if (despertar) {
            if (esperando >= 0) return 0F;
            float s = s(parcial);
            // In the awakening the eyes glow from 3.55 to 3.80 seconds and fade by 4.60, right
            // after olhosFechados turns false at 3.75.
            return suave(faixa(s, 3.55F, 3.80F)) * (1F - suave(faixa(s, 3.90F, 4.60F)));
        }
        return suave(faixa(u(parcial), 0.925F, 0.950F));
    }

    static float clarao(float parcial) {
        // Rises from 0 at CLARAO to 1 at the end; the 1.6 power keeps it low early: at u 0.9825 it
        // is 0.5^1.6 ≈ 0.33.
        return ativa && !despertar ? (float) Math.pow(faixa(u(parcial), 0.965F, 1.0F), 1.6) : 0F;
    }

    static float branco(float parcial) {
        // Full white during the wait, then fades out over the first 0.8 seconds.
        if (despertar && ativa) {
            if (esperando >= 0) return 1F;
            return 1F - suave(faixa(s(parcial), 0F, 0.8F));
        }
        return 0F;
    }

    static float faixa(float u, float de, float ate) {
        // Position of u inside the window as 0..1; the 0.0001 floor avoids dividing by zero.
        // faixa(0.3, 0.2, 0.4) = 0.5.
        return Mth.m_14036_((u - de) / Math.max(0.0001F, ate - de), 0F, 1F);
    }

    static float suave(float u) {
        // Smoothstep 3u² − 2u³: flat at 0 and 1, 0.5 at the midpoint, 0.156 at 0.25.
        u = Mth.m_14036_(u, 0F, 1F);
        return u * u * (3F - 2F * u);
    }

    /** Liga e desliga a aura do DragonMinez no jogador local. */
    static final class AuraDmz {
        private AuraDmz() {}

        static boolean ligar(Player p, boolean jaNossa) {
            // Returns true only when this call turns the aura on; no character or a permanent aura
            // gives false without changes, and an aura already on returns jaNossa.
            StatsData st = StatsProvider.get(StatsCapability.INSTANCE, p).orElse(null);
            if (st == null || !st.getStatus().isHasCreatedCharacter()) return false;
            // Aura permanente não é mexida; se já estava acesa, só é nossa se já era.
            if (st.getStatus().isPermanentAura()) return false;
            if (st.getStatus().isAuraActive()) return jaNossa;
            st.getStatus().setAuraActive(true);
            return true;
        }

        static void desligar(Player p) {
            // Turns the aura off whenever stats exist; callers check auraNossa first.
            StatsData st = StatsProvider.get(StatsCapability.INSTANCE, p).orElse(null);
            if (st != null) st.getStatus().setAuraActive(false);
        }
    }
}
