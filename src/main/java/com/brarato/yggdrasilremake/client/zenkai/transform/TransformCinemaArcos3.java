/*
 * Runs one cutscene stage on a scene clock that stops at 8.8 s until confirmar() is called, then
 * plays the reveal and the remaining shots. tick() advances the clock each game tick, counting
 * frozen ticks in pausa, then frames the camera and fires timed sounds and shakes. cena(), fov(),
 * roll() and overlay() read the same clock minus pausa at render time, and iniciar() or limpar()
 * reset the shared static state.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.init.MainSounds;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaArcosScript;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec3;

/**
 * Terceira cena dos arcos: o tempo para em 8,8s até a confirmação e então
 * segue para a revelação.
 */
final class TransformCinemaArcos3 {

    private TransformCinemaArcos3() { }

    /**
     * pausa counts ticks spent frozen; plano is the last framed shot, where -1 makes the next
     * framing a cut; ultimo is the last scene time seen by eventos().
     */
    private static boolean confirmado, revelado, pausado;
    private static int pausa;
    private static int plano = -1;
    private static float ultimo = -1F;

    static void iniciar() { // ao contrário de limpar(), também zera o último instante visto pelos eventos
        pausado = false; revelado = false; confirmado = false; pausa = 0; plano = -1; ultimo = -1F;
        camera(0F);
    }
    static void limpar() { pausado = false; revelado = false; confirmado = false; pausa = 0; plano = -1; }
    static void confirmar() { confirmado = true; }
    static boolean revelado() { return revelado; }
    static boolean pausado() { return pausado; }
    /** Tempo da cena descontando a pausa. */
    static float cena() {
        // Sem confirmação o tempo fica preso em 8,8s.
        float t = TransformCinemaRitmo.cena(TransformCinemaClient.segundos() - pausa / 20F);
        // Removing pausa / 20 seconds lets the clock resume from 8.8 s after confirmation instead
        // of jumping ahead by the time spent waiting.
        return confirmado ? t : Math.min(t, 8.8F);
    }
    /** Segundos dentro da revelação, ou -1 antes dela. */
    static float rev() { return revelado ? Math.max(0F, cena() - 8.8F) : -1F; }
    static boolean completa() { return revelado && cena() >= 16.7F; }
    /** Janela em que o cenário é desenhado isolado. */
    static boolean isolarCenario() { float t = cena(); return t >= 13.0F && t < 13.25F; }

    /**
     * While unconfirmed past 8.8 s, each tick adds one to pausa, so tick - pausa and thus t stay
     * put. The first confirmed tick at or past 8.8 sets revelado once and fires the reveal call,
     * impact sound and shake; camera and events then use the clamped time.
     */
    static void tick(int tick) {
        float t = TransformCinemaRitmo.cena((tick - pausa) / 20F);
        pausado = !confirmado && t > 8.8F;
        if (pausado) { pausa++; t = 8.8F; }
        if (!revelado && confirmado && t >= 8.8F) {
            revelado = true;
            TransformCinemaArcosActor.revelar();
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 0.9F, 0.85F);
            ClientCinema.aceitar(CinemaS2C.tremor(16, 1.4F));
        }
        camera(t);
        eventos(t);
    }

    /** Verdadeiro só no tick em que o tempo cruza a marca. */
    private static boolean passou(float atual, float anterior, float marca) {
        return atual >= marca && anterior < marca;
    }

    /**
     * A mark fires once, on the tick where t first reaches it compared with ultimo; a frozen t
     * repeats 8.8, so nothing refires during the pause.
     */
    private static void eventos(float t) {
        float anterior = ultimo;
        ultimo = t;
        if (passou(t, anterior, 0.7F)) TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_CHARGE.get(), 0.4F, 0.8F);
        if (passou(t, anterior, 1.1F)) { TransformCinemaAudio.centelha(); ClientCinema.aceitar(CinemaS2C.tremor(8, 0.45F)); }
        if (passou(t, anterior, 3.6F) || passou(t, anterior, 6.4F)
                || passou(t, anterior, 7.6F) || passou(t, anterior, 12.1F)) TransformCinemaAudio.centelha();
        if (passou(t, anterior, 4.0F)) { TransformCinemaAudio.efeito(MainSounds.AURA_START.get(), 0.6F, 0.8F); ClientCinema.aceitar(CinemaS2C.tremor(10, 0.5F)); }
        if (passou(t, anterior, 10.0F)) TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_CHARGE.get(), 0.4F, 0.7F);
        if (passou(t, anterior, 13.0F)) TransformCinemaAudio.efeito(MainSounds.KI_DISK_FIRE.get(), 0.5F, 1.2F);
        if (passou(t, anterior, 13.4F)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 0.8F, 0.7F);
            ClientCinema.aceitar(CinemaS2C.tremor(16, 1.0F));
        }
        // Periodic shakes count ticks from scene time, so % 6 shakes every 0.3 s and % 8 every 0.4
        // s inside each window.
        int tick = Math.round(t * 20F);
        if (t > 1.4F && t < 3.6F && tick % 6 == 0) ClientCinema.aceitar(CinemaS2C.tremor(6, 0.25F));
        if (t > 4.0F && t < 8.8F && tick % 8 == 0)                                                      // tremor crescente até a revelação
            ClientCinema.aceitar(CinemaS2C.tremor(8, 0.15F + 0.25F * TransformCinemaArcosScript.mistura3(t)));
        if (t > 10.0F && t < 11.8F && tick % 6 == 0) ClientCinema.aceitar(CinemaS2C.tremor(6, 0.3F));
    }

    /**
     * Returns the highest index whose start planos[i][0][0] is at or below tempo, or 0 when tempo
     * comes before every start.
     */
    private static int indice(float tempo) {
        float[][][] planos = TransformCinemaArcosPlanos.TERCEIRA;
        int indice = 0;
        for (int i = 0; i < planos.length; i++) if (tempo >= planos[i][0][0]) indice = i;
        return indice;
    }

    private static float coluna(float t, int c) {
        return TransformCinemaSsj2Motion.sample(TransformCinemaArcosPlanos.TERCEIRA[indice(t)], t, c);
    }

    /**
     * Skips until the actor has an origin, leaving plano untouched. Columns 1 to 3 give the lens
     * and 4 to 6 the target, both scaled by escalaVisual(t) / 16; corte reports a shot change,
     * including the first framing after a reset.
     */
    private static void camera(float t) {
        if (TransformCinemaArcosActor.origem() == null) return;
        int i = indice(t);
        boolean corte = i != plano;
        plano = i;
        float k = TransformCinemaArcosActor.escalaVisual(t) / 16.0F;
        Vec3 lente = TransformCinemaArcosActor.local(
                coluna(t, 1) * k, coluna(t, 2) * k, coluna(t, 3) * k);
        Vec3 alvo = TransformCinemaArcosActor.local(
                coluna(t, 4) * k, coluna(t, 5) * k, coluna(t, 6) * k);
        ClientCena.enquadrarLocal(lente, alvo, corte);
    }

    /**
     * FOV do plano atual, com um acréscimo que decai após a revelação e após
     * o impacto em 13,4s.
     */
    static double fov() {
        float t = cena();
        double fov = coluna(t, 7);
        // Example: at t = 9.05 this adds 10 × (1 − 0.25 / 0.5)² = 2.5, reaching zero at 9.3 s; the
        // second bump starts at 13.4 s and is gone by 13.85 s.
        if (t >= 8.8F) fov += 10.0 * Math.pow(Math.max(0F, 1F - (t - 8.8F) / 0.5F), 2.0);
        if (t >= 13.4F) fov += 8.0 * Math.pow(Math.max(0F, 1F - (t - 13.0F - 0.4F) / 0.45F), 2.0);
        return fov;
    }

    /** Roll do plano atual. */
    static float roll() { return coluna(cena(), 8); }

    /**
     * Quadratic fade from pico down to zero over duracao. Example: idade 0.07 of 0.14 with pico
     * 210 gives u = 0.5 and round(52.5) = 53.
     */
    private static int flash(float idade, float duracao, int pico) {
        if (idade < 0F || idade >= duracao) return 0;
        float u = 1F - idade / duracao;
        return Math.round(pico * u * u);
    }

    static void overlay(GuiGraphics g) {
        int w = g.m_280182_(), h = g.m_280206_();
        float t = cena();

        int rosa = flash(t - 1.1F, 0.12F, 120);
        if (rosa > 0) g.m_280509_(0, 0, w, h, (rosa << 24) | 0xFF5A8C);
        // Flash da revelação
        int troca = flash(t - 8.8F, 0.14F, 210);
        if (troca > 0) g.m_280509_(0, 0, w, h, (troca << 24) | 0xFFFFFF);

        if (t >= 9.9F && t < 12.1F) listrasLaranja(g, w, h, t);

        // A partir de 13s: branco curto, faixa vermelha e um último flash
        float s = t - 13.0F;
        // After 13 s: full white for 0.12 s, nothing until 0.25, the red band with progress 0 to 1
        // until 0.40, then a flash fading over 0.18 s.
        if (s >= 0F && s < 0.12F) {
            g.m_280509_(0, 0, w, h, 0xFFFFFFFF);
        } else if (s >= 0.25F && s < 0.40F) {
            faixaVermelha(g, w, h, (s - 0.25F) / 0.15F);
        }
        int estouro = flash(s - 0.4F, 0.18F, 230);
        if (estouro > 0) g.m_280509_(0, 0, w, h, (estouro << 24) | 0xFFFFFF);

        TransformCinemaArcos.legenda(g, w, h, TransformCinemaArcosScript.legenda3(t));
    }

    /** Listras laranja verticais na metade direita, sorteadas a cada décimo de segundo. */
    private static void listrasLaranja(GuiGraphics g, int w, int h, float t) {
        int quadro = (int) (t * 10F);
        for (int i = 0; i < 9; i++) {
            // quadro changes every tenth of a second, fixing each stripe's value within that
            // tenth; the two % 1.0 steps around + 1.0 keep the hash in [0, 1) even when the sine
            // is negative.
            float sorteio = (float) ((Math.sin(quadro * 12.9898 + i * 78.233) * 43758.5453) % 1.0 + 1.0) % 1.0F;
            if (sorteio < 0.35F) continue;                                    // parte das listras fica de fora
            // x falls between 55% and 98% of the width; the stripe is w / 220, w / 280 or w / 340
            // wide by i % 3, at least 1 pixel.
            int x = (int) (w * (0.55F + 0.43F * ((i * 0.618F + quadro * 0.137F) % 1.0F)));
            int largura = Math.max(1, w / (220 + 60 * (i % 3)));
            int alfa = (int) (60F + 110F * sorteio);
            g.m_280024_(x, 0, x + largura, h,
                    (alfa << 24) | 0xFFB347, ((alfa / 3) << 24) | 0xFF7A1A);
        }
    }

    /** Faixa vermelha inclinada que desliza para a direita. */
    private static void faixaVermelha(GuiGraphics g, int w, int h, float u) {
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        try {
            // The anchor slides from 35% to 65% of the width as u goes 0 to 1; the half-length of
            // 0.9 of the diagonal keeps the turned band's ends off screen.
            pose.m_252880_(w * (0.35F + 0.30F * u), h * 0.55F, 0F);
            pose.m_252781_(Axis.f_252403_.m_252977_(-24F));
            int meia = (int) (Math.hypot(w, h) * 0.9);
            g.m_280509_(-meia, -(int) (h * 0.55F), meia, (int) (h * 0.55F), 0xFFE8283C);
            g.m_280509_(-meia, (int) (h * 0.55F), meia, (int) (h * 0.58F), 0xFF8C0A1E);
        } finally {
            pose.m_85849_();
        }
    }
}
