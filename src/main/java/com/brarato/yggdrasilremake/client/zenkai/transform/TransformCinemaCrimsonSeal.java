package com.brarato.yggdrasilremake.client.zenkai.transform;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Cinema da variante 36 ("Crimson Seal"): selo, tatuagem do B, tremor de camera,
 * filtro e camada de efeitos de tela. A cena muda de fase em 13.26s.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TransformCinemaCrimsonSeal {

    private TransformCinemaCrimsonSeal() {}

    // Paleta
    static final float[] CARMIM = {0.85f, 0.05f, 0.10f}; // vermelho fundo
    static final float[] RUBI = {1.00f, 0.10f, 0.14f};   // vermelho brasa
    static final float[] BRASA = {1.00f, 0.42f, 0.12f};  // laranja brasa
    static final float[] BRANCO = {1.00f, 1.00f, 1.00f};
    static final float[] QUENTE = {1.00f, 0.93f, 0.86f};
    static final float[] ROSA = {1.00f, 0.55f, 0.62f};
    static final float[] POEIRA = {0.34f, 0.25f, 0.27f};
    static final float[] VERMELHO = {0.9098039f, 0.05490196f, 0.14117648f}; // #e80e24
    static final float[] PRETO = {0.0f, 0.0f, 0.0f};
    static final float[] NOITE = {0.62f, 0.58f, 0.66f};
    static final float[] FERRO = {0.50f, 0.50f, 0.56f};
    static final Vec3 CIMA = new Vec3(0, 1, 0);
    private static final float V0_ANEL = 0.42f, V1_ANEL = 1.30f, V2_ANEL = 0.45f;

    /** Ativo so com o cinema dos arcos em superforms, na variante 36. */
    public static boolean ativo() {
        return TransformCinemaClient.ativa() && TransformCinemaClient.arcos()
                && TransformCinemaArcos.superforms()
                && TransformCinemaSuperforms.variante() == 36;
    }

    /**
     * Amostra uma tabela de quadros a 20 por segundo a partir de {@code t0}, com
     * interpolacao linear entre quadros vizinhos; fora da faixa fica no primeiro/ultimo.
     */
    static float[] amostra(float[][] tab, float t0, float t) {
        if (tab.length == 0) {
            return new float[0];
        }
        if (tab.length == 1) {
            // A single frame is returned as a copy so the caller cannot alter the table.
            return tab[0].clone();
        }
        // Frame position since t0 at 20 frames per second, held at 0 before t0. For example, t0 =
        // 0 and t = 0.125 give x = 2.5, so frames 2 and 3 are blended halfway.
        float x = Math.max(0f, (t - t0) * 20.0f);
        // Capping at length - 2 keeps i + 1 in range. Past the end u stays at 1, so the last frame
        // holds.
        int i = Math.max(0, Math.min((int) x, tab.length - 2));
        float u = Math.min(1f, x - i);
        float[] a = tab[i];
        float[] b = tab[i + 1];
        float[] r = new float[a.length];
        for (int k = 0; k < a.length; k++) {
            r[k] = a[k] + (b[k] - a[k]) * u;
        }
        return r;
    }

    /* ---------- Geometria do corpo ---------- */

    /** Altura do corpo visivel: cena 0 antes de 13.26, cena 1 depois. */
    static float vis(float t) {
        return t < 13.26f
                ? TransformCinemaSuperformsPlanos.CS_ALTURA[0]
                : TransformCinemaSuperformsPlanos.CS_ALTURA[1];
    }

    /** Fator de escala para o mundo (altura / 16). */
    static double kv(float t) {
        return vis(t) / 16.0;
    }

    /** Ancoras 3D das 6 pecas, interpoladas pelo tempo e congeladas em 13.26. */
    static Vec3[] ancoras(float t) {
        // Time is capped at 13.26, so the anchors freeze there. They always use the scene 0
        // height, even after the cut.
        float[] a = amostra(TransformCinemaSuperformsPlanos.CS_ANCORAS, 0f, Math.min(t, 13.26f));
        double k = TransformCinemaSuperformsPlanos.CS_ALTURA[0] / 16.0; // ancoras sao da cena 0
        Vec3[] r = new Vec3[6];
        for (int i = 0; i < 6; i++) {
            r[i] = new Vec3(a[i * 3] * k, a[i * 3 + 1] * k, a[i * 3 + 2] * k);
        }
        return r;
    }

    /** Algemas do B a partir de 13.26, na escala da cena 1. */
    static Vec3[] algemaB(float t) {
        // Sampled from 13.26. Before that, x clamps to 0 and the first frame is returned.
        float[] a = amostra(TransformCinemaSuperformsPlanos.CS_ALGEMA_B, 13.26f, t);
        double k = TransformCinemaSuperformsPlanos.CS_ALTURA[1] / 16.0;
        return new Vec3[]{new Vec3(a[0] * k, a[1] * k, a[2] * k), new Vec3(a[3] * k, a[4] * k, a[5] * k)};
    }

    /** Tronco: dois pontos escalados e dois eixos normalizados. */
    static Vec3[] tronco(float t) {
        float[] c = amostra(TransformCinemaSuperformsPlanos.CS_CORPO, 0f, t);
        double k = kv(t);
        return new Vec3[]{
                new Vec3(c[0] * k, c[1] * k, c[2] * k),
                new Vec3(c[3] * k, c[4] * k, c[5] * k),
                norm(new Vec3(c[6], c[7], c[8])), norm(new Vec3(c[9], c[10], c[11]))};
    }

    /** Os dois olhos, levados para o espaco do ator. */
    static Vec3[] olhos(float t) {
        float[] o = amostra(TransformCinemaSuperformsPlanos.CS_OLHOS_PONTOS, 0f, t);
        double k = kv(t);
        return new Vec3[]{dir(o[0] * k, o[1] * k, o[2] * k), dir(o[3] * k, o[4] * k, o[5] * k)};
    }

    /** Pulso que decai em 0.3s apos cada marca; 0..1. */
    static float pulso(float t) {
        float p = 0f;
        for (float b : TransformCinemaSuperformsPlanos.CS_PULSOS) {
            float i = t - b;
            if (i >= 0f && i < 0.3f) {
                // Quadratic decay. At 0.15 s after a mark the pulse is 0.5² = 0.25. Overlapping
                // marks keep the larger value, not the sum.
                p = Math.max(p, (1f - i / 0.3f) * (1f - i / 0.3f));
            }
        }
        return p;
    }

    /** Luz do selo: {intensidade, calor}. */
    static float[] luzDoSelo(float t) {
        if (t >= 13.26f) {
            float b = 0.95f * soco(t, 27.35f, 1.2f);
            return new float[]{b, 0.6f * b};
        }
        // Idle flicker between 0.06 and 0.14.
        float b = 0.10f + 0.04f * (float) Math.sin(t * 2.3);
        if (t >= 2.6f) {
            b = Math.max(b, 0.48f + 0.50f * soco(t, 2.6f, 0.7f));
        }
        if (t >= 8.86f) {
            b = Math.max(b, 0.48f + 0.30f * suave((t - 8.86f) / 3.2000008f));
        }
        if (t >= 12.42f) {
            b = Math.max(b, 0.80f + 0.20f * suave((t - 12.42f) / 0.84000015f));
        }
        b = Math.min(1f, b + 0.30f * pulso(t));
        float quente = 0f;
        if (t >= 8.86f) {
            quente = 0.25f * suave((t - 8.86f) / 3.5600004f);
        }
        if (t >= 12.42f) {
            // Overwrites the earlier ramp. That ramp ends at 8.86 + 3.56 = 12.42 with the value
            // 0.25, so the heat stays continuous.
            quente = 0.25f + 0.75f * suave((t - 12.42f) / 0.84000015f);
        }
        return new float[]{b, quente};
    }

    /** Brilho da runa {@code i}: acende na sua vez e apaga em 13.26. */
    static float runaAcesa(float t, int i) {
        if (t >= 13.26f) {
            return 0f;
        }
        float t0 = TransformCinemaSuperformsPlanos.CS_RUNAS[ordem(i)];
        if (t < t0) {
            return 0f;
        }
        return 0.7f + 0.3f * soco(t, t0, 0.5f);
    }

    /**
     * Position of rune i in the firing order. An index not in the table falls back to 0, and a
     * duplicate resolves to its first position.
     */
    static int ordem(int i) {
        for (int k = 0; k < TransformCinemaSuperformsPlanos.CS_ORDEM_RUNAS.length; k++) {
            if (TransformCinemaSuperformsPlanos.CS_ORDEM_RUNAS[k] == i) {
                return k;
            }
        }
        return 0;
    }

    /** Momento de cada runa ESTOURAR. */
    static float tEstouro(int i) {
        // Runes burst 0.08 s apart in firing order. For example, position 3 bursts at 25.48.
        return 25.24f + ordem(i) * 0.08f;
    }

    /** Forca da insignia da Lua: acende em 8.34, cresce ate 13.26 e apaga ali. */
    static float acesoLua(float t) {
        if (t < 8.34f || t >= 13.26f) {
            return 0f;
        }
        // Fades in over 0.25 s and holds at 0.75 until 12.42, then rises to 1 by 13.26. The punch
        // at 8.34 can push the sum above 1.
        return suave((t - 8.34f) / 0.25f) * (0.75f + 0.25f * suave((t - 12.42f) / 0.84000015f))
                + 0.5f * soco(t, 8.34f, 0.6f);
    }

    /**
     * Tatuagem do B: {frente de cada uma das 4 regioes, forca de cada regiao, {calor}}.
     * Tudo zerado antes de 13.26.
     */
    static float[][] tatuagemEm(float t) {
        float[] fr = new float[4];
        float[] fo = new float[4];
        if (t < 13.26f) {
            return new float[][]{fr, fo, {0f}};
        }
        // Ember that peaks at 0.30 from 13.56, fades out between 14.86 and 15.66, and lights every
        // region at once.
        float brasa = 0.30f * suave((t - 13.26f - 0.30f) / 0.5f)
                * (1f - suave((t - 13.26f - 1.60f) / 0.8f));
        float[] acende = {16.35f, 17.82f, 19.62f, 22.1f};
        float[] durs = {0.75f, 0.55f, 0.50f, 0.50f};
        for (int k = 0; k < 4; k++) {
            float x = (t - acende[k]) / durs[k];
            // A positive front counts durations since the region lit. Otherwise it is 1 while the
            // ember shows and -1 when nothing does, which leaves every pixel unlit, since delays
            // are at most 1.
            fr[k] = x > 0 ? x : (brasa > 0.01f ? 1f : -1f);
            float f = brasa;
            if (t >= acende[k]) {
                f = Math.max(f, 0.75f + 0.25f * soco(t, acende[k], 1.2f));
            }
            if (t >= 23.24f) {
                f = Math.max(f, 0.75f + 0.25f * suave((t - 23.24f) / 2.0f));
            }
            f += 0.50f * soco(t, 25.24f, 1.0f)
                    + (k == 2 ? 0.60f * soco(t, 27.35f, 0.80f) : 0f)
                    + (k == 1 ? 0.55f * soco(t, 22.1f, 0.80f) : 0f);
            // Capped at 1.6, because the stacked punches can exceed 1.
            fo[k] = Math.min(1.6f, f);
        }
        float calor = 0.50f * soco(t, 25.24f, 1.2f)
                + 0.35f * soco(t, 27.35f, 0.70f)
                + 0.25f * soco(t, 13.26f, 1.5f)
                + 0.30f * soco(t, 22.1f, 0.60f);
        return new float[][]{fr, fo, {calor}};
    }

    /** Intensidade da aura, 0..1.2. */
    static float forcaAura(float t) {
        if (t < 13.26f) {
            return 0f;
        }
        float f = 0.62f * suave((t - 13.26f - 0.20f) / 0.80f);
        if (t >= 23.24f) {
            f = 0.62f + 0.38f * suave((t - 23.24f) / 2.0f);
        }
        if (t >= 25.24f) {
            // Holds at 1 until 25.94, then settles to 0.6 by 27.14. The 23.24 ramp also reaches 1
            // at 25.24, so there is no jump.
            f = 1.0f - 0.40f * suave((t - 25.94f) / 1.2f);
        }
        return Math.min(1.2f, f + 0.30f * soco(t, 27.35f, 0.9f)
                + 0.25f * soco(t, 22.1f, 0.6f));
    }

    /** Tempo de fisica dos destrocos: segundos desde o rompimento em 13.26, zero antes dele. */
    static float tau(float t) {
        return Math.max(0f, t - 13.26f);
    }

    /**
     * Fase dos aneis: velocidade constante ate 23.24, aceleracao suave ate 25.24 e
     * depois desaceleracao com inercia.
     */
    static double faseAneis(float t) {
        double i = t - 13.26f;
        if (i <= 0) {
            return 0;
        }
        if (t < 23.24f) {
            return V0_ANEL * i;
        }
        // 0.42 × 9.98 ≈ 4.19 of phase accumulated by 23.24.
        double f = V0_ANEL * (23.24f - 13.26f); // fase acumulada ate 23.24
        if (t < 25.24f) {
            double x = (t - 23.24f) / 2.0;
            // The derivative of x³ - x⁴/2 is the smoothstep 3x² - 2x³, so speed eases from V0 to
            // V1. The factor 2 turns x back into seconds.
            return f + 2.0 * (V0_ANEL * x + (V1_ANEL - V0_ANEL) * (x * x * x - x * x * x * x / 2));
        }
        // Phase gained during the 2 s ramp is V0 + V1 = 1.72.
        f += 2.0 * (V0_ANEL + (V1_ANEL - V0_ANEL) / 2);
        double j = t - 25.24f;
        // Speed starts at V1, matching the end of the ramp, and decays exponentially toward V2
        // with a 0.9 s time constant.
        return f + V2_ANEL * j + (V1_ANEL - V2_ANEL) * 0.9 * (1 - Math.exp(-j / 0.9));
    }

    /* ---------- Beats sonoros ---------- */

    static void eventos(float t, float a) {
        if (passou(t, a, 2.6f)) {
            TransformCinemaAudio.efeito(SoundEvents.f_11745_, 1f, 0.6f);
        }
        if (passou(t, a, 8.34f)) {
            TransformCinemaAudio.efeito(SoundEvents.f_11744_, 1f, 0.5f);
        }
        if (passou(t, a, 13.26f)) {
            TransformCinemaAudio.efeito(SoundEvents.f_11794_, 1f, 0.7f);
        }
    }

    private static boolean passou(float atual, float anterior, float marca) {
        // Fires only on the step that crosses the mark forwards. A negative mark never fires, and
        // jumping backwards fires nothing.
        return marca >= 0f && atual >= marca && anterior < marca;
    }

    /* ---------- Camera / FX ---------- */

    /** Magnitude do tremor de camera: picos da tabela e rampas antes de 13.26 e de 25.24. */
    static float tremor(float t) {
        float f = 0f;
        for (float[] m : TransformCinemaSuperformsPlanos.CS_TREMORES) {
            f = Math.max(f, soco(t, m[0], m[1]) * m[2]);
        }
        if (t >= 12.42f && t < 13.26f) {
            // Ramps linearly from 0.35 to 0.95 in the 0.84 s before the cut.
            f = Math.max(f, 0.35f + 0.60f * (t - 12.42f) / 0.84000015f);
        }
        if (t >= 23.24f && t < 25.24f) {
            f = Math.max(f, 0.15f + 0.45f * (t - 23.24f) / 2.0f);
        }
        return f;
    }

    /** Acrescimo ao FOV nos beats da cena. */
    static float fovExtra(float t) {
        return -3.0f * soco(t, 2.6f, 0.5f)
                - 2.0f * soco(t, 8.34f, 0.5f)
                + 10.0f * soco(t, 13.26f, 0.6f)
                + 7.0f * soco(t, 25.24f, 0.7f)
                + 3.0f * soco(t, 27.35f, 0.5f)
                + 2.0f * soco(t, 22.1f, 0.35f)
                + 2.0f * pulso(t);
    }

    /** Aplica o tremor ao yaw e ao pitch da camera. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void angulos(ViewportEvent.ComputeCameraAngles e) {
        if (!ativo()) {
            return;
        }
        float t = TransformCinemaArcos.tempoCena();
        float f = tremor(t);
        if (f <= 0f) {
            return;
        }
        // So rotaciona; a posicao da camera fica intacta.
        e.setYaw((float) (e.getYaw() + f * 1.1 * Math.sin(t * 61.0)));
        // Different frequencies and a phase offset keep yaw and pitch from swinging in step.
        e.setPitch((float) (e.getPitch() - f * 0.9 * Math.sin(t * 53.0 + 1.3)));
    }

    /** Flash branco 0..1. */
    private static float branco(float t) {
        float b = Math.max(0.25f * soco(t, 2.6f, 0.25f),
                Math.max(0.30f * soco(t, 25.24f, 0.40f),
                        0.25f * soco(t, 27.35f, 0.30f)));
        if (t >= 12.42f && t < 13.26f) {
            // The exponent 1.8 gives a slow start. Halfway through, the flash is 0.97 × 0.5^1.8 ≈
            // 0.28.
            b = Math.max(b, 0.97f * (float) Math.pow((t - 12.42f) / 0.84000015f, 1.8));
        }
        if (t >= 13.26f && t < 14.01f) {
            // After the cut the flash falls quadratically from 0.97 to 0 by 14.01.
            float u = 1f - (t - 13.26f) / 0.75f;
            b = Math.max(b, 0.97f * u * u);
        }
        return Math.min(1f, b);
    }

    /**
     * Parametros do filtro de tela (25 floats): cor em 0-3, aberracao em 8,
     * mistura em 9 e branco em 17.
     */
    static float[] filtro(float t) {
        float[] p = new float[25];
        // Antes de 13.26 o filtro puxa para o azul; depois, para o vermelho.
        float depois = t >= 13.26f ? suave(t - 13.26f) : 0f;
        float[] c = mistura(new float[]{0.86f, 0.92f, 1.08f, 0.20f}, new float[]{1f, 0.88f, 0.90f, 0.14f}, depois);
        System.arraycopy(c, 0, p, 0, 4);
        p[8] = 0.30f; // aberracao base
        for (float[] m : TransformCinemaSuperformsPlanos.CS_ABERRA) {
            p[8] += m[1] * soco(t, m[0], m[2]);
        }
        // Aberracao extra nos tremores fortes.
        float tr = tremor(t);
        if (tr > 0.3f) {
            // During strong shake the aberration flickers with |sin(23t)| and never goes below the
            // table value.
            p[8] = Math.max(p[8], 0.50f + 1.6f * tr * Math.abs((float) Math.sin(t * 23f)));
        }
        p[9] = 0.62f - 0.10f * depois;  // mistura: cai um pouco depois de 13.26
        p[17] = branco(t);
        return p;
    }

    /** Linhas de varredura em picos. */
    static float linhas(float t) {
        return 0.55f * Math.max(soco(t, 13.76f, 0.6f),
                Math.max(soco(t, 25.24f, 0.6f),
                        0.6f * soco(t, 2.6f, 0.4f)));
    }

    /** Vinheta vermelha leve em 2.6 e 25.24. */
    static float vermelho(float t) {
        return Math.max(0.20f * soco(t, 2.6f, 0.35f),
                0.24f * soco(t, 25.24f, 0.45f));
    }

    /** Fade preto na abertura (0.4s) e no fim da cena (28.4s). */
    static float preto(float t) {
        if (t < 0.4f) {
            return 1f - t / 0.4f;
        }
        if (t > 27.8f) {
            // Equivalent to (t - 27.8) / 0.6, which reaches full black at 28.4.
            return Math.min(1f, (t - 28.4f + 0.6f) / 0.6f);
        }
        return 0f;
    }

    /** Camada de efeitos de tela (linhas, vinheta vermelha, fade). */
    static void overlay(GuiGraphics g, int w, int h, float t) {
        float l = linhas(t);
        if (l > 0f) {
            // The scan lines scroll 12 units per second.
            TransformCinemaSuperforms.linhas(g, w, h, l, 170 + (int) (t * 12), 0);
        }
        float v = vermelho(t);
        if (v > 0.003f) {
            // Alpha goes in the top byte over a fixed RGB.
            g.m_280509_(0, 0, w, h, (Math.round(255f * v) << 24) | 0x960814);
        }
        float pr = preto(t);
        if (pr > 0.003f) {
            // Only alpha is set, so the fill is black.
            g.m_280509_(0, 0, w, h, (Math.round(255f * Math.min(1f, pr)) << 24));
        }
    }

    /** Tinta do palco: base fria somada a luz do selo, a aura e o estouro. */
    static float[] tintaDoPalco(float t) {
        float b = luzDoSelo(t)[0];
        return somar(new float[]{0.40f, 0.44f, 0.56f},
                new float[][]{{0.78f, 0.30f, 0.32f}, {0.50f, 0.16f, 0.18f}, {1f, 0.58f, 0.38f}},
                new float[]{0.28f * b, 0.22f * forcaAura(t), 0.55f * soco(t, 25.24f, 1.4f)});
    }

    /** Tinta do ator: base fria somada a luz do selo, a aura e o estouro. */
    static float[] tintaDoAtor(float t) {
        float b = luzDoSelo(t)[0];
        return somar(new float[]{0.66f, 0.70f, 0.84f},
                new float[][]{{1f, 0.42f, 0.40f}, {1f, 0.55f, 0.50f}, {1f, 0.78f, 0.60f}},
                new float[]{0.30f * b, 0.22f * forcaAura(t), 0.45f * soco(t, 25.24f, 1.4f)});
    }

    /**
     * Adds each colour times its weight to the base. cores and k must be the same length. Channels
     * are capped at 1 but have no lower bound.
     */
    private static float[] somar(float[] base, float[][] cores, float[] k) {
        float[] c = base.clone();
        for (int j = 0; j < cores.length; j++) {
            for (int i = 0; i < 3; i++) {
                c[i] += cores[j][i] * k[j];
            }
        }
        for (int i = 0; i < 3; i++) {
            c[i] = Math.min(1f, c[i]);
        }
        return c;
    }

    /* ---------- Olhos do A / tatuagem do B ---------- */

    /** Cor do olho do A (vermelho) a partir de 12.64, ou null. */
    public static float[] olhoDoA(Entity e) {
        if (!ativo() || !TransformCinemaArcosActor.isA(e)) {
            return null;
        }
        float t = TransformCinemaArcos.tempoCena();
        // Returns a copy so callers cannot alter VERMELHO.
        return t >= 12.64f ? VERMELHO.clone() : null;
    }

    /** Esclera do A: passa da cor original ao vermelho em 0.17s a partir de 12.64, ou null. */
    public static float[] escleraDoA(Entity e, float[] original) {
        if (!ativo() || !TransformCinemaArcosActor.isA(e)) {
            return null;
        }
        float t = TransformCinemaArcos.tempoCena();
        if (t < 12.64f) {
            return null;
        }
        // Blends over 0.17 s. A null original yields null.
        return mistura(original, VERMELHO, clamp((t - 12.64f) / 0.17f));
    }

    /** Textura da tatuagem do B a partir de 13.26; null enquanto nada acende. */
    public static ResourceLocation tatuagemDoB(Entity e) {
        if (!ativo() || !TransformCinemaArcosActor.isB(e)) {
            return null;
        }
        float t = TransformCinemaArcos.tempoCena();
        return t < 13.26f ? null : TransformCinemaCrimsonSealTatuagem.textura(t);
    }

    /* ---------- helpers locais ---------- */

    static float hh(int i, int s) {
        return TransformCinemaDaimaPalco.hh(i, s);
    }

    static Vec3 dir(double x, double y, double z) {
        return TransformCinemaSuperformsVfx.ator(x, y, z);
    }

    static Vec3 dir(Vec3 p) {
        return dir(p.f_82479_, p.f_82480_, p.f_82481_);
    }

    static Vec3 norm(Vec3 v) {
        double n = v.m_82553_();
        // A near-zero vector is returned unchanged instead of being divided by zero.
        return n > 1e-9 ? v.m_82490_(1.0 / n) : v;
    }

    static float clamp(float x) {
        return Math.max(0f, Math.min(1f, x));
    }

    static float suave(float x) {
        x = clamp(x);
        // Smoothstep. 0.25 maps to 0.15625 and 0.5 maps to 0.5.
        return x * x * (3f - 2f * x);
    }

    static float soco(float t, float marca, float dur) {
        return TransformCinemaSuperforms.soco(t, marca, dur);
    }

    static float[] mistura(float[] a, float[] b, float k) {
        if (a == null) {
            return null;
        }
        float[] r = a.clone();
        // Entries of a beyond the length of b are kept as they are, and extra entries of b are
        // ignored.
        int n = Math.min(a.length, b.length);
        for (int i = 0; i < n; i++) {
            r[i] = a[i] + (b[i] - a[i]) * k;
        }
        return r;
    }

    /**
     * Rampa de cor do calor: escuro -> carmim -> brasa -> quase branco.
     * {@code h} em 0..1.
     */
    static float[] rampaCalor(float h) {
        h = clamp(h);
        float[] a = {0.30f, 0.00f, 0.02f}; // escuro
        float[] b = {0.92f, 0.05f, 0.10f}; // carmim
        float[] c = {1.00f, 0.42f, 0.12f}; // brasa
        float[] d = {1.00f, 0.95f, 0.88f}; // quase branco
        // Three equal-width bands. For example, h = 0.55 is halfway from carmim to brasa.
        if (h < 0.4f) {
            return mistura(a, b, h / 0.4f);
        }
        if (h < 0.7f) {
            return mistura(b, c, (h - 0.4f) / 0.3f);
        }
        return mistura(c, d, (h - 0.7f) / 0.3f);
    }
}
