/*
 * Shows the player's character slots as a scrollable list of rows, and sends a slot action to the
 * server after a two-click confirm. setData loads the entries and cooldown from an OpenSlotsS2C.
 * Each m_88315_ call maps the mouse into the 504 x 382 design space through tf, paints every
 * visible row and rebuilds the hits list from the buttons it drew. m_6375_ then tests left clicks
 * against those hits, so a click acts on whatever the last paint laid out. click keeps the armed
 * slot and action in pendingSlot and pendingAction, m_86600_ clears them once ticks passes
 * pendingUntil, and the sent flag blocks further sends until the next setData.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenSlotsS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.SlotsActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * The character-slot menu. Each unlocked slot holds its own race, class, stats and saga,
 * shown as a character-sheet row.
 *
 * <p>Everything is painted pixel-scaled from a fixed 504 x 382 design space, and all
 * interaction is hit-tested in that space too. The rows scroll when they do not fit.</p>
 */
public class SlotsScreen extends Screen {

    /** Design space size. */
    private static final int CANVAS_W = 504, CANVAS_H = 382;
    /** The frame, in design space. */
    private static final int GUI_X = 12, GUI_Y = 28, GUI_W = 480, GUI_H = 340;
    /** The scrolling list of character cards. */
    private static final int LIST_X = 24, LIST_Y = 58, LIST_W = 456, LIST_BOTTOM = 334;
    /** The full-size character row: identity on the left, sheet in the middle, buttons right. */
    private static final int ROW_H = 58, ROW_GAP = 4;

    /** Ticks a first click stays armed before it expires (5 s). */
    private static final int CONFIRM_TICKS = 100;

    /** Clickable region, in canvas space. */
    private record Hit(int x, int y, int w, int h, Runnable action) {
        boolean contains(int mx, int my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }

    /**
     * Maps between screen pixels and the design space; m_6375_ reuses whatever mapping the last
     * paint computed.
     */
    private final KitCanvas tf = new KitCanvas(CANVAS_W, CANVAS_H);
    /**
     * Replaced wholesale by setData; rows are painted in list order.
     */
    private final List<OpenSlotsS2C.Entry> entries = new ArrayList<>();
    /**
     * Cleared and refilled on every paint, in design-space coordinates, with one entry per live
     * button drawn.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Seconds of cooldown as the server reported them at receivedAtMs; liveCooldown counts down
     * from this figure.
     */
    private int cooldownLeft;
    /** When the cooldown arrived — the seconds shown tick live off the clock, not the server. */
    private long receivedAtMs;
    /**
     * Counts m_86600_ calls; pendingUntil is measured against it.
     */
    private int ticks;
    /**
     * scroll is the list's pixel offset; maxScroll is recomputed each paint from the entry count
     * and bounds both the paint and the wheel handler.
     */
    private int scroll, maxScroll;
    /** The slot whose button was pressed once, or -1. */
    private int pendingSlot = -1;
    /**
     * Action byte of the armed click: 1 play, 2 create or 3 delete, matching the buttons drawRow
     * makes.
     */
    private byte pendingAction;
    /**
     * Tick after which the armed click lapses: armed at tick t, it is cleared once ticks reaches t
     * + 101.
     */
    private int pendingUntil;
    /**
     * Set once an action has been sent; click ignores every press while it is true, and only
     * setData resets it.
     */
    private boolean sent;

    public SlotsScreen(OpenSlotsS2C data) {
        super(Component.m_237113_("Character Slots"));
        setData(data);
    }

    /** Replaces the shown slots and cooldown, and clears any armed click. */
    public void setData(OpenSlotsS2C data) {
        entries.clear();
        entries.addAll(data.entries);
        cooldownLeft = data.cooldownLeft;
        // Stamping the arrival time here makes liveCooldown count from when this data arrived, not
        // from when the screen opened.
        receivedAtMs = System.currentTimeMillis();
        // New entries may change what each slot holds, so a click armed against the old data is
        // dropped.
        pendingSlot = -1;
        sent = false;
    }

    /** Seconds of cooldown left right now — the server figure is only the starting point. */
    private int liveCooldown() {
        // Whole seconds since arrival, rounded down: with cooldownLeft 30 and 12.5 s elapsed,
        // elapsed is 12 and 18 is returned, and the result never drops below 0.
        int elapsed = (int) ((System.currentTimeMillis() - receivedAtMs) / 1000L);
        return Math.max(0, cooldownLeft - elapsed);
    }

    @Override
    public void m_86600_() {
        ticks++;
        // An armed click lapses after CONFIRM_TICKS, so a single click much later cannot commit an
        // old choice.
        if (pendingSlot >= 0 && ticks > pendingUntil) pendingSlot = -1;
    }

    @Override public boolean m_7043_() { return false; }

    /**
     * Draws nothing; the dim backdrop comes from the full-screen fill at the top of m_88315_.
     */
    @Override
    public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        // Canvas-coordinate mouse: every hit test below runs in design space too, so the
        // pixel-scaled canvas does not change what clicking a card does.
        g.m_280509_(0, 0, f_96543_, f_96544_, KitUi.c(0, 0, 0, 180));
        // Must run before localXi and localYi below, since they use the mapping it sets for the
        // current screen size.
        tf.compute(f_96543_, f_96544_);
        int mx = tf.localXi(mouseX), my = tf.localYi(mouseY);
        tf.begin(g);
        // Hits are rebuilt from scratch, so only buttons drawn in this frame stay clickable.
        hits.clear();

        KitUi.drawPanel(g, GUI_X, GUI_Y, GUI_W, GUI_H);
        KitUi.drawPlate(g, f_96547_, ClientLang.t("CHARACTER SLOTS"), GUI_X + GUI_W / 2, GUI_Y - 15);
        KitUi.str(g, f_96547_, ClientLang.t("EACH SLOT IS ITS OWN RACE, CLASS, STATS AND SAGA - THE REST IS SHARED"),
                LIST_X, 44, KitUi.TEXT_SECONDARY);
        int unlocked = 0;
        // Every state except 3 counts as unlocked, so active, saved and empty slots are all
        // included.
        for (OpenSlotsS2C.Entry e : entries) if (e.state() != 3) unlocked++;
        String count = unlocked + ClientLang.t(" SLOTS");
        KitUi.str(g, f_96547_, count, LIST_X + LIST_W - KitUi.w(f_96547_, count), 44, KitUi.AMARELO);

        // ---- the character rows (scroll) ----
        int viewH = LIST_BOTTOM - LIST_Y;
        // Gaps sit only between rows, hence the one ROW_GAP taken off: 5 rows give 5 * 62 - 4 =
        // 306 px against a 276 px view, so maxScroll is 30. No rows give -4, which maxScroll
        // floors to 0.
        int contentH = entries.size() * (ROW_H + ROW_GAP) - ROW_GAP;
        maxScroll = Math.max(0, contentH - viewH);
        // Re-bounding here covers a list that shrank after setData and would otherwise leave
        // scroll past the new end.
        scroll = Mth.m_14045_(scroll, 0, maxScroll);
        boolean scrollbar = maxScroll > 0;
        // With a scrollbar the rows lose 10 px of width, leaving room for the bar at LIST_X +
        // LIST_W - 6.
        int w = LIST_W - (scrollbar ? 10 : 0);

        // Rows partly scrolled out of the list box are clipped to it.
        tf.scissor(g, LIST_X, LIST_Y, LIST_X + LIST_W, LIST_BOTTOM);
        int y = LIST_Y - scroll;
        for (OpenSlotsS2C.Entry e : entries) {
            // Rows wholly outside the view are skipped and add no hits, while partly visible rows
            // still register their buttons. A mouse above or below the list band is passed as -1,
            // so rows under the header or footer get no hover position.
            if (y + ROW_H >= LIST_Y && y <= LIST_BOTTOM)
                drawRow(g, e, LIST_X, y, w,
                        my >= LIST_Y && my < LIST_BOTTOM ? mx : -1,
                        my >= LIST_Y && my < LIST_BOTTOM ? my : -1);
            y += ROW_H + ROW_GAP;
        }
        g.m_280618_();
        if (scrollbar)
            KitUi.drawScrollbar(g, LIST_X + LIST_W - 6, LIST_Y, viewH, contentH,
                    viewH, scroll, false);

        // Read once per paint so both footer lines use the same second.
        int cd = liveCooldown();
        // ---- footer ----
        String foot1 = ClientLang.t("SWITCHING SAVES YOUR CHARACTER AND SENDS YOU TO SPAWN");
        // While the cooldown runs, the second line shows the countdown in place of the
        // test-feature notice.
        String foot2 = cd > 0 ? ClientLang.t("NEXT SWITCH IN ") + cd + "S"
                : ClientLang.t("TEST FEATURE - INVENTORY, MONEY AND HOMES DO NOT CHANGE");
        KitUi.strC(g, f_96547_, foot1, GUI_X + GUI_W / 2, LIST_BOTTOM + 8, KitUi.TEXT_MUTED);
        KitUi.strC(g, f_96547_, foot2, GUI_X + GUI_W / 2, LIST_BOTTOM + 18,
                cd > 0 ? KitUi.AMARELO : KitUi.TEXT_MUTED);

        tf.end(g);
        super.m_88315_(g, mouseX, mouseY, delta);
    }

    /** One character row: name block, character sheet, action buttons. */
    private void drawRow(GuiGraphics g, OpenSlotsS2C.Entry e, int x, int y, int w, int mx, int my) {
        // Only state 0 is drawn as the active card.
        boolean active = e.state() == 0;
        boolean hov = DungeonKit.inside(mx, my, x, y, w, ROW_H);
        KitUi.drawCard(g, x, y, w, ROW_H, hov, active);

        int col = stateColor(e.state());
        // Identity block: slot number over a state label.
        int bs = 46, bx = x + 6, by = y + 6;
        g.m_280509_(bx, by, bx + bs, by + bs, KitUi.PANEL_DARK);
        KitUi.drawBorder(g, bx, by, bs, bs, col);
        KitUi.strC(g, f_96547_, String.valueOf(e.index()), bx + bs / 2, by + 9, KitUi.BRANCO);
        KitUi.strC(g, f_96547_, stateLabel(e.state()), bx + bs / 2, by + bs - 14, col);
        // A one-pixel yellow strip along the top edge of the identity block marks the active slot.
        if (active) g.m_280509_(bx + 1, by + 1, bx + bs - 1, by + 2, KitUi.AMARELO);

        int tx = bx + bs + 8;
        // Width left between the identity block and the button column: with no scrollbar 456 - 60
        // - 104 = 292 px, with one 282 px.
        int textW = w - (bs + 14) - 104;

        // States 0 and 1 show the sheet, 2 shows the empty-slot text, and any other value shows
        // the locked text.
        switch (e.state()) {
            case 0, 1 -> drawSheet(g, e, tx, y, textW);
            case 2 -> {
                KitUi.str(g, f_96547_, ClientLang.t("EMPTY SLOT"), tx, y + 7, KitUi.BRANCO);
                KitUi.str(g, f_96547_, ClientLang.t("CREATE A NEW CHARACTER HERE"), tx, y + 22, KitUi.TEXT_SECONDARY);
                KitUi.str(g, f_96547_, ClientLang.t("NEW RACE, CLASS, STATS AND SAGA FROM ZERO"), tx, y + 34, KitUi.TEXT_MUTED);
            }
            default -> {
                KitUi.str(g, f_96547_, ClientLang.t("LOCKED SLOT"), tx, y + 7, KitUi.TEXT_DIM);
                KitUi.str(g, f_96547_, ClientLang.t("MORE SLOTS NEED A PERMISSION"), tx, y + 22, KitUi.TEXT_MUTED);
            }
        }

        // Buttons align 8 px in from the row's right edge; a single button sits at y + 21, and two
        // stack at y + 9 and y + 33.
        int bw = 82, bh = 16, bxx = x + w - bw - 8;
        switch (e.state()) {
            // The active slot gets a plain box instead of a button, so it adds no hit and cannot
            // be picked again.
            case 0 -> staticBox(g, bxx, y + 21, bw, bh, ClientLang.t("CURRENT"), KitUi.AMARELO);
            case 1 -> {
                // Saved slots are the only ones with two actions: 1 to play and 3 to delete.
                button(g, e, (byte) 1, bxx, y + 9, bw, bh, ClientLang.t("PLAY"), KitUi.LARANJA, mx, my);
                button(g, e, (byte) 3, bxx, y + 33, bw, bh, ClientLang.t("DELETE"), KitUi.VERMELHO, mx, my);
            }
            case 2 -> button(g, e, (byte) 2, bxx, y + 21, bw, bh, ClientLang.t("CREATE"), KitUi.LARANJA, mx, my);
            default -> staticBox(g, bxx, y + 21, bw, bh, ClientLang.t("LOCKED"), KitUi.TEXT_MUTED);
        }
    }

    /** The mini character sheet inside a saved or active row. */
    private void drawSheet(GuiGraphics g, OpenSlotsS2C.Entry e, int tx, int y, int textW) {
        // A slot with no race or class chosen yet shows prompt text instead of chips and stats.
        if (!e.created()) {
            KitUi.str(g, f_96547_, ClientLang.t("NEW CHARACTER"), tx, y + 7, KitUi.BRANCO);
            KitUi.str(g, f_96547_, ClientLang.t("RACE AND CLASS NOT CHOSEN YET"), tx, y + 22, KitUi.TEXT_SECONDARY);
            KitUi.str(g, f_96547_, ClientLang.t("PLAY IT TO FINISH THE CREATION"), tx, y + 34, KitUi.TEXT_MUTED);
            return;
        }
        String race = pretty(e.race()), cls = pretty(e.cls());
        // trim drops the joining space when race or cls is empty.
        String title = DungeonKit.cut(f_96547_, (race + " " + cls).trim(), textW);
        KitUi.str(g, f_96547_, title, tx, y + 7, KitUi.BRANCO);

        // Race + class as chips.
        int cx = tx;
        // Each chip advances cx by the value chip returns plus 4 px, so the class chip starts at
        // tx when race is empty.
        if (!race.isEmpty()) cx += DungeonKit.chip(g, f_96547_, cx, y + 18, race, raceColor(e.race())) + 4;
        if (!cls.isEmpty()) cx += DungeonKit.chip(g, f_96547_, cx, y + 18, cls, KitUi.AZUL_CLARO) + 4;

        String stats = ClientLang.t("LEVEL ") + e.level() + "   " + ClientLang.t("BP ") + DungeonKit.compact(e.bp())
                + "   " + ClientLang.t("TP ") + DungeonKit.compact(e.tp());
        KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, stats, textW), tx, y + 33, KitUi.TEXT_PRIMARY);

        // An empty saga falls back to a fixed line; questsDone is shown either way.
        String saga = e.saga().isEmpty() ? ClientLang.t("NO QUEST IN PROGRESS") : e.saga();
        String line = saga + "  -  " + e.questsDone() + ClientLang.t(" QUESTS DONE");
        KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, line, textW), tx, y + 45, KitUi.TEXT_MUTED);
    }

    // ======================== widgets ========================

    /** A live button: the first click arms it (label turns CONFIRM?), the second commits. */
    private void button(GuiGraphics g, OpenSlotsS2C.Entry e, byte action, int x, int y, int w, int h,
                        String label, int accent, int mx, int my) {
        // A button counts as armed only when both slot and action match, so arming DELETE leaves
        // PLAY on the same row unchanged.
        boolean pending = pendingSlot == e.index() && pendingAction == action;
        KitUi.drawSmallButton(g, f_96547_, x, y, w, h,
                pending ? ClientLang.t("CONFIRM?") : label, mx, my, pending ? KitUi.AMARELO : accent);
        // m_6375_ runs the first hit in this list that contains the click.
        hits.add(new Hit(x, y, w, h, () -> click(action, e.index())));
    }

    /**
     * Non-clickable label box: a black outline with a dark fill inset by 1 px, registering no hit.
     */
    private void staticBox(GuiGraphics g, int x, int y, int w, int h, String label, int col) {
        g.m_280509_(x, y, x + w, y + h, KitUi.PRETO);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, KitUi.PANEL_DARK);
        KitUi.strC(g, f_96547_, label, x + w / 2, KitUi.textoY(y, h), col);
    }

    private void click(byte action, int slot) {
        // After one send every press is ignored until setData brings fresh data, which prevents a
        // double send.
        if (sent) return;
        // A second press on the same slot and action commits: with PLAY armed on slot 2, clicking
        // PLAY on slot 2 again sends SlotsActionC2S(1, 2).
        if (pendingSlot == slot && pendingAction == action) {
            ZenkaiNet.sendToServer(new SlotsActionC2S(action, slot));
            sent = true;
            pendingSlot = -1;
            if (action != 3) m_7379_();            // everything but a delete closes the menu once sent
            return;
        }
        // Any other press arms this slot and action, replacing any button armed earlier, and
        // restarts the CONFIRM_TICKS window.
        pendingSlot = slot;
        pendingAction = action;
        pendingUntil = ticks + CONFIRM_TICKS;
    }

    // ======================== helpers ========================

    private static int stateColor(byte state) {
        return switch (state) {
            case 0 -> KitUi.AMARELO;       // the one you are playing
            case 1 -> KitUi.LARANJA;       // saved character waiting to be played
            case 2 -> KitUi.AZUL_CLARO;    // empty and unlocked
            default -> KitUi.TEXT_MUTED;   // locked
        };
    }

    private static String stateLabel(byte state) {
        return switch (state) {
            case 0 -> ClientLang.t("ACTIVE");
            case 1 -> ClientLang.t("SAVED");
            case 2 -> ClientLang.t("EMPTY");
            default -> ClientLang.t("LOCKED");
        };
    }

    /** Accent colour for a race chip. */
    private static int raceColor(String race) {
        // A null race and any unlisted race both get TEXT_SECONDARY; matching ignores case.
        return switch (race == null ? "" : race.toLowerCase(Locale.ROOT)) {
            case "saiyan" -> KitUi.LARANJA;
            case "namekian" -> DungeonKit.GOOD;
            case "human" -> KitUi.AZUL_CLARO;
            case "frostdemon" -> KitUi.ROXO;
            case "bioandroid" -> KitUi.AMARELO;
            case "majin" -> DungeonKit.PVP;
            default -> KitUi.TEXT_SECONDARY;
        };
    }

    /** "bio_android" -> "bio android", for display. */
    private static String pretty(String id) {
        return id == null ? "" : id.replace('_', ' ').trim();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        // A wheel delta of 1 moves the view 20 px toward the top, and fractions are truncated, so
        // 0.5 moves 10 px. The result stays within 0 and the maxScroll of the last paint.
        scroll = Mth.m_14045_(scroll - (int) (delta * 20), 0, Math.max(0, maxScroll));
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only left clicks reach the hit test; other buttons go straight to the base handler.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        int mx = tf.localXi(mouseX), my = tf.localYi(mouseY);
        // Hits are tested only inside the list band, so button parts clipped under the header or
        // footer cannot be clicked.
        if (my >= LIST_Y && my < LIST_BOTTOM)
            for (Hit h : hits) if (h.contains(mx, my)) {
                KitUi.playClick();
                h.action().run();
                return true;
            }
        // The 16 px band above GUI_Y covers the title plate drawn above the frame, so clicking the
        // plate does not close the screen.
        boolean insideWindow = mx >= GUI_X && mx < GUI_X + GUI_W
                && my >= GUI_Y - 16 && my < GUI_Y + GUI_H;
        // A left click outside the frame and its plate closes the screen.
        if (!insideWindow) { m_7379_(); return true; }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
