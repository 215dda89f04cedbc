/*
 * Runs the final cutscene stage on a scene clock that stops at 8.9 s until confirmar() is called,
 * then reveals and plays on to the end. tick() advances the clock each game tick, frames the
 * camera from the FINAL shot table and fires edge-triggered sounds and shakes. fov(), roll(),
 * overlay() and isolarCenario() read cena(), which subtracts the same paused ticks. The overlay is
 * a chain of time windows: black shards, a white hold, pink edges, a full white screen, a magenta
 * flash, a gray smear and an entry flash.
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
 * Cena final dos arcos: o tempo para em 8,9s até a confirmação e então
 * segue para a revelação.
 */
final class TransformCinemaArcos4 {

    private TransformCinemaArcos4() { }

    /**
     * pausa counts frozen ticks, plano the last framed shot (-1 makes the next framing a cut), and
     * ultimo the last time seen by eventos().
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
        // Sem confirmação o tempo fica preso em 8,9s.
        float t = TransformCinemaRitmo.cena(TransformCinemaClient.segundos() - pausa / 20F);
        return confirmado ? t : Math.min(t, 8.9F);
    }
    /** Segundos dentro da revelação, ou -1 antes dela. */
    static float rev() { return revelado ? Math.max(0F, cena() - 8.9F) : -1F; }
    static boolean completa() { return revelado && cena() >= 12.900001F; }
    /** Janela em que o cenário é desenhado isolado. */
    static boolean isolarCenario() { float t = cena(); return t >= 9.45F && t < 9.83F; }

    /**
     * Past 8.9 s without confirmation pausa grows each tick, holding tick - pausa and so t still.
     * The first confirmed tick at or past 8.9 sets revelado once and calls the actor reveal; no
     * sound or shake is fired here, the 9.83 s mark carries the impact.
     */
    static void tick(int tick) {
        float t = TransformCinemaRitmo.cena((tick - pausa) / 20F);
        pausado = !confirmado && t > 8.9F;
        if (pausado) { pausa++; t = 8.9F; }
        if (!revelado && confirmado && t >= 8.9F) {
            revelado = true;
            TransformCinemaArcosActor.revelar();
        }
        camera(t);
        eventos(t);
    }

    /** Verdadeiro só no tick em que o tempo cruza a marca. */
    private static boolean passou(float atual, float anterior, float marca) {
        return atual >= marca && anterior < marca;
    }

    /**
     * Each mark fires once, when t crosses it since the previous tick; only iniciar() resets
     * ultimo to -1. A frozen t repeats, so nothing refires during the pause.
     */
    private static void eventos(float t) {
        float anterior = ultimo;
        ultimo = t;
        if (passou(t, anterior, 0.85F)) TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_CHARGE.get(), 0.35F, 0.8F);
        if (passou(t, anterior, 2.76F)) {
            TransformCinemaAudio.efeito(MainSounds.KI_DISK_FIRE.get(), 0.5F, 1.3F);
            ClientCinema.aceitar(CinemaS2C.tremor(6, 0.5F));
        }
        if (passou(t, anterior, 3.6F)) TransformCinemaAudio.centelha();
        if (passou(t, anterior, 3.95F)) {
            TransformCinemaAudio.efeito(MainSounds.AURA_START.get(), 0.7F, 0.8F);
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 0.7F, 0.85F);
            ClientCinema.aceitar(CinemaS2C.tremor(16, 1.1F));
        }
        if (passou(t, anterior, 5.35F)) TransformCinemaAudio.efeito(MainSounds.KI_DISK_FIRE.get(), 0.45F, 0.8F);
        // Estouro em 5,5s: impacto grave e, logo depois, outro mais agudo
        if (passou(t, anterior, 5.5F)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 0.8F, 0.75F);
            ClientCinema.aceitar(CinemaS2C.tremor(14, 1.3F));
        }
        if (passou(t, anterior, 5.7F)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 0.5F, 1.2F);
        }
        if (passou(t, anterior, 6.4F) || passou(t, anterior, 7.0F)) TransformCinemaAudio.centelha();
        if (passou(t, anterior, 7.6F)) TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_CHARGE.get(), 0.5F, 1.1F);
        if (passou(t, anterior, 8.66F)) TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 0.9F, 0.7F);
        if (passou(t, anterior, 9.83F)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 0.9F, 0.9F);
            ClientCinema.aceitar(CinemaS2C.tremor(16, 1.2F));
        }
        if (passou(t, anterior, 10.6F)) TransformCinemaAudio.efeito(MainSounds.KI_DISK_FIRE.get(), 0.5F, 0.7F);
        // Periodic shakes count ticks from scene time: % 5 is every 0.25 s, % 7 every 0.35 s and %
        // 6 every 0.3 s.
        int tick = Math.round(t * 20F);
        if (t > 3.95F && t < 5.35F && tick % 5 == 0) ClientCinema.aceitar(CinemaS2C.tremor(6, 0.45F));
        // Example: at t = 7.25 the ramp is min(1, 1.35 / 2.7) = 0.5, giving amplitude 0.3; it tops
        // out at 0.45.
        if (t > 5.9F && t < 8.66F && tick % 7 == 0) ClientCinema.aceitar(CinemaS2C.tremor(7, 0.15F + 0.3F * Math.min(1F, (t - 5.9F) / 2.7F))); // tremor crescente
        if (t > 9.95F && t < 10.6F && tick % 6 == 0) ClientCinema.aceitar(CinemaS2C.tremor(6, 0.3F));
    }

    /**
     * Returns the highest index whose start planos[i][0][0] is at or below tempo, or 0 before
     * every start.
     */
    private static int indice(float tempo) {
        float[][][] planos = TransformCinemaArcosPlanos.FINAL;
        int indice = 0;
        for (int i = 0; i < planos.length; i++) if (tempo >= planos[i][0][0]) indice = i;
        return indice;
    }

    private static float coluna(float t, int c) {
        return TransformCinemaSsj2Motion.sample(TransformCinemaArcosPlanos.FINAL[indice(t)], t, c);
    }

    /**
     * Skips until the actor has an origin, leaving plano untouched. Lens uses columns 1 to 3 and
     * target 4 to 6, scaled by escalaVisual(t) / 16; column 7 feeds fov() and 8 roll().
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
     * FOV do plano atual, com acréscimos que decaem após os impactos em
     * 3,95s, 5,5s e 9,83s.
     */
    static double fov() {
        float t = cena();
        double fov = coluna(t, 7);
        // Each bump is peak × (1 − age / span)², e.g. at t = 4.175 the first adds 8 × 0.5² = 2;
        // the terms only add, so overlapping bumps stack.
        if (t >= 3.95F) fov += 8.0 * Math.pow(Math.max(0F, 1F - (t - 3.95F) / 0.45F), 2.0);
        if (t >= 5.5F) fov += 8.0 * Math.pow(Math.max(0F, 1F - (t - 5.5F) / 0.4F), 2.0);
        if (t >= 9.83F) fov += 10.0 * Math.pow(Math.max(0F, 1F - (t - 9.83F) / 0.5F), 2.0);
        return fov;
    }

    static float roll() { return coluna(cena(), 8); }

    private static int flash(float idade, float duracao, int pico) {
        if (idade < 0F || idade >= duracao) return 0;
        float u = 1F - idade / duracao;
        return Math.round(pico * u * u);
    }

    static void overlay(GuiGraphics g) {
        int w = g.m_280182_(), h = g.m_280206_();
        float t = cena();

        if (t >= 2.76F && t < 2.88F) estilhacosPretos(g, w, h);

        // Claro segurado até 5,6s e depois some em 0,1s
        if (t >= 5.5F && t < 5.7F) {
            // Example: t = 5.65 gives 255 × 0.5 = 127.5, rounded to 128.
            int alfa = t < 5.6F ? 255 : Math.round(255F * (1F - (t - 5.6F) / 0.1F));
            g.m_280509_(0, 0, w, h, (alfa << 24) | 0xE8E8EC);
        }

        // u maps 7.6 to 8.66 s onto 0 to 1, ending exactly where the full white screen begins.
        if (t >= 7.6F && t < 8.66F) bordasRosa(g, w, h, (t - 7.6F) / 1.06F);

        // Tela toda branca
        if (t >= 8.66F && t < 9.45F) g.m_280509_(0, 0, w, h, 0xFFFFFFFF);

        int magenta = flash(t - 9.83F, 0.14F, 170);
        if (magenta > 0) g.m_280509_(0, 0, w, h, (magenta << 24) | 0xFF2AD2);

        if (t >= 10.6F && t < 11.0F) borraoCinza(g, w, h, (t - 10.6F) / 0.4F);

        int entrada = flash(t - 11.0F, 0.12F, 120);
        if (entrada > 0) g.m_280509_(0, 0, w, h, (entrada << 24) | 0xFFFFFF);

        TransformCinemaArcos.legenda(g, w, h, TransformCinemaArcosScript.legenda4(t));
    }

    /** Fundo preto com estilhaços brancos que afinam até a ponta. */
    private static void estilhacosPretos(GuiGraphics g, int w, int h) {
        g.m_280509_(0, 0, w, h, 0xFF000000);
        PoseStack pose = g.m_280168_();
        // {x0, y0, x1, y1} em porcentagem da tela: da base do estilhaço até a ponta
        int[][] pontas = {{-4, 0, 70, 42}, {18, 0, 88, 30}, {60, 0, 94, 22}, {82, 0, 104, 36},
                {-2, 100, 30, 58}, {40, 100, 64, 64}, {70, 100, 98, 48}};
        for (int[] p : pontas) {
            // Percent coordinates become pixels; values below 0 or above 100 put a base or tip off
            // screen. Example at 1000×500: the first shard runs from (-40, 0) to (700, 210).
            float x0 = w * p[0] / 100F, y0 = h * p[1] / 100F;
            float x1 = w * p[2] / 100F, y1 = h * p[3] / 100F;
            float dx = x1 - x0, dy = y1 - y0;
            float comp = (float) Math.hypot(dx, dy);
            pose.m_85836_();
            try {
                pose.m_252880_(x0, y0, 0F);
                // The pose is moved to the base and turned by the shard's angle, so each shard is
                // laid along the local x axis from 0 to comp.
                pose.m_252781_(Axis.f_252403_.m_252961_((float) Math.atan2(dy, dx)));
                int passos = 12;
                for (int i = 0; i < passos; i++) {
                    float u0 = (float) i / passos, u1 = (float) (i + 1) / passos;
                    // Width starts at 9% of the height and drops linearly to 1/12 of that in the
                    // last of the 12 steps, tapering toward the tip; the + 1 on the far end
                    // overlaps steps so rounding leaves no gaps.
                    float largura = h * 0.09F * (1F - u0);
                    g.m_280509_(Math.round(comp * u0), Math.round(-largura / 2F),
                            Math.round(comp * u1) + 1, Math.round(largura / 2F), 0xFFFFFFFF);
                }
            } finally {
                pose.m_85849_();
            }
        }
    }

    /** Gradiente rosa que cresce a partir das bordas e termina clareando a tela. */
    private static void bordasRosa(GuiGraphics g, int w, int h, float u) {
        // Over the phase, alpha rises from 40 to 220 quadratically and strip depth from 12% to 47%
        // of the smaller screen side.
        int alfa = Math.round(40F + 180F * u * u);
        int faixa = Math.round(Math.min(w, h) * (0.12F + 0.35F * u));
        int forte = (alfa << 24) | 0xFF5AD8;
        int fraco = 0x00FF5AD8;
        g.m_280024_(0, 0, w, faixa, forte, fraco);                 // topo
        g.m_280024_(0, h - faixa, w, h, fraco, forte);             // base
        // The side strips reuse the vertical gradient in a frame turned by 90 and anchored at x =
        // faixa for the left and x = w for the right, so the h-long, faixa-deep rectangle lies
        // along that edge.
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        try {                                                       // esquerda
            pose.m_252880_(faixa, 0F, 0F);
            pose.m_252781_(Axis.f_252403_.m_252977_(90F));
            g.m_280024_(0, 0, h, faixa, fraco, forte);
        } finally {
            pose.m_85849_();
        }
        pose.m_85836_();
        try {                                                       // direita
            pose.m_252880_(w, 0F, 0F);
            pose.m_252781_(Axis.f_252403_.m_252977_(90F));
            g.m_280024_(0, 0, h, faixa, forte, fraco);
        } finally {
            pose.m_85849_();
        }
        // Past u = 0.75 a pale wash ramps in; at u = 1 its alpha is round(255 × 0.85) = 217.
        if (u > 0.75F) g.m_280509_(0, 0, w, h, (Math.round(255F * (u - 0.75F) / 0.25F * 0.85F) << 24) | 0xFFE6F8);
    }

    /** Borrão cinza inclinado com faixas claras e escuras que deslizam com o progresso. */
    private static void borraoCinza(GuiGraphics g, int w, int h, float u) {
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        try {
            // Drawn about the screen center and turned by -22; half-size equals the full diagonal
            // so the square covers the screen at that angle. Coverage stays full until u = 0.75,
            // then falls linearly to zero at u = 1, scaling base and stripes alike.
            pose.m_252880_(w / 2F, h / 2F, 0F);
            pose.m_252781_(Axis.f_252403_.m_252977_(-22F));
            int meia = (int) Math.hypot(w, h);
            float cobre = u < 0.75F ? 1F : 1F - (u - 0.75F) / 0.25F;
            g.m_280509_(-meia, -meia, meia, meia, (Math.round(215F * cobre) << 24) | 0x9A9A9E);
            for (int i = 0; i < 9; i++) {
                // Stripe i's offset cycles through [0, 1) 2.6 times over the phase, mapped to
                // -0.8h to 0.8h; thickness is h / 18 to h / 30 by i % 4, at least 2, and colors
                // alternate light and dark.
                float y = (((i * 0.137F + u * 2.6F) % 1F) - 0.5F) * h * 1.6F;
                int esp = Math.max(2, h / (18 + 4 * (i % 4)));
                int cor = (i % 2 == 0) ? 0xD8D8DC : 0x6E6E74;
                g.m_280509_(-meia, Math.round(y), meia, Math.round(y) + esp, (Math.round(200F * cobre) << 24) | cor);
            }
        } finally {
            pose.m_85849_();
        }
    }
}
