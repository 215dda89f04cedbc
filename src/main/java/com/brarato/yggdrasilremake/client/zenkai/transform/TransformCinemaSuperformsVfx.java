/*
 * Draws the world-space effects of the superform transformation scene at a render stage. desenhar
 * reads the scene origin and the variant, hands whole families of variants to other effect
 * classes, and otherwise routes to its own generic, Namek or Majin path. Each path pushes the pose
 * and translates to the scene origin, so geometry is built in origin-relative coordinates. It then
 * fills three layers in order, SOLIDO, VEU and LUZ, each opened and closed on the shared buffer
 * source. Timing comes from scene time and markers of TransformCinemaSuperforms, shaped by janela
 * envelopes, while per-element variation comes from the deterministic hash. Every effect routine
 * is built from quad, faixa, brilho, nuvem and cubo, which all end in vert.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSuperformsScript;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Efeitos de cena das superformas: pedras, poeira, rachaduras, fiapos de aura,
 * faíscas, raios, o anel da troca e os efeitos das variantes de Namek e Majin.
 */
public final class TransformCinemaSuperformsVfx extends RenderType {

    /**
     * The class extends RenderType so its static render types can be built from inherited members;
     * this constructor only forwards every argument to the superclass.
     */
    private TransformCinemaSuperformsVfx(String nome, VertexFormat formato, VertexFormat.Mode modo, int buffer,
        boolean cristalino, boolean ordena, Runnable preparar, Runnable limpar) {
        super(nome, formato, modo, buffer, cristalino, ordena, preparar, limpar);
    }

    /**
     * Transparency state for the LUZ type. Setup enables blending with source factor 770 and
     * destination factor 1, the OpenGL constants for source alpha and one, so colors add onto what
     * is behind. Teardown restores the default blend function and disables blending, so later
     * draws are unaffected.
     */
    private static final RenderStateShard.TransparencyStateShard ADITIVO = new RenderStateShard.TransparencyStateShard(
        "zenkai_superforms_aditivo",
        () -> {
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(770, 1);
        },
        () -> {
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        });

    /**
     * Additive light layer used for wisps, sparks, bolts, rings and glows. It has the largest
     * buffer of the four, 65536, and the ADITIVO transparency.
     */
    static final RenderType LUZ = m_173215_("zenkai_superforms_luz", DefaultVertexFormat.f_85815_,
        VertexFormat.Mode.QUADS, 65536, false, false,
        RenderType.CompositeState.m_110628_().m_173292_(f_173104_).m_110685_(ADITIVO)
            .m_110661_(f_110110_).m_110663_(f_110113_).m_110687_(f_110115_).m_110691_(false));

    /**
     * Translucent layer for dust, cracks, vapour and smoke. It is the only one of the four built
     * with the sort flag set, and its buffer is 32768.
     */
    static final RenderType VEU = m_173215_("zenkai_superforms_veu", DefaultVertexFormat.f_85815_,
        VertexFormat.Mode.QUADS, 32768, false, true,
        RenderType.CompositeState.m_110628_().m_173292_(f_173104_).m_110685_(f_110139_)
            .m_110661_(f_110110_).m_110663_(f_110113_).m_110687_(f_110115_).m_110691_(false));

    /**
     * Same format, mode and buffer size as SOLIDO; the two differ only in the fifth state shard,
     * f_110115_ here against f_110114_ in SOLIDO.
     */
    static final RenderType FUNDO = m_173215_("zenkai_superforms_fundo", DefaultVertexFormat.f_85815_,
        VertexFormat.Mode.QUADS, 16384, false, false,
        RenderType.CompositeState.m_110628_().m_173292_(f_173104_).m_110685_(f_110134_)
            .m_110661_(f_110110_).m_110663_(f_110113_).m_110687_(f_110115_).m_110691_(false));

    /**
     * Layer for stones, flakes, bubbles and the candy cube; every call into it passes alpha 1, and
     * it keeps FUNDO's settings except for one state shard.
     */
    static final RenderType SOLIDO = m_173215_("zenkai_superforms_solido", DefaultVertexFormat.f_85815_,
        VertexFormat.Mode.QUADS, 16384, false, false,
        RenderType.CompositeState.m_110628_().m_173292_(f_173104_).m_110685_(f_110134_)
            .m_110661_(f_110110_).m_110663_(f_110113_).m_110687_(f_110114_).m_110691_(false));

    // ---------------------------------------------------------------- utilidades

    /** Ruído determinístico 0..1. */
    static float hash(int semente, int sal) {
        // Integer multiplications wrap on overflow, and that wrap is part of the mixing. Equal
        // (semente, sal) pairs always give the same value, which keeps each element's hashed
        // parameters stable from frame to frame.
        int mistura = (semente * 374761393) + (sal * 668265263);
        mistura = (mistura ^ (mistura >>> 13)) * 1274126177;
        // Only the low 16 bits survive, divided by 65535, so the result lies in [0, 1] with both
        // ends reachable. For example, semente = 0 and sal = 0 keep mistura at 0 and return 0.
        return ((mistura ^ (mistura >>> 16)) & 0xFFFF) / 65535f;
    }

    /** Envelope 0..1: sobe em [inicio,inicio+entrada] e cai até [fim]. */
    static float janela(float t, float inicio, float fim, float entrada, float saida) {
        // A negative inicio is how an absent marker shows up, so the envelope is 0 for it; outside
        // [inicio, fim] it is also 0.
        if (inicio < 0f || t < inicio || t > fim) {
            return 0f;
        }
        // The result is the smaller of the rising and falling ramps, capped at 1; both ramps
        // assume positive entrada and saida. Example: t = 1.2, inicio = 1, fim = 2, entrada = 0.5,
        // saida = 0.25 gives min(0.4, 3.2) = 0.4.
        return Math.min(1f, Math.min((t - inicio) / entrada, (fim - t) / saida));
    }

    /**
     * Entry point for a render stage event. Nothing is drawn while the scene has no origin. Each
     * superform family is then checked in turn and the first match takes the whole frame, so the
     * order of these checks decides which renderer wins if a variant passed more than one test.
     */
    public static void desenhar(RenderLevelStageEvent evento) {
        Vec3 origem = TransformCinemaArcosActor.origem();
        if (origem == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        int variante = TransformCinemaSuperforms.variante();
        // Famílias com vfx próprio delegam para a sua classe.
        if (TransformCinemaSuperformsScript.gt(variante)) {
            TransformCinemaGtVfx.desenhar(evento, variante);
            return;
        }
        if (TransformCinemaSuperformsScript.saiyajin(variante)) {
            TransformCinemaSaiyajinVfx.desenhar(evento, variante);
            return;
        }
        if (TransformCinemaSuperformsScript.ssj4(variante)) {
            TransformCinemaSsj4GtVfx.desenhar(evento, variante);
            return;
        }
        if (TransformCinemaSuperformsScript.majin(variante)) {
            majin(evento, variante);
            return;
        }
        if (TransformCinemaSuperformsScript.namek(variante)) {
            namek(evento, variante);
            return;
        }
        // From here on only variants outside the delegated families remain; the variant-specific
        // branches below test 0, 2 and 3.
        float t = TransformCinemaArcos.tempoCena();
        // Enquanto congelado, os efeitos param no instante do marco 3.
        float congela = TransformCinemaSuperforms.congelado(t);
        // tv replaces t for the charge effects (stones, wisps and variant 2 sparks), so while
        // congelado reports a positive value they hold the pose they have at marker 3. Dust,
        // cracks, vapour, ring, bolts and the sun keep using live t.
        float tv = congela > 0f ? TransformCinemaSuperforms.marco(3) : t;
        // escala multiplies almost every size and distance below, so the effects follow the
        // actor's visual size.
        float escala = TransformCinemaArcosActor.escalaVisual(t);
        float troca = TransformCinemaSuperforms.troca();
        float fim = TransformCinemaSuperforms.fim();
        // Variant 0 takes its charge and shout moments from markers 4 and 5; every other variant
        // reaching here uses markers 0 and 1.
        float carga = variante == 0
            ? TransformCinemaSuperforms.marco(4)
            : TransformCinemaSuperforms.marco(0);
        float grito = variante == 0
            ? TransformCinemaSuperforms.marco(5)
            : TransformCinemaSuperforms.marco(1);
        // A cor do transe vem do character do actor.
        float[] aura = corDaAura();

        PoseStack pose = evento.getPoseStack();
        Vec3 camera = evento.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // The pose push is matched by the pop in finally, so an exception while building geometry
        // cannot leave the caller's stack one level deeper.
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera);
            // Translating by origin minus camera lets every effect work in coordinates relative to
            // the scene origin. lente is the camera in those same coordinates and is used to turn
            // discs and strips toward the viewer.
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f matriz = pose.m_85850_().m_252922_();
            Vec3 lente = camera.m_82546_(origem);

            // ------------------------------------------------------- sólidos
            VertexConsumer vc = buffers.m_6299_(SOLIDO);
            // Stones appear once tv reaches the charge and are drawn until 2.5 s after the swap,
            // which leaves time for them to be flung and land.
            if (tv >= carga && t < troca + 2.5f) {
                pedras(vc, matriz, tv, carga, troca, escala);
            }
            // Only variant 0 sheds grey flakes, for 1.8 s after the swap.
            if (variante == 0 && t >= troca && t < troca + 1.8f) {
                retalhos(vc, matriz, t - troca, escala);
            }
            // Each layer is opened with one render type and closed by this call on the same type
            // before the next layer opens, so SOLIDO, VEU and LUZ are drawn in that order every
            // frame.
            buffers.m_109912_(SOLIDO);

            // --------------------------------------------- nuvens e rachaduras
            vc = buffers.m_6299_(VEU);
            // There are two dust bursts: one for a second after the shout, and a larger one at 1.4
            // times the scale for a second after the swap.
            if (t >= grito && t < grito + 1.0f) {
                poeira(vc, matriz, lente, t - grito, escala * 1.1f);
            }
            if (t >= troca && t < troca + 1.0f) {
                poeira(vc, matriz, lente, t - troca, escala * 1.4f);
            }
            // Cracks open fully 0.25 s after the shout, while their inner glow fades over 1.5 s
            // and then stays at 0, leaving dark cracks. Example: 0.5 s after the shout gives abre
            // = 1 and brilho = 1 - 0.5/1.5 ≈ 0.67.
            if (t >= grito) {
                rachaduras(vc, matriz, Math.min(1f, (t - grito) / 0.25f),
                    Math.max(0f, 1f - (t - grito) / 1.5f), variante, escala);
            }
            if (variante == 0) {
                // Vapour fades in over 0.3 s from the charge and fades out over the last 0.8 s
                // before 1.2 s past the swap. It is then scaled by 0.5 plus half the pulse.
                float vapor = janela(t, carga, troca + 1.2f, 0.30f, 0.8f);
                if (vapor > 0f) {
                    vapor(vc, matriz, lente, t, escala,
                        vapor * (0.5f + 0.5f * TransformCinemaSuperforms.pulso(t)));
                }
            }
            buffers.m_109912_(VEU);

            // -------------------------------------------------- luz aditiva
            vc = buffers.m_6299_(LUZ);
            // Wisps use tv, so they freeze with the charge; they fade in over 0.5 s from the
            // charge and cut off 0.05 s after the swap.
            float fiapos = janela(tv, carga, troca + 0.05f, 0.5f, 0.05f);
            if (fiapos > 0f) {
                fiapos(vc, matriz, lente, tv, escala, aura,
                    fiapos * (0.5f + 0.5f * TransformCinemaSuperforms.pulso(tv)));
            }
            // The ring lasts 0.45 s after the swap, and the same 0.45 is passed as its duration,
            // so its fade reaches zero exactly at the end of the window.
            if (t >= troca && t < troca + 0.45f) {
                anel(vc, matriz, t - troca, 0.45f, escala, variante);
            }
            if (variante == 2) {
                // faíscas em volta do corpo durante a carga
                float faiscas = janela(tv, carga, troca + 0.1f, 0.3f, 0.1f);
                if (faiscas > 0f) {
                    faiscas(vc, matriz, lente, tv, new Vec3(0, escala * 1.1, 0),
                        escala * 0.7, faiscas, 255, 240, 150);
                }
                // raios do céu: dois no grito e três na troca; os da troca caem
                // no próprio ator
                for (float r : new float[] {grito, grito + 0.35f, troca,
                    troca + 0.12f, troca + 0.30f}) {
                    // Each bolt shows for 0.2 s from its start time, with strength falling
                    // linearly from 1 to 0. The start time doubles as the bolt's seed, and bolts
                    // starting at or after the swap strike next to the actor.
                    if (t >= r && t < r + 0.2f) {
                        raioDoCeu(vc, matriz, lente, r, 1f - (t - r) / 0.2f, r >= troca);
                    }
                }
            }
            if (variante == 3) {
                // Variant 3 draws its sun entirely in the additive layer; sol reads marker 2
                // itself for the split between growth and descent.
                sol(vc, matriz, lente, t, escala, carga, grito, troca, fim);
            }
            buffers.m_109912_(LUZ);
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * A cor do transe: derivada do rgbAuraColor do character, clareada com um
     * piso; branco quando não há cor.
     */
    static float[] corDaAura() {
        // actor may be null; a null actor or a missing or short color array falls back to white.
        TransformCinemaSsj4Actor.Actor actor = TransformCinemaArcosActor.actor();
        float[] cor = actor == null ? null : actor.stats.getCharacter().getRgbAuraColor();
        if (cor == null || cor.length < 3) {
            return new float[] {1f, 1f, 1f};
        }
        // Each channel is lifted as 0.35 + 0.65·c, so a black aura still gives 0.35 and full
        // channels stay at 1. Example: (1, 0, 0) becomes (1, 0.35, 0.35).
        return new float[] {0.35f + 0.65f * cor[0], 0.35f + 0.65f * cor[1],
            0.35f + 0.65f * cor[2]};
    }

    // ------------------------------------------------------------------ pedras

    /** Pedras que sobem durante a carga e são arremessadas na troca. */
    static void pedras(VertexConsumer vc, Matrix4f matriz, float t, float carga, float troca,
        float escala) {
        // Twenty-two stones are placed by index-seeded hash values, so every stone keeps its own
        // angle, distance, size and climb from frame to frame.
        for (int i = 0; i < 22; i++) {
            double ang = i * 2.39996 + hash(i, 3);
            double raio = (1.4 + 2.2 * hash(i, 5)) * escala;
            double tam = (0.06 + 0.12 * hash(i, 7)) * escala;
            // The climb fraction goes from 0 to 1 over 3 s after the charge, delayed per stone by
            // up to 0.4 s. It is then scaled to a final height of 0.6 to 2.2 scale units, with a
            // small sine bob of 0.06 added on top.
            double sobe = Math.min(1.0, Math.max(0.0, (t - carga - 0.4 * hash(i, 9)) / 3.0))
                * (0.6 + 1.6 * hash(i, 11)) * escala;
            Vec3 pos = new Vec3(Math.cos(ang) * raio,
                0.05 + sobe + Math.sin(t * 2.0f + i) * 0.06, Math.sin(ang) * raio);
            float giro = t * (0.4f + hash(i, 13)) + i;
            // After the swap each stone flies outward at 6 to 12 units per second and its height
            // adds u·3 - 6u², which peaks at u = 0.25 with +0.375 and then drops. The height is
            // floored at tam, so a stone settles at its own size above ground instead of sinking.
            if (t >= troca) {
                double u = t - troca;
                double fora = u * (6.0f + 6.0f * hash(i, 15));
                pos = new Vec3(Math.cos(ang) * (raio + fora),
                    Math.max(tam, 0.05 + sobe + u * 3.0 - u * u * 6.0),
                    Math.sin(ang) * (raio + fora));
                giro += (float) u * 8.0f;
            }
            // Stones are a fixed grey (78, 72, 66); the per-face darkening is done in cubo.
            cubo(vc, matriz, pos, tam, giro, 78, 72, 66);
        }
    }

    /** Nuvem de poeira: anel achatado que cresce e some. */
    static void poeira(VertexConsumer vc, Matrix4f matriz, Vec3 lente, float idade, float escala) {
        // Dust fades linearly and is gone 0.8 s after it starts.
        float fade = Math.max(0f, 1f - idade / 0.8f);
        // The inner edge expands at 5 scale units per second from 0.3, and the band is 0.6 wide.
        // Example: idade = 0.4 gives fade 0.5, inner radius 2.3 and outer radius 2.9, times
        // escala.
        double dentro = (0.3 + idade * 5.0f) * escala;
        double fora = dentro + 0.6 * escala;
        for (int i = 0; i < 40; i++) {
            double a0 = i * Math.PI * 2 / 40;
            // Each of the 40 segments covers 0.85 of its angular slot, which leaves a gap between
            // neighbours.
            double a1 = (i + 0.85) * Math.PI * 2 / 40;
            // The outer edge is raised by a per-segment height that shrinks with the fade, so the
            // ring flattens as it disappears.
            double h = (0.2 + 0.4 * hash(i, 7)) * escala * fade;
            Vec3 p0 = new Vec3(Math.cos(a0) * dentro, 0.05, Math.sin(a0) * dentro);
            Vec3 p1 = new Vec3(Math.cos(a1) * dentro, 0.05, Math.sin(a1) * dentro);
            Vec3 q0 = new Vec3(Math.cos(a0) * fora, 0.05 + h, Math.sin(a0) * fora);
            Vec3 q1 = new Vec3(Math.cos(a1) * fora, 0.05 + h, Math.sin(a1) * fora);
            quad(vc, matriz, p0, p1, q1, q0, 196, 180, 150, 0.45f * fade);
        }
    }

    /** Cor da luz dentro das rachaduras, por variante. */
    private static final int[][] COR_RACHA = {
        {255, 150, 90},
        {170, 210, 255},
        {255, 245, 160},
        {255, 190, 70},
        {150, 255, 120},
        {170, 255, 110},
        {200, 255, 150},
        {255, 150, 235},
        {200, 60, 80},
        {255, 130, 220},
        {255, 200, 80},
        {255, 200, 80},
        {255, 200, 80},
        {110, 255, 120},
        {255, 255, 255},
        {255, 120, 40},
        {255, 120, 220},
        {255, 235, 190},
        {255, 210, 90},
        {170, 235, 255},
        {255, 215, 110},
        {255, 215, 110},
        {255, 215, 110},
    };

    /**
     * Rachaduras saindo do chão pela cor do transe. {@code brilho} > 0 desenha
     * a luz dentro delas.
     */
    static void rachaduras(VertexConsumer vc, Matrix4f matriz, float abre, float brilho,
        int variante, float escala) {
        // The variant indexes the color table, clamped into range, so any variant outside 0..22
        // uses the first or the last of the 23 rows.
        int[] cor = COR_RACHA[Math.max(0, Math.min(COR_RACHA.length - 1, variante))];
        // Ten cracks, each a chain of five segments, start 0.3 from the centre at height 0.03 and
        // reach 0.3 + comp, where comp is 0.8 to 2.4 scale units times abre.
        for (int i = 0; i < 10; i++) {
            double ang = i * 2.39996 + hash(i, 131) * 0.5;
            double comp = (0.8 + 1.6 * hash(i, 133)) * abre * escala;
            // racha: tira em zigue-zague achatada no chão
            Vec3 anterior = new Vec3(Math.cos(ang) * 0.3, 0.03, Math.sin(ang) * 0.3);
            for (int k = 1; k <= 5; k++) {
                double u = k / 5.0;
                // Each joint wanders up to ±0.25 rad from the crack's base angle, which gives the
                // zig-zag.
                double a2 = ang + (hash(i * 13 + k, 137) - 0.5) * 0.5;
                Vec3 p = new Vec3(Math.cos(a2) * (0.3 + comp * u), 0.03,
                    Math.sin(a2) * (0.3 + comp * u));
                // faixa fina: a largura decai até a ponta
                Vec3 lado = new Vec3(-(p.f_82481_ - anterior.f_82481_), 0,
                    p.f_82479_ - anterior.f_82479_).m_82541_().m_82490_(0.04 * (1.0 - u * 0.7));
                // Each segment takes the width of its outer joint, starting near 0.04 at the root
                // and narrowing by 0.7 toward the tip, so the last joint is 0.012. The dark strip
                // keeps alpha 0.8 even when brilho is 0.
                quad(vc, matriz, anterior.m_82546_(lado), anterior.m_82549_(lado),
                    p.m_82549_(lado), p.m_82546_(lado), 40, 32, 26, 0.8f);
                if (brilho > 0f) {
                    // The glow is 0.4 of the dark strip's width and is lifted 0.005 above it, so
                    // it is not buried in the dark strip at the same height.
                    Vec3 fino = lado.m_82490_(0.4);
                    Vec3 cima = new Vec3(0, 0.005, 0);
                    quad(vc, matriz, anterior.m_82546_(fino).m_82549_(cima),
                        anterior.m_82549_(fino).m_82549_(cima),
                        p.m_82549_(fino).m_82549_(cima), p.m_82546_(fino).m_82549_(cima),
                        cor[0], cor[1], cor[2], 0.8f * brilho);
                }
                // Each segment starts where the previous one ended, keeping the crack continuous.
                anterior = p;
            }
        }
    }

    /**
     * Fiapos da aura: veios de luz subindo pelo corpo, da cor do transe com
     * um miolo mais claro.
     */
    static void fiapos(VertexConsumer vc, Matrix4f matriz, Vec3 lente, float t, float escala,
        float[] cor, float forca) {
        // Aura channels in 0..1 become 0..255 integers; the inner core adds 60 to each, capped at
        // 255.
        int r = Math.round(255 * cor[0]);
        int g = Math.round(255 * cor[1]);
        int b = Math.round(255 * cor[2]);
        for (int i = 0; i < 16; i++) {
            // Sixteen wisps have angles that all rotate at 0.8 rad per second around the body.
            double ang = i * 2.39996 + t * 0.8;
            double raio = (0.35 + 0.25 * hash(i, 11)) * escala;
            // o veio sobe pelo corpo, ciclando
            double sobe = (t * (0.9 + 0.4 * hash(i, 13)) + i * 0.137) % 1.0;
            Vec3 base = new Vec3(Math.cos(ang) * raio, (0.2 + sobe * 1.8) * escala,
                Math.sin(ang) * raio);
            Vec3 topo = base.m_82520_(Math.cos(ang) * 0.1 * escala, 0.5 * escala,
                Math.sin(ang) * 0.1 * escala);
            Vec3 lado = topo.m_82546_(base).m_82537_(base.m_82549_(topo).m_82490_(0.5).m_82546_(lente))
                .m_82541_();
            // Alpha follows sin(sobe·π), which is 0 at both ends of the cycle, so the jump from
            // top to bottom happens while the wisp is invisible.
            float al = (float) (Math.sin(sobe * Math.PI) * forca);
            // A wide faint strip (0.12 wide, alpha 0.18) under a narrow bright one (0.04 wide,
            // alpha 0.55) makes a soft glow with a core; in the additive layer the two sum.
            faixa(vc, matriz, base, topo, lado, 0.12 * escala, r, g, b, 0.18f * al);
            faixa(vc, matriz, base, topo, lado, 0.04 * escala, Math.min(255, r + 60),
                Math.min(255, g + 60), Math.min(255, b + 60), 0.55f * al);
        }
    }

    // ------------------------------------------------------------------- anel

    /** Cor do anel da troca, por variante. */
    private static final int[][] COR_ANEL = {
        {230, 240, 255},
        {230, 240, 255},
        {255, 250, 170},
        {255, 200, 90},
        {200, 255, 170},
        {170, 255, 120},
        {225, 255, 205},
        {255, 180, 240},
        {170, 160, 180},
        {255, 150, 230},
        {255, 220, 150},
        {255, 220, 150},
        {255, 220, 150},
        {170, 255, 170},
        {235, 245, 255},
        {255, 150, 70},
        {255, 170, 230},
        {255, 248, 225},
        {255, 225, 140},
        {200, 245, 255},
        {255, 230, 160},
        {255, 230, 160},
        {255, 230, 160},
    };

    /** Um anel no chão que cresce e some na troca. */
    static void anel(VertexConsumer vc, Matrix4f matriz, float idade, float dur, float escala,
        int variante) {
        // The ring fades linearly over dur, and its radius grows 14 scale units per second from
        // 0.4, so with the 0.45 s passed by callers it ends at 6.7 scale units.
        float fade = Math.max(0f, 1f - idade / dur);
        double raio = (0.4 + idade * 14.0f) * escala;
        // The ring wall is 0.9 scale units tall at the start and shrinks with the fade.
        double altura = 0.9 * escala * fade;
        int[] cor = COR_ANEL[Math.max(0, Math.min(COR_ANEL.length - 1, variante))];
        int r = cor[0];
        int g = cor[1];
        int b = cor[2];
        // There are 48 segments, each a vertical quad from the ground ring at height 0.08 up to
        // the wall height. Neighbouring segments share their edge angles, so the wall has no gaps.
        for (int i = 0; i < 48; i++) {
            double a0 = i * Math.PI * 2 / 48;
            double a1 = (i + 1) * Math.PI * 2 / 48;
            Vec3 p0 = new Vec3(Math.cos(a0) * raio, 0.08, Math.sin(a0) * raio);
            Vec3 p1 = new Vec3(Math.cos(a1) * raio, 0.08, Math.sin(a1) * raio);
            quad(vc, matriz, p0, p1, p1.m_82520_(0, altura, 0), p0.m_82520_(0, altura, 0),
                r, g, b, 0.5f * fade);
        }
    }

    /** Vapor branco subindo em volta da parte de cima do corpo. */
    private static void vapor(VertexConsumer vc, Matrix4f matriz, Vec3 lente, float t, float escala,
        float forca) {
        // Eighteen puffs cycle upward at 0.35 to 0.55 cycles per second. Each starts 1.2 to 1.5
        // scale units up, rises 1.6 more, and grows by up to 0.35 scale units as it rises.
        for (int i = 0; i < 18; i++) {
            double sobe = (t * (0.35 + 0.2 * hash(i, 21)) + i * 0.173) % 1.0;
            double ang = i * 2.39996;
            double raio = (0.25 + 0.25 * hash(i, 23)) * escala;
            Vec3 centro = new Vec3(Math.cos(ang) * raio, (1.2 + 0.3 * hash(i, 25) + sobe * 1.6) * escala,
                Math.sin(ang) * raio);
            double tam = (0.18 + 0.2 * hash(i, 27) + sobe * 0.35) * escala;
            // The color is a fixed near-white. Alpha peaks mid-climb at 0.38 times forca through
            // sin(sobe·π) and is 0 where the cycle wraps.
            nuvem(vc, matriz, lente, centro, tam, 235, 235, 235,
                (float) (Math.sin(sobe * Math.PI) * 0.38 * forca));
        }
    }

    /** Retalhos cinzentos arremessados do corpo na troca, caindo até o chão. */
    private static void retalhos(VertexConsumer vc, Matrix4f matriz, float idade, float escala) {
        // Thirty flakes are flung outward from 0.25 at 2 to 5 scale units per second.
        for (int i = 0; i < 30; i++) {
            double ang = i * 2.39996 + hash(i, 41);
            double fora = (0.25 + idade * (2.0f + 3.0f * hash(i, 43))) * escala;
            // Height is a parabola: it starts at 1.1 to 1.6, rises at 1.5 to 3.5 per second and is
            // pulled down by 3.5·idade², all times escala. Once it drops under 0.03 the flake is
            // not drawn, so flakes vanish on reaching the ground.
            double y = (1.1 + 0.5 * hash(i, 45) + idade * (1.5 + 2.0f * hash(i, 47)) - idade * idade * 3.5)
                * escala;
            if (y < 0.03) {
                continue;
            }
            Vec3 centro = new Vec3(Math.cos(ang) * fora, y, Math.sin(ang) * fora);
            double tam = (0.05 + 0.07 * hash(i, 49)) * escala;
            float giro = idade * (6.0f + 8.0f * hash(i, 51)) + i;
            // Each flake gets a grey level from 150 to 240.
            int cinza = 150 + Math.round(90.0f * hash(i, 53));
            // Two edge vectors, tam and 0.7·tam long, pass through the same two calls with giro
            // and 0.7·giro that cubo uses for its corners, and span a flat rectangle around the
            // centre.
            Vec3 a = new Vec3(tam, 0, 0).m_82496_(giro).m_82524_(giro * 0.7f);
            Vec3 b = new Vec3(0, 0, tam * 0.7).m_82496_(giro).m_82524_(giro * 0.7f);
            quad(vc, matriz, centro.m_82546_(a).m_82546_(b), centro.m_82549_(a).m_82546_(b),
                centro.m_82549_(a).m_82549_(b), centro.m_82546_(a).m_82549_(b), cinza, cinza, cinza, 1.0f);
        }
    }

    /** Faíscas em zigue-zague em volta de um centro, sorteadas a cada quadro. */
    static void faiscas(VertexConsumer vc, Matrix4f matriz, Vec3 lente, float t, Vec3 centro, double raio,
        float forca, int r, int g, int b) {
        // The frame index changes 14 times a second. Every hash below is seeded with it, so the
        // spark pattern is redrawn fresh at that rate rather than moving smoothly.
        int quadro = (int) (t * 14.0f);
        for (int i = 0; i < 6; i++) {
            // A spark is skipped whenever its hash for this frame index is under 0.3, so the count
            // on screen varies from frame to frame.
            if (hash(i + 90, quadro) < 0.3f) {
                continue;
            }
            double az = hash(i, quadro * 5 + 3) * Math.PI * 2;
            // Elevation spans ±1.1 rad, so sparks start on a sphere of radius raio around centro
            // but away from its poles.
            double el = (hash(i, quadro + 11) - 0.5) * 2.2;
            Vec3 anterior = centro.m_82520_(Math.cos(az) * Math.cos(el) * raio, Math.sin(el) * raio,
                Math.sin(az) * Math.cos(el) * raio);
            // Six random steps, each up to ±0.25·raio sideways and ±0.2·raio vertically, form the
            // zig-zag. Each step draws a faint wide strip and a bright near-white core.
            for (int k = 1; k <= 6; k++) {
                Vec3 p = anterior.m_82520_((hash(i * 17 + k, quadro) - 0.5) * 0.5 * raio,
                    (hash(k, i + quadro) - 0.5) * 0.4 * raio, (hash(k * 3, quadro + i) - 0.5) * 0.5 * raio);
                Vec3 lado = p.m_82546_(anterior).m_82537_(anterior.m_82549_(p).m_82490_(0.5).m_82546_(lente))
                    .m_82541_();
                faixa(vc, matriz, anterior, p, lado, 0.06 * raio, r, g, b, 0.25f * forca);
                faixa(vc, matriz, anterior, p, lado, 0.018 * raio, 255, 255, 240, 0.9f * forca);
                anterior = p;
            }
        }
    }

    /** Raio caindo do céu até o chão; {@code nele} faz ele cair junto do ator. */
    static void raioDoCeu(VertexConsumer vc, Matrix4f matriz, Vec3 lente, float semente, float forca,
        boolean nele) {
        // The seed is the start time times 100, truncated. One bolt keeps the same path for its
        // whole 0.2 s, and bolts with different start times usually get different paths.
        int sid = (int) (semente * 100.0f);
        // A bolt on the actor lands 0.3 from the origin; the others land 3 to 8 away in a hashed
        // direction.
        double longe = nele ? 0.3 : 3.0f + 5.0f * hash(sid, 7);
        double ang = hash(sid, 8) * Math.PI * 2;
        Vec3 fim = new Vec3(Math.cos(ang) * longe, 0, Math.sin(ang) * longe);
        // The bolt begins 40 units above the landing point, offset up to ±5 sideways.
        Vec3 anterior = fim.m_82520_((hash(sid, 1) - 0.5) * 10.0, 40.0, (hash(sid, 2) - 0.5) * 10.0);
        int passos = 14;
        for (int k = 1; k <= passos; k++) {
            double u = (double) k / passos;
            // Each step moves 1/(remaining steps) of the way toward fim, so the first step moves
            // 1/14 of the gap and the 14th would cover all that is left. Sideways jitter shrinks
            // from ±1.2 to ±0.48 along the way, and the last point is forced to fim.
            Vec3 alvo = anterior.m_82549_(fim.m_82546_(anterior).m_82490_(1.0 / (passos - k + 1)));
            Vec3 p = k == passos ? fim : alvo.m_82520_(
                (hash(sid + k, 5) - 0.5) * 2.4 * (1.0 - u * 0.6), 0,
                (hash(sid + k, 6) - 0.5) * 2.4 * (1.0 - u * 0.6));
            Vec3 lado = p.m_82546_(anterior).m_82537_(anterior.m_82549_(p).m_82490_(0.5).m_82546_(lente))
                .m_82541_();
            // A wide gold strip of 0.4 sits under a 0.08 near-white core, at 0.35 and full
            // strength respectively.
            faixa(vc, matriz, anterior, p, lado, 0.4, 255, 240, 160, 0.35f * forca);
            faixa(vc, matriz, anterior, p, lado, 0.08, 255, 255, 235, forca);
            anterior = p;
        }
        // The landing glow is centred 0.5 above the landing point and is larger for bolts on the
        // actor, 3.5 against 2.0.
        brilho(vc, matriz, lente, fim.m_82520_(0, 0.5, 0), nele ? 3.5 : 2.0, 255, 240, 170, 0.55f * forca, 0f);
    }

    /**
     * Sol da variante 3: cresce acima do ator, desce até a troca, explode na
     * troca e depois fica atrás do ator, do lado oposto à câmera.
     */
    private static void sol(VertexConsumer vc, Matrix4f matriz, Vec3 lente, float t,
        float escala, float carga, float grito, float troca, float fim) {
        // close is marker 2: the sun grows until that moment and then sinks toward the swap.
        float close = TransformCinemaSuperforms.marco(2);
        // The sun exists from 0.4 s after the charge, fading in over 0.5 s, until 0.05 s before
        // the swap.
        float nasce = janela(t, carga + 0.4f, troca - 0.05f, 0.5f, 0.05f);
        if (nasce > 0f) {
            // The growth fraction runs from 0 at carga + 0.4 to 1 at close. The descent fraction
            // runs from close to 0.1 s before the swap and is kept in 0..1 by the Mth call.
            double cresce = Math.min(1f, (t - carga - 0.4f) / (close - carga - 0.4f));
            double desce = Mth.m_14036_((t - close) / (troca - close - 0.1f), 0f, 1f);
            // Height falls from 3.4 to 1.3 scale units along desce², and the radius shrinks to a
            // fifth of its grown size. Example: desce = 0.5 gives height 2.875 and radius factor
            // 0.6.
            double altura = (3.4 - 2.1 * desce * desce) * escala;
            double raio = (0.15 + 1.25 * cresce) * (1.0 - 0.8 * desce) * escala;
            Vec3 centro = new Vec3(0, altura, 0);
            // Three nested glows are drawn, largest and faintest first, followed by the corona;
            // sparks join around the sun once the shout has come.
            brilho(vc, matriz, lente, centro, raio * 2.6, 255, 150, 40, 0.35f * nasce, 0f);
            brilho(vc, matriz, lente, centro, raio * 1.4, 255, 210, 90, 0.7f * nasce,
                0.2f * nasce);
            brilho(vc, matriz, lente, centro, raio, 255, 250, 220, nasce, 0.8f * nasce);
            coroa(vc, matriz, lente, centro, raio, t, nasce);
            if (t >= grito) {
                faiscas(vc, matriz, lente, t, centro, raio * 1.3, 0.7f * nasce, 255, 170, 60);
            }
        }
        if (t >= troca && t < troca + 0.9f) {
            // explosão na troca: o halo cresce rápido e some
            float idade = t - troca;
            // The explosion radius approaches 14.5 scale units along 1 - e^(-4·idade), and the
            // whole blast fades over 0.9 s. Example: idade = 0.25 gives about 0.5 + 8.85 = 9.35.
            double raioBrilho = (0.5 + 14.0 * (1.0 - Math.exp(-idade * 4.0f))) * escala;
            float fade = Math.max(0f, 1f - idade / 0.9f);
            Vec3 centro = new Vec3(0, 1.3 * escala, 0);
            brilho(vc, matriz, lente, centro, raioBrilho * 1.3, 255, 160, 50, 0.5f * fade, 0f);
            brilho(vc, matriz, lente, centro, raioBrilho, 255, 245, 200, 0.9f * fade, 0.5f * fade);
        }
        // After the swap the sun settles behind the actor. It fades in over 0.6 s from 0.3 s after
        // the swap and fades out over 0.5 s, ending 1 s after fim.
        float atras = janela(t, troca + 0.3f, fim + 1.0f, 0.6f, 0.5f);
        if (atras > 0f) {
            // o sol vai para trás do ator, do lado oposto à câmera
            Vec3 contra = new Vec3(-lente.f_82479_, 0, -lente.f_82481_).m_82541_();
            Vec3 centro = contra.m_82490_(14.0).m_82520_(0, 4.0f * escala, 0);
            brilho(vc, matriz, lente, centro, 7.0, 255, 140, 40, 0.3f * atras, 0f);
            brilho(vc, matriz, lente, centro, 3.4, 255, 220, 120, 0.75f * atras, 0.4f * atras);
            coroa(vc, matriz, lente, centro, 3.4, t, atras);
        }
    }

    /** A coroa: 14 chamas amareladas em volta do brilho. */
    private static void coroa(VertexConsumer vc, Matrix4f matriz, Vec3 lente, Vec3 centro,
        double raio, float t, float forca) {
        // The same camera-facing frame as in brilho is built around centro, with the helper axis
        // switched when olhar's y exceeds 0.99 in magnitude.
        Vec3 olhar = centro.m_82546_(lente).m_82541_();
        Vec3 lado = olhar.m_82537_(Math.abs(olhar.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0))
            .m_82541_();
        Vec3 cima = olhar.m_82537_(lado).m_82541_();
        // Fourteen flames turn at 0.5 rad per second. Each runs from 0.9·raio out to 1.6 to 2.4
        // raio, its length pulsing with its own phase, and its width is 0.08·raio.
        for (int i = 0; i < 14; i++) {
            double ang = i * Math.PI * 2 / 14 + t * 0.5;
            double comp = raio * (1.6 + 0.8 * Math.sin(t * 3.0f + i * 1.7));
            Vec3 dir = lado.m_82490_(Math.cos(ang)).m_82549_(cima.m_82490_(Math.sin(ang)));
            Vec3 a = centro.m_82549_(dir.m_82490_(raio * 0.9));
            Vec3 b = centro.m_82549_(dir.m_82490_(comp));
            Vec3 l = dir.m_82537_(olhar).m_82541_();
            faixa(vc, matriz, a, b, l, raio * 0.08, 255, 200, 80, 0.5f * forca);
        }
    }

    // ================================================================= Namek

    /** Efeitos das variantes namekuseijin (4, 5 e as demais). */
    private static void namek(RenderLevelStageEvent evento, int variante) {
        // The origin is known non-null here because desenhar returns before dispatching when it is
        // null. This path uses its own timing: carga comes from carga() rather than a marker,
        // grito is marker 1, muda is marker 8, and passos lists this variant's step times.
        Vec3 origem = TransformCinemaArcosActor.origem();
        Minecraft mc = Minecraft.m_91087_();
        float t = TransformCinemaArcos.tempoCena();
        float escala = TransformCinemaArcosActor.escalaVisual(t);
        float troca = TransformCinemaSuperforms.troca();
        float carga = TransformCinemaSuperforms.carga();
        float grito = TransformCinemaSuperforms.marco(1);
        float muda = TransformCinemaSuperforms.marco(8);
        // PASSOS is indexed by the variant directly, so every variant reaching here needs a row in
        // that table.
        float[] passos = TransformCinemaSuperformsPlanos.PASSOS[variante];
        float[] aura = corDaAura();

        PoseStack pose = evento.getPoseStack();
        Vec3 camera = evento.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f matriz = pose.m_85850_().m_252922_();
            Vec3 lente = camera.m_82546_(origem);

            VertexConsumer vc = buffers.m_6299_(SOLIDO);
            // pedras só na variante 6
            if (variante == 6 && carga >= 0f && t >= carga && t < troca + 2.5f) {
                pedras(vc, matriz, t, carga, troca, escala);
            }
            // variante 4: pedras saltam do chão a cada passo
            if (variante == 4) {
                // Each step time spawns its own burst of pebbles for 0.9 s; the step time is
                // passed as the seed, so each burst differs.
                for (float b : passos) {
                    if (t >= b && t < b + 0.9f) {
                        saltos(vc, matriz, t - b, b, escala);
                    }
                }
            }
            buffers.m_109912_(SOLIDO);

            vc = buffers.m_6299_(VEU);
            if (variante == 4) {
                // cada passo levanta poeira e abre mais as rachaduras; o rugido
                // e a pisada do marco 9 levantam mais poeira
                for (float b : passos) {
                    // Each step lifts a dust ring that lasts a second.
                    if (t >= b && t < b + 1.0f) {
                        poeira(vc, matriz, lente, t - b, escala * 1.1f);
                    }
                }
                // n counts the steps taken so far. Cracks widen with n over the step total, plus a
                // boost of 0.1 times the current step strength. Example: 2 of 4 steps with passo =
                // 0.5 gives 0.5 + 0.05 = 0.55.
                int n = TransformCinemaSuperforms.passos(t);
                float rugido = TransformCinemaSuperforms.tFinal();
                float pisa = TransformCinemaSuperforms.marco(9);
                // pisada is 0 before marker 9 or when that marker is absent (negative), then falls
                // from 1 to 0 over 0.8 s. The crack glow takes whichever is larger, pisada or half
                // the step strength.
                float pisada = pisa < 0f || t < pisa ? 0f
                    : Math.max(0f, 1f - (t - pisa) / 0.8f);
                // Cracks appear only once at least one step has been taken.
                if (n > 0) {
                    rachaduras(vc, matriz,
                        Math.min(1f, (float) n / passos.length + 0.1f * TransformCinemaSuperforms.passo(t)),
                        Math.max(0.5f * TransformCinemaSuperforms.passo(t), pisada), variante, escala);
                }
                // The final roar and the marker-9 stomp each add a dust ring; the stomp's ring is
                // the largest, at 1.6 times the scale.
                if (t >= rugido && t < rugido + 1.0f) {
                    poeira(vc, matriz, lente, t - rugido, escala * 1.2f);
                }
                if (pisa >= 0f && t >= pisa && t < pisa + 1.0f) {
                    poeira(vc, matriz, lente, t - pisa, escala * 1.6f);
                }
            } else if (variante == 5) {
                // poeira do grito, rachaduras até a troca e poeira vindo de
                // longe a partir do marco 8
                if (grito >= 0f && t >= grito && t < grito + 1.0f) {
                    poeira(vc, matriz, lente, t - grito, escala * 1.1f);
                }
                // Variant 5 keeps its cracks only until the swap, and the grito ≥ 0 guard skips
                // them when marker 1 is absent.
                if (grito >= 0f && t >= grito && t < troca) {
                    rachaduras(vc, matriz, Math.min(1f, (t - grito) / 0.25f),
                        Math.max(0f, 1f - (t - grito) / 1.5f), variante, escala);
                }
                // Incoming dust strengthens over 0.5 s from marker 8 and fades out over the last
                // 0.15 s before the swap.
                float entra = janela(t, muda, troca, 0.5f, 0.15f);
                if (entra > 0f) {
                    poeiraEntrando(vc, matriz, lente, t, entra);
                }
            } else {
                // as rachaduras abrem no marco 10 e de novo no grito
                float racha = TransformCinemaSuperforms.marco(10);
                if (racha >= 0f && t >= racha && t < racha + 1.0f) {
                    poeira(vc, matriz, lente, t - racha, escala * 0.8f);
                }
                if (grito >= 0f && t >= grito && t < grito + 1.0f) {
                    poeira(vc, matriz, lente, t - grito, escala * 1.1f);
                }
                if (racha >= 0f && t >= racha) {
                    float abre = 0.5f * Math.min(1f, (t - racha) / 0.25f)
                        + (t >= grito ? 0.5f * Math.min(1f, (t - grito) / 0.25f) : 0f);
                    float brilho = Math.max(Math.max(0f, 1f - (t - racha) / 1.2f),
                        t >= grito ? Math.max(0f, 1f - (t - grito) / 1.5f) : 0f);
                    rachaduras(vc, matriz, abre, brilho, variante, escala);
                }
            }
            // Every Namek variant shares the swap dust ring.
            if (t >= troca && t < troca + 1.0f) {
                poeira(vc, matriz, lente, t - troca, escala * 1.4f);
            }
            buffers.m_109912_(VEU);

            vc = buffers.m_6299_(LUZ);
            float fiapos = janela(t, carga, troca + 0.05f, 0.5f, 0.05f);
            // a variante 4 não tem fiapos, sucção nem faíscas
            if (variante != 4) {
                if (fiapos > 0f) {
                    fiapos(vc, matriz, lente, t, escala, aura,
                        (variante == 5 ? 0.6f : 1f) * fiapos * (0.5f + 0.5f * TransformCinemaSuperforms.pulso(t)));
                }
                // a variante 5 puxa energia em espiral até o peito
                if (variante == 5) {
                    // Suction runs from marker 8, fading in over 0.4 s, until just after the swap.
                    // The step strength adds up to 40% on top of a 60% base.
                    float puxa = janela(t, muda, troca + 0.02f, 0.4f, 0.02f);
                    if (puxa > 0f) {
                        succao(vc, matriz, lente, t, escala, aura,
                            puxa * (0.6f + 0.4f * TransformCinemaSuperforms.passo(t)));
                    }
                } else {
                    // Sparks come from two windows, the shout-to-swap charge and a 0.6 s burst
                    // after the swap, and the stronger of the two is used.
                    float faiscas = Math.max(
                        janela(t, grito, troca + 0.1f, 0.3f, 0.1f),
                        janela(t, troca, troca + 0.6f, 0.02f, 0.4f));
                    if (faiscas > 0f) {
                        faiscas(vc, matriz, lente, t, new Vec3(0, escala * 1.1, 0), escala * 0.75,
                            faiscas, 235, 255, 235);
                    }
                }
            }
            // Every Namek variant gets the swap ring, including 4.
            if (t >= troca && t < troca + 0.45f) {
                anel(vc, matriz, t - troca, 0.45f, escala, variante);
            }
            buffers.m_109912_(LUZ);
        } finally {
            pose.m_85849_();
        }
    }

    /** Pedrinhas saltando do chão a partir de um passo. */
    static void saltos(VertexConsumer vc, Matrix4f matriz, float idade, float semente, float escala) {
        // The seed is the step time times 100, so bursts from different steps get different
        // pebbles.
        int sid = (int) (semente * 100);
        for (int i = 0; i < 14; i++) {
            double ang = i * 2.39996 + hash(sid, i);
            // Fourteen pebbles are thrown outward from 0.5 to 0.8 at 1.2 to 2.8 scale units per
            // second.
            double fora = (0.5 + 0.3 * hash(i, sid + 1) + idade * (1.2 + 1.6 * hash(i, sid + 2))) * escala;
            // Height is the parabola idade·v - 6·idade², and a pebble is skipped once that is
            // negative. Example: v = 3 peaks at 0.375 at idade 0.25 and is back to 0 at idade 0.5,
            // well within the 0.9 s window.
            double y = (idade * (2.2 + 1.8 * hash(i, sid + 3)) - idade * idade * 6.0f) * escala;
            if (y < 0) {
                continue;
            }
            double tam = (0.03 + 0.05 * hash(i, sid + 4)) * escala;
            cubo(vc, matriz, new Vec3(Math.cos(ang) * fora, 0.03 + y, Math.sin(ang) * fora),
                tam, idade * (5.0f + 6.0f * hash(i, sid + 5)) + i, 92, 84, 74);
        }
    }

    /** Poeira vindo de longe em espiral até o ator. */
    private static void poeiraEntrando(VertexConsumer vc, Matrix4f matriz, Vec3 lente, float t,
        float forca) {
        for (int i = 0; i < 26; i++) {
            // u cycles from 0 to 1 per puff. The radius shrinks with (1-u)² from 9 to 14 down to
            // the 0.4 floor, so puffs sweep in fast at first and slow as they arrive. Example: u =
            // 0.5 gives a quarter of the far radius plus 0.4.
            double u = (t * (0.55 + 0.35 * hash(i, 61)) + i * 0.137) % 1.0;
            // The angle advances 0.5 rad over a cycle, which turns the inward path into a spiral.
            double ang = i * 2.39996 + hash(i, 63) * 0.6 + u * 0.5;
            double raio = (9.0f + 5.0f * hash(i, 65)) * (1 - u) * (1 - u) + 0.4;
            Vec3 centro = new Vec3(Math.cos(ang) * raio, 0.15 + 0.35 * hash(i, 67) * (1 - u),
                Math.sin(ang) * raio);
            // Puffs shrink to 40% of their size as they arrive and sink toward 0.15 high, with
            // alpha peaking mid-path.
            double tam = (0.35 + 0.5 * hash(i, 69)) * (0.4 + 0.6 * (1 - u));
            nuvem(vc, matriz, lente, centro, tam, 205, 195, 165,
                (float) (Math.sin(u * Math.PI) * 0.32 * forca));
        }
    }

    /** Faixas de luz em espiral de longe até o peito do ator. */
    private static void succao(VertexConsumer vc, Matrix4f matriz, Vec3 lente, float t,
        float escala, float[] cor, float forca) {
        // Strips aim at a chest point 1.2 scale units up.
        int r = Math.round(255 * cor[0]);
        int g = Math.round(255 * cor[1]);
        int b = Math.round(255 * cor[2]);
        Vec3 peito = new Vec3(0, 1.2 * escala, 0);
        // Twenty-two strands each draw a short piece of a spiral path: the head sits at u and the
        // tail 0.12 behind it, held at 0 or above.
        for (int i = 0; i < 22; i++) {
            double u = (t * (0.9 + 0.5 * hash(i, 71)) + i * 0.211) % 1.0;
            double ang0 = i * 2.39996 + hash(i, 73) * 2.0;
            double raio0 = 5.0f + 4.0f * hash(i, 75);
            double altura0 = 0.3 + 3.2 * hash(i, 77);
            Vec3 cabeca = ponto(ang0, raio0, altura0, peito, u);
            Vec3 cauda = ponto(ang0, raio0, altura0, peito, Math.max(0, u - 0.12));
            Vec3 lado = cabeca.m_82546_(cauda)
                .m_82537_(cabeca.m_82549_(cauda).m_82490_(0.5).m_82546_(lente));
            // A near-zero lado is skipped instead of being reused below; at u = 0, cabeca and
            // cauda are built from identical arguments.
            if (lado.m_82556_() < 1.0E-8) {
                continue;
            }
            lado = lado.m_82541_();
            // Alpha rises and falls with sin(u·π), so strands fade in after they start and vanish
            // as they reach the chest.
            float al = (float) (Math.sin(u * Math.PI) * forca);
            faixa(vc, matriz, cauda, cabeca, lado, 0.10, r, g, b, 0.22f * al);
            faixa(vc, matriz, cauda, cabeca, lado, 0.03, Math.min(255, r + 70),
                Math.min(255, g + 70), Math.min(255, b + 70), 0.7f * al);
        }
    }

    /**
     * Gives the spiral position for progress u. k = u² eases the approach, the angle turns 2.2 rad
     * over the path, the radius shrinks as raio0·(1-k), and the height moves from altura0 to the
     * chest height by k. Example: u = 0.5 gives k = 0.25, radius 0.75·raio0, and a quarter of the
     * height change.
     */
    private static Vec3 ponto(double ang0, double raio0, double altura0, Vec3 peito, double u) {
        double k = u * u;
        double ang = ang0 + u * 2.2;
        double raio = raio0 * (1 - k);
        return new Vec3(Math.cos(ang) * raio, altura0 + (peito.f_82480_ - altura0) * k,
            Math.sin(ang) * raio);
    }

    // ================================================================== Majin

    /** Ponto local do ator (direita, cima, frente) relativo à origem da cena. */
    static Vec3 ator(double direita, double cima, double frente) {
        // Converts an actor-local offset into the origin-relative frame the pose is translated to,
        // so the Majin effects can sit on the head, eyes, antenna or mouth.
        return TransformCinemaArcosActor.local(direita, cima, frente).m_82546_(TransformCinemaArcosActor.origem());
    }

    /** A cor do corpo do character; rosa quando não há cor. */
    private static int[] corDoCorpo() {
        // Body color channels become 0..255 integers; a null actor or a missing or short color
        // gives the fixed fallback.
        TransformCinemaSsj4Actor.Actor actor = TransformCinemaArcosActor.actor();
        float[] cor = actor == null ? null : actor.stats.getCharacter().getRgbBodyColor();
        if (cor == null || cor.length < 3) {
            return new int[] {255, 164, 255};
        }
        return new int[] {Math.round(255 * cor[0]), Math.round(255 * cor[1]), Math.round(255 * cor[2])};
    }

    /**
     * Majin path. Only variants 7 and 8 are tested explicitly in the vapour layer, and every other
     * variant falls to the last branch. Many moments here are fixed scene times rather than
     * markers.
     */
    private static void majin(RenderLevelStageEvent evento, int variante) {
        Vec3 origem = TransformCinemaArcosActor.origem();
        Minecraft mc = Minecraft.m_91087_();
        float t = TransformCinemaArcos.tempoCena();
        float escala = TransformCinemaArcosActor.escalaVisual(t);
        float troca = TransformCinemaSuperforms.troca();
        int[] corpo = corDoCorpo();
        // claro lightens the body color as 110 plus three fifths of each channel in integer math,
        // capped at 255. Example: 255 gives 263, capped to 255; 100 gives 170.
        int[] claro = {Math.min(255, 110 + corpo[0] * 3 / 5), Math.min(255, 110 + corpo[1] * 3 / 5),
            Math.min(255, 110 + corpo[2] * 3 / 5)};

        PoseStack pose = evento.getPoseStack();
        Vec3 camera = evento.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // metade is made origin-relative like everything else, or stays null when none is set;
        // every effect that uses it checks for null first.
        Vec3 metade = TransformCinemaArcosActor.metade() == null ? null
            : TransformCinemaArcosActor.metade().m_82546_(origem);
        pose.m_85836_();
        try {
            Vec3 d = origem.m_82546_(camera);
            pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
            Matrix4f matriz = pose.m_85850_().m_252922_();
            Vec3 lente = camera.m_82546_(origem);

            VertexConsumer vc = buffers.m_6299_(SOLIDO);
            if (variante == 7) {
                bolhas(vc, matriz, t, corpo);
            }
            if (variante == 9 && metade != null) {
                doce(vc, matriz, t, metade, escala);
            }
            buffers.m_109912_(SOLIDO);

            vc = buffers.m_6299_(VEU);
            if (variante == 7) {
                // Variant 7 vents vapour, 12 puffs at a height of 2 scale units, from its fourth
                // step time until just after the swap.
                float vapor = janela(t, TransformCinemaSuperformsPlanos.PASSOS[7][3], troca + 0.1f, 0.6f, 0.1f);
                if (vapor > 0f) {
                    vaporDaCabeca(vc, matriz, lente, t, 2.0f * escala, escala, claro, 0.42f * vapor, 12);
                }
                // nuvem de fumaça que nasce pouco antes da troca e se desfaz
                float ini = troca - 0.25f;
                // The smoke cloud starts 0.25 s before the swap and reaches full radius 1.5 in 0.3
                // s. It holds until 0.2 s after the swap and then thins over 0.7 s.
                if (t >= ini && t < troca + 0.9f) {
                    double raio = 0.4 + 1.1 * Math.min(1.0, (t - ini) / 0.3);
                    float alfa = 0.9f * (t < troca + 0.2f ? 1f
                        : Math.max(0f, 1f - (t - troca - 0.2f) / 0.7f));
                    fumaca(vc, matriz, lente, t, new Vec3(0, 0.9, 0), raio, alfa, claro, 28, 1);
                }
            } else if (variante == 8) {
                // vapor escuro da cabeça e a fumaça escura girando em volta
                float vapor = janela(t, 0.6f, 6.25f, 0.4f, 0.5f);
                // Variant 8 vents dark grey vapour between the fixed times 0.6 and 6.25.
                if (vapor > 0f) {
                    vaporDaCabeca(vc, matriz, lente, t, 2.0f * escala, escala,
                        new int[] {92, 88, 98}, 0.55f * vapor, 16);
                }
                // Dark smoke circles the actor from 3.6 s until 1.8 s after the swap.
                if (t >= 3.6f && t < troca + 1.8f) {
                    vaporDoMal(vc, matriz, lente, t, escala, troca);
                }
            } else {
                // baforada de fumaça sobre a metade por volta de 3.69
                if (metade != null) {
                    // A puff of smoke over metade centres on scene time 3.69 and starts 0.05 s
                    // early. It grows to radius 1.15 in 0.25 s and fades over 0.9 s.
                    float idade = t - 3.69f;
                    if (idade >= -0.05f && idade < 0.9f) {
                        fumaca(vc, matriz, lente, t, metade.m_82520_(0, 1.0, 0),
                            0.25 + 0.9 * Math.min(1.0, Math.max(0f, idade) / 0.25),
                            0.9f * Math.max(0f, 1f - Math.max(0f, idade) / 0.9f),
                            claro, 18, 2);
                    }
                }
                // vapor fervendo da cabeça antes da explosão
                float ferve = janela(t, 7.23f, 9.58f, 0.4f, 0.2f);
                // Head vapour boils between 7.23 and 9.58.
                if (ferve > 0f) {
                    vaporDaCabeca(vc, matriz, lente, t, 2.0f * escala, escala, claro,
                        0.5f * ferve, 16);
                }
                // na explosão, uma nuvem rosa cresce até depois da troca
                float explode = 9.28f;
                // From 9.28 a pink cloud grows to radius 2 in 0.5 s and keeps swelling by 0.1 per
                // second. Its alpha ramps in over 0.12 s, holds until 0.2 s after the swap and
                // then fades over 0.8 s.
                if (t >= explode && t < troca + 1.0f) {
                    double raio = 1.0 + 1.0 * Math.min(1.0, (t - explode) / 0.5) + 0.1 * (t - explode);
                    float alfa = 0.92f * (t < troca + 0.2f ? Math.min(1f, (t - explode) / 0.12f)
                        : Math.max(0f, 1f - (t - troca - 0.2f) / 0.8f));
                    fumaca(vc, matriz, lente, t, new Vec3(0, 1.1, 0), raio, alfa,
                        new int[] {240, 150, 225}, 36, 3);
                }
            }
            buffers.m_109912_(VEU);

            vc = buffers.m_6299_(LUZ);
            if (variante == 8) {
                // Variant 8's eyes light up from scene time 7.54 until just after the swap.
                olhos(vc, matriz, lente, t, escala, 7.54f, troca);
            }
            if (variante == 9) {
                // brilho na ponta da antena, o raio dela até a metade e os
                // clarões da explosão
                Vec3 ponta = ator(0.0, 2.25 * escala, -0.15 * escala);
                float antena = janela(t, 1.45f, 3.39f, 0.3f, 0.1f);
                if (antena > 0f) {
                    // The glow grows over 1.79 s and pulses ±25% at 18 rad per second.
                    float cresce = Math.min(1f, (t - 1.45f) / 1.79f);
                    double pulsa = 1.0 + 0.25 * Math.sin(t * 18.0f);
                    brilho(vc, matriz, lente, ponta,
                        (0.08 + 0.12 * cresce) * pulsa, 255, 110, 215, 0.35f * antena, 0f);
                    brilho(vc, matriz, lente, ponta,
                        (0.025 + 0.03 * cresce) * pulsa, 255, 170, 235, 0.5f * antena, 0.3f * antena);
                }
                // A bolt from the antenna tip to 1.1 above metade lasts from 3.24 to 3.69. Its
                // seed changes 20 times per second, so the zig-zag re-forms.
                float raio = janela(t, 3.24f, 3.69f, 0.02f, 0.2f);
                if (raio > 0f && metade != null) {
                    raioZigue(vc, matriz, lente, ponta, metade.m_82520_(0, 1.1, 0),
                        (int) (t * 20), raio, 255, 110, 215, 0.035);
                }
                float explode = 9.28f;
                // Pink flashes flicker from the explosion until the swap.
                if (t >= explode && t < troca) {
                    clareiras(vc, matriz, lente, t);
                }
            }
            // anel de término
            if ((variante == 7 || variante == 9) && t >= troca && t < troca + 0.45f) {
                anel(vc, matriz, t - troca, 0.45f, escala, variante);
            }
            buffers.m_109912_(LUZ);
        } finally {
            pose.m_85849_();
        }
    }

    // ---------------------------------------------------------------- bolhas

    /**
     * Bolhas lançadas do corpo em arco, uma por PASSOS: pousam e achatam. A
     * bolha do instante 6.77 é maior e sai para trás.
     */
    private static void bolhas(VertexConsumer vc, Matrix4f matriz, float t, int[] cor) {
        // There is one bubble per entry of the variant-7 step list. Each starts when its time is
        // reached and stays afterward, resting flattened.
        float[] saidas = TransformCinemaSuperformsPlanos.PASSOS[7];
        for (int i = 0; i < saidas.length; i++) {
            float idade = t - saidas[i];
            if (idade < 0f) {
                continue;
            }
            // The bubble launched at 6.77 is the special one: larger, slower and thrown backward.
            // It is found by comparing with a small tolerance because the times are floats.
            boolean estouro = Math.abs(saidas[i] - 6.77f) < 0.001f;
            // The first four bubbles use radius 0.20 and speed 3.6, later ones 0.13 and 4.4, and
            // the special one 0.30 and 3.2.
            double raio = estouro ? 0.30 : (i < 4 ? 0.20 : 0.13);
            double az = estouro ? Math.PI + (hash(i, 7) - 0.5) * 0.6
                : i * 2.39996 + hash(i, 3) * 0.8;
            // Launch elevation is 35 to 55 degrees.
            double el = Math.toRadians(35 + 20 * hash(i, 5));
            double v0 = estouro ? 3.2 : (i < 4 ? 3.6 : 4.4);
            // horiz is built through ator from the launch azimuth, and only its x and z are used
            // below.
            Vec3 horiz = ator(Math.sin(az), 0.0, Math.cos(az));
            Vec3 ini = ator(Math.sin(az) * 0.38, estouro ? 1.15 : 0.95 + 0.2 * hash(i, 9),
                Math.cos(az) * 0.38);
            double vh = v0 * Math.cos(el);
            double vy = v0 * Math.sin(el);
            double g = 4.5;
            // A bubble rests when its centre is 0.35 times its radius above the ground.
            double chao = raio * 0.35;
            // tempo até tocar o chão (resolve y(t) = chao)
            double a = -g;
            double b = vy;
            double c = ini.f_82480_ - chao;
            // The landing time is the positive root of -g·t² + vy·t + (y0 - chao) = 0; since a is
            // negative, the minus branch gives the positive root. Example: vy = 2, g = 4.5, y0 -
            // chao = 0.8 gives (-2 - √18.4)/(-9) ≈ 0.70 s.
            double pousa = (-b - Math.sqrt(b * b - 4 * a * c)) / (2 * a);

            if (idade < pousa) {
                double y = ini.f_82480_ + vy * idade - g * idade * idade;
                Vec3 p = new Vec3(ini.f_82479_ + horiz.f_82479_ * vh * idade, y,
                    ini.f_82481_ + horiz.f_82481_ * vh * idade);
                // alongada na queda
                double estica = 1.0 + 0.25 * Math.min(1f, idade * 4f);
                // In flight the bubble scales in from 20%, reaching full size at 0.064 s. It
                // stretches vertically up to 1.25 while its width shrinks by 1/√stretch, which
                // keeps sxz²·sy at exactly 1.
                bolha(vc, matriz, p, raio * Math.min(1.0, idade / 0.08 + 0.2), 1.0 / Math.sqrt(estica),
                    estica, t, i, cor);
            } else {
                // After landing it flattens over 0.12 s to 1.6 wide and 0.35 tall, while its
                // centre sinks from 0.35 to 0.15 of the radius. Its wobble is driven by 0.3 of
                // scene time, so it slows.
                double achata = Math.min(1.0, (idade - pousa) / 0.12);
                Vec3 p = new Vec3(ini.f_82479_ + horiz.f_82479_ * vh * pousa,
                    raio * (0.35 - 0.20 * achata), ini.f_82481_ + horiz.f_82481_ * vh * pousa);
                // pousou: achata
                bolha(vc, matriz, p, raio, 1.0 + 0.6 * achata, 1.0 - 0.65 * achata, t * 0.3f, i, cor);
            }
        }
    }

    /** Esfera deformada por ondulação, com sombreamento simples por luz fixa. */
    private static void bolha(VertexConsumer vc, Matrix4f matriz, Vec3 centro, double r,
        double sxz, double sy, float t, int semente, int[] cor) {
        // A 10 × 7 grid of quads comes from pontoBolha, with latitude running pole to pole over
        // the 7 rows.
        int nl = 10;
        int na = 7;
        Vec3 luz = new Vec3(0.35, 0.85, 0.45).m_82541_();
        for (int i = 0; i < nl; i++) {
            for (int j = 0; j < na; j++) {
                Vec3 p00 = pontoBolha(centro, r, sxz, sy, i, j, nl, na, t, semente);
                Vec3 p10 = pontoBolha(centro, r, sxz, sy, i + 1, j, nl, na, t, semente);
                Vec3 p11 = pontoBolha(centro, r, sxz, sy, i + 1, j + 1, nl, na, t, semente);
                Vec3 p01 = pontoBolha(centro, r, sxz, sy, i, j + 1, nl, na, t, semente);
                // The shading vector runs from the centre to the midpoint of the quad's diagonal.
                // Shade spans 0.55 to 1.0 against the fixed light, and is 0.8 when that vector is
                // near zero.
                Vec3 n = p00.m_82549_(p11).m_82490_(0.5).m_82546_(centro);
                float sh = n.m_82556_() < 1.0E-12 ? 0.8f
                    : (float) (0.55 + 0.45 * Math.max(0, n.m_82541_().m_82526_(luz)));
                quad(vc, matriz, p00, p10, p11, p01, Math.round(cor[0] * sh), Math.round(cor[1] * sh),
                    Math.round(cor[2] * sh), 1.0f);
            }
        }
    }

    private static Vec3 pontoBolha(Vec3 centro, double r, double sxz, double sy, int i, int j,
        int nl, int na, float t, int semente) {
        // lon covers the full circle over nl steps, and lat goes from -π/2 at j = 0 to +π/2 at j =
        // na, so the grid closes at both poles.
        double lon = i * Math.PI * 2 / nl;
        double lat = -Math.PI / 2 + j * Math.PI / na;
        // ondulação de baixa frequência que se mexe com o tempo
        double onda = 1.0 + 0.12 * Math.sin(3 * lon + t * 7.0f + semente)
            * Math.cos(2 * lat + t * 5.0f + semente * 0.7);
        double rr = r * onda;
        return centro.m_82520_(Math.cos(lat) * Math.cos(lon) * rr * sxz,
            Math.sin(lat) * rr * sy, Math.cos(lat) * Math.sin(lon) * rr * sxz);
    }

    // ------------------------------------------------------------- vapores

    /**
     * Nuvens translúcidas de vapor saindo do topo da cabeça e de dois furos
     * laterais, crescendo enquanto sobem e sumindo no ar.
     * {@code topo} = altura da saída em coords do ator.
     */
    private static void vaporDaCabeca(VertexConsumer vc, Matrix4f matriz, Vec3 lente, float t,
        double topo, double escala, int[] cor, float alfa, int puffs) {
        // Puffs are spread round-robin over three vents by i % 3: the top vent, and two side vents
        // 0.22 scale units to either side and 0.18 lower. Example: 12 puffs give four per vent.
        for (int i = 0; i < puffs; i++) {
            // u: 0 = nasce na saída, 1 = já no ar
            double u = (t * (0.55 + 0.25 * hash(i, 81)) + i * 0.173) % 1.0;
            int furo = i % 3;
            Vec3 base = furo == 0
                ? ator(0.0, topo, 0.0)
                : ator(furo == 1 ? 0.22 * escala : -0.22 * escala, topo - 0.18 * escala, 0.0);
            // sobe e deriva para o lado do furo
            Vec3 deriva = furo == 0
                ? ator(0.0, 1.0, 0.0)
                : ator(furo == 1 ? 0.5 : -0.5, 0.85, 0.0);
            // Puffs drift along their vent's direction by up to 0.9 scale units, with a small
            // sideways spread that grows with u.
            Vec3 centro = base.m_82549_(deriva.m_82490_(u * 0.9 * escala))
                .m_82520_((hash(i, 83) - 0.5) * 0.2 * escala * u, 0,
                    (hash(i, 85) - 0.5) * 0.2 * escala * u);
            // nasce pequena e cresce à medida que sobe
            double tam = (0.10 + 0.35 * u) * escala;
            nuvem(vc, matriz, lente, centro, tam, cor[0], cor[1], cor[2],
                (float) (Math.sin(u * Math.PI) * alfa));
        }
    }

    /**
     * Fumaça escura girando em volta do ator: aperta entre 3.6 e 5.75, fica
     * mais densa até a troca e depois se espalha e some.
     */
    private static void vaporDoMal(VertexConsumer vc, Matrix4f matriz, Vec3 lente, float t,
        double escala, float troca) {
        float gira = 3.6f;
        float fecha = 5.75f;
        // aperta goes from 0 at 3.6 to 1 at 5.75.
        double aperta = Mth.m_14036_((t - gira) / (fecha - gira), 0f, 1f);
        // Alpha runs from 0.20 to 0.50 while tightening, then from 0.50 to 0.75 over 1.5 s after
        // 5.75 until the swap, then fades to 0 over a second.
        float alfa = t < fecha
            ? (float) (0.20 + 0.30 * aperta)
            : t < troca
            ? 0.5f + 0.25f * Math.min(1f, (t - fecha) / 1.5f)
            : Math.max(0f, 0.75f * (1f - (t - troca) / 1.0f));
        // Sizes follow escala but never drop below 0.7.
        double corpo = Math.max(0.7, escala);
        for (int i = 0; i < 44; i++) {
            double h = hash(i, 91);
            double fase = hash(i, 93) * Math.PI * 2;
            // Before the swap the orbit shrinks from 1.5 to 0.55 with aperta², and the spin slows
            // from 1.4 to 0.8 of its base rate. After the swap the radius expands at 1.2 per
            // second and the puffs grow by 80% per second.
            double raio = (t < troca
                ? 1.5 - 0.95 * aperta * aperta
                : 0.55 + (t - troca) * 1.2)
                * (0.8 + 0.4 * hash(i, 95)) * corpo;
            double ang = fase + t * (1.2 + 0.9 * h) * (1.4 - 0.6 * aperta);
            double alt = (0.1 + 2.1 * h) * corpo + 0.15 * Math.sin(t * 2.0f + i);
            double tam = (0.32 + 0.25 * hash(i, 97)) * corpo * (t < troca ? 1.0 : 1.0 + 0.8 * (t - troca));
            // Tones run from 70 to 94 with a slight purple cast: blue +8, green -4.
            int tom = 70 + Math.round(24 * hash(i, 99));
            Vec3 centro = new Vec3(Math.cos(ang) * raio, alt, Math.sin(ang) * raio);
            // cada bolinha perto da câmera some mais
            nuvem(vc, matriz, lente, centro, tam, tom, tom - 4, tom + 8, alfa * rente(centro, lente, tam));
        }
    }

    /** Atenuação 0..1 que some à medida que a bolinha chega perto da lente. */
    static float rente(Vec3 centro, Vec3 lente, double tam) {
        // The value is 0 while the lente is within 0.6·tam of the centre and rises to 1 over one
        // more unit of distance, so puffs the camera passes through fade out.
        return (float) Mth.m_14008_((centro.m_82554_(lente) - tam * 0.6) / 1.0, 0.0, 1.0);
    }

    // ---------------------------------------------------------- olhos

    /** Dois brilhos vermelhos pulsando nos olhos do ator. */
    private static void olhos(VertexConsumer vc, Matrix4f matriz, Vec3 lente, float t,
        double escala, float ini, float troca) {
        // The eyes fade in over 0.08 s from ini and cut off 0.05 s after the swap.
        float a = janela(t, ini, troca + 0.05f, 0.08f, 0.05f);
        if (a <= 0f) {
            return;
        }
        // The flicker, between 0.5 and 1.0 at 23 rad per second, applies only to the outer glow;
        // the core stays steady.
        float pisca = 0.75f + 0.25f * (float) Math.sin(t * 23.0f);
        // posição dos olhos em pixels do modelo (1/16 de bloco)
        for (int lado = -1; lado <= 1; lado += 2) {
            // Model pixels divided by 16 give blocks: the eyes sit 1.7 px to each side, 27.5 px up
            // and 7 px forward, scaled by escala. Example: escala 1 puts them about 1.72 blocks
            // up.
            Vec3 centro = ator(lado * 1.7 * escala / 16.0, 27.5 * escala / 16.0,
                7.0 * escala / 16.0);
            brilho(vc, matriz, lente, centro, 0.17 * escala, 245, 39, 70, 0.6f * a * pisca, 0f);
            brilho(vc, matriz, lente, centro, 0.05 * escala, 255, 120, 130, 0.9f * a, 0.6f * a);
        }
    }

    // ------------------------------------------------------- fumaça

    /**
     * Fumaça de bolinhas translúcidas pseudo-aleatórias em volta de um centro,
     * atenuadas pelo {@link #rente} conforme a lente chega.
     */
    static void fumaca(VertexConsumer vc, Matrix4f matriz, Vec3 lente, float t, Vec3 centro,
        double raio, float alfa, int[] cor, int n, int semente) {
        // Zero alpha draws nothing, so the whole loop is skipped.
        if (alfa <= 0f) {
            return;
        }
        for (int i = 0; i < n; i++) {
            // Each puff orbits slowly at 0.3 to 0.7 rad per second. semente shifts the hashes for
            // angle and elevation, so clouds with different seeds get different layouts.
            double az = hash(i, 101 + semente) * Math.PI * 2 + t * (0.3 + 0.4 * hash(i, 103));
            // Elevation is biased upward, from -0.64 to +0.96 rad.
            double el = (hash(i, 105 + semente) - 0.4) * 1.6;
            double rr = raio * (0.35 + 0.65 * hash(i, 107)) * (1.0 + 0.08 * Math.sin(t * 3.0f + i));
            // The vertical spread is 0.8 of the horizontal, and puffs never go below 0.15, which
            // keeps them above the ground.
            double y = Math.max(0.15, centro.f_82480_ + Math.sin(el) * rr * 0.8);
            Vec3 pos = new Vec3(centro.f_82479_ + Math.cos(az) * Math.cos(el) * rr, y,
                centro.f_82481_ + Math.sin(az) * Math.cos(el) * rr);
            // tons ligeiramente variados
            int sombra = Math.round(40 * hash(i, 111));
            double tam = raio * (0.45 + 0.35 * hash(i, 109));
            nuvem(vc, matriz, lente, pos, tam, cor[0] - sombra, cor[1] - sombra, cor[2] - sombra,
                alfa * rente(pos, lente, tam));
        }
    }

    /** Clarões rosados piscando durante a explosão. */
    private static void clareiras(VertexConsumer vc, Matrix4f matriz, Vec3 lente, float t) {
        // As in faiscas, the flash pattern reseeds with the frame index, here 12 times a second; a
        // flash is skipped when its hash is under 0.45.
        int quadro = (int) (t * 12.0f);
        for (int k = 0; k < 4; k++) {
            if (hash(k + 30, quadro) < 0.45f) {
                continue;
            }
            // Flashes land within ±0.7 sideways and 0.6 to 1.8 up around the origin, not scaled by
            // escala.
            Vec3 centro = new Vec3((hash(k, quadro * 3) - 0.5) * 1.4,
                0.6 + 1.2 * hash(k, quadro + 5), (hash(k * 7, quadro) - 0.5) * 1.4);
            brilho(vc, matriz, lente, centro, 0.7 + 0.5 * hash(k, quadro + 9), 255, 130, 225, 0.35f, 0f);
        }
    }

    /** Raio em zigue-zague entre dois pontos. */
    private static void raioZigue(VertexConsumer vc, Matrix4f matriz, Vec3 lente, Vec3 de,
        Vec3 ate, int semente, float forca, int r, int g, int b, double largura) {
        // Ten steps are taken. Targets lie at fraction u along the straight path from de to ate,
        // jittered by up to ±0.175 on every axis, and the final point is exactly ate.
        int passos = 10;
        Vec3 ant = de;
        for (int k = 1; k <= passos; k++) {
            double u = k / (double) passos;
            Vec3 alvo = de.m_82549_(ate.m_82546_(de).m_82490_(u));
            Vec3 p = k == passos ? ate : alvo.m_82520_(
                (hash(semente + k, 5) - 0.5) * 0.35, (hash(semente + k, 6) - 0.5) * 0.35,
                (hash(semente + k, 7) - 0.5) * 0.35);
            Vec3 lado = p.m_82546_(ant).m_82537_(ant.m_82549_(p).m_82490_(0.5).m_82546_(lente));
            // Segments with a near-zero lado are skipped, but ant still advances to p.
            if (lado.m_82556_() > 1.0E-12) {
                lado = lado.m_82541_();
                faixa(vc, matriz, ant, p, lado, largura * 3.0, r, g, b, 0.5f * forca);
                faixa(vc, matriz, ant, p, lado, largura, 255, 200, 245, 0.85f * forca);
            }
            ant = p;
        }
        // A soft glow of radius 0.35 marks the end point.
        brilho(vc, matriz, lente, ate, 0.35, r, g, b, 0.45f * forca, 0f);
    }

    // ------------------------------------------ doce

    /**
     * O doce: surge flutuando acima da metade, voa em arco até a boca do ator
     * e encolhe ao chegar.
     */
    private static void doce(VertexConsumer vc, Matrix4f matriz, float t, Vec3 metade, double escala) {
        // These are fixed scene times: the candy appears at about 3.84, floats up until 4.87, then
        // flies and is gone from 6.18.
        float nasce = 3.8400002f;
        float voa = 4.87f;
        float come = 6.18f;
        if (t < nasce || t >= come) {
            return;
        }
        // The float height goes from 1.15 to 1.5 above metade and stays at 1.5 once the flight
        // starts.
        Vec3 flutua = metade.m_82520_(0, 1.15 + 0.35 * Mth.m_14036_((t - nasce) / (voa - nasce), 0f, 1f), 0);
        double tam = 0.14;
        Vec3 pos;
        if (t < voa) {
            pos = flutua;
            // It scales in over 0.15 s.
            tam *= Math.min(1.0, (t - nasce) / 0.15);
        } else {
            // arco até a boca
            double u = (t - voa) / (come - voa);
            // Smoothstep u²(3 - 2u) eases the flight in and out. Example: raw 0.25 becomes 0.156,
            // and 0.5 stays 0.5.
            u = u * u * (3 - 2 * u);
            Vec3 boca = ator(0, 25.0 * escala / 16.0, 5.0 * escala / 16.0);
            Vec3 meio = flutua.m_82549_(boca).m_82490_(0.5).m_82520_(0, 1.0, 0);
            // This is a quadratic Bézier from flutua to the mouth, with its control point 1 unit
            // above their midpoint, so the candy arcs upward.
            pos = flutua.m_82490_((1 - u) * (1 - u)).m_82549_(meio.m_82490_(2 * u * (1 - u)))
                .m_82549_(boca.m_82490_(u * u));
            // Over the last 20% of the eased path the candy shrinks linearly toward 0, floored at
            // 0.005 when drawn. Example: u = 0.9 gives half size.
            if (u > 0.8) {
                tam *= (1.0 - u) / 0.2; // encolhe ao chegar na boca
            }
        }
        // A brown cube spinning with scene time at 5 per second.
        cubo(vc, matriz, pos, Math.max(0.005, tam), t * 5.0f, 92, 52, 30);
    }

    // ------------------------------------------------- cubos

    /**
     * Cubo achatado e girado, com sombreamento por face.
     * {@code t} = semieixo X; Y e Z são achatados por constantes.
     */
    static void cubo(VertexConsumer vc, Matrix4f matriz, Vec3 centro, double t, float giro,
        int r, int g, int b) {
        Vec3[] q = new Vec3[8];
        for (int i = 0; i < 8; i++) {
            // Corner i takes its x sign from bit 0, y from bit 1 and z from bit 2. y is squashed
            // to 0.7 and z to 0.85 of t, and then both giro calls are applied.
            q[i] = centro.m_82549_(new Vec3(((i & 1) == 0 ? -t : t),
                ((i & 2) == 0 ? -t : t) * 0.7, ((i & 4) == 0 ? -t : t) * 0.85)
                .m_82496_(giro).m_82524_(giro * 0.7f));
        }
        // Six faces are listed by corner index; with the bit layout above, they pair up as the
        // -z/+z, -y/+y and -x/+x faces.
        int[][] faces = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6},
            {0, 2, 6, 4}, {1, 5, 7, 3}};
        int f = 0;
        for (int[] face : faces) {
            // sombreamento por face sem calcular normal: cada face um degrau fixo
            float sombra = 0.75f + 0.05f * (f++);
            quad(vc, matriz, q[face[0]], q[face[1]], q[face[2]], q[face[3]],
                Math.round(r * sombra), Math.round(g * sombra), Math.round(b * sombra), 1.0f);
        }
    }

    // ------------------------------------------------------------- primitivas

    /** Disco voltado à lente: miolo com alfa {@code a} e aro com alfa {@code borda}. */
    static void brilho(VertexConsumer vc, Matrix4f matriz, Vec3 lente, Vec3 centro, double raio,
        int r, int g, int b, float a, float borda) {
        // A camera-facing frame of radius raio is built around centro, with the helper axis
        // switched when olhar's y exceeds 0.99 in magnitude.
        Vec3 olhar = centro.m_82546_(lente).m_82541_();
        Vec3 lado = olhar.m_82537_(Math.abs(olhar.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0))
            .m_82541_().m_82490_(raio);
        Vec3 cima = olhar.m_82537_(lado).m_82541_().m_82490_(raio);
        // Sixteen wedges are each sent as a quad whose first two vertices are both the centre, so
        // each quad collapses to a triangle. Alpha goes from a at the centre to borda at the rim,
        // giving a radial gradient.
        int n = 16;
        for (int i = 0; i < n; i++) {
            double a0 = i * Math.PI * 2 / n;
            double a1 = (i + 1) * Math.PI * 2 / n;
            Vec3 p0 = centro.m_82549_(lado.m_82490_(Math.cos(a0))).m_82549_(cima.m_82490_(Math.sin(a0)));
            Vec3 p1 = centro.m_82549_(lado.m_82490_(Math.cos(a1))).m_82549_(cima.m_82490_(Math.sin(a1)));
            vert(vc, matriz, centro, r, g, b, a);
            vert(vc, matriz, centro, r, g, b, a);
            vert(vc, matriz, p1, r, g, b, borda);
            vert(vc, matriz, p0, r, g, b, borda);
        }
    }

    /** Nuvem: disco voltado à lente com a borda sumindo até alfa 0. */
    static void nuvem(VertexConsumer vc, Matrix4f matriz, Vec3 lente, Vec3 centro, double raio,
        int r, int g, int b, float a) {
        Vec3 olhar = centro.m_82546_(lente).m_82541_();
        Vec3 lado = olhar.m_82537_(Math.abs(olhar.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0))
            .m_82541_().m_82490_(raio);
        Vec3 cima = olhar.m_82537_(lado).m_82541_().m_82490_(raio);
        // Twelve wedges are drawn in two rings. An inner quad runs from the centre at alpha a to
        // 0.7 of the radius at 0.85·a, and an outer quad runs from there to the rim at alpha 0,
        // giving the soft edge.
        int n = 12;
        for (int i = 0; i < n; i++) {
            double a0 = i * Math.PI * 2 / n;
            double a1 = (i + 1) * Math.PI * 2 / n;
            Vec3 d0 = lado.m_82490_(Math.cos(a0)).m_82549_(cima.m_82490_(Math.sin(a0)));
            Vec3 d1 = lado.m_82490_(Math.cos(a1)).m_82549_(cima.m_82490_(Math.sin(a1)));
            vert(vc, matriz, centro, r, g, b, a);
            vert(vc, matriz, centro, r, g, b, a);
            vert(vc, matriz, centro.m_82549_(d1.m_82490_(0.7)), r, g, b, a * 0.85f);
            vert(vc, matriz, centro.m_82549_(d0.m_82490_(0.7)), r, g, b, a * 0.85f);
            vert(vc, matriz, centro.m_82549_(d0.m_82490_(0.7)), r, g, b, a * 0.85f);
            vert(vc, matriz, centro.m_82549_(d1.m_82490_(0.7)), r, g, b, a * 0.85f);
            vert(vc, matriz, centro.m_82549_(d1), r, g, b, 0f);
            vert(vc, matriz, centro.m_82549_(d0), r, g, b, 0f);
        }
    }

    /** Faixa entre dois pontos com a largura {@code eixo·largura}. */
    static void faixa(VertexConsumer vc, Matrix4f matriz, Vec3 a, Vec3 b, Vec3 eixo, double largura,
        int r, int g, int bl, float alpha) {
        // Both end points are offset by ±eixo·largura, so the strip spans twice largura across;
        // largura is a true half-width only when eixo has unit length.
        Vec3 s = eixo.m_82490_(largura);
        quad(vc, matriz, a.m_82546_(s), a.m_82549_(s), b.m_82549_(s), b.m_82546_(s), r, g, bl, alpha);
    }

    /** Quad com a mesma cor/alfa nos 4 vértices. */
    static void quad(VertexConsumer vc, Matrix4f matriz, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
        int r, int g, int bl, float alpha) {
        // The four corners are emitted in the given order, and the QUADS mode of the render types
        // above groups each four into one face.
        vert(vc, matriz, a, r, g, bl, alpha);
        vert(vc, matriz, b, r, g, bl, alpha);
        vert(vc, matriz, c, r, g, bl, alpha);
        vert(vc, matriz, d, r, g, bl, alpha);
    }

    static void vert(VertexConsumer vc, Matrix4f matriz, Vec3 p, int r, int g, int b, float a) {
        // The Mth calls limit color ints to 0..255 and alpha to 0..1 before scaling, so negative
        // tones from fumaca become 0. The alpha byte is truncated: for example, 0.5 gives 127.
        vc.m_252986_(matriz, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
            .m_6122_(Mth.m_14045_(r, 0, 255), Mth.m_14045_(g, 0, 255), Mth.m_14045_(b, 0, 255),
                (int) (Mth.m_14036_(a, 0f, 1f) * 255f)).m_5752_();
    }
}
