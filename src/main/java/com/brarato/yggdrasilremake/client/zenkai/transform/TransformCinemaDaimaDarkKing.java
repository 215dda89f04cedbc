/*
 * Drives a scripted transformation scene on the client from a single scene clock,
 * TransformCinemaArcos.tempoCena(), which the public hooks read and pass into static timing
 * curves. Those curves give the actor's eye, hair and tint colours, aura alpha and scale, camera
 * shake, FOV offset, a 27-slot post-filter array and screen overlays. Most key times are
 * hard-coded seconds, with 17.84 as the main impact and 16.19 to 17.84 as a slowed hit-stop
 * window. No state is kept between calls except a cache of texture lookups, so each frame's result
 * depends only on the time and the entity passed in.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.init.MainSounds;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.zenkai.racas.GlindVisual;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ViewportEvent;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * Cena de transformação Dark King Daima (variante 39): curvas de tempo,
 * cores do ator, tremor de câmera, FOV, filtro de pós e sobreposições de tela.
 */
public final class TransformCinemaDaimaDarkKing {

    /**
     * Only static members, so no instances are needed.
     */
    private TransformCinemaDaimaDarkKing() {}

    /**
     * Every public hook checks this first: the cinema must be active, in arcs mode, on the
     * superforms branch, and on variant 39.
     */
    public static boolean ativo() {
        return TransformCinemaClient.ativa() && TransformCinemaClient.arcos()
                && TransformCinemaArcos.superforms()
                && TransformCinemaSuperforms.variante() == 39;
    }

    /** 0 → 1: o mundo escurece. */
    static float escuridao(float t) {
        // Smoothstep ramp that starts 0.3 s after 3.19 and lasts 2.35 s. It is 0 at 3.49, 0.5 at
        // 4.665 and 1 from 5.84 on.
        return suave((t - 3.19f - 0.3f) / 2.3499997f);
    }

    /** 1 = ator apagado; depois volta suavemente. */
    static float apagado(float t) {
        // Full blackout for about a third of a second. This matches the window where filtro raises
        // slot 26 and forces its colour to white.
        if (t >= 16.2733f && t < 16.6067f) return 1f;
        // Fade-out over 0.2083 s; at t=16.7108 the argument is 0.5, so the result is 0.5.
        if (t >= 16.6067f && t < 16.815f) return 1f - suave((t - 16.6067f) / 0.20829964f);
        return 0f;
    }

    /** Hit-stop: entre 16,19 e 17,84 o tempo dos efeitos anda a 2%. */
    static float tempoEfeito(float t) {
        // Inside the window, effect time advances at 2% of real time; for example t=17 maps to
        // 16.19+0.81*0.02=16.2062. Outside the window the time is returned unchanged.
        return t >= 16.19f && t < 17.84f ? 16.19f + (t - 16.19f) * 0.02f : t;
    }

    // ===================== curvas da emissão =====================

    /** Raio da maré: chega a 28 e continua crescendo. */
    static float raioMare(float t) {
        // Before the tide starts the radius is 0. After that, u is the time normalised to 2.2 s.
        if (t < 3.19f) return 0f;
        float u = (t - 3.19f) / 2.1999998f;
        // The first branch reaches exactly 28 at u=1 (t=5.39), so both branches meet. At t=6.49,
        // u=1.5 and the radius is 28+60*0.5^1.2, about 54.1.
        return u <= 1f
                ? 28f * (float) Math.pow(u, 1.3)
                : 28f + 60f * (float) Math.pow(u - 1f, 1.2);
    }

    /** Altura do pilar no raio r, a partir do instante em que a maré chega lá. */
    static float alturaMarePilar(float t, float r) {
        // Inverts the first branch of raioMare, solving 28*u^1.3=r for u, to find when the tide
        // reaches radius r.
        double uChega = Math.pow(r / 28.0, 0.7692307692307692); // 1 / 1.3
        double tc = 3.190000057220459 + uChega * 2.1999997138977054;
        // The pillar grows 7 units per second after arrival and is clamped at 0 before it. For
        // r=28, tc=5.39, so at t=6.39 the height is 7.
        return (float) Math.max(0, (t - tc) * 7.0);
    }

    /** Cúpula: cresce rápido até 3,2 e depois tende a 16,2. */
    static float raioCupula(float t) {
        float i = t - 17.84f;
        if (i < 0f) return 0f;
        float d = 0.35000038f;
        // Fast power-curve growth from 0.3 to exactly 3.2 at i=d, so it joins the next branch
        // without a jump.
        if (i < d) return 0.3f + 2.9f * (float) Math.pow(i / d, 0.6);
        // Exponential approach to 16.2; at i=1.25 it gives 3.2+13*(1-e^-1), about 11.42.
        return 3.2f + 13f * (float) (1 - Math.exp(-(i - d) / 0.9));
    }

    /** Anel: explode grande (0,5 → 30,5). */
    static float raioAnel(float t) {
        float i = t - 17.84f;
        // At i=1, e^-1.6 is about 0.202, so the radius is about 24.44.
        return i < 0f ? 0f : 0.5f + 30f * (float) (1 - Math.exp(-1.6 * i));
    }

    static float raioAnelInv(float r) {
        // Inverse of raioAnel: it returns the elapsed seconds at which the ring has radius r
        // (24.44 gives 1). The 1e-4 floor keeps the logarithm finite for r≥30.5, capping the
        // result near 5.76 s.
        return (float) (-Math.log(Math.max(1e-4, 1 - (r - 0.5) / 30.0)) / 1.6);
    }

    /**
     * Returns null when inactive, for other entities, or before the first iris mark. Otherwise it
     * returns a dark red RGB until DK_IRIS[1] and a brighter red after.
     */
    public static float[] olhoDoA(Entity e) {
        if (!ativo() || !TransformCinemaArcosActor.isA(e)) return null;
        float t = TransformCinemaArcos.tempoCena();
        if (t < TransformCinemaSuperformsPlanos.DK_IRIS[0]) return null;
        return t < TransformCinemaSuperformsPlanos.DK_IRIS[1]
                ? new float[]{0.43137255f, 0.03137255f, 0.047058824f}
                : new float[]{0.8784314f, 0.078431375f, 0.078431375f};
    }

    /** Cabelo Dark King #f2234b, misturado em três degraus. */
    public static float[] cabeloDoA(Entity e, com.dragonminez.common.stats.character.Character c) {
        // Null means the caller keeps its normal hair colour.
        if (c == null || !ativo() || !TransformCinemaArcosActor.isA(e)) return null;
        float t = TransformCinemaArcos.tempoCena();
        if (t < 16.89f) return null;
        // Three steps spread over half a second, clamped to 1..3: step 2 from t≈17.057 and step 3
        // from t≈17.223.
        int degrau = Math.max(1, Math.min(3,
                1 + (int) java.lang.Math.floor(((t - 16.89f) / 0.5f) * 3f)));
        float k = degrau == 1 ? 0.4f : degrau == 2 ? 0.75f : 1.0f;
        float[] dele = TransformCinemaClient.corOrigem(c, 2);
        // Falls back to white when the source colour is missing or has fewer than three channels.
        if (dele == null || dele.length < 3) dele = new float[]{1f, 1f, 1f};
        return TransformCinemaColor.misturar(dele, new float[]{0.9490196f, 0.13725491f, 0.29411766f}, k);
    }

    // ===================== inundação do rosto no glind_a =====================

    /** Estágio da inundação do olho (0..4), conforme as marcas DK_INUNDA. */
    static int inundacao(float t) {
        // depois da íris, o olho já está totalmente inundado
        if (t >= TransformCinemaSuperformsPlanos.DK_IRIS[0]) return 4;
        // Counts how many of the first four marks have passed. Reaching the fifth mark forces
        // stage 4 regardless of the count.
        int n = 0;
        for (int k = 0; k < 4; k++)
            if (t >= TransformCinemaSuperformsPlanos.DK_INUNDA[k]) n++;
        if (t >= TransformCinemaSuperformsPlanos.DK_INUNDA[4]) n = 4;
        return n;
    }

    /**
     * Caches per path whether the resource exists, storing both true and false, so each path is
     * looked up in the resource manager only once.
     */
    private static final Map<String, Boolean> EXISTE = new HashMap<>();

    /**
     * Troca a textura _0 do olho pela versão dk1..dk4 do estágio atual da
     * inundação, se ela existir nos recursos.
     */
    public static String esclera(Entity e, String caminho) {
        if (caminho == null || !ativo() || !TransformCinemaArcosActor.isA(e)) return caminho;
        float t = TransformCinemaArcos.tempoCena();
        int n = inundacao(t);
        // No swap at stage 0 or from the 17.84 impact on.
        if (n <= 0 || t >= 17.84f) return caminho;
        String c = GlindVisual.caminhoDoRosto(caminho);
        int i = c.lastIndexOf('/');
        String arquivo = i >= 0 ? c.substring(i + 1) : c;
        // Only base _0 eye textures are swapped. Names already carrying the glind_eye_dk prefix
        // are skipped so a swapped path is not prefixed again.
        if (!arquivo.endsWith("_0.png") || arquivo.startsWith("glind_eye_dk")) return caminho;
        if (!(arquivo.startsWith("glind_eye_") || arquivo.startsWith("humansaiyan_eye_"))) return caminho;

        // Only the file name is reused. For stage 2, glind_eye_x_0.png becomes
        // textures/entity/races/glind/faces/glind_eye_dk2_glind_eye_x_0.png.
        String novo = "textures/entity/races/glind/faces/glind_eye_dk" + n + "_" + arquivo;
        Boolean ok = EXISTE.get(novo);
        if (ok == null) {
            ok = Minecraft.m_91087_().m_91098_()
                    .m_213713_(new ResourceLocation("dragonminez", novo)).isPresent();
            EXISTE.put(novo, ok);
        }
        // Returns the new path only if the texture exists; otherwise it returns the original path
        // as given.
        return ok ? novo : caminho;
    }

    /** Tinta do ator: escurece com a cena e some enquanto está apagado. */
    static float[] tintaDoAtor(float t) {
        // luz is 0 during the full blackout, so the multiplied tint becomes black.
        float luz = 1f - apagado(t);
        // Before the impact, warm white shifts toward pink as escuridao rises. After the impact a
        // fixed pale pink is used.
        float[] c = t < 17.84f
                ? mistura(new float[]{1f, 0.98f, 0.95f}, new float[]{0.82f, 0.66f, 0.70f}, escuridao(t))
                : new float[]{0.95f, 0.86f, 0.86f};
        return new float[]{c[0] * luz, c[1] * luz, c[2] * luz};
    }

    // ===================== overlay e aura =====================

    public static int overlay(Entity alvo) {
        // -1 means no overlay, returned when inactive or when the entity is neither actor A nor
        // actor B.
        if (!ativo()) return -1;
        float t = TransformCinemaArcos.tempoCena();
        float br;
        if (TransformCinemaArcosActor.isA(alvo)) {
            br = 0.45f * soco(t, 5.24f, 0.35f);
        } else if (TransformCinemaArcosActor.isB(alvo)) {
            br = 0.4f * soco(t, 30.91f, 0.3f);
        } else return -1;
        int u = OverlayTexture.m_118088_(clamp(br));
        // A zero or negative converted value also yields -1, so faint or finished pulses add no
        // overlay.
        return u <= 0 ? -1 : OverlayTexture.m_118093_(u, 10);
    }

    public static float alfaDaAura() {
        float t = TransformCinemaArcos.tempoCena();
        // Falls from 1 to 0.8 between 19.04 and 20.54.
        float a = 1f - 0.2f * suave((t - 17.84f - 1.2f) / 1.5f);
        // mais fraca entre 19,91 e 27,38
        return a * (t >= 19.91f && t < 27.38f ? 0.55f : 1f);
    }

    public static float escalaDaAura() {
        float t = TransformCinemaArcos.tempoCena();
        // Base scale 1 plus pulses at the impact, at the three later hits, and at 30.91.
        return 1f + 0.35f * soco(t, 17.84f, 0.8f)
                + 0.25f * bate(t, new float[]{19.91f, 20.89f, 23.09f}, 0.5f)
                + 0.5f * soco(t, 30.91f, 0.9f);
    }

    // ===================== tremor por keyframes de impacto =====================

    /** {marca, duração, força}. */
    private static final float[][] TREMORES = {
            {0.10f, 0.15f, 0.25f}, {0.62f, 0.15f, 0.25f}, {1.35f, 0.15f, 0.30f}, {2.25f, 0.20f, 0.30f},
            {3.19f, 0.50f, 0.50f},
            {5.24f, 0.50f, 0.60f}, {6.04f, 0.35f, 0.15f},
            {9.44f, 0.45f, 0.70f},
            {11.72f, 0.35f, 0.60f}, {13.84f, 0.55f, 1.10f},
            {15.19f, 0.45f, 1.00f}, {15.59f, 0.60f, 1.40f},
            {17.84f, 0.90f, 1.60f},                          // o tremor mais forte
            {19.91f, 0.35f, 0.50f}, {20.89f, 0.35f, 0.50f},
            {23.09f, 0.50f, 1.00f}, {24.01f, 0.40f, 0.50f},
            {27.38f, 0.30f, 0.30f},
            {30.91f, 0.80f, 1.50f},
    };

    /**
     * Shake strength is the largest of the rows' soco pulses, each scaled by its force, and an
     * extra 0.9 pulse at 18.19.
     */
    static float tremor(float t) {
        float f = 0.9f * soco(t, 18.19f, 0.4f);
        for (float[] m : TREMORES) f = Math.max(f, soco(t, m[0], m[1]) * m[2]);
        // This replaces the maximum rather than adding to it: it is 0 until 16.69 and reaches 0.15
        // at 17.69.
        if (t >= 16.19f && t < 17.84f)             // durante o hit-stop, só um tremor leve
            f = 0.15f * suave((t - 16.19f - 0.5f) / 1f);
        return f;
    }

    /** Variação extra do FOV nos impactos. */
    static float fovExtra(float t) {
        // Impact kicks are summed. Before 17.84 a -6 drift grows from 16.19 and is dropped at the
        // impact, where the +9 pulse starts.
        return -3f * soco(t, 6.04f, 0.8f)
                + 4f * bate(t, new float[]{13.84f, 15.19f, 15.59f}, 0.45f)
                + 9f * soco(t, 17.84f, 0.6f)
                + 3f * soco(t, 23.09f, 0.4f)
                + 5f * soco(t, 30.91f, 0.6f)
                - (t < 17.84f ? 6f * suave((t - 16.19f) / 1.6499996f) : 0f);
    }

    public static void tremer(ViewportEvent.ComputeCameraAngles e) {
        if (!ativo()) return;
        float t = TransformCinemaArcos.tempoCena();
        float f = tremor(t);
        // Nothing is changed when there is no shake, so the camera angles stay as computed.
        if (f <= 0f) return;
        // Yaw and pitch use different frequencies, 61 and 53, with a 1.3 phase shift so they do
        // not move in step. The force 1.6 gives up to ±1.76 yaw.
        e.setYaw(e.getYaw() + f * 1.1f * (float) Math.sin(t * 61.0));
        e.setPitch(e.getPitch() - f * 0.9f * (float) Math.sin(t * 53.0 + 1.3));
    }

    // ===================== eventos sonoros =====================

    static void eventos(float t, float a, float carga, float rosto, float troca) {
        // Each sound plays when the mark falls between the previous time a and the current time t.
        if (passou(t, a, rosto))
            TransformCinemaAudio.efeito(SoundEvents.f_11738_, 0.6f, 0.45f);
        if (passou(t, a, carga))
            TransformCinemaAudio.efeito(MainSounds.AURA_START.get(), 0.5f, 0.7f);
        if (passou(t, a, troca))
            TransformCinemaAudio.efeito(SoundEvents.f_11913_, 0.5f, 0.5f);
    }

    private static boolean passou(float atual, float anterior, float marca) {
        // A negative mark disables the event. The strict check on anterior stops a repeat trigger
        // once both times are past the mark.
        return marca >= 0 && atual >= marca && anterior < marca;
    }

    // ===================== filtro de pós dedicado =====================

    /** {marca, força, duração}. */
    private static final float[][] ABERRA = {
            {5.24f, 2.0f, 0.50f}, {6.04f, 1.5f, 0.40f},
            {9.44f, 2.0f, 0.40f}, {13.84f, 3.5f, 0.40f}, {15.19f, 3.5f, 0.40f}, {15.59f, 4.5f, 0.50f},
            {17.84f, 5.0f, 0.60f},
            {23.09f, 3.0f, 0.40f}, {24.01f, 2.5f, 0.40f}, {30.91f, 5.0f, 0.60f},
    };
    /** {marca, força, duração}. */
    private static final float[][] RADIAL = {
            {17.84f, 0.20f, 0.60f},
            {23.09f, 0.08f, 0.40f}, {30.91f, 0.14f, 0.55f},
    };

    static float[] filtro(float t) {
        // Slots that are not written below stay 0.
        float[] cores = new float[27];
        float esc = escuridao(t);
        float rs = 16.19f;

        if (t < 17.84f) {
            float[] c = mistura(new float[]{1f, 0.95f, 0.86f, 0.06f},
                    new float[]{1f, 0.50f, 0.56f, 0.12f}, esc);
            // seca ramps from 13.90 up to the hit-stop start rs, pulling the colour toward a
            // stronger pink at strength 0.5.
            float seca = suave((t - 13.90f) / (rs - 13.90f));
            c = mistura(c, new float[]{1f, 0.86f, 0.88f, 0.50f}, seca);

            System.arraycopy(c, 0, cores, 0, 4);
            cores[9] = 0.20f + 0.45f * esc;
        } else {
            cores[0] = 1f; cores[1] = 0.62f; cores[2] = 0.64f; cores[3] = 0.05f;
            cores[9] = 0.5f;
        }

        // aberração que pulsa junto dos tremores
        cores[8] = 0.25f + 4.0f * soco(t, 18.19f, 0.35f);
        // Aberration pulses from all rows are added on top of the 0.25 base.
        for (float[] m : ABERRA) cores[8] += m[1] * soco(t, m[0], m[2]);
        float tr = tremor(t);
        // During strong shake, aberration gets a floor that oscillates with the sine, so it
        // flickers along with the camera.
        if (tr > 0.5f) cores[8] = Math.max(cores[8], 0.5f + 1.4f * tr * Math.abs((float) Math.sin(t * 23.0)));

        float r = 0f;
        for (float[] m : RADIAL) r = Math.max(r, m[1] * soco(t, m[0], m[2]));
        // Ramp to 0.12 over the quarter second before the white build-up, then held at 0.05 until
        // the impact.
        if (t >= 17.29f && t < 17.54f) r = Math.max(r, 0.12f * suave((t - 17.29f) / 0.25f));
        else if (t >= 17.54f && t < 17.84f) r = Math.max(r, 0.05f);
        // The total radial value is capped at 0.2.
        cores[14] = Math.min(0.2f, r);

        cores[17] = brancoTela(t);
        if (t >= 15.59f && t < 15.7567f) cores[19] = 1f;
        if (t >= rs && t < 16.2733f) cores[18] = 1f;
        // During the blackout the colour slots are forced to white with strength 0 and slot 9 is
        // set to 0.6.
        if (t >= 16.2733f && t < 17.84f) { cores[26] = 1f; cores[0] = 1f; cores[1] = 1f; cores[2] = 1f; cores[3] = 0f; cores[9] = 0.6f; }

        float w = soco(t, 18.19f, 0.30f);
        // The pulse at 18.19 pulls the colour toward red. It runs last, so it overrides the
        // settings above.
        if (w > 0f) {
            float[] c = mistura(new float[]{cores[0], cores[1], cores[2], cores[3]},
                    new float[]{1f, 0.20f, 0.22f, 0.5f}, w);
            System.arraycopy(c, 0, cores, 0, 4);
        }
        return cores;
    }

    /** Branco de tela: rampa antes de 17,84, queda depois e flashes nos golpes. */
    static float brancoTela(float t) {
        // Small flashes at 5.24 and 30.91.
        float b = Math.max(0.25f * soco(t, 30.91f, 0.30f),
                0.12f * soco(t, 5.24f, 0.30f));
        float ini = 17.54f;
        // Curved ramp to 0.95. Halfway through, at t=17.69, it is 0.95*0.5^2.6, about 0.157.
        if (t >= ini && t < 17.84f) b = Math.max(b, 0.95f * (float) Math.pow((t - ini) / (17.84f - ini), 2.6));
        // Quadratic fall after the impact; at t=18.065, u=0.5, giving 0.2375.
        if (t >= 17.84f && t < 18.29f) { float u = 1f - (t - 17.84f) / 0.45f; b = Math.max(b, 0.95f * u * u); }
        return Math.min(1f, b);
    }

    // ===================== sobreposições de tela =====================

    /** Linhas radiais nos impactos, letterbox, fade de entrada e tela negra final. */
    static void tela(GuiGraphics g, int w, int h, float t) {
        float bt = Math.max(bate(t, new float[]{13.84f, 15.19f}, 0.45f),
                Math.max(soco(t, 30.91f, 0.55f), 0.7f * soco(t, 23.09f, 0.4f)));
        // The seed changes with t*12, so the line pattern changes about twelve times a second.
        linhas(g, w, h, 0.55f * bt, 170 + (int) (t * 12f));

        if (t >= 15.59f && t < 15.7567f) {
            linhas(g, w, h, 1.0f, 410 + (int) (t * 24f));
            linhas(g, w, h, 0.8f, 470 + (int) (t * 24f));
        }

        if (t >= 17.29f && t < 17.84f) {
            linhas(g, w, h, 0.7f * suave((t - 17.29f) / 0.20f), 300 + (int) (t * 24f));
        }

        if (t >= 24.01f && t < 25.30f) {
            // tarjas pretas em cima e embaixo
            int barra = Math.round(h * 0.70f / 2f);
            g.m_280509_(0, 0, w, barra, 0xFF000000);
            g.m_280509_(0, h - barra, w, h, 0xFF000000);
        }

        // A black fade-in whose alpha goes from 255 to 0 over 0.35 s and sits in the top byte of
        // the colour; at t=0.175 the alpha is 128.
        if (t < 0.35f) g.m_280509_(0, 0, w, h, Math.round(255 * (1f - t / 0.35f)) << 24);

        // The screen is fully black from this time on.
        if (t >= 32.955f) g.m_280509_(0, 0, w, h, 0xFF000000);
    }

    /** Pinta 26 faixas pretas radiais a partir do centro, com variação pseudoaleatória pela semente. */
    private static void linhas(GuiGraphics g, int w, int h, float forca, int semente) {
        // Very weak strengths draw nothing and skip all render-state changes.
        if (forca <= 0.05f) return;
        g.m_280262_();
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        // meia is the full diagonal, not half of it. Start radii are 40–50% of it and every line
        // ends at its full length.
        double meia = Math.hypot(w, h), cx = w / 2.0, cy = h / 2.0;
        // The depth-test state is saved so it can be restored after drawing.
        boolean prof = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        for (int i = 0; i < 26; i++) {
            // valor pseudoaleatório em [0, 1)
            double s = (Math.sin(i * 12.9898 + 3.7 + semente * 78.233) * 43758.5453 % 1 + 1) % 1;
            // Alpha runs from 85 to 170 times forca, depending on s.
            int a = (int) Math.round(170 * forca * (0.5 + 0.5 * s));
            // The thickness is 0.3–0.9% of the height, but at least 1 px.
            double esp = Math.max(1.0, h * (0.003 + 0.006 * s));
            // 26 steps of 13.8 degrees cover 358.8 degrees, about a full circle, with up to 9
            // degrees of jitter.
            double ang = Math.toRadians(i * 13.8 + s * 9.0);
            double r0 = meia * (0.4 + 0.1 * s);
            double c = Math.cos(ang), sn = Math.sin(ang);
            double p0x = cx + c * r0, p0y = cy + sn * r0;
            double p1x = cx + c * meia, p1y = cy + sn * meia;
            // largura: 30% no início, 100% na ponta
            double nx = -sn * esp, ny = c * esp;
            b.m_252986_(m, (float) (p0x + nx * 0.3), (float) (p0y + ny * 0.3), 0).m_6122_(0, 0, 0, a).m_5752_();
            b.m_252986_(m, (float) (p0x - nx * 0.3), (float) (p0y - ny * 0.3), 0).m_6122_(0, 0, 0, a).m_5752_();
            b.m_252986_(m, (float) (p1x - nx), (float) (p1y - ny), 0).m_6122_(0, 0, 0, a).m_5752_();
            b.m_252986_(m, (float) (p1x + nx), (float) (p1y + ny), 0).m_6122_(0, 0, 0, a).m_5752_();
        }

        BufferUploader.m_231202_(b.m_231175_());
        RenderSystem.disableBlend();
        // Depth testing is turned back on only if it was on before. Blending is left off.
        if (prof) RenderSystem.enableDepthTest();
    }

    // ===================== utilitários =====================

    static float clamp(float x) { return Math.max(0f, Math.min(1f, x)); }

    /**
     * A clamped smoothstep; for example x=0.25 gives 0.15625.
     */
    static float suave(float x) { x = clamp(x); return x * x * (3f - 2f * x); }

    static float soco(float t, float marca, float dur) {
        return TransformCinemaSuperforms.soco(t, marca, dur);
    }

    static float bate(float t, float[] marcas, float dur) {
        float f = 0f;
        // Takes the strongest pulse among the marks rather than their sum.
        for (float m : marcas) f = Math.max(f, soco(t, m, dur));
        return f;
    }

    /**
     * Linear per-component mix, sized by inicio, so fim needs at least that many elements; k=0.5
     * gives the midpoint.
     */
    static float[] mistura(float[] inicio, float[] fim, float k) {
        float[] r = new float[inicio.length];
        for (int i = 0; i < inicio.length; i++) r[i] = inicio[i] + (fim[i] - inicio[i]) * k;
        return r;
    }

}
