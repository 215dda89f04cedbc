package com.brarato.yggdrasilremake.client.zenkai.colony;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.net.ColonyOpenS2C;
import com.brarato.yggdrasilremake.common.zenkai.planets.PlanetsDimension;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

/**
 * O DOMO da colônia: uma cúpula semiesférica em volta do centro da colônia,
 * desenhada quando há cerco ou escudo ativo. Duas camadas:
 *
 * <ol>
 *   <li><b>Casca</b>: quads com alfa por latitude (mais opaca perto do solo,
 *       quase transparente no topo) e uma onda que corre pela superfície.</li>
 *   <li><b>Malha</b>: linhas 32x14 em {@code DEBUG_LINES}, um meridiano e um
 *       paralelo a cada dois, mais um anel no horizonte.</li>
 * </ol>
 */
public final class ColonyDomeRenderer {

    private ColonyDomeRenderer() {}

    private static final int MERIDIANOS = 32;
    private static final int PARALELOS = 14;

    /** Distância máxima (blocos, no plano XZ) pra desenhar o domo. */
    private static final double DISTANCIA_MAX = 320.0;

    /** Duração da animação de deploy (ms): o raio cresce até o valor real,
     * com um leve overshoot. */
    private static final long ABERTURA_MS = 1400L;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage every frame. Without this filter the dome would be drawn
        // several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (!PlanetsDimension.isPlanets(mc.f_91073_.m_46472_())) return;

        ColonyOpenS2C f = ClientColony.get();
        if (f.estado == 0) return;
        boolean cerco = f.estado == 3;
        boolean escudo = f.estado == 2 && f.escudo > 0f;
        if (!cerco && !escudo) return;

        Vec3 cam = event.getCamera().m_90583_();
        // The +0.5 moves the centre to the middle of the block.
        double cx = f.centroX + 0.5, cz = f.centroZ + 0.5;
        double dx = cx - cam.f_82479_, dz = cz - cam.f_82481_;
        // Squared distance in XZ only, so no square root is needed and height is ignored. The
        // limit is 320² = 102400.
        if (dx * dx + dz * dz > DISTANCIA_MAX * DISTANCIA_MAX) return;

        // Animação de deploy: o casco cresce até o raio real (mínimo de 8 blocos).
        double raio = Math.max(8, f.raioDomo) * abertura();
        if (raio < 0.5) return; // início da animação, raio ainda ~0

        desenha(event.getPoseStack(), cx - cam.f_82479_, f.pisoY - cam.f_82480_, cz - cam.f_82481_, raio, cor(f, cerco), mc.f_91073_.m_46467_() + event.getPartialTick(), f);
    }

    /** Fração de abertura da animação de deploy (0→~1.1→1): base cúbica com um
     * overshoot amortecido de poucos %. Fora da animação = 1.0 puro. */
    private static float abertura() {
        long desde = ClientColony.domoLigadoHa();
        if (desde < 0 || desde >= ABERTURA_MS) return 1f;
        float t = desde / (float) ABERTURA_MS;
        // Cubic ease-out: fast at first, then slowing towards 1.
        float suave = 1f - (float) Math.pow(1.0 - t, 3);
        // bossa senoidal ao longo da subida → leve overshoot acima do pronto
        float passada = (float) Math.sin(t * Math.PI) * 0.06f;
        // At t = 1 the sine term is 0, so the value lands on 1 and the animation ends without a
        // jump. The 1.12 cap is never reached by this formula.
        return Mth.m_14036_(suave + passada, 0f, 1.12f);
    }

    /** Cor da bolha: CERCO = laranja vivo; escudo vai do vermelho (vazio) ao
     * azul (cheio). */
    private static float[] cor(ColonyOpenS2C f, boolean cerco) {
        if (cerco) return new float[] {1.0f, 0.55f, 0.12f};
        float v = Mth.m_14036_(f.escudo, 0f, 1f);
        // An empty shield (v = 0) gives (1.0, 0.35, 0.25). A full one (v = 1) gives (0.28, 0.60,
        // 0.90).
        return new float[] {1.0f - 0.72f * v, 0.35f + 0.25f * v, 0.25f + 0.65f * v};
    }

    private static void desenha(PoseStack pose, double ox, double oy, double oz, double raio, float[] cor, float tempo, ColonyOpenS2C f) {
        // Alfa-base do casco. Escudo baixo (<25%): o casco pisca.
        float base = 0.22f;
        if (f.estado == 2 && f.escudo < 0.25f) {
            // The flash swings the base alpha between 0.24 and 0.44.
            base = 0.24f + 0.2f * (float) Math.abs(Math.sin(tempo * 0.12));
        }
        // Durante a animação de deploy o casco entra mais opaco e vai
        // esmaecendo até o alfa normal.
        long desde = ClientColony.domoLigadoHa();
        if (desde >= 0 && desde < ABERTURA_MS) {
            // The extra opacity adds 0.35 at the first frame and falls linearly to 0 at 1400 ms.
            base += 0.35f * (1f - desde / (float) ABERTURA_MS);
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Malha visível pelas costas.
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(515);
        // The dome is depth-tested but writes no depth, so its far side and the mesh stay visible
        // through the near side.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);

        // The push here is paired with the pop below. The state calls after the pop restore depth
        // writing, culling and blending for later rendering.
        pose.m_85836_();
        pose.m_85837_(ox, oy, oz);
        Matrix4f m = pose.m_85850_().m_252922_();
        // The dome turns 0.0015 rad per game tick, one full turn in about 4189 ticks. The modulo
        // keeps the angle small.
        double giro = (tempo * 0.0015) % (Math.PI * 2);

        casca(m, raio, cor, base, giro, tempo);
        // For example, base 0.22 gives mesh alpha 0.418. The 0.9 cap only applies when the
        // flashing or deploy boosts raise the base.
        malha(m, raio, cor, Math.min(0.9f, base * 1.9f), giro); // grade mais brilhante que a casca

        pose.m_85849_();
        RenderSystem.depthMask(true);
        RenderSystem.depthFunc(515);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /** Casca esférica com alfa por latitude e onda. */
    private static void casca(Matrix4f m, double raio, float[] cor, float base, double giro, float tempo) {
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (int i = 0; i < MERIDIANOS; i++) {
            double a0 = giro + Math.PI * 2 * i / MERIDIANOS;
            double a1 = giro + Math.PI * 2 * (i + 1) / MERIDIANOS;
            for (int j = 0; j < PARALELOS; j++) {
                // Latitude only runs from 0 to π/2, so only the upper hemisphere is built.
                double t0 = Math.PI / 2 * j / PARALELOS;
                double t1 = Math.PI / 2 * (j + 1) / PARALELOS;
                float al0 = alphaEm(t0, base, tempo);
                float al1 = alphaEm(t1, base, tempo);
                // só a metade de cima (cúpula fecha no solo).
                ponto(buf, m, a0, t0, raio, cor, al0);
                ponto(buf, m, a1, t0, raio, cor, al0);
                ponto(buf, m, a1, t1, raio, cor, al1);
                ponto(buf, m, a0, t1, raio, cor, al1);
            }
        }
        tess.m_85914_();
    }

    /** Alfa por latitude (0 = horizonte, π/2 = topo): máximo na borda da bolha,
     * mínimo no topo, com uma onda de ±10% do alfa-base. */
    private static float alphaEm(double t, float base, float tempo) {
        double altura = Math.sin(t);
        // At the horizon queda is 1; at the top it is 0. With base 0.22 that gives about 0.22 at
        // the edge and 0.077 at the top, before the wave.
        float queda = (float) Math.pow(1 - altura, 1.6); // borda 1.0, topo 0
        float onda = 0.1f * (float) Math.sin(altura * 9.0 - tempo * 0.06);
        return Mth.m_14036_(base * (0.35f + 0.65f * queda) + onda * base, 0.02f, 0.95f);
    }

    private static void ponto(BufferBuilder buf, Matrix4f m, double ang, double lat, double raio, float[] cor, float alpha) {
        // Spherical to Cartesian. The origin is the colony centre at floor level, so y runs from 0
        // to raio.
        double c = Math.cos(lat) * raio;
        buf.m_252986_(m, (float) (Math.cos(ang) * c), (float) (Math.sin(lat) * raio), (float) (Math.sin(ang) * c))
                .m_85950_(cor[0], cor[1], cor[2], alpha).m_5752_();
    }

    /** Malha 32x14 em linhas, mais o anel do horizonte. */
    private static void malha(Matrix4f m, double raio, float[] cor, float alpha, double giro) {
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        // meridianos, um a cada 2 pra não poluir
        for (int i = 0; i < MERIDIANOS; i += 2) {
            double ang = giro + Math.PI * 2 * i / MERIDIANOS;
            for (int j = 0; j < PARALELOS; j++) {
                double t0 = Math.PI / 2 * j / PARALELOS;
                double t1 = Math.PI / 2 * (j + 1) / PARALELOS;
                linha(buf, m, ang, t0, ang, t1, raio, cor, alpha);
            }
        }
        // paralelos, um a cada 2
        for (int j = 1; j < PARALELOS; j += 2) {
            double t = Math.PI / 2 * j / PARALELOS;
            for (int i = 0; i < MERIDIANOS; i++) {
                double a0 = giro + Math.PI * 2 * i / MERIDIANOS;
                double a1 = giro + Math.PI * 2 * (i + 1) / MERIDIANOS;
                linha(buf, m, a0, t, a1, t, raio, cor, alpha);
            }
        }
        // anel do horizonte (y = 0.2, um tom mais forte) delimitando onde a bolha
        // morre no solo.
        for (int i = 0; i < MERIDIANOS * 2; i++) {
            double a0 = Math.PI * 2 * i / (MERIDIANOS * 2);
            double a1 = Math.PI * 2 * (i + 1) / (MERIDIANOS * 2);
            buf.m_252986_(m, (float) (Math.cos(a0) * raio), 0.2f, (float) (Math.sin(a0) * raio)).m_85950_(cor[0], cor[1], cor[2], Math.min(1f, alpha * 1.6f)).m_5752_();
            buf.m_252986_(m, (float) (Math.cos(a1) * raio), 0.2f, (float) (Math.sin(a1) * raio)).m_85950_(cor[0], cor[1], cor[2], Math.min(1f, alpha * 1.6f)).m_5752_();
        }
        tess.m_85914_();
    }

    private static void linha(BufferBuilder buf, Matrix4f m, double a0, double t0, double a1, double t1, double raio, float[] cor, float alpha) {
        ponto(buf, m, a0, t0, raio, cor, alpha);
        ponto(buf, m, a1, t1, raio, cor, alpha);
    }
}
