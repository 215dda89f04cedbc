/*
 * Shows a centered popup where the player types a code and sends it, trimmed and upper-cased, to
 * the server when the Redeem pill is left-clicked or Enter is pressed. submit sets a grey
 * "Checking..." status before sending, and onResult later overwrites status and statusColor from
 * the server's reply, which render draws below the button. Drawing and click handling both read
 * winX and winY, which m_7856_ computes.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.CodeResultS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.RedeemCodeC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Small popup: type a code, press Redeem (or Enter). */
public class CodeRedeemScreen extends Screen {

    private static final int WIN_W = 236;
    private static final int WIN_H = 116;

    private EditBox input;
    private String status = "";
    private int statusColor = 0xFFB9C7E8;
    private int winX, winY;

    public CodeRedeemScreen() { super(Component.m_237113_("Redeem Code")); }

    @Override
    protected void m_7856_() {
        // Halves the leftover space to center the window; if f_96543_ is 640, winX = (640 - 236) /
        // 2 = 202.
        winX = (f_96543_ - WIN_W) / 2;
        winY = (f_96544_ - WIN_H) / 2;
        input = new EditBox(f_96547_, winX + 20, winY + 42, WIN_W - 40, 16, Component.m_237113_("code"));
        input.m_94182_(false);
        input.m_94199_(32);
        input.m_94202_(0xFFFFFF);
        // Rejects any edit whose result would contain characters other than ASCII letters, digits,
        // underscore or hyphen; the empty string passes, so the field can still be cleared.
        input.m_94153_(s -> s.matches("[A-Za-z0-9_-]*"));
        m_142416_(input);
        m_264313_(input);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g, mouseX, mouseY, partialTick);
        fillRounded(g, winX, winY, WIN_W, WIN_H, 0xF00E1220);
        fillRounded(g, winX, winY, WIN_W, 3, 0x30FFFFFF);

        g.m_280137_(f_96547_, ClientLang.t("§lREDEEM CODE"), winX + WIN_W / 2, winY + 12, 0xFFFFD24A);
        g.m_280137_(f_96547_, ClientLang.t("§7Type your code below"), winX + WIN_W / 2, winY + 26, 0xFF8E9AB8);

        // input wrapper around the edit box
        fillRounded(g, winX + 14, winY + 36, WIN_W - 28, 26, 0xC0060810);
        // The example hint is drawn only while the field is empty and m_93696_ is false.
        if (input.m_94155_().isEmpty() && !input.m_93696_()) {
            g.m_280056_(f_96547_, ClientLang.t("§8EXAMPLE2026"), winX + 20, winY + 46, 0xFF3A4258, false);
        }

        // redeem button
        boolean hover = overButton(mouseX, mouseY);
        // Same 88x20 rectangle that overButton tests, so the hover color and the click area line
        // up.
        fillPill(g, winX + WIN_W / 2 - 44, winY + 70, 88, 20, hover ? 0xFF2E9E4F : 0xFF1F7A3A);
        g.m_280137_(f_96547_, ClientLang.t("§lREDEEM"), winX + WIN_W / 2, winY + 76, 0xFFFFFFFF);

        if (!status.isEmpty()) {
            g.m_280137_(f_96547_, status, winX + WIN_W / 2, winY + 98, statusColor);
        }
        ZenkaiUi.widgets(this, g, mouseX, mouseY, partialTick);
    }

    private boolean overButton(double mx, double my) {
        int bx = winX + WIN_W / 2 - 44, by = winY + 70;
        return mx >= bx && mx <= bx + 88 && my >= by && my <= by + 20;
    }

    private void submit() {
        // Locale.ROOT keeps case mapping independent of the player's locale, so the same typed
        // code always yields the same upper-case string.
        String code = input.m_94155_().trim().toUpperCase(Locale.ROOT);
        if (code.isEmpty()) {
            status = ClientLang.t("§cType a code first.");
            statusColor = 0xFFFF5555;
            return;
        }
        status = ClientLang.t("§7Checking...");
        statusColor = 0xFF8E9AB8;
        ZenkaiNet.sendToServer(new RedeemCodeC2S(code));
    }

    /** Called when the server answers. */
    public void onResult(CodeResultS2C msg) {
        status = msg.message;
        // Text comes straight from the reply, and only a successful reply passes an empty string
        // to m_94144_.
        statusColor = msg.success ? 0xFF55FF55 : 0xFFFF5555;
        if (msg.success) input.m_94144_("");
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 over the pill submits, and this is checked before the outside test.
        if (button == 0 && overButton(mouseX, mouseY)) { submit(); return true; }
        // A click outside the window rectangle calls m_7379_ and is consumed.
        if (mouseX < winX || mouseX > winX + WIN_W || mouseY < winY || mouseY > winY + WIN_H) {
            m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 257 || keyCode == 335) { submit(); return true; } // Enter / NumpadEnter
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_86600_() { super.m_86600_(); }

    @Override
    public boolean m_7043_() { return false; }

    private static void fillRounded(GuiGraphics g, int x, int y, int w, int h, int c) {
        if (w < 8 || h < 8) { g.m_280509_(x, y, x + w, y + h, c); return; }
        // Five stacked bands inset by 3, 1, 0, 1 and 3 pixels chip each corner; below 8 pixels in
        // either dimension the bands would overlap, hence the plain rectangle above.
        g.m_280509_(x + 3, y, x + w - 3, y + 1, c);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, c);
        g.m_280509_(x, y + 3, x + w, y + h - 3, c);
        g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h - 1, c);
        g.m_280509_(x + 3, y + h - 1, x + w - 3, y + h, c);
    }

    private static void fillPill(GuiGraphics g, int x, int y, int w, int h, int c) {
        float r = h / 2f;
        for (int i = 0; i < h; i++) {
            double dy = i + 0.5 - r;
            // Inset is the gap between a circle of radius h/2 and the side at this row's center;
            // for h = 20, row 0 has dy = -9.5 and inset (int)(10 - 3.12) = 6, while row 9 has
            // inset 0.
            int inset = (int) (r - Math.sqrt(Math.max(0, r * r - dy * dy)));
            g.m_280509_(x + inset, y + i, x + w - inset, y + i + 1, c);
        }
    }
}
