package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Matrix3f;

/**
 * Envolve um {@link MultiBufferSource} e apaga os vértices acima de uma altura
 * de corte no mundo, com tinta, overlay branco e luz máxima.
 *
 * <p>Camadas comuns perdem alfa numa rampa acima do corte; camadas aditivas
 * (olhos, energia, raios) ficam pretas onde o alfa do corte não passa de 0,1.</p>
 */
final class HakaiVertices implements MultiBufferSource {

    private final MultiBufferSource base;
    private final double corte;
    /** Inclinação da rampa de alfa, inversa à altura do corpo. */
    private final float k;
    /** Intensidade do overlay branco. */
    private final float branco;
    /** Altura da câmera, pra levar a altura do vértice ao espaço do mundo. */
    private final double camY;
    /**
     * Read once in the constructor, so an instance only holds for the camera orientation at that
     * moment.
     */
    private final float m01, m11, m21;

    HakaiVertices(MultiBufferSource base, double corte, double altura, float branco, double camY) {
        this.base = base;
        this.corte = corte;
        // altura 2 gives k = 0.05. Heights below 0.5 count as 0.5 (k = 0.2), which keeps the
        // division away from zero.
        this.k = (float) (0.1 / Math.max(0.5, altura));
        this.branco = branco;
        this.camY = camY;
        Matrix3f inv = RenderSystem.getInverseViewRotationMatrix();
        this.m01 = inv.m01();
        this.m11 = inv.m11();
        this.m21 = inv.m21();
    }

    @Override
    public VertexConsumer m_6299_(RenderType tipo) {
        VertexConsumer vc = base.m_6299_(tipo);
        // Classification is by substring of the RenderType's text. Any type whose name contains
        // these words is treated the same way.
        String nome = tipo.toString();
        // Tipos aditivos: o alfa não esconde nada, então somem pela cor.
        boolean aditivo = nome.contains("eyes") || nome.contains("energy") || nome.contains("lightning");
        // Translúcidos usam uma rampa fixa e bem mais íngreme.
        boolean translucido = !aditivo && nome.contains("translucent");
        return new Consumidor(vc, aditivo, translucido ? 2.5714285f : k);
    }

    /** Altura do vértice no espaço do mundo. */
    private double alturaNoMundo(float x, float y, float z) {
        // Assumes camera-relative positions: adding camY turns the rotated height into a world
        // height.
        return m01 * x + m11 * y + m21 * z + camY;
    }

    /** Alfa do corte: 0,1 na altura do corte, subindo abaixo dela e caindo a zero acima. */
    private float alfaDoCorte(double yMundo, float inclinacao) {
        // With corte 64 and slope 0.05, y 62 gives 0.2, y 64 gives 0.1 and y 66 gives 0.
        return clamp((float) (corte - yMundo) * inclinacao + 0.1f);
    }

    private static float clamp(float v) {
        return v < 0f ? 0f : Math.min(v, 1f);
    }

    private final class Consumidor implements VertexConsumer {
        private final VertexConsumer d;
        private final boolean aditivo;
        private final float inclinacao;
        private final int overlay;
        private double yMundo;

        Consumidor(VertexConsumer d, boolean aditivo, float inclinacao) {
            this.d = d;
            this.aditivo = aditivo;
            this.inclinacao = inclinacao;
            // Built once per consumer from branco and sent with every vertex.
            this.overlay = OverlayTexture.m_118093_(OverlayTexture.m_118088_(branco), 10);
        }

        // Vértice completo: overlay e luz recebidos são trocados pelos nossos.
        @Override
        public void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v, int ig_branco, int ig_luz, float nx, float ny, float nz) {
            float corteA = HakaiVertices.this.alfaDoCorte(HakaiVertices.this.alturaNoMundo(x, y, z), inclinacao);
            // Same tint and cut test as m_6122_, so both vertex paths produce matching colour.
            float tr = r * 0.93f, tg = g * 0.80f, tb = b;
            // corteA is exactly 0.1 at the cut height, so additive colour survives only strictly
            // below it.
            if (aditivo) { tr *= corteA > 0.1f ? 1f : 0f; tg *= corteA > 0.1f ? 1f : 0f; tb *= corteA > 0.1f ? 1f : 0f; }
            else { a *= corteA; }
            d.m_5954_(x, y, z, tr, tg, tb, a, u, v, this.overlay, 15728880, nx, ny, nz);
        }

        // Guarda a altura do vértice pra a cor, que vem depois.
        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            // If colour came before position, it would use the previous vertex's height.
            this.yMundo = HakaiVertices.this.alturaNoMundo((float) x, (float) y, (float) z);
            d.m_5483_(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            float corteA = HakaiVertices.this.alfaDoCorte(this.yMundo, this.inclinacao);
            int tr = (int) (r * 0.93f), tg = (int) (g * 0.80f), tb = b;
            if (aditivo) { if (corteA <= 0.1f) { tr = tg = tb = 0; } }
            else { a = (int) (a * corteA); }
            d.m_6122_(tr, tg, tb, a);
            return this;
        }

        @Override public VertexConsumer m_7421_(float u, float v) { d.m_7421_(u, v); return this; }
        // Overlay e luz recebidos são ignorados: vai o overlay branco e luz máxima.
        @Override public VertexConsumer m_7122_(int u, int v) { d.m_7122_(overlay & 0xffff, (overlay >> 16) & 0xffff); return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { d.m_7120_(240, 240); return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { d.m_5601_(x, y, z); return this; }
        @Override public void m_5752_() { d.m_5752_(); }
        @Override public void m_7404_(int r, int g, int b, int a) { d.m_7404_(r, g, b, a); }
        @Override public void m_141991_() { d.m_141991_(); }
    }
}
