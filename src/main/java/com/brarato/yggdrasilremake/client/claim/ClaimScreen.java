/*
 * Draws and drives a two-pane claim screen from the shared lists and counters in ClaimClientData:
 * a block-stats card and a scrollable claim list on the left, details of the selected claim on the
 * right, and a footer of action buttons. Panel geometry is computed from the screen size in
 * m_7856_ and read by both the drawing and the mouse methods, which rebuild the same rectangles to
 * hit-test clicks, so a drawing offset and its hit box must change together. The selection is held
 * only as a claim id and looked up again on each use. Clicks send ClaimPayloads messages through
 * ClaimClient, and abandoning a claim first opens a confirmation popup that takes over all left
 * clicks until it is dismissed.
 */
package com.brarato.yggdrasilremake.client.claim;

import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.claim.ClaimPayloads;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Claim GUI — left/right layout.
 *
 *  ┌──────────────────────────────────────────────────┐
 *  │               ⛏  LEANGRIEF  —  MY CLAIMS       │
 *  ├──────────────┬─┬───────────────────────────────┤
 *  │              │ │  [CLAIM DETAILS]               │
 *  │  STATS CARD  │ │                               │
 *  │              │ │  Name / type / world          │
 *  ├──────────────┤ │  Coordinates · Area           │
 *  │              │ │                               │
 *  │  CLAIM LIST  │ │  [TRUST]                      │
 *  │  (scrollable)│ │  ● Managers  ● Builders  ...  │
 *  │              │ │                               │
 *  │              │ │  [ABANDON] [TRUST COMMANDS]   │
 *  └──────────────┴─┴───────────────────────────────┘
 */
class ClaimScreen extends Screen {

    // ── Layout constants ──────────────────────────────────────────────────────
    private static final int GUI_W_MAX  = 500;
    /**
     * Width and height bounds for the main panel; m_7856_ clamps the screen size minus a 16 px
     * margin into these ranges.
     */
    private static final int GUI_H_MAX  = 310;
    private static final int GUI_W_MIN  = 340;
    private static final int GUI_H_MIN  = 220;

    private static final int HEADER_H   = 26;
    private static final int FOOTER_H   = 26;
    /**
     * The list area starts below this card, so listTop() and the list geometry in renderLeftPanel
     * depend on it.
     */
    private static final int STATS_H    = 60;   // stats card height
    private static final int CARD_H     = 36;   // claim list card height
    /**
     * One list row is CARD_H + CARD_GAP = 38 px; rendering, hit-testing (claimAt) and drag
     * scrolling all step by this row height.
     */
    private static final int CARD_GAP   = 2;

    // ── Computed geometry (set in init) ───────────────────────────────────────
    private int gx = 0, gy = 0;
    /**
     * Defaults only; m_7856_ overwrites guiW, guiH, gx, gy and leftW from the screen size.
     */
    private int guiW = GUI_W_MAX, guiH = GUI_H_MAX;
    private int leftW  = 180;   // left panel width

    /**
     * These must match the list rectangle renderLeftPanel derives from py = gy + HEADER_H: list
     * top is py + STATS_H + 4, and the bottom is py + (guiH - HEADER_H - FOOTER_H), which reduces
     * to gy + guiH - FOOTER_H.
     */
    private int listTop()    { return gy + HEADER_H + STATS_H + 4; }
    private int listBot()    { return gy + guiH - FOOTER_H; }
    /**
     * The divider is 2 px wide starting 2 px right of the left panel, and the detail panel starts
     * just after it; detailW leaves the same gutter on the right.
     */
    private int dividerX()   { return gx + leftW + 2; }
    private int detailX()    { return gx + leftW + 4; }
    private int detailW()    { return guiW - leftW - 6; }

    // ── State ─────────────────────────────────────────────────────────────────
    private int     listScrollOffset    = 0;
    private UUID    selectedClaimId     = null;
    /**
     * While true, the popup is drawn on top and m_6375_ swallows every left click except the close
     * button.
     */
    private boolean confirmDeletePending = false;
    private boolean scrollbarDragging   = false;
    private double  scrollbarDragStartY = 0;
    private int     scrollbarDragStartOffset = 0;
    /**
     * List drag state: a press on a scrollable list starts a drag, and selection waits for the
     * release so a drag is not mistaken for a click.
     */
    private boolean listDragging        = false;
    private boolean listDragMoved       = false;
    private double  listDragRemainder   = 0d;
    /**
     * Id of the card under the pointer at press time; a release selects only if it lands on this
     * same claim.
     */
    private UUID    pendingClaimClickId = null;

    ClaimScreen() { super(Component.m_237113_("LeanGrief Claims")); }

    /**
     * Linear search of the current claim list by id; returns null when nothing is selected or the
     * selected claim is no longer in the list, which makes the right panel show its prompt.
     */
    private ClaimPayloads.ClaimEntry selectedClaim() {
        if (selectedClaimId == null) return null;
        for (ClaimPayloads.ClaimEntry e : ClaimClientData.claims)
            if (e.id().equals(selectedClaimId)) return e;
        return null;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Example: a 400 px wide screen gives 400 - 16 = 384, inside 340..500, so guiW = 384 and
        // gx = (400 - 384) / 2 = 8.
        guiW  = Math.min(GUI_W_MAX, Math.max(GUI_W_MIN, this.f_96543_  - 16));
        guiH  = Math.min(GUI_H_MAX, Math.max(GUI_H_MIN, this.f_96544_ - 16));
        gx    = (this.f_96543_  - guiW) / 2;
        gy    = (this.f_96544_ - guiH) / 2;
        // Left panel takes 36 % of the width, kept within 160..200: guiW 384 gives 138, raised to
        // 160; guiW 500 gives 180.
        leftW = Mth.m_14045_((int)(guiW * 0.36f), 160, 200);
        // Any open confirmation is dropped whenever the geometry is recomputed.
        confirmDeletePending = false;
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics ctx, int mouseX, int mouseY, float delta) {
        // Drawing order sets layering: dim backdrop, outer panel, header, both panes, footer, and
        // the popup last so it covers them.
        KitUi.drawDimBg(ctx, this.f_96543_, this.f_96544_);
        super.m_88315_(ctx, mouseX, mouseY, delta);

        Font tr = this.f_96547_;

        // ── Outer panel ───────────────────────────────────────────────────────
        KitUi.drawPanel(ctx, gx, gy, guiW, guiH);

        // ── Header ────────────────────────────────────────────────────────────
        renderHeader(ctx, tr, mouseX, mouseY);

        // ── Left panel ────────────────────────────────────────────────────────
        renderLeftPanel(ctx, tr, gx + 2, gy + HEADER_H, leftW, guiH - HEADER_H - FOOTER_H, mouseX, mouseY);

        // ── Vertical divider line ─────────────────────────────────────────────
        ctx.m_280509_(dividerX(), gy + HEADER_H, dividerX() + 2, gy + guiH - FOOTER_H, KitUi.BORDER_DIM);

        // ── Right panel ───────────────────────────────────────────────────────
        renderRightPanel(ctx, tr, detailX(), gy + HEADER_H, detailW(), guiH - HEADER_H - FOOTER_H, mouseX, mouseY);

        // ── Footer ────────────────────────────────────────────────────────────
        renderFooter(ctx, tr, mouseX, mouseY);

        // Confirm delete popup
        if (confirmDeletePending) {
            // The popup is drawn between a matched pair of calls with a 300 offset on the third
            // axis so it stacks above everything drawn before it.
            ctx.m_280168_().m_85836_();
            ctx.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
            renderConfirmDelete(ctx, tr, mouseX, mouseY);
            ctx.m_280168_().m_85849_();
        }
    }

    // ── Header ────────────────────────────────────────────────────────────────

    private void renderHeader(GuiGraphics ctx, Font tr, int mx, int my) {
        ctx.m_280509_(gx + 2, gy, gx + guiW - 2, gy + HEADER_H, KitUi.HEADER_BG);
        ctx.m_280509_(gx + 2, gy + HEADER_H - 1, gx + guiW - 2, gy + HEADER_H, KitUi.BORDER);

        ctx.m_280056_(tr, ClientLang.t("⛏ LeanGrief"), gx + 8, gy + 4, KitUi.ACCENT_GREEN, true);
        // The suffix is placed right after the measured width of the title so the two differently
        // coloured pieces read as one line.
        ctx.m_280056_(tr, ClientLang.t(" — My Claims"), gx + 8 + tr.m_92895_(ClientLang.t("⛏ LeanGrief")), gy + 4, KitUi.TEXT_DIM, false);

        int n = ClaimClientData.claims.size();
        // Singular only for exactly one claim; zero and larger counts use the plural form, e.g. "0
        // claims".
        String countStr = n == 1 ? ClientLang.t("1 claim") : n + ClientLang.t(" claims");
        ctx.m_280056_(tr, countStr, gx + guiW - 26 - tr.m_92895_(countStr), gy + 9, KitUi.TEXT_DIM, false);

        // Close button
        int cx = gx + guiW - 20, cy = gy + 4;
        // The hover rectangle here is the same 16x16 box m_6375_ tests for closing.
        boolean hov = mx >= cx && mx < cx + 16 && my >= cy && my < cy + 16;
        ctx.m_280509_(cx, cy, cx + 16, cy + 16, hov ? KitUi.darken(KitUi.ACCENT_RED, 60) : KitUi.CARD_BG);
        KitUi.drawBorder(ctx, cx, cy, 16, 16, hov ? KitUi.ACCENT_RED : KitUi.BORDER_DIM);
        ctx.m_280137_(tr, "✕", cx + 8, cy + 4, hov ? KitUi.ACCENT_RED : KitUi.TEXT_DIM);
    }

    // ── Left Panel ────────────────────────────────────────────────────────────

    private void renderLeftPanel(GuiGraphics ctx, Font tr, int px, int py, int pw, int ph, int mx, int my) {
        ctx.m_280509_(px, py, px + pw, py + ph, KitUi.PANEL_BG);

        // ── Stats card ────────────────────────────────────────────────────────
        renderStatsCard(ctx, tr, px + 2, py + 2, pw - 4, STATS_H);

        // ── Claim list ────────────────────────────────────────────────────────
        int listAreaTop = py + STATS_H + 4;
        // List height is what remains of the panel below the stats card; for guiH 310 that is 310
        // - 26 - 26 - 60 - 4 = 194 px.
        int listAreaH   = (py + ph) - listAreaTop;
        int listAreaBot = py + ph;

        List<ClaimPayloads.ClaimEntry> claims = ClaimClientData.claims;
        // With no claims, a hint replaces the list and the scrollbar is skipped.
        if (claims.isEmpty()) {
            ctx.m_280137_(tr, ClientLang.t("No claims"), px + pw / 2, listAreaTop + listAreaH / 2 - 6, KitUi.TEXT_DIM);
            ctx.m_280137_(tr, ClientLang.t("Use the golden shovel"), px + pw / 2, listAreaTop + listAreaH / 2 + 6, KitUi.TEXT_DIM);
            return;
        }

        int cardH    = CARD_H + CARD_GAP;
        // Only whole cards count as visible: 194 / 38 = 5 rows, so maxScroll is the number of
        // claims beyond those five.
        int visible  = listAreaH / cardH;
        int maxScroll = Math.max(0, claims.size() - visible);
        listScrollOffset = Mth.m_14045_(listScrollOffset, 0, maxScroll);

        // The 18 px taken off the card width leaves room for the scrollbar drawn at px + pw - 12.
        int cardAreaW = pw - 18;
        ctx.m_280588_(px + 1, listAreaTop, px + 1 + cardAreaW, listAreaBot);

        for (int i = listScrollOffset; i < claims.size(); i++) {
            int cardY = listAreaTop + (i - listScrollOffset) * cardH;
            // Stops at the first card that would cross the list bottom, so a partly visible card
            // is never drawn.
            if (cardY + CARD_H > listAreaBot) break;

            ClaimPayloads.ClaimEntry claim = claims.get(i);
            boolean hov = mx >= px + 2 && mx < px + 2 + cardAreaW
                       && my >= cardY && my < cardY + CARD_H;
            // Selection is compared by id, so the highlight follows the claim even if the list
            // order changes.
            boolean sel = claim.id().equals(selectedClaimId);

            KitUi.drawCard(ctx, px + 2, cardY, cardAreaW, CARD_H, hov, sel);

            // Name (truncated)
            int maxNameW = cardAreaW - 14;
            // Room is left on the card's right, and the name is cut to fit.
            String nameStr = ellipsize(tr, claim.displayName(), maxNameW);
            ctx.m_280056_(tr, nameStr, px + 6, cardY + 4, sel ? KitUi.ACCENT_GREEN : KitUi.TEXT_PRIMARY, true);

            // Type chip
            KitUi.drawTypeChip(ctx, tr, px + 6, cardY + 17, claim.type());

            // Area
            String areaStr = KitUi.fmtNum(claim.area()) + ClientLang.t(" bl");
            ctx.m_280056_(tr, areaStr, px + cardAreaW - 4 - tr.m_92895_(areaStr), cardY + 22, KitUi.TEXT_DIM, false);
        }

        ctx.m_280618_();

        // Scrollbar
        if (claims.size() > visible && visible > 0) {
            int sbX = px + pw - 12;
            ctx.m_280509_(sbX, listAreaTop, sbX + 6, listAreaBot, KitUi.SECTION_BG);
            // Thumb size is the visible share of the track, at least 14 px: 5 of 10 claims over
            // 194 px gives 97.
            int thumbH = Math.max(14, (int)((float) visible / claims.size() * listAreaH));
            // Thumb position scales the offset over the free track; with maxScroll 5, offset 5
            // puts the thumb at the bottom. The maxScroll check avoids division by zero.
            int thumbY = maxScroll > 0
                ? listAreaTop + (int)((float)listScrollOffset / maxScroll * (listAreaH - thumbH))
                : listAreaTop;
            ctx.m_280509_(sbX + 1, thumbY, sbX + 5, thumbY + thumbH, KitUi.BORDER);
        }
    }

    private void renderStatsCard(GuiGraphics ctx, Font tr, int x, int y, int w, int h) {
        ctx.m_280509_(x, y, x + w, y + h, KitUi.SECTION_BG);
        KitUi.drawBorder(ctx, x, y, w, h, KitUi.BORDER_DIM);

        // Total allowance is default plus bonus blocks; a zero total gives an empty bar rather
        // than a division by zero.
        int total     = ClaimClientData.defaultBlocks + ClaimClientData.bonusBlocks;
        // Negative availability is shown as 0, and the figure turns red whenever nothing is left.
        int avail     = Math.max(0, ClaimClientData.availableBlocks());
        float fraction = total > 0 ? (float)ClaimClientData.usedBlocks / total : 0f;

        ctx.m_280056_(tr, ClientLang.t("Claim Blocks"), x + 4, y + 3, KitUi.TEXT_DIM, false);
        ctx.m_280056_(tr, ClientLang.t("Available: "), x + 4, y + 14, KitUi.TEXT_SECONDARY, false);
        ctx.m_280056_(tr, KitUi.fmtNum(avail), x + 4 + tr.m_92895_(ClientLang.t("Available: ")), y + 14,
                avail > 0 ? KitUi.ACCENT_GREEN : KitUi.ACCENT_RED, true);

        // Progress bar
        KitUi.drawProgressBar(ctx, x + 4, y + 26, w - 8, 7, fraction, KitUi.ACCENT_GREEN);
        ctx.m_280056_(tr, KitUi.fmtNum(ClaimClientData.usedBlocks) + " / " + KitUi.fmtNum(total),
                x + 4, y + 36, KitUi.TEXT_DIM, false);

        // The bonus is shown separately only when there is one.
        if (ClaimClientData.bonusBlocks > 0) {
            String bonusStr = "+" + KitUi.fmtNum(ClaimClientData.bonusBlocks);
            ctx.m_280056_(tr, bonusStr, x + w - 4 - tr.m_92895_(bonusStr), y + 36, KitUi.ACCENT_YELLOW, false);
        }

        ctx.m_280509_(x + 2, y + h - 1, x + w - 2, y + h, KitUi.BORDER_DIM);
    }

    // ── Right Panel ───────────────────────────────────────────────────────────

    private void renderRightPanel(GuiGraphics ctx, Font tr, int px, int py, int pw, int ph, int mx, int my) {
        ctx.m_280509_(px, py, px + pw, py + ph, KitUi.PANEL_BG);

        ClaimPayloads.ClaimEntry claim = selectedClaim();
        if (claim == null) {
            ctx.m_280137_(tr, ClientLang.t("← Select a claim"), px + pw / 2, py + ph / 2 - 6, KitUi.TEXT_DIM);
            ctx.m_280137_(tr, ClientLang.t("from the list on the left"), px + pw / 2, py + ph / 2 + 6, KitUi.TEXT_DIM);
            return;
        }

        // cy is a running cursor advanced by fixed steps below; detailAbandonBtnY repeats these
        // steps, so any change here must be mirrored there.
        int cy = py + 6;

        // ── Section: Claim info ───────────────────────────────────────────────
        KitUi.drawSectionHeader(ctx, tr, px + 2, cy, pw - 4, ClientLang.t("CLAIM"));
        cy += 14;

        // Name
        int maxNameW = pw - 72;
        // 72 px are kept free on the right for the type chip drawn at px + pw - 64.
        String nameDisplay = ellipsize(tr, claim.displayName(), maxNameW);
        ctx.m_280056_(tr, nameDisplay, px + 8, cy, KitUi.TEXT_PRIMARY, true);
        // Type chip on right
        KitUi.drawTypeChip(ctx, tr, px + pw - 64, cy - 1, claim.type());
        cy += 14;

        // Owner
        ctx.m_280056_(tr, ClientLang.t("Owner: "), px + 8, cy, KitUi.TEXT_DIM, false);
        ctx.m_280056_(tr, claim.ownerName(), px + 8 + tr.m_92895_(ClientLang.t("Owner: ")), cy, KitUi.TEXT_GOLD, true);
        cy += 12;

        // World
        String ws = substringAfterColon(claim.worldName());
        // The part of the world name after the first colon is shown with its first letter
        // upper-cased, e.g. "x:end" becomes "End"; an empty result is left as is.
        String worldShort = ws.isEmpty() ? ws : Character.toUpperCase(ws.charAt(0)) + ws.substring(1);
        ctx.m_280056_(tr, ClientLang.t("World: ") + worldShort, px + 8, cy, KitUi.TEXT_SECONDARY, false);
        cy += 12;

        // Coords
        ctx.m_280056_(tr, "(" + claim.minX() + ", " + claim.minZ() + ") → (" + claim.maxX() + ", " + claim.maxZ() + ")", px + 8, cy, KitUi.TEXT_DIM, false);
        cy += 12;

        // Area
        ctx.m_280056_(tr, ClientLang.t("Area: "), px + 8, cy, KitUi.TEXT_SECONDARY, false);
        ctx.m_280056_(tr, KitUi.fmtNum(claim.area()) + ClientLang.t(" bl²"), px + 8 + tr.m_92895_(ClientLang.t("Area: ")), cy, KitUi.ACCENT_GREEN, true);
        cy += 16;

        // ── Section: Trust ────────────────────────────────────────────────────
        KitUi.drawSectionHeader(ctx, tr, px + 2, cy, pw - 4, ClientLang.t("TRUST"));
        cy += 14;

        // The three arrays are index-aligned: label, count and colour for each of the five trust
        // levels.
        String[] trustLabels = {"Managers", "Builders", "Containers", "Accessors", "Residents"};
        int[] trustCounts = {claim.managerCount(), claim.builderCount(),
                             claim.containerCount(), claim.accessorCount(), claim.residentCount()};
        int[] trustColors = {KitUi.typeColor("ADMIN"), KitUi.typeColor("BASIC"),
                             KitUi.typeColor("TOWN"), KitUi.typeColor("SUBDIVISION"), KitUi.TEXT_DIM};

        // Entries fill three equal columns left to right, wrapping to a new 12 px row after every
        // third.
        int colW = (pw - 12) / 3;
        int col  = 0;
        int rowY = cy;
        for (int i = 0; i < trustLabels.length; i++) {
            int tx = px + 8 + col * colW;
            String cnt = String.valueOf(trustCounts[i]);
            ctx.m_280056_(tr, cnt, tx, rowY, trustColors[i], true);
            ctx.m_280056_(tr, " " + ClientLang.t(trustLabels[i]), tx + tr.m_92895_(cnt), rowY, KitUi.TEXT_DIM, false);
            col++;
            if (col >= 3) { col = 0; rowY += 12; }
        }
        // With five entries the loop ends at column 2 of the second row, so one more row height is
        // added: the grid takes 24 px plus a 6 px gap.
        cy = rowY + (col > 0 ? 12 : 0) + 6;

        // Divider
        ctx.m_280509_(px + 4, cy, px + pw - 4, cy + 1, KitUi.BORDER_DIM);
        cy += 8;

        // ── Action buttons ────────────────────────────────────────────────────
        if (claim.isOwner()) {
            // Only owners see the Abandon button; its 80x16 box at px + 8 is the one m_6375_ tests
            // via detailAbandonBtnY.
            KitUi.drawSmallButton(ctx, tr, px + 8, cy, 80, 16, ClientLang.t("Abandon"), mx, my, KitUi.ACCENT_RED);
        }
        // Show a hint about management commands
        int trustBtnX = px + 8 + (claim.isOwner() ? 86 : 0);
        boolean trustHov = KitUi.drawSmallButton(ctx, tr, trustBtnX, cy, 110, 16,
                ClientLang.t("/claim trust …"), mx, my, KitUi.ACCENT_CYAN);
        // Hovering the trust button reveals the full command syntax underneath; the button itself
        // has no click action in m_6375_.
        if (trustHov) {
            ctx.m_280137_(tr, ClientLang.t("/claim trust <player> <level>"), px + pw / 2, cy + 20, KitUi.TEXT_DIM);
        }
    }

    // ── Confirm Delete Popup ──────────────────────────────────────────────────

    private void renderConfirmDelete(GuiGraphics ctx, Font tr, int mx, int my) {
        // Popup size and position here are recomputed identically in m_6375_ to find the Confirm
        // and Cancel buttons.
        int pw = Math.min(220, guiW - 40);
        int ph = 90;
        int px = gx + (guiW - pw) / 2;
        int py = gy + (guiH - ph) / 2;

        ctx.m_280509_(px - 1, py - 1, px + pw + 1, py + ph + 1, KitUi.c(0, 0, 0, 200));
        ctx.m_280509_(px, py, px + pw, py + ph, KitUi.c(14, 18, 14, 250));
        KitUi.drawBorder(ctx, px, py, pw, ph, KitUi.ACCENT_RED);

        ctx.m_280137_(tr, ClientLang.t("Abandon Claim?"), px + pw / 2, py + 10, KitUi.ACCENT_RED);
        ctx.m_280137_(tr, ClientLang.t("This cannot be undone."), px + pw / 2, py + 24, KitUi.TEXT_DIM);

        // Two equal buttons, inset 14 px from each side with a gap between; a 220 px popup gives
        // btnW = 90.
        int btnW = (pw - 40) / 2;
        KitUi.drawSmallButton(ctx, tr, px + 14, confirmPopupBtnY(py, ph), btnW, 18, ClientLang.t("Confirm"), mx, my, KitUi.ACCENT_RED);
        KitUi.drawSmallButton(ctx, tr, px + pw - 14 - btnW, confirmPopupBtnY(py, ph), btnW, 18, ClientLang.t("Cancel"), mx, my, KitUi.BORDER_BRIGHT);
    }

    /**
     * Shared by drawing and hit-testing so both place the popup buttons at the same height.
     */
    private int confirmPopupBtnY(int py, int ph) { return py + ph - 26; }

    // ── Footer ────────────────────────────────────────────────────────────────

    private void renderFooter(GuiGraphics ctx, Font tr, int mx, int my) {
        int fy = gy + guiH - FOOTER_H;
        ctx.m_280509_(gx + 2, fy, gx + guiW - 2, fy + 1, KitUi.BORDER);
        ctx.m_280509_(gx + 2, fy + 1, gx + guiW - 2, gy + guiH - 2, KitUi.PANEL_BG);

        int by = fy + 5;
        // The hit ranges in m_6375_ (gx+8..gx+78 and gx+84..gx+180) follow these x positions and
        // widths.
        KitUi.drawSmallButton(ctx, tr, gx + 8, by, 70, 16, ClientLang.t("↺ Refresh"), mx, my, KitUi.ACCENT_CYAN);
        KitUi.drawSmallButton(ctx, tr, gx + 84, by, 96, 16, ClientLang.t("+ Buy Blocks"), mx, my, KitUi.ACCENT_YELLOW);
    }

    // ── Mouse handling ────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the primary button is handled here; other buttons go straight to the superclass.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        int mx = (int) mouseX, my = (int) mouseY;

        // Close button
        int cx = gx + guiW - 20, cy = gy + 4;
        // The close button is checked before the popup, so it still works while a confirmation is
        // open.
        if (mx >= cx && mx < cx + 16 && my >= cy && my < cy + 16) {
            KitUi.playClick();
            m_7379_();
            return true;
        }

        // Confirm delete popup
        if (confirmDeletePending) {
            int pw = Math.min(220, guiW - 40);
            int ph = 90;
            int px = gx + (guiW - pw) / 2;
            int py = gy + (guiH - ph) / 2;
            int btnW = (pw - 40) / 2;
            int btnY = confirmPopupBtnY(py, ph);
            if (mx >= px + 14 && mx < px + 14 + btnW && my >= btnY && my < btnY + 18) {
                KitUi.playClick();
                ClaimPayloads.ClaimEntry sel = selectedClaim();
                // Sends the delete request for whatever is selected and clears the selection at
                // once, without waiting for onActionResult.
                if (sel != null) ClaimClient.send(new ClaimPayloads.DeleteClaim(sel.id()));
                selectedClaimId = null;
                confirmDeletePending = false;
                return true;
            }
            if (mx >= px + pw - 14 - btnW && mx < px + pw - 14 && my >= btnY && my < btnY + 18) {
                KitUi.playClick();
                confirmDeletePending = false;
                return true;
            }
            // Clicks elsewhere are consumed so nothing under the popup reacts.
            return true;
        }

        // Footer buttons
        int fy = gy + guiH - FOOTER_H;
        int by = fy + 5;

        // Refresh
        if (mx >= gx + 8 && mx < gx + 78 && my >= by && my < by + 16) {
            KitUi.playClick();
            ClaimClient.send(new ClaimPayloads.RequestRefresh());
            return true;
        }
        // Buy blocks
        if (mx >= gx + 84 && mx < gx + 180 && my >= by && my < by + 16) {
            KitUi.playClick();
            ClaimClient.send(new ClaimPayloads.OpenBlockShop());
            return true;
        }

        // Claim list
        int cardAreaW = leftW - 18;
        // The hit box spans the card column and the list rows from listTop() to listBot().
        if (mx >= gx + 2 && mx < gx + 2 + cardAreaW && my >= listTop() && my < listBot()) {
            ClaimPayloads.ClaimEntry at = claimAt(my);
            pendingClaimClickId = at != null ? at.id() : null;

            // When the list can scroll, the press only starts a drag; selection is decided on
            // release in m_6348_.
            if (maxListScroll() > 0) {
                listDragging = true;
                listDragMoved = false;
                listDragRemainder = 0d;
                return true;
            }

            ClaimPayloads.ClaimEntry clicked = claimAt(my);
            if (clicked != null) {
                KitUi.playClick();
                // Clicking the selected card again deselects it, and any pending confirmation is
                // dropped.
                selectedClaimId = clicked.id().equals(selectedClaimId) ? null : clicked.id();
                confirmDeletePending = false;
                return true;
            }
        }

        // Right detail panel — Abandon button
        ClaimPayloads.ClaimEntry claim = selectedClaim();
        if (claim != null && claim.isOwner()) {
            // The Abandon hit box is found from a y computed separately from the drawing code, not
            // read back from it.
            int btnY = detailAbandonBtnY(claim);
            if (mx >= detailX() + 8 && mx < detailX() + 88
                    && my >= btnY && my < btnY + 16) {
                KitUi.playClick();
                // Only opens the popup; the request is sent from the popup's Confirm button.
                confirmDeletePending = true;
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        int mx = (int) mouseX, my = (int) mouseY;
        // Scroll over list
        if (mx >= gx + 2 && mx < gx + leftW + 2
                && my >= gy + HEADER_H && my < gy + guiH - FOOTER_H) {
            List<ClaimPayloads.ClaimEntry> claims = ClaimClientData.claims;
            int listH    = guiH - HEADER_H - FOOTER_H - STATS_H - 6;
            int vis      = listH / (CARD_H + CARD_GAP);
            int maxScr   = Math.max(0, claims.size() - vis);
            // Scrolling up gives a positive delta and moves toward the first claim; the fractional
            // part of delta is dropped before clamping.
            listScrollOffset = Mth.m_14045_(listScrollOffset - (int)delta, 0, maxScr);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollX, delta);
    }

    @Override
    public boolean m_7979_(double mx, double my, int btn, double dx, double dy) {
        if (listDragging && btn == 0) {
            // Motion over 1 px in a single event marks the gesture as a drag, which suppresses the
            // click on release.
            if (Math.abs(dy) > 1.0d) listDragMoved = true;
            int rowH = CARD_H + CARD_GAP;
            listDragRemainder += dy;
            // Movement builds up until a whole row (38 px) is reached: dragging down 80 px shifts
            // the offset back two rows and leaves 4 px carried over, so content follows the
            // pointer.
            while (listDragRemainder >= rowH) {
                listScrollOffset = Mth.m_14045_(listScrollOffset - 1, 0, maxListScroll());
                listDragRemainder -= rowH;
            }
            while (listDragRemainder <= -rowH) {
                listScrollOffset = Mth.m_14045_(listScrollOffset + 1, 0, maxListScroll());
                listDragRemainder += rowH;
            }
            return true;
        }
        if (scrollbarDragging && btn == 0) {
            List<ClaimPayloads.ClaimEntry> claims = ClaimClientData.claims;
            int listH = guiH - HEADER_H - FOOTER_H - STATS_H - 6;
            int vis = listH / (CARD_H + CARD_GAP);
            int maxScr = Math.max(0, claims.size() - vis);
            if (maxScr > 0) {
                // Maps pointer travel since the drag started onto the offset as a share of the
                // free track: travel / (listH - thumbH) * maxScr, added to the starting offset.
                int thumbH = Math.max(14, (int)((float)vis / claims.size() * listH));
                double delta = my - scrollbarDragStartY;
                listScrollOffset = Mth.m_14045_(
                        scrollbarDragStartOffset + (int)(delta / (listH - thumbH) * maxScr),
                        0, maxScr);
            }
            return true;
        }
        return super.m_7979_(mx, my, btn, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int btn) {
        if (listDragging && btn == 0) {
            // The claim under the release point must be the one pressed and the gesture must not
            // have moved, otherwise the release only ends the drag.
            ClaimPayloads.ClaimEntry releasedClaim = claimAt((int) my);
            if (!listDragMoved && releasedClaim != null && releasedClaim.id().equals(pendingClaimClickId)) {
                KitUi.playClick();
                selectedClaimId = releasedClaim.id().equals(selectedClaimId) ? null : releasedClaim.id();
                confirmDeletePending = false;
            }
            listDragging = false;
            listDragMoved = false;
            pendingClaimClickId = null;
            return true;
        }
        scrollbarDragging = false;
        return super.m_6348_(mx, my, btn);
    }

    @Override public boolean m_7043_() { return false; }

    /**
     * Only success clears the selection and popup; the message is unused and failure leaves the
     * state unchanged.
     */
    public void onActionResult(boolean success, String message) {
        if (success) {
            selectedClaimId = null;
            confirmDeletePending = false;
        }
    }

    // ── Layout helpers ────────────────────────────────────────────────────────

    /**
     * Y of the Abandon button in the right detail panel, following the
     * row layout of renderRightPanel.
     */
    private int detailAbandonBtnY(ClaimPayloads.ClaimEntry claim) {
        // Must stay in step with renderRightPanel's layout; changing a row there without updating
        // this sum puts the click target off the drawn button.
        int py = gy + HEADER_H + 6;   // matches renderRightPanel's top cy
        int trustRows = 2;             // 5 trust types in 3 columns → 2 rows
        // Steps in order: section 14, name 14, owner 12, world 12, coords 12, area 16, trust
        // header 14, two trust rows at 12 each, gap 6, divider 8.
        return py + 14 + 14 + 12 + 12 + 12 + 16 + 14 + trustRows * 12 + 6 + 8;
    }

    private int maxListScroll() {
        // Recomputes list height and visible rows from guiH for use outside rendering; for guiH
        // 310 this gives 192 / 38 = 5 rows.
        int listH   = guiH - HEADER_H - FOOTER_H - STATS_H - 6;
        int visible = listH / (CARD_H + CARD_GAP);
        return Math.max(0, ClaimClientData.claims.size() - visible);
    }

    private ClaimPayloads.ClaimEntry claimAt(int y) {
        if (y < listTop() || y >= listBot()) return null;
        int cardH = CARD_H + CARD_GAP;
        // Example: with offset 3, a pointer 80 px below listTop falls in row 80 / 38 = 2, which is
        // claim index 5.
        int idx = listScrollOffset + (y - listTop()) / cardH;
        List<ClaimPayloads.ClaimEntry> claims = ClaimClientData.claims;
        return (idx >= 0 && idx < claims.size()) ? claims.get(idx) : null;
    }

    private static String ellipsize(Font tr, String full, int maxW) {
        String s = full;
        while (tr.m_92895_(s) > maxW && s.length() > 3) s = s.substring(0, s.length() - 1);
        return s.equals(full) ? s : s + "…";
    }

    private static String substringAfterColon(String s) {
        int i = s.indexOf(':');
        // Returns the text after the first colon, or the whole string when there is none.
        return i >= 0 ? s.substring(i + 1) : s;
    }
}
