/*
 * Shows the list of live raids sent by the server. setData keeps a filtered copy of the entries
 * and stamps the time they arrived, so timers count down locally between refreshes. Each render
 * draws into a fixed 504x382 canvas mapped onto the window by KitCanvas. It clears and rebuilds
 * the clickable Join areas and hover state, draws rows inside a scissored, scrollable list, then
 * draws any tooltip on top. Clicks are mapped back into canvas space and tested against the areas
 * built by the last render, and a click outside the window closes the screen.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialDungeon;
import com.brarato.yggdrasilremake.common.zenkai.net.DungeonActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenDungeonBuyS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenDungeonMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * The open dungeons selector: lists the active raids sent by the server.
 */
public class DungeonMenuScreen extends Screen {
    private static final int CANVAS_W = 504;
    private static final int CANVAS_H = 382;
    private static final int GUI_X = 12;
    private static final int GUI_Y = 16;
    private static final int GUI_W = 480;
    private static final int GUI_H = 352;
    private static final int LIST_X = 24;
    private static final int LIST_Y = 68;
    private static final int LIST_W = 456;
    /**
     * The list spans canvas y 68 to 330, so the visible list height is 262.
     */
    private static final int LIST_BOTTOM = 330;
    /**
     * Rows are laid out on a 66px pitch (62 plus a 4px gap).
     */
    private static final int ROW_H = 62;
    private static final int ROW_GAP = 4;

    /** Clickable area with its action. */
    private record Hit(int x, int y, int w, int h, Runnable action) {
        boolean contains(int mx, int my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    private final KitCanvas tf = new KitCanvas(CANVAS_W, CANVAS_H);
    private final List<OpenDungeonMenuS2C.Entry> entries = new ArrayList<>();
    /**
     * Rebuilt on every render and read by the click handler, so clicks act on what was last drawn.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * First Join area that the tutorial helper reports as visible in the current frame; null if
     * none was found.
     */
    private Hit tutorialJoin;
    /**
     * Wall-clock time of the last snapshot, used as the base for the local countdown.
     */
    private long receivedAtMs;
    private int ticks;
    /**
     * Pixel offset into the list, clamped to [0, maxScroll] both on render and on wheel input.
     */
    private int scroll;
    private int maxScroll;
    private OpenDungeonBuyS2C.Enemy hoverEnemy;
    private List<String> hoverPlayers;
    private int tipX;
    private int tipY;

    public DungeonMenuScreen(OpenDungeonMenuS2C data) {
        super(Component.m_237113_("Dungeons"));
        setData(data);
    }

    /** Fresh snapshot from the server. */
    public void setData(OpenDungeonMenuS2C data) {
        // Stamped before the entries are replaced, so every listed timer counts from this refresh.
        receivedAtMs = System.currentTimeMillis();
        entries.clear();
        // Entries with status 3 or 4 are never listed.
        for (OpenDungeonMenuS2C.Entry e : data.entries) {
            if (e.status() == 3 || e.status() == 4)
                continue;
            entries.add(e);
        }
    }

    /** Seconds left, counted down locally from the last refresh. */
    private int liveTimeLeft(int snapshotSeconds) {
        // Whole seconds since the snapshot, rounded down; a 300s timer viewed 45.7s later shows
        // 300 - 45 = 255, and the result never goes below 0.
        int elapsed = (int) ((System.currentTimeMillis() - receivedAtMs) / 1000L);
        return Math.max(0, snapshotSeconds - elapsed);
    }

    @Override
    public void m_86600_() {
        // The tick count drives the portrait rotation in render.
        ticks++;
        DungeonKit.tickPreviews();
    }

    /**
     * Returning false keeps the game running while this menu is open.
     */
    public boolean m_7043_() {
        return false;
    }

    /** Screen pixels of the Red Ribbon Join button for the tutorial. */
    public int[] tutorialJoinButtonBounds() {
        // Read into a local first; null until a render has found a qualifying Join button.
        Hit join = tutorialJoin;
        return join == null ? null : tf.screenRect(join.x(), join.y(), join.w(), join.h());
    }

    /** Screen pixels of the list's right-hand column (Join buttons and scrollbar). */
    public int[] tutorialControlsBounds() {
        // The right 100px of the list column (x 380 to 480) over the full 262px list height.
        return tf.screenRect(380, LIST_Y, 100, 262);
    }

    @Override
    public void m_280273_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // no background; render draws its own dimmer
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Dims the whole window before the canvas transform starts, since the background hook is
        // left empty.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, KitUi.c(0, 0, 0, 180));
        this.tf.compute(this.f_96543_, this.f_96544_);
        int mx = this.tf.localXi(mouseX);
        int my = this.tf.localYi(mouseY);
        this.tf.begin(graphics);
        // Per-frame state is reset here, and rows below refill it as they are drawn.
        this.hits.clear();
        this.tutorialJoin = null;
        this.hoverEnemy = null;
        this.hoverPlayers = null;

        DungeonMenuChrome.frame(graphics, GUI_X, GUI_Y, GUI_W, GUI_H);

        int listX = LIST_X;
        int listY = LIST_Y;
        int listW = LIST_W;
        int listH = LIST_BOTTOM - listY;

        // Display text translates at draw time.
        DungeonMenuChrome.title(graphics, this.f_96547_, ClientLang.t("ACTIVE RAIDS"), GUI_X, GUI_Y, GUI_W);
        KitUi.str(graphics, this.f_96547_,
                ClientLang.t("RAIDS HAPPENING RIGHT NOW ACROSS THE NETWORK - JUMP IN AND FIGHT"),
                listX, 52, 0xFFA99D8A);
        // Counts only the listed entries, after setData's status filter.
        String count = this.entries.size() + ClientLang.t(" LIVE");
        KitUi.str(graphics, this.f_96547_, count, GUI_X + GUI_W - KitUi.w(this.f_96547_, count),
                52, this.entries.isEmpty() ? 0xFFA99D8A : 0xFFB0D78C);

        if (this.entries.isEmpty()) {
            this.maxScroll = 0;
            this.scroll = 0;
            int cy = (listY + listBottomEdge()) / 2;
            KitUi.strC(graphics, this.f_96547_,
                    ClientLang.t("NO RAIDS IN PROGRESS RIGHT NOW"), CANVAS_W / 2, cy - 8, 0xFFA99D8A);
            KitUi.strC(graphics, this.f_96547_,
                    ClientLang.t("OPEN ONE AT /WARP DUNGEONS!"), CANVAS_W / 2, cy + 6, 0xFFFAF7F0);
        } else {
            int viewH = listH;
            // Total height minus the trailing gap; for example, 5 entries give 5 * 66 - 4 = 326,
            // so maxScroll is 326 - 262 = 64.
            int contentH = this.entries.size() * (ROW_H + ROW_GAP) - ROW_GAP;
            this.maxScroll = Math.max(0, contentH - viewH);
            // Re-clamped each frame because a refresh with fewer entries can shrink maxScroll
            // below the current offset.
            this.scroll = Mth.m_14045_(this.scroll, 0, this.maxScroll);
            boolean scrollbar = this.maxScroll > 0;
            // Rows lose 10px when scrolling is possible, leaving room for the 6px scrollbar at the
            // list's right edge.
            int rowW = LIST_W - (scrollbar ? 10 : 0);

            this.tf.scissor(graphics, listX, listY, listX + listW, LIST_BOTTOM);
            int y = listY - this.scroll;
            // Rotation angle in degrees: it cycles 0 to 358.5 every 240 ticks, and partial ticks
            // smooth it between ticks.
            float yaw = (this.ticks % 240) * 1.5F + delta * 1.5F;
            for (OpenDungeonMenuS2C.Entry entry : this.entries) {
                // Skips rows entirely above or below the list window; the scissor clips any that
                // are partly visible.
                if (y + ROW_H >= listY && y <= listBottomEdge()) {
                    // When the cursor is outside the list band, rows get -1, so hidden or clipped
                    // rows cannot be hovered.
                    boolean hov = my >= listY && my < listBottomEdge();
                    drawRow(graphics, entry, listX, y, rowW, yaw,
                            hov ? mx : -1, hov ? my : -1);
                }
                y += ROW_H + ROW_GAP;
            }
            // Ends the list scissor before the scrollbar, footer and tooltips, which must not be
            // clipped.
            graphics.m_280618_();

            if (scrollbar) {
                // The thumb scales with the visible fraction but is at least 14px; with 326px of
                // content, 262 * 262 / 326 ≈ 210, and at scroll 32 of 64 the thumb sits 26px down.
                int thumbH = Math.max(14, (int) (viewH * ((double) viewH / contentH)));
                int thumbY = listY + (int) ((double) ((viewH - thumbH) * this.scroll) / this.maxScroll);
                OrangePixelUi.scroll(graphics, listX + LIST_W - 6, listY,
                        6, viewH, thumbY, thumbH, false);
            }
        }

        KitUi.strC(graphics, this.f_96547_,
                ClientLang.t("START A NEW RAID AT /WARP DUNGEONS  -  PVP RAIDS PAY +25% LOOT"),
                CANVAS_W / 2, listBottomEdge() + 6, 0xFFA99D8A);

        // Tooltips are drawn last so they cover the rows, using hover state that drawRow recorded
        // this frame.
        if (this.hoverEnemy != null)
            DungeonKit.enemyTip(graphics, this.f_96547_, this.hoverEnemy, this.tipX, this.tipY,
                    GUI_X, GUI_Y, GUI_W, GUI_H);
        if (this.hoverPlayers != null)
            DungeonKit.textTip(graphics, this.f_96547_, this.hoverPlayers, 0xFFFAF7F0,
                    this.tipX, this.tipY, GUI_X, GUI_Y, GUI_W, GUI_H);
        this.tf.end(graphics);
        // The base screen render runs after the canvas is closed, so its widgets use normal screen
        // coordinates.
        super.m_88315_(graphics, mouseX, mouseY, delta);
    }

    /** Bottom edge of the scrolling list. */
    private static int listBottomEdge() {
        return LIST_BOTTOM;
    }

    private void drawRow(GuiGraphics graphics, OpenDungeonMenuS2C.Entry entry, int x, int y,
            int w, float yaw, int mx, int my) {
        // mx and my are -1 when the cursor is outside the list band, which keeps hov false.
        boolean hov = DungeonKit.inside(mx, my, x, y, w, ROW_H);
        DungeonMenuChrome.panel(graphics, x, y, w, ROW_H);
        if (hov) { // highlight on hover
            graphics.m_280509_(x, y, x + w, y + 1, 0xFFFC9C00);
            graphics.m_280509_(x, y + ROW_H - 1, x + w, y + ROW_H, 0xFFFC9C00);
            graphics.m_280509_(x, y, x + 1, y + ROW_H, 0xFFFC9C00);
            graphics.m_280509_(x + w - 1, y, x + w, y + ROW_H, 0xFFFC9C00);
        }

        // Dungeon artwork thumbnail.
        DungeonArtwork.draw(graphics, this.f_96547_, entry.dungeonId(), x + 6, y + 6, 84, 50);

        int tx = x + 98;
        int tw = 170; // text block stops before the bosses zone so nothing overlaps
        // Bosses start after the text block, left of the button.
        int castX = Math.min(tx + tw + 8, x + w - 90 - 84 - 4);
        // Compact title without the trailing " dungeon".
        String base = DungeonKit.strip(entry.name()).replaceAll("(?i) dungeon$", "");
        String label = base + ClientLang.t("  -  ROOM ") + entry.sala();
        KitUi.str(graphics, this.f_96547_,
                DungeonKit.cut(this.f_96547_, label, tw), tx, y + 7, 0xFFFAF7F0);

        // Row 2 tags: difficulty and PvP.
        int cx = tx;
        // Chips flow left to right, with cx advancing by each chip's width plus 4px, and the
        // location text takes whatever width remains in the 170px block.
        if (!entry.difficulty().isBlank()) {
            int dw = KitUi.w(this.f_96547_, entry.difficulty()) + 8;
            DungeonMenuChrome.tag(graphics, this.f_96547_, cx, y + 18, dw, 11,
                    entry.difficulty(), difficultyColor(entry.difficulty()), false);
            cx += dw + 4;
        }
        if (entry.pvp()) {
            String pvp = ClientLang.t("PVP");
            int pw = KitUi.w(this.f_96547_, pvp) + 8;
            DungeonMenuChrome.tag(graphics, this.f_96547_, cx, y + 18, pw, 11, pvp, 0xFFFC9C00, false);
            cx += pw + 4;
        }
        String where = entry.local() ? ClientLang.t("THIS SERVER") : "@" + entry.server();
        where = DungeonKit.cut(this.f_96547_, where, tx + tw - cx);
        // Text centered on the chips (chips are 11px tall).
        KitUi.str(graphics, this.f_96547_, where, cx, KitUi.textoY(y + 18, 11), 0xFFA99D8A);

        // Player load bar + (hover) who's in there - the icon sits after the count.
        KitUi.str(graphics, this.f_96547_, ClientLang.t("PLAYERS"), tx, y + 34, 0xFFA99D8A);
        // A max of 0 gives an empty bar rather than dividing by zero.
        playersBar(graphics, tx + 46, y + 35, 80, 7,
                entry.max() > 0 ? (float) entry.players() / entry.max() : 0.0F);
        String count = entry.players() + "/" + entry.max();
        KitUi.str(graphics, this.f_96547_, count, tx + 130, y + 34, 0xFFFAF7F0);
        int icoX = tx + 132 + KitUi.w(this.f_96547_, count) + 3;
        // The icon is drawn only if its 5px width still fits inside the text block after a long
        // count string.
        boolean cabe = icoX + 5 <= tx + tw;
        int icoY = y + 34;
        // Requires both room for the icon and someone to list, either members or a non-blank
        // opener.
        boolean temGente = cabe && (!entry.members().isEmpty() || !entry.opener().isBlank());
        boolean hovIco = temGente && DungeonKit.inside(mx, my, icoX - 1, icoY - 1, 8, 10);
        if (temGente)
            DungeonKit.playersIcon(graphics, icoX, icoY, hovIco ? 0xFFFAF7F0 : 0xFFA99D8A);
        if (hovIco) {
            java.util.List<String> linhas = new java.util.ArrayList<>();
            linhas.add(ClientLang.t("IN THIS RAID"));
            if (!entry.opener().isBlank())
                linhas.add(ClientLang.t("Host: ") + entry.opener());
            // The opener is already shown as host, so a matching member name is skipped, ignoring
            // case.
            for (String nome : entry.members())
                if (!nome.equalsIgnoreCase(entry.opener()))
                    linhas.add("- " + nome);
            // When fewer names are known than the player count, the difference is shown; 4 players
            // with 3 names gives "+ 1 reconnecting".
            if (entry.members().isEmpty())
                linhas.add(ClientLang.t("(nobody online right now)"));
            else if (entry.members().size() < entry.players())
                linhas.add(ClientLang.t("+ ") + (entry.players() - entry.members().size())
                        + ClientLang.t(" reconnecting"));
            this.hoverPlayers = linhas;
            this.tipX = mx;
            this.tipY = my;
        }

        int left = liveTimeLeft(entry.timeLeft());
        KitUi.str(graphics, this.f_96547_, ClientLang.t("TIME LEFT"), tx, y + 46, 0xFFA99D8A);
        // A snapshot of 0 or less shows "-"; otherwise the text turns red once the live countdown
        // is under 180 seconds.
        KitUi.str(graphics, this.f_96547_,
                entry.timeLeft() > 0 ? DungeonKit.mmss(left) : "-", tx + 56, y + 46,
                entry.timeLeft() > 0 && left < 180 ? 0xFFE98F80 : 0xFFFAF7F0);

        // Boss portraits; castRow returns the hovered one.
        if (!entry.cast().isEmpty()) {
            OpenDungeonBuyS2C.Enemy hovE = DungeonKit.castRow(graphics, this.f_96547_, this.tf, entry.cast(),
                    castX, y + 6, 84, 34, 22, 3, 1,
                    yaw, mx, my);
            // castRow can change the scissor, so the list clip is switched off and set again for
            // the rows that follow.
            graphics.m_280618_(); // restore the list scissor after the portraits
            this.tf.scissor(graphics, LIST_X, LIST_Y, LIST_X + LIST_W, LIST_BOTTOM);
            if (hovE != null) {
                this.hoverEnemy = hovE;
                this.tipX = mx;
                this.tipY = my;
            }
        }

        int bx = x + w - 90;
        int by = y + 22;
        int bw = 82;
        int bh = 16;
        // Only status 0 gets a Join button; status 1 and 2 get their own tags and any other value
        // shows LOCKED.
        if (entry.status() == 0) {
            DungeonMenuChrome.button(graphics, this.f_96547_, bx, by, bw, bh,
                    ClientLang.t("JOIN"), mx, my, true);
            // Sends action byte 1 with the dungeon and room, plus the server name only for remote
            // raids (empty when local), then closes this screen.
            Hit join = new Hit(bx, by, bw, bh, () -> {
                ZenkaiNet.sendToServer(new DungeonActionC2S((byte) 1,
                        entry.dungeonId(), entry.sala(), false, entry.local() ? "" : entry.server()));
                this.m_7379_();
            });
            this.hits.add(join);
            // Keeps the first qualifying Join in draw order and ignores later ones.
            if (this.tutorialJoin == null
                    && GokuTutorialDungeon.visibleRedRibbonJoin(entry.dungeonId(), by, bh, LIST_Y, LIST_BOTTOM)) {
                this.tutorialJoin = join;
            }
        } else {
            // Full / boss phase / locked: a status tag instead of a button.
            String st = entry.status() == 1 ? ClientLang.t("BOSS PHASE")
                    : entry.status() == 2 ? ClientLang.t("FULL") : ClientLang.t("LOCKED");
            int stCol = entry.status() == 1 ? 0xFFE98F80 : 0xFF797367;
            DungeonMenuChrome.tag(graphics, this.f_96547_, bx, by, bw, bh, st, stCol, false);
        }
    }

    /** Accent color for the row difficulty tag (known tiers; anything else = neutral). */
    private static int difficultyColor(String d) {
        // Trimmed and uppercased before matching, so " Hard" and "hard" both get the hard colour,
        // and accented and unaccented spellings are listed separately.
        return switch (d.trim().toUpperCase(Locale.ROOT)) {
            case "EASY", "FACIL", "FÁCIL", "TUTORIAL", "INTRO" -> 0xFFB0D78C;
            case "MEDIUM", "MEDIO", "MÉDIO" -> 0xFFFC9C00;
            case "HARD", "DIFICIL", "DIFÍCIL", "EXTREME", "EXTREMO", "INSANE" -> 0xFFE98F80;
            default -> 0xFFA99D8A;
        };
    }

    private static void playersBar(GuiGraphics graphics, int x, int y, int w, int h, float fill) {
        graphics.m_280509_(x, y, x + w, y + h, 0xFF322D25);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF12110F);
        // The fill is clamped to 0..1 over the 78px interior; 3 of 4 players fills (int)(78 *
        // 0.75) = 58px.
        int fw = (int) ((w - 2) * Mth.m_14036_(fill, 0.0F, 1.0F));
        if (fw > 0)
            graphics.m_280509_(x + 1, y + 1, x + 1 + fw, y + h - 1, 0xFFFC9C00);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        // A positive wheel delta scrolls up, at 20px per unit, and the result is clamped like in
        // render.
        this.scroll = Mth.m_14045_(this.scroll - (int) (delta * 20), 0, Math.max(0, this.maxScroll));
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0)
            return super.m_6375_(mouseX, mouseY, button);
        // The mapping is computed again so the click uses the window's current size.
        this.tf.compute(this.f_96543_, this.f_96544_);
        int mx = this.tf.localXi(mouseX);
        int my = this.tf.localYi(mouseY);
        // Join areas are tested only inside the list band, so a partly clipped button cannot be
        // clicked through its hidden part.
        if (my >= LIST_Y && my < listBottomEdge())
            for (Hit h : this.hits)
                if (h.contains(mx, my)) {
                    KitUi.playClick();
                    h.action().run();
                    return true;
                }
        // The window test includes the ornament margins, so clicking an ornament does not close
        // the screen.
        boolean insideWindow = DungeonMenuChrome.contains(mx, my, GUI_X, GUI_Y, GUI_W, GUI_H);
        if (!insideWindow) {
            this.m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
