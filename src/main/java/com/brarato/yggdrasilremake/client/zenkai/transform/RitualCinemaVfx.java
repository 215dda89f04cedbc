package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.common.zenkai.ritual.RitualScript;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Efeitos do ritual, desenhados no mundo em coordenadas fixas (anel, mãos,
 * feixes, coluna, casulo, orvalho). Recebe o tempo {@code t} a cada quadro; as
 * partículas usam fases contínuas em função de {@code t}, não reinícios por relógio.
 * Traços e pontos desaparecem quando a câmera chega rente a eles
 * (assim não invadem a tela).
 */
final class RitualCinemaVfx {
    private RitualCinemaVfx() {}

    static void limpar() {}

    /** Posição atual da lente, atualizada a cada quadro (ver {@code render}). */
    private static Vec3 lente = Vec3.f_82478_;

    static void render(RenderLevelStageEvent e, float t) {
        Vec3 cam = e.getCamera().m_90583_();
        // Set before any drawing, because rente, ponto and linha measure against lente for this
        // frame.
        lente = cam;
        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        // Shifting by minus the camera lets the helpers pass world positions, and m is read only
        // after this shift.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f m = pose.m_85850_().m_252922_();
        MultiBufferSource.BufferSource b = Minecraft.m_91087_().m_91269_().m_110104_();
        try {
            VertexConsumer v = b.m_6299_(TransformCinemaSuperformsVfx.LUZ);
            anel(v, m, t);
            maos(v, m, t);
            if (t >= 12.51F) raios(v, m, t);
            if (t >= 12.31F) coluna(v, m, t);
            if (t >= 24.5F) casulo(v, m, t);
            if (t >= 36.5F) orvalho(v, m, t);
            // Every effect writes into the one LUZ consumer, so this single flush draws the whole
            // frame's batch.
            b.m_109912_(TransformCinemaSuperformsVfx.LUZ);
        } finally {
            // Popping in finally keeps the pose stack balanced even if drawing throws partway
            // through.
            pose.m_85849_();
        }
    }

    /** Avanço do vermelho: 0 até t = 24,5, chegando a 1 em 1,2 s. */
    private static float verm(float t) { return Mth.m_14036_((t - 24.5F) / 1.2F, 0.0F, 1.0F); }
    /** Mistura da cor inicial (ouro) para a final conforme {@link #verm}. */
    private static int[] cor(float t, int r0, int g0, int b0, int r1, int g1, int b1) {
        float k = verm(t);
        // Since k stays within 0..1, each channel stays between its two endpoint values.
        return new int[] { Math.round(r0 + (r1 - r0) * k), Math.round(g0 + (g1 - g0) * k), Math.round(b0 + (b1 - b0) * k) };
    }

    /** Pulsar compartilhado (0..1) no ritmo do ritual. */
    private static float batida(float t) {
        if (t < 4.51F) return 0.0F;
        // The beat repeats every 1 s from t = 4.51 and decays as exp(-6·phase): 1 at the beat and
        // about 0.05 half a second later.
        float fase = (t - 4.51F) % 1.0F;
        return (float) Math.exp(-fase * 6.0F);
    }

    /** Fator por distância da lente: cheio a partir de ~1,45 m além da metade do tamanho; desaparece ao se aproximar. */
    private static float rente(Vec3 c, double tam) {
        // Example with tam 0.2: zero up to 0.35 m from the lens, 0.54 at 1.0 m, and full from 1.55
        // m onward.
        return (float) Mth.m_14008_((c.m_82554_(lente) - tam * 0.5 - 0.25) / 1.2, 0.0, 1.0);
    }

    /** Uma partícula como disco de 8 fatias voltado para a lente, com a borda esmaecida. */
    private static void ponto(VertexConsumer v, Matrix4f m, Vec3 c, double raio,
                              int r, int g, int b, float a) {
        a *= rente(c, raio);
        if (a <= 0.004F || raio <= 0.001) return;
        Vec3 olhar = c.m_82546_(lente);
        // With the lens on the point there is no view direction to normalise, so the disc is
        // skipped.
        if (olhar.m_82556_() < 1.0e-6) return;
        olhar = olhar.m_82541_();
        // When the view is almost vertical, crossing with Y would give nearly zero, so X is used
        // as the helper axis.
        Vec3 lado = olhar.m_82537_(Math.abs(olhar.f_82480_) > 0.99 ? new Vec3(1.0, 0, 0) : new Vec3(0, 1.0, 0))
                .m_82541_().m_82490_(raio);
        Vec3 cima = olhar.m_82537_(lado).m_82541_().m_82490_(raio);
        for (int i = 0; i < 8; i++) {
            double a0 = i * Math.PI / 4.0, a1 = (i + 1) * Math.PI / 4.0;
            // The centre is sent twice so each four-vertex slice collapses to a triangle, and its
            // rim vertices carry alpha 0 for the soft edge.
            TransformCinemaSuperformsVfx.vert(v, m, c, r, g, b, a);
            TransformCinemaSuperformsVfx.vert(v, m, c, r, g, b, a);
            TransformCinemaSuperformsVfx.vert(v, m,
                    c.m_82549_(lado.m_82490_(Math.cos(a1))).m_82549_(cima.m_82490_(Math.sin(a1))), r, g, b, 0.0F);
            TransformCinemaSuperformsVfx.vert(v, m,
                    c.m_82549_(lado.m_82490_(Math.cos(a0))).m_82549_(cima.m_82490_(Math.sin(a0))), r, g, b, 0.0F);
        }
    }

    /** Um segmento como faixa voltada para a lente, centrada em sua linha; some quando a lente chega rente. */
    private static void linha(VertexConsumer v, Matrix4f m, Vec3 a, Vec3 b,
                              double largura, int r, int g, int bl, float alpha) {
        // Taking the smaller factor of the two ends fades the strip as soon as either end nears
        // the lens.
        alpha *= Math.min(rente(a, largura), rente(b, largura));
        if (alpha <= 0.004F) return;
        // Crossing the segment with the vector from the lens gives a side that is perpendicular to
        // both, so the strip faces the camera.
        Vec3 lado = b.m_82546_(a).m_82537_(a.m_82546_(lente));
        // The side is zero when the segment has no length or points straight at the lens, and the
        // strip is skipped.
        if (lado.m_82556_() < 1.0e-12) return;
        TransformCinemaSuperformsVfx.faixa(v, m, a, b, lado.m_82541_(), largura, r, g, bl, alpha);
    }

    private static double frac(double x) { return x - Math.floor(x); }

    /** Anel no chão com disco central; passa do ouro ao vermelho. */
    private static void anel(VertexConsumer v, Matrix4f m, float t) {
        float a = TransformCinemaSuperformsVfx.janela(t, 3.69F, 37.9F, 0.25F, 1.4F);
        if (a <= 0.0F) return;
        float pulso = 1.0F + 0.45F * batida(t);
        int[] c = cor(t, 255, 214, 90, 255, 72, 56);
        double raio = 1.4999999761581422;
        int n = 64;
        for (int i = 0; i < n; i++) {
            double u0 = i * Math.PI * 2.0 / n, u1 = (i + 1) * Math.PI * 2.0 / n;
            Vec3 p0 = RitualCinema.mundo(Math.sin(u0) * raio, 0.04, Math.cos(u0) * raio);
            Vec3 p1 = RitualCinema.mundo(Math.sin(u1) * raio, 0.04, Math.cos(u1) * raio);
            // The outward vector runs from the ring centre at the same height and is used as the
            // strip's side, so the band spreads radially.
            Vec3 fora = p0.m_82546_(RitualCinema.mundo(0, 0.04, 0)).m_82541_();
            // Miolo branco-dourado e casca ampla na cor do momento.
            TransformCinemaSuperformsVfx.faixa(v, m, p0, p1, fora, 0.07, 255, 245, 210, 0.55F * a * pulso);
            TransformCinemaSuperformsVfx.faixa(v, m, p0, p1, fora, 0.32, c[0], c[1], c[2], 0.16F * a * pulso);
        }
        Vec3 centro = RitualCinema.mundo(0, 0.05, 0);
        for (int i = 0; i < 24; i++) {
            double u0 = i * Math.PI * 2.0 / 24, u1 = (i + 1) * Math.PI * 2.0 / 24;
            Vec3 p0 = RitualCinema.mundo(Math.sin(u0) * 0.75, 0.05, Math.cos(u0) * 0.75);
            Vec3 p1 = RitualCinema.mundo(Math.sin(u1) * 0.75, 0.05, Math.cos(u1) * 0.75);
            TransformCinemaSuperformsVfx.vert(v, m, centro, c[0], c[1], c[2], 0.35F * a);
            TransformCinemaSuperformsVfx.vert(v, m, centro, c[0], c[1], c[2], 0.35F * a);
            TransformCinemaSuperformsVfx.vert(v, m, p1, c[0], c[1], c[2], 0.0F);
            TransformCinemaSuperformsVfx.vert(v, m, p0, c[0], c[1], c[2], 0.0F);
        }
    }

    private static float[][] encontros() {
        return RitualCinema.jogadores() ? RitualCinemaPlanos.MAOS_JOG : RitualCinemaPlanos.MAOS_NPC;
    }

    /** Brilho em cada encontro de mãos e a corrente que passa por eles. */
    private static void maos(VertexConsumer v, Matrix4f m, float t) {
        float[][] enc = encontros();
        int[] c = cor(t, 255, 220, 110, 255, 110, 80);
        float fim = Mth.m_14036_((36.9F - t) / 0.4F, 0.0F, 1.0F);
        // Cada encontro acende pouco depois de as duas mãos chegarem.
        for (float[] e : enc) {
            int k = (int) e[0], j = (int) e[1];
            // An encounter lights 0.35 s after the later of its two hands arrives and fades in
            // over 0.2 s, and fim fades every glow out between t = 36.5 and 36.9.
            float junta = Math.max(RitualScript.MAOS_EM[k], RitualScript.MAOS_EM[j]) + 0.35F;
            if (t < junta) continue;
            float a = Mth.m_14036_((t - junta) / 0.2F, 0.0F, 1.0F) * fim;
            // Strength stays at 0.35 until t = 4.51 and reaches 1 at t = 6.01.
            float forca = 0.35F + 0.65F * Mth.m_14036_((t - 4.51F) / 1.5F, 0.0F, 1.0F);
            Vec3 p = RitualCinema.mundo(e[2], e[3], e[4]);
            ponto(v, m, p, 0.22 + 0.1 * batida(t), c[0], c[1], c[2], 0.5F * a * forca);
            ponto(v, m, p, 0.08, 255, 255, 240, 0.8F * a * forca);
        }
        float a = TransformCinemaSuperformsVfx.janela(t, 12.51F, 36.5F, 1.0F, 0.3F);
        if (a <= 0.0F) return;
        // Corrente fechada ligando os encontros e os participantes.
        Vec3[] cam = caminho(enc);
        // n is twice the number of encounters, and at least one is needed, because with n = 0 the
        // modulo below throws ArithmeticException.
        int n = cam.length;
        for (int g = 0; g < 14; g++) {    // fluxo de ponto em ponto
            // The 14 particles are spaced 1/14 of the loop apart and go round once every 1/0.22 ≈
            // 4.5 s.
            double u = frac(t * 0.22 + g / 14.0);
            double x = u * n;
            int i = (int) x % n;
            // This interpolates toward the next path point, and the last point wraps to the first
            // so the chain stays closed.
            Vec3 p = cam[i].m_165921_(cam[(i + 1) % n], x - Math.floor(x));
            ponto(v, m, p, 0.12, c[0], c[1], c[2], 0.7F * a);
        }
        for (int i = 0; i < n; i++)   // linha da corrente
            linha(v, m, cam[i], cam[(i + 1) % n], 0.03, c[0], c[1], c[2], 0.35F * a * (1.0F + 0.4F * batida(t)));
    }

    /** Caminho da corrente: cada encontro de mãos seguido do peito do participante {@code e[1]}, intercalados. */
    private static Vec3[] caminho(float[][] enc) {
        Vec3[] out = new Vec3[enc.length * 2];
        for (int i = 0; i < enc.length; i++) {
            float[] e = enc[i];
            out[i * 2] = RitualCinema.mundo(e[2], e[3], e[4]);
            int j = (int) e[1];
            // The chest is taken as 62% of the participant's height above the feet.
            out[i * 2 + 1] = RitualCinema.pes(j).m_82520_(0, RitualCinema.altura(j) * 0.62, 0);
        }
        return out;
    }

    /** Os 5 raios: do peito de cada participante até o ponto acima do centro. */
    private static void raios(VertexConsumer v, Matrix4f m, float t) {
        float a = TransformCinemaSuperformsVfx.janela(t, 12.51F, 35.62F, 0.8F, 0.3F);
        if (a <= 0.0F) return;
        int[] c = cor(t, 255, 214, 90, 255, 70, 60);
        // A ponta dos raios acompanha a subida.
        Vec3 alvo = RitualCinema.mundo(0.0, RitualCinema.subida(t) + 1.0, 0.0);
        for (int k = 0; k < 5; k++) {
            Vec3 o = RitualCinema.pes(k).m_82520_(0, RitualCinema.altura(k) * 0.62, 0);
            float onda = 0.7F + 0.3F * (float) Math.sin(t * 7.0F + k);
            linha(v, m, o, alvo, 0.06, c[0], c[1], c[2], 0.14F * a * onda);   // halo
            linha(v, m, o, alvo, 0.018, 255, 248, 220, 0.4F * a * onda);      // núcleo
            for (int g = 0; g < 4; g++) {
                // The hash offset of up to 0.1 staggers each ray's particles, and sin(πu) hides
                // them at both ends of the ray.
                double u = frac(t * 0.8 + g / 4.0 + TransformCinemaSuperformsVfx.hash(k, g) * 0.1);
                Vec3 p = o.m_165921_(alvo, u);
                ponto(v, m, p, 0.09, c[0], c[1], c[2], 0.8F * a * (float) Math.sin(Math.PI * u));
            }
        }
    }

    /** Coluna de luz sobre o centro: desce do alto até o chão, engrossa e depois some. */
    private static void coluna(VertexConsumer v, Matrix4f m, float t) {
        float a = TransformCinemaSuperformsVfx.janela(t, 12.51F, 35.719997F, 1.2F, 0.3F);
        if (a <= 0.0F) return;
        // A base parte de 40 blocos acima do centro e desce até o chão em 1,2 s.
        double fundo = 40.0F * (1.0F - Mth.m_14036_((t - 12.51F) / 1.2F, 0.0F, 1.0F));
        double topo = 48.0;                 // topo fixo
        // The width goes from 0.7 to 1.05 by t = 16.51, then gains another 0.25 by t = 27.5,
        // ending at 1.3.
        double larg = 0.7 + 0.35 * Mth.m_14036_((t - 12.51F) / 4.0F, 0.0F, 1.0F)
                        + 0.25 * Mth.m_14036_((t - 24.5F) / 3.0F, 0.0F, 1.0F);
        int[] c = cor(t, 255, 236, 150, 255, 100, 80);
        float pulso = 1.0F + 0.25F * batida(t);
        int seg = 8;
        for (int s = 0; s < seg; s++) {
            double y0 = fundo + (topo - fundo) * s / seg, y1 = fundo + (topo - fundo) * (s + 1) / seg;
            Vec3 p0 = RitualCinema.mundo(0, y0, 0), p1 = RitualCinema.mundo(0, y1, 0);
            float sobe = 1.0F - 0.7F * s / seg;   // mais densa embaixo, rarefeita em cima
            linha(v, m, p0, p1, larg, c[0], c[1], c[2], 0.1F * a * sobe * pulso);            // halo
            linha(v, m, p0, p1, larg * 0.5, c[0], c[1], c[2], 0.14F * a * sobe * pulso);    // corpo
            linha(v, m, p0, p1, larg * 0.14, 255, 252, 235, 0.32F * a * sobe * pulso);       // miolo
        }
        // Fagulhas subindo pela coluna.
        for (int g = 0; g < 26; g++) {
            double u = frac(t * 0.35 + TransformCinemaSuperformsVfx.hash(g, 3));
            double ang = TransformCinemaSuperformsVfx.hash(g, 4) * Math.PI * 2;
            double r = larg * 0.5 * TransformCinemaSuperformsVfx.hash(g, 5);
            // Sparks climb 12 blocks above the current base and fade at both ends.
            Vec3 p = RitualCinema.mundo(Math.sin(ang) * r, fundo + u * 12.0, Math.cos(ang) * r);
            ponto(v, m, p, 0.06, 255, 250, 225, 0.7F * a * (float) Math.sin(Math.PI * u));
        }
    }

    /** O casulo: halos concêntricos e filamentos subindo em volta. */
    private static void casulo(VertexConsumer v, Matrix4f m, float t) {
        float a = TransformCinemaSuperformsVfx.janela(t, 24.5F, 35.87F, 1.5F, 0.25F);
        if (a <= 0.0F) return;
        // The cocoon holds 0.55 scale until t = 28.5 and reaches full size at t = 33.5.
        float cresce = 0.55F + 0.45F * Mth.m_14036_((t - 28.5F) / 5.0F, 0.0F, 1.0F);
        Vec3 c = RitualCinema.mundo(0, RitualCinema.subida(t) + 0.95, 0);
        // Glóbulo — halos vermelho e laranja com miolo claro, concêntricos.

        ponto(v, m, c, 1.7 * cresce, 255, 50, 40, 0.22F * a);
        ponto(v, m, c, 1.05 * cresce, 255, 130, 80, 0.3F * a);
        // The bright core does not scale with cresce.
        ponto(v, m, c, 0.55, 255, 236, 210, 0.42F * a);
        for (int i = 0; i < 16; i++) {
            double ang = i * Math.PI * 2.0 / 16.0 + t * 0.6;
            double r = 0.55 + 0.12 * Math.sin(t * 5.0F + i);
            double vida = frac(t * 1.3 + TransformCinemaSuperformsVfx.hash(i, 9));
            Vec3 base = c.m_82520_(Math.sin(ang) * r, -0.9 + vida * 0.4, Math.cos(ang) * r);
            Vec3 ponta = base.m_82520_(0, (0.9 + 0.7 * TransformCinemaSuperformsVfx.hash(i, 8)) * cresce, 0);
            float al = (float) Math.sin(Math.PI * vida) * a;
            // Filamentos morno + miolo claro.

            linha(v, m, base, ponta, 0.16, 255, 70, 50, 0.25F * al);
            linha(v, m, base, ponta, 0.05, 255, 200, 140, 0.45F * al);
        }
    }

    /** Gotas caindo em volta do centro no fim do ritual. */
    private static void orvalho(VertexConsumer v, Matrix4f m, float t) {
        float a = TransformCinemaSuperformsVfx.janela(t, 36.5F, 44.5F, 0.6F, 1.5F);
        if (a <= 0.0F) return;
        for (int g = 0; g < 60; g++) {
            // The phase is counted from t = 36.5, and each drop falls from 4.5 to 0 in about 8.3
            // s.
            double u = frac((t - 36.5F) * 0.12 + TransformCinemaSuperformsVfx.hash(g, 21));
            double ang = TransformCinemaSuperformsVfx.hash(g, 22) * Math.PI * 2;
            double r = 0.4 + 2.6 * TransformCinemaSuperformsVfx.hash(g, 23);
            Vec3 p = RitualCinema.mundo(Math.sin(ang) * r, 4.5 - u * 4.5, Math.cos(ang) * r);
            boolean rosa = TransformCinemaSuperformsVfx.hash(g, 24) < 0.35F;
            ponto(v, m, p, 0.05, 255, rosa ? 120 : 220, rosa ? 140 : 120,
                    0.75F * a * (float) Math.sin(Math.PI * u));
        }
    }

}
