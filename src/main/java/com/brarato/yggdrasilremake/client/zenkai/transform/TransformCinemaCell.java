/*
 * Drives the Cell transformation cutscene on a scene clock in seconds: cena() reads the clock, and
 * tick() advances camera, sound cues and tremors each game tick. Before confirmar() is called, the
 * clock is held at 10.30 s. It is held by counting paused ticks in pausa and subtracting them, so
 * after confirmation it resumes from there instead of jumping. Crossing 10.30 s while confirmed
 * sets revelado once and starts the reveal in TransformCinemaArcosActor. The camera samples
 * TransformCinemaCellPlanos per shot, scaled to the actor's visual size, and fov() adds decaying
 * kicks on top. overlay() draws speed lines and subtitles in fixed time windows.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.init.MainSounds;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec3;

/** Timeline e algebra da camera na referencia local. */
final class TransformCinemaCell {

    /**
     * Marks in scene seconds: eventos fires cues when time crosses them, fov() adds kicks at some,
     * and overlay and isolarCenario use others as window bounds.
     */
    static final float T_SALTO = 2.52F, T_MERGULHO = 3.14F, T_ARMA = 3.30F, T_ABRE = 3.76F;
    static final float T_BOTE = 4.37F, T_GOLE1 = 4.99F, T_GOLE2 = 5.61F, T_FECHA = 5.90F;
    static final float T_EXTASE = 6.23F, T_POUSO = 7.30F, T_CORPO = 7.46F, T_FLEXAO = 8.08F;
    static final float T_ROSTO = 8.70F, T_ENERGIA = 9.31F, T_NEGATIVO = 9.72F;
    static final float T_ROSTO_BRANCO = 9.93F, T_BRANCO = 10.10F, T_TINTA = 10.40F;
    static final float T_REVELA = 11.16F, T_RISADA = 11.80F, T_ALTO = 13.02F, T_FINAL = 13.64F;
    /**
     * Heartbeat marks, used both by pulso for the FOV throb and by eventos for eight heartbeat
     * sounds.
     */
    static final float[] PULSOS = {7.30F, 7.46F, 7.77F, 8.08F, 8.39F, 8.70F, 9.00F, 9.31F};

    /**
     * revelado latches once per run; pausado mirrors the hold computed in the last tick.
     */
    private static boolean confirmado, revelado, pausado;
    /**
     * Ticks spent held at 10.30 s, subtracted from the clock so the scene resumes where it
     * stopped.
     */
    private static int pausa;
    /**
     * Index of the shot last used by camera; -1 makes the first camera call count as a cut.
     */
    private static int plano = -1;
    /**
     * Scene time seen by the previous eventos call, the lower bound for crossing checks.
     */
    private static float ultimo = -1.0F;

    private TransformCinemaCell() {}

    /**
     * Unlike limpar, this also resets ultimo, so every mark above zero can fire again, and it
     * frames the camera at t = 0.
     */
    static void iniciar() { pausado = revelado = confirmado = false; pausa = 0; plano = -1; ultimo = -1.0F; camera(0.0F); }
    static void limpar() { pausado = revelado = confirmado = false; pausa = 0; plano = -1; }
    static void confirmar() { confirmado = true; }
    static boolean revelado() { return revelado; }
    static boolean pausado() { return pausado; }
    static float cena() { float t = TransformCinemaRitmo.cena(TransformCinemaClient.segundos() - pausa / 20.0F); return confirmado ? t : Math.min(t, 10.30F); }
    /**
     * Seconds since the 10.30 s hold point once revealed, e.g. cena 11.30 gives 1.0; -1 before the
     * reveal.
     */
    static float rev() { return revelado ? Math.max(0.0F, cena() - 10.30F) : -1.0F; }
    static boolean completa() { return revelado && cena() >= 15.0F; }

    static boolean isolarCenario() { float t = cena(); return t >= T_NEGATIVO && t < T_REVELA; }

    /**
     * Each beat adds a squared fall-off over 0.3 s, and overlapping beats take the larger value.
     * At t = 7.40 the 7.30 beat is 0.10 s old, giving (1 - 1/3)^2 ≈ 0.44.
     */
    static float pulso(float t) {
        float p = 0.0F;
        for (float b : PULSOS) { float idade = t - b; if (idade >= 0.0F && idade < 0.3F) p = Math.max(p, (1.0F - idade / 0.3F) * (1.0F - idade / 0.3F)); }
        return p;
    }

    static void tick(int tick) {
        float t = TransformCinemaRitmo.cena((tick - pausa) / 20.0F);
        // Without confirmation, any time past 10.30 s is clamped back and counted in pausa, so the
        // next tick computes the same time again.
        pausado = !confirmado && t > 10.30F;
        if (pausado) { pausa++; t = 10.30F; }
        // Guarded by revelado so the reveal starts only on the first qualifying tick.
        if (!revelado && confirmado && t >= 10.30F) { revelado = true; TransformCinemaArcosActor.revelar(); }
        camera(t); eventos(t);
    }

    /**
     * True only on the tick that first reaches marca. Several marks skipped in one tick all fire
     * together, and nothing refires while time stays at 10.30 s.
     */
    private static boolean passou(float atual, float anterior, float marca) { return atual >= marca && anterior < marca; }

    private static void eventos(float t) {
        float anterior = ultimo; ultimo = t;
        if (passou(t, anterior, T_SALTO)) TransformCinemaAudio.efeito(MainSounds.EVASION1.get(), 0.6F, 0.8F);
        if (passou(t, anterior, 2.62F)) {
            TransformCinemaAudio.efeito(MainSounds.ZANZOKEN.get(), 0.8F, 0.85F);
            ClientCinema.aceitar(CinemaS2C.tremor(8, 0.6F));
        }
        if (passou(t, anterior, T_MERGULHO)) TransformCinemaAudio.efeito(MainSounds.EVASION2.get(), 0.7F, 0.7F);
        if (passou(t, anterior, T_ARMA)) TransformCinemaAudio.efeito(MainSounds.EVASION1.get(), 0.5F, 1.2F);
        if (passou(t, anterior, T_ABRE)) TransformCinemaAudio.efeito(MainSounds.ABSORB1.get(), 0.8F, 0.75F);
        if (passou(t, anterior, T_BOTE)) TransformCinemaAudio.efeito(MainSounds.EVASION2.get(), 0.8F, 0.6F);
        if (passou(t, anterior, 4.58F)) {
            TransformCinemaAudio.efeito(MainSounds.ABSORB2.get(), 1.0F, 0.8F);
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 0.45F, 0.6F);
            ClientCinema.aceitar(CinemaS2C.tremor(12, 1.1F));
        }
        if (passou(t, anterior, T_GOLE1)) {
            TransformCinemaAudio.efeito(MainSounds.MAJIN_ABSORB.get(), 0.9F, 0.8F);
            ClientCinema.aceitar(CinemaS2C.tremor(8, 0.7F));
        }
        if (passou(t, anterior, T_GOLE2)) {
            TransformCinemaAudio.efeito(MainSounds.MAJIN_ABSORB.get(), 1.0F, 0.7F);
            ClientCinema.aceitar(CinemaS2C.tremor(8, 0.8F));
        }
        if (passou(t, anterior, T_FECHA)) TransformCinemaAudio.efeito(MainSounds.ABSORB1.get(), 0.9F, 1.15F);
        for (float g : new float[]{6.40F, 6.70F, 7.00F}) {
            if (passou(t, anterior, g)) TransformCinemaAudio.efeito(MainSounds.ABSORB2.get(), 0.55F, 0.55F + (g - 6.40F) * 0.3F);
        }
        if (passou(t, anterior, T_POUSO)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 0.7F, 0.7F);
            ClientCinema.aceitar(CinemaS2C.tremor(14, 1.2F));
        }
        // Oito batidas de coracao, cada uma mais forte, com tremor acompanhando.
        for (float b : PULSOS) {
            if (passou(t, anterior, b)) {
                // Heartbeats grow from b = 7.30 (forca ≈ 0.048, volume ≈ 0.47) to b = 9.31, where
                // 2.11 / 2.10 is clamped to 1 (volume 0.90, pitch 1.10).
                float forca = Math.min(1.0F, (b - 7.20F) / 2.10F);
                TransformCinemaAudio.efeito(MainSounds.OOZARU_HEARTBEAT.get(), 0.45F + 0.45F * forca, 0.90F + 0.20F * forca);
                ClientCinema.aceitar(CinemaS2C.tremor(5, 0.30F + 0.60F * forca));
            }
        }
        if (passou(t, anterior, T_FLEXAO)) TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_CHARGE.get(), 0.6F, 0.8F);
        if (passou(t, anterior, T_ENERGIA)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 0.9F, 0.8F);
            ClientCinema.aceitar(CinemaS2C.tremor(16, 1.4F));
        }
        if (passou(t, anterior, T_NEGATIVO)) TransformCinemaAudio.efeito(MainSounds.KI_DISK_FIRE.get(), 0.6F, 0.6F);
        if (passou(t, anterior, T_BRANCO)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 1.0F, 0.65F);
            ClientCinema.aceitar(CinemaS2C.tremor(18, 1.6F));
        }
        if (passou(t, anterior, T_REVELA)) { TransformCinemaAudio.efeito(MainSounds.AURA_START.get(), 0.7F, 1.1F); TransformCinemaAudio.centelha(); }
        if (passou(t, anterior, T_ALTO)) TransformCinemaAudio.efeito(MainSounds.KI_SPARKS.get(), 0.5F, 0.9F);

        // Rounded scene tick, so the periodic tremors below follow the scene clock rather than the
        // game tick.
        int tick = Math.round(t * 20.0F);
        // Tremor periodico durante a absorcao e, crescendo, durante a carga.
        if (t > 4.62F && t < T_FECHA && tick % 5 == 0) {
            ClientCinema.aceitar(CinemaS2C.tremor(5, 0.25F));
        }
        // Strength ramps from 0.25 to 0.65 over 1.60 s, e.g. t = 8.88 gives 0.25 + 0.40 × 0.5 =
        // 0.45.
        if (t > T_FLEXAO && t < T_NEGATIVO && tick % 6 == 0) {
            ClientCinema.aceitar(CinemaS2C.tremor(6, 0.25F + 0.40F * Math.min(1.0F, (t - T_FLEXAO) / 1.60F)));
        }
    }

    /**
     * Picks the last shot whose first value is at or below t, so times before every start fall
     * back to shot 0.
     */
    private static int indice(float t) {
        float[][][] p = TransformCinemaCellPlanos.PLANOS; int i = 0;
        for (int k = 0; k < p.length; k++) if (t >= p[k][0][0]) i = k;
        return i;
    }

    private static float coluna(float t, int c) {
        return TransformCinemaSsj2Motion.sample(TransformCinemaCellPlanos.PLANOS[indice(t)], t, c);
    }

    private static void camera(float t) {
        if (TransformCinemaArcosActor.origem() == null) return;
        // A change of shot index is passed on as a cut. Positions in columns 1-3 (lens) and 4-6
        // (target) are scaled by the actor's visual size over 16, then turned into world points by
        // local().
        int i = indice(t); boolean corte = i != plano; plano = i;
        float k = TransformCinemaArcosActor.escalaVisual(t) / 16.0F;
        Vec3 lente = TransformCinemaArcosActor.local(coluna(t, 1) * k, coluna(t, 2) * k, coluna(t, 3) * k);
        Vec3 alvo = TransformCinemaArcosActor.local(coluna(t, 4) * k, coluna(t, 5) * k, coluna(t, 6) * k);
        ClientCena.enquadrarLocal(lente, alvo, corte);
    }

    /**
     * Squared decay from 1 at marca to 0 after duracao, e.g. 0.20 s into a 0.40 s kick gives 0.25.
     */
    private static float soco(float t, float marca, float duracao) {
        float idade = t - marca; if (idade < 0.0F || idade >= duracao) return 0.0F; float u = 1.0F - idade / duracao; return u * u;
    }

    static double fov() {
        float t = cena();
        double fov = coluna(t, 7);
        fov += 8.0F * soco(t, 4.58F, 0.40F);
        fov += 6.0F * soco(t, T_POUSO, 0.35F);
        fov += 10.0F * soco(t, T_ENERGIA, 0.45F);
        fov += 12.0F * soco(t, T_BRANCO, 0.50F);
        fov += 4.0F * soco(t, T_GOLE1, 0.30F) + 4.0F * soco(t, T_GOLE2, 0.30F);
        fov += 3.0F * pulso(t);
        return fov;
    }

    static float roll() { return coluna(cena(), 8); }

    static String legenda(float t) {
        if (t >= 0.30F && t < 2.40F) return "Ready to be absorbed?";
        if (t >= 11.85F && t < 13.54F) return "Hahaha... What do you think?";
        return "";
    }

    static void overlay(GuiGraphics g) {
        // Speed lines show only in two short windows around the leap and the dive; the subtitle is
        // drawn every frame and is empty outside its windows.
        int w = g.m_280182_(); int h = g.m_280206_(); float t = cena();
        if ((t >= 2.62F && t < 2.85F) || (t >= T_MERGULHO && t < 3.36F)) riscos(g, w, h, t);
        TransformCinemaArcos.legenda(g, w, h, legenda(t));
    }

    private static void riscos(GuiGraphics g, int w, int h, float t) {
        // quadro changes 20 times per scene second, so the line pattern redraws at that rate; the
        // pose push is popped in finally even if drawing throws.
        int quadro = (int) (t * 20.0F); PoseStack pose = g.m_280168_(); pose.m_85836_();
        try {
            pose.m_252880_(w / 2.0F, h / 2.0F, 0.0F);
            pose.m_252781_(Axis.f_252403_.m_252977_(t < 3.0F ? -78.0F : -62.0F));
            // Half-length equal to the screen diagonal, so rotated lines still cross the whole
            // screen.
            int meia = (int) Math.hypot(w, h);
            for (int i = 0; i < 14; i++) {
                // Per-frame, per-line value in [0, 1); the second modulo folds negative sine
                // products into range.
                float sorteio = (float) (((Math.sin(quadro * 12.9898 + i * 78.233) * 43758.5453) % 1.0 + 1.0) % 1.0);
                if (sorteio < 0.45F) continue;
                float y = ((i * 0.29F + quadro * 0.173F) % 1.0F - 0.5F) * h * 1.3F;
                // Kept lines have sorteio ≥ 0.45, giving thickness 0.4-1.6% of the height (at
                // least 1 px) and alpha about 101-150.
                int esp = Math.max(1, Math.round(h * (0.004F + 0.012F * sorteio)));
                int alfa = Math.round(60 + 90 * sorteio);
                g.m_280509_(-meia, Math.round(y), meia, Math.round(y) + esp, (alfa << 24) | (i % 3 == 0 ? 0x2A6B1A : 0x9FF07A));
            }
        } finally { pose.m_85849_(); }
    }
}
