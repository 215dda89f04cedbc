/*
 * Draws a daily rewards card from an OpenDailyS2C message and lets the player claim a ready day.
 * update swaps in a message and rebuilds tips so it stays index-aligned with data.entries. Drawing
 * and clicking both place the card with DailyRewardLayout.fit and resolve cells with cellAt, so
 * they agree on which entry is under the pointer. Entry states are bytes 0 to 4, shown as locked,
 * waiting on playtime, ready, claimed and missed. While any entry waits, m_86600_ calls
 * m_246623_("daily") on the player's f_108617_ at most once per 101 calls. Pressing a ready cell
 * sends ClaimDailyC2S for its day.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.ClaimDailyC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenDailyS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

/** Server-authored Daily Rewards card: seven columns and as many rows as needed. */
public class DailyScreen extends Screen {
    private static final int BG = 0xFF12110F;
    private static final int LINE = 0xFF322D25;
    private static final int SHADOW = 0xFF050403;
    private static final int WHITE = 0xFFFAF7F0;
    private static final int MUTED = 0xFFA99D8A;
    private static final int DIM = 0xFF797367;
    private static final int ORANGE = 0xFFFC9C00;
    private static final int LIGHT = 0xFFFFBC62;
    private static final int GREEN = 0xFFA3C875;
    private static final int RED = 0xFFC47C70;

    private static final ResourceLocation BAR = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/bar.png");
    private static final ResourceLocation NIMBUS_TOP = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-bottom.png");
    private static final ResourceLocation TITLE = new ResourceLocation("zenkaiextra", "textures/gui/daily/title-daily.png");
    private static final ResourceLocation CLAIMED_SMALL = stateTexture("claimed-small");
    /**
     * Indexed directly by state number, so the order must stay locked, waiting, available,
     * claimed, missed.
     */
    private static final ResourceLocation[] STATE_ICONS = {
            stateTexture("locked"), stateTexture("waiting"), stateTexture("available"),
            stateTexture("claimed"), stateTexture("missed")};

    private OpenDailyS2C data;
    /**
     * One list per entry: the name line followed by each lore line, with legacy colour codes
     * converted.
     */
    private List<List<Component>> tips;
    /**
     * Counts down once per m_86600_ call; while it is above zero, no new request is made.
     */
    private int refreshCooldown;

    public DailyScreen(OpenDailyS2C data) {
        super(Component.m_237113_("Daily Rewards"));
        update(data);
    }

    public void update(OpenDailyS2C msg) {
        data = msg;
        int n = msg.entries.size();
        tips = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            OpenDailyS2C.Entry e = msg.entries.get(i);
            List<Component> t = new ArrayList<>(e.lore().size() + 1);
            t.add(Component.m_237113_(legacy(e.name())));
            for (String l : e.lore()) t.add(Component.m_237113_(legacy(l)));
            tips.add(t);
        }
    }

    @Override
    public void m_86600_() {
        if (refreshCooldown > 0) {
            refreshCooldown--; // 100 ticks a 20 ticks/s: ~5s entre pedidos.
            return;
        }
        boolean waiting = false;
        // Only state 1 triggers refreshing; ready, claimed or missed entries alone never do.
        for (OpenDailyS2C.Entry e : data.entries) if (e.state() == 1) { waiting = true; break; }
        if (!waiting) return;
        // Armed before the request, so the 100 following calls only count down, even when no
        // player is present to send it.
        refreshCooldown = 100;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) mc.f_91074_.f_108617_.m_246623_("daily");
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int count = data.entries.size();
        int panelHeight = DailyRewardLayout.height(count);
        DailyRewardLayout.Window window = DailyRewardLayout.fit(f_96543_, f_96544_, count);
        double mx = window.localX(mouseX), my = window.localY(mouseY);
        int hovered = DailyRewardLayout.cellAt(mx, my, count);
        boolean available = data.entries.stream().anyMatch(e -> e.state() == 2);
        boolean waiting = data.entries.stream().anyMatch(e -> e.state() == 1);
        boolean notice = data.notice != null && !data.notice.isEmpty();
        // A requirement of 0 or below counts as met, whatever minutesToday is.
        boolean met = data.requiredMinutes <= 0 || data.minutesToday >= data.requiredMinutes;

        g.m_280509_(0, 0, f_96543_, f_96544_, 0x66050403);
        // Everything until the pop below is drawn in card units at window.scale; the dimming
        // before it and the tooltip after it use raw screen coordinates.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(window.x(), window.y(), 0f);
        g.m_280168_().m_85841_(window.scale(), window.scale(), 1f);
        frame(g, panelHeight);
        // Premium cards leave room for the badge drawn from 194 to 246, so the title gets 166
        // units instead of 234.
        text(g, clipped(legacy(data.monthTitle), data.premium ? 166 : 234, 1f), 12, 40, WHITE, 1f);
        if (data.premium) {
            g.m_280509_(194, 38, 246, 50, 0xFF2C2417);
            center(g, "PREMIUM", 220, 41, LIGHT, .75f);
        }

        // Priority is notice, then a ready entry, then a waiting entry, then a met requirement.
        // Waiting and unmet share one text, and the colour ignores waiting, so a waiting card
        // turns green once minutes are met.
        String status = notice ? "Claim unavailable"
                : available ? "Ready to claim"
                : waiting ? "Playtime today"
                : met ? "Playtime complete" : "Playtime today";
        int statusColor = notice ? RED
                : available ? ORANGE
                : met ? GREEN : MUTED;
        text(g, status, 12, 60, statusColor, .8f);
        String minutes = Math.max(0, data.minutesToday) + " / " + Math.max(0, data.requiredMinutes) + " min";
        right(g, clipped(minutes, 100, .75f), 246, 60, MUTED, .75f);
        // A zero or negative requirement shows a full bar; otherwise, 12 of 30 minutes gives 0.4,
        // and round(234 * 0.4) = 94 filled units.
        float fraction = data.requiredMinutes <= 0 ? 1f
                : Math.max(0f, Math.min(1f, (float) data.minutesToday / data.requiredMinutes));
        g.m_280509_(12, 72, 246, 76, LINE);
        int filled = Math.round(234f * fraction);
        if (filled > 0) {
            // Green only once the requirement is met and nothing is ready to claim; the second
            // rectangle is a one-unit highlight along the top.
            g.m_280509_(12, 72, 12 + filled, 76, met && !available ? GREEN : ORANGE);
            g.m_280509_(12, 72, 12 + filled, 73, met && !available ? 0xFFC1DAA0 : LIGHT);
        }

        for (int i = 0; i < count; i++) {
            drawCell(g, data.entries.get(i), DailyRewardLayout.cellX(i), DailyRewardLayout.cellY(i), i == hovered);
        }

        // The footer starts 10 units below the grid, for example 82 + 166 + 10 = 258 for 30
        // entries.
        int footerY = DailyRewardLayout.GRID_Y + DailyRewardLayout.gridHeight(count) + 10;
        g.m_280509_(12, footerY - 3, 246, footerY - 2, LINE);
        stateIcon(g, 3, 27, footerY, 10); text(g, "Claimed", 39, footerY + 2, MUTED, .75f);
        stateIcon(g, 2, 101, footerY, 10); text(g, "Ready", 113, footerY + 2, MUTED, .75f);
        stateIcon(g, 4, 166, footerY, 10); text(g, "Missed", 178, footerY + 2, MUTED, .75f);
        String hint = notice ? legacy(data.notice)
                : available ? "Click the highlighted day to claim."
                : "Play " + data.requiredMinutes + " min each day to unlock.";
        center(g, clipped(hint, 234, .75f), 129, footerY + 16, notice ? RED : MUTED, .75f);
        g.m_280168_().m_85849_();

        // Tooltip precedence is hovered cell, then the footer notice line, then the month title
        // line; hover tests use card coordinates.
        List<Component> tooltip = List.of();
        if (hovered >= 0) {
            // Copied so that appending the state label does not grow the cached tips list on every
            // frame.
            tooltip = new ArrayList<>(tips.get(hovered));
            tooltip.add(Component.m_237113_(ClientLang.t(stateLabel(data.entries.get(hovered).state()))));
        } else if (notice && hover(mx, my, 12, footerY + 12, 234, 14)) {
            tooltip = List.of(Component.m_237113_(legacy(data.notice)));
        } else if (hover(mx, my, 12, 38, 234, 14)) {
            tooltip = List.of(Component.m_237113_(legacy(data.monthTitle)));
        }
        if (!tooltip.isEmpty()) {
            ArrayList<FormattedCharSequence> lines = new ArrayList<>();
            for (Component line : tooltip) {
                // The wrap width follows the window but stays between 40 and 280 pixels.
                lines.addAll(f_96547_.m_92923_(line, Math.max(40, Math.min(280, f_96543_ - 20))));
            }
            g.m_280245_(f_96547_, lines, mouseX, mouseY);
        }
    }

    private void drawCell(GuiGraphics g, OpenDailyS2C.Entry e, int x, int y, boolean over) {
        int tint = switch (e.state()) {
            case 1 -> LIGHT;
            case 2 -> ORANGE;
            case 3 -> GREEN;
            case 4 -> RED;
            default -> LINE;
        };
        int fill = e.state() == 2 ? (over ? 0xFF43301A : 0xFF302416)
                : e.state() == 3 ? 0xFF1D2117
                : e.state() == 4 ? 0xFF261C18
                : 0xFF1C1915;
        g.m_280509_(x, y, x + DailyRewardLayout.CELL, y + DailyRewardLayout.CELL, fill);
        g.m_280509_(x, y, x + DailyRewardLayout.CELL, y + 1, tint);
        // Ready and hovered cells get a full border: a hovered ready cell uses LIGHT, a hovered
        // locked cell MUTED, and anything else its state tint.
        if (e.state() == 2 || over) {
            int edge = over ? (e.state() == 2 ? LIGHT : e.state() == 0 ? MUTED : tint) : tint;
            g.m_280509_(x, y, x + DailyRewardLayout.CELL, y + 1, edge);
            g.m_280509_(x, y + DailyRewardLayout.CELL - 1, x + DailyRewardLayout.CELL, y + DailyRewardLayout.CELL, edge);
            g.m_280509_(x, y, x + 1, y + DailyRewardLayout.CELL, edge);
            g.m_280509_(x + DailyRewardLayout.CELL - 1, y, x + DailyRewardLayout.CELL, y + DailyRewardLayout.CELL, edge);
        }
        // Full-size state icon; the small claimed variant is only used in the legend.
        stateIcon(g, e.state(), x + 3, y + 6, 24);
        text(g, String.valueOf(e.day()), x + 3, y + 3, e.state() == 2 ? LIGHT : e.state() == 3 ? GREEN : MUTED, .75f);
    }

    private static ResourceLocation stateTexture(String name) {
        return new ResourceLocation("zenkaiextra", "textures/gui/daily/" + name + ".png");
    }

    private void stateIcon(GuiGraphics g, int state, int x, int y, int size) {
        boolean smallClaimed = state == 3 && size == 10;
        ResourceLocation texture = smallClaimed ? CLAIMED_SMALL
                : STATE_ICONS[state >= 0 && state < STATE_ICONS.length ? state : 0];
        int nativeSize = smallClaimed ? 10 : 24;
        // The whole native texture is stretched to size, so 24-unit icons shrink to 10 in the
        // legend.
        g.m_280411_(texture, x, y, size, size, 0f, 0f, nativeSize, nativeSize, nativeSize, nativeSize);
    }

    private static String stateLabel(byte state) {
        return switch (state) {
            case 1 -> "Play more today to unlock";
            case 2 -> "Ready - click to claim";
            case 3 -> "Claimed";
            case 4 -> "Missed";
            default -> "Locked";
        };
    }

    /**
     * Draws a 1-unit LINE border around the BG fill. The nimbus, bars and title sit at negative or
     * past-edge positions, so they overhang the card under the same transform.
     */
    private void frame(GuiGraphics g, int h) {
        g.m_280509_(0, 0, 258, h, LINE);
        g.m_280509_(1, 1, 257, h - 1, BG);
        g.m_280163_(NIMBUS_TOP, 226, -12, 0f, 0f, 41, 21, 41, 21);
        orangeBar(g, 0, 30);
        orangeBar(g, h - 18, 18);
        g.m_280163_(NIMBUS_BOTTOM, -12, h - 17, 0f, 0f, 41, 21, 41, 21);
        g.m_280163_(TITLE, 42, -12, 0f, 0f, DailyRewardLayout.TITLE_WIDTH, DailyRewardLayout.TITLE_HEIGHT,
                DailyRewardLayout.TITLE_WIDTH, DailyRewardLayout.TITLE_HEIGHT);
    }

    private void orangeBar(GuiGraphics g, int y, int h) {
        // The 267-wide texture splits into a 6-unit left cap, a 255-unit middle stretched to 254
        // and a 6-unit right cap. The bar runs from -4 to 262, and each piece is stretched from 23
        // units to h tall.
        g.m_280411_(BAR, -4, y, 6, h, 0f, 0f, 6, 23, 267, 23);
        g.m_280411_(BAR, 2, y, 254, h, 6f, 0f, 255, 23, 267, 23);
        g.m_280411_(BAR, 256, y, 6, h, 261f, 0f, 6, 23, 267, 23);
    }

    private String label(String value) {
        return ClientLang.t(value);
    }

    private int textWidth(String value, float scale) {
        return (int) Math.ceil(f_96547_.m_92895_(label(value)) * scale);
    }

    /**
     * Translating before scaling keeps x and y in unscaled card units while the glyphs shrink;
     * push and pop confine the scale to this text.
     */
    private void text(GuiGraphics g, String value, int x, int y, int color, float scale) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0f);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280056_(f_96547_, label(value), 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    private void center(GuiGraphics g, String value, int cx, int y, int color, float scale) {
        text(g, value, cx - textWidth(value, scale) / 2, y, color, scale);
    }

    private void right(GuiGraphics g, String value, int x, int y, int color, float scale) {
        text(g, value, x - textWidth(value, scale), y, color, scale);
    }

    private String clipped(String value, int width, float scale) {
        value = label(value);
        if (textWidth(value, scale) <= width) return value;
        // Drops one code point at a time, so surrogate pairs are never split, until the text plus
        // "..." fits; if nothing fits, only "..." is returned.
        while (!value.isEmpty() && textWidth(value + "...", scale) > width) {
            value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
        }
        return value + "...";
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A press on any cell is consumed even when it cannot be claimed, with a different sound;
        // presses elsewhere go to the superclass.
        if (button == 0) {
            DailyRewardLayout.Window window = DailyRewardLayout.fit(f_96543_, f_96544_, data.entries.size());
            int index = DailyRewardLayout.cellAt(window.localX(mouseX), window.localY(mouseY), data.entries.size());
            if (index >= 0) {
                OpenDailyS2C.Entry entry = data.entries.get(index);
                Minecraft mc = Minecraft.m_91087_();
                if (entry.state() == 2) {
                    // The server is sent the entry's day value, not its grid index.
                    ZenkaiNet.sendToServer(new ClaimDailyC2S(entry.day()));
                    if (mc.f_91074_ != null) mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), .6f, 1f);
                } else if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5496_(SoundEvents.f_12507_, .5f, 1.2f);
                }
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private static boolean hover(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private static String legacy(String s) {
        // Null becomes an empty string, and each & turns into the § prefix of Minecraft legacy
        // formatting codes.
        return s == null ? "" : s.replace('&', '§');
    }
}
