/*
 * Draws and drives a client-side menu for breaking a stat cap, all from one MenuSnapshot supplied
 * at construction and replaced whenever the server answers a break attempt. Each frame recomputes
 * the window rectangle from the screen size and the snapshot, then draws either the requirements
 * menu or, while a success countdown runs, a celebration view. The menu pass stores the action
 * button's rectangle in fields that the click handler reads later, so hit-testing always uses the
 * layout from the last frame drawn. A left click on an enabled button plays a sound and calls
 * ZenkaiNet.sendBreakLimit; the reply comes back through onBreakResult, which swaps the snapshot
 * and may start the celebration.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.MenuSnapshot;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

/** Limit Break menu. Lists how much damage the player must take and how much
 *  money they must pay before they can break their current stat cap.
 *  "Break Limit" asks the server to perform the break. */
public class LimitBreakScreen extends Screen {
    private static final ResourceLocation BG = new ResourceLocation("zenkaismp", "textures/gui/limitbreak_bg.png");
    private static final ResourceLocation SUCCESS_BG = new ResourceLocation("zenkaismp", "textures/gui/limitbreak_success.png");
    /**
     * Pixel size of both background images; drawCoverIn scales from these, so they must match the
     * real texture dimensions or the cover fit will stretch.
     */
    private static final int TEX_W = 1376, TEX_H = 768;

    private static final ResourceLocation ICON_ORB = new ResourceLocation("zenkaismp", "textures/gui/icon_orb.png");
    private static final ResourceLocation ICON_CHECK = new ResourceLocation("zenkaismp", "textures/gui/icon_check.png");
    private static final ResourceLocation ICON_X = new ResourceLocation("zenkaismp", "textures/gui/icon_x.png");
    private static final ResourceLocation ICON_HEART = new ResourceLocation("zenkaismp", "textures/gui/icon_heart.png");
    private static final ResourceLocation ICON_COIN = new ResourceLocation("zenkaismp", "textures/gui/icon_coin.png");
    private static final ResourceLocation ICON_LOCK = new ResourceLocation("zenkaismp", "textures/gui/icon_lock.png");

    // Palette.
    private static final int NAVY_BAND = 0xF20E1A50, NAVY_OUTLINE = 0xFF1B2A6B, NAVY_DEEP = 0xFF0D1440;
    private static final int FOOTER_BG = 0xF2081040, TITLE_ORANGE = 0xFFFFAA00;
    private static final int PANEL_GREEN = 0xFFB9E37F, PANEL_LIGHT = 0xFFD7F2A4;
    private static final int PURPLE = 0xFF6D1F96, PURPLE_DARK = 0xFF54178A;
    private static final int GREEN_VALUE = 0xFF1D7A12, MAGENTA = 0xFFF0148A, OLIVE_TRACK = 0xFF5E8038;
    private static final int FILL_GREEN = 0xFF37D465, FILL_ORANGE = 0xFFFFAB24;
    private static final int ORANGE = 0xFFFF6A1A, ORANGE_HOVER = 0xFFFFB054;
    private static final int GOLD = 0xFFFFE45C, LOCKED_GRAY = 0xFF8A8F7A, NOTE_OLIVE = 0xFF57771F;
    private static final int MC_YELLOW = 0xFFFFFF55;

    /**
     * Heights of the header band, the level pill and the footer strip. computeWindow's constant 61
     * equals BAND_H + 8 + PILL_H + 8, the offset of the inner panel's top from winY.
     */
    private static final int BAND_H = 30, PILL_H = 15, FOOTER_H = 20;

    /**
     * Replaced wholesale by onBreakResult; every draw and click decision reads the current
     * instance.
     */
    private MenuSnapshot snapshot;
    /**
     * Free-running tick counter that feeds the arrow blink and the headline pulse.
     */
    private int ticks;
    /**
     * Countdown in ticks; while above zero the celebration view replaces the menu, and at zero the
     * menu returns.
     */
    private int successTicks;

    private int winX, winY, winW, winH;
    /**
     * Hit box of the break button, written only by the non-maxed branch of renderMenu. The click
     * handler tests it only when the snapshot is not maxed and can break, so stale values from an
     * earlier layout are ignored.
     */
    private int actionX, actionY, actionW, actionH;

    public LimitBreakScreen(MenuSnapshot snapshot) {
        super(Component.m_237113_("Limit Break"));
        this.snapshot = snapshot;
    }

    /** Applies the server's answer to a break attempt. */
    public void onBreakResult(boolean success, MenuSnapshot newSnapshot) {
        // The snapshot is replaced on failure too, so the requirement bars reflect the server's
        // latest numbers either way.
        this.snapshot = newSnapshot;
        if (success) this.successTicks = 80; // ~4s celebration
    }

    @Override public void m_86600_() {
        // Only the counters change here; drawing reads them on the next frame.
        ticks++;
        if (successTicks > 0) successTicks--;
    }

    @Override public boolean m_7043_() { return false; }

    private void computeWindow() {
        // Minimum height needed to hold the band, pill, panel, gap and footer. For example, a
        // panel of 126 gives 61 + 126 + 6 + 20 + 4 = 217.
        int needed = 61 + computePanelHeight() + 6 + FOOTER_H + 4;
        // Width is 80% of the screen kept within 340..520; a 1000-wide screen gives 800, clamped
        // to 520, so winH starts at 520 * 9 / 16 = 292.
        winW = Mth.m_14045_((int) (this.f_96543_ * 0.80f), 340, 520);
        winH = winW * 9 / 16; // art aspect
        if (winH < needed) winH = needed;
        // The screen-size caps run after the content minimum, so on a small screen they win: a
        // 200-high screen caps winH at 184 even when 241 is needed, and clipping cuts off the
        // rest.
        if (winH > this.f_96544_ - 16) winH = this.f_96544_ - 16;
        if (winW > this.f_96543_ - 16) winW = this.f_96543_ - 16;
        winX = (this.f_96543_ - winW) / 2;
        winY = (this.f_96544_ - winH) / 2;
    }

    // Two-layer rounded frame: outer ring is the navy-deep #0D1440 glow, inner
    // ring is the dark-navy outline #1B2A6B. Gives the window a soft
    // border rather than a flat clip edge.
    private void drawWindowFrame(GuiGraphics g) {
        // Outer ring extends 5 px past the window and the inner ring 3 px, leaving a 2 px band of
        // the deeper navy visible around the outline color.
        fillRounded(g, winX - 5, winY - 5, winW + 10, winH + 10, NAVY_DEEP);
        fillRounded(g, winX - 3, winY - 3, winW + 6, winH + 6, NAVY_OUTLINE);
    }

    // Paints the window's corner pixels in the frame color so the window
    // reads as rounded. Drawn after content render because the menu fills
    // the full window area with solid backgrounds.
    private void roundWindowCorners(GuiGraphics g, int bg) {
        // Each corner gets a 3 px strip along the edge row plus a 1 px column on the next two
        // rows, matching the inset pattern of fillRounded.
        int x = winX, y = winY, w = winW, h = winH;
        // Top-left & top-right (three-step curve).
        g.m_280509_(x, y, x + 3, y + 1, bg);
        g.m_280509_(x, y + 1, x + 1, y + 3, bg);
        g.m_280509_(x + w - 3, y, x + w, y + 1, bg);
        g.m_280509_(x + w - 1, y + 1, x + w, y + 3, bg);
        // Bottom-left & bottom-right.
        g.m_280509_(x, y + h - 1, x + 3, y + h, bg);
        g.m_280509_(x, y + h - 3, x + 1, y + h - 1, bg);
        g.m_280509_(x + w - 3, y + h - 1, x + w, y + h, bg);
        g.m_280509_(x + w - 1, y + h - 3, x + w, y + h - 1, bg);
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Frame and window are recomputed every frame, so resizing the game or receiving a new
        // snapshot reflows the layout with no extra bookkeeping.
        m_280273_(g, mouseX, mouseY, partialTick);
        computeWindow();
        drawWindowFrame(g);
        // Content is clipped to the window, so oversized art and the band drawn at negative
        // offsets stay inside; the frame is drawn before the clip because it lies outside the
        // window.
        g.m_280588_(winX, winY, winX + winW, winY + winH);
        if (successTicks > 0) {
            renderSuccess(g);
        } else {
            renderMenu(g, mouseX, mouseY);
        }
        g.m_280618_();
        // Corners are painted after the clip is released, so they sit over the content's square
        // corners instead of being hidden under them.
        roundWindowCorners(g, NAVY_OUTLINE);
    }

    private void renderMenu(GuiGraphics g, int mouseX, int mouseY) {
        drawCoverIn(g, BG);
        // Top of the footer strip; the ESC hint and the easter egg are placed 12 px above it.
        int footerY = winY + winH - FOOTER_H;

        // ---- Header band (navy band + orb icon + orange title) -------------
        int bandW = 34 + (int) (f_96547_.m_92895_(ClientLang.t("Limit Break")) * 1.5f) + 16;
        // The band starts 8 px above and left of the window, so its rounded top-left corner is
        // clipped away and only the rounded right and bottom edges show.
        fillRounded(g, winX - 8, winY - 8, bandW + 8, BAND_H + 8, NAVY_BAND);
        // 1px outline along the bottom of the band.
        g.m_280509_(winX, winY + BAND_H - 1, winX + bandW - 6, winY + BAND_H, NAVY_OUTLINE);
        // Small orb (16x16) is the icon in the band.
        blitIcon(g, ICON_ORB, winX + 9, winY + 7, 16);
        drawScaledOutlined(g, ClientLang.t("Limit Break"), winX + 32, winY + 9 + 1, 1.5f, TITLE_ORANGE, NAVY_OUTLINE);

        // ---- Level pill ----------------------------------------------------
        String pillText = ClientLang.t("LIMIT LV. ") + snapshot.level;
        int pillY = winY + BAND_H + 8;
        int pillW = f_96547_.m_92895_(pillText) + 20;
        fillPill(g, winX + 12, pillY, pillW, PILL_H, MAGENTA);
        g.m_280056_(f_96547_, pillText, winX + 12 + 10, pillY + 4, 0xFFFFFFFF, true);

        // ---- Inner panel ---------------------------------------------------
        int px = winX + 12, py = pillY + PILL_H + 8;
        // Panel width is 52% of the window, kept within 230..300; a 520-wide window gives 270.
        int pw = Mth.m_14045_((int) (winW * 0.52f), 230, 300);
        int pad = 10;
        int ph = computePanelHeight();
        fillRounded(g, px, py, pw, ph, PANEL_GREEN);
        g.m_280509_(px + 3, py + 1, px + pw - 3, py + 7, PANEL_LIGHT); // panel sheen

        int y = py + pad + 1;
        int rightX = px + pw - pad;

        // Stat caps.
        g.m_280056_(f_96547_, ClientLang.t("Current Limit"), px + pad, y, PURPLE, false);
        String cur = format(snapshot.statCap);
        // Values are right-aligned by subtracting their measured width from the panel's inner
        // right edge.
        g.m_280056_(f_96547_, cur, rightX - f_96547_.m_92895_(cur), y, GREEN_VALUE, false);
        y += 12;
        g.m_280056_(f_96547_, ClientLang.t("Next Limit"), px + pad, y, PURPLE, false);
        String next = snapshot.maxed ? ClientLang.t("MAX") : format(snapshot.nextCap);
        g.m_280056_(f_96547_, next, rightX - f_96547_.m_92895_(next), y, PURPLE_DARK, false);
        y += 13;
        g.m_280509_(px + pad, y, px + pw - pad, y + 1, 0x336D1F96);
        y += 6;

        if (snapshot.maxed) {
            y += 6;
            drawScaledOutlined(g, ClientLang.t("FINAL LIMIT"), px + pad, y, 1.5f, GOLD, NAVY_OUTLINE);
            y += 16;
            g.m_280056_(f_96547_, ClientLang.t("You broke every limit... for now!"), px + pad, y, PURPLE, false);
        } else {
            // Damage requirement.
            double dmgFrac = snapshot.damageReq <= 0 ? 1 : Math.min(1.0, snapshot.damageAcc / snapshot.damageReq);
            boolean dmgOk = snapshot.damageAcc >= snapshot.damageReq;
            // The shown progress is capped at the requirement, so overshooting prints "50 / 50"
            // rather than "63 / 50".
            String dmgVal = formatD(Math.min(snapshot.damageAcc, snapshot.damageReq)) + " / " + formatD(snapshot.damageReq);
            y = drawRequirement(g, px, pw, pad, y, ICON_HEART, ClientLang.t("Take Damage"), dmgVal, dmgOk, dmgFrac, null);

            // Money requirement.
            String moneyNote = null;
            boolean moneyOk; double moneyFrac; String moneyVal;
            if (snapshot.moneyEnabled) {
                moneyOk = snapshot.moneyCur >= snapshot.moneyReq;
                // The cast forces floating division; without it 50 / 200 would give 0 and the bar
                // would stay empty until complete.
                moneyFrac = snapshot.moneyReq <= 0 ? 1 : Math.min(1.0, (double) snapshot.moneyCur / snapshot.moneyReq);
                moneyVal = "$" + format(snapshot.moneyCur) + " / $" + format(snapshot.moneyReq);
            } else {
                // With money disabled the row always reads as met and shows only the price, and
                // the extra note line is accounted for in computePanelHeight.
                moneyOk = true; moneyFrac = 1; moneyVal = "$" + format(snapshot.moneyReq);
                moneyNote = ClientLang.t("Money requirement disabled - visual only.");
            }
            y = drawRequirement(g, px, pw, pad, y, ICON_COIN, ClientLang.t("Money"), moneyVal, moneyOk, moneyFrac, moneyNote);

            // Action area (button or locked warning).
            y += 4;
            float btnScale = 1.5f;
            String btnText = ClientLang.t("BREAK LIMIT!");
            // Button width is the text width at 1.5x scale, and a 19 px slot in front holds the
            // blinking arrow or the lock icon; the pair is centred in the panel.
            int btnW = (int) (f_96547_.m_92895_(btnText) * btnScale);
            int slotW = 19;
            int totalW = slotW + btnW;
            actionX = px + (pw - totalW) / 2;
            actionY = y;
            actionW = totalW;
            // Hit box height is one 9 px text line at the button scale plus 2, here 13 + 2 = 15.
            actionH = (int) (9.0f * btnScale) + 2;
            if (snapshot.canBreak) {
                // The hover test uses the same rectangle the click handler uses, so highlight and
                // clickable area agree.
                boolean hover = mouseX >= actionX && mouseX <= actionX + actionW && mouseY >= actionY && mouseY <= actionY + actionH;
                // The arrow shows for 6 ticks and hides for 6, so it blinks with a 12-tick period.
                if ((ticks / 6) % 2 == 0) {
                    drawScaledOutlined(g, ">", actionX, y + 2, 1.2f, 0xFFE33A00, NAVY_OUTLINE);
                }
                drawScaledOutlined(g, btnText, actionX + slotW, y, btnScale,
                        hover ? ORANGE_HOVER : ORANGE, 0xFF46190B);
            } else {
                blitIcon(g, ICON_LOCK, actionX, y - 1, 16);
                drawScaledOutlined(g, btnText, actionX + slotW, y, btnScale, LOCKED_GRAY, 0xFF33362E);
                y += (int) (9.0f * btnScale) + 4;
                String note = ClientLang.t("Complete all requirements!");
                g.m_280056_(f_96547_, note, px + (pw - f_96547_.m_92895_(note)) / 2, y, 0xFFA33227, false);
            }
        }

        // Easter egg beneath the panel (skip if it would overlap the footer art).
        if (snapshot.statCap == 9000 && py + ph + 12 < footerY - 12) {
            g.m_280056_(f_96547_, ClientLang.t("\"IT'S OVER 9,000...!\""), winX + 12, footerY - 12, 0x80FFFFFF, false);
        }
        String esc = ClientLang.t("[ESC] CLOSE");
        g.m_280056_(f_96547_, esc, winX + winW - f_96547_.m_92895_(esc) - 8, footerY - 12, 0xB0FFFFFF, true);

        // ---- Footer banner -------------------------------------------------
        g.m_280509_(winX, footerY, winX + winW, winY + winH, FOOTER_BG);
        g.m_280509_(winX, footerY, winX + winW, footerY + 1, NAVY_OUTLINE);
        drawFooterSegments(g, footerSegments(), winX + 10, footerY + 6 + 1);
    }

    /**
     * Mirrors the vertical steps taken in renderMenu and drawRequirement so computeWindow can size
     * the window before anything is drawn; a layout change in either must be reflected here. A
     * non-maxed, money-enabled, breakable snapshot gives 11 + 25 + 7 + 27 + 27 + 19 + 10 = 126.
     */
    private int computePanelHeight() {
        int pad = 10, h = pad + 1;
        h += 25;        // two stat rows
        h += 7;         // divider
        if (snapshot.maxed) {
            h += 34;    // final-limit banner
        } else {
            // Each requirement row takes 13 for the label line, 7 for the bar, 3 below it and 4
            // trailing, as returned by drawRequirement.
            h += 13 + 7 + 3 + 4;        // damage row
            h += 13 + 7 + 3 + 4;        // money row
            if (!snapshot.moneyEnabled) h += 10;
            h += 8 + 11;                // action area
            if (!snapshot.canBreak) h += 14;
        }
        return h + pad;
    }

    /**
     * Draws one requirement row, the status and type icons, label, right-aligned value and
     * progress bar, plus an optional note, and returns the y where the next row should begin.
     */
    private int drawRequirement(GuiGraphics g, int px, int pw, int pad, int y, ResourceLocation typeIcon,
                                String name, String value, boolean ok, double frac, String note) {
        int bx = px + pad;
        // Two 16-px icons side-by-side: status pictogram, then type pictogram.
        blitIcon(g, ok ? ICON_CHECK : ICON_X, bx, y - 4, 16);
        blitIcon(g, typeIcon, bx + 19, y - 4, 16);
        g.m_280056_(f_96547_, name, bx + 39, y + 1, PURPLE, false);
        g.m_280056_(f_96547_, value, px + pw - pad - f_96547_.m_92895_(value), y + 1, PURPLE_DARK, false);
        y += 13;
        int barX = px + pad, barW = pw - pad * 2, barH = 7;
        fillPill(g, barX, y, barW, barH, OLIVE_TRACK);
        // With pw 300 the bar is 280 wide and its fill area 278, so frac 0.5 fills 139 px.
        int fillW = (int) ((barW - 2) * frac);
        // Any nonzero progress gets at least 4 px so it stays visible: frac 0.01 gives 2 px,
        // raised to 4. Zero progress draws no fill at all.
        if (frac > 0 && fillW < 4) fillW = 4;
        if (fillW > 0) fillPill(g, barX + 1, y + 1, fillW, barH - 2, ok ? FILL_GREEN : FILL_ORANGE);
        y += barH + 3;
        if (note != null) {
            g.m_280056_(f_96547_, note, barX, y, NOTE_OLIVE, false);
            y += 10;
        }
        return y + 4;
    }

    /**
     * Builds the footer sentence as pairs of text and colour tag, where "y" selects yellow and any
     * other tag the off-white used by drawFooterSegments.
     */
    private List<String[]> footerSegments() {
        List<String[]> parts = new ArrayList<>();
        if (snapshot.maxed) {
            parts.add(new String[]{ClientLang.t("You have reached the "), "w"});
            parts.add(new String[]{ClientLang.t("FINAL LIMIT"), "y"});
            parts.add(new String[]{ClientLang.t("... for now!"), "w"});
        } else if (snapshot.canBreak) {
            parts.add(new String[]{ClientLang.t("All requirements met - "), "w"});
            parts.add(new String[]{ClientLang.t("break your limit"), "y"});
            parts.add(new String[]{ClientLang.t(" to unlock the next stat cap!"), "w"});
        } else {
            // Only flag the requirements still outstanding. If damage is met,
            // don't tell the player they need to take more damage.
            double dmgMissing = Math.max(0, snapshot.damageReq - snapshot.damageAcc);
            // With money disabled nothing is counted as missing, so the footer names only damage.
            long moneyMissing = snapshot.moneyEnabled ? Math.max(0, snapshot.moneyReq - snapshot.moneyCur) : 0;
            parts.add(new String[]{ClientLang.t("Missing: "), "w"});
            boolean first = true;
            if (dmgMissing > 0) {
                // Example: requirement 50 and 30.5 taken leaves 19.5, printed by formatD as "20";
                // with $1,500 also missing the line reads "Missing: 20 damage taken and $1,500 to
                // break your limit!".
                parts.add(new String[]{formatD(dmgMissing) + ClientLang.t(" damage taken"), "y"});
                first = false;
            }
            if (moneyMissing > 0) {
                // The joiner is added only when a damage part came first.
                if (!first) parts.add(new String[]{ClientLang.t(" and "), "w"});
                parts.add(new String[]{"$" + format(moneyMissing), "y"});
            }
            parts.add(new String[]{ClientLang.t(" to break your limit!"), "w"});
        }
        return parts;
    }

    private void drawFooterSegments(GuiGraphics g, List<String[]> parts, int x, int y) {
        for (String[] p : parts) {
            int color = "y".equals(p[1]) ? MC_YELLOW : 0xFFF4F6FF;
            g.m_280056_(f_96547_, p[0], x, y, color, true);
            // Segments are laid out left to right by advancing x by each segment's measured width;
            // nothing wraps, so long text runs past the clip edge.
            x += f_96547_.m_92895_(p[0]);
        }
    }

    private void renderSuccess(GuiGraphics g) {
        drawCoverIn(g, SUCCESS_BG);
        int footerY = winY + winH - FOOTER_H;
        int cx = winX + winW / 2;
        // Hero text anchored at the vertical center of the window.
        int baseY = winY + (int) (winH * 0.50f);
        // The scale is 2.1 plus a tick-driven term weighted by 0.10, so the headline gently swells
        // and shrinks while the countdown runs.
        float pulse = 2.1f + 0.10f * Mth.m_14031_(ticks * 0.35f);
        drawScaledCenteredOutlined(g, ClientLang.t("LIMIT BROKEN!"), cx, baseY, pulse, TITLE_ORANGE, NAVY_OUTLINE);
        String cap = ClientLang.t("NEW STAT CAP: ") + format(snapshot.statCap);
        drawScaledCenteredOutlined(g, cap, cx, baseY + 26, 1.2f, GOLD, 0xFF000000);
        String lv = ClientLang.t("LIMIT LV. ") + snapshot.level;
        drawScaledCenteredOutlined(g, lv, cx, baseY + 40, 1.0f, 0xFF9DFFC6, 0xFF000000);

        g.m_280509_(winX, footerY, winX + winW, winY + winH, FOOTER_BG);
        g.m_280509_(winX, footerY, winX + winW, footerY + 1, NAVY_OUTLINE);
        // The celebration footer is fixed text and does not depend on the snapshot.
        java.util.List<String[]> parts = new ArrayList<>();
        parts.add(new String[]{ClientLang.t("Your body adapts and grows stronger... "), "w"});
        parts.add(new String[]{ClientLang.t("push further beyond!"), "y"});
        drawFooterSegments(g, parts, winX + 10, footerY + 6 + 1);
    }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // A left click during the celebration shortens the countdown to 1, so the next tick
            // ends it and the menu returns; the click is consumed.
            if (successTicks > 0) { successTicks = 1; return true; }
            boolean insideWindow = mouseX >= winX && mouseX <= winX + winW && mouseY >= winY && mouseY <= winY + winH;
            // A left click outside the window is consumed and hands off to m_7379_.
            if (!insideWindow) { m_7379_(); return true; }
            if (!snapshot.maxed && snapshot.canBreak
                    && mouseX >= actionX && mouseX <= actionX + actionW && mouseY >= actionY && mouseY <= actionY + actionH) {
                // Click feedback.
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                }
                // The sound plays before sendBreakLimit; the result arrives later through
                // onBreakResult.
                ZenkaiNet.sendBreakLimit();
                return true;
            }
        }
        // Other buttons, and left clicks inside the window off the button, go to the base class.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /** Draws the full background texture into the (winX,winY,winW,winH)
     *  rect at CSS background-size: cover (scale = max ratio so the texture
     *  fills the rect, overflow is clipped). Result reads like
     *  "background: url(...) no-repeat center/cover". */
    private void drawCoverIn(GuiGraphics g, ResourceLocation tex) {
        // The larger ratio wins, so both sides cover the rect. For a 520 x 292 window the ratios
        // are about 0.378 and 0.380, giving roughly 524 x 292, centred so about 2 px spill off
        // each side and are clipped.
        float scale = Math.max((float) winW / TEX_W, (float) winH / TEX_H);
        int dw = Mth.m_14167_(TEX_W * scale);
        int dh = Mth.m_14167_(TEX_H * scale);
        int dx = winX + (winW - dw) / 2;
        int dy = winY + (winH - dh) / 2;
        g.m_280411_(tex, dx, dy, dw, dh, 0f, 0f, TEX_W, TEX_H, TEX_W, TEX_H);
    }

    private static void blitIcon(GuiGraphics g, ResourceLocation icon, int x, int y, int size) {
        // Icons are assumed square and drawn at their native size, so the texture size equals the
        // draw size.
        g.m_280411_(icon, x, y, size, size, 0f, 0f, size, size, size, size);
    }

    /** Rounded rect: 3px inset on the top and bottom rows, 1px inset on the
     *  two rows next to each of them. Small rects are filled plainly. Reads
     *  as a soft corner against the art without needing a texture. */
    private static void fillRounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Below 8 px in either direction the corner steps would overlap, so a plain rectangle is
        // drawn.
        if (w < 8 || h < 8) { g.m_280509_(x, y, x + w, y + h, color); return; }
        g.m_280509_(x + 3, y, x + w - 3, y + 1, color);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, color);
        g.m_280509_(x, y + 3, x + w, y + h - 3, color);
        g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h - 1, color);
        g.m_280509_(x + 3, y + h - 1, x + w - 3, y + h, color);
    }

    /** Fully-rounded horizontal capsule. At the very ends the height shrinks
     *  to ~2 px and expands to full over the first/last few rows. */
    private static void fillPill(GuiGraphics g, int x, int y, int w, int h, int color) {
        float r = h / 2f;
        for (int i = 0; i < h; i++) {
            float dy = Math.abs((i + 0.5f) - r);
            // Each row is inset by how far the circle of radius h/2 falls short of full width at
            // that row's centre. For h = 7 the insets run 2, 1, 0, 0, 0, 1, 2.
            int inset = Math.round(r - (float) Math.sqrt(Math.max(0f, r * r - dy * dy)));
            g.m_280509_(x + inset, y + i, x + w - inset, y + i + 1, color);
        }
    }

    /** Text with a dark outline so it reads over the art. Draws the string
     *  shifted one pixel in each of the 4 cardinal directions (first pass),
     *  then once centered on top (second pass). */
    private void drawScaledOutlined(GuiGraphics g, String text, float x, float y, float scale,
                                    int color, int outline) {
        // Transforms are pushed and popped around the text so the translate and scale never leak
        // into later drawing.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        // The one-unit offsets are applied after scaling, so the outline thickens with the text:
        // at 1.5x each shadow copy is 1.5 px away.
        g.m_280056_(f_96547_, text, 1, 0, outline, false);
        g.m_280056_(f_96547_, text, -1, 0, outline, false);
        g.m_280056_(f_96547_, text, 0, 1, outline, false);
        g.m_280056_(f_96547_, text, 0, -1, outline, false);
        g.m_280056_(f_96547_, text, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    private void drawScaledCenteredOutlined(GuiGraphics g, String text, int centerX, int y, float scale,
                                            int color, int outline) {
        // Shifts left by half the scaled width, so text measuring 60 px at scale 2.0 starts 60 px
        // left of centerX.
        float x = centerX - f_96547_.m_92895_(text) * scale / 2f;
        drawScaledOutlined(g, text, x, y, scale, color, outline);
    }

    /**
     * Locale.US fixes comma grouping whatever the player's locale, so 1234567 prints as
     * "1,234,567".
     */
    private static String format(long v) { return String.format(Locale.US, "%,d", v); }
    /**
     * Rounds to a whole number with grouping, so 1234.6 prints as "1,235".
     */
    private static String formatD(double v) { return String.format(Locale.US, "%,.0f", v); }
}
