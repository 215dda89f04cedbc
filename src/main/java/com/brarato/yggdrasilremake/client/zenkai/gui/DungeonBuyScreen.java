/*
 * Shows a dungeon's details from the server's OpenDungeonBuyS2C packet: artwork, difficulty, enemy
 * cast, key and room status, a start button and PVP/private toggles, all laid out on a fixed
 * 504x382 KitCanvas. Each render pass clears and rebuilds the clickable Hit list and tooltip
 * flags, and the click handler maps the mouse into canvas space and runs the first Hit it
 * contains. Starting sends a DungeonActionC2S right away, or, when private is on, first opens
 * DungeonCodeScreen to get a code. The tutorial* accessors expose the start button and controls to
 * outside callers, but they only have data after at least one render.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.DungeonActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenDungeonBuyS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class DungeonBuyScreen extends Screen {

    /**
     * Logical canvas size. Every other coordinate in this class is in this space, and the canvas
     * maps it to the window.
     */
    private static final int CANVAS_W = 504;
    private static final int CANVAS_H = 382;
    /**
     * GUI_* is the rectangle that tooltips are clamped to. FRAME_* gives the window frame's
     * vertical extent, and clicks outside that frame close the screen.
     */
    private static final int GUI_X = 12;
    private static final int GUI_Y = 44;
    private static final int GUI_W = 480;
    private static final int GUI_H = 288;
    private static final int FRAME_Y = 24;
    private static final int FRAME_H = 332;

    private static final int MAP_X = 24;
    private static final int MAP_Y = 58;
    private static final int MAP_W = 284;
    private static final int MAP_H = 262;
    private static final int SIDE_X = 316;
    private static final int SIDE_W = 164;

    /**
     * A clickable rectangle in canvas coordinates. contains() treats it as half-open, so a 10-wide
     * hit at x=5 covers 5..14.
     */
    private record Hit(int x, int y, int w, int h, Runnable action) {
        boolean contains(int mx, int my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }

    private final KitCanvas canvas = new KitCanvas(CANVAS_W, CANVAS_H);
    private final OpenDungeonBuyS2C data;
    /**
     * Rebuilt during render, so clicks act on whatever the last drawn frame registered.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Set only when the start button is enabled and drawn, so it is null before the first render
     * and whenever canOpen() is false.
     */
    private Hit tutorialStart;
    private boolean pvpSelected;
    private boolean privateSelected;
    /**
     * Incremented once per client tick and used to turn the enemy previews.
     */
    private int ticks;

    private OpenDungeonBuyS2C.Enemy hoverEnemy;
    private int tipX, tipY;
    private boolean keyTip, startTip, rewardTip;

    public DungeonBuyScreen(OpenDungeonBuyS2C data) {
        super(Component.m_237113_("Open Dungeon"));
        this.data = data;
    }

    @Override
    public void m_86600_() {
        ticks++;
        DungeonKit.tickPreviews();
    }

    /**
     * Returning false keeps the game running behind this screen.
     */
    @Override
    public boolean m_7043_() { return false; }

    /**
     * Left empty so the default background is not drawn; render paints its own translucent black
     * fill instead.
     */
    @Override
    public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * Needs a free room and either a key or free entry.
     */
    private boolean canOpen() { return (data.freeEntry || data.hasKey) && data.freeRooms > 0; }

    public String tutorialDungeonId() { return data.dungeonId; }

    /**
     * Returns "BUSY" when no rooms are free. It returns an empty string when rooms are free but
     * there is neither a key nor free entry, and also before the first render while the key or
     * free-entry check passes.
     */
    public String tutorialAction() { return tutorialStart != null && canOpen() ? "START" : data.freeRooms <= 0 ? "BUSY" : ""; }

    public int[] tutorialStartButtonBounds() {
        Hit h = tutorialStart;
        return h == null || !canOpen() ? null : canvas.screenRect(h.x(), h.y(), h.w(), h.h());
    }

    /**
     * Starts from the side panel box (316..480 by 58..320, which is SIDE_X..SIDE_X+SIDE_W by
     * MAP_Y..MAP_Y+MAP_H) and grows it to enclose every registered hit, then converts it to screen
     * pixels.
     */
    public int[] tutorialControlsBounds() {
        int x1 = SIDE_X, y1 = MAP_Y, x2 = 480, y2 = 320;
        for (Hit h : hits) {
            x1 = Math.min(x1, h.x()); y1 = Math.min(y1, h.y());
            x2 = Math.max(x2, h.x() + h.w()); y2 = Math.max(y2, h.y() + h.h());
        }
        return canvas.screenRect(x1, y1, x2 - x1, y2 - y1);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        g.m_280509_(0, 0, f_96543_, f_96544_, KitUi.c(0, 0, 0, 180));
        // The canvas has to be computed for the current window size before mouse coordinates can
        // be mapped into it.
        canvas.compute(f_96543_, f_96544_);
        int mx = canvas.localXi(mouseX), my = canvas.localYi(mouseY);
        canvas.begin(g);
        // Clear the per-frame state first, so hits and tooltips from the previous frame cannot
        // fire or show.
        hits.clear();
        tutorialStart = null;
        hoverEnemy = null;
        rewardTip = false; startTip = false; keyTip = false;

        DungeonMenuChrome.frame(g, GUI_X, FRAME_Y, GUI_W, FRAME_H);
        DungeonMenuChrome.title(g, f_96547_, DungeonKit.strip(data.name), GUI_X, FRAME_Y, GUI_W);

        DungeonArtwork.draw(g, f_96547_, data.dungeonId, MAP_X, MAP_Y, MAP_W, MAP_H);
        if (!data.difficulty.isBlank()) {
            // Right-aligns the chip 10px inside the artwork, with 8px of padding added to the text
            // width.
            int tw = KitUi.w(f_96547_, data.difficulty) + 8;
            DungeonKit.chip(g, f_96547_, MAP_X + MAP_W - 10 - tw, MAP_Y + 9, data.difficulty,
                    DungeonKit.difficultyColor(data.difficulty));
        }

        int panelX = SIDE_X, panelY = MAP_Y, panelW = SIDE_W, panelH = MAP_H;
        DungeonMenuChrome.panel(g, panelX, panelY, panelW, panelH);
        DungeonMenuChrome.sectionHeader(g, f_96547_, panelX + 4, panelY + 4, panelW - 8, ClientLang.t("ENEMIES  (HOVER)"));

        // Rotation in degrees that loops every 240 ticks (0 to 358.5), plus the partial tick for
        // smooth motion. For example, ticks=10 and delta=0.5 give 15.75.
        float yaw = (ticks % 240) * 1.5F + delta * 1.5F;
        if (!data.cast.isEmpty()) {
            OpenDungeonBuyS2C.Enemy hov = DungeonKit.castRow(g, f_96547_, canvas, data.cast, panelX + 6, panelY + 20,
                    panelW - 10, 36, 30, 12, 3, yaw, mx, my);
            if (hov != null) { hoverEnemy = hov; tipX = mx; tipY = my; }
        } else {
            KitUi.str(g, f_96547_, ClientLang.t("NO DATA"), panelX + 6, panelY + 22, 0xFFA99D8A);
        }

        int ix = panelX + 6, iw = panelW - 12;
        // The controls stack upward from the panel bottom (y=320): rewards tag at 238, key/rooms
        // row at 258, start button at 280, toggles at 302.
        int tagY = panelY + panelH - 82;
        rewardTip = DungeonKit.inside(mx, my, ix, tagY, iw, 14);
        drawTag(g, ix, tagY, iw, 14, ClientLang.t("REWARDS"), 0xFFFC9C00, rewardTip);

        int rowY = panelY + panelH - 62;
        // With iw=152, half is 74, so both row tags are 74 wide with a 4px gap between them.
        int half = (iw - 4) / 2;
        String keyText = data.freeEntry ? ClientLang.t("FREE") : (data.hasKey ? ClientLang.t("KEY OK") : ClientLang.t("NO KEY"));
        int keyColor = (data.freeEntry || data.hasKey) ? DungeonKit.GOOD : DungeonKit.BAD;
        // The key tooltip is suppressed when entry is free, because no key is needed then.
        keyTip = !data.freeEntry && DungeonKit.inside(mx, my, ix, rowY, half, 16);
        drawTag(g, ix, rowY, half, 16, keyText, keyColor, keyTip);
        String rooms = ClientLang.t("ROOMS ") + data.freeRooms + "/" + data.totalRooms;
        drawTag(g, ix + half + 4, rowY, iw - half - 4, 16, rooms,
                data.freeRooms > 0 ? 0xFFFAF7F0 : DungeonKit.BAD, false);

        int btnY = panelY + panelH - 40;
        int btnH = 16;
        // When the raid cannot open, the label tells the player why: "ROOMS BUSY" if entry is
        // otherwise allowed, "NO KEY" otherwise.
        String label = canOpen() ? (data.freeEntry ? ClientLang.t("START RAID") : ClientLang.t("START RAID (USES KEY)"))
                : (data.hasKey || data.freeEntry ? ClientLang.t("ROOMS BUSY") : ClientLang.t("NO KEY"));
        // A Hit is registered only for the enabled button, so clicking the disabled one does
        // nothing.
        if (canOpen()) {
            DungeonMenuChrome.button(g, f_96547_, ix, btnY, iw, btnH, label, mx, my, true);
            tutorialStart = new Hit(ix, btnY, iw, btnH, () -> {
                if (privateSelected && f_96541_ != null) {
                    // The PVP choice is copied at click time, so the code screen's later callback
                    // sends the value chosen now.
                    boolean pvp = pvpSelected;
                    // This screen is passed as the screen to return to, so cancelling the code
                    // prompt comes back here.
                    f_96541_.m_91152_(DungeonCodeScreen.criar(this, code ->
                            ZenkaiNet.sendToServer(new DungeonActionC2S((byte) 0, data.dungeonId, 0, pvp, code))));
                } else {
                    ZenkaiNet.sendToServer(new DungeonActionC2S((byte) 0, data.dungeonId, 0, pvpSelected, ""));
                    m_7379_();
                }
            });
            hits.add(tutorialStart);
        } else {
            DungeonMenuChrome.button(g, f_96547_, ix, btnY, iw, btnH, label, mx, my, false);
        }
        // The power tooltip appears only when the server sent a positive recommendation.
        startTip = data.recommendBp > 0 && DungeonKit.inside(mx, my, ix, btnY, iw, btnH);

        String pvpLabel = pvpSelected ? ClientLang.t("PVP RAID  +25% LOOT") : ClientLang.t("PVP RAID");
        int pvpW = 32 + KitUi.w(f_96547_, pvpLabel);
        String privLabel = ClientLang.t("PRIVATE");
        int privW = 32 + KitUi.w(f_96547_, privLabel);
        // The pair of toggles is centred in the panel. The PVP label is longer when it is on, so
        // both toggles shift when it flips.
        int togglesX = panelX + (panelW - (pvpW + 12 + privW)) / 2;
        drawToggle(g, togglesX, panelY + panelH - 18, pvpSelected, pvpLabel, () -> pvpSelected = !pvpSelected);
        drawToggle(g, togglesX + pvpW + 12, panelY + panelH - 18, privateSelected, privLabel, () -> privateSelected = !privateSelected);

        // Only one tooltip is drawn per frame, in this priority: enemy, then key, then start, then
        // rewards.
        if (hoverEnemy != null) {
            DungeonKit.enemyTip(g, f_96547_, hoverEnemy, tipX, tipY, GUI_X, GUI_Y, GUI_W, GUI_H);
        } else if (keyTip) {
            drawKeyTip(g, mx, my);
        } else if (startTip) {
            drawStartTip(g, mx, my);
        } else if (rewardTip) {
            drawRewardsTip(g, mx, my);
        }

        // The canvas is closed before super.render, so any widgets are drawn in plain screen
        // space.
        canvas.end(g);
        super.m_88315_(g, mouseX, mouseY, delta);
    }

    /**
     * The lines and colors lists must be the same length, because a color is read for every line.
     */
    private void drawTip(GuiGraphics g, int mx, int my, List<String> lines, List<Integer> colors) {
        int w = 12;
        // The width is the widest line plus 12, and never less than 12.
        for (String l : lines) w = Math.max(w, KitUi.w(f_96547_, l) + 12);
        int h = lines.size() * 10 + 8;
        // The tip is placed 10px right of the cursor and above it, then clamped 4px inside the GUI
        // rectangle. For example, 3 lines give h=38, and my=100 gives y=56, which is above the
        // minimum of 48.
        int x = Math.max(GUI_X + 4, Math.min(GUI_X + GUI_W - 4 - w, mx + 10));
        int y = Math.max(GUI_Y + 4, Math.min(GUI_Y + GUI_H - 4 - h, my - h - 6));
        g.m_280168_().m_85836_();
        // Pushing forward on Z draws the tip over the artwork and previews; the matching pop
        // restores the transform.
        g.m_280168_().m_252880_(0f, 0f, 400f);
        g.m_280509_(x, y, x + w, y + h, 0xFF12110F);
        KitUi.drawBorder(g, x, y, w, h, 0xFFFC9C00);
        for (int i = 0; i < lines.size(); i++) KitUi.str(g, f_96547_, lines.get(i), x + 6, y + 5 + i * 10, colors.get(i));
        g.m_280168_().m_85849_();
    }

    private void drawKeyTip(GuiGraphics g, int mx, int my) {
        String name = DungeonKit.strip(data.keyName).isEmpty() ? ClientLang.t("DUNGEON KEY") : DungeonKit.strip(data.keyName);
        drawTip(g, mx, my,
                List.of(ClientLang.t("REQUIRED KEY"), name,
                        data.hasKey ? ClientLang.t("IN YOUR INVENTORY") : ClientLang.t("NOT IN YOUR INVENTORY")),
                List.of(0xFFA99D8A, 0xFFFFBC62, data.hasKey ? DungeonKit.GOOD : DungeonKit.BAD));
    }

    private void drawStartTip(GuiGraphics g, int mx, int my) {
        // A negative playerBp counts as meeting the recommendation, and the "YOUR POWER" line is
        // left out.
        boolean meets = data.playerBp < 0 || data.playerBp >= data.recommendBp;
        List<String> lines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        lines.add(ClientLang.t("RECOMMENDED POWER  ") + DungeonKit.compact(data.recommendBp)); colors.add(0xFFFAF7F0);
        if (data.playerBp >= 0) { lines.add(ClientLang.t("YOUR POWER  ") + DungeonKit.compact(data.playerBp)); colors.add(meets ? DungeonKit.GOOD : DungeonKit.BAD); }
        lines.add(meets ? ClientLang.t("YOU ARE READY") : ClientLang.t("BRING A SQUAD")); colors.add(meets ? DungeonKit.GOOD : DungeonKit.BAD);
        drawTip(g, mx, my, lines, colors);
    }

    private void drawTag(GuiGraphics g, int x, int y, int w, int h, String label, int color, boolean hov) {
        DungeonMenuChrome.tag(g, f_96547_, x, y, w, h, label, color, hov);
    }

    private void drawRewardsTip(GuiGraphics g, int mx, int my) {
        List<String> lines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        lines.add(ClientLang.t("REWARDS")); colors.add(0xFFA99D8A);
        if (data.cards.isEmpty()) { lines.add(ClientLang.t("SEE THE VICTORY PODIUM")); colors.add(0xFFA99D8A); }
        for (OpenDungeonBuyS2C.Card c : data.cards) {
            // Trimming removes the separator spaces when the badge or the second line is empty.
            String line = (DungeonKit.strip(c.badge()) + "  " + DungeonKit.strip(c.name()) + " " + DungeonKit.strip(c.line2())).trim();
            lines.add(c.rare() ? line + ClientLang.t("  (RARE)") : line);
            colors.add(c.rare() ? KitUi.c(201, 140, 255) : 0xFFFAF7F0);
        }
        drawTip(g, mx, my, lines, colors);
    }

    private void drawToggle(GuiGraphics g, int x, int y, boolean on, String label, Runnable onClick) {
        int w = 26, h = 12;
        g.m_280509_(x, y, x + w, y + h, 0xFF322D25);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, on ? KitUi.shade(DungeonKit.GOOD, 0.6f) : 0xFF12110F);
        // The 10px knob sits at the right end (x+14) when on and at the left (x+2) when off.
        int kx = on ? x + w - 12 : x + 2;
        g.m_280509_(kx, y + 2, kx + 10, y + h - 2, on ? DungeonKit.GOOD : 0xFFA99D8A);
        KitUi.str(g, f_96547_, label, x + w + 6, KitUi.textoY(y, h), on ? DungeonKit.GOOD : 0xFFA99D8A);
        // The click area also covers the 6px gap and the label, not just the 26px track.
        hits.add(new Hit(x, y, w + 6 + KitUi.w(f_96547_, label), h, onClick));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons go straight to the default handling.
        if (button == 0) {
            // Recomputed so the click uses the same mapping as the current window size.
            canvas.compute(f_96543_, f_96544_);
            int mx = canvas.localXi(mouseX), my = canvas.localYi(mouseY);
            for (Hit h : hits) {
                // Returns right after the first match, because an action may replace this screen.
                if (h.contains(mx, my)) { KitUi.playClick(); h.action().run(); return true; }
            }
            // Fora da janela -> fecha.
            boolean insideWindow = DungeonMenuChrome.contains(mx, my, GUI_X, FRAME_Y, GUI_W, FRAME_H);
            if (!insideWindow) { m_7379_(); return true; }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
