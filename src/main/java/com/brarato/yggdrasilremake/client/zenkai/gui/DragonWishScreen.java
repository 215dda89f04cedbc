package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import com.brarato.yggdrasilremake.common.zenkai.net.MakeWishC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.WishMenuData;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

/**
 * The dragon wish summon menu: the dragon's artwork fills the background while a panel of
 * wish options sits over it.
 */
public class DragonWishScreen extends Screen {

    private static final ResourceLocation SHENRON_BG =
            new ResourceLocation("zenkaismp", "textures/gui/wish_shenron_bg.png");
    private static final ResourceLocation PORUNGA_BG =
            new ResourceLocation("zenkaismp", "textures/gui/wish_porunga_bg.png");

    private static final ResourceLocation ICON_CHECK = new ResourceLocation("zenkaismp", "textures/gui/icon_check.png");
    private static final ResourceLocation ICON_LOCK  = new ResourceLocation("zenkaismp", "textures/gui/icon_lock.png");

    private static final int TEX_W = 1376, TEX_H = 768;

    // Palette (ARGB)
    private static final int FRAME_RED    = 0xFF8E1C2E;   // middle frame ring
    private static final int FRAME_PINK   = 0xFFFF5C77;   // inner frame trim
    private static final int FRAME_DARK   = 0xFF4A0F18;   // outer drop-shadow ring
    private static final int PARCHMENT    = 0xF2E8DDA8;   // scroll body
    private static final int PARCH_EDGE   = 0xFFC9A227;
    private static final int PILL_GOLD    = 0xFFD4AF37;   // option pill border
    private static final int PILL_FILL    = 0xF2472B4A;   // option pill body
    private static final int PILL_SEL     = 0xF26B3E74;   // selected option pill
    private static final int PILL_LOCKED  = 0xF23A3A3A;
    private static final int TITLE_ORANGE = 0xFFFFAA00;   // GUI title

    private static final int OUTLINE_DARK = 0xFF3A0A12;
    private static final int DIALOG_BG    = 0xF2080E24;   // dialog bar
    private static final int DESC_COLOR   = 0xFFCCC1E0;
    private static final int DESC_LOCKED  = 0xFF8F8F8F;

    private static final int ROW_H        = 28;
    private static final int MAX_VISIBLE  = 5;
    private static final int DIALOG_H     = 24;
    private static final int HEADER_H     = 44;     // title/counter strip above the wish panel
    // vertical room the wish panel itself needs besides its rows
    private static final int PANEL_OVERHEAD = 65;

    private final WishMenuData data;
    /**
     * Keeps pick order and rules out duplicate keys.
     */
    private final LinkedHashSet<String> selected = new LinkedHashSet<>();
    private int ticks, scrollRow;

    // window (dragon image + panel) rebuilt every frame so it fits the viewport
    private int winX, winY, winW, winH;
    private int panelX, panelY, panelW;

    private int visibleRowsNow = MAX_VISIBLE;               // rows that fit in the current panel

    private final List<int[]> rowRects = new ArrayList<>(); // x, y, w, h, entryIndex
    private int confirmX, confirmY, confirmW, confirmH;

    public DragonWishScreen(WishMenuData data) {
        super(Component.m_237113_(data.title));
        this.data = data;
    }

    @Override public void m_86600_() { ticks++; }
    @Override public boolean m_7043_() { return false; }

    private ResourceLocation background() {
        // Any other id, including null, falls back to the Shenron art.
        return "porunga".equalsIgnoreCase(data.dragonId) ? PORUNGA_BG : SHENRON_BG;
    }

    /** Rows shown for the current panel height. */
    private int visibleRows() { return Math.min(data.entries.size(), visibleRowsNow); }

    /** Build the window so the panel fits in winH: rows that don't fit are reached by scrolling. */
    private void computeWindow() {
        int wantRows  = Math.min(data.entries.size(), MAX_VISIBLE);
        // Worked example with 5 or more entries: 44 + 65 + 5*28 + 8 + 24 = 281 px of window height
        // for five full rows.
        int wantNeeded = HEADER_H + PANEL_OVERHEAD + (wantRows * ROW_H) + 8 + DIALOG_H;   // header, panel, gap, dialog bar

        winW = Mth.m_14045_((int) (f_96543_ * 0.82f), 350, 540);
        if (winW > f_96543_ - 14) winW = f_96543_ - 14;
        // The window starts at 16:9, then grows to fit the wanted rows, but the viewport cap on
        // the next line wins over that growth.
        winH = winW * 9 / 16;
        if (winH < wantNeeded) winH = wantNeeded;
        if (winH > f_96544_ - 14) winH = f_96544_ - 14;
        winX = (f_96543_ - winW) / 2;
        winY = (f_96544_ - winH) / 2;

        // rows that fit between the dialog bar and this panel's top (accounting its real padding)
        int availForRows = winH - HEADER_H - 8 - DIALOG_H - PANEL_OVERHEAD;
        // Example: a 400x240 viewport gives winW 350 and winH 226, so availForRows is
        // 226-44-8-24-65 = 85, which fits 3 rows. The result never drops below 2, even when less
        // room is left.
        visibleRowsNow = Mth.m_14045_(availForRows / ROW_H, 2, MAX_VISIBLE);

        panelW = Mth.m_14045_((int) (winW * 0.72f), 300, 400);
        if (panelW > winW - 16) panelW = winW - 16;
        panelX = winX + (winW - panelW) / 2;
        panelY = winY + HEADER_H;     // panel sits under the title/counter strip
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // dim the world
        m_280273_(g, mouseX, mouseY, partialTick);

        // Layout is recomputed before drawing, and the click and scroll handlers use the values
        // from the last call.
        computeWindow();

        // Three-ring frame around the whole window (pixel corners via fillRounded):
        // dark shadow, red ring, then the thin pink inner trim.
        fillRounded(g, winX - 8, winY - 8, winW + 16, winH + 16, FRAME_DARK);
        fillRounded(g, winX - 6, winY - 6, winW + 12, winH + 12, FRAME_RED);
        fillRounded(g, winX - 2, winY - 2, winW + 4, winH + 4, FRAME_PINK);

        g.m_280588_(winX, winY, winX + winW, winY + winH);   // scissor to the window
        renderContent(g, mouseX, mouseY);
        g.m_280618_();

        // re-cut the corners so the window content there doesn't box out the frame's rounding
        roundWindowCorners(g, FRAME_PINK);
        // Ornaments are drawn after the scissor is released because they sit outside the window
        // rect on the frame.
        drawCornerOrnaments(g);
    }

    private void renderContent(GuiGraphics g, int mouseX, int mouseY) {
        // background fills the window (cover-fit + center-crop so the dragon isn't distorted)
        drawCoverIn(g, background());

        // ---- title banner: gold orb icon, title and selection counter ----
        RegistryObject<Item> goldOrb = ZenkaiItems.ORBS.get("gold");
        if (goldOrb != null) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(winX + 10, winY + 8, 0);
            g.m_280168_().m_85841_(1.5f, 1.5f, 1f);
            g.m_280480_(new ItemStack(goldOrb.get()), 0, 0); // item drawn at 1.5x (24px)
            g.m_280168_().m_85849_();
        }

        // large title with a dark outline
        drawScaledOutlined(g, data.title, winX + 40, winY + 12, 2f, TITLE_ORANGE, OUTLINE_DARK);

        if (data.wishCount > 1) {           // counter strip (multi-wish dragons)
            String counter = ClientLang.t("Selected: ") + selected.size() + "/" + data.wishCount;
            g.m_280056_(f_96547_, counter, winX + winW - f_96547_.m_92895_(counter) - 10,
                    winY + 16, 0xFFFFE45C, true);
        }

        // ---- wish panel, sized to the visible rows ----
        int rows = visibleRows();
        // The panel height counts only visible rows, not all entries.
        int panelH = PANEL_OVERHEAD + rows * ROW_H;
        // edge border then the parchment body
        fillRounded(g, panelX - 2, panelY - 2, panelW + 4, panelH + 4, PARCH_EDGE);
        fillRounded(g, panelX, panelY, panelW, panelH, PARCHMENT);

        int y = panelY + 10;
        String hint = data.wishCount > 1
                ? ClientLang.t("Choose up to ") + data.wishCount + ClientLang.t(" wishes:")
                : ClientLang.t("Choose your wish:");
        g.m_280056_(f_96547_, hint, panelX + 12, y, 0xFF6B4A10, false);
        y += 13;

        // Hit boxes are rebuilt on each render, so clicks are tested against the last drawn frame
        // and only visible rows can be clicked.
        rowRects.clear();
        int maxScroll = Math.max(0, data.entries.size() - visibleRows());
        // This is re-clamped every frame because a resize can change visibleRows while scrollRow
        // keeps its old value. Example: 8 entries with 3 visible gives a maxScroll of 5.
        scrollRow = Mth.m_14045_(scrollRow, 0, maxScroll);

        for (int i = 0; i < rows; i++) {
            int idx = scrollRow + i;
            if (idx >= data.entries.size()) break;
            WishMenuData.Entry e = data.entries.get(idx);
            boolean isSel = selected.contains(e.key());
            boolean hover = mouseX >= panelX + 10 && mouseX <= panelX + panelW - 10 && mouseY >= y && mouseY <= y + ROW_H - 4;

            // option pill: gold border (grey when locked), fill by state, brighter on hover
            int border = e.unlocked() ? PILL_GOLD : 0xFF7A7A7A;
            // A locked state overrides selection, so a locked row never shows as selected.
            int fill = !e.unlocked() ? PILL_LOCKED : (isSel ? PILL_SEL : PILL_FILL);
            if (hover && e.unlocked()) fill = brighten(fill);
            fillPill(g, panelX + 10, y, panelW - 20, 24, border);
            fillPill(g, panelX + 12, y + 2, panelW - 24, 20, fill);

            // state icon — pinned to the pill's LEFT end so it's always seen in the left curve
            // (custom PNGs for locked/selected, drawn dot while a wish is still available)
            int iconX = panelX + 20, iconY = y + 4;
            if (!e.unlocked()) blitIcon(g, ICON_LOCK, iconX, iconY, 16);
            else if (isSel) blitIcon(g, ICON_CHECK, iconX, iconY, 16);
            else {
                fillPill(g, iconX + 3, iconY + 3, 10, 10, 0xFF2B1830);   // drawn available dot
                fillPill(g, iconX + 5, iconY + 5, 6, 6, 0xFF57406B);
            }
            // shifted right so the name's first letters clear the curved end
            String name = colorize(e.name());
            // Formatting codes are stripped from the description so the single state color (normal
            // or locked grey) applies to all of it. The name keeps its codes.
            String desc = strip(colorize(e.description()));
            g.m_280056_(f_96547_, name, panelX + 42, y + 4, 0xFFFFFFFF, true);
            if (!desc.isBlank()) g.m_280056_(f_96547_, desc, panelX + 42, y + 14,
                    e.unlocked() ? DESC_COLOR : DESC_LOCKED, false);

            // The stored index already includes the scroll offset, so the click handler can read
            // data.entries directly.
            rowRects.add(new int[] { panelX + 10, y, panelW - 20, 24, idx });
            y += ROW_H;
        }

        // scroll arrows
        if (scrollRow > 0) drawScaledOutlined(g, "^", panelX + panelW - 18, panelY + 24, 1.0f, 0xFF6B4A10, 0);
        if (scrollRow < maxScroll) drawScaledOutlined(g, "v", panelX + panelW - 18, y - 8, 1.0f, 0xFF6B4A10, 0);

        // ---- CONFIRM ----
        y += 6;
        String confirmText = data.wishCount > 1 ? ClientLang.t("SPEAK YOUR WISHES!") : ClientLang.t("SPEAK YOUR WISH!");
        boolean canConfirm = !selected.isEmpty();
        confirmW = f_96547_.m_92895_(confirmText) + 30;
        confirmH = 20;
        confirmX = panelX + (panelW - confirmW) / 2;
        confirmY = y;
        boolean hoverC = mouseX >= confirmX && mouseX <= confirmX + confirmW && mouseY >= confirmY && mouseY <= confirmY + confirmH;
        fillPill(g, confirmX, confirmY, confirmW, confirmH, canConfirm ? 0xFFD4AF37 : 0xFF8A8A8A);
        fillPill(g, confirmX + 2, confirmY + 2, confirmW - 4, confirmH - 4,
                canConfirm ? (hoverC ? 0xFFB03A2E : 0xFF8E1C2E) : 0xFF5A5A5A);
        int ctX = confirmX + (confirmW - f_96547_.m_92895_(confirmText)) / 2;
        // Alternates yellow and white every 8 ticks while confirming is possible.
        int blink = canConfirm && (ticks / 8) % 2 == 0 ? 0xFFFFE45C : 0xFFFFFFFF;
        g.m_280056_(f_96547_, confirmText, ctX, confirmY + 6, canConfirm ? blink : 0xFFBDBDBD, true);

        // ---- dialog bar along the window bottom ----
        int dialogY = winY + winH - DIALOG_H;
        g.m_280509_(winX, dialogY, winX + winW, winY + winH, DIALOG_BG);
        g.m_280509_(winX, dialogY, winX + winW, dialogY + 1, FRAME_PINK);   // top divider line
        String dialog = data.dialog;
        int dw = f_96547_.m_92895_(dialog);
        // Centered, but never closer than 10 px to the left edge. Text wider than the window runs
        // off the right side and is clipped by the scissor.
        g.m_280056_(f_96547_, dialog, winX + Math.max(10, (winW - dw) / 2), dialogY + 8 + 1, 0xFFF4F6FF, true);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            boolean inside = mouseX >= winX && mouseX <= winX + winW && mouseY >= winY && mouseY <= winY + winH;
            if (!inside) { m_7379_(); return true; }   // click outside the menu dismisses it

            for (int[] r : rowRects) {
                if (mouseX >= r[0] && mouseX <= r[0] + r[2] && mouseY >= r[1] && mouseY <= r[1] + r[3]) {
                    WishMenuData.Entry e = data.entries.get(r[4]);
                    // Locked rows take the click silently and cannot change the selection.
                    if (!e.unlocked()) return true;
                    clickSound();
                    // Clicking a selected row unselects it. With a single wish, a new pick
                    // replaces the old one. With several wishes, picks beyond wishCount are
                    // ignored, although the click sound has already played.
                    if (selected.contains(e.key())) {
                        selected.remove(e.key());
                    } else if (data.wishCount == 1) {
                        selected.clear();
                        selected.add(e.key());
                    } else if (selected.size() < data.wishCount) {
                        selected.add(e.key());
                    }
                    return true;
                }
            }
            // The confirm bounds come from the last render. The button does nothing while the
            // selection is empty, which matches its grey look.
            if (!selected.isEmpty() && mouseX >= confirmX && mouseX <= confirmX + confirmW
                    && mouseY >= confirmY && mouseY <= confirmY + confirmH) {
                clickSound();
                // The list follows the LinkedHashSet order, so wishes reach the server in the
                // order they were picked.
                ZenkaiNet.sendToServer(new MakeWishC2S(data.dragonId, new ArrayList<>(selected)));
                m_7379_();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        // Each wheel event moves exactly one row whatever its magnitude. A positive delta scrolls
        // toward the first entry.
        scrollRow = Mth.m_14045_(scrollRow - (int) Math.signum(delta), 0, Math.max(0, data.entries.size() - visibleRows()));
        return true;
    }

    private void clickSound() {
        if (f_96541_ != null) {
            f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
        }
    }

    /** Cover-fit the source image into the window rect and center-crop the overflow, so the
     *  dragon never gets squashed to the window ratio. */
    private void drawCoverIn(GuiGraphics g, ResourceLocation tex) {
        // Cover scale is the larger of the two ratios. Example: for 350x226, max(0.254, 0.294)
        // draws 405x226 at dx = winX-27. The overflow is clipped by the scissor set in the render
        // method.
        float scale = Math.max(winW / (float) TEX_W, winH / (float) TEX_H);
        int dw = Mth.m_14167_(TEX_W * scale);            // drawn size (>= window)
        int dh = Mth.m_14167_(TEX_H * scale);
        int dx = winX + (winW - dw) / 2;                 // negative on the overfit axis
        int dy = winY + (winH - dh) / 2;
        g.m_280411_(tex, dx, dy, dw, dh, 0, 0, TEX_W, TEX_H, TEX_W, TEX_H);
    }

    /** Nested square ornaments on the frame's four corners. */
    private void drawCornerOrnaments(GuiGraphics g) {
        int[][] corners = {
                { winX - 6, winY - 6 },
                { winX + winW - 4, winY - 6 },
                { winX - 6, winY + winH - 4 },
                { winX + winW - 4, winY + winH - 4 }
        };
        for (int[] c : corners) {
            g.m_280509_(c[0], c[1], c[0] + 10, c[1] + 10, FRAME_PINK);
            g.m_280509_(c[0] + 2, c[1] + 2, c[0] + 8, c[1] + 8, FRAME_RED);
            g.m_280509_(c[0] + 4, c[1] + 4, c[0] + 6, c[1] + 6, FRAME_PINK);
        }
    }

    /** Re-paint tiny corner pixels over the window rect so its edges follow the rounded pixel frame. */
    private void roundWindowCorners(GuiGraphics g, int color) {
        int x = winX, y = winY, w = winW, h = winH;
        g.m_280509_(x, y, x + 3, y + 1, color);                // TL
        g.m_280509_(x, y + 1, x + 1, y + 3, color);
        g.m_280509_(x + w - 3, y, x + w, y + 1, color);        // TR
        g.m_280509_(x + w - 1, y + 1, x + w, y + 3, color);
        g.m_280509_(x, y + h - 1, x + 3, y + h, color);        // BL
        g.m_280509_(x, y + h - 3, x + 1, y + h - 1, color);
        g.m_280509_(x + w - 3, y + h - 1, x + w, y + h, color); // BR
        g.m_280509_(x + w - 1, y + h - 3, x + w, y + h - 1, color);
    }

    // ---------- drawing helpers ----------

    private static void blitIcon(GuiGraphics g, ResourceLocation icon, int x, int y, int size) {
        g.m_280411_(icon, x, y, size, size, 0, 0, size, size, size, size);
    }

    /** Filled rect with pixel-style rounded corners. */
    private static void fillRounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Boxes under 8 px on either side have no room for the 3-px corner steps, so they get a
        // plain rect.
        if (w < 8 || h < 8) { g.m_280509_(x, y, x + w, y + h, color); return; }
        g.m_280509_(x + 3, y, x + w - 3, y + 1, color);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, color);
        g.m_280509_(x, y + 3, x + w, y + h - 3, color);
        g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h - 1, color);
        g.m_280509_(x + 3, y + h - 1, x + w - 3, y + h, color);
    }

    /** Fully-rounded pill: scanlined circle-chord ends, crisp row by row. */
    private static void fillPill(GuiGraphics g, int x, int y, int w, int h, int color) {
        float r = h / 2f;
        for (int i = 0; i < h; i++) {
            float dy = Math.abs(i + 0.5f - r);
            // Each scanline is inset to the circle chord. Example: with h=24 (r=12), row 0 is
            // inset 9 px and the middle rows 0 px.
            int inset = Math.round(r - (float) Math.sqrt(Math.max(0f, r * r - dy * dy)));
            g.m_280509_(x + inset, y + i, x + w - inset, y + i + 1, color);
        }
    }

    /** Draw text scaled with a 1px outline in {@code outline} (pass 0 to skip the outline). The outline
     *  is a single border ring drawn at the four side offsets. */
    private void drawScaledOutlined(GuiGraphics g, String text, float x, float y, float scale, int color, int outline) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        if (outline != 0) {
            g.m_280056_(f_96547_, text, 1, 0, outline, false);
            g.m_280056_(f_96547_, text, -1, 0, outline, false);
            g.m_280056_(f_96547_, text, 0, 1, outline, false);
            g.m_280056_(f_96547_, text, 0, -1, outline, false);
        }
        g.m_280056_(f_96547_, text, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    private static int brighten(int argb) {
        int a = argb & 0xFF000000;
        // Each channel is raised by 25 and capped at 255, with alpha kept. Example: 0xF2472B4A
        // becomes 0xF2604463.
        int r = Math.min(255, ((argb >> 16) & 0xFF) + 25);
        int gg = Math.min(255, ((argb >> 8) & 0xFF) + 25);
        int b = Math.min(255, (argb & 0xFF) + 25);
        return a | (r << 16) | (gg << 8) | b;
    }

    /**
     * Turns '&' codes into section-sign formatting codes. A null gives an empty string.
     */
    private static String colorize(String s) { return s == null ? "" : s.replace('&', '§'); }
    /**
     * Removes each section sign together with the character after it. A null gives an empty
     * string.
     */
    private static String strip(String s) { return s == null ? "" : s.replaceAll("§.", ""); }
}
