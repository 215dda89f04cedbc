/*
 * Keeps the client-side scene state for the image training and draws its screen overlay. Network
 * messages reach aceitar, which adds short-lived triggers (FOV punches, colour flashes,
 * multi-channel pulses, concentration lines) stamped with the current tick, or sets a temporary
 * slow-down factor. onTick advances an integer tick clock and a slowable scene clock, then drops
 * expired triggers. onFov and onGui read the same static lists every frame, using the partial tick
 * to weight each trigger by a quadratic decay. limparTudo resets everything, including KitCenaVfx
 * state, whenever the player logs in, logs out or is cloned.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem.kit;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.TreinoAtores;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/** Estado local da cena (efeitos terminais + relógio + render EXCLUSIVO da Imagem). */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class KitCenaClient {
    private KitCenaClient() {}

    // índices do vetor de quadro
    static final int TOM_R = 0, TOM_G = 1, TOM_B = 2, TOM_FORCA = 3, ABERRACAO = 4, VINHETA = 5,
            RADIAL = 6, BORRAO_X = 7, BORRAO_Y = 8, BRANCO = 9, CINZA = 10, BORDA = 11, P = 12;

    /** Vetor neutro: tom branco, todo o resto em 0. */
    static float[] neutro() {
        // The tint colour starts at white with TOM_FORCA 0, so the first weighted pulse sets the
        // tint colour entirely to its own.
        return new float[]{1f, 1f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    }

    /* ===== RELÓGIO ===== */
    private static int relogio;
    /**
     * relogioLento grows by lentoFator each tick, so under slow-down it advances by less than 1;
     * relogioLentoAntes keeps the previous value for per-frame interpolation.
     */
    private static float relogioLento, relogioLentoAntes;
    private static float lentoFator = 1f;
    /**
     * Value of relogio at which lentoFator goes back to 1.
     */
    private static int lentoAte;

    static int relogio() { return relogio; }
    /** Tempo de cena interpolável entre ticks (parcial em 0..1): efeitos deslizam sem salto. */
    static float relogioLento(float parcial) { return Mth.m_14179_(parcial, relogioLentoAntes, relogioLento); }

    /* ===== GATILHOS TRANSITÓRIOS ===== */
    private record Soco(float graus, int t0, int ticks) {}
    private record Flash(int cor, float forca, int t0, int ticks) {}
    private record Pulso(float[] v, int t0, int ticks) {}
    private static final List<Soco> SOCOS = new ArrayList<>();
    private static final List<Flash> FLASHES = new ArrayList<>();
    private static final List<Pulso> PULSOS = new ArrayList<>();
    /**
     * linhasT0 of -1 means no lines are active; unlike the other triggers, it is measured on the
     * slow clock.
     */
    private static int linhasT0 = -1, linhasTicks;
    private static int linhasCor = 0xFFFFFF;

    /** Condensa TODOS os solavancos ativos como um único adicional de FOV. */
    static double socoFov(float parcial) {
        double s = 0.0;
        for (Soco k : SOCOS) {
            // Age in ticks: a trigger that arrives at tick N has a negative age until onTick
            // raises relogio to N+1, then runs from 0 upward. Example: graus 10, ticks 4, age 2
            // gives 10·0.5·0.5 = 2.5 extra degrees.
            float a = relogio - k.t0 + parcial - 1f;
            if (a < 0 || a >= k.ticks) continue;
            s += k.graus * (1f - a / k.ticks) * (1f - a / k.ticks);
        }
        return s;
    }

    /* ===== RECEPÇÃO DA REDE ===== */
    public static void aceitar(KitCenaS2C m) {
        // Types not listed here, 1, 6 and 7 among them, are ignored.
        switch (m.tipo) {
            case 0 -> limparTudo();
            case 2 -> {
                if (m.f.length > 0 && Float.isFinite(m.f[0])) {
                    // A non-finite angle is dropped so it cannot turn the FOV into NaN.
                    adicionar(SOCOS, new Soco(m.f[0], relogio, Math.max(1, m.i0)));
                }
            }
            case 3 -> {
                if (m.f.length > 0) {
                    adicionar(FLASHES, new Flash(m.i1 & 0xFFFFFF, Mth.m_14036_(m.f[0], 0f, 1f), relogio, Math.max(1, m.i0)));
                }
            }
            case 4 -> {
                // The payload is cloned so the stored pulse does not share its array with the
                // message.
                if (m.f.length >= P) adicionar(PULSOS, new Pulso(m.f.clone(), relogio, Math.max(1, m.i0)));
            }
            case 5 -> {
                // The lines are stamped on the rounded slow clock, so a slow-down stretches their
                // duration as well.
                linhasT0 = Math.round(relogioLento);
                linhasTicks = Math.max(1, m.i0);
                linhasCor = m.i1 & 0xFFFFFF;
            }
            case 8 -> {
                if (m.f.length > 0 && Float.isFinite(m.f[0])) {
                    lentoFator = Mth.m_14036_(m.f[0], 0.1f, 1f);
                    // The slow-down lasts i0 normal ticks, counted on relogio.
                    lentoAte = relogio + Math.max(1, m.i0);
                }
            }
            case 9 -> KitCenaVfx.aceitar(m);
            default -> {}
        }
    }

    /**
     * Each list holds at most 16 entries; the oldest is dropped first.
     */
    private static <T> void adicionar(List<T> l, T x) {
        if (l.size() >= 16) l.remove(0);
        l.add(x);
    }

    /* ===== VETOR DO QUADRO ===== */
    /** Vetor de P canais somando os pulsos ativos; preenche o flash (rgba) e devolve null se nada estiver ativo. */
    static float[] vetorDoQuadro(float parcial, float[] flash) {
        float[] v = neutro();
        for (Pulso p : PULSOS) {
            float a = relogio - p.t0 + parcial - 1f;
            if (a < 0 || a >= p.ticks) continue;
            float k = (1f - a / p.ticks) * (1f - a / p.ticks);
            // These channels add up across pulses; only the tint below is averaged.
            for (int i : new int[]{ABERRACAO, VINHETA, RADIAL, BORRAO_X, BORRAO_Y, BRANCO, CINZA, BORDA}) {
                v[i] += p.v[i] * k; // pulsos SOMAM
            }
            if (p.v[TOM_FORCA] > 0) {
                // tom: média ponderada pela força de cada pulso
                float w = p.v[TOM_FORCA] * k, tot = v[TOM_FORCA] + w;
                for (int i = 0; i <= 2; i++) v[i] = (v[i] * v[TOM_FORCA] + p.v[i] * w) / Math.max(1e-6f, tot);
                v[TOM_FORCA] = Math.min(1f, tot);
            }
        }
        v[RADIAL] = Mth.m_14036_(v[RADIAL], 0f, 0.2f);
        for (int i : new int[]{ABERRACAO, VINHETA, BRANCO, CINZA, BORDA, TOM_FORCA}) {
            v[i] = Mth.m_14036_(v[i], 0f, 1f);
        }
        v[BORRAO_X] = Mth.m_14036_(v[BORRAO_X], -1f, 1f);
        v[BORRAO_Y] = Mth.m_14036_(v[BORRAO_Y], -1f, 1f);
        // flash: sobreposição decrescente, com a cor em média ponderada
        flash[0] = flash[1] = flash[2] = 1f;
        flash[3] = 0f;
        for (Flash f : FLASHES) {
            float a = relogio - f.t0 + parcial - 1f;
            if (a < 0 || a >= f.ticks) continue;
            float k = f.forca * (1f - a / f.ticks) * (1f - a / f.ticks), tot = flash[3] + k;
            if (tot <= 0) continue;
            flash[0] = (flash[0] * flash[3] + ((f.cor >> 16) & 0xFF) / 255f * k) / tot;
            flash[1] = (flash[1] * flash[3] + ((f.cor >> 8) & 0xFF) / 255f * k) / tot;
            flash[2] = (flash[2] * flash[3] + (f.cor & 0xFF) / 255f * k) / tot;
            // Alpha stacks like layered transparencies: two flashes of 0.5 give 1 − 0.5·0.5 =
            // 0.75.
            flash[3] = 1f - (1f - flash[3]) * (1f - k);
        }
        boolean algo = flash[3] > 1e-3f; // nada ativo = neutro (null)
        // Only channels from TOM_FORCA onward are checked; the tint RGB sits at 1 when neutral, so
        // it cannot show activity.
        for (int i = TOM_FORCA; i < P; i++) if (Math.abs(v[i]) > 1e-3f) algo = true;
        return algo ? v : null;
    }

    /* ===== TICK / FOV ===== */
    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase.
        if (event.phase != TickEvent.Phase.END) return;
        relogio++;
        relogioLentoAntes = relogioLento;
        // The check comes before the advance, so the tick that reaches lentoAte already moves at
        // normal speed.
        if (relogio >= lentoAte) lentoFator = 1f; // rampa expirou: volta ao tempo normal
        relogioLento += lentoFator;
        // Entries are kept one tick past their duration, so frames whose interpolated age is still
        // below ticks can still draw them.
        SOCOS.removeIf(s -> relogio - s.t0 > s.ticks + 1);
        FLASHES.removeIf(s -> relogio - s.t0 > s.ticks + 1);
        PULSOS.removeIf(s -> relogio - s.t0 > s.ticks + 1);
        // Compared on the slow clock, the same clock that stamped linhasT0.
        if (linhasT0 >= 0 && relogioLento - linhasT0 > linhasTicks + 1) linhasT0 = -1;
        KitCenaVfx.tick(lentoFator);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onFov(ViewportEvent.ComputeFov event) {
        // Only adjusts the configured FOV, and skips the sum when there are no punches.
        if (!event.usedConfiguredFov() || SOCOS.isEmpty()) return;
        double s = socoFov((float) event.getPartialTick());
        if (s != 0) event.setFOV(event.getFOV() + s);
    }

    /* ===== RENDER EXCLUSIVO DA IMAGEM ===== */
    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        // No player means nothing is drawn.
        if (mc.f_91074_ == null) return;
        GuiGraphics g = event.getGuiGraphics();
        float parcial = event.getPartialTick();
        int w = g.m_280182_(), h = g.m_280206_();
        float[] flash = new float[4];
        float[] v = vetorDoQuadro(parcial, flash);
        if (v != null) {
            if (v[BORDA] > 1e-3f) anel(g, w, h, Math.min(1f, v[BORDA] * 0.95f), 255, 255, 255);
            // The fallback layers are drawn only on frames where KitCenaPost reports the fallback.
            if (KitCenaPost.reservaNesteQuadro()) reserva(g, w, h, v, flash);
        }
        // Lines have their own state, so they are drawn even when the vector is null.
        linhas(g, w, h, parcial);
    }

    /** Caminho de reserva: tom, cinza, branco, vinheta e flash como camadas sobre a tela. */
    private static void reserva(GuiGraphics g, int w, int h, float[] v, float[] flash) {
        if (v[TOM_FORCA] > 1e-3f) g.m_280509_(0, 0, w, h, argb(v[TOM_FORCA] * 0.55f, rgb(v[TOM_R], v[TOM_G], v[TOM_B])));
        if (v[CINZA] > 1e-3f) g.m_280509_(0, 0, w, h, argb(v[CINZA] * 0.3f, 0x8C8C8C));
        if (v[BRANCO] > 1e-3f) g.m_280509_(0, 0, w, h, argb(v[BRANCO], 0xFFFFFF));
        if (v[VINHETA] > 1e-3f) anel(g, w, h, Math.min(1f, v[VINHETA] * 0.95f), 0, 0, 0);
        if (flash[3] > 1e-3f) g.m_280509_(0, 0, w, h, argb(flash[3], rgb(flash[0], flash[1], flash[2])));
    }

    /** Anel de vinheta na cor dada, transparente por dentro e opaco na borda. */
    static void anel(GuiGraphics g, int w, int h, float alfa, int r, int gr, int b) {
        g.m_280262_();
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        float cx = w / 2f, cy = h / 2f;
        // Alpha is converted to a 0–255 byte for the outer vertices.
        int a = Mth.m_14045_((int) (alfa * 255), 0, 255);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        // The strip pairs a transparent inner vertex at 0.72 of the half-size with an opaque outer
        // one at 1.45. Scaling by cx and cy makes the ring follow the screen's aspect, and 1.45
        // exceeds √2 ≈ 1.414, so the opaque edge reaches past the corners.
        buf.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
        final int lados = 64;
        // Runs to i == lados so the last pair repeats the first angle and closes the ring.
        for (int i = 0; i <= lados; i++) {
            double ang = 2 * Math.PI * i / lados;
            float c = (float) Math.cos(ang), sn = (float) Math.sin(ang);
            buf.m_252986_(m, cx + c * cx * 0.72f, cy + sn * cy * 0.72f, 0).m_6122_(r, gr, b, 0).m_5752_();
            buf.m_252986_(m, cx + c * cx * 1.45f, cy + sn * cy * 1.45f, 0).m_6122_(r, gr, b, a).m_5752_();
        }
        BufferUploader.m_231202_(buf.m_231175_());
        RenderSystem.disableBlend();
    }

    /** Linhas de concentração: larguras finas, comprimento até a borda; RNG semeado por tique. */
    private static void linhas(GuiGraphics g, int w, int h, float parcial) {
        if (linhasT0 < 0) return;
        float t = relogioLento(parcial), a = t - linhasT0;
        if (a < 0 || a >= linhasTicks) return;
        // The lines fade in over roughly the first tick (age 0 gives 0.5) and fade out over the
        // last third. Example: linhasTicks 9 and age 7.5 give 1.5/3 = 0.5.
        float alfa = Math.min(1f, (a + 1f) / 2f)
                * Math.min(1f, (linhasTicks - a) / Math.max(1f, linhasTicks / 3f)); // boca e fecho
        g.m_280262_();
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        float cx = w / 2f, cy = h / 2f;
        // 0.62 of the diagonal is more than the half-diagonal (0.5), so the wide ends always fall
        // off screen.
        float fora = (float) Math.hypot(w, h) * 0.62f;
        // The seed depends on the whole slow tick, so the pattern holds still within a tick and
        // changes more slowly under slow-down.
        Random rnd = new Random((long) Math.floor(t) * 7919L + 3L);
        int r = (linhasCor >> 16) & 0xFF, gr = (linhasCor >> 8) & 0xFF, b = linhasCor & 0xFF;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        // 72 thin triangles, each with a transparent inner tip, so every line fades toward the
        // centre.
        for (int i = 0; i < 72; i++) {
            double ang = rnd.nextDouble() * Math.PI * 2;
            double meia = 0.003 + rnd.nextDouble() * 0.009; // meia-abertura: larguras FINAS e variadas
            float f = 0.18f + rnd.nextFloat() * 0.12f;      // distância da ponta interna ao centro
            // Base alpha ranges from 110 to 229 before being scaled by the fade.
            int al = Mth.m_14045_((int) ((110 + rnd.nextInt(120)) * alfa), 0, 255);
            float ix = cx + (float) Math.cos(ang) * w * f, iy = cy + (float) Math.sin(ang) * h * f;
            // direção ANGULAR: a largura é do ângulo, não da tela — cada linha sai igualmente fina
            float ax = cx + (float) Math.cos(ang - meia) * fora, ay = cy + (float) Math.sin(ang - meia) * fora;
            float bx = cx + (float) Math.cos(ang + meia) * fora, by = cy + (float) Math.sin(ang + meia) * fora;
            buf.m_252986_(m, ix, iy, 0).m_6122_(r, gr, b, 0).m_5752_();
            buf.m_252986_(m, bx, by, 0).m_6122_(r, gr, b, al).m_5752_();
            buf.m_252986_(m, ax, ay, 0).m_6122_(r, gr, b, al).m_5752_();
        }
        BufferUploader.m_231202_(buf.m_231175_());
        RenderSystem.disableBlend();
    }

    /**
     * Each 0–1 channel is scaled to 0–255 and packed as 0xRRGGBB.
     */
    private static int rgb(float r, float g, float b) {
        return Mth.m_14045_((int) (r * 255f), 0, 255) << 16 | Mth.m_14045_((int) (g * 255f), 0, 255) << 8
                | Mth.m_14045_((int) (b * 255f), 0, 255);
    }

    private static int argb(float alfa, int rgb) {
        // Alpha goes in the top byte; any high bits in rgb are masked out.
        return Mth.m_14045_((int) (alfa * 255f), 0, 255) << 24 | (rgb & 0xFFFFFF);
    }

    /* ===== LIMPEZA ===== */
    public static void limparTudo() {
        SOCOS.clear(); FLASHES.clear(); PULSOS.clear(); linhasT0 = -1;
        // lentoAte 0 means the next tick keeps the factor at 1; relogio itself is not reset.
        lentoFator = 1f; lentoAte = 0;
        KitCenaVfx.limpar();
    }

    @SubscribeEvent
    public static void onSair(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing on every session change keeps effects from carrying over into another
        // connection.
        limparTudo();
    }

    @SubscribeEvent
    public static void onEntrar(ClientPlayerNetworkEvent.LoggingIn event) {
        limparTudo();
    }

    @SubscribeEvent
    public static void onClone(ClientPlayerNetworkEvent.Clone event) {
        // A clone replaces the player entity, and the scene state is discarded along with it.
        limparTudo();
    }

    /**
     * Smooth curve on u from 0 to 1: u 0.5 gives 0.5, and u 0.25 gives 0.0625·2.5 = 0.15625.
     */
    public static float suave(float u) { u = Mth.m_14036_(u, 0f, 1f); return u * u * (3f - 2f * u); } // S-curve compartilhada

    /** Entidade dos atores do treino pelo id; null se o id for vazio. */
    static Entity entidade(String id) {
        // A null or empty id returns null without calling TreinoAtores.
        return id == null || id.isEmpty() ? null : TreinoAtores.entidade(id);
    }
}
