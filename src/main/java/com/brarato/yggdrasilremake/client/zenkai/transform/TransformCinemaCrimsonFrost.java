package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * Cena Crimson Frost: tremores, FOV, hora do jogo, filtro de cor e overlay 2D em função do tempo t (s).
 */
final class TransformCinemaCrimsonFrost {

    private TransformCinemaCrimsonFrost() {}

    /** Textura da geada: 4 estágios de 480x270 empilhados na vertical. */
    private static final ResourceLocation GEADA =
            new ResourceLocation("zenkaismp", "textures/cinema/geada_tela.png");


    // ---------- Tremores ----------

    /** {t, duracao_s, intensidade} dos tremores. */
    private static final float[][] TREMORES = tremores();

    /**
     * Tremores fixos mais um por marca dos planos: anéis (a partir do segundo), luzes, placas,
     * crosta e degraus.
     */
    private static float[][] tremores() {
        List<float[]> t = new ArrayList<>(List.of(new float[][]{
                {3.15f, 0.25f, 0.35f}, {5.53f, 0.30f, 0.40f}, {6.33f, 0.35f, 0.50f},
                {7.91f, 0.50f, 0.80f}, {8.30f, 0.70f, 1.20f}, {9.51f, 0.30f, 0.30f},
                {12.67f, 0.35f, 0.60f}, {13.06f, 0.40f, 1.00f}, {13.46f, 0.35f, 0.70f},
                {13.85f, 0.35f, 0.80f}, {14.23f, 0.90f, 1.30f}, /* maior tremor */
                {19.525f, 0.45f, 1.10f}, {20.18f, 0.70f, 1.10f}, {20.96f, 0.60f, 0.90f},
                {21.36f, 0.30f, 0.40f}
        }));
        // Starts at 1, so the first ring mark adds no tremor.
        for (int i = 1; i < TransformCinemaSuperformsPlanos.CF_ANEIS.length; i++)
            t.add(new float[]{TransformCinemaSuperformsPlanos.CF_ANEIS[i], 0.25f, 0.35f});
        for (float m : TransformCinemaSuperformsPlanos.CF_LUZES)
            t.add(new float[]{m, 0.30f, 0.30f});
        for (float[] grupo : new float[][]{TransformCinemaSuperformsPlanos.CF_PLACAS_ABREM,
                TransformCinemaSuperformsPlanos.CF_CROSTA, TransformCinemaSuperformsPlanos.CF_DEGRAUS})
            for (float m : grupo)
                t.add(new float[]{m, 0.20f, 0.25f});
        return t.toArray(new float[0][]);
    }

    // ---------- Efeitos de tela ----------

    /** {t, largura, pico} das aberrações cromáticas. */
    private static final float[][] ABERRA = {
            {6.33f, 2.0f, 0.30f}, {7.91f, 2.0f, 0.40f}, {8.30f, 5.0f, 0.50f},
            {12.67f, 3.0f, 0.30f}, {13.06f, 6.0f, 0.40f}, {13.46f, 4.0f, 0.30f},
            {13.85f, 5.0f, 0.35f},
            {14.23f, 7.0f, 0.60f},
            {17.80f, 2.0f, 0.40f}, {19.40f, 4.0f, 0.40f}, {20.18f, 5.0f, 0.50f}, {20.96f, 3.0f, 0.40f}
    };

    /** {t, largura, pico} dos desfoques radiais. */
    private static final float[][] RADIAL = {{8.30f, 0.12f, 0.50f}, {14.23f, 0.16f, 0.60f}};

    // ---------- Eventos e câmera ----------

    /** Dispara auras, sons e tremores cujas marcas foram cruzadas entre tAnt e t. */
    static void eventos(float t, float tAnt) {
        if (passou(t, tAnt, 7.91f)) TransformCinemaArcosActor.ligarAuraDaOrigem();
        if (passou(t, tAnt, 10.110001f)) TransformCinemaArcosActor.desligarAuraDaOrigem();
        if (passou(t, tAnt, 19.40f)) TransformCinemaArcosActor.ligarAuraDoAlvo();
        if (passou(t, tAnt, 9.51f)) som(SoundEvents.f_144053_, 0.8f, 0.55f);
        if (passou(t, tAnt, 14.23f)) som(SoundEvents.f_11983_, 1.0f, 0.5f);
        if (passou(t, tAnt, 19.525f)) som(SoundEvents.f_11983_, 0.7f, 1.4f);
        for (float[] m : TREMORES)
            if (passou(t, tAnt, m[0])) {
                // Duration in ticks at 20 per second, never below 1. Intensity is divided by dur,
                // so intensity times duration stays 22 times m[2]. Example: 0.25 s gives dur 5 and
                // 0.35 gives 1.54.
                int dur = Math.max(1, Math.round(m[1] * 20f));
                ClientCinema.aceitar(CinemaS2C.tremor(dur, m[2] * 1.1f * 20f / dur));
            }
    }

    /** Maior tremor ativo no instante t. */
    static float tremor(float t) {
        float m = 0f;
        // Overlapping tremors take the strongest one, not the sum.
        for (float[] e : TREMORES) m = Math.max(m, soco(t, e[0], e[1]) * e[2]);
        return m;
    }

    /** Acréscimo de FOV: socos nas marcas, coração, placas e crosta; o pulso contrai. */
    static float fov(float t) {
        float f = 5f * soco(t, 8.30f, 0.50f)
                + 2f * soco(t, 6.33f, 0.35f) + 4f * soco(t, 13.06f, 0.35f)
                + 2f * soco(t, 13.85f, 0.30f)
                + 3f * soco(t, 19.40f, 0.40f) + 5f * soco(t, 20.18f, 0.55f)
                + 3f * soco(t, 20.96f, 0.50f) + 2.5f * TransformCinemaDaimaVfx.coracaoCF(t)
                + 4f * soco(t, 19.525f, 0.40f) + 2f * soco(t, 21.36f, 0.35f)
                - 1.5f * TransformCinemaSuperforms.pulso(t);
        for (float m : TransformCinemaSuperformsPlanos.CF_PLACAS_ABREM)
            f += 1.8f * soco(t, m, 0.25f);
        for (float m : TransformCinemaSuperformsPlanos.CF_CROSTA)
            f += 2.0f * soco(t, m, 0.25f);
        return f;
    }

    /** Leva a hora do jogo até a noite (18000) no primeiro segundo, pelo caminho mais curto. */
    static long hora(long horaJogo, float t) {
        float c = Math.min(1f, Math.max(0f, t));
        // Smoothstep eases both ends, for example 0.5 stays 0.5 and 0.25 becomes 0.156.
        c = c * c * (3f - 2f * c); // smoothstep
        long alvo = 18000;
        // Signed shortest offset to 18000 within the day, in [-12000, 11999]. Example: horaJogo
        // 1000 gives -7000, so time runs back to 18000 of the previous day instead of forward
        // 17000.
        long diff = Math.floorMod(alvo - Math.floorMod(horaJogo, 24000) + 12000, 24000) - 12000;
        // The offset is added to the full value, so the day count is kept and t >= 1 lands exactly
        // on 18000 modulo 24000.
        return horaJogo + Math.round(diff * c);
    }

    // ---------- Cores / efeitos por fase ----------

    /**
     * Parâmetros do filtro: 0-3 tom, 8 aberração, 9 janela de observação, 14 radial,
     * 15-16 deslocamento, 17 branco.
     */
    static float[] filtro(float t) {
        // Indices not set here stay 0.
        float[] p = new float[26];
        tom(t, p);
        float ab = 1f;
        for (float[] e : ABERRA)
            ab += e[1] * soco(t, e[0], e[2]);
        // tremor forte também vira aberração oscilante
        float esp = tremor(t);
        // Only tremors above 0.30 add aberration. The sine makes it oscillate, and it never lowers
        // the value from ABERRA.
        if (esp > 0.30f) ab = Math.max(ab, 0.5f + 1.4f * esp * Math.abs((float) Math.sin(t * 23.0)));
        p[8] = ab;
        // Ranges from 0.5 to 0.65, entering over 0.8 s after 9.51 and leaving over 0.05 s before
        // 14.23.
        p[9] = 0.5f + 0.15f * janela(t, 9.51f, 14.23f, 0.8f, 0.05f);
        float am = 0f;
        for (float[] e : RADIAL)
            am = Math.max(am, e[1] * soco(t, e[0], e[2]));
        // Radial blur never exceeds 0.20.
        p[14] = Math.min(0.20f, am);
        p[17] = branco(t);
        // pico curto em 16.8: deslocamento e aberração extra
        float dev = Math.max(0f, 1f - Math.abs(t - 16.80f) / 0.10f);
        if (dev > 0f) {
            p[15] = -70f * dev;
            p[16] = 0f;
            p[8] = Math.max(p[8], 2.0f + 2.0f * dev);
        }
        // Hard override in this window, applied after everything else.
        if (t >= 19.40f && t < 19.525f) {
            p[8] = 4.0f;
            p[14] = 0.06f;
        }
        return p;
    }

    /** Tom por fase: interpola entre duas cores RGBA pelo pulso ou pelo coração. */
    private static void tom(float t, float[] p) {
        float re = TransformCinemaSuperforms.pulso(t);
        float[] de, ate;
        float k;
        if (t < 6.33f) {
            de = new float[]{0.72f, 0.92f, 1.00f, 0.20f};
            ate = new float[]{1.00f, 0.55f, 0.62f, 0.26f};
            k = 0.70f * re;
        } else if (t < 9.51f) {
            de = new float[]{0.85f, 0.90f, 1.00f, 0.14f};
            ate = new float[]{1.00f, 0.50f, 0.58f, 0.28f};
            k = 0.80f * re;
        } else if (t < 14.23f) {
            de = new float[]{0.66f, 0.84f, 1.00f, 0.26f};
            ate = new float[]{1.00f, 0.70f, 0.78f, 0.30f};
            k = TransformCinemaDaimaVfx.coracaoCF(t);
        } else if (t < 15.81f) {
            de = ate = new float[]{1.00f, 0.62f, 0.70f, 0.22f};
            k = 0f;
        } else if (t < 19.4f) {
            de = new float[]{0.76f, 0.90f, 1.00f, 0.18f};
            ate = new float[]{1.00f, 0.55f, 0.62f, 0.26f};
            k = 0.70f * re;
        } else {
            de = ate = new float[]{1.00f, 0.70f, 0.76f, 0.16f};
            k = 0f;
        }
        // k is capped at 1 so the tint never overshoots ate.
        float kk = Math.min(1f, k);
        for (int i = 0; i < 4; i++)
            p[i] = de[i] + (ate[i] - de[i]) * kk;
    }

    /** Clarão branco: picos curtos nas marcas, rampa até 14.23 e queda até 15.03; limitado a 1. */
    private static float branco(float t) {
        float b = Math.max(0.35f * soco(t, 12.67f, 0.20f), 0.50f * soco(t, 13.06f, 0.22f));
        b = Math.max(b, Math.max(0.40f * soco(t, 13.46f, 0.20f), 0.30f * soco(t, 8.30f, 0.30f)));
        b = Math.max(b, Math.max(0.75f * soco(t, 19.525f, 0.30f), 0.30f * soco(t, 20.18f, 0.30f)));
        b = Math.max(b, Math.max(0.20f * soco(t, 20.96f, 0.30f), 0.15f * soco(t, 6.33f, 0.20f)));
        if (t >= 19.40f && t < 19.525f)
            b = Math.max(b, 0.30f);
        if (t >= 13.85f && t < 14.23f)
            b = Math.max(b, 0.97f * (float) Math.pow((t - 13.85f) / 0.37999916f, 1.8));
        if (t >= 14.23f && t < 15.03f) {
            // Quadratic fade from 0.97 to 0 over 0.8 s, ending at 15.03.
            float fade = 1f - (t - 14.23f) / 0.80f;
            b = Math.max(b, 0.97f * fade * fade);
        }
        return Math.min(1f, b);
    }

    // ---------- Overlay 2D ----------

    /** Geada, linhas nos impactos, tela rachada, fade de entrada e tela preta final. */
    static void overlay(GuiGraphics g, int w, int h, float t) {
        geada(g, w, h, t);
        // Lines follow the strongest of the three punches, drawn at half of it.
        float fx = Math.max(soco(t, 8.3f, 0.5f), Math.max(soco(t, 14.23f, 0.6f), soco(t, 20.18f, 0.55f)));
        if (fx > 0f) TransformCinemaSuperforms.linhas(g, w, h, 0.50f * fx, 170 + (int) (t * 12), 0xFFEBF2);
        telaRachada(g, w, h, t);
        if (t < 0.35f) // fade de entrada
            g.m_280509_(0, 0, w, h, Math.round(255f * (1f - t / 0.35f)) << 24);
        // From 21.76 on the screen is fully black, drawn last over everything.
        if (t >= 21.76f) // tela preta final
            g.m_280509_(0, 0, w, h, 0xFF000000);
    }

    /**
     * Intensidade da geada: abaixo de 1 só o estágio 0; acima, a parte inteira escolhe o estágio
     * (até 3.6).
     */
    static float geada(float t) {
        // The starting frost of 0.7 melts away between 1.57 and 2.97.
        float g = 0.7f * (1f - suave((t - 1.57f) / 1.40f));
        if (t >= 9.51f && t < 14.23f) {
            // degraus e luzes engrossam, rachas reduzem
            float f = 0.40f;
            for (float m : TransformCinemaSuperformsPlanos.CF_DEGRAUS)
                f += 0.45f * suave((t - m) / 0.20f);
            for (float m : TransformCinemaSuperformsPlanos.CF_LUZES)
                f += 0.40f * suave((t - m) / 0.20f);
            for (float m : TransformCinemaSuperformsPlanos.CF_RACHAS)
                f -= 0.50f * suave((t - m) / 0.10f);
            // Capped at 3.6, so the last stage is never drawn fully opaque alone.
            g = Math.max(g, Math.min(3.6f, f));
        }
        if (t >= 19.80f)
            g = Math.max(g, 0.90f * suave((t - 19.80f) / 1.00f));
        return g;
    }

    private static void geada(GuiGraphics g, int w, int h, float t) {
        float k = geada(t);
        // Near-zero frost is skipped entirely.
        if (k <= 0.02f) return;
        if (k < 1f) {
            folha(g, w, h, 0, k);
        } else {
            // e is capped at 2 so e + 1 never passes stage 3 of the four. Example: k 2.3 draws
            // stage 1 at 0.7 and stage 2 at 0.3, and k 3.6 draws stage 2 at 0.4 and stage 3 at
            // 0.6.
            int e = Math.min(2, (int) k - 1);
            float f = Math.min(1f, k - 1f - e); // fade cruzado entre estágios
            folha(g, w, h, e, 1f - f);
            folha(g, w, h, e + 1, f);
        }
    }

    /** Desenha o estágio 0-3 da textura (faixa de 480x270) esticado na tela, com alfa a. */
    private static void folha(GuiGraphics g, int w, int h, int estagio, float a) {
        if (a <= 0.01f) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280246_(1f, 1f, 1f, Math.min(1f, a));
        // The V offset of 270 per stage picks one strip of the 480x1080 sheet.
        g.m_280411_(GEADA, 0, 0, w, h, 0f, 270f * estagio, 480, 270, 480, 1080);
        // Restores the color so later draws are not tinted or faded.
        g.m_280246_(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /** Rachaduras radiais na tela entre 13.85 e 14.23, crescendo nos primeiros 0.12s. */
    private static void telaRachada(GuiGraphics g, int w, int h, float t) {
        float aparece = t - 13.85f;
        if (aparece < 0f || t >= 14.23f) return;
        // Only the length grows; the direction of each ray is fixed.
        float cresce = suave(aparece / 0.12f);
        float cx = w * 0.52f, cy = h * 0.44f, diag = (float) Math.hypot(w, h);
        for (int r = 0; r < 9; r++) {
            // The hh arguments depend only on r and s, never on t, so the crack shape stays the
            // same from frame to frame.
            double ang = 2 * Math.PI * (r + 0.4 * hh(r, 41)) / 9;
            float[] px = new float[7], py = new float[7];
            px[0] = cx; py[0] = cy;
            float comprimento = diag * (0.35f + 0.30f * hh(r, 42)) * cresce;
            for (int s = 0; s < 6; s++) {
                double a = ang + (hh(r * 7 + s, 43) - 0.5) * 0.7;
                px[s + 1] = px[s] + (float) Math.cos(a) * comprimento / 6;
                py[s + 1] = py[s] + (float) Math.sin(a) * comprimento / 6;
            }
            // traço largo por baixo, traço fino claro por cima
            for (int s = 0; s < 6; s++)
                segmento(g, px[s], py[s], px[s + 1], py[s + 1], Math.max(2f, h * 0.012f), 0x78FF3C5A);
            for (int s = 0; s < 6; s++)
                segmento(g, px[s], py[s], px[s + 1], py[s + 1], Math.max(1f, h * 0.0035f), 0xEBFFF5FA);
            // ramo lateral
            int s = 2 + (int) (hh(r, 44) * 3);
            double a2 = ang + (hh(r, 45) > 0.5f ? 0.9 : -0.9);
            segmento(g, px[s], py[s], px[s] + (float) Math.cos(a2) * comprimento * 0.20f,
                    py[s] + (float) Math.sin(a2) * comprimento * 0.20f, Math.max(1f, h * 0.0025f), 0xC8FFF5FA);
        }
    }

    private static void segmento(GuiGraphics g, float ax, float ay, float bx, float by, float esp, int cor) {
        float dx = bx - ax, dy = by - ay, comp = (float) Math.hypot(dx, dy);
        // Skips segments shorter than half a pixel, as when cracks have only just started growing.
        if (comp < 0.5f) return;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // The finally pops the pose even if the fill throws, keeping the stack balanced.
        try {
            pose.m_252880_(ax, ay, 0f);
            pose.m_252781_(Axis.f_252403_.m_252961_((float) Math.atan2(dy, dx)));
            // The length is stretched by half the thickness so consecutive segments overlap at the
            // joints.
            g.m_280509_(0, Math.round(-esp / 2f), Math.round(comp + esp * 0.5f), Math.max(1, Math.round(esp / 2f)), cor);
        } finally {
            pose.m_85849_();
        }
    }

    /** Cor RGB dos olhos entre 13.85 e 14.23; null fora disso. */
    static float[] olhoDoA(float t) {
        // Callers get null outside the window.
        if (t < 13.85f || t >= 14.23f) return null;
        return new float[]{0.89411765f, 0.07058824f, 0.14117648f};
    }

    // ---------- CORE ----------
    private static boolean passou(float t, float tAnt, float m) { return m >= 0 && t >= m && tAnt < m; }
    private static void som(SoundEvent id, float vol, float pitch) { TransformCinemaAudio.efeito(id, vol, pitch); }
    private static float soco(float t, float c, float largura) { return TransformCinemaSuperforms.soco(t, c, largura); }
    private static float hh(int i, int s) { return TransformCinemaDaimaPalco.hh(i, s); }
    private static float suave(float x) {
        x = Math.max(0f, Math.min(1f, x)); return x * x * (3f - 2f * x);
    }
    private static float janela(float t, float a, float b, float entrada, float saida) {
        if (t < a || t >= b) return 0f;
        return Math.min(suave((t - a) / entrada), suave((b - t) / saida));
    }
}
