/*
 * Runs the acceptance dialog for one pending duel. The server's match-found packet seeds both
 * player cards and the countdown, and later state packets arrive through onState to refresh the
 * ready flags and remaining seconds. Each frame is drawn in a fixed 340 by 198 local space, scaled
 * into the window by X1MenuChrome.fit. Clicking READY sends action 3 with the match id; closing by
 * any route sends action 4 unless the resolved flag is already set. Rendering records the close
 * and READY rectangles that the click handler then tests, so drawing and input share one
 * coordinate space through viewport().
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.X1ActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.X1MatchFoundS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.X1StateS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/** The match-found acceptance dialog.
 *  Each side clicks READY before the countdown runs out; closing the
 *  screen declines the match. */
public class X1MatchScreen extends Screen {

    private final X1MatchFoundS2C data;
    private ResourceLocation mySkin;
    private ResourceLocation oppSkin;
    private boolean myReady;
    private boolean oppReady;
    /**
     * Whole seconds from the last state packet; between packets the countdown subtracts
     * ticksSinceState / 20 from it.
     */
    private int secondsLeft;
    /**
     * Reset to 0 by each matching state packet and raised by one per m_86600_ call; it drives both
     * the countdown interpolation and the self-close timeout.
     */
    private int ticksSinceState;
    /**
     * Once true, closing no longer sends the decline action, so a match the server has ended, or
     * one already declined, is not declined again.
     */
    private boolean resolved;

    /**
     * Rebuilt on every render; winX and winY are 0, since the pose stack already carries the
     * viewport offset.
     */
    private int winX, winY, winW, winH;
    private int closeX, closeY;
    /**
     * Written during render and read by the click handler, so clicks test the rectangles from the
     * last drawn frame.
     */
    private int readyX, readyY, readyW, readyH;

    private static final int CLOSE_S  = 12;
    private static final int FACE     = 32;

    public X1MatchScreen(X1MatchFoundS2C data) {
        super(Component.m_237113_("X1 Match"));
        this.data = data;
        this.secondsLeft = data.readySeconds;
        // The default skin for each UUID is set first, so a face is drawn even if the textured
        // lookup fails or has not finished.
        this.mySkin = DefaultPlayerSkin.m_294143_(data.you.uuid()).f_290339_();
        this.oppSkin = DefaultPlayerSkin.m_294143_(data.opponent.uuid()).f_290339_();
        // The lambdas write the fields later, when the asynchronous lookup completes.
        resolveSkin(data.you, loc -> mySkin = loc);
        resolveSkin(data.opponent, loc -> oppSkin = loc);
    }

    /** Pull the textured skin for a side, using the server-sent texture
     *  property when one is present. */
    private void resolveSkin(X1MatchFoundS2C.Side side, Consumer<ResourceLocation> out) {
        // Any failure while building the profile or starting the lookup is swallowed and leaves
        // the default skin in place.
        try {
            var profile = new GameProfile(side.uuid(), side.name());
            // Without a texture value the profile carries no textures property; an empty signature
            // is passed as null rather than as an empty string.
            if (!side.skinValue().isEmpty()) {
                profile.getProperties().put("textures",
                        new Property(
                                "textures", side.skinValue(),
                                side.skinSignature().isEmpty() ? null : side.skinSignature()));
            }
            // The completion runs on the Minecraft client executor, so the skin field is assigned
            // on the thread that renders it.
            Minecraft.m_91087_().m_91109_()
                    .m_293351_(profile)
                    .thenAcceptAsync(skin -> out.accept(skin.f_290339_()),
                            Minecraft.m_91087_());
        } catch (Exception ignored) {}
    }

    public void onState(X1StateS2C msg) {
        // Packets for any other match id are ignored.
        if (!msg.matchId.equals(data.matchId)) return;
        if (msg.state == 1 || msg.state == 2) {
            // Match moved on: close without sending a decline.
            resolved = true;
            m_7379_();
            return;
        }
        // Once set locally, myReady stays true even if the packet reports false, so the button
        // does not re-enable between the click and the server's echo.
        this.myReady = msg.myReady || this.myReady;
        this.oppReady = msg.opponentReady;
        this.secondsLeft = msg.secondsLeft;
        this.ticksSinceState = 0;
    }

    @Override public void m_86600_() {
        ticksSinceState++;
        // More than 300 calls without a matching state packet (15 seconds at the 20 per second the
        // countdown assumes) runs the close path with resolved already set, so no decline is sent.
        if (ticksSinceState > 300) {  // expired
            resolved = true;
            m_7379_();
        }
    }

    @Override public boolean m_7043_() { return false; }
    @Override public boolean m_6913_() { return true; }

    /**
     * The close button also ends here; the decline goes out at most once because resolved is set
     * right after sending.
     */
    @Override public void m_7379_() {
        // Closing without clicking ready = decline.
        if (!resolved) {
            ZenkaiNet.sendToServer(new X1ActionC2S((byte) 4, data.matchId));
            resolved = true;
        }
        super.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        m_280273_(g, mouseX, mouseY, pt);
        // Same 340 by 198 size that viewport() passes to fit, so drawing and mouse mapping agree.
        this.winW = 340; this.winH = 198;
        this.winX = 0; this.winY = 0;
        X1MenuChrome.Viewport viewport = viewport();
        // The raw mouse position is mapped into local space before any hover test.
        mouseX = (int) Math.floor(viewport.localX(mouseX));
        mouseY = (int) Math.floor(viewport.localY(mouseY));
        // Popped by the final pop at the end of the method; the nested push and pop pairs in
        // between must stay balanced or the transform leaks past this frame.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(viewport.x(), viewport.y(), 0.0F);
        g.m_280168_().m_85841_(viewport.scale(), viewport.scale(), 1.0F);
        X1MenuChrome.draw(g, winW, winH, true);

        // With the 340-wide window this puts the close box at x 321, 7 pixels in from the right
        // edge.
        this.closeX = winX + winW - CLOSE_S - 7;
        this.closeY = winY + 12;
        boolean closeHover = hover(mouseX, mouseY, closeX, closeY, CLOSE_S, CLOSE_S);
        OrangePixelUi.close(g, closeX, closeY, CLOSE_S, closeHover);

        // Side cards — left = you, right = opponent.
        int cardTop = winY + 30 + 6;
        int cardW   = 136;
        int cardH   = 118;
        int leftX   = winX + 10;
        // 340 - 10 - 136 = 194, mirroring the left card's 10-pixel margin.
        int rightX  = winX + winW - 10 - cardW;

        drawSideCard(g, data.you, mySkin, leftX, cardTop, cardW, cardH, /*isYou=*/true);
        drawSideCard(g, data.opponent, oppSkin, rightX, cardTop, cardW, cardH, /*isYou=*/false);

        // Center "VS" — slight pulse for drama.
        int cx = winX + winW / 2;
        // Oscillates between 0.94 and 1.06 over a 1200 ms cycle of the system clock, so the
        // doubled VS text swings between 1.88 and 2.12; the x offset uses the scaled width to stay
        // centered.
        float pulse = 1.0f + 0.06f * (float) Math.sin(
                (System.currentTimeMillis() % 1200L) / 1200.0 * Math.PI * 2);
        float vsScale = 2.0f * pulse;
        String vs = ClientLang.t("VS");
        ZenkaiUi.title(g, f_96547_, vs, cx - f_96547_.m_92895_(vs) * vsScale / 2.0f,
                cardTop + 38, vsScale, 0xFFE04545, 0xFF1B2A6B);

        // Countdown bar.
        int barY = winY + winH - 30;
        // Interpolated between packets and clamped to 0..1; e.g. readySeconds 15, secondsLeft 10
        // and ticksSinceState 40 give (10 - 2) / 15 = 0.53, above 0.33, so the bar stays yellow.
        // Max(1, ...) avoids dividing by zero when readySeconds is 0.
        float pct = Math.max(0f, Math.min(1f, (secondsLeft - ticksSinceState / 20.0f) / Math.max(1, data.readySeconds)));
        int barColor = pct > 0.33f ? 0xFFFFC93C : 0xFFE04545;
        // Same interpolation, rounded for the label, so the example above shows 8s; it never goes
        // below 0.
        int seconds = Math.max(0, Math.round(secondsLeft - ticksSinceState / 20f));
        ZenkaiUi.bar(g, winX + 12, barY - 8, winW - 24, 4, pct, barColor);

        // READY button — large, centered. Disabled once you've clicked it.
        readyW = 130; readyH = 20;
        readyX = cx - readyW / 2;
        readyY = barY + 2;
        // Hover is suppressed once ready, so the disabled button does not highlight.
        boolean readyHover = !myReady && hover(mouseX, mouseY, readyX, readyY, readyW, readyH);
        String label = myReady
                ? ClientLang.t("WAITING...")
                : ClientLang.t("READY! (") + seconds + ClientLang.t("s)");
        X1MenuChrome.action(g, f_96547_, label, readyX, readyY, readyW, readyH,
                !myReady, readyHover, true);

        // Opposing-ready status line
        int statusY = barY + 9;
        String oppStatus = oppReady
                ? ClientLang.t("§aOpponent ready!")
                : ClientLang.t("§7Opponent choosing...");
        ZenkaiUi.dot(g, winX + 14, statusY, oppReady ? 0xFF2FBF57 : 0xFF6A7086);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(winX + 20, statusY - 2, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280056_(f_96547_, oppStatus, 0, 0, 0xFFDFE8F4, false);
        g.m_280168_().m_85849_();

        // Decline hint (treat Escape/close as decline). Right-aligned, footer row.
        g.m_280168_().m_85836_();
        String declineHint = ClientLang.t("§8Close = decline");
        // Places the hint's right edge at winW - CLOSE_S, with its width measured at the 0.72 draw
        // scale.
        g.m_280168_().m_252880_(winX + winW - CLOSE_S - f_96547_.m_92895_(declineHint) * 0.72f, barY + 8, 0);
        g.m_280168_().m_85841_(0.72f, 0.72f, 1f);
        g.m_280056_(f_96547_, declineHint, 0, 0, 0xFF5F7191, false);
        g.m_280168_().m_85849_();
        // Pops the viewport transform pushed at the start of render.
        g.m_280168_().m_85849_();
    }

    /**
     * The local player's card gets a blue border. Reads side.stats() at indexes 0 to 5, so that
     * array needs at least six entries.
     */
    private void drawSideCard(GuiGraphics g, X1MatchFoundS2C.Side side, ResourceLocation skin,
                              int x, int y, int w, int h, boolean isYou) {
        int border = isYou ? 0xFF2F6FBF : 0xFF322D25;
        ZenkaiUi.rounded(g, x - 1, y - 1, w + 2, h + 2, border);
        ZenkaiUi.roundedGradient(g, x, y, w, h, 0xFF191713, 0xFF15130F);
        g.m_280509_(x + 3, y + 1, x + w - 3, y + 2, 0x18FFFFFF);

        // Side label
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 6, y + 4, 0);
        g.m_280168_().m_85841_(0.7f, 0.7f, 1f);
        g.m_280056_(f_96547_, isYou ? ClientLang.t("§bYOU") : ClientLang.t("§cOPPONENT"),
                0, 0, 0xFFFFFFFF, false);
        g.m_280168_().m_85849_();

        // Face — centered top.
        int faceX = x + (w - FACE) / 2;
        int faceY = y + 14;
        ZenkaiUi.slot(g, faceX, faceY, FACE);
        PlayerFaceRenderer.m_280354_(g, skin, faceX, faceY, FACE);

        // Name under face.
        String nameLine = side.name();
        int nameW = f_96547_.m_92895_(nameLine);
        g.m_280056_(f_96547_, nameLine, x + (w - nameW) / 2, faceY + FACE + 4, 0xFFF4F6FF, true);

        // BP — biggest text after name.
        String bp = ClientLang.t("§6BP §f") + side.bpText();
        // Width is measured without the § codes so the centering matches the visible text, then
        // multiplied by the 0.85 draw scale.
        int bpW = f_96547_.m_92895_(stripCodes(bp));
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + (w - bpW * 0.85f) / 2f, faceY + FACE + 15, 0);
        g.m_280168_().m_85841_(0.85f, 0.85f, 1f);
        g.m_280056_(f_96547_, bp, 0, 0, 0xFFFFC93C, false);
        g.m_280168_().m_85849_();

        // Stat block — 6 lines, two columns.
        String[] names = {"STR", "SKP", "RES", "VIT", "PWR", "ENE"};
        int sy = faceY + FACE + 26;
        int colW = (w - 16) / 2;
        for (int i = 0; i < names.length; i++) {
            // Indexes 0 to 2 fill the left column and 3 to 5 the right, top to bottom; e.g. i = 4
            // (PWR) lands in column 1, row 1. On the 136-wide card each column is 60 pixels.
            int col = i / 3;
            int row = i % 3;
            String line = "§7" + ClientLang.t(names[i]) + " §f" + compact(side.stats()[i]);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x + 8 + col * colW, sy + row * 9, 0);
            g.m_280168_().m_85841_(0.78f, 0.78f, 1f);
            g.m_280056_(f_96547_, line, 0, 0, 0xFFDFE8F4, false);
            g.m_280168_().m_85849_();
        }

        // Form line at the very bottom.
        int fy = y + h - 13;
        g.m_280509_(x + 4, fy - 3, x + w - 4, fy - 2, 0xFF322D25);
        // The multiplier always shows two decimals with a dot whatever the system locale, e.g. 1.5
        // becomes x1.50.
        String form = "§d" + side.formName() + " §5x" + String.format(Locale.US, "%.2f", side.formMult());
        int formW = f_96547_.m_92895_(stripCodes(form));
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + (w - formW * 0.75f) / 2f, fy, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280056_(f_96547_, form, 0, 0, 0xFFE8A8F0, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Below 1000 values, negatives included, print as-is; 12345 becomes 12.3k, 250000 becomes
     * 250k, 3400000 becomes 3.4M and 250000000 becomes 250M.
     */
    private static String compact(int v) {
        if (v < 1_000) return Integer.toString(v);
        if (v < 1_000_000) return String.format(Locale.US, v < 100_000 ? "%.1fk" : "%.0fk", v / 1000.0);
        return String.format(Locale.US, v < 100_000_000 ? "%.1fM" : "%.0fM", v / 1_000_000.0);
    }

    private static String stripCodes(String s) {
        if (s == null) return "";
        // Removes each § together with the one character after it, e.g. "§6BP §f12" becomes "BP
        // 12".
        return s.replaceAll("§.", "");
    }

    private static boolean hover(int mx, int my, int x, int y, int w, int h) {
        // Edges are inclusive, so the hit box is one pixel wider and taller than w by h.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        X1MenuChrome.Viewport viewport = viewport();
        mouseX = viewport.localX(mouseX);
        mouseY = viewport.localY(mouseY);
        // Only button 0 reaches the close and READY checks; other buttons go to the superclass
        // with local coordinates.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        int mx = (int) mouseX, my = (int) mouseY;
        // The close box is tested before READY, and clicking it takes the declining close path.
        if (hover(mx, my, closeX, closeY, CLOSE_S, CLOSE_S)) {
            click(); m_7379_(); return true;
        }
        if (!myReady && hover(mx, my, readyX, readyY, readyW, readyH)) {
            click();
            myReady = true;
            // myReady is set before sending, so a second click cannot send the ready action again.
            ZenkaiNet.sendToServer(new X1ActionC2S((byte) 3, data.matchId));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Recomputed from the current screen size on each call, so a resize takes effect on the next
     * frame or click.
     */
    private X1MenuChrome.Viewport viewport() {
        return X1MenuChrome.fit(f_96543_, f_96544_, 340, 198);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        X1MenuChrome.Viewport viewport = viewport();
        return super.m_6348_(viewport.localX(mouseX), viewport.localY(mouseY), button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        X1MenuChrome.Viewport viewport = viewport();
        // Drag deltas are distances, not positions, so they are divided by the scale but not
        // shifted by the origin.
        return super.m_7979_(viewport.localX(mouseX), viewport.localY(mouseY), button,
                dx / viewport.scale(), dy / viewport.scale());
    }

    private void click() {
        // Plays nothing while f_96541_ is null.
        if (f_96541_ != null)
            f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_((Holder<SoundEvent>) SoundEvents.f_12490_, 1.0f));
    }
}
