/*
 * Draws the transformation effects of four angelic forms around an actor, driven by scene time.
 * desenhar translates the pose so that all geometry is relative to the actor origin, computes the
 * camera position in that space (lente), and dispatches on tipo to querubim, serafim, arcanjo or
 * caido. Each of those fills a VEU batch (serafim skips it) and then a LUZ batch on the shared
 * buffer source. It switches pieces on and off against fixed times and against the swap (troca)
 * and final (tFinal) times. The helpers build camera-facing ribbons, quads and curves from
 * hash-seeded parameters, so a given time and seed yield the same shapes every frame.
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

/** Efeitos das quatro formas angelicas: querubim, serafim, arcanjo e caido. */
final class TransformCinemaAngelVfx {
    /**
     * Private constructor: the class holds only static drawing routines and constant tables.
     */
    private TransformCinemaAngelVfx() {
    }

    /**
     * Unit axes used as fixed directions. Y is up for the upright columns, slits and flame stems,
     * and X with Z spans the ground plane for rings, discs and waves.
     */
    private static final Vec3 X = new Vec3(1, 0, 0);
    private static final Vec3 Y = new Vec3(0, 1, 0);
    private static final Vec3 Z = new Vec3(0, 0, 1);

    /**
     * RGB triples from 0 to 255, read by index 0, 1 and 2. PENA_NEGRA is both a feather colour and
     * the target that golden feathers darken toward in penasCaindo.
     */
    private static final int[] PENA_BRANCA = {240, 250, 255};
    private static final int[] PENA_DOURADA = {255, 214, 130};
    private static final int[] PENA_NEGRA = {40, 14, 26};
    private static final int[] OURO = {255, 205, 110};
    private static final int[] VEIA = {255, 40, 60};

    /** Angulo horizontal, em graus, onde cada espada da legiao crava em volta do ator. */
    private static final double[] ANGULO_ESPADA = {199.0, 19.0, 79.0, 139.0, 259.0, 319.0};

    /** Posicao do rasgo no ceu em relacao ao ator (altura e distancia a frente) e meia altura da fenda. */
    private static final double FENDA_ALTURA = 17.0;
    private static final double FENDA_LONGE = 22.0;
    private static final double FENDA_MEIA = 6.0;

    /**
     * A null origem means no actor is being staged, so nothing is drawn. tipo 27, 28 and 29 select
     * querubim, serafim and arcanjo, and any other value falls to caido.
     */
    static void desenhar(RenderLevelStageEvent e, int tipo) {
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) {
            return;
        }
        float t = TransformCinemaArcos.tempoCena();
        float s = TransformCinemaArcosActor.escalaVisual(t);
        PoseStack pose = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        // This call is paired with the one in finally, so the pose stack is restored even if a
        // drawing routine throws partway through.
        pose.m_85836_();
        try {
            // The pose is moved by origem minus camera, so every point the routines build is
            // relative to the actor. lente is camera minus origem, which places the camera in that
            // same actor-relative space; the camera-facing geometry and the rente and perto fades
            // rely on this.
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            Vec3 lente = camera.m_82546_(origem);
            switch (tipo) {
                case 27 -> querubim(buffers, m, lente, t, s);
                case 28 -> serafim(buffers, m, lente, t, s);
                case 29 -> arcanjo(buffers, m, lente, t, s);
                default -> caido(buffers, m, lente, t, s);
            }
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Timeline in scene seconds: dust from 0 fading out after luz, sky rays opening from ceu, a
     * column descending between ceu and luz, a ground disc and a ring at luz, falling feathers
     * from penas, eyes after close, then a burst, a flash, a ring and a wave at troca. bate adds
     * 0.8 times soco(t, fin, 1.4) to the pulse, so beat-driven pieces also swell at the finale.
     */
    private static void querubim(MultiBufferSource.BufferSource buffers, Matrix4f m, Vec3 lente, float t, float s) {
        float troca = TransformCinemaSuperforms.troca();
        float fin = TransformCinemaSuperforms.tFinal();
        float ceu = 4.0F;
        float luz = 4.6F;
        float penas = 5.2F;
        float close = 9.4F;
        float bate = TransformCinemaSuperforms.pulso(t) + 0.8F * TransformCinemaHakaishinVfx.soco(t, fin, 1.4F);
        // costas is the point ator(0, 1.75 s, -0.15 s); the feather burst and the flash after
        // troca both start from it.
        Vec3 costas = TransformCinemaSuperformsVfx.ator(0, 1.75 * s, -0.15 * s);

        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
        // Feathers fall until the window end at 99 and drop to 0.55 strength after troca, so the
        // burst reads over them.
        float cai = TransformCinemaSuperformsVfx.janela(t, penas, 99, 1.5F, 1);
        if (cai > 0) {
            penasCaindo(vc, m, lente, t, penas, s, 34, 2.4, 4.8, PENA_BRANCA, null,
                    cai * (t < troca ? 1 : 0.55F), 1101);
        }
        if (t >= troca) {
            // revoada receives t - troca as its age, so the burst starts from zero at the swap;
            // espiral 0 makes the feathers fly out in straight lines.
            revoada(vc, m, lente, t - troca, s, costas, 44, PENA_BRANCA, 0, 1201, false);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);

        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        // The ambient dust fades through a window that ends at luz + 1, handing over to the rising
        // dust that starts at luz.
        TransformCinemaHakaishinVfx.poeiraDeLuz(vc, m, lente, t, s, 24, 2.2 * s, 2.6 * s,
                new int[]{220, 240, 255}, 0.35F * TransformCinemaSuperformsVfx.janela(t, 0, luz + 1, 1.5F, 1), 1401);
        float sobe = TransformCinemaSuperformsVfx.janela(t, luz, 99, 1, 1);
        if (sobe > 0) {
            TransformCinemaHakaishinVfx.poeiraDeLuz(vc, m, lente, t, s, 30, 1.0 * s, 3.6 * s,
                    new int[]{200, 240, 255}, sobe * (0.6F + 0.4F * bate), 1411);
        }
        // The abre argument is 0 at ceu and 1 at ceu + 1.5. After troca the rays no longer run at
        // full strength but at 0.5 plus 0.4 times bate.
        float abre = TransformCinemaHakaishinVfx.suave((t - ceu) / 1.5F);
        if (abre > 0) {
            raiosDoCeu(vc, m, lente, t, s, abre * (t < troca ? 1 : 0.5F + 0.4F * bate), 225, 245, 255, 1301);
        }
        if (t >= ceu) {
            // The argument (t - ceu) / (luz - ceu) runs from 0 to 1 over 0.6 s, so base moves from
            // 40 down to 0. At 40, altura gives zero alpha, so the column appears from the sky
            // downward.
            double base = 40.0F * (1 - TransformCinemaHakaishinVfx.suave((t - ceu) / (luz - ceu)));
            // Before troca the strength is 0.4, rising by up to 0.2 after luz and cut to 70% from
            // close on. After troca it follows the beat as 0.3 + 0.25 bate.
            float forca = t < troca ? (0.4F + 0.2F * TransformCinemaHakaishinVfx.suave((t - luz) / 2.0F))
                    * (t >= close ? 0.7F : 1) : 0.3F + 0.25F * bate;
            coluna(vc, m, lente, base, 0.85 * s, forca, 225, 245, 255);
            if (t >= luz) {
                TransformCinemaHakaishinVfx.disco(vc, m, new Vec3(0, 0.04, 0), X, Z, 1.6 * s,
                        210, 240, 255, (0.16F + 0.5F * TransformCinemaHakaishinVfx.soco(t, luz, 0.8F)) * (t < troca ? 1 : 0.6F), 0);
                // The small ring plays only during the first 0.6 s after luz; anel receives the
                // elapsed time and the duration 0.6.
                if (t < luz + 0.6F) {
                    TransformCinemaSuperformsVfx.anel(vc, m, t - luz, 0.6F, s * 0.6F, 27);
                }
            }
        }
        // The eyes fade in over 0.4 s starting at close + 0.5, and the clamp keeps the factor
        // between 0 and 1.
        TransformCinemaHakaishinVfx.olhos(vc, m, lente, t, s, 27, Mth.m_14036_((t - close - 0.5F) / 0.4F, 0, 1));
        if (t >= troca) {
            float idade = t - troca;
            // The flash grows from 1.2 s to 2.4 s over its 0.5 s life while its alpha falls
            // linearly. At idade 0.25 the size is 1.8 s and the alpha is 0.3 times rente.
            if (idade < 0.5F) {
                TransformCinemaSuperformsVfx.brilho(vc, m, lente, costas, (1.2 + 2.4 * idade) * s,
                        235, 250, 255, 0.6F * (1 - idade / 0.5F) * TransformCinemaSuperformsVfx.rente(costas, lente, 1), 0);
            }
            if (idade < 0.6F) {
                TransformCinemaSuperformsVfx.anel(vc, m, idade, 0.6F, s, 27);
            }
            // The wave radius grows from 0.3 s to 7.3 s over 1.1 s from costas.
            onda(vc, m, lente, costas, idade, 1.1F, 7.0, s, 225, 245, 255, 1.0F);
        }
        // The finale ring lasts 0.6 s from fin, at 1.2 times the scale.
        if (t >= fin && t < fin + 0.6F) {
            TransformCinemaSuperformsVfx.anel(vc, m, t - fin, 0.6F, s * 1.2F, 27);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /** Doze raios de luz descendo do ceu ate o chao em volta do ator, respirando devagar. */
    private static void raiosDoCeu(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, float forca,
                                   int r, int g, int b, int semente) {
        // Exits early when the strength is negligible, skipping twelve ribbons of work.
        if (forca <= 0.005F) {
            return;
        }
        int raios = 12;
        for (int i = 0; i < raios; i++) {
            // Each ray i gets its own hash-seeded angle, distance, sky offset, breathing rate and
            // width. Seeds semente to semente + 6 keep these independent, and the same semente
            // yields the same rays every frame.
            double ang = i * 2.39996 + TransformCinemaSuperformsVfx.hash(i, semente) * 0.6;
            double dist = (1.4 + TransformCinemaSuperformsVfx.hash(i, semente + 1) * 3.6) * s;
            // The top of each ray sits at height 34, shifted in x and z by (hash - 0.5) times 6.
            Vec3 alto = new Vec3((TransformCinemaSuperformsVfx.hash(i, semente + 2) - 0.5) * 6.0, 34.0,
                    (TransformCinemaSuperformsVfx.hash(i, semente + 3) - 0.5) * 6.0);
            Vec3 chao = new Vec3(Math.cos(ang) * dist, 0, Math.sin(ang) * dist);
            // The breathing factor stays between 0.2 and 1.0, each ray at its own speed and with
            // phase i * 1.3.
            float respira = 0.6F + 0.4F * (float) Math.sin(t * (0.7 + 0.5 * TransformCinemaSuperformsVfx.hash(i, semente + 4)) + i * 1.3);
            // perto scales the alpha by rente at the point of the ray nearest the camera, so a ray
            // passing close to the view is dimmed as a whole.
            float al = forca * respira * (0.07F + 0.06F * TransformCinemaSuperformsVfx.hash(i, semente + 5))
                    * perto(alto, chao, lente, 0.8);
            // Each ray is thin at the sky end (0.12 s) and wider at the ground end. The top gets
            // 30% of the ground alpha, so the ray brightens as it comes down.
            fita(v, m, lente, alto, chao, 0.12 * s, (0.35 + 0.3 * TransformCinemaSuperformsVfx.hash(i, semente + 6)) * s,
                    r, g, b, al * 0.3F, al);
        }
    }

    /** Coluna de luz de pe, virada para a lente, clara no meio e apagando para cima; {@code base} e a altura onde ela comeca. */
    private static void coluna(VertexConsumer v, Matrix4f m, Vec3 lente, double base, double raio, float forca,
                               int r, int g, int b) {
        if (forca <= 0.005F) {
            return;
        }
        // Only the horizontal part of lente orients the column, which keeps it upright while it
        // turns toward the camera. When the camera is straight above or below the actor that part
        // vanishes and no side can be found, hence the return.
        Vec3 fora = new Vec3(lente.f_82479_, 0, lente.f_82481_);
        if (fora.m_82556_() < 1.0E-6) {
            return;
        }
        // lado is built from Y and the horizontal view direction, and the xs offsets are laid
        // along it. atras moves the sheet -0.55 radius along fora, away from the camera side.
        Vec3 lado = Y.m_82537_(fora.m_82541_()).m_82541_();
        Vec3 atras = fora.m_82541_().m_82490_(-0.55 * raio);
        // Seven columns across the width: xs are offsets in radii and perfil is their alpha, zero
        // at both edges and 0.85 in the middle, so the sheet is bright at the centre and soft at
        // the sides.
        double[] xs = {-1.2, -0.9, -0.5, 0, 0.5, 0.9, 1.2};
        float[] perfil = {0, 0.35F, 0.7F, 0.85F, 0.7F, 0.35F, 0};
        // These are band fractions of the span from base to 60, dense near the bottom. For base 0
        // the bands end at 1.2, 3, 6, 12, 21, 36 and 60.
        double[] fr = {0, 0.02, 0.05, 0.1, 0.2, 0.35, 0.6, 1.0};
        for (int j = 0; j < fr.length - 1; j++) {
            double y0 = base + (60 - base) * fr[j];
            double y1 = base + (60 - base) * fr[j + 1];
            // When base is above the ground, the first band starts transparent at its lower edge,
            // so a column that is still descending has no hard bottom. Once base reaches 0, it
            // meets the ground at full alpha.
            float a0 = forca * altura(y0) * (j == 0 && base > 0.05 ? 0 : 1);
            float a1 = forca * altura(y1);
            for (int i = 0; i < xs.length - 1; i++) {
                TransformCinemaSuperformsVfx.vert(v, m, atras.m_82549_(lado.m_82490_(xs[i] * raio)).m_82520_(0, y0, 0), r, g, b, a0 * perfil[i]);
                TransformCinemaSuperformsVfx.vert(v, m, atras.m_82549_(lado.m_82490_(xs[i + 1] * raio)).m_82520_(0, y0, 0), r, g, b, a0 * perfil[i + 1]);
                TransformCinemaSuperformsVfx.vert(v, m, atras.m_82549_(lado.m_82490_(xs[i + 1] * raio)).m_82520_(0, y1, 0), r, g, b, a1 * perfil[i + 1]);
                TransformCinemaSuperformsVfx.vert(v, m, atras.m_82549_(lado.m_82490_(xs[i] * raio)).m_82520_(0, y1, 0), r, g, b, a1 * perfil[i]);
            }
        }
    }

    /** Alfa da coluna pela altura: cheio ate 2.5 e apagando ate 40. */
    private static float altura(double y) {
        // Linear fall from 1 at y = 2.5 to 0 at y = 40, clamped, then raised to the power 1.5. At
        // y = 21.25 the result is 0.5^1.5, about 0.35.
        return (float) Math.pow(Mth.m_14008_(1.0 - (y - 2.5) / 37.5, 0, 1), 1.5);
    }

    /**
     * Timeline: a ring of fire and embers from acende (0.31), three pairs of fire wings from asas,
     * eyes after close, then a back flash, a ring and a wave at troca. Before troca the ring
     * pulses with pulso; after it, with bate.
     */
    private static void serafim(MultiBufferSource.BufferSource buffers, Matrix4f m, Vec3 lente, float t, float s) {
        float troca = TransformCinemaSuperforms.troca();
        float fin = TransformCinemaSuperforms.tFinal();
        float acende = 0.31F;
        float asas = 4.6F;
        float close = 10.3F;
        float pulso = TransformCinemaSuperforms.pulso(t);
        float bate = pulso + 0.8F * TransformCinemaHakaishinVfx.soco(t, fin, 1.2F);

        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        if (t >= acende) {
            // sopro is -1 before troca, which anelDeFogo reads as standing flames. After troca it
            // is the elapsed time, which drives the outward blast.
            anelDeFogo(vc, m, lente, t, s, 1.7 * s, acende,
                    t < troca ? -1 : t - troca, t < troca ? 0.85F + 0.45F * pulso : 0.7F + 0.4F * bate);
        }
        float brasa = TransformCinemaSuperformsVfx.janela(t, acende, 99, 0.8F, 1);
        if (brasa > 0) {
            TransformCinemaHakaishinVfx.poeiraDeLuz(vc, m, lente, t, s, 36, 2.0 * s, 3.4 * s,
                    new int[]{255, 170, 70}, brasa * (0.6F + 0.4F * bate), 1451);
        }
        if (t >= asas) {
            asasDeFogo(vc, m, lente, t, s, troca, bate);
        }
        TransformCinemaHakaishinVfx.olhos(vc, m, lente, t, s, 28, Mth.m_14036_((t - close - 0.2F) / 0.3F, 0, 1));
        if (t >= troca) {
            float idade = t - troca;
            // costas sits at ator(0, 1.9 s, -0.2 s), higher and farther back than in querubim.
            Vec3 costas = TransformCinemaSuperformsVfx.ator(0, 1.9 * s, -0.2 * s);
            if (idade < 0.5F) {
                TransformCinemaSuperformsVfx.brilho(vc, m, lente, costas, (1.3 + 2.6 * idade) * s,
                        255, 220, 140, 0.6F * (1 - idade / 0.5F) * TransformCinemaSuperformsVfx.rente(costas, lente, 1), 0);
            }
            if (idade < 0.6F) {
                TransformCinemaSuperformsVfx.anel(vc, m, idade, 0.6F, s * 1.2F, 28);
            }
            // The wave starts at height 0.9 s and reaches a radius of 6.3 s in 1.0 s.
            onda(vc, m, lente, TransformCinemaSuperformsVfx.ator(0, 0.9 * s, 0), idade, 1.0F, 6.0, s,
                    255, 200, 110, 1.0F);
        }
        if (t >= fin && t < fin + 0.6F) {
            TransformCinemaSuperformsVfx.anel(vc, m, t - fin, 0.6F, s, 28);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /**
     * Anel de chamas no chao em volta do ator, acendendo a partir da frente. Com {@code sopro} negativo (antes da troca) as chamas
     * ficam de pe; depois da troca o sopro as empurra para fora e elas voltam mais baixas.
     */
    private static void anelDeFogo(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, double raio,
                                   float acende, float sopro, float forca) {
        // 44 flames spaced evenly, starting at the angle of ator(0, 0, 1) and jittered by (hash -
        // 0.5) * 0.08 rad.
        int n = 44;
        Vec3 frente = TransformCinemaSuperformsVfx.ator(0, 0, 1);
        double a0 = Math.atan2(frente.f_82481_, frente.f_82479_);
        for (int i = 0; i < n; i++) {
            double ang = a0 + i * Math.PI * 2 / n + (TransformCinemaSuperformsVfx.hash(i, 1461) - 0.5) * 0.08;
            // d is the distance around the ring from index 0, as a fraction of half the ring: i =
            // 0 gives 0, i = 11 gives 0.5, i = 22 gives 1 and i = 33 gives 0.5 again. Each flame
            // starts growing 0.9 d seconds after acende, so lighting spreads both ways from index
            // 0 and closes at index 22 about 0.9 s later.
            float d = Math.min(i, n - i) / (n / 2.0F);
            float cresce = TransformCinemaHakaishinVfx.suave((t - acende - 0.9F * d) / 0.35F);
            if (cresce <= 0) {
                continue;
            }
            double r = raio * (1.0 + 0.06 * (TransformCinemaSuperformsVfx.hash(i, 1463) - 0.5));
            // The height flickers between 0.5 and 1.0 of its base value at 9 rad/s, with per-flame
            // phase i * 2.3, and it scales with cresce while the flame grows.
            double alt = (0.3 + 0.3 * TransformCinemaSuperformsVfx.hash(i, 1465)) * s
                    * (0.75 + 0.25 * Math.sin(t * 9.0F + i * 2.3)) * cresce;
            Vec3 dir = new Vec3(Math.cos(ang), 0, Math.sin(ang));
            // Blast phase, for the first 0.8 s after troca, with u running from 0 to 1. The foot
            // slides out to r (1 + 3.2 (1 - (1 - u)^2)), which is 3.4 r at u = 0.5 and 4.2 r at u
            // = 1. The flame tilts outward by 0.9 u and fades as 1 - u.
            if (sopro >= 0 && sopro < 0.8F) {
                double u = sopro / 0.8;
                Vec3 base = dir.m_82490_(r * (1.0 + 3.2 * (1.0 - (1 - u) * (1 - u)))).m_82520_(0, 0.03, 0);
                chama(v, m, lente, base, Y.m_82549_(dir.m_82490_(0.9 * u)).m_82541_(),
                        alt * (1.0 + 0.6 * (1 - u)), 0.09 * s, t, i, forca * (float) (1 - u));
            }
            // Standing flames are drawn at full height and strength before troca. After troca they
            // return from sopro 0.4 at 0.6 height and at most 0.55 strength, so between 0.4 and
            // 0.8 both sets are drawn and overlap.
            if (sopro < 0 || sopro > 0.4F) {
                float volta = sopro < 0 ? 1 : 0.55F * TransformCinemaHakaishinVfx.suave((sopro - 0.4F) / 0.6F);
                chama(v, m, lente, dir.m_82490_(r).m_82520_(0, 0.03, 0), Y,
                        alt * (sopro < 0 ? 1.0 : 0.6), 0.09 * s, t, i, forca * volta);
            }
        }
    }

    /** Uma chama: duas linguas, uma larga alaranjada por fora e uma clara por dentro, balancando. */
    private static void chama(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 base, Vec3 eixo,
                              double comp, double larg, float t, int semente, float a) {
        // Flames too faint or too short are skipped here. The later checks also skip flames faded
        // out by rente and flames whose side vector is degenerate, as when the axis lines up with
        // the line of sight.
        if (a <= 0.01F || comp <= 0.01) {
            return;
        }
        // meio0 is 45% up the axis. Its rente factor, with size half the length, fades the whole
        // flame by how close its middle comes to the camera.
        Vec3 meio0 = base.m_82549_(eixo.m_82490_(comp * 0.45));
        a *= TransformCinemaSuperformsVfx.rente(meio0, lente, comp * 0.5);
        if (a <= 0.01F) {
            return;
        }
        Vec3 lado = eixo.m_82537_(meio0.m_82546_(lente));
        if (lado.m_82556_() < 1.0E-10) {
            return;
        }
        lado = lado.m_82541_();
        // The sway bal is 20% of the length and is sinusoidal at 7.3 rad/s with phase semente *
        // 1.9. The middle moves 35% as far as the tip, which bends the tongue.
        double bal = Math.sin(t * 7.3 + semente * 1.9) * 0.2 * comp;
        Vec3 meio = meio0.m_82549_(lado.m_82490_(bal * 0.35));
        Vec3 ponta = base.m_82549_(eixo.m_82490_(comp)).m_82549_(lado.m_82490_(bal));
        // A wide orange outer tongue at 0.3 alpha sits under a narrow pale inner one at 0.85; both
        // share the same spine.
        lingua(v, m, base, meio, ponta, lado, larg * 2.0, 255, 150, 50, 255, 90, 20, 0.3F * a);
        lingua(v, m, base, meio, ponta, lado, larg * 0.75, 255, 245, 205, 255, 190, 80, 0.85F * a);
    }

    /**
     * Emits two four-vertex groups. The first spans the base width, at 60% alpha in the first
     * colour, up to 70% of that width at the middle, at full alpha in the second colour. The
     * second runs from the middle to the tip, where both vertices coincide at zero alpha, so the
     * tongue ends in a faded point.
     */
    private static void lingua(VertexConsumer v, Matrix4f m, Vec3 base, Vec3 meio, Vec3 ponta, Vec3 lado, double larg,
                               int r1, int g1, int b1, int r2, int g2, int b2, float a) {
        Vec3 l0 = lado.m_82490_(larg);
        Vec3 l1 = lado.m_82490_(larg * 0.7);
        TransformCinemaSuperformsVfx.vert(v, m, base.m_82546_(l0), r1, g1, b1, a * 0.6F);
        TransformCinemaSuperformsVfx.vert(v, m, base.m_82549_(l0), r1, g1, b1, a * 0.6F);
        TransformCinemaSuperformsVfx.vert(v, m, meio.m_82549_(l1), r2, g2, b2, a);
        TransformCinemaSuperformsVfx.vert(v, m, meio.m_82546_(l1), r2, g2, b2, a);
        TransformCinemaSuperformsVfx.vert(v, m, meio.m_82546_(l1), r2, g2, b2, a);
        TransformCinemaSuperformsVfx.vert(v, m, meio.m_82549_(l1), r2, g2, b2, a);
        TransformCinemaSuperformsVfx.vert(v, m, ponta, r2, g2, b2, 0);
        TransformCinemaSuperformsVfx.vert(v, m, ponta, r2, g2, b2, 0);
    }

    /**
     * Asas de fogo do serafim: tres pares presos nas costas, que crescem um apos o outro, cobrem o ator antes da troca e se abrem
     * depois dela.
     */
    private static void asasDeFogo(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, float troca, float bate) {
        // These times repeat the values in serafim: wings sprout from 4.6, fold over the body from
        // 8.0 and ease back by 30% from 10.3. Retiming the scene means changing both places.
        float nasce = 4.6F;
        float cobre = 8.0F;
        float close = 10.3F;
        // p holds two sampled points from COSTAS_SERAFIM at time t, in 1/16 units. p[0..2] becomes
        // the root, scaled by s, and the difference to p[3..5] gives cima, which is normalized.
        float[] p = TransformCinemaHakaishinVfx.amostra(TransformCinemaSuperformsPlanos.COSTAS_SERAFIM, 0, t);
        Vec3 raiz = TransformCinemaSuperformsVfx.ator(p[0] * s / 16.0F, p[1] * s / 16.0F, p[2] * s / 16.0F);
        Vec3 cima = TransformCinemaSuperformsVfx.ator((p[3] - p[0]) / 16.0F, (p[4] - p[1]) / 16.0F, (p[5] - p[2]) / 16.0F);
        if (cima.m_82556_() < 1.0E-8) {
            return;
        }
        cima = cima.m_82541_();
        Vec3 frente = TransformCinemaSuperformsVfx.ator(0, 0, 1);
        Vec3 direita = TransformCinemaSuperformsVfx.ator(1, 0, 0);
        // Removes from frente its component along cima, then removes from direita its components
        // along cima and frente, normalizing each. This gives three mutually perpendicular
        // directions for the wing frame.
        frente = frente.m_82546_(cima.m_82490_(frente.m_82526_(cima))).m_82541_();
        direita = direita.m_82546_(cima.m_82490_(direita.m_82526_(cima)))
                .m_82546_(frente.m_82490_(direita.m_82526_(frente))).m_82541_();
        // cobertura is non-zero only before troca: its argument is 0 at 8.0 and 1 at 9.1, and it
        // is cut by up to 30% from close. largo opens the wings over the first 0.35 s after troca.
        float cobertura = t < troca ? TransformCinemaHakaishinVfx.suave((t - cobre) / 1.1F)
                * (1.0F - 0.3F * TransformCinemaHakaishinVfx.suave((t - close) / 0.6F)) : 0;
        float largo = t < troca ? 0 : TransformCinemaHakaishinVfx.suave((t - troca) / 0.35F);
        float forca = t < troca ? 0.85F + 0.3F * TransformCinemaSuperforms.pulso(t) : 0.75F + 0.35F * bate;

        for (int par = 0; par < 3; par++) {
            // Ease-out growth 1 - (1 - x)^3, with each pair starting 0.25 s after the previous one
            // and taking 0.7 s; at x = 0.5 cresce is 0.875. cresce times s becomes the wing size
            // k.
            float cresce = 1.0F - (float) Math.pow(1.0F - Mth.m_14036_((t - nasce - par * 0.25F) / 0.7F, 0, 1), 3.0);
            if (cresce <= 0) {
                continue;
            }
            for (int lado = -1; lado <= 1; lado += 2) {
                // The seed par * 2 + (lado + 1) / 2 maps lado -1 to 0 and +1 to 1, so the six
                // wings get seeds 0 to 5.
                asa(v, m, lente, raiz, cima, frente, direita.m_82490_(lado), par, cobertura, largo, cresce * s, s, t, forca,
                        par * 2 + (lado + 1) / 2);
            }
        }
    }

    /** Uma asa: curva de bezier com fio de fogo virado para a lente, e chamas pendendo ao longo dela. */
    private static void asa(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 b, Vec3 up, Vec3 fr, Vec3 sd, int par,
                            float cobre, float largo, double k, float s, float t, float forca, int semente) {
        // abre widens the sideways reach by up to 25% as largo reaches 1 after troca.
        double abre = 1.0 + 0.25 * largo;
        Vec3 raiz;
        Vec3 ctrl;
        Vec3 ponta;
        Vec3 pende;
        // Pair 0 has a single swept-back shape and ignores cobre. Pairs 1 and 2 use mistura with
        // cobre to move their control point, tip and hanging direction toward positions with
        // forward (positive fr) offsets while the wings cover the body.
        if (par == 0) {
            raiz = b.m_82549_(sd.m_82490_(0.14 * k));
            ctrl = raiz.m_82549_(sd.m_82490_(0.8 * k * abre)).m_82549_(up.m_82490_(0.25 * k)).m_82549_(fr.m_82490_(-0.2 * k));
            ponta = raiz.m_82549_(sd.m_82490_(1.7 * k * abre)).m_82549_(up.m_82490_((0.3 + 0.2 * largo) * k)).m_82549_(fr.m_82490_(-0.35 * k));
            pende = up.m_82490_(-0.9).m_82549_(fr.m_82490_(-0.15));
        } else if (par == 1) {
            raiz = b.m_82549_(up.m_82490_(0.12 * k)).m_82549_(sd.m_82490_(0.12 * k));
            ctrl = mistura(raiz.m_82549_(sd.m_82490_(0.55 * k * abre)).m_82549_(up.m_82490_(0.55 * k)).m_82549_(fr.m_82490_(-0.15 * k)),
                    raiz.m_82549_(sd.m_82490_(0.35 * k)).m_82549_(up.m_82490_(0.8 * k)).m_82549_(fr.m_82490_(0.15 * k)), cobre);
            ponta = mistura(raiz.m_82549_(sd.m_82490_(1.1 * k * abre)).m_82549_(up.m_82490_((1.25 + 0.3 * largo) * k)).m_82549_(fr.m_82490_(-0.25 * k)),
                    b.m_82549_(up.m_82490_(0.42 * k)).m_82549_(fr.m_82490_(0.62 * k)).m_82549_(sd.m_82490_(0.1 * k)), cobre);
            pende = mistura(up.m_82490_(-0.6).m_82549_(sd.m_82490_(0.35)).m_82549_(fr.m_82490_(-0.2)), up.m_82490_(-0.85).m_82549_(fr.m_82490_(0.3)), cobre);
        } else {
            raiz = b.m_82549_(up.m_82490_(-0.18 * k)).m_82549_(sd.m_82490_(0.12 * k));
            ctrl = mistura(raiz.m_82549_(sd.m_82490_(0.55 * k * abre)).m_82549_(up.m_82490_(-0.35 * k)).m_82549_(fr.m_82490_(-0.15 * k)),
                    raiz.m_82549_(sd.m_82490_(0.45 * k)).m_82549_(up.m_82490_(-0.6 * k)).m_82549_(fr.m_82490_(0.3 * k)), cobre);
            ponta = mistura(raiz.m_82549_(sd.m_82490_(1.05 * k * abre)).m_82549_(up.m_82490_(-(1.05 + 0.2 * largo) * k)).m_82549_(fr.m_82490_(-0.2 * k)),
                    b.m_82549_(up.m_82490_(-1.3 * k)).m_82549_(fr.m_82490_(0.55 * k)).m_82549_(sd.m_82490_(0.1 * k)), cobre);
            pende = mistura(sd.m_82490_(0.55).m_82549_(up.m_82490_(-0.5)).m_82549_(fr.m_82490_(-0.2)), up.m_82490_(-0.6).m_82549_(fr.m_82490_(0.35)), cobre);
        }
        // The curve is cut into 10 segments. A zero-length segment is skipped but still advances
        // ant, so the next segment starts at the right point.
        int n = 10;
        Vec3 ant = raiz;
        for (int i = 1; i <= n; i++) {
            double u = (double) i / n;
            Vec3 p = bezier(raiz, ctrl, ponta, u);
            Vec3 tan = p.m_82546_(ant);
            if (tan.m_82556_() < 1.0E-10) {
                ant = p;
                continue;
            }
            // The fire line is faded by rente at each segment end. It is drawn as a wide orange
            // faixa at 0.3 alpha under a narrow pale one at 0.9.
            Vec3 lado = tan.m_82537_(ant.m_82549_(p).m_82490_(0.5).m_82546_(lente));
            float perto = TransformCinemaSuperformsVfx.rente(p, lente, 0.25);
            if (lado.m_82556_() > 1.0E-12 && perto > 0.01F) {
                lado = lado.m_82541_();
                TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, 0.08 * s, 255, 140, 40, 0.3F * forca * perto);
                TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, 0.025 * s, 255, 240, 190, 0.9F * forca * perto);
            }
            Vec3 tn = tan.m_82541_();
            // d is pende with its component along the segment removed, so the flames hang across
            // the wing rather than along it. Past u = 0.75, d is bent toward the tangent by (u -
            // 0.75) * 3, which reaches 0.75 at the tip.
            Vec3 d = pende.m_82546_(tn.m_82490_(pende.m_82526_(tn)));
            if (d.m_82556_() > 1.0E-8) {
                d = d.m_82541_();
                if (u > 0.75) {
                    d = d.m_82549_(tn.m_82490_((u - 0.75) * 3.0)).m_82541_();
                }
                // The flame length grows from 0.22 k at the root to 0.72 k at the tip, with a 15%
                // flicker, and the width shrinks to 65% at the tip. Since i runs from 1 to 10, the
                // seed semente * 11 + i differs for every wing and segment.
                double comp = k * (0.22 + 0.5 * Math.pow(u, 1.3))
                        * (0.85 + 0.15 * Math.sin(t * 11.0F + i * 1.9 + semente));
                float tremula = 0.75F + 0.25F * (float) Math.sin(t * 13.0F + i * 2.7 + semente * 1.3);
                chama(v, m, lente, p, d, comp, 0.07 * s * (1 - 0.35 * u), t, semente * 11 + i, forca * tremula);
            }
            ant = p;
        }
    }

    /**
     * Linear blend: u = 0 returns a, u = 1 returns b, and u = 0.5 returns the midpoint.
     */
    private static Vec3 mistura(Vec3 a, Vec3 b, double u) {
        return a.m_82549_(b.m_82546_(a).m_82490_(u));
    }

    /**
     * Quadratic Bezier with control point c. At u = 0.5 the weights are 0.25, 0.5 and 0.25, so the
     * point lies halfway between c and the midpoint of a and b.
     */
    private static Vec3 bezier(Vec3 a, Vec3 c, Vec3 b, double u) {
        double w = 1 - u;
        return a.m_82490_(w * w).m_82549_(c.m_82490_(2 * u * w)).m_82549_(b.m_82490_(u * u));
    }

    /**
     * passos holds the impact time of each sword, from PASSOS[29]. pontoDaEspada indexes
     * ANGULO_ESPADA with k, so passos can have no more than its six entries.
     */
    private static void arcanjo(MultiBufferSource.BufferSource buffers, Matrix4f m, Vec3 lente, float t, float s) {
        float troca = TransformCinemaSuperforms.troca();
        float fin = TransformCinemaSuperforms.tFinal();
        float ergue = 7.5F;
        float close = 10.3F;
        float[] passos = TransformCinemaSuperformsPlanos.PASSOS[29];
        float bate = TransformCinemaSuperforms.pulso(t) + 0.8F * TransformCinemaHakaishinVfx.soco(t, fin, 1.2F);

        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
        // Ground cracks open at each impact and are drawn until ergue + 1.5.
        for (int k = 0; k < passos.length; k++) {
            if (t < passos[k] || t > ergue + 1.5F) {
                continue;
            }
            Vec3 chao = pontoDaEspada(k, s);
            float abre = TransformCinemaHakaishinVfx.suave((t - passos[k]) / 0.25F);
            // The crack light is 0.3 plus a 0.6 soco at the impact. After ergue it fades linearly
            // to zero at ergue + 1.5, the same time the loop stops drawing.
            float luz = (0.3F + 0.6F * TransformCinemaHakaishinVfx.soco(t, passos[k], 1.0F))
                    * (t < ergue ? 1 : Math.max(0, 1 - (t - ergue) / 1.5F));
            for (int j = 0; j < 5; j++) {
                // Five cracks per sword. The index k * 5 + j gives each crack its own hash, and
                // the crack lengths open with abre over 0.25 s after the impact.
                double ang = j * 2.39996 + TransformCinemaSuperformsVfx.hash(k * 5 + j, 1611) * 0.8;
                TransformCinemaHakaishinVfx.fenda(vc, m, chao, ang,
                        (0.5 + 0.6 * TransformCinemaSuperformsVfx.hash(k * 5 + j, 1613)) * s * abre,
                        0.05, k * 53 + j * 7 + 1615, luz, OURO, j < 2);
            }
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);

        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        // The sky glow spans from 0.8 s before the first impact to ergue + 0.5.
        float ceu = TransformCinemaSuperformsVfx.janela(t, passos[0] - 0.8F, ergue + 0.5F, 0.8F, 1);
        if (ceu > 0) {
            TransformCinemaSuperformsVfx.brilho(vc, m, lente, new Vec3(0, 30, 0), 9.0, 255, 220, 150, 0.25F * ceu, 0);
        }
        for (int k = 0; k < passos.length; k++) {
            // Every sword is passed here on every frame; espadaDaLegiao itself decides between
            // hidden, falling, planted, rising and wheel phases.
            espadaDaLegiao(vc, m, lente, k, t, s, passos[k], troca, fin, bate);
            float idade = t - passos[k];
            if (idade >= 0 && idade < 0.5F) {
                impacto(vc, m, lente, pontoDaEspada(k, s), idade, s);
            }
        }
        TransformCinemaHakaishinVfx.olhos(vc, m, lente, t, s, 29, Mth.m_14036_((t - close - 0.15F) / 0.25F, 0, 1));

        if (t >= troca) {
            float idade = t - troca;
            if (idade < 1.6F) {
                // At troca a column drops from height 30 to the ground with argument idade / 0.3,
                // and its strength fades linearly from 1.1 to 0 over 1.6 s.
                coluna(vc, m, lente, 30.0F * (1 - TransformCinemaHakaishinVfx.suave(idade / 0.3F)), 0.95 * s,
                        1.1F * (1 - idade / 1.6F), 255, 225, 150);
            }
            if (idade < 0.6F) {
                TransformCinemaSuperformsVfx.anel(vc, m, idade, 0.6F, s * 1.2F, 29);
            }
            onda(vc, m, lente, TransformCinemaSuperformsVfx.ator(0, 1.5 * s, 0), idade, 1.0F, 6.0, s,
                    255, 215, 130, 1.0F);
            // maoComEspada returns early before fin, so only the troca condition is checked here.
            maoComEspada(vc, m, lente, t, s, troca, fin);
        }
        if (t >= fin && t < fin + 0.6F) {
            TransformCinemaSuperformsVfx.anel(vc, m, t - fin, 0.6F, s, 29);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /** Onde a espada do passo k crava no chao. */
    private static Vec3 pontoDaEspada(int k, float s) {
        // The angle in degrees is converted to radians, with sin going to x and cos to z, at
        // radius 2.6 s. For k = 1 (19 degrees) the point is about ator(0.85 s, 0, 2.46 s).
        double a = Math.toRadians(ANGULO_ESPADA[k]);
        return TransformCinemaSuperformsVfx.ator(Math.sin(a) * 2.6 * s, 0, Math.cos(a) * 2.6 * s);
    }

    /** Clarao curto e um anel se abrindo no chao onde a espada cravou. */
    private static void impacto(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 chao, float idade, float s) {
        // a falls linearly from 1 to 0 over the 0.5 s impact. The flash uses a squared, so at
        // idade 0.25 it is at 0.25 while the ring is at 0.5.
        float a = 1.0F - idade / 0.5F;
        Vec3 c = chao.m_82520_(0, 0.15 * s, 0);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, (0.5 + 0.8 * idade) * s,
                255, 225, 140, 0.75F * a * a * TransformCinemaSuperformsVfx.rente(c, lente, 0.5), 0);
        // The ring radius grows from 0.2 s to 1.5 s at idade 0.5; it is drawn with 40 segments and
        // 0.08 s wide, just above the ground.
        double r = (0.2 + 2.6 * idade) * s;
        TransformCinemaHakaishinVfx.arco(v, m, chao.m_82520_(0, 0.05, 0), X, Z, r, r + 0.08 * s,
                0, Math.PI * 2, 40, 255, 220, 140, 0.6F * a);
    }

    /**
     * Uma espada da legiao: cai do alto e crava no seu passo, depois sobe, gira em volta do ator e aponta para cima; na troca
     * dispara para o alto e, em seguida, vira parte da roda de laminas.
     */
    private static void espadaDaLegiao(VertexConsumer v, Matrix4f m, Vec3 lente, int k, float t, float s, float pk,
                                       float troca, float fin, float bate) {
        // Phases: nothing before pk - 0.3, falling until pk, planted point-down until aponta,
        // point-up after it, climbing from troca, and handed to rodaDeLaminas from troca + 0.6.
        // ergue repeats the value in arcanjo.
        float ergue = 7.5F;
        float aponta = 10.0F;
        double comp = 1.5 * s;
        if (t < pk - 0.3F) {
            return;
        }
        if (t >= troca + 0.6F) {
            rodaDeLaminas(v, m, lente, k, t, s, troca, fin, bate);
            return;
        }
        double ang = Math.toRadians(ANGULO_ESPADA[k]);
        if (t < pk) {
            // antes do passo: a espada despenca de ponta ate cravar
            float u = (pk - t) / 0.3F;
            // A 0.14 outward component added before normalizing leans the downward blade away from
            // the actor.
            Vec3 eixo = TransformCinemaSuperformsVfx.ator(Math.sin(ang), 0, Math.cos(ang)).m_82490_(0.14).m_82546_(Y).m_82541_();
            Vec3 ponta = pontoDaEspada(k, s).m_82520_(0, -0.25 * s + 16.0F * u * u, 0);
            Vec3 guarda = ponta.m_82546_(eixo.m_82490_(comp));
            // rastro de luz acima do pomo durante a queda
            Vec3 pomo = guarda.m_82546_(eixo.m_82490_(comp * 0.24));
            Vec3 rastro = pomo.m_82520_(0, 3.5 * s, 0);
            // A trail 3.5 s long rises above the pommel, 0.07 s wide at the pommel end and 0.02 s
            // at the top, with alpha only at the pommel end.
            fita(v, m, lente, pomo, rastro, 0.07 * s, 0.02 * s, 255, 220, 150, 0.55F * perto(pomo, rastro, lente, 0.3), 0);
            espada(v, m, lente, guarda, eixo, comp, 1.0F);
            return;
        }
        // cravada: a partir de ergue sobe, fecha o raio e gira em volta do ator
        float sobe = t < ergue ? 0 : TransformCinemaHakaishinVfx.suave((t - ergue) / 2.2F);
        double giro = t < ergue ? 0 : 0.3 * (t - ergue) * TransformCinemaHakaishinVfx.suave((t - ergue) / 1.0F);
        double a2 = ang + giro;
        // The radius shrinks from 2.6 s to 1.9 s as sobe reaches 1.
        double raio = (2.6 - 0.7 * sobe) * s;
        Vec3 fora = TransformCinemaSuperformsVfx.ator(Math.sin(a2), 0, Math.cos(a2));
        Vec3 eixo;
        if (t < aponta) {
            // de ponta para baixo, tremendo logo depois de cravar
            eixo = fora.m_82490_(0.14 * (1 - sobe)).m_82546_(Y).m_82541_();
            // For 0.4 s after planting, the blade wobbles sideways with amplitude 0.08 at 40
            // rad/s, damped by exp(-8 dt). By dt = 0.4 the envelope is exp(-3.2), about 0.04.
            if (t < pk + 0.4F) {
                Vec3 tang = Y.m_82537_(fora);
                eixo = eixo.m_82549_(tang.m_82490_(0.08 * Math.sin((t - pk) * 40.0F) * Math.exp(-(t - pk) * 8.0F))).m_82541_();
            }
        } else {
            // Flips the blade over a 0.35 s argument. al starts at PI, which gives an axis of -Y,
            // and decreases, so the sine term turns the blade through the outward side as it
            // swings up.
            double al = Math.PI - 3.441592653589793 * TransformCinemaHakaishinVfx.suave((t - aponta) / 0.35F);
            eixo = Y.m_82490_(Math.cos(al)).m_82549_(fora.m_82490_(Math.sin(al)));
        }
        // meio0 is the blade-centre height for a tip sunk 0.25 s into the ground; sobe raises it
        // toward 2.6 s.
        double meio0 = -0.25 * s + comp * 0.5;
        Vec3 meio = fora.m_82490_(raio).m_82520_(0, meio0 + sobe * (2.6 * s - meio0), 0);
        float a = 1.0F;
        if (t >= troca) {
            // na troca a espada dispara para o alto e some
            float u = (t - troca) / 0.6F;
            meio = meio.m_82520_(0, 45.0F * u * u, 0);
            a = 1.0F - TransformCinemaHakaishinVfx.suave((t - troca - 0.35F) / 0.25F);
            // rastro abaixo da espada que sobe
            Vec3 cauda = meio.m_82546_(eixo.m_82490_(comp * 0.74));
            Vec3 fim = cauda.m_82520_(0, -4.0F * s, 0);
            fita(v, m, lente, cauda, fim, 0.08 * s, 0.02 * s, 255, 225, 150, 0.6F * a * perto(cauda, fim, lente, 0.3), 0);
        }
        espada(v, m, lente, meio.m_82546_(eixo.m_82490_(comp * 0.5)), eixo, comp, a);
    }

    /**
     * Depois da troca cada espada chega voando e trava numa roda atras das costas do ator; a roda gira devagar e acelera no fim,
     * com um brilho em cada espada no momento em que trava.
     */
    private static void rodaDeLaminas(VertexConsumer v, Matrix4f m, Vec3 lente, int k, float t, float s, float troca,
                                      float fin, float bate) {
        // Swords arrive 0.9 s after troca and lock 0.5 s later. fase spaces them PI / 3 apart from
        // PI / 2, spins at 0.5 rad/s after locking, and adds up to 1.4 rad around fin.
        float chega = troca + 0.9F;
        float trava = troca + 1.4F;
        if (t < chega) {
            return;
        }
        Vec3 centro = TransformCinemaSuperformsVfx.ator(0, 1.55 * s, -0.6 * s);
        Vec3 direita = TransformCinemaSuperformsVfx.ator(1, 0, 0);
        double fase = Math.PI / 2 + k * Math.PI / 3 + 0.5 * Math.max(0, t - trava)
                + 1.4 * TransformCinemaHakaishinVfx.suave((t - fin) / 1.2F);
        // raio is a unit direction in the plane of ator's right axis and Y, so the wheel stands
        // upright. It also serves as the blade axis, so each sword points outward from the hub.
        Vec3 raio = direita.m_82490_(Math.cos(fase)).m_82549_(Y.m_82490_(Math.sin(fase)));
        float u = TransformCinemaHakaishinVfx.suave((t - chega) / (trava - chega));
        // While flying in, the distance from the centre goes from 4 s, plus a 3 s lift, at chega
        // down to 0.5 s with no lift at trava, as u eases from 0 to 1.
        Vec3 guarda = centro.m_82549_(raio.m_82490_(0.5 * s + 3.5 * s * (1 - u))).m_82520_(0, 3.0F * s * (1 - u), 0);
        // The blade length of 1.1 s grows by 8% of bate, and the alpha ramps in over 0.15 s after
        // arrival.
        espada(v, m, lente, guarda, raio, 1.1 * s * (1 + 0.08 * bate), Math.min(1, (t - chega) / 0.15F) * (0.85F + 0.3F * bate));
        // A star flash lasting 0.3 s and fading linearly marks the moment each sword locks.
        if (t >= trava && t < trava + 0.3F) {
            TransformCinemaHakaishinVfx.estrela(v, m, lente, guarda, 0.25 * s, 255, 235, 170,
                    (1 - (t - trava) / 0.3F) * TransformCinemaSuperformsVfx.rente(guarda, lente, 0.3));
        }
    }

    /** No fim, uma espada cresce na mao do arcanjo, na direcao do ombro para a mao, com um clarao curto. */
    private static void maoComEspada(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, float troca, float fin) {
        if (t < fin) {
            return;
        }
        // MAO_ARCANJO is sampled with start time troca. p[0..2] gives the hand and p[3..5] the
        // shoulder, both in 1/16 units scaled by s.
        float[] p = TransformCinemaHakaishinVfx.amostra(TransformCinemaSuperformsPlanos.MAO_ARCANJO, troca, t);
        Vec3 mao = TransformCinemaSuperformsVfx.ator(p[0] * s / 16.0F, p[1] * s / 16.0F, p[2] * s / 16.0F);
        Vec3 ombro = TransformCinemaSuperformsVfx.ator(p[3] * s / 16.0F, p[4] * s / 16.0F, p[5] * s / 16.0F);
        Vec3 dir = mao.m_82546_(ombro);
        if (dir.m_82556_() < 1.0E-8) {
            return;
        }
        dir = dir.m_82541_();
        float idade = t - fin;
        // The blade starts 0.03 s past the hand along the arm direction and grows to 1.2 s over an
        // idade / 0.35 argument; its alpha reaches 1 after 0.1 s.
        espada(v, m, lente, mao.m_82549_(dir.m_82490_(0.03 * s)), dir, 1.2 * s * TransformCinemaHakaishinVfx.suave(idade / 0.35F),
                Math.min(1, idade / 0.1F));
        if (idade < 0.45F) {
            TransformCinemaSuperformsVfx.brilho(v, m, lente, mao, (0.25 + 0.5 * idade) * s,
                    255, 240, 200, 0.8F * (1 - idade / 0.45F) * TransformCinemaSuperformsVfx.rente(mao, lente, 0.3), 0);
        }
    }

    /** Uma espada de luz: lamina com halo e nucleo, guarda, cabo e um brilho no pomo. */
    private static void espada(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 guarda, Vec3 eixo, double comp, float a) {
        // Geometry in units of comp: the tip at +1, the shoulder where the point tapers at +0.8,
        // the grip end at -0.24, a half-width w of 0.05, a halo of 2.6 w and a guard reaching 0.19
        // to each side. For comp 1.5 the core is 0.075 each side of the axis and the guard is 0.57
        // across.
        if (a <= 0.01F || comp <= 0.01) {
            return;
        }
        Vec3 ponta = guarda.m_82549_(eixo.m_82490_(comp));
        Vec3 cabo = guarda.m_82546_(eixo.m_82490_(comp * 0.24));
        // The alpha is scaled by perto over the whole sword, from grip to tip, so its point
        // nearest the camera sets the fade.
        a *= perto(cabo, ponta, lente, 0.3);
        if (a <= 0.01F) {
            return;
        }
        Vec3 lado = eixo.m_82537_(guarda.m_82549_(ponta).m_82490_(0.5).m_82546_(lente));
        if (lado.m_82556_() < 1.0E-12) {
            return;
        }
        lado = lado.m_82541_();
        double w = comp * 0.05;
        Vec3 ombro = guarda.m_82549_(eixo.m_82490_(comp * 0.8));
        lamina(v, m, guarda, ombro, ponta, lado, w * 2.6, 255, 185, 70, 0.3F * a);
        lamina(v, m, guarda, ombro, ponta, lado, w, 255, 248, 220, 0.95F * a);
        Vec3 g0 = guarda.m_82546_(lado.m_82490_(comp * 0.19));
        Vec3 g1 = guarda.m_82549_(lado.m_82490_(comp * 0.19));
        // The guard is drawn as two bands along g0 to g1, halo then core, widened along eixo; the
        // grip band is widened along lado.
        TransformCinemaSuperformsVfx.faixa(v, m, g0, g1, eixo, w * 1.9, 255, 180, 70, 0.25F * a);
        TransformCinemaSuperformsVfx.faixa(v, m, g0, g1, eixo, w * 0.6, 255, 230, 160, 0.9F * a);
        TransformCinemaSuperformsVfx.faixa(v, m, guarda, cabo, lado, w * 0.45, 255, 215, 140, 0.8F * a);
        TransformCinemaHakaishinVfx.estrela(v, m, lente, cabo.m_82546_(eixo.m_82490_(comp * 0.03)), comp * 0.045, 255, 230, 160, 0.9F * a);
    }

    /** Lamina: um quad da guarda ate o ombro e um triangulo do ombro ate a ponta. */
    private static void lamina(VertexConsumer v, Matrix4f m, Vec3 base, Vec3 ombro, Vec3 ponta, Vec3 lado, double w, int r, int g, int b, float a) {
        // l1 = 0.8 w narrows the blade at the shoulder, and the second quad repeats ponta for its
        // last two corners, collapsing into a triangle.
        Vec3 l0 = lado.m_82490_(w);
        Vec3 l1 = lado.m_82490_(w * 0.8);
        TransformCinemaSuperformsVfx.quad(v, m, base.m_82546_(l0), base.m_82549_(l0), ombro.m_82549_(l1), ombro.m_82546_(l1), r, g, b, a);
        TransformCinemaSuperformsVfx.quad(v, m, ombro.m_82546_(l1), ombro.m_82549_(l1), ponta, ponta, r, g, b, a);
    }

    /**
     * Beats: the sky slit at fenda 1.8, ink and corruption from tinta 3.0, red veins and the fall
     * at queda 5.5, full growth at joelho 7.2, and stillness from silencio 11.4 until troca. Dark
     * pieces go into VEU first and glowing ones into LUZ. fendaNoCeu, corrupcao and revoada are
     * each called in both passes.
     */
    private static void caido(MultiBufferSource.BufferSource buffers, Matrix4f m, Vec3 lente, float t, float s) {
        float troca = TransformCinemaSuperforms.troca();
        float fin = TransformCinemaSuperforms.tFinal();
        float fenda = 1.8F;
        float tinta = 3.0F;
        float queda = 5.5F;
        float joelho = 7.2F;
        float silencio = 11.4F;
        // antes da troca o tempo dos efeitos para no silencio
        float tv = t < troca ? Math.min(t, silencio) : t;
        float pulso = TransformCinemaSuperforms.pulso(t);
        float bate = pulso + 0.8F * TransformCinemaHakaishinVfx.soco(t, fin, 1.2F);

        // o rasgo no ceu, acima e a frente do ator
        Vec3 rasgo = TransformCinemaSuperformsVfx.ator(0, FENDA_ALTURA, FENDA_LONGE);
        // abre opens over a 1.2 s argument from fenda and gets up to 30% extra from soco at troca.
        // cresce ramps from tinta to joelho, puxa over 0.35 s after troca, and mancha over 2.5 s
        // from tinta, growing up to 40% more after troca.
        float abre = TransformCinemaHakaishinVfx.suave((tv - fenda) / 1.2F) * (1.0F + 0.3F * TransformCinemaHakaishinVfx.soco(t, troca, 1.2F));
        float cresce = TransformCinemaHakaishinVfx.suave((tv - tinta) / (joelho - tinta));
        float puxa = t < troca ? 0 : TransformCinemaHakaishinVfx.suave((t - troca) / 0.35F);
        float mancha = TransformCinemaHakaishinVfx.suave((tv - tinta) / 2.5F)
                * (t < troca ? 1 : 1.0F + 0.4F * TransformCinemaHakaishinVfx.suave((t - troca) / 1.5F));

        VertexConsumer vc = buffers.m_6299_(TransformCinemaSuperformsVfx.VEU);
        if (tv >= fenda) {
            fendaNoCeu(vc, m, lente, rasgo, tv, abre, false);
        }
        if (mancha > 0) {
            manchaDeTinta(vc, m, tv, 3.2 * s * mancha, 0.82F);
        }
        if (tv >= queda) {
            // veias vermelhas se abrindo na tinta
            TransformCinemaHakaishinVfx.fendas(vc, m, 1777, 12, 3.0F * s * Math.min(1, mancha),
                    TransformCinemaHakaishinVfx.suave((tv - queda) / 0.6F), 0.45F + 0.4F * pulso, VEIA);
        }
        // Drawn until 0.4 s after troca. corrupcao multiplies the alpha by 1 - puxa, so the veins
        // fade out as they are pulled in.
        if (tv >= tinta && t < troca + 0.4F) {
            corrupcao(vc, m, lente, tv, s, cresce, puxa, false);
        }
        // penas douradas que escurecem ao cair; depois da troca, penas negras
        float cai = TransformCinemaSuperformsVfx.janela(tv, tinta, 99, 1.2F, 1)
                * (t < troca ? 0.55F + 0.45F * TransformCinemaHakaishinVfx.suave(tv - queda) : 0.5F);
        if (cai > 0) {
            penasCaindo(vc, m, lente, tv, tinta, s, 30, 2.2, 3.6,
                    t < troca ? PENA_DOURADA : PENA_NEGRA, t < troca ? PENA_NEGRA : null, cai, 1501);
        }
        if (t >= troca) {
            // revoada de penas negras e nevoa escura em volta
            revoada(vc, m, lente, t - troca, s, TransformCinemaSuperformsVfx.ator(0, 1.3 * s, -0.1 * s), 70,
                    PENA_NEGRA, 1.6F, 1601, false);
            // The mist fades in over 0.8 s after troca, at up to 0.4 alpha, in RGB 24, 6, 20.
            nevoa(vc, m, lente, t, s, 0.4F * TransformCinemaSuperformsVfx.janela(t, troca, 99, 0.8F, 1),
                    24, 6, 20);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.VEU);

        vc = buffers.m_6299_(TransformCinemaSuperformsVfx.LUZ);
        // suspira is 0.5 before fenda, then fades to 0 at queda. Each 1/15 s bucket of tv uses
        // hash to pick full strength or 25%, which makes the light stutter. Below 0.01 the column
        // and dust are skipped.
        float suspira = tv < fenda ? 0.5F : 0.5F * (1 - TransformCinemaHakaishinVfx.suave((tv - fenda) / (queda - fenda)))
                * (TransformCinemaSuperformsVfx.hash((int) (tv * 15.0F), 1703) > 0.35F ? 1 : 0.25F);
        if (suspira > 0.01F) {
            // a luz da graca, falhando ate apagar na queda
            coluna(vc, m, lente, 0, 0.8 * s, suspira, 255, 225, 150);
            TransformCinemaHakaishinVfx.poeiraDeLuz(vc, m, lente, tv, s, 24, 1.4 * s, 3.0 * s,
                    new int[] {255, 225, 150}, suspira, 1705);
        }
        if (tv >= fenda) {
            fendaNoCeu(vc, m, lente, rasgo, tv, abre, true);
        }
        // um raio da fenda em cada um destes momentos
        float[] raios = {fenda + 0.12F, TransformCinemaSuperformsPlanos.PULSOS[30][1], queda};
        for (float r : raios) {
            float idade = tv - r;
            if (idade >= 0 && idade < 0.25F) {
                raioDaFenda(vc, m, lente, rasgo, r, s, 1 - idade / 0.25F);
            }
        }
        if (tv >= tinta && t < troca + 0.4F) {
            corrupcao(vc, m, lente, tv, s, cresce, puxa, true);
        }
        aureola(vc, m, lente, t, tv, s, troca, bate);
        TransformCinemaHakaishinVfx.olhos(vc, m, lente, t, s, 30, Mth.m_14036_((t - silencio) / 0.25F, 0, 1));
        if (t >= troca) {
            float idade = t - troca;
            // From troca on, the sky cracks grow from rasgo with strength 0.8 + 0.4 bate.
            ceuRachado(vc, m, rasgo, idade, 0.8F + 0.4F * bate);
            revoada(vc, m, lente, idade, s, TransformCinemaSuperformsVfx.ator(0, 1.3 * s, -0.1 * s), 70,
                    PENA_NEGRA, 1.6F, 1601, true);
            // um raio vermelho do rasgo ate o ator
            if (idade < 0.25F) {
                // A red bolt runs from a point below rasgo to ator(0, 1.9 s, 0), fading over 0.25
                // s.
                raioVermelho(vc, m, lente, rasgo.m_82520_(0, -4.199999999999999, 0),
                        TransformCinemaSuperformsVfx.ator(0, 1.9 * s, 0), 1211, 1 - idade / 0.25F, 0.5);
            }
            if (idade < 0.6F) {
                TransformCinemaSuperformsVfx.anel(vc, m, idade, 0.6F, s * 1.3F, 30);
            }
            onda(vc, m, lente, TransformCinemaSuperformsVfx.ator(0, 1.2 * s, 0), idade, 1.1F, 7.0, s,
                    255, 40, 60, 1.0F);
            TransformCinemaHakaishinVfx.poeiraDeLuz(vc, m, lente, t, s, 36, 2.6 * s, 3.4 * s,
                    new int[]{255, 50, 60}, TransformCinemaSuperformsVfx.janela(t, troca + 0.2F, 99, 0.6F, 1), 1707);
            // nos golpes depois da troca, um raio vermelho cai do alto atras do ator
            float[] golpes = TransformCinemaSuperformsPlanos.PULSOS[30];
            // Pulses 3 to 5 of PULSOS[30] each trigger a 0.2 s bolt on the -z side of ator. min(6,
            // length) keeps the index inside a shorter array.
            for (int i = 3; i < Math.min(6, golpes.length); i++) {
                float ri = t - golpes[i];
                if (ri >= 0 && ri < 0.2F) {
                    raioDaMarcha(vc, m, lente, golpes[i], s, 1 - ri / 0.2F);
                }
            }
        }
        if (t >= fin && t < fin + 0.6F) {
            TransformCinemaSuperformsVfx.anel(vc, m, t - fin, 0.6F, s, 30);
        }
        buffers.m_109912_(TransformCinemaSuperformsVfx.LUZ);
    }

    /**
     * A fenda no ceu, em pe e virada para a lente: com {@code luz} falso desenha o corpo escuro, com {@code luz} verdadeiro o
     * brilho e as bordas acesas.
     */
    private static void fendaNoCeu(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 c, float tv, float abre, boolean luz) {
        if (abre <= 0) {
            return;
        }
        // Only the horizontal direction from the camera to c orients the slit, which keeps it
        // vertical. If the camera is straight above or below c, nothing is drawn.
        Vec3 olhar = new Vec3(c.f_82479_ - lente.f_82479_, 0, c.f_82481_ - lente.f_82481_);
        if (olhar.m_82556_() < 1.0E-6) {
            return;
        }
        Vec3 lado = Y.m_82537_(olhar.m_82541_()).m_82541_();
        int n = 16;
        Vec3[] esq = new Vec3[n + 1];
        Vec3[] dir = new Vec3[n + 1];
        // 17 points along the height, spanning FENDA_MEIA on either side of c. The width 1.7
        // sin(PI u)^0.7 abre is 0 at both ends and 1.7 abre in the middle, shimmering by 12%. The
        // sideways wobble meio also uses sin(PI u), so both ends sit on c's vertical line.
        for (int k = 0; k <= n; k++) {
            double u = (double) k / n;
            double meio = (TransformCinemaSuperformsVfx.hash(k, 881) - 0.5) * 1.4 * Math.sin(Math.PI * u);
            double w = 1.7 * Math.pow(Math.sin(Math.PI * u), 0.7) * abre * (1.0 + 0.12 * Math.sin(tv * 2.3 + k * 1.7));
            Vec3 p = c.m_82549_(lado.m_82490_(meio)).m_82520_(0, (u - 0.5) * 2.0 * FENDA_MEIA, 0);
            // The left and right edges get independent factors of 0.8 + 0.4 hash, so the opening
            // is uneven. The hash depends only on k and the seed, so the VEU and LUZ calls in one
            // frame rebuild the same edges.
            esq[k] = p.m_82546_(lado.m_82490_(w * (0.8 + 0.4 * TransformCinemaSuperformsVfx.hash(k, 883))));
            dir[k] = p.m_82549_(lado.m_82490_(w * (0.8 + 0.4 * TransformCinemaSuperformsVfx.hash(k, 887))));
        }
        if (!luz) {
            // Dark pass: one quad per segment fills between the edges, in colour 16, 2, 10, at
            // 0.93 alpha capped by abre.
            for (int k = 0; k < n; k++) {
                TransformCinemaSuperformsVfx.quad(v, m, esq[k], dir[k], dir[k + 1], esq[k + 1],
                        16, 2, 10, 0.93F * Math.min(1, abre));
            }
            return;
        }
        // Light pass: a broad red glow behind the slit, then along each edge a wide soft ribbon at
        // 0.45 and a thin bright one at full alpha.
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, 13.200000000000001, 200, 20, 40, 0.22F * Math.min(1, abre), 0);
        for (int k = 0; k < n; k++) {
            fita(v, m, lente, esq[k], esq[k + 1], 0.7, 0.7, 255, 40, 50, 0.45F, 0.45F);
            fita(v, m, lente, dir[k], dir[k + 1], 0.7, 0.7, 255, 40, 50, 0.45F, 0.45F);
            fita(v, m, lente, esq[k], esq[k + 1], 0.18, 0.18, 255, 150, 110, 1, 1);
            fita(v, m, lente, dir[k], dir[k + 1], 0.18, 0.18, 255, 150, 110, 1, 1);
        }
    }

    /** Um raio descendo do rasgo ate um ponto no chao em volta do ator. */
    private static void raioDaFenda(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 rasgo, float semente, float s, float forca) {
        // semente is a time; multiplying by 100 and truncating gives the seed, so 1.92 becomes
        // 192. The target lies at angle (hash - 0.5) * 1.8 rad from ator's +z, at distance 2.4 s
        // plus 2.2 s times hash.
        int sid = (int) (semente * 100);
        double ang = (TransformCinemaSuperformsVfx.hash(sid, 1721) - 0.5) * 1.8;
        double d = (2.4 + 2.2 * TransformCinemaSuperformsVfx.hash(sid, 1723)) * s;
        raioVermelho(v, m, lente, rasgo.m_82520_(0, -4.199999999999999, 0), TransformCinemaSuperformsVfx.ator(Math.sin(ang) * d, 0, Math.cos(ang) * d), sid, forca, 0.45);
    }

    /** Um raio caindo do alto ate um ponto no chao atras do ator. */
    private static void raioDaMarcha(VertexConsumer v, Matrix4f m, Vec3 lente, float semente, float s, float forca) {
        int sid = (int) (semente * 100);
        // Adding PI puts the target on ator's -z side, spread by (hash - 0.5) * 2.4 rad, at 4.5 s
        // plus 3 s times hash. The bolt starts 30 units above the target, shifted horizontally by
        // (hash - 0.5) * 8.
        double ang = Math.PI + (TransformCinemaSuperformsVfx.hash(sid, 1725) - 0.5) * 2.4;
        double d = (4.5 + 3.0F * TransformCinemaSuperformsVfx.hash(sid, 1727)) * s;
        Vec3 alvo = TransformCinemaSuperformsVfx.ator(Math.sin(ang) * d, 0, Math.cos(ang) * d);
        raioVermelho(v, m, lente, alvo.m_82520_((TransformCinemaSuperformsVfx.hash(sid, 1729) - 0.5) * 8, 30.0,
                (TransformCinemaSuperformsVfx.hash(sid, 1731) - 0.5) * 8), alvo, sid, 0.8F * forca, 0.25);
    }

    /** Um raio vermelho serrilhado entre dois pontos, com nucleo claro e um brilho no alvo. */
    private static void raioVermelho(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 de, Vec3 ate, int sid, float forca, double larg) {
        // 16 segments from de to ate. The jitter desvio is 5% of the total length, easing to 2% at
        // the target; for a 20-unit bolt the first point uses about 0.96. The x and z offsets span
        // twice desvio and y spans once, and the last point is exactly ate.
        int passos = 16;
        Vec3 ant = de;
        double comp = ate.m_82546_(de).m_82553_();
        for (int k = 1; k <= passos; k++) {
            double u = (double) k / passos;
            double desvio = comp * 0.05 * (1 - u * 0.6);
            Vec3 alvo = de.m_82549_(ate.m_82546_(de).m_82490_(u));
            Vec3 p = k == passos ? ate
                    : alvo.m_82520_((TransformCinemaSuperformsVfx.hash(sid + k, 1733) - 0.5) * 2 * desvio,
                    (TransformCinemaSuperformsVfx.hash(sid + k, 1735) - 0.5) * desvio,
                    (TransformCinemaSuperformsVfx.hash(sid + k, 1737) - 0.5) * 2 * desvio);
            // Each segment is turned toward the camera and drawn as a wide red band at 0.35 alpha
            // under a bright core at 20% of the width.
            Vec3 lado = p.m_82546_(ant).m_82537_(ant.m_82549_(p).m_82490_(0.5).m_82546_(lente));
            if (lado.m_82556_() > 1.0E-12) {
                lado = lado.m_82541_();
                float al = forca * perto(ant, p, lente, 0.3);
                TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, larg, 255, 40, 50, 0.35F * al);
                TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, larg * 0.2, 255, 215, 210, al);
            }
            ant = p;
        }
        // A red glow 0.4 above the target, at half the strength.
        Vec3 c = ate.m_82520_(0, 0.4, 0);
        TransformCinemaSuperformsVfx.brilho(v, m, lente, c, 2.2, 255, 50, 50, 0.5F * forca * TransformCinemaSuperformsVfx.rente(c, lente, 1.0), 0);
    }

    /** Mancha de tinta no chao, irregular: raio oscilando por angulo e borda que some suavemente. */
    private static void manchaDeTinta(VertexConsumer v, Matrix4f m, float tv, double raio, float alfa) {
        // 40 slices around c, at 0.025 just above the ground. Each slice emits a triangle as a
        // four-vertex group with c repeated, then a fringe from the ragged edge out to 1.18 times
        // the radius, fading to zero alpha.
        int n = 40;
        Vec3 c = new Vec3(0, 0.025, 0);
        for (int i = 0; i < n; i++) {
            double a0 = i * Math.PI * 2 / n;
            double a1 = (i + 1) * Math.PI * 2 / n;
            double r0 = raio * bordaDaTinta(i, tv);
            // (i + 1) % n wraps the last slice back to index 0, so the outline closes on matching
            // radii.
            double r1 = raio * bordaDaTinta((i + 1) % n, tv);
            Vec3 p0 = c.m_82520_(Math.cos(a0) * r0, 0, Math.sin(a0) * r0);
            Vec3 p1 = c.m_82520_(Math.cos(a1) * r1, 0, Math.sin(a1) * r1);
            // some suavemente na borda para a beira nao ser um serrilhado
            Vec3 q0 = c.m_82520_(Math.cos(a0) * r0 * 1.18, 0, Math.sin(a0) * r0 * 1.18);
            Vec3 q1 = c.m_82520_(Math.cos(a1) * r1 * 1.18, 0, Math.sin(a1) * r1 * 1.18);
            TransformCinemaSuperformsVfx.vert(v, m, c, 12, 3, 10, alfa);
            TransformCinemaSuperformsVfx.vert(v, m, c, 12, 3, 10, alfa);
            TransformCinemaSuperformsVfx.vert(v, m, p1, 12, 3, 10, alfa);
            TransformCinemaSuperformsVfx.vert(v, m, p0, 12, 3, 10, alfa);
            TransformCinemaSuperformsVfx.vert(v, m, p0, 12, 3, 10, alfa);
            TransformCinemaSuperformsVfx.vert(v, m, p1, 12, 3, 10, alfa);
            TransformCinemaSuperformsVfx.vert(v, m, q1, 12, 3, 10, 0);
            TransformCinemaSuperformsVfx.vert(v, m, q0, 12, 3, 10, 0);
        }
    }

    private static double bordaDaTinta(int i, float tv) {
        // The radius factor is 0.7 plus 0.38 hash per slice, with a 0.04 sine ripple moving with
        // tv. The hash part keeps the outline irregular but stable from frame to frame.
        return 0.7 + 0.38 * TransformCinemaSuperformsVfx.hash(i, 1781) + 0.04 * Math.sin(tv * 1.3 + i);
    }

    /** Veias de corrupcao subindo do chao em espiral, grossas na base e afinando; {@code puxa} as recolhe para o peito. */
    private static void corrupcao(VertexConsumer v, Matrix4f m, Vec3 lente, float tv, float s, float cresce,
                                  float puxa, boolean luz) {
        // peito, at 0.85 s above the actor origin, is the point that puxa pulls toward.
        Vec3 peito = new Vec3(0, 0.85 * s, 0);
        // Eleven veins of ten segments. Each starts on the ground at radius r0 and spirals inward
        // to 22% of r0 while rising to alt. cresce scales both the height and the twist, which is
        // 1.5 rad at full growth, plus a 0.18 rad sway.
        for (int i = 0; i < 11; i++) {
            double ang = i * 2.39996 + TransformCinemaSuperformsVfx.hash(i, 961) * 0.8;
            double r0 = (1.0 + 0.9 * TransformCinemaSuperformsVfx.hash(i, 963)) * s;
            double alt = (0.7 + 1.1 * TransformCinemaSuperformsVfx.hash(i, 965)) * s * cresce;
            Vec3 ant = new Vec3(Math.cos(ang) * r0, 0.02, Math.sin(ang) * r0);
            for (int k = 1; k <= 10; k++) {
                double u = k / 10.0;
                double rr = r0 * (1 - 0.78 * u);
                double a2 = ang + 1.5 * u * cresce + 0.18 * Math.sin(tv * 1.9 + i + u * 5.0);
                Vec3 p = new Vec3(Math.cos(a2) * rr, 0.02 + alt * u, Math.sin(a2) * rr);
                // The pull is weighted by 0.3 + 0.7 u: at puxa 1 the base moves 30% of the way
                // toward peito and the tip reaches it.
                if (puxa > 0) {
                    p = p.m_82549_(peito.m_82546_(p).m_82490_(puxa * (0.3 + 0.7 * u)));
                }
                Vec3 lado = p.m_82546_(ant).m_82537_(ant.m_82549_(p).m_82490_(0.5).m_82546_(lente));
                if (lado.m_82556_() > 1.0E-12) {
                    lado = lado.m_82541_();
                    // The width tapers to 25% at the tip and shrinks by 70% as puxa nears 1. The
                    // alpha carries a 1 - puxa factor, so a fully pulled vein is invisible.
                    double larg = 0.1 * s * (1 - 0.75 * u) * (1 - 0.7 * puxa);
                    float perto = TransformCinemaSuperformsVfx.rente(p, lente, 0.3) * (1 - puxa);
                    // The dark pass draws the full-width shadow. The light pass draws only a red
                    // core at 20% width whose alpha rises with u, so the veins glow toward their
                    // tips.
                    if (luz) {
                        TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, larg * 0.2, 255, 30, 60, 0.55F * perto * (float) u);
                    } else {
                        TransformCinemaSuperformsVfx.faixa(v, m, ant, p, lado, larg, 16, 4, 12, 0.85F * perto);
                    }
                }
                ant = p;
            }
        }
    }

    private static void nevoa(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float s, float alfa, int r, int g, int b) {
        if (alfa <= 0.01F) {
            return;
        }
        // 16 mist puffs drifting at 0.08 rad/s, at radius 1.4 s plus 2 s times hash and height
        // 0.25 plus 0.2 hash; each is faded by rente at its own size.
        for (int i = 0; i < 16; i++) {
            double ang = i * 2.39996 + t * 0.08 + TransformCinemaSuperformsVfx.hash(i, 1741);
            double raio = (1.4 + 2.0F * TransformCinemaSuperformsVfx.hash(i, 1743)) * s;
            Vec3 c = new Vec3(Math.cos(ang) * raio, 0.25 + 0.2 * TransformCinemaSuperformsVfx.hash(i, 1745), Math.sin(ang) * raio);
            double tam = (0.6 + 0.45 * TransformCinemaSuperformsVfx.hash(i, 1747)) * s;
            TransformCinemaSuperformsVfx.nuvem(v, m, lente, c, tam, r, g, b,
                    alfa * TransformCinemaSuperformsVfx.rente(c, lente, tam));
        }
    }

    /**
     * A aureola do caido: sete fatias que piscam a partir da fenda e racham na queda. Na troca elas se soltam, se afastam e passam a
     * orbitar em volta da cabeca, soltando faiscas que caem.
     */
    private static void aureola(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float tv, float s, float troca, float bate) {
        // fenda and queda repeat the values in caido. Before troca the halo lies in the plane of
        // the sampled normal n; from troca on it breaks into seven orbiting slices.
        float fenda = 1.8F;
        float queda = 5.5F;
        // AUREOLA_CAIDO is sampled from time 0: p[0..2] is the halo centre, and the difference to
        // p[3..5] gives the normal n.
        float[] p = TransformCinemaHakaishinVfx.amostra(TransformCinemaSuperformsPlanos.AUREOLA_CAIDO, 0, t);
        Vec3 c = TransformCinemaSuperformsVfx.ator(p[0] * s / 16.0F, p[1] * s / 16.0F, p[2] * s / 16.0F);
        double r = 0.26 * s;
        double fatia = 0.8975979010256552;
        if (t < troca) {
            Vec3 n = TransformCinemaSuperformsVfx.ator((p[3] - p[0]) / 16.0F, (p[4] - p[1]) / 16.0F, (p[5] - p[2]) / 16.0F);
            if (n.m_82556_() < 1.0E-10) {
                return;
            }
            n = n.m_82541_();
            // u crosses n with Z unless |n.z| is 0.9 or more, in which case X is used, so the
            // product does not shrink toward zero; w completes the frame.
            Vec3 u = n.m_82537_(Math.abs(n.f_82481_) < 0.9 ? Z : X).m_82541_();
            Vec3 w = n.m_82537_(u).m_82541_();
            float pisca = 1;
            if (tv >= fenda) {
                float prog = Mth.m_14036_((tv - fenda) / (queda - fenda), 0, 1);
                // From fenda to queda, tv is cut into buckets of 1 / (8 + 14 prog) s, which is 8
                // per second at first and 22 at queda. A bucket goes dim (0.2) when its hash is at
                // or below 0.15 + 0.3 prog, so dim frames become more common as the fall nears.
                pisca = TransformCinemaSuperformsVfx.hash((int) (tv * (8 + 14 * prog)), 1751) > (0.15F + 0.3F * prog) ? 1 : 0.2F;
            }
            // racha cracks the halo from queda over a 0.5 argument: green goes from 215 to 120,
            // blue from 120 to 70, and each slice gets a gap of 0.1 rad on both sides.
            float racha = TransformCinemaHakaishinVfx.suave((tv - queda) / 0.5F);
            int g = Math.round(215 - 95 * racha);
            int b = Math.round(120 - 50 * racha);
            float a = pisca * (1 - 0.3F * racha) * TransformCinemaSuperformsVfx.rente(c, lente, r);
            TransformCinemaSuperformsVfx.brilho(v, m, lente, c, r * 2.2, 255, g, b, 0.16F * a, 0);
            for (int j = 0; j < 7; j++) {
                double fresta = 0.10 * racha;
                double a0 = j * fatia + fresta;
                double a1 = (j + 1) * fatia - fresta;
                // Once cracked, each slice is nudged out of the plane and sideways by its own
                // hash, so the pieces no longer line up.
                Vec3 cc = c.m_82549_(n.m_82490_((TransformCinemaSuperformsVfx.hash(j, 1753) - 0.5) * 0.06 * s * racha))
                        .m_82549_(u.m_82490_((TransformCinemaSuperformsVfx.hash(j, 1755) - 0.5) * 0.04 * s * racha));
                TransformCinemaHakaishinVfx.arco(v, m, cc, u, w, r - 0.04 * s, r + 0.04 * s,
                        a0, a1, 6, 255, g - 40, b - 40, 0.3F * a);
                // The core adds 35 green and 90 blue, capped at 255, to draw a paler line over the
                // darker halo arc at g - 40 and b - 40.
                TransformCinemaHakaishinVfx.arco(v, m, cc, u, w, r - 0.012 * s, r + 0.012 * s,
                        a0, a1, 6, 255, Math.min(255, g + 35), Math.min(255, b + 90), 0.95F * a);
            }
            return;
        }
        float idade = t - troca;
        if (idade < 0.35F) {
            TransformCinemaSuperformsVfx.brilho(v, m, lente, c, (0.3 + 1.6 * idade) * s,
                    255, 150, 110, 0.9F * (1 - idade / 0.35F) * TransformCinemaSuperformsVfx.rente(c, lente, 0.5), 0);
        }
        double orbita = 0.62 * s;
        // w tilts the orbit plane 0.25 rad from Z toward Y.
        Vec3 w = Z.m_82490_(Math.cos(0.25)).m_82549_(Y.m_82490_(Math.sin(0.25)));
        float a = Math.min(1, 0.6F + 0.5F * bate) * TransformCinemaSuperformsVfx.rente(c, lente, orbita);
        for (int j = 0; j < 7; j++) {
            // After troca each slice first flies out to r + 1.1 s (1 - exp(-6 idade)), about 95%
            // of the way by 0.5 s. From idade 0.3 it then blends over 0.8 toward the orbit radius
            // 0.62 s.
            double sai = r + 1.1 * s * (1 - Math.exp(-idade * 6.0F));
            double raio = sai + (orbita - sai) * TransformCinemaHakaishinVfx.suave((idade - 0.3F) / 0.8F);
            // The slices start centred where they sat, at (j + 0.5) fatia, and turn at 0.8 rad/s
            // plus an initial kick of up to 1.1 rad.
            double ang = (j + 0.5) * fatia + 0.8 * idade + 1.1 * (1 - Math.exp(-idade * 2.0F));
            // meia shrinks as raio grows, so each arc keeps the length (fatia - 0.2) r it had on
            // the halo; 2 meia raio does not depend on raio.
            double meia = (fatia / 2 - 0.10) * r / raio;
            Vec3 cc = c.m_82520_(0, 0.05 * s + (TransformCinemaSuperformsVfx.hash(j, 1757) - 0.5) * 0.10 * s * Math.min(1, idade * 3.0F), 0);
            TransformCinemaHakaishinVfx.arco(v, m, cc, X, w, raio - 0.035 * s, raio + 0.035 * s,
                    ang - meia, ang + meia, 4, 200, 30, 45, 0.45F * a);
            TransformCinemaHakaishinVfx.arco(v, m, cc, X, w, raio - 0.01 * s, raio + 0.01 * s,
                    ang - meia, ang + meia, 4, 255, 150, 120, 0.95F * a);
        }
        // Twelve sparks fly out toward r + 1.8 s while dropping 0.4 idade^2, fading linearly to
        // zero at 1.2 s. al is the same for every j, so the first zero ends the loop.
        for (int j = 0; j < 12; j++) {
            float al = Math.max(0, 1 - idade / 1.2F);
            if (al <= 0) {
                break;
            }
            double az = TransformCinemaSuperformsVfx.hash(j, 1761) * Math.PI * 2;
            double el = (TransformCinemaSuperformsVfx.hash(j, 1763) - 0.5) * 1.2;
            double d = r + 1.8 * s * (1 - Math.exp(-idade * 4.0F));
            Vec3 pl = c.m_82520_(Math.cos(az) * Math.cos(el) * d, Math.sin(el) * d - 0.4 * idade * idade, Math.sin(az) * Math.cos(el) * d);
            TransformCinemaHakaishinVfx.estrela(v, m, lente, pl, 0.05 * s, 255, 120, 90, al * TransformCinemaSuperformsVfx.rente(pl, lente, 0.2));
        }
    }

    /** Doze rachaduras vermelhas no ceu, saindo da direcao do rasgo e se ramificando. */
    private static void ceuRachado(VertexConsumer v, Matrix4f m, Vec3 rasgo, float idade, float forca) {
        // r0 is the unit direction to rasgo. e1 is Y with its r0 component removed and e2 is
        // perpendicular to both, so psi sweeps around r0. Twelve trunks are spaced evenly with a
        // (hash - 0.5) * 0.4 rad jitter, and cresce reveals up to 14 segments as its argument
        // reaches 1 at 1.3 s.
        Vec3 r0 = rasgo.m_82541_();
        Vec3 e1 = Y.m_82546_(r0.m_82490_(Y.m_82526_(r0))).m_82541_();
        Vec3 e2 = r0.m_82537_(e1).m_82541_();
        float cresce = TransformCinemaHakaishinVfx.suave(idade / 1.3F) * 14.0F;
        for (int i = 0; i < 12; i++) {
            double psi = i * Math.PI * 2 / 12 + (TransformCinemaSuperformsVfx.hash(i, 1771) - 0.5) * 0.4;
            galho(v, m, r0, e1.m_82490_(Math.cos(psi)).m_82549_(e2.m_82490_(Math.sin(psi))),
                    14, 0.16, cresce, 1773 + i * 37, forca, true);
        }
    }

    /**
     * Galho de rachadura na esfera do ceu: torce um pouco a cada segmento, afina, nunca desce abaixo do horizonte e, no tronco,
     * ramifica nos passos 4 e 9.
     */
    private static void galho(VertexConsumer v, Matrix4f m, Vec3 p0, Vec3 d0, int n, double passo, float mostra, int semente,
                              float forca, boolean tronco) {
        Vec3 p = p0;
        Vec3 d = d0;
        // desenhado numa esfera de raio 40 em volta do ator
        double raio = 40.0;
        // The loop stops at n segments or once k reaches mostra. With mostra 3.5, three full
        // segments are drawn and half of the fourth through parte.
        for (int k = 0; k < n && k < mostra; k++) {
            // Each step turns d by (hash - 0.5) * 0.8 rad, steps passo along it and renormalizes
            // the new point back onto the unit sphere.
            double torce = (TransformCinemaSuperformsVfx.hash(k, semente) - 0.5) * 0.8;
            d = d.m_82490_(Math.cos(torce)).m_82549_(p.m_82537_(d).m_82490_(Math.sin(torce)));
            Vec3 q = p.m_82549_(d.m_82490_(passo)).m_82541_();
            // y is kept at 0.08 or more before renormalizing, so the cracks stay above the
            // horizon.
            if (q.f_82480_ < 0.08) {
                q = new Vec3(q.f_82479_, 0.08, q.f_82481_).m_82541_();
            }
            // mantem a direcao tangente a esfera no novo ponto
            Vec3 nd = q.m_82546_(p);
            d = nd.m_82546_(q.m_82490_(nd.m_82526_(q)));
            if (d.m_82556_() < 1.0E-12) {
                break;
            }
            d = d.m_82541_();
            double parte = Math.min(1, mostra - k);
            // Points are kept on the unit sphere and scaled by raio only for drawing; each band is
            // oriented from its own midpoint direction.
            Vec3 a = p.m_82490_(raio);
            Vec3 b = p.m_82549_(q.m_82546_(p).m_82490_(parte)).m_82541_().m_82490_(raio);
            // The width is 0.55 for trunks and 0.35 for branches, tapering to 45% at the last
            // segment.
            double larg = (tronco ? 0.55 : 0.35) * (1 - 0.55 * k / n);
            Vec3 lado = b.m_82546_(a).m_82537_(a.m_82549_(b).m_82490_(0.5));
            if (lado.m_82556_() > 1.0E-12) {
                lado = lado.m_82541_();
                TransformCinemaSuperformsVfx.faixa(v, m, a, b, lado, larg * 1.8, 255, 30, 40, 0.2F * forca);
                TransformCinemaSuperformsVfx.faixa(v, m, a, b, lado, larg * 0.35, 255, 150, 120, 0.85F * forca);
            }
            // At k = 4 and 9 a trunk spawns a six-segment branch turned 0.9 rad to a side chosen
            // by hash. The branch's mostra is (mostra - k - 1) * 1.2, so it appears once the trunk
            // passes that step and then grows 1.2 times as fast, at 0.8 of the step and strength.
            if (tronco && (k == 4 || k == 9)) {
                double vira = TransformCinemaSuperformsVfx.hash(k, semente + 7) > 0.5 ? 0.9 : -0.9;
                galho(v, m, q, d.m_82490_(Math.cos(vira)).m_82549_(q.m_82537_(d).m_82490_(Math.sin(vira))),
                        6, passo * 0.8, (mostra - k - 1) * 1.2F, semente + 101 * k, forca * 0.8F, false);
            }
            p = q;
        }
    }

    /**
     * Penas despencando em loop (caem, somem no chao e renascem no alto), balancando de lado e girando em torno do proprio eixo.
     * {@code escurece}, se dado, e a cor para onde as penas escurecem conforme caem.
     */
    private static void penasCaindo(VertexConsumer v, Matrix4f m, Vec3 lente, float t, float t0, float s, int n,
                                    double raio, double alto, int[] cor, int[] escurece, float forca, int semente) {
        if (forca <= 0.01F) {
            return;
        }
        // Each feather loops down a column of height h = alto * s at speed vq, with a hash offset
        // that desynchronizes them. y runs from h toward 0 and wraps, and u = 1 - y / h is the
        // fall progress.
        double h = alto * s;
        // tt is clamped at 0, so before t0 the feathers hold their start heights.
        double tt = Math.max(0, t - t0);
        for (int i = 0; i < n; i++) {
            double vq = (0.28 + 0.2 * TransformCinemaSuperformsVfx.hash(i, semente + 1)) * s;
            double y = h - ((tt * vq + TransformCinemaSuperformsVfx.hash(i, semente + 2) * h) % h);
            double u = 1 - y / h;
            double ang = i * 2.39996 + TransformCinemaSuperformsVfx.hash(i, semente + 3) * 6.0F;
            double r = (0.4 + raio * TransformCinemaSuperformsVfx.hash(i, semente + 4)) * s;
            Vec3 c = new Vec3(Math.cos(ang) * r + 0.22 * s * Math.sin(tt * 1.4 + i), y + 0.05,
                    Math.sin(ang) * r + 0.22 * s * Math.cos(tt * 1.1 + i * 1.7));
            double fi = 0.5 * Math.sin(tt * 1.7 + i * 2.1);
            double az = ang + 1.0 + tt * 0.3;
            Vec3 eixo = new Vec3(Math.cos(az) * Math.cos(fi), Math.sin(fi), Math.sin(az) * Math.cos(fi));
            // Fades in over the first 1/8 of the fall and out over the last 1/6: u = 0.05 gives
            // 0.4, u = 0.9 gives 0.6, and u between 0.125 and 0.833 gives 1.
            float a = forca * (float) Math.min(1.0, Math.min(u * 8.0, (1 - u) * 6.0))
                    * TransformCinemaSuperformsVfx.rente(c, lente, 0.2);
            int cr = cor[0];
            int cg = cor[1];
            int cb = cor[2];
            if (escurece != null) {
                // The darkening reaches the escurece colour at u = 1/1.3, about 77% of the fall,
                // and stays there.
                float e = (float) Math.min(1.0, u * 1.3);
                cr = Math.round(cr + (escurece[0] - cr) * e);
                cg = Math.round(cg + (escurece[1] - cg) * e);
                cb = Math.round(cb + (escurece[2] - cb) * e);
            }
            pena(v, m, lente, c, eixo, (0.26 + 0.12 * TransformCinemaSuperformsVfx.hash(i, semente + 5)) * s, 0.07 * s,
                    (float) (tt * 2.3 + i), cr, cg, cb, 0.92F * a);
        }
    }

    /** Revoada: penas (ou brasas, com {@code brasa}) explodindo do centro para fora em espiral, caindo e sumindo. */
    private static void revoada(VertexConsumer v, Matrix4f m, Vec3 lente, float idade, float s, Vec3 centro, int n,
                                int[] cor, float espiral, int semente, boolean brasa) {
        // Drawn only for ages from 0 to 5; a negative age means the burst has not started.
        if (idade < 0 || idade > 5) {
            return;
        }
        for (int i = 0; i < n; i++) {
            double az = TransformCinemaSuperformsVfx.hash(i, semente) * Math.PI * 2;
            double el = -0.2 + TransformCinemaSuperformsVfx.hash(i, semente + 1);
            double vel = (3.0F + 4.0F * TransformCinemaSuperformsVfx.hash(i, semente + 2)) * s;
            // The distance approaches vel / 3 at rate 3: for vel 5 s, idade 1 gives 5 s * 0.95 /
            // 3, about 1.58 s. espiral turns the heading by espiral * dist / s as the particle
            // moves out.
            double dist = vel * (1.0 - Math.exp(-idade * 3.0F)) / 3.0;
            double ang = az + espiral * dist / s;
            Vec3 dir = new Vec3(Math.cos(ang) * Math.cos(el), Math.sin(el), Math.sin(ang) * Math.cos(el));
            // After 0.5 s the particles sink at 0.3 s per second and are held at a height of 0.05
            // or more.
            Vec3 c = centro.m_82549_(dir.m_82490_(dist)).m_82520_(0, -0.3 * s * Math.max(0, idade - 0.5), 0);
            if (c.f_82480_ < 0.05) {
                c = new Vec3(c.f_82479_, 0.05, c.f_82481_);
            }
            float vida = 3.0F + 1.8F * TransformCinemaSuperformsVfx.hash(i, semente + 3);
            // The alpha ramps in over 0.06 s and falls linearly to zero at a per-particle life of
            // 3 s plus 1.8 s times hash.
            float a = Math.min(1, idade / 0.06F) * Math.max(0, 1 - idade / vida)
                    * TransformCinemaSuperformsVfx.rente(c, lente, 0.2);
            if (brasa) {
                if (a > 0.01F) {
                    TransformCinemaSuperformsVfx.brilho(v, m, lente, c, 0.11 * s, 255, 40, 60, 0.3F * a, 0);
                }
                continue;
            }
            // The spin starts at 6.5 rad/s and settles toward 1.5 rad/s, offset by i. It drives
            // both the axis and the narrowing in pena.
            double gira = idade * (1.5 + 5.0 * Math.exp(-idade * 1.5)) + i;
            Vec3 eixo = new Vec3(Math.cos(gira) * Math.cos(az), Math.sin(gira * 0.7) * 0.6, Math.cos(gira) * Math.sin(az)).m_82541_();
            pena(v, m, lente, c, eixo, (0.26 + 0.14 * TransformCinemaSuperformsVfx.hash(i, semente + 4)) * s, 0.07 * s,
                    (float) gira * 2.0F, cor[0], cor[1], cor[2], 0.92F * a);
        }
    }

    /**
     * The vane is five quads along eixo from -0.5 to +0.5 comp, widened along lado, which is built
     * from eixo and the view line. ws sets the width profile, widest at -0.05 comp and pointed at
     * both ends.
     */
    private static void pena(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 c, Vec3 eixo, double comp, double larg,
                             float giro, int r, int g, int b, float a) {
        if (a <= 0.01F) {
            return;
        }
        Vec3 olhar = c.m_82546_(lente);
        Vec3 lado = eixo.m_82537_(olhar);
        if (lado.m_82556_() < 1.0E-10 || olhar.m_82556_() < 1.0E-8) {
            return;
        }
        lado = lado.m_82541_();
        // o giro em torno do eixo aparece como a largura da pena encolhendo e crescendo
        Vec3 aberto = lado.m_82490_(larg * (0.2 + 0.8 * Math.abs(Math.cos(giro))));
        double[] us = {-0.5, -0.3, -0.05, 0.2, 0.42, 0.5};
        double[] ws = {0, 0.5, 1.0, 0.85, 0.45, 0};
        for (int k = 0; k < us.length - 1; k++) {
            Vec3 p0 = c.m_82549_(eixo.m_82490_(us[k] * comp));
            Vec3 p1 = c.m_82549_(eixo.m_82490_(us[k + 1] * comp));
            Vec3 l0 = aberto.m_82490_(ws[k]);
            Vec3 l1 = aberto.m_82490_(ws[k + 1]);
            TransformCinemaSuperformsVfx.quad(v, m, p0.m_82546_(l0), p0.m_82549_(l0), p1.m_82549_(l1), p1.m_82546_(l1), r, g, b, a);
        }
        // haste: uma linha um pouco a frente, para ficar por cima da pena
        Vec3 frente = olhar.m_82541_().m_82490_(-0.004);
        Vec3 fino = lado.m_82490_(larg * 0.08);
        Vec3 q0 = c.m_82549_(eixo.m_82490_(-0.62 * comp)).m_82549_(frente);
        Vec3 q1 = c.m_82549_(eixo.m_82490_(0.46 * comp)).m_82549_(frente);
        TransformCinemaSuperformsVfx.quad(v, m, q0.m_82546_(fino), q0.m_82549_(fino), q1.m_82549_(fino), q1.m_82546_(fino),
                r * 3 / 4, g * 3 / 4, b * 3 / 4, a);
    }

    /** Onda horizontal que cresce em volta de {@code c} e some. */
    private static void onda(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 c, float idade,
                             float dur, double alcance, float s, int r, int g, int b, float forca) {
        if (idade < 0 || idade >= dur) {
            return;
        }
        // The radius eases out as (0.3 + alcance (1 - (1 - u)^2)) s and the alpha is (1 - u)^2.
        // With dur 1.1, alcance 7 and idade 0.55, u = 0.5 gives a radius of 5.55 s and an alpha of
        // 0.25 forca.
        float u = idade / dur;
        float a = forca * (1 - u) * (1 - u);
        double raio = (0.3 + alcance * (1 - (1 - u) * (1 - u))) * s;
        double dentro = Math.max(0, raio - 0.7 * s);
        // 64 segments. Each draws a sharp rim quad 0.06 s wide at 0.8 alpha, plus a quad from zero
        // alpha at dentro, 0.7 s inside, to 0.3 alpha at the rim; dentro is clamped at 0 for small
        // radii.
        int n = 64;
        for (int i = 0; i < n; i++) {
            double a0 = i * Math.PI * 2 / n;
            double a1 = (i + 1) * Math.PI * 2 / n;
            Vec3 f0 = TransformCinemaHakaishinVfx.no(c, X, Z, raio, a0);
            Vec3 f1 = TransformCinemaHakaishinVfx.no(c, X, Z, raio, a1);
            // Each segment is faded by rente at its midpoint and skipped when it is nearly
            // invisible.
            float al = a * TransformCinemaSuperformsVfx.rente(f0.m_82549_(f1).m_82490_(0.5), lente, 0.3);
            if (al <= 0.005F) {
                continue;
            }
            TransformCinemaSuperformsVfx.quad(v, m, f0, f1, TransformCinemaHakaishinVfx.no(c, X, Z, raio + 0.06 * s, a1), TransformCinemaHakaishinVfx.no(c, X, Z, raio + 0.06 * s, a0),
                    r, g, b, 0.8F * al);
            TransformCinemaSuperformsVfx.vert(v, m, TransformCinemaHakaishinVfx.no(c, X, Z, dentro, a0), r, g, b, 0);
            TransformCinemaSuperformsVfx.vert(v, m, TransformCinemaHakaishinVfx.no(c, X, Z, dentro, a1), r, g, b, 0);
            TransformCinemaSuperformsVfx.vert(v, m, f1, r, g, b, 0.3F * al);
            TransformCinemaSuperformsVfx.vert(v, m, f0, r, g, b, 0.3F * al);
        }
    }

    /**
     * Fita de a ate b virada para a lente, com meia largura {@code la} em a e {@code lb} em b; acesa no eixo e apagando nas
     * bordas.
     */
    private static void fita(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 a, Vec3 b, double la, double lb,
                             int r, int g, int bl, float aa, float ab) {
        // Skipped only when both ends are faint, since one bright end still shows.
        if (aa <= 0.003F && ab <= 0.003F) {
            return;
        }
        Vec3 lado = b.m_82546_(a).m_82537_(a.m_82549_(b).m_82490_(0.5).m_82546_(lente));
        if (lado.m_82556_() < 1.0E-12) {
            return;
        }
        lado = lado.m_82541_();
        Vec3 sa = lado.m_82490_(la);
        Vec3 sb = lado.m_82490_(lb);
        // Two quads, one per side (k = -1 and +1). Each runs from the centre line at full alpha to
        // an edge at zero alpha, so the ribbon glows along its spine and fades sideways.
        for (int k = -1; k <= 1; k += 2) {
            TransformCinemaSuperformsVfx.vert(v, m, a, r, g, bl, aa);
            TransformCinemaSuperformsVfx.vert(v, m, a.m_82549_(sa.m_82490_(k)), r, g, bl, 0);
            TransformCinemaSuperformsVfx.vert(v, m, b.m_82549_(sb.m_82490_(k)), r, g, bl, 0);
            TransformCinemaSuperformsVfx.vert(v, m, b, r, g, bl, ab);
        }
    }

    /** Atenuacao pela lente no ponto do segmento [a,b] mais proximo dela. */
    private static float perto(Vec3 a, Vec3 b, Vec3 lente, double tam) {
        Vec3 ab = b.m_82546_(a);
        double l2 = ab.m_82556_();
        // u projects the camera onto the segment and is clamped to 0..1, giving the nearest point
        // of [a, b]. For a at the origin, b = (0, 10, 0) and lente = (3, 4, 0), u = 0.4 and the
        // point is (0, 4, 0). A zero-length segment uses a.
        double u = l2 < 1.0E-9 ? 0 : Mth.m_14008_(lente.m_82546_(a).m_82526_(ab) / l2, 0, 1);
        return TransformCinemaSuperformsVfx.rente(a.m_82549_(ab.m_82490_(u)), lente, tam);
    }
}
