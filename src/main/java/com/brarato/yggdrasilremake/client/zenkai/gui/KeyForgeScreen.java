/*
 * Draws a 360 by 266 window, scaled and centred, that lists forge recipes from an OpenKeyForgeS2C
 * as scrollable cards, each with tier, icon, name, ingredient counts with progress bars and a
 * button, plus a tooltip with per-ingredient detail. All drawing happens in window-local units
 * after a translate and scale. The mouse handlers recompute geometry and convert screen
 * coordinates through localX and localY, so hit tests line up with what was drawn. Button clicks
 * go through one ButtonPress: a left press records the action and whether it is enabled, and a
 * left release completes it, either closing the screen or sending a ForgeKeyC2S and blocking
 * forging for ten seconds through pendingUntil. Scroll offset, thumb size and drag state are
 * shared between drawing and input.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.common.zenkai.net.ForgeKeyC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenKeyForgeS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.TooltipRenderUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Key Forge screen: recipe cards, close button and custom scrollbar.
 */
public class KeyForgeScreen extends Screen {

    /**
     * Horizontal bar texture, cut into three slices by orangeBar.
     */
    private static final ResourceLocation BAR = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/bar.png");
    private static final ResourceLocation TITLE_TEXTURE = new ResourceLocation("zenkaiextra", "textures/gui/keyforge/title-keyforge.png");
    private static final ResourceLocation NIMBUS_TOP_TEXTURE =
            new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM_TEXTURE =
            new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-bottom.png");
    /**
     * Dark colour drawn one pixel right and down of a pressed button.
     */
    private static final int SHADOW = 0xFF050403;
    /**
     * Action key for the close button, kept apart from the "recipe:" keys built by recipeAction.
     */
    private static final String CLOSE_ACTION = "close";

    /**
     * Holds at most one pressed action between mouse down and mouse up; drawing asks it whether a
     * given action is currently pressed.
     */
    private final KeyForgeLayout.ButtonPress buttonPress = new KeyForgeLayout.ButtonPress();
    private OpenKeyForgeS2C data;
    /**
     * Cache of display stacks keyed by the full icon spec string, including any "#model" suffix,
     * so each spec is resolved once.
     */
    private final Map<String, ItemStack> icons = new LinkedHashMap<>();
    /**
     * Scroll offset in window-local pixels, clamped to 0..maxScroll by geometry, mouse wheel and
     * drag.
     */
    private int scroll;
    private int maxScroll;
    /**
     * Scrollbar thumb height in local pixels, never below 16.
     */
    private int thumbH = 16;
    private float uiScale = 1f;
    private float winX;
    private float winY;

    private boolean draggingScroll;
    private int dragOffset;
    /**
     * Time in milliseconds until which every forge button stays disabled after a forge request; 0
     * means not pending.
     */
    private long pendingUntil;

    public KeyForgeScreen(OpenKeyForgeS2C data) {
        // The title is a literal, untranslated component.
        super(Component.m_237113_("Key Forge"));
        this.data = data;
    }

    /**
     * Replaces the recipe list in place, dropping any half-finished press or drag and clearing the
     * pending lock so the new entries can be forged at once.
     */
    public void setData(OpenKeyForgeS2C data) {
        this.buttonPress.cancel();
        this.draggingScroll = false;
        this.data = data;
        this.pendingUntil = 0L;
        // Recomputed here because the number of entries decides maxScroll, and the current scroll
        // must be clamped to the new range.
        geometry();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    protected void m_7856_() {
        // Any press or drag from before this call is dropped, then the layout is recomputed for
        // the current screen size.
        buttonPress.cancel();
        draggingScroll = false;
        geometry();
    }

    /**
     * Centres the 360x266 window at the scale chosen by KeyForgeLayout. The thumb height follows
     * the view-to-content ratio: if VIEW.h() were 200 and maxScroll 200, content is 400 and thumbH
     * = 200*200/400 = 100.
     */
    private void geometry() {
        uiScale = KeyForgeLayout.scale(f_96543_, f_96544_);
        winX = (f_96543_ - 360f * uiScale) / 2f;
        winY = (f_96544_ - 266f * uiScale) / 2f;
        maxScroll = KeyForgeLayout.maxScroll(data.entries.size());
        // Clamps the existing scroll, which matters when the entry list shrinks or the screen
        // resizes.
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        int content = KeyForgeLayout.VIEW.h() + maxScroll;
        thumbH = Math.max(16, KeyForgeLayout.VIEW.h() * KeyForgeLayout.VIEW.h() / Math.max(1, content));
    }

    /**
     * Inverse of the translate and scale applied while drawing: screen pixels to window-local
     * units.
     */
    private double localX(double screenX) {
        return (screenX - winX) / uiScale;
    }

    private double localY(double screenY) {
        return (screenY - winY) / uiScale;
    }

    /**
     * Maps scroll linearly onto the free track length, so scroll 0 puts the thumb at the top and
     * scroll maxScroll puts it flush with the bottom; the zero check avoids dividing by zero when
     * nothing scrolls.
     */
    private int thumbY() {
        return KeyForgeLayout.VIEW.y() + (maxScroll == 0 ? 0 : scroll * (KeyForgeLayout.VIEW.h() - thumbH) / maxScroll);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Drawn before the pose changes, so it covers the whole screen rather than the scaled
        // window.
        m_280273_(g, mouseX, mouseY, pt);
        // Geometry is rebuilt every frame so a resize or new data takes effect without any other
        // call.
        geometry();
        // Mouse position in window-local units, the same space as the layout rectangles.
        double mx = localX(mouseX), my = localY(mouseY);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(winX, winY, 0f);
        g.m_280168_().m_85841_(uiScale, uiScale, 1f);
        frame(g);
        g.m_280163_(TITLE_TEXTURE, KeyForgeLayout.TITLE.x(), KeyForgeLayout.TITLE.y(), 0, 0,
                KeyForgeLayout.TITLE.w(), KeyForgeLayout.TITLE.h(), KeyForgeLayout.TITLE.w(), KeyForgeLayout.TITLE.h());
        OrangePixelUi.center(g, f_96547_, "Trade ores for dungeon keys (blocks count as 9)", 180f, 34f,
                0.85f, 0xFFA99D8A);
        drawClose(g, mx, my);

        // This call takes the card view's bounds in screen pixels, so the local rectangle is
        // mapped back through winX, winY and uiScale, rounding inward with ceil and floor.
        g.m_280588_((int) Math.ceil(winX + KeyForgeLayout.VIEW.x() * uiScale),
                (int) Math.ceil(winY + KeyForgeLayout.VIEW.y() * uiScale),
                (int) Math.floor(winX + KeyForgeLayout.VIEW.right() * uiScale),
                (int) Math.floor(winY + KeyForgeLayout.VIEW.bottom() * uiScale));
        OpenKeyForgeS2C.Entry hovered = null;
        for (int i = 0; i < data.entries.size(); i++) {
            KeyForgeLayout.Rect c = KeyForgeLayout.card(i, scroll);
            // Cards entirely above or below the view are skipped; cards cut off at an edge are
            // still drawn.
            if (c.bottom() <= KeyForgeLayout.VIEW.y() || c.y() >= KeyForgeLayout.VIEW.bottom()) continue;
            OpenKeyForgeS2C.Entry e = data.entries.get(i);
            drawRecipe(g, e, c, i, mx, my);
            // The view check stops a card that is scrolled partly out of sight from showing its
            // tooltip when the cursor is over the hidden part.
            if (KeyForgeLayout.VIEW.contains(mx, my) && c.contains(mx, my)) hovered = e;
        }
        if (data.entries.isEmpty()) {
            OrangePixelUi.center(g, f_96547_, "No recipes available", 180f, 136f, 1f, 0xFFA99D8A);
        }
        g.m_280618_();
        // The scrollbar is 4 wide at VIEW.right()+4, but its hover and grab area is 8 wide
        // starting at VIEW.right()+2.
        if (maxScroll > 0) {
            OrangePixelUi.scroll(g, KeyForgeLayout.VIEW.right() + 4, KeyForgeLayout.VIEW.y(),
                    4, KeyForgeLayout.VIEW.h(), thumbY(), thumbH,
                    draggingScroll || OrangePixelUi.hover(mx, my,
                            KeyForgeLayout.VIEW.right() + 2, KeyForgeLayout.VIEW.y(), 8, KeyForgeLayout.VIEW.h()));
        }
        g.m_280168_().m_85849_();
        // Drawn after the pose is popped because the tooltip is placed in raw screen coordinates
        // and fitted against the screen size.
        if (hovered != null) drawRecipeTooltip(g, hovered, mouseX, mouseY);
    }

    /**
     * Builds a tooltip of name and lore, a MATERIALS heading, one 18-pixel row per ingredient, and
     * footer lines. Width is the widest of all those parts, so rows can right-align the have/need
     * count.
     */
    private void drawRecipeTooltip(GuiGraphics g, OpenKeyForgeS2C.Entry e, int mouseX, int mouseY) {
        List<Component> top = new ArrayList<>();
        top.add(Component.m_237113_(OrangePixelUi.clean(e.name())));
        for (String line : e.lore()) {
            top.add(Component.m_237113_(line));
        }
        List<String> bottom = new ArrayList<>();
        bottom.add("§8Blocks count as 9. The change comes back loose.");
        // The lock text is added only when the entry is locked and the text is not blank.
        if (e.locked() && !e.lockText().isBlank()) {
            bottom.add(e.lockText());
        }

        final int rowH = 18;
        int w = 0;
        for (Component c : top) {
            w = Math.max(w, f_96547_.m_92852_(c));
        }
        for (String b : bottom) {
            w = Math.max(w, f_96547_.m_92895_(b));
        }
        w = Math.max(w, f_96547_.m_92895_("MATERIALS"));
        for (OpenKeyForgeS2C.Ing in : e.ings()) {
            w = Math.max(w, ingredientRowWidth(in));
        }
        // Must match the cy increments below. With a name, one lore line, two ingredients and one
        // footer line: 2*10 + 6 + 10 + 2*18 + 4 + 1*10 = 86.
        int h = top.size() * 10 + 6 + 10 + e.ings().size() * rowH + 4 + bottom.size() * 10;
        // Placed 12 right of and 12 above the cursor; if it would pass the right edge it flips to
        // the left of the cursor, and if it would pass the bottom it moves up, both kept at least
        // 4 from the edge.
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + w + 4 > f_96543_) {
            x = Math.max(4, mouseX - 16 - w);
        }
        if (y + h + 4 > f_96544_) {
            y = Math.max(4, f_96544_ - h - 4);
        }

        g.m_280168_().m_85836_();
        // Lifted 400 along z so the tooltip lands in front of what was drawn earlier.
        g.m_280168_().m_252880_(0f, 0f, 400f);
        TooltipRenderUtil.m_280205_(g, x, y, w, h, 0);
        int cy = y;
        for (int i = 0; i < top.size(); i++) {
            g.m_280614_(f_96547_, top.get(i), x, cy, i == 0 ? 0xFFFAF7F0 : 0xFFAAAAAA, false);
            cy += 10;
        }
        cy += 6;
        g.m_280056_(f_96547_, "MATERIALS", x, cy, 0xFFFFBC62, false);
        cy += 10;
        for (OpenKeyForgeS2C.Ing in : e.ings()) {
            drawIngredientRow(g, in, x, cy, w);
            cy += rowH;
        }
        cy += 4;
        for (String b : bottom) {
            g.m_280056_(f_96547_, b, x, cy, 0xFFA99D8A, false);
            cy += 10;
        }
        g.m_280168_().m_85849_();
    }

    /**
     * Shows the need as whole blocks plus loose items when the item has a block form. With need
     * 20: block icon "x2", "+", item icon "x2"; need 18 gives only "x2" blocks; need 5 gives item
     * "x5"; an item with no block form shows its full count. The have/need pair is right-aligned
     * at x+w, green when enough.
     */
    private void drawIngredientRow(GuiGraphics g, OpenKeyForgeS2C.Ing in, int x, int y, int w) {
        boolean ok = in.have() >= in.need();
        String block = blockOf(in.item());
        int cx = x;
        if (block != null && in.need() >= POR_BLOCO) {
            g.m_280480_(icon(block), cx, y);
            cx += 17;
            String n = "x" + OrangePixelUi.full(in.need() / POR_BLOCO);
            g.m_280056_(f_96547_, n, cx, y + 5, 0xFFFAF7F0, false);
            cx += f_96547_.m_92895_(n) + 4;
            if (in.need() % POR_BLOCO > 0) {
                g.m_280056_(f_96547_, "+", cx, y + 5, 0xFFA99D8A, false);
                cx += f_96547_.m_92895_("+") + 4;
            }
        }
        // Item part is shown when there is no block form, the need is under one block, or there is
        // a remainder.
        if (block == null || in.need() < POR_BLOCO || in.need() % POR_BLOCO > 0) {
            g.m_280480_(icon(in.item()), cx, y);
            cx += 17;
            String r = "x" + OrangePixelUi.full(block == null ? (double) in.need() : (in.need() % POR_BLOCO));
            g.m_280056_(f_96547_, r, cx, y + 5, 0xFFFAF7F0, false);
            cx += f_96547_.m_92895_(r) + 4;
        }
        g.m_280056_(f_96547_, OrangePixelUi.clean(in.name()), cx + 2, y + 5, 0xFFA99D8A, false);
        String have = OrangePixelUi.full(in.have()) + " / " + OrangePixelUi.full(in.need());
        g.m_280056_(f_96547_, have, x + w - f_96547_.m_92895_(have), y + 5,
                ok ? 0xFFB0D78C : 0xFFE98F80, false);
    }

    /** Width of one ingredient row in the tooltip. */
    private int ingredientRowWidth(OpenKeyForgeS2C.Ing in) {
        // Mirrors drawIngredientRow step for step; the extra 12 reserves a gap between the name
        // and the right-aligned count. Any change to one method has to be copied to the other, or
        // rows overlap or the tooltip is too wide.
        String block = blockOf(in.item());
        int wd = 0;
        if (block != null && in.need() >= POR_BLOCO) {
            wd += 17 + f_96547_.m_92895_("x" + OrangePixelUi.full(in.need() / POR_BLOCO)) + 4;
            if (in.need() % POR_BLOCO > 0) {
                wd += f_96547_.m_92895_("+") + 4;
            }
        }
        if (block == null || in.need() < POR_BLOCO || in.need() % POR_BLOCO > 0) {
            wd += 17 + f_96547_.m_92895_("x" + OrangePixelUi.full(block == null ? (double) in.need() : (in.need() % POR_BLOCO))) + 4;
        }
        wd += 2 + f_96547_.m_92895_(OrangePixelUi.clean(in.name())) + 12
                + f_96547_.m_92895_(OrangePixelUi.full(in.have()) + " / " + OrangePixelUi.full(in.need()));
        return wd;
    }

    /** Item id -> id of its storage block. */
    private static final Map<String, String> BLOCKS = Map.of(
            "minecraft:iron_ingot", "minecraft:iron_block",
            "minecraft:raw_gold", "minecraft:raw_gold_block",
            "minecraft:raw_copper", "minecraft:raw_copper_block",
            "minecraft:diamond", "minecraft:diamond_block",
            "minecraft:redstone", "minecraft:redstone_block");

    /** Units per block. */
    private static final int POR_BLOCO = 9;

    /**
     * Bare ids get the "minecraft:" namespace before lookup, so "iron_ingot" and
     * "minecraft:iron_ingot" both give "minecraft:iron_block"; null or unmapped ids give null.
     */
    private static String blockOf(String item) {
        if (item == null) return null;
        return BLOCKS.get(item.contains(":") ? item : "minecraft:" + item);
    }

    /**
     * The needed amount as blocks plus loose units when the item has a block form,
     * e.g. {@code 18} = {@code 2} | {@code 17} = {@code 1+8}.
     */
    private static String needLabel(OpenKeyForgeS2C.Ing in) {
        // Items with no block form, or needs under 9, show the plain count, e.g. 5 stays 5;
        // otherwise 27 becomes 3.
        if (blockOf(in.item()) == null || in.need() < POR_BLOCO) {
            return OrangePixelUi.compact(in.need());
        }
        int b = in.need() / POR_BLOCO;
        int r = in.need() % POR_BLOCO;
        return r == 0 ? OrangePixelUi.compact(b) : OrangePixelUi.compact(b) + "+" + r;
    }

    /**
     * Draws one card: background with a top edge lit orange when the recipe can be forged, tier
     * label, icon slot, name wrapped to at most two lines, evenly spaced ingredient columns with
     * progress bars, and the action button.
     */
    private void drawRecipe(GuiGraphics g, OpenKeyForgeS2C.Entry e, KeyForgeLayout.Rect c,
                            int index, double mx, double my) {
        boolean ready = ready(e);
        // pendingUntil is one field for the whole screen, so one forge request disables the
        // buttons on every card.
        boolean pending = System.currentTimeMillis() < pendingUntil;
        g.m_280509_(c.x(), c.y(), c.right(), c.bottom(), 0xFF1C1914);
        g.m_280509_(c.x(), c.y(), c.right(), c.y() + 1,
                ready ? 0xFFFC9C00 : 0xFF322D25);
        String tier = tierLabel(e.tier());
        OrangePixelUi.center(g, f_96547_, OrangePixelUi.fit(f_96547_, tier, c.w() - 12, 0.80f),
                c.x() + c.w() / 2f, c.y() + 5, 0.80f, e.locked() ? 0xFF797367 : 0xFFFC9C00);

        OrangePixelUi.slot(g, c.x() + 7, c.y() + 19, 20);
        g.m_280480_(icon(e.icon()), c.x() + 9, c.y() + 21);
        List<FormattedCharSequence> nameLines = f_96547_.m_92923_(
                Component.m_237113_(OrangePixelUi.clean(e.name())), (int) ((c.w() - 38) / 0.85f));
        for (int i = 0; i < Math.min(2, nameLines.size()); i++) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(c.x() + 33, c.y() + 21 + i * 10, 0f);
            g.m_280168_().m_85841_(0.85f, 0.85f, 1f);
            g.m_280649_(f_96547_, nameLines.get(i), 0, 0, e.locked() ? 0xFFA99D8A : 0xFFFAF7F0, false);
            g.m_280168_().m_85849_();
        }

        List<OpenKeyForgeS2C.Ing> ings = e.ings();
        int n = ings.size();
        // Ingredient columns split the inner card width equally; the 1 floor avoids dividing by
        // zero for an empty list.
        float step = (c.w() - 12f) / Math.max(1, n);
        for (int i = 0; i < n; i++) {
            OpenKeyForgeS2C.Ing in = ings.get(i);
            // Centre of column i, shifted left 8 to place the 16-pixel icon on that centre.
            int ix = Math.round(c.x() + 6 + step * (i + 0.5f) - 8f);
            // From 9 units on, the card shows the block icon instead of the item.
            String block = (in.need() >= POR_BLOCO) ? blockOf(in.item()) : null;
            g.m_280480_(icon(block != null ? block : in.item()), ix, c.y() + 44);
            boolean ok = in.have() >= in.need();
            String count = needLabel(in);
            // Count text is drawn at 0.75 at most and shrinks until it fits in the column width
            // minus 2.
            float scale = Math.min(0.75f, (step - 2f) / Math.max(1, f_96547_.m_92895_(count)));
            OrangePixelUi.center(g, f_96547_, count, ix + 8, c.y() + 62, scale,
                    ok ? 0xFFB0D78C : 0xFFFAF7F0);
            int bw = (int) Math.min(30f, step - 8f), bx = ix + 8 - bw / 2, by = c.y() + 70;
            g.m_280509_(bx, by, bx + bw, by + 2, 0xFF322D25);
            // A need of zero or less shows a full bar; otherwise the fill is have/need capped at
            // 1, so surplus does not overflow the bar.
            int fill = in.need() <= 0 ? bw : (int) Math.round(bw * Math.min(1d, (double) in.have() / in.need()));
            if (fill > 0) g.m_280509_(bx, by, bx + fill, by + 2,
                    ok ? 0xFFB0D78C : 0xFFFC9C00);
        }

        KeyForgeLayout.Rect b = KeyForgeLayout.action(index, scroll);
        // The button is neither drawn nor shown pressed unless it lies wholly inside the view.
        if (b.y() < KeyForgeLayout.VIEW.y() || b.bottom() > KeyForgeLayout.VIEW.bottom()) return;
        boolean hovered = b.contains(mx, my);
        boolean pressed = ready && !pending && hovered && buttonPress.pressed(recipeAction(e));
        drawButton(g, b, ready && !pending, hovered, pressed, true);
        // Label precedence: locked, then pending, then ready, else missing ores.
        String label = e.locked() ? "LOCKED" : pending ? "FORGING..." : ready ? "FORGE" : "NOT ENOUGH ORES";
        OrangePixelUi.center(g, f_96547_, label, b.x() + b.w() / 2f, b.y() + 4 + (pressed ? 1 : 0),
                0.85f, ready && !pending ? 0xFFFAF7F0 : 0xFFA99D8A);
    }

    private void frame(GuiGraphics g) {
        // One-pixel border around the window, then the dark fill inside it.
        g.m_280509_(0, 0, 360, 266, 0xFF322D25);
        g.m_280509_(1, 1, 359, 265, 0xFF12110F);
        cloud(g, NIMBUS_TOP_TEXTURE, KeyForgeLayout.NIMBUS_TOP);
        orangeBar(g, KeyForgeLayout.HEADER);
        orangeBar(g, KeyForgeLayout.FOOTER_BAR);
        cloud(g, NIMBUS_BOTTOM_TEXTURE, KeyForgeLayout.NIMBUS_BOTTOM);
    }

    private void orangeBar(GuiGraphics g, KeyForgeLayout.Rect r) {
        // Three-slice draw from a 267x23 texture: a 6-pixel left cap, the 255-pixel middle
        // stretched to w-12, and the 6-pixel right cap from u=261.
        g.m_280411_(BAR, r.x(), r.y(), 6, r.h(), 0f, 0f, 6, 23, 267, 23);
        g.m_280411_(BAR, r.x() + 6, r.y(), r.w() - 12, r.h(), 6f, 0f, 255, 23, 267, 23);
        g.m_280411_(BAR, r.right() - 6, r.y(), 6, r.h(), 261f, 0f, 6, 23, 267, 23);
    }

    private void cloud(GuiGraphics g, ResourceLocation texture, KeyForgeLayout.Rect r) {
        g.m_280163_(texture, r.x(), r.y(), 0, 0, r.w(), r.h(), r.w(), r.h());
    }

    /**
     * Unpressed buttons use OrangePixelUi's style; a pressed button gets a shadow and its face
     * moved down one pixel.
     */
    private void drawButton(GuiGraphics g, KeyForgeLayout.Rect r, boolean enabled,
                            boolean hovered, boolean pressed, boolean primary) {
        if (!pressed) {
            OrangePixelUi.button(g, r.x(), r.y(), r.w(), r.h(), enabled, hovered, primary);
            return;
        }
        g.m_280509_(r.x() + 1, r.y() + 1, r.right() + 1, r.bottom() + 1, SHADOW);
        g.m_280509_(r.x(), r.y() + 1, r.right(), r.bottom() + 1, 0xFF863D06);
        g.m_280509_(r.x() + 1, r.y() + 2, r.right() - 1, r.bottom(),
                primary ? 0xFFD88706 : 0xFF261D13);
        g.m_280509_(r.x() + 1, r.bottom() - 1, r.right() - 1, r.bottom(),
                primary ? 0xFFFFBC62 : 0xFFFC9C00);
    }

    /**
     * The cross is two diagonals of seven one-pixel squares, starting 4 in from the button corner
     * and shifted down one pixel while pressed.
     */
    private void drawClose(GuiGraphics g, double mx, double my) {
        boolean hovered = KeyForgeLayout.CLOSE.contains(mx, my);
        boolean pressed = hovered && buttonPress.pressed(CLOSE_ACTION);
        drawButton(g, KeyForgeLayout.CLOSE, true, hovered, pressed, false);
        int x = KeyForgeLayout.CLOSE.x() + 4;
        int y = KeyForgeLayout.CLOSE.y() + 4 + (pressed ? 1 : 0);
        for (int i = 0; i < 7; i++) {
            g.m_280509_(x + i, y + i, x + i + 1, y + i + 1, 0xFFFAF7F0);
            g.m_280509_(x + 6 - i, y + i, x + 7 - i, y + i + 1, 0xFFFAF7F0);
        }
    }

    private static String recipeAction(OpenKeyForgeS2C.Entry e) {
        return "recipe:" + e.id();
    }

    /**
     * An unlocked entry with no ingredients counts as ready.
     */
    private static boolean ready(OpenKeyForgeS2C.Entry e) {
        if (e.locked()) return false;
        for (OpenKeyForgeS2C.Ing in : e.ings()) {
            if (in.have() < in.need()) return false;
        }
        return true;
    }

    /**
     * Pairs of tiers share one label; any other tier is shown in upper case.
     */
    private static String tierLabel(String tier) {
        return switch (tier.toLowerCase(Locale.ROOT)) {
            case "frieza", "namek" -> "FRIEZA / NAMEK";
            case "android", "cell" -> "ANDROID / CELL";
            default -> tier.toUpperCase(Locale.ROOT);
        };
    }

    /**
     * A spec is an item id with an optional "#N" suffix that becomes CustomModelData N. A '#' at
     * index 0 is not treated as a suffix, and a non-numeric suffix is stripped with model left at
     * 0. An id that cannot be resolved, or resolves to Items.f_41852_, falls back to
     * Items.f_42587_.
     */
    private ItemStack icon(String spec) {
        return icons.computeIfAbsent(spec, k -> {
            String id = spec;
            int model = 0;
            int hash = id.indexOf('#');
            if (hash > 0) {
                try {
                    model = Integer.parseInt(id.substring(hash + 1));
                } catch (NumberFormatException ignored) {
                }
                id = id.substring(0, hash);
            }
            ResourceLocation rl = ResourceLocation.m_135820_(id);
            Item item = rl == null ? null : ForgeRegistries.ITEMS.getValue(rl);
            ItemStack stack = new ItemStack(item == null || item == Items.f_41852_ ? Items.f_42587_ : item);
            if (model > 0) {
                stack.m_41784_().m_128405_("CustomModelData", model);
            }
            return stack;
        });
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button drives this screen; others go to the base class.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        geometry();
        double x = localX(mouseX), y = localY(mouseY);
        // A new press replaces any earlier one. Close is tested first, then the scrollbar, then
        // recipe buttons.
        buttonPress.cancel();
        if (KeyForgeLayout.CLOSE.contains(x, y)) {
            buttonPress.press(CLOSE_ACTION, true);
            return true;
        }
        if (maxScroll > 0 && OrangePixelUi.hover(x, y,
                KeyForgeLayout.VIEW.right() + 2, KeyForgeLayout.VIEW.y(), 8, KeyForgeLayout.VIEW.h())) {
            draggingScroll = true;
            // Grabbing the thumb keeps the grab point under the cursor; clicking the track centres
            // the thumb on the cursor before jumping there.
            dragOffset = y >= thumbY() && y < thumbY() + thumbH ? (int) y - thumbY() : thumbH / 2;
            dragScrollTo(y);
            return true;
        }
        int index = KeyForgeLayout.actionAt(x, y, data.entries.size(), scroll);
        if (index >= 0) {
            OpenKeyForgeS2C.Entry e = data.entries.get(index);
            // The press records whether forging is allowed now; the release repeats the check
            // before acting.
            buttonPress.press(recipeAction(e), ready(e) && System.currentTimeMillis() >= pendingUntil);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        // Wheel events outside the window are not consumed.
        if (!OrangePixelUi.hover(localX(mouseX), localY(mouseY), 0, 0, 360, 266)) {
            return false;
        }
        int previous = scroll;
        // Each wheel step moves 22 local pixels, truncated, so delta 1 scrolls up 22 and delta 0.5
        // scrolls 11.
        scroll = Math.max(0, Math.min(maxScroll, scroll - (int) (delta * 22)));
        if (scroll != previous) {
            // Content moved under the cursor, so a held button no longer matches what is under it.
            buttonPress.cancel();
        }
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScroll && button == 0) {
            dragScrollTo(localY(mouseY));
            return true;
        }
        // Drag events are swallowed while a button is held so the base class does not act on them.
        if (button == 0 && buttonPress.held()) {
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return super.m_6348_(mouseX, mouseY, button);
        }
        // Ending a scroll drag completes no button press.
        if (draggingScroll) {
            draggingScroll = false;
            buttonPress.cancel();
            return true;
        }
        if (buttonPress.held()) {
            geometry();
            double x = localX(mouseX), y = localY(mouseY);
            if (KeyForgeLayout.CLOSE.contains(x, y)) {
                if (buttonPress.release(CLOSE_ACTION, true)) {
                    click();
                    m_7379_();
                }
                return true;
            }
            int index = KeyForgeLayout.actionAt(x, y, data.entries.size(), scroll);
            OpenKeyForgeS2C.Entry e = index >= 0 ? data.entries.get(index) : null;
            // When the cursor is not over a recipe button the action passed is null. A successful
            // release locks forging for 10 seconds, sends the recipe id and plays the click; the
            // lock stays until that time passes or setData resets it.
            if (buttonPress.release(e == null ? null : recipeAction(e),
                    e != null && ready(e) && System.currentTimeMillis() >= pendingUntil)) {
                pendingUntil = System.currentTimeMillis() + 10_000L;
                ZenkaiNet.sendToServer(new ForgeKeyC2S(e.id()));
                click();
            }
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_7861_() {
        // Drops transient press and drag state before the base class handles the call.
        buttonPress.cancel();
        draggingScroll = false;
        super.m_7861_();
    }

    private void dragScrollTo(double y) {
        // Cursor position minus the grab offset, as a fraction of the free track, clamped to 0..1
        // and scaled to maxScroll, then truncated to whole pixels.
        double fraction = (y - KeyForgeLayout.VIEW.y() - dragOffset)
                / Math.max(1, KeyForgeLayout.VIEW.h() - thumbH);
        scroll = (int) (Math.max(0, Math.min(1, fraction)) * maxScroll);
    }

    private void click() {
        // Plays the click at volume 0.6 and pitch 1, only when a local player exists.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.6f, 1f);
        }
    }
}
