/*
 * Draws the Cell Super cinematic effects as quads rebuilt every frame from the scene time and
 * hashed indices; no state is kept between calls. desenhar is the entry point. It reads the actor
 * origin and scene time, moves the pose to that origin, then calls one helper per effect, each
 * gated by a time range or a janela fade. The helpers share the primitives faixa, quad, brilho and
 * nuvem, and all geometry ends in vert. Dust, smoke and clouds go into VEU, which is flushed
 * before any additive light is written to LUZ.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Efeitos da cena do Cell Super: energia, explosão, cratera, fumaça, raios do
 * céu e pilar de energia, ancorados no actor e derivados só do tempo de cena t.
 * Só renderiza enquanto o actor tem origem (origem != null).
 */
public final class TransformCinemaCellSuperVfx extends RenderType {

    private TransformCinemaCellSuperVfx(String name, VertexFormat format, VertexFormat.Mode mode,
            int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
            Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    // aditivo (só soma luz) — pras luzes/feixes/pilar brilharem sem desenhar bloco
    private static final RenderStateShard.TransparencyStateShard ADITIVO =
            new RenderStateShard.TransparencyStateShard("zenkai_cellsuper_aditivo",
                    () -> {
                    // Blending with source alpha against a destination factor of one adds each
                    // fragment's colour scaled by its alpha, so overlapping glows brighten instead
                    // of hiding each other.
                    RenderSystem.enableBlend();
                    // GL_SRC_ALPHA, GL_ONE
                    RenderSystem.blendFunc(770, 1);
                    },
                    () -> {
                    // Teardown restores the default blend function before disabling blending, so
                    // render types drawn after LUZ don't inherit the additive mode.
                    RenderSystem.defaultBlendFunc();
                    RenderSystem.disableBlend();
                    });

    // colorido aditivo (energia, brilhos, feixes)
    private static final RenderType LUZ = RenderType.m_173215_("zenkai_cellsuper_luz",
            DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 65536, false, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderStateShard.f_173104_)
                    .m_110685_(ADITIVO)
                    .m_110661_(RenderStateShard.f_110110_)
                    .m_110663_(RenderStateShard.f_110113_)
                    .m_110687_(RenderStateShard.f_110115_)
                    .m_110691_(false));

    // véu com alfa normal (poeira, fumaça, céu anuviado), ordenado no upload
    private static final RenderType VEU = RenderType.m_173215_("zenkai_cellsuper_veu",
            DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 32768, false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderStateShard.f_173104_)
                    .m_110685_(RenderStateShard.f_110139_)
                    .m_110661_(RenderStateShard.f_110110_)
                    .m_110663_(RenderStateShard.f_110113_)
                    .m_110687_(RenderStateShard.f_110115_)
                    .m_110691_(false));

    /**
     * Gives a repeatable value in 0..1 for a pair of ints: it mixes them with multiplies and
     * xor-shifts, then divides the low 16 bits by 65535. Equal pairs always give equal values, so
     * an index with a fixed second argument keeps its radius or angle every frame. A time tick as
     * the second argument changes the value only when the tick changes. Int overflow simply wraps
     * in Java, so any inputs are accepted.
     */
    private static float hash(int a, int b) {
        int h = a * 374761393 + b * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xFFFF) / 65535.0f;
    }

    /**
     * Returns 0 outside [a, b], rises linearly over fadeIn after a, falls over fadeOut before b,
     * and is capped at 1. Example: janela(0.4, 0, 2.556, 0.8, 0.05) = min(1, 0.5, 43.1) = 0.5. At
     * t = 2.54 the fade-out term (2.556 − 2.54)/0.05 = 0.32 wins. Callers use a positive result
     * both as the on/off test and as an alpha factor.
     */
    private static float janela(float t, float a, float b, float fadeIn, float fadeOut) {
        if (t < a || t > b) return 0.0f;
        return Math.min(1.0f, Math.min((t - a) / fadeIn, (b - t) / fadeOut));
    }

    /**
     * The order inside is fixed: veil effects into VEU, flush VEU, then additive effects into LUZ,
     * flush LUZ. This way the normally blended dust is already in the frame when light is added on
     * top.
     */
    public static void desenhar(RenderLevelStageEvent event) {
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) return; // fora do período de cena -> não renderiza

        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        float t = TransformCinemaArcos.tempoCena();
        // S is the actor's visual scale at time t; the energy, ring, flare and finger-beam helpers
        // multiply their sizes by it.
        float S = TransformCinemaArcosActor.escalaVisual(t);

        PoseStack pose = event.getPoseStack();
        Vec3 cam = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();

        // The push is paired with the pop in finally, so the pose stack stays balanced for later
        // renderers even if a helper throws.
        pose.m_85836_();
        try {
            // All effect geometry is built relative to origem: the pose is moved by origin minus
            // camera, so a point at (0, 0, 0) lands on the actor.
            Vec3 off = origem.m_82546_(cam);
            pose.m_85837_(off.f_82479_, off.f_82480_, off.f_82481_);
            Matrix4f mat = pose.m_85850_().m_252922_();
            // fromCam is the camera position in that same origin-relative frame; ribbons and
            // billboards use it to turn toward the viewer.
            Vec3 fromCam = cam.m_82546_(origem);
            // P scales body heights: the explosion, sparks and head glow sit at 18, 26 and 36
            // times P above the origin.
            float P = TransformCinemaCellBalao.escala() * TransformCinemaCellSuper.escalaBalao(t) / 16.0f;

            // ── véu / poeira / cratera / fumaça / céu anuviado (mistura normal),
            // desenhados antes da luz ──
            VertexConsumer veu = buffer.m_6299_(VEU);
            // The crater starts at the explosion time 14.808 and has no end time, so it stays for
            // as long as the scene renders.
            if (t >= 14.808f) cratera(veu, mat, t);
            // The dust wave gets its age since the explosion and lasts 1.6 s.
            if (t >= 14.808f && t < 16.408f) ondaDePoeira(veu, mat, fromCam, t - 14.808f);
            // Smoke fades in over 0.5 s from 16.20 and out over 0.4 s before 20.162.
            float smoke = janela(t, 16.20f, 20.162f, 0.5f, 0.4f);
            if (smoke > 0) fumaca(veu, mat, fromCam, t, smoke);
            // nuvens escuras espalhando em volta
            if (t >= 19.762f && t < 21.895f) nuvensEscuras(veu, mat, fromCam, t - 19.762f,
                    janela(t, 19.762f, 21.895f, 0.12f, 0.6f));
            // Ending the VEU batch here draws the veil before any additive vertex is written. VEU
            // sorts on upload because normal alpha blending depends on draw order. LUZ does not
            // need sorting, since additive sums come out the same in any order.
            buffer.m_109912_(VEU); // flusha só o véu (sem aditivo)

            // ── luz / feixes elétricos (aditivo) ──
            VertexConsumer luz = buffer.m_6299_(LUZ);

            // energia verde + aura dourada
            float verde = janela(t, 0.0f, 2.556f, 0.8f, 0.05f);
            // The green strength also ramps from 0.4 to 1 over 2.506 s. At t = 1.253, janela gives
            // 1 and the ramp gives 0.4 + 0.3 = 0.7.
            if (verde > 0) energiaVerde(luz, mat, fromCam, t, S, verde * (0.4f + 0.6f * Math.min(1f, t / 2.506f)));
            // A 0.45 s ring burst closes the green phase.
            if (t >= 2.506f && t < 2.956f) anel(luz, mat, t - 2.506f, 0.45f, S * 0.9f, 150, 255, 170);
            float gold = janela(t, 4.880f, 9.889f, 0.4f, 0.05f);
            // The gold strength is scaled by 0.55 plus 0.45 times the pulse value at t.
            if (gold > 0) brilhoDourado(luz, mat, fromCam, t, S, gold * (0.55f + 0.45f * TransformCinemaCellSuper.pulso(t)));
            float diagChars = janela(t, 8.675f, 9.889f, 0.25f, 0.05f);
            // Twenty flares up to 6 S long leave from height 1.35 S during the last 1.2 s of the
            // gold phase.
            if (diagChars > 0) fachos(luz, mat, fromCam, new Vec3(0, S * 1.35, 0), t, diagChars, 6.0f * S, 20, 255, 225, 140);
            // anel de energia
            if (t >= 9.889f && t < 10.339f) anel(luz, mat, t - 9.889f, 0.45f, S * 1.10f, 255, 235, 150);
            // faíscas azuis: intensidade sobe de 11.106 até ~13.6 e somem em 14.928
            float spark = janela(t, 10.089f, 14.928f, 0.4f, 0.02f);
            if (spark > 0) {
                // intens climbs from 0.5 at t ≤ 11.106 to 1 at t ≥ 13.606 (2.5 s later), on top of
                // the spark window.
                float intens = 0.5f + 0.5f
                        * net.minecraft.util.Mth.m_14036_((t - 11.106f) / 2.5f, 0.0f, 1.0f);
                faiscasAzuis(luz, mat, fromCam, t, new Vec3(0, 26f * P, 0), 26f * P, spark * intens);
            }
            // energia acendendo por dentro, na altura da cabeça
            float headFlash = janela(t, 13.603f, 14.928f, 0.8f, 0.02f);
            if (headFlash > 0) brilhoPorDentro(luz, mat, fromCam, new Vec3(0, 36f * P, 0), 24f * P, headFlash);
            // The explosion lasts 1.142 s; it receives its age and a centre at 18 P.
            if (t >= 14.808f && t < 15.950001f) explosao(luz, mat, fromCam, t - 14.808f, new Vec3(0, 18f * P, 0));

            // brasas depois da explosão
            float embers = janela(t, 16.4f, 19.762f, 0.6f, 0.3f);
            if (embers > 0) brasas(luz, mat, fromCam, t, embers);

            // raios do céu: cada um dura 0.22s; o de 19.762 é o grande
            for (float rt : TransformCinemaCellSuper.RAIOS) {
                // Each RAIOS entry is a strike start time. A strike is active for 0.22 s, and
                // fadeOut falls linearly from 1 to 0, e.g. 0.5 at 0.11 s in. The start time is
                // also passed as the seed, so each strike keeps one shape for its whole life.
                if (t >= rt && t < rt + 0.22f) {
                    float fadeOut = 1.0f - (t - rt) / 0.22f;
                    // Only the strike whose start equals 19.762, the moment the pillar and dark
                    // clouds begin, uses the wide variant.
                    raioDoCeu(luz, mat, fromCam, rt, fadeOut, rt == 19.762f);
                }
            }

            // pilar de energia ancorando o boneco
            float pilar = janela(t, 19.762f, 21.495f, 0.12f, 0.55f);
            // The pillar gets its age since 19.762, so its radius eases out from that moment.
            if (pilar > 0) pilar(luz, mat, fromCam, t - 19.762f, pilar);
            // rajada final: feixe dourado até o dedo
            if (t >= 20.875f && t < 21.495f) feixeDoDedo(luz, mat, fromCam, t - 20.875f, S);

            // Ending LUZ here draws all additive effects in this call, after the veil.
            buffer.m_109912_(LUZ); // flusha a luz (aditivo)
        } finally {
            // Undoes the translation to origem, whether or not drawing finished normally.
            pose.m_85849_();
        }
    }

    // ── energia verde subindo em volta do corpo ─────────────────────────────
    private static void energiaVerde(VertexConsumer c, Matrix4f mat, Vec3 cam, float t, float S, float forca) {
        // Draws 18 rising strands. Their angles step 2.39996 rad per index, so neighbours land far
        // apart, and all turn at 0.9 rad/s; each radius is fixed between 0.30 and 0.55 S.
        int n = 18;
        for (int i = 0; i < n; i++) {
            double centralAngle = i * 2.39996 + t * 0.9;
            double raio = (0.30 + 0.25 * hash(i, 11)) * S;
            // prog loops 0..1 at 1 to 1.5 cycles per second per strand, offset 0.137 per index so
            // strands don't rise in step. The base climbs from 0.3 S to 1.9 S, then wraps back
            // down.
            double prog = (t * (1.0 + 0.5 * hash(i, 13)) + i * 0.137) % 1.0;
            Vec3 base = new Vec3(Math.cos(centralAngle) * raio, (0.3 + prog * 1.6) * S, Math.sin(centralAngle) * raio);
            Vec3 tipo = base.m_82520_(Math.cos(centralAngle) * 0.08 * S, 0.45 * S, Math.sin(centralAngle) * 0.08 * S);
            Vec3 axis = tipo.m_82546_(base);
            Vec3 mid = base.m_82549_(tipo).m_82490_(0.5);
            // side is perpendicular to both the strand and the line from the camera to its
            // midpoint, so the flat ribbon faces the viewer.
            Vec3 side = axis.m_82537_(mid.m_82546_(cam)).m_82541_();
            // sin(prog·π) is 0 at both ends of the climb and peaks at forca mid-climb, which hides
            // the wrap from top to bottom.
            float al = (float) (Math.sin(prog * Math.PI) * forca);
            // Each strand is a wide faint green halo plus a narrow brighter core.
            faixa(c, mat, base, tipo, side, 0.10 * S, 70, 255, 110, 0.20f * al);
            faixa(c, mat, base, tipo, side, 0.035 * S, 210, 255, 200, 0.60f * al);
        }
        // estalos de energia ao redor do tronco
        estalos(c, mat, cam, t, new Vec3(0, S * 1.2, 0), 0.45 * S, forca, 120, 255, 140, 5);
    }

    // ── anel de energia no chão ─────────────────────────────────────────────
    private static void anel(VertexConsumer c, Matrix4f mat, float idade, float dur, float S, int r, int g, int b) {
        // Alpha falls linearly over dur while the radius grows 14 units per second of the S
        // argument from 0.4. Example with dur 0.45 at idade 0.225: alpha factor 0.5, radius 3.55,
        // wall height 0.45, all in S units.
        float a = Math.max(0f, 1f - idade / dur);
        double raio = (0.4 + idade * 14.0f) * S;
        double h = 0.9 * S * a;
        int n = 48;
        for (int i = 0; i < n; i++) {
            double a0 = i * Math.PI * 2 / n, a1 = (i + 1) * Math.PI * 2 / n;
            Vec3 i0 = new Vec3(Math.cos(a0) * raio, 0.08, Math.sin(a0) * raio);
            Vec3 i1 = new Vec3(Math.cos(a1) * raio, 0.08, Math.sin(a1) * raio);
            // Forty-eight upright quads around the circle form the ring wall; alpha tops out at
            // 0.5.
            quad(c, mat, i0, i1, i1.m_82520_(0, h, 0), i0.m_82520_(0, h, 0), r, g, b, 0.5f * a);
        }
    }

    // ── brilho dourado + faíscas subindo ────────────────────────────────────
    private static void brilhoDourado(VertexConsumer c, Matrix4f mat, Vec3 cam, float t, float S, float forca) {
        int n = 11;
        // tick advances 12 times per second; hashes fed by it change the flames only on tick
        // boundaries, giving a 12-per-second flicker.
        int tick = (int) (t * 12);
        for (int i = 0; i < n; i++) {
            // A flame is skipped on ticks where its hash falls below 0.25, so the visible count
            // varies from tick to tick.
            if (hash(i + 50, tick) < 0.25f) continue;
            // Flames sit 0.571 rad apart with up to 0.3 rad of per-tick jitter, so the 11 flames
            // span about 6.0 rad of the circle.
            double ang = i * 0.571 + hash(i, tick) * 0.3;
            double raio = 0.42 * S;
            Vec3 root = new Vec3(Math.cos(ang) * raio, 0.10 * S, Math.sin(ang) * raio);
            // Tips rise 1.3 to 2.3 S above the base, redrawn each tick.
            Vec3 tip = root.m_82520_(Math.cos(ang) * 0.15 * S, (1.3 + 1.0 * hash(i, tick + 7)) * S, Math.sin(ang) * 0.15 * S);
            Vec3 axis = tip.m_82546_(root);
            Vec3 mid = root.m_82549_(tip).m_82490_(0.5);
            Vec3 side = axis.m_82537_(mid.m_82546_(cam)).m_82541_();
            faixa(c, mat, root, tip, side, 0.16 * S, 255, 175, 40, 0.18f * forca);
            faixa(c, mat, root, tip, side, 0.05 * S, 255, 240, 170, 0.42f * forca);
        }
        int m = 20;
        // Twenty sparks loop upward from 0.2 S to 2.3 S, with the same sin(prog·π) fade as the
        // green strands.
        for (int i = 0; i < m; i++) {
            double ang = i * 2.39996 + t * 0.6;
            double r = (0.35 + 0.5 * hash(i, 17)) * S;
            double prog = (t * (0.35 + 0.25 * hash(i, 19)) + i * 0.173) % 1.0;
            Vec3 p = new Vec3(Math.cos(ang) * r, (0.2 + prog * 2.1) * S, Math.sin(ang) * r);
            double sz = (0.03 + 0.03 * hash(i, 21)) * S;
            float al = (float) (Math.sin(prog * Math.PI) * forca);
            // Each spark is a wide dim orange glow with a clear rim, plus a small bright core
            // whose rim keeps half its alpha.
            brilho(c, mat, cam, p, sz * 3.0, 255, 200, 70, 0.3f * al, 0f);
            brilho(c, mat, cam, p, sz, 255, 248, 210, 0.9f * al, 0.5f * al);
        }
    }

    // ── fachos de luz saindo de um centro, piscando a 16 quadros/s ──────────
    private static void fachos(VertexConsumer c, Matrix4f mat, Vec3 cam, Vec3 centro, float t, float forca,
                               double comp, int n, int cr, int cg, int cb) {
        // Beams flicker at 16 ticks per second. Direction and base length are fixed per index;
        // only length and alpha use the tick.
        int tick = (int) (t * 16);
        for (int i = 0; i < n; i++) {
            double az = i * 2.39996 + hash(i, 3) * 0.5;
            // Elevation is (h − 0.25)·1.4, i.e. from −0.35 to 1.05 rad, a range weighted toward
            // upward beams.
            double el = (hash(i, 5) - 0.25) * 1.4;
            Vec3 dir = new Vec3(Math.cos(az) * Math.cos(el), Math.sin(el), Math.sin(az) * Math.cos(el));
            // Length spans 0.5 to 1 of comp, then 0.8 to 1 of that per tick; e.g. comp 40 gives 20
            // to 40 units.
            double len = comp * (0.5 + 0.5 * hash(i, 7)) * (0.8 + 0.2 * hash(i, tick));
            // Beams start 0.25 units out from the centre, leaving the core itself to the glows.
            Vec3 a = centro.m_82549_(dir.m_82490_(0.25));
            Vec3 b = centro.m_82549_(dir.m_82490_(len));
            Vec3 side = b.m_82546_(a).m_82537_(a.m_82546_(cam)).m_82541_();
            // Per-tick alpha between half and full strength makes each beam twinkle on its own.
            float al = forca * (0.5f + 0.5f * hash(i + 9, tick));
            faixa(c, mat, a, b, side, 0.09, cr, cg, cb, 0.25f * al);
            faixa(c, mat, a, b, side, 0.025, 255, 255, 240, 0.7f * al);
        }
    }

    // ── explosão de luz: bloom em 3 camadas + coroa de fachos ───────────────
    private static void explosao(VertexConsumer c, Matrix4f mat, Vec3 cam, float idade, Vec3 centro) {
        // u eases from 0 toward 1. At idade 0.5, u = 1 − e^−1.1 ≈ 0.667, so r ≈ 0.8 + 17.3 = 18.1.
        double u = 1.0 - Math.exp(-idade * 2.2);
        double r = 0.8 + 26.0 * u;                 // bloom de expansão rápida
        // Alpha reaches full strength 0.05 s after the blast, so the flash appears almost at once.
        float a = (float) Math.min(1.0, idade / 0.05);
        // bloom: 3 camadas, laranja -> branco
        brilho(c, mat, cam, centro, r * 1.35, 255, 160, 50, 0.55f * a, 0.0f);
        brilho(c, mat, cam, centro, r, 255, 250, 230, 0.95f * a, 0.6f * a);
        brilho(c, mat, cam, centro, r * 0.55, 255, 255, 255, 1.0f * a, 1.0f * a);
        // fachos longos que somem nos primeiros 0.7s
        if (idade < 0.7f) fachos(c, mat, cam, centro, idade, (float) Math.max(0, 1.0 - idade / 0.7),
                40.0, 26, 255, 235, 150);
    }

    // ── onda de poeira: choque no chão expandindo (cor de pedra) ────────────
    private static void ondaDePoeira(VertexConsumer c, Matrix4f mat, Vec3 cam, float idade) {
        // The ground wave fades over 1.6 s while its inner edge grows 18 units per second. At
        // idade 0.8: alpha factor 0.5, inner radius 15.4, outer 18.4.
        float a = Math.max(0f, 1f - idade / 1.6f);
        double r0 = 1.0f + idade * 18f;
        double r1 = r0 + 3.0;
        int n = 56;
        for (int i = 0; i < n; i++) {
            // Each segment covers only 0.9 of its angular step, leaving small gaps that break the
            // ring into chunks.
            double a0 = i * Math.PI * 2 / n, a1 = (i + 0.9) * Math.PI * 2 / n;
            // The outer edge is lifted 0.8 to 2.2 units per segment, shrinking with the fade, so
            // the wave slopes up and outward.
            double h = (0.8 + 1.4 * hash(i, 7)) * a;
            Vec3 g0 = new Vec3(Math.cos(a0) * r0, 0.05, Math.sin(a0) * r0);
            Vec3 g1 = new Vec3(Math.cos(a1) * r0, 0.05, Math.sin(a1) * r0);
            Vec3 t1 = new Vec3(Math.cos(a0) * r1, 0.05 + h, Math.sin(a0) * r1);
            Vec3 t2 = new Vec3(Math.cos(a1) * r1, 0.05 + h, Math.sin(a1) * r1);
            quad(c, mat, g0, g1, t2, t1, 190, 175, 150, 0.5f * a);
        }
    }

    // ── cratera de impacto no chão (anel terroso crescente) ─────────────────
    private static void cratera(VertexConsumer c, Matrix4f mat, float t) {
        // cratera abre em 0.3s a partir de 14.808
        float grow = Math.min(1f, (t - 14.808f) / 0.3f);
        // The radius reaches 3.2 after 0.3 s; before that everything is scaled by grow, starting
        // from zero size at 14.808.
        double r = 3.2 * grow;
        int n = 28;
        // fundo escuro + borda quebrada irregular
        for (int i = 0; i < n; i++) {
            double a0 = i * Math.PI * 2 / n, a1 = (i + 1) * Math.PI * 2 / n;
            double r0 = r * (0.9 + 0.15 * hash(i, 31));
            // Using (i + 1) % n makes the last wedge reuse the first wedge's rim radius, so the
            // jagged rim closes without a seam.
            double r1 = r * (0.9 + 0.15 * hash((i + 1) % n, 31));
            Vec3 ct = new Vec3(0, 0.03, 0);
            Vec3 a = new Vec3(Math.cos(a0) * r0, 0.03, Math.sin(a0) * r0);
            Vec3 b = new Vec3(Math.cos(a1) * r1, 0.03, Math.sin(a1) * r1);
            // Each wedge is a quad with the centre vertex repeated, i.e. a triangle. It is dark at
            // 0.9 alpha in the middle and fades to 0 at the rim, giving a soft, irregular edge.
            vert(c, mat, ct, 18, 15, 14, 0.9f);
            vert(c, mat, ct, 18, 15, 14, 0.9f);
            vert(c, mat, b, 30, 26, 22, 0.0f);
            vert(c, mat, a, 30, 26, 22, 0.0f);
        }
        // rachaduras saindo da cratera + brasa (laranja) que esfria
        float heat = Math.max(0f, 1f - (t - 14.808f - 0.4f) / 2.6f);
        // Twelve cracks, each built from 5 segments that run outward from half the crater radius
        // by 1 to 2.8 units, scaled by grow.
        int d = 12;
        for (int i = 0; i < d; i++) {
            double ang = i * 2.39996 + hash(i, 33) * 0.5;
            double len = (1.0 + 1.8 * hash(i, 35)) * grow;
            Vec3 prev = new Vec3(Math.cos(ang) * r * 0.5, 0.035, Math.sin(ang) * r * 0.5);
            for (int s = 1; s <= 5; s++) {
                double f = s / 5.0;
                // Each step wobbles up to ±0.25 rad off the crack's base angle, so cracks zigzag.
                double aa = ang + (hash(i * 13 + s, 37) - 0.5) * 0.5;
                double rr = r * 0.5 + len * f;
                Vec3 p = new Vec3(Math.cos(aa) * rr, 0.035, Math.sin(aa) * rr);
                // nrm is the ground-plane perpendicular of the step. The half-width is 0.045 at
                // the inner end and narrows to 30 % at the tip.
                Vec3 nrm = new Vec3(-(p.f_82481_ - prev.f_82481_), 0, p.f_82479_ - prev.f_82479_).m_82541_();
                nrm = nrm.m_82490_(0.045 * (1.0 - f * 0.7));
                quad(c, mat, prev.m_82546_(nrm), prev.m_82549_(nrm), p.m_82549_(nrm), p.m_82546_(nrm), 44, 34, 26, 0.8f);
                // heat stays above 1 for the first 0.4 s, which vert clamps to full alpha. It then
                // falls to 0 at 3.0 s after the blast, e.g. 0.5 at 1.7 s.
                if (heat > 0) {
                    Vec3 g = nrm.m_82490_(0.45);
                    // The orange glow is narrower than the crack and lifted 0.004 so it sits on
                    // top instead of z-fighting with it.
                    Vec3 up = new Vec3(0, 0.004, 0);
                    quad(c, mat, prev.m_82546_(g).m_82549_(up), prev.m_82549_(g).m_82549_(up),
                            p.m_82549_(g).m_82549_(up), p.m_82546_(g).m_82549_(up), 255, 150, 50, 0.8f * heat);
                }
                // Each segment starts where the last ended, so the crack is one connected strip.
                prev = p;
            }
        }
    }

    // ── coluna de fumaça densa subindo da cratera ───────────────────────────
    private static void fumaca(VertexConsumer c, Matrix4f mat, Vec3 cam, float t, float forca) {
        // Twenty-six smoke puffs slowly orbit at radius 0.6 to 3.6 and loop upward.
        int n = 26;
        for (int i = 0; i < n; i++) {
            // Puffs rise at 0.08 to 0.14 cycles per second, so each takes about 7 to 12 s to climb
            // from 0.4 to 4.4.
            double prog = (t * (0.08 + 0.06 * hash(i, 41)) + i * 0.211) % 1.0;
            double ang = i * 2.39996 + t * 0.12;
            double r = 0.6 + 3.0f * hash(i, 43);
            Vec3 p = new Vec3(Math.cos(ang) * r, 0.4 + prog * 4.0, Math.sin(ang) * r);
            // Size also grows up to 1.4 as a puff rises, so smoke spreads with height.
            double sz = 1.4 + 2.1 * hash(i, 45) + prog * 1.4;
            float al = (float) (Math.sin(prog * Math.PI) * 0.42 * forca);
            nuvem(c, mat, cam, p, sz, 128, 116, 100, al);
        }
    }

    // ── brasas subindo pelos escombros ──────────────────────────────────────
    private static void brasas(VertexConsumer c, Matrix4f mat, Vec3 cam, float t, float forca) {
        // Thirty-four embers climb to 3.3 units within the same ring as the smoke, but faster.
        int n = 34;
        for (int i = 0; i < n; i++) {
            double prog = (t * (0.2 + 0.2 * hash(i, 51)) + i * 0.173) % 1.0;
            double ang = i * 2.39996 + t * 0.3;
            double r = 0.6 + 3.0f * hash(i, 53);
            Vec3 p = new Vec3(Math.cos(ang) * r, 0.1 + prog * 3.2, Math.sin(ang) * r);
            // pisca oscillates between 0 and 1 at 11 rad/s with a per-ember phase, so embers blink
            // independently.
            float pisca = 0.5f + 0.5f * (float) Math.sin(t * 11f + i * 1.7);
            float al = (float) (Math.sin(prog * Math.PI) * forca * pisca);
            brilho(c, mat, cam, p, 0.05, 255, 150, 50, 0.9f * al, 0.3f * al);
        }
    }

    // ── raio do céu ─────────────────────────────────────────────────────────
    // raio fino que cai tremendo de cima pro destino.
    // `grande` = raio mais largo e com brilho maior no chão
    private static void raioDoCeu(VertexConsumer c, Matrix4f mat, Vec3 cam, float semente,
                                  float forca, boolean grande) {
        // The seed is the start time × 100, so each strike keeps one fixed path.
        int s = (int) (semente * 100);
        // Bolts start 46 units up, within ±7 horizontally, and end within ±0.4 of the origin.
        Vec3 start = new Vec3((hash(s, 1) - 0.5) * 14.0, 46.0, (hash(s, 2) - 0.5) * 14.0);
        // fim perto da origem do actor
        Vec3 end = new Vec3((hash(s, 3) - 0.5) * 0.8, 0.0, (hash(s, 4) - 0.5) * 0.8);
        int segs = 16;
        double width = grande ? 1.6 : 0.9;
        Vec3 prev = start;
        for (int i = 1; i <= segs; i++) {
            double f = (double) i / segs;
            // converge em direção ao fim + treme menos perto dele
            Vec3 target = prev.m_82549_(end.m_82546_(prev).m_82490_(1.0 / (segs - i + 1)));
            // Horizontal jitter is ±1.5 at the top and narrows to ±0.6 near the bottom. The final
            // point is forced to end exactly, with no jitter.
            Vec3 p = (i == segs) ? end : target.m_82520_((hash(s + i, 5) - 0.5) * 3.0 * (1.0 - f * 0.6), 0,
                    (hash(s + i, 6) - 0.5) * 3.0 * (1.0 - f * 0.6));
            Vec3 side = p.m_82546_(prev).m_82537_(prev.m_82549_(p).m_82490_(0.5).m_82546_(cam)).m_82541_();
            faixa(c, mat, prev, p, side, width * 0.5, 90, 150, 255, 0.35f * forca);
            faixa(c, mat, prev, p, side, width * 0.10, 230, 240, 255, 1.0f * forca);
            prev = p;
        }
        // A glow at 0.6 above the origin marks the impact, at double size for the large strike.
        brilho(c, mat, cam, new Vec3(0, 0.6, 0), grande ? 5.0 : 2.5, 150, 200, 255, 0.6f * forca, 0f);
    }

    // ── pilar de energia ────────────────────────────────────────────────────
    private static void pilar(VertexConsumer c, Matrix4f mat, Vec3 cam, float idade, float forca) {
        // The radius eases from 0.4 toward 2.6; at idade 0.1, 1 − e^−0.7 ≈ 0.50 gives r ≈ 1.5.
        double r = 0.4 + 2.2 * (1.0 - Math.exp(-idade * 7.0f));
        // right is horizontal and perpendicular to the camera's offset, so the flat pillar faces
        // the viewer in yaw only.
        Vec3 right = new Vec3(cam.f_82481_, 0, -cam.f_82479_).m_82541_();
        Vec3 origin = Vec3.f_82478_;
        Vec3 top = new Vec3(0, 90, 0);
        int
                layers = 3;
        for (int L = 0; L < layers; L++) {
            // Three layers: an outer one at 1.7 r and alpha 0.22, a middle one at r and 0.45, and
            // a white core at 0.4 r and 0.90.
            double lr = r * (L == 0 ? 1.7 : L == 1 ? 1.0 : 0.4);
            int pr = L == 2 ? 255 : 120, pg = L == 2 ? 255 : 220, pb = 255;
            float pa = forca * (L == 0 ? 0.22f : L == 1 ? 0.45f : 0.90f);
            Vec3 ro = right.m_82490_(lr);
            // Two quads per layer run from the centre line, at full layer alpha (0.6 of it at the
            // top, 90 up), out to transparent edges, so brightness peaks on the axis.
            vert(c, mat, origin.m_82546_(ro), pr, pg, pb, 0f);
            vert(c, mat, origin, pr, pg, pb, pa);
            vert(c, mat, top, pr, pg, pb, pa * 0.6f);
            vert(c, mat, top.m_82546_(ro), pr, pg, pb, 0f);
            vert(c, mat, origin, pr, pg, pb, pa);
            vert(c, mat, origin.m_82549_(ro), pr, pg, pb, 0f);
            vert(c, mat, top.m_82549_(ro), pr, pg, pb, 0f);
            vert(c, mat, top, pr, pg, pb, pa * 0.6f);
        }
        // A broad glow at height 1 blends the pillar's base into the ground.
        brilho(c, mat, cam, new Vec3(0, 1.0, 0), r * 2.4, 170, 230, 255, 0.5f * forca, 0f);
    }

    // ── nuvens escuras espalhando em volta ──────────────────────────────────
    private static void nuvensEscuras(VertexConsumer c, Matrix4f mat, Vec3 cam, float idade, float forca) {
        // Forty-four cloud puffs drift around the origin, each at its own angular speed of 0.3 to
        // 0.6 rad/s.
        int n = 44;
        for (int i = 0; i < n; i++) {
            double ang = i * 2.39996 + idade * (0.3 + 0.3 * hash(i, 61));
            // espalham logo (raio cresce rápido no começo) e param de crescer
            double r = 2.0 + (1.5 + 5.0f * hash(i, 63)) * (1.0 - Math.exp(-idade * 1.6)) + hash(i, 65) * 1.5;
            // Height grows over the first 0.667 s and then holds at 0.4 plus up to 6 units.
            double y = 0.4 + 6.0f * hash(i, 67) * Math.min(1.0, idade * 1.5);
            Vec3 p = new Vec3(Math.cos(ang) * r, y, Math.sin(ang) * r);
            double sz = 1.4 + 2.2 * hash(i, 69);
            // A dark body with a smaller, fainter blue-tinted cap a quarter of its size above it.
            nuvem(c, mat, cam, p, sz, 28, 34, 56, 0.78f * forca);
            nuvem(c, mat, cam, p.m_82520_(0, sz * 0.25, 0), sz * 0.55, 60, 110, 170, 0.25f * forca);
        }
    }

    // ── rajada final pro dedo ───────────────────────────────────────────────
    // feixe único, mais espesso e quente (laranja/dourado) que as faíscas azuis,
    // com brilho na origem
    private static void feixeDoDedo(VertexConsumer c, Matrix4f mat, Vec3 cam, float idade, float S) {
        // Alpha ramps up over 0.1 s, then falls to 0 at 0.62 s, the same length as the window
        // desenhar gives this beam.
        float a = idade < 0.1f ? idade / 0.1f : Math.max(0f, 1f - (idade - 0.1f) / 0.52f);
        float s2 = S / 16f;
        Vec3 origem = TransformCinemaArcosActor.origem();
        // The beam start is taken relative to origem, matching the frame the pose was translated
        // to.
        Vec3 sh = TransformCinemaArcosActor.local(2.7 * s2, 22f * s2, 13.6 * s2).m_82546_(origem);
        // alvo deslocado pro lado e pra frente do ponto de saída
        Vec3 tip = TransformCinemaArcosActor.local(2.7 * s2 - 10.200000000000001, 22f * s2, 13.6 * s2 + 58.8).m_82546_(origem);
        Vec3 side = tip.m_82546_(sh).m_82537_(sh.m_82546_(cam)).m_82541_();
        // A wide orange-gold halo ribbon plus a narrow near-white core, with a glow at the start
        // point.
        faixa(c, mat, sh, tip, side, 0.22, 255, 200, 60, 0.40f * a);
        faixa(c, mat, sh, tip, side, 0.06, 255, 250, 210, 1.0f * a);
        brilho(c, mat, cam, sh, 0.35, 255, 230, 120, 0.8f * a, 0f);
    }

    // ── faíscas/estalos de energia azul em volta de um centro ───────────────
    private static void faiscasAzuis(VertexConsumer c, Matrix4f mat, Vec3 cam, float t, Vec3 centro, double raio, float forca) {
        // Seven bolts in blue, using the same crackle routine as the green strands but more bolts.
        estalos(c, mat, cam, t, centro, raio, forca, 60, 150, 255, 7);
    }

    // ── estalos de relâmpago em volta de um centro (núcleo claro + casca colorida)
    // coruscando dentro de uma esfera de `raio`, 14 quadros/s.
    private static void estalos(VertexConsumer c, Matrix4f mat, Vec3 cam, float t, Vec3 centro,
                                double raio, float forca, int cr, int cg, int cb, int n) {
        // Bolts redraw 14 times per second; every hashed position below uses the tick, so the
        // whole shape changes each tick.
        int tick = (int) (t * 14);
        for (int i = 0; i < n; i++) {
            // pula alguns quadros (pisca)
            if (hash(i + 90, tick) < 0.3f) continue;
            double az = hash(i, tick * 5 + 3) * Math.PI * 2;
            double el = (hash(i, tick + 11) - 0.5) * 2.2;
            // The start point lies on a sphere of radius raio, flattened to 0.8 vertically, with
            // angles chosen per tick.
            Vec3 prev = centro.m_82520_(Math.cos(az) * Math.cos(el) * raio,
                    Math.sin(el) * raio * 0.8, Math.sin(az) * Math.cos(el) * raio);
            // 6 segmentos em zigue-zague = relâmpago irregular
            for (int s = 1; s <= 6; s++) {
                // Each of 6 steps moves up to ±0.25 raio sideways and ±0.2 raio vertically, giving
                // a jagged line.
                Vec3 p = prev.m_82520_(
                        (hash(i * 17 + s, tick) - 0.5) * 0.5 * raio,
                        (hash(s, i + tick) - 0.5) * 0.4 * raio,
                        (hash(s * 3, tick + i) - 0.5) * 0.5 * raio);
                Vec3 side = p.m_82546_(prev).m_82537_(prev.m_82549_(p).m_82490_(0.5).m_82546_(cam)).m_82541_();
                faixa(c, mat, prev, p, side, 0.06 * raio, cr, cg, cb, 0.22f * forca);
                // The core colour is brightened and clamped: blue 60, 150, 255 becomes 220, 240,
                // 255, and green 120, 255, 140 becomes 255, 255, 255.
                faixa(c, mat, prev, p, side, 0.018 * raio, Math.min(255, cr + 160), Math.min(255, cg + 90), 255, 0.85f * forca);
                prev = p;
            }
        }
    }

    // ── brilho saindo de dentro do corpo ────────────────────────────────────
    // halo maior e um núcleo branco quente, como se a energia acendesse dentro.
    private static void brilhoPorDentro(VertexConsumer c, Matrix4f mat, Vec3 cam, Vec3 head, double raio, float forca) {
        // empurra o foco pra frente (na direção da câmera)
        Vec3 fwd = cam.m_82546_(head).m_82541_();
        // The focus is pushed 0.75 raio from head toward the camera so the glow sits in front of
        // the body.
        Vec3 foco = head.m_82549_(fwd.m_82490_(raio * 0.75));
        // The halo grows with forca (1.2 raio at full strength); the core is 0.525 raio at full
        // strength.
        brilho(c, mat, cam, foco, raio * (0.7 + 0.5 * forca), 255, 220, 90, 0.35f * forca, 0f);
        brilho(c, mat, cam, foco, raio * 0.35 * (0.5 + forca), 255, 250, 220, 0.6f * forca, 0f);
    }

    // ── helpers de geometria ────────────────────────────────────────────────
    // brilho billboarded: disco em leque, centro com alfa `ca` e borda com `cornerAlpha`
    private static void brilho(VertexConsumer c, Matrix4f mat, Vec3 cam, Vec3 ct, double r,
                               int cr, int cg, int cb, float ca, float cornerAlpha) {
        // Builds a billboard basis: right and up are perpendicular to the view line, each scaled
        // to r.
        Vec3 toCam = ct.m_82546_(cam).m_82541_();
        // When the view is nearly vertical, the cross product with world up would be near zero, so
        // the X axis is used instead.
        Vec3 right = toCam.m_82537_(Math.abs(toCam.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).m_82541_().m_82490_(r);
        Vec3 up = toCam.m_82537_(right).m_82541_().m_82490_(r);
        int facetas = 16;
        // Draws a 16-slice fan; each quad repeats the centre vertex, making a triangle from the
        // centre to two rim points.
        for (int i = 0; i < facetas; i++) {
            double a0 = i * Math.PI * 2 / facetas, a1 = (i + 1) * Math.PI * 2 / facetas;
            Vec3 p0 = ct.m_82549_(right.m_82490_(Math.cos(a0))).m_82549_(up.m_82490_(Math.sin(a0)));
            Vec3 p1 = ct.m_82549_(right.m_82490_(Math.cos(a1))).m_82549_(up.m_82490_(Math.sin(a1)));
            // Alpha is interpolated from ca at the centre to cornerAlpha at the rim, so
            // cornerAlpha 0 gives a soft edge.
            vert(c, mat, ct, cr, cg, cb, ca);
            vert(c, mat, ct, cr, cg, cb, ca);
            vert(c, mat, p1, cr, cg, cb, cornerAlpha);
            vert(c, mat, p0, cr, cg, cb, cornerAlpha);
        }
    }

    // nuvem billboarded: miolo quase opaco até 80% do raio e borda que some
    private static void nuvem(VertexConsumer c, Matrix4f mat, Vec3 cam, Vec3 ct, double r,
                              int cr, int cg, int cb, float ca) {
        // Uses the same camera-facing basis as brilho, including the vertical-view fallback.
        Vec3 toCam = ct.m_82546_(cam).m_82541_();
        Vec3 right = toCam.m_82537_(Math.abs(toCam.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).m_82541_().m_82490_(r);
        Vec3 up = toCam.m_82537_(right).m_82541_().m_82490_(r);
        int n = 14;
        for (int i = 0; i < n; i++) {
            double a0 = i * Math.PI * 2 / n, a1 = (i + 1) * Math.PI * 2 / n;
            Vec3 d0 = right.m_82490_(Math.cos(a0)).m_82549_(up.m_82490_(Math.sin(a0)));
            Vec3 d1 = right.m_82490_(Math.cos(a1)).m_82549_(up.m_82490_(Math.sin(a1)));
            // The inner fan reaches 0.8 of the radius at nearly full alpha, 0.9 of ca at its edge.
            Vec3 m0 = ct.m_82549_(d0.m_82490_(0.8));
            Vec3 m1 = ct.m_82549_(d1.m_82490_(0.8));
            vert(c, mat, ct, cr, cg, cb, ca);
            vert(c, mat, ct, cr, cg, cb, ca);
            vert(c, mat, m1, cr, cg, cb, ca * 0.9f);
            vert(c, mat, m0, cr, cg, cb, ca * 0.9f);
            // The outer band runs from 0.8 to the full radius and fades to 0, softening the puff's
            // edge.
            vert(c, mat, m0, cr, cg, cb, ca * 0.9f);
            vert(c, mat, m1, cr, cg, cb, ca * 0.9f);
            vert(c, mat, ct.m_82549_(d1), cr, cg, cb, 0f);
            vert(c, mat, ct.m_82549_(d0), cr, cg, cb, 0f);
        }
    }

    /**
     * Turns a segment into a flat ribbon by offsetting both ends ±half along side, which gives a
     * width of 2·half.
     */
    private static void faixa(VertexConsumer c, Matrix4f mat, Vec3 p0, Vec3 p1, Vec3 side,
                              double half, int cr, int cg, int cb, float a) {
        Vec3 s = side.m_82490_(half);
        quad(c, mat, p0.m_82546_(s), p0.m_82549_(s), p1.m_82549_(s), p1.m_82546_(s), cr, cg, cb, a);
    }

    /**
     * Emits four vertices in the given order as one quad; winding follows the argument order.
     */
    private static void quad(VertexConsumer c, Matrix4f mat, Vec3 a, Vec3 b, Vec3 d, Vec3 e,
                             int cr, int cg, int cb, float ca) {
        vert(c, mat, a, cr, cg, cb, ca);
        vert(c, mat, b, cr, cg, cb, ca);
        vert(c, mat, d, cr, cg, cb, ca);
        vert(c, mat, e, cr, cg, cb, ca);
    }

    /**
     * Colour channels are clamped to 0..255 and alpha to 0..1 before scaling, e.g. a = 0.5 becomes
     * 127 after truncation. Alpha above 1, such as early crater heat, saturates at 255.
     */
    private static void vert(VertexConsumer c, Matrix4f mat, Vec3 p, int r, int g, int b, float a) {
        c.m_252986_(mat, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_6122_(net.minecraft.util.Mth.m_14045_(r, 0, 255), net.minecraft.util.Mth.m_14045_(g, 0, 255),
                net.minecraft.util.Mth.m_14045_(b, 0, 255), (int) (net.minecraft.util.Mth.m_14036_(a, 0f, 1f) * 255f)).m_5752_();
    }
}
