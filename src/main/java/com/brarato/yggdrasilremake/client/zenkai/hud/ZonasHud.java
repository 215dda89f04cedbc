/*
 * Gathers, for each HUD layout zone, the screen box drawn this frame and keeps it in a retention
 * store that the tutorial layout reads. Each frame starts by clearing the per-zone flags. Pre
 * events for mapped "dragonminez" overlays then open a zone. medir, when called while a zone is
 * open, grows that zone's box, and registrar grows any zone's box directly. Post events close the
 * open zone. At frame end each gathered box is sampled into RetencaoZonas with a millisecond
 * stamp, and caixa and proibidas read them back. Login and logout reset the store and flags.
 */
package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.LayoutJson;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.LayoutTutorialMobile;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public final class ZonasHud {

    private ZonasHud() {}

    /**
     * Zone indices are positions in LayoutJson.IDS; an id missing from the list gives -1, which
     * aoOverlayPre and registrar ignore.
     */
    private static final int N = LayoutJson.IDS.size();

    public static final int PLAYER = LayoutJson.IDS.indexOf("hud.player");
    public static final int TARGET = LayoutJson.IDS.indexOf("hud.target");
    public static final int QUEST = LayoutJson.IDS.indexOf("hud.quest");
    public static final int TECHNIQUE = LayoutJson.IDS.indexOf("hud.technique");

    private static final RetencaoZonas RETENCAO = new RetencaoZonas(N);

    /**
     * FRAME holds this frame's box per zone as {minX, minY, maxX, maxY}. TEM says whether it was
     * filled this frame, so values left from earlier frames are never sampled.
     */
    private static final float[][] FRAME = new float[N][4];
    private static final boolean[] TEM = new boolean[N];

    /**
     * -1 means no zone is open, and medir then does nothing.
     */
    private static int zonaAtual = -1;

    static int zonaDoOverlay(ResourceLocation id) {
        if (id == null || !"dragonminez".equals(id.m_135827_())) return -1;
        return switch (id.m_135815_()) {
            case "xenoversehud", "alternativehud" -> PLAYER;
            case "techniquehud", "technique_charge_hud" -> TECHNIQUE;
            case "tracked_quest_hud" -> QUEST;
            default -> -1;
        };
    }

    /**
     * LOWEST priority with receiveCanceled makes the reset run even when another handler canceled
     * the frame.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void aoInicioDoHud(RenderGuiEvent.Pre e) {
        fecharOverlay();
        for (int z = 0; z < N; z++) TEM[z] = false;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void aoOverlayPre(RenderGuiOverlayEvent.Pre e) {
        // Closing first means a canceled or unmapped overlay never inherits the previous overlay's
        // zone.
        fecharOverlay();
        if (e.isCanceled()) return;
        int z = zonaDoOverlay(e.getOverlay().id());
        if (z < 0) return;
        zonaAtual = z;
        medindo = true;
        // Counts overlay draws that opened a zone; canario compares this with the medir call
        // count.
        framesMedindo++;
    }

    /**
     * HIGHEST priority closes the zone before other Post listeners run, so their drawing is not
     * counted toward it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void aoOverlayPost(RenderGuiOverlayEvent.Post e) {
        fecharOverlay();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void aoFimDoHud(RenderGuiEvent.Post e) {
        fecharOverlay();
        long agora = agora();
        for (int z = 0; z < N; z++) {
            if (TEM[z]) {
                RETENCAO.amostra(z, agora,
                        FRAME[z][0], FRAME[z][1], FRAME[z][2], FRAME[z][3]);
            }
        }
        canario();
        // Any throwable from the tutorial layout invalidates it instead of escaping the render
        // event.
        try {
            LayoutTutorialMobile.aoFimDoHud(e.getWindow(), agora);
        } catch (Throwable t) {
            LayoutTutorialMobile.invalidar();
        }
    }

    @SubscribeEvent
    public static void aoEntrar(ClientPlayerNetworkEvent.LoggingIn e) {
        limpar();
    }

    @SubscribeEvent
    public static void aoSair(ClientPlayerNetworkEvent.LoggingOut e) {
        limpar();
    }

    private static void limpar() {
        fecharOverlay();
        RETENCAO.limpar();
        for (int z = 0; z < N; z++) TEM[z] = false;
        LayoutTutorialMobile.invalidar();
    }

    private static void fecharOverlay() {
        medindo = false;
        zonaAtual = -1;
    }

    public static boolean medindo;

    /**
     * Transforms the rectangle's four corners by the 2D affine part of m and takes their
     * axis-aligned bounds, so scaled or rotated drawing still yields a covering box. Example: a
     * pure translation by (10,5) on 0..20 by 0..8 gives 10,5,30,13.
     */
    public static void medir(Matrix4f m, float x0, float y0, float x1, float y1) {
        int z = zonaAtual;
        if (z < 0 || m == null) return;
        // Counted before the rectangle is checked, so any call that reaches an open zone proves
        // the hook is working.
        amostrasDoMixin++;

        float ax = m.m00() * x0 + m.m10() * y0 + m.m30();
        float ay = m.m01() * x0 + m.m11() * y0 + m.m31();
        float bx = m.m00() * x1 + m.m10() * y0 + m.m30();
        float by = m.m01() * x1 + m.m11() * y0 + m.m31();
        float cx = m.m00() * x0 + m.m10() * y1 + m.m30();
        float cy = m.m01() * x0 + m.m11() * y1 + m.m31();
        float dx = m.m00() * x1 + m.m10() * y1 + m.m30();
        float dy = m.m01() * x1 + m.m11() * y1 + m.m31();

        juntar(z,
                Math.min(Math.min(ax, bx), Math.min(cx, dx)),
                Math.min(Math.min(ay, by), Math.min(cy, dy)),
                Math.max(Math.max(ax, bx), Math.max(cx, dx)),
                Math.max(Math.max(ay, by), Math.max(cy, dy)));
    }

    public static void registrar(int zona, float x0, float y0, float x1, float y1) {
        if (zona < 0 || zona >= N) return;
        juntar(zona, x0, y0, x1, y1);
    }

    private static void juntar(int z, float x0, float y0, float x1, float y1) {
        // Empty or inverted rectangles and non-finite coordinates are dropped, so one bad call
        // cannot spoil the union.
        if (x1 <= x0 || y1 <= y0
                || !Float.isFinite(x0) || !Float.isFinite(y0)
                || !Float.isFinite(x1) || !Float.isFinite(y1)) return;
        float[] f = FRAME[z];
        // The first box this frame overwrites leftover values; later boxes widen it by min/max.
        if (!TEM[z]) {
            f[0] = x0; f[1] = y0; f[2] = x1; f[3] = y1;
            TEM[z] = true;
        } else {
            f[0] = Math.min(f[0], x0);
            f[1] = Math.min(f[1], y0);
            f[2] = Math.max(f[2], x1);
            f[3] = Math.max(f[3], y1);
        }
    }

    public static boolean caixa(int zona, float[] saida) {
        return RETENCAO.caixa(zona, agora(), saida);
    }

    /**
     * Each retained zone box is widened by folga on all sides, and zones without one are skipped.
     * For example, folga 4 turns (10,5,30,13) into (6,1,34,17).
     */
    public static List<float[]> proibidas(float folga) {
        List<float[]> out = new ArrayList<>(N);
        long agora = agora();
        float[] c = new float[4];
        for (int z = 0; z < N; z++) {
            if (RETENCAO.caixa(z, agora, c)) {
                out.add(new float[] {
                        c[0] - folga, c[1] - folga, c[2] + folga, c[3] + folga});
            }
        }
        return out;
    }

    private static int framesMedindo;
    private static boolean avisado;

    /**
     * After 600 opened overlays it logs once if medir was never counted. avisado blocks repeats
     * and is never reset by limpar.
     */
    private static void canario() {
        if (avisado || framesMedindo < 600) return;
        avisado = true;
        if (amostrasDoMixin == 0) {
            ZenkaiCore.LOGGER.warn("[Tutorial/layout] {} overlays do DMZ desenharam sem"
                            + " nenhuma medida: o mixin do GuiGraphics nao aplicou. Sem zonas do"
                            + " HUD para o tutorial.",
                    framesMedindo);
        }
    }

    private static long amostrasDoMixin;

    /**
     * Milliseconds from a monotonic clock, meaningful only compared with other values from this
     * method.
     */
    private static long agora() {
        return System.nanoTime() / 1_000_000L;
    }
}
