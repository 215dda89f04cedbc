/*
 * Draws a wish-picking screen over an animated, clipped background scene and sends the chosen wish
 * keys to the server. Each render call rebuilds the list of clickable Hit rectangles. drawList
 * adds one hit per visible card, drawDetail then adds the confirm button, and the click handler
 * tests them from last to first. Selection lives in an insertion-ordered set that toggle edits and
 * confirm sends once, with grantedAt acting as a one-shot latch. Animation time comes from the
 * tick counter plus partial tick, and the wheel changes the scroll offset, which is clamped only
 * when the list is next drawn.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.MakeWishC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.WishMenuData;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Halloween "Shadow Wish" menu: an animated background image with glowing
 * eyes, drifting smoke and a periodic flash, plus a wish list and a detail
 * panel. Drawn with {@link GuiGraphics} only.
 */
public class ShadowWishScreen extends Screen {

    private static final ResourceLocation BG =
            new ResourceLocation("zenkaismp", "textures/gui/wish_black_smoke_bg.png");
    private static final ResourceLocation GLOW =
            new ResourceLocation("zenkaismp", "textures/gui/soft_glow.png");
    private static final ResourceLocation CHECK =
            new ResourceLocation("zenkaismp", "textures/gui/icon_check.png");
    private static final ResourceLocation LOCK =
            new ResourceLocation("zenkaismp", "textures/gui/icon_lock.png");
    /**
     * Four smoke textures; smoke sprite i always uses SMOKE[i % 4], so the 22 sprites cycle
     * through them.
     */
    private static final ResourceLocation[] SMOKE = new ResourceLocation[4];
    static {
        int[] frames = {0, 3, 6, 9};
        for (int i = 0; i < SMOKE.length; i++) {
            SMOKE[i] = new ResourceLocation("minecraft",
                    "textures/particle/big_smoke_" + frames[i] + ".png");
        }
    }

    /** Source-image size and the red-eye positions inside it. */
    private static final int BG_W = 1671, BG_H = 941;
    /**
     * Eye centres in source-image pixels; render maps them to the screen with the same scale and
     * offset used for the background.
     */
    private static final int[][] EYES = {{776, 206}, {891, 206}};

    private static final int DARK = 0xFF060A26;
    private static final int MID = 0xFF1F2FA8;
    private static final int LINE = 0xFFB48CFF;
    private static final int TITLE = 0xFFD9C6FF;
    private static final int OUTLINE = 0xFF0A0B2A;
    private static final int HINT = 0xFFCBB8FF;
    private static final int DESC = 0xFFC9C3EC;
    /**
     * Vertical step per list card: 34 px are drawn and the remaining 4 px are the gap to the next
     * card.
     */
    private static final int CARD_H = 38;

    /**
     * Half-open rectangle: the left and top edges are inside, the right and bottom edges are not.
     * For example, x=10 and w=5 cover 10 up to, but not including, 15.
     */
    private record Hit(int x, int y, int w, int h, Runnable action) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    private final WishMenuData data;
    /**
     * Insertion order matters: last() reads the most recently added key for the detail panel, and
     * confirm sends the keys in this order.
     */
    private final LinkedHashSet<String> selected = new LinkedHashSet<>();
    /**
     * Rebuilt on every render, so a click is always tested against the layout of the last frame
     * drawn.
     */
    private final List<Hit> hits = new ArrayList<>();
    private final float[][] smoke = new float[22][4]; // x, phase, speed, size
    /**
     * Wall-clock start time for the typewriter reveal, so it runs independently of ticks.
     */
    private final long openedAt = System.currentTimeMillis();
    private int ticks, scroll;
    /**
     * Zero means no wish has been confirmed yet; any positive value blocks toggle and confirm.
     */
    private long grantedAt;
    private ItemStack orb = ItemStack.f_41583_;

    public ShadowWishScreen(WishMenuData data) {
        super(Component.m_237113_(data.title));
        this.data = data;
        // The fixed seed gives the same smoke layout every time the screen opens. Speed ranges
        // from 0.035 to 0.065 cycles per second, so one rise takes about 15 to 29 seconds, and
        // sprite size ranges from 14 to 36 px.
        Random r = new Random(7L);
        for (float[] s : smoke) {
            s[0] = r.nextFloat();
            s[1] = r.nextFloat();
            s[2] = 0.035f + r.nextFloat() * 0.03f; // upward speed
            s[3] = 14 + r.nextFloat() * 22;        // sprite size
        }
    }

    @Override
    protected void m_7856_() {
        // The DragonMineZ black dragon ball block, shown as an item.
        Block b = ForgeRegistries.BLOCKS.getValue(
                new ResourceLocation("dragonminez", "black_dball4"));
        // If the block is not registered, orb stays empty, and both the title orb and the corner
        // orbs are skipped by their emptiness checks.
        orb = b == null ? ItemStack.f_41583_ : new ItemStack(b.m_5456_());
    }

    @Override
    public void m_86600_() { ticks++; }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g, mx, my, pt); // vanilla background tint
        // Cleared before drawing so that stale rectangles from a previous layout can never receive
        // a click.
        hits.clear();
        float t = (ticks + pt) / 20f;

        // The window is capped at 860 px with a 12 px margin per side and kept at 16:9. If it
        // would be too tall, the height is limited and the width is recomputed. Example: on a
        // 1000x400 screen, ww=860 gives wh=483, which exceeds 376, so wh=376 and ww=668.
        int ww = Math.min(this.f_96543_ - 24, 860);
        int wh = ww * 9 / 16;
        if (wh > this.f_96544_ - 24) {
            wh = this.f_96544_ - 24;
            ww = wh * 16 / 9;
        }
        int wx = (this.f_96543_ - ww) / 2;
        int wy = (this.f_96544_ - wh) / 2;

        // Outer frame.
        rounded(g, wx - 5, wy - 5, ww + 10, wh + 10, 0xFF060A26);
        rounded(g, wx - 3, wy - 3, ww + 6, wh + 6, 0xFF1F2FA8);
        rounded(g, wx - 1, wy - 1, ww + 2, wh + 2, 0xFFB48CFF);

        // Clip everything to the window: the scene blows up and zooms slowly.
        g.m_280588_(wx, wy, wx + ww, wy + wh);
        // Oscillates between 1.00 and 1.02 with a period of about 10.5 s, giving the slow zoom.
        float breathe = 1f + 0.010f * (1f + Mth.m_14031_(t * 0.6f));
        // Cover scaling: the larger ratio makes the image fill the window in both directions, and
        // the overflow is cut off by the clip. Example: for 860x483, the ratios are 0.5147 and
        // 0.5133, so dw is about 860 and dh about 485.
        float sc = Math.max(ww / (float) BG_W, wh / (float) BG_H);
        int dw = Mth.m_14167_(BG_W * sc), dh = Mth.m_14167_(BG_H * sc);
        // Scale around the window center.
        float cx = wx + ww / 2f, cy = wy + wh / 2f;
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        // The pose is translated to the window centre before scaling, and the image is drawn at
        // -dw/2, -dh/2, so the zoom pivots on the centre.
        ps.m_252880_(cx, cy, 0);
        ps.m_85841_(breathe, breathe, 1f);
        g.m_280411_(BG, -dw / 2, -dh / 2, dw, dh, 0f, 0f, BG_W, BG_H, BG_W, BG_H);
        ps.m_85849_();

        // Glow at the red eyes (soft radial texture, additive).
        float bx = cx - dw * breathe / 2f, by = cy - dh * breathe / 2f;
        float k = sc * breathe;
        // Glow alpha pulses between 0.35 and 0.70.
        float pulse = 0.35f + 0.35f * (0.5f + 0.5f * Mth.m_14031_(t * 2.2f));
        RenderSystem.enableBlend();
        // Additive blending brightens the pixels underneath. The blend function and the colour are
        // reset after the loop, because every later draw would otherwise be tinted red or
        // additive.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE);
        for (int[] eye : EYES) {
            // A 26-source-pixel radius scaled with the image, never smaller than 6 px.
            int r = Math.max(6, Math.round(26 * k));
            int px = Math.round(bx + eye[0] * k), py = Math.round(by + eye[1] * k);
            g.m_280246_(1f, 0.16f, 0.16f, pulse);
            g.m_280411_(GLOW, px - r, py - r, r * 2, r * 2, 0f, 0f, 64, 64, 64, 64);
        }
        g.m_280246_(1f, 1f, 1f, 1f);
        RenderSystem.defaultBlendFunc();

        // Drifting smoke: sprites fading in and out while they rise.
        for (int i = 0; i < smoke.length; i++) {
            float[] s = smoke[i];
            // Phase wraps from 0 to 1. The sprite rises from 86% to 31% of the window height,
            // drifts horizontally within 32% to 68% of the width with an 8 px sway, and its alpha
            // sin(ph*pi)*0.35 is zero at both ends, so the wrap back to the bottom is invisible.
            float ph = (s[1] + t * s[2]) % 1f;
            float fx = wx + ww * (0.32f + s[0] * 0.36f) + Mth.m_14031_(t + s[0] * 9f) * 8f;
            float fy = wy + wh * (0.86f - ph * 0.55f);
            float a = Mth.m_14031_(ph * 3.1415927f) * 0.35f;
            int size = Math.round(s[3]);
            g.m_280246_(1f, 1f, 1f, a);
            g.m_280411_(SMOKE[i % SMOKE.length], Math.round(fx - size / 2f), Math.round(fy - size / 2f),
                    size, size, 0f, 0f, 16, 16, 16, 16);
        }
        g.m_280246_(1f, 1f, 1f, 1f);

        // A flash that goes off every ~7s.
        float lt = t % 7.3f;
        if (lt < 0.18f) {
            int fa = (int) (56 * (1f - lt / 0.18f));
            g.m_280509_(wx, wy, wx + ww, wy + wh, argb(fa, 200, 190, 255));
        }

        // Gradient vignette on both sides.
        int vw = (int) (ww * 0.28f);
        for (int i = 0; i < 14; i++) {
            int a = (int) (180 * (1f - i / 14f));
            int x0 = wx + vw * i / 14, x1 = wx + vw * (i + 1) / 14;
            g.m_280509_(x0, wy, x1, wy + wh, argb(a / 2, 4, 5, 18));
            g.m_280509_(wx + ww - (x1 - wx), wy, wx + ww - (x0 - wx), wy + wh,
                    argb(a / 2, 4, 5, 18));
        }

        // Title with the orb.
        int hh = Math.round(Mth.m_14031_(t * 2f) * 1.5f);
        if (!orb.m_41619_()) {
            ps.m_85836_();
            ps.m_252880_(wx + 12, wy + 10 + hh, 0);
            ps.m_85841_(1.75f, 1.75f, 1f);
            g.m_280480_(orb, 0, 0);
            ps.m_85849_();
        }
        outlined(g, data.title, wx + 46, wy + 12, 2f, TITLE, OUTLINE);
        g.m_280056_(f_96547_, ClientLang.t("THE SHADOW DRAGON  -  HALLOWEEN EVENT"),
                wx + 47, wy + 32, 0xFF9C86E0, true);

        // The selection counter only appears when more than one wish is allowed.
        String cnt = data.wishCount > 1
                ? ClientLang.t("Wishes: ") + selected.size() + "/" + data.wishCount
                : ClientLang.t("1 wish per summon");
        g.m_280056_(f_96547_, cnt, wx + ww - f_96547_.m_92895_(cnt) - 14, wy + 16, 0xFFFFE45C, true);

        // Both columns share this width, capped at 230 px; the detail column is anchored to the
        // right edge.
        int colW = Math.min(230, (int) (ww * 0.29f));
        int listX = wx + 12, listY = wy + 50;
        int dialogH = 30;
        int listBottom = wy + wh - dialogH - 10;
        // drawList must run first: it clamps scroll and returns the hovered key that drawDetail
        // shows, and its card hits must precede the confirm hit.
        String hover = drawList(g, listX, listY, colW, listBottom, mx, my, t);
        drawDetail(g, wx + ww - 12 - colW, listY, colW, listBottom, hover, mx, my, t);

        // Dialog line on a dark band, with a typewriter reveal.
        int dy = wy + wh - dialogH;
        g.m_280024_(wx, dy, wx + ww, wy + wh, 0xCC050818, 0xF5050818);
        g.m_280509_(wx, dy, wx + ww, dy + 1, LINE);
        String full = data.dialog;
        // Reveals one character per 30 ms; the min keeps substring in range. After 300 ms, 10
        // characters show.
        int n = (int) Math.min(full.length(), (System.currentTimeMillis() - openedAt) / 30L);
        int fw = f_96547_.m_92895_(full);
        // Centred on the full text width, so the line does not shift while it is being revealed;
        // the left margin is at least 12 px.
        int tx = wx + Math.max(12, (ww - fw) / 2);
        g.m_280056_(f_96547_, full.substring(0, n), tx, dy + 11, 0xFFF4F6FF, true);
        // Once the text is complete, the marker blinks every half second.
        if (n >= full.length() && (int) (t * 2) % 2 == 0) {
            g.m_280056_(f_96547_, "v", wx + ww - 18, dy + 11, LINE, true);
        }

        // Ends the clipping begun before the scene, so the corner orbs drawn next can overhang the
        // frame; z=100 lifts them above the panels.
        g.m_280618_();

        // Dragon Balls guarding the four corners.
        for (int[] c : new int[][]{
                {wx - 5, wy - 5}, {wx + ww - 3, wy - 5},
                {wx - 5, wy + wh - 3}, {wx + ww - 3, wy + wh - 3}}) {
            if (!orb.m_41619_()) {
                ps.m_85836_();
                ps.m_252880_(c[0] - 3, c[1] - 3, 100);
                ps.m_85841_(0.875f, 0.875f, 1f);
                g.m_280480_(orb, 0, 0);
                ps.m_85849_();
            }
        }
    }

    /** Draws the scrollable wish list; returns the key of the hovered entry, or null. */
    private String drawList(GuiGraphics g, int x, int y, int w, int bottom, int mx, int my, float t) {
        // Number of cards that fit below the 28 px header, at least one. Example: 300 px of height
        // gives 272/38 = 7. Scroll is clamped here because the wheel handler leaves it unbounded.
        int fit = Math.max(1, (bottom - y - 28) / CARD_H);
        int maxScroll = Math.max(0, data.entries.size() - fit);
        scroll = Mth.m_14045_(scroll, 0, maxScroll);
        // The panel shrinks to its content when there are fewer entries than fit.
        int h = Math.min(bottom - y, 28 + Math.min(data.entries.size(), fit) * CARD_H);
        glass(g, x, y, w, h, false);
        g.m_280056_(f_96547_, ClientLang.t("CHOOSE YOUR WISH"), x + 8, y + 6, 0xFFCBB8FF, true);
        g.m_280509_(x + 8, y + 16, x + w - 8, y + 17, 0x668E6AE6);

        if (scroll > 0) g.m_280056_(f_96547_, "^", x + w - 12, y + 6, HINT, true);
        if (scroll < maxScroll) g.m_280056_(f_96547_, "v", x + w - 12, y + h - 10, HINT, true);

        String hover = null;
        int cy = y + 22;
        // Only the window of entries from scroll up to scroll + fit is drawn and made clickable.
        for (int i = scroll; i < data.entries.size() && i < scroll + fit; i++) {
            WishMenuData.Entry e = data.entries.get(i);
            boolean sel = selected.contains(e.key());
            // Hover is tested with inclusive edges, independently of the Hit test used for clicks.
            boolean hov = mx >= x + 6 && mx <= x + w - 6 && my >= cy && my <= cy + CARD_H - 4;
            if (hov) hover = e.key();
            // Background priority: locked first, then selected, then hovered, then idle.
            int bg = !e.unlocked() ? 0xE0262636
                    : sel ? 0xE84B2F96 : hov ? 0xE0302A6A : 0xD81C1A48;
            // glass border + fill + active glow
            rounded(g, x + 6, cy, w - 12, CARD_H - 4, sel ? 0xFFE0C8FF : e.unlocked() ? 0xFF6E55C8 : 0xFF555566);
            rounded(g, x + 7, cy + 1, w - 14, CARD_H - 6, bg);
            if (sel) {
                // The selected stripe's alpha pulses between about 12 and 114.
                int a = (int) (255 * (0.25f + 0.2f * Mth.m_14031_(t * 4)));
                g.m_280509_(x + 7, cy + 1, x + 10, cy + CARD_H - 5, argb(a, 200, 160, 255));
            }
            // icon: lock, checkmark box, or empty box
            int ix = x + 13, iy = cy + 4;
            if (!e.unlocked()) {
                icon(g, LOCK, ix, iy);
            } else if (sel) {
                icon(g, CHECK, ix, iy);
            } else {
                pill(g, ix + 3, iy + 3, 10, 10, 0xFF16123A);
                pill(g, ix + 5, iy + 5, 6, 6, 0xFF4B3C8C);
            }
            int tw = w - 46;
            String name = colorize(e.name());
            g.m_280056_(f_96547_, cut(name, tw), x + 33, cy + 5, 0xFFFFFFFF, true);
            // The description is converted, stripped of colour codes and wrapped; at most two
            // lines are shown.
            List<String> lines = wrap(strip(colorize(e.description())), tw);
            for (int l = 0; l < Math.min(2, lines.size()); l++) {
                g.m_280056_(f_96547_, lines.get(l), x + 33, cy + 15 + l * 9,
                        e.unlocked() ? DESC : 0xFF8F8F8F, false);
            }
            WishMenuData.Entry en = e;
            // Locked cards also get a hit. toggle ignores them, but the click is still consumed
            // and plays the sound.
            hits.add(new Hit(x + 6, cy, w - 12, CARD_H - 4, () -> toggle(en)));
            cy += CARD_H;
        }
        return hover;
    }

    private void drawDetail(GuiGraphics g, int x, int y, int w, int bottom, String hover, int mx, int my, float t) {
        // Shows the hovered entry if there is one, otherwise the most recently selected one; fe
        // stays null if no key matches.
        String focus = hover != null ? hover : (selected.isEmpty() ? null : last(selected));
        WishMenuData.Entry fe = null;
        // There is no break, so if keys repeat, the last matching entry wins.
        for (WishMenuData.Entry e : data.entries) if (e.key().equals(focus)) fe = e;

        // Wrapped at width divided by 1.5 because the name is drawn at 1.5x scale; kept to two
        // lines, and the description to seven.
        List<String> name = fe == null ? List.of() : wrap(strip(colorize(fe.name())), (int) ((w - 16) / 1.5f));
        if (name.size() > 2) name = name.subList(0, 2);
        List<String> desc = fe == null
                ? wrap(ClientLang.t("Pick a wish on the left. The dragon grants it the moment you speak."), w - 16)
                : wrap(strip(colorize(fe.description())), w - 16);
        if (desc.size() > 7) desc = desc.subList(0, 7);

        int body = fe == null ? desc.size() * 10
                : name.size() * 14 + 6 + desc.size() * 10 + (fe.unlocked() ? 0 : 14);
        // Height is the 24 px header, the body, 14 px spacing, the 22 px button and a 10 px
        // margin, capped at the available height.
        int h = Math.min(bottom - y, 24 + body + 14 + 22 + 10);
        glass(g, x, y, w, h, true);
        g.m_280056_(f_96547_, ClientLang.t("WISH DETAILS"), x + 8, y + 6, 0xFFCBB8FF, true);
        g.m_280509_(x + 8, y + 16, x + w - 8, y + 17, 0x668E6AE6);

        if (fe == null) {
            for (int i = 0; i < desc.size(); i++)
                g.m_280056_(f_96547_, desc.get(i), x + 8, y + 24 + i * 10, 0xFF9C94C0, false);
        } else {
            // carry the name's leading color code across the wrapped lines
            String cor = colorPrefix(colorize(fe.name()));
            for (int i = 0; i < name.size(); i++)
                scaled(g, cor + name.get(i), x + 8, y + 24 + i * 14, 1.5f, 0xFFFFFFFF);
            int dy = y + 24 + name.size() * 14 + 6;
            for (int i = 0; i < desc.size(); i++)
                g.m_280056_(f_96547_, desc.get(i), x + 8, dy + i * 10,
                        fe.unlocked() ? 0xFFE2DCFF : 0xFF8F8F8F, false);
            if (!fe.unlocked())
                g.m_280056_(f_96547_, ClientLang.t("LOCKED - needs a permission"), x + 8,
                        dy + desc.size() * 10 + 4, 0xFFFF7777, true);
        }

        // Confirm button, pinned to the panel bottom.
        String ct = data.wishCount > 1 ? ClientLang.t("SPEAK YOUR WISHES!") : ClientLang.t("SPEAK YOUR WISH!");
        // The button is active only with at least one selection and before any confirm.
        boolean can = !selected.isEmpty() && grantedAt == 0;
        int bw = w - 24, bh = 22, bxx = x + 12, byy = y + h - bh - 10;
        boolean hov = mx >= bxx && mx <= bxx + bw && my >= byy && my <= byy + bh;
        if (can) {
            int a = (int) (255 * (0.3f + 0.25f * Mth.m_14031_(t * 3)));
            g.m_280509_(bxx - 3, byy - 3, bxx + bw + 3, byy + bh + 3, argb(a, 180, 140, 255));
        }
        rounded(g, bxx, byy, bw, bh, can ? 0xFFE0C8FF : 0xFF77778A);
        rounded(g, bxx + 1, byy + 1, bw - 2, bh - 2,
                can ? (hov ? 0xFF3D55E0 : 0xFF2537B8) : 0xFF4A4A5A);
        g.m_280509_(bxx + 2, byy + 2, bxx + bw - 2, byy + 3, can ? 0x88FFFFFF : 0x33FFFFFF);
        // Active text alternates between yellow and white every 8 ticks.
        int col = can ? (ticks / 8 % 2 == 0 ? 0xFFFFE45C : 0xFFFFFFFF) : 0xFFBDBDBD;
        g.m_280056_(f_96547_, ct, bxx + (bw - f_96547_.m_92895_(ct)) / 2, byy + 7, col, true);
        // The hit is always added; the lambda checks the captured can, so clicking an inactive
        // button only plays the sound.
        hits.add(new Hit(bxx, byy, bw, bh, () -> { if (can) confirm(); }));
    }

    // ------------------------------------------------------------------
    // Input / behaviour
    // ------------------------------------------------------------------

    private void toggle(WishMenuData.Entry e) {
        // Locked entries and any click after confirming are ignored. Single-wish mode replaces the
        // selection, while multi-wish mode adds keys until wishCount is reached and ignores
        // further additions.
        if (!e.unlocked() || grantedAt > 0) return;
        if (selected.contains(e.key())) selected.remove(e.key());
        else if (data.wishCount == 1) {
            selected.clear();
            selected.add(e.key());
        } else if (selected.size() < data.wishCount) selected.add(e.key());
    }

    /**
     * The grantedAt latch prevents a second send. A copy of the selection is sent in insertion
     * order, then m_7379_ is called.
     */
    private void confirm() {
        if (grantedAt > 0) return;
        grantedAt = System.currentTimeMillis();
        ZenkaiNet.sendToServer(new MakeWishC2S(data.dragonId, new ArrayList<>(selected)));
        m_7379_();
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0) {
            // Walked in reverse, so the confirm button, added last, wins over any card it
            // overlaps. Only button 0 is handled here, and the sound plays only when f_96541_ is
            // non-null.
            for (int i = hits.size() - 1; i >= 0; i--) {
                Hit hit = hits.get(i);
                if (hit.contains(mx, my)) {
                    if (this.f_96541_ != null) {
                        this.f_96541_.m_91106_().m_120367_(
                                SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
                    }
                    hit.action.run();
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta, double dir) {
        // Moves one card per event by the sign of dir, so a positive dir scrolls up. The value may
        // leave its range and is clamped on the next draw.
        scroll -= (int) Math.signum(dir);
        return true;
    }

    // ------------------------------------------------------------------
    // Drawing helpers
    // ------------------------------------------------------------------

    private void glass(GuiGraphics g, int x, int y, int w, int h, boolean strong) {
        // Dark 1 px outline, a translucent fill that is denser when strong, a faint top shine and
        // a 1 px lilac border.
        rounded(g, x - 1, y - 1, w + 2, h + 2, 0xFF07081C);
        rounded(g, x, y, w, h, strong ? 0xD8101433 : 0xC40C1029);
        g.m_280509_(x + 2, y + 1, x + w - 2, y + 2, 0x55B48CFF);               // top shine
        g.m_280509_(x, y, x + w, y + 1, 0xAA8E6AE6);
        g.m_280509_(x, y + h - 1, x + w, y + h, 0xAA8E6AE6);
        g.m_280509_(x, y, x + 1, y + h, 0xAA8E6AE6);
        g.m_280509_(x + w - 1, y, x + w, y + h, 0xAA8E6AE6);
    }

    /** Rounded rect by stacking 1px-inset rows (no shaders / RenderType). */
    private static void rounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Below 8 px in either dimension this is a plain rectangle. Otherwise five bands cut the
        // corners by 3, 1 and 0 px; for w=20, the top row spans x+3 to x+17.
        if (w < 8 || h < 8) { g.m_280509_(x, y, x + w, y + h, color); return; }
        g.m_280509_(x + 3, y, x + w - 3, y + 1, color);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, color);
        g.m_280509_(x, y + 3, x + w, y + h - 3, color);
        g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h - 1, color);
        g.m_280509_(x + 3, y + h - 1, x + w - 3, y + h, color);
    }

    private static void pill(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Each row is inset by the distance from a circle of radius h/2. For h=10, row 0 has
        // dy=4.5, the root is about 2.18 and the inset is round(2.82) = 3.
        float r = h / 2f;
        for (int i = 0; i < h; i++) {
            float dy = Math.abs(i + 0.5f - r);
            int inset = Math.round(r - (float) Math.sqrt(Math.max(0, r * r - dy * dy)));
            g.m_280509_(x + inset, y + i, x + w - inset, y + i + 1, color);
        }
    }

    private static void icon(GuiGraphics g, ResourceLocation tex, int x, int y) {
        g.m_280411_(tex, x, y, 16, 16, 0f, 0f, 16, 16, 16, 16);
    }

    private void outlined(GuiGraphics g, String text, float x, float y, float s, int color, int outline) {
        // Colour codes are stripped so they cannot override the outline or fill colour. Four
        // one-pixel offset copies form the outline, and the main text is drawn on top, all at
        // scale s.
        String plain = strip(text);
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        ps.m_252880_(x, y, 0);
        ps.m_85841_(s, s, 1f);
        g.m_280056_(f_96547_, plain, 1, 0, outline, false);
        g.m_280056_(f_96547_, plain, -1, 0, outline, false);
        g.m_280056_(f_96547_, plain, 0, 1, outline, false);
        g.m_280056_(f_96547_, plain, 0, -1, outline, false);
        g.m_280056_(f_96547_, plain, 0, 0, color, false);
        ps.m_85849_();
    }

    private void scaled(GuiGraphics g, String s, int x, int y, float scale, int color) {
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        ps.m_252880_(x, y, 0);
        ps.m_85841_(scale, scale, 1f);
        g.m_280056_(f_96547_, s, 0, 0, color, true);
        ps.m_85849_();
    }

    /**
     * Greedy wrap on single spaces. A word wider than maxW stays on its own line unbroken, an
     * empty input returns an empty list, and consecutive spaces keep extra spaces inside lines.
     */
    private List<String> wrap(String s, int maxW) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String w : s.split(" ")) {
            String t = cur.length() == 0 ? w : cur + " " + w;
            if (f_96547_.m_92895_(t) > maxW && cur.length() != 0) {
                out.add(cur.toString());
                cur.setLength(0);
                cur.append(w);
            } else {
                cur.setLength(0);
                cur.append(t);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Trims one character at a time until text plus ".." fits, but never below 3 characters, so
     * very narrow widths can still overflow.
     */
    private String cut(String s, int maxW) {
        if (f_96547_.m_92895_(s) <= maxW) return s;
        while (s.length() > 3 && f_96547_.m_92895_(s + "..") > maxW) s = s.substring(0, s.length() - 1);
        return s + "..";
    }

    /**
     * Walks the whole set to reach the last inserted element; returns null for an empty set.
     */
    private static String last(LinkedHashSet<String> set) {
        String l = null;
        for (String s : set) l = s;
        return l;
    }

    /** The leading "§x" code of s, or "" if s doesn't start with one. */
    private static String colorPrefix(String s) {
        // Takes the first two characters only when the string starts with the section sign.
        return s.length() >= 2 && s.charAt(0) == '§' ? s.substring(0, 2) : "";
    }

    /**
     * Turns every ampersand into a section sign; null becomes empty.
     */
    private static String colorize(String s) { return s == null ? "" : s.replace('&', '§'); }
    /**
     * Removes each section sign together with the character after it.
     */
    private static String strip(String s) { return s == null ? "" : s.replaceAll("§.", ""); }
    private static int argb(int a, int r, int gg, int b) {
        // Only alpha is clamped, so r, g and b must already be in 0..255 or they spill into the
        // neighbouring channels.
        return (Mth.m_14045_(a, 0, 255) << 24) | (r << 16) | (gg << 8) | b;
    }
}
