package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * VFX do trecho Gomah do Zenkai Cinema.
 *
 * Este módulo não registra handler de {@link RenderLevelStageEvent}; expõe
 * {@link #render(RenderLevelStageEvent, float)}, {@link #tick(float)} e
 * {@link #limpar()} para quem o chama.
 *
 * Usa {@link GomahCinema} para escala ({@code hM()}/{@code hG()}) e para converter
 * coordenadas de cena em mundo ({@code paraMundo}). {@link TransformCinemaSuperformsVfx}
 * dá a base de render ({@code VEU}/{@code LUZ}, {@code faixa}, {@code brilho},
 * {@code janela}, {@code hash}, {@code rente}); {@link TransformCinemaSsj4GtVfx} dá
 * ondas, estrelas, chamas e brasas.
 */
final class GomahCinemaVfx {
    private GomahCinemaVfx() {}

    // Paletas (RGB) das chamas e brasas em volta do mini.
    private static final int[] FOGO_FORA = {255, 40, 50};
    private static final int[] FOGO_MIOLO = {255, 150, 130};
    private static final int[] BRASA = {255, 90, 80};

    // Posição da câmera neste frame, para as faixas voltadas à lente. Atualizada em
    // {@link #render}.
    private static Vec3 lente = Vec3.f_82478_;

    private static final int GALHOS = 8; // galhos da rede de fissuras.
    private static final int GOMOS = 5; // segmentos por galho.

    /** Não há estado persistente a limpar (a VFX é função do tempo); hook por contrato. */
    static void limpar() {}

    /** Tick por frame do cliente. */
    static void tick(float t) {
        // Toda a VFX é função da idade no render — não há simulação aqui.
    }

    // ------------------------------------------------------------- dispatch

    /** Render por frame. Guarda a lente e desenha olho/rachadura/impactos e o fogo do mini. */
    static void render(RenderLevelStageEvent e, float t) {
        Vec3 cam = e.getCamera().m_90583_();
        // This must be set before any pass runs, because linha, brilho and rente read lente for
        // this frame.
        lente = cam;
        PoseStack pose = e.getPoseStack();
        MultiBufferSource.BufferSource b = Minecraft.m_91087_().m_91269_().m_110104_();

        // ── Olho e impactos, no espaço mundo ──
        pose.m_85836_();
        try {
            // Vertices are given in world coordinates, so the camera position is subtracted here
            // once.
            pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();

            // Passe escuro: a rede de fissuras.
            // Passe claro: olho aceso, fissuras de luz, luz vazando, ondas do soco e risco.
            VertexConsumer v = b.m_6299_(TransformCinemaSuperformsVfx.VEU);
            rachaduraEscura(v, m, t);
            // The dark batch is flushed before the light one opens, so the glow is drawn over the
            // cracks.
            b.m_109912_(TransformCinemaSuperformsVfx.VEU);

            v = b.m_6299_(TransformCinemaSuperformsVfx.LUZ);
            olhoAceso(v, m, t);
            rachaduraLuz(v, m, t);
            luzVazando(v, m, t);
            ondasDoSoco(v, m, t);
            risco(v, m, t);

            b.m_109912_(TransformCinemaSuperformsVfx.LUZ);
        } finally {
            // popPose sits in finally so the pose stack stays balanced even if a pass throws.
            pose.m_85849_();
        }

        // ── Chamas e brasas em volta do mini, no espaço local dele ──
        float fogo = Math.max(estouro(t, 6.97f, 0.75f), estouro(t, 7.33f, 0.9f));
        float brasa = TransformCinemaSuperformsVfx.janela(t, 6.1600003f, 8.13f, 0.4f, 0.4f);
        // With neither fire nor embers active, this skips the mini position lookup and the second
        // push.
        if (fogo <= 0f && brasa <= 0f) return;

        Vec3 pm = GomahCinema.paraMundo(GomahCinema.posMini(t));
        double hm = GomahCinema.hM();
        pose.m_85836_();
        try {
            pose.m_85837_(pm.f_82479_ - cam.f_82479_, pm.f_82480_ - cam.f_82480_, pm.f_82481_ - cam.f_82481_);
            Matrix4f ml = pose.m_85850_().m_252922_();
            // This is the camera position in the mini's local frame, matching the translation
            // above.
            Vec3 lenteLocal = cam.m_82546_(pm);

            VertexConsumer v = b.m_6299_(TransformCinemaSuperformsVfx.LUZ);
            TransformCinemaSsj4GtVfx.chamas(v, ml, lenteLocal, t, hm * 0.42, hm * 1.5,
                    0.85f * fogo, 26, 0, FOGO_FORA, FOGO_MIOLO);
            TransformCinemaSsj4GtVfx.brasas(v, ml, lenteLocal, t, hm * 1.1, hm * 2.0,
                    0.7f * brasa, 7, BRASA);
            b.m_109912_(TransformCinemaSuperformsVfx.LUZ);
        } finally {
            pose.m_85849_();
        }
    }

    /** Pulso rápido que abre e some (estouros / clarões). */
    private static float estouro(float t, float marca, float dur) {
        float i = t - marca;
        if (i < 0 || i >= dur) return 0f;
        // This ramps linearly to full over 0.08 s, then is scaled by a linear decay. It is 0
        // outside [marca, marca+dur). For example, with marca=6.97 and dur=0.75, at t=7.05 it
        // gives 1·(1−0.08/0.75) ≈ 0.89.
        return Math.min(1f, i / 0.08f) * (1f - i / dur);
    }

    /** Ease suave 0..1 (smoothstep). */
    private static float suave(float x) {
        x = Mth.m_14036_(x, 0f, 1f);
        // The input is clamped first, so anything outside 0..1 gives 0 or 1. For example, 0.5
        // gives 0.5.
        return x * x * (3f - 2f * x);
    }

    /** Cena → mundo (delegador curto). */
    private static Vec3 w(Vec3 cena) {
        return GomahCinema.paraMundo(cena);
    }

    // ------------------------------------------------------ helpers de mesh

    /** Base ortonormal do rosto: n (frente), u, v. */
    private static Vec3[] baseDoRosto(float t) {
        // n: normal do olho levada ao mundo.
        Vec3 n = w(GomahCinema.normalOlho(t)).m_82546_(w(Vec3.f_82478_)).m_82541_();
        Vec3 u = n.m_82537_(new Vec3(0, 1, 0));
        // When the normal is vertical, its cross product with the up axis is near zero. Falling
        // back to the X axis keeps the basis finite.
        u = u.m_82556_() < 1e-6 ? new Vec3(1, 0, 0) : u.m_82541_();
        return new Vec3[]{n, u, n.m_82537_(u).m_82541_()};
    }

    /** Segmento de faixa (mundo) de largura fixa voltada à lente. */
    private static void linha(VertexConsumer v, Matrix4f m, Vec3 a, Vec3 b, double largura,
                              int r, int g, int azul, float alpha) {
        // The side vector is perpendicular to both the segment and the line of sight, so the strip
        // faces the camera. It is zero when the segment has no length or points straight at the
        // camera, and normalizing zero would give NaN, so that segment is skipped.
        Vec3 lado = b.m_82546_(a).m_82537_(a.m_82546_(lente));
        if (lado.m_82556_() < 1e-12) return;
        TransformCinemaSuperformsVfx.faixa(v, m, a, b, lado.m_82541_(), largura, r, g, azul, alpha);
    }

    // --------------------------------------------------- 3.34–17.51 olho

    /** Brilho do olho: acende em 3.34, reforça em 9.57 e 16.23, e após 17.51 pisca apagando. */
    private static float brilhoDoOlho(float t) {
        if (t < 3.34f) return 0f;
        // This flickers between 0.7 and 1.0.
        float pisca = 0.85f + 0.15f * (float) Math.sin(t * 17f);
        if (t < 17.51f) {
            // The eye reaches full brightness 0.12 s after 3.34.
            float acende = suave((t - 3.34f) / 0.12f);
            float mais = 0.5f * estouro(t, 9.57f, 0.8f)
                    + 0.6f * TransformCinemaSuperformsVfx.janela(t, 16.23f, 17.51f, 0.5f, 0.02f);
            // mais can reach 0.5+0.6, so the eye peaks at about 2.1× its base brightness.
            return acende * pisca * (1f + mais);
        }
        // Após 17.51: apaga em 1.4 s, piscando de forma irregular.
        float morre = 1f - (t - 17.51f) / 1.4f;
        if (morre <= 0f) return 0f;
        // The hash index steps 14 times per second, so on/off changes come in ~71 ms steps, and
        // the same t always gives the same state.
        boolean aceso = TransformCinemaSuperformsVfx.hash((int) (t * 14f), 77) > 0.35f;
        return morre * (aceso ? 1f : 0.25f);
    }

    /** Olho: dois brilhos sobrepostos + estrela, com clarão ao acender. */
    private static void olhoAceso(VertexConsumer v, Matrix4f m, float t) {
        float a = brilhoDoOlho(t);
        if (a <= 0.01f) return;
        double hg = GomahCinema.hG();
        Vec3 n = baseDoRosto(t)[0];
        Vec3 c = w(GomahCinema.olho(t)).m_82549_(n.m_82490_(0.004 * hg));
        float flash = estouro(t, 3.34f, 0.6f);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, hg * (0.06 + 0.05 * flash),
                255, 40, 60, 0.30f * a * TransformCinemaSuperformsVfx.rente(c, lente, hg * 0.06), 0f);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, hg * 0.028,
                255, 120, 130, 0.75f * a * TransformCinemaSuperformsVfx.rente(c, lente, hg * 0.03), 0.1f * a);
        TransformCinemaSsj4GtVfx.estrela(v, m, lente, c, hg * (0.03 + 0.06 * flash),
                255, 70, 90, Math.min(1f, 0.80f * a) * TransformCinemaSuperformsVfx.rente(c, lente, hg * 0.03));
    }

    // ------------------------------------------ 17.51+ rachadura do olho

    /** Um vértice da rede de fissuras: galho {@code k}, {@code s}-ésimo gomo; {@code viva}
        (0..1) escala o comprimento do galho. */
    private static Vec3 pontoDaRachadura(float t, int k, int s, double viva, Vec3 c,
                                         Vec3 u, Vec3 v, double hg) {
        // 2.39996 rad is the golden angle, so the 8 branches spread around the pupil without
        // clustering.
        double ang = k * 2.39996 + TransformCinemaSuperformsVfx.hash(k, 21) * 0.6;
        double comp = (0.045 + 0.07 * TransformCinemaSuperformsVfx.hash(k, 23))
                * hg * viva;
        double r0 = 0.022 * hg;
        // Desvio de ângulo por gomo: o galho quebra em zigue-zague.
        double a2 = ang + (TransformCinemaSuperformsVfx.hash(k * 7 + s, 25) - 0.5) * 0.75;
        // Each branch starts on a ring of 0.022·hg rather than at the centre. For example, with
        // hg=1, viva=1 and hash=0.5, comp is 0.08, so the tip at s=5 sits at r=0.102.
        double r = r0 + comp * s / GOMOS;
        return c.m_82549_(u.m_82490_(Math.cos(a2) * r)).m_82549_(v.m_82490_(Math.sin(a2) * r));
    }

    /** Passe ESCURO: a rede de fissuras se abre na pupila, afinando a cada gomo. */
    private static void rachaduraEscura(VertexConsumer v, Matrix4f m, float t) {
        if (t < 17.51f) return;
        double hg = GomahCinema.hG();
        Vec3[] base = baseDoRosto(t);
        double viva = suave((t - 17.51f) / 0.5f);
        // Centro da rede, um pouco atrás do olho.
        Vec3 c = w(GomahCinema.olho(t)).m_82549_(base[0].m_82490_(-0.02264102564102564 * hg));
        for (int k = 0; k < GALHOS; k++) {
            Vec3 ant = pontoDaRachadura(t, k, 0, viva, c, base[1], base[2], hg);
            for (int s = 1; s <= GOMOS; s++) {
                Vec3 p = pontoDaRachadura(t, k, s, viva, c, base[1], base[2], hg);
                // The side vector is the face normal crossed with the segment, so the strip lies
                // flat in the face plane instead of facing the lens. Width tapers by 1−0.12·s,
                // down to 0.4× at s=5.
                TransformCinemaSuperformsVfx.faixa(v, m, ant, p, base[0].m_82537_(p.m_82546_(ant)).m_82541_(),
                        hg * 0.006 * (1.0 - 0.12 * s), 50, 6, 12, 0.85f);
                ant = p;
            }
        }
    }

    /** Passe CLARO: fibras de luz sobre a rede de fissuras, tremendo e enfraquecendo após 19.24. */
    private static void rachaduraLuz(VertexConsumer v, Matrix4f m, float t) {
        if (t < 17.51f) return;
        double hg = GomahCinema.hG();
        Vec3[] base = baseDoRosto(t);
        double viva = suave((t - 17.51f) / 0.5f);
        // Between 19.24 and 20.44 the light falls smoothly from 1 to 0.15.
        float luz = 1f - 0.85f * suave((t - 19.24f) / 1.2f);
        luz *= 0.85f + 0.15f * (float) Math.sin(t * 23f);
        // This is 0.002·hg in front of the dark pass's centre, so the light fibres sit over the
        // dark cracks.
        Vec3 c = w(GomahCinema.olho(t)).m_82549_(base[0].m_82490_(-0.02064102564102564 * hg));
        for (int k = 0; k < GALHOS; k++) {
            Vec3 ant = pontoDaRachadura(t, k, 0, viva, c, base[1], base[2], hg);
            for (int s = 1; s <= GOMOS; s++) {
                Vec3 p = pontoDaRachadura(t, k, s, viva, c, base[1], base[2], hg);
                Vec3 lado = base[0].m_82537_(p.m_82546_(ant)).m_82541_();
                // Halo largo + miolo fino, ambos afinando e apagando rumo à ponta.
                float fim = 1f - 0.15f * s;
                TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, hg * 0.008 * fim,
                        255, 30, 60, 0.5f * luz * fim);
                TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, hg * 0.0025 * fim,
                        255, 225, 230, 0.95f * luz * fim);
                ant = p;
            }
        }
    }

    /** Luz vazando de dentro do olho (17.56–19.24). */
    private static void luzVazando(VertexConsumer v, Matrix4f m, float t) {
        float a = TransformCinemaSuperformsVfx.janela(t, 17.56f, 19.24f, 0.15f, 0.5f);
        if (a <= 0f) return;
        double hg = GomahCinema.hG();
        Vec3[] base = baseDoRosto(t);
        Vec3 c = w(GomahCinema.olho(t));
        // Seis raios saindo do olho, pulsando em comprimento e brilho.
        for (int k = 0; k < 6; k++) {
            // 1.047 is about π/3, so the six rays are spread around the eye before the hash
            // offset.
            double ang = k * 1.047 + TransformCinemaSuperformsVfx.hash(k, 31);
            // The 0.45 sideways tilt puts each ray about 24° off the face normal.
            Vec3 dir = base[0].m_82549_(base[1].m_82490_(Math.cos(ang) * 0.45))
                    .m_82549_(base[2].m_82490_(Math.sin(ang) * 0.45)).m_82541_();
            double comp = (0.06 + 0.08 * TransformCinemaSuperformsVfx.hash(k, 33))
                    * hg * (0.8 + 0.2 * Math.sin(t * 9f + k));
            Vec3 p = c.m_82549_(dir.m_82490_(comp));
            float pisca = 0.7f + 0.3f * (float) Math.sin(t * 13f + k * 2.1);
            linha(v, m, c, p, hg * 0.010, 255, 40, 70,
                    0.30f * a * pisca * TransformCinemaSuperformsVfx.rente(p, lente, hg * 0.05));
            linha(v, m, c, p, hg * 0.003, 255, 235, 240,
                    0.80f * a * pisca * TransformCinemaSuperformsVfx.rente(p, lente, hg * 0.05));
        }
    }

    // ------------------------------------------------ ondas do soco / risco

    /** Ondas e estrela no olho logo após 17.51, apagando em 0.55 s. */
    private static void ondasDoSoco(VertexConsumer v, Matrix4f m, float t) {
        float idade = t - 17.51f;
        if (idade < 0 || idade >= 0.55f) return;
        double hg = GomahCinema.hG();
        Vec3 n = baseDoRosto(t)[0];
        Vec3 c = w(GomahCinema.olho(t)).m_82549_(n.m_82490_(0.010 * hg));
        TransformCinemaSsj4GtVfx.ondas(v, m, lente, c, n, idade, 0.55f, hg * 0.030, 1.0f);
        // Star size and alpha both shrink linearly to 0 at idade=0.55.
        TransformCinemaSsj4GtVfx.estrela(v, m, lente, c, hg * 0.09 * (1f - idade / 0.55f), 255, 255, 255, 1f - idade / 0.55f);
    }

    /** Risco entre as posições do mini em ~11.68 e 11.75, visível por 0.3 s a partir de 11.73. */
    private static void risco(VertexConsumer v, Matrix4f m, float t) {
        float idade = t - 11.73f;
        if (idade < 0 || idade >= 0.30f) return;
        double hm = GomahCinema.hM();
        // Segmento na meia altura do mini.
        Vec3 a = w(GomahCinema.posMini(11.679999f)).m_82520_(0, hm * 0.5, 0);
        Vec3 b = w(GomahCinema.posMini(11.75f)).m_82520_(0, hm * 0.5, 0);
        // This fades from 1 to 0 over 0.3 s and scales both width and alpha.
        float k = 1f - idade / 0.30f;
        linha(v, m, a, b, hm * 0.25 * k, 255, 50, 60, 0.35f * k);
        linha(v, m, a, b, hm * 0.07 * k, 255, 230, 230, 0.9f * k);
    }
}
