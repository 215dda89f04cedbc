/*
 * Draws the Saiyan transformation effects around an actor origin. desenhar picks one of three
 * routines by form number (18, 19, or anything else). Each routine emits its geometry in three
 * render layers, SOLIDO, VEU and LUZ, in that order, timed in seconds against the scene clock t
 * and sized by the visual scale s. Separately, fundoSsj2 paints a black screen-facing backdrop
 * with a red tear and two lightning bolts, each built on a 17-point zigzag path. Randomness comes
 * from hash calls keyed by index and fixed seed numbers rather than from a random generator.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * VFX das transformações Saiyajin: SSJ1 (18), SSJ2 (19) e SSJ3 (demais).
 * Aura em fiapos e uma personalidade por forma, desenhadas via TransformCinemaSuperformsVfx.
 */
final class TransformCinemaSaiyajinVfx {
    private TransformCinemaSaiyajinVfx() {}

    // Paleta: dourados, frio da tempestade e azul dos arcos.
    private static final int[] OURO = {255, 205, 80};
    private static final int[] OURO_CLARO = {255, 232, 150};
    private static final int[] FRIO = {190, 205, 255};
    private static final int[] AZUL = {130, 215, 255};

    /**
     * Returns without drawing when the actor has no origin. Geometry is drawn after the pose is
     * moved to the origin, and lente is computed in that same origin frame, so every helper below
     * receives it as the camera point in the actor's space.
     */
    static void desenhar(RenderLevelStageEvent e, int v) {
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        float t = TransformCinemaArcos.tempoCena();
        float s = TransformCinemaArcosActor.escalaVisual(t);
        // pts is computed for every form, even though the SSJ2 branch does not use it.
        Vec3[] pts = pontos(v, t, s);
        PoseStack pose = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_();
        BufferSource buffers = mc.m_91269_().m_110104_();
        // Paired with m_85849_ in the finally block, so the pose change is undone even if a branch
        // throws.
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            Vec3 lente = camera.m_82546_(origem);
            // 18 goes to ssj1 and 19 to ssj2; every other value, including those below 18, goes to
            // ssj3.
            switch (v - 18) {
                case 0 -> ssj1(buffers, m, lente, v, t, s, pts);
                case 1 -> ssj2(buffers, m, lente, v, t, s);
                default -> ssj3(buffers, m, lente, v, t, s, pts);
            }
        } finally {
            pose.m_85849_();
        }
    }

    // ==========================================================
    // Pontos do ator, interpolados por quadro (20 por segundo)
    // ==========================================================

    private static Vec3[] pontos(int v, float t, float s) {
        // The keyframe table is picked by v - 18 clamped to the table range, so out-of-range forms
        // reuse the first or last table. Each row holds four points as x, y, z triples (12
        // floats), in units of 1/16 scaled by s.
        float[][] tab = TransformCinemaSuperformsPlanos.PONTOS_SAIYAJIN[
                Math.max(0, Math.min(TransformCinemaSuperformsPlanos.PONTOS_SAIYAJIN.length - 1, v - 18))];
        Vec3[] r = new Vec3[4];
        // With fewer than two rows there is nothing to interpolate, so all four points sit 1.2 * s
        // above the actor.
        if (tab.length < 2) {
            for (int k = 0; k < 4; k++) {
                r[k] = TransformCinemaSuperformsVfx.ator(0, 1.2 * s, 0);
            }
            return r;
        }
        // Keyframes run at 20 per second: t = 0.537 gives x = 10.74, so rows 10 and 11 are blended
        // with u = 0.74. Past the last row, i clamps to tab.length - 2 and u caps at 1, holding
        // the final row; negative t holds the first row.
        float x = Math.max(0, t * 20.0F);
        int i = Math.max(0, Math.min((int) x, tab.length - 2));
        float u = Math.min(1.0F, x - i);
        float[] a = tab[i];
        float[] b = tab[i + 1];
        for (int k = 0; k < 4; k++) {
            double px = a[3 * k] + (b[3 * k] - a[3 * k]) * u;
            double py = a[3 * k + 1] + (b[3 * k + 1] - a[3 * k + 1]) * u;
            double pz = a[3 * k + 2] + (b[3 * k + 2] - a[3 * k + 2]) * u;
            r[k] = TransformCinemaSuperformsVfx.ator(px * s / 16.0, py * s / 16.0, pz * s / 16.0);
        }
        return r;
    }

    // ==========================================================
    // Aura em fiapos
    // ==========================================================

    private static float soco(float t, float marca, float dur) {
        return TransformCinemaSuperforms.soco(t, marca, dur);
    }

    /** 16 fiapos luminosos que sobem em volta do corpo. */
    private static void fiapos(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, float[] cor, float forca) {
        // cor holds 0..1 channels that are scaled to 0..255; for example 1.0, 0.8, 0.2 becomes
        // 255, 204, 51.
        int r = Math.round(255.0F * cor[0]);
        int g = Math.round(255.0F * cor[1]);
        int b = Math.round(255.0F * cor[2]);
        for (int i = 0; i < 16; i++) {
            // Wisps are spread by a fixed 2.39996 rad step per index, and the whole ring turns at
            // 0.8 rad per second.
            double ang = i * 2.39996 + t * 0.8;
            double raio = (0.35 + 0.25 * TransformCinemaSuperformsVfx.hash(i, 11)) * s;
            // sobe cycles through 0..1 at a per-wisp speed, with a 0.137 phase step per index so
            // the wisps do not rise in step. It lifts each wisp from 0.2 * s to 2.0 * s, after
            // which the wisp wraps to the bottom.
            double sobe = (t * (0.9 + 0.4 * TransformCinemaSuperformsVfx.hash(i, 13)) + i * 0.137) % 1.0;
            Vec3 a = new Vec3(Math.cos(ang) * raio, (0.2 + sobe * 1.8) * s, Math.sin(ang) * raio);
            Vec3 bb = a.m_82520_(Math.cos(ang) * 0.1 * s, 0.5 * s, Math.sin(ang) * 0.1 * s);
            Vec3 lado = bb.m_82546_(a).m_82537_(a.m_82549_(bb).m_82490_(0.5).m_82546_(lente));
            // Skips a wisp whose side vector is degenerate (below 1.0e-12) before that vector is
            // normalized.
            if (lado.m_82556_() < 1.0e-12) {
                continue;
            }
            lado = lado.m_82541_();
            // sin(sobe * PI) is zero at both ends of the rise and 1 in the middle, so each wisp
            // fades in and out instead of popping when sobe wraps. At sobe = 0.5 the alpha is
            // forca times the rente factor.
            float al = (float) (Math.sin(sobe * Math.PI) * forca) * TransformCinemaSuperformsVfx.rente(a.m_82549_(bb).m_82490_(0.5), lente, 1.2 * s);
            if (al <= 0.005F) {
                continue;
            }
            // Each wisp is a wide, dim band (0.12 * s at 18% alpha) under a narrow core (0.04 * s
            // at 55% alpha). The core's color is lifted by 60 per channel and capped at 255.
            TransformCinemaSuperformsVfx.faixa(v, m, a, bb, lado, 0.12 * s, r, g, b, 0.18F * al);
            TransformCinemaSuperformsVfx.faixa(v, m, a, bb, lado, 0.04 * s, Math.min(255, r + 60), Math.min(255, g + 60), Math.min(255, b + 60), 0.55F * al);
        }
    }

    // ==========================================================
    // SSJ1 (18) - vento, tempestade e rachaduras
    // ==========================================================

    private static void ssj1(BufferSource buffers, Matrix4f m, Vec3 lente, int v, float t, float s, Vec3[] pts) {
        // Timed effects below are placed in seconds of scene time, either at fixed marks or
        // relative to troca and fim. The layers are filled in order SOLIDO, VEU, LUZ. Each layer
        // is fetched with m_6299_ and handed to m_109912_ before the next is fetched.
        float troca = TransformCinemaSuperforms.troca();
        float fim = TransformCinemaSuperforms.fim();
        // SOLIDO: pedras se desprendendo do chão.
        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
        if (t >= 7.3F && t < troca + 2.5F) {
            TransformCinemaSuperformsVfx.pedras(vc, m, t, 7.3F, troca, s);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);
        // In this layer, the wind's janela window runs from 2.4 to fim + 1.0, with 1.2 and 1.0 as
        // its ramp arguments. Its result is cut to 55% once troca is reached.
        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
        // Vento: rajadas do solo até a cena acabar.
        vento(vc, m, lente, t, s, TransformCinemaSuperformsVfx.janela(t, 2.4F, fim + 1.0F, 1.2F, 1.0F) * (t < troca ? 1.0F : 0.55F));
        // Poeira no desprender e na troca.
        if (t >= 7.3F && t < 8.3F) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - 7.3F, s * 0.9F);
        }
        if (t >= troca && t < troca + 1.0F) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - troca, s * 1.5F);
        }
        // Rachaduras de dentro pra fora + brilho nas frestas.
        if (t >= 12.34F) {
            // The cracks open over 0.3 s after 12.34, but only to 60% before troca: at t = 12.49
            // that is 0.5 * 0.6 = 0.3. After troca they are fully open.
            float abre = Math.min(1.0F, (t - 12.34F) / 0.3F) * (t < troca ? 0.6F : 1.0F);
            // Crack glow is the strongest of three sources: the 12.34 pulse, the longer troca
            // pulse, and 60% of each PISCAS_SSJ1 flash.
            float brilho = Math.max(soco(t, 12.34F, 1.0F), soco(t, troca, 1.6F));
            for (float b : TransformCinemaSuperformsPlanos.PISCAS_SSJ1) {
                brilho = Math.max(brilho, 0.6F * soco(t, b, 0.35F));
            }
            TransformCinemaSuperformsVfx.rachaduras(vc, m, abre, brilho, v, s);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);
        // LUZ: tempestade, raios na silhueta, aura, faíscas.
        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        tempestade(vc, m, lente, t, troca, fim);
        // Na troca, relâmpagos riscam a silhueta.
        for (float r : new float[]{troca, troca + 0.12F, troca + 0.3F}) {
            // Three silhouette strikes start at troca, troca + 0.12 and troca + 0.3, and each
            // fades linearly over 0.2 s, so they overlap: at troca + 0.15 the first is at 0.25 and
            // the second at 0.85. The start time doubles as the seed, so a strike keeps its shape
            // across frames.
            if (t >= r && t < r + 0.2F) {
                raio(vc, m, lente, r, 1.0F - (t - r) / 0.2F, true, OURO_CLARO);
            }
        }
        // The aura wisps show from 7.3 until just after troca.
        float fi = TransformCinemaSuperformsVfx.janela(t, 7.3F, troca + 0.05F, 0.6F, 0.05F);
        if (fi > 0.0F) {
            fiapos(vc, m, lente, t, s, TransformCinemaSuperformsVfx.corDaAura(), 0.45F * fi);
        }
        // Piscas antes da troca: brilho dourado no ponto 1 do ator.
        if (t < troca) {
            for (float b : TransformCinemaSuperformsPlanos.PISCAS_SSJ1) {
                float p = soco(t, b, 0.3F);
                if (p > 0.0F) {
                    TransformCinemaSuperformsVfx.brilho(vc, m, lente, pts[1], 0.45 * s, OURO[0], OURO[1], OURO[2], 0.22F * p * TransformCinemaSuperformsVfx.rente(pts[1], lente, 0.5 * s), 0.0F);
                }
            }
        }
        if (t >= troca && t < troca + 0.45F) {
            // A 0.45 s ring marks the change.
            TransformCinemaSuperformsVfx.anel(vc, m, t - troca, 0.45F, s, v);
        }
        // Fagulhas douradas depois da troca.
        if (t >= troca) {
            // Spark strength is 0.9 at troca, 0.6 at troca + 2, and holds at a floor of 0.3 from
            // troca + 4 on.
            TransformCinemaGtVfx.fagulhas(vc, m, lente, t, s, 0.3F + 0.6F * Math.max(0.0F, 1.0F - (t - troca) / 4.0F), OURO);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /** Tempestade: raios fixos em 3.0, 4.87 e 7.15 e raios sorteados até o fim da cena. */
    private static void tempestade(VertexConsumer vc, Matrix4f m, Vec3 lente, float t, float troca, float fim) {
        // Raios marcados no céu.
        for (float r : new float[]{3.0F, 4.87F, 7.15F}) {
            // Fixed strikes last 0.22 s and fade from full strength to zero.
            if (t >= r && t < r + 0.22F) {
                raio(vc, m, lente, r, 1.0F - (t - r) / 0.22F, false, FRIO);
            }
        }
        for (int k = 0; k < 24; k++) {
            // Candidate strikes are spaced 1.2 s apart starting at 3.6 s, plus 0.8 * hash of
            // jitter. The loop stops at the first candidate past fim.
            float r = 3.6F + 1.2F * k + 0.8F * TransformCinemaSuperformsVfx.hash(k, 601);
            if (r > fim) {
                break;
            }
            // A candidate is dropped in any of these cases: its hash roll is under 0.3 before
            // troca (0.6 after); it falls within 0.5 s of the fixed 4.87 or 7.15 strikes; it falls
            // within 0.8 s of troca; or t is outside its 0.18 s life.
            if (TransformCinemaSuperformsVfx.hash(k, 603) < (r < troca ? 0.3F : 0.6F)
                    || Math.abs(r - 4.87F) < 0.5F || Math.abs(r - 7.15F) < 0.5F
                    || Math.abs(r - troca) < 0.8F || t < r || t >= r + 0.18F) {
                continue;
            }
            // Random strikes are dimmer, peaking at 0.7.
            raio(vc, m, lente, r, 0.7F * (1.0F - (t - r) / 0.18F), false, FRIO);
        }
    }

    /** Vento: nuvens de poeira varrendo o chão. */
    private static void vento(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, float forca) {
        if (forca <= 0.0F) {
            return;
        }
        for (int i = 0; i < 18; i++) {
            double u = (t * (0.12 + 0.06 * TransformCinemaSuperformsVfx.hash(i, 611)) + TransformCinemaSuperformsVfx.hash(i, 613)) % 1.0;
            Vec3 c = new Vec3((-4.0 + 8.0 * u) * s, (0.1 + 0.5 * TransformCinemaSuperformsVfx.hash(i, 617)) * s, (TransformCinemaSuperformsVfx.hash(i, 615) - 0.5) * 7.0 * s);
            double tam = (0.35 + 0.35 * TransformCinemaSuperformsVfx.hash(i, 619)) * s;
            float a = (float) Math.sin(u * Math.PI) * 0.16F * forca * TransformCinemaSuperformsVfx.rente(c, lente, tam);
            if (a > 0.005F) {
                TransformCinemaSuperformsVfx.nuvem(v, m, lente, c, tam, 160, 150, 142, a);
            }
        }
    }

    /** Raio zigue-zague: em céu aberto desce do alto; com {@code nele} risca a silhueta do modelo. */
    private static void raio(VertexConsumer v, Matrix4f m, Vec3 lente, float semente, float forca, boolean nele, int[] cor) {
        // The start time is turned into an integer seed (3.0 becomes 300). A strike drawn across
        // several frames therefore keeps the same shape, while different start times give
        // different strikes.
        int sid = (int) (semente * 100.0F);
        // Silhouette strikes land 0.3 from the origin; sky strikes land 3 + 5 * hash away, at a
        // hashed angle.
        double longe = nele ? 0.3 : 3.0F + 5.0F * TransformCinemaSuperformsVfx.hash(sid, 7);
        double ang = TransformCinemaSuperformsVfx.hash(sid, 8) * Math.PI * 2.0;
        Vec3 fim = new Vec3(Math.cos(ang) * longe, 0, Math.sin(ang) * longe);
        // The bolt starts 40 units above its landing point, offset horizontally by (hash - 0.5) *
        // 10 on each axis.
        Vec3 ant = fim.m_82520_((TransformCinemaSuperformsVfx.hash(sid, 1) - 0.5) * 10.0, 40.0, (TransformCinemaSuperformsVfx.hash(sid, 2) - 0.5) * 10.0);
        int passos = 14;
        for (int k = 1; k <= passos; k++) {
            double u = (double) k / passos;
            // The step factor 1/(passos - k + 1) runs from 1/14 at k = 1 to 1 at k = 14, so each
            // target closes part of the remaining gap and the chain ends on fim.
            Vec3 alvo = ant.m_82549_(fim.m_82546_(ant).m_82490_(1.0 / (passos - k + 1)));
            // Sideways jitter shrinks toward the ground: its scale 2.4 * (1 - 0.6u) is about 2.30
            // at k = 1 and 1.06 at k = 13. The final point is set to fim with no jitter.
            Vec3 p = k == passos ? fim : alvo.m_82520_((TransformCinemaSuperformsVfx.hash(sid + k, 5) - 0.5) * 2.4 * (1.0 - u * 0.6), 0, (TransformCinemaSuperformsVfx.hash(sid + k, 6) - 0.5) * 2.4 * (1.0 - u * 0.6));
            Vec3 lado = p.m_82546_(ant).m_82537_(ant.m_82549_(p).m_82490_(0.5).m_82546_(lente));
            // A segment with a degenerate side vector is not drawn, but ant still advances, so the
            // chain stays continuous.
            if (lado.m_82556_() > 1.0e-12) {
                lado = lado.m_82541_();
                float a = forca * TransformCinemaSuperformsVfx.rente(p, lente, 0.8);
                TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, 0.4, cor[0], cor[1], cor[2], 0.35F * a);
                TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, 0.08, 255, 255, 250, a);
            }
            ant = p;
        }
        // A glow sits 0.5 above the landing point. Silhouette strikes use radius 2.5 and skip the
        // rente factor; sky strikes use radius 2.0 and apply it.
        Vec3 pe = fim.m_82520_(0, 0.5, 0);
        double r = nele ? 2.5 : 2.0;
        TransformCinemaSuperformsVfx.brilho(v, m, lente, pe, r, cor[0], cor[1], cor[2], 0.55F * forca * (nele ? 1.0F : TransformCinemaSuperformsVfx.rente(pe, lente, r)), 0.0F);
    }

    // ==========================================================
    // SSJ2 (19) - arcos elétricos
    // ==========================================================

    private static void ssj2(BufferSource buffers, Matrix4f m, Vec3 lente, int v, float t, float s) {
        // Timing here uses fixed seconds (4.38, 6.83, 11.73), the SURTOS_SSJ2 surge times, and
        // troca.
        float troca = TransformCinemaSuperforms.troca();
        // SOLIDO: pedrinhas subindo.
        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
        // Pebbles appear from 4.38 and stop being drawn 2.5 s after troca.
        if (t >= 4.38F && t < troca + 2.5F) {
            pedrinhas(vc, m, t, 4.38F, troca, s);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);
        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
        // Poeira nos marcos e na troca.
        if (t >= 6.83F && t < 7.83F) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - 6.83F, s * 0.9F);
        }
        if (t >= 11.73F && t < 12.73F) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - 11.73F, s * 1.1F);
        }
        if (t >= troca && t < troca + 1.0F) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - troca, s * 1.5F);
        }
        // Rachaduras abrem mais a cada surto.
        if (t >= 6.83F) {
            // abre takes the value for the latest surge passed, 0.35 + 0.1 * k, so after the third
            // surge (k = 2) it is 0.55. Before any surge it stays 0, and from troca on the cracks
            // are forced fully open.
            float abre = 0.0F;
            float brilho = soco(t, troca, 1.6F);
            for (int k = 0; k < TransformCinemaSuperformsPlanos.SURTOS_SSJ2.length; k++) {
                if (t >= TransformCinemaSuperformsPlanos.SURTOS_SSJ2[k]) {
                    abre = 0.35F + 0.1F * k;
                }
                brilho = Math.max(brilho, soco(t, TransformCinemaSuperformsPlanos.SURTOS_SSJ2[k], 0.8F));
            }
            TransformCinemaSuperformsVfx.rachaduras(vc, m, t >= troca ? 1.0F : Math.min(1.0F, abre), brilho, v, s);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);
        // LUZ: arcos azuis cuja força cresce a cada surto.
        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        // raiva steps up the same way, 0.3 + 0.12 * k. estalo is the strongest of the short 0.5 s
        // pulses around the surges.
        float raiva = 0.0F;
        float estalo = 0.0F;
        for (int k = 0; k < TransformCinemaSuperformsPlanos.SURTOS_SSJ2.length; k++) {
            if (t >= TransformCinemaSuperformsPlanos.SURTOS_SSJ2[k]) {
                raiva = 0.3F + 0.12F * k;
            }
            estalo = Math.max(estalo, soco(t, TransformCinemaSuperformsPlanos.SURTOS_SSJ2[k], 0.5F));
        }
        // Arcs wait for the first surge and fade out over 0.3 s after troca. Their count is 3 +
        // round(4 * raiva): 4 arcs after the first surge (raiva 0.3) and 5 after the third (raiva
        // 0.54).
        if (raiva > 0.0F && t < troca + 0.3F) {
            arcos(vc, m, lente, t, s, Math.min(1.0F, raiva + 0.5F * estalo) * (t < troca ? 1.0F : 1.0F - (t - troca) / 0.3F),
                    AZUL, 3 + Math.round(4.0F * raiva));
        }
        float fi = TransformCinemaSuperformsVfx.janela(t, 4.38F, troca + 0.05F, 0.8F, 0.05F);
        if (fi > 0.0F) {
            // Surge pulses also brighten the wisps, capped at 1; the wisps show from 4.38 until
            // just after troca.
            fiapos(vc, m, lente, t, s, TransformCinemaSuperformsVfx.corDaAura(), Math.min(1.0F, 0.35F * fi + 0.25F * estalo));
        }
        if (t >= troca && t < troca + 0.45F) {
            TransformCinemaSuperformsVfx.anel(vc, m, t - troca, 0.45F, s, v);
        }
        if (t >= troca) {
            TransformCinemaGtVfx.fagulhas(vc, m, lente, t, s, 0.25F + 0.5F * Math.max(0.0F, 1.0F - (t - troca) / 4.0F), OURO);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /** Pedrinhas que sobem do chão em volta e voam para fora na troca. */
    private static void pedrinhas(VertexConsumer v, Matrix4f m, float t, float ini, float troca, float s) {
        // 26 pebbles ring the origin at radius (0.9 + 2.3 * hash) * s. Each lifts through suave
        // over 3.5 s after a per-pebble delay of 1.2 * hash, with a small fast tremor and a slow
        // bob.
        for (int i = 0; i < 26; i++) {
            double ang = i * 2.39996 + TransformCinemaSuperformsVfx.hash(i, 621);
            double raio = (0.9 + 2.3 * TransformCinemaSuperformsVfx.hash(i, 623)) * s;
            double tam = (0.04 + 0.07 * TransformCinemaSuperformsVfx.hash(i, 625)) * s;
            double sobe = TransformCinemaSsj4GtVfx.suave((t - ini - 1.2F * TransformCinemaSuperformsVfx.hash(i, 627)) / 3.5F)
                    * (0.3 + 1.4 * TransformCinemaSuperformsVfx.hash(i, 629)) * s;
            double treme = 0.015 * s * Math.sin(t * 31.0F + i * 3);
            Vec3 c = new Vec3(Math.cos(ang) * raio + treme, 0.04 + sobe + 0.05 * s * Math.sin(t * 1.7 + i), Math.sin(ang) * raio);
            float giro = t * (0.3F + 0.5F * TransformCinemaSuperformsVfx.hash(i, 631)) + i;
            // After troca, each pebble flies outward at 5 + 5 * hash per second on the curve 2.5u
            // - 6u². That curve peaks about 0.26 higher at u ≈ 0.21 s and then falls; taking the
            // max with tam keeps the pebble from sinking below its own size.
            if (t >= troca) {
                double u = t - troca;
                double fora = u * (5.0F + 5.0F * TransformCinemaSuperformsVfx.hash(i, 633));
                c = new Vec3(Math.cos(ang) * (raio + fora), Math.max(tam, 0.04 + sobe + u * 2.5 - u * u * 6.0), Math.sin(ang) * (raio + fora));
                giro += (float) u * 9.0F;
            }
            TransformCinemaSuperformsVfx.cubo(v, m, c, tam, giro, 88, 80, 72);
        }
    }

    // ==========================================================
    // Fundo SSJ2: desenho 2D diante da câmera, céu rasgado pelo raio
    // ==========================================================

    /** Plano diante da câmera: converte coordenadas de tela em pontos do mundo. */
    private record PlanoDeTela(Matrix4f m, Vec3 centro, Vec3 direita, Vec3 cima) {

        /**
         * A screen point (x, y) is placed from centro using x along direita and y along cima, so
         * the lengths of those two vectors set the plane's scale.
         */
        void v(VertexConsumer vc, double x, double y, int[] c, float a) {
            TransformCinemaSuperformsVfx.vert(vc, m, centro.m_82549_(direita.m_82490_(x)).m_82549_(cima.m_82490_(y)), c[0], c[1], c[2], a);
        }
    }

    // Paleta do fundo rasgado.
    private static final int[] NEGRO = {5, 2, 4};
    private static final int[] RUBRO = {205, 18, 28};
    private static final int[] RUBRO_ESCURO = {140, 6, 16};
    private static final int[] VIVO = {255, 60, 50};
    private static final int[] BRASA = {255, 70, 35};
    private static final int[] CLARO = {255, 200, 165};
    private static final int[] MIOLO = {255, 240, 232};

    /**
     * Number of segments in each screen path. caminho builds PASSOS + 1 points, and the width,
     * front and branch code all map point k to the fraction k / PASSOS.
     */
    private static final int PASSOS = 16;

    /** Fundo escuro atrás da cena, com o rasgo rubro e os raios na tela. */
    static void fundoSsj2(RenderLevelStageEvent e) {
        Minecraft mc = Minecraft.m_91087_();
        BufferSource buffers = mc.m_91269_().m_110104_();
        buffers.m_109911_();
        float t = TransformCinemaArcos.tempoCena();
        // The plane is built from the camera's forward and up vectors, with right derived from
        // those two and normalized.
        Vec3 frente = new Vec3(e.getCamera().m_253058_()).m_82541_();
        Vec3 cima = new Vec3(e.getCamera().m_253028_()).m_82541_();
        Vec3 direita = frente.m_82537_(cima).m_82541_();
        Vec3 origem = TransformCinemaArcosActor.origem();
        // The backdrop is placed 8 units beyond the actor and never closer than 16: an actor 20
        // units away puts it at 28, and with no origin it sits at 16.
        double longe = Math.max(16.0, (origem == null ? 0 : e.getCamera().m_90583_().m_82554_(origem)) + 8.0);
        // meia is longe * tan(fov / 2), the half size of the view at that distance for the angle
        // from fov(). So y = ±1 reaches ±meia along cima, and x is stretched by asp for the other
        // axis.
        double meia = longe * Math.tan(Math.toRadians(TransformCinemaArcos.fov()) * 0.5);
        // Height is clamped to at least 1 so the division never uses zero.
        double asp = (double) mc.m_91268_().m_85441_() / Math.max(1, mc.m_91268_().m_85442_());
        PlanoDeTela tela = new PlanoDeTela(e.getPoseStack().m_85850_().m_252922_(), frente.m_82490_(longe), direita.m_82490_(meia), cima.m_82490_(meia));
        // The main bolt runs corner to corner from (-1.3 * asp, 1) to (1.3 * asp, -1). Its seed
        // 761 is reused for its branches.
        double[][] raio = caminho(-1.3 * asp, 1.0, 1.3 * asp, -1.0, 0.09, 761);
        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.FUNDO);
        // The black quad spans twice the half view on each axis, so it covers the screen past its
        // edges.
        tela.v(vc, -2.0 * asp, -2.0, NEGRO, 1.0F);
        tela.v(vc, 2.0 * asp, -2.0, NEGRO, 1.0F);
        tela.v(vc, 2.0 * asp, 2.0, NEGRO, 1.0F);
        tela.v(vc, -2.0 * asp, 2.0, NEGRO, 1.0F);
        // O rasgo rubro abre a partir de 6.83s.
        if (t >= 6.83F) {
            rasgo(vc, tela, raio, t);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.FUNDO);
        // Before 6.83 s only the black plane is drawn, and the LUZ layer is never opened.
        if (t < 6.83F) {
            return;
        }
        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        bordasDoRasgo(vc, tela, raio, t);
        fagulhasDoRasgo(vc, tela, raio, t);
        float idade = t - 6.83F;
        // A ponta cresce em ~0.12s; o clarão forte dura ~0.4s e vira brasa.
        double ponta = limita((t - 6.83F) / 0.12);
        // For the first 0.4 s the strength flickers as 0.75 + 0.25 * hash, with the hash keyed on
        // (int)(t * 30) so it changes 30 times per second. Afterwards it fades toward a floor of
        // 0.25 over 0.6 s, for example 0.5 at age 0.7.
        float forca = idade < 0.4F ? 0.75F + 0.25F * TransformCinemaSuperformsVfx.hash(19, (int) (t * 30)) : Math.max(0.25F, 1.0F - (idade - 0.4F) / 0.6F);
        raioNaTela(vc, tela, raio, ponta, forca, 1.0);
        // The branches fade out completely between ages 0.6 and 1.0.
        galhos(vc, tela, raio, ponta, forca * (idade < 0.6F ? 1.0F : Math.max(0.0F, 1.0F - (idade - 0.6F) / 0.4F)), 761);
        // Segundo raio, em outro ângulo, a partir de 7.74s.
        if (t >= 7.74F) {
            float ie = t - 7.74F;
            // The echo bolt runs along the other diagonal. It reaches its tip in 0.07 s, flickers
            // for 0.25 s, then fades to zero over 0.3 s, drawn at 0.85 of the main bolt's
            // thickness.
            double[][] eco = caminho(1.2 * asp, 0.95, -1.1 * asp, -0.9, 0.08, 797);
            float fe = ie < 0.25F ? 0.8F + 0.2F * TransformCinemaSuperformsVfx.hash(23, (int) (t * 30)) : Math.max(0.0F, 1.0F - (ie - 0.25F) / 0.3F);
            raioNaTela(vc, tela, eco, limita(ie / 0.07), fe, 0.85);
            galhos(vc, tela, eco, limita(ie / 0.07), fe, 797);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    private static double limita(double x) {
        return Math.max(0, Math.min(1, x));
    }

    /**
     * Smoothstep on the clamped input: 0.25 maps to 0.15625 and 0.5 to 0.5, with zero slope at
     * both ends.
     */
    private static double suave01(double x) {
        x = limita(x);
        return x * x * (3 - 2 * x);
    }

    /** Caminho em zigue-zague de PASSOS + 1 pontos entre (x0, y0) e (x1, y1). */
    private static double[][] caminho(double x0, double y0, double x1, double y1, double amp, int semente) {
        double[][] r = new double[PASSOS + 1][2];
        double dx = x1 - x0;
        double dy = y1 - y0;
        double l = Math.hypot(dx, dy);
        // (nx, ny) is the unit perpendicular of the chord, a quarter turn counterclockwise from
        // its direction.
        double nx = -dy / l;
        double ny = dx / l;
        for (int k = 0; k <= PASSOS; k++) {
            double u = k / (double) PASSOS;
            // As pontas ficam sem desvio; os pontos do meio alternam de lado.
            double d = k == 0 || k == PASSOS ? 0 : amp * (k % 2 == 0 ? 1 : -1) * (0.45 + 0.55 * TransformCinemaSuperformsVfx.hash(k, semente));
            // Even interior points move +d along the perpendicular and odd ones -d, by amp * (0.45
            // + 0.55 * hash). For the main bolt, k = 8 lies at the chord's center (0, 0) pushed
            // along that perpendicular.
            r[k][0] = x0 + dx * u + nx * d;
            r[k][1] = y0 + dy * u + ny * d;
        }
        return r;
    }

    /** Perpendicular ao rasgo, na tela. */
    private static double[] normal(double[][] c) {
        // Uses only the first and last points, so every segment of the tear is widened along one
        // shared direction, the same perpendicular caminho used.
        double dx = c[PASSOS][0] - c[0][0];
        double dy = c[PASSOS][1] - c[0][1];
        double l = Math.hypot(dx, dy);
        return new double[]{-dy / l, dx / l};
    }

    /** Quanto do caminho o rasgo já alcançou, avançando a cada marca de RASGOS_SSJ2. */
    private static double frenteDoRasgo(float t) {
        // The front first reaches 0.25, ramping over 0.12 s from 0.08 s after 6.83. Each
        // RASGOS_SSJ2 mark then adds 0.35 over a 0.1 s smoothstep, so after the first mark it
        // stands at 0.6. The value is not capped.
        double f = 0.25 * limita((t - 6.83F - 0.08) / 0.12);
        for (float b : TransformCinemaSuperformsPlanos.RASGOS_SSJ2) {
            f += 0.35 * suave01((t - b) / 0.1);
        }
        return f;
    }

    /** Largura do rasgo no instante t. */
    private static double larguraDoRasgo(float t) {
        // Width follows the same pattern: 0.05 at first and 0.12 more per mark. It then opens by a
        // large 1.1 over 0.25 s from 7.74, and by 0.2 more over the next 0.5 s.
        double w = 0.05 * limita((t - 6.83F - 0.08) / 0.12);
        for (float b : TransformCinemaSuperformsPlanos.RASGOS_SSJ2) {
            w += 0.12 * suave01((t - b) / 0.12);
        }
        // abre bem mais a partir de 7.74s
        return w + 1.1 * suave01((t - 7.74F) / 0.25) + 0.2 * suave01((t - 7.74F - 0.25) / 0.5);
    }

    /** Largura deste ponto AGORA: só depois da frente ter passado, varia por trecho. */
    private static double larguraNoPonto(int k, float t) {
        // A point opens only once the front has passed its position k / PASSOS, ramping over 0.22
        // of the path. With the front at 0.6, k = 8 (0.5) gets 0.1 / 0.22 ≈ 45% of the width,
        // while k = 10 (0.625) stays closed. The hash term gives each point its own 0.75 + 0.5 *
        // hash multiplier.
        return larguraDoRasgo(t) * limita((frenteDoRasgo(t) - k / (double) PASSOS) / 0.22)
                * (0.75 + 0.5 * TransformCinemaSuperformsVfx.hash(k, 777));
    }

    /** Miolo rubro do rasgo, dos dois lados do caminho. */
    private static void rasgo(VertexConsumer vc, PlanoDeTela tela, double[][] c, float t) {
        // Each segment becomes two quads, one per side, running from the path (RUBRO) out to the
        // offset edge (RUBRO_ESCURO), so color darkens toward the rim. A segment closed at both
        // ends is skipped.
        double[] n = normal(c);
        for (int k = 0; k < PASSOS; k++) {
            double w0 = larguraNoPonto(k, t);
            double w1 = larguraNoPonto(k + 1, t);
            if (w0 <= 1.0e-4 && w1 <= 1.0e-4) {
                continue;
            }
            for (int lado = -1; lado <= 1; lado += 2) {
                tela.v(vc, c[k][0], c[k][1], RUBRO, 1.0F);
                tela.v(vc, c[k + 1][0], c[k + 1][1], RUBRO, 1.0F);
                tela.v(vc, c[k + 1][0] + lado * n[0] * w1, c[k + 1][1] + lado * n[1] * w1, RUBRO_ESCURO, 1.0F);
                tela.v(vc, c[k][0] + lado * n[0] * w0, c[k][1] + lado * n[1] * w0, RUBRO_ESCURO, 1.0F);
            }
        }
    }

    /** A brasa da borda do rubro: o rasgo queima. */
    private static void bordasDoRasgo(VertexConsumer vc, PlanoDeTela tela, double[][] c, float t) {
        // Traces the same outer edges that rasgo fills to, so the burning border sits on the
        // tear's rim.
        double[] n = normal(c);
        for (int lado = -1; lado <= 1; lado += 2) {
            for (int k = 0; k < PASSOS; k++) {
                double w0 = larguraNoPonto(k, t);
                double w1 = larguraNoPonto(k + 1, t);
                if (w0 <= 1.0e-4 && w1 <= 1.0e-4) {
                    continue;
                }
                double x0 = c[k][0] + lado * n[0] * w0;
                double y0 = c[k][1] + lado * n[1] * w0;
                double x1 = c[k + 1][0] + lado * n[0] * w1;
                double y1 = c[k + 1][1] + lado * n[1] * w1;
                // queima flickers between 0.4 and 1.0 at 23 rad per second. It is phase-shifted
                // per segment and per side, so the rim does not pulse in unison.
                float queima = 0.7F + 0.3F * (float) Math.sin(t * 23 + k * 1.7 + lado);
                faixaNaTela(vc, tela, x0, y0, x1, y1, 0.035, BRASA, 0.5F * queima);
                faixaNaTela(vc, tela, x0, y0, x1, y1, 0.01, CLARO, 0.65F * queima);
            }
        }
    }

    /** Fagulhas voando do rubro, saindo da própria borda. */
    private static void fagulhasDoRasgo(VertexConsumer vc, PlanoDeTela tela, double[][] c, float t) {
        // 28 sparks are born 0.045 s apart starting at 6.98 s, the last at about 8.2 s, and each
        // lives 0.7 s.
        double[] n = normal(c);
        for (int i = 0; i < 28; i++) {
            float nasce = 6.98F + 0.045F * i;
            float idade = t - nasce;
            if (idade < 0.0F || idade > 0.7F) {
                continue;
            }
            // The anchor is 1 + hash * (PASSOS - 1) truncated, so point 0 is never used.
            int k = 1 + (int) (TransformCinemaSuperformsVfx.hash(i, 781) * (PASSOS - 1));
            int lado = TransformCinemaSuperformsVfx.hash(i, 783) < 0.5F ? -1 : 1;
            // A spark starts at the edge width its point had at birth. It then moves outward at
            // 0.5 + 0.6 * hash per second while rising 0.15 per second.
            double sai = larguraNoPonto(k, nasce) + (0.5 + 0.6 * TransformCinemaSuperformsVfx.hash(i, 785)) * idade;
            double x = c[k][0] + lado * n[0] * sai;
            double y = c[k][1] + lado * n[1] * sai + 0.15 * idade;
            // Size and alpha both fall linearly to zero at 0.7 s; the four vertices form a
            // diamond.
            double tam = (0.008 + 0.01 * TransformCinemaSuperformsVfx.hash(i, 787)) * (1.0 - idade / 0.7);
            float a = 1.0F - idade / 0.7F;
            tela.v(vc, x, y + tam, CLARO, a);
            tela.v(vc, x + tam, y, CLARO, a);
            tela.v(vc, x, y - tam, CLARO, a);
            tela.v(vc, x - tam, y, CLARO, a);
        }
    }

    /** O raio desenhado na tela, do início do caminho até a ponta. */
    private static void raioNaTela(VertexConsumer vc, PlanoDeTela tela, double[][] c, double ponta, float forca, double escala) {
        if (forca <= 0.0F || ponta <= 0.0) {
            return;
        }
        // ponta is the drawn fraction of the path: ponta 0.4 gives fim 6.4, so segments 0 to 5 are
        // drawn whole and segment 6 stops 40% along.
        double fim = ponta * PASSOS;
        for (int k = 0; k < PASSOS && k < fim; k++) {
            double u = Math.min(1.0, fim - k);
            double ax = c[k][0];
            double ay = c[k][1];
            double bx = ax + (c[k + 1][0] - ax) * u;
            double by = ay + (c[k + 1][1] - ay) * u;
            // Three stacked bands are drawn: a wide ember glow, a red body and a pale core. Each
            // is thinner and more opaque than the one before, and escala scales all three
            // together.
            faixaNaTela(vc, tela, ax, ay, bx, by, 0.075 * escala, BRASA, 0.32F * forca);
            faixaNaTela(vc, tela, ax, ay, bx, by, 0.026 * escala, VIVO, 0.8F * forca);
            faixaNaTela(vc, tela, ax, ay, bx, by, 0.009 * escala, MIOLO, forca);
        }
    }

    /** Os galhos saindo do corpo do raio. */
    private static void galhos(VertexConsumer vc, PlanoDeTela tela, double[][] c, double ponta, float forca, int semente) {
        if (forca <= 0.0F) {
            return;
        }
        // Branches sprout from path points 3, 6, 10 and 13. Each appears only once ponta passes
        // that point's position k / PASSOS, and grows to full length over the next 0.15.
        int[] de = {3, 6, 10, 13};
        double base = Math.atan2(c[PASSOS][1] - c[0][1], c[PASSOS][0] - c[0][0]);
        for (int i = 0; i < de.length; i++) {
            int k = de[i];
            double nasce = k / (double) PASSOS;
            if (ponta <= nasce) {
                continue;
            }
            double cresce = Math.min(1.0, (ponta - nasce) / 0.15);
            // Branches alternate sides of the bolt's overall direction base, leaning 0.5 + 0.35 *
            // hash rad off it. Their length is 0.3 + 0.3 * hash times cresce.
            double ang = base + (i % 2 == 0 ? 1 : -1) * (0.5 + 0.35 * TransformCinemaSuperformsVfx.hash(i, semente + 5));
            double comp = (0.3 + 0.3 * TransformCinemaSuperformsVfx.hash(i, semente + 7)) * cresce;
            double x = c[k][0];
            double y = c[k][1];
            for (int j = 1; j <= 4; j++) {
                double u = j / 4.0;
                // Each branch has four joints, with ±0.03 jitter on the inner ones and none on the
                // tip. Alpha falls from 0.875 to 0.5 of forca along the branch.
                double jx = c[k][0] + Math.cos(ang) * comp * u + (j < 4 ? (TransformCinemaSuperformsVfx.hash(i * 5 + j, semente + 9) - 0.5) * 0.06 : 0);
                double jy = c[k][1] + Math.sin(ang) * comp * u + (j < 4 ? (TransformCinemaSuperformsVfx.hash(i * 5 + j, semente + 11) - 0.5) * 0.06 : 0);
                float a = forca * (1.0F - 0.5F * (float) u);
                faixaNaTela(vc, tela, x, y, jx, jy, 0.04, BRASA, 0.28F * a);
                faixaNaTela(vc, tela, x, y, jx, jy, 0.012, VIVO, 0.7F * a);
                faixaNaTela(vc, tela, x, y, jx, jy, 0.004, MIOLO, 0.85F * a);
                x = jx;
                y = jy;
            }
        }
    }

    /** Retângulo unindo dois pontos do caminho (espessura já em escala de tela). */
    private static void faixaNaTela(VertexConsumer vc, PlanoDeTela tela, double ax, double ay, double bx, double by, double w, int[] c, float a) {
        double dx = bx - ax;
        double dy = by - ay;
        double l = Math.hypot(dx, dy);
        // Zero-length segments have no direction and transparent ones add nothing, so both are
        // skipped. The quad extends w to each side, giving a total thickness of 2 * w.
        if (l < 1.0e-6 || a <= 0.0F) {
            return;
        }
        double nx = -dy / l * w;
        double ny = dx / l * w;
        tela.v(vc, ax - nx, ay - ny, c, a);
        tela.v(vc, ax + nx, ay + ny, c, a);
        tela.v(vc, bx + nx, by + ny, c, a);
        tela.v(vc, bx - nx, by - ny, c, a);
    }

    /** Faíscas elétricas saltando pelo corpo do modelo. */
    private static void arcos(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, float forca, int[] cor, int n) {
        if (forca <= 0.0F) {
            return;
        }
        // quadro advances 12 times a second, so each arc's endpoints hold for 1/12 s and then jump
        // to new hashed positions. An arc is skipped in any frame where its hash is below 0.3.
        int quadro = (int) (t * 12);
        for (int k = 0; k < n; k++) {
            if (TransformCinemaSuperformsVfx.hash(k + 70, quadro) < 0.3F) {
                continue;
            }
            double a0 = TransformCinemaSuperformsVfx.hash(k, quadro * 3 + 1) * Math.PI * 2;
            double a1 = a0 + (TransformCinemaSuperformsVfx.hash(k, quadro * 3 + 2) - 0.5) * 2.2;
            double y0 = (0.2 + 1.6 * TransformCinemaSuperformsVfx.hash(k, quadro + 7)) * s;
            double y1 = y0 + (TransformCinemaSuperformsVfx.hash(k, quadro + 9) - 0.5) * 1.1 * s;
            double r0 = (0.35 + 0.2 * TransformCinemaSuperformsVfx.hash(k, quadro + 13)) * s;
            double r1 = (0.4 + 0.25 * TransformCinemaSuperformsVfx.hash(k, quadro + 17)) * s;
            Vec3 de = new Vec3(Math.cos(a0) * r0, y0, Math.sin(a0) * r0);
            Vec3 ate = new Vec3(Math.cos(a1) * r1, y1, Math.sin(a1) * r1);
            TransformCinemaGtVfx.zigue(v, m, lente, de, ate, quadro * 7 + k, forca, cor, 0.02 * s);
        }
    }

    // ==========================================================
    // SSJ3 (20) - explosões de chão, golpes, corpo brilhando
    // ==========================================================

    private static void ssj3(BufferSource buffers, Matrix4f m, Vec3 lente, int v, float t, float s, Vec3[] pts) {
        // Marks come from SSJ3_MARCAS indexed by v - 20 clamped to the table, so 20 and every
        // lower value share the first row. f1 and f2 time the ground blasts, su starts the stones
        // and crack opening, ga, gb and gc time the three strikes, and vao starts the chest glow.
        float[] mk = TransformCinemaSuperformsPlanos.SSJ3_MARCAS[
                Math.max(0, Math.min(TransformCinemaSuperformsPlanos.SSJ3_MARCAS.length - 1, v - 18 - 2))];
        float f1 = mk[0];
        float f2 = mk[1];
        float su = mk[2];
        float ga = mk[3];
        float gb = mk[4];
        float gc = mk[5];
        float vao = mk[6];
        float troca = TransformCinemaSuperforms.troca();
        // SOLIDO: pedras e pedregulhos.
        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
        if (t >= su && t < troca + 2.5F) {
            TransformCinemaSuperformsVfx.pedras(vc, m, t, su, troca, s);
        }
        if (t >= ga && t < troca + 2.5F) {
            pedregulhos(vc, m, lente, t, ga, troca, s);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);
        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
        // Poeira nas explosões do chão, nos golpes e na troca.
        for (float e : new float[]{f1, f2}) {
            // A negative f1 or f2 turns that ground blast off; both its dust and its ring are
            // gated this way.
            if (e >= 0.0F && t >= e && t < e + 1.0F) {
                TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - e, s * 0.8F);
            }
        }
        if (t >= su && t < su + 1.0F) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - su, s * 1.2F);
        }
        for (float g : new float[]{ga, gb, gc}) {
            if (t >= g && t < g + 1.0F) {
                TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - g, s * 0.9F);
            }
        }
        if (t >= troca && t < troca + 1.0F) {
            TransformCinemaSuperformsVfx.poeira(vc, m, lente, t - troca, s * 1.8F);
        }
        // Rachaduras abrem aos poucos até a troca e brilham nos golpes.
        if (t >= su) {
            // Cracks start 30% open at su and ease to fully open at troca, using troca - su as the
            // ramp length.
            float abre = t < troca ? 0.3F + 0.7F * TransformCinemaSsj4GtVfx.suave((t - su) / (troca - su)) : 1.0F;
            float brilho = Math.max(soco(t, su, 1.0F), soco(t, troca, 1.8F));
            for (float g : new float[]{ga, gb, gc}) {
                brilho = Math.max(brilho, soco(t, g, 0.8F));
            }
            TransformCinemaSuperformsVfx.rachaduras(vc, m, abre, brilho, v, s);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);
        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        // Anéis rasos nas duas explosões do chão.
        for (float e : new float[]{f1, f2}) {
            if (e >= 0.0F && t >= e && t < e + 0.4F) {
                TransformCinemaSuperformsVfx.anel(vc, m, t - e, 0.4F, s * 0.6F, v);
            }
        }
        // Aura em fiapos, cada golpe acende o corpo.
        float sobe = TransformCinemaSuperformsVfx.janela(t, su, troca + 0.05F, 0.4F, 0.05F);
        if (sobe > 0.0F) {
            // cresce eases from 0.5 at su to 1 at troca, and each strike adds a 0.5 s boost. The
            // arc count is 2 + round(3 * cresce): 4 at the start (round 1.5 = 2) and 5 at troca.
            float cresce = 0.5F + 0.5F * TransformCinemaSsj4GtVfx.suave((t - su) / (troca - su));
            float golpe = Math.max(Math.max(soco(t, ga, 0.5F), soco(t, gb, 0.5F)), soco(t, gc, 0.5F));
            fiapos(vc, m, lente, t, s, TransformCinemaSuperformsVfx.corDaAura(), Math.min(1.0F, sobe * (0.4F + 0.3F * golpe)));
            arcos(vc, m, lente, t, s, sobe * Math.min(1.0F, cresce + 0.4F * golpe), OURO, 2 + Math.round(3.0F * cresce));
        }
        // Os três golpes: um raio cai perto.
        for (float g : new float[]{ga, gb, gc}) {
            if (t >= g && t < g + 0.22F) {
                raio(vc, m, lente, g, 1.0F - (t - g) / 0.22F, false, OURO_CLARO);
            }
        }
        // Brilho crescente no peito até a troca.
        if (t >= vao && t < troca + 0.05F) {
            // The chest glow grows with u from vao to troca: radius from 0.25 * s to 0.55 * s, and
            // alpha from 0.2 to 0.55 before the rente factor.
            float u = Math.min(1.0F, (t - vao) / (troca - vao));
            Vec3 peito = pts[0];
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, peito, (0.25 + 0.3 * u) * s, OURO[0], OURO[1], OURO[2],
                    (0.2F + 0.35F * u) * TransformCinemaSuperformsVfx.rente(peito, lente, 0.35 * s), 0.0F);
        }
        // Na troca, relâmpagos riscam a silhueta.
        for (float r : new float[]{troca, troca + 0.12F, troca + 0.3F}) {
            if (t >= r && t < r + 0.2F) {
                raio(vc, m, lente, r, 1.0F - (t - r) / 0.2F, true, OURO_CLARO);
            }
        }
        if (t >= troca && t < troca + 0.6F) {
            TransformCinemaSuperformsVfx.anel(vc, m, t - troca, 0.6F, s * 1.4F, v);
        }
        if (t >= troca) {
            // Sparks decay as in SSJ1, but over 5 s.
            TransformCinemaGtVfx.fagulhas(vc, m, lente, t, s, 0.3F + 0.6F * Math.max(0.0F, 1.0F - (t - troca) / 5.0F), OURO);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /** Pedregulhos subindo em volta; não são desenhados se taparem a câmera ou o corpo. */
    private static void pedregulhos(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float ini, float troca, float s) {
        // corpo is the body point 1.1 * s above the origin, used for the occlusion test.
        Vec3 corpo = new Vec3(0, 1.1 * s, 0);
        // Nine boulders sit farther out than the pebbles, at (2.2 + 1.8 * hash) * s, and are
        // larger.
        for (int i = 0; i < 9; i++) {
            double ang = i * 2.39996 + 1.3 + TransformCinemaSuperformsVfx.hash(i, 641);
            double raio = (2.2 + 1.8 * TransformCinemaSuperformsVfx.hash(i, 643)) * s;
            double tam = (0.12 + 0.1 * TransformCinemaSuperformsVfx.hash(i, 645)) * s;
            double sobe = TransformCinemaSsj4GtVfx.suave((t - ini - 0.6F * TransformCinemaSuperformsVfx.hash(i, 647)) / 4.0F)
                    * (0.5 + 1.3 * TransformCinemaSuperformsVfx.hash(i, 649)) * s;
            double treme = 0.02 * s * Math.sin(t * 27.0F + i * 5);
            Vec3 c = new Vec3(Math.cos(ang) * raio + treme, tam + sobe, Math.sin(ang) * raio + treme);
            float giro = t * (0.15F + 0.25F * TransformCinemaSuperformsVfx.hash(i, 651)) + i;
            if (t >= troca) {
                double u = t - troca;
                double fora = u * (4.0F + 4.0F * TransformCinemaSuperformsVfx.hash(i, 653));
                // After troca, boulders fly out at 4 + 4 * hash per second on the curve 2u - 5u².
                // That curve peaks 0.2 higher at u = 0.2 s, and the height never drops below tam.
                c = new Vec3(Math.cos(ang) * (raio + fora), Math.max(tam, tam + sobe + u * 2.0 - u * u * 5.0), Math.sin(ang) * (raio + fora));
                giro += (float) u * 5.0F;
            }
            // A boulder within 1 unit of the camera point, or within tam + 0.3 of the line from
            // that point to the body, is skipped for that frame.
            if (c.m_82554_(lente) < 1.0 || naFrente(c, lente, corpo, tam + 0.3)) {
                continue;
            }
            TransformCinemaSuperformsVfx.cubo(v, m, c, tam, giro, 84, 76, 68);
        }
    }

    /** O ponto está perto do segmento entre a lente e o corpo? */
    private static boolean naFrente(Vec3 c, Vec3 lente, Vec3 corpo, double folga) {
        Vec3 d = corpo.m_82546_(lente);
        double l2 = d.m_82556_();
        // If the camera point and the body coincide there is no segment, so nothing counts as in
        // front.
        if (l2 < 1.0e-8) {
            return false;
        }
        // u is the clamped position of the closest point along the segment. With lente (10, 1.1,
        // 0), corpo (0, 1.1, 0) and c (5, 1.5, 0.2), u = 0.5 and the closest point is (5, 1.1, 0).
        // The distance ≈ 0.45 is then below a margin of 0.5.
        double u = Math.max(0, Math.min(1, c.m_82546_(lente).m_82526_(d) / l2));
        return c.m_82554_(lente.m_82549_(d.m_82490_(u))) < folga;
    }
}
