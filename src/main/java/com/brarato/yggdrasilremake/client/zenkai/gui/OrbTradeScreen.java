/*
 * Shows an orb-for-TP trade panel built from an OrbMenuData snapshot, drawn as a fixed 420x266
 * panel in local coordinates that OrbTradeLayout.fit scales and offsets into the real screen.
 * Rendering, hover checks, tooltips and the forwarded mouse events all convert screen positions to
 * these local coordinates, so they share one space with the OrbTradeLayout rectangles. m_7856_
 * builds one TradeButton per OrbTradeLayout.MODES entry and reads this.data, so the constructor's
 * setData must run first. A later setData swaps the snapshot and re-evaluates which buttons are
 * enabled. Clicking an enabled button sends SellOrbC2S, and the screen itself never changes
 * data.count.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.OrbMenuData;
import com.brarato.yggdrasilremake.common.zenkai.net.SellOrbC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.IntStream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class OrbTradeScreen extends Screen {
    private static final int ORANGE = -222208;
    private static final int LIGHT = -17310;
    private static final int EDGE = -7979770;
    private static final int BG = -15593201;
    private static final int LINE = -13488859;
    private static final int SHADOW = -16448509;
    private static final int WHITE = -329744;
    private static final int MUTED = -5661302;
    private static final int DISABLED = -8817817;
    private static final ResourceLocation PIXEL_FONT = new ResourceLocation("zenkaiextra", "claim");
    private static final ResourceLocation BAR = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/bar.png");
    private static final ResourceLocation TITLE_TEXTURE = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/title-orbtrade.png");
    private static final ResourceLocation NIMBUS_TOP_TEXTURE = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM_TEXTURE = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-bottom.png");
    /**
     * Current snapshot. It is read on every frame and inside button callbacks, so a click always
     * checks the latest count.
     */
    private OrbMenuData data;
    /**
     * Stays empty when itemId does not parse or is not registered, and render then skips drawing
     * the orb.
     */
    private ItemStack orbStack = ItemStack.f_41583_;
    /**
     * Filled in MODES order, so entry i matches OrbTradeLayout.trade(i) and MODES.get(i), which
     * the tooltip lookup depends on.
     */
    private final List<TradeButton> trades = new ArrayList();

    public OrbTradeScreen(OrbMenuData data) {
        super(Component.m_237113_("Orb Trade"));

        this.setData(data);
    }

    public void setData(OrbMenuData data) {
        this.data = data;
        ResourceLocation id = ResourceLocation.m_135820_(data.itemId);
        // A null id (unparseable itemId) short-circuits the registry lookup, leaving the empty
        // stack.
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        this.orbStack = item == null ? ItemStack.f_41583_ : new ItemStack(item);

        // Before m_7856_ has run this list is empty, so only the stored data changes and m_7856_
        // applies availability later.
        for (TradeButton button : this.trades) {
            button.f_93623_ = OrbTradeLayout.available(button.mode, data.count);
        }

    }

    protected void m_7856_() {
        // Clearing first stops a repeated m_7856_ call from piling duplicate buttons into the
        // list.
        this.trades.clear();

        for (int index = 0; index < OrbTradeLayout.MODES.size(); ++index) {
            TradeButton button = new TradeButton(OrbTradeLayout.trade(index), OrbTradeLayout.MODES.get(index));
            button.f_93623_ = OrbTradeLayout.available(button.mode, this.data.count);
            // Registers the button with the screen and keeps the returned reference for drawing,
            // tooltips and setData.
            this.trades.add(this.m_142416_(button));
        }

    }

    public boolean m_7043_() {
        return false;
    }

    /**
     * Returns the screen-space [x, y, w, h] of the first button that is visible, has f_93623_ set
     * and is still available for the current count, or null if none qualifies. The button's own
     * position is in local panel units, hence tutorialBounds.
     */
    public int[] tutorialTradeButtonBounds() {
        for (TradeButton button : this.trades) {
            if (button.f_93624_ && button.f_93623_ && OrbTradeLayout.available(button.mode, this.data.count)) {
                return this.tutorialBounds(new OrbTradeLayout.Rect(button.m_252754_(), button.m_252907_(), button.m_5711_(), button.m_93694_()));
            }
        }

        return null;
    }

    /**
     * Unions the rectangles of all visible buttons, e.g. x=30,w=80 and x=120,w=80 give left 30,
     * right 200, width 170. If none is visible, left keeps its sentinel and the method returns
     * null.
     */
    public int[] tutorialTradeRowBounds() {
        int left = 2147483647;
        int top = 2147483647;
        int right = -2147483648;
        int bottom = -2147483648;

        for (TradeButton button : this.trades) {
            if (button.f_93624_) {
                left = Math.min(left, button.m_252754_());
                top = Math.min(top, button.m_252907_());
                right = Math.max(right, button.m_252754_() + button.m_5711_());
                bottom = Math.max(bottom, button.m_252907_() + button.m_93694_());
            }
        }

        return left == 2147483647 ? null : this.tutorialBounds(new OrbTradeLayout.Rect(left, top, right - left, bottom - top));
    }

    /**
     * Converts a local rectangle through the current fit window, and passes on null when onScreen
     * yields none.
     */
    private int[] tutorialBounds(OrbTradeLayout.Rect local) {
        OrbTradeLayout.Window window = OrbTradeLayout.fit(this.f_96543_, this.f_96544_);
        OrbTradeLayout.Rect actual = OrbTradeLayout.onScreen(window, local);
        return actual == null ? null : new int[]{actual.x(), actual.y(), actual.w(), actual.h()};
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        OrbTradeLayout.Window window = OrbTradeLayout.fit(this.f_96543_, this.f_96544_);
        // Mouse coordinates are converted once, so hover states and the tooltip lookup use panel
        // units.
        int mx = (int)window.localX((double)mouseX);
        int my = (int)window.localY((double)mouseY);
        // The dimming fill covers the whole screen in screen coordinates, so it is drawn before
        // the pose is transformed.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 1711604739);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(window.x(), window.y(), 0.0F);
        g.m_280168_().m_85841_(window.scale(), window.scale(), 1.0F);
        this.frame(g);
        this.titlePlate(g);
        this.closeIcon(g, OrbTradeLayout.CLOSE.contains(mx, my));
        // The orb gets its own push/pop so its 3x scale does not leak into the text drawn after
        // it.
        if (!this.orbStack.m_41619_()) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_((float)OrbTradeLayout.ORB.x(), (float)OrbTradeLayout.ORB.y(), 0.0F);
            g.m_280168_().m_85841_(3.0F, 3.0F, 1.0F);
            g.m_280480_(this.orbStack, 0, 0);
            g.m_280168_().m_85849_();
        }

        this.text(g, "x" + OrbTradeLayout.compact(this.data.count), OrbTradeLayout.AVAILABLE.x(), OrbTradeLayout.AVAILABLE.y(), -222208, 1.4F);
        this.center(g, "Base TP / orb", OrbTradeLayout.RATE.cx(), OrbTradeLayout.RATE.y(), -5661302, 0.9F);
        this.center(g, OrbTradeLayout.compact(this.data.tpPerOrb) + " TP", OrbTradeLayout.RATE.cx(), OrbTradeLayout.RATE.y() + 16, -222208, 1.5F);
        String bonus = this.bonuses();
        // Bonus text is clipped to the BONUS width so long translated prefixes cannot overflow the
        // panel.
        if (!bonus.isEmpty()) {
            this.center(g, this.clipped(bonus, OrbTradeLayout.BONUS.w(), 0.9F), OrbTradeLayout.BONUS.cx(), OrbTradeLayout.BONUS.y(), -17310, 0.9F);
        }

        g.m_280509_(23, 146, 397, 147, -13488859);
        this.text(g, "Your TP", OrbTradeLayout.BALANCE.x(), OrbTradeLayout.BALANCE.y() + 2, -5661302, 1.0F);
        this.right(g, OrbTradeLayout.compact(this.data.tpCurrent) + " / " + OrbTradeLayout.compact(this.data.tpMax), OrbTradeLayout.BALANCE.right(), OrbTradeLayout.BALANCE.y(), -329744, 1.2F);
        g.m_280509_(OrbTradeLayout.METER.x(), OrbTradeLayout.METER.y(), OrbTradeLayout.METER.right(), OrbTradeLayout.METER.bottom(), -13488859);
        // Pixel length of the filled meter, e.g. a 100 px meter at fill 0.37 rounds to 37. A 1 px
        // lighter strip is then drawn along its top edge.
        int progress = (int)Math.round((double)OrbTradeLayout.METER.w() * OrbTradeLayout.fill(this.data.tpCurrent, this.data.tpMax));
        if (progress > 0) {
            g.m_280509_(OrbTradeLayout.METER.x(), OrbTradeLayout.METER.y(), OrbTradeLayout.METER.x() + progress, OrbTradeLayout.METER.bottom(), -222208);
            g.m_280509_(OrbTradeLayout.METER.x(), OrbTradeLayout.METER.y(), OrbTradeLayout.METER.x() + progress, OrbTradeLayout.METER.y() + 1, -17310);
        }

        // super's render is never called, so the buttons are drawn here, inside the scaled pose,
        // with local mouse coordinates.
        for (TradeButton button : this.trades) {
            button.m_88315_(g, mx, my, partialTick);
        }

        this.center(g, "Trade orbs for Training Points.", OrbTradeLayout.FOOTER.cx(), OrbTradeLayout.FOOTER.y(), -5661302, 0.9F);
        // The tooltip is drawn after the pop with raw mouse coordinates, so it appears at normal
        // screen scale. Its wrap width is the screen width minus 20, clamped to 60–300, e.g. 200
        // gives 180 and 1000 gives 300.
        g.m_280168_().m_85849_();
        List<Component> tooltip = this.tooltip(mx, my);
        if (!tooltip.isEmpty()) {
            ArrayList<FormattedCharSequence> lines = new ArrayList<>();
            for (Component line : tooltip) {
                lines.addAll(this.f_96547_.m_92923_(line, Math.max(60, Math.min(300, this.f_96543_ - 20))));
            }
            g.m_280245_(this.f_96547_, lines, mouseX, mouseY);
        }
    }

    /**
     * Regions are tested in a fixed order and the first hit wins. BALANCE and METER share the last
     * branch, and anything that is neither bonus nor a trade button gives an empty list.
     */
    private List<Component> tooltip(int mx, int my) {
        if (OrbTradeLayout.CLOSE.contains(mx, my)) {
            return List.of(label("Close"));
        } else if (OrbTradeLayout.ORB.contains(mx, my)) {
            // The regex removes each section sign together with the character after it, dropping
            // Minecraft formatting codes from the display name.
            Component name = Component.m_237113_(this.data.displayName == null ? "Orb" : this.data.displayName.replaceAll("§.", "")).m_130940_(ChatFormatting.WHITE);
            return this.data.vipOnly ? List.of(name, label("VIP only", "VIP")) : List.of(name);
        } else if (OrbTradeLayout.AVAILABLE.contains(mx, my)) {
            return List.of(label(OrbTradeLayout.full(this.data.count) + " orbs available", OrbTradeLayout.full(this.data.count)));
        } else if (OrbTradeLayout.RATE.contains(mx, my)) {
            return List.of(label(OrbTradeLayout.full(this.data.tpPerOrb) + " base TP per orb", OrbTradeLayout.full(this.data.tpPerOrb), "TP"), label("Final TP includes your server bonuses.", "TP", "server bonuses"));
        } else if (!OrbTradeLayout.BALANCE.contains(mx, my) && !OrbTradeLayout.METER.contains(mx, my)) {
            if (OrbTradeLayout.BONUS.contains(mx, my) && !this.bonuses().isEmpty()) {
                return List.of(label(this.bonuses(), "+" + decimal(this.data.porc) + "%", "x" + decimal(this.data.boost)), label("Final TP also includes other server multipliers.", "TP", "server multipliers"));
            } else {
                // When the mouse is over any trade rectangle, the loop ignores focus entirely.
                boolean overTrade = IntStream.range(0, OrbTradeLayout.MODES.size()).anyMatch((i) -> OrbTradeLayout.trade(i).contains(mx, my));

                for (int i = 0; i < OrbTradeLayout.MODES.size(); ++i) {
                    TradeButton button = this.trades.size() > i ? this.trades.get(i) : null;
                    // The hovered button wins; otherwise the focused one shows its tooltip.
                    if (!OrbTradeLayout.trade(i).contains(mx, my) && (overTrade || button == null || !button.m_93696_())) {
                        continue;
                    }

                    int mode = OrbTradeLayout.MODES.get(i);
                    // Mode -1 trades everything, e.g. count 25 shows "Trade 25 orbs" with base
                    // value tpPerOrb*25. A negative count is clamped to 0.
                    int count = mode == -1 ? Math.max(0, this.data.count) : mode;
                    // Unavailable modes explain why: "No orbs available" for mode -1, otherwise
                    // the number of orbs needed.
                    return OrbTradeLayout.available(mode, this.data.count) ? List.of(label("Trade " + OrbTradeLayout.full(count) + (count == 1 ? " orb" : " orbs"), OrbTradeLayout.full(count)), label("Base value: " + OrbTradeLayout.full(this.data.tpPerOrb * count) + " TP", OrbTradeLayout.full(this.data.tpPerOrb * count) + " TP"), label("The server validates your bonuses and TP limit.", "bonuses", "TP limit")) : List.of((mode == -1 ? label("No orbs available") : label("You need " + mode + " orbs", Integer.toString(mode))));
                }

                return List.of();
            }
        } else {
            return List.of(label("Your TP: " + OrbTradeLayout.full(this.data.tpCurrent), OrbTradeLayout.full(this.data.tpCurrent)), label("TP limit: " + OrbTradeLayout.full(this.data.tpMax), OrbTradeLayout.full(this.data.tpMax)));
        }
    }

    /**
     * Only positive values contribute, e.g. porc 12.5 and boost 2 give "Bonus +12.5% / Boost x2"
     * before translation. An empty result tells render and tooltip to skip the bonus line.
     */
    private String bonuses() {
        List<String> parts = new ArrayList();
        if (this.data.porc > (double)0.0F) {
            parts.add(ClientLang.t("Bonus +") + decimal(this.data.porc) + "%");
        }

        if (this.data.boost > (double)0.0F) {
            parts.add(ClientLang.t("Boost x") + decimal(this.data.boost));
        }

        return String.join(" / ", parts);
    }

    private static String decimal(double n) {
        // valueOf goes through the double's shortest string, so 2.0 becomes "2", and toPlainString
        // avoids exponent notation, e.g. 1.0E7 becomes "10000000".
        return BigDecimal.valueOf(n).stripTrailingZeros().toPlainString();
    }

    public boolean m_6375_(double mx, double my, int button) {
        OrbTradeLayout.Window window = OrbTradeLayout.fit(this.f_96543_, this.f_96544_);
        // A left click outside the panel or on the close box closes the screen and is consumed.
        // Every other click is forwarded in local coordinates so widget hit tests match their
        // local rectangles.
        if (button == 0 && (!window.contains(mx, my) || OrbTradeLayout.CLOSE.contains(window.localX(mx), window.localY(my)))) {
            this.m_7379_();
            return true;
        } else {
            return super.m_6375_(window.localX(mx), window.localY(my), button);
        }
    }

    public boolean m_6348_(double mx, double my, int button) {
        OrbTradeLayout.Window w = OrbTradeLayout.fit(this.f_96543_, this.f_96544_);
        // Releases are translated the same way, so a button sees its press and release in one
        // coordinate space.
        return super.m_6348_(w.localX(mx), w.localY(my), button);
    }

    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        OrbTradeLayout.Window w = OrbTradeLayout.fit(this.f_96543_, this.f_96544_);
        // Drag deltas are divided by the scale because one local unit spans scale screen pixels,
        // e.g. dx 10 at scale 2 becomes 5.
        return super.m_7979_(w.localX(mx), w.localY(my), button, dx / w.scale(), dy / w.scale());
    }

    private void frame(GuiGraphics g) {
        // Later draws cover earlier ones: border, inset background, top cloud under the header
        // bar, and the bottom cloud over the footer bar.
        g.m_280509_(0, 0, 420, 266, -13488859);
        g.m_280509_(1, 1, 419, 265, BG);
        this.cloud(g, NIMBUS_TOP_TEXTURE, OrbTradeLayout.NIMBUS_TOP);
        this.orangeBar(g, OrbTradeLayout.HEADER);
        this.orangeBar(g, OrbTradeLayout.FOOTER_BAR);
        this.cloud(g, NIMBUS_BOTTOM_TEXTURE, OrbTradeLayout.NIMBUS_BOTTOM);
    }

    private void orangeBar(GuiGraphics g, OrbTradeLayout.Rect r) {
        // Three-slice blit from a 267x23 texture. The 6-column caps keep their width, the 255
        // middle columns stretch to w-12, and all three stretch vertically to r.h.
        g.m_280411_(BAR, r.x(), r.y(), 6, r.h(), 0.0F, 0.0F, 6, 23, 267, 23);
        g.m_280411_(BAR, r.x() + 6, r.y(), r.w() - 12, r.h(), 6.0F, 0.0F, 255, 23, 267, 23);
        g.m_280411_(BAR, r.right() - 6, r.y(), 6, r.h(), 261.0F, 0.0F, 6, 23, 267, 23);
    }

    private void cloud(GuiGraphics g, ResourceLocation texture, OrbTradeLayout.Rect r) {
        g.m_280163_(texture, r.x(), r.y(), 0.0F, 0.0F, r.w(), r.h(), r.w(), r.h());
    }

    private void titlePlate(GuiGraphics g) {
        OrbTradeLayout.Rect r = OrbTradeLayout.TITLE;
        g.m_280163_(TITLE_TEXTURE, r.x(), r.y(), 0.0F, 0.0F, r.w(), r.h(), r.w(), r.h());
    }

    private void surface(GuiGraphics g, OrbTradeLayout.Rect r, int color, int edge) {
        // Shadow offset by (1,2), then edge, then inner fill, then a 1 px top highlight. The
        // highlight uses LINE when color equals the disabled fill TradeButton passes, and LIGHT
        // otherwise.
        g.m_280509_(r.x() + 1, r.y() + 2, r.right() + 1, r.bottom() + 2, SHADOW);
        g.m_280509_(r.x(), r.y(), r.right(), r.bottom(), edge);
        g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.bottom() - 1, color);
        g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.y() + 2, color == -14606824 ? LINE : LIGHT);
    }

    private void closeIcon(GuiGraphics g, boolean hovered) {
        // Seven 1x1 pixels per diagonal form an X: one runs from (3,3) to (9,9), the other from
        // (9,3) to (3,9), relative to CLOSE.
        for (int i = 0; i < 7; ++i) {
            g.m_280509_(OrbTradeLayout.CLOSE.x() + 3 + i, OrbTradeLayout.CLOSE.y() + 3 + i, OrbTradeLayout.CLOSE.x() + 4 + i, OrbTradeLayout.CLOSE.y() + 4 + i, hovered ? WHITE : -5661302);
            g.m_280509_(OrbTradeLayout.CLOSE.x() + 9 - i, OrbTradeLayout.CLOSE.y() + 3 + i, OrbTradeLayout.CLOSE.x() + 10 - i, OrbTradeLayout.CLOSE.y() + 4 + i, hovered ? WHITE : -5661302);
        }

    }

    // Builds a yellow line with each important part highlighted in white.
    private Component label(String text, String... important) {
        // The text and each important part are translated separately, so highlights only appear
        // where the translated part occurs literally in the translated line.
        String translated = ClientLang.t(text);
        MutableComponent line = Component.m_237119_().m_130940_(ChatFormatting.YELLOW);
        int offset = 0;

        while(offset < translated.length()) {
            int next = translated.length();
            String highlight = null;

            // Picks the earliest match after offset, and on a tie the longer part, e.g. in "TP
            // limit: 10" both "TP" and "TP limit" match at 0 and "TP limit" wins.
            for(String part : important) {
                String value = ClientLang.t(part);
                // Empty parts are skipped because a zero-length match would never advance offset
                // and the loop would not end.
                if (value != null && !value.isEmpty()) {
                    int found = translated.indexOf(value, offset);
                    if (found >= 0 && (found < next || found == next && highlight != null && value.length() > highlight.length())) {
                        next = found;
                        highlight = value;
                    }
                }
            }

            line.m_7220_(Component.m_237113_(translated.substring(offset, next)));
            // With no further match the remaining tail has just been appended, so the loop stops.
            if (highlight == null) {
                break;
            }

            line.m_7220_(Component.m_237113_(highlight).m_130940_(ChatFormatting.WHITE));
            // E.g. "Your TP: 500" with part "500" appends "Your TP: " in yellow, then "500" in
            // white, and offset reaches the end.
            offset = next + highlight.length();
        }

        return line;
    }

    private Component pixel(String text) {
        // Uppercasing uses Locale.ROOT so the player's locale casing rules cannot change the text
        // drawn in the pixel font.
        return Component.m_237113_(ClientLang.t(text).toUpperCase(Locale.ROOT)).m_130948_(Style.f_131099_.m_131150_(PIXEL_FONT));
    }

    private int textWidth(String value, float scale) {
        // Measures the same pixel-font component that text draws, rounding up after scaling, e.g.
        // 51 px at 0.9 gives 46.
        return (int)Math.ceil((double)((float)this.f_96547_.m_92852_(this.pixel(value)) * scale));
    }

    private void text(GuiGraphics g, String value, int x, int y, int color, float scale) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_((float)x, (float)y, 0.0F);
        g.m_280168_().m_85841_(scale, scale, 1.0F);
        g.m_280614_(this.f_96547_, this.pixel(value), 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    private void center(GuiGraphics g, String value, int cx, int y, int color, float scale) {
        // Integer halving can shift odd widths one pixel to the right.
        this.text(g, value, cx - this.textWidth(value, scale) / 2, y, color, scale);
    }

    private void right(GuiGraphics g, String value, int x, int y, int color, float scale) {
        this.text(g, value, x - this.textWidth(value, scale), y, color, scale);
    }

    private String clipped(String value, int width, float scale) {
        if (this.textWidth(value, scale) <= width) {
            return value;
        } else {
            // Drops one character at a time until the text plus "..." fits. If nothing fits, only
            // "..." is returned.
            while(!value.isEmpty() && this.textWidth(value + "...", scale) > width) {
                value = value.substring(0, value.length() - 1);
            }

            return value + "...";
        }
    }

    /**
     * Mode is an orb count, or -1 for all orbs. The rect is kept so drawing uses the same
     * rectangle the layout defines.
     */
    private final class TradeButton extends Button {
        final int mode;
        final OrbTradeLayout.Rect rect;

        TradeButton(OrbTradeLayout.Rect rect, int mode) {
            super(rect.x(), rect.y(), rect.w(), rect.h(), OrbTradeScreen.this.pixel(mode == -1 ? "Trade ALL" : "Trade " + mode), (ignored) -> {
                // Availability is rechecked at click time against the current data, since setData
                // may have replaced it after the button was built.
                if (OrbTradeLayout.available(mode, OrbTradeScreen.this.data.count)) {
                    ZenkaiNet.sendToServer(new SellOrbC2S(OrbTradeScreen.this.data.orbKey, mode));
                }

            }, f_252438_);
            this.rect = rect;
            this.mode = mode;
        }

        /**
         * Replaces the default button look. The f_93623_ flag picks both the fill/edge colours and
         * the label colour, and a white strip marks hover only when the button is enabled.
         */
        protected void m_87963_(GuiGraphics g, int mx, int my, float partialTick) {
            boolean hover = this.m_198029_();
            OrbTradeScreen.this.surface(g, this.rect, this.f_93623_ ? (hover ? -21724 : -222208) : -14606824, this.f_93623_ ? EDGE : LINE);
            if (this.f_93623_ && hover) {
                g.m_280509_(this.rect.x() + 2, this.rect.y() + 2, this.rect.right() - 2, this.rect.y() + 3, -329744);
            }

            OrbTradeScreen.this.center(g, this.mode == -1 ? "Trade ALL" : "Trade " + this.mode, this.rect.cx(), this.rect.y() + 10, this.f_93623_ ? WHITE : DISABLED, 1.0F);
        }
    }
}
