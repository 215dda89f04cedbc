/*
 * Drives the client side of the Hakai effect. A type 1 server message starts a timed execution,
 * stored under both the target id and the caster id, and type 2 is handed to HakaiPlaneta. While
 * an execution is alive, envolver wraps the target's vertex buffers so it whitens and is cut away
 * from the top down. onTick ages sparks, plays one-shot sounds and removes executions after FIM.
 * onRender draws the palm sphere, the chest flash, the cut line and the sparks. All timing is
 * wall-clock milliseconds counted from when the message was received.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.HakaiPlaneta;
import com.brarato.yggdrasilremake.common.zenkai.net.HakaiS2C;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public final class HakaiClient {
    private HakaiClient() {}

    /**
     * Timeline in ms after receipt: the flash at 450, the dissolve from 950, and removal from the
     * maps once past 4550.
     */
    static final long CLARAO = 450L;
    static final long INICIO_DISSOLVE = 950L;
    static final long FIM = 4550L;
    /** Tempo (ms) em que a pose passa de cast para fire. */
    private static final long POSE_FIRE = 250L;

    /**
     * Texture drawn only by palmas, on camera-facing quads.
     */
    static final ResourceLocation ESFERA = new ResourceLocation("zenkaismp", "textures/fx/hakai_esfera.png");

    /**
     * Controller id that pose registers once per player and looks up again on later casts.
     */
    private static final String ID_POSE = "warriors_hakai_pose";
    /** Pose de CASTAR (GeckoLib). */
    private static final RawAnimation POSE_CAST = RawAnimation.begin().thenPlayAndHold("ki.bigbang_cast");
    private static final RawAnimation POSE_FIRE_ANIM = RawAnimation.begin().thenPlayAndHold("ki.bigbang_fire");
    /**
     * Spark palette: each spark takes one RGB row, values 0–255.
     */
    private static final int[][] CORES = {{235, 70, 255}, {255, 130, 235}, {255, 236, 255}, {170, 90, 255}};

    /**
     * One effect instance; POR_ALVO and POR_CASTER hold the same object. caixa is captured on
     * receipt and refreshed on every envolver call, so effects follow a moving target.
     */
    static final class Execucao {
        final int caster, alvo;
        final long inicio;
        AABB caixa;

        double topo() {
            // Sits a tenth of the box height above it, so the cut starts clear of the model; a
            // 1.8-high box gives 0.18 above.
            return caixa.f_82292_ + caixa.m_82376_() * 0.1;
        }

        double base() {
            // Just below the bottom, so the cut finishes past the feet.
            return caixa.f_82289_ - 0.05;
        }

        /**
         * Cut height: 1.0 above topo before the dissolve, so nothing is cut, then a smoothstep
         * over 2000 ms from topo down to base. At t=1950, p=0.5 and e=0.5, which puts the cut
         * halfway.
         */
        double corte() {
            long t = t();
            if (t < INICIO_DISSOLVE) return topo() + 1.0;
            float p = Mth.m_14036_((t - INICIO_DISSOLVE) / 2000.0f, 0f, 1f);
            float e = p * p * (3f - 2f * p);
            return Mth.m_14139_(e, topo(), base());
        }

        /**
         * Latches so each sound or burst fires once per execution, even though the tick runs many
         * times inside the window.
         */
        boolean somClarao,somDesintegra,faiscasClarao;

        Execucao(int caster, int alvo, long inicio) {
            this.caster = caster;
            this.alvo = alvo;
            this.inicio = inicio;
        }

        /**
         * Measured on the system clock, so it keeps advancing while onTick is returning early.
         */
        long t() {
            return System.currentTimeMillis() - inicio;
        }
    }

    /**
     * Position plus per-tick velocity; vida counts ticks lived and the spark is removed once it
     * reaches total.
     */
    private static final class Faisca {
        double x,y,z,vx,vy,vz;
        int vida,total;
        float tamanho;
        int[] cor;
    }

    private static final Map<Integer, Execucao> POR_ALVO = new ConcurrentHashMap<>();
    /**
     * Keyed by caster id; a newer cast by the same caster overwrites the entry.
     */
    private static final Map<Integer, Execucao> POR_CASTER = new ConcurrentHashMap<>();
    private static final List<Faisca> FAISCAS = new ArrayList<>();
    private static final RandomSource RND = RandomSource.m_216327_();

    /**
     * Ignores the message without a level, and any type other than 1 or 2.
     */
    public static void receber(HakaiS2C m) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (m.tipo() == 2) {
            HakaiPlaneta.receber(m);
            return;
        }
        if (m.tipo() == 1) {
            Entity alvo = mc.f_91073_.m_6815_(m.alvo());
            if (alvo == null) return;
            Execucao atual = POR_ALVO.get(m.alvo());
            // A repeat for a target younger than 2950 ms is dropped; at 3000 ms a new message
            // replaces the running execution.
            if (atual != null && atual.t() < 2950L) return;
            Execucao ex = new Execucao(m.caster(), m.alvo(), System.currentTimeMillis());
            // Captured now so tick and render have a position even before envolver runs for this
            // entity.
            ex.caixa = alvo.m_20191_();
            POR_ALVO.put(m.alvo(), ex);
            POR_CASTER.put(m.caster(), ex);
            // The pose applies only when the caster resolves to a client player.
            if (mc.f_91073_.m_6815_(m.caster()) instanceof AbstractClientPlayer p) pose(p);
        }
    }

    public static MultiBufferSource envolver(Entity entidade, MultiBufferSource buffers) {
        // Returns the input unchanged for entities without an execution. Whiteness is 0 until 450
        // ms and reaches 1 at 950 ms; t=700 gives 0.5.
        if (POR_ALVO.isEmpty()) return buffers;
        Execucao ex = POR_ALVO.get(entidade.m_19879_());
        if (ex == null) return buffers;
        ex.caixa = entidade.m_20191_();
        long t = ex.t();
        float branco = Mth.m_14036_((t - CLARAO) / (float)(INICIO_DISSOLVE - CLARAO), 0f, 1f);
        Camera cam = Minecraft.m_91087_().f_91063_.m_109153_();
        return new HakaiVertices(buffers, ex.corte(), ex.topo() - ex.base(), branco, cam.m_90583_().f_82480_);
    }

    /**
     * Works only for GeckoLib-animatable players. The first cast adds the controller with a 2-tick
     * transition, and later casts reset it so the animation restarts.
     */
    private static void pose(AbstractClientPlayer p) {
        if (!(p instanceof GeoAnimatable animavel)) return;
        AnimatableManager<GeoAnimatable> manager = animavel.getAnimatableInstanceCache().getManagerForId(p.m_19879_());
        AnimationController<GeoAnimatable> controlador = manager.getAnimationControllers().get(ID_POSE);
        if (controlador == null) manager.addController(new AnimationController<>(animavel, ID_POSE, 2, HakaiClient::predicadoPose));
        else controlador.forceAnimationReset();
    }

    /**
     * Cast pose for the first 250 ms, then the fire pose until 2950 ms; it stops once the
     * execution has left POR_CASTER.
     */
    private static PlayState predicadoPose(AnimationState<GeoAnimatable> estado) {
        if (!(estado.getAnimatable() instanceof AbstractClientPlayer p)) return PlayState.STOP;
        Execucao ex = POR_CASTER.get(p.m_19879_());
        if (ex == null) return PlayState.STOP;
        long t = ex.t();
        if (t > CLARAO + 2500) return PlayState.STOP;
        return estado.setAndContinue(t < POSE_FIRE ? POSE_CAST : POSE_FIRE_ANIM);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.m_91104_()) return;
        // Moves each spark by its velocity, applies 0.96 horizontal drag and 0.985 vertical drag
        // plus a 0.0015 lift so sparks float upward, then drops it when its life is used up.
        Iterator<Faisca> it = FAISCAS.iterator();
        while (it.hasNext()) {
            Faisca f = it.next();
            f.x += f.vx;
            f.y += f.vy;
            f.z += f.vz;
            f.vx *= 0.96;
            f.vz *= 0.96;
            f.vy = f.vy * 0.985 + 0.0015;
            if (++f.vida >= f.total) it.remove();
        }
        Iterator<Execucao> eit = POR_ALVO.values().iterator();
        while (eit.hasNext()) {
            Execucao ex = eit.next();
            long t = ex.t();
            if (t > FIM) {
                // The two-argument remove clears the caster entry only if it still points at this
                // execution, so a newer cast by the same caster survives.
                eit.remove();
                POR_CASTER.remove(ex.caster, ex);
                continue;
            }
            // Chest point: horizontal centre of the box at 62% of its height, shared by sounds and
            // the flash burst.
            Vec3 peito = new Vec3((ex.caixa.f_82288_ + ex.caixa.f_82291_) / 2.0, ex.caixa.f_82289_ + ex.caixa.m_82376_() * 0.62, (ex.caixa.f_82290_ + ex.caixa.f_82293_) / 2.0);
            if (!ex.somClarao && t >= CLARAO) {
                ex.somClarao = true;
                som(mc, "hakai.clarao", peito, 1f);
            }
            if (!ex.faiscasClarao && t >= CLARAO) {
                ex.faiscasClarao = true;
                // A burst of 28 sparks with a wide 0.35 spread and a strong upward push.
                for (int i = 0; i < 28; i++) faisca(peito.f_82479_, peito.f_82480_, peito.f_82481_, 0.35, 0.1, 0.06);
            }
            if (!ex.somDesintegra && t >= INICIO_DISSOLVE) {
                ex.somDesintegra = true;
                som(mc, "hakai.desintegra", peito, 1f);
            }
            // Sheds sparks along the cut for 2100 ms while the cut is at or below the box top. The
            // count grows with the radius: radius 0.33 gives 7+3=10 per tick.
            if (t >= INICIO_DISSOLVE && t <= INICIO_DISSOLVE + 2100 && ex.corte() <= ex.caixa.f_82292_) {
                double raio = Math.max(0.3, Math.max(ex.caixa.m_82362_(), ex.caixa.m_82385_()) * 0.55);
                double corte = ex.corte();
                int n = 7 + (int)(raio * 10);
                double cx = (ex.caixa.f_82288_ + ex.caixa.f_82291_) / 2.0;
                double cz = (ex.caixa.f_82290_ + ex.caixa.f_82293_) / 2.0;
                for (int i = 0; i < n; i++) {
                    double ang = RND.m_188500_() * Math.PI * 2;
                    // The square root spreads points evenly over the disc's area instead of
                    // bunching them at the centre.
                    double r = raio * Math.sqrt(RND.m_188500_());
                    faisca(cx + Math.cos(ang) * r, corte + RND.m_188500_() * 0.12, cz + Math.sin(ang) * r, 0.02, 0.05, 0.03);
                }
            }
        }
        // Caps the list at 1500 by dropping the oldest sparks, which sit at the front.
        if (FAISCAS.size() > 1500) FAISCAS.subList(0, FAISCAS.size() - 1500).clear();
    }

    /**
     * espalha jitters the position (half as much vertically), varia sets horizontal speed, and
     * sobe is scaled by 0.5–1.5. Life is 18–43 ticks and size 0.025–0.075.
     */
    private static void faisca(double x, double y, double z, double espalha, double sobe, double varia) {
        Faisca f = new Faisca();
        f.x = x + (RND.m_188500_() - 0.5) * espalha;
        f.y = y + (RND.m_188500_() - 0.5) * espalha * 0.5;
        f.z = z + (RND.m_188500_() - 0.5) * espalha;
        f.vx = (RND.m_188500_() - 0.5) * varia;
        f.vz = (RND.m_188500_() - 0.5) * varia;
        f.vy = sobe * (0.5 + RND.m_188500_());
        f.total = 18 + RND.m_188503_(26);
        f.tamanho = 0.025f + RND.m_188501_() * 0.05f;
        f.cor = CORES[RND.m_188503_(CORES.length)];
        FAISCAS.add(f);
    }

    /**
     * Plays at the given point in the PLAYERS category at pitch 1.
     */
    private static void som(Minecraft mc, String nome, Vec3 onde, float volume) {
        mc.m_91106_().m_120367_(new SimpleSoundInstance(SoundEvent.m_262824_(new ResourceLocation("zenkaismp", nome)), SoundSource.PLAYERS, volume, 1f, RND, onde.f_82479_, onde.f_82480_, onde.f_82481_));
    }

    @SubscribeEvent
    public static void onSair(ClientPlayerNetworkEvent.LoggingOut event) {
        limpar();
    }

    @SubscribeEvent
    public static void onEntrar(ClientPlayerNetworkEvent.LoggingIn event) {
        limpar();
    }

    /**
     * Called on both login and logout so entity ids from a previous world can't match new
     * entities.
     */
    private static void limpar() {
        POR_ALVO.clear();
        POR_CASTER.clear();
        FAISCAS.clear();
        HakaiPlaneta.limpar();
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        // Skips all GL state work when there are no executions and no sparks.
        if (POR_ALVO.isEmpty() && FAISCAS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float parcial = event.getPartialTick();
        Camera camera = event.getCamera();
        Vec3 cam = camera.m_90583_();
        Vector3f dir = camera.m_252775_();
        Vector3f cima = camera.m_253028_();
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // Shifts by minus the camera position so world coordinates can be passed straight to the
        // vertex calls.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f mat = pose.m_85850_().m_252922_();
        RenderSystem.enableDepthTest();
        // Depth test without depth writes, so overlapping translucent layers don't hide each
        // other; culling is off so faces show from either side.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        // palmas uses its own shader, texture and quad batch on the same Tesselator, so it must
        // draw and flush before the shared triangle batch begins.
        palmas(mc, mat, dir, cima, parcial);
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        // Additive blending: colours brighten what is behind them and never darken it.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        for (Execucao ex : POR_ALVO.values()) {
            clarao(buf, mat, ex, dir, cima);
            linhaDoCorte(buf, mat, ex, cam);
        }
        for (Faisca f : FAISCAS) {
            // Fades in over the first 12% of life, then fades out linearly; at 6% of life alpha is
            // 0.5 × 0.94 ≈ 0.47.
            float vida = (f.vida + parcial) / f.total;
            float alfa = Mth.m_14036_(vida / 0.12f, 0f, 1f) * (1f - vida);
            // Size flickers between 0.5 and 1.0 of its base; the size term offsets the phase so
            // sparks don't blink in step.
            float pisca = 0.75f + 0.25f * Mth.m_14031_((f.vida + parcial) * 0.9f + f.tamanho * 100f);
            double x = f.x + f.vx * parcial, y = f.y + f.vy * parcial, z = f.z + f.vz * parcial;
            ponto(buf, mat, x, y, z, f.tamanho * pisca, dir, cima, f.cor[0], f.cor[1], f.cor[2], alfa);
        }
        tess.m_85914_();

        // Restores the pose stack, culling, depth writes and blending.
        pose.m_85849_();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /** Esfera nas palmas do caster (só na fase da pose). */
    private static void palmas(Minecraft mc, Matrix4f mat, Vector3f dir, Vector3f cima, float parcial) {
        // Starts the batch lazily, so nothing is drawn or flushed when no caster qualifies.
        boolean alguma = false;
        for (Execucao ex : POR_CASTER.values()) {
            long t = ex.t();
            // Only during the first 1150 ms, and only when the caster resolves to a client player.
            if (t > POSE_FIRE + 900) continue;
            if (!(mc.f_91073_.m_6815_(ex.caster) instanceof AbstractClientPlayer p)) continue;
            if (!alguma) {
                alguma = true;
                RenderSystem.setShader(GameRenderer::m_172820_);
                RenderSystem.setShaderTexture(0, ESFERA);
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                Tesselator.m_85913_().m_85915_().m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            }
            Vec3 olho = p.m_20299_(parcial);
            Vec3 olhar = p.m_20252_(parcial);
            // Holds the sphere 0.95 along the look direction from the eyes and 0.32 lower.
            Vec3 mao = olho.m_82549_(olhar.m_82490_(0.95)).m_82520_(0.0, -0.32, 0.0);
            // Grows over 180 ms, fades between 950 and 1150 ms, and pulses ±8%.
            float cresce = Mth.m_14036_(t / 180f, 0f, 1f);
            float apaga = 1f - Mth.m_14036_((t - 950f) / 200f, 0f, 1f);
            float pulso = 1f + 0.08f * Mth.m_14031_(t * 0.03f);
            sprite(Tesselator.m_85913_().m_85915_(), mat, mao, 0.32f * cresce * pulso, dir, cima, apaga);
        }
        if (alguma) Tesselator.m_85913_().m_85914_();
    }

    /** Clarão saindo do peito na hora do tiro. */
    private static void clarao(BufferBuilder buf, Matrix4f mat, Execucao ex, Vector3f dir, Vector3f cima) {
        // Active from 40 ms before to 520 ms after the flash. Strength rises over 90 ms and fades
        // from 60 to 520 ms; at 60 ms after, it is 1.
        long t = ex.t() - CLARAO;
        if (t < -40 || t > 520) return;
        float sobe = Mth.m_14036_((t + 40) / 90f, 0f, 1f);
        float apaga = 1f - Mth.m_14036_((t - 60f) / 460f, 0f, 1f);
        float forca = sobe * apaga;
        double cx = (ex.caixa.f_82288_ + ex.caixa.f_82291_) / 2.0;
        double cz = (ex.caixa.f_82290_ + ex.caixa.f_82293_) / 2.0;
        double cy = ex.caixa.f_82289_ + ex.caixa.m_82376_() * 0.62;
        // The radius uses at least 0.6 as the height, so small targets still get a visible flash.
        float raio = (float) Math.max(0.6, ex.caixa.m_82376_()) * (0.30f + 0.25f * sobe);
        disco(buf, mat, cx, cy, cz, raio, dir, cima, 255, 245, 255, 0.9f * forca, 200, 90, 255, 0f);
        disco(buf, mat, cx, cy, cz, raio * 1.8f, dir, cima, 210, 110, 255, 0.3f * forca, 160, 60, 255, 0f);
        int n = 14;
        float giro = t * 0.0009f;
        for (int i = 0; i < n; i++) {
            // Fourteen rays evenly spaced and slowly turning, with odd ones nudged 0.13 rad.
            // (i*7%5)/5 cycles 0, 0.4, 0.8, 0.2, 0.6, so lengths range from 1.6 to 2.16 times the
            // radius.
            float ang = (float)(Math.PI * 2 * i / n) + giro + (i % 2) * 0.13f;
            float comp = raio * (1.6f + 0.7f * ((i * 7 % 5) / 5f));
            raio(buf, mat, cx, cy, cz, ang, comp, raio * 0.05f, dir, cima, forca * 0.6f);
        }
    }

    /** A linha rosa do corte descendo. */
    private static void linhaDoCorte(BufferBuilder buf, Matrix4f mat, Execucao ex, Vec3 cam) {
        long t = ex.t();
        // Visible from 950 to 3030 ms, fading in over 220 ms and out over the last 180 ms; it is
        // clamped to topo before the cut starts descending.
        if (t < INICIO_DISSOLVE || t > INICIO_DISSOLVE + 2080) return;
        double corte = Math.min(ex.corte(), ex.topo());
        float forca = Mth.m_14036_((t - INICIO_DISSOLVE) / 220f, 0f, 1f)
                * Mth.m_14036_(((INICIO_DISSOLVE + 2080) - t) / 180f, 0f, 1f);
        if (forca <= 0.01f) return;
        double cx = (ex.caixa.f_82288_ + ex.caixa.f_82291_) / 2.0;
        double cz = (ex.caixa.f_82290_ + ex.caixa.f_82293_) / 2.0;
        double largura = Math.max(0.45, Math.max(ex.caixa.m_82362_(), ex.caixa.m_82385_()) * 0.75);
        // Perpendicular to the horizontal camera-to-centre direction so the band faces the viewer.
        // If the camera is almost straight above, it falls back to the x axis.
        double vx = cx - cam.f_82479_, vz = cz - cam.f_82481_;
        double len = Math.sqrt(vx * vx + vz * vz);
        double hx = len < 1e-4 ? 1 : -vz / len, hz = len < 1e-4 ? 0 : vx / len;
        // Two bands share the cut edge, one fading 0.10 upward and one fading 0.06 downward.
        quadGrad(buf, mat, cx, cz, hx, hz, largura, corte, corte + 0.10, 245, 170, 255, forca);
        quadGrad(buf, mat, cx, cz, hx, hz, largura, corte, corte - 0.06, 245, 170, 255, forca);
    }

    /** Faixa em degradê, mais forte no centro e transparente nas bordas (alpha varia na malha). */
    private static void quadGrad(BufferBuilder buf, Matrix4f mat, double cx, double cz, double hx, double hz, double largura, double y0, double y1, int r, int g, int b, float forca) {
        // Six slices across the width from -1 to 1. Alpha at the cut edge peaks at the centre and
        // is zero at both ends, and the far edge is always transparent.
        int passos = 6;
        for (int i = 0; i < passos; i++) {
            double a0 = -1 + 2.0 * i / passos, a1 = -1 + 2.0 * (i + 1) / passos;
            float f0 = (float)(1 - Math.abs(a0)) * forca, f1 = (float)(1 - Math.abs(a1)) * forca;
            double x0 = cx + hx * largura * a0, z0 = cz + hz * largura * a0, x1 = cx + hx * largura * a1, z1 = cz + hz * largura * a1;
            tri(buf, mat, x0, y0, z0, r, g, b, 0.9f * f0, x1, y0, z1, r, g, b, 0.9f * f1, x1, y1, z1, r, g, b, 0f);
            tri(buf, mat, x0, y0, z0, r, g, b, 0.9f * f0, x1, y1, z1, r, g, b, 0f, x0, y1, z0, r, g, b, 0f);
        }
    }

    private static void ponto(BufferBuilder buf, Matrix4f mat, double x, double y, double z, float raio, Vector3f dir, Vector3f cima, int r, int g, int b, float alfa) {
        disco(buf, mat, x, y, z, raio, dir, cima, r, g, b, alfa, r, g, b, 0f);
    }

    /**
     * A 10-triangle fan in the plane of dir and cima, with the centre colour blending to the rim
     * colour. Nearly invisible or empty discs are skipped.
     */
    private static void disco(BufferBuilder buf, Matrix4f mat, double x, double y, double z, float raio, Vector3f dir, Vector3f cima, int r, int g, int b, float alfa, int r2, int g2, int b2, float alfa2) {
        if (alfa <= 0.004f || raio <= 0) return;
        int lados = 10;
        for (int i = 0; i < lados; i++) {
            double a0 = Math.PI * 2 * i / lados, a1 = Math.PI * 2 * (i + 1) / lados;
            double c0 = Math.cos(a0) * raio, s0 = Math.sin(a0) * raio;
            double c1 = Math.cos(a1) * raio, s1 = Math.sin(a1) * raio;
            tri(buf, mat, x, y, z, r, g, b, alfa, x + dir.x() * c0 + cima.x() * s0, y + dir.y() * c0 + cima.y() * s0, z + dir.z() * c0 + cima.z() * s0, r2, g2, b2, alfa2, x + dir.x() * c1 + cima.x() * s1, y + dir.y() * c1 + cima.y() * s1, z + dir.z() * c1 + cima.z() * s1, r2, g2, b2, alfa2);
        }
    }

    /**
     * A thin triangle with a base 2·larg wide at the centre and its tip comp along angle ang,
     * bright at the base and transparent at the tip.
     */
    private static void raio(BufferBuilder buf, Matrix4f mat, double x, double y, double z, float ang, float comp, float larg, Vector3f dir, Vector3f cima, float alfa) {
        if (alfa <= 0.004f) return;
        double ux = Math.cos(ang), uy = Math.sin(ang);
        double px = -uy, py = ux;
        double ex = dir.x() * ux * comp + cima.x() * uy * comp;
        double ey = dir.y() * ux * comp + cima.y() * uy * comp;
        double ez = dir.z() * ux * comp + cima.z() * uy * comp;
        double lx = (dir.x() * px + cima.x() * py) * larg;
        double ly = (dir.y() * px + cima.y() * py) * larg;
        double lz = (dir.z() * px + cima.z() * py) * larg;
        tri(buf, mat, x + lx, y + ly, z + lz, 255, 235, 255, alfa, x - lx, y - ly, z - lz, 255, 235, 255, alfa, x + ex, y + ey, z + ez, 200, 110, 255, 0f);
    }

    /**
     * A square spanning ±raio along dir and cima, with vertex alpha scaled to 0–255 and white
     * colour; it needs the QUADS batch opened in palmas.
     */
    private static void sprite(BufferBuilder buf, Matrix4f mat, Vec3 c, float raio, Vector3f dir, Vector3f cima, float alfa) {
        if (alfa <= 0.004f || raio <= 0) return;
        int a = (int)(alfa * 255);
        float dx = dir.x() * raio, dy = dir.y() * raio, dz = dir.z() * raio;
        float ux = cima.x() * raio, uy = cima.y() * raio, uz = cima.z() * raio;
        buf.m_252986_(mat, (float)(c.f_82479_ - dx - ux), (float)(c.f_82480_ - dy - uy), (float)(c.f_82481_ - dz - uz)).m_7421_(1, 1).m_6122_(255, 255, 255, a).m_5752_();
        buf.m_252986_(mat, (float)(c.f_82479_ + dx - ux), (float)(c.f_82480_ + dy - uy), (float)(c.f_82481_ + dz - uz)).m_7421_(0, 1).m_6122_(255, 255, 255, a).m_5752_();
        buf.m_252986_(mat, (float)(c.f_82479_ + dx + ux), (float)(c.f_82480_ + dy + uy), (float)(c.f_82481_ + dz + uz)).m_7421_(0, 0).m_6122_(255, 255, 255, a).m_5752_();
        buf.m_252986_(mat, (float)(c.f_82479_ - dx + ux), (float)(c.f_82480_ - dy + uy), (float)(c.f_82481_ - dz + uz)).m_7421_(1, 0).m_6122_(255, 255, 255, a).m_5752_();
    }

    /**
     * Writes one triangle, converting each 0–1 alpha to 0–255 by truncation; the batch must be in
     * TRIANGLES mode.
     */
    private static void tri(BufferBuilder buf, Matrix4f mat, double x0, double y0, double z0, int r0, int g0, int b0, float a0, double x1, double y1, double z1, int r1, int g1, int b1, float a1, double x2, double y2, double z2, int r2, int g2, int b2, float a2) {
        buf.m_252986_(mat, (float) x0, (float) y0, (float) z0).m_6122_(r0, g0, b0, (int)(a0 * 255)).m_5752_();
        buf.m_252986_(mat, (float) x1, (float) y1, (float) z1).m_6122_(r1, g1, b1, (int)(a1 * 255)).m_5752_();
        buf.m_252986_(mat, (float) x2, (float) y2, (float) z2).m_6122_(r2, g2, b2, (int)(a2 * 255)).m_5752_();
    }
}
