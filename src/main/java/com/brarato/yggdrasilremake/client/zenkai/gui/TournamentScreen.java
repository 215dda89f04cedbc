/*
 * Draws a tournament window from an OpenTourneyS2C snapshot. It uses a mirrored bracket layout
 * when status is 2 or 3 and the first column holds at least two entries, and a roster or info
 * layout otherwise. Each render recomputes the window geometry, clears the clickable button list
 * and refills it while drawing the footer. Mouse clicks are tested against the geometry and
 * buttons stored by the latest render, so hit tests depend on a prior frame. A button click sends
 * a TourneyActionC2S carrying that button's action code, and player faces come from a per-screen
 * skin cache keyed by the uuid string.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenTourneyS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TourneyActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

public class TournamentScreen extends Screen {
    private static final int BAND_H = 34;
    private static final int FOOTER_H = 26;
    private static final int CLOSE_S = 12;
    private static final int SLOT_H = 12;
    private static final int FACE = 8;
    private static final int GAP_X = 9;
    private static final float NAME_SCALE = 0.68f;

    private static final int SLOT_BG = 0xF0121C50;
    private static final int SLOT_EDGE = 0xFF3D57C9;
    private static final int SLOT_EDGE_DIM = 0x883D57C9;
    private static final int CONN = 0x885F7FE8;

    /**
     * Replaced wholesale by setData; the next render reads the new snapshot.
     */
    private OpenTourneyS2C data;

    private int winX, winY, winW, winH;
    private int closeX, closeY;
    /**
     * Each entry is {x, y, w, h, action}, rebuilt from scratch every frame so stale buttons never
     * receive clicks.
     */
    private final List<int[]> buttons = new ArrayList<>();
    /**
     * Keyed by the entry's uuid string; holds a default skin until a better one is known.
     */
    private final Map<String, ResourceLocation> skinCache = new HashMap<>();

    public TournamentScreen(OpenTourneyS2C data) {
        super(Component.m_237113_("Tournament"));
        this.data = data;
    }

    public void setData(OpenTourneyS2C data) {
        this.data = data;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * The size check also guarantees rowsSide is at least 1, so the pitch division in
     * renderBracket never divides by zero.
     */
    private boolean bracketMode() {
        return (data.status == 2 || data.status == 3) && !data.cols.isEmpty() && data.cols.get(0).size() >= 2;
    }

    private void computeWindow() {
        if (bracketMode()) {
            // Height grows with the first-round rows per side, e.g. 8 entries give 4 rows and
            // 34+10+4*17+26+8 = 146, which Mth.m_14045_ raises to the 210 floor.
            int rowsSide = data.cols.get(0).size() / 2;
            winW = Mth.m_14045_((int) (f_96543_ * 0.96f), 430, 660);
            winH = Mth.m_14045_(BAND_H + 10 + rowsSide * (SLOT_H + 5) + FOOTER_H + 8, 210, f_96544_ - 12);
        } else {
            winW = Mth.m_14045_((int) (f_96543_ * 0.70f), 340, 440);
            winH = Mth.m_14045_(222, 200, f_96544_ - 24);
        }
        winX = (f_96543_ - winW) / 2;
        winY = (f_96544_ - winH) / 2;
        // The close box sits 8 px inside the right edge; mouseClicked reuses these coordinates, so
        // they must be set before any click is handled.
        closeX = winX + winW - CLOSE_S - 8;
        closeY = winY + 11;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g, mouseX, mouseY, partialTick);
        computeWindow();
        // Cleared before the footer re-adds this frame's buttons.
        buttons.clear();

        ZenkaiUi.panel(g, winX, winY, winW, winH);
        g.m_280588_(winX, winY, winX + winW, winY + winH);
        ZenkaiUi.ring(g, winX + winW / 2, winY + winH / 2, 78, 5, 0x0EE8C24A);
        ZenkaiUi.ring(g, winX + winW / 2, winY + winH / 2, 52, 4, 0x12E8C24A);

        g.m_280618_();
        ZenkaiUi.band(g, winX, winY, winW, BAND_H);

        // Title drawn at 1.15x from (winX+12, winY+5); the pose calls around it are paired so the
        // scale does not leak into later drawing.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(winX + 12, winY + 5, 0);
        g.m_280168_().m_85841_(1.15f, 1.15f, 1f);
        g.m_280056_(f_96547_, ClientLang.t("§6§lTOURNAMENT"), 0, 0, 0xFFFFC93C, true);
        g.m_280168_().m_85849_();
        drawScaled(g, data.headline, winX + 12, winY + 21, 0.72f, 0xFFB9C2DC);

        boolean hoverClose = hover(mouseX, mouseY, closeX, closeY, CLOSE_S, CLOSE_S);
        ZenkaiUi.pill(g, closeX, closeY, CLOSE_S, CLOSE_S, hoverClose ? 0xFFE85B5B : 0xFFC93A3A);
        g.m_280056_(f_96547_, "x", closeX + 4, closeY + 2, 0xFFFFFFFF, false);

        // The same test as computeWindow, so the body layout always matches the window size chosen
        // above.
        if (bracketMode()) renderBracket(g);
        else renderRoster(g);

        renderFooter(g, mouseX, mouseY);
    }

    // ---- roster ----
    private void renderRoster(GuiGraphics g) {
        int top = winY + BAND_H + 6;
        if (!data.subline.isEmpty()) {
            drawScaled(g, "§f" + data.subline, winX + 12, top, 0.80f, 0xFFF4F6FF);
            top += 13;
        }

        // Status 1 lists the roster in two columns, capped at 32 entries; entry 5, for example,
        // lands in column 1, row 2, at top+26.
        if (data.status == 1) {
            int colW = (winW - 24) / 2;
            for (int i = 0; i < data.roster.size() && i < 32; i++) {
                int col = i % 2;
                int row = i / 2;
                int x = winX + 12 + col * colW;
                int y = top + row * 13;
                // Stops once a row would overlap the footer, so long rosters are cut off rather
                // than overflowing.
                if (y > winY + winH - FOOTER_H - 14) break;
                OpenTourneyS2C.Entry e = data.roster.get(i);
                face(g, e, x, y + 1, 8);
                // Name width leaves room for the 8 px face and 4 px gap, plus 8 px of column
                // spacing.
                drawScaled(g, "§e" + fitName(e.name(), colW - 8 - 12, 0.75f), x + 8 + 4, y + 2, 0.75f, 0xFFF4F6FF);
            }
            if (data.roster.isEmpty()) {
                drawScaled(g, ClientLang.t("§8Nobody yet — be the first!"), winX + 12, top + 4, 0.75f, 0xFF6A7086);
            }
        } else {
            // Any status other than 1 shows the registration note and, if set, the last champion.
            drawScaled(g, ClientLang.t("§7Registration opens 24h before the start."), winX + 12, top + 6, 0.75f, 0xFF8FA3BD);
            if (data.champion.isPlayer()) {
                int y = top + 22;
                drawScaled(g, ClientLang.t("§6Last champion:"), winX + 12, y, 0.75f, 0xFFFFC93C);
                face(g, data.champion, winX + 12, y + 11, 10);
                drawScaled(g, "§e§l" + data.champion.name(), winX + 26, y + 11 + 2, 0.85f, 0xFFFFC93C);
            }
        }
    }

    // ---- bracket ----
    private void renderBracket(GuiGraphics g) {
        List<List<OpenTourneyS2C.Entry>> cols = data.cols;
        int size = cols.get(0).size();
        // Relies on size being a power of two, e.g. 16 entries give 4 rounds.
        int rounds = Integer.numberOfTrailingZeros(size); // log2
        // One round is the centered final, so each side gets rounds-1 columns; at least one, so a
        // 2-entry bracket still has a side column.
        int sideCols = Math.max(1, rounds - 1);
        int rowsSide = size / 2;

        int top = winY + BAND_H + 8;
        int bottom = winY + winH - FOOTER_H - 4;
        // Vertical space per first-round row; later rounds center on spans of these rows.
        float pitch = (float) (bottom - top) / rowsSide;

        int centerW = 104;
        // Splits what is left after 10 px margins, the center area and gaps among 2*sideCols
        // columns, e.g. winW 600 and sideCols 3 give (600-20-104-54)/6 = 70.
        int slotW = (winW - 20 - centerW - sideCols * 2 * GAP_X) / (sideCols * 2);
        int cx = winX + winW / 2;

        // Indexes 0..sideCols-1 are side columns; index sideCols holds the two final half-slots
        // flanking cx, each fw (66) wide.
        int[] lx = new int[sideCols + 1];
        int[] rx = new int[sideCols + 1];
        for (int r = 0; r < sideCols; r++) {
            lx[r] = winX + 10 + r * (slotW + GAP_X);
            rx[r] = winX + winW - 10 - slotW - r * (slotW + GAP_X);
        }
        int fw = centerW / 2 + 14;
        lx[sideCols] = cx - fw - 2;
        rx[sideCols] = cx + 2;
        // The final row is vertically centered in the bracket area.
        int fy = (int) (top + (bottom - top) / 2f) - SLOT_H / 2;

        // connectors
        for (int r = 0; r < sideCols; r++) {
            // Cells per side in round r, e.g. size 16 and r 0 give 8, two sides of 8.
            int cells = size >> (r + 1);
            for (int i = 0; i + 1 < cells; i += 2) {
                int y1 = (int) yCenter(top, pitch, r, i);
                int y2 = (int) yCenter(top, pitch, r, i + 1);
                // Pairs feed parent i/2 in the next column; the last side column feeds the final
                // slot's center instead.
                int yp = (r + 1 < sideCols) ? (int) yCenter(top, pitch, r + 1, i / 2) : fy + SLOT_H / 2;
                connect(g, lx[r] + slotW, y1, y2, yp, lx[r + 1], true);
                // The right side runs leftward from its slot's left edge to the parent's right
                // edge, which is rx+slotW or, for the final, rx+fw.
                connect(g, rx[r], y1, y2, yp, rx[r + 1] + (r + 1 < sideCols ? slotW : fw), false);
            }
            // Happens only when a side has one cell, e.g. size 2, where the pair loop above draws
            // nothing.
            if (cells == 1) { // single cell on this side -> straight to the final
                int y1 = (int) yCenter(top, pitch, r, 0);
                connect(g, lx[r] + slotW, y1, y1, fy + SLOT_H / 2, lx[sideCols], true);
                connect(g, rx[r], y1, y1, fy + SLOT_H / 2, rx[sideCols] + fw, false);
            }
        }

        // slots
        for (int r = 0; r < sideCols; r++) {
            List<OpenTourneyS2C.Entry> col = cols.get(r);
            // Each column list holds the left half followed by the right half, so entry i pairs
            // with half+i at the same height.
            int half = col.size() / 2;
            for (int i = 0; i < half; i++) {
                int y = (int) (yCenter(top, pitch, r, i) - SLOT_H / 2f);
                drawSlot(g, lx[r], y, slotW, col.get(i), false);
                drawSlot(g, rx[r], y, slotW, col.get(half + i), true);
            }
        }

        // final column
        OpenTourneyS2C.Entry finL = OpenTourneyS2C.Entry.EMPTY, finR = OpenTourneyS2C.Entry.EMPTY;
        // The final is column rounds-1; when it is absent or short, both sides show the EMPTY
        // entry.
        List<OpenTourneyS2C.Entry> fin = cols.size() >= rounds ? cols.get(rounds - 1) : List.of();
        if (fin.size() >= 2) {
            finL = fin.get(0);
            finR = fin.get(1);
        }

        String gf = ClientLang.t("GRAND FINAL");
        // Centered by measuring the bold text and scaling its width by the same 0.78 used to draw
        // it.
        drawScaled(g, "§6§l" + gf, cx - (int) (f_96547_.m_92895_("§l" + gf) * 0.78f / 2f), fy - 14, 0.78f, 0xFFFFC93C);
        drawSlot(g, lx[sideCols], fy, fw, finL, false);
        drawSlot(g, rx[sideCols], fy, fw, finR, true);

        // star below the final slot + champion below it
        // drop-shadow star behind, bright star on top
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, fy + SLOT_H + 4, 0);
        g.m_280168_().m_85841_(4.6f, 4.6f, 1f);
        // A dark star offset one pixel right and down, drawn before the bright one so it reads as
        // a shadow.
        g.m_280056_(f_96547_, "★", -3, 0, 0x552E1F00, false);
        g.m_280168_().m_85849_();
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx - 1, fy + SLOT_H + 3, 0);
        g.m_280168_().m_85841_(4.4f, 4.4f, 1f);
        g.m_280056_(f_96547_, "★", -3, 0, 0xFFFFC93C, false);
        g.m_280168_().m_85849_();
        int champY = fy + SLOT_H + 46;
        // The champion plate is drawn only if it fits above the footer; otherwise a dim hint is
        // shown if there is room for that.
        if (data.champion.isPlayer() && champY + 16 < bottom) {
            // a small slot plate holding the face + name
            String cn = data.champion.name();
            // Plate width is the scaled bold name plus room for the 10 px face and padding.
            int cw = (int)(f_96547_.m_92895_("§l" + cn) * 0.85f) + 8 + 8 + 10;
            int cxp = cx - cw / 2;
            ZenkaiUi.pill(g, cxp - 3, champY - 2, cw + 6, 16, 0xFF3A2E08);
            ZenkaiUi.pill(g, cxp - 2, champY - 1, cw + 4, 14, 0xFF5C480E);
            face(g, data.champion, cxp + 2, champY + 2, 10);
            drawScaled(g, "§e§l" + cn, cxp + 16, champY + 3, 0.85f, 0xFFFFC93C);
        } else if (champY + 12 < bottom) {
            String hint = ClientLang.t("§8champion");
            // Centered on the width of the text without the §8 prefix.
            drawScaled(g, hint, cx - (int) (f_96547_.m_92895_(ClientLang.t("champion")) * 0.7f / 2f), champY + 2, 0.7f, 0xFF44506E);
        }
    }

    /** Vertical center of cell i in round r. */
    private float yCenter(int top, float pitch, int r, int i) {
        // Cell i of round r covers 2^r first-round rows starting at row i<<r, so its center is
        // half a span further; r 1, i 1 covers rows 2..3 and centers at top+3*pitch.
        return top + (((i << r) + (1 << r) * 0.5f)) * pitch;
    }

    /**
     * Draws 4 px stubs from the child edge at y1 and y2, joins them vertically at xMid, then runs
     * a horizontal line at yp to the parent.
     */
    private void connect(GuiGraphics g, int xEdge, int y1, int y2, int yp, int xParent, boolean leftSide) {
        int xMid = leftSide ? xEdge + 4 : xEdge - 4;
        hline(g, Math.min(xEdge, xMid), Math.max(xEdge, xMid), y1);
        if (y2 != y1) {
            hline(g, Math.min(xEdge, xMid), Math.max(xEdge, xMid), y2);
            vline(g, xMid, Math.min(y1, y2), Math.max(y1, y2));
        }
        hline(g, Math.min(xMid, xParent), Math.max(xMid, xParent), yp);
        // Extends the vertical when the parent row lies outside the children's span, e.g. a single
        // child whose y1 equals y2 but differs from yp.
        if (yp < Math.min(y1, y2) || yp > Math.max(y1, y2)) {
            vline(g, xMid, Math.min(yp, Math.min(y1, y2)), Math.max(yp, Math.max(y1, y2)));
        }
    }

    private void hline(GuiGraphics g, int x1, int x2, int y) {
        // Zero or negative lengths draw nothing; vline adds 1 so y2 itself is covered.
        if (x2 > x1) g.m_280509_(x1, y, x2, y + 1, CONN);
    }

    private void vline(GuiGraphics g, int x, int y1, int y2) {
        if (y2 > y1) g.m_280509_(x, y1, x + 1, y2 + 1, CONN);
    }

    // ---- a single bracket slot: rounded plate with edge + face ----
    private void drawSlot(GuiGraphics g, int x, int y, int w, OpenTourneyS2C.Entry e, boolean rightSide) {
        // Players get the bright edge; empty or pending slots get the dimmed one.
        ZenkaiUi.rounded(g, x - 1, y - 1, w + 2, SLOT_H + 2, e.isPlayer() ? SLOT_EDGE : SLOT_EDGE_DIM, 4);
        ZenkaiUi.rounded(g, x, y, w, SLOT_H, SLOT_BG, 4);
        if (e.isPlayer()) {
            int faceX = rightSide ? x + w - FACE - 2 : x + 2;
            face(g, e, faceX, y + 2, FACE);
            String name = fitName(e.name(), w - FACE - 8, NAME_SCALE);
            int tw = (int) (f_96547_.m_92895_(name) * NAME_SCALE);
            // On right-side slots the face sits at the right edge and the name is right-aligned
            // against it, mirroring the left side.
            int tx = rightSide ? faceX - 3 - tw : x + FACE + 5;
            drawScaled(g, name, tx, y + 3, NAME_SCALE, 0xFFE8ECFF);
        } else if ("—".equals(e.name())) {
            drawScaled(g, "—", x + w / 2 - 2, y + 3, NAME_SCALE, 0xFF44506E);
        } else {
            String dots = "...";
            int tw = (int) (f_96547_.m_92895_(dots) * NAME_SCALE);
            drawScaled(g, dots, x + (w - tw) / 2, y + 3, NAME_SCALE, 0xFF5A6280);
        }
    }

    private String fitName(String name, int maxPx, float scale) {
        // Converts the on-screen limit to unscaled font width, e.g. 50 px at 0.68 gives 73, then
        // trims to leave room for the "..." suffix.
        int avail = (int) (maxPx / scale);
        if (f_96547_.m_92895_(name) <= avail) return name;
        String cut = f_96547_.m_92834_(name, Math.max(0, avail - f_96547_.m_92895_("...")));
        return cut + "...";
    }

    // ---- player faces ----
    private void face(GuiGraphics g, OpenTourneyS2C.Entry e, int x, int y, int size) {
        ResourceLocation skin = skinFor(e);
        if (skin != null) {
            PlayerFaceRenderer.m_280354_(g, skin, x, y, size);
        }
    }

    private ResourceLocation skinFor(OpenTourneyS2C.Entry e) {
        // Non-players get null, and face then draws nothing.
        if (!e.isPlayer()) return null;
        ResourceLocation cached = skinCache.get(e.uuid());
        if (cached != null) return cached;

        UUID id;
        try {
            // A malformed uuid returns null without caching, so it is retried every frame.
            id = UUID.fromString(e.uuid());
        } catch (Exception ex) {
            return null;
        }
        // The default skin is cached first so later frames hit the cache even while an async load
        // is pending.
        skinCache.put(e.uuid(), DefaultPlayerSkin.m_294143_(id).f_290339_());
        // If a PlayerInfo for this id is found, its skin replaces the default and is returned at
        // once.
        if (f_96541_ != null && f_96541_.m_91403_() != null) { // live online player -> their real skin
            PlayerInfo pi = f_96541_.m_91403_().m_104949_(id);
            if (pi != null) {
                skinCache.put(e.uuid(), pi.m_293823_().f_290339_());
                return skinCache.get(e.uuid());
            }
        }
        // offline -> load the skin texture from the sent properties asynchronously
        if (!e.skin().isEmpty()) {
            try {
                GameProfile profile = new GameProfile(id, e.name());
                profile.getProperties().put("textures",
                        new Property("textures", e.skin(), e.sig().isEmpty() ? null : e.sig()));
                // The loaded skin overwrites the default on the Minecraft executor when ready; an
                // empty signature is passed as null and any exception leaves the default in place.
                Minecraft.m_91087_().m_91109_().m_293351_(profile)
                        .thenAcceptAsync(skin -> skinCache.put(e.uuid(), skin.f_290339_()), Minecraft.m_91087_());
            } catch (Exception ignored) {
            }
        }
        return skinCache.get(e.uuid());
    }

    // ---- footer ----
    private void renderFooter(GuiGraphics g, int mouseX, int mouseY) {
        int fy = winY + winH - FOOTER_H;
        ZenkaiUi.footer(g, winX, fy, winW, FOOTER_H);
        int y = fy + 5;

        if (!data.myLine.isEmpty()) {
            drawScaled(g, "§e" + data.myLine, winX + 10, y + 3, 0.72f, 0xFFF4F6FF);
        }

        // Accept takes priority over join or leave; action codes are 3 for accept, 1 for join and
        // 2 for leave.
        if (data.showAccept) {
            int bw = 96;
            button(g, mouseX, mouseY, winX + (winW - bw) / 2, y, bw, 16,
                    0xFF2FBF57, ClientLang.t("ACCEPT MATCH"), 3);
        } else if (data.status == 1) {
            int bw = 62;
            int bx = winX + (winW - bw) / 2;
            if (data.canJoin) {
                button(g, mouseX, mouseY, bx, y, bw, 16, 0xFF2FBF57, ClientLang.t("JOIN"), 1);
            } else if (data.joined) {
                button(g, mouseX, mouseY, bx, y, bw, 16, 0xFFE04545, ClientLang.t("LEAVE"), 2);
            }
            // The count and cap show during status 1 even when neither button is offered.
            drawScaled(g, "§7" + data.count + "/" + data.cap, bx + bw + 8, y + 4, 0.75f, 0xFF8FA3BD);
        }
    }

    // ---- buttons ----
    private void button(GuiGraphics g, int mouseX, int mouseY, int x, int y, int w, int h,
                        int base, String label, int action) {
        boolean hovered = hover(mouseX, mouseY, x, y, w, h);
        ZenkaiUi.pillButton(g, x, y, w, h, base, hovered);
        // Label width is measured in bold and scaled by 0.8; th 6 approximates the scaled text
        // height for vertical centering.
        int tw = (int) (f_96547_.m_92895_("§l" + label) * 0.8f);
        int th = 6;
        drawScaled(g, "§l" + label, x + (w - tw) / 2, y + (h - th) / 2, 0.8f, 0xFF0A1430);
        // Registered for mouseClicked, which hit-tests this list.
        buttons.add(new int[]{x, y, w, h, action});
    }

    private void drawScaled(GuiGraphics g, String text, int x, int y, float scale, int color) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280056_(f_96547_, text, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    private boolean hover(int mx, int my, int x, int y, int w, int h) {
        // Both edges are inclusive, so a w-wide box accepts w+1 pixel columns.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    // ---- interaction ----
    private void click() {
        f_96541_.m_91106_().m_120367_(
                SimpleSoundInstance.m_119752_(SoundEvents.f_12490_.m_203334_(), 1.0f));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; everything else goes to the superclass.
        if (button == 0) {
            int mx = (int) mouseX, my = (int) mouseY;
            if (hover(mx, my, closeX, closeY, CLOSE_S, CLOSE_S)) {
                click();
                m_7379_();
                return true;
            }
            // The first button that matches wins; coordinates come from the last rendered frame.
            for (int[] b : buttons) {
                if (hover(mx, my, b[0], b[1], b[2], b[3])) {
                    click();
                    ZenkaiNet.sendToServer(new TourneyActionC2S(b[4]));
                    return true;
                }
            }
            // click outside the panel closes
            boolean insideWindow = mx >= winX && mx <= winX + winW && my >= winY && my <= winY + winH;
            // Closing from outside plays no click sound, unlike the close box.
            if (!insideWindow) {
                m_7379_();
                return true;
            }
        }
        // Reached for other buttons and for clicks inside the window that hit nothing.
        return super.m_6375_(mouseX, mouseY, button);
    }
}
