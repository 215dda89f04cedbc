/*
 * Client screen for a shop that arrives as an OpenDungeonShopS2C payload. It groups the payload's
 * entries by category into a left-hand list and draws the selected category's entries as cards
 * with buy buttons in a scrollable grid. Everything is drawn at one uniform scale computed in
 * geometry() from a 448x288 design size, and mouse coordinates are divided by that same scale so
 * hit tests run in design units against ShopLayout rectangles. A buy click checks locks and
 * balance locally, then passes through a static ShopPurchaseGate before sending a packet or a
 * command string. Balances and locks are replaced later through applyRefresh.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.DungeonShopBuyC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenDungeonShopS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class DungeonShopScreen extends Screen {
    /**
     * Opaque ARGB colours used by the rectangle fills and text calls throughout the screen.
     */
    private static final int ORANGE = 0xFFFC9C00;
    private static final int LIGHT = 0xFFFFBC62;
    private static final int EDGE = 0xFF863D06;
    private static final int BG = 0xFF12110F;
    private static final int CARD = 0xFF1A1814;
    private static final int LINE = 0xFF322D25;
    private static final int WHITE = 0xFFFAF7F0;
    private static final int MUTED = 0xFFA99D8A;
    private static final int DIM = 0xFF797367;
    /**
     * pixel() applies this font to nearly all small text; TITLE_FONT is only used for the fallback
     * title plate.
     */
    private static final ResourceLocation PIXEL_FONT =
        new ResourceLocation("zenkaiextra", "claim");
    private static final ResourceLocation TITLE_FONT =
        new ResourceLocation("zenkaiextra", "menu_title");
    private static final ResourceLocation BAR =
        new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/bar.png");
    private static final ResourceLocation NIMBUS_TOP =
        new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM =
        new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-bottom.png");
    private static final ResourceLocation DUNGEON_TITLE =
        new ResourceLocation("zenkaiextra", "textures/gui/shop/title-dungeonshop.png");
    private static final ResourceLocation XENO_TITLE =
        new ResourceLocation("zenkaiextra", "textures/gui/shop/title-xenoshop.png");
    private static final ResourceLocation HALLOWEEN_TITLE =
        new ResourceLocation("zenkaiextra", "textures/gui/shop/title-halloweenshop.png");
    private static final ResourceLocation BLANK_TITLE =
        new ResourceLocation("zenkaiextra", "textures/gui/shop/title-blank.png");
    /**
     * Static, so every instance of the screen shares one gate. A purchase still pending in the
     * gate stays pending across closing and reopening the screen; render asks it whether it is
     * ready and purchase asks it to start.
     */
    private static final ShopPurchaseGate PURCHASE_GATE = new ShopPurchaseGate();

    private final OpenDungeonShopS2C data;
    /**
     * Categories in the order they first appear in the payload; byCategory is a LinkedHashMap for
     * the same reason.
     */
    private final List<String> categories = new ArrayList<>();
    private final Map<String, List<OpenDungeonShopS2C.Entry>> byCategory = new LinkedHashMap<>();
    /**
     * Keyed by entry id, so each stack is built once per screen instance, and entries sharing an
     * id share one stack.
     */
    private final Map<String, ItemStack> iconCache = new LinkedHashMap<>();
    /**
     * True when any entry has a non-blank currency; it decides whether the money box and its
     * tooltip exist.
     */
    private final boolean hasMoneyItem;
    private long balance;
    private long moneyBalance;
    /**
     * Replaced wholesale on refresh rather than edited.
     */
    private Set<String> locked;
    private String selected;
    private int scroll;
    private int categoryScroll;
    /**
     * Rebuilt on every geometry() call, so never hold on to a Rect across a resize.
     */
    private ShopLayout layout;
    private float uiScale;
    /**
     * Non-null only while the left button is held after a press on a scrollbar. draggingCategories
     * picks which offset the drag writes, and grabOffset is the pointer's distance from the thumb
     * top.
     */
    private ShopLayout.Rect draggingTrack;
    private boolean draggingCategories;
    private double grabOffset;
    public DungeonShopScreen(OpenDungeonShopS2C data) {
        super(Component.m_237113_(data.titulo));
        this.data = data;
        this.balance = data.balance;
        this.moneyBalance = data.moneyBalance;
        this.locked = new HashSet<>(data.lockedIds);
        // Only blank versus non-blank currency matters anywhere in this class; the currency value
        // itself is never compared.
        this.hasMoneyItem = data.entries.stream().anyMatch(e -> !e.currency().isBlank());
        for (OpenDungeonShopS2C.Entry e : data.entries) {
            // computeIfAbsent runs its lambda only on the first entry of a category, so categories
            // gets each name once, in first-seen order.
            byCategory.computeIfAbsent(e.category(), k -> {
                categories.add(k);
                return new ArrayList<>();
            }).add(e);
        }
        // With no entries, selected is "" and items() falls back to an empty list, so the grid
        // shows its empty message.
        this.selected = categories.isEmpty() ? "" : categories.get(0);
    }
    public void applyRefresh(OpenDungeonShopS2C d) {
        // Payloads for a different shop id are ignored. Entries and categories are never
        // refreshed, only balances and locks.
        if (!data.shopId.equals(d.shopId)) return;
        balance = d.balance;
        moneyBalance = d.moneyBalance;
        locked = new HashSet<>(d.lockedIds);
    }
    public static void completePurchase(String shopId) {
        PURCHASE_GATE.complete(shopId);
    }
    private boolean isLocked(OpenDungeonShopS2C.Entry e) {
        return locked.contains(e.id());
    }
    /**
     * A blank currency means the shop's own coin balance; any other value uses moneyBalance.
     */
    private long walletOf(OpenDungeonShopS2C.Entry e) {
        return e.currency().isBlank() ? balance : moneyBalance;
    }
    private List<OpenDungeonShopS2C.Entry> items() {
        return byCategory.getOrDefault(selected, List.of());
    }
    @Override public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        geometry();
    }

    private void geometry() {
        // Scale fits the 448x288 panel with margins of 32 and 40, capped at 1 so the panel never
        // grows. The 0.01 floor keeps later divisions by uiScale finite. For a 256x328 screen:
        // (256-32)/448 = 0.5 and (328-40)/288 = 1, so the scale is 0.5.
        uiScale = Math.max(0.01f, Math.min(1f, Math.min((f_96543_ - 32f) / 448f, (f_96544_ - 40f) / 288f)));
        // The origin centres the panel in scaled space. At scale 0.5 a 256-wide screen is 512
        // design units wide, so x = (512-448)/2 = 32.
        layout = new ShopLayout(Math.round((f_96543_ / uiScale - 448) / 2f), Math.round((f_96544_ / uiScale - 288) / 2f));
        // Re-clamps both offsets after a resize, a category switch or a wheel step.
        scroll = Math.max(0, Math.min(scroll, layout.maxScroll(items().size())));
        categoryScroll = Math.max(0, Math.min(categoryScroll, layout.categoryMaxScroll(categories.size())));
    }
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Runs every frame, so offsets are always clamped against the current layout before
        // drawing.
        geometry();
        int mx = (int) (mouseX / uiScale);
        int my = (int) (mouseY / uiScale);
        // The dimming overlay is filled in real pixels before the scale is pushed, so it covers
        // the whole screen.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x99100F0D);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(uiScale, uiScale, 1f);

        // Panel (448 x 288 at native scale).
        ShopLayout.Rect grid = layout.grid();
        ShopLayout.Rect side = layout.categories();
        // The panel corner is taken as 14 left of and 66 above the category column, and the header
        // pieces below are positioned from this corner.
        int x = side.x() - 14, y = side.y() - 66;
        panel(g, new ShopLayout.Rect(x, y, 448, 288));
        titlePlate(g, x, y);
        text(g, currencyName(), x + 14, y + 30, corDoSaldo(), 0.85f);
        ShopLayout.Rect wallet = new ShopLayout.Rect(x + 448 - 155, y + 26, 110, 20);
        g.m_280509_(wallet.x(), wallet.y(), wallet.right(), wallet.bottom(), CARD);
        coin(g, wallet.x() + 7, wallet.y() + 5, 10);
        right(g, fit(fmt(balance), wallet.w() - 27, 1.05f), wallet.right() - 7, wallet.y() + 6, corDoSaldo(), 1.05f);
        // The money box sits 101 units left of the wallet and is 95 wide, which leaves a 6-unit
        // gap.
        ShopLayout.Rect money = new ShopLayout.Rect(wallet.x() - 101, wallet.y(), 95, wallet.h());
        if (hasMoneyItem) {
            g.m_280509_(money.x(), money.y(), money.right(), money.bottom(), CARD);
            right(g, fit("$" + fmt(moneyBalance), money.w() - 12, 0.95f), money.right() - 6, money.y() + 6, WHITE, 0.95f);
        }
        ShopLayout.Rect close = layout.close();
        outlineButton(g, close, close.contains(mx, my), true);
        cross(g, close.cx() - 3, close.y() + 6, WHITE);
        g.m_280509_(x + 14, y + 51, x + 448 - 14, y + 52, LINE);
        text(g, "CATEGORIES", side.x(), side.y() - 10, MUTED, 0.7f);
        text(g, selected, grid.x(), grid.y() - 10, WHITE, 0.85f);
        right(g, items().size() + " ITEMS", grid.right() - 10, grid.y() - 10, MUTED, 0.7f);
        // Clips rows that are scrolled past the column edges; the pop call after the loop ends
        // this clip region.
        scissor(g, side);
        for (int i = 0; i < categories.size(); i++) {
            ShopLayout.Rect row = layout.category(i, categoryScroll);
            boolean on = categories.get(i).equals(selected);
            // Requiring the pointer inside the column keeps clipped rows that are scrolled out of
            // view from lighting up.
            boolean hover = side.contains(mx, my) && row.contains(mx, my);
            // The highlight stops 6 units short of the row's right edge, leaving room for the
            // 5-wide category scrollbar.
            if (on || hover) g.m_280509_(row.x(), row.y(), row.right() - 6, row.bottom(), on ? 0xFF302719 : 0xFF201D17);
            if (on) g.m_280509_(row.x(), row.y(), row.x() + 2, row.bottom(), ORANGE);
            text(g, fit(categories.get(i), row.w() - 17, 0.94f), row.x() + 7, row.y() + 9, on ? WHITE : MUTED, 0.94f);
        }
        g.m_280618_();
        scrollbar(g, categoryTrack(), layout.categoryMaxScroll(categories.size()), categoryScroll, categoryContentHeight());
        drawHint(g, side.x(), y + 232, side.w());

        OpenDungeonShopS2C.Entry hovered = null;
        scissor(g, grid);
        List<OpenDungeonShopS2C.Entry> entries = items();
        // Evaluated once per frame against the current time, so every card shows the same WAIT
        // state.
        boolean waiting = !PURCHASE_GATE.ready(Util.m_137550_());
        for (int i = 0; i < entries.size(); i++) {
            ShopLayout.Rect card = layout.card(i, scroll);
            // Cards wholly outside the grid are skipped; partly visible ones are drawn and cut by
            // the scissor.
            if (card.bottom() <= grid.y() || card.y() >= grid.bottom()) continue;
            OpenDungeonShopS2C.Entry e = entries.get(i);
            drawCard(g, e, card, layout.buy(i, scroll), mx, my, waiting);
            // A card shows its tooltip unless the pointer is on a buy button that would act. A
            // button counts as acting when the entry is unlocked and affordable; the gate's
            // waiting state is not considered here.
            if (grid.contains(mx, my) && card.contains(mx, my)
                && (!layout.buy(i, scroll).contains(mx, my) || isLocked(e) || walletOf(e) < e.cost()))
                hovered = e;
        }
        if (entries.isEmpty()) center(g, "NO ITEMS AVAILABLE", grid.cx(), grid.y() + 86, MUTED, 1f);
        g.m_280618_();
        scrollbar(g, layout.track(), layout.maxScroll(entries.size()), scroll, itemContentHeight());
        // Pops the scale, so the tooltips below use the raw mouse coordinates.
        g.m_280168_().m_85849_();

        if (hovered != null) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_(hovered.name()));
            for (String line : hovered.lore()) tip.add(Component.m_237113_(line));
            // For example, a cost of 0 reads "Free", a blank-currency cost of 1250 reads "1,250
            // DUNGEON COINS", and any other currency reads "$1,250".
            tip.add(Component.m_237113_("§7Price: §f" + (hovered.cost() <= 0 ? "Free"
                : hovered.currency().isBlank() ? fmt(hovered.cost()) + " " + currencyName()
                : "$" + fmt(hovered.cost()))));
            if (isLocked(hovered)) {
                tip.add(Component.m_237113_(ClientLang.t("§cLocked: beat this tier's dungeon")));
                tip.add(Component.m_237113_(ClientLang.t("§conce to unlock it in the shop.")));
            } else if (walletOf(hovered) < hovered.cost()) {
                tip.add(Component.m_237113_("§7Not enough currency."));
            }
            g.m_280666_(this.f_96547_, tip, mouseX, mouseY);
        } else if (wallet.contains(mx, my)) {
            // Copied into an ArrayList because List.of is immutable and the balance line is
            // inserted at the top.
            List<Component> tip = new ArrayList<>(tooltipDeMoeda());
            tip.add(0, Component.m_237113_("§fBalance: " + fmt(balance)));
            g.m_280666_(this.f_96547_, tip, mouseX, mouseY);
        } else if (hasMoneyItem && money.contains(mx, my)) {
            g.m_280666_(this.f_96547_, List.of(Component.m_237113_("§fMoney: $" + fmt(moneyBalance))), mouseX, mouseY);
        } else if (side.contains(mx, my)) {
            // Shows the full name only for a row whose label fit() shortened, using the same width
            // allowance of side width minus 17.
            for (int i = 0; i < categories.size(); i++) if (layout.category(i, categoryScroll).contains(mx, my) && textWidth(categories.get(i), 0.94f) > side.w() - 17) {
                g.m_280666_(this.f_96547_, List.of(Component.m_237113_(categories.get(i))), mouseX, mouseY);
                break;
            }
        }
    }
    // ===== Item card =====
    private void drawCard(GuiGraphics g, OpenDungeonShopS2C.Entry e, ShopLayout.Rect r, ShopLayout.Rect buy, int mx, int my, boolean waiting) {
        // Layers are a shadow offset by (1,2), a border that brightens on hover, the card body,
        // and, for rare entries, a one-unit orange top stripe.
        boolean hover = layout.grid().contains(mx, my) && r.contains(mx, my);
        g.m_280509_(r.x() + 1, r.y() + 2, r.right() + 1, r.bottom() + 2, 0xFF060503);
        g.m_280509_(r.x(), r.y(), r.right(), r.bottom(), hover ? 0xFF66543A : LINE);
        g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.bottom() - 1, CARD);
        if (e.rare()) g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.y() + 2, ORANGE);

        center(g, tierLabel(e.tier()), r.cx(), r.y() + 6, MUTED, 0.65f);
        // The item is scaled by 1.5 so a 16-unit icon covers 24 units, which is why it is shifted
        // 12 left of the card centre.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(r.cx() - 12, r.y() + 17, 0f);
        g.m_280168_().m_85841_(1.5f, 1.5f, 1f);
        g.m_280480_(icon(e), 0, 0);
        g.m_280168_().m_85849_();
        // The name wraps to the card width minus 16, and any lines after the second are dropped.
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(Component.m_237113_(e.name()), r.w() - 16);
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            FormattedCharSequence line = lines.get(i);
            g.m_280649_(this.f_96547_, line, r.cx() - this.f_96547_.m_92724_(line) / 2, r.y() + 45 + i * 10, e.rare() ? LIGHT : WHITE, false);
        }

        boolean lockedItem = isLocked(e);
        // The button is drawn active only when the entry is unlocked, the gate is ready and the
        // balance covers the cost.
        boolean can = !lockedItem && !waiting && walletOf(e) >= e.cost();
        if (can) orange(g, buy, layout.grid().contains(mx, my) && buy.contains(mx, my));
        else outlineButton(g, buy, false, false);
        // LOCKED takes precedence over WAIT... when both apply.
        if (lockedItem || waiting) {
            center(g, lockedItem ? "LOCKED" : "WAIT...", buy.cx(), buy.y() + 6, DIM, 0.9f);
        } else {
            String price = e.cost() <= 0 ? "FREE" : (e.currency().isBlank() ? "" : "$") + fmt(e.cost());
            boolean showCoin = e.cost() > 0 && e.currency().isBlank();
            // Widths are measured at scale 1, and the gap is 7, or 17 when it includes the 10-unit
            // coin. If BUY plus the price measures 60 with a coin, the run is 77; in a 60-wide
            // button the scale becomes 50/77, about 0.65, capped at 0.92. The max(1, ...) guards
            // against dividing by zero.
            float scale = Math.min(0.92f, (buy.w() - 10f) / Math.max(1, textWidth("BUY", 1f) + textWidth(price, 1f) + (showCoin ? 17 : 7)));
            int priceW = textWidth(price, scale);
            int labelW = textWidth("BUY", scale);
            // Centres the combined label, gap, coin and price run on the button.
            int start = buy.cx() - (labelW + priceW + (showCoin ? 17 : 7)) / 2;
            text(g, "BUY", start, buy.y() + 6, can ? WHITE : DIM, scale);
            int priceX = start + labelW + 7;
            if (showCoin) { coin(g, priceX, buy.y() + 5, 8); priceX += 10; }
            text(g, price, priceX, buy.y() + 6, can ? WHITE : MUTED, scale);
        }
    }

    private String currencyName() {
        return switch (moeda()) {
            case XENO -> "XENOPOINTS";
            case HALLOWEEN -> "HALLOWEEN COINS";
            case DUNGEON -> "DUNGEON COINS";
        };
    }

    /**
     * Each hint line is wrapped at (width-6)/0.85 unscaled units, so it fits width-6 once drawn at
     * 0.85. y advances by 9 per line, and a separator line is drawn 7 units above the first line.
     */
    private void drawHint(GuiGraphics g, int x, int y, int width) {
        String hint = switch (moeda()) {
            case XENO -> "Earn Xenopoints by clearing time rifts.";
            case HALLOWEEN -> "Earn coins in the Invasion and at Baba's palace.";
            case DUNGEON -> "Earn coins from dungeon ores, minions and bosses.";
        };
        g.m_280509_(x, y - 7, x + width - 7, y - 6, LINE);
        for (FormattedCharSequence line : this.f_96547_.m_92923_(Component.m_237113_(hint), (int) ((width - 6) / 0.85f))) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, y, 0f);
            g.m_280168_().m_85841_(0.85f, 0.85f, 1f);
            g.m_280649_(this.f_96547_, line, 0, 0, MUTED, false);
            g.m_280168_().m_85849_();
            y += 9;
        }
    }
    /**
     * Two overlapping border rectangles form a square with clipped corners, the inner fills repeat
     * the shape one unit in, and a LIGHT stripe adds a highlight. The tint follows the shop's
     * currency.
     */
    private void coin(GuiGraphics g, int x, int y, int size) {
        int border = moeda() == Moeda.XENO ? 0xFF4A1D6E
            : moeda() == Moeda.HALLOWEEN ? 0xFF6B2E05 : 0xFF7D5C0D;
        int inner = moeda() == Moeda.XENO ? 0xFFC77DFF
            : moeda() == Moeda.HALLOWEEN ? 0xFFFF8A1E : 0xFFFFC93C;
        g.m_280509_(x + 2, y, x + size - 2, y + size, border);
        g.m_280509_(x, y + 2, x + size, y + size - 2, border);
        g.m_280509_(x + 2, y + 1, x + size - 2, y + size - 1, inner);
        g.m_280509_(x + 1, y + 2, x + size - 1, y + size - 2, inner);
        g.m_280509_(x + 2, y + 2, x + 4, y + size - 3, LIGHT);
    }

    /**
     * Draws the border, the background, the two orange bars (23 high on top, 18 at the bottom,
     * each 4 units wider than the panel on both sides) and the nimbus sprites that overhang two
     * corners.
     */
    private void panel(GuiGraphics g, ShopLayout.Rect r) {
    g.m_280509_(r.x(), r.y(), r.right(), r.bottom(), LINE);
    g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.bottom() - 1, BG);
    g.m_280163_(NIMBUS_TOP, r.right() - 32, r.y() - 12, 0f, 0f, 41, 21, 41, 21);
    orangeBar(g, new ShopLayout.Rect(r.x() - 4, r.y(), r.w() + 8, 23));
    orangeBar(g, new ShopLayout.Rect(r.x() - 4, r.bottom() - 18, r.w() + 8, 18));
    g.m_280163_(NIMBUS_BOTTOM, r.x() - 12, r.bottom() - 17, 0f, 0f, 41, 21, 41, 21);
}

    /**
     * Horizontal three-slice from a 267x23 texture: 6-unit end caps stay fixed while the 255-wide
     * middle stretches to the width minus 12.
     */
    private void orangeBar(GuiGraphics g, ShopLayout.Rect r) {
    g.m_280411_(BAR, r.x(), r.y(), 6, r.h(), 0f, 0f, 6, 23, 267, 23);
    g.m_280411_(BAR, r.x() + 6, r.y(), r.w() - 12, r.h(), 6f, 0f, 255, 23, 267, 23);
    g.m_280411_(BAR, r.right() - 6, r.y(), 6, r.h(), 261f, 0f, 6, 23, 267, 23);
}

    /**
     * The label is stripped of section-sign colour codes, NFC-normalised and upper-cased before
     * matching. The three known titles get fixed-width images centred over the 448-unit panel; any
     * other label falls back to a stretched blank plate with the text drawn at 2x.
     */
    private void titlePlate(GuiGraphics g, int x, int y) {
    String label = Normalizer.normalize(data.titulo.replaceAll("§.", "").strip(), Normalizer.Form.NFC)
            .toUpperCase(java.util.Locale.ROOT);
    var texture = switch (label) {
        case "DUNGEON SHOP" -> DUNGEON_TITLE;
        case "XENOVERSE SHOP" -> XENO_TITLE;
        case "HALLOWEEN SHOP" -> HALLOWEEN_TITLE;
        default -> BLANK_TITLE;
    };
    int nativeWidth = switch (label) {
        case "DUNGEON SHOP" -> 168;
        case "XENOVERSE SHOP" -> 190;
        case "HALLOWEEN SHOP" -> 194;
        default -> 0;
    };
    if (nativeWidth > 0) {
        g.m_280163_(texture, x + (448 - nativeWidth) / 2, y - 12, 0f, 0f,
            nativeWidth, 34, nativeWidth, 34);
        return;
    }
    Component text = Component.m_237113_(label)
            .m_130948_(Style.f_131099_.m_131150_(TITLE_FONT));
    // The text is drawn doubled, so it must stay within 258 units. Each pass drops one code point,
    // so surrogate pairs are never split, and then appends "...".
    while (!label.isEmpty() && this.f_96547_.m_92852_(text) * 2 > 258) {
        label = label.substring(0, label.offsetByCodePoints(label.length(), -1));
        text = Component.m_237113_(label + "...")
                .m_130948_(Style.f_131099_.m_131150_(TITLE_FONT));
    }
    // The plate is at least 130 wide and otherwise adds 14-unit caps on each side of the doubled
    // text. It is drawn as a three-slice of the 130-wide texture.
    int width = Math.max(130, this.f_96547_.m_92852_(text) * 2 + 28);
    int left = x + (448 - width) / 2;
    g.m_280411_(texture, left, y - 12, 14, 34, 0f, 0f, 14, 34, 130, 34);
    g.m_280411_(texture, left + 14, y - 12, width - 28, 34, 14f, 0f,
            102, 34, 130, 34);
    g.m_280411_(texture, left + width - 14, y - 12, 14, 34, 116f, 0f, 14, 34, 130, 34);
    g.m_280168_().m_85836_();
    // Text drawn at 2x is twice its measured width, so subtracting the measured width from the
    // panel centre (x+224) centres it.
    g.m_280168_().m_252880_(x + 224 - this.f_96547_.m_92852_(text), y - 12, 0);
    g.m_280168_().m_85841_(2f, 2f, 1f);

    // The dark copy one unit lower acts as the shadow under the white text.
    g.m_280614_(this.f_96547_, text, 0, 3, 0xFF050403, false);
    g.m_280614_(this.f_96547_, text, 0, 2, 0xFFFFFFFF, false);
    g.m_280168_().m_85849_();
}

    /**
     * Active buy button: a shadow, an edge, the body, a top highlight and a darker bottom line.
     * Hovering lightens each layer and adds a white inner line.
     */
    private void orange(GuiGraphics g, ShopLayout.Rect r, boolean hover) {
    g.m_280509_(r.x() + 1, r.y() + 2, r.right() + 1, r.bottom() + 2, 0xFF060503);
    g.m_280509_(r.x(), r.y(), r.right(), r.bottom(), hover ? LIGHT : EDGE);
    g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.bottom() - 1,
        hover ? 0xFFFFB52E : ORANGE);
    g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.y() + 2,
        hover ? 0xFFFFF0C7 : LIGHT);
    g.m_280509_(r.x() + 1, r.bottom() - 2, r.right() - 1, r.bottom() - 1,
        hover ? 0xFFF69710 : 0xFFE47701);
    if (hover) {
        g.m_280509_(r.x() + 2, r.y() + 2, r.right() - 2, r.y() + 3, WHITE);
    }
}

    /**
     * The border turns orange only when the button is both active and hovered; disabled buy
     * buttons pass active=false, so they never react to hover.
     */
    private void outlineButton(GuiGraphics g, ShopLayout.Rect r, boolean hover, boolean active) {
    g.m_280509_(r.x() + 1, r.y() + 2, r.right() + 1, r.bottom() + 2, 0xFF060503);
    g.m_280509_(r.x(), r.y(), r.right(), r.bottom(),
        active && hover ? ORANGE : LINE);
    g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.bottom() - 1, BG);
}

    /**
     * Each step places one unit on each diagonal, forming a 6x6 X.
     */
    private void cross(GuiGraphics g, int x, int y, int color) {
    for (int i = 0; i < 6; i++) {
        g.m_280509_(x + i, y + i, x + i + 1, y + i + 1, color);
        g.m_280509_(x + 5 - i, y + i, x + 6 - i, y + i + 1, color);
    }
}
    /**
     * textWidth measures the same upper-cased pixel-font component that text() draws, so
     * measurement and drawing agree.
     */
    private Component pixel(String text) {
        return Component.m_237113_(text.toUpperCase(java.util.Locale.ROOT))
                .m_130948_(Style.f_131099_.m_131150_(PIXEL_FONT));
    }
    private int textWidth(String text, float scale) {
        // Rounds up, so scaled widths never underestimate the space needed.
        return (int) Math.ceil(this.f_96547_.m_92852_(pixel(text)) * scale);
    }
    private void text(GuiGraphics g, String text, int x, int y, int color, float scale) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0f);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280614_(this.f_96547_, pixel(text), 0, 0, color, true);
        g.m_280168_().m_85849_();
    }
    private void center(GuiGraphics g, String text, int cx, int y, int color, float scale) {
        text(g, text, cx - textWidth(text, scale) / 2, y, color, scale);
    }
    private void right(GuiGraphics g, String text, int rx, int y, int color, float scale) {
        text(g, text, rx - textWidth(text, scale), y, color, scale);
    }
    /**
     * Removes one UTF-16 unit at a time until text plus "..." fits. If nothing fits, the result is
     * just "...".
     */
    private String fit(String text, int width, float scale) {
        if (textWidth(text, scale) <= width) return text;
        while (!text.isEmpty() && textWidth(text + "...", scale) > width)
            text = text.substring(0, text.length() - 1);
        return text + "...";
    }
    /**
     * The pose scale is applied to the drawing but not to these arguments, so the design-unit rect
     * is multiplied by uiScale here to clip in screen coordinates.
     */
    private void scissor(GuiGraphics g, ShopLayout.Rect r) {
        g.m_280588_(Math.round(r.x() * uiScale), Math.round(r.y() * uiScale),
            Math.round(r.right() * uiScale), Math.round(r.bottom() * uiScale));
    }
    // ===== Scrolling and mouse interaction =====
    private ShopLayout.Rect categoryTrack() {
        // A 5-wide strip along the column's right edge, inside the column itself.
        ShopLayout.Rect v = layout.categories();
        return new ShopLayout.Rect(v.right() - 5, v.y(), 5, v.h());
    }
    /**
     * Rows are 32 apart, minus the trailing 6-unit gap. Five categories give 5*32-6 = 154.
     */
    private int categoryContentHeight() { return Math.max(0, categories.size() * 32 - 6); }
    /**
     * Two cards per row, 102 units per row, minus the trailing 8. Five items give 3 rows: 3*102-8
     * = 298.
     */
    private int itemContentHeight() { return Math.max(0, ((items().size() + 1) / 2) * 102 - 8); }
    private int thumbHeight(ShopLayout.Rect track, int content) { return ShopLayout.thumbHeight(track.h(), Math.max(0, content - track.h())); }
    private void scrollbar(GuiGraphics g, ShopLayout.Rect track, int max, int offset, int content) {
        // Nothing is drawn when the content fits, which matches startScroll refusing to start a
        // drag.
        if (max <= 0) return;
        g.m_280509_(track.x() + 2, track.y(), track.x() + 3, track.bottom(), LINE);
        int h = thumbHeight(track, content);
        int y = ShopLayout.thumbTop(track.y(), track.h(), h, offset, max);
        g.m_280509_(track.x() + 1, y, track.right() - 1, y + h, ORANGE);
        g.m_280509_(track.x() + 1, y, track.right() - 1, y + 1, LIGHT);
    }
    @Override public boolean m_6375_(double mouseX, double mouseY, int b) {
        // Only the left button is handled. Close, the scrollbars, category rows and buy buttons
        // are tried in that order, and the first hit consumes the click.
        if (b != 0) return super.m_6375_(mouseX, mouseY, b);
        geometry();
        double mx = mouseX / uiScale, my = mouseY / uiScale;
        if (layout.close().contains(mx, my)) { click(); m_7379_(); return true; }
        // Scrollbars are tested before category rows because the category track lies inside the
        // category column.
        if (startScroll(categoryTrack(), true, mx, my) || startScroll(layout.track(), false, mx, my)) return true;
        if (layout.categories().contains(mx, my)) {
            for (int i = 0; i < categories.size(); i++) if (layout.category(i, categoryScroll).contains(mx, my)) {
                // Switching categories resets the item scroll to the top; clicking the selected
                // row is consumed silently.
                if (!selected.equals(categories.get(i))) { selected = categories.get(i); scroll = 0; click(); }
                return true;
            }
        }
        for (int i = 0; i < items().size(); i++) if (layout.visibleBuy(i, scroll).contains(mx, my)) {
            purchase(items().get(i));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, b);
    }

    private void purchase(OpenDungeonShopS2C.Entry e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // A locked or unaffordable entry plays a sound and sends nothing, even though the button
        // already looks disabled.
        if (isLocked(e) || walletOf(e) < e.cost()) {
            mc.f_91074_.m_5496_(SoundEvents.f_12507_, 0.8f, 1f);
            return;
        }
        // Nothing is sent unless the shop id is supported and the gate accepts the start. The gate
        // receives the transport flag along with the shop id and the time.
        if (DungeonShopBuyC2S.supportedShop(data.shopId)
                && PURCHASE_GATE.tryStart(data.shopId, data.purchasePackets, Util.m_137550_())) {
            if (data.purchasePackets)
                ZenkaiNet.sendToServer(new DungeonShopBuyC2S(data.shopId, e.id()));
            else
                mc.f_91074_.f_108617_.m_246623_(data.shopId + "buy " + e.id());
            click();
        }
    }
    /**
     * Returns false when there is nothing to scroll or the press is off the track. Pressing on the
     * thumb keeps its grip point; pressing elsewhere sets grabOffset to half the thumb, so the
     * thumb jumps to centre on the pointer.
     */
    private boolean startScroll(ShopLayout.Rect track, boolean categories, double mx, double my) {
        int max = categories ? layout.categoryMaxScroll(this.categories.size()) : layout.maxScroll(items().size());
        if (max <= 0 || !track.contains(mx, my)) return false;
        int h = thumbHeight(track, categories ? categoryContentHeight() : itemContentHeight());
        int offset = categories ? categoryScroll : scroll;
        // For a 200-unit track, a 50-unit thumb, offset 30 and max 100: top = y + 150*30/100 = y +
        // 45.
        double top = track.y() + (double) ((track.h() - h) * offset) / max;
        grabOffset = my >= top && my < top + h ? my - top : h / 2.0;
        draggingTrack = track; draggingCategories = categories;
        dragScrollTo(my);
        return true;
    }
    private void dragScrollTo(double my) {
        int max = draggingCategories ? layout.categoryMaxScroll(categories.size()) : layout.maxScroll(items().size());
        int h = thumbHeight(draggingTrack, draggingCategories ? categoryContentHeight() : itemContentHeight());
        // The pointer minus the grip gives the thumb top; adding half the thumb gives the centre
        // that scrollAt maps to an offset.
        int offset = ShopLayout.scrollAt(my - grabOffset + h / 2.0, draggingTrack.y(), draggingTrack.h(), h, max);
        if (draggingCategories) categoryScroll = offset; else scroll = offset;
    }
    @Override public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        geometry();
        // One wheel notch moves categories by 24 and items by 28. Subtracting means positive delta
        // scrolls toward the top, and the second geometry() call clamps the result.
        if (layout.categories().contains(mouseX / uiScale, mouseY / uiScale)) categoryScroll -= (int) (delta * 24);
        else if (layout.grid().contains(mouseX / uiScale, mouseY / uiScale)) scroll -= (int) (delta * 28);
        else return super.m_6050_(mouseX, mouseY, scrollX, delta);
        geometry();
        return true;
    }
    @Override public boolean m_7979_(double mx, double my, int b, double dx, double dy) {
        // Drag positions arrive in screen pixels and are converted to design units before use.
        if (draggingTrack != null && b == 0) { dragScrollTo(my / uiScale); return true; }
        return super.m_7979_(mx, my, b, dx, dy);
    }
    @Override public boolean m_6348_(double mx, double my, int b) {
        // Clears the drag only on a left-button release.
        if (b == 0 && draggingTrack != null) { draggingTrack = null; return true; }
        return super.m_6348_(mx, my, b);
    }
    private void click() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.6f, 1f);
    }
    private List<Component> tooltipDeMoeda() {
        if (moeda() == Moeda.XENO) return List.of(
            Component.m_237113_(ClientLang.t("§d✦ Xenopoints")),
            Component.m_237113_(ClientLang.t("§7Earned by CLEARING time rifts.")),
            Component.m_237113_(ClientLang.t("§7One rift is open at a time and they")),
            Component.m_237113_(ClientLang.t("§7rotate every hour.")),
            Component.m_237113_(ClientLang.t("§8Later rifts pay way more!")));
        if (moeda() == Moeda.HALLOWEEN) return List.of(
            Component.m_237113_(ClientLang.t("§6☠ Halloween Coins")),
            Component.m_237113_(ClientLang.t("§7Earn them in the §fInvasion of the Other World")),
            Component.m_237113_(ClientLang.t("§7and at §fFortuneteller Baba§7's palace.")),
            Component.m_237113_(ClientLang.t("§8Only during the Halloween event!")));
        return List.of(
            Component.m_237113_(ClientLang.t("§6⛃ Dungeon Coins")),
            Component.m_237113_(ClientLang.t("§7Earn them INSIDE dungeons:")),
            Component.m_237113_(ClientLang.t("§7mine the §fore nodes§7, kill §fminions§7,")),
            Component.m_237113_(ClientLang.t("§fmini-bosses §7and the §fboss§7.")),
            Component.m_237113_(ClientLang.t("§8Tougher dungeons pay way more!")));
    }
    private enum Moeda { DUNGEON, XENO, HALLOWEEN }
    /**
     * The null check guards calls made while data is still unassigned. Shop ids other than the two
     * named ones use the dungeon currency.
     */
    private Moeda moeda() {
        if (data == null) return Moeda.DUNGEON;
        if ("xenoshop".equals(data.shopId)) return Moeda.XENO;
        if ("halloweenshop".equals(data.shopId)) return Moeda.HALLOWEEN;
        return Moeda.DUNGEON;
    }
    private int corDoSaldo() {
        Moeda m = moeda();
        return m == Moeda.XENO ? 0xFFD9A6FF
            : m == Moeda.HALLOWEEN ? 0xFFFFA347 : 0xFFFFC93C;
    }
    /**
     * An icon id may end in "#n"; n becomes a CustomModelData number, for example
     * "minecraft:stick#5" gives stick with data 5. A '#' at index 0 is not treated as a suffix,
     * and an unparsable number leaves cmd at 0.
     */
    private ItemStack icon(OpenDungeonShopS2C.Entry e) {
        return iconCache.computeIfAbsent(e.id(), k -> {
            String id = e.icon();
            int cmd = 0;
            int hash = id.indexOf('#');
            if (hash > 0) {
                try { cmd = Integer.parseInt(id.substring(hash + 1)); } catch (NumberFormatException ignored) {}
                id = id.substring(0, hash);
            }
            // An unparsable id yields null here, and an unknown or air item falls back to a fixed
            // placeholder item instead of an empty stack.
            ResourceLocation rl = ResourceLocation.m_135820_(id);
            Item item = rl == null ? null : ForgeRegistries.ITEMS.getValue(rl);
            ItemStack stack = new ItemStack(item != null && item != Items.f_41852_ ? item : Items.f_42587_);
            if (cmd > 0) stack.m_41784_().m_128405_("CustomModelData", cmd);
            return stack;
        });
    }
    /**
     * Aliases share a label, an empty tier stays empty, and any unlisted tier is simply
     * upper-cased.
     */
    private static String tierLabel(String tier) {
        return switch (tier) {
            case "saiyan" -> "SAIYAN";
            case "frieza", "namek" -> "FRIEZA";
            case "android", "cell" -> "ANDROID/CELL";
            case "buu" -> "BUU";
            case "movies" -> "MOVIES";
            case "" -> "";
            default -> tier.toUpperCase(Locale.ROOT);
        };
    }
    private static String fmt(long value) {
        // The US locale fixes comma grouping, for example 1234567 becomes "1,234,567".
        return String.format(Locale.US, "%,d", value);
    }
}
