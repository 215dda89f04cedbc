/*
 * Draws a timed full-screen fusion effect as one batch of colored triangles in GUI space. desenhar
 * checks the time window, sets the blend state and opens a position-color triangle buffer, then
 * calls each phase from the bottom layer to the top. Each phase derives its own fade factor from t
 * with rampa and emits shapes through the shared geometry helpers, all of which end in tri. The
 * buffer and matrix are static fields set by desenhar, so the helpers only work while that call is
 * running. Scattered placement comes from FusaoVfx.hash, seeded per element and, for flickering
 * effects, per time bucket.
 */
package com.brarato.yggdrasilremake.client.zenkai.fusao;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Inserto da fusão: duas correntes, uma laranja e uma azul, cruzam a tela, se enrolam
 * em fitas, fecham numa espiral e terminam num estouro branco com linhas de ação.
 */
final class FusaoInserto {

    /** Início da animação. */
    static final float COMECO = -0.25f;
    /** Fim da animação. */
    static final float FIM = 3.40f;

    private FusaoInserto() {
    }

    // --- paletas --------------------------------------------------------------
    private static final int[][] TONS_LARANJA = {
            {255, 150, 60}, {255, 196, 120}, {255, 92, 26}, {196, 46, 8}, {255, 232, 190}
    };
    /**
     * Both palettes use the same index roles in fitas: 0 is the main ribbon body, 1 and 2 the
     * thinner ribbons, 3 the outline and 4 the highlight (ribbon 2 uses index 1 as its highlight),
     * so a new palette must keep this order.
     */
    private static final int[][] TONS_AZUL = {
            {40, 110, 255}, {110, 170, 255}, {20, 60, 200}, {10, 30, 140}, {200, 230, 255}
    };
    private static final int[] CREME = {251, 246, 214};

    /**
     * Opened at the start of each desenhar call and flushed in its finally block; tri writes into
     * it, so calling a helper outside desenhar would use a stale or null builder.
     */
    private static BufferBuilder buffer;
    /**
     * Pose matrix captured on each call and applied to every vertex, so the effect follows the
     * current GUI transform.
     */
    private static Matrix4f mat;

    /**
     * If fundiu is false, the effect stops after t = 0.75. For example, at t = 0.5 the flash has
     * already faded, the orange trail is at full cover and the blue trail is at 0.8 of its entry.
     * falha adds desaturation, wobble and smoke.
     */
    static void desenhar(GuiGraphics graphics, float t, boolean falha, boolean fundiu) {
        if (t < COMECO || t > FIM) {
            return;
        }
        if (!fundiu && t > 0.75f) {
            return;
        }
        // Used as the width and height of the drawing area; every phase scales by them, mostly by
        // h or by the diagonal.
        float w = graphics.m_280182_();
        float h = graphics.m_280206_();
        mat = graphics.m_280168_().m_85850_().m_252922_();
        // Blending makes the alpha fades visible. Culling is off because mirrored shapes come out
        // in either winding. Depth testing is off because every vertex has z = 0 and layering
        // comes only from emission order.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172811_);
        buffer = Tesselator.m_85913_().m_85915_();
        // The format must match what tri writes: exactly one position and one color per vertex,
        // three vertices per triangle.
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        try {
            // camadas de baixo pra cima
            clarao(t, w, h);
            // Orange enters over 0.00–0.08 and moves right (sentido 1). Blue enters over 0.42–0.52
            // and moves left, so it covers orange until orange leaves over 0.52–0.60. Seeds 0 and
            // 1 give the two trails different hash streams.
            rastros(t, w, h, 0.00f, 0.08f, 0.52f, 0.60f, TONS_LARANJA, new int[]{236, 78, 18}, 1, 0);
            rastros(t, w, h, 0.42f, 0.52f, 0.92f, 1.00f, TONS_AZUL, new int[]{24, 72, 220}, -1, 1);
            creme(t, w, h);
            fitas(t, w, h, falha);
            espiral(t, w, h);
            estouro(t, w, h);
            linhas(t, w, h);
            if (falha) {
                fumaca(t, w, h);
            }
        } finally {
            // Runs even if a phase throws, so the buffer is always submitted and the depth, cull
            // and blend state is restored.
            BufferUploader.m_231202_(buffer.m_231175_());
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
        }
    }

    // --- fase: clarão inicial -------------------------------------------------

    private static void clarao(float t, float w, float h) {
        // Fades in from COMECO to 0 and out over 0.05–0.15; at t = -0.125, p = 0.5.
        float p = rampa(t, COMECO, 0.00f) * (1f - rampa(t, 0.05f, 0.15f));
        // Skips layers that are below about one 8-bit alpha step; the other phases use the same
        // cutoff.
        if (p <= 0.004f) {
            return;
        }
        tela(w, h, new int[]{255, 226, 70}, 0.62f * p);
        leque(w / 2f, h / 2f, (float) Math.hypot(w, h) * 0.7f,
                new int[]{255, 255, 240}, p, new int[]{255, 226, 70}, 0f);
        // vinte e oito raios sorteados a cada quadro
        int quadro = (int) (t * 24f);
        for (int i = 0; i < 28; i++) {
            double a = FusaoVfx.hash(i, quadro + 3) * Math.PI * 2;
            float r0 = h * (0.12f + 0.10f * FusaoVfx.hash(i, quadro + 4));
            // 0.75 of the diagonal reaches past every corner, since the center-to-corner distance
            // is half the diagonal.
            float r1 = (float) Math.hypot(w, h) * 0.75f;
            cunha(w / 2f, h / 2f, a, r0, r1, h * (0.006f + 0.012f * FusaoVfx.hash(i, quadro + 5)),
                    new int[]{255, 140, 40}, 0.6f * p);
        }
    }

    // --- fase: investida (rastros cruzando, varrendo a tela) ------------------

    private static void rastros(float t, float w, float h, float e0, float e1, float s0, float s1,
            int[][] tons, int[] fundo, int sentido, int semente) {
        // entra rises from 0 to 1 over e0..e1; cob multiplies it by the exit fade over s0..s1.
        float entra = rampa(t, e0, e1);
        float cob = entra * (1f - rampa(t, s0, s1));
        if (cob <= 0.004f) {
            return;
        }
        float diag = (float) Math.hypot(w, h);
        // (±0.88, -0.48) is close to unit length, and a negative y points up the screen.
        float dx = sentido * 0.88f;          // direção do voo
        float dy = -0.48f;

        // While the trail is entering, a band sweeps across with its front tracking entra and its
        // alpha following only the exit fade. After entry, a full-screen fill fades by cob.
        if (entra < 1f) {
            varrida(w, h, fundo, 1f - rampa(t, s0, s1), dx, dy, entra);
        } else {
            tela(w, h, fundo, cob);
        }

        // rastros ao longo do voo, espalhados na perpendicular
        float nx = -dy, ny = dx;
        float t0 = t - e0;
        for (int i = 0; i < 46; i++) {
            float o = (FusaoVfx.hash(i, 11 + semente) * 2f - 1f) * diag * 0.62f; // posição lateral
            float vel = diag * (2.2f + 2.5f * FusaoVfx.hash(i, 12 + semente));
            float comp = diag * (0.30f + 0.60f * FusaoVfx.hash(i, 13 + semente));
            // Hash offset plus distance traveled in diagonals, wrapped modulo 2.6 and shifted by
            // -1.3, so the streaks loop along the flight. For example, with hash 0.5, t0 = 0.1 and
            // vel/diag = 3: 1.3 + 0.3 = 1.6, minus 1.3 gives 0.3 diagonals ahead of the center.
            float x = (float) ((FusaoVfx.hash(i, 14 + semente) * 2.6 + t0 * vel / diag) % 2.6 - 1.3) * diag;
            float esp = h * (0.012f + 0.050f * FusaoVfx.hash(i, 15 + semente));
            int[] c = tons[(int) (FusaoVfx.hash(i, 16 + semente) * tons.length) % tons.length];
            float cx = w / 2f + nx * o + dx * x;
            float cy = h / 2f + ny * o + dy * x;
            pincel(cx - dx * comp / 2f, cy - dy * comp / 2f,
                    cx + dx * comp / 2f, cy + dy * comp / 2f, esp, c, 0.9f * cob);
        }
    }

    /** A varrida que cobre a tela enquanto os rastros chegam. */
    private static void varrida(float w, float h, int[] c, float a, float dx, float dy, float k) {
        // d is 0.6 of the diagonal, larger than the half-diagonal, so the band is wide enough to
        // cover the screen.
        float d = (float) Math.hypot(w, h) * 0.6f;
        float nx = -dy, ny = dx;
        float cx = w / 2f, cy = h / 2f;
        // The front moves from -d at k = 0 to +d at k = 1 while the back edge stays at -d; at k =
        // 0.5 the front is at the center, covering half the screen.
        float frente = -d + 2f * d * k;
        float bx = cx - dx * d, by = cy - dy * d;
        float fx = cx + dx * frente, fy = cy + dy * frente;
        quad(new float[]{
                bx + nx * d, by + ny * d, bx - nx * d, by - ny * d,
                fx - nx * d, fy - ny * d, fx + nx * d, fy + ny * d}, c, a);
    }

    // --- fase: tela creme -----------------------------------------------------

    private static void creme(float t, float w, float h) {
        // Cream backdrop, on over 0.84–0.92 and off over 2.30–2.45, so it sits behind the ribbons
        // and the spiral.
        float p = rampa(t, 0.84f, 0.92f) * (1f - rampa(t, 2.30f, 2.45f));
        if (p > 0.004f) {
            tela(w, h, CREME, p);
        }
    }

    // --- fase: as fitas -------------------------------------------------------

    /** Um fragmento pronto pra ser pintado — a GUI não tem Z, então a profundidade vira ordem. */
    private record Trecho(float[] xy, float fundo, int[] cor, float a) {
    }

    private static void fitas(float t, float w, float h, boolean falha) {
        // Outside this window ent would be 0 anyway; returning early avoids building the ribbon
        // geometry.
        if (t < 0.85f || t > 2.20f) {
            return;
        }
        float ent = rampa(t, 0.85f, 0.92f) * (1f - rampa(t, 2.05f, 2.20f));
        // Ribbon progress: about 0.07 at t = 0.85 and 1 at t = 2.15.
        float p = (t - 0.75f) / 1.40f;     // progresso das fitas
        // Curve coordinates are in half-heights around the center, so y = 1 reaches the top edge.
        float esc = h / 2f;

        List<Trecho> trechos = new ArrayList<>();
        for (int k = 0; k < 2; k++) {
            int[][] tons = k == 0 ? TONS_LARANJA : TONS_AZUL;
            // The two colors start from opposite corners, with base angles π apart and opposite
            // tilts, so they mirror each other.
            float ox = k == 0 ? -1.6f : 1.6f;       // ponto de partida
            float oy = k == 0 ? -0.8f : 0.8f;
            double base = k == 0 ? Math.PI : 0.0;   // ângulo inicial do giro
            float inclina = k == 0 ? 0.30f : -0.30f;
            fita(trechos, p, ox, oy, base, 0.0, inclina, 1.00f, 0.14f * h, 0, tons[0], tons[4], tons[3], ent, falha, t, w, h, esc);
            // The thinner ribbons lag behind the main one (p - 0.05 and p - 0.09), with angle
            // offsets and radius multipliers of their own.
            fita(trechos, p - 0.05f, ox, oy, base, 0.5, inclina, 1.25f, 0.04f * h, 1, tons[1], tons[4], tons[3], ent, falha, t, w, h, esc);
            fita(trechos, p - 0.09f, ox, oy, base, -0.45, inclina, 0.80f, 0.032f * h, 2, tons[2], tons[1], tons[3], ent, falha, t, w, h, esc);
        }
        // Ascending depth, so pieces with a higher depth paint over the rest. The +0.0001 and
        // +0.0002 offsets in fita place each highlight and outline just after its body.
        trechos.sort((x, y) -> Float.compare(x.fundo(), y.fundo()));
        for (Trecho tr : trechos) {
            quad(tr.xy(), tr.cor(), tr.a());
        }
    }

    /**
     * Uma fita: cabeça na frente, cauda seguindo com atraso, espessura dada por {@link #perfil}.
     * Cada segmento gera corpo, brilho e contorno.
     */
    private static void fita(List<Trecho> out, float p, float ox, float oy, double base, double desvio,
                             float inclina, float raioMul, float larg, int fio,
                             int[] cor, int[] brilho, int[] contorno, float a, boolean falha, float t,
                             float w, float h, float esc) {
        float cab = Mth.m_14036_(p, 0f, 1f);
        // The tail trails the head by 0.55 and can be negative. suaveEntrada clamps it, so early
        // samples all collapse onto the start point; the skip and the normal fallback below handle
        // this.
        float cauda = cab - 0.55f;
        int n = 32;
        float[][] pts = new float[n + 1][];
        float[] dep = new float[n + 1];
        for (int i = 0; i <= n; i++) {
            float s = cauda + (cab - cauda) * i / n;
            float k = suaveEntrada(s);
            // leva goes from 1 to 0 as k goes to 1, pulling the start offset into the center,
            // while r shrinks from 1.5·raioMul to 0.45·raioMul.
            float leva = (float) Math.pow(1f - k, 1.3);  // aproximação do ponto de partida ao centro
            double giro = base + 8.168140899333462 * k;  // giro total de 2,6π
            double ang = giro + desvio;                  // desvio = fase defasada entre as fitas
            float r = 1.5f * (1f - 0.70f * k) * raioMul;
            // Wobbles the radius by ±10%, quickly over time and along the ribbon.
            if (falha) {
                r *= 1f + 0.10f * (float) Math.sin(t * 37f + s * 20f + fio);
            }
            float x = ox * leva + (float) (r * Math.cos(ang) * 1.15);
            // The orbit is an ellipse 1.15 wide and 0.62 tall, sheared in y by the tilt times cos.
            float y = oy * leva + (float) (r * Math.sin(ang) * 0.62 + r * Math.cos(ang) * inclina);
            pts[i] = new float[]{w / 2f + x * esc, h / 2f - y * esc};
            // sin(giro) works as depth, so a ribbon passes in front of and behind the others as it
            // turns; each fio index pushes a ribbon 0.05 further back.
            dep[i] = (float) Math.sin(giro) - 0.05f * fio;
        }
        // tangentes -> normais, pra dar volume à fita
        float[][] nor = new float[n + 1][];
        for (int i = 0; i <= n; i++) {
            // Central difference for the tangent, one-sided at the ends. A zero-length tangent
            // reuses the previous normal, or (0, 1) at the first point.
            float[] a0 = pts[Math.max(0, i - 1)];
            float[] a1 = pts[Math.min(n, i + 1)];
            float tx = a1[0] - a0[0], ty = a1[1] - a0[1];
            float len = (float) Math.hypot(tx, ty);
            nor[i] = len < 1e-4 ? (i > 0 ? nor[i - 1] : new float[]{0, 1}) : new float[]{-ty / len, tx / len};
        }
        int[] c = falha ? desbota(cor) : cor;
        int[] br = falha ? desbota(brilho) : brilho;
        for (int i = 0; i < n; i++) {
            // Index 0 is the tail, so the ribbon starts pointed at the tail and ends at a quarter
            // of its width at the head.
            float w0 = larg * perfil((float) i / n);
            float w1 = larg * perfil((float) (i + 1) / n);
            float[] a0 = pts[i], a1 = pts[i + 1];
            if (Math.hypot(a1[0] - a0[0], a1[1] - a0[1]) < 1e-3) {
                continue;
            }
            // Average depth of the segment's two ends; the fio term keeps ribbons that tie at the
            // same depth in a fixed order.
            float d = (dep[i] + dep[i + 1]) / 2f + fio * 0.001f;
            out.add(new Trecho(faixa(a0, a1, nor[i], nor[i + 1], -w0, w0, -w1, w1), d, c, a));
            // brilho: faixa interna entre 15% e 55% da meia-largura
            out.add(new Trecho(faixa(a0, a1, nor[i], nor[i + 1], w0 * 0.15f, w0 * 0.55f, w1 * 0.15f, w1 * 0.55f),
                    d + 0.0001f, br, 0.75f * a));
            // contorno: banda fina na borda externa
            out.add(new Trecho(faixa(a0, a1, nor[i], nor[i + 1], -w0, -w0 * 0.80f, -w1, -w1 * 0.80f),
                    d + 0.0002f, contorno, 0.80f * a));
        }
    }

    /** Perfil da espessura: cresce no primeiro quarto, fica cheio e afina após 80% até um quarto. */
    private static float perfil(float k) {
        if (k < 0.25f) {
            return k / 0.25f;
        }
        if (k > 0.80f) {
            // For example, k = 0.9 gives 0.625 and k = 1 gives 0.25.
            return Math.max(0.25f, 1f - (k - 0.80f) / 0.20f * 0.75f);
        }
        return 1f;
    }

    // --- fase: aura + arcos em espiral ----------------------------------------

    private static void espiral(float t, float w, float h) {
        // Appears over 1.95–2.05 and fades over 2.25–2.35.
        float p = rampa(t, 1.95f, 2.05f) * (1f - rampa(t, 2.25f, 2.35f));
        if (p <= 0.004f) {
            return;
        }
        // The radius shrinks to 0.15 of its size by t = 2.30.
        float fecha = 1f - 0.85f * rampa(t, 1.95f, 2.30f);   // o raio encolhe com o tempo
        int[][] cores = {{255, 214, 60}, {255, 150, 40}, {255, 250, 230}, {230, 240, 120}};
        // aura miolo + brilho
        leque(w / 2f, h / 2f, h * 0.20f * fecha, new int[]{255, 236, 150}, 0.7f * p,
                new int[]{255, 214, 60}, 0f);
        // catorze arcos em espiral, alternando quatro cores
        for (int i = 0; i < 14; i++) {
            // Radii grow with i; for i = 0 and fecha = 1, r = 0.05·h/2·1.25 ≈ 0.031h.
            float r = (0.05f + 0.62f * i / 14f) * fecha * h / 2f * 1.25f;
            // The whole spiral turns at 14 radians per unit of t, each arc is offset by 1.3
            // radians and spans 2.4 radians.
            double a0 = t * 14f + i * 1.3;
            double a1 = a0 + 2.4;
            arco(w / 2f, h / 2f, r, a0, a1, 0.012f * h * (1f + i * 0.04f), cores[i % 4], p);
        }
    }

    // --- fase: o estouro da fusão ---------------------------------------------

    private static void estouro(float t, float w, float h) {
        // Peaks at t = 2.30, then falls off over the next 0.15.
        float p = rampa(t, 2.15f, 2.30f) * (1f - rampa(t, 2.30f, 2.45f));
        if (p <= 0.004f) {
            return;
        }
        float diag = (float) Math.hypot(w, h);
        // The radius grows from 0.10 to 1.6 diagonals during the rise and then holds.
        float r = diag * (0.10f + 1.5f * rampa(t, 2.15f, 2.30f));
        leque(w / 2f, h / 2f, r, new int[]{255, 255, 255}, p, new int[]{255, 252, 236}, 0.8f * p);
        // After the peak, a white screen is added at the same fade.
        if (t >= 2.30f) {
            // tela branca que se desfaz
            tela(w, h, new int[]{255, 255, 255}, p);
        }
    }

    // --- fase: linhas de ação -------------------------------------------------

    private static void linhas(float t, float w, float h) {
        float p = rampa(t, 2.20f, 2.30f) * (1f - rampa(t, 2.60f, 3.20f));
        if (p <= 0.004f) {
            return;
        }
        // 12 time buckets per unit of t, so the lines flicker more slowly than the opening rays.
        int quadro = (int) (t * 12f);
        float diag = (float) Math.hypot(w, h);
        for (int i = 0; i < 56; i++) {
            // 56 slots spaced evenly around the circle, each shifted by a hashed amount scaled to
            // its slot.
            double a = (i + FusaoVfx.hash(i, quadro + 21)) * Math.PI * 2 / 56;
            float r0 = h * (0.18f + 0.14f * FusaoVfx.hash(i, quadro + 22));
            cunha(w / 2f, h / 2f, a, r0, diag * 0.75f, h * (0.008f + 0.022f * FusaoVfx.hash(i, quadro + 23)),
                    new int[]{95, 72, 52}, 0.55f * p);
        }
    }

    // --- fase: a fumaça da falha ----------------------------------------------

    private static void fumaca(float t, float w, float h) {
        // q counts from the flash peak; the smoke lasts 1.1 units.
        float q = t - 2.30f;
        if (q < 0f || q > 1.1f) {
            return;
        }
        float p = rampa(q, 0f, 0.08f) * (1f - rampa(q, 0.50f, 1.10f));
        for (int i = 0; i < 9; i++) {
            double a = FusaoVfx.hash(i, 31) * Math.PI * 2;
            // Puffs spread outward, reaching full distance at q = 0.5, and rise as q grows.
            float d = h * (0.05f + 0.22f * FusaoVfx.hash(i, 32)) * (0.4f + 0.6f * rampa(q, 0f, 0.5f));
            float x = w / 2f + (float) Math.cos(a) * d * 1.3f;
            float y = h / 2f + (float) Math.sin(a) * d - q * h * 0.06f;   // e se dissipa subindo
            float r = h * (0.08f + 0.06f * FusaoVfx.hash(i, 33)) * (0.6f + 0.7f * rampa(q, 0f, 0.6f));
            int tom = 160 + (int) (50f * FusaoVfx.hash(i, 34));
            leque(x, y, r, new int[]{tom, tom - 4, tom - 10}, 0.8f * p, new int[]{tom, tom - 4, tom - 10}, 0f);
        }
    }

    // --- geometria base -------------------------------------------------------

    private static void tela(float w, float h, int[] c, float a) {
        // Two triangles covering the rectangle from (0, 0) to (w, h).
        tri(0, 0, c, a, 0, h, c, a, w, h, c, a);
        tri(0, 0, c, a, w, h, c, a, w, 0, c, a);
    }

    /** Leque de {@code seg} fatias; a borda tem cor e alfa próprios. */
    private static void leque(float x, float y, float r, int[] c, float a, int[] borda, float ab) {
        // The center vertex gets c and a, the rim gets borda and ab, and the GPU interpolates
        // between them, giving a radial gradient.
        int seg = 28;
        for (int i = 0; i < seg; i++) {
            double a0 = i * Math.PI * 2 / seg;
            double a1 = (i + 1) * Math.PI * 2 / seg;
            tri(x, y, c, a,
                    x + (float) Math.cos(a0) * r, y + (float) Math.sin(a0) * r, borda, ab,
                    x + (float) Math.cos(a1) * r, y + (float) Math.sin(a1) * r, borda, ab);
        }
    }

    /** Cunha radial, transparente na ponta interna. */
    private static void cunha(float x, float y, double ang, float r0, float r1, float larg, int[] c, float a) {
        float cx = (float) Math.cos(ang), cy = (float) Math.sin(ang);
        float nx = -cy, ny = cx;
        // The inner tip has alpha 0, so the wedge fades in toward its outer edge, which is 2·larg
        // wide.
        tri(x + cx * r0, y + cy * r0, c, 0f,
                x + cx * r1 + nx * larg, y + cy * r1 + ny * larg, c, a,
                x + cx * r1 - nx * larg, y + cy * r1 - ny * larg, c, a);
    }

    /** Pincelada reta: ponta no início, mais larga a 35% do caminho, afinando até o fim. */
    private static void pincel(float x0, float y0, float x1, float y1, float esp, int[] c, float a) {
        float tx = x1 - x0, ty = y1 - y0;
        float len = (float) Math.hypot(tx, ty);
        if (len < 1e-3) {
            return;
        }
        // The normal is scaled by esp, so the full width at the 35% point is 2·esp; the end
        // narrows to 0.3 of that.
        float nx = -ty / len * esp, ny = tx / len * esp;
        float mx = x0 + tx * 0.35f, my = y0 + ty * 0.35f;
        tri(x0, y0, c, 0f, mx + nx, my + ny, c, a, mx - nx, my - ny, c, a);
        quad(new float[]{mx + nx, my + ny, mx - nx, my - ny,
                x1 - nx * 0.3f, y1 - ny * 0.3f, x1 + nx * 0.3f, y1 + ny * 0.3f}, c, a);
    }

    /** Arco espesso ao longo de uma espiral parcial. */
    private static void arco(float x, float y, float r, double a0, double a1, float esp, int[] c, float a) {
        int n = 14;
        for (int i = 0; i < n; i++) {
            double u0 = a0 + (a1 - a0) * i / n;
            double u1 = a0 + (a1 - a0) * (i + 1) / n;
            // The radius opens by 35% along the arc, which turns the circle into a spiral.
            float r0 = r * (1f + 0.35f * i / n);   // o raio abre ao longo do arco
            float r1 = r * (1f + 0.35f * (i + 1) / n);
            // Sampled at the middle of each segment, so the thickness peaks mid-arc and never
            // reaches exactly 0.
            float e = esp * (float) Math.sin(Math.PI * (i + 0.5) / n); // afina nas pontas
            quad(new float[]{
                    x + (float) Math.cos(u0) * (r0 - e), y + (float) Math.sin(u0) * (r0 - e),
                    x + (float) Math.cos(u0) * (r0 + e), y + (float) Math.sin(u0) * (r0 + e),
                    x + (float) Math.cos(u1) * (r1 + e), y + (float) Math.sin(u1) * (r1 + e),
                    x + (float) Math.cos(u1) * (r1 - e), y + (float) Math.sin(u1) * (r1 - e)}, c, a);
        }
    }

    /** Faixa entre dois cortes perpendiculares (cabeça/cauda com espessuras próprias). */
    private static float[] faixa(float[] a0, float[] a1, float[] n0, float[] n1,
                                 float d0a, float d0b, float d1a, float d1b) {
        // Corners are returned in outline order (start a, start b, end b, end a) so that quad does
        // not produce a crossed shape.
        return new float[]{
                a0[0] + n0[0] * d0a, a0[1] + n0[1] * d0a,
                a0[0] + n0[0] * d0b, a0[1] + n0[1] * d0b,
                a1[0] + n1[0] * d1b, a1[1] + n1[1] * d1b,
                a1[0] + n1[0] * d1a, a1[1] + n1[1] * d1a};
    }

    /**
     * Splits along the 0–2 diagonal; the four corners must go around the outline in order.
     */
    private static void quad(float[] q, int[] c, float a) {
        tri(q[0], q[1], c, a, q[2], q[3], c, a, q[4], q[5], c, a);
        tri(q[0], q[1], c, a, q[4], q[5], c, a, q[6], q[7], c, a);
    }

    private static void tri(float x0, float y0, int[] c0, float a0,
                            float x1, float y1, int[] c1, float a1,
                            float x2, float y2, int[] c2, float a2) {
        // Alpha is clamped to 0..1 before scaling to 0..255; color components are passed through
        // unchanged.
        buffer.m_252986_(mat, x0, y0, 0f).m_6122_(c0[0], c0[1], c0[2], (int) (Mth.m_14036_(a0, 0f, 1f) * 255)).m_5752_();
        buffer.m_252986_(mat, x1, y1, 0f).m_6122_(c1[0], c1[1], c1[2], (int) (Mth.m_14036_(a1, 0f, 1f) * 255)).m_5752_();
        buffer.m_252986_(mat, x2, y2, 0f).m_6122_(c2[0], c2[1], c2[2], (int) (Mth.m_14036_(a2, 0f, 1f) * 255)).m_5752_();
    }

    private static float rampa(float x, float a, float b) {
        // Linear from 0 at a to 1 at b, clamped; for example, rampa(0.88, 0.84, 0.92) = 0.5. a and
        // b must differ.
        return Mth.m_14036_((x - a) / (b - a), 0f, 1f);
    }

    private static float suaveEntrada(float x) {
        x = Mth.m_14036_(x, 0f, 1f);
        // 65% quadratic ease-out plus 35% linear; x = 0.5 gives about 0.66. The slope is 1.65 at 0
        // and 0.35 at 1.
        return x * (2f - x) * 0.65f + x * 0.35f;
    }

    /** Dessatura a cor em direção ao cinza. */
    private static int[] desbota(int[] c) {
        // Three quarters of the original plus one quarter of the channel average, with integer
        // division: {255, 150, 60} becomes {230, 151, 83}.
        int cinza = (c[0] + c[1] + c[2]) / 3;
        return new int[]{(c[0] * 3 + cinza) / 4, (c[1] * 3 + cinza) / 4, (c[2] * 3 + cinza) / 4};
    }
}
