/*
 * Draws a fixed-size centred panel with one pill-shaped button per language. It rings the language
 * that matches ClientLang.code() and passes a clicked choice to ClientLang.choose. m_7856_ sets
 * winX and winY, and both drawing and hit-testing read them, so that method must run before
 * either. over() reuses btnY, so each clickable area matches its drawn button exactly.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The in-game language picker opened by {@code /language}; the first-time variant adds a
 * welcome line. Esc and clicking off the panel close it without choosing.
 */
public class LanguageScreen extends Screen {
    /**
     * Panel and button sizes in pixels. With three choices the last button ends 44 + 2*34 + 22 =
     * 134px below the panel top, which keeps it clear of the note at WIN_H - 28 = 168 and the
     * footer at 182.
     */
    private static final int WIN_W = 264, WIN_H = 196;
    private static final int BTN_W = 190, BTN_H = 22, BTN_STEP = 34;

    /**
     * note is optional. When it is non-null it is drawn only while that row is hovered.
     */
    private record Choice(String code, String label, String caption, String note) {}

    private static final Choice[] CHOICES = {
            new Choice("en", "\u00a7lENGLISH", "\u00a78Server default", null),
            new Choice("es", "\u00a7lESPA\u00d1OL", "\u00a78Traducci\u00f3n completa", "\u00a78El juego cambiar\u00e1 a espa\u00f1ol"),
            new Choice("fr", "\u00a7lFRAN\u00c7AIS", "\u00a78Traduction compl\u00e8te", "\u00a78Le jeu passera en fran\u00e7ais")
    };

    private final boolean firstTime;
    private int winX, winY;

    public LanguageScreen(boolean firstTime) {
        super(Component.m_237113_("Language"));
        this.firstTime = firstTime;
    }

    @Override
    protected void m_7856_() {
        // Integer division centres the panel; for example, a width of 854 gives (854 - 264) / 2 =
        // 295. If the screen is narrower than WIN_W the offset becomes negative.
        this.winX = (this.f_96543_ - WIN_W) / 2;
        this.winY = (this.f_96544_ - WIN_H) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g, mouseX, mouseY, partialTick);

        fillRounded(g, winX, winY, WIN_W, WIN_H, 0xF00E1220);
        // This strip is only 3px tall, so fillRounded draws it as a plain rectangle with no corner
        // trimming.
        fillRounded(g, winX, winY, WIN_W, 3, 0x30FFFFFF);

        g.m_280137_(this.f_96547_, "\u00a7lCHOOSE YOUR LANGUAGE", winX + WIN_W / 2, winY + 12, 0xFFFFD24A);
        g.m_280137_(this.f_96547_,
                firstTime ? "\u00a77Welcome! \u00a78\u2022 \u00a77Elige tu idioma \u00a78\u2022 \u00a77Choisis ta langue"
                          : "\u00a77Elige tu idioma \u00a78\u2022 \u00a77Choisis ta langue", winX + WIN_W / 2, winY + 26, 0xFF8E9AB8);

        String current = ClientLang.code();
        // Only the hovered row's note is kept, and it is drawn once after the loop, below all the
        // buttons.
        String note = null;
        for (int i = 0; i < CHOICES.length; i++) {
            Choice c = CHOICES[i];
            int x = winX + (WIN_W - BTN_W) / 2, y = btnY(i);
            boolean hover = over(mouseX, mouseY, i);
            // The selection ring is a pill 2px larger on every side, drawn before the button body
            // so that only its rim stays visible.
            if (c.code().equals(current)) fillPill(g, x - 2, y - 2, BTN_W + 4, BTN_H + 4, 0xFFFFD24A);
            fillPill(g, x, y, BTN_W, BTN_H, hover ? 0xFF3A4870 : 0xFF2A3550);
            // The label sits (22 - 9) / 2 + 1 = 7px below the button top, and the caption goes
            // just under the button.
            g.m_280137_(this.f_96547_, c.label(), winX + WIN_W / 2, y + (BTN_H - 9) / 2 + 1, 0xFFFFFFFF);
            g.m_280137_(this.f_96547_, c.caption(), winX + WIN_W / 2, y + BTN_H + 2, 0xFF5A6580);
            if (hover && c.note() != null) note = c.note();
        }
        if (note != null) g.m_280137_(this.f_96547_, note, winX + WIN_W / 2, winY + WIN_H - 28, 0xFF5A6580);
        g.m_280137_(this.f_96547_, "\u00a78/language", winX + WIN_W / 2, winY + WIN_H - 14, 0xFF3A4258);
    }

    private int btnY(int index) {
        return winY + 44 + index * BTN_STEP;
    }

    private boolean over(double mx, double my, int index) {
        int x = winX + (WIN_W - BTN_W) / 2, y = btnY(index);
        // The bounds are inclusive, so the edge pixels count as hovering or clicking the button.
        return mx >= x && mx <= x + BTN_W && my >= y && my <= y + BTN_H;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            for (int i = 0; i < CHOICES.length; i++) {
                if (over(mouseX, mouseY, i)) {
                    String code = CHOICES[i].code();
                    // The screen closes first, then the chosen code is applied. Returning true
                    // stops the click from reaching super.
                    m_7379_();
                    ClientLang.choose(code, true);
                    return true;
                }
            }
            // Clicking off the panel closes it without choosing.
            if (mouseX < winX || mouseX > winX + WIN_W || mouseY < winY || mouseY > winY + WIN_H) {
                m_7379_();
                return true;
            }
        }
        // Clicks with other buttons, and left clicks inside the panel that miss every button, fall
        // through to the default handling.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private static void fillRounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Below 8px in either dimension the 3px corner bands would not fit, so a plain rectangle
        // is drawn instead.
        if (w < 8 || h < 8) { g.m_280509_(x, y, x + w, y + h, color); return; }
        // The corners are rounded by five horizontal bands: the outer rows are inset 3px, the next
        // two rows on each end are inset 1px, and the middle band spans the full width.
        int inset = 3;
        g.m_280509_(x + inset, y, x + w - inset, y + 1, color);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + inset, color);
        g.m_280509_(x, y + inset, x + w, y + h - inset, color);
        g.m_280509_(x + 1, y + h - inset, x + w - 1, y + h - 1, color);
        g.m_280509_(x + inset, y + h - 1, x + w - inset, y + h, color);
    }

    private static void fillPill(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Each 1px row is inset to follow a circle of radius h/2. For h = 22 the top row has dy =
        // -10.5 and inset (int)(11 - 3.28) = 7, while row 10 has inset 0. Math.max keeps the
        // square root from going negative.
        float r = h / 2f;
        for (int i = 0; i < h; i++) {
            double dy = (i + 0.5) - r;
            int inset = (int) (r - Math.sqrt(Math.max(0.0, r * r - dy * dy)));
            g.m_280509_(x + inset, y + i, x + w - inset, y + i + 1, color);
        }
    }
}
