/*
 * Shows a scrollable message explaining why story quests can't be played here, with one button
 * that closes the screen and sends the rtp command and one that returns to the parent screen.
 * Layout lives in a virtual space that uiScale shrinks into the window when it is smaller than
 * 360x234, so render and every mouse handler divide window coordinates by uiScale before testing
 * them. init wraps the text and fixes the panel, body and visible row count, which render, the
 * scrollbar and the wheel then share with scroll.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/** Styled explanation screen for story quests requested outside Survival. */
public final class SagaLockedScreen extends Screen {
    private static final int ORANGE = 0xFFFC9C00;
    private static final int LIGHT = 0xFFFFBC62;
    private static final int EDGE = 0xFF863D06;
    private static final int BG = 0xFF12110F;
    private static final int WHITE = 0xFFFAF7F0;
    private static final int MUTED = 0xFFD3CBBD;
    private static final int LINE = 0xFF322D25;
    private static final ResourceLocation PIXEL_FONT = new ResourceLocation("zenkaiextra", "claim");
    private static final int LINE_HEIGHT = 12;
    private final Screen parent;
    private final String reason;
    private List<FormattedCharSequence> lines = List.of();
    private int panelX, panelY, panelWidth, panelHeight;
    private int bodyTop, bodyHeight, visibleLines, scroll;
    /**
     * travelRequested is not reset by init, so the travel button stays disabled after a resize
     * once it has been used.
     */
    private boolean travelRequested, draggingScroll;
    /**
     * Offset from the thumb top to the pointer at press time, kept while dragging so the thumb
     * does not jump under the cursor.
     */
    private double scrollGrab;
    private Button travelButton;

    public SagaLockedScreen(Screen parent, String reason) {
        super(Component.m_237113_(ClientLang.t("Story Quests")));
        this.parent = parent;
        // A null or blank reason falls back to a default hint about /rtp.
        this.reason = reason == null || reason.isBlank()
                ? ClientLang.t("Open /rtp and choose Overworld to play story quests in Survival.")
                : reason;
    }

    private float uiScale() {
        // Never above 1, so large windows draw at native size; a 300x200 window gives min(0.833,
        // 0.855)=0.833, which makes uiWidth 360 and uiHeight 240.
        return Math.min(1.0f, Math.min(f_96543_ / 360f, f_96544_ / 234f));
    }

    private int uiWidth() {
        return Math.round(f_96543_ / uiScale());
    }

    private int uiHeight() {
        return Math.round(f_96544_ / uiScale());
    }

    /**
     * Converts a virtual coordinate back to window pixels for the clip rectangle, which is given
     * in window coordinates.
     */
    private int screenCoord(int value) {
        return Math.round(value * uiScale());
    }

    /**
     * Zero when all lines fit, which turns off the scrollbar, the track and wheel scrolling.
     */
    private int maxScroll() {
        return Math.max(0, lines.size() - visibleLines);
    }

    @Override
    protected void m_7856_() {
        panelWidth = 320;
        panelX = (uiWidth() - panelWidth) / 2;
        lines = f_96547_.m_92923_(Component.m_237113_(reason), panelWidth - 76);
        // Fixed chrome of 146 plus at least two text rows, capped 30 below the virtual height:
        // three wrapped lines give 182, a body of 44 and three visible rows.
        panelHeight = Math.min(uiHeight() - 30, 146 + Math.max(2, lines.size()) * LINE_HEIGHT);
        panelY = (uiHeight() - panelHeight) / 2;
        bodyTop = panelY + 85;
        bodyHeight = panelHeight - 138;
        visibleLines = Math.max(1, bodyHeight / LINE_HEIGHT);
        // Re-clamps scroll when a resize lets more rows show, and drops any drag in progress.
        scroll = Math.min(scroll, maxScroll());
        draggingScroll = false;

        travelButton = m_142416_(new PixelButton(panelX + 26, panelY + panelHeight - 39, 180, 24,
                label("Open RTP"), b -> openRtp(), true));
        // Disabled once travel was requested or when there is no player to send the command from.
        travelButton.f_93623_ = !travelRequested && f_96541_ != null && f_96541_.f_91074_ != null;
        m_142416_(new PixelButton(panelX + 216, panelY + panelHeight - 39, 78, 24,
                label("Back"), b -> m_7379_(), false));
    }

    private void openRtp() {
        // Guarded as well as disabled so a repeated call does nothing. The connection is taken
        // from the player before the screen is cleared, and the command is sent after that.
        if (travelRequested || f_96541_ == null || f_96541_.f_91074_ == null) return;
        travelRequested = true;
        travelButton.f_93623_ = false;
        ClientPacketListener connection = f_96541_.f_91074_.f_108617_;
        f_96541_.m_91152_(null);
        connection.m_246623_("rtp");
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Drawn before the scale is pushed, so the dimming covers the whole window.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x99090807);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(uiScale(), uiScale(), 1);
        panel(g);
        int center = panelX + panelWidth / 2;
        surface(g, center - 74, panelY - 5, 148, 24, ORANGE, LIGHT);
        centered(g, label("Story Quests"), center, panelY + 2, WHITE, 1.0f);
        lock(g, center - 8, panelY + 31);
        Component heading = Component.m_237113_(ClientLang.t("Continue in Survival"))
                .m_130948_(Style.f_131099_.m_131136_(true));
        // Caps the heading at 1.2x and shrinks it to fit 276 of the 320 panel width.
        float headingScale = Math.min(1.2f, (panelWidth - 44f) / Math.max(1, f_96547_.m_92852_(heading)));
        centered(g, heading, center, panelY + 60, WHITE, headingScale);

        int bottom = bodyTop + visibleLines * LINE_HEIGHT;
        g.m_280588_(screenCoord(panelX + 22), screenCoord(bodyTop), screenCoord(panelX + panelWidth - 22), screenCoord(bottom));
        // Draws only the rows from scroll onward that fit, each centred on the panel.
        for (int i = 0; i < visibleLines && scroll + i < lines.size(); i++) {
            FormattedCharSequence line = lines.get(scroll + i);
            g.m_280649_(f_96547_, line, center - f_96547_.m_92724_(line) / 2, bodyTop + i * LINE_HEIGHT, MUTED, false);
        }
        g.m_280618_();
        if (maxScroll() > 0) {
            int trackX = panelX + panelWidth - 19;
            g.m_280509_(trackX, bodyTop, trackX + 2, bottom, LINE);
            int thumbHeight = thumbHeight();
            // Maps scroll 0..maxScroll onto the track minus the thumb: 12 lines in 5 rows gives
            // maxScroll 7, a 60-pixel track and a 25-pixel thumb, so scroll 7 puts the thumb 35
            // below bodyTop.
            int thumbY = bodyTop + Math.round((float) (scroll * (visibleLines * LINE_HEIGHT - thumbHeight)) / maxScroll());
            g.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbHeight, ORANGE);
        }
        // The mouse is converted to virtual space so hover tests match the scaled widgets.
        ZenkaiUi.widgets(this, g, (int)(mouseX / uiScale()), (int)(mouseY / uiScale()), partialTick);
        g.m_280168_().m_85849_();
    }

    private void panel(GuiGraphics g) {
        int x = panelX, y = panelY, w = panelWidth, h = panelHeight;
        g.m_280509_(x + 2, y + 3, x + w + 2, y + h + 3, 0xFF050403);
        g.m_280509_(x, y, x + w, y + h, EDGE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, ORANGE);
        g.m_280509_(x + 2, y + 2, x + w - 2, y + 3, LIGHT);
        g.m_280509_(x + 2, y + 10, x + w - 2, y + h - 8, BG);
        g.m_280509_(x + 2, y + h - 7, x + w - 2, y + h - 6, LIGHT);
        g.m_280509_(x + 2, y + h - 2, x + w - 2, y + h - 1, 0xFFE47701);
    }

    private static void surface(GuiGraphics g, int x, int y, int w, int h, int fill, int highlight) {
        g.m_280509_(x + 1, y + 2, x + w + 1, y + h + 2, 0xFF050403);
        g.m_280509_(x, y, x + w, y + h, EDGE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, fill);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, highlight);
    }

    private static void lock(GuiGraphics g, int x, int y) {
        g.m_280509_(x + 5, y, x + 11, y + 2, LIGHT);
        g.m_280509_(x + 3, y + 2, x + 5, y + 8, LIGHT);
        g.m_280509_(x + 11, y + 2, x + 13, y + 8, ORANGE);
        g.m_280509_(x + 1, y + 8, x + 17, y + 19, 0xFF050403);
        g.m_280509_(x, y + 7, x + 16, y + 18, EDGE);
        g.m_280509_(x + 1, y + 8, x + 15, y + 17, ORANGE);
        g.m_280509_(x + 1, y + 8, x + 15, y + 9, LIGHT);
        g.m_280509_(x + 7, y + 11, x + 9, y + 15, BG);
    }

    /**
     * Locale.ROOT keeps the uppercasing independent of the default locale's case rules.
     */
    private Component label(String value) {
        return Component.m_237113_(ClientLang.t(value).toUpperCase(Locale.ROOT))
                .m_130948_(Style.f_131099_.m_131150_(PIXEL_FONT));
    }

    private void centered(GuiGraphics g, Component text, int center, int y, int color, float scale) {
        g.m_280168_().m_85836_();
        // Shifts left by half the scaled width so the text centre lands on center at any scale.
        g.m_280168_().m_252880_(center - f_96547_.m_92852_(text) * scale / 2f, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1);
        g.m_280614_(f_96547_, text, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    private final class PixelButton extends Button {
        private final boolean primary;
        private PixelButton(int x, int y, int width, int height, Component text, OnPress action, boolean primary) {
            super(x, y, width, height, text, action, f_252438_);
            this.primary = primary;
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mx, int my, float partialTick) {
            // Primary buttons always have the orange border and fill; others switch to the orange
            // border only in the selected state, which needs the button to be active.
            boolean selected = f_93623_ && m_198029_();
            int x = m_252754_();
            int y = m_252907_();
            int w = m_5711_();
            int h = m_93694_();
            g.m_280509_(x + 1, y + 2, x + w + 1, y + h + 2, 0xFF050403);
            g.m_280509_(x, y, x + w, y + h, primary || selected ? ORANGE : LINE);
            g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, primary ? (selected ? 0xFFFFAA19 : 0xFFE98200)
                    : selected ? 0xFF2B2418 : BG);
            if (primary || selected) g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, LIGHT);
            if (m_93696_()) g.m_280637_(x - 2, y - 2, w + 4, h + 4, LIGHT);
            // Shrinks the label to leave 6 pixels on each side, never enlarging it.
            float textScale = Math.min(1.0f, (w - 12f) / Math.max(1, f_96547_.m_92852_(m_6035_())));
            centered(g, m_6035_(), x + w / 2, y + (h - 8) / 2, f_93623_ ? WHITE : MUTED, textScale);
        }
    }

    /**
     * Proportional to the visible share but at least 10 pixels; only reached while maxScroll is
     * positive, so lines is non-empty.
     */
    private int thumbHeight() { return Math.max(10, visibleLines * LINE_HEIGHT * visibleLines / lines.size()); }

    private boolean onTrack(double x, double y) {
        // The hit band runs from 4 pixels left to 5 pixels right of the 2-pixel track at
        // panelWidth-19.
        return maxScroll() > 0 && x >= panelX + panelWidth - 23 && x < panelX + panelWidth - 14
                && y >= bodyTop && y < bodyTop + visibleLines * LINE_HEIGHT;
    }

    private void dragScroll(double y) {
        int range = visibleLines * LINE_HEIGHT - thumbHeight();
        // Inverse of the render mapping: the thumb top, the pointer minus the grab, becomes a row
        // index that is then clamped; with range 35 and maxScroll 7, a thumb top 7.5 below bodyTop
        // gives 1.5, rounded to 2.
        scroll = Math.max(0, Math.min(maxScroll(), (int)Math.round((y - bodyTop - scrollGrab) * maxScroll() / Math.max(1, range))));
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        x /= uiScale();
        y /= uiScale();
        if (button == 0 && onTrack(x, y)) {
            int top = bodyTop + Math.round((float)(scroll * (visibleLines * LINE_HEIGHT - thumbHeight())) / maxScroll());
            // A press on the thumb keeps its offset; a press elsewhere on the track centres the
            // thumb on the pointer, and the jump happens at once.
            scrollGrab = y >= top && y < top + thumbHeight() ? y - top : thumbHeight() / 2.0;
            draggingScroll = true;
            dragScroll(y);
            return true;
        }
        return super.m_6375_(x, y, button);
    }

    @Override
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        // While dragging, the scrollbar takes left-button motion even outside the track; other
        // drags are passed on in virtual space, deltas included.
        if (draggingScroll && button == 0) { dragScroll(y / uiScale()); return true; }
        return super.m_7979_(x / uiScale(), y / uiScale(), button, dx / uiScale(), dy / uiScale());
    }

    @Override
    public boolean m_6348_(double x, double y, int button) {
        if (draggingScroll && button == 0) { draggingScroll = false; return true; }
        return super.m_6348_(x / uiScale(), y / uiScale(), button);
    }

    @Override
    public void m_94757_(double x, double y) {
        super.m_94757_(x / uiScale(), y / uiScale());
    }

    @Override
    public boolean m_6050_(double x, double y, double sx, double sy) {
        // One row per wheel event, against the sign of sy, anywhere over the body across the panel
        // width.
        if (maxScroll() > 0 && y / uiScale() >= bodyTop && y / uiScale() < bodyTop + bodyHeight
                && x / uiScale() >= panelX && x / uiScale() < panelX + panelWidth) {
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(sy)));
            return true;
        }
        return super.m_6050_(x / uiScale(), y / uiScale(), sx, sy);
    }

    @Override
    public void m_7379_() {
        // Returns to the parent screen instead of only closing this one.
        if (f_96541_ != null) f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() { return false; }
}
