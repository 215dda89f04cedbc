package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.init.MainSounds;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.Vec3;

/**
 * A performance do Perfect Cell, no eixo unico da cena: camera por planos, sons e tremores colados aos tempos,
 * overlays de tela e legendas. Sem confirmacao a cena segura no fim do tubo (12s); confirmada, segue para a
 * revelacao.
 */
final class TransformCinemaCellPerfeito {

    private TransformCinemaCellPerfeito() {}

    // marcas de tempo da cena, em segundos
    static final float T_SALTO = 2.182F, T_ALTO = 2.550F, T_POUSO = 3.248F, T_ARMA = 3.350F;
    /**
     * Several marks repeat plano start times that the camera table holds as literals, so moving a
     * mark here does not move the matching cut.
     */
    static final float T_ABRE = 4.314F, T_BOTE = 5.380F, T_GOLE1 = 6.446F, T_GOLE2 = 7.512F;
    static final float T_FECHA = 7.800F, T_NUCA = 8.578F, T_PODER = 9.644F, T_SILHUETA = 10.710F;
    /**
     * T_RAIOX and later lie past the 12s hold, so they only play once the scene is confirmed.
     */
    static final float T_VERDE = 10.900F, T_CIANO = 11.500F, T_BRANCO = 11.776F, T_RAIOX = 12.100F, T_REVELA = 12.842F;
    static final float T_ROSTO = 13.908F, T_PEITO = 14.974F, T_FINAL = 16.040F;

    // batidas do coracao, do inicio do poder ate depois da silhueta
    static final float[] PULSOS = {T_PODER, 10.000F, 10.360F, T_SILHUETA, 11.000F, 11.300F};

    private static boolean confirmado, revelado, pausado;
    /**
     * Counts ticks held at 12s. Both clocks subtract it.
     */
    private static int pausa;
    private static int plano = -1;
    /**
     * Scene time of the previous eventos call. Starting at -1 lets every mark already reached fire
     * on the first tick.
     */
    private static float ultimo = -1F;

    static void iniciar() {
        confirmado = revelado = pausado = false;
        pausa = 0;
        plano = -1;
        ultimo = -1F;
        // Frames the opening shot at once. With plano at -1, this first framing counts as a cut.
        camera(0F);
    }

    static void limpar() {
        confirmado = revelado = pausado = false;
        pausa = 0;
        plano = -1;
    }

    static void confirmar() {
        // Takes effect on a later tick: once scene time reaches 12s, that tick reveals.
        confirmado = true;
    }

    static boolean revelado() {
        return revelado;
    }

    static boolean pausado() {
        return pausado;
    }

    static float cena() {
        // pausa is counted in ticks, and /20 turns it into seconds. For example, 40 held ticks
        // push the clock back 2s, so after confirmation the scene resumes from 12s instead of
        // jumping ahead.
        float t = TransformCinemaRitmo.cena(TransformCinemaClient.segundos() - pausa / 20F);
        return confirmado ? t : Math.min(t, 12F); // guarda: sem confirmacao, a cena segura no fim do tubo
    }

    static float rev() {
        // Returns -1 before the reveal. Afterwards it gives seconds past 12s, starting at 0.
        return revelado ? Math.max(0F, cena() - 12F) : -1F;
    }

    static boolean completa() {
        // Requires revelado, so an unconfirmed run held at 12s never completes. The bound sits
        // just above 16.8.
        return revelado && cena() >= 16.800001F;
    }

    // da silhueta ate a revelacao o cenario fica isolado
    static boolean isolarCenario() {
        float t = cena();
        // Half-open window. An unconfirmed run frozen at 12s stays isolated for the whole hold.
        return t >= T_SILHUETA && t < T_REVELA;
    }

    /**
     * Heart pulse in [0,1]. Each beat decays as (1 - age/0.28)^2, so 0.14s after a beat gives
     * 0.25. Taking the max rather than the sum keeps overlapping beats from passing 1.
     */
    static float pulso(float t) {
        float p = 0F;
        for (float b : PULSOS) {
            float idade = t - b;
            if (idade >= 0F && idade < 0.28F) {
                p = Math.max(p, (1F - idade / 0.28F) * (1F - idade / 0.28F));
            }
        }
        return p;
    }

    // ============ relogio: sem confirmacao a cena pausa em 12s; confirmada, revela ============

    static void tick(int tick) {
        // Runs once per client tick. Scene time is rebuilt from the raw tick minus the ticks spent
        // paused. While unconfirmed and past 12s, each tick adds one to pausa and pins t to 12, so
        // the scene holds and no later mark can fire.
        float t = TransformCinemaRitmo.cena((tick - pausa) / 20F);
        // Strictly above 12, so a tick landing exactly on 12 is not counted as paused.
        pausado = !confirmado && t > 12F;
        if (pausado) {
            pausa++;
            t = 12F;
        }
        // Fires once per run, since revelado stays true until iniciar or limpar.
        if (!revelado && confirmado && t >= 12F) {
            revelado = true;
            TransformCinemaArcosActor.revelar();
        }
        // Camera and events get the same t, which is the pinned 12 while paused.
        camera(t);
        eventos(t);
    }

    private static boolean passou(float atual, float anterior, float marca) {
        // True only on the tick that crosses the mark from below, so a mark fires once even when t
        // stays on it through held ticks.
        return atual >= marca && anterior < marca;
    }

    // ===================== eventos: sons e tremores colados aos tempos =====================

    private static void eventos(float t) {
        // a is the time seen on the previous call. Every sound and tremor below fires on the tick
        // that crosses its mark, not on every tick inside a window.
        float a = ultimo;
        ultimo = t;
        // o salto
        if (passou(t, a, T_SALTO)) {
            TransformCinemaAudio.efeito(MainSounds.EVASION1.get(), 0.6F, 0.75F);
        }
        // zanzoken no ar, com tremor
        if (passou(t, a, 2.300F)) {
            TransformCinemaAudio.efeito(MainSounds.ZANZOKEN.get(), .8F, .8F);
            ClientCinema.aceitar(CinemaS2C.tremor(8, .6F));
        }
        // a descida, depois o pouso
        if (passou(t, a, 3.020F)) {
            TransformCinemaAudio.efeito(MainSounds.EVASION2.get(), 0.80F, 0.60F);
        }
        if (passou(t, a, T_POUSO)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), .85F, .6F);
            TransformCinemaAudio.efeito(MainSounds.GOLPE6.get(), .7F, .6F);
            ClientCinema.aceitar(CinemaS2C.tremor(16, 1.5F));
        }
        if (passou(t, a, T_ARMA)) {
            TransformCinemaAudio.efeito(MainSounds.EVASION1.get(), 0.5F, 1.15F);
        }
        if (passou(t, a, T_ABRE)) {
            TransformCinemaAudio.efeito(MainSounds.ABSORB1.get(), .85F, .72F);
        }
        // o bote, e a absorcao logo depois
        if (passou(t, a, T_BOTE)) {
            TransformCinemaAudio.efeito(MainSounds.EVASION2.get(), 0.80F, 0.60F);
        }
        if (passou(t, a, 5.600F)) {
            TransformCinemaAudio.efeito(MainSounds.ABSORB2.get(), 1F, .75F);
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), .45F, .6F);
            ClientCinema.aceitar(CinemaS2C.tremor(12, 1.1F));
        }
        // dois goles, cada um com tremor
        if (passou(t, a, T_GOLE1)) {
            TransformCinemaAudio.efeito(MainSounds.MAJIN_ABSORB.get(), .95F, .75F);
            ClientCinema.aceitar(CinemaS2C.tremor(8, 0.7F));
        }
        if (passou(t, a, T_GOLE2)) {
            TransformCinemaAudio.efeito(MainSounds.MAJIN_ABSORB.get(), 1F, .68F);
            ClientCinema.aceitar(CinemaS2C.tremor(8, 0.8F));
        }
        if (passou(t, a, T_FECHA)) {
            TransformCinemaAudio.efeito(MainSounds.ABSORB1.get(), .9F, 1F + .1F);
        }
        // tres absorcoes curtas antes do poder, cada uma mais aguda
        for (float r : new float[] {8.400F, 8.800F, 9.200F}) {
            if (passou(t, a, r)) {
                // Pitch rises 0.12 per step: 0.50, 0.62, 0.74.
                TransformCinemaAudio.efeito(MainSounds.ABSORB2.get(), .55F, .5F + (r - 8.400F) * .3F);
            }
        }
        if (passou(t, a, T_PODER)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_CHARGE.get(), .7F, .75F);
            TransformCinemaAudio.efeito(MainSounds.AURA_START.get(), .6F, .8F);
        }
        // batidas do coracao, mais fortes a cada pulso, com a vibracao acompanhando
        for (float b : PULSOS) {
            if (passou(t, a, b)) {
                // Beat strength grows with the beat time and caps at 1. The beat at 9.644 gives
                // 0.08, 10.36 gives about 0.48, and 11.3 gives 1.
                float forca = Math.min(1F, (b - 9.5F) / 1.8F);
                TransformCinemaAudio.efeito(MainSounds.OOZARU_HEARTBEAT.get(), .5F + .4F * forca,
                        .92F + .18F * forca);
                ClientCinema.aceitar(CinemaS2C.tremor(5, 0.35F + .6F * forca));
            }
        }
        // estalos de energia durante o carregamento do poder
        for (float r : new float[] {9.800F, 10.200F, 10.500F}) {
            if (passou(t, a, r)) {
                TransformCinemaAudio.efeito(MainSounds.KI_SPARKS.get(), .5F, 1.2F);
            }
        }
        if (passou(t, a, T_SILHUETA)) {
            TransformCinemaAudio.efeito(MainSounds.KI_DISK_FIRE.get(), .6F, .6F);
        }
        // estouro verde atras da silhueta, com tremor 14
        if (passou(t, a, T_VERDE)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), .85F, .8F);
            ClientCinema.aceitar(CinemaS2C.tremor(14, 1.3F));
        }
        // o clarao branco
        if (passou(t, a, T_BRANCO)) {
            TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(), 1F, .62F);
            ClientCinema.aceitar(CinemaS2C.tremor(18, 1.6F));
        }
        if (passou(t, a, T_RAIOX)) {
            TransformCinemaAudio.efeito(MainSounds.KI_SPARKS.get(), .7F, .8F);
        }
        // a revelacao: disparo, aura e centelha
        if (passou(t, a, T_REVELA)) {
            TransformCinemaAudio.efeito(MainSounds.KI_KAME_FIRE.get(), .5F, .85F);
            TransformCinemaAudio.efeito(MainSounds.AURA_START.get(), .7F, 1.1F);
            TransformCinemaAudio.centelha();
        }
        // faiscas no plano do peito
        if (passou(t, a, T_PEITO)) {
            TransformCinemaAudio.efeito(MainSounds.KI_SPARKS.get(), .5F, .9F);
        }
        // tremor leve e continuo durante os goles
        int tick = Math.round(t * 20F);
        if (t > 5.64F && t < T_FECHA && tick % 5 == 0) {
            ClientCinema.aceitar(CinemaS2C.tremor(5, 0.25F));
        }
        // tremor crescente durante o carregamento do poder, ate a silhueta
        if (t > T_PODER && t < T_SILHUETA && tick % 6 == 0) {
            // Every 6 ticks, the amplitude ramps from 0.3 to 0.7 over the first second after
            // T_PODER, then holds at 0.7.
            ClientCinema.aceitar(CinemaS2C.tremor(6, 0.3F + .4F * Math.min(1F, (t - T_PODER) / 1F)));
        }
    }

    // ===================== camera: o plano corrente pelo tempo, em coordenadas locais ao ator =====================

    private static int indice(float tempo) {
        // Picks the last plano whose first keyframe time is at or before tempo, so the table must
        // stay sorted by start time. At a shared boundary the later plano wins, and times before
        // the first start give plano 0.
        float[][][] planos = TransformCinemaCellPerfeitoPlanos.PLANOS;
        int indice = 0;
        for (int i = 0; i < planos.length; i++) {
            if (tempo >= planos[i][0][0]) {
                indice = i;
            }
        }
        return indice;
    }

    private static float coluna(float t, int c) {
        // Column c of the current plano at time t: 0 is time, 1 to 3 lens, 4 to 6 target, 7 fov, 8
        // roll.
        return TransformCinemaSsj2Motion.sample(TransformCinemaCellPerfeitoPlanos.PLANOS[indice(t)], t, c);
    }

    private static void camera(float t) {
        // Without an actor origin nothing is framed, and plano is left as it was, so the next
        // framing still counts as a cut.
        if (TransformCinemaArcosActor.origem() == null) {
            return;
        }
        int i = indice(t);
        boolean corte = i != plano;
        plano = i;
        // Table offsets are written for a visual scale of 16. A scale of 32 doubles every lens and
        // target offset.
        float k = TransformCinemaArcosActor.escalaVisual(t) / 16F;
        Vec3 lente = TransformCinemaArcosActor.local(coluna(t, 1) * k, coluna(t, 2) * k, coluna(t, 3) * k);
        Vec3 alvo = TransformCinemaArcosActor.local(coluna(t, 4) * k, coluna(t, 5) * k, coluna(t, 6) * k);
        ClientCena.enquadrarLocal(lente, alvo, corte);
    }

    // pulso que decai ao quadrado depois da marca; abre o fov nos impactos
    private static float soco(float t, float marca, float duracao) {
        // Zero before the mark and from duracao on. For example, 0.1s into a 0.4s punch gives u =
        // 0.75 and returns 0.5625.
        float idade = t - marca;
        if (idade < 0F || idade >= duracao) {
            return 0F;
        }
        float u = 1F - idade / duracao;
        return u * u;
    }

    static double fov() {
        float t = cena();
        double fov = coluna(t, 7);
        // Punches add degrees on top of the plano's fov. At the white flash the peak is +12.
        fov += 7F * soco(t, T_POUSO, 0.4F) + 8F * soco(t, 5.600F, 0.4F) + 4F * soco(t, T_GOLE1, 0.3F)
                + 4F * soco(t, T_GOLE2, 0.3F);
        fov += 6F * soco(t, T_SILHUETA, 0.3F) + 10F * soco(t, T_VERDE, 0.45F) + 12F * soco(t, T_BRANCO, 0.5F)
                + 8F * soco(t, T_REVELA, 0.5F) + 3F * pulso(t);
        return fov;
    }

    // roll da camera, tirado da ultima coluna do plano
    static float roll() {
        return coluna(cena(), 8);
    }

    // ============ legendas: cada fala na sua janela de tempo ============

    static String legenda(float t) {
        if (t >= 0.3F && t < 2.1F) {
            return "Now you will become one with Cell.";
        }
        // This line only appears after 12s, so it needs confirmation.
        if (t >= 12.942F && t < 15.940001F) {
            return "Behold my perfect form. It is perfect!";
        }
        return "";
    }

    static void overlay(GuiGraphics g) {
        int w = g.m_280182_(), h = g.m_280206_();
        float t = cena();
        // riscos de velocidade na subida do salto e na descida ate o pouso
        if ((t >= 2.300F && t < T_ALTO) || (t >= 3.000F && t < T_POUSO)) {
            riscos(g, w, h, t);
        }
        // cacos voando do centro entre o clarao branco e o raio-X
        if (t >= T_BRANCO && t < T_RAIOX) {
            // u runs from 0 to 1 across the 0.324s between the flash and the X-ray.
            cacos(g, w, h, (t - T_BRANCO) / (T_RAIOX - T_BRANCO));
        }
        // faiscas entre o raio-X e a revelacao
        if (t >= T_RAIOX && t < T_REVELA) {
            faiscas(g, w, h, t);
        }
        TransformCinemaArcos.legenda(g, w, h, legenda(t));
    }

    // riscos de velocidade em faixas, num eixo quase vertical girado pelo centro da tela; a inclinacao muda
    // entre a subida e a descida, e a posicao e a largura de cada faixa sao sorteadas por quadro
    private static void riscos(GuiGraphics g, int w, int h, float t) {
        int quadro = (int) (t * 20F); // os riscos mudam a cada quadro de 20/s, sem interpolacao
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        try {
            pose.m_252880_(w / 2F, h / 2F, 0F);
            pose.m_252781_(Axis.f_252403_.m_252977_(t < T_ALTO + 0.25F ? -84F : -96F)); // subida e descida inclinam ao contrario
            // Using the full diagonal as a half-length keeps the bands across the whole screen at
            // any rotation.
            int meia = (int) Math.hypot(w, h);
            for (int i = 0; i < 14; i++) {
                // A fixed hash per frame and band, in [0,1). The +1 and the second % 1 fold Java's
                // negative remainders back into range.
                float sorteio = (float) ((Math.sin(quadro * 12.9898D + i * 78.233D) * 43758.5453D % 1D + 1D) % 1D);
                if (sorteio < 0.45F) {
                    continue; // parte das faixas some a cada quadro
                }
                // Offsets span -0.65h to 0.65h around the center, a little past the edges.
                float y = ((i * 0.29F + quadro * 0.173F) % 1F - 0.5F) * h * 1.3F; // a faixa corre pela tela e recicla
                int esp = Math.max(1, Math.round(h * (0.004F + 0.012F * sorteio))); // espessura da faixa
                // Only bands with sorteio at or above 0.45 reach here, so alpha ends between about
                // 100 and 150.
                int a = Math.round(60F + 90F * sorteio);
                // Alpha goes in the top byte, and every third band takes the darker color.
                g.m_280509_(-meia, Math.round(y), meia, Math.round(y) + esp,
                        (a << 24) | (i % 3 == 0 ? 0x2A6B1A : 0x9FF07A));
            }
        } finally {
            pose.m_85849_();
        }
    }

    // cacos: retangulos girando e sendo arremessados do centro para fora, sumindo enquanto se afastam
    private static void cacos(GuiGraphics g, int w, int h, float u) {
        PoseStack pose = g.m_280168_();
        // Fades from 230 and hits 0 near u = 0.91. From then on nothing is drawn.
        int alfa = Math.round(230F * Math.max(0F, 1F - u * 1.1F));
        if (alfa <= 0) {
            return;
        }
        for (int i = 0; i < 26; i++) {
            double ang = i * 2.39996D + 0.4D; // angulo aureo: espalha os cacos em volta sem clareiras
            float dist = (0.05F + 0.6F * u * (0.6F + i % 5 * 0.15F)) * Math.max(w, h);
            // The spread is an ellipse, 0.8 of dist across and 0.55 down.
            float x = w * 0.5F + (float) Math.cos(ang) * dist * 0.8F;
            float y = h * 0.5F + (float) Math.sin(ang) * dist * 0.55F;
            float tam = Math.max(3F, Math.min(w, h) * (0.018F + i % 4 * 0.012F) * (1F - 0.5F * u));
            pose.m_85836_();
            try {
                pose.m_252880_(x, y, 0F);
                pose.m_252781_(Axis.f_252403_.m_252977_(i * 53 + u * 260F)); // cada caco gira a seu tempo
                g.m_280509_(Math.round(-tam), Math.round(-tam * 0.4F), Math.round(tam), Math.round(tam * 0.4F),
                        (alfa << 24) | 0xA1A10);
            } finally {
                pose.m_85849_();
            }
        }
    }

    // relampagos: poucos, saindo das bordas em ziguezague para dentro da tela, piscando a 14 quadros/s
    private static void faiscas(GuiGraphics g, int w, int h, float t) {
        int quadro = (int) (t * 14F);
        // Line width follows height, for example 2 at h = 480, and never drops below 1.
        float esp = Math.max(1F, h / 240F);
        for (int r = 0; r < 3; r++) {
            if (sorteio(quadro, r * 11) < 0.3F) {
                continue; // alguns quadros pulam a faisca - pisca
            }
            boolean daEsquerda = sorteio(quadro, r * 11 + 1) < 0.5F;
            float x0 = daEsquerda ? -w * 0.02F : w * 1.02F;
            float y0 = h * (0.1F + 0.8F * sorteio(quadro, r * 11 + 2));
            // alvo sempre para dentro, na faixa central da tela
            float x1 = w * (0.25F + 0.5F * sorteio(quadro, r * 11 + 3));
            float y1 = h * (0.1F + 0.8F * sorteio(quadro, r * 11 + 4));
            // The start is off-screen and the target sits in the central band, so comprimento is
            // above zero whenever w > 0 and the normal's division is defined.
            float comprimento = (float) Math.hypot(x1 - x0, y1 - y0);
            float nx = -(y1 - y0) / comprimento;
            float ny = (x1 - x0) / comprimento; // normal: o ziguezague anda perpendicular ao trajeto
            int passos = 8;
            float xa = x0, ya = y0;
            for (int i = 1; i <= passos; i++) {
                float u = i / (float) passos;
                // The last step has no offset, so the bolt ends exactly on its target.
                float desvio = i == passos ? 0F : (sorteio(quadro, r * 11 + 5 + i) - 0.5F) * h * 0.12F;
                float xb = x0 + (x1 - x0) * u + nx * desvio;
                float yb = y0 + (y1 - y0) * u + ny * desvio;
                traco(g, xa, ya, xb, yb, esp * 5F, 0x60FFF2A0); // brilho largo e translucido
                traco(g, xa, ya, xb, yb, esp * 1.5F, 0xFFFFF3B0); // o nucleo claro
                xa = xb;
                ya = yb;
            }
        }
    }

    private static void traco(GuiGraphics g, float x0, float y0, float x1, float y1, float esp, int cor) {
        PoseStack pose = g.m_280168_();
        // Each segment is a rectangle rotated about its midpoint and stretched by esp/2 at both
        // ends, so neighbouring segments overlap at the joints.
        float comprimento = (float) Math.hypot(x1 - x0, y1 - y0);
        pose.m_85836_();
        try {
            pose.m_252880_((x0 + x1) / 2F, (y0 + y1) / 2F, 0F);
            pose.m_252781_(Axis.f_252403_.m_252961_((float) Math.atan2(y1 - y0, x1 - x0)));
            g.m_280509_(Math.round(-comprimento / 2F - esp / 2F), Math.round(-esp / 2F),
                    Math.round(comprimento / 2F + esp / 2F), Math.round(esp / 2F), cor);
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * The same hash as in riscos. Equal inputs give equal values, so a bolt keeps its shape for a
     * whole 1/14s frame.
     */
    private static float sorteio(int a, int b) {
        return (float) ((Math.sin(a * 12.9898D + b * 78.233D) * 43758.5453D % 1D + 1D) % 1D);
    }
}
