/*
 * Builds and runs a scrollable, three-tab preview of crate rewards from one
 * OpenHalloweenCratePreviewS2C payload. The constructor counts entries per category and selects
 * the first tab. select filters the entries into visible, and geometry derives content height,
 * scroll limit and thumb size from that list. Each render first rebuilds the cached card text when
 * the resource generation changes. It then draws a fixed 560×372 layout that a Window record
 * scales and centres, converting mouse positions into that layout. Clicks, wheel, drag and keys
 * all change the shared scroll value, which is kept within 0..maxScroll.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.common.zenkai.net.OpenHalloweenCratePreviewS2C;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/** Scrollable preview of all configured crate rewards, grouped by category. */
public final class HalloweenCratePreviewScreen extends Screen {
    private static final int WIDTH = 560, HEIGHT = 372, PAD = 18;
    private static final int TAB_Y = 94, TAB_H = 25, TAB_GAP = 6, TAB_W = 170;
    private static final int COLS = 5, GAP = 8, CARD_H = 84;
    private static final int GRID_X = PAD, GRID_Y = 146, GRID_H = 184;
    private static final int GRID_W = 510;
    /**
     * Integer division gives (510 - 4*8) / 5 = 95, so five cards and four gaps use 507 of the 510
     * grid units.
     */
    private static final int CARD_W = (GRID_W - (COLS - 1) * GAP) / COLS;
    /**
     * The track starts at 18 + 510 + 9 = 537, just right of the grid.
     */
    private static final int TRACK_X = GRID_X + GRID_W + 9, TRACK_W = 5;
    private static final int CLOSE_X = WIDTH - PAD - 16, CLOSE_Y = 41, CLOSE_SIZE = 16;
    private static final int WHITE = 0xFFFAF7FF;

    /**
     * The array index is the category number each entry carries, so entries must use 0, 1 or 2;
     * constructor counting, tab hit tests and tooltips all index by it.
     */
    private static final String[] CATEGORIES = {"Skins & Accessories", "Decorations", "Halos & Aura"};

    /**
     * Maps between screen coordinates and the fixed layout: screen = origin + local * scale, and
     * the inverse for mouse positions.
     */
    private record Window(float x, float y, float scale) {
        double localX(double mouseX) { return (mouseX - x) / scale; }
        double localY(double mouseY) { return (mouseY - y) / scale; }
        float screenX(float localX) { return x + localX * scale; }
        float screenY(float localY) { return y + localY * scale; }
    }

    /**
     * Per-entry text is measured once in rebuildContent, so rendering does not rewrap or remeasure
     * names every frame.
     */
    private record CardContent(List<FormattedCharSequence> names, int[] widths,
                               String chance, int chanceWidth, List<Component> tooltip) {}

    private final OpenHalloweenCratePreviewS2C data;
    /**
     * Keyed by identity. Lookups work because visible holds the very objects from data.entries,
     * and equal-valued entries still get separate cards.
     */
    private final Map<OpenHalloweenCratePreviewS2C.Entry, CardContent> content = new IdentityHashMap<>();
    /**
     * Holds one eased hover value per slot in visible, and is reallocated by select whenever that
     * list changes.
     */
    private float[] hoverProgress = new float[0];
    private int contentGeneration = -1;
    private final String[] categoryLabels = new String[CATEGORIES.length];
    private final String totalLabel;
    private String amountLabel;
    private String rangeLabel = "";
    /**
     * Last range shown in the footer. The label string is rebuilt only when these change, and
     * select resets them to -1 to force a rebuild.
     */
    private int rangeFirst = -1, rangeLast = -1;
    private final int[] categoryCounts = new int[CATEGORIES.length];
    private List<OpenHalloweenCratePreviewS2C.Entry> visible = List.of();
    private Window window;
    private byte category;
    private double scroll;
    private int maxScroll, contentHeight, thumbHeight;
    private boolean dragging;
    private double grabOffset;
    private long openedAt, lastFrame;

    /**
     * Entry categories index categoryCounts directly, so each must be 0..2. select runs here
     * before m_7856_ sets window, so only layout-independent state is built at this point.
     */
    public HalloweenCratePreviewScreen(OpenHalloweenCratePreviewS2C data) {
        super(Component.m_237113_(data.title));
        this.data = data;
        for (OpenHalloweenCratePreviewS2C.Entry entry : data.entries)
            categoryCounts[entry.category()]++;
        for (int i = 0; i < categoryCounts.length; i++)
            categoryLabels[i] = String.valueOf(categoryCounts[i]);
        totalLabel = data.entries.size() + " REWARDS";
        select((byte) 0);
    }

    /**
     * Fits the layout with 16 units of margin on each side and 21 above and below, and never
     * scales past 1. Example: a 400×300 screen gives min(368/560, 258/372) = 0.657, so the window
     * is 368 wide at x = 16. Each run drops any drag and rebuilds card text, while openedAt is
     * kept so the chrome animation does not restart.
     */
    @Override protected void m_7856_() {
        float s = Math.max(0.01F, Math.min(1.0F, Math.min((f_96543_ - 32.0F) / WIDTH,
                (f_96544_ - 42.0F) / HEIGHT)));
        window = new Window((f_96543_ - WIDTH * s) / 2.0F, (f_96544_ - HEIGHT * s) / 2.0F, s);
        if (openedAt == 0L) openedAt = System.currentTimeMillis();
        dragging = false;
        geometry();
        rebuildContent();
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override public boolean m_7043_() { return false; }
    @Override public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x66000000);
    }

    @Override public void m_88315_(GuiGraphics g, int virtualMouseX, int virtualMouseY, float partialTick) {
        m_280273_(g, virtualMouseX, virtualMouseY, partialTick);
        if (contentGeneration != HalloweenCratePreviewResources.generation()) rebuildContent();
        long now = System.currentTimeMillis();
        // Frame time is capped at 100 ms and taken as 16 ms on the first frame. hoverRate = 1 -
        // e^(-dt/85) is about 0.17 at 16 ms, so easing takes the same real time at any frame rate,
        // and a stall moves it at most about 0.69 of the way.
        float dt = Math.min(100.0F, lastFrame == 0L ? 16.0F : now - lastFrame); lastFrame = now;
        float hoverRate = 1.0F - (float) Math.exp(-dt / 85.0F);
        // The mouse is converted to layout units and floored, to match the integer rectangles used
        // by hover.
        int mouseX = (int) Math.floor(window.localX(virtualMouseX));
        int mouseY = (int) Math.floor(window.localY(virtualMouseY));

        // Everything until the pop draws in layout units: translate to the window origin, then
        // scale.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(window.x(), window.y(), 0);
        g.m_280168_().m_85841_(window.scale(), window.scale(), 1);
        HalloweenCrateChrome.frame(g, WIDTH, HEIGHT, (now - openedAt) / 1000.0F);
        header(g, mouseX, mouseY);
        tabs(g, mouseX, mouseY);

        String status = category == 1 ? "Place in your base" : category == 2 ? "Equip in Character" : "Unlock in /skin";
        g.m_280056_(f_96547_, status, PAD + 1, 131, 0xFFB4A2C2, false);
        g.m_280056_(f_96547_, amountLabel, WIDTH - PAD - f_96547_.m_92895_(amountLabel),
                131, 0xFFB4A2C2, false);

        OpenHalloweenCratePreviewS2C.Entry hovered = null;
        // The clip rectangle is in screen pixels, so the grid bounds are converted back. They are
        // floored at the top-left and rounded up at the bottom-right, so no partial pixel is cut.
        g.m_280588_((int) Math.floor(window.screenX(GRID_X)), (int) Math.floor(window.screenY(GRID_Y)),
                (int) Math.ceil(window.screenX(GRID_X + GRID_W)), (int) Math.ceil(window.screenY(GRID_Y + GRID_H)));
        // Only rows that can meet the grid are walked. With scroll 100 and a 92-unit row step,
        // firstVisible = 1*5 = 5 and lastVisible = ((100+184+91)/92)*5 = 20. Rows 1 to 3 are
        // therefore considered, and the check below drops any card that still falls outside.
        int row = (int) Math.round(scroll);
        int firstVisible = (row / (CARD_H + GAP)) * COLS;
        int lastVisible = Math.min(visible.size(), ((row + GRID_H + CARD_H + GAP - 1)
                / (CARD_H + GAP)) * COLS);
        for (int i = firstVisible; i < lastVisible; i++) {
            int col = i % COLS, r = i / COLS;
            int x = GRID_X + col * (CARD_W + GAP), y = GRID_Y + r * (CARD_H + GAP) - row;
            if (y + CARD_H <= GRID_Y || y >= GRID_Y + GRID_H) continue;
            OpenHalloweenCratePreviewS2C.Entry entry = visible.get(i);
            // A card counts as hovered only where it lies inside the grid, so its clipped-off part
            // does not react.
            boolean hover = hover(mouseX, mouseY, GRID_X, GRID_Y, GRID_W, GRID_H)
                    && hover(mouseX, mouseY, x, y, CARD_W, CARD_H);
            drawReward(g, entry, i, x, y, hover, hoverRate);
            if (hover) hovered = entry;
        }
        g.m_280618_();
        if (visible.isEmpty())
            g.m_280137_(f_96547_, "No rewards in this category.", WIDTH / 2, GRID_Y + 87, 0xFFB4A2C2);

        scrollbar(g, mouseX, mouseY);
        g.m_280056_(f_96547_, "Hover a reward for details", PAD + 1, 340, 0xFFB4A2C2, false);
        if (!visible.isEmpty()) {
            // The footer range is 1-based and counts whole rows that are even partly in view.
            // Scroll 100 gives first = 1*5+1 = 6 and last = ceil(284/92)*5 = 20, capped at the
            // list size.
            int first = (int) scroll / (CARD_H + GAP) * COLS + 1;
            int last = Math.min(visible.size(),
                    (int) Math.ceil((scroll + GRID_H) / (CARD_H + GAP)) * COLS);
            if (first != rangeFirst || last != rangeLast) {
                rangeFirst = first; rangeLast = last; rangeLabel = first + " - " + last + " / " + visible.size();
            }
            g.m_280056_(f_96547_, rangeLabel, WIDTH - PAD - 27 - f_96547_.m_92895_(rangeLabel),
                    340, 0xFFB4A2C2, false);
        }
        g.m_280168_().m_85849_();
        // The tooltip is drawn after the pop, at the raw mouse position, so it is neither scaled
        // nor clipped.
        if (hovered != null) g.m_280666_(f_96547_, content.get(hovered).tooltip(), virtualMouseX, virtualMouseY);
    }

    private void header(GuiGraphics g, int mouseX, int mouseY) {
        // The crate icon is drawn at 2.25 times size only when the stack is not empty.
        if (!data.crateIcon.m_41619_()) {
            g.m_280168_().m_85836_(); g.m_280168_().m_252880_(26, 42, 0); g.m_280168_().m_85841_(2.25F, 2.25F, 1);
            g.m_280480_(data.crateIcon, 0, 0); g.m_280168_().m_85849_();
        }
        text(g, "Reward preview", 79, 44, 1.10F, 0xFFFAF7FF);
        text(g, "Browse the full Halloween collection.", 79, 63, 0.90F, 0xFFB4A2C2);
        g.m_280056_(f_96547_, totalLabel, WIDTH - PAD - 30 - f_96547_.m_92895_(totalLabel),
                49, 0xFFD3A1F5, false);
        boolean closeHover = hover(mouseX, mouseY, CLOSE_X, CLOSE_Y, CLOSE_SIZE, CLOSE_SIZE);
        HalloweenCrateChrome.button(g, CLOSE_X, CLOSE_Y, CLOSE_SIZE, CLOSE_SIZE, true, closeHover, false);
        RewardMenuFrame.close(g, CLOSE_X + 1, CLOSE_Y + 1, closeHover);
        g.m_280509_(PAD, 85, WIDTH - PAD, 86, 0xFF3C2D4F);
    }

    private void tabs(GuiGraphics g, int mouseX, int mouseY) {
        for (int i = 0; i < CATEGORIES.length; i++) {
            // Uses the same x formula as the click test in m_6375_, 18 + i*176, so drawing and hit
            // testing stay aligned.
            int x = PAD + i * (TAB_W + TAB_GAP);
            boolean active = category == i;
            HalloweenCrateChrome.button(g, x, TAB_Y, TAB_W, TAB_H, true,
                    hover(mouseX, mouseY, x, TAB_Y, TAB_W, TAB_H), active);
            g.m_280056_(f_96547_, CATEGORIES[i], x + 9, TAB_Y + 8, active ? WHITE : 0xFFB4A2C2, false);
            String count = categoryLabels[i];
            g.m_280056_(f_96547_, count, x + TAB_W - 9 - f_96547_.m_92895_(count), TAB_Y + 8,
                    active ? WHITE : 0xFFB4A2C2, false);
        }
    }

    private void drawReward(GuiGraphics g, OpenHalloweenCratePreviewS2C.Entry entry,
                            int slot, int x, int y, boolean hover, float hoverRate) {
        // Eases this slot's value toward 1 or 0 by hoverRate each frame. progress grows the icon
        // from 2.0 to 2.1 times its size and lifts it by up to one unit.
        float progress = Mth.m_14179_(hoverRate, hoverProgress[slot], hover ? 1.0F : 0.0F);
        hoverProgress[slot] = progress;
        CardContent card = content.get(entry);
        g.m_280509_(x, y, x + CARD_W, y + CARD_H, hover ? 0xFF2C1D3C : 0xFF21152F);
        g.m_280509_(x, y + CARD_H - 1, x + CARD_W, y + CARD_H, hover ? 0xFFA75BD6 : 0xFF3C2D4F);
        if (hover) {
            g.m_280509_(x, y, x + CARD_W, y + 1, 0xFFA75BD6);
            g.m_280509_(x, y, x + 1, y + CARD_H, 0xFFA75BD6);
            g.m_280509_(x + CARD_W - 1, y, x + CARD_W, y + CARD_H, 0xFFA75BD6);
        }
        float scale = 2.0F + progress * 0.10F;
        g.m_280168_().m_85836_();
        // Centres the scaled 16-unit icon; at progress 0 the icon is 32 wide and is offset (95 -
        // 32) / 2 = 31.5.
        g.m_280168_().m_252880_(x + (CARD_W - 16 * scale) / 2.0F, y + 8 - progress, 0);
        g.m_280168_().m_85841_(scale, scale, 1); g.m_280480_(entry.icon(), 0, 0);
        g.m_280370_(f_96547_, entry.icon(), 0, 0); g.m_280168_().m_85849_();
        // Draws at most two name lines, as trimmed in rebuildContent, spaced 10 apart from y+46
        // and centred with the cached widths.
        for (int i = 0; i < card.names().size(); i++) {
            FormattedCharSequence line = card.names().get(i);
            g.m_280649_(f_96547_, line,
                    x + (CARD_W - card.widths()[i]) / 2, y + 46 + i * 10, 0xFFFAF7FF, false);
        }
        g.m_280056_(f_96547_, card.chance(), x + (CARD_W - card.chanceWidth()) / 2, y + 71,
                hover ? 0xFFD3A1F5 : 0xFFB4A2C2, false);
    }

    /**
     * Wraps each name to CARD_W - 12 = 83 units and keeps the first two lines. A card shows "Pity
     * reward" instead of 0% only for a pity entry whose chance is exactly zero, while the tooltip
     * always gets the base percentage. The generation is recorded afterwards, so m_88315_ rebuilds
     * only when it changes.
     */
    private void rebuildContent() {
        content.clear();
        for (OpenHalloweenCratePreviewS2C.Entry entry : data.entries) {
            List<FormattedCharSequence> lines = f_96547_.m_92923_(entry.icon().m_41786_(), CARD_W - 12);
            List<FormattedCharSequence> names = List.copyOf(lines.subList(0, Math.min(2, lines.size())));
            int[] widths = new int[names.size()];
            for (int i = 0; i < names.size(); i++) widths[i] = f_96547_.m_92724_(names.get(i));
            String basePercent = percent(entry.chance());
            String chance = entry.pity() && entry.chance() == 0.0F ? "Pity reward" : basePercent;
            content.put(entry, new CardContent(names, widths, chance, f_96547_.m_92895_(chance),
                    List.copyOf(tooltip(entry, basePercent))));
        }
        contentGeneration = HalloweenCratePreviewResources.generation();
    }

    /**
     * The usage hint follows the same category split as the status line in m_88315_: 1, 2, and
     * anything else.
     */
    private List<Component> tooltip(OpenHalloweenCratePreviewS2C.Entry entry, String percent) {
        List<Component> lines = new ArrayList<>();
        lines.add(entry.icon().m_41786_().m_6881_());
        lines.add(Component.m_237113_("§7" + CATEGORIES[entry.category()]));
        lines.add(Component.m_237113_("§dBase chance: §f" + percent));
        lines.add(Component.m_237113_("§7Luck and pity may affect the final draw."));
        if (entry.pity()) lines.add(Component.m_237113_("§dEligible for the crate's pity reward"));
        // An empty line separates the chance details from the usage hint.
        lines.add(Component.m_237113_(""));
        if (entry.category() == 1) {
            lines.add(Component.m_237113_("§fPlace in your base"));
            lines.add(Component.m_237113_("§7Receives a placeable decoration item."));
        } else if (entry.category() == 2) {
            lines.add(Component.m_237113_("§fEquip in Character"));
            lines.add(Component.m_237113_("§7Open Customization to select this cosmetic."));
        } else {
            lines.add(Component.m_237113_("§fUnlock in /skin"));
            lines.add(Component.m_237113_("§7Equip accessories or reskin your gear."));
        }
        return lines;
    }

    private void scrollbar(GuiGraphics g, int mouseX, int mouseY) {
        // No track or thumb is drawn when everything fits.
        if (maxScroll <= 0) return;
        g.m_280509_(TRACK_X, GRID_Y, TRACK_X + TRACK_W, GRID_Y + GRID_H, 0xFF3C2D4F);
        int top = thumbTop();
        // The thumb stays highlighted during a drag even if the pointer leaves it. The hover band
        // is 4 units wider on each side than the 5-wide track.
        boolean hover = dragging || hover(mouseX, mouseY, TRACK_X - 4, top, TRACK_W + 8, thumbHeight);
        g.m_280509_(TRACK_X, top, TRACK_X + TRACK_W, top + thumbHeight,
                hover ? 0xFFD3A1F5 : 0xFFA75BD6);
    }

    /**
     * Switching tabs resets scroll, drag, hover easing and the footer range cache, then recomputes
     * geometry for the new list.
     */
    private void select(byte next) {
        category = next;
        visible = data.entries.stream().filter(entry -> entry.category() == next).toList();
        scroll = 0; dragging = false;
        hoverProgress = new float[visible.size()];
        amountLabel = visible.size() + " ITEMS";
        rangeLast = -1; rangeFirst = -1;
        geometry();
    }

    private void geometry() {
        // Example: 12 entries make 3 rows and content 3*92 - 8 = 268 high, with no gap after the
        // last row. That gives maxScroll = 268 - 184 = 84 and a thumb of 184*184/268 = 126. The
        // thumb is at least 22 tall; with no entries, contentHeight is 0, the divisor falls back
        // to 184 and the thumb fills the track.
        int rows = (visible.size() + COLS - 1) / COLS;
        contentHeight = rows == 0 ? 0 : rows * (CARD_H + GAP) - GAP;
        maxScroll = Math.max(0, contentHeight - GRID_H);
        // Re-clamps scroll so a shorter list cannot leave it past the end.
        scroll = Mth.m_14008_(scroll, 0, maxScroll);
        thumbHeight = Math.min(GRID_H, Math.max(22, GRID_H * GRID_H / Math.max(GRID_H, contentHeight)));
    }

    private int thumbTop() {
        // Maps scroll 0..maxScroll onto the free track space; in the 12-entry example, scroll 84
        // puts the top at 146 + 58 = 204.
        return GRID_Y + (maxScroll == 0 ? 0 : (int) Math.round((GRID_H - thumbHeight) * scroll / maxScroll));
    }

    private void dragTo(double mouseY) {
        // This is the inverse of thumbTop: the pointer minus the grab offset, as a fraction of the
        // free track, clamped to 0..1 and scaled to maxScroll. The max(1, …) keeps the divisor
        // positive when the thumb fills the track.
        double t = (mouseY - GRID_Y - grabOffset) / Math.max(1, GRID_H - thumbHeight);
        scroll = Mth.m_14008_(t, 0, 1) * maxScroll;
    }

    /**
     * Non-left buttons go straight to the base class. Hit tests run in layout units in the order
     * close, tabs, then scrollbar.
     */
    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        double x = window.localX(mouseX), y = window.localY(mouseY);
        if (hover(x, y, CLOSE_X, CLOSE_Y, CLOSE_SIZE, CLOSE_SIZE)) { click(); m_7379_(); return true; }
        for (byte i = 0; i < CATEGORIES.length; i++) {
            if (hover(x, y, PAD + i * (TAB_W + TAB_GAP), TAB_Y, TAB_W, TAB_H)) {
                // Clicking the active tab is consumed without resetting scroll.
                if (category != i) { select(i); click(); }
                return true;
            }
        }
        if (maxScroll > 0 && hover(x, y, TRACK_X - 4, GRID_Y, TRACK_W + 8, GRID_H)) {
            int top = thumbTop();
            // Grabbing the thumb keeps its offset under the pointer. Clicking elsewhere on the
            // track centres the thumb on the pointer before the drag starts.
            grabOffset = y >= top && y < top + thumbHeight ? y - top : thumbHeight / 2.0F;
            dragging = true; dragTo(y); return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override public boolean m_6050_(double mouseX, double mouseY, double horizontal, double vertical) {
        double x = window.localX(mouseX), y = window.localY(mouseY);
        // The wheel area spans x 18 to 542 and y 129 to 330, covering the status line, the grid
        // and the scrollbar; each notch moves 32 units.
        if (hover(x, y, PAD, GRID_Y - 17, GRID_W + 14, GRID_H + 17)) {
            scroll = Mth.m_14008_(scroll - vertical * 32.0, 0, maxScroll); return true;
        }
        return super.m_6050_(mouseX, mouseY, horizontal, vertical);
    }

    @Override public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only handles a thumb drag started in m_6375_; m_6348_ ends it on left release.
        if (dragging && button == 0) { dragTo(window.localY(mouseY)); return true; }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0 && dragging) { dragging = false; return true; }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override public boolean m_7933_(int key, int scan, int modifiers) {
        // Key codes 264 and 265 step 32 units, 266 and 267 move a full grid height, and 268 and
        // 269 jump to the top and bottom; other keys go to the base class.
        switch (key) {
            case 264 -> scroll = Mth.m_14008_(scroll + 32.0, 0, maxScroll); case 265 -> scroll = Mth.m_14008_(scroll - 32.0, 0, maxScroll);
            case 266 -> scroll = Mth.m_14008_(scroll - GRID_H, 0, maxScroll); case 267 -> scroll = Mth.m_14008_(scroll + GRID_H, 0, maxScroll);
            case 268 -> scroll = 0; case 269 -> scroll = maxScroll; default -> { return super.m_7933_(key, scan, modifiers); }
        }
        return true;
    }

    private void click() {
        // Skips the sound when there is no client or player.
        if (f_96541_ != null && f_96541_.f_91074_ != null)
            f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.6F, 1.0F);
    }

    private void text(GuiGraphics g, String value, int x, int y, float scale, int color) {
        // Translates before scaling, so x and y stay in layout units while only the text is
        // scaled.
        g.m_280168_().m_85836_(); g.m_280168_().m_252880_(x, y, 0); g.m_280168_().m_85841_(scale, scale, 1);
        g.m_280056_(f_96547_, value, 0, 0, color, false); g.m_280168_().m_85849_();
    }

    private static String percent(float value) {
        // Values above zero but under 0.005 show as "<0.01%". Other values get two decimals with a
        // fixed US locale, so the separator is always a point, and then trailing zeros and a bare
        // point are stripped. For example, 12.50 becomes "12.5%", 5.00 becomes "5%" and 0.00
        // becomes "0%".
        if (value > 0.0F && value < 0.005F) return "<0.01%";
        return String.format(Locale.US, "%.2f", value).replaceFirst("\\.?0+$", "") + "%";
    }

    private static boolean hover(double mx, double my, int x, int y, int w, int h) {
        // Half-open rectangle test: the right and bottom edges count as outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
