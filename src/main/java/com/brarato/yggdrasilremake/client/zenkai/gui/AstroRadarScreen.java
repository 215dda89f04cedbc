/*
 * Client screen that charts the star system top-down around the sun and lists destinations, with a
 * side column of details and actions for the selected target. Each draw pass rebuilds `targets`
 * from AstroNavigation, clears `hits`, and refills it as each clickable element is drawn, so a
 * click is tested against the rectangles of the previous pass. All layout uses fixed canvas
 * coordinates from KitCanvas, and mouse positions are converted with localXi/localYi before any
 * comparison. Chart positions are world offsets from the sun, mapped to pixels through panX/panZ
 * and a scale derived from zoom and contentRadius.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.AstroNavigation;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.AstroNavigationMath;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.CelestialMath;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientAstroRadar;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientDestructibles;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientGalaxyState;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.AstroRadarOpenS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.GalaxyDestructiblesS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.GalaxyStateS2C;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.Vec3;

/**
 * Holds view state (tab, zoom, pan, filter, scroll offsets, selection) across frames, while the
 * target list and hit rectangles are rebuilt on every draw.
 */
public final class AstroRadarScreen extends Screen {
    /**
     * Canvas-space layout constants; the map rectangle starts at 24,72 and measures 312 by 258,
     * and the side column starts at x 344.
     */
    private static final int CANVAS_W = 504, CANVAS_H = 382;
    private static final int GUI_X = 12, GUI_Y = 28, GUI_W = 480, GUI_H = 340;
    private static final int FRAME_Y = 16, FRAME_H = 356;
    private static final int MAP_X = 24, MAP_Y = 72, MAP_W = 312, MAP_H = 258;
    private static final int SIDE_X = 344, SIDE_W = 136;
    private static final int LIST_ROW_H = 28, LIST_ROWS = 7;
    /**
     * Scrollbar track for the destination list, placed just inside the right edge of the map card;
     * it is only drawn or hit-tested when more than LIST_ROWS destinations pass the filter.
     */
    private static final int LIST_SCROLL_X = 327, LIST_SCROLL_Y = 97, LIST_SCROLL_W = 4, LIST_SCROLL_H = 194;
    /**
     * Zoom is a multiplier on the fitted scale, kept between 0.75 and 8; each step multiplies or
     * divides it by 1.25.
     */
    private static final double ZOOM_MIN = 0.75, ZOOM_MAX = 8.0, ZOOM_STEP = 1.25;
    private final KitCanvas canvas = new KitCanvas(CANVAS_W, CANVAS_H);

    private enum Tab { CHART, DESTINATIONS }
    private Tab tab = Tab.CHART;
    /**
     * panX/panZ are the world offset from the sun that sits at the map centre; zoom multiplies the
     * scale from scaleOf.
     */
    private double zoom = 1.0, panX, panZ;
    /**
     * Key of the selected target, matched against AstroNavigation.Target.key(); it may name a
     * target that is no longer present, in which case find yields null and the side panel shows
     * hints.
     */
    private String selectedId;
    private List<AstroNavigation.Target> targets = List.of();
    /**
     * filter indexes FILTERS and the cases in visible(); listOffset is the first list row shown;
     * dropOffset is the first resource entry shown in the side panel.
     */
    private int filter, listOffset, dropOffset;
    private boolean followPlayer;
    /**
     * Clickable rectangles registered during the last draw, in drawing order; the click handler
     * runs the first one that contains the mouse.
     */
    private final List<Hit> hits = new ArrayList<>();
    private record Hit(int x, int y, int w, int h, Runnable action) {
        /**
         * Half-open test: the right and bottom edges (x + w, y + h) are outside the rectangle.
         */
        boolean contains(int mx, int my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }

    private static final int CYAN = KitUi.AZUL_CLARO;
    private static final int GOLD = KitUi.AMARELO;
    /**
     * Labels for filter values 0 to 3, in the same order as the cases in visible().
     */
    private static final String[] FILTERS = {"ALL", "LANDING", "ACTIVE", "PINNED"};
    private boolean dragging, draggingListScroll;
    /**
     * Distance in pixels from the thumb's top to where it was grabbed, so dragging does not make
     * the thumb jump under the cursor.
     */
    private int listScrollGrabOffset;
    /**
     * Key of the chart icon nearest the mouse, set during drawChart and read by the click handler
     * on the next click.
     */
    private String hoveredId;
    /**
     * True until the first draw pass, which preselects the currently tracked route if there is
     * one.
     */
    private boolean restoreSelection = true;

    public AstroRadarScreen() { super(Component.m_237113_("Astro Radar")); }

    @Override public boolean m_7043_() { return false; }

    /**
     * Empty body replaces the inherited behaviour; the draw method below paints its own
     * full-screen overlay.
     */
    @Override public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    @Override public void m_86600_() {
        Minecraft mc = Minecraft.m_91087_();
        // Checked on every call; when there is no player or ClientGalaxyState.inGalaxy reports
        // false, m_7379_ is invoked.
        if (mc.f_91074_ == null || !ClientGalaxyState.inGalaxy(mc)) m_7379_();
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        Minecraft mc = Minecraft.m_91087_();
        // Returning here leaves hits and hoveredId from the previous frame untouched.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        g.m_280509_(0, 0, f_96543_, f_96544_, KitUi.c(0, 0, 0, 180));
        // compute must run before localXi/localYi so the mouse is converted with the current
        // screen size.
        canvas.compute(f_96543_, f_96544_);
        int mx = canvas.localXi(mouseX), my = canvas.localYi(mouseY);
        canvas.begin(g);
        AstroRadarFrame.draw(g, GUI_X, FRAME_Y, GUI_W, FRAME_H);

        // Both are reset before drawing because every draw helper below appends to hits and
        // drawChart sets hoveredId afresh.
        hoveredId = null; hits.clear();
        // Targets are rebuilt each frame from the galaxy state at a time that blends the world
        // time with the partial tick, so moving bodies change position between ticks.
        targets = AstroNavigation.targets(ClientGalaxyState.get(), CelestialMath.renderTime(mc.f_91073_.m_46467_(), delta));
        // The filtered count can shrink between frames, so the list offset is pulled back into
        // range before anything is drawn.
        clampListOffset(destinationCount());
        if (restoreSelection) {
            AstroNavigation.Target active = AstroNavigation.active(targets);
            if (active != null) selectedId = active.key();
            restoreSelection = false;
        }
        // Tabs are drawn first, so their rectangles come first in hits and win if another element
        // overlapped them.
        drawTabs(g, mx, my);
        switch (tab) {
            case CHART -> drawChart(g, mx, my);
            case DESTINATIONS -> drawDestinations(g, mx, my);
        }
        canvas.end(g);
        super.m_88315_(g, mouseX, mouseY, delta);
    }

    /**
     * Two 86-pixel tabs sit at x 24 and 114; index i picks both the label and Tab.values()[i], so
     * the names array must stay in enum order.
     */
    private void drawTabs(GuiGraphics g, int mx, int my) {
        int y = 50; String[] names = {"CHART", "DESTINATIONS"};
        for (int i = 0; i < names.length; i++) {
            Tab next = Tab.values()[i]; int x = MAP_X + i * 90;
            KitUi.drawTab(g, this.f_96547_, x, y, 86, 16, ClientLang.t(names[i]), tab == next, mx, my);
            // Switching tab also cancels any chart or scrollbar drag, so a held mouse button
            // cannot keep acting on the hidden view.
            hits.add(new Hit(x, y, 86, 16, () -> { tab = next; dragging = false; draggingListScroll = false; }));
        }
        String badge = ClientLang.t("RADAR COMPLETE");
        // The badge is right-aligned so its last character ends at x GUI_W.
        KitUi.str(g, this.f_96547_, badge, GUI_W - KitUi.w(this.f_96547_, badge), KitUi.textoY(y, 16), KitUi.AMARELO);
    }

    private void drawChart(GuiGraphics g, int mx, int my) {
        Minecraft mc = Minecraft.m_91087_();
        GalaxyStateS2C state = ClientGalaxyState.get();
        if (state == null || mc.f_91074_ == null) return;
        // Following re-centres on the player every frame by setting the pan to the player's offset
        // from the sun; dragging, SYSTEM or SHOW ON MAP turn it off.
        if (followPlayer) { panX = mc.f_91074_.m_20185_() - state.sunX; panZ = mc.f_91074_.m_20189_() - state.sunZ; }
        double scale = scale(), cx = MAP_X + MAP_W / 2.0, cy = MAP_Y + MAP_H / 2.0;
        panel(g, MAP_X, MAP_Y, MAP_W, MAP_H); canvas.scissor(g, MAP_X + 1, MAP_Y + 1, MAP_X + MAP_W - 1, MAP_Y + MAP_H - 1);

        // Grid spacing is the power of ten at or below 65/scale world units, raised fivefold if
        // that leaves cells under 30 pixels. Example: scale 0.096 gives 65/0.096 ≈ 677, floor of
        // log10 is 2, spacing 100, only 9.6 px, so 500 is used for 48 px cells.
        double spacing = Math.pow(10, Math.floor(Math.log10(65.0 / scale)));
        if (spacing * scale < 30.0) spacing *= 5.0;
        double step = spacing * scale, gx = sx(cx, 0, scale), gy = sz(cy, 0, scale);
        // The doubled modulo gives a non-negative remainder even when the sun lies left of the
        // map, so grid lines stay aligned to the sun. Example: gx 180, step 48, (156 % 48) = 12,
        // so lines fall at 36, 84, 132, 180 and on.
        for (double x = MAP_X + (((gx - MAP_X) % step) + step) % step; x < MAP_X + MAP_W; x += step)
            g.m_280509_((int) x, MAP_Y, (int) x + 1, MAP_Y + MAP_H, KitUi.MAP_GRID);
        for (double y = MAP_Y + (((gy - MAP_Y) % step) + step) % step; y < MAP_Y + MAP_H; y += step)
            g.m_280509_(MAP_X, (int) y, MAP_X + MAP_W, (int) y + 1, KitUi.MAP_GRID);
        // Every planet orbit is a circle around the sun's screen position with radius orbitRadius
        // times scale.
        for (GalaxyStateS2C.Planet p : state.planets) orbit(g, gx, gy, p.orbitRadius() * scale, KitUi.BORDER_DIM);
        AstroNavigation.Target selected = AstroNavigation.find(targets, selectedId);
        AstroNavigation.Target active = AstroNavigation.active(targets);
        // An active route takes priority over the selection for the dashed line and the default
        // label.
        AstroNavigation.Target route = active != null ? active : selected;
        if (selected != null && selected.body() != null) orbit(g, gx, gy, selected.body().orbitRadius() * scale, KitUi.TEXT_MUTED);
        // The sun and icons are only drawn inside an inset of 8 px at the sides, 22 at the top and
        // 20 at the bottom, so they do not sit under the header and footer strips drawn later.
        if (gx >= MAP_X + 8 && gx < MAP_X + MAP_W - 8 && gy >= MAP_Y + 22 && gy < MAP_Y + MAP_H - 20) {
            disc(g, (int) gx, (int) gy, 5, GOLD); label(g, "SUN", (int) gx, (int) gy, 9, GOLD); }

        WorldBorder border = mc.f_91073_.m_6857_();
        double half = border.m_61959_() / 2.0;
        // The world border square is only drawn while its half size is within three times the
        // content radius; its corner is the m_6347_/m_6345_ values minus half the size, made
        // relative to the sun.
        if (half <= contentRadius() * 3.0) border(g, (int) sx(cx, border.m_6347_() - half - state.sunX, scale),
                (int) sz(cy, border.m_6345_() - half - state.sunZ, scale),
                (int) (half * 2.0 * scale), (int) (half * 2.0 * scale), KitUi.ROXO);

        Vec3 me = mc.f_91074_.m_20182_();
        double playerX = sx(cx, me.f_82479_ - state.sunX, scale);
        double playerY = sz(cy, me.f_82481_ - state.sunZ, scale);
        if (route != null) {
            double tx = sx(cx, route.pos().f_82479_ - state.sunX, scale);
            double ty = sz(cy, route.pos().f_82481_ - state.sunZ, scale);
            // The route line runs from the player to the route target, gold when a route is active
            // and muted when only a selection exists.
            routeLine(g, playerX, playerY, tx, ty, active != null ? GOLD : KitUi.TEXT_MUTED);
        }

        // Squared pick radius of 12 px; each nearer icon lowers it, so the closest icon within 12
        // px becomes hoveredId.
        double best = 12.0 * 12.0;
        for (AstroNavigation.Target t : targets) {
            // Targets hidden by the filter are still drawn when they are the route or the
            // selection.
            if (!visible(t) && t != route && t != selected) continue;
            int px = (int) Math.round(sx(cx, t.pos().f_82479_ - state.sunX, scale));
            int py = (int) Math.round(sz(cy, t.pos().f_82481_ - state.sunZ, scale));
            if (px < MAP_X + 8 || px > MAP_X + MAP_W - 8 || py < MAP_Y + 22 || py > MAP_Y + MAP_H - 20) {
                // Of the targets outside the inset area, only the route target gets a marker on
                // the map edge; the others are skipped.
                if (t == route) edgeMarker(g, px, py, "DESTINATION", GOLD);
                continue;
            }
            double distance = Math.hypot(mx - px, my - py);
            // Hovering only counts when the mouse is in the map interior, so icons under the
            // header or footer cannot be picked.
            if (inMap(mx, my) && distance < 12.0 && distance * distance < best) { best = distance * distance; hoveredId = t.key(); }
            // A 21-pixel frame marks selected, active and pinned targets, gold for active or
            // pinned and the other colour for selection only.
            if (t == selected || t == active || t.pinned()) border(g, px - 10, py - 10, 21, 21, t == active || t.pinned() ? GOLD : CYAN);
            if (t.travel() && t != selected && t != active) border(g, px - 9, py - 9, 19, 19, 0xFF367D98);
            g.m_280163_(t.icon(), px - 8, py - 8, 0, 0, 16, 16, 16, 16);
            // Destroyed targets get a dark wash and a red cross; growing ones get a small dot at
            // the icon's upper right.
            if (t.destroyed()) { g.m_280509_(px - 8, py - 8, px + 8, py + 8, 0xB0090F19); line(g, px - 5, py - 5, px + 5, py + 5, 0xFFFF7383); line(g, px - 5, py + 5, px + 5, py - 5, 0xFFFF7383); }
            else if (t.growing()) disc(g, px + 7, py - 7, 2, CYAN);
        }
        // The label goes to the hovered icon if any, otherwise to the route target.
        AstroNavigation.Target focus = AstroNavigation.find(targets, hoveredId);
        if (focus == null) focus = route;
        if (focus != null) {
            int px = (int) sx(cx, focus.pos().f_82479_ - state.sunX, scale);
            int py = (int) sz(cy, focus.pos().f_82481_ - state.sunZ, scale);
            if (px >= MAP_X + 8 && px < MAP_X + MAP_W - 8 && py >= MAP_Y + 22 && py < MAP_Y + MAP_H - 20)
                label(g, focus.name(), px, py, 14, GOLD);
        }
        // When the player's position falls outside the inset, an edge marker labelled YOU replaces
        // the arrow.
        if (playerX < MAP_X + 8 || playerX > MAP_X + MAP_W - 8 || playerY < MAP_Y + 22 || playerY > MAP_Y + MAP_H - 20)
            edgeMarker(g, playerX, playerY, "YOU", CYAN);
        else {
            // Yaw is turned into a facing vector with +Z pointing down the map, matching NORTH /
            // -Z at the top. Example: yaw 0 gives dx 0, dz 1, so the arrow tip is 9 px below the
            // player dot.
            double yaw = Math.toRadians(mc.f_91074_.m_146908_()); double dx = -Math.sin(yaw), dz = Math.cos(yaw);
            line(g, playerX + dx * 9, playerY + dz * 9, playerX - dx * 5 + dz * 5, playerY - dz * 5 - dx * 5, CYAN);
            line(g, playerX + dx * 9, playerY + dz * 9, playerX - dx * 5 - dz * 5, playerY - dz * 5 + dx * 5, CYAN);
            disc(g, (int) playerX, (int) playerY, 2, 0xFFFFFFFF);
        }
        // Paired with the canvas.scissor call at the top of this method, as in drawSidePanel; the
        // strips, controls and side panel below are drawn after it.
        g.m_280618_();
        // The header and footer strips are painted over the map contents, which is why icons keep
        // clear of those bands.
        border(g, MAP_X, MAP_Y, MAP_W, MAP_H, KitUi.BORDER_DIM); g.m_280509_(MAP_X + 1, MAP_Y + 1, MAP_X + MAP_W - 1, MAP_Y + 20, KitUi.HEADER_BG);
        filterButton(g, mx, my); rightText(g, this.f_96547_, "NORTH / -Z", MAP_X + MAP_W - 8, MAP_Y + 7, CYAN);
        g.m_280509_(MAP_X + 1, MAP_Y + MAP_H - 17, MAP_X + MAP_W - 1, MAP_Y + MAP_H - 1, KitUi.HEADER_BG);
        KitUi.str(g, this.f_96547_, "YOU >", MAP_X + 7, MAP_Y + MAP_H - 12, CYAN);
        // The footer shows the current grid cell size in world units, so the zoom level can be
        // read as a distance.
        rightText(g, this.f_96547_, "GRID " + AstroNavigation.distance(spacing), MAP_X + MAP_W - 8, MAP_Y + MAP_H - 12, KitUi.TEXT_SECONDARY);
        drawMapControls(g, mx, my);
        drawSidePanel(g, mx, my, state, mc.f_91073_.m_46467_());
    }

    /**
     * 1 keeps travel targets, 2 keeps bodies that are neither destroyed nor growing, 3 keeps
     * pinned ones, and 0 or any other value keeps all.
     */
    private boolean visible(AstroNavigation.Target t) {
        return switch (filter) {
            case 1 -> t.travel();
            case 2 -> t.body() != null && !t.destroyed() && !t.growing();
            case 3 -> t.pinned();
            default -> true;
        };
    }
    /**
     * Interior of the map minus the 21-pixel header band and the 18-pixel footer band.
     */
    private boolean inMap(int x, int y) { return x >= MAP_X && x < MAP_X + MAP_W && y >= MAP_Y + 21 && y < MAP_Y + MAP_H - 18; }
    private void filterButton(GuiGraphics g, int mx, int my) { button(g, mx, my, MAP_X + 5, MAP_Y + 3, 124, 15, "FILTER: " + FILTERS[filter], KitUi.BORDER_DIM,
        () -> { filter = (filter + 1) % FILTERS.length; listOffset = 0; draggingListScroll = false; }); }
    /**
     * The hit rectangle matches the drawn button exactly; the label is localized and shortened to
     * fit 10 px less than the width.
     */
    private void button(GuiGraphics g, int mx, int my, int x, int y, int w, int h, String text, int color, Runnable action) {
        KitUi.drawSmallButton(g, this.f_96547_, x, y, w, h, fit(ClientLang.t(text), w - 10), mx, my, color);
        hits.add(new Hit(x, y, w, h, action));
    }
    private static void panel(GuiGraphics g, int x, int y, int w, int h) { g.m_280509_(x, y, x + w, y + h, KitUi.SECTION_BG); KitUi.drawBorder(g, x, y, w, h, KitUi.BORDER_DIM); }
    private static void rightText(GuiGraphics g, Font font, String s, int x, int y, int c) { KitUi.str(g, font, s, x - KitUi.w(font, s), y, c); }
    private static void textCenter(GuiGraphics g, Font f, String s, int x, int y, int c) { KitUi.str(g, f, s, x - KitUi.w(f, s) / 2, y, c); }
    /**
     * Draws a one-pixel outline as four strips: top, bottom, left and right.
     */
    private static void border(GuiGraphics g, int x, int y, int w, int h, int c) { g.m_280509_(x, y, x + w, y + 1, c); g.m_280509_(x, y + h - 1, x + w, y + h, c); g.m_280509_(x, y, x + 1, y + h, c); g.m_280509_(x + w - 1, y, x + w, y + h, c); }
    private static void card(GuiGraphics g, int x, int y, int w, int h, boolean hover, boolean selected) {
        // A 2-pixel accent bar marks hover or selection, with the selection colour taking
        // precedence.
        panel(g, x, y, w, h); if (hover || selected) g.m_280509_(x + 3, y + 3, x + 5, y + h - 3, selected ? KitUi.LARANJA : KitUi.AZUL_CLARO);
    }
    private static void progress(GuiGraphics g, int x, int y, int w, int h, float value, int color) {
        // The filled part is value clamped to 0..1 times the width, rounded; values outside that
        // range draw an empty or full bar.
        g.m_280509_(x, y, x + w, y + h, KitUi.BORDER_DIM); g.m_280509_(x, y, x + Math.round(w * net.minecraft.util.Mth.m_14036_(value, 0, 1)), y + h, color);
    }
    /**
     * Fills a disc row by row, each row half-width being the truncated square root of r² − dy².
     * Example: r 2 gives widths 1, 3, 5, 3, 1.
     */
    private void disc(GuiGraphics g, int x, int y, int r, int color) { for (int dy = -r; dy <= r; dy++) { int dx = (int) Math.sqrt(r * r - dy * dy); g.m_280509_(x - dx, y + dy, x + dx + 1, y + dy + 1, color); } }
    private void edgeMarker(GuiGraphics g, double x, double y, String name, int color) {
        double cx = MAP_X + MAP_W / 2.0, cy = MAP_Y + MAP_H / 2.0;
        // The off-map point's offset from the centre is projected onto an inner rectangle with
        // half extents 128 by 97, keeping the marker and its label inside the frame.
        double[] edge = AstroNavigationMath.edge(x - cx, y - cy, MAP_W / 2.0 - 28, MAP_H / 2.0 - 32);
        int px = (int) (cx + edge[0]), py = (int) (cy + edge[1]); disc(g, px, py, 3, color); label(g, name, px, py, 7, color);
    }
    private void orbit(GuiGraphics g, double cx, double cy, double r, int color) {
        // Circles smaller than 3 px are skipped; larger ones are drawn as 180 straight segments.
        if (r < 3) return; int segments = 180;
        for (int i = 0; i < segments; i++) {
            double a = (Math.PI * 2 * i) / segments, b = (Math.PI * 2 * (i + 1)) / segments;
            line(g, cx + Math.cos(a) * r, cy + Math.sin(a) * r, cx + Math.cos(b) * r, cy + Math.sin(b) * r, color);
        }
    }
    private void line(GuiGraphics g, double x0, double y0, double x1, double y1, int color) {
        // Steps one point per pixel along the longer axis; lines needing more than 8192 points are
        // not drawn at all, which bounds the work when high zoom makes orbits huge.
        int steps = (int) Math.ceil(Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)));
        if (steps > 8192) return;
        for (int i = 0; i <= steps; i++) {
            double f = steps == 0 ? 0 : (double) i / steps; int x = (int) Math.round(x0 + (x1 - x0) * f), y = (int) Math.round(y0 + (y1 - y0) * f);
            // Each point is clipped individually to the map rectangle.
            if (x >= MAP_X && x < MAP_X + MAP_W && y >= MAP_Y && y < MAP_Y + MAP_H) g.m_280509_(x, y, x + 1, y + 1, color);
        }
    }
    private void routeLine(GuiGraphics g, double x0, double y0, double x1, double y1, int color) {
        // Clips the segment to the map rectangle with Liang–Barsky parameters: lo and hi bound the
        // visible fraction of the segment from 0 to 1.
        double dx = x1 - x0, dy = y1 - y0, lo = 0, hi = 1;
        double[] p = {-dx, dx, -dy, dy}, q = {x0 - MAP_X, MAP_X + MAP_W - x0, y0 - MAP_Y, MAP_Y + MAP_H - y0};
        for (int i = 0; i < 4; i++) {
            // A zero p means the segment runs parallel to that edge; a negative q then means it
            // lies wholly outside, so nothing is drawn.
            if (p[i] == 0) { if (q[i] < 0) return; }
            else if (p[i] < 0) lo = Math.max(lo, q[i] / p[i]); else hi = Math.min(hi, q[i] / p[i]);
        }
        // An empty parameter range means the segment misses the map.
        if (lo > hi) return;
        double length = Math.hypot(dx, dy) * (hi - lo); int steps = Math.max(1, (int) Math.ceil(length));
        for (int i = 0; i <= steps; i++) {
            // Dash pattern over every 9 points: points 0 to 4 are drawn and 5 to 8 skipped.
            if (i % 9 > 4) continue;
            double f = lo + (hi - lo) * i / steps;
            int x = (int) (x0 + dx * f), y = (int) (y0 + dy * f);
            g.m_280509_(x, y, x + 1, y + 1, color);
        }
    }
    private String fit(String text, int width) {
        // Text that already fits is returned unchanged; otherwise characters are removed from the
        // end until the text plus "..." fits, and if none fit the result is "..." alone.
        if (KitUi.w(this.f_96547_, text) <= width) return text;
        while (!text.isEmpty() && KitUi.w(this.f_96547_, text + "...") > width) text = text.substring(0, text.length() - 1);
        return text + "...";
    }
    private void label(GuiGraphics g, String text, int px, int py, int gap, int color) {
        // The label goes gap pixels right of the point, flips to the left when it would cross the
        // right inset, and is then held at least 5 px from the left edge.
        text = fit(text, MAP_W - 40); int w = KitUi.w(this.f_96547_, text), x = px + gap;
        if (x + w > MAP_X + MAP_W - 5) x = px - gap - w;
        // The label's y is kept between the header band and the footer so it stays readable when
        // the point is near the top or bottom.
        x = Math.max(MAP_X + 5, x); int y = net.minecraft.util.Mth.m_14045_(py - 4, MAP_Y + 23, MAP_Y + MAP_H - 29);
        g.m_280509_(x - 2, y - 2, x + w + 3, y + 10, KitUi.PANEL_DARK); KitUi.str(g, this.f_96547_, text, x, y, color);
    }
    private void drawMapControls(GuiGraphics g, int mx, int my) {
        int y = MAP_Y + MAP_H + 4;
        // Zoom buttons step by ZOOM_STEP and stop at the limits. Example: from 1.0 the plus button
        // gives 1.25, then 1.5625; the minus button stops at 0.75.
        button(g, mx, my, MAP_X, y, 22, 16, "-", KitUi.BORDER_DIM, () -> zoom = Math.max(ZOOM_MIN, zoom / ZOOM_STEP));
        button(g, mx, my, MAP_X + 25, y, 22, 16, "+", KitUi.BORDER_DIM, () -> zoom = Math.min(ZOOM_MAX, zoom * ZOOM_STEP));
        // SYSTEM resets to the whole-system view centred on the sun and stops following.
        button(g, mx, my, MAP_X + 50, y, 58, 16, "SYSTEM", KitUi.BORDER_DIM, () -> { zoom = 1.0; panX = panZ = 0; followPlayer = false; });
        button(g, mx, my, MAP_X + 112, y, 58, 16, "YOU", followPlayer ? KitUi.LARANJA : KitUi.BORDER_DIM, () -> followPlayer = true);
    }
    private void drawDestinations(GuiGraphics g, int mx, int my) {
        Minecraft mc = Minecraft.m_91087_(); card(g, MAP_X, MAP_Y, MAP_W, MAP_H, false, false); filterButton(g, mx, my);
        // The list uses the same filter as the chart; the count here must agree with
        // destinationCount(), which the mouse handlers use.
        List<AstroNavigation.Target> list = targets.stream().filter(this::visible).toList();
        int rows = LIST_ROWS;
        clampListOffset(list.size());
        // When a scrollbar is shown, rows narrow by the track width plus 6 px so they do not cover
        // it.
        int scrollInset = list.size() > rows ? LIST_SCROLL_W + 6 : 0;
        int rowW = MAP_W - 8 - scrollInset;
        KitUi.str(g, this.f_96547_, list.size() + " DESTINATIONS", MAP_X + 135, MAP_Y + 7, KitUi.TEXT_MUTED);
        for (int i = 0; i < rows && listOffset + i < list.size(); i++) {
            // Rows are 28 px apart starting 25 px below the card top, shown from listOffset
            // onward.
            AstroNavigation.Target t = list.get(listOffset + i); int y = MAP_Y + 25 + i * 28; boolean selected = t.key().equals(selectedId);
            card(g, MAP_X + 4, y, rowW, 26, AstroRadarFrame.contains(mx, my, MAP_X + 4, y, rowW, 26), selected);
            g.m_280163_(t.icon(), MAP_X + 10, y + 5, 0, 0, 16, 16, 16, 16); KitUi.str(g, this.f_96547_, fit(t.name(), MAP_W - 108 - scrollInset), MAP_X + 34, y + 4, selected ? GOLD : KitUi.TEXT_PRIMARY);
            KitUi.str(g, this.f_96547_, t.status() + (t.pinned() ? " / PINNED" : ""), MAP_X + 34, y + 15, t.destroyed() ? KitUi.VERMELHO_CLA : CYAN);
            // The distance shown is from the target position to the player position through
            // m_82554_, formatted by AstroNavigation.distance.
            String distance = AstroNavigation.distance(t.pos().m_82554_(mc.f_91074_.m_20182_()));
            KitUi.str(g, this.f_96547_, distance, MAP_X + MAP_W - 14 - scrollInset - KitUi.w(this.f_96547_, distance), y + 9, KitUi.TEXT_PRIMARY);
            // Clicking a row only selects it; tracking is started from the side panel.
            hits.add(new Hit(MAP_X + 4, y, rowW, 26, () -> selectedId = t.key()));
        }
        drawListScroll(g, mx, my, list.size());
        if (list.isEmpty()) textCenter(g, this.f_96547_, "NO DESTINATIONS IN THIS FILTER", MAP_X + MAP_W / 2, MAP_Y + 140, KitUi.TEXT_MUTED);
        // Range counter, one-based. Example: listOffset 3 with 20 entries reads "4-10 / 20".
        if (!list.isEmpty()) textCenter(g, this.f_96547_, (listOffset + 1) + "-" + Math.min(listOffset + rows, list.size()) + " / " + list.size(), MAP_X + MAP_W / 2, MAP_Y + MAP_H - 13, KitUi.TEXT_MUTED);
        drawSidePanel(g, mx, my, ClientGalaxyState.get(), mc.f_91073_.m_46467_());
    }
    private void drawSidePanel(GuiGraphics g, int mx, int my, GalaxyStateS2C state, double time) {
        // Clip the details to the side column.
        canvas.scissor(g, SIDE_X, MAP_Y, SIDE_X + SIDE_W, MAP_Y + MAP_H);
        drawSidePanelContents(g, mx, my, state, time);
        g.m_280618_();
    }
    private void drawSidePanelContents(GuiGraphics g, int mx, int my, GalaxyStateS2C state, double time) {
        // Details for whichever target the selection names; with no match, a hint list and a
        // button to the list tab are shown instead.
        int x = SIDE_X, y = MAP_Y, w = SIDE_W; card(g, x, y, w, MAP_H, false, false);
        AstroNavigation.Target t = AstroNavigation.find(targets, selectedId);
        if (t == null) {
            KitUi.str(g, this.f_96547_, "NAVIGATION", x + 10, y + 16, CYAN);
            String[] hints = {"SELECT A DESTINATION", "ON THE MAP OR LIST.", "ACTIVATE THE ROUTE.", "FOLLOW THE TOP GPS.", "",
                "BLUE: YOUR POSITION.", "GOLD: PINNED TARGETS.", "X: DESTROYED.", "", "NORTH = -Z.", "ALTITUDE IN DETAILS."};
            for (int i = 0; i < hints.length; i++) KitUi.str(g, this.f_96547_, fit(hints[i], w - 20), x + 10, y + 37 + i * 14, KitUi.TEXT_SECONDARY);
            button(g, mx, my, x + 10, y + MAP_H - 32, w - 20, 20, "OPEN DESTINATIONS", KitUi.BORDER_DIM, () -> { tab = Tab.DESTINATIONS; dragging = false; draggingListScroll = false; }); return;
        }
        g.m_280163_(t.icon(), x + 10, y + 10, 0, 0, 16, 16, 16, 16); KitUi.str(g, this.f_96547_, fit(t.name(), w - 45), x + 34, y + 11, KitUi.TEXT_PRIMARY);
        KitUi.str(g, this.f_96547_, t.status(), x + 10, y + 31, t.destroyed() ? KitUi.VERMELHO_CLA : CYAN);
        Minecraft mc = Minecraft.m_91087_(); KitUi.str(g, this.f_96547_, AstroNavigation.distance(t.pos().m_82554_(mc.f_91074_.m_20182_())), x + 10, y + 47, GOLD);
        KitUi.str(g, this.f_96547_, fit(AstroNavigation.steering(t, mc.f_91074_.m_20182_(), mc.f_91074_.m_146908_()), w - 20), x + 10, y + 62, KitUi.TEXT_PRIMARY);
        // Height differences under 15 blocks read as same altitude; otherwise the sign of target y
        // minus player y picks ascend or descend.
        double dy = t.pos().f_82480_ - mc.f_91074_.m_20186_(); KitUi.str(g, this.f_96547_, Math.abs(dy) < 15 ? "SAME ALTITUDE" : (dy > 0 ? "ASCEND " : "DESCEND ") + AstroNavigation.distance(Math.abs(dy)), x + 10, y + 77, KitUi.TEXT_SECONDARY);
        // The TRACK button toggles: it clears the route when this target is already the active one
        // and tracks it otherwise.
        AstroNavigation.Target active = AstroNavigation.active(targets); boolean tracking = active != null && active.key().equals(t.key());
        button(g, mx, my, x + 10, y + 97, w - 20, 19, tracking ? "STOP ROUTE" : "TRACK", tracking ? KitUi.VERMELHO_CLA : KitUi.LARANJA, () -> { if (tracking) AstroNavigation.clear(); else AstroNavigation.track(t.key()); });
        // SHOW ON MAP centres the chart on the target, zooms to at least 2, stops following and
        // switches to the chart tab.
        button(g, mx, my, x + 10, y + 122, w - 20, 18, "SHOW ON MAP", KitUi.BORDER_DIM, () -> { panX = t.pos().f_82479_ - state.sunX; panZ = t.pos().f_82481_ - state.sunZ; zoom = Math.max(zoom, 2.0); followPlayer = false; tab = Tab.CHART; draggingListScroll = false; });
        // Pinning is offered for bodies only, and only while fewer than 12 pins exist unless this
        // target is already pinned, so it can always be unpinned.
        if (t.body() != null && (t.pinned() || ClientAstroRadar.pins().size() < 12))
            button(g, mx, my, x + 10, y + 145, w - 20, 16, t.pinned() ? "UNPIN" : "PIN TARGET", KitUi.CARD_BG, () -> ClientAstroRadar.sendPin(t.body().id()));
        int cy = y + 168;
        // Travel and landmark targets show fixed text and return before the body section, which
        // needs t.body().
        if (t.travel()) { KitUi.str(g, this.f_96547_, "LANDING", x + 10, cy, CYAN); KitUi.str(g, this.f_96547_, "APPROACH TO LAND.", x + 10, cy + 17, KitUi.TEXT_SECONDARY); KitUi.str(g, this.f_96547_, "DIRECT ROUTE.", x + 10, cy + 40, KitUi.TEXT_MUTED); KitUi.str(g, this.f_96547_, "MANUAL FLIGHT.", x + 10, cy + 54, KitUi.TEXT_MUTED); return; }
        if (t.landmark()) { KitUi.str(g, this.f_96547_, "EXPLORATION", x + 10, cy, CYAN); KitUi.str(g, this.f_96547_, "NO LANDING.", x + 10, cy + 17, KitUi.TEXT_SECONDARY); KitUi.str(g, this.f_96547_, "SCENIC ORBIT.", x + 10, cy + 40, KitUi.TEXT_MUTED); return; }
        GalaxyDestructiblesS2C.Entry e = t.body();
        if (t.destroyed() || t.growing()) {
            long duration = t.destroyed() ? ClientDestructibles.respawnDurationTicks() : ClientDestructibles.growDurationTicks();
            // Time left is the phase duration minus ticks elapsed since e.phaseTime(). Example:
            // duration 6000, time 1000 ticks past phaseTime, shows 5000 ticks formatted.
            KitUi.str(g, this.f_96547_, "RETURN: " + ClientDestructibles.formatTicks((long) (duration - (time - e.phaseTime()))), x + 10, cy, GOLD);
        } else { progress(g, x + 10, cy, w - 20, 6, e.hpMax() > 0 ? (float) (e.hp() / e.hpMax()) : 0, CYAN); KitUi.str(g, this.f_96547_, compact(e.hp()) + " / " + compact(e.hpMax()) + " HP", x + 10, cy + 9, KitUi.TEXT_SECONDARY); }
        if (e.conquerable()) KitUi.str(g, this.f_96547_, fit("OWNER: " + (e.owner().isEmpty() ? "UNCLAIMED" : e.owner()), w - 20), x + 10, cy + 24, KitUi.TEXT_SECONDARY);
        List<AstroRadarOpenS2C.Stack> drops = ClientAstroRadar.dropOf(e.id());
        // The offset is clamped against the current drop count, which may have changed, with a
        // maximum of size − 2. Example: 5 drops allow offsets 0 to 3.
        dropOffset = net.minecraft.util.Mth.m_14045_(dropOffset, 0, Math.max(0, drops.size() - 2));
        KitUi.str(g, this.f_96547_, ClientLang.t("RESOURCES") + (drops.size() > 2 ? " " + (dropOffset + 1) + "/" + drops.size() : ""), x + 10, cy + 35, KitUi.LARANJA); int rowY = cy + 47;
        // Entries stop once a row would pass the panel bottom; item ids that parse to null are
        // skipped without taking a row.
        for (AstroRadarOpenS2C.Stack drop : drops.subList(dropOffset, drops.size())) { if (rowY + 16 > y + MAP_H - 6) break; ResourceLocation id = ResourceLocation.m_135820_(drop.item()); if (id == null) continue; Item item = BuiltInRegistries.f_257033_.m_7745_(id); g.m_280480_(new ItemStack(item), x + 10, rowY); KitUi.str(g, this.f_96547_, "x" + drop.amount(), x + 30, rowY + 5, KitUi.TEXT_PRIMARY); rowY += 18; }
    }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        // compute is rerun because input can arrive outside a draw pass and the screen size may
        // have changed.
        canvas.compute(f_96543_, f_96544_);
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        int mx = canvas.localXi(mouseX), my = canvas.localYi(mouseY);
        int count = destinationCount();
        clampListOffset(count);
        // The scrollbar is checked before the hit list because it is not registered in hits.
        if (tab == Tab.DESTINATIONS && count > LIST_ROWS && AstroRadarFrame.contains(mx, my,
                LIST_SCROLL_X, LIST_SCROLL_Y, LIST_SCROLL_W, LIST_SCROLL_H)) {
            int thumbH = listScrollThumbHeight(count);
            int thumbY = listScrollThumbY(count);
            boolean onThumb = my >= thumbY && my < thumbY + thumbH;
            // Grabbing the thumb keeps the grab point; clicking the track centres the thumb on the
            // cursor and jumps the list there at once.
            listScrollGrabOffset = onThumb ? my - thumbY : thumbH / 2;
            draggingListScroll = true;
            dragging = false;
            if (!onThumb) updateListScroll(my, count);
            KitUi.playClick(); return true;
        }
        // hits comes from the last draw, so the first rectangle drawn under the mouse wins.
        for (Hit hit : hits) {
            if (hit.contains(mx, my)) { hit.action().run(); KitUi.playClick(); return true; }
        }
        if (tab == Tab.CHART && inMap(mx, my)) {
            // A chart click selects the icon hovered during the last draw, if any, and starts a
            // pan drag either way.
            if (hoveredId != null) { selectedId = hoveredId; KitUi.playClick(); } dragging = true; return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
    @Override public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        canvas.compute(f_96543_, f_96544_);
        if (draggingListScroll && button == 0) {
            int count = destinationCount();
            clampListOffset(count);
            if (draggingListScroll) updateListScroll(canvas.localYi(mouseY), count);
            return true;
        }
        if (!dragging) return super.m_7979_(mouseX, mouseY, button, dx, dy);
        // Mouse deltas are screen pixels, so they are divided by the chart scale times the canvas
        // scale to get world units; subtracting makes the map follow the cursor.
        double scale = scale() * canvas.scale(); if (scale <= 0) return true;
        followPlayer = false; panX -= dx / scale; panZ -= dy / scale; clampPan(); return true;
    }
    @Override public boolean m_6348_(double mouseX, double mouseY, int button) {
        canvas.compute(f_96543_, f_96544_);
        boolean wasDraggingList = draggingListScroll;
        draggingListScroll = false;
        dragging = false;
        // A release is consumed only when it ends a list drag; a chart drag release still goes to
        // the superclass.
        if (wasDraggingList && button == 0) return true;
        return super.m_6348_(mouseX, mouseY, button);
    }
    @Override public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        canvas.compute(f_96543_, f_96544_);
        int localX = canvas.localXi(mouseX), localY = canvas.localYi(mouseY);
        if (delta == 0) return false;
        // Wheel input goes first to the side column's resource list, then to the destination list,
        // then to chart zoom.
        if (localX >= SIDE_X && localX < SIDE_X + SIDE_W && localY >= MAP_Y && localY < MAP_Y + MAP_H) {
            AstroNavigation.Target target = AstroNavigation.find(targets, selectedId);
            if (target != null && target.body() != null) {
                int max = Math.max(0, ClientAstroRadar.dropOf(target.body().id()).size() - 2);
                dropOffset = net.minecraft.util.Mth.m_14045_(dropOffset + (delta > 0 ? -1 : 1), 0, max); return true;
            }
        }
        if (tab == Tab.DESTINATIONS && localX >= MAP_X && localX < MAP_X + MAP_W && localY >= MAP_Y && localY < MAP_Y + MAP_H) {
            int max = Math.max(0, destinationCount() - LIST_ROWS);
            // Each wheel notch moves the list one row, clamped so the last page stays full.
            listOffset = net.minecraft.util.Mth.m_14045_(listOffset + (delta > 0 ? -1 : 1), 0, max); return true;
        }
        if (tab != Tab.CHART || !inMap(localX, localY)) return super.m_6050_(mouseX, mouseY, scrollX, delta);
        // Wheel zoom also stops following, since the pan is adjusted below.
        followPlayer = false; double before = zoom; zoom = Mth.m_14008_(delta > 0 ? zoom * ZOOM_STEP : zoom / ZOOM_STEP, ZOOM_MIN, ZOOM_MAX);
        if (before != zoom) {
            int mx = canvas.localXi(mouseX), my = canvas.localYi(mouseY);
            double halfW = MAP_W / 2.0, halfH = MAP_H / 2.0;
            double sBefore = scaleOf(before), sAfter = scale();
            // The world point under the cursor is computed at the old scale and the pan is
            // re-solved so it stays under the cursor. Example: cursor 50 px right of centre, scale
            // 0.1 to 0.125, the point is 500 units out, so panX grows by 500 − 400 = 100.
            double wx = panX + (mx - (MAP_X + halfW)) / sBefore;
            double wz = panZ + (my - (MAP_Y + halfH)) / sBefore;
            panX = wx - (mx - (MAP_X + halfW)) / sAfter;
            panZ = wz - (my - (MAP_Y + halfH)) / sAfter;
            clampPan();
        }
        return true;
    }

    private int destinationCount() { return (int) targets.stream().filter(this::visible).count(); }
    /**
     * Besides clamping, this ends any scrollbar drag once the list tab is hidden or no longer
     * needs a scrollbar.
     */
    private void clampListOffset(int count) {
        listOffset = net.minecraft.util.Mth.m_14045_(listOffset, 0, Math.max(0, count - LIST_ROWS));
        if (tab != Tab.DESTINATIONS || count <= LIST_ROWS) draggingListScroll = false;
    }
    private int listScrollThumbHeight(int count) {
        // Thumb height is the visible share of the track, at least 18 px. Example: 14 entries give
        // 194 × 7 / 14 = 97.
        return Math.max(18, Math.round((LIST_SCROLL_H * (float) LIST_ROWS) / count));
    }
    private int listScrollThumbY(int count) {
        int travel = LIST_SCROLL_H - listScrollThumbHeight(count);
        // Callers only reach this with count above LIST_ROWS, so the divisor is positive; the
        // thumb moves linearly with listOffset.
        return LIST_SCROLL_Y + Math.round(travel * (float) listOffset / (count - LIST_ROWS));
    }
    private void drawListScroll(GuiGraphics g, int mx, int my, int count) {
        if (count <= LIST_ROWS) return;
        int thumbY = listScrollThumbY(count), thumbH = listScrollThumbHeight(count);
        boolean hover = AstroRadarFrame.contains(mx, my, LIST_SCROLL_X, thumbY, LIST_SCROLL_W, thumbH);
        g.m_280509_(LIST_SCROLL_X, LIST_SCROLL_Y, LIST_SCROLL_X + LIST_SCROLL_W, LIST_SCROLL_Y + LIST_SCROLL_H, KitUi.BORDER_DIM);
        g.m_280509_(LIST_SCROLL_X, thumbY, LIST_SCROLL_X + LIST_SCROLL_W, thumbY + thumbH,
            draggingListScroll || hover ? KitUi.AMARELO : KitUi.LARANJA);
    }
    private void updateListScroll(int mouseY, int count) {
        int thumbH = listScrollThumbHeight(count), travel = LIST_SCROLL_H - thumbH;
        // The cursor minus the grab offset gives the thumb top, clamped to the track, and that top
        // maps linearly to an offset. Example: 14 entries, grab 48, mouse 194 gives top 146 and
        // round(49 × 7 / 97) = 4.
        int grab = Math.min(listScrollGrabOffset, thumbH - 1), top = net.minecraft.util.Mth.m_14045_(mouseY - grab, LIST_SCROLL_Y, LIST_SCROLL_Y + travel);
        listOffset = net.minecraft.util.Mth.m_14045_(Math.round((top - LIST_SCROLL_Y) * (count - LIST_ROWS) / (float) travel), 0, count - LIST_ROWS);
    }
    private double scale() { return scaleOf(zoom); }
    /**
     * Fits the content diameter into the shorter map side, 258 px, then applies zoom. Example:
     * radius 1344 gives 258 / 2688 ≈ 0.096 at zoom 1.
     */
    private double scaleOf(double z) { return Math.min(MAP_W, MAP_H) / (2.0 * contentRadius()) * z; }
    private double contentRadius() {
        // The radius is at least 1200, grown to cover every destructible orbit, planet orbit and
        // landmark distance plus four times its arrival radius, then given a 12% margin; it is
        // recomputed on every call.
        double max = 1200.0; for (GalaxyDestructiblesS2C.Entry e : ClientDestructibles.entries()) max = Math.max(max, e.orbitRadius());
        GalaxyStateS2C state = ClientGalaxyState.get(); if (state != null) for (GalaxyStateS2C.Planet p : state.planets) max = Math.max(max, p.orbitRadius());
        for (AstroNavigation.Target t : targets) if (t.landmark() && state != null) max = Math.max(max, Math.hypot(t.pos().f_82479_ - state.sunX, t.pos().f_82481_ - state.sunZ) + t.arrivalRadius() * 4);
        return max * 1.12;
    }
    /**
     * Each pan axis is held within plus or minus the content radius so the chart cannot be dragged
     * far past the system.
     */
    private void clampPan() { double limit = contentRadius(); panX = Mth.m_14008_(panX, -limit, limit); panZ = Mth.m_14008_(panZ, -limit, limit); }
    /**
     * Turns a sun-relative world offset into a screen position: centre plus (offset − pan) ×
     * scale.
     */
    private double sx(double cx, double wx, double scale) { return cx + (wx - panX) * scale; }
    private double sz(double cy, double wz, double scale) { return cy + (wz - panZ) * scale; }
    /**
     * Values from one billion use a B suffix and values from one million an M suffix with one
     * decimal; smaller ones are rounded. Example: 2500000 gives "2.5M".
     */
    private static String compact(double v) { return v >= 1e9 ? String.format(Locale.ROOT, "%.1fB", v / 1e9) : v >= 1e6 ? String.format(Locale.ROOT, "%.1fM", v / 1e6) : "" + Math.round(v); }
}
