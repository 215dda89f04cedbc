/*
 * Builds a per-frame set of post-processing values for the current cutscene step and draws them
 * over the game frame with the cinema_arcos shader. registrar loads the shader into the shared
 * static field and passes the same event on to other filters. Each frame, desenhar asks parametros
 * for the values, copies the main framebuffer's color and depth into the reused copia target,
 * loads the values into the shader uniforms and draws a full-screen quad back onto the main
 * target. parametros picks one timeline function from the cutscene flags, and each timeline turns
 * scene time into slot values using step cutoffs, linear ramps and soco peaks. Any shader or copy
 * failure sets shader to null, which switches the filter off until registrar runs again.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaArcosScript;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSuperformsScript;

import java.io.IOException;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Filtro de pós-processamento do Arcosiano: cada etapa da cena devolve até 27 parâmetros que o
 * shader {@code cinema_arcos} aplica sobre uma cópia do quadro.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class TransformCinemaArcosPost {

    /**
     * Static-only holder; the private constructor blocks instances.
     */
    private TransformCinemaArcosPost() {}

    /**
     * Set only by the registration callback and cleared on any load or draw failure; desenhar does
     * nothing while it is null.
     */
    private static ShaderInstance shader;
    /**
     * Offscreen target that receives the frame copy on each draw; created on first use, resized to
     * match the main target, and released by limpar.
     */
    private static TextureTarget copia;

    /**
     * Runs each time the shader event fires, so each run can bring back a filter that an earlier
     * failure switched off, provided the shader loads this time.
     */
    @SubscribeEvent
    public static void registrar(RegisterShadersEvent e) {
        // Cleared first so that a failed load leaves the filter off instead of keeping the
        // instance from a previous registration.
        shader = null;
        try {
            // The callback stores the shader once the event accepts it; the vertex format must
            // match the quad drawn in desenhar, which writes only position and texture
            // coordinates.
            e.registerShader(new ShaderInstance(e.getResourceProvider(),
                    new ResourceLocation("zenkaismp", "cinema_arcos"), DefaultVertexFormat.f_85817_), s -> shader = s);
        } catch (IOException | RuntimeException ex) {
            // A failure here only logs; the other filters below still register because the catch
            // closes before them.
            ZenkaiCore.LOGGER.warn("[Cinema] Filtro do Arcosiano indisponível; mantendo imagem normal.", ex);
        }
        // The other filters register from the same event whatever happened to this filter's own
        // shader.
        TransformCinemaDaimaPalco.registrar(e);
        TransformCinemaDaimaCarmesim.registrar(e);
        TransformCinemaDaimaKuuPalco.registrar(e);
        TransformCinemaDaimaDarkKingPalco.registrar(e);
        TransformCinemaCrimsonSealPalco.registrar(e);
        TransformCinemaDaimaOnyx.registrar(e);
        TransformCinemaDaimaRuptura.registrar(e);
    }

    /** Libera a cópia do quadro. */
    public static void limpar() {
        // Repeated calls do nothing once copia is null, and the next desenhar creates a new
        // target.
        if (copia != null) {
            copia.m_83930_();
            copia = null;
        }
    }

    /**
     * Parâmetros da etapa atual: tom (0-3), primeiro plano (4-7), aberração em px de 1080p (8),
     * vinheta (9), silhueta (10) e sua cor (11-13), radial (14), direção do desfoque (15-16),
     * branco (17), negativo (18), tinta (19), fundo branco (20), cor do fundo (21-23), raio-x (24),
     * contorno (25) e seletiva (26).
     */
    static float[] parametros() {
        // Every caller gets at least 27 entries, so desenhar can read slots 0-26 without checking
        // the length.
        return completar(bruto());
    }

    /** Receitas menores ganham os slots que faltam zerados. */
    private static float[] completar(float[] p) {
        // Arrays.copyOf pads with zeros: an 11-entry array from bruto becomes 27 entries with
        // slots 11-26 at 0, which turns off the silhouette and every later effect. Arrays of 27 or
        // more pass through unchanged.
        return p.length >= 27 ? p : Arrays.copyOf(p, 27);
    }

    /**
     * The flags are tested in a fixed priority order and the first true one picks the timeline, so
     * superforms wins over every other flag. When none is set, rev drives a short 11-slot recipe
     * that uses only tint, foreground, aberration and vignette.
     */
    private static float[] bruto() {
        if (TransformCinemaArcos.superforms()) {
            return parametros9(TransformCinemaSuperforms.variante(), TransformCinemaArcos.tempoCena());
        }
        if (TransformCinemaArcos.superPerfeito()) {
            return parametros8(TransformCinemaArcos.tempoCena());
        }
        if (TransformCinemaArcos.perfeito()) {
            return parametros7(TransformCinemaArcos.tempoCena());
        }
        if (TransformCinemaArcos.cell()) {
            return parametros6(TransformCinemaArcos.tempoCena());
        }
        if (TransformCinemaArcos.fullPower()) {
            return parametros5(TransformCinemaArcos.tempoCena());
        }
        if (TransformCinemaArcos.finalForma()) {
            return parametros4(TransformCinemaArcos.tempoCena());
        }
        if (TransformCinemaArcos.terceira()) {
            return parametros3(TransformCinemaArcos.tempoCena());
        }
        // t feeds only the oscillating aberration of the close shot.
        float t = TransformCinemaClient.segundos();
        float r = TransformCinemaArcos.rev();
        // A negative rev picks the look from before the rev ranges, split by whether the close
        // shot is active.
        if (r < 0.0f) {
            if (TransformCinemaArcos.close()) {
                // Aberration swings between 3.0 and 4.5 because abs(sin) stays within 0-1; at t=0
                // it is 3.0.
                return new float[]{0.00f, 0.00f, 0.00f, 0.00f, 0.66f, 0.50f, 1.00f, 0.55f,
                        3.0f + 1.5f * (float) Math.abs(Math.sin(t * 9.0f)), 0.35f, 0.0f};
            }
            return new float[]{0.62f, 0.42f, 1.00f, 0.38f, 0.00f, 0.0f, 0.0f, 0.00f, 1.6f, 0.25f, 0.0f};
        }
        // The remaining cases are rev below 0.46, rev below 1.48, and then a fade.
        if (r < 0.46f) {
            return new float[]{0.66f, 0.45f, 1.00f, 0.28f, 0.00f, 0.0f, 0.0f, 0.00f, 4.2f, 0.30f, 0.0f};
        }
        if (r < 1.48f) {
            return new float[]{0.80f, 0.60f, 1.00f, 0.10f, 0.00f, 0.0f, 0.0f, 0.00f, 2.2f, 0.22f, 0.0f};
        }
        // Fade over 0.8 units of rev past 1.48: r=1.88 gives u=0.5, aberration 1.4-0.45=0.95 and
        // vignette 0.18-0.04=0.14. u caps at 1, which leaves 0.5 and 0.10.
        float u = Math.min(1.0f, (r - 1.48f) / 0.8f);
        return new float[]{0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.0f, 0.0f, 0.00f, 1.4f - 0.9f * u, 0.18f - 0.08f * u, 0.0f};
    }

    /**
     * Maps scene time t in seconds to parameters through consecutive windows, each returning as
     * soon as t falls inside it, so the cutoffs must stay in ascending order. The array has 21
     * slots, so completar returns slots 21-26 as zero. Before 2.52 s only the default aberration
     * of 1.2 and vignette of 0.15 apply.
     */
    static float[] parametros6(float t) {
        float[] p = new float[21];
        p[8] = 1.2f; p[9] = 0.15f;
        if (t < 2.520f) return p;
        if (t < 2.850f) {
            // Radial and vertical blur switch on only in the later part of this window, from 2.62
            // s.
            p[14] = t >= 2.62f ? 0.07f : 0.0f;
            p[16] = t >= 2.62f ? 36.0f : 0.0f;
            p[8] = 2.4f;
            return p;
        }
        if (t < 3.140f) { p[8] = 1.6f; return p; }
        if (t < 3.400f) { p[14] = 0.05f; p[15] = -26.0f; p[16] = 26.0f; p[8] = 2.2f; return p; }
        if (t < 4.580f) { p[8] = 1.8f; p[9] = 0.22f; return p; }
        if (t < 4.900f) {
            // u runs from 0 to 1 across the 0.32 s window: t=4.74 gives u=0.5, aberration 2.75 and
            // radial 0.06.
            float u = (t - 4.58f) / 0.32f;
            p[8] = 4.0f - 2.5f * u; p[14] = 0.12f * (1.0f - u); p[9] = 0.28f;
            return p;
        }
        if (t < 6.230f) {
            // Two quick peaks; taking the max keeps overlapping peaks from adding up. At t=4.99
            // gole is 1 and aberration is 4.5.
            float gole = Math.max(soco(t, 4.99f, 0.35f), soco(t, 5.61f, 0.35f));
            p[8] = 2.0f + 2.5f * gole; p[14] = 0.05f * gole; p[9] = 0.25f;
            return p;
        }
        if (t < 7.460f) { p[8] = 2.2f; p[9] = 0.22f; return p; }
        if (t < 9.720f) {
            // The divisor equals the window length 9.72-7.46, so u reaches 1 at the end of the
            // window.
            float u = (t - 7.46f) / 2.2600002f;
            float pulso = TransformCinemaCell.pulso(t);
            p[4] = 0.55f; p[5] = 1.0f; p[6] = 0.45f;
            p[7] = 0.10f + 0.25f * pulso + 0.10f * u;
            p[8] = 2.0f + 3.0f * u + 2.0f * pulso;
            p[9] = 0.25f + 0.15f * u;
            // From 9.31 s a white pulse fades over 0.41 s on top of the green foreground.
            if (t >= 9.31f) {
                p[17] = 0.25f * soco(t, 9.31f, 0.41f);
                p[14] = 0.08f;
            }
            return p;
        }
        if (t < 9.930f) { p[18] = 1.0f; return p; }
        if (t < 10.100f) { p[20] = 1.0f; p[8] = 3.0f; return p; }
        // White ramps from 0 to 1 in the first 0.05 s of the window and then holds at 1.
        if (t < 10.400f) { p[17] = Math.min(1.0f, (t - 10.1f) / 0.05f); return p; }
        if (t < 11.160f) {
            float u = (t - 10.4f) / 0.7600002f;
            // Tinta holds at 1 until u=0.55, then falls linearly to a floor of 0.001: u=0.775
            // gives 0.5, and u=1 gives 0.001 instead of 0.
            p[19] = Math.max(0.001f, 1.0f - Math.max(0.0f, (u - 0.55f) / 0.45f));
            return p;
        }
        if (t < 11.800f) {
            tom(p, 1.0f, 0.9f, 0.6f, 0.12f); p[8] = 3.2f; p[9] = 0.2f;
            return p;
        }
        if (t < 13.020f) { p[8] = 1.8f; p[9] = 0.2f; return p; }
        if (t < 13.640f) { tom(p, 1.0f, 0.92f, 0.65f, 0.1f); p[8] = 2.0f; p[9] = 0.22f; return p; }
        // Closing fade of 1.5 s: t=14.39 gives u=0.5, aberration 1.05 and vignette 0.15. After
        // 15.14 s the values hold at 0.5 and 0.12.
        float u = Math.min(1.0f, (t - 13.64f) / 1.5f);
        p[8] = 1.6f - 1.1f * u; p[9] = 0.18f - 0.06f * u;
        return p;
    }

    /**
     * Same window layout as parametros6 but with 18 slots, so slots 18-26 are zero after
     * completar. bate is computed once, before the windows, and is read only between 2.39 and 8.36
     * s.
     */
    static float[] parametros5(float t) {
        float[] p = new float[18];
        p[8] = 1.2f; p[9] = 0.15f;
        float bate = TransformCinemaArcosScript.pulso5(t);
        if (t < 1.300f) return p;
        if (t < 2.390f) {
            tom(p, 0.75f, 1.0f, 1.0f, 0.15f); p[8] = 2.4f; p[9] = 0.2f;
            return p;
        }
        if (t < 8.360f) {
            float u = Math.min(1.0f, (t - 2.39f) / 5.20f);
            // As bate rises to 1, the tint moves from (0.75, 1, 1) toward (1, 0.4, 0.35), and its
            // strength gains 0.25 on top of the 0.15+0.12u ramp.
            tom(p, 0.75f + 0.25f * bate, 1.0f - 0.60f * bate, 1.0f - 0.65f * bate, 0.15f + 0.12f * u + 0.25f * bate);
            p[8] = 2.0f + 2.5f * u + 2.0f * bate;
            p[9] = 0.25f + 0.15f * u;
            p[17] = 0.12f * bate;
            if (t >= 7.55f) p[14] = 0.04f;
            return p;
        }
        // Silhouette only; apart from the 1.2 aberration and 0.15 vignette defaults, every other
        // slot stays zero.
        if (t < 8.560f) { p[10] = 1.0f; return p; }
        if (t < 9.750f) {
            tom(p, 0.90f, 0.88f, 0.92f, 0.25f); p[8] = 4.0f; p[9] = 0.3f;
            return p;
        }
        if (t < 9.950f) return p;
        if (t < 10.800f) {
            tom(p, 0.70f, 1.0f, 1.0f, 0.30f);
            // Radial starts at 0.18 at 9.95 s and reaches 0 at 10.45 s; the max keeps it from
            // going negative for the rest of the window.
            p[14] = 0.18f * Math.max(0.0f, 1.0f - ((t - 9.95f) / 0.5f)); p[8] = 3.5f;
            return p;
        }
        if (t < 11.520f) { p[8] = 3.0f; p[9] = 0.2f; return p; }
        float u = Math.min(1.0f, (t - 11.52f) / 1.5f);
        p[8] = 1.8f - 1.3f * u; p[9] = 0.2f - 0.08f * u;
        return p;
    }

    /**
     * 18-slot timeline in the same ascending-window form, opening with aberration 1.4.
     */
    static float[] parametros4(float t) {
        float[] p = new float[18];
        p[8] = 1.4f; p[9] = 0.15f;
        if (t < 0.850f) return p;
        if (t < 2.760f) { p[8] = 1.8f; p[9] = 0.2f; return p; }
        if (t < 3.950f) { tom(p, 1.0f, 0.80f, 0.95f, 0.12f); p[8] = 2.4f; p[9] = 0.25f; return p; }
        if (t < 5.350f) { tom(p, 0.85f, 1.0f, 0.92f, 0.22f); p[8] = 3.0f; p[9] = 0.25f; return p; }
        // Radial ramps linearly from 0 to 0.35 across the 0.15 s window.
        if (t < 5.500f) { tom(p, 0.90f, 1.0f, 0.95f, 0.30f); p[8] = 4.0f; p[14] = 0.35f * (t - 5.35f) / 0.15f; return p; }
        if (t < 5.900f) { p[8] = 4.0f; p[9] = 0.3f; return p; }
        if (t < 7.600f) { tom(p, 0.82f, 0.60f, 1.0f, 0.28f); p[8] = 3.0f; p[9] = 0.30f; return p; }
        if (t < 8.660f) {
            // u runs from 0 to 1 over 1.06 s and white grows with u squared, so at u=0.5 white is
            // 0.1375 while tint strength is 0.55.
            float u = (t - 7.60f) / 1.06f;
            tom(p, 1.0f, 0.45f, 0.88f, 0.25f + 0.60f * u);
            p[17] = 0.55f * u * u;
            p[8] = 3.0f + 3.0f * u; p[9] = 0.20f;
            return p;
        }
        if (t < 9.450f) return p;
        if (t < 9.830f) {
            // Silhouette with its own color in slots 11-13; tint and radial stay zero here.
            p[10] = 1.0f;
            p[11] = 0.82f; p[12] = 0.08f; p[13] = 0.42f;
            return p;
        }
        if (t < 9.950f) { tom(p, 1.0f, 0.30f, 0.85f, 0.75f); p[14] = 0.3f; p[17] = 0.25f; return p; }
        // Tint strength falls from 0.55 to 0.25 across the 0.3 s window.
        if (t < 10.250f) { tom(p, 1.0f, 0.35f, 0.85f, 0.55f - 0.3f * (t - 9.95f) / 0.3f); p[8] = 3.5f; return p; }
        if (t < 10.600f) { tom(p, 1.0f, 0.45f, 0.90f, 0.20f); p[8] = 3.0f; p[9] = 0.20f; return p; }
        // Directional blur of (70, -28) in 1080p pixels, which desenhar scales to the screen
        // height.
        if (t < 11.000f) { tom(p, 0.85f, 0.85f, 0.88f, 0.50f); p[15] = 70.0f; p[16] = -28.0f; p[8] = 2.0f; return p; }
        float u = Math.min(1.0f, (t - 11.0f) / 1.2f);
        p[8] = 1.6f - 1.1f * u; p[9] = 0.18f - 0.06f * u;
        return p;
    }

    /**
     * Writes tint color and strength into slots 0-3, replacing any earlier tint.
     */
    private static void tom(float[] p, float r, float g, float b, float forca) {
        p[0] = r; p[1] = g; p[2] = b; p[3] = forca;
    }

    /**
     * Returns 11-entry arrays, so only tint, foreground, aberration, vignette and silhouette can
     * be set, and completar zeroes the rest. slot is the time past 13 s.
     */
    static float[] parametros3(float t) {
        float slot = t - 13.0f;
        // Tested before the time windows: between 13.12 and 13.25 s the frame shows only the
        // silhouette, with aberration and vignette at 0.
        if (slot >= 0.12f && slot < 0.25f) {
            return new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0, 0, 0.0f, 0.0f, 0.0f, 1.0f};
        }
        if (t < 1.10f) {
            return new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0, 0, 0.0f, 1.4f, 0.15f, 0.0f};
        }
        if (t < 3.60f) {
            return new float[]{1.0f, 0.50f, 0.62f, 0.28f, 0.0f, 0, 0, 0.0f, 3.0f, 0.28f, 0.0f};
        }
        if (t < 8.80f) {
            return new float[]{1.0f, 0.32f, 0.38f, 0.38f, 0.0f, 0, 0, 0.0f,
                    2.6f + (float) Math.abs(Math.sin(t * 7.0f)), 0.32f, 0.0f};
        }
        if (t < 13.0f) {
            return new float[]{1.0f, 0.55f, 0.80f, 0.26f, 0.0f, 0, 0, 0.0f, 3.4f, 0.28f, 0.0f};
        }
        // This branch also covers 13.0-13.12 s, because the silhouette test above already took
        // 13.12-13.25.
        if (slot < 1.60f) {
            return new float[]{0.9f, 0.95f, 1.0f, 0.12f, 0.0f, 0, 0, 0.0f, 4.0f, 0.25f, 0.0f};
        }
        // Fade over 1.2 s after slot 1.6: slot=2.2 gives u=0.5, aberration 1.05 and vignette 0.12.
        float u = Math.min(1.0f, (slot - 1.6f) / 1.2f);
        return new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0, 0, 0.0f, 1.6f - 1.1f * u, 0.16f - 0.08f * u, 0.0f};
    }

    /** Filtro por variante Superforms: antes da troca, o clarão da troca, a instalação da cor e o final. */
    static float[] parametros9(int v, float t) {
        // Variants 31-39 return from their own filter classes before any shared setup; all other
        // variants use the 25-slot shared recipe below.
        if (v == 31) return ssj4Daima(t);
        if (v == 39) return TransformCinemaDaimaDarkKing.filtro(t);
        if (v == 35) return TransformCinemaCrimsonFrost.filtro(t);
        if (v == 37) return TransformCinemaDaimaCarmesim.filtro(t);
        if (v == 36) return TransformCinemaCrimsonSeal.filtro(t);
        if (v == 34) return TransformCinemaDaimaOnyx.filtro(t);
        if (v == 33) return TransformCinemaDaimaKuu.parametros(t);
        if (v == 32) return TransformCinemaDaimaShenlong.filtro(t);
        if (v == 38) return TransformCinemaDaimaRuptura.filtro(t);
        float[] p = new float[25];
        p[8] = 1.2f; p[9] = 0.15f;
        // troca is the change moment; tint ramping starts at carga, and the closing fade is
        // measured from tFinal.
        float troca = TransformCinemaSuperforms.troca();
        float fin = TransformCinemaSuperforms.tFinal();
        float carga = TransformCinemaSuperforms.carga();
        float pulso = TransformCinemaSuperforms.pulso(t);
        boolean ssj4 = TransformCinemaSuperformsScript.ssj4(v);
        boolean gt = TransformCinemaSuperformsScript.gt(v) || TransformCinemaSuperformsScript.saiyajin(v);
        boolean divina = TransformCinemaSuperformsScript.divina(v);
        boolean daima = TransformCinemaSuperformsScript.daima(v);
        // Colored variants get a tinted flash and a longer window after the change.
        boolean colorido = ssj4 || gt || divina || daima;
        // por variante: tom antes da troca (r, g, b, força) e tom depois da troca (r, g, b, força)
        float[][] tons = {
            {1.00f,0.82f,0.68f,0.16f, 1.00f,0.90f,0.72f,0.10f},
            {0.80f,0.90f,1.00f,0.14f, 0.85f,0.92f,1.00f,0.08f},
            {0.70f,0.75f,0.95f,0.22f, 1.00f,0.96f,0.72f,0.14f},
            {1.0f,0.78f,0.50f,0.24f, 1.0f,0.88f,0.55f,0.18f},
            {0.88f,1.0f,0.78f,0.14f, 0.90f,1.0f,0.85f,0.08f},
            {0.72f,1.0f,0.70f,0.20f, 0.85f,1.0f,0.80f,0.10f},
            {0.82f,1.0f,0.70f,0.22f, 0.90f,1.0f,0.78f,0.14f},
            {1.0f,0.72f,0.92f,0.18f, 1.0f,0.82f,0.95f,0.10f},
            {0.72f,0.72f,0.80f,0.32f, 0.88f,0.82f,0.88f,0.10f},
            {1.0f,0.70f,0.88f,0.20f, 1.0f,0.78f,0.95f,0.14f},
            {1.0f,0.84f,0.58f,0.28f, 1.0f,0.90f,0.74f,0.12f},
            {1.0f,0.84f,0.58f,0.28f, 1.0f,0.90f,0.74f,0.12f},
            {1.0f,0.84f,0.58f,0.28f, 1.0f,0.90f,0.74f,0.12f},
            {0.76f,1.0f,0.78f,0.26f, 0.88f,1.0f,0.90f,0.10f},
            {0.94f,0.97f,1.0f,0.12f, 1.0f,0.92f,0.97f,0.10f},
            {1.0f,0.62f,0.40f,0.30f, 1.0f,0.80f,0.62f,0.12f},
            {1.0f,0.70f,0.90f,0.24f, 1.0f,0.82f,0.95f,0.10f},
            {1.0f,0.92f,0.70f,0.20f, 0.96f,0.98f,1.0f,0.10f},
            {0.72f,0.78f,0.92f,0.30f, 1.0f,0.92f,0.62f,0.12f},
            {0.74f,0.80f,0.92f,0.28f, 0.96f,0.96f,1.0f,0.12f},
            {1.0f,0.90f,0.66f,0.24f, 1.0f,0.93f,0.70f,0.12f},
            {1.0f,0.90f,0.66f,0.24f, 1.0f,0.93f,0.70f,0.12f},
            {1.0f,0.90f,0.66f,0.24f, 1.0f,0.93f,0.70f,0.12f},
            {1.0f,0.86f,0.62f,0.22f, 0.96f,0.86f,1.0f,0.12f},
            {0.82f,0.60f,0.86f,0.34f, 0.95f,0.78f,0.95f,0.14f},
            {0.70f,0.72f,1.0f,0.28f, 0.84f,0.80f,1.0f,0.14f},
            {1.0f,0.60f,0.52f,0.28f, 1.0f,0.72f,0.66f,0.16f},
            {0.88f,0.97f,1.0f,0.16f, 0.90f,1.0f,1.0f,0.10f},
            {1.0f,0.88f,0.64f,0.22f, 1.0f,0.94f,0.78f,0.12f},
            {1.0f,0.86f,0.56f,0.22f, 1.0f,0.90f,0.62f,0.14f},
            {0.95f,0.55f,0.55f,0.30f, 1.0f,0.62f,0.62f,0.20f},
            {1.0f,0.86f,0.58f,0.20f, 1.0f,0.90f,0.82f,0.10f},
            {0.85f,1.0f,0.70f,0.22f, 0.90f,1.0f,0.82f,0.12f},
            {1.0f,0.70f,0.90f,0.22f, 1.0f,0.80f,0.94f,0.12f},
            {0.72f,0.60f,0.95f,0.30f, 0.85f,0.75f,1.0f,0.14f},
            {0.80f,0.90f,1.0f,0.26f, 1.0f,0.78f,0.84f,0.14f},
            {1.0f,0.62f,0.60f,0.26f, 1.0f,0.75f,0.72f,0.14f},
            {1.0f,0.94f,0.90f,0.16f, 1.0f,0.66f,0.70f,0.16f},
            {0.86f,0.70f,1.0f,0.26f, 0.92f,0.78f,1.0f,0.14f},
            {0.62f,0.55f,0.80f,0.34f, 0.82f,0.70f,0.95f,0.16f},
        };
        // tons has 40 rows, one per variant 0-39: entries 0-3 are the tint before the change and
        // 4-7 the tint after it. A v outside 0-39 uses the nearest end row instead of failing.
        float[] k = tons[Math.max(0, Math.min(tons.length - 1, v))];

        // Before the change, u ramps from carga to troca, with the divisor held to at least 0.5 s.
        // Example with carga=4 and troca=10: t=7 gives u=0.5, tint strength k[3]/2, and aberration
        // 2.5 plus 2·pulso.
        if (t < troca - 0.15f) {
            float u = t < carga ? 0.0f : Math.min(1.0f, (t - carga) / Math.max(0.5f, troca - carga));
            tom(p, k[0], k[1], k[2], k[3] * u);
            p[8] = 1.4f + 2.2f * u + 2.0f * pulso;
            // Variant 8 doubles the vignette growth, giving 0.18+0.28u.
            p[9] = 0.18f + 0.14f * u + (v == 8 ? 0.14f * u : 0.0f);
            p[14] = 0.04f * pulso;

            // Variant 5 adds up to 0.06 radial from mark 8 onward, but only when that mark is
            // non-negative and already passed.
            float muda = TransformCinemaSuperforms.marco(8);
            if (v == 5 && muda >= 0.0f && t >= muda)
                p[14] += 0.06f * Math.min(1.0f, (t - muda) / Math.max(0.5f, troca - muda));
            // The family hooks run in this order and each changes p in place; the hakaishin and
            // angel hooks exclude each other.
            if (ssj4) ssj4Antes(p, v, t, troca);
            if (gt) gtAntes(p, v, t);
            if (TransformCinemaSuperformsScript.saiyajin(v)) saiyajinAntes(p, v, t);
            if (TransformCinemaSuperformsScript.hakaishin(v)) hakaishinAntes(p, v, t, troca);
            else if (TransformCinemaSuperformsScript.angel(v)) angelAntes(p, v, t, troca);
            if (daima) daimaAntes(p, v, t, troca);

            // o congelamento pinta por cima de qualquer estado
            float gelo = TransformCinemaSuperforms.congelado(t);
            // Freezing replaces the tint, pulls the vignette toward 0.45 and resets aberration and
            // radial; it runs after all hooks, so it wins. Example: gelo=0.5 with vignette 0.3
            // gives 0.375.
            if (gelo > 0.0f) {
                if (v == 26 || v == 30)
                    tom(p, 1.0f, 0.82f, 0.80f, 0.60f * gelo);
                else if (v == 35)
                    tom(p, 0.86f, 0.94f, 1.0f, 0.70f * gelo);
                else if (v == 39)
                    tom(p, 0.80f, 0.72f, 0.95f, 0.70f * gelo);
                else
                    tom(p, 1.0f, 1.0f, 1.0f, 0.90f * gelo);
                p[9] = 0.45f * gelo + p[9] * (1.0f - gelo);
                p[8] = 1.2f; p[14] = 0.0f;
            }
            return p;
        }
        // The flash window runs from troca-0.15 to troca+0.08. b ramps to 1 in 0.12 s, so
        // troca-0.09 gives 0.5, and the last 0.11 s hold at 1.
        if (t < troca + 0.08f) {
            float b = Math.min(1.0f, (t - (troca - 0.15f)) / 0.12f);
            // o clarão parte da imagem que a forma já carregava antes da troca
            if (colorido) {
                // Sampling at troca-0.16 lands in the before-change branch, so the recursion stops
                // after one level. Both arrays have 25 slots, so the copy fills p exactly.
                float[] antes = parametros9(v, troca - 0.16f);
                System.arraycopy(antes, 0, p, 0, p.length);
                clarao(p, b, antes[0], antes[1], antes[2], antes[3], claraoDa(v));
            }
            // Non-daima variants take b directly as white; daima variants keep any stronger white
            // the earlier state carried.
            p[17] = daima ? Math.max(b, p[17]) : b;
            return p;
        }
        if (t < troca + (colorido ? 0.70f : 0.45f)) {
            // u runs from 0 to 1 over the rest of the window: a colored variant at troca+0.39 gets
            // u=0.5, white 0.5 and radial 0.10.
            float u = (t - troca - 0.08f) / (colorido ? 0.62f : 0.37f);
            tom(p, k[4], k[5], k[6], k[7]);
            if (colorido) clarao(p, 1.0f - u, k[4], k[5], k[6], k[7], claraoDa(v));
            p[17] = 1.0f - u;
            p[14] = (colorido ? 0.20f : 0.12f) * (1.0f - u);
            p[8] = colorido ? 4.0f : 3.0f;
            return p;
        }
        // u stays 0 until tFinal, then reaches 1 after 1.2 s; by the end the tint keeps 40% of its
        // strength.
        float u = Math.max(0.0f, Math.min(1.0f, (t - fin) / 1.2f));
        tom(p, k[4], k[5], k[6], k[7] * (1.0f - 0.6f * u));
        p[8] = 2.2f - 1.2f * u + 2.0f * pulso;
        p[9] = 0.20f - 0.06f * u;
        // quinta variants get a lock-in peak at 25.39 s: aberration +2.5 and radial of at least
        // 0.05 at its start.
        if (quinta(v)) {
            float trava = soco(t, 25.39f, 0.45f);
            p[8] += 2.5f * trava;
            p[14] = Math.max(p[14], 0.05f * trava);
        }
        if (ssj4) {
            float estouro = soco(t, 12.79f, 0.60f);
            p[8] += 1.5f * estouro;
            p[14] = 0.06f * estouro;
        }
        // The braceless if covers the whole else-if chain, so only divina variants 23-30 get these
        // single-variant touches.
        if (divina)
            if (v == 23) p[14] = 0.12f * soco(t, 12.57f, 0.60f);
            else if (v == 24) p[9] += 0.12f;
            else if (v == 25) p[14] = 0.10f * soco(t, 14.99f, 0.60f);
            else if (v == 26) p[8] += 1.2f * (1.0f - u);
            else if (v == 27) p[9] = 0.10f;
            else if (v == 28) p[8] += 0.8f;
            else if (v == 29) p[14] = 0.03f * pulso;
            else if (v == 30) { p[9] += 0.15f; p[8] += 1.2f * (1.0f - u); }
        // Daima variants get their own after-change additions last, on top of every touch above.
        if (daima) daimaDepois(p, v, t);
        return p;
    }

    /**
     * Linear interpolation: u=0 gives a and u=1 gives b.
     */
    private static float mistura(float a, float b, float u) { return a + (b - a) * u; }

    /** Puxa a tinta já aplicada em direção a outra cor, somando força. */
    private static void puxa(float[] p, float r, float g, float b, float u, float forca) {
        // A weight of zero or less leaves p untouched. Example: p[0]=1.0, r=0.8 and u=0.5 set p[0]
        // to 0.9 and add forca/2 to the strength.
        if (u <= 0.0f) return;
        tom(p, mistura(p[0], r, u), mistura(p[1], g, u), mistura(p[2], b, u), p[3] + forca * u);
    }

    private static void daimaAntes(float[] p, int v, float t, float troca) {
        // Rows are indexed by v-31, so v must be 31 or higher; mk slots 0, 1, 3 and 9-11 are read
        // as times on the scene clock.
        float[] mk = TransformCinemaSuperformsPlanos.DAIMA_MARCAS[v - 31];
        float rosto = mk[0], cresce = mk[1], grito = mk[3],
              x1 = mk[9], x2 = mk[10], x3 = mk[11];

        switch (v) {
            case 32 -> {
                float m = soco(t, x2, 0.55f);
                puxa(p, 0.80f, 1.00f, 0.55f, m, 0.30f);
                p[17] = Math.max(p[17], 0.45f * m);
                p[14] += 0.10f * m;
                p[8] += 3.0f * m;
            }
            case 33 -> {
                p[8] += 3.0f * soco(t, x1, 0.45f);
                // Between x2 and grito the vignette builds over 0.4 s, and radial flickers with
                // sin(14t), ranging from 0 to 0.04 at full build.
                if (t >= x2 && t < grito) {
                    float c = Math.min(1.0f, (t - x2) / 0.40f);
                    p[9] += 0.20f * c;
                    p[14] += 0.04f * c * (0.5f + 0.5f * (float) Math.sin(t * 14.0f));
                }
            }
            case 34 -> {
                if (t >= cresce) p[9] += 0.12f * Math.min(1.0f, (t - cresce) / 2.0f);
                p[8] += 3.0f * soco(t, grito, 0.45f);
            }
            case 35 -> {
                if (t >= x1) puxa(p, 0.82f, 0.92f, 1.0f, Math.min(1.0f, (t - x1) / 1.5f), 0.12f);
                p[8] += 3.0f * soco(t, x3, 0.45f);
                p[14] += 0.05f * soco(t, x3, 0.45f);
            }
            case 37 -> {
                // Ramp from cresce to x1. It is zero when cresce is negative or x1 is not after
                // cresce, which also avoids a zero or negative divisor.
                float r = cresce < 0.0f || x1 <= cresce ? 0.0f
                    : Math.max(0.0f, Math.min(1.0f, (t - cresce) / (x1 - cresce)));
                tom(p, 1.0f, 0.95f - 0.45f * r, 0.95f - 0.40f * r, 0.16f + 0.18f * r);
                p[8] += 2.5f * soco(t, x1, 0.50f);
            }
            case 39 -> {
                // Over 4 s from rosto, the tint drifts up to 60% toward (0.55, 0.45, 0.75) and the
                // vignette gains up to 0.3; a negative rosto switches this off.
                float e = rosto < 0.0f ? 0.0f
                    : Math.max(0.0f, Math.min(1.0f, (t - rosto) / 4.0f));
                puxa(p, 0.55f, 0.45f, 0.75f, 0.60f * e, 0.20f);
                p[9] += 0.30f * e;
            }
            default -> { }
        }
    }

    private static void daimaDepois(float[] p, int v, float t) {
        float[] mk = TransformCinemaSuperformsPlanos.DAIMA_MARCAS[v - 31];
        // Radial is at least a fading peak at mark 5; variant 39 also gets an aberration peak at
        // mark 10.
        p[14] = Math.max(p[14], 0.05f * soco(t, mk[5], 0.60f));

        if (v == 39) p[8] += 3.0f * soco(t, mk[10], 0.50f);
    }

    // tinta por fase (r, g, b, força)
    private static final float[][] TINT_D4 = {
        {1.00f,0.86f,0.62f,0.12f},
        {1.00f,0.32f,0.36f,0.14f},
        {1.00f,0.50f,0.45f,0.10f},
        {1.00f,0.95f,0.86f,0.05f},
        {1.00f,0.62f,0.50f,0.12f},
    };
    /**
     * One vignette per phase, indexed by faseD4 like the rows of TINT_D4.
     */
    private static final float[] VINHETA_D4 = {0.45f, 0.70f, 0.50f, 0.25f, 0.50f};
    // picos de aberração: instante, intensidade, duração
    private static final float[][] ABERRA_D4 = {
        {0.82f,3.0f,0.30f},
        {2.22f,3.0f,0.30f},
        {8.76f,2.0f,0.40f},
        {11.25f,3.0f,0.40f},
        {14.18f,6.0f,0.50f},
        {16.29f,3.0f,0.40f},
        {18.33f,5.0f,0.50f},
        {24.20f,3.0f,0.35f},
        {35.88f,6.0f,0.50f},
        {39.50f,2.0f,0.40f},
    };
    // picos radiais: instante, intensidade, duração
    private static final float[][] RADIAL_D4 = {
        {14.18f,0.16f,0.50f},
        {18.33f,0.12f,0.50f},
        {35.88f,0.14f,0.50f},
        {24.20f,0.07f,0.30f},
        {16.29f,0.10f,0.40f},
        {11.25f,0.06f,0.35f},
    };

    /**
     * 26 slots: tint and vignette come from the phase tables, aberration from summed peaks, radial
     * from the strongest peak and white from brancoD4, while contorno (slot 25) is 0.85 during two
     * dark windows. completar adds slot 26 as 0.
     */
    static float[] ssj4Daima(float t) {
        float[] p = new float[26];
        int fase = TransformCinemaSuperforms.faseD4(t);
        // faseD4 must return 0-4, matching the five rows of TINT_D4 and VINHETA_D4.
        System.arraycopy(TINT_D4[fase], 0, p, 0, 4);

        float ab = 0.25f;
        // Aberration peaks add up over the 0.25 base: at t=14.18 only the 14.18 peak is live,
        // which gives 6.25 before the tremor check.
        for (float[] m : ABERRA_D4)
            ab += m[1] * soco(t, m[0], m[2]);
        float tremor = TransformCinemaSuperforms.tremorD4(t);
        // Strong tremor sets a floor of 0.50 plus 1.60·tremor·|sin(23t)|, but it never lowers a
        // higher peak value.
        if (tremor > 0.30f)
            ab = Math.max(ab, 0.50f + 1.60f * tremor * Math.abs((float) Math.sin(t * 23.0)));
        p[8] = ab;
        p[9] = VINHETA_D4[fase];

        float radial = 0.0f;
        // Radial peaks combine by maximum rather than sum, and the result is then capped at 0.20.
        for (float[] r : RADIAL_D4)
            radial = Math.max(radial, r[1] * soco(t, r[0], r[2]));
        p[14] = Math.min(0.20f, radial);

        p[17] = brancoD4(t);
        boolean escuro = (t >= 12.78f && t < 14.18f) || (t >= 16.34f && t < 16.78f);
        p[25] = escuro ? 0.85f : 0.0f;
        return p;
    }

    private static float brancoD4(float t) {
        float troca = TransformCinemaSuperforms.troca();
        // The fixed white peaks combine by maximum, each with its own height and length.
        float b = Math.max(Math.max(0.85f * soco(t, 16.29f, 0.35f), 0.20f * soco(t, 14.18f, 0.25f)),
                           Math.max(0.25f * soco(t, 18.33f, 0.30f), 0.30f * soco(t, 35.88f, 0.30f)));
        b = Math.max(b, Math.max(0.20f * soco(t, 0.82f, 0.20f), 0.20f * soco(t, 2.22f, 0.20f)));
        // o branco sobe até a troca e depois se desfaz
        final float ini = 20.52f;
        // From 20.52 s, white climbs along a 1.6 power curve to 0.95 at troca; halfway there it is
        // about 0.31. Nothing happens here when troca is not after 20.52.
        if (t >= ini && t < troca)
            b = Math.max(b, 0.95f * (float) Math.pow((t - ini) / (troca - ini), 1.60));
        if (t >= troca && t < troca + 0.70f) {
            // After troca, white falls quadratically from 0.95 to 0 over 0.7 s.
            float u = 1.0f - (t - troca) / 0.70f;
            b = Math.max(b, 0.95f * u * u);
        }
        // The clamp keeps white within 0-1.
        return Math.min(1.0f, b);
    }

    /**
     * Each branch adds to, or overrides, the shared before-change values for one variant.
     */
    private static void angelAntes(float[] p, int v, float t, float troca) {
        if (v == 27) {
            float ceu = 4.0f, close = 9.4f;
            // The vignette is set, not added, easing from 0.32 to 0.12 over 2.5 s starting at 4 s.
            float l = t < ceu ? 0.0f : Math.min(1.0f, (t - ceu) / 2.5f);
            p[9] = 0.32f - 0.2f * l;
            if (t >= close) p[17] = 0.08f * Math.min(1.0f, (t - close) / 0.8f);
        } else if (v == 28) {
            float cobre = 8.0f;
            if (t >= cobre) {
                // Vignette and radial build from 8 s up to troca, with the divisor held to at
                // least 0.5 s.
                float c = Math.min(1.0f, (t - cobre) / Math.max(0.5f, troca - cobre));
                p[9] += 0.15f * c;
                p[14] += 0.06f * c;
            }
        } else if (v == 29) {
            float passo = TransformCinemaSuperforms.passo(t);
            float ergue = 7.5f;
            p[8] += 2.0f * passo;
            p[14] += 0.05f * passo;
            if (t >= ergue) p[14] += 0.08f * Math.min(1.0f, (t - ergue) / Math.max(0.5f, troca - ergue));
        } else if (v == 30) {
            float fenda = 1.8f, queda = 5.5f;
            float r = t < fenda ? 0.0f : Math.min(1.0f, (t - fenda) / (queda - fenda));
            // Between 1.8 and 5.5 s the tint moves from (1.0, 0.88, 0.6, 0.15) at r=0 to (0.95,
            // 0.55, 0.55, 0.30) at r=1.
            tom(p, 1.0f - 0.050000012f * r, 0.88f - 0.32999998f * r, 0.6f - 0.050000012f * r, 0.15f + 0.15f * r);
            if (t >= queda) p[9] += 0.25f * Math.min(1.0f, (t - queda) / 1.5f);
        }
    }

    private static void hakaishinAntes(float[] p, int v, float t, float troca) {
        if (v == 23) {
            float corte = 11.5f;
            if (t < corte) return;
            // Over 0.25 s from 11.5 s, tint strength and vignette move from their current values
            // toward 0.45 and 0.85, and aberration and radial stay cleared. At c=0.5 a vignette of
            // 0.3 becomes 0.575.
            float c = Math.min(1.0f, (t - corte) / 0.25f);
            tom(p, 0.8f, 0.72f, 1.0f, p[3] + (0.45f - p[3]) * c);
            p[9] += (0.85f - p[9]) * c;
            p[8] = 1.2f; p[14] = 0.0f;
        } else if (v == 24) {
            float sombra = 2.12f, escuro = 6.0f;
            // The vignette darkens by up to 0.3 between 2.12 and 6.0 s; at 11 s a white and radial
            // peak fades over 0.8 s.
            float e = t < sombra ? 0.0f : Math.min(1.0f, (t - sombra) / (escuro - sombra));
            p[9] += 0.3f * e;
            p[17] = 0.35f * soco(t, 11.0f, 0.8f);
            p[14] += 0.06f * soco(t, 11.0f, 0.8f);
        } else if (v == 25) {
            float contrai = 9.62f;
            if (t >= contrai) p[14] += 0.1f * Math.min(1.0f, (t - contrai) / Math.max(0.5f, troca - contrai));
        } else if (v == 26) {
            float passo = TransformCinemaSuperforms.passo(t);
            p[8] += 3.0f * passo;
            p[14] += 0.06f * passo;
        }
    }

    private static void ssj4Antes(float[] p, int v, float t, float troca) {
        // Variant 10 gets a peak at every SSJ4_CRESCE time; the others get a single peak at 0.83
        // s.
        if (v != 10) p[8] += 3.0f * soco(t, 0.83f, 0.50f);
        else for (float b : TransformCinemaSuperformsPlanos.SSJ4_CRESCE) p[8] += 2.5f * soco(t, b, 0.40f);
        float bate = TransformCinemaSuperforms.coracao(t);
        if (bate > 0.0f) {
            // At a full heartbeat the tint moves halfway toward (1.0, 0.5, 0.42) and strength
            // gains 0.12.
            tom(p, p[0] + (1.0f - p[0]) * 0.5f * bate, p[1] + (0.5f - p[1]) * 0.5f * bate,
                p[2] + (0.42f - p[2]) * 0.5f * bate, p[3] + 0.12f * bate);
            p[9] += 0.22f * bate;
            p[14] += 0.03f * bate;
        }
        // Flashes at 3.34 s (variant 10 only) and at 6.95 s (every variant except 12).
        if (v == 10) claraoDaEtapa(p, t, 3.34f, 1.0f, 0.40f, 0.32f);
        if (v != 12) claraoDaEtapa(p, t, 6.95f, 1.0f, 0.86f, 0.50f);
        float encolhe = 8.85f, vao = 10.41f;
        if (t >= encolhe) {
            p[14] += 0.06f * Math.min(1.0f, (t - encolhe) / Math.max(0.5f, troca - encolhe))
                    + 0.04f * TransformCinemaSuperforms.passo(t);
            p[8] += 1.5f * TransformCinemaSuperforms.passo(t);
        }
        // From vao, the extra aberration decays to the 1.2 baseline within 0.6 s (c=0.5 turns 3.2
        // into 2.2), while the vignette grows by up to 0.22.
        if (t >= vao) {
            float c = Math.min(1.0f, (t - vao) / 0.6f);
            p[9] += 0.22f * c;
            p[8] = 1.2f + (p[8] - 1.2f) * (1.0f - c);
        }
    }

    /** Clarão curto em torno de uma marca: sobe em 0,1 s, segura 0,06 s e cai em 0,35 s. */
    private static void claraoDaEtapa(float[] p, float t, float marca, float r, float g, float b) {
        // x is the time relative to the mark: x=-0.05 gives f=0.5, any x in [0, 0.06) gives 1,
        // x=0.235 gives 0.5 again, and f is 0 from x=0.41 on.
        float x = t - marca;
        float f = x < -0.1f ? 0.0f
                : x < 0.0f ? (x + 0.1f) / 0.1f
                : x < 0.06f ? 1.0f
                : Math.max(0.0f, 1.0f - (x - 0.06f) / 0.35f);
        if (f <= 0.0f) return;
        // Strength moves toward 0.5 whatever the flash color, while white and radial can only
        // rise.
        tom(p, p[0] + (r - p[0]) * f, p[1] + (g - p[1]) * f, p[2] + (b - p[2]) * f, p[3] + (0.5f - p[3]) * f);
        p[17] = Math.max(p[17], f);
        p[14] = Math.max(p[14], 0.12f * f);
    }

    private static void saiyajinAntes(float[] p, int v, float t) {
        // i=0 and i=1 are handled here; any other index reads row i-2 of SSJ3_MARCAS, which needs
        // at least seven entries.
        int i = v - 18;
        if (i == 0) {
            // Two lightning peaks push white up to 0.45.
            float raio = Math.max(soco(t, 4.87f, 0.25f), soco(t, 7.15f, 0.25f));
            p[17] = Math.max(p[17], 0.45f * raio);
            float pisca = 0.0f;
            for (float b : TransformCinemaSuperformsPlanos.PISCAS_SSJ1) pisca = Math.max(pisca, soco(t, b, 0.30f));
            if (pisca > 0.0f) {
                tom(p, p[0] + (1.0f - p[0]) * pisca, p[1] + (0.86f - p[1]) * pisca, p[2] + (0.45f - p[2]) * pisca,
                    p[3] + 0.25f * pisca);
            }
            p[8] += 2.0f * pisca;
            if (t >= 3.0f) p[9] += 0.12f;
        } else if (i == 1) {
            // During the black stretch, a fixed red tint replaces the surge logic and the method
            // returns early.
            if (TransformCinemaSuperforms.pretoSsj2(t)) {
                tom(p, 1.0f, 0.42f, 0.36f, 0.4f);
                p[9] += 0.22f;
                p[8] += 3.5f * soco(t, 6.83f, 0.50f) + 3.0f * soco(t, 7.74f, 0.40f);
                p[14] = Math.max(p[14], 0.08f * soco(t, 6.83f, 0.45f));
                return;
            }
            float surto = 0.0f;
            for (float b : TransformCinemaSuperformsPlanos.SURTOS_SSJ2) surto = Math.max(surto, soco(t, b, 0.40f));
            if (surto > 0.0f) {
                tom(p, p[0] + (0.75f - p[0]) * surto, p[1] + (0.92f - p[1]) * surto, p[2] + (1.0f - p[2]) * surto,
                    p[3] + 0.2f * surto);
            }
            p[8] += 2.5f * surto;
            // The vignette always gains 0.1, plus a long peak at 11.73 s.
            p[9] += 0.15f * soco(t, 11.73f, 1.5f) + 0.1f;
        } else {
            float[] mk = TransformCinemaSuperformsPlanos.SSJ3_MARCAS[i - 2];
            // A negative mark skips the matching flash.
            if (mk[0] >= 0.0f) claraoDaEtapa(p, t, mk[0], 1.0f, 0.9f, 0.6f);
            if (mk[1] >= 0.0f) claraoDaEtapa(p, t, mk[1], 0.95f, 0.95f, 0.8f);
            for (int k = 2; k <= 5; k++) p[8] += 2.0f * soco(t, mk[k], 0.45f);
            if (t >= mk[6]) p[9] += 0.25f * Math.min(1.0f, (t - mk[6]) / 0.8f);
        }
    }

    private static boolean quinta(int v) {
        // True for a gt variant whose race entry is "frostdemon".
        return TransformCinemaSuperformsScript.gt(v) && "frostdemon".equals(TransformCinemaSuperformsScript.RACAS[v]);
    }

    public static void desenhar() {
        // Exits when the cinema is off, the cinema is not the arcos kind, or the shader is
        // missing.
        if (!TransformCinemaClient.ativa() || !TransformCinemaClient.arcos() || shader == null) return;
        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();
        int drawFbo = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        // Runs only while the main target is the bound framebuffer and its depth id (the same
        // getter later supplies DepthSampler) is positive, so frames drawn elsewhere are left
        // alone.
        if (drawFbo != main.f_83920_ || main.m_83980_() <= 0) return;
        // The parameters are computed before any GL state is touched.
        float[] p = parametros();
        // The read binding, capabilities, depth mask, shader and shader color are captured so that
        // finally can restore them.
        int previousRead = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        boolean depthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean depthWrite = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        ShaderInstance anterior = RenderSystem.getShader();
        float[] shaderColor = RenderSystem.getShaderColor().clone();
        try {
            // copia follows main's size each frame, keeping its GL objects and resizing only when
            // the size changes.
            if (copia == null) copia = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
            else if (copia.f_83915_ != main.f_83915_ || copia.f_83916_ != main.f_83916_)
                copia.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_); // redimensiona no lugar
            // Gives copia a stencil buffer when main has one, so the depth blit sees matching
            // formats.
            if (main.isStencilEnabled() && !copia.isStencilEnabled()) copia.enableStencil();

            // drena erros GL pendentes antes da cópia
            for (int i = 0; i < 16 && GL11.glGetError() != GL11.GL_NO_ERROR; i++) { }

            // cópia de cor e profundidade da tela
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
            // main is the source and copia the destination; the shader then samples copia rather
            // than the buffer it draws into.
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, copia.f_83920_);
            // Depth is copied too, and GL allows only nearest filtering when the depth bit is set;
            // the sizes match, so no scaling takes place.
            GL30.glBlitFramebuffer(0, 0, main.f_83915_, main.f_83916_, 0, 0, copia.f_83915_, copia.f_83916_,
                    GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);

            // Because pending errors were drained beforehand, an error here comes from the blit.
            // The filter stays off until the next registration, and finally still restores the
            // bindings.
            if (GL11.glGetError() != GL11.GL_NO_ERROR) {
                shader = null;
                ZenkaiCore.LOGGER.warn("[Cinema] Cópia do quadro falhou (formato do framebuffer); filtro do Arcosiano desligado.");
                return;
            }

            // main becomes the draw target again, so the quad overwrites the frame.
            main.m_83947_(false);
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false); // o quad 2D não escreve profundidade
            RenderSystem.disableCull();
            RenderSystem.disableBlend(); // Sem disableBlend a composição não substitui o quadro.
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            RenderSystem.setShader(() -> shader);
            shader.m_173350_("SceneSampler", copia.m_83975_());
            shader.m_173350_("DepthSampler", copia.m_83980_());
            // One texel step in UV units, for example 1/1920 horizontally on a target 1920 wide.
            shader.m_173356_("Texel").m_7971_(1.0f / main.f_83915_, 1.0f / main.f_83916_);
            shader.m_173356_("Tint").m_5805_(p[0], p[1], p[2], p[3]);
            shader.m_173356_("Foreground").m_5805_(p[4], p[5], p[6], p[7]);
            // Aberration is given in 1080p pixels and scaled by the target height: 2.0 at 720 rows
            // becomes about 1.33.
            shader.m_173356_("Aberration").m_5985_(p[8] * main.f_83916_ / 1080.0f);
            shader.m_173356_("Vignette").m_5985_(p[9]);
            shader.m_173356_("Silhouette").m_5985_(p[10]);
            shader.m_173356_("SilhouetteColor").m_5889_(p[11], p[12], p[13]);
            shader.m_173356_("Radial").m_5985_(p[14]);
            // The blur direction uses the same 1080p scaling as aberration.
            shader.m_173356_("BlurDir").m_7971_(p[15] * main.f_83916_ / 1080.0f, p[16] * main.f_83916_ / 1080.0f);
            shader.m_173356_("Branco").m_5985_(p[17]);
            shader.m_173356_("Negativo").m_5985_(p[18]);
            shader.m_173356_("Tinta").m_5985_(p[19]);
            shader.m_173356_("FundoBranco").m_5985_(p[20]);
            // Slots 21-23 hold the inverted background color written by fundo.
            shader.m_173356_("FundoCor").m_5889_(p[21], p[22], p[23]);
            shader.m_173356_("Raiox").m_5985_(p[24]);
            shader.m_173356_("Contorno").m_5985_(p[25]);
            shader.m_173356_("Seletiva").m_5985_(p[26]);

            // Full-screen quad in clip space from -1 to 1 with UVs from 0 to 1, so each screen
            // pixel samples its own pixel of the copy.
            BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            buffer.m_5483_(-1, -1, 0).m_7421_(0, 0).m_5752_();
            buffer.m_5483_(1, -1, 0).m_7421_(1, 0).m_5752_();
            buffer.m_5483_(1, 1, 0).m_7421_(1, 1).m_5752_();
            buffer.m_5483_(-1, 1, 0).m_7421_(0, 1).m_5752_();
            // The quad is drawn with the shader and uniforms set above.
            BufferUploader.m_231202_(buffer.m_231175_());
        } catch (RuntimeException ex) { // o quadro segue sem filtro
            // Any runtime failure while compositing switches the filter off, and the frame keeps
            // its unfiltered image.
            shader = null;
            ZenkaiCore.LOGGER.warn("[Cinema] Filtro do Arcosiano não pôde ser composto; efeito desativado.", ex);
        } finally {
            // Restores both bindings, including the draw binding current on entry, even on the
            // early return after a failed blit.
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, previousRead);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, drawFbo);
            RenderSystem.depthMask(depthWrite);
            if (depthTest) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            RenderSystem.setShaderColor(shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]);
            // Puts back the shader captured on entry.
            RenderSystem.setShader(() -> anterior);
        }
    }

    /**
     * Picks the flash color by family: daima rows by v-31 and divina rows by v-23, both clamped to
     * their table; saiyajin and gt variants use fixed colors; anything else uses CLARAO.
     */
    private static float[] claraoDa(int v) {
        if (TransformCinemaSuperformsScript.daima(v)) return CLARAO_DAIMA[Math.max(0, Math.min(CLARAO_DAIMA.length - 1, v - 31))];
        if (TransformCinemaSuperformsScript.divina(v)) return CLARAO_DIVINA[Math.max(0, Math.min(CLARAO_DIVINA.length - 1, v - 23))];
        if (TransformCinemaSuperformsScript.saiyajin(v))
            return v == 19 ? new float[]{0.82f, 0.95f, 1.0f, 0.45f} : new float[]{1.0f, 0.90f, 0.55f, 0.45f};
        if (!TransformCinemaSuperformsScript.gt(v)) return CLARAO;
        // Race names not listed fall back to CLARAO.
        return switch (TransformCinemaSuperformsScript.RACAS[v]) {
            case "namekian" -> new float[]{0.72f, 1.0f, 0.70f, 0.42f};
            case "frostdemon" -> new float[]{0.95f, 0.98f, 1.0f, 0.45f};
            case "bioandroid" -> new float[]{1.0f, 0.55f, 0.28f, 0.50f};
            case "majin" -> new float[]{1.0f, 0.62f, 0.88f, 0.50f};
            case "human" -> new float[]{1.0f, 0.98f, 0.92f, 0.30f};
            default -> CLARAO;
        };
    }

    /** Reações do filtro antes da troca, conforme a raça da variante. */
    private static void gtAntes(float[] p, int v, float t) {
        // Each race adds its own peaks at fixed scene times; races not listed change nothing.
        switch (TransformCinemaSuperformsScript.RACAS[v]) {
            case "namekian" -> {
                float entra = Math.max(soco(t, 9.06f, 0.50f), soco(t, 9.74f, 0.50f));
                if (entra > 0.0f) {
                    tom(p, p[0] + (0.60f - p[0]) * entra, p[1] + (1.0f - p[1]) * entra,
                        p[2] + (0.62f - p[2]) * entra, p[3] + 0.20f * entra);
                    p[14] += 0.05f * entra;
                    p[8] += 2.0f * entra;
                }
                float ruge = soco(t, 12.48f, 0.60f);
                p[9] += 0.12f * ruge;
                p[8] += 2.5f * ruge;
            }
            case "frostdemon" -> {
                float incha = Math.max(Math.max(soco(t, 8.56f, 0.40f), soco(t, 8.96f, 0.40f)), soco(t, 9.34f, 0.40f));
                p[8] += 2.5f * incha + 2.0f * soco(t, 5.05f, 0.50f) + 2.0f * soco(t, 10.40f, 0.50f);
                p[14] += 0.06f * incha;
                float jato = 11.0f, troca = TransformCinemaSuperforms.troca();
                if (t >= jato) {
                    // White rises quadratically from 11 s until the flash starts at troca-0.15,
                    // reaching 0.90; the divisor is held to at least 0.1 s.
                    float u = Math.min(1.0f, (t - jato) / Math.max(0.1f, (troca - 0.15f) - jato));
                    p[17] = Math.max(p[17], 0.90f * u * u);
                }
            }
            case "bioandroid" -> {
                float racha = 4.26f;
                float quente = t < racha ? 0.0f : Math.min(1.0f, (t - racha) / 2.0f);
                // Replaces the tint only when its current strength is below the heat target, so a
                // stronger tint already in place stays.
                if (p[3] < 0.22f * quente) tom(p, 1.0f, 0.62f, 0.40f, 0.22f * quente);
                p[8] += 2.5f * soco(t, racha, 0.50f) + 1.5f * soco(t, 6.84f, 0.50f);
                p[14] += 0.06f * soco(t, 11.13f, 0.70f);
                p[9] += 0.10f * quente;
            }
            case "majin" -> {
                p[8] += 2.0f * Math.max(soco(t, 5.13f, 0.35f), soco(t, 7.34f, 0.35f));
                // passo drives vignette and radial together for this race.
                float tique = TransformCinemaSuperforms.passo(t);
                p[9] += 0.14f * tique;
                p[14] += 0.05f * tique;
            }
            case "human" -> {
                float para = 11.29f, troca = TransformCinemaSuperforms.troca();
                if (t >= para) {
                    // After 11.29 s, white rises toward 0.65 as the vignette shrinks to zero and
                    // aberration resets to 1.2; the 10.10 s peak below is already over by then.
                    float u = Math.min(1.0f, (t - para) / ((troca - 0.15f) - para));
                    p[17] = Math.max(p[17], 0.65f * u * u);
                    p[9] *= 1.0f - u;
                    p[8] = 1.2f;
                }
                p[8] += 1.5f * soco(t, 10.10f, 0.60f);
            }
            default -> { }
        }
    }

    /**
     * Default flash color and strength for variants with no table row.
     */
    private static final float[] CLARAO = {1.0F, 0.86F, 0.50F, 0.42F};
    /**
     * Eight rows for divina variants 23-30.
     */
    private static final float[][] CLARAO_DIVINA = {
        {1.00f, 0.90f, 0.60f, 0.30f},
        {1.00f, 0.45f, 0.90f, 0.60f},
        {0.85f, 0.80f, 1.00f, 0.40f},
        {1.00f, 0.50f, 0.40f, 0.50f},
        {0.85f, 1.00f, 1.00f, 0.35f},
        {1.00f, 0.90f, 0.65f, 0.35f},
        {1.00f, 0.82f, 0.45f, 0.45f},
        {0.90f, 0.20f, 0.25f, 0.65f},
    };
    /**
     * Nine rows for daima variants 31-39.
     */
    private static final float[][] CLARAO_DAIMA = {
        {1.00f, 0.97f, 0.95f, 0.15f},
        {0.80f, 1.00f, 0.60f, 0.45f},
        {1.00f, 0.65f, 0.90f, 0.50f},
        {0.75f, 0.50f, 1.00f, 0.50f},
        {1.00f, 0.60f, 0.70f, 0.45f},
        {1.00f, 0.40f, 0.40f, 0.55f},
        {1.00f, 0.45f, 0.50f, 0.50f},
        {0.85f, 0.45f, 1.00f, 0.55f},
        {0.60f, 0.35f, 0.85f, 0.60f},
    };

    private static void clarao(float[] p, float f, float r, float g, float b, float a) {
        // Blends toward the default CLARAO color.
        clarao(p, f, r, g, b, a, CLARAO);
    }

    /** Mistura a tinta (r, g, b, a) com a cor do clarão na proporção f. */
    private static void clarao(float[] p, float f, float r, float g, float b, float a, float[] c) {
        // f is clamped to 0-1 first, so callers cannot overshoot: f=0 keeps the tint and f=1 gives
        // exactly c.
        f = Math.max(0.0f, Math.min(1.0f, f));
        tom(p, r + (c[0] - r) * f, g + (c[1] - g) * f, b + (c[2] - b) * f, a + (c[3] - a) * f);
    }

    /** Cor do fundo, guardada invertida. */
    private static void fundo(float[] p, float r, float g, float b) {
        // Example: r=0.45 stores 0.55 in slot 21.
        p[21] = 1.0f - r; p[22] = 1.0f - g; p[23] = 1.0f - b;
    }

    /** Pico em {@code marca} que decai quadraticamente até zero em {@code duracao}. */
    private static float soco(float t, float marca, float duracao) {
        float idade = t - marca;
        // Zero before the mark and from marca+duracao on; 1 at the mark and 0.25 halfway through.
        if (idade < 0.0f || idade >= duracao) return 0.0f;
        float u = 1.0f - idade / duracao;
        return u * u;
    }

    /**
     * 25-slot timeline with the same ascending windows; slots 25-26 come back zero.
     */
    static float[] parametros7(float t) {
        float[] p = new float[25];
        p[8] = 1.2f; p[9] = 0.15f;
        if (t < 2.182f) return p;
        if (t < 2.300f) { p[8] = 2.0f; return p; }
        if (t < 2.550f) { p[14] = 0.06f; p[16] = 36.0f; p[8] = 2.4f; return p; }
        if (t < 3.000f) { p[8] = 1.6f; return p; }
        if (t < 3.248f) { p[14] = 0.05f; p[16] = -30.0f; p[8] = 2.2f; return p; }
        if (t < 3.648f) {
            float u = (t - 3.248f) / 0.40f;
            p[8] = 4.0f - 2.2f * u; p[14] = 0.12f * (1.0f - u); p[9] = 0.28f;
            return p;
        }
        if (t < 4.314f) { p[8] = 1.8f; p[9] = 0.22f; return p; }
        // A single peak at 5.60 s pushes aberration up to 4.5 and radial up to 0.10.
        if (t < 6.446f) {
            float bote = soco(t, 5.60f, 0.45f);
            p[8] = 2.0f + 2.5f * bote; p[14] = 0.10f * bote; p[9] = 0.25f;
            return p;
        }
        if (t < 8.100f) {
            float gole = Math.max(soco(t, 6.446f, 0.35f), soco(t, 7.512f, 0.35f));
            p[8] = 2.0f + 2.5f * gole; p[14] = 0.05f * gole; p[9] = 0.25f;
            return p;
        }
        if (t < 8.578f) { p[8] = 2.2f; p[9] = 0.22f; return p; }
        // Green foreground strength rises from 0 to 0.08 over 1.066 s while aberration goes from 2
        // to 3.
        if (t < 9.644f) {
            float u = (t - 8.578f) / 1.066f;
            p[4] = 0.55f; p[5] = 1.0f; p[6] = 0.45f;
            p[7] = 0.08f * u;
            p[8] = 2.0f + u;
            p[9] = 0.22f;
            return p;
        }
        if (t < 10.710f) {
            float u = (t - 9.644f) / 1.066f;
            float pulso = TransformCinemaCellPerfeito.pulso(t);
            p[4] = 0.55f; p[5] = 1.0f; p[6] = 0.45f;
            p[7] = 0.12f + 0.25f * pulso + 0.10f * u;
            p[8] = 2.0f + 3.0f * u + 2.0f * pulso;
            p[9] = 0.25f + 0.15f * u;
            // Radial appears only in the last 20% of the window: u=0.9 gives 0.03.
            p[14] = 0.06f * Math.max(0.0f, (u - 0.8f) / 0.2f);
            return p;
        }
        if (t < 10.900f) { p[10] = 1.0f; return p; }
        if (t < 11.500f) {
            float u = (t - 10.9f) / 0.6000004f;
            // White background at full strength with a green color, a nearly opaque foreground and
            // no vignette.
            p[20] = 1.0f; fundo(p, 0.45f, 0.90f, 0.62f);
            p[4] = 0.3f; p[5] = 1.0f; p[6] = 0.55f; p[7] = 0.9f; p[8] = 3.0f; p[9] = 0.0f;
            p[14] = 0.15f * soco(t, 10.9f, 0.45f); p[17] = 0.30f + 0.10f * u;
            return p;
        }
        if (t < 11.776f) {
            float u = (t - 11.5f) / 0.27600002f;
            p[20] = 1.0f; fundo(p, 0.70f + 0.22f * u, 1.00f, 0.95f + 0.05f * u);
            p[4] = 0.2f; p[5] = 1.0f; p[6] = 0.8f; p[7] = 0.95f;
            p[8] = 3.5f; p[9] = 0.0f;
            p[14] = 0.06f; p[17] = 0.25f + 0.35f * u;
            return p;
        }
        // Full white for this window.
        if (t < 12.100f) { p[17] = 1.0f; return p; }
        if (t < 12.842f) {
            p[24] = 1.0f;
            // X-ray on, with aberration swinging between 3.0 and 4.5 and a white burst that fades
            // out in 0.15 s.
            p[8] = 3.0f + 1.5f * (float) Math.abs(Math.sin(t * 11.0f));
            p[17] = 0.5f * Math.max(0.0f, 1.0f - (t - 12.1f) / 0.15f);
            return p;
        }
        if (t < 13.908f) {
            float u = (t - 12.842f) / 1.066f;
            tom(p, 0.80f, 1.00f, 0.92f, 0.18f * (1.0f - u));
            p[8] = 3.2f - u; p[9] = 0.25f;
            p[14] = 0.10f * soco(t, 12.842f, 0.50f);
            return p;
        }
        if (t < 14.974f) { tom(p, 1.0f, 0.90f, 0.60f, 0.10f); p[8] = 2.2f; p[9] = 0.20f; return p; }
        if (t < 16.040f) { tom(p, 1.0f, 0.92f, 0.65f, 0.10f); p[8] = 2.0f; p[9] = 0.22f; return p; }
        // Closing fade over 1.2 s after 16.04 s.
        float u = Math.min(1.0f, (t - 16.04f) / 1.2f);
        p[8] = 1.6f - 1.1f * u; p[9] = 0.18f - 0.06f * u;
        return p;
    }

    /**
     * 25-slot timeline with the most windows in this class.
     */
    static float[] parametros8(float t) {
        float[] p = new float[25];
        p[8] = 1.2f; p[9] = 0.15f;
        if (t < 2.506f) {
            float u = t / 2.506f;
            float bate = Math.max(soco(t, 0.90f, 0.35f), Math.max(soco(t, 1.264f, 0.40f), soco(t, 1.90f, 0.30f)));
            p[4] = 0.5f; p[5] = 1.0f; p[6] = 0.5f;
            p[7] = 0.05f + 0.12f * u + 0.15f * bate;
            p[8] = 1.6f + 2.2f * u + 2.0f * bate;
            p[9] = 0.2f + 0.12f * u;
            // White is negative until 2.256 s, where the max holds it at 0, and reaches 1 at the
            // end of the window: t=2.381 gives 0.5.
            p[17] = Math.max(0.0f, (t - 2.256f) / 0.25f);
            return p;
        }
        if (t < 2.856f) {
            float u = (t - 2.506f) / 0.35f;
            tom(p, 0.70f, 1.0f, 0.75f, 0.30f * (1.0f - u));
            p[17] = 1.0f - u;
            p[14] = 0.12f * (1.0f - u);
            p[8] = 3.0f;
            return p;
        }
        if (t < 4.980f) { p[8] = 1.8f; p[9] = 0.22f; return p; }
        if (t < 8.675f) {
            float u = (t - 4.98f) / 3.6950002f;
            // The pulse adds to tint strength, aberration and radial across this window.
            float pulso = TransformCinemaCellSuper.pulso(t);
            tom(p, 1.0f, 0.88f, 0.55f, 0.06f + 0.12f * u + 0.12f * pulso);
            p[8] = 2.0f + 1.5f * u + 2.0f * pulso;
            p[9] = 0.22f + 0.08f * u;
            p[14] = 0.05f * pulso;
            return p;
        }
        if (t < 9.889f) {
            float u = (t - 8.675f) / 1.2139997f;
            tom(p, 1.0f, 0.85f, 0.50f, 0.20f + 0.20f * u);
            p[8] = 3.0f + 2.0f * u;
            p[9] = 0.28f;
            p[14] = 0.04f + 0.06f * u;
            // White rises only in the last quarter of the window: u=0.875 gives 0.5.
            p[17] = u > 0.75f ? (u - 0.75f) / 0.25f : 0.0f;
            return p;
        }
        if (t < 10.189f) {
            // A blue tint fades in as white fades out over 0.3 s.
            float u = (t - 9.889f) / 0.30f;
            tom(p, 0.55f, 0.62f, 0.95f, 0.28f * u);
            p[17] = 1.0f - u;
            p[14] = 0.12f * (1.0f - u);
            p[8] = 3.0f;
            return p;
        }
        if (t < 13.603f) {
            tom(p, 0.55f, 0.62f, 0.95f, 0.28f);
            p[8] = 2.2f + 0.8f * TransformCinemaCellSuper.pulso(t);
            p[9] = 0.32f;
            // White flickers at 0.05 on one of every three 1/14 s steps: t=12.0 falls in step 168,
            // a multiple of 3, so white is on.
            p[17] = (int)(t * 14.0f) % 3 == 0 ? 0.05f : 0.0f;
            return p;
        }
        if (t < 14.808f) {
            float u = (t - 13.603f) / 1.2049999f;
            tom(p, 1.0f, 0.88f, 0.38f + 0.20f * u, 0.30f + 0.40f * u);
            p[8] = 3.0f + 2.5f * u; p[9] = 0.30f - 0.15f * u; p[14] = 0.03f + 0.10f * u;
            p[17] = 0.50f * u * u;
            return p;
        }
        if (t < 15.350f) {
            float u = (t - 14.808f) / 0.5420008f;
            tom(p, 1.0f, 0.75f, 0.35f, 0.4f * (1.0f - u));
            p[17] = 0.12f + 0.88f * u * u;
            p[14] = 0.2f * (1.0f - u);
            p[8] = 4.0f;
            return p;
        }
        if (t < 16.100f) { p[17] = 1.0f; return p; }
        if (t < 17.100f) {
            // White falls linearly over exactly one second.
            float u = t - 16.1f;
            tom(p, 0.95f, 0.90f, 0.80f, 0.30f); p[17] = 1.0f - u; p[9] = 0.25f;
            return p;
        }
        if (t < 18.531f) {
            // The window starts at 17.1 s but the ramp starts at 17.277 s, so u is clamped at 0
            // until then and reaches 1 at 18.531 s.
            float u = Math.max(0, Math.min(1.0f, (t - 17.277f) / 1.2539997f));
            tom(p, 0.92f - 0.30f * u, 0.88f - 0.22f * u, 0.78f + 0.10f * u, 0.28f + 0.08f * u);
            p[8] = 1.4f; p[9] = 0.28f + 0.10f * u;
            return p;
        }
        if (t < 19.762f) {
            tom(p, 0.60f, 0.68f, 1.0f, 0.38f); p[8] = 2.0f; p[9] = 0.38f;
            p[17] = 0.55f * TransformCinemaCellSuper.raio(t);
            return p;
        }
        if (t < 19.900f) { p[17] = 1.0f; return p; }
        if (t < 20.995f) {
            // u starts at 0 at 19.9 s; white reaches 0 once u passes about 0.64, and the max keeps
            // it from going negative.
            float u = (t - 19.82f - 0.08f) / 1.0950011f;
            tom(p, 0.70f, 0.95f, 1.0f, 0.35f); p[17] = Math.max(0, 0.70f - 1.10f * u);
            p[14] = 0.08f * (1.0f - u); p[8] = 3.0f; p[9] = 0.30f;
            return p;
        }
        if (t < 22.073f) {
            tom(p, 1.0f, 0.88f, 0.55f, 0.16f); p[8] = 2.6f; p[9] = 0.25f;
            p[14] = 0.10f * soco(t, 20.995f, 0.40f);
            return p;
        }
        if (t < 24.298f) {
            tom(p, 1.0f, 0.90f, 0.60f, 0.12f); p[8] = 2.2f; p[9] = 0.22f;
            return p;
        }
        // Final fade: tint strength drops from 0.08 to 0 over 1.2 s, along with aberration and
        // vignette.
        float u = Math.min(1.0f, (t - 24.298f) / 1.20f);
        tom(p, 1.0f, 0.92f, 0.65f, 0.08f * (1.0f - u));
        p[8] = 1.6f - 1.1f * u; p[9] = 0.18f - 0.06f * u;
        return p;
    }
}
