/*
 * Client-side screen for 1v1 duels, drawn in a fixed 336x210 window space that a viewport
 * translates and scales onto the real screen. It has two tabs. The duel tab shows queue state and
 * a wins ranking from OpenX1MenuS2C. The challenge tab shows a searchable list of online players,
 * the selected player's profile, an optional stake and a challenge button. Server replies arrive
 * through setData, setChallengeList and setChallengeInfo, while the tick method re-requests them
 * periodically. Drawing computes every clickable rectangle and stores it in fields, and the mouse
 * handlers hit-test against those fields, so clicks always act on the layout of the last drawn
 * frame.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenX1MenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.X1ActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.X1ChallengeActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.X1ChallengeInfoS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.X1ChallengeListS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

public class X1MenuScreen extends Screen {
    /**
     * Values of tab; the click handler and the periodic refresh both branch on which of these is
     * active.
     */
    private static final int TAB_DUEL = 0;
    private static final int TAB_CHALLENGE = 1;

    /**
     * Read directly by the duel-tab panels, so it must be non-null whenever that tab is drawn;
     * setData replaces it wholesale.
     */
    private OpenX1MenuS2C data;
    /**
     * Counts calls to the tick method; it drives both the 40-call refresh cycle and the animated
     * dots after "Searching".
     */
    private int ticks;
    private int tab = TAB_DUEL;

    // ---- estado da aba CHALLENGE ----
    private X1ChallengeListS2C listData;
    /**
     * UUID of the chosen list row; setChallengeList clears it when a new list no longer contains
     * that player.
     */
    private UUID selected;
    /**
     * Profile for selected; it is only accepted or shown when its uuid matches selected, so a late
     * reply for an earlier pick is ignored.
     */
    private X1ChallengeInfoS2C info;
    private EditBox search;

    /**
     * Survives rebuilds of the search box, because the setup method creates a new EditBox each
     * time and restores its text from here.
     */
    private String searchKeep = "";

    /**
     * Index into filtered of the first visible row; clamped against the current filtered size both
     * while drawing and on the mouse wheel.
     */
    private int scroll;

    /**
     * Window rectangle, reset to the origin on every draw because placement on screen is done by
     * the viewport transform, not by these fields.
     */
    private int winX;
    private int winY;
    private int winW;
    private int winH;
    private int closeX;
    private int closeY;

    /**
     * Queue button rectangle, written by drawQueuePanel and read by the click handler on the duel
     * tab.
     */
    private int btnX;
    private int btnY;
    private int btnW;
    private int btnH;

    private int tabDuelX;
    private int tabChalX;
    private int tabY;
    private int tabDuelW;
    private int tabChalW;
    private int tabH;

    /**
     * Rebuilt on every draw of the players panel from listData and the search text; the click
     * handler indexes it with scroll, so a clicked row is the row drawn last frame.
     */
    private final List<X1ChallengeListS2C.Row> filtered = new ArrayList<>();
    private int listX;
    private int listY;
    /**
     * Each row is drawn and hit-tested rowH - 1 tall, which leaves a one-pixel gap between rows.
     */
    private int rowH = 16;
    private int visibleRows;
    private int listRowW;

    /**
     * Challenge button rectangle; chBtnEnabled is reset to false at the start of each profile draw
     * and gates the click.
     */
    private int chBtnX;
    private int chBtnY;
    private int chBtnW;
    private int chBtnH;
    private boolean chBtnEnabled;

    /**
     * Stake amounts offered by the server; wagerIdx of -1 means no stake, otherwise it indexes
     * this list.
     */
    private List<Long> wagers = List.of();
    private int wagerIdx = -1;
    /**
     * Stake pill rectangle; wagerH is set to 0 when there are no wagers, and the click check
     * requires it to be positive.
     */
    private int wagerX;
    private int wagerY;
    private int wagerW;
    private int wagerH;

    private static final int CLOSE_S = 12;

    public X1MenuScreen(OpenX1MenuS2C data) {
        super(Component.m_237113_("X1"));
        this.data = data;
    }

    public void setData(OpenX1MenuS2C data) {
        this.data = data;
    }

    /**
     * Takes the new wager list first and drops an out-of-range choice, e.g. wagerIdx 2 with a new
     * list of two amounts becomes -1. If the selected player is absent from the new rows, both
     * selection and profile are cleared.
     */
    public void setChallengeList(X1ChallengeListS2C msg) {
        this.wagers = msg.wagers;
        if (this.wagerIdx >= this.wagers.size()) {
            this.wagerIdx = -1;
        }
        this.listData = msg;
        if (this.selected != null && msg.rows.stream().noneMatch(r -> r.uuid().equals(this.selected))) {
            this.selected = null;
            this.info = null;
        }
    }

    /**
     * Stores the profile only when it answers the current selection, so a reply for a player the
     * user has already moved away from is dropped.
     */
    public void setChallengeInfo(X1ChallengeInfoS2C msg) {
        if (this.selected != null && this.selected.equals(msg.uuid)) {
            this.info = msg;
        }
    }

    /**
     * Creates the search box at fixed window-space coordinates matching the players panel: top 44
     * and column width (336-28)/2 = 154 give x 18, y 60, width 138. It restores the kept text,
     * limits input to 16 characters and hides the box unless the challenge tab is active. Typing
     * stores the text and resets the scroll to 0.
     */
    @Override
    protected void m_7856_() {
        this.winW = 336;
        this.winH = 210;
        this.winX = 0;
        this.winY = 0;
        int top = this.winY + 36 + 8;
        int colW = (this.winW - 20 - 8) / 2;
        this.search = new EditBox(this.f_96547_, this.winX + 10 + 8, top + 16, colW - 16, 12,
                Component.m_237113_("search"));
        this.search.m_94182_(false);
        this.search.m_94199_(16);
        this.search.m_94202_(0xFFFFFF);
        this.search.m_94144_(this.searchKeep);
        this.search.m_94151_(s -> {
            this.searchKeep = s;
            this.scroll = 0;
        });
        this.search.m_94194_(this.tab == TAB_CHALLENGE);
        m_142416_(this.search);
    }

    /**
     * Advances ticks even when the client checks below fail; those two null checks only stop
     * network sends.
     */
    @Override
    public void m_86600_() {
        this.ticks++;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.m_91403_() == null)
            return;
        // On every 40th call, re-sends the same requests a tab switch sends: on the duel tab one
        // X1ActionC2S, on the challenge tab the list request plus, when a player is selected, a
        // profile request for that UUID.
        if (this.ticks % 40 == 0) {
            if (this.tab == TAB_DUEL) {
                ZenkaiNet.sendToServer(new X1ActionC2S((byte) 0, ""));
            } else {
                ZenkaiNet.sendToServer(new X1ChallengeActionC2S((byte) 0, null));
                if (this.selected != null) {
                    ZenkaiNet.sendToServer(new X1ChallengeActionC2S((byte) 1, this.selected));
                }
            }
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Resets the window to 336x210 at the origin, maps the mouse into window space and pushes a
     * translate plus scale so every later coordinate is in window units. It then lays out tabs,
     * close button and two columns, draws the active tab's panels and pops the transform at the
     * end.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g, mouseX, mouseY, partialTick);

        this.winW = 336;
        this.winH = 210;
        this.winX = 0;
        this.winY = 0;
        X1MenuChrome.Viewport viewport = viewport();
        // Math.floor instead of an int cast keeps negative positions negative; a cast would turn
        // -0.5 into 0 and count a point just left of the window as on its edge.
        mouseX = (int) Math.floor(viewport.localX(mouseX));
        mouseY = (int) Math.floor(viewport.localY(mouseY));
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(viewport.x(), viewport.y(), 0.0f);
        g.m_280168_().m_85841_(viewport.scale(), viewport.scale(), 1.0f);

        X1MenuChrome.draw(g, this.winW, this.winH, false);

        this.tabDuelW = 38;
        this.tabChalW = 66;
        this.tabH = 14;
        this.tabY = this.winY + 15;
        // Centers both tabs with a 4 px gap: (336 - 38 - 66 - 4) / 2 = 114 for the duel tab, and
        // 114 + 38 + 4 = 156 for the challenge tab.
        this.tabDuelX = this.winX + (this.winW - this.tabDuelW - this.tabChalW - 4) / 2;
        this.tabChalX = this.tabDuelX + this.tabDuelW + 4;
        drawTab(g, ClientLang.t("DUEL"), this.tabDuelX, this.tabDuelW, this.tab == TAB_DUEL,
                hover(mouseX, mouseY, this.tabDuelX, this.tabY, this.tabDuelW, this.tabH));
        drawTab(g, ClientLang.t("CHALLENGE"), this.tabChalX, this.tabChalW, this.tab == TAB_CHALLENGE,
                hover(mouseX, mouseY, this.tabChalX, this.tabY, this.tabChalW, this.tabH));

        // Close button sits 7 px in from the right edge: 336 - 12 - 7 = 317, at y 12.
        this.closeX = this.winX + this.winW - CLOSE_S - 7;
        this.closeY = this.winY + 12;
        boolean hoverClose = hover(mouseX, mouseY, this.closeX, this.closeY, CLOSE_S, CLOSE_S);
        OrangePixelUi.close(g, this.closeX, this.closeY, CLOSE_S, hoverClose);

        // Shared column layout: top 44, width 154, left column at x 10, right column at 10 + 154 +
        // 8 = 172, height 210 - 54 = 156.
        int top = this.winY + 36 + 8;
        int colW = (this.winW - 20 - 8) / 2;
        int leftX = this.winX + 10;
        int rightX = leftX + colW + 8;
        int colH = (this.winH) - 36 - 8 - 10;

        // Visibility is re-synced on every draw because the tab can change in the click handler,
        // which does not touch the search box.
        if (this.search != null) {
            this.search.m_94194_(this.tab == TAB_CHALLENGE);
        }
        if (this.tab == TAB_DUEL) {
            drawQueuePanel(g, leftX, top, colW, colH, mouseX, mouseY);
            drawRankingPanel(g, rightX, top, colW, colH);
        } else {
            drawPlayersPanel(g, leftX, top, colW, colH, mouseX, mouseY);
            drawProfilePanel(g, rightX, top, colW, colH, mouseX, mouseY);
        }

        // Runs before the pop and receives window-space mouse coordinates, so anything it draws
        // shares the window transform.
        ZenkaiUi.widgets(this, g, mouseX, mouseY, partialTick);
        g.m_280168_().m_85849_();
    }

    /**
     * Fill color goes active first, then hovered, then idle. The label is centered at 0.75 scale
     * by offsetting (w - textWidth * 0.75) / 2.
     */
    private void drawTab(GuiGraphics g, String label, int x, int w, boolean active, boolean hovered) {
        int base = active ? 0xFFFC9C00 : (hovered ? 0xFF35291A : 0xFF211E18);
        ZenkaiUi.pill(g, x, this.tabY, w, this.tabH, base);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + (w - this.f_96547_.m_92895_(label) * 0.75f) / 2f, this.tabY + 4, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1);
        g.m_280056_(this.f_96547_, label, 0, 0, active ? 0xFFFFFFFF : 0xFF8FA3BD, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Shows one of two states chosen by data.inQueue. The button is anchored to the panel bottom
     * no matter how many text lines were drawn above it.
     */
    private void drawQueuePanel(GuiGraphics g, int x, int y, int w, int h, int mouseX, int mouseY) {

        ZenkaiUi.roundedGradient(g, x, y, w, h, 0xFF191713, 0xFF15130F);

        g.m_280509_(x, y, x + w, y + 1, 0xFF322D25);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 7, y + 5, 0);
        g.m_280168_().m_85841_(0.72f, 0.72f, 1);
        g.m_280056_(this.f_96547_, ClientLang.t("§7FIND MATCH"), 0, 0, 0xFF7F95B3, false);
        g.m_280168_().m_85849_();

        int cy = y + 18;
        if (this.data.inQueue) {
            // Cycles 0 to 3 dots, changing every 10 ticks; at ticks 25 it shows two dots.
            int dots = (this.ticks / 10) % 4;
            g.m_280056_(this.f_96547_, ClientLang.t("§aSearching") + ".".repeat(dots), x + 8, cy, 0xFF6FE88F, false);
            cy += 12;
            g.m_280056_(this.f_96547_, ClientLang.t("§7In queue: §f") + formatTime(this.data.queueSeconds), x + 8, cy, 0xFFDFE8F4, false);
            cy += 11;
            g.m_280056_(this.f_96547_, ClientLang.t("§7Players queued: §f") + this.data.queueSize, x + 8, cy, 0xFFDFE8F4, false);
            cy += 14;
            // When no arena is free, the player is told they keep their queue place instead of
            // seeing the matching explanation.
            if (this.data.freeArenas == 0) {
                drawMini(g, ClientLang.t("§cAll arenas are busy —"), x + 8, cy);
                cy += 8;
                drawMini(g, ClientLang.t("§cwaiting for one to free up..."), x + 8, cy);
                cy += 8;
                drawMini(g, ClientLang.t("§8You keep your place in queue."), x + 8, cy);
            } else {
                drawMini(g, ClientLang.t("§8Matching by similar stats —"), x + 8, cy);
                cy += 8;
                drawMini(g, ClientLang.t("§8the longer you wait, the wider"), x + 8, cy);
                cy += 8;
                drawMini(g, ClientLang.t("§8the search gets."), x + 8, cy);
            }
        } else {
            g.m_280056_(this.f_96547_, ClientLang.t("§fFight players from the"), x + 8, cy, 0xFFDFE8F4, false);
            cy += 11;
            g.m_280056_(this.f_96547_, ClientLang.t("§fentire network in a §c1v1§f!"), x + 8, cy, 0xFFDFE8F4, false);
            cy += 14;
            drawMini(g, ClientLang.t("§8• Matched by similar stats"), x + 8, cy);
            cy += 8;
            drawMini(g, ClientLang.t("§8• Arena duel, no item loss"), x + 8, cy);
            cy += 8;
            drawMini(g, ClientLang.t("§8• Wins count on the ranking"), x + 8, cy);
            cy += 8;
            if (this.data.queueSize > 0) {
                cy += 4;
                g.m_280056_(this.f_96547_, ClientLang.t("§7Queued now: §f") + this.data.queueSize, x + 8, cy, 0xFF8FA3BD, false);
            }
        }

        // For the left column (y 44, h 156) this gives a 138x22 button at x 18, y 170. Its label
        // and the click action both follow data.inQueue.
        this.btnW = w - 16;
        this.btnH = 22;
        this.btnX = x + 8;
        this.btnY = y + h - this.btnH - 8;
        boolean hovered = hover(mouseX, mouseY, this.btnX, this.btnY, this.btnW, this.btnH);
        String label = this.data.inQueue ? ClientLang.t("LEAVE QUEUE") : ClientLang.t("FIND MATCH");

        X1MenuChrome.action(g, this.f_96547_, label, this.btnX, this.btnY, this.btnW, this.btnH, true, hovered, !this.data.inQueue);
    }

    /**
     * Lists entries in order with gold, white and red markers for ranks 1 to 3. It stops early so
     * rows never reach the footer showing the player's own record.
     */
    private void drawRankingPanel(GuiGraphics g, int x, int y, int w, int h) {
        ZenkaiUi.roundedGradient(g, x, y, w, h, 0xFF191713, 0xFF15130F);
        g.m_280509_(x, y, x + w, y + 1, 0xFF322D25);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 7, y + 5, 0);
        g.m_280168_().m_85841_(0.72f, 0.72f, 1);
        g.m_280056_(this.f_96547_, ClientLang.t("§6⚔ TOP DUELISTS §8— most wins"), 0, 0, 0xFFFFC93C, false);
        g.m_280168_().m_85849_();

        int cy = y + 18;
        if (this.data.top.isEmpty()) {
            g.m_280056_(this.f_96547_, ClientLang.t("§7No duels yet."), x + 8, cy, 0xFF8FA3BD, false);
            cy += 11;
            drawMini(g, ClientLang.t("§8Be the first on the board!"), x + 8, cy);
        } else {
            int pos = 1;
            for (OpenX1MenuS2C.Entry e : this.data.top) {
                // With y 44 and h 156 the limit is 170; rows start at 62 and step 11, so at most
                // ten rows fit (the last at 161, the next at 172 breaks).
                if (cy > y + h - 30)
                    break;
                String medal = pos == 1 ? "§6" : pos == 2 ? "§f" : pos == 3 ? "§c" : "§7";
                String line = medal + pos + ". §f" + e.name();
                g.m_280056_(this.f_96547_, line, x + 8, cy, 0xFFDFE8F4, false);

                String wins = "§a" + e.wins() + ClientLang.t("W §8/ §c") + e.losses() + ClientLang.t("L");
                g.m_280168_().m_85836_();
                // Right-aligns the record by measuring the code-stripped text at 0.85 scale, so
                // its right edge lands 8 px inside the panel.
                g.m_280168_().m_252880_(x + w - 8 - this.f_96547_.m_92895_(stripCodes(wins)) * 0.85f, cy + 1, 0);
                g.m_280168_().m_85841_(0.85f, 0.85f, 1);
                g.m_280056_(this.f_96547_, wins, 0, 0, 0xFFDFE8F4, false);
                g.m_280168_().m_85849_();
                cy += 11;
                pos++;
            }
        }

        int fy = y + h - 20;
        g.m_280509_(x + 4, fy - 4, x + w - 4, fy - 3, 0xFF322D25);
        g.m_280056_(this.f_96547_, ClientLang.t("§7You: §a") + this.data.myWins + ClientLang.t("W §8/ §c") + this.data.myLosses + ClientLang.t("L"),
                x + 8, fy + 2, 0xFFDFE8F4, false);
    }

    /**
     * Filters rows by a case-insensitive substring match of the trimmed search text, using
     * Locale.ROOT so lowercasing does not vary with the system locale. An empty query keeps every
     * row.
     */
    private void drawPlayersPanel(GuiGraphics g, int x, int y, int w, int h, int mouseX, int mouseY) {
        ZenkaiUi.roundedGradient(g, x, y, w, h, 0xFF191713, 0xFF15130F);
        g.m_280509_(x, y, x + w, y + 1, 0xFF322D25);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 7, y + 5, 0);
        g.m_280168_().m_85841_(0.72f, 0.72f, 1);
        int count = this.listData == null ? 0 : this.listData.rows.size();
        g.m_280056_(this.f_96547_, ClientLang.t("§7ONLINE PLAYERS §8(") + count + ")", 0, 0, 0xFF7F95B3, false);
        g.m_280168_().m_85849_();

        ZenkaiUi.roundedGradient(g, x + 5, y + 13, w - 10, 16, 0xFF0D0C0A, 0xFF0D0C0A);
        // The placeholder hint shows only while the box is empty and not focused.
        if (this.search != null && this.search.m_94155_().isEmpty() && !this.search.m_93696_()) {
            drawMini(g, ClientLang.t("§8search nick..."), x + 9, y + 17);
        }

        this.filtered.clear();
        if (this.listData != null) {
            String q = this.search == null ? "" : this.search.m_94155_().toLowerCase(java.util.Locale.ROOT).trim();
            for (X1ChallengeListS2C.Row r : this.listData.rows) {
                if (!q.isEmpty() && !r.name().toLowerCase(java.util.Locale.ROOT).contains(q))
                    continue;
                this.filtered.add(r);
            }
        }

        this.listX = x + 5;
        this.listY = y + 33;
        this.listRowW = w - 10;
        // In the left column, visibleRows is (156 - 39) / 16 = 7. With 10 filtered rows maxScroll
        // is 3, and a scroll left larger by a narrower search is pulled back here.
        this.visibleRows = (h - 33 - 6) / this.rowH;
        int maxScroll = Math.max(0, this.filtered.size() - this.visibleRows);
        if (this.scroll > maxScroll)
            this.scroll = maxScroll;

        // Clamping happens before these early returns, so scroll stays valid even when nothing is
        // listed.
        if (this.listData == null) {
            g.m_280056_(this.f_96547_, ClientLang.t("§7Loading..."), x + 8, this.listY + 4, 0xFF8FA3BD, false);
            return;
        }
        if (this.filtered.isEmpty()) {
            drawMini(g, this.listData.rows.isEmpty() ? ClientLang.t("§8Nobody else is online here.") : ClientLang.t("§8No nick matches the search."), x + 9, this.listY + 4);
            return;
        }

        // Draws at most visibleRows rows starting at scroll; the click handler repeats exactly
        // this loop to find the clicked row.
        for (int i = 0; i < this.visibleRows; i++) {
            int idx = this.scroll + i;
            if (idx >= this.filtered.size())
                break;
            X1ChallengeListS2C.Row row = this.filtered.get(idx);
            int ry = this.listY + i * this.rowH;
            boolean isSelected = row.uuid().equals(this.selected);
            boolean rowHover = hover(mouseX, mouseY, this.listX, ry, this.listRowW, this.rowH - 1);
            if (isSelected) {
                ZenkaiUi.roundedGradient(g, this.listX, ry, this.listRowW, this.rowH - 1, 0xFF3A2C16, 0xFF2C2418);
            } else if (rowHover) {
                ZenkaiUi.roundedGradient(g, this.listX, ry, this.listRowW, this.rowH - 1, 0xFF29251D, 0xFF211E18);
            }


            PlayerFaceRenderer.m_280354_(g, skinOf(row.uuid()), this.listX + 3, ry + 1, 12);

            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(this.listX + 19, ry + 4, 0);
            g.m_280168_().m_85841_(0.85f, 0.85f, 1);
            g.m_280056_(this.f_96547_, row.name(), 0, 0, 0xFFDFE8F4, false);
            g.m_280168_().m_85849_();

            g.m_280056_(this.f_96547_, "●", this.listX + this.listRowW - 9, ry + 4, statusColor(row.status()), false);
        }

        // Drawn only when rows overflow. With 20 rows: trackH = 7*16 - 2 = 110, thumbH = max(8,
        // 110*7/20) = 38, thumbY = listY + 72 * scroll / 13. The max(1, ...) keeps the divisor
        // non-zero.
        if (this.filtered.size() > this.visibleRows) {
            int trackH = this.visibleRows * this.rowH - 2;
            int thumbH = Math.max(8, trackH * this.visibleRows / this.filtered.size());
            int thumbY = this.listY + (trackH - thumbH) * this.scroll / Math.max(1, maxScroll);
            g.m_280509_(x + w - 3, this.listY, x + w - 2, this.listY + trackH, 0x30FFFFFF);
            g.m_280509_(x + w - 3, thumbY, x + w - 2, thumbY + thumbH, 0xFFFFB128);
        }
    }

    /**
     * Has three states: no selection shows help text, a missing or mismatched profile shows
     * Loading, otherwise the full profile. chBtnEnabled is cleared first, so both early returns
     * leave the challenge click disabled.
     */
    private void drawProfilePanel(GuiGraphics g, int x, int y, int w, int h, int mouseX, int mouseY) {
        ZenkaiUi.roundedGradient(g, x, y, w, h, 0xFF191713, 0xFF15130F);
        g.m_280509_(x, y, x + w, y + 1, 0xFF322D25);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 7, y + 5, 0);
        g.m_280168_().m_85841_(0.72f, 0.72f, 1);
        g.m_280056_(this.f_96547_, ClientLang.t("§7PLAYER PROFILE"), 0, 0, 0xFF7F95B3, false);
        g.m_280168_().m_85849_();

        this.chBtnEnabled = false;
        if (this.selected == null) {
            int cy = y + 22;
            g.m_280056_(this.f_96547_, ClientLang.t("§fChallenge a player to a"), x + 8, cy, 0xFFDFE8F4, false);
            cy += 11;
            g.m_280056_(this.f_96547_, ClientLang.t("§fduel — §epick one on the left§f!"), x + 8, cy, 0xFFDFE8F4, false);
            cy += 14;
            drawMini(g, ClientLang.t("§8• Friendly duel in the arena"), x + 8, cy);
            cy += 8;
            drawMini(g, ClientLang.t("§8• Does NOT count on the ranking"), x + 8, cy);
            cy += 8;
            drawMini(g, ClientLang.t("§8• They accept with /challenge accept"), x + 8, cy);
            cy += 8;
            drawMini(g, ClientLang.t("§8• The invite expires in 60s"), x + 8, cy);
            return;
        }

        if (this.info == null || !this.selected.equals(this.info.uuid)) {
            g.m_280056_(this.f_96547_, ClientLang.t("§7Loading..."), x + 8, y + 22, 0xFF8FA3BD, false);
            return;
        }

        PlayerFaceRenderer.m_280354_(g, skinOf(this.info.uuid), x + 8, y + 15, 20);

        g.m_280056_(this.f_96547_, "§f" + this.info.name, x + 33, y + 17, 0xFFDFE8F4, false);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 33, y + 28, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1);
        g.m_280056_(this.f_96547_, statusText(this.info.status), 0, 0, statusColor(this.info.status), false);
        g.m_280168_().m_85849_();

        int cy = y + 40;
        g.m_280509_(x + 6, cy, x + w - 6, cy + 1, 0xFF322D25);
        cy += 5;
        g.m_280056_(this.f_96547_, ClientLang.t("§7Power: §f") + this.info.bpText, x + 8, cy, 0xFFDFE8F4, false);
        cy += 11;
        g.m_280056_(this.f_96547_, ClientLang.t("§7Duels: §a") + this.info.wins + ClientLang.t("W §8/ §c") + this.info.losses + ClientLang.t("L"), x + 8, cy,
                0xFFDFE8F4, false);
        cy += 12;

        // Lays the six stats in two columns: even indexes on the left, odd on the right, moving
        // down a row after each odd one. info.stats needs at least six entries.
        String[] names = {"STR", "SKP", "RES", "VIT", "PWR", "ENE"};
        int half = w / 2;
        for (int i = 0; i < names.length; i++) {
            int cx = (i % 2 == 0) ? x + 8 : x + half + 2;
            drawMini(g, "§7" + ClientLang.t(names[i]) + " §f" + fmtNum(this.info.stats[i]), cx, cy);
            if (i % 2 == 1)
                cy += 8;
        }
        cy += 2;
        // An empty form name shows as Base Form; the multiplier is always printed with two
        // decimals in US format.
        String form = this.info.formName.isEmpty() ? ClientLang.t("Base Form") : this.info.formName;
        drawMini(g, ClientLang.t("§7Form: §e") + form + " §8x" + String.format(Locale.US, "%.2f", this.info.formMult), x + 8, cy);

        // The button sits at y + h - 28, which is 172 in the right column. The stake pill, when
        // present, goes 5 px above it.
        this.chBtnW = w - 16;
        this.chBtnH = 20;
        this.chBtnX = x + 8;
        this.chBtnY = y + h - this.chBtnH - 8;

        if (!this.wagers.isEmpty()) {
            this.wagerW = w - 16;
            this.wagerH = 15;
            this.wagerX = x + 8;
            this.wagerY = this.chBtnY - this.wagerH - 5;
            boolean hovW = hover(mouseX, mouseY, this.wagerX, this.wagerY, this.wagerW, this.wagerH);
            // A stake is chosen when wagerIdx is not -1; the pill then switches to the gold colors
            // and shows the amount.
            boolean aposta = this.wagerIdx >= 0;

            ZenkaiUi.pill(g, this.wagerX, this.wagerY, this.wagerW, this.wagerH,
                    aposta ? (hovW ? 0xFFD8A33A : 0xFFB8862A) : (hovW ? 0xFF35291A : 0xFF211E18));
            String txt = aposta ? ClientLang.t("STAKE ") + fmtMoney(this.wagers.get(this.wagerIdx))
                    : ClientLang.t("NO STAKE (click)");
            g.m_280168_().m_85836_();
            float ws = 0.7f;
            int tw = (int) (this.f_96547_.m_92895_(txt) * ws);
            g.m_280168_().m_252880_(this.wagerX + (this.wagerW - tw) / 2f, this.wagerY + 4, 0);
            g.m_280168_().m_85841_(ws, ws, 1);
            g.m_280056_(this.f_96547_, txt, 0, 0, aposta ? 0xFF2A1C00 : 0xFF8FA3BD, false);
            g.m_280168_().m_85849_();
        } else {
            this.wagerH = 0;
        }

        // Only status 0 enables the button and its hover; any other status shows a reason label
        // from disabledLabel instead.
        this.chBtnEnabled = this.info.status == 0;
        boolean hovered = this.chBtnEnabled
                && hover(mouseX, mouseY, this.chBtnX, this.chBtnY, this.chBtnW, this.chBtnH);
        String label = this.chBtnEnabled ? ClientLang.t("CHALLENGE") : disabledLabel(this.info.status);

        X1MenuChrome.action(g, this.f_96547_, label, this.chBtnX, this.chBtnY, this.chBtnW, this.chBtnH,
                this.chBtnEnabled, hovered, true);
    }

    /**
     * Groups thousands with dots instead of commas, e.g. 1234567 becomes "$1.234.567".
     */
    private static String fmtMoney(long v) {
        return "$" + String.format(Locale.US, "%,d", v).replace(',', '.');
    }

    private static String disabledLabel(byte status) {
        return switch (status) {
            case 1 -> ClientLang.t("IN QUEUE");
            case 2 -> ClientLang.t("IN A DUEL");
            case 3 -> ClientLang.t("BUSY");
            case 4 -> ClientLang.t("NO CHARACTER");
            default -> ClientLang.t("UNAVAILABLE");
        };
    }

    private static String statusText(byte status) {
        return switch (status) {
            case 0 -> ClientLang.t("Available");
            case 1 -> ClientLang.t("In the X1 queue");
            case 2 -> ClientLang.t("In a duel");
            case 3 -> ClientLang.t("Challenge pending");
            case 4 -> ClientLang.t("No character");
            default -> "?";
        };
    }

    /**
     * Status 4 and any unknown value share the gray default, while statusText still names status
     * 4.
     */
    private static int statusColor(byte status) {
        return switch (status) {
            case 0 -> 0xFF2FBF57;
            case 1 -> 0xFFF2C230;
            case 2 -> 0xFFE85B5B;
            case 3 -> 0xFFFF9A3C;
            default -> 0xFF555F73;
        };
    }

    /**
     * Uses the skin from the connection's player list entry when one exists for the UUID,
     * otherwise the default skin derived from that UUID.
     */
    private ResourceLocation skinOf(java.util.UUID uuid) {
        if (this.f_96541_ != null && this.f_96541_.m_91403_() != null) {
            PlayerInfo pi = this.f_96541_.m_91403_().m_104949_(uuid);
            if (pi != null) {
                return pi.m_293823_().f_290339_();
            }
        }

        return net.minecraft.client.resources.DefaultPlayerSkin.m_294143_(uuid).f_290339_();
    }

    /**
     * Abbreviates with one decimal: 1500 gives "1.5k" and 2345678 gives "2.3M". Values under 1000,
     * including negatives, print as-is.
     */
    private static String fmtNum(int v) {
        if (v >= 1_000_000)
            return String.format(Locale.US, "%.1fM", v / 1_000_000.0);
        if (v >= 1_000)
            return String.format(Locale.US, "%.1fk", v / 1_000.0);
        return String.valueOf(v);
    }

    /**
     * Draws small text at 0.75 scale in the muted default color; section-sign codes inside the
     * text can still override that color.
     */
    private void drawMini(GuiGraphics g, String text, int x, int y) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1);
        g.m_280056_(this.f_96547_, text, 0, 0, 0xFF8FA3BD, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Minutes and zero-padded seconds, e.g. 125 gives "2:05".
     */
    private static String formatTime(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Removes each section sign together with the character after it; null gives an empty string.
     */
    private static String stripCodes(String s) {
        return s == null ? "" : s.replaceAll("§.", "");
    }

    /**
     * Both edges are inclusive, so the covered area is (w+1) by (h+1). That is why rows test rowH
     * - 1 tall: row pixels ry..ry+15 never overlap the next row starting at ry+16.
     */
    private static boolean hover(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    /**
     * On the challenge tab, a wheel turn over the left column (x 10, y 44, 154 x 156) moves one
     * row per event whatever the delta's size. A positive delta scrolls toward the top, clamped to
     * 0..maxScroll from the last drawn filtered list.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        X1MenuChrome.Viewport viewport = viewport();
        mouseX = viewport.localX(mouseX);
        mouseY = viewport.localY(mouseY);
        if (this.tab == TAB_CHALLENGE && hover((int) mouseX, (int) mouseY, this.winX + 10, this.winY + 36 + 8, (this.winW - 28) / 2, this.winH - 54)) {
            int maxScroll = Math.max(0, this.filtered.size() - this.visibleRows);
            this.scroll = Math.max(0, Math.min(maxScroll, this.scroll - (int) Math.signum(delta)));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollX, delta);
    }

    /**
     * Handles only the left button, checked in order: close, tabs, the active tab's controls, then
     * a click outside the window closes the screen. All rectangles come from the last draw.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        X1MenuChrome.Viewport viewport = viewport();
        mouseX = viewport.localX(mouseX);
        mouseY = viewport.localY(mouseY);
        if (button != 0)
            return super.m_6375_(mouseX, mouseY, button);
        int mx = (int) mouseX, my = (int) mouseY;

        if (hover(mx, my, this.closeX, this.closeY, CLOSE_S, CLOSE_S)) {
            click();
            m_7379_();
            return true;
        }

        // Switching tab sends the tab's request at once rather than waiting for the next 40-tick
        // refresh; clicking the already active tab only consumes the click.
        if (hover(mx, my, this.tabDuelX, this.tabY, this.tabDuelW, this.tabH)) {
            if (this.tab != TAB_DUEL) {
                click();
                this.tab = TAB_DUEL;
                ZenkaiNet.sendToServer(new X1ActionC2S((byte) 0, ""));
            }
            return true;
        }
        if (hover(mx, my, this.tabChalX, this.tabY, this.tabChalW, this.tabH)) {
            if (this.tab != TAB_CHALLENGE) {
                click();
                this.tab = TAB_CHALLENGE;
                ZenkaiNet.sendToServer(new X1ChallengeActionC2S((byte) 0, null));
            }
            return true;
        }

        if (this.tab == TAB_DUEL) {
            if (hover(mx, my, this.btnX, this.btnY, this.btnW, this.btnH)) {
                click();
                // Sends action 2 while queued and action 1 otherwise, matching the LEAVE QUEUE or
                // FIND MATCH label drawn.
                ZenkaiNet.sendToServer(new X1ActionC2S(this.data.inQueue ? (byte) 2 : (byte) 1, ""));
                return true;
            }
        } else {
            for (int i = 0; i < this.visibleRows; i++) {
                int idx = this.scroll + i;
                if (idx >= this.filtered.size())
                    break;
                int ry = this.listY + i * this.rowH;
                if (hover(mx, my, this.listX, ry, this.listRowW, this.rowH - 1)) {
                    click();
                    UUID uuid = this.filtered.get(idx).uuid();
                    // Re-clicking the selected row sends nothing; a new pick clears the old
                    // profile so Loading shows until the matching reply arrives.
                    if (!uuid.equals(this.selected)) {
                        this.selected = uuid;
                        this.info = null;
                        ZenkaiNet.sendToServer(new X1ChallengeActionC2S((byte) 1, uuid));
                    }
                    return true;
                }
            }
            if (!this.wagers.isEmpty() && this.wagerH > 0
                    && hover(mx, my, this.wagerX, this.wagerY, this.wagerW, this.wagerH)) {
                click();
                // Cycles no stake, each amount in order, then back to no stake; with three wagers:
                // -1, 0, 1, 2, -1.
                this.wagerIdx = (this.wagerIdx + 1 >= this.wagers.size()) ? -1 : this.wagerIdx + 1;
                return true;
            }
            // Sends the challenge with the chosen stake amount, or 0 when none is chosen.
            if (this.chBtnEnabled && this.selected != null
                    && hover(mx, my, this.chBtnX, this.chBtnY, this.chBtnW, this.chBtnH)) {
                click();
                ZenkaiNet.sendToServer(new X1ChallengeActionC2S((byte) 2, this.selected,
                        this.wagerIdx >= 0 ? this.wagers.get(this.wagerIdx) : 0L));
                return true;
            }
        }

        // A left click that hit nothing else and lies outside the window closes the screen.
        boolean insideWindow = X1MenuChrome.contains(mouseX, mouseY, this.winW, this.winH);
        if (!insideWindow) {
            m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Recomputed from the current screen size on each use, so drawing and input always share the
     * same mapping into 336x210.
     */
    private X1MenuChrome.Viewport viewport() {
        return X1MenuChrome.fit(this.f_96543_, this.f_96544_, 336, 210);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        X1MenuChrome.Viewport viewport = viewport();
        return super.m_6348_(viewport.localX(mouseX), viewport.localY(mouseY), button);
    }

    /**
     * Drag deltas are divided by the scale to turn them into window units; at scale 2 a 4 px drag
     * becomes 2 units.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        X1MenuChrome.Viewport viewport = viewport();
        return super.m_7979_(viewport.localX(mouseX), viewport.localY(mouseY), button, dx / viewport.scale(), dy / viewport.scale());
    }

    private void click() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
        }
    }
}
