/*
 * Draws a short-lived spark that faces the camera, circles a vertical axis at a set radius, rises
 * each tick, sways sideways and fades in and out. Each spark is two additive quads cut from one
 * atlas sprite: a wide dim halo under a small bright core. Callers fetch the sprite with sprite()
 * and build a spark only when it is non-null. Each frame, the begin step of TIPO picks one of two
 * paths. Sparks go either into the particle engine's own buffer or into the shared ADIADAS batch,
 * which desenharAdiadas later uploads with its own matrices and blend state.
 */
package com.brarato.yggdrasilremake.client.zenkai.aura.angel;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.brarato.yggdrasilremake.client.zenkai.render.DepoisDoShaderpack;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class FaiscaAura extends Particle {
    private static final ResourceLocation SPRITE = new ResourceLocation("minecraft", "glow");

    /**
     * Colours are 0..1 channels, and the FORCA values scale the fade into vertex alpha: at full
     * fade the core gets alpha 224 and the halo 61.
     */
    private static final float NUCLEO_R = 0.94F, NUCLEO_G = 0.99F, NUCLEO_B = 1.0F, NUCLEO_FORCA = 0.88F;
    private static final float HALO_R = 0.50F, HALO_G = 0.86F, HALO_B = 1.0F, HALO_FORCA = 0.24F;
    /**
     * The halo's half-size is the core's times this, so a core of 0.1 gives a halo of 0.26.
     */
    private static final float HALO_VEZES = 2.6F;

    /**
     * These are shared by all sparks. The warning is logged once, only after 40 failed lookups in
     * a row, and any successful lookup resets the count.
     */
    private static boolean avisouSprite;
    private static int falhasSeguidas;

    public static final ParticleRenderType TIPO = new ParticleRenderType() {
        public void m_6505_(BufferBuilder buffer, TextureManager texturas) {
            // Set once per batch here and read by every spark's render call, so it must be decided
            // before this frame's sparks are drawn.
            adiandoLote = DepoisDoShaderpack.ligado();
            // When deferring, no GL state is set and the engine's buffer is never begun, so the
            // end step must skip too.
            if (adiandoLote) return;
            RenderSystem.depthMask(false);
            ShadersAura.destravarMistura();
            RenderSystem.enableBlend();
            // Colour is added to what lies behind it (source alpha times colour plus destination),
            // while destination alpha is left unchanged.
            RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
                    GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
            RenderSystem.setShader(ShadersAura::faisca);
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        }

        public void m_6294_(Tesselator tesselator) {
            if (adiandoLote) return;
            tesselator.m_85914_();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }

        @Override
        public String toString() {
            return "zenkaismp:faisca_aura_angel";
        }
    };

    /**
     * Returns the glow sprite only when the atlas hands back a sprite whose name equals the one
     * asked for, so any other sprite returned in its place is rejected. It returns null while the
     * particle atlas is not a TextureAtlas or if anything throws, and each such miss counts toward
     * the warning.
     */
    @Nullable
    public static TextureAtlasSprite sprite() {
        try {
            AbstractTexture textura = Minecraft.m_91087_().m_91097_().m_118506_(TextureAtlas.f_118260_);
            if (!(textura instanceof TextureAtlas atlas)) {
                avisarSprite("o atlas de particula ainda nao esta registrado");
                return null;
            }
            TextureAtlasSprite sprite = atlas.m_118316_(SPRITE);
            if (sprite != null && SPRITE.equals(sprite.m_245424_().m_246162_())) {
                falhasSeguidas = 0;
                return sprite;
            }
            avisarSprite("o atlas devolveu " + (sprite == null ? "nada" : sprite.m_245424_().m_246162_()));
        } catch (Throwable e) {
            avisarSprite(String.valueOf(e));
        }
        return null;
    }

    private static void avisarSprite(String motivo) {
        falhasSeguidas++;
        if (falhasSeguidas < 40 || avisouSprite) return;
        avisouSprite = true;
        ZenkaiCore.LOGGER.warn("[Angel] Sem o sprite {} no atlas de particula ({}); as faiscas ficam desligadas. O brilho da aura continua.", SPRITE, motivo);
    }

    private final float nucleo;
    private final float subida;
    private final double eixoX, eixoZ, raio;
    private final double dirX, dirZ;
    private final float faseBalanco;
    private final float u0, v0, u1, v1;
    private float fade;

    public FaiscaAura(ClientLevel nivel, TextureAtlasSprite sprite, double eixoX, double y, double eixoZ,
                      double dirX, double dirZ, double raio, float nucleo, float subida, int vida) {
        // The start point is the axis pushed out by raio along (dirX, dirZ). The direction is used
        // as given, so its length also scales the distance.
        super(nivel, eixoX + dirX * raio, y, eixoZ + dirZ * raio);
        this.u0 = sprite.m_118409_();
        this.v0 = sprite.m_118411_();
        this.u1 = sprite.m_118410_();
        this.v1 = sprite.m_118412_();
        this.nucleo = nucleo;
        this.subida = subida;
        this.f_107225_ = vida;
        this.eixoX = eixoX;
        this.eixoZ = eixoZ;
        this.raio = raio;
        this.dirX = dirX;
        this.dirZ = dirZ;
        // A random phase in 0..2π keeps sparks spawned together from swaying in step.
        this.faseBalanco = nivel.f_46441_.m_188501_() * 6.2831855F;
        this.f_107219_ = false;
        this.f_107226_ = 0.0F;
        this.f_107230_ = 0.0F;
    }

    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // The age is compared before it is incremented, so a lifetime of 20 moves for 20 ticks and
        // is removed on the 21st call. A lifetime of 0 is removed at once, before the division
        // below.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        float t = (float) this.f_107224_ / this.f_107225_;
        // Sway of 0.0185 blocks, one full sine cycle over the lifetime.
        double balanco = Mth.m_14031_(this.faseBalanco + t * 6.2831855F) * 0.0185;
        // The sway runs along (-dirZ, dirX), at right angles to the radial direction, so it slides
        // the spark sideways without changing its radial offset. Height grows by subida each tick.
        this.m_107264_(
                this.eixoX + this.dirX * this.raio - this.dirZ * balanco,
                this.f_107213_ + this.subida,
                this.eixoZ + this.dirZ * this.raio + this.dirX * balanco);
        // Smoothstep in over the first 15% of life times smoothstep out over the last 28%. At
        // t=0.075 the fade is 0.5, from t=0.15 to 0.72 it is 1, and at t=1 it is 0.
        this.fade = suave(t, 0.0F, 0.15F) * (1.0F - suave(t, 0.72F, 1.0F));
        this.f_107230_ = this.fade;
    }

    /**
     * Maps x to 0..1 between a and b, clamps it, then eases it with 3k²−2k³.
     */
    private static float suave(float x, float a, float b) {
        float k = Mth.m_14036_((x - a) / (b - a), 0.0F, 1.0F);
        return k * k * (3.0F - 2.0F * k);
    }

    /**
     * Shared deferred batch. The first spark drawn while deferring begins it and desenharAdiadas
     * ends it; 4096 is only its starting capacity.
     */
    private static final BufferBuilder ADIADAS = new BufferBuilder(4096);
    private static boolean adiandoLote;

    public static void desenharAdiadas() {
        if (!ADIADAS.m_85732_()) return;
        BufferBuilder.RenderedBuffer lote = ADIADAS.m_231175_();
        // Without a camera or the spark shader, the batch is still ended and released, so the
        // builder is idle for the next frame.
        if (!DepoisDoShaderpack.temCamera() || ShadersAura.faisca() == null) {
            lote.m_231200_();
            return;
        }
        Matrix4f projAntes = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting ordemAntes = RenderSystem.getVertexSorting();
        PoseStack mv = RenderSystem.getModelViewStack();
        mv.m_85836_();
        try {
            mv.m_85850_().m_252922_().set(DepoisDoShaderpack.vista());
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(DepoisDoShaderpack.projecao(), VertexSorting.f_276450_);
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(false);
            ShadersAura.destravarMistura();
            RenderSystem.enableBlend();
            RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
                    GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
            RenderSystem.setShader(ShadersAura::faisca);
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            BufferUploader.m_231202_(lote);
        } catch (RuntimeException e) {
            ZenkaiCore.LOGGER.error("[Angel] Falha desenhando as faiscas guardadas.", e);
        } finally {
            // Runs after a failed upload as well, so the model-view push is always popped and
            // blending goes back to the default.
            mv.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(projAntes, ordemAntes);
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float parcial) {
        if (this.fade <= 0.0F) return;
        if (adiandoLote) {
            // In deferred mode only the main pass adds vertices, so other passes do not add the
            // sparks to the batch a second time.
            if (!DepoisDoShaderpack.passoPrincipal()) return;
            if (!ADIADAS.m_85732_()) {
                ADIADAS.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            }
            // The engine's buffer was never begun in this mode, so the one passed in is swapped
            // for the batch.
            buffer = ADIADAS;
        }
        Vec3 olho = camera.m_90583_();
        float px = (float) (Mth.m_14139_(parcial, this.f_107209_, this.f_107212_) - olho.m_7096_());
        float py = (float) (Mth.m_14139_(parcial, this.f_107210_, this.f_107213_) - olho.m_7098_());
        float pz = (float) (Mth.m_14139_(parcial, this.f_107211_, this.f_107214_) - olho.m_7094_());

        Quaternionf giro = camera.m_253121_();
        quad(buffer, giro, px, py, pz, this.nucleo * HALO_VEZES, HALO_R, HALO_G, HALO_B, this.fade * HALO_FORCA);
        quad(buffer, giro, px, py, pz, this.nucleo, NUCLEO_R, NUCLEO_G, NUCLEO_B, this.fade * NUCLEO_FORCA);
    }

    private void quad(VertexConsumer buffer, Quaternionf giro, float px, float py, float pz,
                      float tamanho, float r, float g, float b, float a) {
        int ir = (int) (r * 255.0F);
        int ig = (int) (g * 255.0F);
        int ib = (int) (b * 255.0F);
        int ia = (int) (Mth.m_14036_(a, 0.0F, 1.0F) * 255.0F);
        // A quad whose alpha truncates to 0 adds no vertices; the halo is skipped while fade is
        // below about 0.016.
        if (ia <= 0) return;
        canto(buffer, giro, px, py, pz, tamanho, -1.0F, -1.0F, this.u0, this.v1, ir, ig, ib, ia);
        canto(buffer, giro, px, py, pz, tamanho, -1.0F, 1.0F, this.u0, this.v0, ir, ig, ib, ia);
        canto(buffer, giro, px, py, pz, tamanho, 1.0F, 1.0F, this.u1, this.v0, ir, ig, ib, ia);
        canto(buffer, giro, px, py, pz, tamanho, 1.0F, -1.0F, this.u1, this.v1, ir, ig, ib, ia);
    }

    private void canto(VertexConsumer buffer, Quaternionf giro, float px, float py, float pz,
                       float tamanho, float cx, float cy, float u, float v, int r, int g, int b, int a) {
        // The unit corner is rotated by the camera's rotation, scaled to the half-size and moved
        // to the spark's camera-relative centre, so each quad spans 2×tamanho and faces the
        // viewer.
        Vector3f canto = new Vector3f(cx, cy, 0.0F);
        canto.rotate(giro).mul(tamanho).add(px, py, pz);
        buffer.m_5483_(canto.x(), canto.y(), canto.z())
                .m_7421_(u, v)
                .m_6122_(r, g, b, a)
                .m_5752_();
    }

    @Override
    public ParticleRenderType m_7556_() {
        return TIPO;
    }
}
