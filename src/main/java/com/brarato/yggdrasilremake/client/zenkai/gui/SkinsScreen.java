/*
 * Shows the player's cosmetic skins from a server-sent OpenSkinsS2C snapshot in two views: owned
 * skins filtered by type, or catalogue collections filtered by collection name. Everything is laid
 * out in a fixed 320×262 virtual window that SkinsMenuLayout.Window scales onto the real screen,
 * and mouse positions are converted to that local space before any hit test. The click handler
 * repeats the render geometry (close, remove, tabs, scrollbar, card buttons), so both must change
 * together. Render computes maxScroll, thumbH, tabStart and focoAplicado, which the input handlers
 * then read. Card actions send a SkinActionC2S with the entry id, or an empty id to remove the
 * current skin.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientCosmetics;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.cosmetics.WardrobeCatalog;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenSkinsS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.SkinActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class SkinsScreen extends Screen {
    /**
     * Size of the virtual window in layout units; every position below is an offset from winX/winY
     * inside this box.
     */
    private static final int WIN_W = 320;
    private static final int WIN_H = 262;
    private static final int CLOSE_S = 12;
    /**
     * Card height; rows are spaced CARD_H + 5 = 85 units apart in both the render and the click
     * math.
     */
    private static final int CARD_H = 80;
    /**
     * Cards per row: entry i goes to column i % 3 and row i / 3.
     */
    private static final int COLS = 3;

    /**
     * Grid top offset; the visible grid height is WIN_H - 8 - GRID_TOP = 160 units, a little under
     * two card rows.
     */
    private static final int GRID_TOP = 94;
    /**
     * The tab row sits at GRID_TOP - TAB_H - 5 = 77 units below the window top.
     */
    private static final int TAB_H = 12;
    private static final int TAB_GAP = 3;
    /**
     * Each pager arrow is 11 wide; the two arrows plus a 2-unit gap take the last 24 units of the
     * tab row.
     */
    private static final int ARROW_W = 11;

    /**
     * Replaced wholesale by setData; every list, count and tab is recomputed from it on each frame
     * and click.
     */
    private OpenSkinsS2C data;
    /**
     * Icon stacks keyed by entry id, built lazily by icon() and cleared on new data so stacks from
     * the old snapshot are not reused.
     */
    private final Map<String, ItemStack> iconCache = new LinkedHashMap<>();

    /**
     * False shows owned entries with type tabs; true shows catalogue-listed entries, owned or not,
     * with collection tabs.
     */
    private boolean browsing;


    /**
     * Empty means the All tab; otherwise it holds a type (owned view) or collection name
     * (browsing) and must equal one of the ids from tabs().
     */
    private String filter = "";
    /**
     * Index into tabs() of the first scrollable tab drawn after the fixed All tab at index 0; kept
     * between 1 and maxStart.
     */
    private int tabStart = 1;
    /**
     * Last filter-plus-tab-set signature for which layoutTabs brought the active tab into view;
     * setting it to "" forces another pass.
     */
    private String focoAplicado = "";
    /**
     * Scroll offset in layout units; wheel input can push it out of range, and the next render
     * clamps it to 0..maxScroll.
     */
    private int scroll;
    private int maxScroll;
    /**
     * Thumb height from the last frame, read by dragScrollTo to centre the thumb on the cursor; 14
     * is also the minimum render allows.
     */
    private int thumbH = 14;
    private boolean draggingScroll;
    /**
     * Stays at 0: the window transform does the placement, so winX/winY only offset drawing inside
     * the virtual box.
     */
    private int winX;
    private int winY;
    /**
     * Set in init and dereferenced by render and every mouse handler, so none of them can run
     * before init.
     */
    private SkinsMenuLayout.Window window;

    public SkinsScreen(OpenSkinsS2C data) {
        super(Component.m_237113_("Skins"));
        this.data = data;
    }

    /** Server pushed fresh data. */
    public void setData(OpenSkinsS2C msg) {
        // Cached icons are dropped with the old snapshot; the filter is then checked against the
        // new tab set.
        data = msg;
        iconCache.clear();
        // Only the collections view resets a vanished filter: for example a filter naming a
        // collection that no catalogue entry still uses goes back to All, with scroll, tab page
        // and focoAplicado reset.
        if (browsing && !filter.isEmpty() && !tabs().contains(filter)) {
            filter = "";
            scroll = 0;
            tabStart = 1;
            focoAplicado = "";
        }
    }

    @Override public boolean m_7043_() {
        return false;
    }

    @Override
    protected void m_7856_() {
        // Refits the virtual window to the screen's current dimensions.
        window = SkinsMenuLayout.fit(f_96543_, f_96544_);
        winX = (0);
        winY = (0);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The background is drawn before the pose is transformed, so it is not scaled with the
        // window.
        m_280273_(g, mouseX, mouseY, partialTick);
        // Raw coordinates are kept for the tooltip, which is drawn after the window transform is
        // popped.
        int screenMouseX = mouseX;
        int screenMouseY = mouseY;
        // Converts the cursor into layout units so hover tests use the same numbers as the drawing
        // code.
        mouseX = (int) Math.floor(window.localX(mouseX));
        mouseY = (int) Math.floor(window.localY(mouseY));

        // This outer push is popped just before the tooltip; all drawing in between is in layout
        // units.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(window.x(), window.y(), 0);
        g.m_280168_().m_85841_(window.scale(), window.scale(), 1);

        SkinsMenuChrome.frame(g, f_96547_, winX, winY, WIN_W, WIN_H, data.title);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(winX + 10, winY + 5, 0);
        g.m_280168_().m_85841_(0.62F, 0.62F, 1);
        g.m_280168_().m_85849_();

        // Close button at x = 320 - 10 - 12 = 298, y = 10; the click handler tests the same
        // rectangle.
        int cx = winX + WIN_W - 10 - CLOSE_S, cy = winY + 10;
        boolean hovClose = hover(mouseX, mouseY, cx, cy, CLOSE_S, CLOSE_S);
        SkinsMenuChrome.control(g, cx, cy, CLOSE_S, CLOSE_S, 0xFF703024, hovClose ? 0xFFD94D42 : 0xFFB23C36, 0xFFFF7D6C);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx + 3.6F, cy + 3.0F, 0);
        g.m_280168_().m_85841_(0.72F, 0.72F, 1);
        g.m_280056_(f_96547_, "\u2715", 0, 0, 0xFFFFFFFF, false);
        g.m_280168_().m_85849_();



        // HALOS & AURAS tab spans x 180..286, ending before the close button; clicking it calls
        // ClientCosmetics.abrir.
        int cosmeticsX = winX + WIN_W - 140, cosmeticsY = winY + 12, cosmeticsW = 106;
        boolean cosmeticsHover = hover(mouseX, mouseY, cosmeticsX, cosmeticsY, cosmeticsW, 13);
        SkinsMenuChrome.tab(g, cosmeticsX, cosmeticsY, cosmeticsW, 13, false, cosmeticsHover);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cosmeticsX + 5, cosmeticsY + 3.3F, 0);
        g.m_280168_().m_85841_(0.62F, 0.62F, 1);
        g.m_280056_(f_96547_, "HALOS & AURAS", 0, 0, 0xFFFAF7F0, false);
        g.m_280168_().m_85849_();

        // Held-item bar at y 34, 22 high; its colours and text depend on whether the server
        // reported a held item name.
        int hbY = winY + 34;
        boolean hasItem = !data.heldName.isEmpty();
        SkinsMenuChrome.surface(g, winX + 8, hbY, WIN_W - 16, 22, hasItem ? 0xFF322D25 : 0xFF4C2825, hasItem ? 0xFF201D17 : 0xFF25161A);
        // Colour-coded prefixes go through ClientLang.t separately and the raw held name and type
        // are appended untranslated.
        String held = hasItem ? ClientLang.t("\u00a77Editing: \u00a7f") + data.heldName + " \u00a78(" + data.heldType + ")" : ClientLang.t("\u00a77Wear accessories, or hold gear to reskin it");
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(winX + 14, hbY + 7, 0);
        g.m_280168_().m_85841_(0.68F, 0.68F, 1);
        g.m_280056_(f_96547_, held, 0, 0, 0xFFFAF7F0, false);
        g.m_280168_().m_85849_();

        // Remove button appears only while the server reports a current skin: x = 320 - 8 - 54 - 2
        // = 256, y = 34 + 4 = 38, matching the click handler's winY + 38.
        boolean canRemove = !data.currentSkin.isEmpty();
        if (canRemove) {
            int rw = 54, rx = winX + WIN_W - 8 - rw - 2;
            boolean hovR = hover(mouseX, mouseY, rx, hbY + 4, rw, 14);
            SkinsMenuChrome.control(g, rx, hbY + 4, rw, 14, 0xFF77372C, hovR ? 0xFFD94D42 : 0xFFB23C36, 0xFFFF7D6C);
            g.m_280168_().m_85836_();
            float rs = 0.62F;
            // Label width is measured unscaled and multiplied by the text scale so the scaled text
            // can be centred.
            int rww = (int) (f_96547_.m_92895_(ClientLang.t("REMOVE SKIN")) * rs);
            g.m_280168_().m_252880_(rx + (rw - rww) / 2.0F, hbY + 8, 0);
            g.m_280168_().m_85841_(rs, rs, 1);
            g.m_280056_(f_96547_, ClientLang.t("REMOVE SKIN"), 0, 0, 0xFFFFFFFF, false);
            g.m_280168_().m_85849_();
        }


        // halfW = (320 - 16 - 4) / 2 = 150, giving two main tabs at x 8 and 162; the count shows
        // owned entries over all entries, unowned included.
        int mainY = winY + 59, halfW = (WIN_W - 16 - 4) / 2;
        drawMainTab(g, winX + 8, mainY, halfW, ClientLang.t("MY SKINS  ") + ownedCount() + "/" + data.entries.size(), !browsing, mouseX, mouseY);
        drawMainTab(g, winX + 8 + halfW + 4, mainY, halfW, ClientLang.t("COLLECTIONS"), browsing, mouseX, mouseY);

        // layoutTabs can change tabStart and focoAplicado, so rendering itself updates the tab
        // paging state.
        TabRow row = layoutTabs();
        for (TabSlot s : row.slots()) {
            String label = tabLabel(s.id());
            float ts = 0.58F;
            boolean active = filter.equals(s.id());
            boolean hovT = hover(mouseX, mouseY, s.x(), row.y(), s.w(), TAB_H);
            SkinsMenuChrome.tab(g, s.x(), row.y(), s.w(), TAB_H, active, hovT);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(s.x() + 5, row.y() + 3.2F, 0);
            g.m_280168_().m_85841_(ts, ts, 1);
            g.m_280056_(f_96547_, label, 0, 0, active ? 0xFF2A1A00 : 0xFFA99D8A, false);
            g.m_280168_().m_85849_();
        }
        // Each arrow is enabled only while tabStart can still move in its direction within
        // 1..maxStart.
        if (row.arrows()) {
            drawTabArrow(g, row.leftX(), row.y(), "<", tabStart > 1, mouseX, mouseY);
            drawTabArrow(g, row.rightX(), row.y(), ">", tabStart < row.maxStart(), mouseX, mouseY);
        }




        // Grid math: gridW = 297 and cardW = (297 - 10) / 3 = 95; with 7 entries rows = 3, content
        // height 255, so maxScroll = 255 - 160 = 95.
        List<OpenSkinsS2C.Entry> items = visible();
        int gridX = winX + 8;
        int gridY = winY + GRID_TOP;
        int gridW = WIN_W - 23;
        int cardW = (gridW - (COLS - 1) * 5) / COLS;
        int rows = (items.size() + COLS - 1) / COLS;
        int viewH = WIN_H - 8 - GRID_TOP;
        maxScroll = Math.max(0, rows * (CARD_H + 5) - viewH);
        // Clamping here also catches wheel scrolling past the ends and lists that shrank since the
        // last frame.
        scroll = Math.max(0, Math.min(scroll, maxScroll));

        OpenSkinsS2C.Entry hovered = null;
        // The clip is set in real screen pixels, so the local grid corners are converted with
        // floor/ceil to cover partial pixels.
        g.m_280588_((int) Math.floor(window.screenX(gridX)), (int) Math.floor(window.screenY(gridY)), (int) Math.ceil(window.screenX(gridX + gridW)), (int) Math.ceil(window.screenY(winY + WIN_H - 8)));
        for (int i = 0; i < items.size(); i++) {
            int x = gridX + (i % COLS) * (cardW + 5);
            // The +2 is top padding inside the clip; scroll moves every card up by the same
            // amount.
            int y = gridY + (i / COLS) * (CARD_H + 5) - scroll + 2;
            // Cards entirely above the grid or below the window are skipped; the clip trims the
            // partly visible ones.
            if (y + CARD_H < gridY || y > winY + WIN_H) continue; // culled
            drawCard(g, items.get(i), x, y, cardW, mouseX, mouseY);
            // Hover requires the cursor inside the visible grid band, so a card scrolled under the
            // tab row gives no tooltip.
            if (mouseY >= gridY && mouseY <= winY + WIN_H - 8 && hover(mouseX, mouseY, x, y, cardW, CARD_H))
                hovered = items.get(i);
        }
        g.m_280618_();



        // Scrollbar is drawn only when there is something to scroll; its track sits 3 units right
        // of the grid.
        if (maxScroll > 0) {
            int trackX = gridX + gridW + 3;
            g.m_280509_(trackX, gridY, trackX + 4, gridY + viewH, 0xFF322D25);
            // Thumb size is proportional to the visible share: 160 × 160 / 255 = 100 units for the
            // example above, never under 14.
            thumbH = Math.max(14, viewH * viewH / (rows * (CARD_H + 5)));
            // Maps scroll onto the free track: with thumb 100 the thumb moves over 60 units, so
            // scroll 95 of 95 puts it at gridY + 60.
            int thumbY = gridY + (int) ((viewH - thumbH) * ((float) scroll / maxScroll));
            boolean hovThumb = draggingScroll || hover(mouseX, mouseY, trackX - 2, gridY, 8, viewH);
            g.m_280509_(trackX, thumbY, trackX + 4, thumbY + thumbH, hovThumb ? 0xFFFFBC62 : 0xFFFC9C00);
        }

        // The loading message takes precedence over the empty-list message.
        if (data.loading) {
            String txt = ClientLang.t("\u00a7eLoading your collection...");
            int w = f_96547_.m_92895_(txt);
            g.m_280056_(f_96547_, txt, winX + (WIN_W - w) / 2, winY + GRID_TOP + 37, 0xFFFFD24A, true);
        } else if (items.isEmpty()) {
            String txt = browsing ? ClientLang.t("\u00a77Nothing in this collection yet.") : ClientLang.t("\u00a77No skins yet \u2014 check \u00a7fCOLLECTIONS \u00a77to see how to get them!");
            int w = (int) (f_96547_.m_92895_(txt) * 0.8F);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(winX + (WIN_W - w) / 2.0F, winY + GRID_TOP + 37.0F, 0);
            g.m_280168_().m_85841_(0.8F, 0.8F, 1);
            g.m_280056_(f_96547_, txt, 0, 0, 0xFFA99D8A, false);
            g.m_280168_().m_85849_();
        }

        // Pops the window transform so the tooltip is drawn at the raw screen cursor.
        g.m_280168_().m_85849_();

        // Tooltip order: name, rarity, type and collection, lore, how to obtain (unowned only), a
        // blank line, then one status line chosen in the same priority as the card button.
        if (hovered != null) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_(hovered.name()));
            if (!hovered.rarity().isBlank()) tip.add(Component.m_237113_(hovered.rarity()));
            tip.add(Component.m_237113_("\u00a78" + hovered.type() + (hovered.collection().isBlank() ? "" : " \u00a78• " + hovered.collection())));
            for (String l : hovered.lore()) tip.add(Component.m_237113_(l));
            if (!hovered.owned() && !hovered.source().isBlank()) {
                tip.add(Component.m_237113_(""));
                tip.add(Component.m_237113_(hovered.source()));
            }
            tip.add(Component.m_237113_(""));
            if (!hovered.owned())
                tip.add(Component.m_237113_(ClientLang.t("\u00a7c\u2718 You do not own this skin")));
            else if (hovered.equipped())
                tip.add(Component.m_237113_(ClientLang.t(WardrobeCatalog.wearable(hovered.id()) ? "\u00a7a\u2714 Equipped accessory - click to unequip" : "\u00a7a\u2714 Applied to the item in your hand")));
            else if (hovered.fits())
                tip.add(Component.m_237113_(ClientLang.t(WardrobeCatalog.wearable(hovered.id()) ? "\u00a7a\u2714 Click to equip this accessory" : "\u00a7a\u2714 Click to apply")));
            else
                tip.add(Component.m_237113_(ClientLang.t("\u00a77Hold a \u00a7f") + hovered.type() + ClientLang.t(" \u00a77to apply")));
            g.m_280666_(f_96547_, tip, screenMouseX, screenMouseY);
        }
    }

    /**
     * Border colour: green when equipped, orange when owned and fitting the held gear, dark
     * otherwise.
     */
    private void drawCard(GuiGraphics g, OpenSkinsS2C.Entry e, int x, int y, int w, int mouseX, int mouseY) {
        boolean usable = e.owned() && e.fits();
        int border = e.equipped() ? 0xFFB0D78C : (usable ? 0xFF863D06 : 0xFF322D25);
        SkinsMenuChrome.surface(g, x - 1, y - 1, w + 2, CARD_H + 2, border, e.owned() ? 0xFF201D17 : 0xFF181612);
        g.m_280509_(x + 3, y + 1, x + w - 3, y + 2, 0xFF322D25);

        // Rarity pill.
        if (!e.rarity().isBlank()) {
            // Colour codes are stripped before upper-casing for display, while rarityColor
            // receives the raw rarity string.
            String r = strip(e.rarity()).toUpperCase(Locale.ROOT);
            float ts = 0.5F;
            int tw = (int) (f_96547_.m_92895_(r) * ts) + 8;
            int tx = x + (w - tw) / 2;
            ZenkaiUi.pill(g, tx, y + 3, tw, 8, rarityColor(e.rarity()));
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(tx + 4, y + 4.6F, 0);
            g.m_280168_().m_85841_(ts, ts, 1);
            g.m_280056_(f_96547_, r, 0, 0, 0xFFFFFFFF, false);
            g.m_280168_().m_85849_();
        }

        // Icon.
        int slotS = 26, slotX = x + (w - slotS) / 2;
        SkinsMenuChrome.surface(g, slotX, y + 14, slotS, slotS, 0xFF322D25, 0xFF12110F);
        // Icons are looked up by entry id, so the first icon spec seen for an id is reused until
        // setData clears the cache.
        g.m_280480_(icon(e.id(), e.icon()), slotX + 5, y + 19);
        if (!e.owned()) g.m_280509_(slotX + 1, y + 15, slotX + slotS - 1, y + 14 + slotS - 1, 0x99000000); // lock dim

        // Name centered.
        g.m_280168_().m_85836_();
        float ns = 0.6F;
        String name = e.name();
        while (f_96547_.m_92895_(name) * ns > w - 6 && name.length() > 3) name = name.substring(0, name.length() - 2) + "\u2026";
        int nw = (int) (f_96547_.m_92895_(name) * ns);
        g.m_280168_().m_252880_(x + (w - nw) / 2.0F, y + 44, 0);
        g.m_280168_().m_85841_(ns, ns, 1);
        g.m_280056_(f_96547_, name, 0, 0, e.owned() ? 0xFFFAF7F0 : 0xFF797367, false);
        g.m_280168_().m_85849_();

        // Action button states: apply, equip, unequip, wrong gear, or locked.
        int bx = x + 4, by = y + CARD_H - 16, bw = w - 8;
        boolean hov = hover(mouseX, mouseY, bx, by, bw, 13);
        String label;
        int labelColor;
        // States are checked in order locked, equipped, fits, wrong gear; only the fitting state
        // shows a hover highlight.
        if (!e.owned()) {
            SkinsMenuChrome.control(g, bx, by, bw, 13, 0xFF322D25, 0xFF181612, 0xFF3A3226); label = ClientLang.t("LOCKED"); labelColor = 0xFF797367;
        } else if (e.equipped()) {
            SkinsMenuChrome.control(g, bx, by, bw, 13, 0xFFB0D78C, 0xFF1E2C17, 0xFF608348); label = ClientLang.t(WardrobeCatalog.wearable(e.id()) ? "UNEQUIP" : "EQUIPPED"); labelColor = 0xFFB0D78C;
        } else if (e.fits()) {
            SkinsMenuChrome.tab(g, bx, by, bw, 13, true, hov); label = ClientLang.t(WardrobeCatalog.wearable(e.id()) ? "EQUIP" : "APPLY"); labelColor = 0xFF2A1A00;
        } else {
            SkinsMenuChrome.control(g, bx, by, bw, 13, 0xFF322D25, 0xFF201D17, 0xFF4A4030); label = ClientLang.t("WRONG GEAR"); labelColor = 0xFFA99D8A;
        }
        g.m_280168_().m_85836_();
        float ps = 0.62F;
        int pw = (int) (f_96547_.m_92895_(label) * ps);
        g.m_280168_().m_252880_(bx + (bw - pw) / 2.0F, by + 3.6F, 0);
        g.m_280168_().m_85841_(ps, ps, 1);
        g.m_280056_(f_96547_, label, 0, 0, labelColor, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Main tabs are 15 high and their labels are centred using the width scaled by 0.66.
     */
    private void drawMainTab(GuiGraphics g, int x, int y, int w, String label, boolean active, int mouseX, int mouseY) {
        boolean hov = hover(mouseX, mouseY, x, y, w, 15);
        SkinsMenuChrome.tab(g, x, y, w, 15, active, hov);
        g.m_280168_().m_85836_();
        float ls = 0.66F;
        int lw = (int) (f_96547_.m_92895_(label) * ls);
        g.m_280168_().m_252880_(x + (w - lw) / 2.0F, y + 4.2F, 0);
        g.m_280168_().m_85841_(ls, ls, 1);
        g.m_280056_(f_96547_, label, 0, 0, active ? 0xFF2A1A00 : 0xFFFAF7F0, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Counts owned entries across the whole snapshot, ignoring the current view and filter.
     */
    private int ownedCount() {
        int n = 0;
        for (OpenSkinsS2C.Entry e : data.entries) if (e.owned()) n++;
        return n;
    }

    private List<String> tabs() {
        // LinkedHashSet keeps first-seen order and drops duplicates; "" is added first, so All is
        // index 0, which layoutTabs relies on.
        Set<String> out = new LinkedHashSet<>();
        out.add("");
        for (OpenSkinsS2C.Entry e : data.entries) {
            if (browsing) {
                // Only catalogue-listed entries with a collection get a tab.
                if (!data.listedInCatalog(e) || e.collection().isBlank()) continue;
                out.add(e.collection());
            } else {
                if (e.owned()) out.add(e.type());
            }
        }
        return new ArrayList<>(out);
    }

    /**
     * Example: "§6Winter Collection" becomes "WINTER"; the empty id becomes the translated ALL.
     */
    private String tabLabel(String t) {
        if (t.isEmpty()) return ClientLang.t("ALL");
        String s = strip(t).toUpperCase(Locale.ROOT);
        if (s.endsWith(" COLLECTION"))
            s = s.substring(0, s.length() - " COLLECTION".length());
        return s;
    }

    private record TabSlot(String id, int x, int w) {
    }
    private record TabRow(List<TabSlot> slots, boolean arrows, int leftX, int rightX, int y, int maxStart) {
    }

    private int tabWidth(String id) {
        // Scaled label width plus 10, which leaves the 5-unit text inset on each side.
        return (int) (f_96547_.m_92895_(tabLabel(id)) * 0.58F) + 10;
    }

    /**
     * Places the tab row: if every tab fits in 304 units all are shown and paging resets;
     * otherwise All is pinned left, a pager sits at the right, and a window of tabs from tabStart
     * fills the strip between them.
     */
    private TabRow layoutTabs() {
        List<String> all = tabs();
        int y = winY + GRID_TOP - TAB_H - 5;
        int rowX = winX + 8, rowW = WIN_W - 16;
        int[] w = new int[all.size()];
        int total = 0;
        for (int i = 0; i < all.size(); i++) {
            w[i] = tabWidth(all.get(i));
            total += w[i] + (i > 0 ? TAB_GAP : 0);
        }
        if (total <= rowW) {
            tabStart = 1;
            List<TabSlot> slots = new ArrayList<>(all.size());
            int x = rowX;
            for (int i = 0; i < all.size(); i++) {
                slots.add(new TabSlot(all.get(i), x, w[i]));
                x += w[i] + TAB_GAP;
            }
            return new TabRow(slots, false, 0, 0, y, 1);
        }
        // pagerX = 8 + 304 - 22 - 2 = 288; the scrollable strip runs from after All plus a gap to
        // TAB_GAP before the pager.
        int pagerX = rowX + rowW - ARROW_W * 2 - 2;
        int stripX = rowX + w[0] + TAB_GAP, stripW = pagerX - TAB_GAP - stripX;
        // The first tab is fixed; find the smallest start from which the remaining tabs still fit.
        int maxStart = all.size() - 1, acc = 0;
        // Example with strip 200 and trailing widths 60, 70, 80: 80 fits, +73 gives 153, +63 would
        // give 216, so maxStart stops at the 70 tab and the last page is full.
        for (int i = all.size() - 1; i >= 1; i--) {
            int add = w[i] + (acc > 0 ? TAB_GAP : 0);
            if (acc + add > stripW) break;
            acc += add;
            maxStart = i;
        }
        tabStart = Math.max(1, Math.min(tabStart, maxStart));

        // Bring the active filter tab into view when the filter or tab set changes.
        String assinatura = filter + "|" + String.join("|", all);
        if (!assinatura.equals(focoAplicado)) {
            focoAplicado = assinatura;
            int active = all.indexOf(filter);
            // Skipped when the active tab is All (0) or not found (-1); if it is left of the
            // window the start jumps to it, otherwise the start advances until it fits or reaches
            // maxStart.
            while (active >= 1 && tabStart <= maxStart) {
                if (active < tabStart) {
                    tabStart = active;
                    break;
                }
                if (fits(w, tabStart, active, stripW) || tabStart >= maxStart) break;
                tabStart++;
            }
        }

        List<TabSlot> slots = new ArrayList<>();
        slots.add(new TabSlot(all.get(0), rowX, w[0]));
        // Packs tabs from tabStart until the next one would overflow; the x > stripX test leaves
        // no gap before the first packed tab.
        int x = stripX;
        for (int i = tabStart; i < all.size(); i++) {
            int add = w[i] + (x > stripX ? TAB_GAP : 0);
            if (x - stripX + add > stripW) break;
            x += x > stripX ? TAB_GAP : 0;
            slots.add(new TabSlot(all.get(i), x, w[i]));
            x += w[i];
        }
        // The left arrow sits at pagerX and the right arrow 13 units further; arrows are reported
        // so render and input both show and test them.
        return new TabRow(slots, true, pagerX, pagerX + ARROW_W + 2, y, maxStart);
    }

    /**
     * True when tabs from start through alvo fit in stripW with gaps; a start past alvo never
     * reaches alvo and yields false.
     */
    private static boolean fits(int[] w, int start, int alvo, int stripW) {
        int acc = 0;
        for (int i = start; i < w.length; i++) {
            int add = w[i] + (acc > 0 ? TAB_GAP : 0);
            if (acc + add > stripW) return false;
            acc += add;
            if (i == alvo) return true;
        }
        return false;
    }

    private void drawTabArrow(GuiGraphics g, int x, int y, String glyph, boolean enabled, int mouseX, int mouseY) {
        // A disabled arrow is drawn as a flat surface and never shows hover.
        boolean hov = enabled && hover(mouseX, mouseY, x, y, ARROW_W, TAB_H);
        if (enabled) SkinsMenuChrome.tab(g, x, y, ARROW_W, TAB_H, false, hov);
        else SkinsMenuChrome.surface(g, x, y, ARROW_W, TAB_H, 0xFF322D25, 0xFF181612);
        g.m_280168_().m_85836_();
        float s = 0.7F;
        int gw = (int) (f_96547_.m_92895_(glyph) * s);
        g.m_280168_().m_252880_(x + (ARROW_W - gw) / 2.0F, y + 3.0F, 0);
        g.m_280168_().m_85841_(s, s, 1);
        g.m_280056_(f_96547_, glyph, 0, 0, enabled ? 0xFFFAF7F0 : 0xFF797367, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Owned view keeps owned entries, browsing keeps catalogue-listed ones; order follows
     * data.entries, so render and click map list index to the same card.
     */
    private List<OpenSkinsS2C.Entry> visible() {
        List<OpenSkinsS2C.Entry> out = new ArrayList<>();
        for (OpenSkinsS2C.Entry e : data.entries) {
            if ((!browsing && !e.owned()) || (browsing && !data.listedInCatalog(e))) continue;
            if (filter.isEmpty()) { out.add(e); continue; }
            if (browsing ? e.collection().equals(filter) : e.type().equals(filter)) out.add(e);
        }
        return out;
    }

    private ItemStack icon(String cacheKey, String spec) {
        // Parses specs such as "minecraft:stick#1002" into item id and model number 1002; a
        // non-numeric suffix leaves 0, and a '#' at position 0 is not split.
        return iconCache.computeIfAbsent(cacheKey, k -> {
            String id = spec;
            int cmd = 0;
            int hash = id.indexOf('#');
            if (hash > 0) {
                try {
                    cmd = Integer.parseInt(id.substring(hash + 1));
                } catch (NumberFormatException ignored) {
                }
                id = id.substring(0, hash);
            }
            ResourceLocation rl = ResourceLocation.m_135820_(id);
            // An unparsable id gives null here and falls through to the placeholder item below.
            Item item = rl == null ? null : ForgeRegistries.ITEMS.getValue(rl);
            // Unknown or air icons fall back to a placeholder item.
            ItemStack stack = new ItemStack(item != null && item != Items.f_41852_ ? item : Items.f_42383_);
            // Model data is written into the stack's tag only for positive numbers.
            if (cmd > 0) stack.m_41784_().m_128405_("CustomModelData", cmd); // icons show the real resource-pack model
            return stack;
        });
    }

    /**
     * Matches substrings of the stripped, lower-cased rarity in order legend, epic, rare, common;
     * anything else, including "uncommon" after the common test, gets the grey.
     */
    private static int rarityColor(String rarity) {
        String r = strip(rarity).toLowerCase(Locale.ROOT);
        if (r.contains("legend")) return 0xFFBF8322;
        if (r.contains("epic") || r.contains("epico")) return 0xFFA33BB4;
        if (r.contains("rare") || r.contains("raro")) return 0xFF2F63C0;
        if (r.contains("common") || r.contains("comum")) return 0xFF6A7086;
        return 0xFF6A7086;
    }

    /** Strips legacy & and section-sign colour codes for matching and rendering. */
    private static String strip(String s) {
        // Removes '&' or '§' followed by one code character, so "&6Epic" becomes "Epic".
        return s.replaceAll("[&§][0-9a-fk-orA-FK-OR]", "");
    }

    private static boolean hover(int mx, int my, int x, int y, int w, int h) {
        // Edges are inclusive, so a w × h box accepts w + 1 by h + 1 positions.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; the checks below run in order and the first hit
        // consumes the click.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        int mx = (int) Math.floor(window.localX(mouseX));
        int my = (int) Math.floor(window.localY(mouseY));

        // Close.
        if (hover(mx, my, winX + WIN_W - 10 - CLOSE_S, winY + 10, CLOSE_S, CLOSE_S)) {
            click();
            m_7379_();
            return true;
        }

        // Halos & auras screen.
        if (hover(mx, my, winX + WIN_W - 140, winY + 12, 106, 13)) {
            ClientCosmetics.abrir();
            click();
            return true;
        }
        // Remove the current skin.
        if (!data.currentSkin.isEmpty()) {
            int rw = 54, rx = winX + WIN_W - 8 - rw - 2;
            if (hover(mx, my, rx, winY + 38, rw, 14)) {
                // An empty skin id is what this screen sends to remove the current skin.
                ZenkaiNet.sendToServer(new SkinActionC2S(""));
                click();
                return true;
            }
        }

        // Main-section switch.
        int mainY = winY + 59, halfW = (WIN_W - 16 - 4) / 2;
        // The already active main tab is not handled here, so clicking it falls through to the
        // later checks; switching resets filter, scroll and tab page.
        if (hover(mx, my, winX + 8, mainY, halfW, 15) && browsing) {
            browsing = false;
            filter = "";
            scroll = 0;
            tabStart = 1;
            click();
            return true;
        }
        if (hover(mx, my, winX + 8 + halfW + 4, mainY, halfW, 15) && !browsing) {
            browsing = true;
            filter = "";
            scroll = 0;
            tabStart = 1;
            click();
            return true;
        }

        // Scrollable tabs and fixed All tab.
        TabRow row = layoutTabs();
        if (row.arrows()) {
            if (tabStart > 1 && hover(mx, my, row.leftX(), row.y(), ARROW_W, TAB_H)) {
                tabStart--;
                click();
                return true;
            }
            if (tabStart < row.maxStart() && hover(mx, my, row.rightX(), row.y(), ARROW_W, TAB_H)) {
                tabStart++;
                click();
                return true;
            }
        }
        for (TabSlot s : row.slots()) {
            if (hover(mx, my, s.x(), row.y(), s.w(), TAB_H)) {
                // The new filter changes the layout signature, so the next layout pass brings this
                // tab into view; tabStart itself is kept.
                filter = s.id();
                scroll = 0;
                click();
                return true;
            }
        }

        // Scrollbar grab.
        int gridX = winX + 8, gridY = winY + GRID_TOP;
        int gridW = WIN_W - 23;
        int viewH = WIN_H - 8 - GRID_TOP;
        // Track hit area starts at x 305 and is 10 wide; it works only when the last frame found
        // scrollable content.
        if (maxScroll > 0 && hover(mx, my, gridX + gridW, gridY, 10, viewH)) {
            draggingScroll = true;
            // Jumps immediately, so pressing anywhere on the track moves the thumb under the
            // cursor.
            dragScrollTo(my);
            return true;
        }

        // Action button: apply, equip, unequip, or quiet invalid-click feedback.
        List<OpenSkinsS2C.Entry> items = visible();
        int cardW = (gridW - (COLS - 1) * 5) / COLS;
        for (int i = 0; i < items.size(); i++) {
            int x = gridX + (i % COLS) * (cardW + 5);
            int y = gridY + (i / COLS) * (CARD_H + 5) - scroll + 2;
            if (y + CARD_H < gridY || y > winY + WIN_H) continue;
            if (my >= gridY && my <= winY + WIN_H - 8 && hover(mx, my, x + 4, y + CARD_H - 16, cardW - 8, 13)) {
                OpenSkinsS2C.Entry e = items.get(i);
                Minecraft mc = Minecraft.m_91087_();
                // Sends the id when the entry is owned and fits and is either not equipped or a
                // wearable, which clicking again unequips; other clicks only play a different
                // sound but are still consumed.
                if (e.owned() && (e.fits() && (!e.equipped() || WardrobeCatalog.wearable(e.id())))) {
                    ZenkaiNet.sendToServer(new SkinActionC2S(e.id()));
                    click();
                } else if (mc.f_91074_ != null) mc.f_91074_.m_5496_(SoundEvents.f_12507_, 0.8F, 1.0F);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        mouseX = window.localX(mouseX);
        mouseY = window.localY(mouseY);
        TabRow row = layoutTabs();
        // Over the tab row (with 2 units of slack) and only when paged, the wheel moves tabStart
        // one step per notch via signum, clamped to 1..maxStart.
        if (row.arrows() && mouseY >= row.y() - 2 && mouseY <= row.y() + TAB_H + 2 && mouseX >= winX + 8 && mouseX <= winX + WIN_W - 8) {
            tabStart = Math.max(1, Math.min(row.maxStart(), tabStart - (int) Math.signum(delta)));
            return true;
        }
        // Grid scrolls 18 units per wheel unit, so delta 1 subtracts 18; the range is enforced at
        // the next render.
        scroll -= (int) (delta * 18);
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drag only moves the grid while a scrollbar press started it.
        if (draggingScroll) {
            dragScrollTo((int) Math.floor(window.localY(mouseY)));
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any button release ends a scrollbar drag.
        draggingScroll = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    private void dragScrollTo(int mouseY) {
        int gridY = winY + GRID_TOP;
        int viewH = WIN_H - 8 - GRID_TOP;
        // Centres the thumb on the cursor: with viewH 160 and thumb 100, cursor at gridY + 50
        // gives 0 and at gridY + 110 gives 1; Math.max(1, ...) avoids dividing by zero when the
        // thumb fills the track.
        float frac = (mouseY - gridY - thumbH / 2.0F) / Math.max(1, viewH - thumbH);
        scroll = (int) (Math.max(0, Math.min(1, frac)) * maxScroll);
    }

    private void click() {
        Minecraft mc = Minecraft.m_91087_();
        // Plays the click sound only when a player exists.
        if (mc.f_91074_ != null) mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.7F, 1.0F);
    }
}
