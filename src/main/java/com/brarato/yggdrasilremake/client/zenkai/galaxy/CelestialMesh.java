package com.brarato.yggdrasilremake.client.zenkai.galaxy;

import com.mojang.blaze3d.vertex.BufferBuilder;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Malhas dos corpos celestes, escritas direto no BufferBuilder já aberto por quem chama (modo
 * QUADS). Formato pedido por quem chama: posição+cor em {@link #solid}, {@link #halo},
 * {@link #solarGlow}, {@link #cubeAtmosphere} e {@link #planetaryRings}; posição+UV+cor em
 * {@link #crustShard} e {@link #planetCube}. Tudo centrado na origem da matriz.
 */
public final class CelestialMesh {

    private CelestialMesh() {}

    /** Fatias da esfera (longitude) e anéis (latitude). */
    private static final int FATIAS = 16, ANEIS = 10;
    /** Segmentos dos discos e anéis planos. */
    private static final int SEGMENTOS = 32;

    /** Normais e cantos das seis faces do cubo (ordem anti-horária vista de fora). */
    static final float[][][] FACES = {
            {{1, 0, 0}, {1, -1, -1}, {1, 1, -1}, {1, 1, 1}, {1, -1, 1}},
            {{-1, 0, 0}, {-1, -1, 1}, {-1, 1, 1}, {-1, 1, -1}, {-1, -1, -1}},
            {{0, 1, 0}, {-1, 1, -1}, {-1, 1, 1}, {1, 1, 1}, {1, 1, -1}},
            {{0, -1, 0}, {-1, -1, 1}, {-1, -1, -1}, {1, -1, -1}, {1, -1, 1}},
            {{0, 0, 1}, {1, -1, 1}, {1, 1, 1}, {-1, 1, 1}, {-1, -1, 1}},
            {{0, 0, -1}, {-1, -1, -1}, {-1, 1, -1}, {1, 1, -1}, {1, -1, -1}},
    };
    static final float[][] UV = {{0, 1}, {0, 0}, {1, 0}, {1, 1}};

    /** Esfera lisa de raio {@code r}, cor única. */
    public static void solid(BufferBuilder buf, Matrix4f m, float r, int cr, int cg, int cb, int ca) {
        for (int j = 0; j < ANEIS; j++) {
            double a0 = Math.PI * j / ANEIS - Math.PI / 2, a1 = Math.PI * (j + 1) / ANEIS - Math.PI / 2;
            for (int i = 0; i < FATIAS; i++) {
                double b0 = 2 * Math.PI * i / FATIAS, b1 = 2 * Math.PI * (i + 1) / FATIAS;
                esfera(buf, m, r, a0, b0, cr, cg, cb, ca);
                esfera(buf, m, r, a1, b0, cr, cg, cb, ca);
                esfera(buf, m, r, a1, b1, cr, cg, cb, ca);
                esfera(buf, m, r, a0, b1, cr, cg, cb, ca);
            }
        }
    }

    private static void esfera(BufferBuilder buf, Matrix4f m, float r, double lat, double lon,
                               int cr, int cg, int cb, int ca) {
        float x = (float) (Math.cos(lat) * Math.cos(lon) * r);
        float y = (float) (Math.sin(lat) * r);
        float z = (float) (Math.cos(lat) * Math.sin(lon) * r);
        buf.m_252986_(m, x, y, z).m_6122_(cr, cg, cb, ca).m_5752_();
    }

    /** Anel plano no plano XY, de {@code dentro} (alfa cheio) até {@code fora} (alfa zero). */
    public static void halo(BufferBuilder buf, Matrix4f m, float dentro, float fora,
                            int cr, int cg, int cb, int ca) {
        anelPlano(buf, m, dentro, fora, cr, cg, cb, ca);
    }

    /** Brilho do sol: disco no plano XY, do centro (alfa {@code alfa}) até a borda (zero). */
    public static void solarGlow(BufferBuilder buf, Matrix4f m, float tamanho, int cr, int cg, int cb, float alfa) {
        int a = alfa255(alfa);
        anelPlano(buf, m, 0.0F, tamanho, cr, cg, cb, a);
    }

    /** Anel no plano XY de {@code r0} (alfa {@code ca}) a {@code r1} (alfa zero). */
    private static void anelPlano(BufferBuilder buf, Matrix4f m, float r0, float r1, int cr, int cg, int cb, int ca) {
        for (int i = 0; i < SEGMENTOS; i++) {
            double t0 = 2 * Math.PI * i / SEGMENTOS, t1 = 2 * Math.PI * (i + 1) / SEGMENTOS;
            ponto(buf, m, r0, t0, false).m_6122_(cr, cg, cb, ca).m_5752_();
            ponto(buf, m, r1, t0, false).m_6122_(cr, cg, cb, 0).m_5752_();
            ponto(buf, m, r1, t1, false).m_6122_(cr, cg, cb, 0).m_5752_();
            ponto(buf, m, r0, t1, false).m_6122_(cr, cg, cb, ca).m_5752_();
        }
    }

    private static com.mojang.blaze3d.vertex.VertexConsumer ponto(BufferBuilder buf, Matrix4f m, float r,
                                                                   double t, boolean xz) {
        float a = (float) (Math.cos(t) * r), b = (float) (Math.sin(t) * r);
        return xz ? buf.m_252986_(m, a, 0.0F, b) : buf.m_252986_(m, a, b, 0.0F);
    }

    /** Lasca de crosta: cubo texturizado; {@code fade} escurece, {@code alfa} some. */
    public static void crustShard(BufferBuilder buf, Matrix4f m, float tamanho, float fade, float alfa) {
        int c = Math.round(255 * Math.max(0.0F, Math.min(1.0F, fade)));
        int a = alfa255(alfa);
        for (float[][] f : FACES) {
            for (int k = 0; k < 4; k++) {
                float[] p = f[k + 1];
                buf.m_252986_(m, p[0] * tamanho / 2, p[1] * tamanho / 2, p[2] * tamanho / 2)
                        .m_7421_(UV[k][0], UV[k][1]).m_6122_(c, c, c, a).m_5752_();
            }
        }
    }

    /** Casca de atmosfera em volta do cubo do planeta, um pouco maior que ele. */
    public static void cubeAtmosphere(BufferBuilder buf, Matrix4f m, float meio, int[] tinta, float alfa) {
        float h = meio * 1.08F;
        int a = alfa255(alfa * 0.35F);
        for (float[][] f : FACES) {
            for (int k = 0; k < 4; k++) {
                float[] p = f[k + 1];
                buf.m_252986_(m, p[0] * h, p[1] * h, p[2] * h).m_6122_(tinta[0], tinta[1], tinta[2], a).m_5752_();
            }
        }
    }

    /**
     * Cubo texturizado do planeta; cada face é iluminada pelo cosseno com a luz
     * ({@link CelestialMath#light}); {@code emissao} 1 deixa tudo aceso (o sol).
     */
    public static void planetCube(BufferBuilder buf, Matrix4f m, float meio, Vec3 luz, float alfa, float emissao) {
        Vec3 l = luz.m_82553_() < 1.0E-6 ? new Vec3(0, 1, 0) : luz.m_82541_();
        int a = alfa255(alfa);
        for (float[][] f : FACES) {
            double cos = f[0][0] * l.f_82479_ + f[0][1] * l.f_82480_ + f[0][2] * l.f_82481_;
            int c = (int) Math.round(255 * CelestialMath.light(cos, emissao));
            for (int k = 0; k < 4; k++) {
                float[] p = f[k + 1];
                buf.m_252986_(m, p[0] * meio, p[1] * meio, p[2] * meio)
                        .m_7421_(UV[k][0], UV[k][1]).m_6122_(c, c, c, a).m_5752_();
            }
        }
    }

    /**
     * Anéis no plano XZ, de {@code r} a {@code 1.8r}. {@code tras} desenha só a metade do lado
     * oposto a {@code vista} (atrás do planeta); senão só a metade da frente. {@code sombra} escurece
     * o lado contra a luz; {@code gradiente} apaga a borda externa.
     */
    public static void planetaryRings(BufferBuilder buf, Matrix4f m, float r, float alfa, Vec3 luz,
                                      boolean sombra, boolean gradiente, Vector3f vista, boolean tras) {
        float r1 = r * 1.8F;
        int a = alfa255(alfa * 0.8F);
        double vx = vista == null ? 0 : vista.x(), vz = vista == null ? 0 : vista.z();
        for (int i = 0; i < SEGMENTOS; i++) {
            double t0 = 2 * Math.PI * i / SEGMENTOS, t1 = 2 * Math.PI * (i + 1) / SEGMENTOS;
            double tm = (t0 + t1) / 2;
            // A câmera está em -vista no sistema do anel: a metade de trás aponta para +vista.
            boolean atras = Math.cos(tm) * vx + Math.sin(tm) * vz > 0;
            if (atras != tras) continue;
            int c = 220;
            if (sombra && luz != null && Math.cos(tm) * luz.f_82479_ + Math.sin(tm) * luz.f_82481_ < 0) c = 90;
            int af = gradiente ? 0 : a;
            ponto(buf, m, r, t0, true).m_6122_(c, c, c, a).m_5752_();
            ponto(buf, m, r1, t0, true).m_6122_(c, c, c, af).m_5752_();
            ponto(buf, m, r1, t1, true).m_6122_(c, c, c, af).m_5752_();
            ponto(buf, m, r, t1, true).m_6122_(c, c, c, a).m_5752_();
        }
    }

    private static int alfa255(float alfa) {
        return Math.round(255 * Math.max(0.0F, Math.min(1.0F, alfa)));
    }
}
