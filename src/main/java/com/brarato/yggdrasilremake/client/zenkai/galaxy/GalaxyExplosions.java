/*
 * Client-side planet-destruction explosions: spawn builds a seeded set of fragments and queues a
 * Boom holding its centre, radius, style glow and start tick, and onRenderLevel draws every queued
 * Boom at the AFTER_SKY stage. Each Boom's age is taken from the interpolated render time minus
 * its start tick and a fixed 36-tick delay. Each frame draws up to four layers in order: flash,
 * screen-facing halos, streaks and textured rock shards. A Boom is dropped once its age reaches
 * DURATION, when a seventh is spawned, or when the player leaves the galaxy, which empties the
 * whole list.
 */
package com.brarato.yggdrasilremake.client.zenkai.galaxy;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.common.zenkai.galaxy.GalaxyStyles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Explosão da destruição de planetas: flash, halo, traços e fragmentos de
 * rocha lançados para fora a partir do ponto onde o planeta existia. Tudo
 * procedural e efêmero, só no cliente; cada explosão some após
 * {@link #DURATION} ticks ou ao sair da galáxia.
 *
 * <p>Os fragmentos seguem a curva {@link CelestialMath#debrisRadius}.</p>
 */
public final class GalaxyExplosions {

    private GalaxyExplosions() {}

    /**
     * Measured from the end of the 36-tick delay, so a Boom stays in the list for 196 ticks after
     * its start tick.
     */
    public static final int DURATION = 160; // ticks
    private static final int MAX_BOOMS = 6;
    private static final int FRAGMENTS = 48;
    /**
     * Scale from world units to the render space used here; a planet of radius 100 draws with r =
     * 4.5, and camera offsets are shrunk by the same factor.
     */
    private static final float K = 0.045f;

    /**
     * direction is a unit vector, spin is a starting angle in degrees, and size is a fraction of
     * the scaled radius.
     */
    private record Fragment(Vec3 direction, double speed, float spin, float size) {}

    /**
     * center/tick dizem onde e em qual tick a explosão começou; a idade é
     * derivada do tempo de renderização.
     */
    private record Boom(Vec3 center, float radius, String style, long tick,
                        int[] glow, List<Fragment> fragments) {}

    /**
     * Kept oldest first, so the eviction in spawn always discards the earliest explosion.
     */
    private static final List<Boom> BOOMS = new ArrayList<>();

    public static void spawn(Vec3 center, float radius, String style) {
        ClientLevel cl = Minecraft.m_91087_().f_91073_;
        // With no level loaded the start tick falls back to 0.
        spawn(center, radius, style, cl == null ? 0L : cl.m_46467_());
    }

    public static void spawn(Vec3 center, float radius, String style,
                             long phaseTime) {
        // The seed mixes the centre's hash with the start tick, so identical inputs always give
        // the same fragment pattern.
        Random rng = new Random(center.hashCode() * 31L + phaseTime);
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < FRAGMENTS; i++) {
            // direção aleatória uniforme na esfera
            Vec3 d = new Vec3(rng.nextGaussian(), rng.nextGaussian(),
                    rng.nextGaussian()).m_82541_();
            // Speeds fall in 0.025–0.070 and sizes in 0.06–0.18 of r.
            fragments.add(new Fragment(d,
                    0.025 + rng.nextDouble() * 0.045, // velocidade
                    rng.nextFloat() * 360f,
                    0.060f + rng.nextFloat() * 0.120f)); // fração do raio
        }
        if (BOOMS.size() >= MAX_BOOMS) BOOMS.remove(0);
        // List.copyOf makes the fragment list unmodifiable once stored.
        BOOMS.add(new Boom(center, radius, style, phaseTime,
                GalaxyStyles.glow(style), List.copyOf(fragments)));
    }

    public static void clear() {
        BOOMS.clear();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage, so without this filter the explosions would be drawn
        // several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        if (BOOMS.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || !ClientGalaxyState.inGalaxy(mc)) { clear(); return; }

        double now = CelestialMath.renderTime(
                mc.f_91073_.m_46467_(), event.getPartialTick());
        Vec3 cam = event.getCamera().m_90583_();

        PoseStack pose = event.getPoseStack();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();

        RenderSystem.enableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        for (Iterator<Boom> it = BOOMS.iterator(); it.hasNext(); ) {
            Boom boom = it.next();
            // Example: spawned at tick 1000 and rendered at 1040.5 gives age 4.5; before tick 1036
            // the Boom is only skipped, not removed.
            double age = now - boom.tick() - 36.0;
            if (age < 0) continue; // a explosão ainda não começou
            // Removing through the iterator avoids a ConcurrentModificationException while looping
            // over BOOMS.
            if (age >= DURATION) { it.remove(); continue; }
            float life = (float) (age / DURATION);
            float r = boom.radius() * K;
            // Distance divided by twice the radius and capped at 1: radius 50 with the camera 40
            // away gives 0.4, which dims the flash and halos when close.
            float proximity = (float) Math.min(1.0,
                    cam.m_82554_(boom.center())
                            / Math.max(1f, boom.radius() * 2f));

            // centro da explosão relativo à câmera
            Vec3 rp = boom.center().m_82546_(cam).m_82490_(K);
            // This push is popped just before the dust pass, because shards are placed from the
            // camera, not from the explosion centre.
            pose.m_85836_();
            pose.m_85837_(rp.f_82479_, rp.f_82480_, rp.f_82481_);

            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE);
            RenderSystem.setShader(GameRenderer::m_172811_);
            int[] g = boom.glow();

            // 1) FLASH: esferinha quente inchando e sumindo nos primeiros
            //    18 ticks
            if (age < 18) {
                // Quadratic fade: at age 9, fl is 0.5 and alpha is 45 × proximity, while the
                // sphere radius grows by 4.5% of r per tick.
                double fl = 1.0 - age / 18.0;
                int a = (int) (180 * fl * fl * proximity);
                buf.m_166779_(VertexFormat.Mode.QUADS,
                        DefaultVertexFormat.f_85815_);
                CelestialMesh.solid(buf, pose.m_85850_().m_252922_(),
                        r * (float) (0.8 + age * 0.045), 255, 235, 205, a);
                tess.m_85914_();
            }

            // 2) halo no plano da tela: frente de choque em expansão e
            //    brilho interno
            pose.m_85836_();
            // Rotating by the camera orientation turns the halo quads to face the screen.
            pose.m_252781_(event.getCamera().m_253121_());
            buf.m_166779_(VertexFormat.Mode.QUADS,
                    DefaultVertexFormat.f_85815_);
            // The shock ring grows by 9% of r per tick and is drawn as a thin band between 0.94
            // and 1.07 of that radius.
            float hr = r * (float) (1.0 + age * 0.09);
            int ha = (int) (150 * Math.pow(1 - life, 2) * proximity); // mais fraco de perto
            CelestialMesh.halo(buf, pose.m_85850_().m_252922_(),
                    hr * 0.94f, hr * 1.07f, g[0], g[1], g[2], ha);
            CelestialMesh.halo(buf, pose.m_85850_().m_252922_(),
                    r * 0.30f, r * (1.8f + life * 3.0f),
                    255, 115, 40, (int) (65 * (1 - life) * (1 - life) * proximity));
            tess.m_85914_();
            pose.m_85849_();

            // 3) TRAÇOS: cada fragmento como um risco orientado na direção
            //    da sua trajetória
            buf.m_166779_(VertexFormat.Mode.QUADS,
                    DefaultVertexFormat.f_85815_);
            // Direction from the centre toward the camera; crossing each fragment direction with
            // it gives a sideways offset, so the streak shows its width to the viewer.
            Vec3 view = cam.m_82546_(boom.center()).m_82541_();
            for (Fragment f : boom.fragments()) {
                Vec3 head = f.direction().m_82490_(CelestialMath.debrisRadius(
                        r, age, f.speed()));
                // The tail follows the same curve eight ticks behind the head, so each streak
                // covers the distance travelled in that time.
                Vec3 tail = f.direction().m_82490_(CelestialMath.debrisRadius(
                        r, Math.max(0.0, age - 8.0), f.speed()));
                Vec3 side = f.direction().m_82537_(view).m_82541_()
                        .m_82490_(r * 0.018 * (1 - life));
                int a = (int) (210 * (1 - life) * (1 - life));
                // Vertices 0 and 1 sit at the head with alpha a, and 2 and 3 at the tail with
                // alpha 0, so each streak fades toward its tail; side signs +,−,−,+ keep the
                // quad's corners in winding order.
                for (int i = 0; i < 4; i++) {
                    Vec3 p = (i < 2 ? head : tail).m_82549_(side.m_82490_(
                            i == 0 || i == 3 ? 1 : -1));
                    buf.m_252986_(pose.m_85850_().m_252922_(),
                                    (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                            .m_6122_(255, i < 2 ? 215 : 100,
                                    i < 2 ? 140 : 35, i < 2 ? a : 0)
                            .m_5752_();
                }
            }
            tess.m_85914_();

            // 4) POEIRA: pedaços de rocha com a textura destrutível do
            //    estilo, cada um girando no próprio eixo; somem no último
            //    terço da explosão.
            pose.m_85849_();
            RenderSystem.defaultBlendFunc();
            // Switches to standard alpha blending and a textured shader for the rock shards,
            // replacing the additive setup used for the glowing layers.
            RenderSystem.setShader(GameRenderer::m_172820_);
            RenderSystem.setShaderTexture(0,
                    GalaxyPlanetsRenderer.destructibleTex(boom.style(), 1));
            buf.m_166779_(VertexFormat.Mode.QUADS,
                    DefaultVertexFormat.f_85819_);
            // The argument reaches 0 at life 0.65 and 1 at life 1.0, so the fade runs over the
            // final 35% of the lifetime.
            float poeiraFade = (float) (1.0 - CelestialMath.smooth(
                    (life - 0.65) / 0.35));
            for (Fragment f : boom.fragments()) {
                Vec3 offFrag = f.direction().m_82490_(CelestialMath.debrisRadius(
                        boom.radius(), age, f.speed())); // RAIO CHEIO do planeta
                // The offset is computed in world units, then added to the centre, made
                // camera-relative and scaled by K like the other layers.
                Vec3 pos = boom.center().m_82549_(offFrag)
                        .m_82546_(cam).m_82490_(K);
                pose.m_85836_();
                pose.m_85837_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
                pose.m_252781_(Axis.f_252436_.m_252977_(
                        f.spin() + (float) age * 0.65f));
                pose.m_252781_(Axis.f_252529_.m_252977_(
                        f.spin() * 0.7f + (float) age * 0.4f));
                // The uneven scale flattens each shard along two axes.
                pose.m_85841_(1f, 0.55f, 0.8f); // lascas, não bolas
                CelestialMesh.crustShard(buf, pose.m_85850_().m_252922_(), r * f.size(),
                        poeiraFade,
                        Math.max(0f, 1f - life * 2f));
                pose.m_85849_();
            }
            tess.m_85914_();
        }

        // Restores the render state changed before the loop, so later stages do not inherit
        // disabled depth testing or blending.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }
}
