/*
 * Shows the player's active quests in a window scaled to fit the screen, each row with a drop
 * button that needs two clicks. Entries and party size come from an OpenCancelQuestS2C message
 * through setData. A first click on a row's button stores that quest key in armado for
 * CONFIRM_TICKS ticks, and a second click on the same button sends CancelQuestC2S. computeWindow
 * rebuilds every layout field before each render, scroll and click, so drawing and hit tests share
 * one set of coordinates. Mouse positions are divided by uiScale before any comparison.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.CancelQuestC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenCancelQuestS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/** Lists the player's active quests and lets one be dropped after a confirm click. */
public class CancelQuestScreen extends Screen {

    /**
     * Layout sizes are in scaled units. The pose scale applied while rendering maps them to screen
     * units.
     */
    private static final int HEADER_H = 38;
    private static final int ROW_H = 40;
    private static final int ROW_GAP = 4;
    private static final int CLOSE_S = 16;
    /**
     * At 20 ticks per second, an armed button stays in its CONFIRM state for three seconds.
     */
    private static final int CONFIRM_TICKS = 60;

    private final List<OpenCancelQuestS2C.Entry> entries = new ArrayList<>();
    /**
     * Kept at 1 or more. A value above 1 switches the intro text and its colour to the party
     * warning.
     */
    private int partySize = 1;

    private int winX, winY, winW, winH;
    private int closeX, closeY;
    private int listTop, listBottom, footerTop, scroll, maxScroll, thumbH;
    private float uiScale = 1f;
    private boolean draggingScroll;
    private double thumbGrab;
    private List<FormattedCharSequence> introduction = List.of();
    private List<FormattedCharSequence> footer = List.of();

    /**
     * Quest key of the row whose button reads CONFIRM, or null when no row is armed.
     */
    private String armado;
    private int armadoTicks;

    public CancelQuestScreen(OpenCancelQuestS2C data) {
        super(Component.m_237113_("Drop Quest"));
        setData(data);
    }

    /**
     * Clears the confirm state and scroll so a refreshed list never completes a drop from a stale
     * first click. Layout is not recomputed here; the next render or input event does it.
     */
    public void setData(OpenCancelQuestS2C data) {
        entries.clear();
        entries.addAll(data.entries);
        partySize = Math.max(1, data.partySize);
        armado = null;
        armadoTicks = 0;
        scroll = 0;
        draggingScroll = false;
    }

    @Override protected void m_7856_() { computeWindow(); }

    /**
     * The countdown only runs while a row is armed. Because it pre-decrements from 60, the row
     * disarms on the 60th tick.
     */
    @Override public void m_86600_() { if (armado != null && --armadoTicks <= 0) armado = null; }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override public boolean m_7043_() { return false; }

    private void computeWindow() {
        // uiScale is the smaller of width/360 and height/280, clamped to the range 0.1 to 1. For a
        // 300x280 screen it is 0.833, so the layout works in a 360x336 space.
        uiScale = Math.max(0.1f, Math.min(1f, Math.min(f_96543_ / 360f, f_96544_ / 280f)));
        int uiWidth = Math.round(f_96543_ / uiScale);
        int uiHeight = Math.round(f_96544_ / uiScale);
        // The width aims for 78% of the scaled width with a floor of 340, but the cap of 500 or
        // uiWidth-24 wins. At uiWidth 360: max(340, 281) = 340, then min(340, 336) = 336.
        winW = Math.min(Math.max(340, Math.round(uiWidth * 0.78f)), Math.min(500, uiWidth - 24));
        String intro = partySize > 1
                ? ClientLang.t("Dropping also drops this quest for all ") + partySize
                + ClientLang.t(" party members.")
                : ClientLang.t("Drop an active quest to return your tracker to the saga.");
        introduction = f_96547_.m_92923_(Component.m_237113_(intro), Math.max(1, winW - 28));
        footer = f_96547_.m_92923_(
                Component.m_237113_(ClientLang.t("Quest progress is lost. You can accept it again later.")),
                Math.max(1, winW - 28));
        // Each wrapped line takes 11 units, plus fixed padding.
        int introH = introduction.size() * 11 + 12;
        int footerH = footer.size() * 11 + 14;
        // The window is sized for two to six rows. Any further rows are reached by scrolling.
        int rows = Math.max(2, Math.min(6, entries.size()));
        int wanted = HEADER_H + introH + rows * (ROW_H + ROW_GAP) + footerH + 14;
        winH = Math.min(wanted, uiHeight - 60);
        winX = (uiWidth - winW) / 2;
        // The +26-22 nets +4, which places the centred window two units lower.
        winY = (uiHeight - winH + 26 - 22) / 2;
        closeX = winX + winW - CLOSE_S - 10; closeY = winY + 10;
        listTop = winY + HEADER_H + introH + 4;
        footerTop = winY + winH - footerH - 3;
        // Keeps the viewport at least one unit tall so the thumb and drag divisions stay positive.
        listBottom = Math.max(listTop + 1, footerTop - 7);
        int contentH = contentHeight(), viewH = listBottom - listTop;
        maxScroll = Math.max(0, contentH - viewH);
        // Re-clamps scroll when the list shrinks or the window grows.
        scroll = Mth.m_14045_(scroll, 0, maxScroll);
        // The thumb length is proportional to the visible share, at least 18 and at most viewH.
        // With viewH 176 and seven rows (contentH 304), it is 176*176/304 = 101. The zero check
        // avoids dividing by zero for an empty list.
        thumbH = Math.min(viewH, Math.max(18, contentH == 0 ? viewH : viewH * viewH / contentH));
    }

    /**
     * Row pitch times count, minus the trailing gap. Three rows give 3*44-4 = 128, and an empty
     * list gives 0.
     */
    private int contentHeight() { return Math.max(0, entries.size() * (ROW_H + ROW_GAP) - ROW_GAP); }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g, mouseX, mouseY, partialTick);
        // Recomputed every frame, so a resize or new data takes effect immediately.
        computeWindow();
        int mx = (int) (mouseX / uiScale);
        int my = (int) (mouseY / uiScale);
        g.m_280168_().m_85836_();
        // Everything drawn until the matching pop below uses scaled units.
        g.m_280168_().m_85841_(uiScale, uiScale, 1f);
        MissionsUi.windowFrame(g, winX, winY, winW, winH, MissionsUi.Title.ACTIVE_QUESTS);
        MissionsUi.close(g, f_96547_, closeX, closeY, CLOSE_S,
                hover(mx, my, closeX, closeY, CLOSE_S, CLOSE_S));
        int introY = winY + HEADER_H + 8;
        for (var line : introduction) {
            g.m_280649_(f_96547_, line, winX + 14, introY,
                    partySize > 1 ? 0xFFFC9C00 : 0xFFA99D8A, true);
            introY += 11;
        }
        g.m_280509_(winX + 12, listTop - 4, winX + winW - 12, listTop - 3, 0xFF322D25);

        if (entries.isEmpty()) {
            int cy = (listTop + listBottom) / 2;
            centered(g, ClientLang.t("No active quests"), cy - 11, 0xFFFAF7F0);
            centered(g, ClientLang.t("Talk to a quest NPC to start one."), cy + 5, 0xFFA99D8A);
        } else {
            // Clip the rows to the visible region so a scrolled row never
            // draws over the divider above or the Footer below.
            scissor(g, winX + 8, listTop, winX + winW - 11, listBottom);
            for (int i = 0; i < entries.size(); i++) {
                int y = listTop + i * (ROW_H + ROW_GAP) - scroll;
                // Skips rows lying entirely outside the viewport.
                if (y + ROW_H > listTop && y < listBottom) drawRow(g, i, y, mx, my);
            }
            g.m_280618_();
            if (maxScroll > 0) {
                // Keeps the bar highlighted during a drag even when the cursor leaves it.
                boolean hoverBar = draggingScroll
                        || hover(mx, my, winX + winW - 11, listTop, 8, listBottom - listTop);
                MissionsUi.scrollbar(g, winX + winW - 7, listTop,
                        listBottom - listTop, contentHeight(), scroll, hoverBar);
            }
        }

        g.m_280509_(winX + 12, footerTop, winX + winW - 12, footerTop + 1, 0xFF322D25);
        int footerY = footerTop + 8;
        for (var line : footer) {
            g.m_280649_(f_96547_, line, winX + 14, footerY, 0xFFA99D8A, true);
            footerY += 11;
        }
        g.m_280168_().m_85849_();
    }

    private void drawRow(GuiGraphics g, int index, int y, int mx, int my) {
        OpenCancelQuestS2C.Entry entry = entries.get(index);
        // Rows are six units narrower when the scrollbar is shown.
        int x = winX + 12, w = winW - (maxScroll > 0 ? 30 : 24);
        // The viewport test stops the clipped-off part of a row from highlighting.
        boolean over = hover(mx, my, x, y, w, ROW_H) && my >= listTop && my < listBottom;
        g.m_280509_(x, y, x + w, y + ROW_H, over ? 0xFF262117 : 0xFF191713); // row background, lighter on hover
        g.m_280509_(x, y + ROW_H - 1, x + w, y + ROW_H, 0xFF322D25); // Divisor
        g.m_280509_(x, y + 5, x + 2, y + ROW_H - 5, entry.story() ? 0xFFFC9C00 : 0xFFA99D8A);
        int[] box = buttonBox(index);
        boolean confirming = entry.questKey().equals(armado);
        // The title and subtitle are cut off 20 units before the button.
        int textWidth = box[0] - x - 20;

        MissionsUi.text(g, f_96547_, MissionsUi.fit(f_96547_, entry.title().getString(), textWidth),
                x + 10, y + 8, 0xFFFAF7F0);
        String sub = entry.story() ? entry.saga().getString() : ClientLang.t("Side Quest");
        MissionsUi.text(g, f_96547_, MissionsUi.fit(f_96547_, sub, textWidth), x + 10, y + 23, 0xFFA99D8A);

        boolean overButton = hover(mx, my, box[0], box[1], box[2], box[3])
                && my >= listTop && my < listBottom;
        MissionsUi.button(g, f_96547_, confirming ? ClientLang.t("CONFIRM") : ClientLang.t("DROP"),
                box[0], box[1], box[2], box[3], confirming, overButton);
    }

    /** Drop button of the row at {@code index}, in scaled coordinates. */
    private int[] buttonBox(int index) {
        int x = winX + 12, w = winW - (maxScroll > 0 ? 30 : 24);
        // Sized for the CONFIRM label, so the button keeps its width when it toggles.
        int btnW = Math.max(70, f_96547_.m_92895_(ClientLang.t("CONFIRM")) + 18);
        int y = listTop + index * (ROW_H + ROW_GAP) - scroll;
        // Returns x, y, width and height. The button sits 8 units from the row's right edge and 9
        // from its top, which centres the 22-unit button in the 40-unit row.
        return new int[] { x + w - btnW - 8, y + 9, btnW, 22 };
    }

    private void centered(GuiGraphics g, String label, int y, int color) {
        String text = MissionsUi.fit(f_96547_, label, winW - 32);
        MissionsUi.text(g, f_96547_, text, winX + (winW - f_96547_.m_92895_(text)) / 2, y, color);
    }

    private void scissor(GuiGraphics g, int left, int top, int right, int bottom) {
        // Converts scaled coordinates to screen units, rounding outward so edge pixels of rows are
        // not cut.
        g.m_280588_(
                (int) Math.floor(left * uiScale), (int) Math.floor(top * uiScale),
                (int) Math.ceil(right * uiScale), (int) Math.ceil(bottom * uiScale));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        computeWindow();
        if (hover(mouseX / uiScale, mouseY / uiScale, winX, listTop, winW, listBottom - listTop)) {
            // Each wheel step moves 24 units, and a positive delta scrolls toward the top.
            scroll = Mth.m_14045_(scroll - (int) (delta * 24), 0, maxScroll);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollX, delta);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Dragging only continues a press that started on the scrollbar.
        if (button == 0 && draggingScroll) { dragScrollTo(mouseY / uiScale); return true; }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0 && draggingScroll) { draggingScroll = false; return true; }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /** Top y of the scrollbar thumb, in scaled coordinates. */
    private int thumbTop() {
        // The thumb travels over viewH-thumbH in proportion to scroll/maxScroll. With a track of
        // 75, scroll 64 and maxScroll 128, it sits 37 below listTop.
        return listTop + (maxScroll == 0 ? 0 : (listBottom - listTop - thumbH) * scroll / maxScroll);
    }

    private void dragScrollTo(double y) {
        // The inverse of thumbTop, after removing the grab offset. Math.max keeps the divisor at 1
        // or more when the thumb fills the track.
        double fraction = (y - listTop - thumbGrab) / Math.max(1, listBottom - listTop - thumbH);
        scroll = Mth.m_14045_((int) Math.round(fraction * maxScroll), 0, maxScroll);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        computeWindow();
        double mx = mouseX / uiScale, my = mouseY / uiScale;
        if (hover(mx, my, closeX, closeY, CLOSE_S, CLOSE_S)) { click(); m_7379_(); return true; }
        // A click outside the window closes the screen.
        if (!MissionsUi.containsWindow(mx, my, winX, winY, winW, winH,
                MissionsUi.Title.ACTIVE_QUESTS)) {
            m_7379_();
            return true;
        }
        if (maxScroll > 0 && hover(mx, my, winX + winW - 11, listTop, 8, listBottom - listTop)) {
            draggingScroll = true;
            boolean onThumb = my >= thumbTop() && my < thumbTop() + thumbH;
            // A press on the thumb keeps its offset so the thumb doesn't jump. A press elsewhere
            // on the track grabs the thumb's middle, and dragScrollTo moves it there at once.
            thumbGrab = onThumb ? my - listTop
                    - (listBottom - listTop - thumbH) * ((double) scroll / maxScroll) : thumbH / 2.0;
            if (!onThumb) dragScrollTo(my);
            return true;
        }
        // Drop buttons, only when the click is inside the list viewport.
        if (my >= listTop && my < listBottom) {
            for (int i = 0; i < entries.size(); i++) {
                int[] box = buttonBox(i);
                if (hover(mx, my, box[0], box[1], box[2], box[3])) {
                    OpenCancelQuestS2C.Entry entry = entries.get(i);
                    click();
                    // The second click on the armed row sends the drop. A click on any other row's
                    // button arms that row instead, replacing the earlier choice.
                    if (entry.questKey().equals(armado)) {
                        ZenkaiNet.sendToServer(new CancelQuestC2S(entry.questKey()));
                        armado = null;
                    } else {
                        armado = entry.questKey();
                        armadoTicks = CONFIRM_TICKS;
                    }
                    return true;
                }
            }
        }
        // Any other left click disarms the pending confirm.
        armado = null;
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void click() {
        // Plays the click sound only when the client instance is set.
        if (f_96541_ != null) f_96541_.m_91106_().m_120367_(
                SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1f));
    }

    private static boolean hover(double mx, double my, int x, int y, int w, int h) {
        // The ranges are half-open, so the right and bottom edges don't count as inside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
