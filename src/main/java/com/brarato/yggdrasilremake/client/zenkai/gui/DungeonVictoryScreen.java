/*
 * Shows the end-of-dungeon panel built from one DungeonVictoryS2C: a ranked damage list on the
 * left, a reward grid with money and coin lines on the right, two buttons and a countdown
 * underneath. m_7856_ computes the window and button rectangles from f_96543_ and f_96544_, and
 * both m_88315_ (hover highlight) and m_6375_ (clicks) read those same fields, so they agree as
 * long as layout has run first. Only the leave button sends a packet; the stay button and a click
 * outside the window just call m_7379_.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.DungeonLeaveC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.DungeonVictoryS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * The dungeon victory panel: the top damage list, the player's rewards and two
 * choices, "LEAVE DUNGEON" (asks the server to take us out) or "STAY IN
 * DUNGEON" (just closes the panel).
 *
 * The countdown ticks down client-side from the seconds left the server sent,
 * using System.currentTimeMillis() as a local clock; it is only the number on
 * screen.
 */
public class DungeonVictoryScreen extends Screen {

    private static final int WIN_W = 384;
    private static final int WIN_H = 218;
    /**
     * Rewards sit on an 8-column grid with a 20 px pitch; each slot is 18 px, which leaves a 2 px
     * gap between slots.
     */
    private static final int GRID_COLS = 8;
    private static final int CELL = 20;

    private final DungeonVictoryS2C data;
    /**
     * Fixed once at construction, so the countdown keeps running down locally; for example,
     * secondsLeft 300 gives now + 300000 ms. The 1000L keeps the product in long arithmetic.
     */
    private final long exitDeadlineMs;

    private int winX;
    private int winY;
    private int leaveX;
    private int leaveY;
    /**
     * Button widths and height are used both to draw the buttons and to hit-test them, so a change
     * here moves the click area too.
     */
    private int leaveW = 118;
    private int btnH = 20;
    private int stayX;
    private int stayY;
    private int stayW = 132;

    public DungeonVictoryScreen(DungeonVictoryS2C data) {
        super(Component.m_237113_("Dungeon Victory"));
        this.data = data;
        this.exitDeadlineMs = System.currentTimeMillis() + data.secondsLeft * 1000L;
    }

    @Override
    protected void m_7856_() {
        // Centres the window, for example a width of 480 gives winX = (480 - 384) / 2 = 48.
        this.winX = (this.f_96543_ - WIN_W) / 2;
        this.winY = (this.f_96544_ - WIN_H) / 2;

        int btnGap = 12;
        // 118 + 12 + 132 = 262, so leaveX = winX + 61 and stayX = leaveX + 130; both buttons sit
        // 42 px above the window's bottom edge.
        int total = leaveW + btnGap + stayW;
        this.leaveX = winX + (WIN_W - total) / 2;
        this.stayX = leaveX + leaveW + btnGap;
        this.leaveY = winY + WIN_H - 42;
        this.stayY = leaveY;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g, mouseX, mouseY, partialTick);

        ZenkaiUi.panel(g, winX, winY, WIN_W, WIN_H);

        float titleScale = 1.6F;
        // The text width is multiplied by the same 1.6 scale the title is drawn at, so the scaled
        // title comes out centred.
        float titleX = winX + (WIN_W - f_96547_.m_92895_(ClientLang.t("VICTORY!")) * titleScale) / 2F;
        ZenkaiUi.title(g, f_96547_, ClientLang.t("VICTORY!"), titleX, winY + 8, titleScale, 0xFFFFC93C, 0xFF4A3200);

        int bodyY = winY + 32;
        // Two columns: damage starts 12 px in and is 154 px wide, rewards start 178 px in.
        renderTopDamage(g, winX + 12, bodyY);
        renderRewards(g, winX + 178, bodyY, mouseX, mouseY);

        boolean hovLeave = hit(mouseX, mouseY, leaveX, leaveY, leaveW, btnH);
        boolean hovStay = hit(mouseX, mouseY, stayX, stayY, stayW, btnH);
        ZenkaiUi.pillButton(g, leaveX, leaveY, leaveW, btnH, 0xFFE04545, hovLeave);
        ZenkaiUi.pillButton(g, stayX, stayY, stayW, btnH, 0xFF2FBF57, hovStay);
        g.m_280137_(f_96547_, ClientLang.t("LEAVE DUNGEON"), leaveX + leaveW / 2, leaveY + 6, 0xFFFFF0F0);
        g.m_280137_(f_96547_, ClientLang.t("STAY IN DUNGEON"), stayX + stayW / 2, stayY + 6, 0xFFF0FFF4);

        // Clamped at zero so the clock stops at 0:00; for example, 125400 ms left gives 125 s and
        // "2:05", and under 60 s the text turns red.
        long left = Math.max(0L, exitDeadlineMs - System.currentTimeMillis());
        long totalSec = left / 1000L;
        String time = String.format(Locale.US, "%d:%02d", totalSec / 60L, totalSec % 60L);
        int timeColor = totalSec < 60L ? 0xFFE04545 : 0xFFB9C2DC;
        g.m_280137_(f_96547_, ClientLang.t("Time left in the dungeon: ") + time,
                winX + WIN_W / 2, winY + WIN_H - 16, timeColor);

        // Drawn last, so anything ZenkaiUi.widgets draws lands on top of the panel.
        ZenkaiUi.widgets(this, g, mouseX, mouseY, partialTick);
    }

    private void renderTopDamage(GuiGraphics g, int x, int y) {
        g.m_280056_(f_96547_, ClientLang.t("TOP DAMAGE"), x, y, 0xFFFFAA00, true);
        y += 13;
        if (data.top.isEmpty()) {
            g.m_280056_(f_96547_, "-", x, y, 0xFF6A7086, true);
            return;
        }
        int width = 154;
        // At most 8 rows at 11 px each; the first three ranks get their own colours.
        for (int i = 0; i < data.top.size() && i < 8; i++) {
            DungeonVictoryS2C.TopEntry entry = data.top.get(i);
            int color = switch (i) {
                case 0 -> 0xFFFFC93C;
                case 1 -> 0xFFC7CBD8;
                case 2 -> 0xFFCD8A4A;
                default -> 0xFFB9C2DC;
            };
            String left = (i + 1) + ". " + entry.name();
            String right = compact(entry.damage());
            // The name is trimmed to fit the 154 px row minus the damage label and a 6 px gap; the
            // damage label is right-aligned to the row's end.
            g.m_280056_(f_96547_, trim(left, width - f_96547_.m_92895_(right) - 6), x, y, color, true);
            g.m_280056_(f_96547_, right, x + width - f_96547_.m_92895_(right), y, color, true);
            y += 11;
        }
    }

    private void renderRewards(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        g.m_280056_(f_96547_, ClientLang.t("YOUR REWARDS"), x, y, 0xFFFFAA00, true);
        y += 13;
        boolean any = false;
        if (!data.drops.isEmpty()) {
            any = true;
            // At most 24 stacks (3 rows) are drawn; the rest are only counted in the "more" line.
            int shown = Math.min(data.drops.size(), GRID_COLS * 3);
            // The hovered stack is remembered and its tooltip drawn after the loop, so no later
            // slot is painted over it.
            ItemStack hovered = ItemStack.f_41583_;
            for (int i = 0; i < shown; i++) {
                int cx = x + (i % GRID_COLS) * CELL;
                int cy = y + (i / GRID_COLS) * CELL;
                ZenkaiUi.pill(g, cx - 1, cy - 1, 18, 18, 0xFF060B22);
                ItemStack stack = data.drops.get(i);
                g.m_280480_(stack, cx, cy);
                g.m_280370_(f_96547_, stack, cx, cy);
                if (hit(mouseX, mouseY, cx - 1, cy - 1, 18, 18)) {
                    hovered = stack;
                }
            }
            // Rows are rounded up: 9 shown stacks take 2 rows, moving y down 42 px.
            y += (((shown + GRID_COLS - 1) / GRID_COLS) * CELL) + 2;
            if (data.drops.size() > shown) {
                g.m_280056_(f_96547_,
                        "+" + (data.drops.size() - shown) + ClientLang.t(" more..."),
                        x, y, 0xFFB9C2DC, true);
                y += 11;
            }
            if (!hovered.m_41619_()) {
                g.m_280153_(f_96547_, hovered, mouseX, mouseY);
            }
        }
        // A negative amount hides the line; zero still shows "+ 0$". %,d groups digits, so 1234567
        // becomes "1,234,567".
        if (data.money >= 0L) {
            any = true;
            g.m_280056_(f_96547_, "+ " + String.format(Locale.US, "%,d", data.money) + "$",
                    x, y, 0xFF6FE88F, true);
            y += 11;
        }
        if (data.coins >= 0L) {
            any = true;
            g.m_280056_(f_96547_, "+ " + data.coins + " " + data.coinName, x, y, 0xFFFFC93C, true);
            y += 11;
        }
        // Only reached when there are no drops and both money and coins are negative.
        if (!any) {
            g.m_280056_(f_96547_, ClientLang.t("Nothing this time..."), x, y, 0xFF6A7086, true);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; the leave button sends DungeonLeaveC2S before closing,
        // and clicks inside the window but off both buttons fall through to super.
        if (button == 0) {
            if (hit((int) mouseX, (int) mouseY, leaveX, leaveY, leaveW, btnH)) {
                ZenkaiNet.sendToServer(new DungeonLeaveC2S());
                m_7379_();
                return true;
            }
            if (hit((int) mouseX, (int) mouseY, stayX, stayY, stayW, btnH)) {
                m_7379_();
                return true;
            }
            if (!hit((int) mouseX, (int) mouseY, winX, winY, WIN_W, WIN_H)) {
                m_7379_();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Half-open rectangle: x and y are inside, x + w and y + h are not.
     */
    private static boolean hit(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private String trim(String text, int maxWidth) {
        if (f_96547_.m_92895_(text) <= maxWidth) {
            return text;
        }
        // Leaves room for the "..." suffix; the width passed on never drops below 0.
        String cut = f_96547_.m_92834_(text, Math.max(0, maxWidth - f_96547_.m_92895_("...")));
        return cut + "...";
    }

    /**
     * Below 1000 the value is truncated (999.9 gives "999"); above, it is divided by 1000 until
     * under 1000 or the last unit is reached. For example, 1234 gives "1.2k", 123456 gives "123k"
     * and 1500000 gives "1.5M"; past "Q" the number just keeps growing.
     */
    private static String compact(double v) {
        if (v < 1000) {
            return Long.toString((long) v);
        }
        String[] units = {"k", "M", "B", "T", "Q"};
        int i = 0;
        double n = v / 1000.0;
        while (n >= 1000 && i < units.length - 1) {
            n /= 1000.0;
            i++;
        }
        return String.format(Locale.US, n >= 100 ? "%.0f%s" : "%.1f%s", n, units[i]);
    }
}
