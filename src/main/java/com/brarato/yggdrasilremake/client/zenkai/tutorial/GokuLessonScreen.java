/*
 * Shows one tutorial lesson frame as a dialog card, optionally with a spotlight on a HUD anchor,
 * and pages long text behind one button. The constructor and update() swap in new frames; update()
 * keeps the reader's page only when the copy is unchanged, then rebuilds the widgets so init runs
 * again. Every render calls position(), which re-wraps the text and moves the card and button only
 * when the placement or the content signature changes. free() searches shrinking card sizes for a
 * spot that clears the target and HUD zones.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import com.brarato.yggdrasilremake.client.zenkai.hud.PosicaoSegura;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZonasHud;
import com.brarato.yggdrasilremake.common.zenkai.tutorialcourse.TutorialCourseNet;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class GokuLessonScreen extends Screen {
    /**
     * Current frame; replaced only through update(), and compared against incoming frames by
     * sameIdentity and sameCopy.
     */
    private TutorialCourseNet.Frame lesson;
    private GokuTutorialLayout.LessonCard card;
    /**
     * Zero-based page into lines; perPage comes from the laid-out card, so both change together in
     * position().
     */
    private int page;
    private int perPage;
    private List<FormattedCharSequence> lines;
    private Button next;
    /**
     * Language, title and text of the last layout; while it still matches, position() can skip
     * re-wrapping.
     */
    private String contentSignature = "";
    /**
     * Time the confirmation was sent; render re-enables the button 1500 ms after this.
     */
    private long confirmationSentAt;
    /** True while a non-confirmable dialog is being read page by page. */
    private boolean manualReading;

    public GokuLessonScreen(TutorialCourseNet.Frame frame) {
        super(Component.m_237113_(GokuTutorialLanguage.t(frame.title())));
        this.lesson = frame;
        // Only an unconfirmable DIALOG frame is read manually; HUD and NOTICE frames start with
        // this false.
        this.manualReading = "DIALOG".equals(frame.channel()) && !frame.confirmable();
    }

    public boolean readingGameplay(TutorialCourseNet.Frame incoming) {
        // Uses the current manualReading and lesson, so it must be evaluated before update()
        // overwrites them.
        return manualReading && sameIdentity(incoming) && incoming.active() && !incoming.confirmable();
    }

    public boolean isNotice() { return "NOTICE".equals(lesson.channel()); }

    /** Takes a follow-up frame for this notice; returns true when the frame belongs here. */
    public boolean acceptNotice(TutorialCourseNet.Frame incoming) {
        if (!isNotice()) return false;
        // A KEYFORGE_ACK frame replaces the dungeon-key notice even though its stage, guide code
        // and nonce differ.
        if ("KEYFORGE_ACK".equals(incoming.guideCode())
                && "notice_chave_dungeon".equals(lesson.guideCode())) {
            update(incoming);
            return true;
        }
        if (!lesson.stage().equals(incoming.stage())
                || !lesson.guideCode().equals(incoming.guideCode())) return false;
        // A new nonce always replaces the frame; with the same identity, only a higher revision
        // does. An equal or older revision is still claimed and then dropped.
        if (!sameIdentity(incoming) || incoming.revision() > lesson.revision()) update(incoming);
        return true;
    }

    public boolean sameIdentity(TutorialCourseNet.Frame frame) {
        return lesson.nonce().equals(frame.nonce()) && lesson.stage().equals(frame.stage())
                && lesson.guideCode().equals(frame.guideCode());
    }

    /** True when the frame shows the same copy, so the reader's page can be kept. */
    public boolean sameCopy(TutorialCourseNet.Frame frame) {
        return sameIdentity(frame) && lesson.title().equals(frame.title()) && lesson.text().equals(frame.text())
                && lesson.touchText().equals(frame.touchText()) && lesson.footer().equals(frame.footer())
                && lesson.button().equals(frame.button()) && lesson.confirmable() == frame.confirmable();
    }

    public void update(TutorialCourseNet.Frame frame) {
        // Computed before the assignment below, because afterwards the frame would be compared
        // with itself.
        boolean same = sameCopy(frame);
        this.manualReading = readingGameplay(frame)
                || ("DIALOG".equals(frame.channel()) && !frame.confirmable());
        this.lesson = frame;
        if (!same) page = 0;
        // Rebuilding the widgets re-runs init, which lays out the card for the new copy and
        // recreates the button.
        m_232761_();
    }

    @Override
    protected void m_7856_() {
        // Clearing the card forces position() to lay out from scratch and makes free() start from
        // the desired spot instead of the old card.
        card = null;
        position(hudTarget());
        // position() always assigns card when it is null, so button() is available here.
        var button = card.button();
        next = m_142416_(Button.m_253074_(Component.m_237113_(buttonText()), ignored -> {
            // Click order: turn the page first, and only on the last page confirm, run the claim
            // command, or dismiss.
            if (TutorialReading.more(page, lines.size(), perPage)) {
                page++;
                next.m_93666_(Component.m_237113_(buttonText()));
            } else if (lesson.confirmable()) {
                if (GokuTutorialClient.sendConfirm(lesson)) {
                    confirmationSentAt = System.currentTimeMillis();
                    // The button stays disabled until a reply swaps the frame or the 1.5 s timeout
                    // in render re-enables it.
                    next.f_93623_ = false;
                }
            } else if ("claim_easy".equals(lesson.guideCode())) {
                if (f_96541_ != null && f_96541_.f_91074_ != null)
                    f_96541_.f_91074_.f_108617_.m_246623_("claimeasy");
                m_7379_();
            } else {
                GokuTutorialClient.dismiss(lesson);
                m_7379_();
            }
        }).m_252987_(button.x(), button.y(), button.w(), button.h()).m_253136_());
    }

    private String buttonText() {
        // lines is null before the first layout, so no next-page label can be chosen yet.
        if (lines != null && TutorialReading.more(page, lines.size(), perPage))
            return GokuTutorialLanguage.t("NEXT PAGE");
        if ("claim_easy".equals(lesson.guideCode()))
            return GokuTutorialLanguage.t("PROTECT HERE");
        // A blank button label falls back to GOT IT for confirmable frames and to LET'S GO
        // otherwise.
        return GokuTutorialLanguage.t(lesson.button().isBlank()
                ? (lesson.confirmable() ? "GOT IT" : "LET'S GO")
                : lesson.button());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Re-enable the button when no answer arrived within 1.5 s of confirming.
        if (next != null && !next.f_93623_ && System.currentTimeMillis() - confirmationSentAt >= 1500L) {
            next.f_93623_ = true;
        }
        GokuTutorialLayout.Rect target = hudTarget();
        // Runs every frame so resizes and language changes are picked up; position() returns early
        // when nothing changed.
        position(target);
        g.m_280168_().m_85836_();
        // Pushes the whole card forward on the z axis so it draws above the screen behind it.
        g.m_280168_().m_252880_(0, 0, 500);
        try {
            if (target != null) {
                GokuTutorialUi.spotLight(g, f_96543_, f_96544_, target);
                GokuTutorialUi.focus(g, target);
            }
            GokuTutorialUi.frame(g, card.bounds(), false);
            if (card.avatar().w() > 0) GokuTutorialUi.portrait(g, card.avatar());
            var title = f_96547_.m_92834_(GokuTutorialLanguage.t(lesson.title()), card.title().w());
            g.m_280056_(f_96547_, title, card.title().x(), card.title().y(), 0xFFFF9D00, false);
            int y = card.body().y();
            // Slice of the current page at 10 px per line; with perPage 4, page 1 and 10 lines it
            // draws indices 4 to 7.
            for (int i = page * perPage; i < Math.min(lines.size(), (page + 1) * perPage); i++) {
                g.m_280649_(f_96547_, lines.get(i), card.body().x(), y, 0xFFE8E3D9, false);
                y += 10;
            }
            int pages = TutorialReading.pages(lines.size(), perPage);
            // With index 2, total 5 and 3 pages on page 0 this reads "3 / 5  1/3"; a single page
            // drops the page part.
            String status = (lesson.index() + 1) + " / " + lesson.total()
                    + (pages > 1 ? "  " + (page + 1) + "/" + pages : "");
            if (card.status().w() > 0) {
                status = f_96547_.m_92834_(status, card.status().w());
                g.m_280056_(f_96547_, status, card.status().x(), card.status().y(), 0xFFA99E8A, false);
            }
            GokuTutorialUi.button(g,
                    new GokuTutorialLayout.Rect(next.m_252754_(), next.m_252907_(), next.m_5711_(), next.m_93694_()),
                    buttonText(), next.f_93623_);
        } finally {
            // The nested finally pops the pose pushed above even when the first call fails.
            try {
                g.m_280262_();
            } finally {
                g.m_280168_().m_85849_();
            }
        }
    }

    private GokuTutorialLayout.Rect hudTarget() {
        if (!"HUD".equals(lesson.channel()) || !lesson.anchor().startsWith("hud."))
            return null;
        GokuTutorialLayout.Rect target = GokuTutorialAnchors.target(null, lesson);
        // Only a HUD frame with a "hud." anchor gets a target, and a target with zero width or
        // height counts as none.
        return target == null || target.w() <= 0 || target.h() <= 0 ? null : target;
    }

    /** Shrinks to real wrapped text and keeps clear of the target and HUD zones. */
    private void position(GokuTutorialLayout.Rect target) {
        var maximum = GokuTutorialLayout.dialog(f_96543_, f_96544_);
        var maximumCard = GokuTutorialLayout.card(maximum, f_96544_ <= 180);
        var wrapped = f_96547_.m_92923_(GokuTutorialClient.component(lesson), maximumCard.body().w());
        int longest = Math.min(f_96547_.m_92895_(GokuTutorialLanguage.t(lesson.title())), maximumCard.title().w());
        for (var line : wrapped) longest = Math.max(longest, f_96547_.m_92724_(line));
        // Card width needed for the text: the body's left inset, plus the widest wrapped line or
        // the title (capped to the title box), plus 8 px.
        int contentWidth = maximumCard.body().x() - maximum.x() + longest + 8;
        var desired = GokuTutorialLayout.dialog(f_96543_, f_96544_, wrapped.size(), contentWidth);
        var forbidden = ZonasHud.proibidas(4f);
        // Fallbacks: first avoid the target and HUD zones, then only the target, then a bottom
        // placement at most 64 px tall.
        var placed = free(desired, target, forbidden);
        if (placed == null) placed = free(desired, target, List.of());
        if (placed == null)
            placed = GokuTutorialLayout.bottom(f_96543_, f_96544_, desired.w(), Math.min(64, desired.h()));
        // Language, title and text all change the wrap, so any of them forces a relayout.
        String signature = GokuTutorialLanguage.code() + "\n" + GokuTutorialLanguage.t(lesson.title())
                + "\n" + GokuTutorialClient.text(lesson);
        boolean copyChanged = !signature.equals(contentSignature);
        // Same bounds and same copy mean the existing wrap, page and button position are still
        // valid.
        if (card != null && card.bounds().equals(placed) && !copyChanged) return;
        contentSignature = signature;
        int oldPage = page, oldPerPage = perPage;
        card = GokuTutorialLayout.card(placed, f_96544_ <= 180);
        lines = f_96547_.m_92923_(GokuTutorialClient.component(lesson), card.body().w());
        perPage = card.perPage();
        // The final flag tells reflow whether the copy is unchanged, so it can carry the reading
        // position over to the new page size.
        page = TutorialReading.reflow(oldPage, oldPerPage, lines.size(), perPage, !copyChanged);
        if (next != null) {
            next.m_252865_(card.button().x()); next.m_253211_(card.button().y());
            next.m_93674_(card.button().w()); next.m_93666_(Component.m_237113_(buttonText()));
        }
    }

    private GokuTutorialLayout.Rect free(GokuTutorialLayout.Rect desired,
            GokuTutorialLayout.Rect target, List<float[]> zones) {
        var safe = new PosicaoSegura();
        // The target is padded by 5 px on every side so the card never touches the spotlight.
        if (target != null) safe.proibir(
                target.x() - 5, target.y() - 5, target.right() + 5, target.bottom() + 5);
        // Zone edges are rounded outward, so a fractional zone is never undersized.
        for (float[] z : zones) safe.proibir(
                (float) Math.floor(z[0]), (float) Math.floor(z[1]),
                (float) Math.ceil(z[2]), (float) Math.ceil(z[3]));
        float[] out = new float[2];
        // The search starts from the card's current position, so the card stays put while that
        // spot remains free.
        int fx = card == null ? desired.x() : card.bounds().x();
        int fy = card == null ? desired.y() : card.bounds().y();
        // Sizes are capped at 72/69/64 px in height and 240/220/180 px in width but never grow
        // beyond the desired size.
        int[] hs = {desired.h(), Math.min(72, desired.h()), Math.min(69, desired.h()), Math.min(64, desired.h())};
        int[] ws = {desired.w(), Math.min(240, desired.w()), Math.min(220, desired.w()), Math.min(180, desired.w())};
        // Tries each height, then each width, from largest; the first free placement wins.
        for (int h : hs) for (int w : ws)
            if (safe.calcular(8f, 4f, f_96543_ - 8, f_96544_ - GokuTutorialLayout.bottomMargin(f_96544_), w, h, fx, fy, out))
                return new GokuTutorialLayout.Rect(Math.round(out[0]), Math.round(out[1]), w, h);
        return null;
    }

    @Override public boolean m_7043_() { return false; }

    /**
     * Every close, including the Escape key, dismisses the lesson before leaving the screen.
     */
    @Override public void m_7379_() {
        GokuTutorialClient.dismiss(lesson);
        if (f_96541_ != null) f_96541_.m_91152_(null);
    }
}
