/*
 * Client-side market screen with two views. The main view is a card grid of listings, with sort
 * and filter chips and a detail sidebar for the selected listing; the other is a transaction
 * history list. It reads listings, history, balance, stash count and action results from static
 * fields of MarketClientData, and sends buy, remove, refresh, stash and history requests through
 * MarketClient. Each render pass recomputes the column layout, clears the hover flags and lets the
 * draw methods set them again. The click handler then acts on those flags, so input always
 * reflects the most recent frame. Press, drag and release share drag flags, so one gesture ends up
 * either a scroll or a card click.
 */
package com.brarato.yggdrasilremake.client.market;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.market.MarketPayloads;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

/**
 * Layout fields are filled in by the layout method and by recalcColumns. Per-frame hover fields
 * are written during render and read by the mouse handlers.
 */
public final class MarketScreen extends Screen {

    // --- colors (ARGB) ---
    private static final int PANEL_BG       = 0xFF12110F;
    /**
     * Background for the grid, sidebar and history containers, drawn beneath their borders.
     */
    private static final int SECTION_BG      = 0xFF12110F;
    /**
     * Idle card fill; a selected card uses its own darker fill instead.
     */
    private static final int CARD_BG         = 0xFF1C1914;
    /**
     * Fill for hovered cards, hovered sort chips, the hovered owner toggle and hovered small
     * buttons.
     */
    private static final int CARD_HOVER_BG   = 0xFF282217;
    /**
     * Also used as the idle sort chip fill, the search field fill and the history row border.
     */
    private static final int CARD_BORDER     = 0xFF1C1914;
    /**
     * Border for a hovered but unselected card.
     */
    private static final int CARD_HOVER_BORDER = 0xFFA99D8A;
    /**
     * Selected cards use ACCENT for their border in drawCard.
     */
    private static final int CARD_SELECTED_BORDER = 0xFFFC9C00;
    /**
     * Used for chip outlines, scrollbar tracks (with reduced alpha) and container borders.
     */
    private static final int BORDER_COLOR    = 0xFF322D25;
    /**
     * Colour of the header and footer separator lines drawn in drawPanel.
     */
    private static final int BORDER_DARK     = 0xFF322D25;
    /**
     * One-pixel top highlight on the active sort chip.
     */
    private static final int BORDER_HIGHLIGHT = 0xFFFFBC62;
    /**
     * Main accent: the active chip fill, scrollbar thumbs, the Buy button and the container top
     * lines.
     */
    private static final int ACCENT          = 0xFFFC9C00;
    /**
     * Marks own listings on cards, SOLD history rows and successful action messages.
     */
    private static final int ACCENT_GREEN    = 0xFFB0D78C;
    /**
     * Used for every price and for the balance text in the header.
     */
    private static final int ACCENT_GOLD     = 0xFFFC9C00;
    /**
     * Used for the Remove button, failed action messages and the stash badge.
     */
    private static final int ACCENT_RED      = 0xFFE57866;
    /**
     * Border of the owner toggle while it is on or hovered, and the checkbox colour when on.
     */
    private static final int ACCENT_ORANGE   = 0xFFFC9C00;
    /**
     * Text on active or hovered controls and the main item names.
     */
    private static final int TEXT_PRIMARY    = 0xFFFAF7F0;
    /**
     * Idle control labels and the header title.
     */
    private static final int TEXT_SECONDARY  = 0xFFC9BFAE;
    /**
     * Hints, seller names, dates and footer counts.
     */
    private static final int TEXT_DIM        = 0xFFA99D8A;

    // --- sizes ---
    private static final int GUI_W_MAX       = 460;
    /**
     * The panel is at most 460x295 and shrinks with the screen, but never below 240x160.
     */
    private static final int GUI_H_MAX       = 295;
    /**
     * Height of the title row; the chip row, search row and grid are all placed below it.
     */
    private static final int HEADER_H        = 28;
    /**
     * Height of the bottom bar that holds the counts and the Refresh, History and Stash buttons.
     */
    private static final int FOOTER_H        = 22;
    /**
     * Fixed width of the detail sidebar; recalcColumns takes it from the grid width only while a
     * listing is selected.
     */
    private static final int SIDEBAR_W       = 132;
    /**
     * Vertical space reserved for the chip row when placing the search row and the grid.
     */
    private static final int CHIP_H          = 13;
    /**
     * Horizontal gap between grid cards; it also enters the column-count formula.
     */
    private static final int COL_GAP         = 6;
    /**
     * Vertical gap between card rows, so one grid row occupies CARD_H + ROW_GAP = 74 pixels.
     */
    private static final int ROW_GAP         = 6;
    /**
     * Card height; the icon, name, separator, price and seller sit at offsets 4, 24, 38, 42 and 54
     * inside it.
     */
    private static final int CARD_H          = 68;
    /**
     * Width of both scrollbars; it is taken out of the grid and history list widths.
     */
    private static final int SB_W            = 8;
    /**
     * Height of the search field frame drawn in drawGridSection.
     */
    private static final int SEARCH_H        = 14;
    /**
     * Height of one history row; each row advances HIST_ROW_H + HIST_ROW_GAP = 30 pixels.
     */
    private static final int HIST_ROW_H      = 28;
    /**
     * Spacing between history rows, part of the 30-pixel row stride used for both drawing and
     * scrolling.
     */
    private static final int HIST_ROW_GAP    = 2;

    /**
     * Shared formatter for the sidebar Listed date and the history row dates, such as 05/03 14:20.
     */
    private static final SimpleDateFormat DATE_FMT = new SimpleDateFormat("dd/MM HH:mm");

    /**
     * MAIN shows the grid, chips and sidebar; HISTORY shows the full-width transaction list.
     */
    private enum Tab { MAIN, HISTORY }

    /**
     * Panel rectangle in screen pixels, computed when the layout is built.
     */
    private int guiLeft, guiTop, guiW, guiH;
    // Sidebar — always pinned at the far right edge
    private int sidebarX;
    // Grid/chip/search section width (expands to full width when sidebar hidden)
    private int gridSectionW;
    // Chip/search row Y
    private int chipRowY, searchRowY;
    // Grid area
    private int gridOriginX, gridOriginY, gridAvailW, gridAvailH;
    /**
     * Card width, chosen so that currentCols cards plus their gaps fill gridAvailW.
     */
    private int cardW;
    /**
     * Columns in the grid, kept between 2 and 6 by recalcColumns.
     */
    private int currentCols;

    // History areas
    private int histAreaX, histAreaY, histAreaW, histAreaH;
    /**
     * History panel rectangle; histListW leaves room for the scrollbar on the right.
     */
    private int histListW; // inner list width (between border and scrollbar)

    /**
     * Switched by the footer tab button; HISTORY triggers a one-time history request.
     */
    private Tab activeTab = Tab.MAIN;
    /**
     * Index into the sort chips and into the chip tooltip texts; it also selects the comparator in
     * filteredListings.
     */
    private int sortIdx = 0; // 0=Newest, 1=Price low, 2=Price high
    /**
     * When set, filteredListings keeps only listings whose own() is true.
     */
    private boolean showOnlyMine = false;
    /**
     * Identity of the selected listing, held as an id so the selection survives list refreshes;
     * null hides the sidebar.
     */
    private String selectedId = null;
    /**
     * Mirrors the search field text through its responder; matched as a case-insensitive substring
     * of item names.
     */
    private String searchQuery = "";

    // Grid scroll
    private float itemScroll = 0;
    /**
     * Pixel offset into the grid content, kept between 0 and gridMaxScroll.
     */
    private boolean dragScrollbar = false;
    /**
     * Set on a grid scrollbar press and cleared on release.
     */
    private int dragOffset = 0;
    // Click-vs-drag discrimination for the grid: press always starts a candidate
    // click; once the cursor moves past the threshold, it becomes a scroll drag.
    // A release in place selects the card under the cursor (no items are pulled).
    private boolean dragGrid = false;
    /**
     * Set once a grid drag moves more than 3 pixels vertically from its start; a moved drag never
     * selects.
     */
    private boolean gridDragMoved = false;
    /**
     * Cursor Y at the grid press, compared against during drags for the 3-pixel threshold.
     */
    private double gridDragStartY = 0;
    /**
     * Id of the card under the cursor at press time; the release must land on the same card to
     * select it.
     */
    private String pendingCardClickId = null;

    // History
    private int historyScroll = 0;
    /**
     * Guards ensureHistoryRequested so that entering the tab requests history only once, until
     * Refresh clears it.
     */
    private boolean historyRequested = false;
    // History list drag-scroll (item-pixel scroll, like the grid)
    private boolean dragHistory = false;
    /**
     * Set after a history drag passes 3 pixels; it is reset again on release.
     */
    private boolean historyDragMoved = false;
    /**
     * Cursor Y where the history drag started.
     */
    private double historyDragStartY = 0;
    /**
     * Holds the fraction of a pixel left over from drag deltas so that slow drags still add up to
     * whole-pixel scrolls.
     */
    private double historyDragRemainder = 0;
    // History list scrollbar drag
    private boolean dragHistScrollbar = false;
    /**
     * Offset from the thumb top to the grab point, so the thumb does not jump when it is grabbed.
     */
    private int histSbDragOffset = 0;

    // Hover states
    private int hovChip = -1; // 0=newest, 1=lowprice, 2=highprice, 3=mine
    /**
     * Index of the hovered card in the current filtered list, or -1.
     */
    private int hovCard = -1;
    /**
     * Hover flags written by the draw methods each frame and read by the click handler to dispatch
     * presses.
     */
    private boolean hovClose, hovBell, hovRefresh, hovAction, hovTabBtn, hovStash;

    // Ad-bell tooltip timing
    private final long openedAt = System.currentTimeMillis();

    // Hovered-card tooltip: tracked from card draw passes, applied at end of render
    private MarketPayloads.ListingDto hoveredCardListing = null;

    /**
     * Created anew on each layout pass; its text carries over from the previous instance.
     */
    private EditBox searchField;

    /**
     * Constructs the screen with the plain title "Market".
     */
    public MarketScreen() { super(Component.m_237113_("Market")); }

    /**
     * Builds the layout from f_96543_ and f_96544_, treated as the screen width and height. For a
     * 1000-wide screen, guiW = min(460, max(240, 960)) = 460 and guiLeft = 270. The grid height,
     * search row and history rectangle all derive from the panel size. At the end it recreates the
     * search field, carrying over the previous text and registering a responder that keeps
     * searchQuery, the scroll offset and the selection in step with typing.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        guiW = Math.min(GUI_W_MAX, Math.max(240, this.f_96543_ - 40));
        // For example, a screen 300 high gives max(160, 236) = 236, which is below the 295 cap.
        guiH = Math.min(GUI_H_MAX, Math.max(160, this.f_96544_ - 64));
        // Integer division centres the panel horizontally, rounding down.
        guiLeft = (this.f_96543_ - guiW) / 2;
        // Panel sits 6px below the vertical centre
        guiTop = (this.f_96544_ - guiH) / 2 + 6;

        // Sidebar pinned at far right edge
        sidebarX = guiLeft + guiW - SIDEBAR_W - 10;

        // Chip + search rows
        chipRowY   = guiTop + HEADER_H + 4;
        // The search row starts 7 pixels below the bottom of the chip row.
        searchRowY = guiTop + HEADER_H + CHIP_H + 11;

        gridOriginX = guiLeft + 10;
        // The grid starts below the header, the chips and the search row, with padding between
        // them.
        gridOriginY = guiTop + HEADER_H + CHIP_H + SEARCH_H + 19;
        // With guiH = 295 this gives 295 - 28 - 22 - 13 - 14 - 25 = 193 pixels of visible grid
        // height.
        gridAvailH  = guiH - HEADER_H - FOOTER_H - CHIP_H - SEARCH_H - 25;

        // History areas (full inner width)
        histAreaX = guiLeft + 2;
        // The history area begins 2 pixels under the header and spans the whole inner width.
        histAreaY = guiTop + HEADER_H + 2;
        histAreaW = guiW - 4;
        histAreaH = guiH - HEADER_H - FOOTER_H - 4;
        // With guiW = 460: histAreaW is 456, so the list is 456 - 8 - 6 = 442 wide.
        histListW = histAreaW - SB_W - 6;

        // Initial column count — will be recalculated in render when sidebar toggles
        recalcColumns();

        // The old field's text is read before it is replaced, so typed search text survives a
        // layout rebuild.
        String prev = searchField != null ? searchField.m_94155_() : "";
        searchField = new EditBox(this.f_96547_, gridOriginX + 5, searchRowY + 3,
            gridSectionW - 16, 14, Component.m_237113_("Search"));
        searchField.m_94182_(false);
        searchField.m_94202_(TEXT_PRIMARY);
        searchField.m_94144_(prev);
        searchField.m_257771_(Component.m_237113_(ClientLang.t("Search by name...")).m_130940_(ChatFormatting.GRAY));
        // Typing resets scroll and selection so that the grid starts at the top of the new result
        // set with the sidebar closed.
        searchField.m_94151_(q -> { searchQuery = q; itemScroll = 0; selectedId = null; });
        // searchQuery is set directly because setting the text above happens before the responder
        // is attached.
        searchQuery = prev;
        this.m_142416_(searchField);
    }

    /**
     * Returns false unconditionally.
     */
    @Override
    public boolean m_7043_() { return false; }

    // No-op: every panel is painted in the main render(); the background is dimmed
    // once in render().
    @Override
    public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * Notifies MarketClient before the superclass handling runs.
     */
    @Override
    public void m_7861_() {
        MarketClient.screenClosed();
        super.m_7861_();
    }

    /**
     * Called after new listings arrive. If the selected id no longer exists, the selection is
     * dropped so the sidebar closes.
     */
    public void onListingsRefreshed() {
        if (selectedId != null && selectedListing() == null) selectedId = null;
    }

    /**
     * Works on a copy of MarketClientData.listings, so filtering and sorting never reorder the
     * shared list. The owner filter runs first, then the search text, which is trimmed and
     * compared as a Locale.ROOT lower-case substring of each item's hover name. An empty query
     * keeps everything.
     */
    private List<MarketPayloads.ListingDto> filteredListings() {
        List<MarketPayloads.ListingDto> list = new ArrayList<>(MarketClientData.listings);
        if (showOnlyMine) list.removeIf(l -> !l.own());
        String q = searchQuery.trim();
        if (!q.isEmpty()) {
            String lq = q.toLowerCase(Locale.ROOT);
            list.removeIf(l -> !l.stack().m_41786_().getString()
                .toLowerCase(Locale.ROOT).contains(lq));
        }
        // Index 1 sorts price ascending, 2 descending, and anything else newest first by
        // timestamp. List.sort is stable, so equal keys keep their incoming order.
        if (sortIdx == 1) list.sort(Comparator.comparingLong(MarketPayloads.ListingDto::price));
        else if (sortIdx == 2) list.sort(Comparator.comparingLong(MarketPayloads.ListingDto::price).reversed());
        else list.sort(Comparator.comparingLong(MarketPayloads.ListingDto::timestamp).reversed());
        return list;
    }

    /**
     * Linear search by id over the full listing set, not the filtered list, so a selection stays
     * valid while it is hidden by a filter.
     */
    private MarketPayloads.ListingDto selectedListing() {
        if (selectedId == null) return null;
        for (MarketPayloads.ListingDto l : MarketClientData.listings)
            if (l.id().equals(selectedId)) return l;
        return null;
    }

    // ── Column count: recalculate whenever selection toggles ──────────────────
    private void recalcColumns() {
        // Grid spans guiW - 20 with no selection; otherwise it leaves room for the sidebar
        gridSectionW = selectedId == null ? guiW - 20 : guiW - SIDEBAR_W - 24;
        // The scrollbar plus a 6-pixel margin are taken from the section width.
        gridAvailW   = gridSectionW - SB_W - 6;
        // Allows roughly 70 pixels per column. With guiW = 460 and nothing selected, gridAvailW =
        // 426 and (426 + 6) / 70 = 6 columns. With the sidebar open, gridAvailW = 290, which gives
        // 296 / 70 = 4 columns.
        currentCols  = Math.max(2, Math.min(6, (gridAvailW + COL_GAP) / 70));
        // Shares what is left after the gaps: (426 - 5 * 6) / 6 = 66 pixels per card, or (290 - 3
        // * 6) / 4 = 68 with the sidebar.
        cardW = (gridAvailW - (currentCols - 1) * COL_GAP) / currentCols;
    }

    /**
     * Per frame, in order: dim, recompute columns, reset hover state, draw the panels for the
     * active tab, draw the footer, draw the widgets, and finally show at most one tooltip. The
     * draw order matters because the hover flags the click handler reads are the ones set by the
     * draw calls in this pass.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        // Dim the whole screen once per frame, beneath the opaque panels.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x78000000);

        // Recalculate columns whenever sidebar visibility changes
        recalcColumns();
        // Sync search field width to grid section
        if (searchField != null) {
            // Keeps the field width matched to the grid section as the sidebar opens and closes;
            // it hides while the history tab is shown.
            searchField.m_93674_(gridSectionW - 16);
            searchField.f_93624_ = (activeTab == Tab.MAIN);
        }
        // Cleared before drawing so that controls not drawn this frame, such as the chips on the
        // history tab, cannot remain hovered.
        hovChip = -1;
        hovCard = -1; hovStash = false; hovTabBtn = false;
        hovAction = hovRefresh = hovBell = hovClose = false;
        hoveredCardListing = null;

        // The frame goes first, then the header, which sets hovBell and hovClose.
        drawPanel(g);
        drawHeader(g, mouseX, mouseY);

        // The grid is drawn before the chips and the sidebar, so the sidebar overlays the grid
        // section's right side.
        if (activeTab == Tab.MAIN) {
            drawGridSection(g, mouseX, mouseY);
            drawFilterChips(g, mouseX, mouseY);
            drawSidebar(g, mouseX, mouseY);
        } else {
            drawHistoryTab(g, mouseX, mouseY);
        }
        drawFooter(g, mouseX, mouseY);

        // super.render runs after the panels so the EditBox draws over them,
        // but below the hover tooltips drawn next.
        super.m_88315_(g, mouseX, mouseY, delta);

        // Tooltips render LAST (top-most layer).
        if (hovBell) {
            g.m_280666_(this.f_96547_, MarketChrome.bellTooltip(openedAt), mouseX, mouseY);
        } else if (hovClose) {
            g.m_280666_(this.f_96547_, MarketChrome.closeTooltip(), mouseX, mouseY);
        } else if (hoveredCardListing != null) {
            // Only fully visible hovered cards set hoveredCardListing, so no tooltip appears for a
            // card cut by the grid edge.
            List<Component> tip = buildItemTooltip(hoveredCardListing.stack());
            if (tip != null) g.m_280666_(this.f_96547_, tip, mouseX, mouseY);
        } else if (hovChip >= 0) {
            // Indexed by hovChip 0 to 3, matching the three sort chips and the owner toggle.
            String[] tips = {"Newest listings first", "Price: low to high",
                "Price: high to low", "Show only my listings"};
            g.m_280557_(this.f_96547_, Component.m_237113_(ClientLang.t(tips[hovChip]))
                .m_130940_(ChatFormatting.YELLOW), mouseX, mouseY);
        }
    }

    // ── Panel ─────────────────────────────────────────────────────────────────
    private void drawPanel(GuiGraphics g) {
        // Shared chrome; this menu has footer+chips, so guidedPane stays off.
        MarketChrome.frame(g, guiLeft, guiTop, guiW, guiH, false);
        // Header and footer separators
        g.m_280509_(guiLeft + 10, guiTop + HEADER_H - 1, guiLeft + guiW - 10, guiTop + HEADER_H, BORDER_DARK);
        // The footer separator sits one pixel above the footer band.
        g.m_280509_(guiLeft + 10, guiTop + guiH - FOOTER_H - 1, guiLeft + guiW - 10, guiTop + guiH - FOOTER_H, BORDER_DARK);
    }

    // ── Header: title, balance, ad-bell + close ───────────────────────────────
    private void drawHeader(GuiGraphics g, int mouseX, int mouseY) {
        // ty centres 8-pixel-high text in the 28-pixel header: 28 - 8 = 20, halved to 10.
        int y = guiTop; int ty = y + (HEADER_H - 8) / 2;

        // Ad-bell + close, right-aligned
        hovBell  = MarketChrome.bell(g, MarketChrome.bellX(guiLeft, guiW), y + 4, mouseX, mouseY);
        // Both the bell and close buttons report hover, which the click handler and the tooltip
        // step consume.
        hovClose = MarketChrome.close(g, MarketChrome.closeX(guiLeft, guiW), y + 4, mouseX, mouseY);

        // Balance/title: name left, gold amount just left of the buttons.
        String bal = fmt(MarketClientData.balance) + " $";
        // The balance is right-aligned to the edge that MarketChrome reserves before the buttons.
        int balX = MarketChrome.headerTextRight(guiLeft, guiW) - this.f_96547_.m_92895_(bal);
        g.m_280056_(this.f_96547_, bal, balX, ty, ACCENT_GOLD, true);

        // The title falls back in stages: the full label, then a short label, then a trimmed
        // label, based on the space left of the balance.
        String label = ClientLang.t(activeTab == Tab.MAIN ? "Player market" : "Transaction history");
        // Available width runs from the left padding to 8 pixels before the balance.
        int room = balX - 8 - (guiLeft + 10);
        if (this.f_96547_.m_92895_(label) > room) label = ClientLang.t(activeTab == Tab.MAIN ? "Market" : "History");
        // Trimmed to the pixel width without an ellipsis. A room of zero or less yields an empty
        // string, and no title is drawn.
        if (this.f_96547_.m_92895_(label) > room) label = this.f_96547_.m_92834_(label, Math.max(0, room));
        if (!label.isEmpty()) g.m_280056_(this.f_96547_, label, guiLeft + 10, ty, TEXT_SECONDARY, false);
    }

    // ── Filter chips: 3 presets + "My listings" toggle ────────────────────────
    private void drawFilterChips(GuiGraphics g, int mouseX, int mouseY) {
        // Chip layout adapts to the grid section width. At 434 available pixels, the chips get
        // full labels, an 88-pixel owner toggle and tabW = min(66, (434 - 100) / 3) = 66.
        int availW = gridSectionW - 6;
        int cy = chipRowY - 1, ch = 18;
        // Below 290 pixels the compact mode halves the owner toggle and shortens the labels.
        boolean compact = availW < 290;
        int ownerW = compact ? 44 : 88;
        int tabGap = compact ? 6 : 12;
        // Capped at 66. For example, availW = 238 in compact mode gives (238 - 44 - 6) / 3 = 62.
        int tabW = Math.min(66, (availW - ownerW - tabGap) / 3);
        // Under 30 pixels per chip, the price sorts fall back to single arrow glyphs.
        String[] labels = tabW < 30 ? new String[] {"New", "\u2191", "\u2193"}
            : compact ? new String[] {"New", "Low", "High"}
            : new String[] {"Newest", "Price low", "Price high"};
        for (int i = 0; i < labels.length; i++) {
            // The chips sit edge to edge from the grid's left edge; tabGap only reserves space
            // before the owner toggle.
            int cx = gridOriginX + i * tabW;
            boolean active = sortIdx == i;
            boolean hov = mouseX >= cx && mouseX < cx + tabW && mouseY >= cy && mouseY < cy + ch;
            // Hover index i becomes the sortIdx written when the chip is clicked.
            if (hov) hovChip = i;
            // Compact chip: flat single-pixel border + solid fill
            g.m_280509_(cx, cy, cx + tabW, cy + ch, active ? 0xFF863D06 : BORDER_COLOR);
            g.m_280509_(cx + 1, cy + 1, cx + tabW - 1, cy + ch - 1, active ? ACCENT : (hov ? CARD_HOVER_BG : CARD_BORDER));
            if (active) {
                g.m_280509_(cx + 1, cy + 1, cx + tabW - 1, cy + 2, BORDER_HIGHLIGHT); // top highlight
            }
            // Idle labels use TEXT_SECONDARY; active or hovered use TEXT_PRIMARY
            g.m_280137_(this.f_96547_, ClientLang.t(labels[i]), cx + tabW / 2, cy + 5,
                active ? TEXT_PRIMARY : (hov ? TEXT_PRIMARY : TEXT_SECONDARY));
        }

        // My listings toggle — same compact style, anchored at the right of the row.
        int mx2 = gridOriginX + availW - ownerW;
        boolean mhov = mouseX >= mx2 && mouseX < mx2 + ownerW && mouseY >= cy && mouseY < cy + ch;
        if (mhov) hovChip = 3;
        // Both hover and the on state show the orange border; only the fill tells them apart.
        g.m_280509_(mx2, cy, mx2 + ownerW, cy + ch, showOnlyMine ? ACCENT_ORANGE : (mhov ? ACCENT_ORANGE : BORDER_COLOR));
        g.m_280509_(mx2 + 1, cy + 1, mx2 + ownerW - 1, cy + ch - 1,
            showOnlyMine ? 0xFF2B2418 : (mhov ? CARD_HOVER_BG : 0xFF211E18));

        // Checkbox; a checkmark is drawn inside when active.
        g.m_280509_(mx2 + 5, cy + 6, mx2 + 11, cy + 12, showOnlyMine ? ACCENT_ORANGE : TEXT_DIM);
        // Inner 4x4 fill over the 6x6 checkbox outline.
        g.m_280509_(mx2 + 6, cy + 7, mx2 + 10, cy + 11, showOnlyMine ? ACCENT_ORANGE : PANEL_BG);
        // Four 1-pixel-wide bars form a small checkmark inside the box.
        if (showOnlyMine) {
            g.m_280509_(mx2 + 6, cy + 8, mx2 + 7, cy + 10, TEXT_PRIMARY);
            g.m_280509_(mx2 + 7, cy + 9, mx2 + 8, cy + 11, TEXT_PRIMARY);
            g.m_280509_(mx2 + 8, cy + 8, mx2 + 9, cy + 10, TEXT_PRIMARY);
            g.m_280509_(mx2 + 9, cy + 7, mx2 + 10, cy + 9, TEXT_PRIMARY);
        }

        // Label centred in the space right of the checkbox
        g.m_280137_(this.f_96547_, ClientLang.t(compact ? "Mine" : "My listings"),
            mx2 + (ownerW + 10) / 2, cy + 5,
            showOnlyMine ? TEXT_PRIMARY : (mhov ? TEXT_PRIMARY : TEXT_SECONDARY));
    }

    // ── Grid section: search row + scroll area ────────────────────────────────
    // Scrollbar is always inside the grid area, pinned to gridSectionW right edge
    private void drawGridSection(GuiGraphics g, int mouseX, int mouseY) {
        // Outer grid container
        int px = guiLeft + 2, py = guiTop + HEADER_H + 2;
        // The container spans the section width minus 2, and its height matches the sidebar and
        // history areas.
        int pw = gridSectionW - 2, ph = guiH - HEADER_H - FOOTER_H - 4;
        g.m_280509_(px, py, px + pw, py + ph, SECTION_BG);

        // Search box (title/balance live in the top header row).
        // Compact single-pixel field: 1px sunken border + dark fill.
        g.m_280509_(gridOriginX, searchRowY - 1, gridOriginX + gridSectionW - 6, searchRowY + SEARCH_H + 1, BORDER_COLOR);
        // A 1-pixel frame around a dark fill, behind the EditBox the superclass draws.
        g.m_280509_(gridOriginX + 1, searchRowY, gridOriginX + gridSectionW - 7, searchRowY + SEARCH_H, CARD_BORDER);
        // EditBox widget is rendered by super.render() in the main method — not here

        List<MarketPayloads.ListingDto> items = filteredListings();
        // The empty state tells apart no listings at all, an empty owner filter, and a search with
        // no match, then stops before any scroll work.
        if (items.isEmpty()) {
            // Checked against the unfiltered list, so a filter that hides everything shows "not
            // found" rather than "none available".
            String msgText = MarketClientData.listings.isEmpty()
                ? ClientLang.t("No listings available")
                : showOnlyMine ? ClientLang.t("You have no active listings") : ClientLang.t("No listings found");
            g.m_280137_(this.f_96547_, msgText,
                px + pw / 2, gridOriginY + gridAvailH / 2 - 10, TEXT_PRIMARY);
            String hint = MarketClientData.listings.isEmpty()
                ? "New listings will appear here." : "Try another search or filter.";
            g.m_280137_(this.f_96547_, ClientLang.t(hint),
                px + pw / 2, gridOriginY + gridAvailH / 2 + 5, TEXT_DIM);
            return;
        }
        // Re-clamped each frame because the item count, the column count or the window size may
        // have changed since the last scroll.
        itemScroll = clamp(itemScroll, 0, gridMaxScroll(items.size()));

        // Drawing between this call and the matching one after the loop is limited to the grid
        // rectangle, so partly scrolled cards are cut at its edges.
        g.m_280588_(gridOriginX, gridOriginY, gridOriginX + gridAvailW, gridOriginY + gridAvailH);
        // Cards fill row by row: index 7 with 6 columns sits at column 1, row 1.
        for (int i = 0; i < items.size(); i++) {
            int col = i % currentCols, row = i / currentCols;
            int cx = gridOriginX + col * (cardW + COL_GAP);
            // Each row moves down by 74 pixels, offset by the scroll truncated to whole pixels.
            int cy = gridOriginY + row * (CARD_H + ROW_GAP) - (int) itemScroll;
            // Rows entirely above or below the viewport are skipped, but cards that overlap an
            // edge are still drawn.
            if (cy + CARD_H < gridOriginY || cy > gridOriginY + gridAvailH) continue;
            var l = items.get(i);
            // Hover, and so the tooltip, needs the whole card in view; the click-on-release path
            // in listingAt has no such limit.
            boolean fullyVisible = cy >= gridOriginY && cy + CARD_H <= gridOriginY + gridAvailH;
            boolean hov = fullyVisible && mouseX >= cx && mouseX < cx + cardW
                       && mouseY >= cy && mouseY < cy + CARD_H;
            if (hov) { hovCard = i; hoveredCardListing = l; }
            drawCard(g, cx, cy, l, hov);
        }
        // Ends the limited drawing area opened before the loop.
        g.m_280618_();

        // Scrollbar pinned right edge of grid section
        drawGridScrollbar(g, items.size());
    }

    /**
     * The selected state wins over hover for both fill and border, so a selected card looks the
     * same whether hovered or not.
     */
    private void drawCard(GuiGraphics g, int x, int y, MarketPayloads.ListingDto l, boolean hov) {
        // Compared by id, so a refreshed listing object with the same id stays highlighted.
        boolean sel = l.id().equals(selectedId);
        // A selected card uses a darker warm fill, a hovered one CARD_HOVER_BG, and the rest
        // CARD_BG.
        int bg = sel ? 0xFF2B2418 : (hov ? CARD_HOVER_BG : CARD_BG);
        int border = sel ? ACCENT : (hov ? CARD_HOVER_BORDER : CARD_BORDER);

        // Single-pixel hairline card (no bevel): solid bg + 1px border.
        drawBorder(g, x, y, cardW, CARD_H, border);
        // The fill is drawn inside the border, leaving the 1-pixel outline visible.
        g.m_280509_(x + 1, y + 1, x + cardW - 1, y + CARD_H - 1, bg);
        // Lowest 2px of the hover band slightly darkened
        if (hov) g.m_280509_(x + 1, y + CARD_H - 3, x + cardW - 1, y + CARD_H - 1, darken(bg, 10));

        // Own badge
        if (l.own()) g.m_280509_(x + cardW - 6, y + 3, x + cardW - 3, y + 6, ACCENT_GREEN);

        // The item icon is centred horizontally, 4 pixels below the card top.
        ItemStack stack = l.stack();
        // Centres a 16-pixel icon. For cardW = 66: x + 25.
        int ix = x + (cardW - 16) / 2, iy = y + 4;
        g.m_280480_(stack, ix, iy);
        g.m_280370_(this.f_96547_, stack, ix, iy);

        // Item name: clip to card width with ellipsis
        String name = truncate(stack.m_41786_().getString(), cardW - 6, true);
        // The name is trimmed to cardW - 6 pixels with ".." if it overflows.
        g.m_280137_(this.f_96547_, name, x + cardW / 2, y + 24, TEXT_PRIMARY);

        // Separator: 1px, alpha 0.47
        g.m_280509_(x + 3, y + 38, x + cardW - 3, y + 39, withAlpha(BORDER_COLOR, 120));

        // Price: clip if too wide
        String price = truncate(fmt(l.price()) + " $", cardW - 6, false);
        // The price is cut without an ellipsis, so a too-wide formatted price loses its trailing
        // characters silently.
        g.m_280137_(this.f_96547_, price, x + cardW / 2, y + 42, ACCENT_GOLD);

        // Seller: clip with ellipsis
        String seller = truncate(l.sellerName(), cardW - 6, true);
        // The seller line is limited to the same width as the name.
        g.m_280137_(this.f_96547_, seller, x + cardW / 2, y + 54, TEXT_DIM);
    }

    /**
     * Nothing is drawn when the content fits, so the track only appears once there is something to
     * scroll.
     */
    private void drawGridScrollbar(GuiGraphics g, int itemCount) {
        // Uses the same maximum as the clamps elsewhere, so thumb position and scroll offset
        // agree.
        int maxScroll = gridMaxScroll(itemCount);
        if (maxScroll <= 0) return;
        // Scrollbar at the right edge of gridSectionW (not guiW)
        int sbX = gridOriginX + gridAvailW + 2;
        int sbY = gridOriginY;
        // Two pixels shorter than the grid.
        int sbH = gridAvailH - 2;
        g.m_280509_(sbX, sbY, sbX + SB_W, sbY + sbH, withAlpha(BORDER_COLOR, 120));
        // The thumb is scaled by the visible share of the content. With 13 items in 6 columns,
        // totalH = 3 * 74 = 222.
        int totalH = totalGridH(itemCount);
        // Example: sbH = 191 and gridAvailH = 193 give 191 * 193 / 222 = 166 pixels, never less
        // than 12.
        int thumbH = Math.max(12, sbH * gridAvailH / Math.max(1, totalH));
        // The thumb travels sbH - thumbH pixels as the scroll goes from 0 to its maximum; at half
        // scroll it sits halfway.
        int thumbY = sbY + (int)((sbH - thumbH) * (itemScroll / maxScroll));
        // The thumb is inset 1 pixel on each side of the track.
        g.m_280509_(sbX + 1, thumbY, sbX + SB_W - 1, thumbY + thumbH, withAlpha(ACCENT, 160));
    }

    /**
     * Height of all rows, counting the trailing gap after the last row.
     */
    private int totalGridH(int n) {
        // Ceiling division: 13 items in 6 columns give 3 rows.
        int rows = (n + currentCols - 1) / currentCols;
        return rows * (CARD_H + ROW_GAP);
    }
    /**
     * Zero when the content fits. 222 - 193 = 29 pixels of scroll in the example above.
     */
    private int gridMaxScroll(int n) { return Math.max(0, totalGridH(n) - gridAvailH); }

    // ── Sidebar: 132px wide inset column at right ─────────────────────────────
    private void drawSidebar(GuiGraphics g, int mouseX, int mouseY) {
        // The sidebar only exists while something is selected; recalcColumns widens the grid in
        // the same state.
        if (selectedId == null) return;
        int x = sidebarX, y = guiTop + HEADER_H + 2;
        int w = SIDEBAR_W, h = guiH - HEADER_H - FOOTER_H - 4;

        g.m_280509_(x, y, x + w, y + h, SECTION_BG);
        drawBorder(g, x, y, w, h, BORDER_COLOR);
        // 2px accent line at top
        g.m_280509_(x + 2, y, x + w - 2, y + 2, ACCENT);

        // The id may be stale until onListingsRefreshed runs, so a missing listing shows a prompt
        // instead of details.
        MarketPayloads.ListingDto l = selectedListing();
        if (l == null) {
            g.m_280137_(this.f_96547_, ClientLang.t("Select a"), x + w / 2, y + h / 2 - 10, TEXT_DIM);
            g.m_280137_(this.f_96547_, ClientLang.t("listing"), x + w / 2, y + h / 2 + 2, TEXT_DIM);
            return;
        }

        // The stats rows follow below the icon and name, stepping down a running y (ty).
        ItemStack stack = l.stack();
        // Compact mode for short windows: 40px -> 24px icon saves 16px
        boolean compact = h < 180;
        // Compact mode applies when h < 180, that is when guiH < 234, since h = guiH - 54.
        int iconSize = compact ? 24 : 40;

        // Large item icon
        g.m_280168_().m_85836_();
        // The icon is drawn at 0,0 under a transform that centres it, lifts it to depth 150 and
        // scales it.
        g.m_280168_().m_252880_(x + w / 2.0f - iconSize / 2.0f, y + 8, 150);
        // A 16-pixel item drawn at 40 pixels needs a factor of 2.5; at 24 pixels, 1.5.
        float iconScale = iconSize / 16f;
        g.m_280168_().m_85841_(iconScale, iconScale, 1f);
        g.m_280480_(stack, 0, 0);
        g.m_280168_().m_85849_();
        // Quantity overlay next to the icon in compact mode
        if (compact && stack.m_41613_() > 1) {
            // In compact mode the count appears next to the icon instead of as its own stats row.
            g.m_280056_(this.f_96547_, "x" + stack.m_41613_(), x + w / 2 + 17, y + 16, TEXT_PRIMARY, true);
        }

        // Text starts 6 pixels under the icon, so compact mode moves everything up by 16 pixels.
        int ty = y + 8 + iconSize + 6;
        // Item name: clip to sidebar width with ellipsis
        g.m_280137_(this.f_96547_, truncate(stack.m_41786_().getString(), w - 10, true), x + w / 2, ty, TEXT_PRIMARY);
        // Advances one 12-pixel text line below the name.
        ty += 12;
        // Separator
        g.m_280509_(x + 6, ty, x + w - 6, ty + 1, withAlpha(BORDER_COLOR, 160));
        // Gap after the separator: 5 pixels in compact mode, 7 otherwise.
        ty += compact ? 5 : 7;

        // Stats rows: label dim, value colored, right-aligned
        if (!compact && stack.m_41613_() > 1) {
            // The Amount row is only shown for stacks above one and outside compact mode.
            labelValue(g, x, w, ty, ClientLang.t("Amount:"), "x" + stack.m_41613_(), TEXT_SECONDARY);
            ty += 13;
        }
        // The Price row is always present.
        labelValue(g, x, w, ty, ClientLang.t("Price:"), fmt(l.price()) + " $", ACCENT_GOLD);
        // Each stats row is 13 pixels tall.
        ty += 13;
        // Seller row: hidden when compact + result shown (action area needs the room)
        if (!compact || MarketClientData.lastActionSuccess == null) {
            // The seller name is trimmed to the space left after its label and padding, so the
            // right-aligned value never overlaps the label.
            String sellerVal = truncate(l.sellerName(),
                w - 12 - this.f_96547_.m_92895_(ClientLang.t("Seller:")) - 4, true);
            // Drawn only if not compact or no action result is pending.
            labelValue(g, x, w, ty, ClientLang.t("Seller:"), sellerVal, TEXT_PRIMARY);
        }
        // The row height is added even when the Seller row is hidden, so the Listed row keeps its
        // position.
        ty += 13;
        // The Listed date is left out in compact mode.
        if (!compact) {
            labelValue(g, x, w, ty, ClientLang.t("Listed:"), DATE_FMT.format(new Date(l.timestamp())), TEXT_DIM);
        }

        // Action result notification, shown above the button for a short time
        Boolean ok = MarketClientData.lastActionSuccess;
        // A null result means there is no message to show. True draws the message in green and
        // false in red.
        if (ok != null) {
            // Measured from MarketClientData.lastActionAt in wall-clock milliseconds.
            long elapsed = System.currentTimeMillis() - MarketClientData.lastActionAt;
            // Shown for 3.5 seconds. The first frame after that clears the shared result, so the
            // message disappears for good.
            if (elapsed < 3500) {
                // A translucent black strip under the message, between 49 and 35 pixels above the
                // sidebar bottom.
                g.m_280509_(x + 2, y + h - 49, x + w - 2, y + h - 35, c(0, 0, 0, 120));
                g.m_280137_(this.f_96547_,
                    truncate(MarketClientData.lastActionMessage, w - 8, true),
                    x + w / 2, y + h - 46,
                    ok ? ACCENT_GREEN : ACCENT_RED);
            } else {
                // The result is cleared from rendering, so it expires only while the sidebar is
                // visible.
                MarketClientData.clearActionResult();
            }
        }

        // Bottom separator + action button
        g.m_280509_(x + 2, y + h - 30, x + w - 2, y + h - 29, withAlpha(BORDER_COLOR, 160));
        // One button that reads Remove on own listings and Buy on others; its hover flag decides
        // what a press does.
        hovAction = drawAccentButton(g, x + 6, y + h - 26, 120, 20,
            l.own() ? ClientLang.t("Remove") : ClientLang.t("Buy"),
            l.own() ? ACCENT_RED : ACCENT, mouseX, mouseY);
    }

    // ── History tab: full-width list (no sidebars) ────────────────────────────
    private void drawHistoryTab(GuiGraphics g, int mouseX, int mouseY) {
        // Full-width history area border
        g.m_280509_(histAreaX, histAreaY, histAreaX + histAreaW, histAreaY + histAreaH, SECTION_BG);
        // The history area gets a border and an accent strip, matching the grid container and the
        // sidebar.
        drawBorder(g, histAreaX, histAreaY, histAreaW, histAreaH, BORDER_COLOR);
        g.m_280509_(histAreaX + 2, histAreaY, histAreaX + histAreaW - 2, histAreaY + 2, ACCENT);

        // Shared list from MarketClientData, drawn without being copied or sorted.
        List<MarketPayloads.HistoryEntry> entries = MarketClientData.history;
        // The loading flag takes priority, so old entries stay hidden until a reload finishes.
        if (MarketClientData.historyLoading) {
            g.m_280137_(this.f_96547_, ClientLang.t("Loading history..."), histAreaX + histAreaW / 2, histAreaY + histAreaH / 2 - 4, TEXT_DIM);
            return;
        }
        // Reached only when history is not loading and the list is empty.
        if (entries.isEmpty()) {
            g.m_280137_(this.f_96547_, ClientLang.t("No transactions recorded."), histAreaX + histAreaW / 2, histAreaY + histAreaH / 2 - 4, TEXT_DIM);
            return;
        }

        // One row plus its gap, 30 pixels; the same stride is used in every history scroll
        // calculation.
        final int ROW_STRIDE = HIST_ROW_H + HIST_ROW_GAP;
        // Ten entries make 300 pixels of content.
        int totalH = entries.size() * ROW_STRIDE;
        // The +4 matches the 2-pixel inset at top and bottom. For histAreaH = 241 and 10 entries:
        // 300 - 241 + 4 = 63.
        int maxScroll = Math.max(0, totalH - histAreaH + 4);
        // Clamped on every draw, so a shrinking list cannot leave the view scrolled past the end.
        historyScroll = Math.max(0, Math.min(historyScroll, maxScroll));

        // The list area is inset 2 pixels from the border.
        int listX = histAreaX + 2;
        // Rows are drawn from the same 2-pixel inset at the top.
        int listY = histAreaY + 2;
        // Drawing is limited to the list rectangle, which excludes the scrollbar column on the
        // right.
        g.m_280588_(listX, listY, listX + histListW, listY + histAreaH - 4);
        for (int i = 0; i < entries.size(); i++) {
            // Each row moves down by 30 pixels and up by the scroll.
            int ry = listY + i * ROW_STRIDE - historyScroll;
            // Rows wholly outside the viewport are skipped; partial rows are drawn and cut at the
            // edge.
            if (ry + HIST_ROW_H < listY || ry > listY + histAreaH - 4) continue;
            // Each visible row gets the full list width.
            drawHistoryRow(g, listX, ry, histListW, entries.get(i));
        }
        // Ends the limited drawing area for the list.
        g.m_280618_();

        // Scrollbar pinned at right of history area
        if (maxScroll > 0) {
            // Fixed inside the right border, matching the hit test in the press handler.
            int sbX = histAreaX + histAreaW - SB_W - 2;
            // The track starts at the same inset as the list.
            int sbY = histAreaY + 2;
            // The track runs the same height as the list viewport.
            int sbH = histAreaH - 4;
            g.m_280509_(sbX, sbY, sbX + SB_W, sbY + sbH, withAlpha(BORDER_COLOR, 120));
            // Thumb size follows the same visible-over-total ratio as the grid scrollbar, with a
            // 12-pixel minimum.
            int thumbH = Math.max(12, sbH * (histAreaH - 4) / Math.max(1, totalH));
            // The float cast avoids integer division, which would keep the thumb at the top until
            // the scroll reached its maximum.
            int thumbY = sbY + (int)((sbH - thumbH) * ((float) historyScroll / maxScroll));
            // The thumb uses the accent colour at alpha 160, inset 1 pixel inside the track.
            g.m_280509_(sbX + 1, thumbY, sbX + SB_W - 1, thumbY + thumbH, withAlpha(ACCENT, 160));
        }
    }

    /**
     * A row has two text lines. The top line shows the item and quantity on the left and the price
     * on the right; the bottom line shows the direction with the counterparty on the left and the
     * date on the right.
     */
    private void drawHistoryRow(GuiGraphics g, int x, int y, int w, MarketPayloads.HistoryEntry e) {
        g.m_280509_(x, y, x + w, y + HIST_ROW_H, CARD_BG);
        drawBorder(g, x, y, w, HIST_ROW_H, CARD_BORDER);
        // Only the exact string "SOLD" counts as a sale; any other direction is shown as a
        // purchase.
        boolean sold = "SOLD".equals(e.direction());
        // Sales are marked green and purchases orange.
        int accentColor = sold ? ACCENT_GREEN : ACCENT;
        // A 3-pixel stripe on the left edge carries the direction colour.
        g.m_280509_(x, y, x + 3, y + HIST_ROW_H, accentColor); // colored stripe

        // Item name: clip to half width
        String item = e.itemName() + (e.amount() > 1 ? " x" + e.amount() : "");
        // The item text is limited to about half the row, leaving the other half for the price.
        g.m_280056_(this.f_96547_, truncate(item, w / 2 - 8, true), x + 8, y + 4, TEXT_PRIMARY, true);
        String price = fmt(e.price()) + " $";
        // The price is right-aligned 8 pixels from the row edge.
        g.m_280056_(this.f_96547_, price, x + w - this.f_96547_.m_92895_(price) - 8, y + 4, ACCENT_GOLD, true);
        // Direction text, then the counterparty clipped with ellipsis
        String label = sold ? ClientLang.t("Sold to ") : ClientLang.t("Bought from ");
        // The label uses the direction colour at alpha 200.
        g.m_280056_(this.f_96547_, label, x + 8, y + 16, withAlpha(accentColor, 200), true);
        // The counterparty starts right after the measured label width.
        g.m_280056_(this.f_96547_, truncate(e.counterparty(), w / 2 - 12, true),
            x + 8 + this.f_96547_.m_92895_(label), y + 16, TEXT_PRIMARY, true);
        // The timestamp is formatted with the shared dd/MM HH:mm pattern.
        String when = DATE_FMT.format(new Date(e.timestamp()));
        // The date is right-aligned on the second line.
        g.m_280056_(this.f_96547_, when, x + w - this.f_96547_.m_92895_(when) - 8, y + 16, TEXT_DIM, true);
    }

    /**
     * Sends at most one history request until historyRequested is cleared. The local loading state
     * is set before the request goes out, so the tab shows the loading message from the next
     * frame.
     */
    private void ensureHistoryRequested() {
        if (historyRequested) return;
        // The flag is set before the calls below, so a second click while the request is in flight
        // does not send it again.
        historyRequested = true;
        MarketClientData.beginHistoryLoad();
        MarketClient.requestHistory();
    }

    // ── Footer: listing count, slots, buttons ─────────────────────────────────
    private void drawFooter(GuiGraphics g, int mouseX, int mouseY) {
        // Top of the footer band; the buttons sit 3 pixels below it.
        int fy = guiTop + guiH - FOOTER_H;
        // The Stash button sits 170 pixels from the right panel edge, left of the History and
        // Refresh buttons.
        int stashX = guiLeft + guiW - 170;

        // Text on the left: filtered and total listing counts plus slot use on the main tab, and a
        // transaction count on the history tab.
        if (activeTab == Tab.MAIN) {
            // Filtering runs again here, so the count matches the grid for this frame.
            int filtered = filteredListings().size();
            int total = MarketClientData.listings.size();
            // "filtered/total" is shown only while a filter hides something, for example "4/12
            // listings"; otherwise just the total.
            String count = filtered < total
                ? filtered + "/" + total + ClientLang.t(" listings")
                : total + ClientLang.t(" listings");
            // Narrow panels stack count and slots on two lines; wide panels keep
            // one line with the slots text centred between the count and the
            // Stash button. Both texts are clipped to end before that button.
            int footerTextY = fy + (guiW < 400 ? 1 : 7);
            // Narrow panels put the count on the upper line at fy + 1; wide panels centre it
            // vertically.
            g.m_280056_(this.f_96547_, truncate(count,
                    Math.max(0, stashX - guiLeft - 16), true),
                guiLeft + 8, footerTextY, TEXT_DIM, true);

            // Integer.MAX_VALUE is taken to mean unlimited and is shown as the infinity sign.
            String slots = MarketClientData.ownCount + "/"
                + (MarketClientData.maxSlots == Integer.MAX_VALUE ? "\u221e"
                   : String.valueOf(MarketClientData.maxSlots))
                + ClientLang.t(" slots used");
            // The slot text may not start left of the count text plus 6 pixels.
            int slotLeft = guiLeft + 8 + this.f_96547_.m_92895_(count) + 6;
            // It must end 4 pixels before the Stash button.
            int slotRightLimit = stashX - 4;
            // The slot text is ideally centred in the panel, pulled left to end at the limit, but
            // never past slotLeft. When the two bounds conflict, slotLeft wins and the text is
            // then trimmed.
            int slotX = Math.max(slotLeft, Math.min(guiLeft + (guiW - this.f_96547_.m_92895_(slots)) / 2,
                slotRightLimit - this.f_96547_.m_92895_(slots)));
            // Below 400 pixels of width the slots text goes on a second line, left-aligned under
            // the count.
            if (guiW < 400) {
                g.m_280056_(this.f_96547_, truncate(slots,
                        Math.max(0, stashX - guiLeft - 16), true),
                    guiLeft + 8, fy + 11, TEXT_DIM, true);
            } else {
                // On wide panels it is trimmed to the space between its position and the limit.
                g.m_280056_(this.f_96547_, truncate(slots,
                        Math.max(0, slotRightLimit - slotX), true),
                    slotX, footerTextY, TEXT_DIM, true);
            }
        } else {
            // The history tab shows a transaction count, or "No transactions" when the list is
            // empty.
            int n = MarketClientData.history.size();
            g.m_280056_(this.f_96547_, n > 0 ? n + ClientLang.t(" transactions") : ClientLang.t("No transactions"),
                guiLeft + 8, fy + 7, TEXT_DIM, true);
        }

        // Button sizes: refresh w=52, tab w=54, gap=6
        hovRefresh = drawSmallButton(g, guiLeft + guiW - 58, fy + 3, 52, 16, ClientLang.t("Refresh"), mouseX, mouseY);
        // The label flips between History and the back-to-market arrow text depending on the
        // active tab.
        hovTabBtn  = drawSmallButton(g, guiLeft + guiW - 116, fy + 3, 54, 16,
            activeTab == Tab.MAIN ? ClientLang.t("History") : ClientLang.t("\u25c0 Market"), mouseX, mouseY);

        // Kept so the badge can be placed relative to the button.
        int stashY = fy + 3;
        // 50 pixels wide; the badge is placed from this width.
        hovStash = drawSmallButton(g, stashX, stashY, 50, 16, ClientLang.t("Stash"), mouseX, mouseY);

        // Notification badge when there are uncollected items
        drawStashBadge(g, stashX, stashY);
    }

    /**
     * Draws a count badge at the top-right corner of the Stash button, only when stashCount is
     * positive.
     */
    private void drawStashBadge(GuiGraphics g, int btnX, int btnY) {
        int n = MarketClientData.stashCount;
        if (n <= 0) return;
        // Counts above 99 are capped as "99+" to keep the badge small.
        String label = n > 99 ? "99+" : String.valueOf(n);
        // The width is the text plus 3 pixels of padding on each side, for a 12-pixel-tall badge.
        int bw = this.f_96547_.m_92895_(label) + 6, bh = 12;
        // Centred on the button's right edge (btnX + 50) and raised to straddle its top edge.
        int bx = btnX + 50 - bw / 2 - 1, by = btnY - bh / 2 + 1;
        // Filled red badge with a dark outline
        g.m_280509_(bx - 1, by - 1, bx + bw + 1, by + bh + 1, c(0, 0, 0, 180));
        g.m_280509_(bx, by, bx + bw, by + bh, ACCENT_RED);
        // White text with a shadow, inset by the padding.
        g.m_280056_(this.f_96547_, label, bx + 3, by + 2, c(255, 255, 255, 255), true);
    }

    // ── Input ─────────────────────────────────────────────────────────────────
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the primary button is handled here; other buttons go straight to the superclass.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);

        // Title bar buttons + footer buttons
        if (hovClose)   { playClick(); this.m_7379_(); return true; }
        // The press is consumed even when ads are disabled; it just does nothing then.
        if (hovBell)    { if (MarketChrome.bellEnabled()) {
            playClick();
            MarketClient.toggleAds(); } return true; }
        // The stash is opened through MarketClient.
        if (hovStash)   { playClick(); MarketClient.openStash(); return true; }
        // Opening the history tab requests data on the first visit only; going back keeps the
        // loaded history.
        if (hovTabBtn)  {
            playClick();
            // The request flag keeps repeated tab switches from reloading.
            if (activeTab == Tab.MAIN) { activeTab = Tab.HISTORY; ensureHistoryRequested(); }
            else activeTab = Tab.MAIN;
            return true;
        }
        // Refresh on the main tab asks for new listings. On the history tab it clears the flag and
        // scroll so that ensureHistoryRequested always reloads.
        if (hovRefresh) {
            playClick();
            // Listings are requested again through MarketClient.
            if (activeTab == Tab.MAIN) MarketClient.requestRefresh();
            else { historyRequested = false; historyScroll = 0; ensureHistoryRequested(); }
            return true;
        }

        // History scrollbar drag
        if (activeTab == Tab.HISTORY) {
            // Repeats the row math from drawHistoryTab, so the hit areas match what was drawn in
            // the last frame.
            final int ROW_STRIDE = HIST_ROW_H + HIST_ROW_GAP;
            // The content height comes from the current shared history list.
            int totalH = MarketClientData.history.size() * ROW_STRIDE;
            // Same maximum as in drawing, including the 4-pixel inset correction.
            int maxScroll = Math.max(0, totalH - histAreaH + 4);
            // Same scrollbar column as the drawn track.
            int sbX = histAreaX + histAreaW - SB_W - 2;
            int sbY = histAreaY + 2;
            int sbH = histAreaH - 4;
            // Only a visible scrollbar (maxScroll > 0) can be grabbed.
            if (maxScroll > 0 && mouseX >= sbX && mouseX < sbX + SB_W
                && mouseY >= sbY && mouseY < sbY + sbH) {
                // The thumb is recomputed from the current scroll to test whether the press landed
                // on it.
                int thumbH = Math.max(12, sbH * (histAreaH - 4) / Math.max(1, totalH));
                // Uses the same float ratio as the drawing code.
                int thumbY = sbY + (int)((sbH - thumbH) * ((float) historyScroll / maxScroll));
                dragHistScrollbar = true;
                // Grabbing the thumb keeps the offset of the grab point. Clicking the bare track
                // centres the thumb on the cursor once dragging starts.
                histSbDragOffset = (mouseY >= thumbY && mouseY < thumbY + thumbH)
                    ? (int) (mouseY - thumbY) : thumbH / 2;
                return true;
            }
            // History list press: anything over the content list (but not the
            // scrollbar) starts drag-to-scroll.
            if (maxScroll > 0 && mouseX >= histAreaX && mouseX < sbX
                && mouseY >= histAreaY && mouseY < histAreaY + histAreaH) {
                // A list press starts a drag-scroll and resets the remainder, so leftover
                // fractions from an earlier drag are not carried over.
                dragHistory = true; historyDragMoved = false;
                historyDragStartY = mouseY; historyDragRemainder = 0;
                return true;
            }
            // Any other press on the history tab skips all grid and chip logic.
            return super.m_6375_(mouseX, mouseY, button);
        }

        // Button: buy or remove the selected listing
        if (hovAction) {
            // The listing is looked up again by id at click time; if it is gone the press is
            // swallowed with no request.
            MarketPayloads.ListingDto l = selectedListing(); if (l == null) return true;
            playClick();
            // Ownership decides between removal and purchase; both are sent by id only.
            if (l.own()) MarketClient.remove(l.id());
            else MarketClient.buy(l.id());
            return true;
        }

        // Sort chips
        if (hovChip >= 0 && hovChip <= 2) {
            // Choosing the current sort again is a no-op with no sound. A new sort resets the
            // scroll to the top.
            if (sortIdx != hovChip) { sortIdx = hovChip; itemScroll = 0; playClick(); }
            return true;
        }
        // The owner toggle always flips and resets the scroll.
        if (hovChip == 3) {
            showOnlyMine = !showOnlyMine;
            itemScroll = 0; playClick();
            // When the filter turns on and the selection is someone else's listing, the selection
            // and its action message are cleared so the sidebar does not show a listing the grid
            // hides.
            MarketPayloads.ListingDto sel = selectedListing();
            if (showOnlyMine && sel != null && !sel.own()) {
                selectedId = null;
                MarketClientData.clearActionResult();
            }
            return true;
        }

        // Grid scrollbar — check before card clicks
        List<MarketPayloads.ListingDto> items = filteredListings();
        // The grid hit tests run only when the grid can scroll; otherwise the hovCard fallback
        // below handles card presses.
        int maxScroll = gridMaxScroll(items.size());
        if (maxScroll > 0) {
            // Same geometry as drawGridScrollbar.
            int sbX = gridOriginX + gridAvailW + 2;
            int sbY = gridOriginY;
            int sbH = gridAvailH - 2;
            // A press anywhere on the track starts a scrollbar drag.
            if (mouseX >= sbX && mouseX < sbX + SB_W && mouseY >= sbY && mouseY < sbY + sbH) {
                int totalH = totalGridH(items.size());
                int thumbH = Math.max(12, sbH * gridAvailH / Math.max(1, totalH));
                // itemScroll is a float, so this ratio needs no cast.
                int thumbY = sbY + (int)((sbH - thumbH) * (itemScroll / maxScroll));
                dragScrollbar = true;
                // Keeps the grab offset on the thumb, or centres the thumb on the cursor for a
                // track click.
                dragOffset = (mouseY >= thumbY && mouseY < thumbY + thumbH)
                    ? (int) (mouseY - thumbY) : thumbH / 2;
                return true;
            }
            if (mouseX >= gridOriginX && mouseX < gridOriginX + gridAvailW
                && mouseY >= gridOriginY && mouseY < gridOriginY + gridAvailH) {
                // Press inside the grid: selection is chosen on RELEASE while the
                // cursor is still over a card (so a scroll-drag doesn't select).
                // No item leaves the market until the buy/remove button is pressed.
                dragGrid = true;
                // Reset at each press so a stale moved flag from an earlier gesture cannot block
                // selection.
                gridDragMoved = false;
                // Starting point for the 3-pixel drag threshold.
                gridDragStartY = mouseY;
                MarketPayloads.ListingDto under = listingAt(items, mouseX, mouseY);
                // Presses on the gaps between cards leave no pending id, so their release selects
                // nothing.
                pendingCardClickId = under != null ? under.id() : null;
                return true;
            }
        }
        // Reached only when the grid cannot scroll, or the press fell outside the grid area. In
        // that case a hovered card is selected on press rather than on release.
        if (hovCard >= 0 && hovCard < items.size()) {
            selectListing(items.get(hovCard));
            return true;
        }
        // Anything else goes to the superclass, which covers the search EditBox.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Release handler. A grid gesture ends in a selection only if the cursor stayed within 3
     * pixels and released over the card it pressed; a history drag simply ends. The scrollbar drag
     * flags are cleared only when neither of those gestures is active, before passing on to the
     * superclass.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (dragGrid) {
            // A release without dragging = click: select the card still under the
            // cursor. If it moved (scroll drag) or was released off-card, no select.
            if (!gridDragMoved && pendingCardClickId != null) {
                List<MarketPayloads.ListingDto> items = filteredListings();
                MarketPayloads.ListingDto under = listingAt(items, mouseX, mouseY);
                if (under != null && under.id().equals(pendingCardClickId))
                    selectListing(under);
            }
            dragGrid = false; gridDragMoved = false; pendingCardClickId = null;
            return true;
        }
        if (dragHistory) {
            // Release ends the history drag-scroll.
            dragHistory = false; historyDragMoved = false;
            return true;
        }
        dragScrollbar = false;
        dragHistScrollbar = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Drag handler, checked in order: grid drag-scroll, history scrollbar, history drag-scroll,
     * grid scrollbar. The first active one consumes the event. Content drags apply the per-move
     * delta, so the list follows the cursor. Scrollbar drags map the thumb position to a fraction
     * of the maximum scroll.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        // Drag-to-scroll the grid: content follows the cursor 1:1 (item-pixel scroll)
        if (dragGrid) {
            // Once set, the flag stays set for the gesture, even if the cursor returns near its
            // start.
            if (Math.abs(mouseY - gridDragStartY) > 3) gridDragMoved = true;
            // The scroll is clamped against the current filtered count, which may differ from the
            // count at press time.
            int maxS = gridMaxScroll(filteredListings().size());
            // dy is the per-move delta; subtracting it makes content track the cursor.
            itemScroll = clamp(itemScroll - (float) dy, 0, maxS);
            return true;
        }
        if (dragHistScrollbar) {
            // Same row math as the history drawing code.
            final int ROW_STRIDE = HIST_ROW_H + HIST_ROW_GAP;
            int totalH = MarketClientData.history.size() * ROW_STRIDE;
            int maxScroll = Math.max(0, totalH - histAreaH + 4);
            if (maxScroll > 0) {
                int sbY = histAreaY + 2;
                int sbH = histAreaH - 4;
                int thumbH = Math.max(12, sbH * (histAreaH - 4) / Math.max(1, totalH));
                // Maps the thumb top to a 0..1 fraction of its travel. With sbH = 237 and thumbH =
                // 190, moving the cursor 47 pixels down from the grab point gives t = 1, the
                // bottom.
                float t = (float)((mouseY - sbY - histSbDragOffset) / Math.max(1, sbH - thumbH));
                // The fraction is clamped before scaling, so dragging past either end pins the
                // list.
                historyScroll = (int)(clamp(t, 0, 1) * maxScroll);
            }
            return true;
        }
        if (dragHistory) {
            if (Math.abs(mouseY - historyDragStartY) > 3) historyDragMoved = true;
            // Pointer-space→item-space via dy so the list tracks the cursor 1:1.
            // Fractional remainder accumulates so partial moves aren't lost.
            historyDragRemainder += -dy;
            // The remainder is split into whole pixels; for example, 2.7 applies 2 and keeps 0.7.
            int whole = (int) historyDragRemainder;
            if (whole != 0) {
                historyDragRemainder -= whole;
                final int ROW_STRIDE = HIST_ROW_H + HIST_ROW_GAP;
                // Recomputed per move, so history arriving mid-drag changes the limit immediately.
                int maxScroll = Math.max(0, MarketClientData.history.size() * ROW_STRIDE - histAreaH + 4);
                historyScroll = Math.max(0, Math.min(historyScroll + whole, maxScroll));
            }
            return true;
        }
        // Also requires the main tab, so a flag left over from that tab cannot move the grid while
        // history is shown.
        if (dragScrollbar && activeTab == Tab.MAIN) {
            int itemsN = filteredListings().size();
            int maxScroll = gridMaxScroll(itemsN);
            if (maxScroll > 0) {
                int sbY = gridOriginY;
                int sbH = gridAvailH - 2;
                int totalH = totalGridH(itemsN);
                int thumbH = Math.max(12, sbH * gridAvailH / Math.max(1, totalH));
                // Same mapping as the history scrollbar, using the grab offset recorded on press.
                float t = (float)((mouseY - sbY - dragOffset) / Math.max(1, sbH - thumbH));
                // Unlike the history list, the grid keeps a fractional scroll here.
                itemScroll = clamp(t, 0, 1) * maxScroll;
            }
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    /**
     * Wheel scrolling moves the active tab's content by 34 pixels per notch on the grid and 14 on
     * history, always consuming the event. A positive delta scrolls toward the top.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        if (activeTab == Tab.MAIN) {
            int maxScroll = gridMaxScroll(filteredListings().size());
            itemScroll = clamp(itemScroll - (float)(delta * 34), 0, maxScroll);
        } else {
            int ROW_STRIDE = HIST_ROW_H + HIST_ROW_GAP;
            int maxScroll = Math.max(0, MarketClientData.history.size() * ROW_STRIDE - histAreaH + 4);
            historyScroll = Math.max(0, Math.min(historyScroll - (int)(delta * 14), maxScroll));
        }
        return true;
    }

    /**
     * Escape closes the whole screen; all other keys go to the superclass and so to the focused
     * search field.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape (key code 256) closes the market entirely (no one-level-back navigation).
        if (keyCode == 256) { this.m_7379_(); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Toggles the selection: choosing the selected listing again deselects it. Either way the
     * previous action message is cleared, so a result never shows against a different listing.
     */
    private void selectListing(MarketPayloads.ListingDto l) {
        selectedId = l.id().equals(selectedId) ? null : l.id();
        MarketClientData.clearActionResult();
        playClick();
    }

    /**
     * Inverts the grid layout to find the card under a point, adding the scroll back to the local
     * Y. Points in column or row gaps, past the last column, or past the last item return null.
     */
    private MarketPayloads.ListingDto listingAt(List<MarketPayloads.ListingDto> items, double mouseX, double mouseY) {
        // Adding itemScroll turns a screen Y into a content Y, matching the subtraction in
        // drawGridSection.
        double localX = mouseX - gridOriginX, localY = mouseY - gridOriginY + itemScroll;
        if (localX < 0 || localY < 0) return null;
        // The stride is card size plus gap. With cardW = 66, localX = 150 falls in column 150 / 72
        // = 2.
        int col = (int)(localX / (cardW + COL_GAP)), row = (int)(localY / (CARD_H + ROW_GAP));
        if (col >= currentCols) return null;
        // The remainder inside the stride finds gaps: localX = 70 leaves 70, which is at least 66,
        // so it is in the gap after column 0.
        if (localX % (cardW + COL_GAP) >= cardW || localY % (CARD_H + ROW_GAP) >= CARD_H) return null;
        int idx = row * currentCols + col;
        // A click below the last partial row maps to an index beyond the list and gives null.
        return (idx >= 0 && idx < items.size()) ? items.get(idx) : null;
    }

    /**
     * Item tooltips are built by MarketTooltip.
     */
    private List<Component> buildItemTooltip(ItemStack stack) {
        return MarketTooltip.build(stack);
    }

    // ── Color helpers (ARGB) ──────────────────────────────────────────────────
    static int c(int r, int g, int b, int a) { return (a << 24) | (r << 16) | (g << 8) | b; }
    /**
     * Replaces the alpha byte and keeps the RGB; for example, withAlpha(0xFF322D25, 120) gives
     * 0x78322D25.
     */
    static int withAlpha(int color, int a) { return (a << 24) | (color & 0x00FFFFFF); }
    /**
     * Subtracts amt from each RGB channel, floored at 0, and keeps alpha. darken(0xFF282217, 10)
     * gives 0xFF1E180D.
     */
    static int darken(int color, int amt) {
        int a = (color >>> 24);
        int r = Math.max(0, ((color >> 16) & 0xFF) - amt);
        int g = Math.max(0, ((color >> 8) & 0xFF) - amt);
        int b = Math.max(0, (color & 0xFF) - amt);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
    /**
     * Adds amt to each RGB channel, capped at 255, and keeps alpha.
     */
    static int lighten(int color, int amt) {
        int a = (color >>> 24);
        int r = Math.min(255, ((color >> 16) & 0xFF) + amt);
        int g = Math.min(255, ((color >> 8) & 0xFF) + amt);
        int b = Math.min(255, (color & 0xFF) + amt);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
    /**
     * Limits v to the range mn..mx.
     */
    private static float clamp(float v, float mn, float mx) { return Math.max(mn, Math.min(mx, v)); }

    /**
     * Draws a dim label at the left and a value right-aligned 6 pixels from the right edge of
     * width w.
     */
    private void labelValue(GuiGraphics g, int x, int w, int ty, String label, String value, int valueColor) {
        g.m_280056_(this.f_96547_, label, x + 6, ty, TEXT_DIM, true);
        g.m_280056_(this.f_96547_, value, x + w - 6 - this.f_96547_.m_92895_(value), ty, valueColor, true);
    }

    /**
     * Draws four 1-pixel strips inside the w by h rectangle, so the border never grows the box.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Draws a flat button and returns whether the cursor is over it. Callers store that result in
     * the hover flags used on the next click.
     */
    private boolean drawSmallButton(GuiGraphics g, int x, int y, int w, int h, String text, int mx, int my) {
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + h;
        // Flat compact button: dark fill + 1px border, accent border on hover (no bevel)
        g.m_280509_(x, y, x + w, y + h, hov ? CARD_HOVER_BG : 0xFF211E18);
        drawBorder(g, x, y, w, h, hov ? ACCENT : BORDER_COLOR);
        // Subtle top highlight on the idle button, more accent when hovered
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, withAlpha(ACCENT, hov ? 90 : 40));
        g.m_280137_(this.f_96547_, text, x + w / 2, y + (h - 8) / 2, hov ? TEXT_PRIMARY : TEXT_SECONDARY);
        return hov;
    }

    // Accent-filled action button with a drop shadow and a bright top edge.
    private boolean drawAccentButton(GuiGraphics g, int x, int y, int w, int h, String text, int accent, int mx, int my) {
        // Hover test over the same rectangle as the drawn button; the shadow is not included.
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + h;
        // Drop shadow + darkened rim + accent fill (lightened on hover).
        g.m_280509_(x + 1, y + 2, x + w + 1, y + h + 2, 0xFF050403);
        // The rim is the accent darkened by 50 per channel, with the fill inset 1 pixel inside it.
        g.m_280509_(x, y, x + w, y + h, darken(accent, 50));
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, hov ? lighten(accent, 18) : accent);
        // thin bright top edge to keep a touch of depth, single-pixel only
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, lighten(accent, 45));
        g.m_280137_(this.f_96547_, text, x + w / 2, y + (h - 8) / 2, TEXT_PRIMARY);
        return hov;
    }

    /**
     * Plays the standard click sound through the client's sound manager, at pitch 1.
     */
    static void playClick() {
        Minecraft.m_91087_().m_91106_()
            .m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1f));
    }

    // Truncate a string to maxW pixels at render time, appending ".." when
    // it actually overflows and ellipsis is requested. If the string already
    // fits, it's returned unchanged.
    private String truncate(String s, int maxW, boolean ellipsis) {
        // A non-positive width always gives an empty string, even for short text.
        if (maxW <= 0) return "";
        // Text that fits is returned unchanged, with no suffix.
        if (this.f_96547_.m_92895_(s) <= maxW) return s;
        // Only when ellipsis is requested are two dots reserved; otherwise the cut is bare.
        String suffix = ellipsis ? ".." : "";
        int sw = this.f_96547_.m_92895_(suffix);
        StringBuilder sb = new StringBuilder(s);
        // Removes one character at a time until the text plus suffix fits. If nothing fits, only
        // the suffix is left.
        while (sb.length() > 0 && this.f_96547_.m_92895_(sb.toString()) + sw > maxW) {
            sb.setLength(sb.length() - 1);
        }
        // The suffix may itself be wider than maxW when the width is very small.
        return sb.toString() + suffix;
    }

    /**
     * Compact money format with two decimals and a K, M, B, T or Qa suffix, using Locale.ROOT so
     * the decimal point does not depend on locale. For example, 1_234_567 gives "1.23M".
     */
    static String fmt(long v) {
        double d = v;
        // Checked from the largest unit down, so each value takes the first threshold it reaches.
        if (v >= 1_000_000_000_000_000L) return String.format(Locale.ROOT, "%.2fQa", d / 1_000_000_000_000_000.0);
        if (v >= 1_000_000_000_000L) return String.format(Locale.ROOT, "%.2fT", d / 1_000_000_000_000.0);
        if (v >= 1_000_000_000L) return String.format(Locale.ROOT, "%.2fB", d / 1_000_000_000.0);
        if (v >= 1_000_000) return String.format(Locale.ROOT, "%.2fM", d / 1_000_000.0);
        // 1_500 gives "1.50K".
        if (v >= 1_000) return String.format(Locale.ROOT, "%.2fK", d / 1_000.0);
        // Values under 1000, including negatives, are printed as plain integers.
        return String.valueOf(v);
    }
}
