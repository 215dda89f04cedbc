/*
 * Client screen for a ticket-paid prize reel, with an odds list as the alternate view. It opens
 * with an OpenSpinS2C snapshot, and requestSpin sends a SpinRollC2S carrying the session id, then
 * waits. onResult either shows the server's failure text, or builds a 40-card strip with the prize
 * at index 34 and starts an animation. Every render frame calls advanceSpin, which moves
 * reelPosition from 2 to 34 and then holds the result in the status area for five seconds. All
 * drawing and hit-testing happen in a scaled local space from SpinLayout.fit, so every input
 * handler converts screen coordinates before using them.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenSpinS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.SpinResultS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.SpinRollC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/** Spin Skin Keys screen: a prize reel with an odds list, spun with tickets. */
public class SpinScreen extends Screen {
    /**
     * Opaque fill painted behind both the reel and the odds list before their contents are clipped
     * into place.
     */
    private static final int SHADOW = 0xFF050403;
    private static final ResourceLocation BAR = texture("orbtrade/bar.png");
    private static final ResourceLocation NIMBUS_TOP_TEXTURE = texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM_TEXTURE = texture("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation TITLE_TEXTURE = texture("spin/title-spin.png");
    private static final ResourceLocation BLANK_TITLE_TEXTURE = texture("spin/title-blank.png");
    private static final ResourceLocation TICKET_ICON = texture("spin/ticket.png");
    private static final ResourceLocation TITLE_FONT = new ResourceLocation("zenkaiextra", "menu_title");
    /**
     * Minimum gap between roll requests. lastSendMs is also reset when a spin settles, so the spin
     * button stays disabled for this long after each result appears.
     */
    private static final long SEND_COOLDOWN_MS = 400L;
    /**
     * If no SpinResultS2C arrives within this time, advanceSpin drops the waiting state and shows
     * a retry message.
     */
    private static final long ANSWER_TIMEOUT_MS = 3_000L;

    /**
     * Replaced as a whole by setData and by withTickets on each result; it is never mutated in
     * place.
     */
    private OpenSpinS2C data;
    /**
     * Built item stacks keyed by the raw icon spec, so each spec is parsed and resolved once for
     * the life of the screen.
     */
    private final Map<String, ItemStack> iconCache = new LinkedHashMap<>();
    private final Random rng = new Random();
    /**
     * Reel cards for the current spin. It stays empty until the first successful result, and until
     * then the reel shows data.entries directly and wraps around.
     */
    private final List<OpenSpinS2C.Entry> strip = new ArrayList<>();
    private long spinStartMs;
    private long spinDurationMs;
    private long waitingSinceMs;
    private long lastSendMs;
    /**
     * resultStartMs drives the border reveal on the winning card; resultUntilMs ends the
     * five-second window in which the status area shows the outcome.
     */
    private long resultStartMs;
    private long resultUntilMs;
    private boolean spinning;
    private boolean waiting;
    /**
     * Taken from the result message; it only changes the status headline from KEY WON to
     * DUPLICATE.
     */
    private boolean winnerDuplicate;
    private OpenSpinS2C.Entry winner;
    /**
     * Rounded reel index that last played a tick sound; -1 forces a tick on the first animated
     * frame.
     */
    private int lastTickIndex = -1;
    /**
     * Fractional strip index under the pointer. It starts at 2 and ends at 34, matching the start
     * and prize slots set in buildStrip.
     */
    private double reelPosition = 2.0D;
    /**
     * Error text from a failed roll or timeout. While non-empty, it takes priority over the result
     * display in the status area.
     */
    private String footer = "";
    /**
     * Server message for the last win, shown only as a tooltip over the status area during the
     * result window.
     */
    private String pendingMessage = "";
    private boolean showOdds;
    private boolean draggingScroll;
    /**
     * Pixel offset of the odds list; rows are 23 px tall, and the offset is clamped to
     * SpinLayout.maxScroll.
     */
    private int scroll;
    private ControlButton oddsButton;
    private ControlButton spinButton;

    public SpinScreen(OpenSpinS2C data) {
        super(Component.m_237113_("Spin Skin Keys"));
        this.data = data;
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        // Buttons are registered through the base screen so they receive clicks; updateControls
        // then sets their first labels and active state.
        oddsButton = m_142416_(new ControlButton(SpinLayout.ODDS, "ODDS", false, this::toggleOdds));
        m_142416_(new ControlButton(SpinLayout.CLOSE, "Close", false, this::m_7379_));
        spinButton = m_142416_(new ControlButton(SpinLayout.SPIN, "SPIN / 1 TICKET", true, this::requestSpin));
        updateControls(Util.m_137550_());
    }

    /**
     * Accepts a fresh snapshot while the screen is open. scroll is capped here because the prize
     * list may have shrunk, and drawOdds clamps the lower bound each frame.
     */
    public void setData(OpenSpinS2C msg) {
        this.data = msg;
        scroll = Math.min(scroll, SpinLayout.maxScroll(data.entries.size()));
        updateControls(Util.m_137550_());
    }

    /**
     * The ticket count from the result replaces the stored one in both branches, so the display
     * stays in step with the server even when a roll fails.
     */
    public void onResult(SpinResultS2C msg) {
        waiting = false;
        data = withTickets(msg.tickets);
        if (!msg.ok) {
            footer = msg.message;
            sound(SoundEvents.f_12507_, 0.8F, 1.0F);
            updateControls(Util.m_137550_());
            return;
        }
        // buildStrip must run before winner is overwritten, because it reads the old winner to
        // choose the starting card.
        OpenSpinS2C.Entry prize = SpinLayout.resultEntry(data.entries, msg);
        buildStrip(prize);
        winner = prize;
        winnerDuplicate = msg.duplicate;
        pendingMessage = msg.message;
        footer = "";
        spinning = true;
        showOdds = false;
        draggingScroll = false;
        lastTickIndex = -1;
        reelPosition = 2.0D;
        spinStartMs = Util.m_137550_();
        // Kept to at least 1 ms, so a zero or negative animMs from the server still yields a
        // positive duration.
        spinDurationMs = Math.max(1, data.animMs);
        resultUntilMs = 0L;
        updateControls(spinStartMs);
    }

    /**
     * Copies every field of the current snapshot except the ticket count, which comes from the
     * result message.
     */
    private OpenSpinS2C withTickets(int tickets) {
        return new OpenSpinS2C(data.title, data.subtitle, data.sessionId, tickets, data.animMs,
                data.canSpin, data.lockText, data.entries);
    }

    /**
     * Fills 40 slots with entries picked uniformly, not weighted by chance, then pins slot 2 (the
     * start) and slot 34 (the prize). For the first spin, slot 2 gets the card the idle reel was
     * centred on: entry 2, or the last entry when there are fewer than three, matching
     * displayPosition. With no entries at all, every slot holds the prize.
     */
    private void buildStrip(OpenSpinS2C.Entry prize) {
        OpenSpinS2C.Entry previous = winner;
        strip.clear();
        for (int i = 0; i < 40; i++) {
            strip.add(data.entries.isEmpty() ? prize : data.entries.get(rng.nextInt(data.entries.size())));
        }
        // The reel starts on the previous winner so a new spin continues from where the last one stopped.
        strip.set(2, previous == null ? (data.entries.isEmpty() ? prize : data.entries.get(Math.min(2, data.entries.size() - 1))) : previous);
        strip.set(34, prize);
    }

    /**
     * Repeats the button's checks, since the action may fire between frames. The 400 ms cooldown
     * stops double clicks from sending two rolls.
     */
    private void requestSpin() {
        long now = Util.m_137550_();
        if (!canSpinNow() || now - lastSendMs < SEND_COOLDOWN_MS) return;
        waiting = true;
        lastSendMs = now;
        waitingSinceMs = now;
        footer = "";
        ZenkaiNet.sendToServer(new SpinRollC2S(data.sessionId));
        updateControls(now);
    }

    /**
     * Spinning is allowed only when idle, unlocked by the server, holding at least one ticket, and
     * offered at least one prize.
     */
    private boolean canSpinNow() {
        return !spinning && !waiting && data.canSpin && data.tickets > 0 && !data.entries.isEmpty();
    }

    private void toggleOdds() {
        showOdds = !showOdds;
        // Any scrollbar drag is cancelled so it cannot carry over into the reel view.
        draggingScroll = false;
        updateControls(Util.m_137550_());
    }

    /**
     * Runs every frame from render, so the spin button re-enables on its own when the cooldown
     * expires. The label follows the same priority as the checks in canSpinNow: waiting, then
     * spinning, then no prizes, then no tickets, then locked.
     */
    private void updateControls(long now) {
        if (oddsButton != null) oddsButton.m_93666_(label(showOdds ? "REEL" : "ODDS"));
        if (spinButton == null) return;
        spinButton.f_93623_ = canSpinNow() && now - lastSendMs >= SEND_COOLDOWN_MS;
        String text = waiting ? "REQUESTING..." : spinning ? "ROLLING..."
                : data.entries.isEmpty() ? "NO PRIZES"
                : data.tickets <= 0 ? "NO TICKETS"
                : !data.canSpin ? "LOCKED" : "SPIN / 1 TICKET";
        spinButton.m_93666_(label(text));
    }

    /**
     * The timeout check runs even when no spin is animating, because waiting comes before
     * spinning.
     */
    private void advanceSpin(long now) {
        if (waiting && now - waitingSinceMs > ANSWER_TIMEOUT_MS) {
            waiting = false;
            footer = ClientLang.t("No answer. Please try again.");
        }
        if (!spinning) return;

        double progress = SpinReelMotion.elapsedProgress(now - spinStartMs, spinDurationMs);
        // The motion value is scaled by 32, so a value of 1 lands on index 34, the prize slot.
        reelPosition = 2.0D + SpinReelMotion.position(progress) * 32.0D;
        int under = (int) Math.round(reelPosition);
        // A tick plays each time a new card crosses the pointer. Its pitch rises from 0.9 to 1.2
        // with progress; for example, progress 0.5 gives a pitch of 1.05.
        if (under != lastTickIndex) {
            lastTickIndex = under;
            sound(SoundEvents.f_12215_.m_203334_(), 0.35F, 0.9F + (float) progress * 0.3F);
        }

        // Settling snaps the reel exactly onto the prize, opens the five-second result window, and
        // restarts the send cooldown. The closing sound differs for a miss and a win.
        if (progress >= 1.0D) {
            spinning = false;
            reelPosition = 34.0D;
            resultStartMs = now;
            resultUntilMs = now + 5000L;
            lastSendMs = now;
            sound(SpinLayout.isMiss(winner.id(), winner.icon(), winner.rarity())
                            ? SoundEvents.f_12209_.m_203334_() : SoundEvents.f_12275_,
                    0.65F, 1.2F);
        }
    }

    /**
     * advanceSpin and updateControls run before drawing so the frame shows current state. The pose
     * is translated and scaled to the fitted window, and widgets get the converted mouse position
     * because they sit in local coordinates. Tooltips are drawn after the pose is popped, using
     * raw screen coordinates.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        long now = Util.m_137550_();
        advanceSpin(now);
        updateControls(now);
        SpinLayout.Window w = SpinLayout.fit(f_96543_, f_96544_);
        double mx = w.localX(mouseX), my = w.localY(mouseY);
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x77050403);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w.x(), w.y(), 0.0F);
        g.m_280168_().m_85841_(w.scale(), w.scale(), 1.0F);

        frame(g);
        titlePlate(g);
        drawTickets(g);
        if (showOdds) drawOdds(g, mx, my); else drawReel(g, now);
        drawStatus(g, now);
        OrangePixelUi.center(g, f_96547_, ClientLang.t("Spin Tickets are available in /daily."),
                SpinLayout.HINT.cx(), SpinLayout.HINT.y(), 0.75F, 0xFFA99D8A);
        for (Renderable widget : f_169369_)
            widget.m_88315_(g, (int) mx, (int) my, partialTick);

        g.m_280168_().m_85849_();
        List<Component> tooltip = tooltipAt(mx, my, now);
        if (!tooltip.isEmpty()) g.m_280666_(f_96547_, tooltip, mouseX, mouseY);
    }

    /**
     * The "TICKETS" word starts 8 px after the quantity's scaled width, so it moves right as the
     * number grows.
     */
    private void drawTickets(GuiGraphics g) {
        int x = SpinLayout.TICKETS.x(), y = SpinLayout.TICKETS.y();
        g.m_280163_(TICKET_ICON, x, y + 2, 0.0F, 0.0F, 16, 16, 16, 16);
        String quantity = OrangePixelUi.compact(data.tickets);
        OrangePixelUi.text(g, f_96547_, quantity, x + 24, y + 6, 1.2F,
                data.tickets > 0 ? 0xFFFC9C00 : 0xFF797367);
        OrangePixelUi.text(g, f_96547_, ClientLang.t("TICKETS"), x + 24 + f_96547_.m_92895_(quantity) * 1.2F + 8.0F,
                y + 7, 0.8F, 0xFFA99D8A);
    }

    /**
     * Panel of 420 by 266 local units with a 1-unit border; the header and footer bars are drawn
     * over it.
     */
    private void frame(GuiGraphics g) {
        g.m_280509_(0, 0, 420, 266, 0xFF322D25);
        g.m_280509_(1, 1, 419, 265, 0xFF12110F);
        sprite(g, NIMBUS_TOP_TEXTURE, SpinLayout.NIMBUS_TOP);
        bar(g, SpinLayout.HEADER);
        bar(g, SpinLayout.FOOTER_BAR);
        sprite(g, NIMBUS_BOTTOM_TEXTURE, SpinLayout.NIMBUS_BOTTOM);
    }

    /**
     * Three-slice stretch from a 267 by 23 texture: 6 px end caps kept as is, and the 255 px
     * middle stretched to fill w - 12.
     */
    private void bar(GuiGraphics g, SpinLayout.Rect r) {
        g.m_280411_(BAR, r.x(), r.y(), 6, r.h(), 0.0F, 0.0F, 6, 23, 267, 23);
        g.m_280411_(BAR, r.x() + 6, r.y(), r.w() - 12, r.h(), 6.0F, 0.0F, 255, 23, 267, 23);
        g.m_280411_(BAR, r.right() - 6, r.y(), 6, r.h(), 261.0F, 0.0F, 6, 23, 267, 23);
    }

    private void sprite(GuiGraphics g, ResourceLocation resource, SpinLayout.Rect r) {
        g.m_280163_(resource, r.x(), r.y(), 0.0F, 0.0F, r.w(), r.h(),
                r.w(), r.h());
    }

    /**
     * The title matching "SPIN SKIN KEYS" after cleaning uses the prebuilt artwork. Any other
     * title gets a blank plate, stretched as 14 px caps around a 102 px middle of a 130 px
     * texture, and is drawn as text. Text is drawn at double size if it fits within TITLE.w - 28,
     * otherwise at normal size.
     */
    private void titlePlate(GuiGraphics g) {
        if (!SpinLayout.clean(data.title).equalsIgnoreCase("SPIN SKIN KEYS")) {
            g.m_280411_(BLANK_TITLE_TEXTURE, SpinLayout.TITLE.x(), SpinLayout.TITLE.y(), 14, 34, 0.0F, 0.0F, 14, 34, 130, 34);
            g.m_280411_(BLANK_TITLE_TEXTURE, SpinLayout.TITLE.x() + 14, SpinLayout.TITLE.y(), SpinLayout.TITLE.w() - 28, 34, 14.0F, 0.0F, 102, 34, 130, 34);
            g.m_280411_(BLANK_TITLE_TEXTURE, SpinLayout.TITLE.right() - 14, SpinLayout.TITLE.y(), 14, 34, 116.0F, 0.0F, 14, 34, 130, 34);
            String value = SpinLayout.clean(data.title).toUpperCase(Locale.ROOT);
            Component title = titleLabel(value);
            int scale = f_96547_.m_92852_(title) * 2 <= SpinLayout.TITLE.w() - 28 ? 2 : 1;
            // Trim the title until it fits the plate, marking the cut with an ellipsis.
            while (f_96547_.m_92852_(title) * scale > SpinLayout.TITLE.w() - 28 && !value.isEmpty()) title = titleLabel((value = value.substring(0, value.length() - 1)) + "...");
            int x = SpinLayout.TITLE.cx() - f_96547_.m_92852_(title) * scale / 2;
            int y = SpinLayout.TITLE.y() + (scale == 2 ? 6 : 9);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, y, 0.0F);
            g.m_280168_().m_85841_(scale, scale, 1.0F);
            // Drawn twice: a darker copy one unit lower acts as a shadow under the light text.
            g.m_280614_(f_96547_, title, 0, 1, 0xFF863D06, false);
            g.m_280614_(f_96547_, title, 0, 0, 0xFFFAF7F0, false);
            g.m_280168_().m_85849_();
            return;
        }
        sprite(g, TITLE_TEXTURE, SpinLayout.TITLE);
    }

    /**
     * Without a strip, the idle reel centres on entry 2, or the last entry when there are fewer
     * than three; an empty list gives 0.
     */
    private double displayPosition() {
        return strip.isEmpty() ? Math.min(2, Math.max(0, data.entries.size() - 1)) : reelPosition;
    }

    private void drawReel(GuiGraphics g, long now) {
        g.m_280509_(SpinLayout.REEL.x(), SpinLayout.REEL.y(), SpinLayout.REEL.right(),
                SpinLayout.REEL.bottom(), SHADOW);
        // Before any spin, the raw prize list is shown and repeats endlessly through floorMod;
        // once a strip exists, indexes outside 0 to 39 are skipped.
        List<OpenSpinS2C.Entry> entries = strip.isEmpty() ? data.entries : strip;
        scissor(g, SpinLayout.REEL);
        if (entries.isEmpty()) OrangePixelUi.center(g, f_96547_, ClientLang.t("No prizes available."),
                SpinLayout.REEL.cx(), SpinLayout.REEL.y() + 34, 1.0F, 0xFFA99D8A);
        else {
            double pos = displayPosition();
            // Cards are 72 wide with a 78 stride, and card i is centred when i equals pos. Drawing
            // three cards on each side covers the reel width. For example, at pos 2.5, index 2
            // sits at cx - 75 and index 3 at cx + 3.
            for (int i = (int) Math.floor(pos) - 3; i <= Math.ceil(pos) + 3; i++) {
                if (!strip.isEmpty() && (i < 0 || i >= entries.size())) continue;
                float x = (float) (SpinLayout.REEL.cx() - 36.0D + (i - pos) * 78.0D);
                if (x + 72.0F <= SpinLayout.REEL.x() || x >= SpinLayout.REEL.right()) continue;
                OpenSpinS2C.Entry e = entries.get(Math.floorMod(i, entries.size()));
                // Only the card nearest the pointer is highlighted, and only slot 34 gets the
                // settled border once the spin has finished.
                boolean selected = i == Math.round(pos);
                drawCard(g, e, x, SpinLayout.REEL.y() + 3, selected,
                        !spinning && winner != null && i == 34, now);
            }
        }
        g.m_280618_();
        // Two small pointer triangles outside the clip: the top one narrows from 10 px downward
        // toward the reel, and the bottom one widens from 4 px moving away from it, so both point
        // at the centre card.
        for (int i = 0; i < 4; i++) {
            g.m_280509_(SpinLayout.REEL.cx() - 5 + i, SpinLayout.REEL.y() - 5 + i,
                    SpinLayout.REEL.cx() + 5 - i, SpinLayout.REEL.y() - 4 + i,
                    0xFFFC9C00);
            g.m_280509_(SpinLayout.REEL.cx() - 2 - i, SpinLayout.REEL.bottom() + 1 + i,
                    SpinLayout.REEL.cx() + 2 + i, SpinLayout.REEL.bottom() + 2 + i,
                    0xFFFC9C00);
        }
    }

    /**
     * The card is drawn in its own translated pose, so all offsets below are relative to its
     * top-left corner.
     */
    private void drawCard(GuiGraphics g, OpenSpinS2C.Entry entry, float x, int y, boolean selected,
                          boolean settled, long now) {
        int accent = prizeColor(entry);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0.0F);
        g.m_280509_(0, 0, 72, 72, selected ? 0xFF302719 : 0xFF322D25);
        g.m_280509_(1, 1, 71, 71, selected ? 0xFF241D13 : 0xFF1C1914);
        g.m_280509_(5, 70, 67, 71, accent);
        if (selected) {
            // While rolling, the highlighted card shows only top and bottom edges.
            if (!settled) {
                g.m_280509_(0, 0, 72, 1, 0xFFFC9C00);
                g.m_280509_(0, 71, 72, 72, 0xFFFC9C00);
            } else {
                // The border of the winning card grows from the corners after the reel stops.
                float reveal = Math.min(1.0F, Math.max(0.0F, (now - resultStartMs) / 300.0F));
                int horizontal = Math.max(3, Math.round(36.0F * reveal));
                int vertical = Math.max(3, Math.round(36.0F * reveal));
                for (int edgeY : new int[] {0, 71}) {
                    g.m_280509_(0, edgeY, horizontal, edgeY + 1, 0xFFFC9C00);
                    g.m_280509_(72 - horizontal, edgeY, 72, edgeY + 1, 0xFFFC9C00);
                }
                for (int edgeX : new int[] {0, 71}) {
                    g.m_280509_(edgeX, 0, edgeX + 1, vertical, 0xFFFC9C00);
                    g.m_280509_(edgeX, 72 - vertical, edgeX + 1, 72, 0xFFFC9C00);
                }
            }
        }
        g.m_280168_().m_85836_();
        // A 16 px item drawn at 1.5 times is 24 px wide, and starting at 24 centres it in the 72
        // px card.
        g.m_280168_().m_252880_(24.0F, 9.0F, 0.0F);
        g.m_280168_().m_85841_(1.5F, 1.5F, 1.0F);
        g.m_280480_(icon(entry.icon()), 0, 0);
        g.m_280168_().m_85849_();
        List<String> lines = nameLines(entry.name(), 64, 0.8F);
        for (int i = 0; i < lines.size(); i++)
            OrangePixelUi.center(g, f_96547_, lines.get(i), 36.0F, 43 + i * 10, 0.8F, 0xFFFAF7F0);
        OrangePixelUi.center(g, f_96547_, OrangePixelUi.fit(f_96547_, entry.rarity(), 64, 0.7F),
                36.0F, 63.0F, 0.7F, accent);
        if (entry.owned()) OrangePixelUi.text(g, f_96547_, "+", 63.0F, 4.0F, 0.8F, 0xFFB0D78C);
        g.m_280168_().m_85849_();
    }

    /**
     * Returns at most two lines. Whole words go greedily onto the first line, and the remaining
     * words are fitted onto the second. If even the first word is too wide, the whole name is
     * fitted onto a single line instead.
     */
    private List<String> nameLines(String name, int maxWidth, float scale) {
        name = SpinLayout.clean(name);
        if (f_96547_.m_92895_(name) * scale <= maxWidth) return List.of(name);
        String first = "";
        String[] words = name.split(" ");
        int index = 0;
        while (index < words.length) {
            String next = first.isEmpty() ? words[index] : first + " " + words[index];
            if (f_96547_.m_92895_(next) * scale > maxWidth) break;
            first = next;
            index++;
        }
        if (first.isEmpty()) return List.of(OrangePixelUi.fit(f_96547_, name, maxWidth, scale));
        String rest = String.join(" ", Arrays.copyOfRange(words, index, words.length));
        return List.of(first, OrangePixelUi.fit(f_96547_, rest, maxWidth, scale));
    }

    private void drawOdds(GuiGraphics g, double mx, double my) {
        // Clamped both ways every frame, covering list changes and resizes that happen between
        // inputs.
        scroll = Math.max(0, Math.min(scroll, SpinLayout.maxScroll(data.entries.size())));
        g.m_280509_(SpinLayout.ODDS_VIEW.x(), SpinLayout.ODDS_VIEW.y(), SpinLayout.ODDS_VIEW.right(), SpinLayout.ODDS_VIEW.bottom(), SHADOW);
        scissor(g, SpinLayout.ODDS_VIEW);
        if (data.entries.isEmpty()) OrangePixelUi.center(g, f_96547_, ClientLang.t("No prizes available."),
                SpinLayout.ODDS_VIEW.cx(), SpinLayout.ODDS_VIEW.y() + 36, 1.0F, 0xFFA99D8A);
        for (int i = 0; i < data.entries.size(); i++) {
            int y = SpinLayout.ODDS_VIEW.y() + i * 23 - scroll;
            // Rows fully outside the view are skipped; partially visible ones are drawn and
            // clipped by the scissor.
            if (y + 23 <= SpinLayout.ODDS_VIEW.y() || y >= SpinLayout.ODDS_VIEW.bottom())
                continue;
            OpenSpinS2C.Entry e = data.entries.get(i);
            boolean hovered = SpinLayout.ODDS_VIEW.contains(mx, my) && my >= y && my < y + 23;
            g.m_280509_(SpinLayout.ODDS_VIEW.x(), y, SpinLayout.ODDS_VIEW.right(), y + 23 - 1, hovered ? 0xFF292116 : 0xFF1C1914);
            g.m_280509_(SpinLayout.ODDS_VIEW.x(), y + 4, SpinLayout.ODDS_VIEW.x() + 2, y + 23 - 5, prizeColor(e));
            g.m_280480_(icon(e.icon()), SpinLayout.ODDS_VIEW.x() + 7, y + 3);
            OrangePixelUi.text(g, f_96547_, OrangePixelUi.fit(f_96547_, e.name(), SpinLayout.ODDS_VIEW.w() - 100, 0.9F),
                    SpinLayout.ODDS_VIEW.x() + 30, y + 7, 0.9F, 0xFFFAF7F0);
            // Locale.ROOT keeps the decimal point the same in every client locale.
            right(g, String.format(Locale.ROOT, "%.2f%%", e.chance()), SpinLayout.ODDS_VIEW.right() - 18, y + 7, 0.9F, 0xFFFFBC62);
            if (e.owned()) OrangePixelUi.text(g, f_96547_, "+", SpinLayout.ODDS_VIEW.right() - 10, y + 7, 0.9F, 0xFFB0D78C);
        }
        g.m_280618_();
        int max = SpinLayout.maxScroll(data.entries.size());
        if (max > 0) {
            int thumb = SpinLayout.thumbHeight(data.entries.size());
            // The thumb moves in proportion to scroll. For example, with a 100 px track, a 20 px
            // thumb and scroll at half of max, it sits 40 px down.
            int thumbY = SpinLayout.SCROLL.y() + Math.round((float) ((SpinLayout.SCROLL.h() - thumb) * scroll) / max);
            OrangePixelUi.scroll(g, SpinLayout.SCROLL.x(), SpinLayout.SCROLL.y(), SpinLayout.SCROLL.w(), SpinLayout.SCROLL.h(), thumbY, thumb, draggingScroll || SpinLayout.SCROLL.contains(mx, my));
        }
    }

    private void drawStatus(GuiGraphics g, long now) {
        String headline, detail;
        int color = 0xFFA99D8A;
        // Status priority: waiting, then spinning, then the result window (only while no error
        // footer is set), then the error, no prizes, no tickets, locked, and finally ready.
        if (waiting) { headline = "REQUESTING SPIN"; detail = "Please wait..."; }
        else if (spinning) { headline = "ROLLING..."; detail = "Good luck!"; color = 0xFFFC9C00; }
        else if (winner != null && now < resultUntilMs && footer.isEmpty()) {
            boolean miss = SpinLayout.isMiss(winner.id(), winner.icon(), winner.rarity());
            headline = miss ? "NO LUCK" : winnerDuplicate ? "DUPLICATE" : "KEY WON";
            detail = miss ? "Better luck next spin." : SpinLayout.clean(winner.name());
            color = miss || winnerDuplicate ? 0xFFA99D8A : 0xFFFC9C00;
        } else if (!footer.isEmpty()) { headline = "TRY AGAIN"; detail = SpinLayout.clean(footer); color = 0xFFE98F80; }
        else if (data.entries.isEmpty()) { headline = "NO PRIZES"; detail = "No prizes are available right now."; }
        else if (data.tickets <= 0) { headline = "NO TICKETS"; detail = data.lockText.isEmpty() ? "Get a Spin Ticket from /daily." : SpinLayout.clean(data.lockText); }
        else if (!data.canSpin) { headline = "LOCKED"; detail = SpinLayout.clean(data.lockText); }
        else { headline = "READY TO SPIN"; detail = "Roll for a skin crate key."; color = 0xFFFAF7F0; }
        OrangePixelUi.center(g, f_96547_, ClientLang.t(headline), SpinLayout.STATUS.cx(), SpinLayout.STATUS.y(), 0.95F, color);
        drawDetail(g, ClientLang.t(detail), SpinLayout.STATUS.y() + 14);
    }

    /**
     * Wraps at the width divided by 0.85, so lines drawn at 0.85 scale fill STATUS.w. Only the
     * first two lines are drawn, each one centred.
     */
    private void drawDetail(GuiGraphics g, String value, int y) {
        List<FormattedCharSequence> lines = f_96547_.m_92923_(label(SpinLayout.clean(value)), (int) (SpinLayout.STATUS.w() / 0.85F));
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            FormattedCharSequence line = lines.get(i);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(SpinLayout.STATUS.cx() - f_96547_.m_92724_(line) * 0.85F / 2.0F, y + i * 9, 0.0F);
            g.m_280168_().m_85841_(0.85F, 0.85F, 1.0F);
            g.m_280649_(f_96547_, line, 0, 0, 0xFFA99D8A, false);
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Checked in order: the ticket counter, the status text, then the odds row or reel card under
     * the cursor.
     */
    private List<Component> tooltipAt(double mx, double my, long now) {
        if (SpinLayout.TICKETS.contains(mx, my)) return List.of(label("Spin Tickets: " + OrangePixelUi.full(data.tickets)));
        if (SpinLayout.STATUS.contains(mx, my)) {
            // The footer wins; otherwise the win message shows during the result window, and the
            // lock text shows when spinning is not allowed.
            String message = !footer.isEmpty() ? footer : !spinning && winner != null && now < resultUntilMs
                    ? pendingMessage : !data.canSpin ? data.lockText : "";
            if (!message.isEmpty()) return List.of(label(SpinLayout.clean(message)));
        }
        if (showOdds && SpinLayout.ODDS_VIEW.contains(mx, my)) {
            // Row index from the cursor's offset into the scrolled list. For example, 50 px into
            // the view with scroll 30 gives (50 + 30) / 23 = 3.
            int index = ((int) my - SpinLayout.ODDS_VIEW.y() + scroll) / 23;
            if (index < data.entries.size()) return prizeTooltip(data.entries.get(index));
        } else if (!showOdds && SpinLayout.REEL.contains(mx, my)) {
            List<OpenSpinS2C.Entry> entries = strip.isEmpty() ? data.entries : strip;
            if (!entries.isEmpty()) {
                double pos = displayPosition();
                // Inverts the card placement formula to find the nearest index, then checks that
                // the cursor is really inside that card, so the 6 px gaps between cards give no
                // tooltip.
                int index = (int) Math.round(pos + (mx - SpinLayout.REEL.cx()) / 78.0D);
                double x = SpinLayout.REEL.cx() - 36.0D + (index - pos) * 78.0D;
                if (mx >= x && mx < x + 72.0D && my >= SpinLayout.REEL.y() + 3 && my < SpinLayout.REEL.y() + 3 + 72 && (strip.isEmpty() || (index >= 0 && index < entries.size())))
                    return prizeTooltip(entries.get(Math.floorMod(index, entries.size())));
            }
        }
        return List.of();
    }

    private List<Component> prizeTooltip(OpenSpinS2C.Entry e) {
        List<Component> lines = new ArrayList<>();
        lines.add(label(SpinLayout.clean(e.name())));
        // The rarity line is left out when it is blank after cleaning.
        if (!SpinLayout.clean(e.rarity()).isEmpty()) lines.add(label(SpinLayout.clean(e.rarity())));
        lines.add(label(String.format(Locale.ROOT, "Chance: %.2f%%", e.chance())));
        if (e.owned()) lines.add(label("Already owned"));
        return lines;
    }

    /**
     * The scissor works in screen pixels and ignores the pose, so the local rect is mapped through
     * the window transform. floor and ceil widen it to whole pixels that cover the rect.
     */
    private void scissor(GuiGraphics g, SpinLayout.Rect r) {
        SpinLayout.Window w = SpinLayout.fit(f_96543_, f_96544_);
        g.m_280588_((int) Math.floor(w.x() + r.x() * w.scale()), (int) Math.floor(w.y() + r.y() * w.scale()),
                (int) Math.ceil(w.x() + r.right() * w.scale()), (int) Math.ceil(w.y() + r.bottom() * w.scale()));
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        SpinLayout.Window w = SpinLayout.fit(f_96543_, f_96544_);
        double mx = w.localX(x), my = w.localY(y);
        // A left click on the scrollbar starts a drag and jumps the list to that point. Other
        // clicks are forwarded in local coordinates, because the buttons were placed in local
        // space.
        if (button == 0 && showOdds && SpinLayout.maxScroll(data.entries.size()) > 0 && SpinLayout.SCROLL.contains(mx, my)) {
            draggingScroll = true; scroll = SpinLayout.scrollTo(my, data.entries.size()); return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        SpinLayout.Window w = SpinLayout.fit(f_96543_, f_96544_);
        // While dragging, only the vertical position matters. Deltas forwarded to the base screen
        // are divided by the scale to match local units.
        if (button == 0 && draggingScroll) { scroll = SpinLayout.scrollTo(w.localY(y), data.entries.size()); return true; }
        return super.m_7979_(w.localX(x), w.localY(y), button, dx / w.scale(), dy / w.scale());
    }

    @Override
    public boolean m_6348_(double x, double y, int button) {
        // Any release ends a scrollbar drag, whichever button it was.
        draggingScroll = false;
        SpinLayout.Window w = SpinLayout.fit(f_96543_, f_96544_);
        return super.m_6348_(w.localX(x), w.localY(y), button);
    }

    @Override
    public boolean m_6050_(double x, double y, double scrollX, double delta) {
        SpinLayout.Window w = SpinLayout.fit(f_96543_, f_96544_);
        // The wheel moves 23 px (one row) per notch; a positive delta scrolls toward the top.
        if (showOdds && (SpinLayout.ODDS_VIEW.contains(w.localX(x), w.localY(y)) || SpinLayout.SCROLL.contains(w.localX(x), w.localY(y)))) {
            scroll = Math.max(0, Math.min(SpinLayout.maxScroll(data.entries.size()),
                    scroll - (int) (delta * 23.0D)));
            return true;
        }
        return super.m_6050_(w.localX(x), w.localY(y), scrollX, delta);
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (showOdds) {
            // Arrow keys, Page Up/Down, Home and End scroll the odds list.
            int next = switch (key) {
                case 264 -> scroll + 23;
                case 265 -> scroll - 23;
                case 266 -> scroll - SpinLayout.ODDS_VIEW.h();
                case 267 -> scroll + SpinLayout.ODDS_VIEW.h();
                case 268 -> 0;
                case 269 -> SpinLayout.maxScroll(data.entries.size());
                default -> -1;
            };
            // Codes 264 to 269 are the GLFW key codes for down, up, page up, page down, home and
            // end; other keys fall through to the base screen.
            if (key >= 264 && key <= 269) {
                scroll = Math.max(0, Math.min(SpinLayout.maxScroll(data.entries.size()), next));
                return true;
            }
        }
        return super.m_7933_(key, scanCode, modifiers);
    }

    /**
     * Drawn by hand rather than with the default button look. The close button is recognised by
     * reference identity with SpinLayout.CLOSE.
     */
    private final class ControlButton extends Button {
        final SpinLayout.Rect rect;
        final boolean primary;
        ControlButton(SpinLayout.Rect r, String text, boolean primary, Runnable action) {
            super(r.x(), r.y(), r.w(), r.h(), SpinScreen.this.label(text), ignored -> action.run(), f_252438_);
            this.rect = r;
            this.primary = primary;
        }
        @Override protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            if (rect == SpinLayout.CLOSE) {
                // Draws the close button as a small pixel cross.
                for (int i = 0; i < 7; i++) {
                    int c = m_198029_() ? 0xFFFAF7F0 : 0xFFA99D8A;
                    g.m_280509_(rect.x() + 3 + i, rect.y() + 6 + i,
                            rect.x() + 4 + i, rect.y() + 7 + i, c);
                    g.m_280509_(rect.x() + 9 - i, rect.y() + 6 + i,
                            rect.x() + 10 - i, rect.y() + 7 + i, c);
                }
            } else {
                // f_93623_ is the active flag that updateControls sets, so disabled buttons get
                // dimmed text.
                OrangePixelUi.button(g, rect.x(), rect.y(), rect.w(), rect.h(),
                        f_93623_, m_198029_(), primary);
                OrangePixelUi.center(g, SpinScreen.this.f_96547_, m_6035_().getString(), rect.cx(),
                        rect.y() + (rect.h() - 8) / 2.0F, 1.0F, f_93623_ ? 0xFFFAF7F0 : 0xFF797367);
            }
        }
    }

    private ItemStack icon(String spec) {
        // Icon specs are "namespace:item" with an optional "#customModelData" suffix.
        return iconCache.computeIfAbsent(spec, k -> {
            String[] parts = k.split("#", 2);
            ResourceLocation id = ResourceLocation.m_135820_(parts[0]);
            Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
            ItemStack stack = new ItemStack(item == null || item == Items.f_41852_ ? Items.f_42516_ : item);
            if (parts.length > 1) try {
                int cmd = Integer.parseInt(parts[1]);
                if (cmd > 0) stack.m_41784_().m_128405_("CustomModelData", cmd);
            } catch (NumberFormatException ignored) { }
            return stack;
        });
    }

    /**
     * Scans the rarity and then the name for "§" or "&" followed by a code. Codes outside the
     * table, such as formatting codes, are skipped and the scan continues. For example,
     * "&l&6Legendary" skips &l and returns the gold for &6. With no match, the result is the
     * default grey.
     */
    private static int prizeColor(OpenSpinS2C.Entry entry) {
        // Uses the first recognised color code found in the rarity or name.
        String value = entry.rarity() + entry.name();
        for (int i = 0; i + 1 < value.length(); i++) {
            if (value.charAt(i) != '\u00A7' && value.charAt(i) != '&') continue;
            int color = switch (Character.toLowerCase(value.charAt(i + 1))) {
                case '0', '7', '8' -> 0xFF797367;
                case '2', 'a' -> 0xFFB0D78C;
                case '5', 'd' -> 0xFFD69CDC;
                case '6', 'e' -> 0xFFFFBC62;
                case '9' -> 0xFF90B5E4;
                case 'b' -> 0xFF73DCDD;
                case 'c' -> 0xFFE98F80;
                default -> 0;
            };
            if (color != 0) return color;
        }
        return 0xFFA99D8A;
    }

    private void right(GuiGraphics g, String value, int x, int y, float scale, int color) {
        // Right-aligns by starting the text at its scaled width to the left of x.
        OrangePixelUi.text(g, f_96547_, value, x - f_96547_.m_92895_(value) * scale, y, scale, color);
    }

    /**
     * Every label goes through ClientLang.t before becoming a literal component.
     */
    private Component label(String value) {
        return Component.m_237113_(ClientLang.t(value));
    }

    /**
     * NFC normalisation composes accented characters into single code points before the text is
     * drawn in the custom title font.
     */
    private Component titleLabel(String value) {
        return Component.m_237113_(Normalizer.normalize(value, Normalizer.Form.NFC))
                .m_130948_(Style.f_131099_.m_131150_(TITLE_FONT));
    }

    /**
     * All screen textures are resolved under zenkaiextra's textures/gui folder.
     */
    private static ResourceLocation texture(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }

    /**
     * Sounds play at the local player, and are skipped when there is no player.
     */
    private void sound(SoundEvent event, float volume, float pitch) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) mc.f_91074_.m_5496_(event, volume, pitch);
    }
}
