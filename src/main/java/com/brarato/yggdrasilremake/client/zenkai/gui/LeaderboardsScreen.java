/*
 * A client screen that shows the leaderboards carried by an OpenLeaderboardsS2C packet, with board
 * tabs on the left and the ranked rows of the selected board on the right. Everything is laid out
 * in a fixed 340-wide panel space, and Window centres and scales that panel on screen. Rendering
 * applies the matching pose transform, and every mouse handler maps screen coordinates back into
 * panel space before the widgets see them. An eye button opens a Yes/No dialog whose state lives
 * in LeaderboardPrivacyState; confirming sends that state's command through the player's
 * connection. update() swaps in newer packets while the screen stays open.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenLeaderboardsS2C;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

public class LeaderboardsScreen extends Screen {
    /**
     * W and H are the panel size used for fitting it on screen; TABS_TOP is the panel y of the
     * first tab and ROW_H is the vertical pitch of each ranking row.
     */
    private static final int W = 340, H = 214, TABS = 108, ROW_H = 15, TABS_TOP = 42, TABS_BOTTOM_PAD = 8;
    /**
     * Replaced by update(); selected is an index into data.boards.
     */
    private OpenLeaderboardsS2C data;
    private int selected;
    private final LeaderboardPrivacyState privacy = new LeaderboardPrivacyState();
    private PrivacyButton privacyButton;
    private ConfirmButton yesButton;
    private ConfirmButton noButton;
    /**
     * Panel coordinates of the eye button: x 312..330 and y 193..211 sit just above the bottom bar
     * at y 216.
     */
    private static final int EYE_X = 312, EYE_Y = 193;
    private static final int EYE_W = 18, EYE_H = 18;
    private static final int DIALOG_X = 35, DIALOG_Y = 40;
    private static final int DIALOG_W = 270, DIALOG_H = 150;

    private static final int BG = 0xFF12110F, LINE = 0xFF322D25, SHADOW = 0xFF050403;
    private static final int ORANGE = 0xFFFC9C00, WHITE = 0xFFFAF7F0, MUTED = 0xFFA99D8A;
    private static final ResourceLocation BAR = art("orbtrade/bar.png");
    private static final ResourceLocation NIMBUS_TOP = art("orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM = art("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation TITLE = art("leaderboards/title-leaderboards.png");
    private static final ResourceLocation PRIVACY_TITLE = art("leaderboards/title-privacy.png");
    private static final ResourceLocation EYE = art("leaderboards/eye.png");
    private static final ResourceLocation EYE_HIDDEN = art("leaderboards/eye-hidden.png");
    private static final int TITLE_W = 170, TITLE_H = 34;

    public LeaderboardsScreen(OpenLeaderboardsS2C data) {
        super(Component.m_237113_("Leaderboards"));
        this.data = data;
        // The privacy state is seeded before the init hook runs, so the buttons created there
        // already match it.
        privacy.update(data.hiddenState);
    }

    public void update(OpenLeaderboardsS2C msg) {
        this.data = msg;
        // Keeps the tab index valid when a newer packet has fewer boards, e.g. selected 3 with 2
        // boards falls back to 0.
        if (this.selected >= msg.boards.size()) this.selected = 0;
        boolean wasOpen = privacy.isOpen();
        privacy.update(msg.hiddenState);
        syncPrivacyButtons();
        // If the new packet closed an open dialog, focus goes back to the eye button instead of
        // staying on a now hidden Yes/No button.
        if (wasOpen && !privacy.isOpen() && privacyButton != null) m_7522_(privacyButton);
    }

    @Override
    protected void m_7856_() {
        // Widget positions are panel coordinates; they only line up because rendering and mouse
        // input are transformed into panel space.
        privacyButton = m_142416_(new PrivacyButton());
        // Each button is 88 wide, so Yes spans 73..161 and No spans 179..267, leaving 9 px on each
        // side of the dialog centre at 170.
        yesButton = m_142416_(new ConfirmButton(73, "Yes", true, b -> confirmPrivacy()));
        noButton = m_142416_(new ConfirmButton(179, "No", false, b -> cancelPrivacy()));
        syncPrivacyButtons();
        // When the dialog is already open on init, focus starts on No, so keyboard activation
        // cancels rather than confirms.
        if (privacy.isOpen()) m_7522_(noButton);
    }

    private void syncPrivacyButtons() {
        // Can run from update() before the init hook has created the buttons; all three are
        // created together, so one null check covers them.
        if (privacyButton == null) return;
        // The eye is visible once the state is known, but clickable only with the dialog closed
        // and no visibility change pending.
        privacyButton.f_93624_ = privacy.known();
        privacyButton.f_93623_ = privacy.known() && !privacy.isOpen() && !privacy.awaitingUpdate();
        privacyButton.m_93666_(Component.m_237113_(ClientLang.t(privacy.hidden()
                ? "Show me in global leaderboards"
                : "Hide me from global leaderboards")));
        yesButton.f_93624_ = noButton.f_93624_ = privacy.isOpen();
        yesButton.f_93623_ = noButton.f_93623_ = privacy.isOpen();
    }

    /**
     * Returns false so opening the screen does not pause the game.
     */
    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Raw screen coordinates are kept for the tooltip, which is drawn outside the panel
        // transform.
        int screenMouseX = mouseX;
        int screenMouseY = mouseY;
        Window window = window();
        mouseX = (int) Math.floor(window.localX(mouseX));
        mouseY = (int) Math.floor(window.localY(mouseY));
        // Dims the whole screen behind the panel.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x66050403);
        g.m_280168_().m_85836_();
        // Translate then scale, so panel point p lands at window.x + p * scale; Window.localX is
        // the exact inverse.
        g.m_280168_().m_252880_(window.x(), window.y(), 0.0F);
        g.m_280168_().m_85841_(window.scale(), window.scale(), 1.0F);
        // While the dialog is open the menu behind it gets no hover
        renderMenu(g, privacy.isOpen() ? -1 : mouseX, privacy.isOpen() ? -1 : mouseY, partialTick);
        g.m_280168_().m_85849_();
        if (privacy.isOpen()) {
            // A second, darker overlay covers the menu, and the dialog is pushed to z 200 so it
            // draws above it.
            g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xAA050403);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(window.x(), window.y(), 200.0F);
            g.m_280168_().m_85841_(window.scale(), window.scale(), 1.0F);
            renderPrivacyDialog(g, mouseX, mouseY, partialTick);
            g.m_280168_().m_85849_();
        } else if (privacyButton != null && privacyButton.f_93624_ && privacyButton.m_198029_()) {
            String info = privacy.awaitingUpdate() ? "Updating visibility..."
                    : privacy.hidden()
                    ? "Show your name in the global leaderboards again."
                    : "Hide your name from all global leaderboards.";
            g.m_280557_(this.f_96547_, Component.m_237113_(ClientLang.t(info)), screenMouseX, screenMouseY);
        }
    }

    private void renderMenu(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        frame(g);
        // A negative age means the server has not worked out the data age yet.
        String age = data.ageSeconds < 0 ? ClientLang.t("calculating...") : ClientLang.t("updated ") + fmtAge(data.ageSeconds) + ClientLang.t(" ago");
        // Right-aligns the 0.7-scaled label so it ends at x 328; a label 100 wide starts at 328 -
        // 70 = 258.
        g.m_280168_().m_85836_(); g.m_280168_().m_252880_(328.0F - this.f_96547_.m_92895_(age) * 0.7f, 31.0F, 0.0F); g.m_280168_().m_85841_(0.7f,0.7f,1.0F); g.m_280056_(this.f_96547_,age,0,0,MUTED,false); g.m_280168_().m_85849_();
        // With no boards, the early return also avoids data.boards.get(selected) below.
        if (data.boards.isEmpty()) {
            g.m_280137_(this.f_96547_, ClientLang.t("§7No rankings available yet."), 170, 103, MUTED);
            renderPrivacyControl(g, mouseX, mouseY, partialTick);
            return;
        }
        // Each tab is 2 px shorter than its step, leaving a gap between tabs.
        int step = tabStep(), tabH = step - 2, ty = TABS_TOP;
        for (int i=0;i<data.boards.size();i++) {
            OpenLeaderboardsS2C.BoardData b=data.boards.get(i);
            // This hit box matches the tab click test in the mouse handler; the -1 coordinates
            // passed while the dialog is open never match.
            boolean sel=i==selected, hover=mouseX>=8&&mouseX<=116&&mouseY>=ty&&mouseY<=ty+tabH;
            g.m_280509_(8,ty,116,ty+tabH,sel?0xFF2C2417:hover?0xFF211E18:BG);
            if(sel)g.m_280509_(8,ty,10,ty+tabH,ORANGE);
            // Vertically centres the 0.8-scaled title; with step 20, tabH is 18 and the offset is
            // (18 - 7) / 2 = 5.
            g.m_280168_().m_85836_(); g.m_280168_().m_252880_(15.0F,ty+(tabH-7)/2,0.0F); g.m_280168_().m_85841_(0.8f,0.8f,1.0F); g.m_280056_(this.f_96547_,b.color()+b.title(),0,0,sel?WHITE:MUTED,false); g.m_280168_().m_85849_();
            ty += step;
        }
        // selected is valid here because update() resets it and the empty case has already
        // returned.
        OpenLeaderboardsS2C.BoardData cur=data.boards.get(selected);
        int rx=128,rw=202,ry=42;
        List<OpenLeaderboardsS2C.Row> rows=cur.rows();
        if(rows.isEmpty()) g.m_280056_(this.f_96547_,ClientLang.t("§7Nobody has scored yet."),rx,ry+4,MUTED,false);
        // Even rows get a darker stripe, and ranks 1 to 3 get their own colours.
        for(int i=0;i<rows.size();i++){OpenLeaderboardsS2C.Row r=rows.get(i);if(i%2==0)g.m_280509_(rx-4,ry-1,rx+rw+4,ry-1+ROW_H,0xFF171510);int rankColor=switch(i){case 0->0xFFFFC93C;case 1->0xFFC8ECE0;case 2->0xFFCD7F32;default->MUTED;};
            // The value is right-aligned inside the 0.8-scaled pose: (202 - 6) / 0.8 = 245 scaled
            // units minus the text width, so its right edge sits at rx + 196 in panel space.
            g.m_280168_().m_85836_(); g.m_280168_().m_252880_(rx,ry+2,0.0F); g.m_280168_().m_85841_(0.8f,0.8f,1.0F); g.m_280056_(this.f_96547_,"#"+(i+1),0,0,rankColor,false); g.m_280056_(this.f_96547_,r.name(),26,0,WHITE,false); String v=cur.color()+r.value(); g.drawString(this.f_96547_,v,(rw-6)/0.8f-this.f_96547_.m_92895_(v),0.0F,0xFFFFFFFF,false); g.m_280168_().m_85849_();
            ry += ROW_H;}
        renderPrivacyControl(g, mouseX, mouseY, partialTick);
    }

    private static ResourceLocation art(String path) {
        // All textures come from the zenkaiextra namespace under textures/gui.
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }

    private void frame(GuiGraphics g) {
        int x=0,y=0;
        // A one-pixel LINE outline, then the BG fill inset by one pixel.
        g.m_280509_(x,y,x+W,y+228,LINE);
        g.m_280509_(x+1,y+1,x+W-1,y+227,BG);
        // The nimbus and title art start at y - 12, so they overhang the top edge of the panel.
        g.m_280163_(NIMBUS_TOP, x + W - 32, y - 12, 0, 0, 41, 21, 41, 21);
        orangeBar(g, x-4, y, W+8, 24);
        orangeBar(g, x-4, y+216, W+8, 14);
        g.m_280163_(NIMBUS_BOTTOM, x - 12, y + 215, 0, 0, 41, 21, 41, 21);
        g.m_280163_(TITLE, x + W/2 - TITLE_W/2, y - 12, 0, 0, TITLE_W, TITLE_H, TITLE_W, TITLE_H);
        g.m_280509_(x+8,y+TABS_TOP-3,x+W-8,y+TABS_TOP-2,LINE);
    }

    // Draws the bar texture stretched to any width, keeping its 6px end caps
    private static void orangeBar(GuiGraphics g, int x, int y, int w, int h) {
        // The source texture is 267x23: a 6 px left cap, a 255 px middle stretched to w - 12, and
        // a 6 px right cap, so w should be at least 12.
        g.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }

    // Screen position and scale of the fixed-size panel; maps screen coordinates into panel space
    private record Window(int x, int y, float scale) {
        /**
         * Converts a screen coordinate to panel space by undoing the render translate and scale.
         */
        double localX(double x) { return (x - this.x) / this.scale; }
        double localY(double y) { return (y - this.y) / this.scale; }
    }

    private Window window() {
        // The scale fits the panel plus margins and never enlarges it; a 300x200 screen gives
        // min(284 / 368, 184 / 258) = 0.713.
        float scale = Math.max(0.01f, Math.min(1.0f, Math.min((this.f_96543_ - 16.0f) / (W + 28.0f), (this.f_96544_ - 16.0f) / (H + 44.0f))));
        // For that example, x = (300 - 242.4) / 2 = 28 and y = (200 - 152.6) / 2 - 2.85 = 20,
        // after the int casts truncate.
        return new Window((int)((this.f_96543_ - W * scale) / 2.0f), (int)((this.f_96544_ - H * scale) / 2.0f - 4.0f * scale), scale);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        Window window = window();
        // The widgets compare against panel coordinates, so the click is mapped before super sees
        // it.
        mouseX = window.localX(mouseX);
        mouseY = window.localY(mouseY);
        if (privacy.isOpen()) {
            // While the dialog is open, every click is consumed; the eye is inactive and the tabs
            // are never tested, so only Yes and No can react.
            super.m_6375_(mouseX, mouseY, button);
            // If Yes or No closed the dialog, focus returns to the eye button.
            if (!privacy.isOpen()) m_7522_(privacyButton);
            return true;
        }
        if (super.m_6375_(mouseX, mouseY, button)) {
            // A press on the eye opens the dialog through openPrivacy, and focus then rests on No.
            if (privacy.isOpen()) m_7522_(noButton);
            return true;
        }
        if (button == 0 && data != null) {
            // Uses the same tab geometry as renderMenu, so the click areas match the drawn tabs.
            int x=0,y=0,step=tabStep(), ty=y+TABS_TOP;
            for(int i=0;i<data.boards.size();i++) {
                if(mouseX>=x+8&&mouseX<=x+116&&mouseY>=ty&&mouseY<=ty+step-2) {
                    // The click sound plays only when switching to a different tab and a local
                    // player exists, at volume 0.4 and pitch 1.4.
                    if(selected!=i&&this.f_96541_!=null&&this.f_96541_.f_91074_!=null)this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(),0.4F,1.4F);
                    selected=i;return true;
                }
                ty+=step;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        Window window = window();
        return super.m_6348_(window.localX(mouseX), window.localY(mouseY), button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        Window window = window();
        // Drag deltas are divided by the scale too, so they are measured in panel units.
        return super.m_7979_(window.localX(mouseX), window.localY(mouseY), button, dragX / window.scale(), dragY / window.scale());
    }

    private void renderPrivacyControl(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The eye is drawn by hand inside the panel transform, not by the screen's widget pass,
        // and stays hidden until the state is known.
        if (!privacy.known()) return;
        if (privacyButton != null) privacyButton.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void openPrivacy() {
        // If the state refuses to open, the buttons and focus are left unchanged.
        if (!privacy.open()) return;
        syncPrivacyButtons();
        m_7522_(noButton);
    }

    private void cancelPrivacy() {
        privacy.cancel();
        syncPrivacyButtons();
        m_7522_(privacyButton);
    }

    private void confirmPrivacy() {
        // Without a player there is no connection to send the command on, so confirming acts like
        // cancelling.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            cancelPrivacy();
            return;
        }
        // confirm() returns the command to send, or null when there is nothing to send; the
        // buttons are re-synced either way.
        String command = privacy.confirm();
        syncPrivacyButtons();
        if (command != null) this.f_96541_.f_91074_.f_108617_.m_246623_(command);
    }

    private void renderPrivacyDialog(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = DIALOG_X, y = DIALOG_Y, w = DIALOG_W, h = DIALOG_H;
        int center = x + w / 2;
        g.m_280509_(x, y, x + w, y + h, LINE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, BG);
        orangeBar(g, x - 4, y, w + 8, 24);
        orangeBar(g, x - 4, y + h - 14, w + 8, 14);
        g.m_280163_(PRIVACY_TITLE, center - 65, y - 12, 0, 0, 130, 34, 130, 34);

        // The dialog wording follows the direction of the requested change.
        boolean hide = privacy.requestsHide();
        centered(g, hide ? "Hide from global leaderboards?"
                : "Show in global leaderboards?", center, y + 36, WHITE);
        Component body = Component.m_237113_(ClientLang.t(hide
                ? "You will no longer appear in the global leaderboards."
                : "Your name will appear in the global leaderboards again."));
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(body, w - 36);
        for (int i = 0; i < lines.size(); i++) {
            var line = lines.get(i);
            g.m_280649_(this.f_96547_, line, center - this.f_96547_.m_92724_(line) / 2, y + 57 + i * 11, MUTED, false);
        }
        centered(g, "Your progress is kept.", center, y + 88, MUTED);
        yesButton.m_88315_(g, mouseX, mouseY, partialTick);
        noButton.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void centered(GuiGraphics g, String value, int center, int y, int color) {
        Component text = Component.m_237113_(ClientLang.t(value));
        // Centres by subtracting half the rendered width from the centre x.
        g.m_280614_(this.f_96547_, text, center - this.f_96547_.m_92852_(text) / 2, y, color, false);
    }

    private final class PrivacyButton extends Button {
        private PrivacyButton() {
            // Has an empty label, and its press opens the privacy dialog.
            super(EYE_X, EYE_Y, EYE_W, EYE_H, Component.m_237119_(), b -> openPrivacy(), f_252438_);
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // The hover background is drawn only while the button is active, so a pending or open
            // state shows no hover.
            if (this.f_93623_ && this.m_198029_()) g.m_280509_(EYE_X, EYE_Y, EYE_X + EYE_W, EYE_Y + EYE_H, 0xFF2C2417);
            // The icon reflects the current visibility, inset 1 px inside the 18 px box.
            g.m_280163_(privacy.hidden() ? EYE_HIDDEN : EYE, EYE_X + 1, EYE_Y + 1, 0, 0, 16, 16, 16, 16);
            if (this.m_93696_()) g.m_280637_(EYE_X - 1, EYE_Y - 1, EYE_W + 2, EYE_H + 2, ORANGE);
        }
    }

    private final class ConfirmButton extends Button {
        private final boolean primary;

        private ConfirmButton(int x, String label, boolean primary, Button.OnPress action) {
            // Panel y 148 to 170 keeps the buttons above the dialog's bottom bar, which starts at
            // 40 + 150 - 14 = 176.
            super(x, 148, 88, 22,
                    Component.m_237113_(ClientLang.t(label)), action, f_252438_);
            this.primary = primary;
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            int x = this.m_252754_(), y = this.m_252907_(), w = this.m_5711_(), h = this.m_93694_();
            boolean hover = this.m_198029_();
            // A drop shadow offset by (1, 2), then a border that is orange for the primary button
            // or on hover, then the inner fill.
            g.m_280509_(x + 1, y + 2, x + w + 1, y + h + 2, SHADOW);
            g.m_280509_(x, y, x + w, y + h,
                    primary || hover ? ORANGE : LINE);
            g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1,
                    primary ? (hover ? 0xFFFFAA19 : 0xFFE98200)
                            : (hover ? 0xFF2C2417 : BG));
            if (this.m_93696_()) g.m_280637_(x - 2, y - 2, w + 4, h + 4, ORANGE);
            g.m_280614_(LeaderboardsScreen.this.f_96547_, this.m_6035_(),
                    x + (w - LeaderboardsScreen.this.f_96547_.m_92852_(this.m_6035_())) / 2,
                    y + (h - 8) / 2, WHITE, false);
        }
    }

    @Override
    public void m_7379_() {
        // Closing, for example with Escape, while the dialog is open only cancels the dialog and
        // keeps the screen open.
        if (privacy.isOpen()) cancelPrivacy();
        else super.m_7379_();
    }

    // Tab height shrinks with the number of boards so they fit the panel
    private int tabStep() { int n=data==null?0:data.boards.size(); if(n<=0)return 20; return Math.max(11,Math.min(20,164/n)); }
    /**
     * Ages under a minute show in seconds; longer ages show as whole minutes truncated, e.g. 125
     * gives "2m".
     */
    private static String fmtAge(int s){if(s<60)return s+"s"; return s/60+"m";}
}
