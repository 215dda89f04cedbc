/*
 * Draws the world-space effects of four transformation forms. desenhar picks the form by id: 23,
 * 24 and 25 go to divino, eclipse and cosmico, and every other id goes to primordial. desenhar
 * moves the pose stack to the actor origin and gives each form a matrix, the camera position in
 * that origin-relative space (lente), the scene time t and a visual scale s, so every form builds
 * its geometry as offsets from the actor. Each form opens render layers from one shared buffer
 * source and emits quads as groups of four vertices through the helpers below. It ends each
 * layer's batch before opening the next, and that fixes the draw order of the solid, veil and
 * light passes. Timing comes from per-form cue constants plus troca, tFinal and pulso, shaped by
 * suave, soco and keyframe tables read with amostra.
 */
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
 * VFX locais do Hakaishin (ids 23-26). A geometria base (vert, quad,
 * faixa, brilho, rente, hash...) fica em {@link TransformCinemaSuperformsVfx}
 * e os planos animados em {@link TransformCinemaSuperformsPlanos}; aqui
 * ficam os arranjos de cada forma.
 */
final class TransformCinemaHakaishinVfx {

    /**
     * The class has only static methods, and the private constructor keeps it from being
     * instantiated.
     */
    private TransformCinemaHakaishinVfx() { }

    /**
     * Axis constants. X and Z span the ground plane for seals, discs and the cosmic wave, and Y is
     * the up axis for the pillar and the upright seal. X and Y are also the reference axes for the
     * billboard cross products in estrela and discoOpaco.
     */
    private static final Vec3 X = new Vec3(1, 0, 0);
    private static final Vec3 Y = new Vec3(0, 1, 0);
    private static final Vec3 Z = new Vec3(0, 0, 1);

    /** Cor do anel externo do selo de cada forma. */
    private static final int[][] SELO = {
            {255, 200,  90},
            {235,  70, 185},
            {190, 170, 255},
            {255,  60,  40}
    };

    /** Cor do miolo do selo de cada forma. */
    private static final int[][] SELO_DENTRO = {
            {190, 110, 255},
            {150,  60, 230},
            {255, 240, 215},
            {255, 170,  60}
    };

    /** Cor dos olhos de cada variante (indexada a partir da 23). */
    private static final int[][] OLHO = {
            {255, 215, 110},
            {255,  80, 210},
            {200, 180, 255},
            {255,  50,  35},
            {140, 235, 255},
            {255, 225, 140},
            {255, 200,  70},
            {255,  40,  60}
    };

    /** Paleta das estrelas do Cósmico. */
    private static final int[][] COR_ESTRELA = {
            {255, 255, 255},
            {200, 215, 255},
            {215, 195, 255},
            {255, 235, 200},
            {170, 190, 255}
    };

    /** Distância/raio visual do sol no Eclipse. */
    private static final double DIST_SOL = 40.0;
    /**
     * RAIO_SOL sets the sun disc radius and is the unit for the moon offset (desvio), the corona
     * spikes and the diamond rays. The sun sits DIST_SOL from the camera, so its apparent size
     * does not change as the camera moves.
     */
    private static final double RAIO_SOL = 3.6;

    // =====================================================================
    //  DISPATCH
    // =====================================================================

    static void desenhar(RenderLevelStageEvent e, int v) {
        // Without an origin nothing is drawn and the pose stack is never pushed.
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) return;
        // t is the scene clock in seconds, and every cue constant in the form methods is compared
        // against it.
        float t = TransformCinemaArcos.tempoCena();
        // The visual scale s is derived from t and multiplies most sizes and offsets near the
        // actor.
        float s = TransformCinemaArcosActor.escalaVisual(t);

        PoseStack pose = e.getPoseStack();
        // World position of the camera, used both for the translation and to place the camera in
        // local space.
        Vec3 camera = e.getCamera().m_90583_();
        // The shared buffer source; each form asks it for layer buffers and ends the batches it
        // opens.
        MultiBufferSource.BufferSource buffers =
                Minecraft.m_91087_().m_91269_().m_110104_();

        // The stack is pushed here and popped in finally, so it stays balanced even when a form
        // method throws.
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera);
            // Translating by origin minus camera makes every vertex position passed to the helpers
            // an offset from the actor origin.
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            // The matrix is read after the translation; the form methods receive only this matrix,
            // never the pose stack.
            Matrix4f m = pose.m_85850_().m_252922_();
            // lente is the camera in the same origin-relative space. Billboards, ribbon widths,
            // view-angle fades and the eclipse sun are all measured from it.
            Vec3 lente = camera.m_82546_(origem);

            switch (v) {
                case 23 -> divino(buffers, m, lente, t, s);
                case 24 -> eclipse(buffers, m, lente, t, s);
                case 25 -> cosmico(buffers, m, lente, t, s);
                // Any id other than 23, 24 or 25 falls through to the primordial form.
                default -> primordial(buffers, m, lente, t, s);
            }
        } finally {
            pose.m_85849_();
        }
    }

    // =====================================================================
    //  DIVINO (23)
    // =====================================================================

    private static void divino(MultiBufferSource.BufferSource buffers,
                               Matrix4f m, Vec3 lente, float t, float s) {
        // troca and tFinal are scene marks shared with the other forms. Many effects below switch
        // on or off at troca, and tFinal drives the soco impulses.
        float troca = TransformCinemaSuperforms.troca();
        float fin = TransformCinemaSuperforms.tFinal();
        // Cue times in scene seconds for this form. pico and corte also bound the arc tightening
        // passed to arcos.
        float selo = 0.12f, esfera = 7.12f, arcos = 9.12f, pico = 10.79f;
        float corte = 11.5f, onda = 12.57f;
        float pulso = TransformCinemaSuperforms.pulso(t);
        // From corte up to but not including troca, the seal and the light dust are multiplied by
        // 0.2; at any other time the factor is 1.
        float calado = (t >= corte && t < troca) ? 0.2f : 1f;

        // This form draws everything in the LUZ layer, which is ended once at the end of the
        // method.
        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);

        // selo no chão, com clarão na troca
        if (t >= selo) {
            // Example: with pulso 0 at the instant tFinal, soco gives 1, so forca is 0.55 + 0.6 =
            // 1.15 before calado. 0.9 s later the soco term has fallen to 0.
            float forca = (0.55f + 0.45f * pulso
                    + 0.6f * soco(t, fin, 0.9f)) * calado;
            // acende is the selo cue, so the seal opens from 0.12 s. giro t·0.12 turns it slowly,
            // and forma 0 selects the first SELO and SELO_DENTRO rows.
            seloComClarao(vc, m, t, troca, selo, 2.6 * s, t * 0.12f,
                    forca, 0);
        }

        // poeira de luz dourada subindo
        float poeira = TransformCinemaSuperformsVfx.janela(t, selo, 99f, 0.8f, 1f) * calado;
        // Dust is drawn only while the window weight is positive.
        if (poeira > 0) {
            // 34 motes on a ring up to 2.4s wide, rising to 3.2s, with seed 11. soco adds up to
            // 50% more strength at tFinal, fading over 1.2 s.
            poeiraDeLuz(vc, m, lente, t, s, 34, 2.4 * s, 3.2 * s, SELO[0],
                    poeira * (0.7f + 0.5f * soco(t, fin, 1.2f)), 11);
        }

        // esfera presa ao dedo
        if (t >= esfera && t < troca + 0.05f) {
            // The sphere lives from esfera until 0.05 s past troca, so it is still drawn briefly
            // after the pillar starts.
            esferaNoDedo(vc, m, lente, t, s, esfera, troca);
        }

        // arcos girando em volta do peito
        float giro = TransformCinemaSuperformsVfx.janela(t, arcos, corte, 0.5f, 0.15f);
        // giro is the janela weight between arcos and corte; no arcs are drawn outside it.
        if (giro > 0) {
            // aperta goes from 0 to 1 between pico and corte. At t = 11.145 it is 0.355 / 0.71 =
            // 0.5. arcos uses it to shrink the radius and speed up the heads.
            arcos(vc, m, lente, t, s, giro * (0.7f + 0.3f * pulso),
                    Mth.m_14036_((t - pico) / (corte - pico), 0f, 1f));
        }

        // olhos acendendo logo após o corte
        olhos(vc, m, lente, t, s, 23, Math.min(1f, (t - corte - 0.1f) / 0.12f));

        // pilar de luz + anéis na troca e na onda
        if (t >= troca) {
            // The pillar receives its age since troca and returns once that age passes 2.4 s.
            pilar(vc, m, lente, t - troca, s);
            // A ring appears at troca for 0.6 s, then a second one 1.3 times wider appears at
            // onda.
            if (t < troca + 0.6f)
                TransformCinemaSuperformsVfx.anel(vc, m, t - troca, 0.6f, s, 23);
            if (t >= onda && t < onda + 0.6f)
                TransformCinemaSuperformsVfx.anel(vc, m, t - onda, 0.6f, 1.3f * s, 23);
        }
        // Flushes the LUZ batch opened at the start of the method.
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /**
     * Esfera que nasce no dedo e cresce a cada pulso entre {@code nasce}
     * e a troca.
     */
    private static void esferaNoDedo(VertexConsumer v, Matrix4f m, Vec3 lente,
                                     float t, float s, float nasce, float troca) {
        // crescimento: soma dos pulsos já passados
        float cresce = 0;
        // Each pulse time between nasce and troca adds a smoothstep that climbs from 0 to 1 over
        // the 0.35 s after that beat. After three finished beats cresce is 3, and the radius base
        // is (0.02 + 0.09)s = 0.11s.
        for (float b : TransformCinemaSuperformsPlanos.PULSOS[23])
            if (b >= nasce && b < troca) cresce += suave((t - b) / 0.35f);
        // A live pulse swells the radius by 15% of pulso on top of the accumulated growth.
        double raio = (0.02 + 0.03 * cresce) * s
                * (1 + 0.15 * TransformCinemaSuperforms.pulso(t));
        // Finger keyframes are read from time 0; only the first three values of the sampled row
        // are used.
        float[] p = amostra(TransformCinemaSuperformsPlanos.MAO_DIVINO, 0, t);
        // Table values are divided by 16 and multiplied by s before ator turns them into a point.
        Vec3 dedo = TransformCinemaSuperformsVfx.ator(p[0] * s / 16f, p[1] * s / 16f, p[2] * s / 16f);
        // Raising the centre by the radius plus 0.04s puts the sphere's lower edge above the
        // fingertip instead of around it.
        Vec3 c = dedo.m_82520_(0, raio + 0.04 * s, 0);
        // The sphere fades in over the first 0.25 s after nasce.
        esfera(v, m, lente, c, raio, t, Math.min(1f, (t - nasce) / 0.25f));
    }

    /** Esfera de brilhos em camadas + estrelinhas girando em volta. */
    private static void esfera(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 c,
                               double raio, float t, float forca) {
        // Overall strength is forca times rente for this centre and radius. Nearly invisible
        // spheres (a ≤ 0.01) skip all glow layers and the orbiting stars.
        float a = forca * TransformCinemaSuperformsVfx.rente(c, lente, raio);
        if (a <= 0.01f) return;
        // halo externo, halo, casca, núcleo claro
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, raio * 2.6, 120, 40, 255, 0.16f * a, 0);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, raio * 1.45, 170, 80, 255, 0.45f * a, 0.1f * a);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, raio, 220, 150, 255, 0.7f * a, 0.55f * a);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, raio * 0.5, 255, 240, 210, 0.85f * a, 0.6f * a);
        // estrelinhas orbitando em planos inclinados
        for (int k = 0; k < 6; k++) {
            // Star k moves at 2.6 + 0.5k rad/s from its own starting phase, so the stars drift
            // apart and bunch up over time.
            double ang = t * (2.6 + 0.5 * k) + k * 1.047;
            // Tilts step by 0.45 rad from -1.125 (k = 0) to 1.125 (k = 5), which spreads the six
            // orbit planes.
            double incl = (k - 2.5) * 0.45;
            double r = raio * 1.6;
            // A circle of radius 1.6·raio tilted about X by incl: the sin(ang) part is split
            // between Y and Z by the sine and cosine of incl.
            Vec3 p = c.m_82520_(Math.cos(ang) * r,
                    Math.sin(ang) * Math.sin(incl) * r,
                    Math.sin(ang) * Math.cos(incl) * r);
            // Each orbiting star is 35% of the sphere radius and takes its strength from the
            // sphere.
            estrela(v, m, lente, p, raio * 0.35, 255, 210, 120, 0.8f * a);
        }
    }

    /**
     * Três arcos em volta do peito, cada um com um rastro que corre pela
     * órbita e uma estrela na cabeça.
     */
    private static void arcos(VertexConsumer v, Matrix4f m, Vec3 lente, float t,
                              float s, float forca, float aperta) {
        // The arcs are centred 1.05s above the origin.
        Vec3 c = new Vec3(0, 1.05 * s, 0);
        // Each trail is drawn as 28 ribbon segments.
        int n = 28;
        for (int k = 0; k < 3; k++) {
            // Before tightening, arc k has radius (1.05 + 0.25k)s. Full aperta cuts it by 35%, so
            // 1.05s becomes 0.6825s.
            double r = (1.05 + 0.25 * k) * s * (1 - 0.35 * aperta);
            double incl = 0.5 + 0.45 * k;           // planos distintos
            double yaw = k * 2.1 + t * (0.2 + 0.1 * k);
            // u and w are unit vectors and their dot product cancels to zero. no(c, u, w, r, ang)
            // therefore traces a true circle of radius r in a plane tilted by incl and turned by
            // yaw.
            Vec3 u = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
            Vec3 w = new Vec3(-Math.sin(yaw) * Math.cos(incl),
                    Math.sin(incl), Math.cos(yaw) * Math.cos(incl));
            int sentido = (k % 2 == 0) ? 1 : -1;         // alternam o sentido
            // Head angle. Even arcs run forward and odd ones backward, each faster by 0.6 rad/s
            // per k, and aperta = 1 doubles the speed.
            double cabeca = sentido * t * (2.2 + 0.6 * k) * (1 + aperta);
            // The trail starts 4.2 rad behind the head, on the side opposite its motion.
            Vec3 ant = no(c, u, w, r, cabeca - sentido * 4.2);
            for (int i = 1; i <= n; i++) {
                // Points step toward the head. At i = n the offset term is zero, so the last point
                // is the head itself.
                Vec3 p = no(c, u, w, r, cabeca - sentido * 4.2 * (1 - (double) i / n));
                // Crossing the segment with the vector from the camera to the segment midpoint
                // gives a width direction that keeps the ribbon facing the camera.
                Vec3 lado = p.m_82546_(ant).m_82537_(
                        ant.m_82549_(p).m_82490_(0.5).m_82546_(lente));
                // A segment seen end-on gives a near-zero cross product. That segment is skipped,
                // but ant still advances.
                if (lado.m_82556_() > 1e-12) {
                    // Alpha grows toward the head as (i/n)^1.6; halfway along the trail it is
                    // about 0.33 of the head value.
                    float al = (float) Math.pow((double) i / n, 1.6) * forca
                            * TransformCinemaSuperformsVfx.rente(p, lente, 0.2);
                    lado = lado.m_82541_();
                    // Two passes over the same segment: a wide faint band, then a narrow bright
                    // core on top.
                    TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, 0.05 * s, 255, 190, 90, 0.25f * al);
                    TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, 0.015 * s, 255, 240, 190, 0.8f * al);
                }
                ant = p;
            }
            // After the loop ant holds the head point, so the star marks the leading end of the
            // trail.
            estrela(v, m, lente, ant, 0.1 * s, 255, 220, 140, forca
                    * TransformCinemaSuperformsVfx.rente(ant, lente, 0.2));
        }
    }

    /**
     * Pilar de luz voltado para a câmera: casca larga que esvazia no meio
     * + um núcleo fino que sobe bem alto.
     */
    private static void pilar(VertexConsumer v, Matrix4f m, Vec3 lente,
                              float idade, float s) {
        // Nothing is drawn after 2.4 s, when the thin core finishes fading; the wide sheet has
        // already reached zero at 1.3 s.
        if (idade > 2.4f) return;
        // eixo lateral perpendicular à direção horizontal da câmera
        Vec3 fora = new Vec3(lente.f_82479_, 0, lente.f_82481_);
        // With the camera straight above or below the origin there is no horizontal direction to
        // face, so the pillar is skipped.
        if (fora.m_82556_() < 1e-6) return;
        fora = fora.m_82541_();
        // Up crossed with the horizontal view direction gives a horizontal axis across the view.
        // The pillar is a flat sheet in the plane of that axis and Y.
        Vec3 lado = Y.m_82537_(fora).m_82541_();
        // Width eases from 1.1s toward 4.5s. At 0.5 s, 1 - e^-1.2 ≈ 0.70, which gives about 3.48s.
        double raio = (1.1 + 3.4 * (1 - Math.exp(-idade * 2.4))) * s;
        // The wide sheet fades linearly to zero at 1.3 s.
        float a = Math.max(0, 1f - idade / 1.3f);
        // o centro da casca esvazia com o tempo
        float oco = Math.min(1f, idade / 0.35f);
        // grade 4x4: perfil lateral x altura
        double[] xs = { -1.0, -0.8, 0, 0.8, 1.0 };
        // Column profile: both edges are 0, and the centre column dims to 0.08 once oco reaches 1
        // at 0.35 s, which hollows the middle.
        float[] perfil = { 0, 1f, 1f - 0.92f * oco, 1f, 0 };
        // Row boundaries grow unevenly up to 60 blocks, so most rows sit near the ground.
        double[] ys = { 0, 2.5, 6.0, 18.0, 60.0 };
        // Height falloff at each row boundary, reaching 0 at the top edge.
        float[] alt = { 1f, 1f, 0.8f, 0.4f, 0f };
        // Five boundary values give a 4 × 4 grid of quads. Each corner's alpha is the product of
        // its column profile and row falloff, so the colour blends smoothly across the grid.
        if (a > 0) for (int j = 0; j < 4; j++)
            for (int i = 0; i < 4; i++) {
                TransformCinemaSuperformsVfx.vert(v, m, lado.m_82490_(xs[i] * raio).m_82520_(0, ys[j], 0),
                        255, 225, 150, 0.7f * a * perfil[i] * alt[j]);
                TransformCinemaSuperformsVfx.vert(v, m, lado.m_82490_(xs[i + 1] * raio).m_82520_(0, ys[j], 0),
                        255, 225, 150, 0.7f * a * perfil[i + 1] * alt[j]);
                TransformCinemaSuperformsVfx.vert(v, m, lado.m_82490_(xs[i + 1] * raio).m_82520_(0, ys[j + 1], 0),
                        255, 225, 150, 0.7f * a * perfil[i + 1] * alt[j + 1]);
                TransformCinemaSuperformsVfx.vert(v, m, lado.m_82490_(xs[i] * raio).m_82520_(0, ys[j + 1], 0),
                        255, 225, 150, 0.7f * a * perfil[i] * alt[j + 1]);
            }
        // núcleo fino: dois trechos, o de cima some na ponta
        float fino = Math.min(1f, idade / 0.2f) * Math.max(0, 1f - idade / 2.4f);
        // The thin core starts 2.3s above the origin.
        double base = 2.3 * s;
        double larg = 0.1 * s;
        for (int j = 0; j < 2; j++) {
            // Segment 0 runs from base to base + 6; segment 1 continues from there to a fixed
            // height of 70.
            double y0 = j == 0 ? base : base + 6;
            double y1 = j == 0 ? base + 6 : 70;
            // Segment 0 keeps full alpha at both ends; segment 1 fades from a0 at the bottom to 0
            // at the top.
            float a0 = 0.6f * fino, a1 = j == 0 ? a0 : 0f;
            // Two half-quads, for k = -1 and k = 1, run from the bright centre line out to a
            // zero-alpha edge at ±0.1s.
            for (int k = -1; k <= 1; k += 2) {
                TransformCinemaSuperformsVfx.vert(v, m, new Vec3(0, y0, 0), 255, 245, 210, a0);
                TransformCinemaSuperformsVfx.vert(v, m, lado.m_82490_(k * larg).m_82520_(0, y0, 0),
                        255, 225, 150, 0);
                TransformCinemaSuperformsVfx.vert(v, m, lado.m_82490_(k * larg).m_82520_(0, y1, 0),
                        255, 225, 150, 0);
                TransformCinemaSuperformsVfx.vert(v, m, new Vec3(0, y1, 0), 255, 245, 210, a1);
            }
        }
    }

    // =====================================================================
    //  ECLIPSE (24)
    // =====================================================================

    private static void eclipse(MultiBufferSource.BufferSource buffers,
                                Matrix4f m, Vec3 lente, float t, float s) {
        float troca = TransformCinemaSuperforms.troca();
        float fin = TransformCinemaSuperforms.tFinal();
        // Cue times for the moon's approach (sombra), the ground cracks (racha), full darkness
        // (escuro) and the diamond ring.
        float sombra = 2.12f, racha = 4.11f, escuro = 6.0f, anelDiamante = 11f;
        float pulso = TransformCinemaSuperforms.pulso(t);

        // sol posto atrás da cabeça do ator, visto da câmera, um pouco
        // acima (9° antes da troca, 3° depois)
        Vec3 cabeca = TransformCinemaSuperformsVfx.ator(0, 1.78 * s, 0);
        // Direction from the camera to the actor's head, so the sun sits behind the head as seen
        // from the camera.
        Vec3 dir = cabeca.m_82546_(lente);
        // If the camera is exactly at the head, a fixed direction is used so that normalising
        // never divides by zero.
        if (dir.m_82556_() < 1e-6) dir = TransformCinemaSuperformsVfx.ator(0, 0.3, 1);
        dir = sobe(dir.m_82541_(), Math.toRadians(t < troca ? 9 : 3));
        // The sun is placed relative to lente, DIST_SOL away, so it follows the camera instead of
        // staying near the actor.
        Vec3 sol = lente.m_82549_(dir.m_82490_(DIST_SOL));
        // eixos do disco relativos à câmera
        Vec3 direita = dir.m_82537_(Y).m_82541_();
        Vec3 cima = direita.m_82537_(dir).m_82541_();
        // lua vem de cima/esquerda e cobre o sol até a troca
        Vec3 vem = direita.m_82490_(-0.8).m_82549_(cima.m_82490_(0.6)).m_82541_();
        // cobre eases from 0 at sombra to 1 at escuro; halfway, at t = 4.06, it is 0.5.
        double cobre = suave((t - sombra) / (escuro - sombra));
        // Moon offset in RAIO_SOL units. Before sombra it slides in from 5.58 at t = 0 (20.09
        // blocks). Between sombra and escuro it falls to 0, e.g. 1.2 at cobre 0.5 (4.32 blocks).
        // Around the diamond cue it goes slightly past centre by 0.06, and from troca on it is
        // exactly 0.
        double desvio = t >= troca ? 0
                : t < sombra ? RAIO_SOL * (2.4 + 1.5 * (sombra - t))
                : RAIO_SOL * (2.4 - 2.4 * cobre
                - 0.06 * suave((t - anelDiamante) / 0.4f));
        // The moon is offset toward vem by desvio and pulled 1.5 blocks toward the camera, so it
        // lies in front of the sun along the view line.
        Vec3 lua = sol.m_82549_(vem.m_82490_(desvio)).m_82546_(dir.m_82490_(1.5));

        // quanto do sol ainda aparece fora da lua
        float visivel = (float) Mth.m_14008_(desvio / (RAIO_SOL * 2), 0, 1);
        // Corona strength ramps from 0 at escuro - 0.5 to 1 at escuro + 0.5, and is held at 1
        // after troca.
        float total = (t < troca)
                ? suave((t - escuro + 0.5f) / 1.0f) : 1f;
        // bate adds 60% of the tFinal impulse to the pulse; the cracks, corona and seal brightness
        // all read it.
        float bate = pulso + 0.6f * soco(t, fin, 1.0f);

        // 1) disco opaco da lua
        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
        // The moon is an opaque, near-black disc, drawn first in the SOLIDO layer.
        discoOpaco(vc, m, lente, lua, 3.708, 10, 4, 16);
        // Ending SOLIDO here flushes the moon before the veil and light layers are opened, so
        // those passes draw after it.
        buffers.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);
        // The VEU layer holds the dark mist, the cracks and the dark tendril bodies.
        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);

        // 2) névoa escura em volta do ator
        float nevoa = Math.max(TransformCinemaSuperformsVfx.janela(t, escuro - 0.5f, troca + 1.2f, 1.2f, 1f), 0);
        // Because nevoa is clamped at 0, the mist is drawn only while the window weight is
        // positive.
        if (nevoa > 0)
            nevoaEscura(vc, m, lente, t, s, 0.45f * nevoa);

        // 3) fendas no chão
        if (t >= racha) {
            // Cracks use seed 211 with 12 arms reaching 3.2s. They open over 0.5 s from racha and
            // flash with a soco impulse at racha.
            fendas(vc, m, 211, 12, 3.2 * s,
                    suave((t - racha) / 0.5f),
                    0.45f + 0.35f * bate + 0.4f * soco(t, racha, 0.8f), SELO[1]);
        }

        // 4) gavinhas escuras crescendo e, perto da troca, puxadas pro peito
        float cresce = suave((t - escuro) / 3.0f);
        // puxa stays 0 until half a second before troca, eases to 1 at troca and is held at 1
        // afterwards.
        float puxa = t < troca ? suave((t - (troca - 0.5f)) / 0.5f) : 1f;
        // Dark tendril bodies are drawn here in VEU; the same call with luz = true later draws
        // their glowing edges in LUZ.
        if (t >= escuro && t < troca + 0.05f)
            gavinhas(vc, m, lente, t, s, cresce, puxa, false);

        // VEU is ended before LUZ is opened, so the glow below is drawn after the dark layer.
        buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);
        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);

        // halo do sol enquanto ainda aparece
        if (t < troca && visivel > 0) {
            // Two halo layers scaled by visivel. They fade as the moon covers the sun and vanish
            // once it is fully covered.
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, sol, RAIO_SOL * 4, 255, 200, 120, 0.28f * visivel, 0);
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, sol, 6.48, 255, 230, 170, 0.5f * visivel, 0);
        }
        // disco claro do sol
        if (t < troca) {
            // The bright disc itself is drawn at full strength until troca; only its halos depend
            // on visivel.
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, sol,
                    RAIO_SOL, 255, 250, 230, 1.0f, 1.0f);
        }

        // 5) coroa em volta do disco
        if (total > 0) {
            // Before troca the corona weight is total; after it the weight is 0.85 + 0.5·bate,
            // which can exceed 1 on strong pulses.
            coroaNegra(vc, m, lente, sol, dir, direita, cima, t,
                    total * (t < troca ? 1f : 0.85f + 0.5f * bate), bate);
        }

        // 6) borda brilhante das gavinhas
        if (t >= escuro && t < troca + 0.05f)
            gavinhas(vc, m, lente, t, s, cresce, puxa, true);

        // 7) anel de diamante na borda do sol
        float diamante = TransformCinemaSuperformsVfx.janela(t, anelDiamante, anelDiamante + 1.1f, 0.06f, 0.9f);
        // The diamond sits near the sun's rim on the side the moon came from (along vem), 2.5
        // blocks nearer the camera.
        if (diamante > 0)
            diamante(vc, m, lente, sol.m_82549_(vem.m_82490_(3.672)).m_82546_(dir.m_82490_(2.5)),
                    direita, cima, diamante);

        // The eyes ramp in over the 0.2 s after the diamond cue. Before that olhar is negative and
        // olhos returns.
        float olhar = Math.min(1f, (t - anelDiamante) / 0.2f);
        olhos(vc, m, lente, t, s, 24, olhar);

        // selo + anel na troca
        if (t >= troca) {
            // The seal opens at troca with forma 1 and turns the other way (-t·0.1).
            seloComClarao(vc, m, t, troca, troca, 2.4 * s, -t * 0.1f, 0.5f + 0.4f * bate, 1);
            if (t < troca + 0.6f)
                TransformCinemaSuperformsVfx.anel(vc, m, t - troca, 0.6f, s, 24);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /** Eleva a direção em {@code ang} radianos, com mínimo de 7° acima do horizonte. */
    private static Vec3 sobe(Vec3 d, double ang) {
        // Horizontal length of d. When d is nearly vertical there is no heading to keep, so d is
        // returned unchanged.
        double h = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
        if (h < 1e-6) return d;
        // The new elevation is the old one plus ang, but never below 7°. A level direction raised
        // by 9° ends at 9°; one pointing 20° down ends at -11°, which is raised to 7°.
        double el = Math.max(Math.toRadians(7), Math.atan2(d.f_82480_, h) + ang);
        // Rebuilds a unit vector from the original heading and the new elevation.
        return new Vec3(d.f_82479_ / h * Math.cos(el),
                Math.sin(el),
                d.f_82481_ / h * Math.cos(el));
    }

    /**
     * Coroa do eclipse: halos magenta, espinhos radiais irregulares
     * saindo da borda e um contorno claro.
     */
    private static void coroaNegra(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 c,
                                   Vec3 olhar, Vec3 lado, Vec3 cima, float t,
                                   float forca, float pulso) {
        double r = RAIO_SOL;
        // Two wide halos, 3.6 and 2 sun radii across, the first darker magenta and the second
        // brighter.
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, r * 3.6, 110, 20, 140, 0.28f * forca, 0);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, r * 2.0, 255, 60, 190, 0.5f * forca, 0);
        // espinhos: um por ângulo, comprimento variando com hash, tempo e pulso
        int dentes = 22;
        for (int i = 0; i < dentes; i++) {
            // Spikes are evenly spaced, shifted by 0.3 rad times a per-spike hash, and drift
            // slowly with t.
            double ang = i * Math.PI * 2 / dentes
                    + TransformCinemaSuperformsVfx.hash(i, 301) * 0.3 + t * 0.04;
            // Length in sun radii, measured from the centre, mixes a per-spike hash, a slow wobble
            // and the pulse.
            double comp = r * (1.5 + 0.9 * TransformCinemaSuperformsVfx.hash(i, 303)
                    + 0.25 * Math.sin(t * 1.3 + i * 2.1) + 0.5 * pulso);
            // Radial direction in the disc plane, built from lado and cima.
            Vec3 d = lado.m_82490_(Math.cos(ang)).m_82549_(cima.m_82490_(Math.sin(ang)));
            Vec3 a = c.m_82549_(d.m_82490_(r)); // do disco, não do centro
            Vec3 b = c.m_82549_(d.m_82490_(comp));
            // The width vector is the radial direction crossed with the view axis, so it lies in
            // the disc plane across the spike. Its size is a few percent of the radius.
            Vec3 l = d.m_82537_(olhar).m_82541_().m_82490_(r * (0.06 + 0.05 * TransformCinemaSuperformsVfx.hash(i, 305)));
            // Each spike is one quad, from a wide bright base on the rim to a tip 20% as wide with
            // zero alpha.
            TransformCinemaSuperformsVfx.vert(v, m, a.m_82549_(l), 255, 120, 220, 0.55f * forca);
            TransformCinemaSuperformsVfx.vert(v, m, a.m_82546_(l), 255, 120, 220, 0.55f * forca);
            TransformCinemaSuperformsVfx.vert(v, m, b.m_82546_(l.m_82490_(0.2)), 200, 60, 200, 0);
            TransformCinemaSuperformsVfx.vert(v, m, b.m_82549_(l.m_82490_(0.2)), 200, 60, 200, 0);
        }
        // contorno claro da borda
        arco(v, m, c, lado, cima, r * 1.06, r * 1.13, 0, Math.PI * 2, 48,
                255, 210, 250, 0.9f * Math.min(1f, forca));
    }

    /** Brilho do anel de diamante: halo, núcleo e quatro eixos de raios finos. */
    private static void diamante(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 p,
                                 Vec3 lado, Vec3 cima, float a) {
        double r = RAIO_SOL;
        TransformCinemaSuperformsVfx.brilho(v, m, lente, p, r * 1.4, 255, 200, 255, 0.45f * a, 0);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, p, r * 0.45, 255, 255, 255, 0.95f * a, 0.4f * a);
        // Ray lengths in sun radii: long horizontal, shorter vertical and short diagonals, matched
        // to dirs by index.
        double[] comp = { 6.0, 4.0, 2.4, 2.4 };
        // The axes are lado, cima and their two normalised diagonals.
        Vec3[] dirs = { lado, cima, lado.m_82549_(cima).m_82541_(), lado.m_82546_(cima).m_82541_() };
        for (int k = 0; k < 4; k++) {
            Vec3 d = dirs[k];
            // raio fino voltado à câmera, afinando até a ponta
            Vec3 l = d.m_82537_(p.m_82546_(lente)).m_82541_().m_82490_(r * 0.035);
            // Each axis is drawn both ways from the centre (sinal -1 and 1), giving eight rays in
            // all.
            for (int sinal = -1; sinal <= 1; sinal += 2) {
                // Each ray tapers to 30% width and zero alpha at its tip.
                Vec3 ponta = p.m_82549_(d.m_82490_(sinal * r * comp[k]));
                TransformCinemaSuperformsVfx.vert(v, m, p.m_82549_(l), 255, 240, 255, 0.8f * a);
                TransformCinemaSuperformsVfx.vert(v, m, p.m_82546_(l), 255, 240, 255, 0.8f * a);
                TransformCinemaSuperformsVfx.vert(v, m, ponta.m_82546_(l.m_82490_(0.3)), 255, 200, 255, 0f);
                TransformCinemaSuperformsVfx.vert(v, m, ponta.m_82549_(l.m_82490_(0.3)), 255, 200, 255, 0f);
            }
        }
    }

    /**
     * Doze gavinhas que sobem do chão em espiral; {@code puxa} as curva
     * para o peito. Com {@code luz} desenha só a borda brilhante.
     */
    private static void gavinhas(VertexConsumer v, Matrix4f m, Vec3 lente, float t,
                                 float s, float cresce, float puxa, boolean luz) {
        // The pull target is at chest height, 1.1s above the origin.
        Vec3 peito = new Vec3(0, 1.1 * s, 0);
        for (int i = 0; i < 12; i++) {
            // Base angle from the index plus 0.8 rad times a hash.
            double ang = i * 2.39996 + TransformCinemaSuperformsVfx.hash(i, 401) * 0.8;
            // Ground radius and height vary per tendril. The height is scaled by cresce, so the
            // tendrils grow upward as cresce rises from 0 to 1.
            double r0 = (1.3 + 1.2 * TransformCinemaSuperformsVfx.hash(i, 403)) * s;
            double alt = (1.2 + 1.1 * TransformCinemaSuperformsVfx.hash(i, 405)) * s * cresce;
            // The first point sits on the ground and is never pulled, so each tendril stays
            // rooted.
            Vec3 ant = new Vec3(Math.cos(ang) * r0, 0, Math.sin(ang) * r0);
            for (int k = 1; k <= 9; k++) {
                double u = k / 9.0;
                // The radius narrows with u², down to 45% of r0 at the tip (u = 1).
                double rr = r0 * (1 - 0.55 * u * u);
                // Each tendril twists 0.6 rad along its length and sways with time.
                double a2 = ang + 0.6 * u + 0.25 * Math.sin(t * 1.7 + i + u * 4);
                Vec3 p = new Vec3(Math.cos(a2) * rr, alt * u, Math.sin(a2) * rr);
                // Moves the point toward peito by puxa·(0.4 + 0.6u). At full pull the tip lands on
                // peito, and the first segment end moves about 47% of the way.
                if (puxa > 0) // curva pro peito
                    p = p.m_82549_(peito.m_82546_(p).m_82490_(
                            puxa * (0.4 + 0.6 * u)));
                // Camera-facing width axis, as in arcos; segments seen end-on are skipped.
                Vec3 lado = p.m_82546_(ant).m_82537_(
                        ant.m_82549_(p).m_82490_(0.5).m_82546_(lente));
                if (lado.m_82556_() > 1e-12) {
                    lado = lado.m_82541_();
                    // afina na ponta e ao ser puxada
                    double larg = 0.11 * s * (1 - 0.8 * u) * (1 - 0.6 * puxa);
                    // Alpha is rente times 1 - 0.8·puxa², so it drops to 20% at full pull.
                    float perto = TransformCinemaSuperformsVfx.rente(p, lente, 0.3) * (1 - 0.8f * puxa * puxa);
                    // With luz = true, an 18%-wide glowing line is drawn whose alpha rises toward
                    // the tip; otherwise the full-width dark body is drawn.
                    if (luz)
                        TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, larg * 0.18, 255, 70, 200, 0.5f * perto * (float) u);
                    else
                        TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, larg,
                                22, 6, 32, 0.80f * perto);
                }
                ant = p;
            }
        }
    }

    /** Nuvens escuras girando devagar em volta do ator. */
    private static void nevoaEscura(VertexConsumer v, Matrix4f m, Vec3 lente,
                                    float t, float s, float alfa) {
        // 16 clouds around the actor, drifting at 0.08 rad/s.
        for (int i = 0; i < 16; i++) {
            double ang = i * 2.39996 + t * 0.08 + TransformCinemaSuperformsVfx.hash(i, 421);
            double r = (1.6 + 1.8 * TransformCinemaSuperformsVfx.hash(i, 423)) * s;
            Vec3 c = new Vec3(Math.cos(ang) * r,
                    0.25 + 0.2 * TransformCinemaSuperformsVfx.hash(i, 425),
                    Math.sin(ang) * r);
            double tam = (0.6 + 0.4 * TransformCinemaSuperformsVfx.hash(i, 427)) * s;
            // Each cloud's alpha is scaled by rente for its own centre and size.
            TransformCinemaSuperformsVfx.nuvem(v, m, lente, c, tam, 22, 8, 30,
                    alfa * TransformCinemaSuperformsVfx.rente(c, lente, tam));
        }
    }

    // =====================================================================
    //  CÓSMICO (25)
    // =====================================================================

    private static void cosmico(MultiBufferSource.BufferSource buffers,
                                Matrix4f m, Vec3 lente, float t, float s) {
        float troca = TransformCinemaSuperforms.troca();
        float fin = TransformCinemaSuperforms.tFinal();
        // Cue times for the star field, the galaxy, the first wave and the second wave.
        float estrelas = 0.11f, galaxia = 5.62f, onda = 13.16f;
        float aneis = 14.99f;
        // Chest keyframes are sampled from time 0. The galaxy, big bang, waves and orbits are all
        // centred on this point.
        float[] p = amostra(TransformCinemaSuperformsPlanos.PEITO_COSMICO, 0, t);
        Vec3 peito = TransformCinemaSuperformsVfx.ator(p[0] * s / 16f, p[1] * s / 16f, p[2] * s / 16f);
        // bate mixes the pulse with 60% of the tFinal impulse.
        float bate = TransformCinemaSuperforms.pulso(t) + 0.6f * soco(t, fin, 1.0f);

        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);

        // estrelas nascendo entre o início e a galáxia
        estrelas(vc, m, lente, t, estrelas, galaxia);

        // galáxia em espiral no peito, contraindo até a troca
        if (t >= galaxia && t < troca + 0.05f)
            galaxia(vc, m, lente, t, peito, troca);

        // depois da troca: big bang, ondas, órbitas e selo
        if (t >= troca) {
            // The big bang receives its age since troca and returns after 1.4 s.
            bigBang(vc, m, lente, t - troca, peito);
            // Three waves, at onda, aneis and tFinal, each drawn for 1.3 s from its own start.
            for (float o : new float[]{ onda, aneis, fin })
                if (t >= o && t < o + 1.3f)
                    ondaCosmica(vc, m, peito, t - o, s);
            // The orbits fade in from 0.4 s after troca.
            float orbita = TransformCinemaSuperformsVfx.janela(t, troca + 0.4f, 99f, 0.8f, 1f);
            if (orbita > 0)
                orbitas(vc, m, lente, t, s, peito, orbita * (0.8f + 0.4f * bate));

            // Seal with forma 2, opening at troca.
            seloComClarao(vc, m, t, troca, troca, 2.3 * s,
                    t * 0.09f, 0.45f + 0.4f * bate, 2);
            if (t < troca + 0.6f)
                TransformCinemaSuperformsVfx.anel(vc, m, t - troca, 0.6f, s, 25);
        }
        // Flushes the single LUZ batch of this form.
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /**
     * Duas populações de estrelas: 150 num céu distante e 50 perto do
     * ator, cada uma nascendo num instante entre {@code ini} e {@code cheio}.
     */
    private static void estrelas(VertexConsumer v, Matrix4f m, Vec3 lente,
                                 float t, float ini, float cheio) {
        // céu distante (30 a 48 blocos), quase todo acima do horizonte
        for (int i = 0; i < 150; i++) {
            // Each star's birth time is spread between ini and cheio by a hash; stars not yet born
            // are skipped.
            float nasce = ini + (cheio - ini) * TransformCinemaSuperformsVfx.hash(i, 501);
            if (t < nasce) continue;
            // Spherical position: azimuth from a hash, and elevation biased by a power of 0.8 that
            // starts slightly below the horizon. The distance is 30 + 18·hash.
            double az = TransformCinemaSuperformsVfx.hash(i, 503) * Math.PI * 2;
            double el = -0.03 + 1.25 * Math.pow(TransformCinemaSuperformsVfx.hash(i, 505), 0.8);
            double dist = 30 + 18 * TransformCinemaSuperformsVfx.hash(i, 507);
            Vec3 c = new Vec3(Math.cos(az) * Math.cos(el) * dist,
                    Math.sin(el) * dist,
                    Math.sin(az) * Math.cos(el) * dist);
            // cintila e dá um lampejo extra logo ao nascer
            float idade = t - nasce;
            // Alpha ramps in over 0.4 s, twinkles between 0.4 and 1, and gets a birth flash. At
            // idade 0.2 the ramp is 0.5 and the flash factor is 1 + 1.2·0.43 ≈ 1.51; the result is
            // clamped to 1 when drawn.
            float a = Math.min(1f, idade / 0.4f)
                    * (0.7f + 0.3f * (float) Math.sin(t * (2 + 3 * TransformCinemaSuperformsVfx.hash(i, 509)) + i))
                    * (1f + 1.2f * Math.max(0, 1 - idade / 0.35f));
            // The min keeps the palette index in range if hash times the palette length reaches 5.
            int[] cor = COR_ESTRELA[Math.min(COR_ESTRELA.length - 1,
                    (int) (TransformCinemaSuperformsVfx.hash(i, 513) * COR_ESTRELA.length))];
            // Size scales by dist/40, so a star at 48 blocks is 1.2 times larger in world units
            // than one at 40.
            estrela(v, m, lente, c, (0.12 + 0.25 * TransformCinemaSuperformsVfx.hash(i, 511)) * dist / 40,
                    cor[0], cor[1], cor[2], Math.min(1f, a));
        }
        // estrelas perto do ator, girando devagar
        for (int i = 0; i < 50; i++) {
            // Near stars use their own hash salts, so their birth order does not follow the far
            // sky.
            float nasce = ini + (cheio - ini) * TransformCinemaSuperformsVfx.hash(i, 521);
            if (t < nasce) continue;
            // Each star's angle drifts at its own signed speed.
            double ang = TransformCinemaSuperformsVfx.hash(i, 523) * Math.PI * 2
                    + t * 0.05 * (TransformCinemaSuperformsVfx.hash(i, 525) - 0.5);
            double r = 2 + 5 * TransformCinemaSuperformsVfx.hash(i, 527);
            Vec3 c = new Vec3(Math.cos(ang) * r,
                    0.2 + 4 * TransformCinemaSuperformsVfx.hash(i, 529), Math.sin(ang) * r);
            // Near stars twinkle between 0.2 and 1, are scaled by rente and get no birth flash.
            float a = Math.min(1f, (t - nasce) / 0.4f)
                    * (0.6f + 0.4f * (float) Math.sin(t * 3 + i * 1.3))
                    * TransformCinemaSuperformsVfx.rente(c, lente, 0.3);
            estrela(v, m, lente, c, 0.03 + 0.04 * TransformCinemaSuperformsVfx.hash(i, 531),
                    225, 215, 255, a);
        }
    }

    /** Galáxia espiral centrada no peito, que abre, acelera e contrai até a troca. */
    private static void galaxia(VertexConsumer v, Matrix4f m, Vec3 lente, float t,
                                Vec3 peito, float troca) {
        // abre a partir de nasce, acelera a partir de gira, contrai a partir de contrai
        float nasce = 5.62f, gira = 8.11f, contrai = 9.62f;
        // abre is a cubic ease-out over 1.4 s; 0.7 s after nasce it is 1 - 0.5³ = 0.875.
        double abre = 1.0 - Math.pow(1 - Math.min(1.0, (t - nasce) / 1.4), 3);
        // u is the contraction phase: 0 before contrai and 1 at troca.
        double u = t < contrai ? 0 : Math.min(1f, (t - contrai) / (troca - contrai));
        // The radius is up to 4.4 and shrinks as (1 - u)^1.4 toward the 0.02 floor at troca.
        double raio = 4.4 * abre * Math.pow(1 - u, 1.4) + 0.02;
        // Rotation phase: a slow steady spin, a quadratic speed-up after gira and a cubic whirl
        // during contraction.
        double fase = 0.25 * (t - nasce) + 0.35 * Math.pow(Math.max(0, t - gira), 2)
                + 6.0 * u * u * u;
        float claro = (float) (0.75 + 0.6 * u);     // clareia ao contrair
        // braços da espiral feitos de estrelinhas
        int bracos = 3, n = 64;
        // Three arms of 64 particles; id = b·64 + i gives each particle its own hash inputs.
        for (int b = 0; b < bracos; b++) {
            for (int i = 0; i < n; i++) {
                int id = b * n + i;
                // q is the jittered position along the arm, from the core outward.
                double q = (i + TransformCinemaSuperformsVfx.hash(id, 601)) / n;
                // The radius follows q^0.85, with a scatter proportional to q·raio.
                double r = raio * (0.05 + 0.95 * Math.pow(q, 0.85))
                        + (TransformCinemaSuperformsVfx.hash(id, 603) - 0.5) * 0.18 * raio * q;
                // Arms are 120° apart and wind 3.6 rad from core to rim, plus a hash jitter.
                double ang = b * Math.PI * 2 / bracos + 3.6 * q + fase
                        + (TransformCinemaSuperformsVfx.hash(id, 605) - 0.5) * 0.45;
                // espessura vertical pequena, maior no centro
                Vec3 c = peito.m_82520_(Math.cos(ang) * r,
                        (TransformCinemaSuperformsVfx.hash(id, 607) - 0.5) * 0.3 * (1 - q) * Math.min(1.0, raio),
                        Math.sin(ang) * r);
                // paleta: núcleo quente, pitadas rosa, resto frio
                int cr, cg, cb;
                // Colour bands: q below 0.12 is the core. Beyond that, particles whose hash is
                // under 0.12 turn pink, and the rest change from mid colour to cold at q = 0.55.
                if (q < 0.12) { cr = 255; cg = 240; cb = 210; } // núcleo
                else if (TransformCinemaSuperformsVfx.hash(id, 609) < 0.12f) {        // rosa
                    cr = 255; cg = 140; cb = 210;
                } else if (q < 0.55) { cr = 200; cg = 180; cb = 255; } // meio
                else { cr = 130; cg = 160; cb = 255; }               // borda fria
                // Particle size drops to 60% as raio goes to 0 and is full once raio reaches 2.
                double tam = (0.035 + 0.06 * TransformCinemaSuperformsVfx.hash(id, 611))
                        * (0.6 + 0.4 * Math.min(1.0, raio / 2));
                // Particles within 0.4 blocks of the camera vanish, and fade in fully by 2.0
                // blocks.
                float perto = (float) Mth.m_14008_((c.m_82554_(lente) - 0.4) / 1.6, 0, 1);
                // cintilar por partícula
                float a = claro * (0.55f + 0.45f * (float) Math.sin(t * 4 + id)) * perto;
                estrela(v, m, lente, c, tam, cr, cg, cb, Math.min(1f, a));
            }
        }
        // brilhos difusos ao longo dos braços
        for (int b = 0; b < bracos; b++) {
            // 12 soft glows per arm at evenly spaced q, following the same spiral angle without
            // jitter.
            for (int i = 0; i < 12; i++) {
                double q = (i + 0.5) / 12.0;
                double r = raio * (0.1 + 0.9 * q);
                double ang = b * Math.PI * 2 / bracos + 3.6 * q + fase;
                Vec3 c = peito.m_82520_(Math.cos(ang) * r, 0, Math.sin(ang) * r);
                // Glow size has a floor of 30% of its full value as the galaxy contracts.
                double tam = (0.25 + 0.5 * q) * Math.max(0.3, raio / 4.4);
                TransformCinemaSuperformsVfx.brilho(v, m, lente, c, tam, 170, 140, 255,
                        0.09f * claro * TransformCinemaSuperformsVfx.rente(c, lente, tam), 0);
            }
        }
        // halo do núcleo
        TransformCinemaSuperformsVfx.brilho(v, m, lente, peito, 0.35 + 0.4 * u, 255, 240, 220,
                (0.55f + 0.45f * (float) u) * TransformCinemaSuperformsVfx.rente(peito, lente, 0.3), 0);
        // núcleo branco
        TransformCinemaSuperformsVfx.brilho(v, m, lente, peito, 0.12 + 0.1 * u, 255, 255, 250,
                0.9f * TransformCinemaSuperformsVfx.rente(peito, lente, 0.15), 0.5f);
    }

    /** Big Bang: clarão, 70 raios saindo do peito e três anéis se expandindo. */
    private static void bigBang(VertexConsumer v, Matrix4f m, Vec3 lente,
                                float idade, Vec3 peito) {
        // The big bang is drawn for 1.4 s after troca.
        if (idade > 1.4f) return;
        // Flash alpha fades to 0 at 0.9 s and is squared where it is used.
        float a = Math.max(0, 1f - idade / 0.9f);
        // The flash radius eases from 0.3 toward 9.3.
        TransformCinemaSuperformsVfx.brilho(v, m, lente, peito, 0.3 + 9.0 * (1 - Math.exp(-idade * 3.5)),
                210, 190, 255, 0.35f * a * a, 0);
        // as 70 linhas varrendo pra fora
        for (int i = 0; i < 70; i++) {
            // Ray directions use a hashed azimuth and el = asin(2h - 1); for uniform h this
            // spreads directions evenly over the sphere.
            double az = TransformCinemaSuperformsVfx.hash(i, 701) * Math.PI * 2;
            double el = Math.asin(2 * TransformCinemaSuperformsVfx.hash(i, 703) - 1);
            Vec3 d = new Vec3(Math.cos(az) * Math.cos(el), Math.sin(el),
                    Math.sin(az) * Math.cos(el));
            // The head distance grows linearly at 10 + 14·hash blocks per second.
            double r1 = idade * (10 + 14 * TransformCinemaSuperformsVfx.hash(i, 705));
            // The tail length, 2 + 4·hash, reaches full size over the first 0.25 s. r0 is clamped
            // at 0 so the tail never passes behind the chest.
            double r0 = Math.max(0, r1 - (2 + 4 * TransformCinemaSuperformsVfx.hash(i, 707)) * Math.min(1f, idade * 4));
            Vec3 p0 = peito.m_82549_(d.m_82490_(r0));
            Vec3 p1 = peito.m_82549_(d.m_82490_(r1));
            // Camera-facing width axis; rays seen end-on are skipped.
            Vec3 lado = p1.m_82546_(p0).m_82537_(p0.m_82549_(p1).m_82490_(0.5).m_82546_(lente));
            if (lado.m_82556_() < 1e-12) continue;
            float al = Math.max(0, 1f - idade / 1.2f) * TransformCinemaSuperformsVfx.rente(p1, lente, 0.3);
            TransformCinemaSuperformsVfx.faixa(v, m, p0, p1, lado.m_82541_(),
                    0.03 + 0.03 * TransformCinemaSuperformsVfx.hash(i, 709), 230, 220, 255, 0.8f * al);
        }
        // anéis se expandindo em planos inclinados
        for (int k = 0; k < 3; k++) {
            // Three rings expand at 9, 12 and 15 blocks/s, in planes built the same way as in
            // arcos.
            double rr = 0.3 + idade * (9 + 3 * k);
            double incl = 0.35 + k * 0.9, yaw = k * 1.7;
            Vec3 u = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
            Vec3 w = new Vec3(-Math.sin(yaw) * Math.cos(incl), Math.sin(incl),
                    Math.cos(yaw) * Math.cos(incl));
            // Ring thickness grows with age: 0.25 plus 0.3 per second.
            arco(v, m, peito, u, w, rr, rr + 0.25 + 0.3 * idade, 0, Math.PI * 2, 48,
                    200, 180, 255, 0.5f * Math.max(0, 1f - idade / 1.3f));
        }
    }

    /** Onda horizontal se expandindo a partir do peito: anel claro + rastro interno. */
    private static void ondaCosmica(VertexConsumer v, Matrix4f m, Vec3 peito,
                                    float idade, float s) {
        // The radius grows from 0.5s at 8s blocks per second.
        double r = (0.5 + idade * 8.0f) * s;
        // Linear fade to 0 at 1.3 s, squared in both passes.
        float a = Math.max(0, 1f - idade / 1.3f);
        // no plano X×Z
        arco(v, m, peito, X, Z, r, r + 0.07 * s, 0, Math.PI * 2, 72,
                255, 250, 255, 0.6f * a * a);
        // 72 quads form a gradient band from r - 0.6s (alpha 0, radius clamped at 0) to the crest
        // (alpha 0.3a²).
        for (int i = 0; i < 72; i++) {
            double a0 = i * Math.PI * 2 / 72, a1 = (i + 1) * Math.PI * 2 / 72;
            double dentro = Math.max(0.0, r - 0.6 * s);
            TransformCinemaSuperformsVfx.vert(v, m, no(peito, X, Z, dentro, a0), 200, 185, 255, 0);
            TransformCinemaSuperformsVfx.vert(v, m, no(peito, X, Z, dentro, a1), 200, 185, 255, 0);
            TransformCinemaSuperformsVfx.vert(v, m, no(peito, X, Z, r, a1), 200, 185, 255, 0.3f * a * a);
            TransformCinemaSuperformsVfx.vert(v, m, no(peito, X, Z, r, a0), 200, 185, 255, 0.3f * a * a);
        }
    }

    /** Duas órbitas inclinadas em volta do peito, com estrelinhas correndo em sentidos opostos. */
    private static void orbitas(VertexConsumer v, Matrix4f m, Vec3 lente,
                                float t, float s, Vec3 peito, float forca) {
        for (int k = 0; k < 2; k++) {
            // Radii 1.1s and 1.45s, tilts 0.38 and -0.3 rad, and yaws 0.3 and 1.5.
            double r = (1.1 + 0.35 * k) * s;
            double incl = k == 0 ? 0.38 : -0.3, yaw = k * 1.2 + 0.3;
            Vec3 u = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
            Vec3 w = new Vec3(-Math.sin(yaw) * Math.cos(incl), Math.sin(incl),
                    Math.cos(yaw) * Math.cos(incl));
            // A thin ring line, 0.024 blocks wide.
            arco(v, m, peito, u, w, r - 0.012, r + 0.012, 0, Math.PI * 2, 64,
                    190, 170, 255, 0.25f * forca);
            for (int i = 0; i < 18; i++) {
                // 18 stars per orbit, evenly spaced with a hash jitter; the first orbit turns at
                // 0.6 rad/s and the second at -0.45.
                double ang = i * Math.PI * 2 / 18 + t * (k == 0 ? 0.6 : -0.45)
                        + TransformCinemaSuperformsVfx.hash(i, 801 + k) * 0.3;
                Vec3 p = no(peito, u, w, r, ang);
                estrela(v, m, lente, p, 0.045 * s, 220, 210, 255,
                        Math.min(1f, 0.9f * forca) * TransformCinemaSuperformsVfx.rente(p, lente, 0.2));
            }
        }
    }

    // =====================================================================
    //  PRIMORDIAL (26)
    // =====================================================================

    private static void primordial(MultiBufferSource.BufferSource buffers,
                                   Matrix4f m, Vec3 lente, float t, float s) {
        float troca = TransformCinemaSuperforms.troca();
        float fin = TransformCinemaSuperforms.tFinal();
        // quebra starts the shards and sparks; para is where the effect clock freezes.
        float quebra = 0.29f, para = 9.00f;
        // Step times for this form. The lightning loop reads index 5, so the table needs at least
        // six entries.
        float[] passos = TransformCinemaSuperformsPlanos.PASSOS[26];
        // antes da troca o tempo dos efeitos congela em "para"
        float tv = (t < troca) ? Math.min(t, para) : t;
        // passo and passos read the held clock, so the crack opening and its glow stop advancing
        // during the hold.
        float passo = TransformCinemaSuperforms.passo(tv);
        int n = TransformCinemaSuperforms.passos(tv);
        // Here bate weights the tFinal impulse at 0.8.
        float bate = TransformCinemaSuperforms.pulso(t) + 0.8f * soco(t, fin, 1.0f);

        // 1) SOLIDO: cacos flutuando
        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.SOLIDO);
        // Solid cubes for the shards, from quebra until 0.8 s after troca.
        if (t >= quebra && t < troca + 0.8f) {
            pedacos(vc, m, t, tv, s, troca, passos, false, lente);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.SOLIDO);

        // 2) VEU: fendas no chão abrindo a cada passo
        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
        // No cracks or floor glow are drawn before the first step.
        if (n > 0) {
            // abre counts finished steps plus 30% of the current one, over the table length. For
            // example, 4 steps with passo 0.5 over 8 entries gives 4.15 / 8 ≈ 0.52.
            float abre = Math.min(1f, (n + 0.3f * passo) / passos.length);
            // Before troca the crack glow follows passo; after troca it follows bate.
            float brilho = t < troca ? 0.35f + 0.65f * passo : 0.5f + 0.4f * bate;
            // Seed 233, 16 arms reaching 5s, coloured with the last SELO row.
            fendas(vc, m, 233, 16, 5.0f * s, abre, brilho, SELO[3]);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);

        // 3) LUZ: brilho vermelho no chão + brasas dos cacos
        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        if (n > 0) {
            float abre = Math.min(1f, (n + 0.3f * passo) / passos.length);
            // Red floor disc just above the ground, with its radius following abre, dimmed to 80%
            // after troca.
            disco(vc, m, new Vec3(0, 0.05, 0), X, Z, 5.2 * s * abre,
                    255, 50, 30, (0.1f + 0.12f * passo) * (t < troca ? 1f : 0.8f), 0);
        }
        if (t >= quebra && t < troca + 0.8f) {
            // The same shard set again with brasa = true, which adds the glow in the LUZ layer.
            pedacos(vc, m, t, tv, s, troca, passos, true, lente);
        }

        // 4) faíscas em volta do peito
        float faisca = TransformCinemaSuperformsVfx.janela(tv, quebra, troca + 0.1f, 0.3f, 0.1f);
        // Sparks are drawn only while the window on tv is positive.
        if (faisca > 0) {
            // Sparks at chest height, read on tv and scaled by passo.
            TransformCinemaSuperformsVfx.faiscas(vc, m, lente, tv, new Vec3(0, 1.1 * s, 0), 0.8 * s,
                    faisca * (0.6f + 0.4f * passo), 255, 80, 60);
        }

        // 5) raios caindo em alguns passos e um sobre o ator na troca
        for (float r : new float[]{ passos[2], passos[5], para - 0.08f }) {
            // Each bolt lives for 0.25 s of tv from its seed time. While tv holds at para, the
            // bolt seeded at para - 0.08 keeps idade 0.08 and stays at strength 0.68 until troca.
            var idade = tv - r;
            if (idade >= 0 && idade < 0.25f)
                raio(vc, m, lente, r, 1f - idade / 0.25f, false);
        }
        // At troca one bolt strikes beside the actor, seeded by troca, and fades over 0.25 s of
        // real time.
        if (t >= troca && t < troca + 0.25f)
            raio(vc, m, lente, troca, 1f - (t - troca) / 0.25f, true);

        // 6) olhos a partir de "para"
        olhos(vc, m, lente, t, s, 26, Math.min(1f, (t - para) / 0.3f)
                * (0.7f + 0.3f * Math.min(1f, (t - para) / (troca - para))));

        // 7) cúpula, anéis, poeira e selo atrás do ator depois da troca
        if (t >= troca) {
            // The dome starts at troca, and its own age check stops it after 1.3 s.
            cupula(vc, m, lente, t - troca);
            // A wider ring at troca and a normal one at tFinal, each lasting 0.6 s.
            if (t < troca + 0.6f) TransformCinemaSuperformsVfx.anel(vc, m, t - troca, 0.6f, 1.3f * s, 26);
            if (t >= fin && t < fin + 0.6f)
                TransformCinemaSuperformsVfx.anel(vc, m, t - fin, 0.6f, s, 26);

            // Ember dust with seed 951, fading in from 0.2 s after troca.
            poeiraDeLuz(vc, m, lente, t, s, 40, 3.0f * s, 3.8 * s,
                    new int[]{255, 110, 50},
                    TransformCinemaSuperformsVfx.janela(t, troca + 0.2f, 99f, 0.6f, 1f), 951);

            // selo vertical atrás do ator
            Vec3 centro = TransformCinemaSuperformsVfx.ator(0, 1.55 * s, -2.4 * s);
            // frente and Y span the seal's plane, so this seal stands upright behind the actor
            // instead of lying on the ground.
            Vec3 frente = TransformCinemaSuperformsVfx.ator(1, 0, 0);
            // The upright seal opens from 0.3 s after troca, over 0.8 s.
            float abre = suave((t - troca - 0.3f) / 0.8f);
            // Both its radius and its strength swell with the tFinal impulse.
            selo(vc, m, centro, frente, Y, 2.1 * s * (1 + 0.08 * soco(t, fin, 1.0f)),
                    t * 0.15f, abre, 0.55f + 0.35f * bate + 0.5f * soco(t, fin, 1.0f),
                    SELO[3], SELO_DENTRO[3]);
        }
        // Flushes the LUZ batch; SOLIDO and VEU were already ended above.
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /**
     * Cacos que nascem a cada passo, sobem devagar e, depois da troca,
     * são lançados para fora. Com {@code brasa} desenha só o brilho.
     */
    private static void pedacos(VertexConsumer v, Matrix4f m, float t, float tv,
                                float s, float troca, float[] passos,
                                boolean brasa, Vec3 lente) {
        // 28 shards cycle through the step times by j % length, each delayed by 0.05 s times a
        // hash.
        for (int j = 0; j < 28; j++) {
            float nasce = passos[j % passos.length]
                    + 0.05f * TransformCinemaSuperformsVfx.hash(j, 901);
            // Shards not yet born are skipped. Birth is measured on tv, so no new shards appear
            // while the clock is held.
            if (tv < nasce) continue;
            // Placement on a ring around the actor at radius 1.3s plus 2.6s·hash.
            double ang = j * 2.39996 + TransformCinemaSuperformsVfx.hash(j, 903);
            double r = (1.3 + 2.6 * TransformCinemaSuperformsVfx.hash(j, 905)) * s;
            // sobe devagar até no máximo 2.8 * s
            double vida = tv - nasce;
            // The rise is capped at 2.8 (times s), and a small sine bob is added.
            double y = 0.05 + Math.min(2.8, vida * (0.35 + 0.3 * TransformCinemaSuperformsVfx.hash(j, 907))) * s
                    + 0.04 * Math.sin(tv * 2 + j);                    // flutua
            // encolhe com o tempo
            double tam = (0.08 + 0.12 * TransformCinemaSuperformsVfx.hash(j, 909)) * s
                    * Math.max(0, 1 - vida / (4.5 + 2 * TransformCinemaSuperformsVfx.hash(j, 911)));
            Vec3 c = new Vec3(Math.cos(ang) * r, y, Math.sin(ang) * r);
            // Spin angle from age, offset by index so the shards do not turn in step.
            float giro = (float) (vida * (0.5 + TransformCinemaSuperformsVfx.hash(j, 913))) + j;

            // After troca each shard flies out along its ring direction with a slight upward tilt,
            // at a speed factor of 7 + 6·hash, and shrinks to nothing over 0.7 s of real time.
            if (t >= troca) {
                // lançado pra fora e sumindo
                double u = t - troca;
                c = c.m_82549_(new Vec3(Math.cos(ang), 0.3, Math.sin(ang))
                        .m_82490_(u * (7 + 6 * TransformCinemaSuperformsVfx.hash(j, 915))));
                tam *= Math.max(0, 1 - u / 0.7);
            }
            // Shards smaller than 0.005 are skipped, which also drops the expired ones.
            if (tam < 0.005) continue;

            // The ember pass draws a glow just below the shard and a small star further down; the
            // solid pass draws a spinning cube.
            if (brasa) {
                TransformCinemaSuperformsVfx.brilho(v, m, lente, c.m_82520_(0, -tam * 0.6, 0), tam * 2.4,
                        255, 80, 30, 0.35f * TransformCinemaSuperformsVfx.rente(c, lente, tam), 0);
                estrela(v, m, lente, c.m_82520_(0, -tam * 1.3, 0), tam * 0.5, 255, 140, 60,
                        0.7f * TransformCinemaSuperformsVfx.rente(c, lente, tam));
            } else {
                TransformCinemaSuperformsVfx.cubo(v, m, c, tam, giro, 62, 50, 48);
            }
        }
    }

    /** Raio em zigue-zague caindo do céu até o chão; {@code nele} cai junto ao ator. */
    private static void raio(VertexConsumer v, Matrix4f m, Vec3 lente,
                             float semente, float forca, boolean nele) {
        // The seed is 100 × semente truncated, so marks less than 0.01 s apart can share a bolt
        // shape.
        int sid = (int) (semente * 100);
        // The ground end is 0.3 from the actor for the strike on the actor, otherwise 3 + 5·hash
        // away.
        double longe = nele ? 0.3 : 3 + 5 * TransformCinemaSuperformsVfx.hash(sid, 7);
        double ang = TransformCinemaSuperformsVfx.hash(sid, 8) * Math.PI * 2;
        Vec3 fim = new Vec3(Math.cos(ang) * longe, 0, Math.sin(ang) * longe);
        // The start point is 40 above the end, shifted by (hash - 0.5)·10 on X and on Z.
        Vec3 ant = fim.m_82520_((TransformCinemaSuperformsVfx.hash(sid, 1) - 0.5) * 10, 40,
                (TransformCinemaSuperformsVfx.hash(sid, 2) - 0.5) * 10);
        int passos = 14;
        for (int k = 1; k <= passos; k++) {
            double u = (double) k / passos;
            // Each step covers an equal share of the remaining distance. At k = 1 it goes 1/14 of
            // the way; at k = passos the share is 1, so the bolt reaches fim.
            Vec3 alvo = ant.m_82549_(fim.m_82546_(ant).m_82490_(1.0 / (passos - k + 1)));
            // The jitter amplitude shrinks from 2.4 toward 0.96 times (hash - 0.5) as the bolt
            // nears the ground; the last point is fim exactly.
            Vec3 p = k == passos ? fim : alvo.m_82520_(
                    (TransformCinemaSuperformsVfx.hash(sid + k, 5) - 0.5) * 2.4 * (1 - u * 0.6), 0,
                    (TransformCinemaSuperformsVfx.hash(sid + k, 6) - 0.5) * 2.4 * (1 - u * 0.6));
            Vec3 lado = p.m_82546_(ant).m_82537_(
                    ant.m_82549_(p).m_82490_(0.5).m_82546_(lente));
            if (lado.m_82556_() > 1e-12) {
                lado = lado.m_82541_();
                // Each segment gets a wide red glow under a narrow pale core.
                TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, 0.4, 255, 60, 40, 0.35f * forca);
                TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, 0.08, 255, 220, 210, forca);
            }
            ant = p;
        }
        // Impact glow half a block above the strike point, larger for the strike on the actor.
        TransformCinemaSuperformsVfx.brilho(v, m, lente, fim.m_82520_(0, 0.5, 0), nele ? 3.5 : 2.0,
                255, 70, 40, 0.55f * forca
                        * TransformCinemaSuperformsVfx.rente(fim.m_82520_(0, 0.5, 0), lente, 1), 0);
    }

    /** Cúpula vermelha que se expande e some, mais visível nas bordas. */
    private static void cupula(VertexConsumer v, Matrix4f m, Vec3 lente, float idade) {
        // The dome lasts 1.3 s.
        if (idade > 1.3f) return;
        // The radius eases from 0.4 toward 13.4.
        double r = 0.4 + 13.0 * (1 - Math.exp(-idade * 2.6));
        float a = 0.75f * Math.max(0, 1f - idade / 1.3f);
        // 28 azimuth steps by 9 elevation bands cover the upper hemisphere.
        int na = 28, nl = 9;
        for (int i = 0; i < na; i++) for (int j = 0; j < nl; j++) {
            Vec3 p00 = casca(r, i, j, na, nl), p10 = casca(r, i + 1, j, na, nl);
            Vec3 p11 = casca(r, i + 1, j + 1, na, nl), p01 = casca(r, i, j + 1, na, nl);
            // alfa pelo ângulo de visão: silhueta mais forte
            TransformCinemaSuperformsVfx.vert(v, m, p00, 255, 70, 40, a * borda(p00, lente));
            TransformCinemaSuperformsVfx.vert(v, m, p10, 255, 70, 40, a * borda(p10, lente));
            // The upper corners of each quad use a slightly lighter red than the lower ones.
            TransformCinemaSuperformsVfx.vert(v, m, p11, 255, 90, 50, a * borda(p11, lente));
            TransformCinemaSuperformsVfx.vert(v, m, p01, 255, 90, 50, a * borda(p01, lente));
        }
    }

    /**
     * Point on a hemisphere of radius r centred on the origin: i steps the azimuth around the full
     * circle, and j steps the elevation from the ground up to the pole.
     */
    private static Vec3 casca(double r, int i, int j, int na, int nl) {
        double az = i * Math.PI * 2 / na, el = j * (Math.PI / 2) / nl;
        return new Vec3(Math.cos(el) * Math.cos(az) * r, Math.sin(el) * r,
                Math.cos(el) * Math.sin(az) * r);
    }

    /** Quanto o ponto da casca está de lado para a câmera (1 = borda, 0 = de frente). */
    private static float borda(Vec3 p, Vec3 lente) {
        // Ray from the camera to the point. Because the dome is centred on the origin, p itself is
        // the outward normal.
        Vec3 olhar = p.m_82546_(lente);
        // Degenerate rays or points give 0.
        if (olhar.m_82556_() < 1e-8 || p.m_82556_() < 1e-8) return 0;
        // One minus |cos|, squared: a face-on point gives 0, a point at cos 0.5 gives 0.25, and a
        // point on the silhouette gives 1.
        float d = (float) Math.abs(p.m_82541_().m_82526_(olhar.m_82541_()));
        return (1f - d) * (1f - d);
    }

    // =====================================================================
    //  Geometria de alto nível
    // =====================================================================

    /**
     * Selo no chão que abre a partir de {@code acende}; na troca soma um
     * selo maior que cresce e some em 0.7s.
     */
    private static void seloComClarao(VertexConsumer v, Matrix4f m, float t,
                                      float troca, float acende, double raio,
                                      float giro, float forca, int forma) {
        // Ground seals float 0.04 above the origin plane.
        Vec3 chao = new Vec3(0, 0.04, 0);
        // The seal opens over 0.8 s from acende.
        float abre = suave((t - acende) / 0.8f);
        // clarão da troca
        if (t >= troca && t < troca + 0.7f) {
            // Flash copy: its radius grows to 3.2 times raio over 0.7 s while its strength falls
            // from 1.3 to 0, and it is always drawn fully open.
            float u = (t - troca) / 0.7f;
            selo(v, m, chao, X, Z, raio * (1 + 2.2 * u), giro,
                    1f, 1.3f * (1 - u), SELO[forma], SELO_DENTRO[forma]);
        }
        selo(v, m, chao, X, Z, raio, giro, abre, forca, SELO[forma],
                SELO_DENTRO[forma]);
    }

    /**
     * Selo circular no plano [c,ax,ay]: disco de fundo, aros, anel
     * tracejado girando, runas que acendem uma a uma, dois triângulos
     * girando ao contrário e um núcleo.
     */
    private static void selo(VertexConsumer v, Matrix4f m, Vec3 c, Vec3 ax,
                             Vec3 ay, double raio, float giro, float abre,
                             float forca, int[] cor, int[] dentro) {
        // A closed or dark seal draws nothing.
        if (abre <= 0 || forca <= 0) return;
        // The radius grows from 40% to 100% of raio and reaches full size at abre = 2/3, where
        // suave(abre·1.5) saturates.
        double r = raio * (0.4 + 0.6 * suave(abre * 1.5f));
        // Alpha reaches full strength at abre = 0.5.
        float a = forca * Math.min(1f, abre * 2f);
        // The plane normal, which traco uses to lay strokes flat in the seal.
        Vec3 n = ax.m_82537_(ay); // normal do plano

        // fundo + aro externo
        disco(v, m, c, ax, ay, r * 1.1, cor[0], cor[1], cor[2], 0.1f * a, 0);
        // Outer rim between 0.95r and r.
        arco(v, m, c, ax, ay, r * 0.95, r, 0, Math.PI * 2, 64, cor[0], cor[1], cor[2], 0.85f * a);

        // anel tracejado externo
        for (int i = 0; i < 36; i++) {
            // 36 dashes turning backward at half of giro, each a short two-quad arc.
            double a0 = -giro * 0.5 + i * Math.PI * 2 / 36;
            arco(v, m, c, ax, ay, r * 1.04, r * 1.06, a0,
                    a0 + 0.09599310885968813, 2, cor[0], cor[1], cor[2], 0.6f * a);
        }
        arco(v, m, c, ax, ay, r * 0.80, r * 0.825, 0, Math.PI * 2, 56,
                cor[0], cor[1], cor[2], 0.75f * a);

        // runas entre os aros, cada uma com traços escolhidos por hash
        int runas = 20;
        for (int i = 0; i < runas; i++) {
            // Runes light in order. Rune 0 lights as soon as abre is positive; rune 19 needs abre
            // above 0.356 and is full at about 0.98.
            float acende = Mth.m_14036_(abre * 1.6f - i / (float) runas * 0.6f, 0, 1);
            if (acende <= 0) continue;
            // Runes are centred every 18° and turn with +giro.
            double meio = giro + i * Math.PI * 2 / runas;
            // Half-width of each rune's slot.
            double larg = Math.PI * 2 / runas * 0.32;
            double rin = r * 0.85, rout = r * 0.92;
            int tracos = 0;
            for (int k = 0; k < 6; k++) {
                // Six candidate strokes per rune, each kept when its hash is at least 0.5. Stroke
                // 5 is forced when fewer than two strokes came before it, so every rune gets at
                // least one line.
                if (TransformCinemaSuperformsVfx.hash(i * 7 + k, 211) < 0.5f && !(k == 5 && tracos < 2)) continue;
                tracos++;
                // Stroke layout: 0 and 1 are the left and right radial edges, 2, 3 and 4 are
                // chords at the outer, middle and inner radius, and 5 is the radial centre line.
                double ra = (k == 2) ? rout : (k == 3 ? (rin + rout) / 2 : rin);
                double rb = (k == 0 || k == 1 || k == 5) ? rout : ra;
                double aa = k == 1 ? meio + larg : (k == 5 ? meio : meio - larg);
                double ab = k == 0 ? meio - larg : (k == 1 ? meio + larg
                        : (k == 5 ? meio : meio + larg));
                Vec3 pa = no(c, ax, ay, ra, aa), pb = no(c, ax, ay, rb, ab);
                traco(v, m, pa, pb, n, r * 0.008, cor[0], cor[1], cor[2], 0.9f * a * acende);
            }
        }

        // dois triângulos girando em sentido contrário
        for (int tri = 0; tri < 2; tri++) {
            for (int k = 0; k < 3; k++) {
                // Triangle vertices lie on 0.78r, with the two triangles offset by π/3 so together
                // they form a six-pointed star. Both turn at -0.7·giro, against the runes.
                double a0 = -giro * 0.7 + tri * Math.PI / 3 + k * Math.PI * 2 / 3;
                traco(v, m, no(c, ax, ay, r * 0.78, a0),
                        no(c, ax, ay, r * 0.78, a0 + Math.PI * 2 / 3),
                        n, r * 0.007, dentro[0], dentro[1], dentro[2], 0.8f * a);
            }
        }
        // núcleo
        arco(v, m, c, ax, ay, r * 0.36, r * 0.38, 0, Math.PI * 2, 40,
                dentro[0], dentro[1], dentro[2], 0.8f * a);
        // Faint filled core inside the inner ring.
        disco(v, m, c, ax, ay, r * 0.36, dentro[0], dentro[1], dentro[2], 0.18f * a, 0.04f * a);
    }

    /**
     * Pontinhos de luz subindo em volta do ator; cada um sobe girando e
     * some no topo do ciclo.
     *
     * @param n       quantas estrelas
     * @param raio    raio máximo da volta
     * @param altura  até onde sobem
     * @param semente varia o padrão entre instâncias
     */
    static void poeiraDeLuz(VertexConsumer v, Matrix4f m, Vec3 lente,
                                    float t, float s, int n, double raio,
                                    double altura, int[] cor, float forca, int semente) {
        // A strength of zero or less draws nothing.
        if (forca <= 0) return;
        // Each mote's phase is t times its rise rate plus an offset, wrapped by % 1.0. With a hash
        // of 0.5 the rate is 0.14 per second, one climb about every 7.1 s.
        for (int i = 0; i < n; i++) {
            // fase do ciclo de subida, de 0 a 1
            var u = (t * (0.1 + 0.08 * TransformCinemaSuperformsVfx.hash(i, semente + 1))
                    + TransformCinemaSuperformsVfx.hash(i, semente + 2)) % 1.0;
            // Motes spread by index angle plus twice a hash, and all drift at 0.1 rad/s.
            double ang = i * 2.39996 + TransformCinemaSuperformsVfx.hash(i, semente + 3) * 2 + t * 0.1;
            // Orbit radius is 35% of raio plus 65% times a hash.
            double r = raio * (0.35 + 0.65 * TransformCinemaSuperformsVfx.hash(i, semente + 4));
            // Height follows the phase from 0.1 to 0.1 + altura, then wraps back to the bottom.
            Vec3 c = new Vec3(Math.cos(ang) * r, 0.1 + u * altura, Math.sin(ang) * r);
            // some na entrada e na saída do ciclo, cheia no meio
            float a = forca * (float) Math.sin(u * Math.PI)
                    * (0.6f + 0.4f * (float) Math.sin(t * 6 + i * 1.7))
                    * TransformCinemaSuperformsVfx.rente(c, lente, 0.3);
            // sin(u·π) is 0 at the bottom and top of the climb, so motes fade in and out instead
            // of jumping; faint ones under 0.01 are skipped.
            if (a > 0.01f) estrela(v, m, lente, c, (0.025 + 0.03 * TransformCinemaSuperformsVfx.hash(i, semente + 5)) * s,
                    cor[0], cor[1], cor[2], Math.min(1f, a));
        }
    }

    /**
     * Os dois olhos da variante, seguindo o plano {@code OLHOS} a partir
     * de {@code OLHOS_INI}, até pouco depois da troca.
     */
    static void olhos(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s,
                      int variante, float forca) {
        // Forms are indexed from 23, so 23 to 26 map to rows 0 to 3 of the eye tables and of OLHO.
        int i = variante - 23;
        float ini = TransformCinemaSuperformsPlanos.OLHOS_INI[i];
        float[][] tab = TransformCinemaSuperformsPlanos.OLHOS[i];
        // Nothing is drawn without a start time (negative ini), with fewer than two keyframes,
        // before the start, at zero strength, or more than 0.02 s after troca.
        if (ini < 0 || tab.length < 2 || t < ini || forca <= 0
                || t > TransformCinemaSuperforms.troca() + 0.02f) return;
        // Each keyframe row holds six values: x, y and z for each eye.
        var p = amostra(tab, ini, t);
        var cor = OLHO[i];
        for (int k = 0; k < 2; k++) {
            // The same division by 16 and scale by s as for the other keyframe tables.
            double cx = p[3 * k] * s / 16, cy = p[3 * k + 1] * s / 16,
                    cz = p[3 * k + 2] * s / 16;
            Vec3 c = TransformCinemaSuperformsVfx.ator(cx, cy, cz);
            Vec3 ver = lente.m_82546_(c);
            // The eye is skipped if the camera sits on it.
            if (ver.m_82556_() < 1e-6) continue;
            // um pouco à frente do rosto, em direção à câmera
            Vec3 out = c.m_82549_(ver.m_82541_().m_82490_(0.05 * s));
            TransformCinemaSuperformsVfx.brilho(v, m, lente, out, 0.045 * s, cor[0], cor[1], cor[2], 0.55f * forca, 0);
            estrela(v, m, lente, out, 0.05 * s, cor[0], cor[1], cor[2], 0.9f * forca);
        }
    }

    /** {@code n} fendas no chão saindo do centro em ângulos espalhados. */
    static void fendas(VertexConsumer v, Matrix4f m, int semente, int n,
                               double alcance, float abre, float brilho, int[] cor) {
        // Closed cracks draw nothing.
        if (abre <= 0) return;
        for (int i = 0; i < n; i++) {
            // Arms are spread by index angle plus 0.7 rad times a hash.
            double ang = i * 2.39996 + TransformCinemaSuperformsVfx.hash(i, semente) * 0.7;
            // Length is 45% of the reach plus 55%·hash, scaled by abre so the cracks grow outward
            // as abre rises.
            double comp = alcance * (0.45 + 0.55 * TransformCinemaSuperformsVfx.hash(i, semente + 1)) * abre;
            // Each arm starts 0.25 from the centre, gets seed i·31 + semente, and branches once.
            fenda(v, m, new Vec3(Math.cos(ang) * 0.25, 0.03, Math.sin(ang) * 0.25),
                    ang, comp, 0.07, i * 31 + semente, brilho, cor, true);
        }
    }

    /**
     * Uma fenda no chão em sete segmentos tortos, afinando até a ponta,
     * com um filete brilhante por cima; com {@code galho} abre um ramo
     * no terceiro segmento.
     */
    static void fenda(VertexConsumer v, Matrix4f m, Vec3 ini, double ang, double comp,
                      double larg, int semente, float brilho, int[] cor, boolean galho) {
        Vec3 ant = ini;
        for (int k = 1; k <= 7; k++) {
            double u = k / 7.0;
            // Each point's heading is ang plus (hash - 0.5)·0.7 rad.
            double a2 = ang + (TransformCinemaSuperformsVfx.hash(semente + k, 7) - 0.5) * 0.7;
            // Points are placed at comp·u from ini, not from the previous point, so the wobble
            // does not add up and the crack stays near its ray.
            Vec3 p = new Vec3(ini.f_82479_ + Math.cos(a2) * comp * u, 0.03,
                    ini.f_82481_ + Math.sin(a2) * comp * u);
            // A vector perpendicular to the segment in the ground plane.
            Vec3 lado = new Vec3(-(p.f_82481_ - ant.f_82481_), 0, p.f_82479_ - ant.f_82479_);
            if (lado.m_82556_() > 1e-12) {
                // The half-width tapers to 25% at the tip.
                lado = lado.m_82541_().m_82490_(larg * (1 - u * 0.75));
                // Dark crack body at a fixed alpha of 0.85.
                TransformCinemaSuperformsVfx.quad(v, m, ant.m_82546_(lado), ant.m_82549_(lado),
                        p.m_82549_(lado), p.m_82546_(lado), 28, 18, 22, 0.85f);
                if (brilho > 0) {
                    // filete claro um pouco acima da fenda escura
                    Vec3 fino = lado.m_82490_(0.45);
                    Vec3 cima = new Vec3(0, 0.004, 0);
                    TransformCinemaSuperformsVfx.quad(v, m, ant.m_82546_(fino).m_82549_(cima),
                            ant.m_82549_(fino).m_82549_(cima), p.m_82549_(fino).m_82549_(cima),
                            p.m_82546_(fino).m_82549_(cima), cor[0], cor[1], cor[2], Math.min(1f, brilho));
                }
            }
            // One branch at the third point, with 45% of the length and 60% of the width, turning
            // ±0.6 rad by hash; galho = false stops any further branching.
            if (galho && k == 3) {
                fenda(v, m, p, a2 + (TransformCinemaSuperformsVfx.hash(semente, 9) > 0.5f ? 0.6 : -0.6),
                        comp * 0.45, larg * 0.6, semente + 101, brilho, cor, false);
            }
            ant = p;
        }
    }

    /** Estrela voltada para a câmera: losango claro + quatro pontas que somem. */
    static void estrela(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 c,
                                double tam, int r, int g, int b, float a) {
        // Nearly transparent stars are skipped, and so is a star when the camera sits at its
        // centre.
        if (a <= 0.005f) return;
        Vec3 olhar = c.m_82546_(lente);
        if (olhar.m_82556_() < 1e-8) return;
        olhar = olhar.m_82541_();
        // Billboard basis from the view direction. X replaces Y as the reference when looking
        // almost straight up or down, so the cross product stays non-zero.
        Vec3 lado = olhar.m_82537_(Math.abs(olhar.f_82480_) > 0.99 ? X : Y).m_82541_();
        Vec3 cima = olhar.m_82537_(lado).m_82541_();
        // l and h are the star's size vectors across and up the view.
        Vec3 l = lado.m_82490_(tam), h = cima.m_82490_(tam);

        // corpo clareado
        TransformCinemaSuperformsVfx.quad(v, m, c.m_82549_(l.m_82490_(0.45)), c.m_82549_(h.m_82490_(0.45)), c.m_82546_(l.m_82490_(0.45)), c.m_82546_(h.m_82490_(0.45)),
                Math.min(255, r + 80), Math.min(255, g + 80), Math.min(255, b + 80), a);
        // Spike half-width is 7% of the star size.
        Vec3 fl = lado.m_82490_(tam * 0.07), fh = cima.m_82490_(tam * 0.07);
        // Four spikes, each 2.2 times the size long, fading to zero alpha at the tip.
        for (int k = -1; k <= 1; k += 2) {
            // pontas horizontal e vertical
            Vec3 ponta = c.m_82549_(l.m_82490_(2.2 * k));
            TransformCinemaSuperformsVfx.vert(v, m, c.m_82549_(fh), r, g, b, a);
            TransformCinemaSuperformsVfx.vert(v, m, c.m_82546_(fh), r, g, b, a);
            TransformCinemaSuperformsVfx.vert(v, m, ponta.m_82546_(fh), r, g, b, 0);
            TransformCinemaSuperformsVfx.vert(v, m, ponta.m_82549_(fh), r, g, b, 0);
            ponta = c.m_82549_(h.m_82490_(2.2 * k));
            TransformCinemaSuperformsVfx.vert(v, m, c.m_82549_(fl), r, g, b, a);
            TransformCinemaSuperformsVfx.vert(v, m, c.m_82546_(fl), r, g, b, a);
            TransformCinemaSuperformsVfx.vert(v, m, ponta.m_82546_(fl), r, g, b, 0);
            TransformCinemaSuperformsVfx.vert(v, m, ponta.m_82549_(fl), r, g, b, 0);
        }
    }

    /** Disco opaco de cor única voltado para a câmera. */
    private static void discoOpaco(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 c,
                                   double raio, int r, int g, int b) {
        // Billboard basis as in estrela.
        Vec3 olhar = c.m_82546_(lente).m_82541_();
        Vec3 lado = olhar.m_82537_(Math.abs(olhar.f_82480_) > 0.99 ? X : Y).m_82541_();
        Vec3 cima = olhar.m_82537_(lado).m_82541_();
        // 40 slices, all at full alpha.
        int n = 40;
        for (int i = 0; i < n; i++) {
            double a0 = i * Math.PI * 2 / n;
            double a1 = (i + 1) * Math.PI * 2 / n;
            // fatia como quad degenerado: centro duplicado + dois pontos da borda
            TransformCinemaSuperformsVfx.vert(v, m, c, r, g, b, 1f);
            TransformCinemaSuperformsVfx.vert(v, m, c, r, g, b, 1f);
            TransformCinemaSuperformsVfx.vert(v, m, no(c, lado, cima, raio, a1), r, g, b, 1f);
            TransformCinemaSuperformsVfx.vert(v, m, no(c, lado, cima, raio, a0), r, g, b, 1f);
        }
    }

    /**
     * Disco no plano [c,u,w] com alfa {@code a} no centro e {@code borda}
     * na borda.
     */
    static void disco(VertexConsumer v, Matrix4f m, Vec3 c, Vec3 u, Vec3 w,
                              double raio, int r, int g, int b, float a, float borda) {
        // Skipped only when both the centre and edge alpha are negligible.
        if (a <= 0.005f && borda <= 0.005f) return;
        int n = 24;
        for (int i = 0; i < n; i++) {
            double a0 = i * Math.PI * 2 / n;
            double a1 = (i + 1) * Math.PI * 2 / n;
            // Each slice repeats the centre vertex so that a four-vertex quad draws a triangle.
            TransformCinemaSuperformsVfx.vert(v, m, c, r, g, b, a);
            TransformCinemaSuperformsVfx.vert(v, m, c, r, g, b, a);
            TransformCinemaSuperformsVfx.vert(v, m, no(c, u, w, raio, a1), r, g, b, borda);
            TransformCinemaSuperformsVfx.vert(v, m, no(c, u, w, raio, a0), r, g, b, borda);
        }
    }

    /** Arco em anel no plano [u,w] entre dois ângulos, com alfa uniforme. */
    static void arco(VertexConsumer v, Matrix4f m, Vec3 c, Vec3 u, Vec3 w,
                             double r0, double r1, double a0, double a1, int n,
                             int r, int g, int b, float alfa) {
        // Faint arcs are skipped.
        if (alfa <= 0.005f) return;
        for (int i = 0; i < n; i++) {
            // n equal angle steps from a0 to a1, each a quad between radii r0 and r1.
            double x0 = a0 + (a1 - a0) * i / n;
            double x1 = a0 + (a1 - a0) * (i + 1) / n;
            TransformCinemaSuperformsVfx.quad(v, m, no(c, u, w, r0, x0), no(c, u, w, r0, x1),
                    no(c, u, w, r1, x1), no(c, u, w, r1, x0), r, g, b, alfa);
        }
    }

    /** Faixa reta de alfa uniforme deitada no plano de normal {@code n}. */
    static void traco(VertexConsumer v, Matrix4f m, Vec3 a, Vec3 b, Vec3 n,
                              double largura, int r, int g, int bl, float alfa) {
        // The width axis in the plane is the segment crossed with the normal; zero-length strokes
        // and strokes parallel to the normal are skipped.
        Vec3 lado = b.m_82546_(a).m_82537_(n);
        if (lado.m_82556_() < 1e-12) return;
        TransformCinemaSuperformsVfx.faixa(v, m, a, b, lado.m_82541_(), largura, r, g, bl, alfa);
    }

    /** Ponto no plano de um selo/anel: centro + u·cos + w·sen. */
    static Vec3 no(Vec3 c, Vec3 u, Vec3 w, double r, double ang) {
        // This traces a circle of radius r only when u and w are unit and perpendicular. Callers
        // pass X and Z, billboard axes, or the yaw and tilt pairs built that way.
        return c.m_82549_(u.m_82490_(r * Math.cos(ang))).m_82549_(w.m_82490_(r * Math.sin(ang)));
    }

    // =====================================================================
    //  Matemática
    // =====================================================================

    /**
     * Amostra uma tabela de quadros-chave a 20 quadros/s a partir de
     * {@code t0}, interpolando linearmente entre quadros.
     */
    static float[] amostra(float[][] tab, float t0, float t) {
        // Frame position at 20 frames per second, never before the first frame.
        float x = Math.max(0, (t - t0) * 20);
        // The lower index is clamped to the second-to-last row (or 0 for a single row), so past
        // the end sampling stays on the last pair.
        int i = Math.max(0, Math.min((int) x, tab.length - 2));
        // The blend factor is capped at 1. At t - t0 = 1.23, x = 24.6, i = 24 and u = 0.6. With 10
        // rows and x = 20, i = 8 and u = 1, so the last row is returned.
        float u = Math.min(1f, x - i);
        // A one-row table yields that row at every time. The output length follows the first of
        // the two blended rows.
        float[] a = tab[i], b = tab[Math.min(tab.length - 1, i + 1)];
        // A new array is returned on each call, so callers can keep it.
        float[] r = new float[a.length];
        for (int k = 0; k < a.length; k++) r[k] = a[k] + (b[k] - a[k]) * u;
        return r;
    }

    /**
     * Smoothstep: clamps x to [0, 1], then returns 3x² - 2x³. 0.5 maps to 0.5 and 0.25 to about
     * 0.156.
     */
    static float suave(float x) {
        x = Mth.m_14036_(x, 0, 1);
        return x * x * (3 - 2 * x);
    }

    /** Impulso que vale 1 na {@code marca} e cai quadraticamente até 0 em {@code dur}. */
    static float soco(float t, float marca, float dur) {
        float idade = t - marca;
        // A negative marca turns the impulse off, and outside [marca, marca + dur) the result is
        // 0.
        if (marca < 0 || idade < 0 || idade >= dur) return 0;
        // Example: with marca 10, dur 1 and t = 10.5, u is 0.5 and the result is 0.25.
        float u = 1f - idade / dur;
        return u * u;
    }

}
