/*
 * Asks whether to land on, or return to, one planet from GalaxyStateS2C. m_7856_ centres a fixed
 * panel and places the two buttons; m_88315_ draws them and m_6375_ tests clicks against those
 * same coordinates. Clicks and Enter go to yes(), which passes "galaxy enter <id>" to m_246623_;
 * the NO button and key 256 go to no(). Every path ends in m_7379_, which calls
 * ClientGalaxyState.dismiss, so a yes also dismisses the planet.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientGalaxyState;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.galaxy.GalaxyPlanetIcons;
import com.brarato.yggdrasilremake.common.zenkai.net.GalaxyStateS2C;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Small yes/no prompt for a planet - say yes to land on it (or return to it)
 * with {@code /galaxy enter <id>}, no to dismiss the question for this planet
 * (see {@link com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientGalaxyState}).
 */
public class GalaxyLandScreen extends Screen {

    private static final int PANEL_W = 212;
    private static final int PANEL_H = 86;
    private static final int BTN_W = 78;
    private static final int BTN_H = 18;

    private final GalaxyStateS2C.Planet planet;
    private final ResourceLocation icon;
    private int left;
    private int top;
    private int yesX;
    private int noX;
    private int btnY;

    public GalaxyLandScreen(GalaxyStateS2C.Planet planet) {
        super(Component.m_237113_(planet.name()));
        this.planet = planet;
        // The icon is resolved once from the planet's style and reused on every frame.
        this.icon = GalaxyPlanetIcons.forStyle(planet.style());
    }

    @Override
    protected void m_7856_() {
        // The buttons are mirrored around the centre with a 12 px gap: yesX = left + 106 - 84 =
        // left + 22, noX = left + 112, and btnY = top + 58.
        left = (f_96543_ - PANEL_W) / 2;
        top = (f_96544_ - PANEL_H) / 2;
        btnY = top + PANEL_H - BTN_H - 10;
        yesX = left + PANEL_W / 2 - BTN_W - 6;
        noX = left + PANEL_W / 2 + 6;
    }

    private String question() {
        // Style 0 asks "Return to"; any other style asks "Land on".
        return planet.style() == 0
                ? ClientLang.t("Return to ") + planet.name() + "?"
                : ClientLang.t("Land on ") + planet.name() + "?";
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        fillRounded(g, left, top, PANEL_W, PANEL_H, 0xE8101826);
        // The 2 px highlight strip is below 8 px tall, so fillRounded draws it as a plain
        // rectangle.
        fillRounded(g, left + 1, top + 1, PANEL_W - 2, 2, 0x40FFFFFF);
        g.m_280163_(icon, left + PANEL_W / 2 - 8, top + 10, 0, 0, 16, 16, 16, 16);
        g.m_280653_(f_96547_, Component.m_237113_(planet.name()),
                left + PANEL_W / 2, top + 30, 0xFFFFD24A);
        g.m_280653_(f_96547_, Component.m_237113_(question()),
                left + PANEL_W / 2, top + 44, 0xFFE8ECF6);
        drawButton(g, yesX, btnY, ClientLang.t("YES"), hover(mouseX, mouseY, yesX), 0xFF2E7D46, 0xFF3FA35C);
        drawButton(g, noX, btnY, ClientLang.t("NO"), hover(mouseX, mouseY, noX), 0xFF3A4256, 0xFF4C566E);
        ZenkaiUi.widgets(this, g, mouseX, mouseY, partialTick);
    }

    /**
     * Both buttons share btnY and BTN_W, so only the left edge differs; right and bottom edges are
     * exclusive.
     */
    private boolean hover(int mx, int my, int bx) {
        return mx >= bx && mx < bx + BTN_W && my >= btnY && my < btnY + BTN_H;
    }


    private void drawButton(GuiGraphics g, int x, int y, String label, boolean hover, int base, int lit) {
        fillPill(g, x, y, BTN_W, BTN_H, hover ? lit : base);
        g.m_280653_(f_96547_, Component.m_237113_(label), x + BTN_W / 2, y + 5, 0xFFFFFFFF);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled; other buttons and clicks elsewhere go to super.
        if (button == 0) {
            if (hover((int) mouseX, (int) mouseY, yesX)) {
                yes();
                return true;
            }
            if (hover((int) mouseX, (int) mouseY, noX)) {
                no();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 257 || keyCode == 335) { // enter -> yes
            yes();
            return true;
        }
        if (keyCode == 256) { // esc -> no
            no();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void yes() {
        // The command is sent only when both f_96541_ and f_91074_ are set, but the screen closes
        // either way.
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.f_108617_.m_246623_("galaxy enter " + planet.id());
        }
        m_7379_();
    }

    private void no() {
        // m_7379_ calls dismiss for this planet a second time.
        ClientGalaxyState.dismiss(planet.id());
        m_7379_();
    }

    @Override
    public void m_7379_() {
        ClientGalaxyState.dismiss(planet.id()); // dismissed however it closes
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    /**
     * Builds rounded corners from five strips: the top row inset 3 px, the next two rows inset 1
     * px, a full-width middle, then the same two in mirror at the bottom. Below 8 px in either
     * size it falls back to one plain rectangle.
     */
    private static void fillRounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        if (w < 8 || h < 8) {
            g.m_280509_(x, y, x + w, y + h, color);
            return;
        }
        g.m_280509_(x + 3, y, x + w - 3, y + 1, color);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, color);
        g.m_280509_(x, y + 3, x + w, y + h - 3, color);
        g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h - 1, color);
        g.m_280509_(x + 3, y + h - 1, x + w - 3, y + h, color);
    }

    /**
     * Each 1 px row is inset by the gap between a circle of radius h/2 and the box. For h = 18 (r
     * = 9), row 0 has dy = -8.5 and inset (int) (9 - 2.96) = 6, while the middle rows get inset 0.
     */
    private static void fillPill(GuiGraphics g, int x, int y, int w, int h, int color) {
        float r = h / 2.0f;
        for (int i = 0; i < h; i++) {
            double dy = (i + 0.5) - r;
            int inset = (int) (r - Math.sqrt(Math.max(0.0, r * r - dy * dy)));
            g.m_280509_(x + inset, y + i, x + w - inset, y + i + 1, color);
        }
    }
}
