/*
 * Client screen for a Halloween event that shows coin and gem balances, a free-rewards view, a
 * key-pack view and a shop list for every other category, and sends claim, equip and buy requests
 * to the server. Each render pass draws the chosen view and rebuilds the list of clickable
 * regions, and mouse clicks walk that list, so a control acts only if it was drawn enabled in the
 * last frame. Every request sets a single pending flag that disables all actions until setData
 * delivers a fresh snapshot or about 160 ticks pass. All coordinates are local to a fixed virtual
 * window that KitCanvas maps onto the real screen.
 */
package com.brarato.yggdrasilremake.client.zenkai.halloween;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.gui.OrangePixelUi;
import com.brarato.yggdrasilremake.common.zenkai.net.HalloweenActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenDungeonShopS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenHalloweenS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;

public class HalloweenMenuScreen extends Screen {
    /**
     * Size of the virtual window; every layout constant in this class is in these units, not
     * screen pixels.
     */
    private static final int WIN_W = 552;
    private static final int WIN_H = 386;
    /**
     * LIST_X, LIST_Y and LIST_H bound the scrollable shop viewport, shared by the clipping, card
     * culling, scrollbar and wheel and drag handling.
     */
    private static final int LIST_X = 149;
    private static final int LIST_Y = 111;
    private static final int LIST_H = 221;

    private final KitCanvas canvas = new KitCanvas(WIN_W, WIN_H);
    /**
     * Rebuilt on every render; mouse clicks search it from the end, so a region added later wins
     * where regions overlap.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Keyed by shop entry id and emptied by setData, so icons are rebuilt from the newest data.
     */
    private final Map<String, ItemStack> iconCache = new LinkedHashMap<>();

    private OpenHalloweenS2C data;
    private HalloweenMenuLayout.Category category = HalloweenMenuLayout.Category.FREE;
    private boolean payGems;
    /**
     * Set by send and cleared by setData or the tick timeout; while it is set, every action is
     * drawn disabled and registers no click region.
     */
    private boolean pending;
    private boolean draggingScroll;
    private int ticks;
    /**
     * Scroll offset in virtual pixels, clamped to 0..maxScroll each time the shop renders; thumbH
     * is kept from rendering so dragging can use it.
     */
    private int scroll;
    private int maxScroll;
    private int thumbH;
    private String notice = "";
    private boolean noticeError;
    /**
     * Wall-clock time in milliseconds after which the notice is no longer drawn.
     */
    private long noticeUntil;
    /**
     * Lets clicks outside the window be ignored for the first 250 ms after opening.
     */
    private final long openedAt = System.currentTimeMillis();
    private int pendingSince;

    public HalloweenMenuScreen(OpenHalloweenS2C data) {
        super(Component.m_237113_("Halloween"));
        setData(data);
    }

    /**
     * A new snapshot always clears pending, so the server's reply unlocks the buttons. The notice
     * is replaced only when the new one is non-empty, so an empty notice leaves the previous
     * message visible until its 3500 ms expire.
     */
    public void setData(OpenHalloweenS2C data) {
        this.data = data;
        pending = false;
        iconCache.clear();
        if (!data.notice.isEmpty()) {
            notice = data.notice;
            noticeError = data.noticeError;
            noticeUntil = System.currentTimeMillis() + 3500L;
        }
    }

    protected void m_7856_() {
        canvas.compute(f_96543_, f_96544_);
    }

    /**
     * Pending times out after more than 160 ticks, so a lost reply cannot lock the buttons
     * forever: a request sent at tick 40 is released at tick 201.
     */
    public void m_86600_() {
        ticks++;
        if (pending && ticks - pendingSince > 160) {
            pending = false;
        }
    }

    public boolean m_7043_() {
        return false;
    }

    /**
     * Left empty; the dim backdrop comes from the full-size fill at the start of m_88315_.
     */
    public void m_280273_(GuiGraphics g, int mx, int my, float partial) {
    }

    /**
     * Recomputes the canvas mapping every frame so a resize takes effect at once. The content
     * view's tooltip replaces the header's, and the tooltip is drawn after canvas.end with the raw
     * mouse position so it is not affected by the canvas transform.
     */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        g.m_280509_(0, 0, f_96543_, f_96544_, -1476395008);
        canvas.compute(f_96543_, f_96544_);
        int mx = canvas.localXi(mouseX);
        int my = canvas.localYi(mouseY);
        hits.clear();
        List<Component> tooltip = null;
        canvas.begin(g);
        // Animation time passed to the frame is in seconds, counting 20 ticks per second.
        HalloweenMenuUi.frame(g, (ticks + partial) / 20.0F);
        tooltip = header(g, mx, my);
        navigation(g, mx, my);
        // FREE and KEYS have their own views; every other category shows the shop list.
        List<Component> contentTip = switch (category) {
            case FREE -> freeRewards(g, mx, my);
            case KEYS -> keys(g, mx, my);
            default -> shop(g, mx, my);
        };
        if (contentTip != null) {
            tooltip = contentTip;
        }
        // The notice is wrapped to 342 virtual pixels and at most its first two lines are drawn.
        if (!notice.isEmpty() && System.currentTimeMillis() < noticeUntil) {
            List<String> lines = wrap(OrangePixelUi.clean(notice), 342);
            for (int i = 0; i < Math.min(2, lines.size()); i++) {
                HalloweenMenuUi.text(g, f_96547_, lines.get(i), 150, 337 + i * 10,
                        noticeError ? 0xFFE15C64 : 0xFFB0D78C);
            }
        }
        canvas.end(g);
        if (tooltip != null) {
            g.m_280666_(f_96547_, tooltip, mouseX, mouseY);
        }
    }

    /**
     * Returns the tooltip for a hovered wallet, or null. A negative balance means the wallet is
     * unavailable: it is drawn as "--" and its tooltip turns red.
     */
    private List<Component> header(GuiGraphics g, int mx, int my) {
        HalloweenMenuUi.text(g, f_96547_, eventStatus(), 40, 60,
                data.active ? 0xFFB0D78C : 0xFFB4A2C2);

        var coins = HalloweenMenuLayout.coinsWallet();
        var gems = HalloweenMenuLayout.gemsWallet();
        HalloweenMenuUi.panel(g, coins.x(), coins.y(), coins.w(), coins.h(), 0xFF3C2D4F, 0xFF21152F);
        HalloweenMenuUi.panel(g, gems.x(), gems.y(), gems.w(), gems.h(), 0xFF3C2D4F, 0xFF21152F);
        HalloweenMenuUi.text(g, f_96547_, "Coins " + compact(data.coins), coins.x() + 5, coins.y() + 4, 0xFFA75BD6);
        HalloweenMenuUi.text(g, f_96547_, "Gems " + compact(data.gems), gems.x() + 5, gems.y() + 4, 0xFFC89CF2);

        control(g, HalloweenMenuLayout.closeButton(), "x", true, false, mx, my, this::m_7379_);
        var divider = HalloweenMenuLayout.headerDivider();
        g.m_280509_(divider.x(), divider.y(), divider.right(), divider.bottom(), 0xFF3C2D4F);

        if (coins.contains(mx, my)) {
            return List.of(tooltipLine("Halloween Coins: " + full(data.coins),
                    data.coins < 0L ? 0xFFE15C64 : 0xFFD3A1F5));
        }
        if (gems.contains(mx, my)) {
            return List.of(tooltipLine("Gems: " + full(data.gems),
                    data.gems < 0L ? 0xFFE15C64 : 0xFFC89CF2));
        }
        return null;
    }

    /**
     * Converts the remaining time to whole minutes and shows the two largest units. For example,
     * 1640 minutes left gives 1 day and (1640 % 1440) / 60 = 3 hours, so "Ends in 1d 3h", while 50
     * minutes gives "Ends in 50m". An end time at or below zero counts as unknown, and a time
     * already past is clamped to "Ends in 0m".
     */
    private String eventStatus() {
        if (!data.active) return "Event not running";
        if (data.endsAtMs <= 0L) return "Limited-time event";
        long minutes = Math.max(0L, data.endsAtMs - System.currentTimeMillis()) / 60000L;
        long days = minutes / 1440L;
        long hours = (minutes % 1440L) / 60L;
        return "Ends in " + (days > 0L ? days + "d " + hours + "h"
                : hours > 0L ? hours + "h " + minutes % 60L + "m" : minutes + "m");
    }

    /**
     * Selecting a category resets the scroll position and stops any drag, so the new list starts
     * at the top.
     */
    private void navigation(GuiGraphics g, int mx, int my) {
        for (var value : HalloweenMenuLayout.Category.values()) {
            var rect = HalloweenMenuLayout.nav(value);
            control(g, rect, value.label, true, category == value, mx, my, () -> {
                category = value;
                scroll = 0;
                draggingScroll = false;
            });
        }
        g.m_280509_(142, 86, 143, 348, 0xFF3C2D4F);
        HalloweenMenuUi.text(g, f_96547_, "Earn event coins", 30, 285, 0xFFB4A2C2);
        HalloweenMenuUi.text(g, f_96547_, "in the Invasion", 30, 296, 0xFFB4A2C2);
        HalloweenMenuUi.text(g, f_96547_, "and Baba's palace.", 30, 307, 0xFFB4A2C2);
    }

    /**
     * The halo block is drawn only when haloId is non-empty, and the free-key row moves below it
     * when both are shown.
     */
    private List<Component> freeRewards(GuiGraphics g, int mx, int my) {
        HalloweenMenuUi.text(g, f_96547_, "FREE REWARDS", 150, 88, 0xFFC89CF2);
        int y = 112;
        int tx = 232;
        boolean halo = !data.haloId.isEmpty();

        if (halo) {
            HalloweenMenuUi.panel(g, 150, y, 68, 68, 0xFF4B355B, 0xFF21152F);
            haloIcon(g, 154, y + 4, 60);
            HalloweenMenuUi.text(g, f_96547_, "VESTIGE HALO", tx, y + 1, 0xFFA75BD6);
            HalloweenMenuUi.text(g, f_96547_, "FREE / HEAD COSMETIC", tx, y + 17, 0xFFC89CF2);
            int ly = y + 36;
            for (String line : wrap("A ring of aged ivory that floats above your head.", 284)) {
                HalloweenMenuUi.text(g, f_96547_, line, tx, ly, 0xFFF4EAF8);
                ly += 11;
            }
            HalloweenMenuUi.text(g, f_96547_, "Fits your size and hair.", tx, ly + 5, 0xFFB4A2C2);
            String state = data.haloOwned
                    ? data.haloEquipped ? "Equipped" : "In your collection"
                    : "One free halo per player";
            HalloweenMenuUi.text(g, f_96547_, state, 150, y + 115,
                    data.haloOwned ? 0xFFB0D78C : 0xFFB4A2C2);
            var action = HalloweenMenuLayout.haloButton();
            String label = pending ? "WAITING..."
                    : data.haloOwned ? data.haloEquipped ? "UNEQUIP" : "EQUIP" : "CLAIM FREE";
            // Action codes: 1 claims the halo, 3 equips it, 4 unequips it
            control(g, action, label, !pending && (data.haloOwned || data.active), true, mx, my,
                    () -> send(new HalloweenActionC2S(!data.haloOwned ? (byte) 1
                            : data.haloEquipped ? (byte) 4 : (byte) 3)));
        }

        // When the key reward is enabled, its row supplies this view's tooltip; the "unavailable"
        // message appears only when neither reward exists.
        if (data.keyEnabled) {
            return freeKey(g, mx, my, halo);
        }
        if (!halo) {
            HalloweenMenuUi.text(g, f_96547_, "Free rewards are unavailable.", 150, y + 20, 0xFFB4A2C2);
        }
        return null;
    }

    /**
     * belowHalo selects the row position and adds a one-pixel separator above it. The tooltip is
     * returned only while the mouse is inside the row.
     */
    private List<Component> freeKey(GuiGraphics g, int mx, int my, boolean belowHalo) {
        var row = HalloweenMenuLayout.freeKeyRow(belowHalo);
        if (belowHalo) {
            g.m_280509_(row.x(), row.y() - 10, row.right(), row.y() - 9, 0xFF3C2D4F);
        }
        HalloweenMenuUi.panel(g, row.x(), row.y(), 40, 40, 0xFF4B355B, 0xFF21152F);
        HalloweenMenuUi.icon(g, HalloweenMenuUi.KEY, row.x() + 4, row.y() + 4, 32, 1F);
        int tx = row.x() + 52;
        HalloweenMenuUi.text(g, f_96547_, "HALLOWEEN KEY", tx, row.y() + 2, 0xFFA75BD6);
        HalloweenMenuUi.text(g, f_96547_, "FREE / CRATE KEY", tx, row.y() + 16, 0xFFC89CF2);
        HalloweenMenuUi.text(g, f_96547_,
                data.keyClaimed ? "Already claimed" : "One free key per player",
                tx, row.y() + 30, data.keyClaimed ? 0xFFB0D78C : 0xFFB4A2C2);
        String label = pending ? "WAITING..." : data.keyClaimed ? "CLAIMED" : "CLAIM FREE";
        // Action code 2 claims the free key
        control(g, HalloweenMenuLayout.freeKeyButton(belowHalo), label,
                !pending && data.active && !data.keyClaimed, true, mx, my,
                () -> send(new HalloweenActionC2S((byte) 2)));
        if (!row.contains(mx, my)) return null;
        List<Component> tip = new ArrayList<>();
        tip.add(tooltipLine("Halloween Key", 0xFFD3A1F5));
        tip.add(tooltipLine("Opens the Halloween crate.", 0xFFB4A2C2));
        tip.add(data.keyClaimed ? tooltipLine("Already claimed", 0xFFB0D78C)
                : tooltipLine("One free key per player.", 0xFFB4A2C2));
        if (!data.active) tip.add(tooltipLine("Event not running", 0xFFE15C64));
        return tip;
    }

    /**
     * Always draws three cards for packs of 1, 5 and 10 keys and takes each price from the first
     * offer with a matching quantity, in the chosen currency. A missing offer gives price -1,
     * shown as "Unavailable".
     */
    private List<Component> keys(GuiGraphics g, int mx, int my) {
        HalloweenMenuUi.text(g, f_96547_, "HALLOWEEN KEYS", 150, 88, 0xFFA75BD6);
        HalloweenMenuUi.text(g, f_96547_, "Choose a pack and a currency.", 150, 102, 0xFFB4A2C2);
        control(g, HalloweenMenuLayout.paymentTab(false), "HALLOWEEN COINS", true, !payGems, mx, my, () -> payGems = false);
        control(g, HalloweenMenuLayout.paymentTab(true), "GEMS", true, payGems, mx, my, () -> payGems = true);

        List<Component> tip = null;
        for (int index = 0; index < 3; index++) {
            int quantity = new int[]{1, 5, 10}[index];
            var offer = data.keyOffers.stream().filter(option -> option.quantity() == quantity).findFirst().orElse(null);
            long price = offer == null ? -1L : payGems ? offer.gemCost() : offer.coinCost();
            long balance = payGems ? data.gems : data.coins;
            var card = HalloweenMenuLayout.keyCard(index);
            int x = card.x(), y = card.y(), w = card.w();

            HalloweenMenuUi.panel(g, x, y, w, card.h(), 0xFF3C2D4F, 0xFF21152F);
            HalloweenMenuUi.icon(g, HalloweenMenuUi.KEY, x + (w - 30) / 2, y + 11, 30, 1F);
            String quantityLabel = quantity + (quantity == 1 ? " KEY" : " KEYS");
            HalloweenMenuUi.text(g, f_96547_, quantityLabel, x + (w - f_96547_.m_92895_(quantityLabel)) / 2, y + 52, 0xFFF4EAF8);
            String amount = price > 0L ? compact(price) + (payGems ? " Gems" : " Coins") : "Unavailable";
            HalloweenMenuUi.text(g, f_96547_, amount, x + (w - f_96547_.m_92895_(amount)) / 2, y + 70,
                    payGems ? 0xFFC89CF2 : 0xFFA75BD6);

            // The first failing check gives the reason, in this order: event stopped, keys
            // disabled or price not positive, wallet negative, balance too low. An empty reason
            // enables the button; with gems chosen, a price of 500 and 300 gems, it reads "Not
            // enough Gems".
            String reason = !data.active ? "Event not running"
                    : !data.keysEnabled || price <= 0L ? "Keys are unavailable right now."
                    : balance < 0L ? "Wallet unavailable"
                    : balance < price ? "Not enough " + (payGems ? "Gems" : "Halloween Coins") : "";
            // Currency code: 1 pays with gems, 0 with coins
            control(g, HalloweenMenuLayout.keyButton(index), pending ? "WAITING..." : "BUY " + quantity,
                    !pending && reason.isEmpty(), true, mx, my,
                    () -> send(HalloweenActionC2S.buyKeys((byte) (payGems ? 1 : 0),
                            quantity, UUID.randomUUID())));

            if (card.contains(mx, my)) {
                tip = new ArrayList<>();
                tip.add(tooltipLine(quantityLabel, 0xFFD3A1F5));
                if (price > 0L) {
                    tip.add(tooltipLine("Price: " + full(price) + (payGems ? " Gems" : " Halloween Coins"),
                            payGems ? 0xFFC89CF2 : 0xFFA75BD6));
                }
                tip.add(tooltipLine("Opens the Halloween crate.", 0xFFB4A2C2));
                if (!reason.isEmpty()) tip.add(tooltipLine(reason, 0xFFE15C64));
            }
        }
        HalloweenMenuUi.text(g, f_96547_, "Keys open the Halloween crate.", 150, 297, 0xFFB4A2C2);
        return tip;
    }

    /**
     * Every shop category gets the same entry list.
     */
    private List<OpenDungeonShopS2C.Entry> categoryItems() {
        return data.shopEntries;
    }

    private List<Component> shop(GuiGraphics g, int mx, int my) {
        List<OpenDungeonShopS2C.Entry> items = categoryItems();
        HalloweenMenuUi.text(g, f_96547_, category.label.toUpperCase(Locale.ROOT), 150, 88, 0xFFC89CF2);
        String total = items.size() + " items";
        HalloweenMenuUi.text(g, f_96547_, total, 520 - f_96547_.m_92895_(total), 88, 0xFFB4A2C2);
        // The scroll is clamped again on every frame because a new snapshot may hold fewer items
        // than before.
        maxScroll = HalloweenMenuLayout.maxScroll(items.size());
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        List<Component> tip = null;

        // Drawing is clipped to the viewport, and cards lying wholly outside it are skipped. Hover
        // also requires the mouse to be inside the viewport, so a clipped part of a card cannot be
        // hovered.
        canvas.scissor(g, LIST_X, LIST_Y, 514, LIST_Y + LIST_H);
        for (int i = 0; i < items.size(); i++) {
            var entry = items.get(i);
            var card = HalloweenMenuLayout.shopCard(i, scroll);
            var action = HalloweenMenuLayout.shopButton(i, scroll);
            if (card.bottom() <= LIST_Y || card.y() >= LIST_Y + LIST_H) continue;
            boolean hover = card.contains(mx, my) && my >= LIST_Y && my < LIST_Y + LIST_H;
            HalloweenMenuUi.panel(g, card.x(), card.y(), card.w(), card.h(), hover ? 0xFF674B7C : 0xFF3C2D4F, 0xFF21152F);
            if (entry.rare()) {
                g.m_280509_(card.x() + 1, card.y() + 1, card.right() - 1, card.y() + 2, 0xFFA75BD6);
            }
            g.m_280480_(itemIcon(entry), card.x() + 9, card.y() + 10);
            // Names wrap at 134 pixels with at most two lines drawn; when there are more than two,
            // the second line gets "..." and is fitted back into 134 pixels.
            List<String> name = wrap(OrangePixelUi.clean(entry.name()), 134);
            for (int line = 0; line < Math.min(2, name.size()); line++) {
                HalloweenMenuUi.text(g, f_96547_,
                        line == 1 && name.size() > 2 ? HalloweenMenuUi.fit(f_96547_, name.get(line) + "...", 134) : name.get(line),
                        card.x() + 34, card.y() + 10 + line * 11, 0xFFF4EAF8);
            }
            HalloweenMenuUi.text(g, f_96547_, compact(entry.cost()) + " Halloween Coins",
                    card.x() + 9, card.y() + 40, 0xFFA75BD6);
            // Buying requires an active event, an enabled shop, a positive cost and enough coins;
            // a negative coin balance therefore always fails.
            boolean available = data.active && data.shopEnabled && entry.cost() > 0L && data.coins >= entry.cost();
            HalloweenMenuUi.button(g, f_96547_, pending ? "WAITING..." : "BUY", action,
                    !pending && available, false, action.contains(mx, my));
            // The BUY click region is added only when the layout reports the button as visible, so
            // a button scrolled out of the viewport cannot be clicked through the clipping.
            if (!pending && available && HalloweenMenuLayout.shopButtonVisible(action)) {
                hits.add(new Hit(action, () -> send(HalloweenActionC2S.buyShop(entry.id()))));
            }
            if (hover) {
                tip = new ArrayList<>();
                tip.add(tooltipLine(OrangePixelUi.clean(entry.name()), 0xFFD3A1F5));
                // Lore lines use '&' as a formatting prefix and are converted to the section sign
                // that chat styling uses.
                for (String line : entry.lore()) tip.add(tooltipLine(line.replace('&', '\u00A7'), 0xFFB4A2C2));
                tip.add(tooltipLine("Price: " + full(entry.cost()) + " Halloween Coins", 0xFFA75BD6));
                if (!data.active) tip.add(tooltipLine("Event not running", 0xFFE15C64));
                else if (!data.shopEnabled) tip.add(tooltipLine("Shop unavailable", 0xFFE15C64));
                else if (data.coins < entry.cost()) tip.add(tooltipLine("Not enough Halloween Coins", 0xFFE15C64));
            }
        }
        g.m_280618_();

        if (items.isEmpty()) {
            HalloweenMenuUi.text(g, f_96547_, "No items available right now.", 150, 131, 0xFFB4A2C2);
        }
        if (maxScroll > 0) {
            int trackX = 516;
            g.m_280509_(trackX, LIST_Y, trackX + 4, LIST_Y + LIST_H, 0xFF3C2D4F);
            // The thumb height is proportional to the visible share, with a minimum of 18: with
            // maxScroll 221 it is 221 * 221 / 442 = 110. Its top then moves through the remaining
            // 111 pixels in step with scroll / maxScroll.
            thumbH = Math.max(18, LIST_H * LIST_H / (LIST_H + maxScroll));
            int ty = LIST_Y + (LIST_H - thumbH) * scroll / maxScroll;
            g.m_280509_(trackX, ty, trackX + 4, ty + thumbH, draggingScroll ? 0xFFD3A1F5 : 0xFFA75BD6);
        }
        return tip;
    }

    /**
     * Always draws the button but registers a click region only when it is enabled; active only
     * selects the highlighted look.
     */
    private void control(GuiGraphics g, HalloweenMenuLayout.Rect r, String label, boolean enabled,
                         boolean active, int mx, int my, Runnable action) {
        HalloweenMenuUi.button(g, f_96547_, label, r, enabled, active, r.contains(mx, my));
        if (enabled) hits.add(new Hit(r, action));
    }

    /**
     * The icon string has the form "id#number". An unknown or unparsable id, or the Items.f_41852_
     * result, falls back to Items.f_42587_, and a numeric suffix is stored as CustomModelData
     * while a non-numeric one is ignored. The result is cached per entry id until the next
     * setData.
     */
    private ItemStack itemIcon(OpenDungeonShopS2C.Entry entry) {
        return iconCache.computeIfAbsent(entry.id(), ignored -> {
            String[] parts = entry.icon().split("#", 2);
            ResourceLocation id = ResourceLocation.m_135820_(parts[0]);
            Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
            ItemStack stack = new ItemStack(item == null || item == Items.f_41852_ ? Items.f_42587_ : item);
            if (parts.length > 1) {
                try {
                    stack.m_41784_().m_128405_("CustomModelData", Integer.parseInt(parts[1]));
                } catch (NumberFormatException ignored2) {
                }
            }
            return stack;
        });
    }

    /**
     * Copies both matrices of the GuiGraphics pose into a new stack, so the halo follows the
     * canvas transform, then places it at the centre of the icon box. A RuntimeException while
     * rendering is swallowed so one bad halo cannot break the screen, and the finally block always
     * pairs Lighting.m_84930_ with Lighting.m_84931_.
     */
    private void haloIcon(GuiGraphics g, int x, int y, int size) {
        PoseStack haloPose = new PoseStack();
        haloPose.m_85850_().m_252922_().set(g.m_280168_().m_85850_().m_252922_());
        haloPose.m_85850_().m_252943_().set(g.m_280168_().m_85850_().m_252943_());
        try {
            haloPose.m_252880_(x + size / 2.0F, y + size / 2.0F + 1.0F, 60.0F);
            haloPose.m_85841_(size, -size, size);
            haloPose.m_252781_(new Quaternionf().rotateX((float) Math.toRadians(38.0D)));
            haloPose.m_85837_(0.0D, -0.92D, 0.0D);
            Lighting.m_84930_();
            HaloRendering.render(data.haloId, Integer.MIN_VALUE, haloPose, g.m_280091_(), 15728880);
            g.m_280262_();
        } catch (RuntimeException ignored) {
        } finally {
            Lighting.m_84931_();
        }
    }

    /**
     * Greedy word wrap by pixel width: a word that would push the line past maxWidth starts a new
     * line, and a single word wider than maxWidth is cut down with fit. Input that is empty or
     * only whitespace yields an empty list.
     */
    private List<String> wrap(String value, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : value.split("\\s+")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && f_96547_.m_92895_(candidate) > maxWidth) {
                lines.add(line);
                line = "";
            }
            if (f_96547_.m_92895_(word) > maxWidth) word = HalloweenMenuUi.fit(f_96547_, word, maxWidth);
            line = line.isEmpty() ? word : line + " " + word;
        }
        if (!line.isEmpty()) lines.add(line);
        return lines;
    }

    /**
     * The alpha byte is masked off because the style color takes a plain RGB value.
     */
    private static Component tooltipLine(String value, int color) {
        return Component.m_237113_(value).m_130938_(style -> style.m_178520_(color & 0xFFFFFF));
    }
    /**
     * Negative amounts are the marker for an unavailable wallet or price and are never formatted
     * as numbers.
     */
    private static String compact(long amount) { return amount < 0 ? "--" : OrangePixelUi.compact(amount); }
    private static String full(long amount) { return amount < 0 ? "Unavailable" : OrangePixelUi.full(amount); }

    /**
     * Allows one request in flight at a time; further calls are dropped until pending clears.
     */
    private void send(HalloweenActionC2S action) {
        if (pending) return;
        pending = true;
        pendingSince = ticks;
        ZenkaiNet.sendToServer(action);
    }

    /**
     * Handles only the left button. In shop views the scrollbar grab zone, 513 to 523, is wider
     * than the drawn track at 516 to 520, and it is checked before the click regions.
     */
    public boolean m_6375_(double mouseX, double mouseY, int mouseButton) {
        if (mouseButton != 0) return super.m_6375_(mouseX, mouseY, mouseButton);
        int mx = canvas.localXi(mouseX);
        int my = canvas.localYi(mouseY);
        if (category != HalloweenMenuLayout.Category.FREE && category != HalloweenMenuLayout.Category.KEYS
                && maxScroll > 0 && new HalloweenMenuLayout.Rect(513, LIST_Y, 10, LIST_H).contains(mx, my)) {
            draggingScroll = true;
            dragScrollTo(my);
            return true;
        }
        for (int index = hits.size() - 1; index >= 0; index--) {
            Hit hit = hits.get(index);
            if (hit.rect().contains(mx, my)) {
                KitUi.playClick();
                hit.action().run();
                return true;
            }
        }
        // A click outside the window closes the screen only after the 250 ms grace period.
        if (!HalloweenMenuLayout.containsWindow(mx, my) && System.currentTimeMillis() - openedAt > 250L) {
            m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, mouseButton);
    }

    /**
     * Each unit of wheel delta moves the list by 24 pixels, clamped by the maxScroll computed
     * during the last render.
     */
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        if (category != HalloweenMenuLayout.Category.FREE && category != HalloweenMenuLayout.Category.KEYS
                && new HalloweenMenuLayout.Rect(150, LIST_Y, 370, LIST_H)
                .contains(canvas.localX(mouseX), canvas.localY(mouseY))) {
            scroll = Math.max(0, Math.min(maxScroll, scroll - (int) (delta * 24)));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollX, delta);
    }

    /**
     * While a scrollbar drag is active, left-button motion moves the thumb to the pointer.
     */
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        if (draggingScroll && button == 0) {
            dragScrollTo(canvas.localYi(y));
            return true;
        }
        return super.m_7979_(x, y, button, dx, dy);
    }

    /**
     * Any button release ends a scrollbar drag.
     */
    public boolean m_6348_(double x, double y, int button) {
        draggingScroll = false;
        return super.m_6348_(x, y, button);
    }

    /**
     * Keeps the thumb centred on the pointer. With thumbH 110, a pointer 110 pixels below LIST_Y
     * gives (110 - 55) / 111 ≈ 0.495, so scroll becomes (int) (0.495 * 221) = 109.
     */
    private void dragScrollTo(int y) {
        double fraction = (y - LIST_Y - thumbH / 2.0) / Math.max(1, LIST_H - thumbH);
        scroll = (int) (Math.max(0, Math.min(1, fraction)) * maxScroll);
    }

    /**
     * A clickable area recorded during rendering, paired with the action to run when a left click
     * lands in it.
     */
    private record Hit(HalloweenMenuLayout.Rect rect, Runnable action) {
    }
}
