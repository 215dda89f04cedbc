/*
 * Renders the Kill Driver entity as an untextured coloured disc made of quads, centred at the
 * entity's mid-height and lying across its normal. The radius grows from FORMA of RAIO up to the
 * full RAIO over CRESCE_TICKS, using partialTick so the growth is smooth between ticks, and the
 * thickness scales with the radius through TUBO. Each of the LADOS angular slices emits two bands
 * (core to middle, middle to rim) on both faces. faixa builds one quad, and canto maps a polar
 * point into the disc's basis and emits a coloured vertex.
 */
package com.brarato.yggdrasilremake.client.zenkai.tecnicas;

import com.brarato.yggdrasilremake.common.zenkai.tecnicas.KillDriverEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Disco amarelo do Kill Driver: um anel achatado perpendicular a {@link KillDriverEntity#normal()},
 * que nasce com {@link KillDriverEntity#FORMA} do raio e cresce até o raio cheio em
 * {@link KillDriverEntity#CRESCE_TICKS}. Miolo claro, meio amarelo, borda laranja.
 */
public class KillDriverRenderer extends EntityRenderer<KillDriverEntity> {

    /**
     * Colours are packed as 0xRRGGBB and unpacked in canto; LADOS slices give 48 × 2 faces × 2
     * bands = 192 quads per frame.
     */
    private static final int MIOLO = 0xFFF3A0;
    private static final int MEIO = 0xFFC400;
    private static final int BORDA = 0xE08A00;
    private static final int LADOS = 48;

    /** Sem textura: o disco é só cor. */
    private static final ResourceLocation SEM_TEXTURA = new ResourceLocation("zenkaismp", "textures/entity/kill_driver.png");

    public KillDriverRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void m_7392_(KillDriverEntity disco, float yaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        float idade = disco.f_19797_ + partialTick;
        float cresce = Math.min(1.0F, idade / KillDriverEntity.CRESCE_TICKS);
        // Halfway through growth, cresce is 0.5, so raio = RAIO × (FORMA + (1 − FORMA) × 0.5);
        // after CRESCE_TICKS the min clamps cresce at 1 and raio stays at RAIO.
        float raio = KillDriverEntity.RAIO * (KillDriverEntity.FORMA + (1 - KillDriverEntity.FORMA) * cresce);
        float meiaEsp = KillDriverEntity.TUBO * raio;

        // Base do plano do disco: dois eixos perpendiculares à normal.
        Vec3 n = disco.normal();
        Vector3f eixo = new Vector3f((float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_);
        // The helper axis must not be nearly parallel to the normal, or the cross product shrinks
        // toward zero and normalising it breaks the basis.
        Vector3f a = Math.abs(eixo.y()) < 0.9F ? new Vector3f(0, 1, 0).cross(eixo).normalize()
                : new Vector3f(1, 0, 0).cross(eixo).normalize();
        // eixo and a are orthogonal, so b completes an orthogonal basis of the disc plane.
        Vector3f b = new Vector3f(eixo).cross(a).normalize();

        pose.m_85836_();
        // Lifts the disc to half the entity's height so it sits at the middle of its box.
        pose.m_252880_(0, disco.m_20206_() / 2, 0);
        Matrix4f m = pose.m_85850_().m_252922_();
        VertexConsumer v = buffers.m_6299_(RenderType.m_110502_());
        for (int i = 0; i < LADOS; i++) {
            double t0 = 2 * Math.PI * i / LADOS, t1 = 2 * Math.PI * (i + 1) / LADOS;
            // face de cima e de baixo (dois lados do disco), miolo → meio → borda
            for (float lado : new float[] {meiaEsp, -meiaEsp}) {
                // The inner band peaks at ±meiaEsp along the normal, and the outer band starts at
                // half that height and meets zero at the rim, so each face bulges while the edge
                // stays thin.
                faixa(v, m, a, b, eixo, t0, t1, 0.0F, raio * 0.55F, lado, MIOLO, MEIO, 230, 200);
                faixa(v, m, a, b, eixo, t0, t1, raio * 0.55F, raio, lado * 0.5F, MEIO, BORDA, 200, 160);
            }
        }
        pose.m_85849_();
        super.m_7392_(disco, yaw, partialTick, pose, buffers, light);
    }

    private static void faixa(VertexConsumer v, Matrix4f m, Vector3f a, Vector3f b, Vector3f n,
                              double t0, double t1, float r0, float r1, float h,
                              int cor0, int cor1, int alfa0, int alfa1) {
        // Inner corners carry the band height h, and outer corners sit at height 0, so both faces
        // meet at a sharp rim.
        canto(v, m, a, b, n, t0, r0, h, cor0, alfa0);
        canto(v, m, a, b, n, t0, r1, 0, cor1, alfa1);
        canto(v, m, a, b, n, t1, r1, 0, cor1, alfa1);
        canto(v, m, a, b, n, t1, r0, h, cor0, alfa0);
    }

    private static void canto(VertexConsumer v, Matrix4f m, Vector3f a, Vector3f b, Vector3f n,
                              double t, float r, float h, int cor, int alfa) {
        float c = (float) Math.cos(t) * r, s = (float) Math.sin(t) * r;
        float x = a.x() * c + b.x() * s + n.x() * h;
        float y = a.y() * c + b.y() * s + n.y() * h;
        float z = a.z() * c + b.z() * s + n.z() * h;
        // For example, MEIO 0xFFC400 unpacks to r=255, g=196, b=0.
        v.m_252986_(m, x, y, z).m_6122_(cor >> 16 & 255, cor >> 8 & 255, cor & 255, alfa).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(KillDriverEntity disco) {
        // Vertices carry only colour, so this location is returned but not used by the disc
        // drawing above.
        return SEM_TEXTURA;
    }
}
