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
 * Cena 5 dos arcos. A câmera segue os planos de {@link TransformCinemaArcosPlanos#FULLPOWER}; os efeitos são
 * som, tremor e sobreposição na tela. Até {@link #confirmar()} o tempo da cena congela aos 8,36 s; depois
 * disso o ator é revelado e a cena segue até o fim.
 */
final class TransformCinemaArcos5 {

    private static boolean confirmado;
    private static boolean revelado;
    private static boolean pausado;
    private static int pausa;   // ticks parado

    private static int plano = -1; // último plano enquadrado ─ mudou de plano ⇒ corte
    private static float ultimo = -1.0F;

    private TransformCinemaArcos5() {}

    static void iniciar() {
        pausado = revelado = confirmado = false;
        // plano -1 makes the first framing a cut.
        pausa = 0; plano = -1; ultimo = -1.0F;
        // Enquadra o ator já na largada
        camera(0.0F);
    }

    static void limpar() { pausado = revelado = confirmado = false; pausa = 0; plano = -1; }

    /** Libera a cena para seguir além da pausa. */
    static void confirmar() { confirmado = true; }

    static boolean revelado() { return revelado; }

    static boolean pausado() { return pausado; }

    /**
     * While frozen at 8.36 s, isolarCenario stays true and the first FOV kick stays at its full +9
     * for the whole pause. Effects bounded by t < 8.36 stop.
     */
    static float cena() {
        float t = TransformCinemaRitmo.cena(TransformCinemaClient.segundos() - pausa / 20.0F);
        // Até a confirmação o tempo congela aos 8,36 s
        return confirmado ? t : Math.min(t, 8.36F);
    }

    /** Segundos desde a revelação; negativo antes dela. */
    static float rev() { return revelado ? Math.max(0.0F, cena() - 8.36F) : -1.0F; }

    /** Fim de cena, só depois da revelação. */
    static boolean completa() { return revelado && cena() >= 15.200001F; }

    /** Na janela de transição o mundo atrás é isolado. */
    static boolean isolarCenario() { float t = cena(); return t >= 8.36F && t < 8.56F; }

    /**
     * Leva o relógio do mundo até a noite durante a cena e o devolve no fim, conforme a curva u.
     */
    static long hora(long real) {
        float t = cena();
        // u is 0 before 4.39 s, rises to 1 by 7.55 s, holds until 11.52 s and falls back to 0 at
        // 15.02 s. At t 5.97 it is 0.5, which smoothstep leaves at 0.5.
        float u = t < 4.39F ? 0.0F : t < 7.55F ? (t - 4.39F) / 3.16F
                : t < 11.52F ? 1.0F : Math.max(0.0F, 1.0F - (t - 11.52F) / 3.5F);
        u = u * u * (3.0F - 2.0F * u);              // smoothstep ─ subida/descida sem tranco
        long day = Math.floorMod(real, 24000);
        // Signed shortest offset from the current day time to tick 18000, in [-12000, 11999]. Day
        // 20000 gives -2000; day 6000 gives -12000.
        long dist = Math.floorMod(18000 - day + 12000, 24000) - 12000;   // caminho mais curto até a meia-noite
        // Offsets the real value rather than replacing it, so u 0 returns it unchanged.
        return real + Math.round(dist * u);
    }

    static void tick(int tick) {
        // Paused ticks are subtracted so that after confirmation the scene resumes from the freeze
        // point instead of jumping ahead.
        float t = TransformCinemaRitmo.cena((tick - pausa) / 20.0F);
        pausado = !confirmado && t > 8.36F;
        // pausa is read above before it grows. t is clamped so the camera and events hold at 8.36
        // s. That clamp still crosses the 8.36 mark, so the big impact fires once, as the freeze
        // begins, not at confirmation.
        if (pausado) { pausa++; t = 8.36F; }
        // Reveals once, only after confirmation and once the scene reaches 8.36 s.
        if (!revelado && confirmado && t >= 8.36F) {
            revelado = true;
            TransformCinemaArcosActor.revelar();
        }
        camera(t);
        eventos(t);
    }

    /**
     * True only on the tick that crosses marca. Several marks passed in one tick all fire; time
     * moving backwards fires none.
     */
    private static boolean passou(float t, float ultimo, float marca) {
        return t >= marca && ultimo < marca;
    }

    /** Áudio e tremor disparados ao cruzar cada marca de tempo. */
    private static void eventos(float t) {
        float prev = ultimo;
        // ultimo is updated before the checks; prev keeps the previous tick's time.
        ultimo = t;
        // Início da aura
        if (passou(t, prev, 1.3F)) {
            TransformCinemaAudio.efeito(MainSounds.AURA_START.get(), 0.7F, 0.9F);
            ClientCinema.aceitar(CinemaS2C.tremor(10, 0.6F));
        }
        // Carga do ki
        if (passou(t, prev, 2.39F)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_CHARGE.get(), 0.45F, 0.75F);
        }
        // Batimentos cada vez mais fortes
        for (float[] pulse : TransformCinemaArcosScript.PULSOS5) {
            if (passou(t, prev, pulse[0])) {
                // forca is 0 at 2.8 s and 1 from 7.4 s on. A pulse at 5.1 s gives 0.5: volume
                // 0.65, pitch 1.025, tremor 0.525.
                float forca = Math.min(1.0F, (pulse[0] - 2.8F) / 4.6F);
                TransformCinemaAudio.efeito(MainSounds.OOZARU_HEARTBEAT.get(), 0.45F + 0.4F * forca,
                        0.95F + 0.15F * forca);
                ClientCinema.aceitar(CinemaS2C.tremor(5, 0.25F + 0.55F * forca));
            }
        }
        if (passou(t, prev, 4.39F)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 0.5F, 0.7F);
        }
        if (passou(t, prev, 5.59F)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_CHARGE.get(), 0.55F, 1.0F);
        }
        // Três disparos seguidos
        if (passou(t, prev, 7.55F) || passou(t, prev, 7.80F) || passou(t, prev, 8.05F)) {
            TransformCinemaAudio.efeito(MainSounds.KI_DISK_FIRE.get(), 0.5F, 0.6F);
            ClientCinema.aceitar(CinemaS2C.tremor(8, 0.7F));
        }
        if (passou(t, prev, 8.36F)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 1.0F, 0.7F);
            ClientCinema.aceitar(CinemaS2C.tremor(16, 1.4F));
        }
        if (passou(t, prev, 8.56F)) {
            TransformCinemaAudio.efeito(MainSounds.KI_SPARKS.get(), 0.6F, 0.8F);
        }
        if (passou(t, prev, 9.95F)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 1.0F, 0.85F);
            TransformCinemaAudio.efeito(MainSounds.KI_KAME_FIRE.get(), 0.5F, 0.7F);
            ClientCinema.aceitar(CinemaS2C.tremor(18, 1.5F));
        }
        if (passou(t, prev, 11.52F)) {
            TransformCinemaAudio.centelha();
        }

        // Derived from scene time, so the periodic tremors follow the scene clock. The carga
        // tremor climbs from 0.1 to 0.45 over 5 s (0.275 at 4.89 s) and never fires during the
        // freeze.
        int tick = Math.round(t * 20.0F);
        // Tremor contínuo durante a carga, crescendo com o tempo
        if (t > 2.39F && t < 8.36F && tick % 6 == 0) {
            ClientCinema.aceitar(CinemaS2C.tremor(6, 0.1F + 0.35F * Math.min(1.0F, (t - 2.39F) / 5.0F)));
        }
        // Tremor contínuo depois do impacto
        if (t > 9.95F && t < 11.52F && tick % 5 == 0) {
            ClientCinema.aceitar(CinemaS2C.tremor(6, 0.35F));
        }
    }

    /** Último plano cujo início já passou. */
    private static int indice(float t) {
        float[][][] planos = TransformCinemaArcosPlanos.FULLPOWER;
        int best = 0;
        for (int i = 0; i < planos.length; i++) {
            // Expects FULLPOWER ordered by the start time in [i][0][0]; returns 0 when no plan has
            // started.
            if (t >= planos[i][0][0]) best = i;
        }
        return best;
    }

    /** Um canal do plano atual no tempo dado. */
    private static float coluna(float t, int col) {
        // Columns as used here: 1–3 lens, 4–6 target, 7 FOV, 8 roll.
        return TransformCinemaSsj2Motion.sample(
                TransformCinemaArcosPlanos.FULLPOWER[indice(t)], t, col);
    }

    private static void camera(float t) {
        // Without an origin nothing is framed and plano keeps its old value.
        if (TransformCinemaArcosActor.origem() == null) return;
        // Corte só quando muda o plano
        int plan = indice(t);
        boolean cut = plan != plano;
        plano = plan;
        // Plan offsets follow the actor's visual scale, taken as 1 at 16; a scale of 32 doubles
        // every distance.
        float k = TransformCinemaArcosActor.escalaVisual(t) / 16.0F;
        Vec3 lente = TransformCinemaArcosActor.local(coluna(t, 1) * k, coluna(t, 2) * k, coluna(t, 3) * k);
        Vec3 alvo = TransformCinemaArcosActor.local(coluna(t, 4) * k, coluna(t, 5) * k, coluna(t, 6) * k);
        ClientCena.enquadrarLocal(lente, alvo, cut);
    }

    /** FOV do plano, com o pulso da carga e os coices dos dois impactos. */
    static double fov() {
        float t = cena();
        double fov = coluna(t, 7);
        if (t < 8.36F) fov += 5.0F * TransformCinemaArcosScript.pulso5(t);
        // Kick of 9 decaying quadratically to 0 over 0.45 s; at 8.585 s it adds 2.25.
        if (t >= 8.36F) fov += 9.0 * Math.pow(Math.max(0.0F, 1.0F - (t - 8.36F) / 0.45F), 2.0);
        if (t >= 9.95F) fov += 10.0 * Math.pow(Math.max(0.0F, 1.0F - (t - 9.95F) / 0.55F), 2.0);
        return fov;
    }

    /** Roll do plano atual. */
    static float roll() {
        return coluna(cena(), 8);
    }

    /** Alfa de um clarão que decai em quadrado ao longo da duração; zero fora dela. */
    private static int flash(float idade, float duracao, int pico) {
        // Zero before the start or after the duration. idade 0.08 of 0.16 gives 220 × 0.25 = 55.
        if (!(idade < 0.0F) && !(idade >= duracao)) {
            float u = 1.0F - idade / duracao;
            return Math.round(pico * u * u);
        }
        return 0;
    }

    static void overlay(GuiGraphics g) {
        int w = g.m_280182_();
        int h = g.m_280206_();
        float t = cena();
        // The pulse is weighted from 0.35 at 2.8 s up to 1 at 7.4 s, slightly less than 0.35
        // before 2.8 s.
        if (t >= 2.39F && t < 8.36F) {
            bordasVermelhas(g, w, h,
                    TransformCinemaArcosScript.pulso5(t) * (0.35F + 0.65F * Math.min(1.0F, (t - 2.8F) / 4.6F)));
        }
        if (t >= 6.4F && t < 7.55F) {
            listrasLaranja(g, w, h, t);
        }
        if (t >= 8.56F && t < 9.4F) {
            raioNoRosto(g, w, h, t);
        }
        if (t >= 9.75F && t < 9.95F) {
            quadroCiano(g, w, h, (t - 9.75F) / 0.2F);
        }
        int branco = flash(t - 9.95F, 0.16F, 220);
        if (branco > 0) {
            // Alpha goes in the top byte over white.
            g.m_280509_(0, 0, w, h, branco << 24 | 0xffffff);
        }
        // Subtitle is drawn last, over every effect.
        TransformCinemaArcos.legenda(g, w, h, TransformCinemaArcosScript.legenda5(t));
    }

    /** Vinheta vermelha nas quatro bordas, em degradê para dentro. */
    private static void bordasVermelhas(GuiGraphics g, int w, int h, float forca) {
        if (forca <= 0.01F) {
            return;
        }
        // Alpha reaches 170 at strength 1; each strip is 22% of the shorter screen side.
        int a = Math.round(170.0F * forca);
        int faixa = Math.round(Math.min(w, h) * 0.22F);
        int forte = a << 24 | 0xd0102a;
        int fraco = 13635626; // mesma cor, alfa zero
        // Top strip is opaque at the screen edge and fades inward; the bottom one reverses the
        // colours for the same effect.
        g.m_280024_(0, 0, w, faixa, forte, fraco);
        g.m_280024_(0, h - faixa, w, h, fraco, forte);
        PoseStack pose = g.m_280168_();
        // Laterais: o degradê vertical girado 90°
        pose.m_85836_();
        try {
            // After the 90° turn the strip's length h runs down the screen. Translating by faixa
            // brings its thickness back into [0, faixa], and fraco first puts the opaque side at x
            // = 0.
            pose.m_252880_(faixa, 0.0F, 0.0F);
            pose.m_252781_(Axis.f_252403_.m_252977_(90.0F));
            g.m_280024_(0, 0, h, faixa, fraco, forte);
        } finally {
            // Popping in finally keeps the pose stack balanced even if drawing throws.
            pose.m_85849_();
        }
        pose.m_85836_();
        try {
            // Same turn anchored at w, with forte first, so the opaque side lies on the right
            // edge.
            pose.m_252880_(w, 0.0F, 0.0F);
            pose.m_252781_(Axis.f_252403_.m_252977_(90.0F));
            g.m_280024_(0, 0, h, faixa, forte, fraco);
        } finally {
            pose.m_85849_();
        }
    }

    /** Listras laranja inclinadas, sorteadas a cada décimo de segundo. */
    private static void listrasLaranja(GuiGraphics g, int w, int h, float t) {
        // The stripe pattern changes every 0.1 s.
        int quadro = (int) (t * 10.0F);
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        try {
            pose.m_252880_(w / 2.0F, h / 2.0F, 0.0F);
            pose.m_252781_(Axis.f_252403_.m_252977_(-14.0F));
            // Using the diagonal keeps the rotated stripes across the whole screen.
            int meia = (int) Math.hypot(w, h);
            for (int i = 0; i < 10; i++) {
                // Pseudoaleatório determinístico por quadro e listra
                float sorteio = (float) ((Math.sin(quadro * 12.9898 + i * 78.233) * 43758.5453 % 1.0 + 1.0) % 1.0);
                // The % of a negative value stays negative, so adding 1 and applying % again keeps
                // the draw in [0, 1). Draws below 0.4 are skipped; the rest get alpha 134 to 200.
                if (!(sorteio < 0.4F)) {
                    // Offset in [-0.6h, 0.6h) around the centre.
                    float y = ((i * 0.29F + quadro * 0.173F) % 1.0F - 0.5F) * h * 1.2F;
                    int esp = Math.max(2, Math.round(h * (0.012F + 0.03F * sorteio)));
                    int a = Math.round(90.0F + 110.0F * sorteio);
                    g.m_280509_(-meia, Math.round(y), meia, Math.round(y) + esp, a << 24 | 0xffb56b);
                }
            }
        } finally {
            pose.m_85849_();
        }
    }

    /** Raio vertical em zigue-zague, com halo e núcleo, piscando a cada cinco quadros. */
    private static void raioNoRosto(GuiGraphics g, int w, int h, float t) {
        int quadro = (int) (t * 12.0F);
        // Every fifth frame, at 12 frames per second, is left blank so the bolt flickers.
        if (quadro % 5 == 4) {
            return;
        }
        float x = w * (0.44F + 0.03F * (float) Math.sin(quadro * 1.7));
        int passos = 14;
        float xAnt = x;
        for (int i = 0; i < passos; i++) {
            float y0 = (float) (h * i) / passos;
            float y1 = (float) (h * (i + 1)) / passos;
            float x1 = x + w * 0.025F * (float) Math.sin(quadro * 3.1 + i * 2.3);
            int esp = Math.max(2, w / 260);
            // Each segment's box spans from the previous x to the new one, padded by esp, so
            // consecutive segments join.
            int esq = Math.round(Math.min(xAnt, x1)) - esp;
            int dir = Math.round(Math.max(xAnt, x1)) + esp;
            // The halo is 2·esp wider on each side and is drawn first so the core lies on top.
            g.m_280509_(esq - esp * 2, Math.round(y0), dir + esp * 2, Math.round(y1), 1727998490);
            g.m_280509_(esq, Math.round(y0), dir, Math.round(y1), -11654);
            xAnt = x1;
        }
    }

    /** Quadro preto com estilhaços ciano se abrindo e um feixe branco descendo ao centro. */
    private static void quadroCiano(GuiGraphics g, int w, int h, float u) {
        g.m_280509_(0, 0, w, h, -16777216);
        PoseStack pose = g.m_280168_();
        for (int i = 0; i < 16; i++) {
            double ang = i * 2.39996;
            // Distance grows from 0.12 to 0.62 of the larger side over the window, scaled 0.6–1.2
            // by i % 4.
            float dist = (0.12F + 0.5F * u) * (0.6F + i % 4 * 0.2F) * Math.max(w, h);
            float x = w / 2.0F + (float) Math.cos(ang) * dist;
            // Vertical spread is squashed to 45%, around 60% of the height.
            float y = h * 0.6F + (float) Math.sin(ang) * dist * 0.45F;
            float tam = Math.max(4.0F, Math.min(w, h) * (0.03F + i % 3 * 0.02F));
            pose.m_85836_();
            try {
                pose.m_252880_(x, y, 0.0F);
                pose.m_252781_(Axis.f_252403_.m_252977_(i * 53 + u * 180.0F));
                g.m_280509_(Math.round(-tam * 1.6F), Math.round(-tam * 0.35F), Math.round(tam * 1.6F),
                        Math.round(tam * 0.35F), -298192672);
                g.m_280509_(Math.round(-tam * 0.7F), Math.round(-tam * 0.15F), Math.round(tam * 0.7F),
                        Math.round(tam * 0.15F), -2555912);
            } finally {
                pose.m_85849_();
            }
        }
        int passos = 16;
        for (int i = 0; i < passos; i++) {
            float v = (float) i / passos;
            float largura = w * 0.035F * (1.0F - v);
            // Beam narrows from 3.5% of w each side at the top toward nothing near 72% of the
            // height. The +1 closes gaps left by rounding between steps.
            g.m_280509_(Math.round(w / 2.0F - largura), Math.round(h * 0.72F * v), Math.round(w / 2.0F + largura),
                    Math.round(h * 0.72F * (v + 1.0F / passos)) + 1, -1);
        }
    }
}
