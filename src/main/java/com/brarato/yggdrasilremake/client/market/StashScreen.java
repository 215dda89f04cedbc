package com.brarato.yggdrasilremake.client.market;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.market.MarketPayloads;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Stash viewer. Shows the items from bought, cancelled and expired listings;
 * clicking a card claims it, and Claim all claims the whole stash.
 */
public final class StashScreen extends Screen {
    private static final int SECTION_BG         = 0xFF12110F;
    private static final int CARD_BG            = 0xFF1C1914;
    private static final int CARD_HOVER_BG      = 0xFF2B2418;
    private static final int CARD_BORDER        = 0xFF322D25;
    private static final int CARD_HOVER_BORDER  = 0xFFFC9C00;
    private static final int BORDER_COLOR       = 0xFF322D25;
    private static final int BORDER_DARK        = 0xFF322D25;
    private static final int ACCENT             = 0xFFFC9C00;
    private static final int ACCENT_GREEN       = 0xFFB0D78C;
    private static final int ACCENT_RED         = 0xFFE57373;
    private static final int TEXT_PRIMARY       = 0xFFFAF7F0;
    private static final int TEXT_SECONDARY     = 0xFFA99D8A;
    private static final int TEXT_DIM           = 0xFFA99D8A;

    // Sized to the player's screen, clamped to these maximums, so it fits any GUI scale.
    private static final int GUI_W_MAX  = 460;
    private static final int GUI_H_MAX  = 295;
    private static final int HEADER_H   = 28;
    private static final int FOOTER_H   = 22;
    private static final int COL_GAP    = 3;
    private static final int ROW_GAP    = 3;
    private static final int CARD_H     = 68;
    private static final int SB_W       = 8;   // scrollbar width

    // Dynamic layout, recomputed in init() from the current screen size.
    private int guiLeft, guiTop, guiW, guiH;
    private int gridOriginX, gridOriginY, gridAvailW, gridAvailH;
    private int cardW;
    private static final int COLS = 7;   // stash grid is always 7 wide

    /** Grid scroll position (pixels). */
    private float scroll = 0f;
    private boolean dragScrollbar = false;
    private int dragOffset = 0;

    /** Drag anywhere on the grid to scroll; a release with no real drag claims the card under the cursor. */
    private boolean dragGrid = false;
    private boolean gridDragMoved = false;
    private double gridDragStartY = 0;
    private String pendingCardClickId = null;

    private int hovCard = -1;
    private boolean hovClose;
    private boolean hovBell;
    private boolean hovBack;
    private boolean hovAll;
    private boolean hovPrev;
    private boolean hovNext;
    /** Time the screen was opened, passed to the bell tooltip. */
    private final long openedAt = System.currentTimeMillis();

    public StashScreen() {
        super(Component.m_237113_("Stash"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Fit the GUI to the screen so it is never oversized; reapplies on GUI scale
        // changes since this runs on every resize.
        this.guiW = Math.min(GUI_W_MAX, Math.max(1, this.f_96543_ - 40));
        this.guiH = Math.min(GUI_H_MAX, Math.max(1, this.f_96544_ - 64));
        this.guiLeft = (this.f_96543_ - guiW) / 2;
        // The +6 shifts the panel slightly below centre.
        this.guiTop = (this.f_96544_ - guiH) / 2 + 6;
        this.gridOriginX = guiLeft + 4;
        this.gridOriginY = guiTop + HEADER_H + 6;
        // Subtracts the side padding, the scrollbar and its margin. Example: guiW 440 gives 418,
        // and cardW is (418 - 18) / 7 = 57.
        this.gridAvailW = guiW - 8 - SB_W - 6;
        this.gridAvailH = guiH - HEADER_H - FOOTER_H - 10;
        this.cardW = (gridAvailW - (COLS - 1) * COL_GAP) / COLS;
    }

    @Override public boolean m_7043_() { return false; }

    // Drawn manually in render(), never routed through the framework's blur path.
    @Override public void m_280273_(GuiGraphics g, int mx, int my, float pt) {}

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, MarketScreen.c(0, 0, 0, 120));
        // Reset each frame so a control that is not drawn this frame cannot keep its hover flag
        // and take clicks. Claim all is hidden on an empty stash, and the page arrows are hidden
        // at the ends.
        hovCard = -1; hovNext = hovPrev = hovAll = hovBack = hovBell = hovClose = false;

        MarketChrome.frame(g, guiLeft, guiTop, guiW, guiH, true);
        // Header/footer separators.
        g.m_280509_(guiLeft, guiTop + HEADER_H - 1, guiLeft + guiW, guiTop + HEADER_H, BORDER_COLOR);
        g.m_280509_(guiLeft, guiTop + guiH - FOOTER_H - 1, guiLeft + guiW, guiTop + guiH - FOOTER_H, BORDER_COLOR);

        final List<MarketPayloads.StashDto> items = MarketClientData.stash;

        // Header: bell toggle and close button top-right.
        hovBell = MarketChrome.bell(g, MarketChrome.bellX(guiLeft, guiW), guiTop + 4, mouseX, mouseY);
        hovClose = MarketChrome.close(g, MarketChrome.closeX(guiLeft, guiW), guiTop + 4, mouseX, mouseY);
        // Count label sits left of the header controls; truncate so it can never
        // overflow into the bell/close buttons.
        String countLabel = MarketClientData.stashCount + ClientLang.t(" item(s)");
        final int headerRoom = MarketChrome.headerTextRight(guiLeft, guiW) - (guiLeft + 8);
        if (f_96547_.m_92895_(countLabel) > headerRoom) {
            // Max(0, ...) guards against a negative width when the header is narrower than its
            // controls.
            countLabel = f_96547_.m_92834_(countLabel, Math.max(0, headerRoom));
        }
        g.m_280056_(f_96547_, countLabel, guiLeft + 8, guiTop + 10,
                TEXT_DIM, false);

        // Grid section background.
        int sx = guiLeft + 2, sy = guiTop + HEADER_H + 2, sw = guiW - 4, sh = guiH - HEADER_H - FOOTER_H - 4;
        g.m_280509_(sx, sy, sx + sw, sy + sh, SECTION_BG);

        if (items.isEmpty()) {
            g.m_280137_(f_96547_, ClientLang.t("Your stash is empty."), sx + sw / 2, sy + sh / 2 - 10, TEXT_DIM);
            int hy = sy + sh / 2 + 2;
            for (FormattedCharSequence fc : f_96547_
                    .m_92923_(Component.m_237113_(ClientLang.t("Bought, cancelled and expired listings land here.")), Math.max(40, sw - 16))) {
                g.m_280364_(f_96547_, fc, sx + sw / 2, hy, TEXT_DIM);
                hy += f_96547_.f_92710_ + 2;
            }
        } else {
            // Clamped every frame because the stash list can shrink between frames, for example
            // after a claim or a page change, and the old offset would then point past the last
            // row.
            scroll = clamp(scroll, 0, maxScroll(items.size()));
            g.m_280588_(gridOriginX, gridOriginY, gridOriginX + gridAvailW, gridOriginY + gridAvailH);
            for (int i = 0; i < items.size(); i++) {
                int col = i % COLS, row = i / COLS;
                int x = gridOriginX + col * (cardW + COL_GAP);
                int y = gridOriginY + row * (CARD_H + ROW_GAP) - (int) scroll;
                // Cards wholly above or below the grid are skipped. Partly visible ones are drawn
                // and clipped by the scissor.
                if (y + CARD_H < gridOriginY || y > gridOriginY + gridAvailH) continue;
                // A slot only takes hover or claim when its whole card is on screen, else an edge card hit outside the scissor.
                boolean fullyVisible = y >= gridOriginY && y + CARD_H <= gridOriginY + gridAvailH;
                boolean hov = fullyVisible && mouseX >= x && mouseX < x + cardW && mouseY >= y && mouseY < y + CARD_H;
                if (hov) hovCard = i;
                drawCard(g, x, y, items.get(i), hov);
            }
            g.m_280618_();

            drawScrollbar(g, items.size());
        }

        // Footer: Back on the left, Claim all on the right with the page controls
        // beside it, and the message centred in the space between.
        int fy = guiTop + guiH - FOOTER_H;
        hovBack = drawSmallButton(g, guiLeft + 6, fy + 3, 60, 16, ClientLang.t("◀ Market"), mouseX, mouseY);
        int abw = 60;
        int abx = guiLeft + guiW - 6 - abw;
        // The arrows sit left of Claim all. The 44px between < and > holds the page label, centred
        // at prevX + 14 + 22.
        int nextX = abx - 4 - 14;
        int prevX = nextX - 44 - 14;
        int pages = pages();
        int msgRight = abx;
        if (!items.isEmpty()) {
            hovAll = drawSmallButton(g, abx, fy + 3, abw, 16, ClientLang.t("Claim all"), mouseX, mouseY);
        }
        if (pages > 1) {
            int page = MarketClientData.stashPage;
            if (page > 0) hovPrev = drawSmallButton(g, prevX, fy + 3, 14, 16, "<", mouseX, mouseY);
            if (page < pages - 1) hovNext = drawSmallButton(g, nextX, fy + 3, 14, 16, ">", mouseX, mouseY);
            // Page is zero-based, so it is shown as page + 1.
            g.m_280137_(f_96547_, (page + 1) + "/" + pages, prevX + 14 + 22, fy + 7, TEXT_DIM);
            msgRight = prevX;
        }
        // Centre the action/hint message in whatever strip remains free of the buttons.
        int msgCenter = (guiLeft + 6 + 60 + msgRight) / 2;
        Boolean ok = MarketClientData.lastActionSuccess;
        if (ok != null) {
            long age = System.currentTimeMillis() - MarketClientData.lastActionAt;
            // Action results show for 3.5 s and are then cleared, which brings back the click
            // hint.
            if (age < 3500) {
                String msg = MarketClientData.lastActionMessage;
                g.m_280137_(f_96547_, msg, msgCenter, fy + 7, ok ? ACCENT_GREEN : ACCENT_RED);
            } else {
                MarketClientData.clearActionResult();
            }
        } else {
            g.m_280137_(f_96547_, ClientLang.t("Click an item to claim it"), msgCenter, fy + 7, TEXT_DIM);
        }

        // Tooltip, bell / close first, then a card's item tooltip.
        if (hovBell) {
            g.m_280666_(f_96547_, MarketChrome.bellTooltip(openedAt), mouseX, mouseY);
        } else if (hovClose) {
            g.m_280666_(f_96547_, MarketChrome.closeTooltip(), mouseX, mouseY);
        } else if (hovCard >= 0 && hovCard < items.size()) {
            List<Component> tip = MarketTooltip.build(items.get(hovCard).stack());
            if (tip != null) g.m_280666_(f_96547_, tip, mouseX, mouseY);
        }

        super.m_88315_(g, mouseX, mouseY, delta);
    }

    // ---------- Rendering helpers ----------

    private void drawCard(GuiGraphics g, int x, int y, MarketPayloads.StashDto item, boolean hover) {
        drawBorder(g, x, y, cardW, CARD_H, hover ? CARD_HOVER_BORDER : CARD_BORDER);
        g.m_280509_(x + 1, y + 1, x + cardW - 1, y + CARD_H - 1, hover ? CARD_HOVER_BG : CARD_BG);
        ItemStack stack = item.stack();
        // Item icon centred up top with its durability and count decor over it.
        int ix = x + (cardW - 16) / 2;
        int iy = y + 4;
        g.m_280480_(stack, ix, iy);
        g.m_280370_(f_96547_, stack, ix, iy);
        // Name, truncated only when it actually overflows the card.
        String name = truncate(stack.m_41786_().getString(), cardW - 6);
        g.m_280137_(f_96547_, name, x + cardW / 2, y + 24, TEXT_PRIMARY);
        // Hairline, a call to action in the accent on hover since clicking claims it.
        g.m_280509_(x + 3, y + 38, x + cardW - 3, y + 39, MarketScreen.withAlpha(BORDER_COLOR, 120));
        g.m_280137_(f_96547_, ClientLang.t("Click to"), x + cardW / 2, y + 42,
                hover ? ACCENT_GREEN : TEXT_DIM);
        g.m_280137_(f_96547_, ClientLang.t("claim"), x + cardW / 2, y + 52,
                hover ? ACCENT_GREEN : TEXT_DIM);
    }

    private void drawScrollbar(GuiGraphics g, int n) {
        int maxScroll = maxScroll(n);
        if (maxScroll <= 0) return;
        int sbX = gridOriginX + gridAvailW + 2;
        int sbY = gridOriginY;
        int sbH = gridAvailH - 2;
        g.m_280509_(sbX, sbY, sbX + SB_W, sbY + sbH, MarketScreen.withAlpha(BORDER_COLOR, 120));
        int totalH = totalH(n);
        // Multiplies before dividing so integer division does not drop to 0. Example: gridAvailH
        // 146, sbH 144, 20 items → 3 rows, totalH 213, thumb 144*146/213 = 98px, never under 12.
        int thumbH = Math.max(12, sbH * gridAvailH / Math.max(1, totalH));
        // maxScroll is above 0 here because of the early return, so the ratio stays in 0..1.
        int thumbY = sbY + (int) ((sbH - thumbH) * (scroll / maxScroll));
        g.m_280509_(sbX + 1, thumbY, sbX + SB_W - 1, thumbY + thumbH, MarketScreen.withAlpha(CARD_HOVER_BORDER, 160));
    }

    // ---------- Layout helpers ----------

    private int totalH(int n) {
        int rows = (n + COLS - 1) / COLS;
        // Counts the gap after the last row too. Example: 3 rows give 3*71 = 213.
        return rows * (CARD_H + ROW_GAP);
    }

    private static int pages() {
        int size = Math.max(1, MarketClientData.stashPageSize);
        // Ceiling division. Example: 30 items at page size 28 give 2 pages. Page size is floored
        // at 1 to avoid division by zero, and an empty stash still reports 1 page.
        return Math.max(1, (MarketClientData.stashCount + size - 1) / size);
    }

    private int maxScroll(int n) { return Math.max(0, totalH(n) - gridAvailH); }

    // ---------- Input ----------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        // Every hover flag tested here was set by the last render() call. A click only reaches a
        // control that was drawn under the cursor in that frame.
        if (hovClose) {
            MarketScreen.playClick();
            m_7379_();
            return true;
        }
        if (hovBell) {
            // Only toggles while the bell is enabled; the click is consumed either way.
            if (MarketChrome.bellEnabled()) {
                MarketScreen.playClick();
                MarketClient.toggleAds();
            }
            return true;
        }
        if (hovBack) {
            MarketScreen.playClick();
            MarketClient.openMarket();
            return true;
        }
        if (hovAll) {
            MarketScreen.playClick();
            MarketClient.claimAllStash();
            return true;
        }
        if (hovPrev) {
            MarketScreen.playClick();
            // The next page replaces the list, so it starts at its top.
            scroll = 0;
            MarketClient.stashPage(MarketClientData.stashPage - 1);
            return true;
        }
        if (hovNext) {
            MarketScreen.playClick();
            scroll = 0;
            MarketClient.stashPage(MarketClientData.stashPage + 1);
            return true;
        }
        final List<MarketPayloads.StashDto> items = MarketClientData.stash;
        int maxScroll = maxScroll(items.size());
        if (maxScroll > 0) {
            int sbX = gridOriginX + gridAvailW + 2;
            int sbY = gridOriginY;
            int sbH = gridAvailH - 2;
            if (mouseX >= sbX && mouseX < sbX + SB_W && mouseY >= sbY && mouseY < sbY + sbH) {
                int totalH = totalH(items.size());
                int thumbH = Math.max(12, sbH * gridAvailH / Math.max(1, totalH));
                int thumbY = sbY + (int) ((sbH - thumbH) * (scroll / maxScroll));
                dragScrollbar = true;
                // A press on the thumb keeps the grab point. A press on the track centres the
                // thumb under the cursor. Scroll itself only moves on the next drag event.
                dragOffset = mouseY >= thumbY && mouseY < thumbY + thumbH ? (int) (mouseY - thumbY) : thumbH / 2;
                return true;
            }
            if (mouseX >= gridOriginX && mouseX < gridOriginX + gridAvailW
                    && mouseY >= gridOriginY && mouseY < gridOriginY + gridAvailH) {
                // Defer the claim to mouseReleased so a scroll-drag off the card doesn't claim it.
                dragGrid = true;
                gridDragMoved = false;
                gridDragStartY = mouseY;
                final MarketPayloads.StashDto under = itemAt(items, mouseX, mouseY);
                pendingCardClickId = (under != null) ? under.id() : null;
                return true;
            }
        }
        // Only reached when the grid does not scroll (maxScroll is 0). When it does scroll, a
        // press inside the grid takes the deferred drag path above and returns early.
        if (hovCard >= 0 && hovCard < items.size()) {
            claim(items.get(hovCard));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (dragGrid) {
            // The same id must still be under the cursor. A press on one card and a release on
            // another claims nothing.
            if (!gridDragMoved && pendingCardClickId != null) {
                // No real scroll-drag, so this was a deliberate click, still valid if the card stayed under the cursor.
                final MarketPayloads.StashDto under = itemAt(MarketClientData.stash, mouseX, mouseY);
                if (under != null && under.id().equals(pendingCardClickId)) claim(under);
            }
            dragGrid = false;
            gridDragMoved = false;
            pendingCardClickId = null;
            return true;
        }
        // A grid drag returns above, so this only ends a scrollbar drag or a press outside the
        // grid.
        dragScrollbar = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        final List<MarketPayloads.StashDto> items = MarketClientData.stash;
        if (dragGrid) {
            // Past a 3px threshold the press counts as a drag, not a click.
            if (Math.abs(mouseY - gridDragStartY) > 3) gridDragMoved = true;
            // Natural drag direction, against the wheel (which routes through mouseScrolled).
            scroll = clamp(scroll - (float) dy, 0, maxScroll(items.size()));
            return true;
        }
        if (dragScrollbar) {
            int maxScroll = maxScroll(items.size());
            if (maxScroll > 0) {
                int sbY = gridOriginY;
                int sbH = gridAvailH - 2;
                int totalH = totalH(items.size());
                int thumbH = Math.max(12, sbH * gridAvailH / Math.max(1, totalH));
                // Maps the thumb's top edge over its free travel to 0..1 of maxScroll. Max(1, ...)
                // avoids division by zero when the thumb fills the track.
                float t = (float) ((mouseY - sbY - dragOffset) / Math.max(1, sbH - thumbH));
                scroll = clamp(t, 0, 1) * maxScroll;
            }
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        // 34px per wheel notch. A positive delta moves toward the top.
        scroll = clamp(scroll - (float) (delta * 34), 0, maxScroll(MarketClientData.stash.size()));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // 256 is GLFW's Escape key code.
        if (keyCode == 256) { m_7379_(); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void claim(MarketPayloads.StashDto item) {
        MarketScreen.playClick();
        MarketClient.claimStash(item.id());
    }

    /** Returns the card under the cursor, or null when the cursor is in a gap or past the last item. */
    private MarketPayloads.StashDto itemAt(List<MarketPayloads.StashDto> items, double mouseX, double mouseY) {
        double lx = mouseX - gridOriginX;
        double ly = mouseY - gridOriginY + scroll;
        if (lx < 0 || ly < 0) return null;
        int col = (int) (lx / (cardW + COL_GAP));
        int row = (int) (ly / (CARD_H + ROW_GAP));
        // A point right of the seventh column would otherwise wrap into the next row's index.
        if (col >= COLS) return null;
        // Remainders at or past cardW or CARD_H fall in the 3px gaps between cards. Example: cardW
        // 57 gives a stride of 60, so lx 58 is a gap and lx 61 is column 1.
        if (lx % (cardW + COL_GAP) >= cardW) return null;
        if (ly % (CARD_H + ROW_GAP) >= CARD_H) return null;
        int idx = row * COLS + col;
        return (idx >= 0 && idx < items.size()) ? items.get(idx) : null;
    }

    // ---------- Utilities ----------

    private static float clamp(float v, float min, float max) { return Math.max(min, Math.min(max, v)); }

    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    private boolean drawSmallButton(GuiGraphics g, int x, int y, int w, int h, String label, int mx, int my) {
        boolean hover = mx >= x && mx < x + w && my >= y && my < y + h;
        g.m_280509_(x, y, x + w, y + h, hover ? 0xFF2B2418 : 0xFF211E18); // interactive surface, no exact palette token
        drawBorder(g, x, y, w, h, hover ? CARD_HOVER_BORDER : CARD_BORDER);
        // Accent top strip.
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, hover ? MarketScreen.withAlpha(ACCENT, 90) : MarketScreen.withAlpha(ACCENT, 40));
        g.m_280137_(f_96547_, label, x + w / 2, y + (h - 8) / 2, hover ? TEXT_PRIMARY : TEXT_DIM);
        return hover;
    }

    private String truncate(String s, int maxW) {
        if (f_96547_.m_92895_(s) <= maxW) return s;
        int ellW = f_96547_.m_92895_("..");
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() > 0 && f_96547_.m_92895_(sb.toString()) + ellW > maxW) sb.setLength(sb.length() - 1);
        return sb + "..";
    }
}
