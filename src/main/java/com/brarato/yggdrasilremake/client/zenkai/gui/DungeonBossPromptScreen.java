/*
 * Shows a centered window built from a server prompt's title and text, with a pulsing button that
 * sends a dungeon action for the prompt's dungeon id to the server. The drawing method recomputes
 * the window and button rectangles each frame and stores them in fields. The click handler
 * hit-tests against those same fields. The tick counter drives the button's highlight blink.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.DungeonActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.DungeonPromptS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/** "GOAL REACHED!" prompt with a blinking SUMMON THE BOSS button. */
public class DungeonBossPromptScreen extends Screen {
    private static final int NAVY_DEEP = 0xFF0D1440;
    private static final int NAVY_OUTLINE = 0xFF1B2A6B;
    private static final int HEADER_RED = 0xF2B22B2B;
    private static final int BODY_BG = 0xF2101838;
    private static final int GOLD = 0xFFFFE45C;
    private static final int ORANGE = 0xFFFF6A1A;
    private static final int ORANGE_HOVER = 0xFFFFB054;

    private final DungeonPromptS2C data;
    private int ticks;
    /**
     * Layout rectangles written by the drawing method and read by the click handler; they stay
     * zero until the first draw.
     */
    private int winX, winY, winW, winH, btnX, btnY, btnW, btnH;

    public DungeonBossPromptScreen(DungeonPromptS2C data) {
        super(Component.m_237113_("Dungeon"));
        this.data = data;
    }

    /**
     * Counts calls without bound; the drawing method uses it only for the blink phase.
     */
    @Override public void m_86600_() { ticks++; }
    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g, mouseX, mouseY, partialTick);
        List<FormattedCharSequence> body = f_96547_.m_92923_(Component.m_237113_(data.text), 250);
        winW = 290;
        // Sums a 44-pixel header area, 10 pixels per wrapped body line, then 12, 26 and 12 of
        // spacing, button and bottom padding; three lines give 44 + 30 + 12 + 26 + 12 = 124.
        winH = 44 + body.size() * 10 + 12 + 26 + 12;
        // Keeps an 8-pixel margin on each side, so a 200-wide screen gives a 184-wide window.
        winW = Math.min(winW, f_96543_ - 16);
        winX = (f_96543_ - winW) / 2;
        winY = (f_96544_ - winH) / 2;
        fillRounded(g, winX - 5, winY - 5, winW + 10, winH + 10, NAVY_DEEP);
        fillRounded(g, winX - 3, winY - 3, winW + 6, winH + 6, NAVY_OUTLINE);
        fillRounded(g, winX, winY, winW, winH, BODY_BG);
        fillRounded(g, winX, winY, winW, 30, HEADER_RED);
        // Draws a one-pixel divider along the bottom row of the 30-pixel header band.
        g.m_280509_(winX, winY + 29, winX + winW, winY + 30, NAVY_OUTLINE);
        String header = ClientLang.t("GOAL REACHED!");
        drawScaledCenteredOutlined(g, header, winX + winW / 2, winY + 8, 1.4f, GOLD, 0xFF46190B);
        int y = winY + 30 + 10;
        g.m_280056_(f_96547_, data.title, winX + (winW - f_96547_.m_92895_(data.title)) / 2, y - 2, 0xFFFFFFFF, true);
        y += 12;
        for (FormattedCharSequence seq : body) { g.m_280649_(f_96547_, seq, winX + 20, y, 0xFFB9C2DC, false); y += 10; }
        y += 6;
        String label = ClientLang.t("SUMMON THE BOSS!");
        float scale = 1.3f;
        // Pads the scaled label width by 22; a 100-pixel label gives (int)(130.0) + 22 = 152.
        btnW = (int) (f_96547_.m_92895_(label) * scale) + 22;
        btnH = 20;
        btnX = winX + (winW - btnW) / 2;
        btnY = y;
        boolean hover = mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;
        // Integer division by 6 makes the highlight show for 6 ticks, then hide for 6.
        boolean blink = (ticks / 6) % 2 == 0;
        fillPill(g, btnX, btnY, btnW, btnH, hover ? ORANGE_HOVER : ORANGE);
        if (blink) fillPill(g, btnX, btnY, btnW, 3, 0x50FFFFFF);
        drawScaledCenteredOutlined(g, label, winX + winW / 2, btnY + 4, scale, 0xFFFFFFFF, 0xFF46190B);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Uses the same inclusive bounds as the hover test, so a highlighted button is also
            // clickable.
            if (mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH) {
                if (f_96541_ != null) f_96541_.m_91106_()
                        .m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
                // Sends action code 2 with this prompt's dungeon id; the other fields are zero,
                // false and empty.
                ZenkaiNet.sendToServer(new DungeonActionC2S(
                        (byte) 2, data.dungeonId, 0, false, ""));
                m_7379_();
                return true;
            }
            boolean insideWindow = mouseX >= winX && mouseX <= winX + winW
                    && mouseY >= winY && mouseY <= winY + winH;
            // A left click outside the window calls m_7379_ and consumes the click, while one
            // inside falls through to the parent handler.
            if (!insideWindow) { m_7379_(); return true; }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private static void fillRounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Shapes smaller than 8 in either side get a plain rectangle; larger ones cut each corner
        // with bands inset 3 then 1 pixels.
        if (w < 8 || h < 8) { g.m_280509_(x, y, x + w, y + h, color); return; }
        g.m_280509_(x + 3, y, x + w - 3, y + 1, color);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, color);
        g.m_280509_(x, y + 3, x + w, y + h - 3, color);
        g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h - 1, color);
        g.m_280509_(x + 3, y + h - 1, x + w - 3, y + h, color);
    }

    private static void fillPill(GuiGraphics g, int x, int y, int w, int h, int color) {
        float r = Math.min(h / 2f, 6f);
        for (int i = 0; i < h; i++) {
            // Row 0 of a 20-high pill has r = 6 and dy = 9.5 - 4 = 5.5, so inset = round(6 -
            // sqrt(5.75)) = 4; rows in the straight middle clamp dy to 0 and get no inset.
            float dy = Mth.m_14036_(Math.abs(i + 0.5f - h / 2f) - (h / 2f - r), 0f, r);
            int inset = Math.round(r - (float) Math.sqrt(Math.max(0f, r * r - dy * dy)));
            g.m_280509_(x + inset, y + i, x + w - inset, y + i + 1, color);
        }
    }

    private void drawScaledCenteredOutlined(GuiGraphics g, String text, int centerX, int y, float scale, int color, int outline) {
        // Shifts left by half the scaled width so the text centers on centerX.
        float x = centerX - f_96547_.m_92895_(text) * scale / 2f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0f);
        g.m_280168_().m_85841_(scale, scale, 1f);
        // The four one-unit offsets are applied after scaling, so the outline thickens with the
        // scale before the fill is drawn on top.
        g.m_280056_(f_96547_, text, 1, 0, outline, false); g.m_280056_(f_96547_, text, -1, 0, outline, false);
        g.m_280056_(f_96547_, text, 0, 1, outline, false); g.m_280056_(f_96547_, text, 0, -1, outline, false);
        g.m_280056_(f_96547_, text, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }
}
