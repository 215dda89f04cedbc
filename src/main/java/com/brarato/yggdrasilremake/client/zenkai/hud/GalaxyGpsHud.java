/*
 * Draws a galaxy GPS panel above every other overlay, showing the active navigation target's icon,
 * its name, either its distance or its state, and an arrow pointing toward it. On each frame the
 * galaxy state from ClientGalaxyState is turned into targets at a render time built from the world
 * time and partialTick, and AstroNavigation picks the active one. GalaxyGpsLayout turns the GUI
 * scale and text widths into the panel position and size. Everything is drawn inside one pushed,
 * translated and scaled pose, so coordinates inside the panel are in panel units.
 */
package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.brarato.yggdrasilremake.client.zenkai.galaxy.AstroNavigation;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.AstroNavigationMath;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.CelestialMath;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientGalaxyState;
import com.brarato.yggdrasilremake.common.zenkai.net.GalaxyStateS2C;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;

/** HUD próprio do GPS da galáxia: nome do destino, distância e seta de direção no topo da tela. */
public final class GalaxyGpsHud {
    private static final int GOLD = 0xFFFFD93C, DETAIL = 0xFFB8C4DE, DIRECTION = 0xFF4993E8;

    private GalaxyGpsHud() {}

    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("galaxy_gps", (gui, graphics, partialTick, width, height) ->
                GalaxyGpsHud.render(graphics, width, partialTick));
    }

    private static void render(GuiGraphics g, int width, float partialTick) {
        final Minecraft mc = Minecraft.m_91087_();
        // The panel is skipped under any of these client conditions, including when the player is
        // outside the galaxy or a boss bar holds the top of the screen.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_
                || mc.m_293199_().m_294516_()
                || mc.f_91066_.f_92099_.m_90857_() || !ClientGalaxyState.inGalaxy(mc)
                || TopoDaTela.ocupadoPorBossBar()) return;
        final GalaxyStateS2C state = ClientGalaxyState.get();
        if (state == null) return;
        final AstroNavigation.Target active = AstroNavigation.active(AstroNavigation.targets(state,
                CelestialMath.renderTime(mc.f_91073_.m_46467_(), partialTick)));
        if (active == null) return;
        final Vec3 eye = mc.f_91074_.m_20182_();
        // Destroyed or regrowing targets show a status word in place of the distance and get no
        // arrow, because they have no usable direction.
        final boolean waiting = active.destroyed() || active.growing();
        final String detail = active.destroyed() ? "Destroyed" : active.growing()
                ? "Regenerating" : AstroNavigation.distance(active.pos().m_82554_(eye));
        // scale is 2 / max(1, guiScale): GUI scale 2 gives 1.0 and GUI scale 4 gives 0.5.
        final float scale = GalaxyGpsLayout.scale(mc.m_91268_().m_85449_());
        final int maxWidth = GalaxyGpsLayout.maxWidth(width, scale);
        // maxWidth is 0 when fewer than 100 panel units are left after the margin, so narrow
        // screens get no panel.
        if (maxWidth == 0) return;
        // availableName is maxWidth minus detailWidth minus 52 units of fixed layout: 220 − 40 −
        // 52 = 128.
        final int detailWidth = mc.f_91062_.m_92895_(detail), availableName = GalaxyGpsLayout.nameWidth(maxWidth, detailWidth);
        // Below 20 units the name would be cut to almost nothing, so the panel is skipped.
        if (availableName < 20) return;
        final String name = mc.f_91062_.m_92834_(active.name(), availableName);
        final GalaxyGpsLayout.Panel layout = GalaxyGpsLayout.panel(width, scale, maxWidth,
                mc.f_91062_.m_92895_(name), detailWidth);
        // The translate and scale must stay inside this push so that the pop at the end restores
        // the pose for the overlays drawn after this one.
        g.m_280168_().m_85836_(); g.m_280168_().m_85837_(layout.x(), 6 * scale, 0);
        g.m_280168_().m_85841_(scale, scale, 1);
        g.m_280509_(0, 0, layout.width(), 20, 0xA008101E);
        g.m_280509_(0, 0, layout.width(), 1, 0x40FFFFFF); g.m_280509_(0, 0, 1, 20, GOLD);
        // The 16×16 target icon is drawn shrunk to 12×12, which centers it vertically in the
        // 20-unit-high bar.
        g.m_280411_(active.icon(), 5, 4, 12, 12, 0F, 0F, 16, 16, 16, 16);
        g.m_280056_(mc.f_91062_, name, 22, 6, GOLD, false);
        g.m_280056_(mc.f_91062_, detail, layout.detailX(), 6, DETAIL, false);
        if (!waiting) {
            final double bearing = AstroNavigationMath.bearing(active.pos().f_82479_ - eye.f_82479_,
                    active.pos().f_82481_ - eye.f_82481_, mc.f_91074_.m_146908_());
            // The arrow sits 10 units in from the right edge, at the vertical middle of the bar.
            arrow(g, layout.width() - 10, 10, bearing);
        }
        g.m_280168_().m_85849_();
    }

    private static void arrow(GuiGraphics g, int x, int y, double bearing) {
        // direction returns (sin, −cos) of the bearing, so bearing 0 points up the screen and 90
        // points right.
        final double[] direction = GalaxyGpsLayout.direction(bearing);
        final double dx = direction[0], dy = direction[1];
        // The shaft runs 4 units each side of the center, and each of the two head strokes goes
        // from the tip to a point 3 units off the shaft's axis. At bearing 0 the tip is (x, y−4)
        // and the strokes end at (x+3, y) and (x−3, y).
        segment(g, x - dx * 4, y - dy * 4, x + dx * 4, y + dy * 4);
        segment(g, x + dx * 4, y + dy * 4, x - dy * 3, y + dx * 3);
        segment(g, x + dx * 4, y + dy * 4, x + dy * 3, y - dx * 3);
    }

    private static void segment(GuiGraphics g, double x0, double y0, double x1, double y1) {
        // The step count is the longer axis span rounded up, so each step moves at most one pixel
        // per axis. A zero-length segment still gets one step, and the inclusive loop plots both
        // ends.
        final int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0))));
        for (int i = 0; i <= steps; ++i) {
            final int x = (int) Math.round(x0 + (x1 - x0) * i / steps);
            final int y = (int) Math.round(y0 + (y1 - y0) * i / steps);
            g.m_280509_(x, y, x + 1, y + 1, DIRECTION);
        }
    }
}
