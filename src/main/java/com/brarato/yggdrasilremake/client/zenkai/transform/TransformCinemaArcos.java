/*
 * Runs the client side of a transformation cutscene. configurar maps a phase number to a scene
 * number, and every lifecycle, timing, camera and overlay call then either goes to that scene's
 * own class or, for scene 2, runs the timeline kept here. Scene 2 follows one path: a close-up,
 * then a black frame, then a reveal once the cutscene is confirmed and scene time reaches 3.87s,
 * then shots after the reveal. Sounds and shakes in scene 2 fire once, when the time crosses fixed
 * marks. All state is static and shared, so configurar must run before iniciar, and limpar returns
 * everything to scene 2.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.init.MainSounds;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaArcosScript;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSuperformsScript;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.phys.Vec3;

/** Cena base dos arcos: close, revelação aos 3,87s e planos de câmera antes e depois da forma; as demais cenas são delegadas. */
public final class TransformCinemaArcos {
    /**
     * Set only by confirmar while in scene 2; the reveal in tick cannot happen until this is true.
     */
    private static boolean confirmado;
    private static boolean revelado;
    /**
     * Scene time at the moment of the reveal; rev subtracts it, so post-reveal marks count from
     * zero.
     */
    private static float revelacao;
    /**
     * Previous times handed to passou; starting at -1 lets a mark at 0 or later fire on the first
     * call.
     */
    private static float ultimo = -1f;
    private static float ultimoRev = -1f;
    /**
     * Index of the last camera plan used; -1 makes the first camera call report a cut.
     */
    private static int plano = -1;
    private static boolean planoPos;
    /**
     * Scene 2 is the base timeline in this class; 3 and up are delegated.
     */
    private static int cena = 2;

    private TransformCinemaArcos() {}

    /**
     * When the superforms script accepts the phase, scene becomes 9 + (fase - 15), so phase 15
     * gives scene 9 and the delegate gets 0. Otherwise phases 9 to 14 map to scenes 3 to 8 (scene
     * = fase - 6), and any other phase falls back to 2.
     */
    public static void configurar(int fase) {
        if (TransformCinemaSuperformsScript.fase(fase)) {
            cena = 9 + fase - 15;
            TransformCinemaSuperforms.configurar(fase - 15);
            return;
        }
        cena = fase == 14 ? 8 : fase == 13 ? 7 : fase == 12 ? 6 : fase == 11 ? 5 : fase == 10 ? 4 : fase == 9 ? 3 : 2;
    }
    public static int cena() { return cena; }
    /**
     * Scene clock for scene 2: client seconds passed through the rhythm curve, so marks below are
     * in rhythm time, not wall time.
     */
    private static float relogio() { return TransformCinemaRitmo.cena(TransformCinemaClient.segundos()); }
    public static boolean terceira() { return cena == 3; }
    public static boolean finalForma() { return cena == 4; }
    public static boolean fullPower() { return cena == 5; }
    public static boolean cell() { return cena == 6; }
    public static boolean perfeito() { return cena == 7; }
    public static boolean superPerfeito() { return cena == 8; }
    public static boolean superforms() { return cena >= 9; }
    /**
     * Scenes 5 and 8 always use the scene sky; superform scenes ask their delegate.
     */
    public static boolean ceuDaCena() { return cena == 5 || cena == 8 || cena >= 9 && TransformCinemaSuperforms.ceu(); }
    public static long horaDaCena(long real) {
        // Every scene below 8, including 2, takes its time of day from the scene-5 class.
        return cena >= 9 ? TransformCinemaSuperforms.hora(real) : cena == 8 ? TransformCinemaCellSuper.hora(real) : TransformCinemaArcos5.hora(real);
    }

    public static float tempoCena() {
        return cena >= 9 ? TransformCinemaSuperforms.cena() :
                cena == 8 ? TransformCinemaCellSuper.cena() :
                cena == 7 ? TransformCinemaCellPerfeito.cena() :
                cena == 6 ? TransformCinemaCell.cena() :
                        cena == 5 ? TransformCinemaArcos5.cena() :
                                cena == 4 ? TransformCinemaArcos4.cena() :
                                        cena == 3 ? TransformCinemaArcos3.cena() : relogio();
    }

    /**
     * The final && makes scenes 2 and below report false, so the base timeline never pauses.
     */
    public static boolean pausado() {
        return cena >= 9 ? TransformCinemaSuperforms.pausado() : cena == 8 ? TransformCinemaCellSuper.pausado() :
                cena == 7 ? TransformCinemaCellPerfeito.pausado() : cena == 6 ? TransformCinemaCell.pausado() :
                        cena == 5 ? TransformCinemaArcos5.pausado() : cena == 4 ? TransformCinemaArcos4.pausado() :
                                cena == 3 && TransformCinemaArcos3.pausado();
    }

    /**
     * Dispatches on cena, so configurar must already have run. Only scene 2 resets the fields
     * here.
     */
    public static void iniciar() {
        if (cena >= 9) {
            TransformCinemaSuperforms.iniciar();
            return;
        }
        if (cena == 8) {
            TransformCinemaCellSuper.iniciar();
            return;
        }
        if (cena == 7) {
            TransformCinemaCellPerfeito.iniciar();
            return;
        }
        if (cena == 6) {
            TransformCinemaCell.iniciar();
            return;
        }
        if (cena == 5) {
            TransformCinemaArcos5.iniciar();
            return;
        }
        if (cena == 4) {
            TransformCinemaArcos4.iniciar();
            return;
        }
        if (cena == 3) {
            TransformCinemaArcos3.iniciar();
            return;
        }
        revelado = confirmado = false;
        revelacao = 0f;
        // Resetting both previous times to -1 lets every sound and shake mark fire again on
        // replay.
        ultimoRev = ultimo = -1f;
        plano = -1;
        planoPos = false;
        // Frames the camera at time 0 right away, so the first frame is not left on the previous
        // view.
        camera(0f);
    }

    /**
     * Clears every delegate whatever the current scene is. Timing fields stay as they are because
     * iniciar resets them before scene 2 runs again.
     */
    public static void limpar() {
        revelado = confirmado = false;
        plano = -1;
        TransformCinemaArcos3.limpar();
        TransformCinemaArcos4.limpar();
        TransformCinemaArcos5.limpar();
        TransformCinemaCell.limpar();
        TransformCinemaCellPerfeito.limpar();
        TransformCinemaCellSuper.limpar();
        TransformCinemaSuperforms.limpar();
        cena = 2;
    }

    public static void confirmar() {
        if (cena >= 9) {
            TransformCinemaSuperforms.confirmar();
        } else if (cena == 8) {
            TransformCinemaCellSuper.confirmar();
        } else if (cena == 7) {
            TransformCinemaCellPerfeito.confirmar();
        } else if (cena == 6) {
            TransformCinemaCell.confirmar();
        } else if (cena == 5) {
            TransformCinemaArcos5.confirmar();
        } else if (cena == 4) {
            TransformCinemaArcos4.confirmar();
        } else if (cena == 3) {
            TransformCinemaArcos3.confirmar();
        } else {
            confirmado = true;
        }
    }

    public static boolean revelado() {
        return cena >= 9 ? TransformCinemaSuperforms.revelado() :
                cena == 8 ? TransformCinemaCellSuper.revelado() :
                        cena == 7 ? TransformCinemaCellPerfeito.revelado() :
                                cena == 6 ? TransformCinemaCell.revelado() :
                                        cena == 5 ? TransformCinemaArcos5.revelado() :
                                                cena == 4 ? TransformCinemaArcos4.revelado() :
                                                        cena == 3 ? TransformCinemaArcos3.revelado() : revelado;
    }

    /**
     * Seconds since the reveal, or -1 before it. Overlay and fov use the sign to choose their pre-
     * or post-reveal branch.
     */
    public static float rev() {
        if (cena >= 9) {
            return TransformCinemaSuperforms.rev();
        }
        if (cena == 8) {
            return TransformCinemaCellSuper.rev();
        }
        if (cena == 7) {
            return TransformCinemaCellPerfeito.rev();
        }
        if (cena == 6) {
            return TransformCinemaCell.rev();
        }
        if (cena == 5) {
            return TransformCinemaArcos5.rev();
        }
        if (cena == 4) {
            return TransformCinemaArcos4.rev();
        }
        if (cena == 3) {
            return TransformCinemaArcos3.rev();
        }
        // With the reveal stored at 3.90 and the clock at 4.40, the result is 0.5. The max keeps
        // it from going below 0 if the clock reads slightly earlier than the reveal tick.
        return revelado ? Math.max(0f, relogio() - revelacao) : -1f;
    }

    /**
     * Scene 2 is complete 3 seconds after the reveal.
     */
    public static boolean completa() {
        return cena >= 9 ? TransformCinemaSuperforms.completa() :
                cena == 8 ? TransformCinemaCellSuper.completa() :
                        cena == 7 ? TransformCinemaCellPerfeito.completa() :
                                cena == 6 ? TransformCinemaCell.completa() :
                                        cena == 5 ? TransformCinemaArcos5.completa() :
                                                cena == 4 ? TransformCinemaArcos4.completa() :
                                                        cena == 3 ? TransformCinemaArcos3.completa() : revelado && rev() >= 3f;
    }

    /**
     * Close-up window from 1.65s to 3.78s before the reveal. It ends where preto begins.
     */
    public static boolean close() {
        if (cena != 2) {
            return false;
        }
        float t = relogio();
        return !revelado && t >= 1.65f && t < 3.78f;
    }

    /**
     * From 3.78s the screen stays black until the reveal. If confirmar never arrives, it stays
     * black even past 3.87.
     */
    public static boolean preto() {
        return cena == 2 && !revelado && relogio() >= 3.78f;
    }

    public static boolean isolarCenario() {
        return cena >= 9 ? TransformCinemaSuperforms.isolarCenario() :
                cena == 8 ? TransformCinemaCellSuper.isolarCenario() :
                        cena == 7 ? TransformCinemaCellPerfeito.isolarCenario() :
                                cena == 6 ? TransformCinemaCell.isolarCenario() :
                                        cena == 5 ? TransformCinemaArcos5.isolarCenario() :
                                                cena == 4 ? TransformCinemaArcos4.isolarCenario() :
                                                        cena == 3 ? TransformCinemaArcos3.isolarCenario() : close();
    }

    /**
     * Scene 2 turns the tick count into seconds (tick 80 becomes 4.0) before the rhythm curve,
     * while relogio reads client seconds.
     */
    public static void tick(int tick) {
        if (cena >= 9) {
            TransformCinemaSuperforms.tick(tick);
            return;
        }
        if (cena == 8) {
            TransformCinemaCellSuper.tick(tick);
            return;
        }
        if (cena == 7) {
            TransformCinemaCellPerfeito.tick(tick);
            return;
        }
        if (cena == 6) {
            TransformCinemaCell.tick(tick);
            return;
        }
        if (cena == 5) {
            TransformCinemaArcos5.tick(tick);
            return;
        }
        if (cena == 4) {
            TransformCinemaArcos4.tick(tick);
            return;
        }
        if (cena == 3) {
            TransformCinemaArcos3.tick(tick);
            return;
        }
        float t = TransformCinemaRitmo.cena(tick / 20f);
        // The reveal happens once: it needs confirmation and t of 3.87 or more, and after that
        // revelado blocks this branch.
        if (!revelado && confirmado && t >= 3.87f) {
            revelado = true;
            revelacao = t;
            TransformCinemaArcosActor.revelar();
            TransformCinemaAnimation.revelar(TransformCinemaArcosActor.actor());
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 0.85f, 0.9f);
            ClientCinema.aceitar(CinemaS2C.tremor(14, 1.3f));
        }
        // Runs after the reveal check, so the tick that reveals already frames with the POS plans
        // and reports a cut.
        camera(t);
        if (!revelado) {
            antes(t);
        } else {
            depois(t - revelacao);
        }
    }

    /**
     * True only on the step that crosses the mark. Going from 0.20 to 0.25 fires 0.22; the next
     * step, from 0.25 up, does not fire it again.
     */
    private static boolean passou(float atual, float anterior, float marca) {
        return atual >= marca && anterior < marca;
    }

    /**
     * Pre-reveal cues: two sparks at 0.22s and 0.5s, charge sounds at 0.63s and 1.65s, then
     * periodic shakes.
     */
    private static void antes(float t) {
        float a = ultimo;
        ultimo = t;
        if (passou(t, a, 0.22f) || passou(t, a, 0.5f)) {
            TransformCinemaAudio.centelha();
            ClientCinema.aceitar(CinemaS2C.tremor(6, 0.35f));
        }
        if (passou(t, a, 0.63f)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_CHARGE.get(), 0.45f, 0.85f);
            ClientCinema.aceitar(CinemaS2C.tremor(8, 0.4f));
        }
        if (passou(t, a, 1.65f)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_CHARGE.get(), 0.35f, 0.7f);
        }
        // Rounding to ticks gives a rough period: t = 0.9 gives tick 18, which is a multiple of 6,
        // so a shake fires. Its strength grows with the script's crescimento value.
        int tick = Math.round(t * 20f);
        if (t > 0.7f && t < 1.65f && tick % 6 == 0) {
            ClientCinema.aceitar(CinemaS2C.tremor(6, 0.18f + 0.12f * TransformCinemaArcosScript.crescimento(t)));
        }
        // close() reads relogio rather than t. Inside it, shakes are stronger between 2s and 3.35s
        // (0.22 against 0.1).
        if (close() && tick % 8 == 0) {
            ClientCinema.aceitar(CinemaS2C.tremor(8, t > 2f && t < 3.35f ? 0.22f : 0.1f));
        }
    }

    /**
     * Post-reveal cues in seconds since the reveal, timed to match the overlay windows at 0.46s
     * and 0.63s.
     */
    private static void depois(float r) {
        float a = ultimoRev;
        ultimoRev = r;
        if (passou(r, a, 0.46f)) {
            TransformCinemaAudio.efeito(MainSounds.KI_DISK_FIRE.get(), 0.45f, 1.25f);
        }
        if (passou(r, a, 0.63f)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 0.7f, 0.72f);
            ClientCinema.aceitar(CinemaS2C.tremor(12, 0.8f));
        }
        if (passou(r, a, 0.88f)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 0.5f, 0.6f);
            ClientCinema.aceitar(CinemaS2C.tremor(16, 0.9f));
        }
        // Between 1.05s and 1.45s a shake fires on ticks that are multiples of 8, for example r =
        // 1.2 gives tick 24.
        if (r > 1.05f && r < 1.45f && Math.round(r * 20f) % 8 == 0) {
            ClientCinema.aceitar(CinemaS2C.tremor(8, 0.3f));
        }
    }

    /**
     * Each plan's first value planos[i][0][0] is its start time. The last plan whose start is at
     * or before tempo wins, and index 0 is the fallback. With starts 0, 1.2 and 2.5, tempo 1.6
     * picks index 1.
     */
    private static float[][] planoAtivo(float[][][] planos, float tempo) {
        int indice = 0;
        for (int i = 0; i < planos.length; i++) {
            if (tempo >= planos[i][0][0]) {
                indice = i;
            }
        }
        return planos[indice];
    }

    /**
     * Same scan as planoAtivo, returning the index so camera can spot a change of plan.
     */
    private static int indice(float[][][] planos, float tempo) {
        int indice = 0;
        for (int i = 0; i < planos.length; i++) {
            if (tempo >= planos[i][0][0]) {
                indice = i;
            }
        }
        return indice;
    }

    /**
     * Column c of the active plan, sampled at the plan time. Before the reveal the time is capped
     * at 3.78, so the camera holds its last close-up frame through the black frame.
     */
    private static float coluna(float t, int c) {
        boolean pos = revelado;
        float tempo = pos ? t - revelacao : Math.min(t, 3.78f);
        float[][] p = planoAtivo(pos ? TransformCinemaArcosPlanos.POS : TransformCinemaArcosPlanos.PRE, tempo);
        return TransformCinemaSsj2Motion.sample(p, tempo, c);
    }

    /**
     * Does nothing while the actor has no origin. In that case plano is not updated, so the first
     * real framing still reports a cut.
     */
    private static void camera(float t) {
        if (TransformCinemaArcosActor.origem() == null) {
            return;
        }
        boolean pos = revelado;
        float tempo = pos ? t - revelacao : Math.min(t, 3.78f);
        int i = indice(pos ? TransformCinemaArcosPlanos.POS : TransformCinemaArcosPlanos.PRE, tempo);
        // A cut is reported when the plan index changes or when the set switches between PRE and
        // POS, even if the index stays the same.
        boolean corte = i != plano || pos != planoPos;
        plano = i;
        planoPos = pos;
        // Columns 1 to 3 give the lens position and 4 to 6 the target, in the actor's local space.
        // Both are scaled by the actor's visual scale over 16, so a scale of 32 doubles every
        // offset.
        float k = TransformCinemaArcosActor.escalaVisual(t) / 16f;
        Vec3 lente = TransformCinemaArcosActor.local(coluna(t, 1) * k, coluna(t, 2) * k, coluna(t, 3) * k);
        Vec3 alvo = TransformCinemaArcosActor.local(coluna(t, 4) * k, coluna(t, 5) * k, coluna(t, 6) * k);
        ClientCena.enquadrarLocal(lente, alvo, corte);
    }

    /**
     * Scene 2 reads its base fov from column 7 and adds two decaying kicks after the reveal.
     */
    public static double fov() {
        if (cena >= 9) {
            return TransformCinemaSuperforms.fov();
        }
        if (cena == 8) {
            return TransformCinemaCellSuper.fov();
        }
        if (cena == 7) {
            return TransformCinemaCellPerfeito.fov();
        }
        if (cena == 6) {
            return TransformCinemaCell.fov();
        }
        if (cena == 5) {
            return TransformCinemaArcos5.fov();
        }
        if (cena == 4) {
            return TransformCinemaArcos4.fov();
        }
        if (cena == 3) {
            return TransformCinemaArcos3.fov();
        }
        float t = relogio();
        double fov = coluna(t, 7);
        float r = rev();
        if (r >= 0f) {
            // The first kick is 10 at r = 0, 2.5 at r = 0.25 and 0 from r = 0.5.
            fov += 10.0 * Math.pow(Math.max(0f, 1f - r / 0.5f), 2.0);
            if (r >= 0.63f) {
                // The second kick starts at the 0.63s impact: 6 at r = 0.63, 1.5 at r = 0.83 and 0
                // from r = 1.03.
                fov += 6.0 * Math.pow(Math.max(0f, 1f - (r - 0.63f) / 0.4f), 2.0);
            }
        }
        return fov;
    }

    /**
     * Scene 2 takes roll from column 8 of the active plan.
     */
    public static float roll() {
        return cena >= 9 ? TransformCinemaSuperforms.roll() :
                cena == 8 ? TransformCinemaCellSuper.roll() :
                        cena == 7 ? TransformCinemaCellPerfeito.roll() :
                                cena == 6 ? TransformCinemaCell.roll() :
                                        cena == 5 ? TransformCinemaArcos5.roll() :
                                                cena == 4 ? TransformCinemaArcos4.roll() :
                                                        cena == 3 ? TransformCinemaArcos3.roll() : coluna(relogio(), 8);
    }

    /**
     * Alpha that falls off with the square of the remaining time. flash(0.06, 0.12, 150) gives u =
     * 0.5, and 150 × 0.25 = 37.5 rounds to 38. Ages below 0 or at least duracao give 0.
     */
    private static int flash(float idade, float duracao, int pico) {
        if (idade < 0f || idade >= duracao) {
            return 0;
        }
        float u = 1f - idade / duracao;
        return Math.round(pico * u * u);
    }

    /**
     * Scene 2 chooses its layers by the sign of rev(). Draw order matters: each later call paints
     * over the earlier ones.
     */
    public static void overlay(GuiGraphics g) {
        if (cena >= 9) {
            TransformCinemaSuperforms.overlay(g);
            return;
        }
        if (cena == 8) {
            TransformCinemaCellSuper.overlay(g);
            return;
        }
        if (cena == 7) {
            TransformCinemaCellPerfeito.overlay(g);
            return;
        }
        if (cena == 6) {
            TransformCinemaCell.overlay(g);
            return;
        }
        if (cena == 5) {
            TransformCinemaArcos5.overlay(g);
            return;
        }
        if (cena == 4) {
            TransformCinemaArcos4.overlay(g);
            return;
        }
        if (cena == 3) {
            TransformCinemaArcos3.overlay(g);
            return;
        }
        int w = g.m_280182_();
        int h = g.m_280206_();
        float t = relogio();
        float r = rev();
        if (r < 0f) {
            // The rosa pulses line up with the spark marks at 0.22s and 0.5s in antes. Taking the
            // max keeps the stronger pulse if the two overlap.
            int rosa = Math.max(flash(t - 0.22f, 0.12f, 150), flash(t - 0.5f, 0.12f, 110));
            if (rosa > 0) {
                g.m_280509_(0, 0, w, h, (rosa << 24) | 0xFF78E6);
            }
            if (close()) {
                riscos(g, w, h, t);
            }
            // Painted after riscos with full alpha, so the black frame hides the streaks.
            if (preto()) {
                g.m_280509_(0, 0, w, h, 0xFF000000);
            }
        } else {
            // White flash lasting 0.10s at the reveal, peaking at alpha 170.
            int branco = flash(r, 0.10f, 170);
            if (branco > 0) {
                g.m_280509_(0, 0, w, h, (branco << 24) | 0xFFFFFF);
            }
            // Post-reveal windows that do not overlap: 0.46–0.59, 0.59–0.63 and 0.63–0.72. The
            // last passes a 0-to-1 progress into listras.
            if (r >= 0.46f && r < 0.59f) {
                quadroAzul(g, w, h, r - 0.46f);
            } else if (r >= 0.59f && r < 0.63f) {
                quadroContorno(g, w, h);
            } else if (r >= 0.63f && r < 0.72f) {
                listras(g, w, h, (r - 0.63f) / 0.09f);
            }
        }
        // The caption is drawn in both branches, on top of every other layer.
        legenda(g, w, h, TransformCinemaArcosScript.legenda(t, r));
    }

    /**
     * Three marks, each drawn for 0.10s with alpha fading from 90. Each draws five vertical
     * streaks.
     */
    private static void riscos(GuiGraphics g, int w, int h, float t) {
        for (float marca : new float[]{2.35f, 2.95f, 3.55f}) {
            float idade = t - marca;
            if (idade < 0f || idade >= 0.10f) {
                continue;
            }
            int a = Math.round(90f * (1f - idade / 0.10f));
            for (int i = 0; i < 5; i++) {
                // Streaks sit at 34% to 62% of the width. The sine wobble depends only on the mark
                // and i, so positions stay fixed for the life of a mark.
                int x = (int) (w * (0.34f + 0.07f * i + 0.02f * (float) Math.sin(marca * 7f + i)));
                // Streaks get thinner with i: at w = 1600, i = 0 is 10 wide and i = 4 is 5. Never
                // narrower than 1.
                int largura = Math.max(1, w / (160 + 40 * i));
                g.m_280509_(x, 0, x + largura, (int) (h * (0.45f + 0.08f * i)), (a << 24) | 0x1A0B3A);
            }
        }
    }

    /**
     * idade runs from 0 to 0.13, the length of the window overlay gives this frame.
     */
    private static void quadroAzul(GuiGraphics g, int w, int h, float idade) {
        g.m_280024_(0, 0, w, h, 0xFF12007A, 0xFF3D1FE0);
        float u = idade / 0.13f;
        for (int i = 0; i < 14; i++) {
            double ang = i * 2.39996 + 0.3;
            // Shapes move outward as u goes from 0 to 1, and i % 4 gives four ring distances. The
            // vertical offset is squashed to 0.7.
            float dist = (0.08f + 0.55f * u) * (0.6f + (i % 4) * 0.18f) * Math.max(w, h);
            float x = w / 2f + (float) Math.cos(ang) * dist;
            float y = h / 2f + (float) Math.sin(ang) * dist * 0.7f;
            // Shape half-size is 2% to 5% of the shorter side, never below 3 pixels.
            float tam = Math.max(3f, Math.min(w, h) * (0.02f + (i % 3) * 0.015f));
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, y, 0f);
            // The angle argument grows with u, so shapes turn as the window advances. The calls
            // around it bracket each shape on its own.
            g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(i * 47f + u * 220f));
            g.m_280509_(Math.round(-tam), Math.round(-tam * 0.35f), Math.round(tam), Math.round(tam * 0.35f), 0xFF05020C);
            g.m_280168_().m_85849_();
        }
        // Forty small specks, placed by the fractional parts of i × 0.618 and i × 0.381. The u
        // term shifts them down over time.
        for (int i = 0; i < 40; i++) {
            int x = (int) (w * ((i * 0.618f) % 1f));
            int y = (int) (h * ((i * 0.381f + u * 0.2f) % 1f));
            g.m_280509_(x, y, x + 2, y + 2, 0xAA05020C);
        }
    }

    private static void quadroContorno(GuiGraphics g, int w, int h) {
        g.m_280509_(0, 0, w, h, 0xFF000000);
        int passos = 48;
        for (int i = 0; i < passos; i++) {
            // Dividing by passos − 1 makes u reach exactly 1 on the last step, so the curve runs
            // from 5% to 80% of the height.
            float u = (float) i / (passos - 1);
            float x = w * (0.72f + 0.18f * (float) Math.sin(u * 2.2f));
            float y = h * (0.05f + 0.75f * u);
            // Mark size grows with width but stays at least 2. Two colored marks, offset 2 pixels
            // left and right, frame a centered one on each step.
            int s = Math.max(2, w / 400);
            g.m_280509_(Math.round(x) - s - 2, Math.round(y), Math.round(x) - 2, Math.round(y) + s + 2, 0xCCFF3A3A);
            g.m_280509_(Math.round(x) + 2, Math.round(y), Math.round(x) + s + 2, Math.round(y) + s + 2, 0xCC3A6BFF);
            g.m_280509_(Math.round(x) - s / 2, Math.round(y), Math.round(x) + s / 2 + 1, Math.round(y) + s + 2, 0xFFFFFFFF);
        }
    }

    private static void listras(GuiGraphics g, int w, int h, float u) {
        // Alpha falls from 200 to 0 across the window; u = 0.5 gives 100. The early return skips
        // drawing once it rounds to 0.
        int a = Math.round(200f * (1f - u));
        if (a <= 0) {
            return;
        }
        // Equal bands at both edges, each 1/28 of the width and at least 2, fading vertically from
        // a to a/3.
        int largura = Math.max(2, w / 28);
        g.m_280024_(0, 0, largura, h, (a << 24) | 0xFFFFFF, ((a / 3) << 24) | 0xFFD6F4);
        g.m_280024_(w - largura, 0, w, h, (a << 24) | 0xFFFFFF, ((a / 3) << 24) | 0xFFD6F4);
        // A 2-pixel line at twice the band width, at half alpha.
        g.m_280509_(largura * 2, 0, largura * 2 + 2, h, ((a / 2) << 24) | 0xFFFFFF);
    }

    /**
     * Package-private. Empty text draws nothing, and so does a null f_91074_.
     */
    static void legenda(GuiGraphics g, int w, int h, String texto) {
        if (texto.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        String nome = mc.f_91074_.m_5446_().getString();
        // Wrap width is the screen width minus 32, clamped to 80..520. w = 300 gives 268, and w =
        // 1000 gives 520.
        List<FormattedCharSequence> linhas = mc.f_91062_.m_92923_(Component.m_237113_(texto), Math.max(80, Math.min(520, w - 32)));
        // Starts at 80% of the height: the name line first, 3 extra pixels of spacing, then each
        // wrapped line centered on its own width.
        int y = Math.round(h * 0.80f);
        g.m_280056_(mc.f_91062_, nome, (w - mc.f_91062_.m_92895_(nome)) / 2, y, 0xFFFFED8C, true);
        y += mc.f_91062_.f_92713_ + 3;
        for (FormattedCharSequence linha : linhas) {
            g.m_280649_(mc.f_91062_, linha, (w - mc.f_91062_.m_92724_(linha)) / 2, y, 0xFFFFFFFF, true);
            y += mc.f_91062_.f_92713_;
        }
    }
}
