/*
 * An aura spark particle that circles a fixed vertical axis at a set radius, rising and swaying
 * sideways while it fades in and out, drawn as a wide halo quad and a small core quad facing the
 * camera. A caller first gets the atlas sprite from sprite(), which returns null until the
 * particle atlas holds the glow sprite. It then passes that sprite to the constructor with the
 * axis, direction, radius, size, rise and lifetime. On each update m_5989_ moves the spark and
 * recomputes fade, and m_5744_ writes both quads into the batch that TIPO opened with additive
 * blending and the spark shader.
 */
package com.brarato.yggdrasilremake.client.zenkai.aura.anjo;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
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
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Uma faísca da aura: núcleo + halo, dois quads virados para a câmera.
 */
public final class FaiscaAura extends Particle {

    /**
     * sprite() compares this name with the name of the sprite the atlas returns, so a fallback
     * sprite with a different name is rejected.
     */
    private static final ResourceLocation SPRITE = new ResourceLocation("minecraft", "glow");

    /** Núcleo: quase branco, forte. */
    private static final float NUCLEO_R = 0.94f;
    private static final float NUCLEO_G = 0.99f;
    private static final float NUCLEO_B = 1.0f;
    /**
     * The vertex alpha is fade times this strength: with fade at 1 the core gets 0.88 * 255
     * truncated to 224.
     */
    private static final float NUCLEO_FORCA = 0.88f;
    /** Halo: azul gelo suave. */
    private static final float HALO_R = 0.50f;
    private static final float HALO_G = 0.86f;
    private static final float HALO_B = 1.0f;
    /**
     * With fade at 1 the halo alpha is 0.24 * 255 truncated to 61, so the halo stays much fainter
     * than the core.
     */
    private static final float HALO_FORCA = 0.24f;
    /** Tamanho do halo em relação ao núcleo. */
    private static final float HALO_VEZES = 2.6f;

    /**
     * Once set it is never cleared, so at most one warning is logged even if the streak in
     * falhasSeguidas breaks and builds up again.
     */
    private static boolean avisouSprite;
    /** Tentativas seguidas sem sprite; depois de 40 sai um aviso único. */
    private static int falhasSeguidas;

    /** Tipo de render das faíscas: soma aditiva, sem escrita de profundidade. */
    public static final ParticleRenderType TIPO = new ParticleRenderType() {
        // Sets the draw state before the sparks are written and opens a QUADS batch in the same
        // vertex format that ShadersAura registers the spark shader with; m_6294_ restores the
        // depth mask and blending afterwards.
        @Override
        public void m_6505_(BufferBuilder buffer, TextureManager texturas) {
            // Sem escrita de profundidade.
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            // Cor em soma (SRC_ALPHA, ONE); o alfa do destino fica intacto.
            RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
                    GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
            // A method reference, so the shader instance ShadersAura holds is read when the batch
            // is drawn, not when TIPO is created.
            RenderSystem.setShader(ShadersAura::faisca);
            // Liga o atlas de partículas na unidade 0.
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            // canto writes each vertex as position, UV and color, so this format must carry those
            // elements.
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            // Flushes the batched quads first; depth writes and the default blend are restored
            // only after that, so the sparks are drawn with the additive state.
            tesselator.m_85914_();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }

        @Override
        public String toString() {
            return "zenkaismp:faisca_aura_anjo";
        }
    };

    /** Acha o sprite "glow" no atlas de partículas; null enquanto ele não existir. */
    @Nullable
    public static TextureAtlasSprite sprite() {
        // Any exception while reaching the texture manager or the atlas counts as one failed
        // attempt, and the caller just gets null.
        try {
            AbstractTexture textura = Minecraft.m_91087_().m_91097_()
                    .m_118506_(TextureAtlas.f_118260_);
            // Covers both a texture that is not registered yet and one that is not an atlas.
            if (!(textura instanceof TextureAtlas atlas)) {
                avisarSprite("o atlas de particula ainda nao esta registrado");
                return null;
            }
            TextureAtlasSprite s = atlas.m_118316_(SPRITE);
            // O atlas devolve o missingno quando o sprite não está lá; aí fica sem faísca.
            if (s == null || !SPRITE.equals(s.m_245424_().m_246162_())) {
                avisarSprite("o atlas devolveu " + (s == null ? "nada" : s.m_245424_().m_246162_()));
                return null;
            }
            // A success resets the streak, so only 40 misses in a row lead to a warning.
            falhasSeguidas = 0;
            return s;
        } catch (Throwable falha) {
            avisarSprite(String.valueOf(falha));
            return null;
        }
    }

    private static void avisarSprite(String motivo) {
        // Só avisa depois de 40 falhas seguidas, e uma vez só.
        if (++falhasSeguidas < 40 || avisouSprite) return;
        avisouSprite = true;
        ZenkaiCore.LOGGER.warn(
                "[Anjo] Sem o sprite {} no atlas de particula ({}); as faiscas ficam desligadas. " +
                        "O brilho da aura continua.", SPRITE, motivo);
    }

    /**
     * Corner texture coordinates of the sprite inside the atlas, read once in the constructor and
     * reused by every quad.
     */
    private final float u0, v0, u1, v1;
    private final float nucleo;
    private final float subida;
    /**
     * Axis position at spawn; the spark circles this fixed point and does not follow the player
     * after that.
     */
    private final double eixoX;
    private final double eixoZ;
    private final double raio;
    /**
     * Random starting phase, so sparks spawned close together don't sway in step.
     */
    private final float faseBalanco;
    // Direção fixa da faísca em volta do eixo do player.
    private final double dirX;
    private final double dirZ;

    /**
     * Brightness from 0 to 1, set in m_5989_; it starts at 0, so nothing is drawn before the first
     * update.
     */
    private float fade;

    public FaiscaAura(ClientLevel nivel, TextureAtlasSprite sprite,
                                   double eixoX, double y, double eixoZ,
                                   double dirX, double dirZ, double raio,
                                   float nucleo, float subida, int vida) {
        // The spawn point is already on the circle, e.g. direction (0, 1) with radius 0.56 puts it
        // 0.56 block along +Z from the axis.
        super(nivel, eixoX + dirX * raio, y, eixoZ + dirZ * raio);
        this.u0 = sprite.m_118409_();
        this.v0 = sprite.m_118411_();
        this.u1 = sprite.m_118410_();
        this.v1 = sprite.m_118412_();
        this.nucleo = nucleo;
        this.subida = subida;
        // m_5989_ compares its counter f_107224_ against this lifetime.
        this.f_107225_ = vida;
        this.eixoX = eixoX;
        this.eixoZ = eixoZ;
        this.raio = raio;
        this.dirX = dirX;
        this.dirZ = dirZ;
        this.faseBalanco = nivel.f_46441_.m_188501_() * 6.2831855F;
        // Sem física nem gravidade; começa invisível.
        this.f_107219_ = false;
        this.f_107226_ = 0.0F;
        // f_107230_ is overwritten with fade on every update.
        this.f_107230_ = 0.0F;
    }

    @Override
    public void m_5989_() {
        // Keeps the old position before moving, so m_5744_ can interpolate between the two with
        // the partial tick.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // The comparison uses the count before the increment: with vida 22 the spark moves on 22
        // calls, then is removed on the 23rd call.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        // t runs from 1/vida up to exactly 1 over the spark's moves.
        float t = (float) this.f_107224_ / this.f_107225_;
        // Balanço de lado, perpendicular à direção da faísca.
        double balanco = Mth.m_14031_(faseBalanco + t * 6.2831855F) * 0.0185;
        // X and Z are rebuilt from the fixed axis each time, so the sway never builds up; only Y
        // rises, by subida per update. The sway moves along (-dirZ, dirX), at most 0.0185 block,
        // and makes one full sine cycle over the spark's life.
        this.m_107264_(eixoX + dirX * raio - dirZ * balanco,
                this.f_107213_ + subida,
                eixoZ + dirZ * raio + dirX * balanco);
        // Acende nos primeiros 15% da vida e apaga a partir de 72%.
        this.fade = suave(t, 0.0f, 0.15f) * (1.0f - suave(t, 0.72f, 1.0f));
        // Example: t = 0.075 gives fade 0.5, any t from 0.15 to 0.72 gives 1, and t = 1 gives 0.
        this.f_107230_ = this.fade;
    }

    /**
     * Smoothstep of x between a and b: 0 at or below a, 1 at or above b, eased in between; it
     * requires a < b.
     */
    private static float suave(float x, float a, float b) {
        float k = Mth.m_14036_((x - a) / (b - a), 0.0f, 1.0f);
        return k * k * (3.0f - 2.0f * k); // smoothstep
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float parcial) {
        // Skips the spark while it is fully dark, which is the case before its first update and at
        // the end of its life.
        if (this.fade <= 0) return;

        Vec3 olho = camera.m_90583_();
        // Interpolates between the previous and the current update, then subtracts the camera
        // position, because the vertices are written relative to the camera.
        float px = (float) (Mth.m_14139_(parcial, this.f_107209_, this.f_107212_) - olho.m_7096_());
        float py = (float) (Mth.m_14139_(parcial, this.f_107210_, this.f_107213_) - olho.m_7098_());
        float pz = (float) (Mth.m_14139_(parcial, this.f_107211_, this.f_107214_) - olho.m_7094_());

        Quaternionf giro = camera.m_253121_();
        // Both quads use the camera rotation. The halo's half-size is HALO_VEZES times the core's,
        // e.g. a core of 0.01 gives a halo of 0.026.
        quad(buffer, giro, px, py, pz, nucleo * HALO_VEZES, HALO_R, HALO_G, HALO_B, this.fade * HALO_FORCA);
        quad(buffer, giro, px, py, pz, nucleo, NUCLEO_R, NUCLEO_G, NUCLEO_B, this.fade * NUCLEO_FORCA);
    }

    /** Um quad do tamanho pedido, sempre de frente pra câmera. */
    private void quad(VertexConsumer buffer, Quaternionf giro,
                      float px, float py, float pz, float tamanho,
                      float r, float g, float b, float a) {
        // Channels are truncated to 0..255, and alpha is clamped first, so fade times strength can
        // never go past 255.
        int ir = (int) (r * 255),
                ig = (int) (g * 255),
                ib = (int) (b * 255),
                ia = (int) (Mth.m_14036_(a, 0.0f, 1.0f) * 255);
        // An alpha under 1/255 truncates to 0 and the quad is dropped, which saves four vertices
        // near the start and end of the fade.
        if (ia <= 0) return;
        // The corners go around the square in order, with v1 on the lower edge and v0 on the upper
        // one, so the sprite stands upright.
        canto(buffer, giro, px, py, pz, tamanho, -1, -1, u0, v1, ir, ig, ib, ia);
        canto(buffer, giro, px, py, pz, tamanho, -1, 1, u0, v0, ir, ig, ib, ia);
        canto(buffer, giro, px, py, pz, tamanho, 1, 1, u1, v0, ir, ig, ib, ia);
        canto(buffer, giro, px, py, pz, tamanho, 1, -1, u1, v1, ir, ig, ib, ia);
    }

    private void canto(VertexConsumer buffer, Quaternionf giro,
                       float px, float py, float pz, float tamanho,
                       float cx, float cy, float u, float v,
                       int r, int g, int b, int a) {
        // A unit corner in the camera plane, rotated to face the viewer, scaled by tamanho and
        // moved to the spark's position relative to the camera.
        Vector3f canto = new Vector3f(cx, cy, 0.0f);
        canto.rotate(giro).mul(tamanho).add(px, py, pz);
        buffer.m_5483_(canto.x(), canto.y(), canto.z())
                .m_7421_(u, v)
                .m_6122_(r, g, b, a)
                .m_5752_();
    }

    @Override
    public ParticleRenderType m_7556_() {
        // Puts every spark into the TIPO batch, so its state setup and cleanup apply.
        return TIPO;
    }
}
