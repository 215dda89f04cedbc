/*
 * Draws the world-space effects layered over a cinematic transformation scene, choosing one of
 * five effect sets by looking up RACAS[v] and drawing nothing for any other value. desenhar reads
 * the shared scene clock, visual scale and origin from the actor and cinema classes, samples the
 * actor's keyframed body points once, translates the pose to the origin, and gives every effect
 * builder the same matrix, lens position, time and scale. Each set fills its buffers in a fixed
 * order (solid, then veil, then light) and ends each render type's batch before opening the next.
 * Effect timing is keyed to absolute scene seconds and to the transformation moment returned by
 * troca(), and most strengths are ramps, windows or decays of those times.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSuperformsScript;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Efectos de las escenas GT del Cinema, elegidos por la raza del plano.
 */
final class TransformCinemaGtVfx {

    private TransformCinemaGtVfx() {}

    /**
     * RGB triples in 0-255 that are passed channel by channel to the vertex helpers. The arrays
     * are shared, so writing into one would change every effect that uses it.
     */
    private static final int[] VERDE = {90, 255, 110};
    private static final int[] CIANO = {56, 232, 255};
    private static final int[] ROXO = {170, 90, 255};
    private static final int[] GELO = {215, 240, 255};
    private static final int[] LAVA = {255, 80, 20};
    private static final int[] FOGO = {255, 160, 50};
    private static final int[] ROSA = {255, 150, 215};
    private static final int[] DOURADO = {255, 215, 120};
    private static final int[] BRANCO = {255, 250, 235};

    /**
     * v selects both the race, through RACAS, and the GT table row, so it must be a valid RACAS
     * index.
     */
    static void desenhar(RenderLevelStageEvent e, int v) {
        Vec3 origem = TransformCinemaArcosActor.origem();
        // Without an actor origin there is nothing to anchor the effects to, so the frame draws
        // nothing.
        if (origem == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // t is scene time in seconds, and s multiplies every distance the builders produce.
        float t = TransformCinemaArcos.tempoCena();
        float s = TransformCinemaArcosActor.escalaVisual(t);
        // The body points are computed once here, so every builder in the frame sees the same
        // pose.
        Vec3[] pts = pontos(v, t, s);
        PoseStack pose = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // Opens a pose scope that the finally block closes, so the translation below does not leak
        // into other rendering even if an effect throws.
        pose.m_85836_();
        try {
            // Translating by origin minus camera lets every builder work in coordinates relative
            // to the actor origin.
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            // lente is the camera in those same origin-relative coordinates; builders use it to
            // turn quads toward the view and to fade elements near the lens.
            Vec3 lente = camera.m_82546_(origem); // posicion de la lente relativa al origen
            switch (TransformCinemaSuperformsScript.RACAS[v]) {
                case "namekian" -> namek(buffers, m, lente, v, t, s, pts);
                case "frostdemon" -> quinta(buffers, m, lente, v, t, s, pts);
                case "bioandroid" -> inferno(buffers, m, lente, v, t, s, pts);
                case "majin" -> primal(buffers, m, lente, v, t, s, pts);
                // The human set takes no body points; it places its effects from the origin and
                // the sun path.
                case "human" -> zenite(buffers, m, lente, v, t, s);
                // Any race name not listed draws nothing.
                default -> { }
            }
        } finally {
            pose.m_85849_();
        }
    }

    /** Interpola los 4 puntos del ator desde la tabla GT a 20 cuadros por segundo. */
    private static Vec3[] pontos(int v, float t, float s) {
        // Picks the GT row for v by subtracting 13 and clamping into the table, so v=13 reads row
        // 0 and any out-of-range v reuses the first or last row instead of throwing.
        float[][] tab = TransformCinemaSuperformsPlanos.PONTOS_GT[Math.max(0,
                Math.min(TransformCinemaSuperformsPlanos.PONTOS_GT.length - 1, v - 13))];
        Vec3[] r = new Vec3[4];
        // With fewer than two frames there is nothing to interpolate, so all four points fall back
        // to a single spot 1.2·s above the origin.
        if (tab.length < 2) {
            for (int k = 0; k < 4; k++) {
                r[k] = TransformCinemaSuperformsVfx.ator(0, 1.2 * s, 0);
            }
            return r;
        }
        // Frame position at 20 frames per second. For example, t=0.53 gives x=10.6, frame i=10 and
        // fraction u=0.6, so each point lies 60% of the way from row 10 to row 11. Past the end, i
        // stays at length-2 and u is capped at 1, which holds the last row.
        float x = Math.max(0, t * 20f);
        int i = Math.max(0, Math.min((int) x, tab.length - 2));
        float u = Math.min(1, x - i);
        float[] a = tab[i];
        float[] b = tab[i + 1];
        for (int k = 0; k < 4; k++) {
            // Each row stores the four points as consecutive x,y,z triples, so point k reads
            // columns 3k to 3k+2.
            double px = a[3 * k] + (b[3 * k] - a[3 * k]) * u;
            double py = a[3 * k + 1] + (b[3 * k + 1] - a[3 * k + 1]) * u;
            double pz = a[3 * k + 2] + (b[3 * k + 2] - a[3 * k + 2]) * u;
            // Table coordinates are divided by 16 and multiplied by s before ator maps them into
            // the origin-relative frame.
            r[k] = TransformCinemaSuperformsVfx.ator(px * s / 16, py * s / 16, pz * s / 16);
        }
        return r;
    }

    /**
     * Forwards to TransformCinemaSuperforms.soco with the same time, mark and duration, so the
     * effect code can call it unqualified.
     */
    private static float soco(float t, float marca, float dur) {
        return TransformCinemaSuperforms.soco(t, marca, dur);
    }

    // ──────────────────────────────── NAMEKIAN ────────────────────────────────

    private static void namek(MultiBufferSource.BufferSource buffers, Matrix4f m, Vec3 lente,
                              int v, float t, float s, Vec3[] pts) {
        // The namekian set draws a ground break and dust at 11.1 s, cracks, green sparks, a rune
        // ring, eight orbs flying into the chest, a charging chest glow, lightning before the swap
        // and the swap ring. pts[0] serves as the chest.
        float troca = TransformCinemaSuperforms.troca();
        Vec3 peito = pts[0];

        // suelo que se agrieta bajo sus pies
        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
        // Stones are drawn from 11.1 s until 2.5 s after the swap, on the solid buffer, before any
        // translucent layer.
        if (t >= 11.1f && t < troca + 2.5f) {
            TransformCinemaSuperformsVfx.pedras(vc, m, t, 11.1f, troca, s);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);

        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
        if (t >= 11.1f && t < 12.1f) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - 11.1f, s * 1.1f);
        }
        // A second, larger dust burst lasts one second from the swap.
        if (t >= troca && t < troca + 1.0f) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - troca, s * 1.4f);
        }
        if (t >= 11.1f) {
            // Cracks open over 0.3 s and stay at 70% until the swap, then open fully. For example,
            // t=11.25 gives 0.5×0.7=0.35.
            float abre = Math.min(1, (t - 11.1f) / 0.3f) * (t < troca ? 0.7f : 1f);
            // Crack glow takes the strongest of three pulses: the break at 11.1 s, a hit at 12.48
            // s and the swap.
            float brilho = Math.max(Math.max(soco(t, 11.1f, 1.2f), soco(t, 12.48f, 1.0f)),
                    soco(t, troca, 1.6f));
            TransformCinemaSuperformsVfx.rachaduras(vc, m, abre, brilho, v, s);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);

        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        // fagulhas alrededor del cuerpo
        float fag = t < troca
                ? 0.25f + 0.75f * TransformCinemaSuperformsVfx.janela(t, 3.6999998f, troca + 0.1f, 1.5f, 0.1f)
                : 0.8f * Math.max(0, 1 - (t - troca) / 2.5f);
        // Before the swap the sparks idle at 0.25 and rise toward 1 inside the window. After it
        // they decay linearly from 0.8 to 0 over 2.5 s, giving 0.4 at troca+1.25.
        fagulhas(vc, m, lente, t, s, fag, VERDE);

        // anillo de runas en el suelo, se enciende con los golpes y con la troca
        float runas = TransformCinemaSuperformsVfx.janela(t, 4.3999996f, troca + 1.8f, 1.0f, 1.2f);
        // Rune brightness rests at 55% of the window value and reaches 100% at the peaks of the
        // two hits and the swap.
        float acende = Math.max(Math.max(soco(t, 9.06f, 0.6f), soco(t, 9.74f, 0.6f)),
                soco(t, troca, 1.0f));
        if (runas > 0) {
            anelDeRunas(vc, m, t, 2.3 * s, runas * (0.55f + 0.45f * acende), VERDE);
        }

        // orbes: vuelan en arco hasta el pecho (9.06 / 9.74)
        orbes(vc, m, lente, t, s, peito);

        // brillo que carga en el pecho y late con cada golpe
        if (t >= 9.06f && t < troca + 0.05f) {
            // cheio is the charge fraction between the first hit and the swap (halfway gives 0.5),
            // which assumes the swap comes after 9.06 s. The glow's radius and alpha grow with
            // cheio and jump on each hit's flash.
            float cheio = Mth.m_14036_((t - 9.06f) / (troca - 9.06f), 0f, 1f);
            float flash = Math.max(soco(t, 9.06f, 0.5f), soco(t, 9.74f, 0.5f));
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, peito,
                    (0.22 + 0.15 * cheio + 0.18 * flash) * s, VERDE[0], VERDE[1], VERDE[2],
                    (0.2f + 0.2f * cheio + 0.3f * flash)
                            * TransformCinemaSuperformsVfx.rente(peito, lente, 0.3 * s), 0);
            // A smaller, paler core drawn over the green halo so the chest reads as hot at the
            // centre.
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, peito,
                    (0.08 + 0.06 * flash) * s, 200, 255, 190,
                    (0.35f + 0.3f * flash)
                            * TransformCinemaSuperformsVfx.rente(peito, lente, 0.2 * s), 0);
        }
        // Lightning fades in over 0.3 s from 11.1 s and stops at the swap.
        if (t >= 11.1f && t < troca) {
            raios(vc, m, lente, t, s,
                    TransformCinemaSuperformsVfx.janela(t, 11.1f, troca + 0.01f, 0.3f, 0.01f), VERDE);
        }
        // The shared swap ring runs for 0.45 s here, against 0.5 s in the other sets.
        if (t >= troca && t < troca + 0.45f) {
            TransformCinemaSuperformsVfx.anel(vc, m, t - troca, 0.45f, s, v);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /** 8 orbes, 4 por golpe: flotan en arco y vuelan al pecho. */
    private static void orbes(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, Vec3 peito) {
        // Orb i appears at 4.2+0.18i s. The first four leave for the chest around the 9.06 s hit
        // and the other four around 9.74 s, staggered 0.06 s apart so the last of each group
        // leaves exactly on the mark. For example, i=0 leaves at 8.88 s and lands at 9.18 s, and
        // i=7 leaves at 9.74 s and lands at 10.04 s.
        for (int i = 0; i < 8; i++) {
            float nasce = 4.2f + 0.18f * i;
            float parte = (i < 4 ? 9.06f : 9.74f) - 0.06f * (3 - i % 4);
            float chega = parte + 0.3f;
            // An orb is drawn only from its birth until it lands, and vanishes on arrival.
            if (t < nasce || t >= chega) {
                continue;
            }
            // Each orb fades in over 0.4 s after birth.
            float entra = Math.min(1, (t - nasce) / 0.4f);
            // Copies are drawn oldest first, each sampling the path 0.05 s further back; copies
            // that would fall before birth are skipped.
            for (int k = 4; k >= 0; k--) { // rastro de 5 copias con retraso
                float tk = t - 0.05f * k;
                if (tk < nasce) {
                    continue;
                }
                Vec3 c = orbe(i, tk, s, nasce, parte, chega, peito);
                // The head copy has full alpha and size. Trail copy k gets alpha 0.35·(1−k/5) and
                // radius factor 0.6−0.08k, so k=1 gives 0.28 and 0.52, and k=4 gives 0.07 and
                // 0.28.
                float a = entra * (k == 0 ? 1 : 0.35f * (1 - k / 5f));
                double r = k == 0 ? 1 : 0.6 - 0.08 * k;
                TransformCinemaSuperformsVfx.brilho(v, m, lente, c, 0.32 * s * r,
                        VERDE[0], VERDE[1], VERDE[2], 0.42f * a
                                * TransformCinemaSuperformsVfx.rente(c, lente, 0.3 * s), 0);
                // Only the head copy gets the bright inner core.
                if (k == 0) {
                    TransformCinemaSuperformsVfx.brilho(v, m, lente, c, 0.10 * s,
                            185, 255, 175, 0.7f * a
                                    * TransformCinemaSuperformsVfx.rente(c, lente, 0.15 * s), 0);
                }
            }
        }
    }

    private static Vec3 orbe(int i, float t, float s, float nasce, float parte, float chega, Vec3 peito) {
        // Before departure the orb orbits. The eight orbs start 45° apart and advance 1.1 rad/s,
        // while the rise factor from suave pulls the radius in from 2.3·s toward 1.4·s. The same
        // factor lifts each orb to a slightly different height through sin(1.7i), with a small bob
        // on top.
        float idade = t - nasce;
        // giran alrededor del cuerpo mientras suben
        double sobe = TransformCinemaSsj4GtVfx.suave(idade / 1.6f);
        double ang = i * Math.PI * 2 / 8 + idade * 1.1;
        double r = (2.3 - 0.9 * sobe) * s;
        double y = (0.1 + (1.6 + 0.35 * Math.sin(i * 1.7)) * sobe
                + 0.08 * Math.sin(idade * 3 + i)) * s;
        Vec3 c = new Vec3(Math.cos(ang) * r, y, Math.sin(ang) * r);
        // Until departure the orbit position is returned unchanged.
        if (t <= parte) {
            return c;
        }
        // After departure the orbit point, which keeps moving, is blended toward the chest by an
        // eased share of the flight time. The orb reaches the chest when u is 1.
        double u = TransformCinemaSsj4GtVfx.suave((t - parte) / (chega - parte));
        return c.m_82549_(peito.m_82546_(c).m_82490_(u));
    }

    // ──────────────────────────────── FROSTDEMON ────────────────────────────────

    private static void quinta(MultiBufferSource.BufferSource buffers, Matrix4f m, Vec3 lente,
                               int v, float t, float s, Vec3[] pts) {
        // The frost demon set draws a ground break and dust at 5.05 s, a second dust and crack
        // burst at 10.4 s, floating debris after the swap, pale sparks from 17.64 to 21.52 s, red
        // eyes from 21.12 s and the swap ring.
        float troca = TransformCinemaSuperforms.troca();

        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
        // Stones are drawn from 5.05 s until 2.5 s after the swap.
        if (t >= 5.05f && t < troca + 2.5f) {
            TransformCinemaSuperformsVfx.pedras(vc, m, t, 5.05f, troca, s);
        }
        // escombros flotando tras la troca
        if (t >= troca) {
            // Debris shares the solid buffer with the stones and is timed by age since the swap.
            pedrasNoAr(vc, m, lente, t - troca, s);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);

        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
        if (t >= 5.05f && t < 6.05f) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - 5.05f, s * 1.2f);
        }
        // This dust burst is smaller, at 0.8·s against 1.2·s for the first one.
        if (t >= 10.4f && t < 11.4f) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - 10.4f, s * 0.8f);
        }
        // grietas desde 10.4 s
        if (t >= 10.4f) {
            // Cracks open over 0.2 s while their glow falls from full to nothing over 1.4 s. For
            // example, t=11.1 gives opening 1 and glow 0.5.
            TransformCinemaSuperformsVfx.rachaduras(vc, m,
                    Math.min(1, (t - 10.4f) / 0.2f),
                    Math.max(0, 1 - (t - 10.4f) / 1.4f), v, s);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);

        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        // chispas entre 17.64 y 21.52 s
        float fa = TransformCinemaSuperformsVfx.janela(t, 17.64f, 21.52f, 0.3f, 0.4f);
        if (fa > 0) {
            // Sparks are centred 1.2·s above the origin with radius 0.8·s.
            TransformCinemaSuperformsVfx.faiscas(vc, m, lente, t, new Vec3(0, s * 1.2, 0),
                    s * 0.8, 0.7f * fa, 235, 240, 255);
        }
        // ojos rojos en la cabeza
        if (t >= 21.12f) {
            // pts[1] serves as the head position for the eyes.
            olhosDaQuinta(vc, m, lente, t, s, pts[1]);
        }
        if (t >= troca && t < troca + 0.5f) {
            // Swap ring for 0.5 s.
            TransformCinemaSuperformsVfx.anel(vc, m, t - troca, 0.5f, s, v);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /** Escombros que flotan y giran alrededor del ator. */
    private static void pedrasNoAr(VertexConsumer v, Matrix4f m, Vec3 lente, float idade, float s) {
        // Fourteen stones, each with its own hashed orbit speed, radius, starting height, rise
        // speed, size and spin, so a given stone follows the same path every frame. The fixed
        // angle step spreads their start angles around the origin.
        for (int i = 0; i < 14; i++) {
            double ang = i * 2.39996 + 1.1 + idade * (0.12 + 0.1 * TransformCinemaSuperformsVfx.hash(i, 941));
            double r = (1.3 + 2.4 * TransformCinemaSuperformsVfx.hash(i, 943)) * s;
            // Height keeps growing with age, so the debris drifts slowly upward after the swap.
            double y = (0.4 + 1.6 * TransformCinemaSuperformsVfx.hash(i, 945)
                    + idade * (0.15 + 0.15 * TransformCinemaSuperformsVfx.hash(i, 947))) * s;
            Vec3 c = new Vec3(Math.cos(ang) * r, y, Math.sin(ang) * r);
            double tam = (0.05 + 0.08 * TransformCinemaSuperformsVfx.hash(i, 949)) * s;
            // Stones within 0.7 of the lens are skipped so no cube fills the view; this distance
            // is not scaled by s.
            if (c.m_82554_(lente) < 0.7) {
                continue;
            }
            // Spin angle grows with age at a hashed rate and is offset by the index; all stones
            // share the same grey.
            TransformCinemaSuperformsVfx.cubo(v, m, c, tam, idade * (1 + TransformCinemaSuperformsVfx.hash(i, 951)) + i,
                    78, 72, 66);
        }
    }

    private static void olhosDaQuinta(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, Vec3 cabeca) {
        // The eyes flash at 25.39 s.
        float trava = soco(t, 25.39f, 0.6f); // destello de los ojos en 25.39 s
        // The eyes fade in over 0.4 s from 21.12 s and flicker by ±0.15 around 0.35, with up to
        // 0.5 added by the flash.
        float a = Math.min(1, (t - 21.12f) / 0.4f) * (0.35f + 0.15f * (float) Math.sin(t * 5) + 0.5f * trava);
        // lado takes −1 and then +1, placing one eye on each side of the head at ±1.5 units,
        // divided by 16 like the table points.
        for (int lado = -1; lado <= 1; lado += 2) {
            Vec3 c = cabeca.m_82549_(TransformCinemaSuperformsVfx.ator(lado * 1.5 * s / 16, 0,
                    0.15 * s / 16));
            TransformCinemaSuperformsVfx.brilho(v, m, lente, c, 0.07 * s, 255, 40, 30,
                    0.5f * a * TransformCinemaSuperformsVfx.rente(c, lente, 0.1), 0);
        }
    }

    // ──────────────────────────────── BIOANDROID ────────────────────────────────

    private static void inferno(MultiBufferSource.BufferSource buffers, Matrix4f m, Vec3 lente,
                                int v, float t, float s, Vec3[] pts) {
        // The bio-android set draws cracks with pulsing lava from 4.26 s, dust bursts, dark smoke
        // after the swap, rising embers at all times, flames, a flame tornado up to the swap, an
        // explosion at the chest and the swap ring.
        float troca = TransformCinemaSuperforms.troca();
        Vec3 peito = pts[0];

        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
        if (t >= 4.26f) {
            // Cracks open over 0.35 s and stay at 80% until the swap.
            float abre = Math.min(1, (t - 4.26f) / 0.35f) * (t < troca ? 0.8f : 1f);
            // Lava pulses between 0.7 and 1 until 1.5 s after the swap, then fades linearly from
            // 0.7 over 3 s, giving 0.2 at troca+3. The swap pulse overrides either value when it
            // is stronger.
            float lava = t < troca + 1.5f
                    ? 0.7f + 0.3f * TransformCinemaSuperforms.pulso(t)
                    : Math.max(0, 0.7f - (t - troca - 1.5f) / 3f);
            TransformCinemaSuperformsVfx.rachaduras(vc, m, abre,
                    Math.max(lava, soco(t, troca, 1.2f)), v, s);
        }
        if (t >= 4.26f && t < 5.26f) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - 4.26f, s * 1.1f);
        }
        // Larger dust burst for one second from the swap.
        if (t >= troca && t < troca + 1.0f) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - troca, s * 1.5f);
        }
        // humo oscuro tras la troca
        float fumo = TransformCinemaSuperformsVfx.janela(t, troca + 0.2f, troca + 5f, 0.8f, 2f);
        if (fumo > 0) {
            // The smoke is centred 1.4·s up with radius 1.6·s and a fixed dark colour; the last
            // two arguments go to fumaca unchanged.
            TransformCinemaSuperformsVfx.fumaca(vc, m, lente, t, new Vec3(0, 1.4 * s, 0),
                    1.6 * s, 0.3f * fumo, new int[] {58, 40, 34}, 14, 23);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);

        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        // brasas subiendo (siempre activas)
        float brasas = t < 4.26f ? 0.35f : (t < troca + 2f ? 1f : 0.5f);
        // Ember strength steps from 0.35 before the cracks to 1 until 2 s after the swap, then to
        // 0.5, so the embers never stop.
        brasas(vc, m, lente, t, 2.2 * s, 3.2 * s, brasas, LAVA);
        // llamas alrededor del cuerpo
        float fogo = t < 4.26f ? 0
                : (t < troca ? 0.35f + 0.4f * Math.min(1, (t - 4.26f) / 3f)
                + 0.25f * TransformCinemaSuperformsVfx.janela(t, 7.99f, troca + 0.1f, 1f, 0.1f)
                : Math.max(0, 0.9f * (1 - (t - troca) / 1.6f))
                + 0.8f * soco(t, 14.55f, 1.2f));
        // Flames are off before 4.26 s. They then grow from 0.35 to 0.75 over 3 s and add up to
        // 0.25 in the window from 7.99 s. After the swap they decay from 0.9 over 1.6 s, with an
        // extra burst at 14.55 s.
        if (fogo > 0) {
            // Thirty flames with seed 5, made 20% taller after the swap.
            chamas(vc, m, lente, t, 1.1 * s, 2.4 * s * (t < troca ? 1 : 1.2), fogo, 30, 5);
        }
        // tornado de llamas hasta la troca
        float gira = TransformCinemaSuperformsVfx.janela(t, 6.6400003f, troca + 0.05f, 1.2f, 0.05f);
        if (gira > 0) {
            // The tornado runs at 60% once its window opens and reaches full strength during the
            // inner window that starts at 7.99 s.
            tornado(vc, m, lente, t, s, gira * (0.6f + 0.4f
                    * TransformCinemaSuperformsVfx.janela(t, 7.99f, troca, 1.5f, 0.05f)));
        }
        // The explosion starts 0.1 s before the swap so its fade-in ends exactly at the swap.
        if (t >= troca - 0.1f && t < troca + 1.0f) {
            explosao(vc, m, lente, t - troca, peito, s);
        }
        if (t >= troca && t < troca + 0.5f) {
            TransformCinemaSuperformsVfx.anel(vc, m, t - troca, 0.5f, s, v);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /** Brasas ascendentes. */
    private static void brasas(VertexConsumer v, Matrix4f m, Vec3 lente, float t, double raio,
                               double altura, float forca, int[] cor) {
        // A non-positive strength draws nothing.
        if (forca <= 0) {
            return;
        }
        // Each of the 44 embers loops from bottom to top: u is a phase with hashed speed, wrapped
        // into 0..1, and it sets the height 0.1+u·altura.
        for (int i = 0; i < 44; i++) {
            double u = (t * (0.2 + 0.14 * TransformCinemaSuperformsVfx.hash(i, 401))
                    + TransformCinemaSuperformsVfx.hash(i, 403)) % 1.0;
            double ang = i * 2.39996 + TransformCinemaSuperformsVfx.hash(i, 405) * 2
                    + t * 0.25;
            double r = (0.35 + 0.65 * TransformCinemaSuperformsVfx.hash(i, 407)) * raio;
            // A small time-based sway on x keeps the embers from rising in straight lines.
            Vec3 c = new Vec3(Math.cos(ang) * r + 0.15 * Math.sin(t * 2 + i),
                    0.1 + u * altura, Math.sin(ang) * r);
            // sin(uπ) makes each ember invisible at the start and end of its climb; a per-ember
            // flicker and the lens fade multiply in.
            float a = (float) Math.sin(u * Math.PI) * forca
                    * (0.55f + 0.45f * (float) Math.sin(t * 9 + i * 1.7))
                    * TransformCinemaSuperformsVfx.rente(c, lente, 0.15);
            // Embers with alpha of 0.01 or less are skipped.
            if (a > 0.01f) {
                // The base colour is brightened, so LAVA gives (255,140,60); alpha is capped at 1.
                TransformCinemaSuperformsVfx.brilho(v, m, lente, c,
                        0.04 + 0.05 * TransformCinemaSuperformsVfx.hash(i, 409),
                        cor[0], cor[1] + 60, cor[2] + 40, Math.min(1, a), 0);
            }
        }
    }

    /** Lenguas de llama: columnas verticales que ondulan con el tiempo. */
    private static void chamas(VertexConsumer v, Matrix4f m, Vec3 lente, float t, double raio,
                               double altura, float forca, int n, int semente) {
        // Each flame's height is rehashed with this frame number, so it jumps 12 times a second
        // while the flame's position moves smoothly.
        int quadro = (int) (t * 12); // la altura cambia 12 veces por segundo
        for (int i = 0; i < n; i++) {
            double ang = i * 2.39996 + TransformCinemaSuperformsVfx.hash(i, semente + 3) * 0.8
                    + t * (0.6 + 0.5 * TransformCinemaSuperformsVfx.hash(i, semente + 5));
            double r = raio * (0.75 + 0.45 * TransformCinemaSuperformsVfx.hash(i, semente + 7));
            // vida is a phase in 0..1 with a hashed rate; it raises the base slightly and swells
            // the height mid-cycle.
            double vida = (t * (1.3 + 0.9 * TransformCinemaSuperformsVfx.hash(i, semente + 9))
                    + TransformCinemaSuperformsVfx.hash(i, semente + 11)) % 1.0;
            double h = altura * (0.35 + 0.75
                    * TransformCinemaSuperformsVfx.hash(i, quadro * 7 + semente))
                    * (0.55 + 0.45 * Math.sin(vida * Math.PI));
            Vec3 base = new Vec3(Math.cos(ang) * r, 0.02 + 0.1 * altura * vida, Math.sin(ang) * r);
            // The tip leans outward along the flame's radial direction and sways with time.
            Vec3 ponta = base.m_82520_(Math.cos(ang) * r * 0.25 * Math.sin(t * 3 + i), h,
                    Math.sin(ang) * r * 0.25 * Math.cos(t * 2.3 + i));
            // lado is perpendicular to both the flame axis and the line from the lens to its
            // midpoint, so the quad turns toward the camera around its own axis.
            Vec3 lado = ponta.m_82546_(base).m_82537_(base.m_82549_(ponta).m_82490_(0.5)
                    .m_82546_(lente));
            // When the flame points straight at the lens the cross product vanishes and gives no
            // side direction, so that flame is skipped.
            if (lado.m_82556_() < 1e-12) {
                continue;
            }
            lado = lado.m_82541_();
            double larg = (0.18 + 0.22 * TransformCinemaSuperformsVfx.hash(i, semente + 13))
                    * raio * 0.8;
            // Alpha fades as the flame's midpoint nears the lens.
            float a = forca * TransformCinemaSuperformsVfx.rente(base.m_82549_(ponta).m_82490_(0.5),
                    lente, h * 0.5);
            // The outer red quad narrows to 15% of its base width at the tip. The inner orange
            // quad is 45% as wide at the base and 5% at the tip. Both fade to zero alpha at the
            // tip.
            quadGrad(v, m, base.m_82546_(lado.m_82490_(larg)), base.m_82549_(lado.m_82490_(larg)),
                    ponta.m_82549_(lado.m_82490_(larg * 0.15)), ponta.m_82546_(lado.m_82490_(larg * 0.15)),
                    LAVA, 0.42f * a, 0);
            quadGrad(v, m, base.m_82546_(lado.m_82490_(larg * 0.45)), base.m_82549_(lado.m_82490_(larg * 0.45)),
                    ponta.m_82549_(lado.m_82490_(larg * 0.05)), ponta.m_82546_(lado.m_82490_(larg * 0.05)),
                    FOGO, 0.45f * a, 0);
        }
    }

    /** Espirales ascendentes de llama. */
    private static void tornado(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, float forca) {
        // A non-positive strength draws nothing.
        if (forca <= 0) {
            return;
        }
        // 26 segments per arm, so 27 points.
        int passos = 26;
        // The arms are offset by 120°. Each spirals through 3.2π as it climbs to 3.3·s while its
        // radius shrinks from 1.25·s to 0.7·s, and the whole tornado turns at 3.2 rad/s.
        for (int k = 0; k < 3; k++) { // tres brazos entrelazados
            Vec3 ant = null;
            for (int j = 0; j <= passos; j++) {
                double u = (double) j / passos;
                double ang = t * 3.2 + k * Math.PI * 2 / 3 + u * Math.PI * 3.2;
                double r = (1.25 - 0.55 * u) * s;
                double y = u * 3.3 * s;
                Vec3 p = new Vec3(Math.cos(ang) * r, y, Math.sin(ang) * r);
                // The first point only seeds ant; each later point draws the strip from the
                // previous one.
                if (ant != null) {
                    // Camera-facing side vector built as for the flames; degenerate segments are
                    // skipped.
                    Vec3 lado = p.m_82546_(ant).m_82537_(ant.m_82549_(p).m_82490_(0.5).m_82546_(lente));
                    if (lado.m_82556_() > 1e-12) {
                        lado = lado.m_82541_();
                        // sin(uπ) fades each arm at the ground and at the top.
                        float a = forca * (float) Math.sin(u * Math.PI)
                                * TransformCinemaSuperformsVfx.rente(p, lente, 1.0 * s);
                        // A wide, faint red strip with a narrower, brighter orange core; both
                        // taper to 60% width at the top.
                        TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, 0.28 * s * (1 - 0.4 * u),
                                LAVA[0], LAVA[1], LAVA[2], 0.22f * a);
                        TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, 0.09 * s * (1 - 0.4 * u),
                                FOGO[0], FOGO[1], FOGO[2], 0.35f * a);
                    }
                }
                ant = p;
            }
        }
    }

    private static void explosao(VertexConsumer v, Matrix4f m, Vec3 lente, float idade,
                                 Vec3 centro, float s) {
        // entra rises from 0 at idade −0.1 to 1 at 0. After that, sai falls linearly to 0 at one
        // second and alpha uses its square, so idade 0.5 gives 0.25.
        float entra = Mth.m_14036_((idade + 0.1f) / 0.1f, 0f, 1f);
        float sai = idade <= 0 ? 1f : Math.max(0f, 1f - idade / 1.0f);
        float a = entra * sai * sai;
        // The radius eases from 0.5·s toward 2.7·s; at idade 0.2 it is about 1.89·s.
        double raio = s * (0.5 + 2.2 * (1 - Math.exp(-Math.max(0f, idade) * 5f)));
        // bola de fuego
        TransformCinemaSuperformsVfx.brilho(v, m, lente, centro, raio * 1.6,
                LAVA[0], LAVA[1], LAVA[2], 0.35f * a
                        * TransformCinemaSuperformsVfx.rente(centro, lente, raio), 0);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, centro, raio,
                255, 220, 150, 0.6f * a
                        * TransformCinemaSuperformsVfx.rente(centro, lente, raio * 0.6), 0);
        // Before the swap only the fireball is drawn, since the embers need a positive age.
        if (idade <= 0) {
            return;
        }
        // rescoldos balisticos
        for (int i = 0; i < 30; i++) {
            // Thirty embers at fixed angle steps, with hashed elevation and speed, fly outward
            // while a 2·s·idade² term pulls them down.
            double ang = i * 2.39996;
            double el = (TransformCinemaSuperformsVfx.hash(i, 411) - 0.3) * 1.2;
            double d = idade * (3f + 4f * TransformCinemaSuperformsVfx.hash(i, 413)) * s;
            Vec3 c = centro.m_82520_(Math.cos(ang) * Math.cos(el) * d, Math.sin(el) * d
                    - idade * idade * 2f * s, Math.sin(ang) * Math.cos(el) * d);
            float b = (1 - idade) * TransformCinemaSuperformsVfx.rente(c, lente, 0.15);
            if (b > 0.01f) {
                // With LAVA the ember colour becomes (255,160,80); alpha falls linearly to zero at
                // one second.
                TransformCinemaSuperformsVfx.brilho(v, m, lente, c, 0.07 * s,
                        LAVA[0], LAVA[1] + 80, LAVA[2] + 60, b, 0);
            }
        }
    }

    /** Cara con gradiente de alfa entre la base (a, b) y la punta (c, d). */
    private static void quadGrad(VertexConsumer v, Matrix4f m, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                                 int[] cor, float alfaBase, float alfaTopo) {
        // Vertices go out in order a, b, c, d. The first two take the base alpha and the last two
        // the top alpha, so callers pass the base corners first.
        TransformCinemaSuperformsVfx.vert(v, m, a, cor[0], cor[1], cor[2], alfaBase);
        TransformCinemaSuperformsVfx.vert(v, m, b, cor[0], cor[1], cor[2], alfaBase);
        TransformCinemaSuperformsVfx.vert(v, m, c, cor[0], cor[1], cor[2], alfaTopo);
        TransformCinemaSuperformsVfx.vert(v, m, d, cor[0], cor[1], cor[2], alfaTopo);
    }

    // ──────────────────────────────── MAJIN ────────────────────────────────

    private static void primal(MultiBufferSource.BufferSource buffers, Matrix4f m, Vec3 lente,
                               int v, float t, float s, Vec3[] pts) {
        // The majin set draws cracks from 9.57 s, pink puffs from four breathing points on each
        // breath and each step, two jet bursts, a pink cloud and flash at the swap, a beating
        // chest glow and the swap ring.
        float troca = TransformCinemaSuperforms.troca();
        Vec3 peito = pts[0];
        // The breathing points are computed once per frame and shared by the puffs and the jets.
        Vec3[] respiros = respiros(t, s); // origenes de soplado
        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
        if (t >= 9.57f) {
            // las grietas se abren desde 9.57 s
            float abre = Math.min(1, (t - 9.57f) / 0.4f) * (t < troca
                    ? 0.6f + 0.05f * TransformCinemaSuperforms.passos(t) : 1f);
            // Before the swap the opening is 0.6 plus a step-driven term, and Math.min keeps it at
            // or below 1. The crack glow follows half the step beat or the swap pulse, whichever
            // is stronger.
            TransformCinemaSuperformsVfx.rachaduras(vc, m, Math.min(1, abre),
                    Math.max(0.5f * TransformCinemaSuperforms.passo(t), soco(t, troca, 1.4f)), v, s);
        }
        if (t >= troca && t < troca + 1.0f) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - troca, s * 1.5f);
        }
        // baforadas en cada soplo
        for (float b : TransformCinemaSuperformsPlanos.SOPROS_MAJIN) {
            // Each breath time plays a 1.2 s puff at strength 0.35. The seed is the time in
            // tenths, so 13.38 gives 133, and each breath varies.
            if (t >= b && t < b + 1.2f) {
                baforadas(vc, m, lente, t - b, respiros, peito, s, 0.35f, (int) (b * 10));
            }
        }
        // baforadas menores en cada paso
        for (float b : TransformCinemaSuperformsPlanos.PASSOS[v]) {
            // Step times from PASSOS[v] play weaker one-second puffs; v must also index PASSOS.
            if (t >= b && t < b + 1.0f) {
                baforadas(vc, m, lente, t - b, respiros, peito, s, 0.22f, (int) (b * 10));
            }
        }
        // jatos en 13.38 y 14.49 s
        for (float b : new float[] {13.38f, 14.49f}) {
            // Each jet burst lasts 1.4 s from its start time.
            if (t >= b && t < b + 1.4f) {
                jatos(vc, m, lente, t - b, respiros, peito, s);
            }
        }
        float nuvem = TransformCinemaSuperformsVfx.janela(t, troca - 0.05f, troca + 2.2f, 0.05f, 1.6f);
        // The cloud window opens 0.05 s before the swap and fades out over 1.6 s after troca+2.2.
        if (nuvem > 0) { // nube rosa en la troca
            // The cloud is centred 1.1·s up, and its radius grows from 1.3·s by up to 0.5·s over
            // about 1.5 s.
            TransformCinemaSuperformsVfx.fumaca(vc, m, lente, t, new Vec3(0, 1.1 * s, 0),
                    (1.3 + 0.5 * Math.min(1, (t - troca + 0.05f) / 1.5f)) * s, 0.45f * nuvem,
                    ROSA, 22, 31);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);

        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        if (t >= 9.57f && t < troca + 0.05f) {
            // cheio is the charge fraction from 9.57 s to the swap, and bate adds the step beat.
            // The outer glow lowers green by 40, giving (255,110,215).
            float cheio = Mth.m_14036_((t - 9.57f) / (troca - 9.57f), 0f, 1f);
            float bate = TransformCinemaSuperforms.passo(t);
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, peito,
                    (0.2 + 0.25 * cheio + 0.15 * bate) * s, ROSA[0], ROSA[1] - 40, ROSA[2],
                    (0.2f + 0.3f * cheio + 0.3f * bate)
                            * TransformCinemaSuperformsVfx.rente(peito, lente, 0.3 * s), 0);
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, peito,
                    (0.07 + 0.06 * bate) * s, 255, 225, 245,
                    (0.35f + 0.35f * bate)
                            * TransformCinemaSuperformsVfx.rente(peito, lente, 0.2 * s), 0);
        }
        // The flash follows the same fade-in and squared fade-out as the explosion, but fades over
        // 0.9 s, and its radius grows from 0.6·s toward 3·s.
        if (t >= troca - 0.1f && t < troca + 0.9f) { // destello rosa en la troca
            float idade = t - troca;
            float entra = Mth.m_14036_((idade + 0.1f) / 0.1f, 0f, 1f);
            float sai = idade <= 0 ? 1f : Math.max(0f, 1f - idade / 0.9f);
            double raio = s * (0.6 + 2.4 * (1 - Math.exp(-Math.max(0f, idade) * 5f)));
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, peito, raio * 1.4,
                    ROSA[0], ROSA[1], ROSA[2], 0.35f * entra * sai * sai
                            * TransformCinemaSuperformsVfx.rente(peito, lente, raio), 0);
        }
        if (t >= troca && t < troca + 0.5f) {
            TransformCinemaSuperformsVfx.anel(vc, m, t - troca, 0.5f, s, v);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /** 4 origenes de soplado interpolados de la tabla a 20 cuadros por segundo. */
    private static Vec3[] respiros(float t, float s) {
        // Uses the same 20-frames-per-second interpolation as pontos, read from the single majin
        // table instead of a per-v row.
        float[][] tab = TransformCinemaSuperformsPlanos.RESPIROS_MAJIN;
        Vec3[] r = new Vec3[4];
        // Fallback without a table: even k sit at −0.55·s and odd k at +0.55·s; k 0 and 1 are at
        // 1.6·s high, k 2 and 3 at 1.05·s.
        if (tab.length < 2) {
            for (int k = 0; k < 4; k++) {
                r[k] = TransformCinemaSuperformsVfx.ator((k % 2 == 0 ? -0.55 : 0.55) * s,
                        (k < 2 ? 1.6 : 1.05) * s, 0);
            }
            return r;
        }
        float x = Math.max(0, t * 20f);
        int i = Math.max(0, Math.min((int) x, tab.length - 2));
        float u = Math.min(1, x - i);
        for (int k = 0; k < 4; k++) {
            double px = tab[i][3 * k] + (tab[i + 1][3 * k] - tab[i][3 * k]) * u;
            double py = tab[i][3 * k + 1] + (tab[i + 1][3 * k + 1] - tab[i][3 * k + 1]) * u;
            double pz = tab[i][3 * k + 2] + (tab[i + 1][3 * k + 2] - tab[i][3 * k + 2]) * u;
            r[k] = TransformCinemaSuperformsVfx.ator(px * s / 16, py * s / 16, pz * s / 16);
        }
        return r;
    }

    /** Nube de baforada desde cada origen respiratorio, alejandose del pecho. */
    private static void baforadas(VertexConsumer v, Matrix4f m, Vec3 lente, float idade,
                                  Vec3[] respiros, Vec3 peito, float s, float forca, int semente) {
        // Alpha falls linearly to zero at 1.2 s, matching the breath window; at or below zero
        // nothing is drawn.
        float a = forca * (1 - idade / 1.2f);
        if (a <= 0) {
            return;
        }
        for (int k = 0; k < 4; k++) {
            // outward is the horizontal direction from chest to breathing point; when the two
            // coincide horizontally it becomes zero and the puffs only rise.
            Vec3 fora = new Vec3(respiros[k].f_82479_ - peito.f_82479_, 0,
                    respiros[k].f_82481_ - peito.f_82481_);
            fora = fora.m_82556_() < 1e-6 ? new Vec3(0, 0, 0) : fora.m_82541_();
            // Three puffs per point. Puff j moves 1+0.3j times as fast, sits 0.1·s·j higher, grows
            // with u and loses 25% alpha per step.
            for (int j = 0; j < 3; j++) {
                double u = idade * (1 + 0.3 * j);
                Vec3 c = respiros[k].m_82549_(fora.m_82490_(u * 0.7 * s)).m_82520_(0,
                        u * 0.6 * s + 0.1 * j * s, 0);
                double tam = (0.12 + 0.35 * u) * s
                        * (1 + 0.2 * TransformCinemaSuperformsVfx.hash(semente + k, j));
                TransformCinemaSuperformsVfx.nuvem(v, m, lente, c, tam, ROSA[0], ROSA[1], ROSA[2],
                        a * (1 - 0.25f * j) * TransformCinemaSuperformsVfx.rente(c, lente, tam));
            }
        }
    }

    private static void jatos(VertexConsumer v, Matrix4f m, Vec3 lente, float idade,
                              Vec3[] respiros, Vec3 peito, float s) {
        // Jet alpha starts at 0.4 and reaches zero at 1.4 s, the window length.
        float a = 0.4f * Math.max(0, 1 - idade / 1.4f);
        for (int k = 0; k < 4; k++) {
            // Adding 0.5·s on y tilts each jet upward; a zero vector falls back to straight up.
            Vec3 fora = new Vec3(respiros[k].f_82479_ - peito.f_82479_, 0.5 * s,
                    respiros[k].f_82481_ - peito.f_82481_);
            fora = fora.m_82556_() < 1e-6 ? new Vec3(0, 1, 0) : fora.m_82541_();
            for (int j = 0; j < 6; j++) {
                // Six puffs are spaced along the jet. Reach grows with idade·2.2 and stops at 1.4
                // after about 0.64 s, which puts the last puff 1.4×1.6·s≈2.24·s from its point.
                double u = Math.min(1.4, idade * 2.2) * (j + 1) / 6.0;
                Vec3 c = respiros[k].m_82549_(fora.m_82490_(u * 1.6 * s));
                double tam = (0.08 + 0.3 * u) * s;
                // Green is raised by 20 for the jets, and each puff loses 1/8 of the alpha.
                TransformCinemaSuperformsVfx.nuvem(v, m, lente, c, tam, ROSA[0], ROSA[1] + 20, ROSA[2],
                        a * (1 - j / 8f) * TransformCinemaSuperformsVfx.rente(c, lente, tam));
            }
        }
    }

    // ──────────────────────────────── HUMAN ────────────────────────────────

    private static void zenite(MultiBufferSource.BufferSource buffers, Matrix4f m, Vec3 lente,
                               int v, float t, float s) {
        // The human set draws dust and cracks at 13.1 s, golden dust, golden ground rings at 4.1,
        // 7.1 and 10.1 s, white pulses after the swap, a sun that rises and sets, ground rays and
        // a light column until the swap, sparks and two rings.
        float troca = TransformCinemaSuperforms.troca();
        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
        if (t >= 13.1f && t < 14.1f) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - 13.1f, s * 1.6f);
        }
        // grietas desde 13.1 s que se apagan en 1.5 s
        if (t >= 13.1f) {
            // Cracks open over 0.25 s and their glow fades over 1.5 s.
            TransformCinemaSuperformsVfx.rachaduras(vc, m, Math.min(1, (t - 13.1f) / 0.25f),
                    Math.max(0, 1 - (t - 13.1f) / 1.5f), v, s);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);

        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        // polvo dorado flotando (crece hasta la troca)
        float fag = t < troca
                ? 0.4f + 0.6f * Math.min(1, t / 4.1f)
                : 0.7f * Math.max(0, 1 - (t - troca) / 3f);
        // Golden dust grows from 0.4 to 1 over the first 4.1 s, then after the swap falls from 0.7
        // to 0 over 3 s.
        fagulhas(vc, m, lente, t, s, fag, DOURADO);

        // anillos de luz dorada en el suelo en 4.1, 7.1 y 10.1 s
        for (float b : new float[] {4.1f, 7.1f, 10.1f}) {
            // Each golden ring lasts 2.4 s and spreads toward 5.5·s.
            if (t >= b && t < b + 2.4f) {
                anelDeLuz(vc, m, t - b, 2.4f, 5.5 * s, DOURADO, 0.5f);
            }
        }
        // pulsos blancos despues de la troca
        for (float b : TransformCinemaSuperformsPlanos.PULSOS[v]) {
            // Only pulse times later than the swap play, each for 1.2 s.
            if (b <= troca || t < b || t >= b + 1.2f) {
                continue;
            }
            anelDeLuz(vc, m, t - b, 1.2f, 4.5 * s, BRANCO, 0.45f);
        }
        Vec3 sol = sol(t, s);
        // The sun appears at 4.1 s and fades in over 1.2 s.
        float claro = t < 4.1f ? 0 : Math.min(1, (t - 4.1f) / 1.2f);
        // depois is full before the swap. After it, depois decays over 2.5 s but never below 0.35,
        // plus up to 0.5 in the window near the end; every use caps it at 1.
        float depois = t < troca
                ? 1f
                : Math.max(0.35f, 1f - (t - troca) / 2.5f)
                + 0.5f * TransformCinemaSuperformsVfx.janela(t, TransformCinemaSuperforms.tFinal() - 0.2f,
                TransformCinemaSuperforms.fim() + 1f, 0.6f, 0.6f);
        if (claro > 0) {
            float sobe = TransformCinemaSsj4GtVfx.suave((t - 4.1f) / 6.0000005f);
            double raio = (0.8 + 1.4 * sobe) * s;
            // The colour whitens as the sun rises: at sobe 0 the glow is (255,215,120), and at
            // sobe 1 it is (255,250,235).
            int g = Math.round(215 + 35 * sobe); // blanquea conforme sube
            int b = Math.round(120 + 115 * sobe);
            // Three stacked glows at 3.2, 1.5 and 1 times the radius; only the innermost one
            // passes a nonzero last argument.
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, sol, raio * 3.2, 255, g, b,
                    0.22f * claro * Math.min(1, depois), 0);
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, sol, raio * 1.5, 255, g, b,
                    0.45f * claro * Math.min(1, depois), 0);
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, sol, raio, 255, 252, 240,
                    0.85f * claro * Math.min(1, depois), 0.7f * claro * Math.min(1, depois));
        }
        // rayos del suelo al sol hasta la troca
        float coluna = TransformCinemaSuperformsVfx.janela(t, 9.8f, troca + 0.05f, 0.6f, 0.05f);
        // Twelve rays run from points on a slowly turning ground ring up to the sun.
        if (coluna > 0) {
            for (int i = 0; i < 12; i++) {
                double ang = i * Math.PI * 2 / 12 + t * 0.15;
                double r = (1.4 + 0.8 * TransformCinemaSuperformsVfx.hash(i, 501)) * s;
                Vec3 pe = new Vec3(Math.cos(ang) * r, 0, Math.sin(ang) * r);
                // The side vector faces the camera; rays seen end-on give a near-zero cross
                // product and are skipped.
                Vec3 lado = pe.m_82546_(sol).m_82537_(pe.m_82549_(sol).m_82490_(0.5).m_82546_(lente));
                if (lado.m_82556_() < 1e-10) {
                    continue;
                }
                // Each ray flickers on its own phase and fades near the lens at its midpoint.
                float a = coluna * (0.5f + 0.5f * (float) Math.sin(t * 3 + i))
                        * TransformCinemaSuperformsVfx.rente(pe.m_82549_(sol).m_82490_(0.5), lente, 1);
                TransformCinemaSuperformsVfx.faixa(vc, m, sol, pe, lado.m_82541_(), 0.18 * s,
                        DOURADO[0], DOURADO[1], DOURADO[2], 0.12f * a);
            }
            // The column shares the rays' window strength.
            colunaDeLuz(vc, m, lente, t, sol, 0.65 * s, coluna);
        }
        // chispas tras la troca
        float fa = TransformCinemaSuperformsVfx.janela(t, troca, troca + 5f, 0.1f, 2f);
        if (fa > 0) {
            TransformCinemaSuperformsVfx.faiscas(vc, m, lente, t, new Vec3(0, s * 1.1, 0),
                    s * 0.8, fa, 255, 250, 235);
        }
        if (t >= troca && t < troca + 0.5f) {
            TransformCinemaSuperformsVfx.anel(vc, m, t - troca, 0.5f, s, v);
        }
        // An extra ring 1.3 times larger, marking the 13.1 s break.
        if (t >= 13.1f && t < 13.6f) {          // anillo extra en 13.1 s
            TransformCinemaSuperformsVfx.anel(vc, m, t - 13.1f, 0.5f, s * 1.3f, v);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /** Posicion del sol: sube desde 4.1 s y baja desde 13.6 s hasta tFinal. */
    private static Vec3 sol(float t, float s) {
        // u eases the rise over about 6 s from 4.1 s; desce eases the descent from 13.6 s until
        // tFinal.
        double u = TransformCinemaSsj4GtVfx.suave((t - 4.1f) / 6.0000005f);
        double desce = TransformCinemaSsj4GtVfx.suave(
                (t - 13.1f - 0.5f) / (TransformCinemaSuperforms.tFinal() - 13.1f - 0.5f));
        // Elevation goes from 8° up to 90° with the rise and drops 40° with the descent, so it
        // ends at 50° after both.
        double ang = Math.toRadians(8 + 82 * u - 40 * desce);
        double d = 9.0f * s;
        // The sun sits on a circle of radius 9·s centred 1.5·s up, in the vertical plane along
        // negative z; at 90° it is straight overhead at 10.5·s.
        return TransformCinemaSuperformsVfx.ator(0, 1.5 * s + Math.sin(ang) * d, -Math.cos(ang) * d);
    }

    /** Anillo de luz que se expande en el suelo. */
    private static void anelDeLuz(VertexConsumer v, Matrix4f m, float idade, float dur,
                                  double alcance, int[] cor, float forca) {
        // Alpha fades linearly over dur; at or below zero nothing is drawn.
        float a = forca * (1f - idade / dur);
        if (a <= 0) {
            return;
        }
        // The radius eases outward from 0.5 toward 0.5+alcance, while the half-width starts at
        // 0.05 and grows by 0.04 per second.
        double r = 0.5 + alcance * (1 - Math.exp(-idade * 2.2));
        double w = 0.05 + 0.04 * idade;
        // A small lift keeps the ring just above the ground.
        double y = 0.04;
        // The ring is built from 64 segments, each a quad between the inner and outer radius.
        int n = 64;
        for (int i = 0; i < n; i++) {
            double a0 = i * Math.PI * 2 / n;
            double a1 = (i + 1) * Math.PI * 2 / n;
            Vec3 p0 = new Vec3(Math.cos(a0) * (r - w), y, Math.sin(a0) * (r - w));
            Vec3 p1 = new Vec3(Math.cos(a1) * (r - w), y, Math.sin(a1) * (r - w));
            Vec3 q0 = new Vec3(Math.cos(a0) * (r + w), y, Math.sin(a0) * (r + w));
            Vec3 q1 = new Vec3(Math.cos(a1) * (r + w), y, Math.sin(a1) * (r + w));
            TransformCinemaSuperformsVfx.quad(v, m, p0, p1, q1, q0,
                    cor[0], cor[1], cor[2], a);
        }
    }

    /** Columna de luz desde el suelo hasta la altura del sol. */
    private static void colunaDeLuz(VertexConsumer v, Matrix4f m, Vec3 lente, float t,
                                    Vec3 topo, double raio, float forca) {
        // 28 vertical facets around the vertical axis through the origin.
        int n = 28;
        for (int i = 0; i < n; i++) {
            double a0 = i * Math.PI * 2 / n;
            double a1 = (i + 1) * Math.PI * 2 / n;
            // las facetas vistas de canto desde la lente brillan mas
            Vec3 p0 = new Vec3(Math.cos(a0) * raio, 0, Math.sin(a0) * raio);
            Vec3 p1 = new Vec3(Math.cos(a1) * raio, 0, Math.sin(a1) * raio);
            Vec3 meio = p0.m_82549_(p1).m_82490_(0.5);
            // Horizontal view vector to the facet; it is skipped when the lens sits on the facet's
            // vertical line.
            Vec3 olhar = new Vec3(meio.f_82479_ - lente.f_82479_, 0, meio.f_82481_ - lente.f_82481_);
            if (olhar.m_82556_() < 1e-8) {
                continue;
            }
            // borda is 1 when the facet's outward direction is side-on to the view and 0 when it
            // faces the lens head-on, raised to the power 1.5. Facets facing the lens keep 20% of
            // the alpha.
            double borda = Math.pow(1 - Math.abs(
                            new Vec3(meio.f_82479_, 0, meio.f_82481_).m_82541_().m_82526_(olhar.m_82541_())),
                    1.5);
            float a = (float) (0.45 * forca * (0.2 + 0.8 * borda)
                    * (0.6 + 0.4 * Math.sin(t * 7 + i)))
                    * TransformCinemaSuperformsVfx.rente(meio.m_82520_(0, topo.f_82480_ * 0.3, 0),
                    lente, raio);
            // Only topo's height is used, so the column stays centred on the vertical axis.
            Vec3 alto = new Vec3(0, topo.f_82480_, 0);
            TransformCinemaSuperformsVfx.quad(v, m, p0, p1, p1.m_82549_(alto), p0.m_82549_(alto),
                    255, 245, 215, a);
        }
    }

    /** Polvo/chispas brillantes flotando alrededor. */
    static void fagulhas(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s,
                         float forca, int[] cor) {
        if (forca <= 0) {
            return;
        }
        // Uses the same looping scheme as the embers: 36 motes with hashed phase rate, radius and
        // angle, rising to (0.05+2.6u)·s.
        for (int i = 0; i < 36; i++) {
            double u = (t * (0.16 + 0.1 * TransformCinemaSuperformsVfx.hash(i, 201))
                    + TransformCinemaSuperformsVfx.hash(i, 203)) % 1.0;
            double ang = i * 2.39996 + TransformCinemaSuperformsVfx.hash(i, 205) * 2
                    + t * 0.15;
            double r = (0.5 + 2.2 * TransformCinemaSuperformsVfx.hash(i, 207)) * s;
            Vec3 c = new Vec3(Math.cos(ang) * r, (0.05 + u * 2.6) * s, Math.sin(ang) * r);
            // sin(uπ) fades each mote in and out along its climb, with a per-mote flicker and the
            // lens fade.
            float a = (float) Math.sin(u * Math.PI) * forca
                    * (0.6f + 0.4f * (float) Math.sin(t * 6 + i * 1.3))
                    * TransformCinemaSuperformsVfx.rente(c, lente, 0.1);
            // Motes with alpha of 0.01 or less are skipped; the star alpha is capped at 1.
            if (a > 0.01f) {
                estrela(v, m, lente, c, (0.03 + 0.03
                                * TransformCinemaSuperformsVfx.hash(i, 209)) * s, cor,
                        Math.min(1, a));
            }
        }
    }

    /** Destello en estrella: disco + cruz. */
    static void estrela(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 c, double tam,
                        int[] cor, float a) {
        // A soft disc 1.6 times the size at 40% alpha sits under the cross.
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, tam * 1.6, cor[0], cor[1], cor[2],
                0.4f * a, 0);
        Vec3 olhar = c.m_82546_(lente);
        // With the lens at the centre there is no view direction, so only the disc is drawn.
        if (olhar.m_82556_() < 1e-8) {
            return;
        }
        olhar = olhar.m_82541_();
        // lado is the view crossed with up, switching to the x axis when the view is nearly
        // vertical so the cross product does not vanish.
        Vec3 lado = olhar.m_82537_(Math.abs(olhar.f_82480_) > 0.99 ? new Vec3(1, 0, 0)
                : new Vec3(0, 1, 0)).m_82541_();
        // cima completes a basis perpendicular to both the view and lado, so the cross lies in the
        // plane facing the lens.
        Vec3 cima = olhar.m_82537_(lado).m_82541_();
        // Two white bars, each 3.6 times the size long and 0.2 times the size wide.
        TransformCinemaSuperformsVfx.faixa(v, m, c.m_82546_(lado.m_82490_(tam * 1.8)),
                c.m_82549_(lado.m_82490_(tam * 1.8)), cima, tam * 0.2, 255, 255, 255, 0.55f * a);
        TransformCinemaSuperformsVfx.faixa(v, m, c.m_82546_(cima.m_82490_(tam * 1.8)),
                c.m_82549_(cima.m_82490_(tam * 1.8)), lado, tam * 0.2, 255, 255, 255, 0.55f * a);
    }

    /** Anillo de runas en el suelo. */
    static void anelDeRunas(VertexConsumer v, Matrix4f m, float t, double raio,
                                    float forca, int[] cor) {
        // A non-positive strength draws nothing.
        if (forca <= 0) {
            return;
        }
        double y = 0.04; // apenas sobre la superficie
        int n = 64;
        // The outer ring is at raio and the inner one at 0.78·raio, both with half-width
        // 0.035·raio.
        for (int k = 0; k < 2; k++) { // dos anillos concentricos girando en sentido contrario
            double r = raio * (k == 0 ? 1.0 : 0.78);
            double w = 0.035 * raio;
            // The outer ring turns at 0.08 rad/s and the inner one at −0.12 rad/s.
            double gira = t * (k == 0 ? 0.08 : -0.12);
            for (int i = 0; i < n; i++) {
                double a0 = i * Math.PI * 2 / n + gira;
                double a1 = (i + 1) * Math.PI * 2 / n + gira;
                Vec3 p0 = new Vec3(Math.cos(a0) * (r - w), y, Math.sin(a0) * (r - w));
                Vec3 p1 = new Vec3(Math.cos(a1) * (r - w), y, Math.sin(a1) * (r - w));
                Vec3 q0 = new Vec3(Math.cos(a0) * (r + w), y, Math.sin(a0) * (r + w));
                Vec3 q1 = new Vec3(Math.cos(a1) * (r + w), y, Math.sin(a1) * (r + w));
                TransformCinemaSuperformsVfx.quad(v, m, p0, p1, q1, q0, cor[0], cor[1], cor[2],
                        0.55f * forca);
            }
        }
        // glifos simplificados entre los anillos
        double meio = raio * 0.89;
        // Glyphs sit at 0.89·raio, midway between the two ring centrelines, and their size scales
        // with raio.
        double alt = raio * 0.08;
        for (int i = 0; i < 12; i++) {
            double ang = i * Math.PI * 2 / 12 + t * 0.02;
            // The glyphs are raised 0.002 above the rings so they draw over them instead of at the
            // same depth.
            Vec3 c = new Vec3(Math.cos(ang) * meio, y + 0.002, Math.sin(ang) * meio);
            Vec3 radial = new Vec3(Math.cos(ang), 0, Math.sin(ang));
            Vec3 tang = new Vec3(-Math.sin(ang), 0, Math.cos(ang));
            for (int k = 0; k < 3; k++) {
                // Because k stays below 7, i·7+k gives every stroke of every glyph its own seed.
                int h = i * 7 + k;
                // The endpoints are hashed offsets along the tangent and radial directions, with
                // the tangential spread 1.2 times the radial.
                Vec3 a = c.m_82549_(tang.m_82490_((TransformCinemaSuperformsVfx.hash(h, 211) - 0.5)
                        * alt * 1.2)).m_82549_(radial.m_82490_((
                        TransformCinemaSuperformsVfx.hash(h, 213) - 0.5) * alt));
                Vec3 b = c.m_82549_(tang.m_82490_((TransformCinemaSuperformsVfx.hash(h, 215) - 0.5)
                        * alt * 1.2)).m_82549_(radial.m_82490_((
                        TransformCinemaSuperformsVfx.hash(h, 217) - 0.5) * alt));
                // Crossing with up gives a horizontal side vector, so the stroke lies flat on the
                // ground; zero-length strokes are skipped.
                Vec3 lado = b.m_82546_(a).m_82537_(new Vec3(0, 1, 0));
                if (lado.m_82556_() < 1e-10) {
                    continue;
                }
                TransformCinemaSuperformsVfx.faixa(v, m, a, b, lado.m_82541_(), 0.012 * raio,
                        cor[0], cor[1], cor[2], 0.85f * forca);
            }
        }
    }

    /** Rayos / relampagos: segmentos en zig-zag alrededor del cuerpo. */
    private static void raios(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s,
                              float forca, int[] cor) {
        if (forca <= 0) {
            return;
        }
        // The bolts change every 0.1 s.
        int quadro = (int) (t * 10); // el relampago brinca de fase cada 0.1 s
        // Up to three bolts per frame.
        for (int k = 0; k < 3; k++) {
            // A bolt whose hash falls below 0.35 is skipped, so bolts blink in and out between
            // frames.
            if (TransformCinemaSuperformsVfx.hash(k + 50, quadro) < 0.35f) {
                continue; // baches: no hay relampago ese cuadro
            }
            // Each bolt runs from radius 0.45·s to 0.55·s, with hashed angles and heights that
            // change every frame.
            double a0 = TransformCinemaSuperformsVfx.hash(k, quadro * 3 + 1) * Math.PI * 2;
            double a1 = a0 + (TransformCinemaSuperformsVfx.hash(k, quadro * 3 + 2) - 0.5) * 2.4;
            double y0 = (0.4 + 1.4 * TransformCinemaSuperformsVfx.hash(k, quadro + 7)) * s;
            double y1 = y0 + (TransformCinemaSuperformsVfx.hash(k, quadro + 9) - 0.5) * 1.2 * s;
            Vec3 de = new Vec3(Math.cos(a0) * 0.45 * s, y0, Math.sin(a0) * 0.45 * s);
            Vec3 ate = new Vec3(Math.cos(a1) * 0.55 * s, y1, Math.sin(a1) * 0.55 * s);
            // The seed quadro·7+k gives each bolt its own jitter.
            zigue(v, m, lente, de, ate, quadro * 7 + k, forca, cor, 0.025 * s);
        }
    }

    /** Segmento electrico: 8 tramos con desvio aleatorio, nucleo brillante+halo. */
    static void zigue(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 de, Vec3 ate,
                      int semente, float forca, int[] cor, double largura) {
        // Eight segments, with inner points jittered on each axis by up to about 18% of the bolt
        // length.
        int passos = 8;
        double desvio = 0.18 * de.m_82554_(ate);
        Vec3 ant = de;
        for (int k = 1; k <= passos; k++) {
            double u = (double) k / passos;
            Vec3 alvo = de.m_82549_(ate.m_82546_(de).m_82490_(u));
            // The last point is exactly ate, so the bolt always ends on its target.
            Vec3 p = k == passos ? ate : alvo.m_82520_(
                    (TransformCinemaSuperformsVfx.hash(semente + k, 5) - 0.5) * desvio,
                    (TransformCinemaSuperformsVfx.hash(semente + k, 6) - 0.5) * desvio,
                    (TransformCinemaSuperformsVfx.hash(semente + k, 7) - 0.5) * desvio);
            // The side vector faces the camera, as in the flames; degenerate segments are skipped.
            Vec3 lado = p.m_82546_(ant).m_82537_(ant.m_82549_(p).m_82490_(0.5).m_82546_(lente));
            if (lado.m_82556_() > 1e-12) {
                lado = lado.m_82541_();
                // Alpha fades near the lens.
                float a = forca * TransformCinemaSuperformsVfx.rente(p, lente, 0.2);
                // halo grande + nucleo claro central
                TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, largura * 3.0,
                        cor[0], cor[1], cor[2], 0.45f * a);
                // The core colour is brightened and clamped, so VERDE gives (240,255,240).
                TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, largura,
                        Math.min(255, cor[0] + 150), 255, Math.min(255, cor[2] + 130), 0.9f * a);
            }
            // ant advances even when a segment is skipped, so the next segment starts from the
            // right point.
            ant = p;
        }
    }
}
