/*
 * A help dialog layered over the ESC menu. It redraws its parent underneath, dims it, and draws a
 * panel with a close button, a /help button and a community link button. Drawing and input are
 * handled in layout-local coordinates from EscMenuLayout.centered. Closing returns to the parent,
 * and orbit-camera queries are forwarded to the parent when it supports them.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import com.brarato.yggdrasilremake.client.zenkai.gui.DmzInfoScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class EscHelpScreen extends Screen implements EscOrbitScreen {
    private final Screen parent;
    private final List<EscMenuUi.Control> controls = new ArrayList<>();

    public EscHelpScreen(Screen parent) {
        super(Component.m_237113_("Need help?"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The parent is re-initialised at this screen's size so that the menu drawn underneath
        // matches the current window.
        if (parent instanceof EscMenuScreen esc && (esc.f_96543_ != f_96543_ || esc.f_96544_ != f_96544_))
            esc.m_6574_(f_96541_, f_96543_, f_96544_);
        controls.clear();
        // Control coordinates are layout-local, not window pixels.
        controls.add(m_142416_(new EscMenuUi.Control(f_96547_, 740, 222, 32, 32,
                "Close help",
                "close", false, true, button -> m_7379_())));
        EscMenuUi.Control guide = m_142416_(new EscMenuUi.Control(f_96547_, 264, 425, 240, 48,
                "View /help", null, true, false,
                button -> {
                    // The command is sent only when both a player and a connection exist. The
                    // screen is cleared first, then "help" goes through the player's f_108617_.
                    if (f_96541_.f_91074_ != null && f_96541_.m_91403_() != null) {
                        f_96541_.m_91152_(null);
                        f_96541_.f_91074_.f_108617_.m_246623_("help");
                    }
                }));
        controls.add(guide);
        controls.add(m_142416_(new EscMenuUi.Control(f_96547_, 518, 425, 240, 48,
                "Ask on Discord",
                "discord", false, false, button -> DmzInfoScreen.confirmAndOpen(this,
                "https://chat.example/invite"))));
        // The /help button receives initial focus.
        m_264313_(guide);
        if (escOrbitEnabled()) EscMenuCamera.begin(this);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        // The parent is drawn with the mouse far off-screen so that none of its controls show a
        // hover state.
        if (parent instanceof EscMenuScreen esc) esc.m_88315_(g, -1000, -1000, partialTick);
        // The dimming overlay is darker when the parent is the ESC menu.
        g.m_280509_(0, 0, f_96543_, f_96544_,
                parent instanceof EscMenuScreen ? -0x67000000 : -0x56000000);
        EscMenuLayout w = EscMenuLayout.centered(f_96543_, f_96544_);
        // Everything until the pop is translated and scaled into layout space, so the fixed panel
        // coordinates work at any window size.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w.x(), w.y(), 0.0F);
        g.m_280168_().m_85841_(w.scale(), w.scale(), 1.0F);

        g.m_280509_(232, 197, 792, 514, 0xFF322D25);
        g.m_280509_(233, 198, 791, 513, 0xFF12110F);
        EscMenuUi.rail(g, 232, 197, 560);
        EscMenuUi.rail(g, 232, 499, 560);
        g.m_280411_(EscMenuUi.art("title-help"), 370, 169, 284, 68, 0, 0, 142, 34, 142, 34);
        EscMenuUi.center(g, f_96547_, "Where would you like to go?", 512, 271, 2, 0xFFEEE9DE);
        EscMenuUi.center(g, f_96547_, "Learn about server features with", 512, 320, 2, 0xFFB9B09E);
        EscMenuUi.center(g, f_96547_, "/help, or ask our community on", 512, 355, 2, 0xFFB9B09E);
        EscMenuUi.center(g, f_96547_, "Discord.", 512, 390, 2, 0xFFB9B09E);

        for (EscMenuUi.Control control : controls)
            control.m_88315_(g, (int) w.localX(mx), (int) w.localY(my), partialTick);
        g.m_280168_().m_85849_();
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        EscMenuLayout w = EscMenuLayout.centered(f_96543_, f_96544_);
        double x = w.localX(mx);
        double y = w.localY(my);
        // A left click outside the box spanning the title art and panel closes the dialog.
        if (button == 0 && (x < 232 || x >= 792 || y < 169 || y >= 514)) {
            m_7379_();
            return true;
        }
        // Children receive layout-local coordinates, matching how they were placed and drawn.
        return super.m_6375_(x, y, button);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        EscMenuLayout w = EscMenuLayout.centered(f_96543_, f_96544_);
        // Releases are converted the same way so that drag and click state stay consistent with
        // presses.
        return super.m_6348_(w.localX(mx), w.localY(my), button);
    }

    @Override public void m_7379_() { f_96541_.m_91152_(parent); }
    @Override public boolean m_7043_() { return false; }
    @Override public void m_7861_() { EscMenuCamera.screenRemoved(this); }
    @Override public int escCameraPanelRight() {
        // Without an orbit-capable parent, the panel edge is 0 and orbit is disabled.
        return parent instanceof EscOrbitScreen esc ? esc.escCameraPanelRight() : 0;
    }
    @Override public boolean escOrbitEnabled() {
        return parent instanceof EscOrbitScreen esc && esc.escOrbitEnabled();
    }
}
