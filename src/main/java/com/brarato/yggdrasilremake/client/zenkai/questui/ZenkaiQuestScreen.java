/*
 * Draws a three-column quest screen on top of the parent quest tree screen: a saga and party
 * column, a tree canvas you can pan and zoom, and an inspector for the selected quest. It reuses
 * the parent's saga list, layout, selection, quest status and buttons through the QuestTreeAccess
 * view of the same object. All drawing happens in a virtual coordinate space from getUiScale, so
 * mouse input is converted with toUiX/toUiY before hit-testing. Each render rebuilds the geometry,
 * the click targets in hits and the tooltip, so a click acts on what the last frame drew. Every
 * tenth tick the client saga registry is polled and reloaded on change, and the public tutorial
 * methods report on-screen bounds.
 */
package com.brarato.yggdrasilremake.client.zenkai.questui;

import com.dragonminez.client.gui.buttons.TexturedTextButton;
import com.dragonminez.client.gui.character.QuestTreeScreen;
import com.dragonminez.client.gui.quest.QuestTreeLayoutHelper;
import com.dragonminez.common.quest.Difficulty;
import com.dragonminez.common.quest.Quest;
import com.dragonminez.common.quest.QuestRegistry;
import com.dragonminez.common.quest.QuestReward;
import com.dragonminez.common.quest.QuestTextFormatter;
import com.dragonminez.common.quest.Saga;
import com.dragonminez.common.quest.rewards.TPSReward;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialClasses;
import com.brarato.yggdrasilremake.common.zenkai.questui.QuestDescription;
import com.brarato.yggdrasilremake.common.zenkai.questui.QuestUiMath;
import com.brarato.yggdrasilremake.mixin.client.zenkai.QuestTreeAccess;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * Only the parent's state is shared; this class keeps view state of its own: pan, zoom, scroll
 * offsets, drag tracking and the open/closed toggles of the inspector sections.
 */
public final class ZenkaiQuestScreen extends QuestTreeScreen {
    private static final int ORANGE = 0xFFFC9C00;
    private static final int LIGHT = 0xFFFFBC62;
    private static final int EDGE = 0xFF863D06;
    private static final int BG = 0xFF12110F;
    private static final int CANVAS = 0xFF151410;
    private static final int LINE = 0xFF322D25;
    private static final int WHITE = 0xFFFAF7F0;
    private static final int MUTED = 0xFFA99D8A;
    private static final int GREEN = 0xFFB0D78C;
    private static final int LOCKED = 0xFF797367;
    /**
     * Formats exact counts with grouping for tooltips, for example 1234567 becomes "1,234,567",
     * while the compact form is used inline.
     */
    private static final NumberFormat FULL = NumberFormat.getIntegerInstance(Locale.US);
    private static final ResourceLocation PIXEL_FONT = new ResourceLocation("zenkaiextra", "claim");
    /**
     * Scroll state of the saga list; its content height is set to 25 units per saga in geometry().
     */
    private final QuestUiMath.Scroll sagaScroll = new QuestUiMath.Scroll();
    /**
     * Scroll state of the inspector; its content height is only known after drawDetails has laid
     * out every section, so it is resized at the end of each draw.
     */
    private final QuestUiMath.Scroll detailScroll = new QuestUiMath.Scroll();
    /**
     * Click targets gathered while drawing and read by the next mouse press; cleared at the start
     * of every render, so stale targets never outlive one frame.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Reset to empty every frame, and the last element drawn under the cursor that sets it wins.
     */
    private List<Component> tooltip = List.of();
    /**
     * Rebuilt by geometry() on init and on every render, so a window resize takes effect on the
     * next frame.
     */
    private Rect frame, nav, canvas, inspector, sagaViewport, detailViewport;
    /**
     * Non-null while a scrollbar thumb is held; draggingTrack and barGrab hold the track it was
     * grabbed in and the cursor offset within the thumb.
     */
    private QuestUiMath.Scroll draggingBar;
    private Rect draggingTrack;
    private double barGrab, panX, panY, zoom = 1;
    /**
     * movedCanvas separates a click on a node from a pan: it turns true only once the cursor
     * travels more than 3 units from the press point.
     */
    private boolean draggingCanvas, movedCanvas, showSides, showAllStats, showStory, showRequirements, showRewards;
    /**
     * Fallback parsed from the quest's own description text, used when QuestUiDetails has no entry
     * for the selected quest.
     */
    private QuestDescription legacyDescription = QuestDescription.parse("");
    private double pressX, pressY;
    /**
     * Node under the cursor at press time; it is selected on release only if the canvas did not
     * move.
     */
    private QuestTreeLayoutHelper.NodePosition pressedNode;
    /**
     * The saga the tree was last laid out for; a tick recenters the view only when saga() returns
     * a different object.
     */
    private Saga laidOutSaga;
    private Quest lastSelected;
    /**
     * Snapshot copy of the client sagas, compared on ticks to spot a changed registry.
     */
    private Map<String, Saga> registry;
    private int ticks;

    private record Rect(int x, int y, int w, int h) {
        int right() { return x + w; }
        int bottom() { return y + h; }
        int cx() { return x + w / 2; }
        /**
         * Half-open test: a 10-wide rect at x=0 contains 0 through 9.99 but not 10, so
         * neighbouring rows never both report a hit.
         */
        boolean has(double px, double py) { return px >= x && py >= y && px < right() && py < bottom(); }
        float[] bounds() { return new float[]{x, y, right(), bottom()}; }
        /**
         * Inclusive on every edge, so a rect equal to this one counts as contained; used to report
         * tutorial bounds only for fully visible items.
         */
        boolean contains(Rect r) { return r.x >= x && r.y >= y && r.right() <= right() && r.bottom() <= bottom(); }
    }

    /**
     * A clickable area paired with the action run when a left press lands inside it.
     */
    private record Hit(Rect rect, Runnable action) {}

    /**
     * Casts through Object so the compiler accepts the interface cast; every parent state read and
     * write in this class goes through it.
     */
    private QuestTreeAccess nativeUi() { return (QuestTreeAccess) (Object) this; }
    /**
     * Fits a 760 by 400 design into the window: on a 1520 by 600 window the scale is min(2.0, 1.5)
     * = 1.5. The 0.1 floor keeps tiny windows from scaling to zero.
     */
    protected float getUiScale() { return Math.max(0.1F, Math.min(this.f_96543_ / 760F, this.f_96544_ / 400F)); }
    /**
     * With the 1.5 scale above this gives 1013 by 400 units, so one virtual axis matches the
     * design size and the other is larger.
     */
    protected int getUiWidth() { return Math.round(this.f_96543_ / getUiScale()); }
    protected int getUiHeight() { return Math.round(this.f_96544_ / getUiScale()); }
    protected double toUiX(double x) { return x / getUiScale(); }
    protected double toUiY(double y) { return y / getUiScale(); }
    /**
     * Converts virtual units back to window pixels, needed by scissor because the clip area
     * ignores the pose scale.
     */
    protected int toScreenCoord(double n) { return (int) Math.round(n * getUiScale()); }

    /**
     * Pushes a pose and scales it; it must be paired with endUiScale in the same frame or later
     * draws inherit the scale.
     */
    protected void beginUiScale(GuiGraphics g) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(getUiScale(), getUiScale(), 1F);
    }

    protected void endUiScale(GuiGraphics g) { g.m_280168_().m_85849_(); }

    /**
     * Geometry runs before the registry snapshot so the saga scroll is sized, and
     * refreshTree(true) picks a quest and centers on it.
     */
    @Override protected void m_7856_() {
        super.m_7856_();
        geometry();
        registry = new LinkedHashMap<>(QuestRegistry.getClientSagas());
        refreshTree(true);
    }

    /**
     * Derives every panel from the virtual size. At width 1013, frame spans 18 to 995, nav 21 to
     * 120, the inspector starts at 816 and the canvas fills 121 to 815. Both viewports keep a
     * floor height of 30 on short windows.
     */
    private void geometry() {
        frame = new Rect(18, 13, getUiWidth() - 36, getUiHeight() - 62);
        nav = new Rect(frame.x + 3, frame.y + 35, 99, frame.h - 41);
        inspector = new Rect(frame.right() - 179, nav.y, 176, nav.h);
        canvas = new Rect(nav.right() + 1, nav.y, inspector.x - nav.right() - 2, nav.h);
        sagaViewport = new Rect(nav.x + 8, nav.y + 22, nav.w - 14, Math.max(30, nav.h - 118));
        detailViewport = new Rect(inspector.x + 11, inspector.y + 66, inspector.w - 22, Math.max(30, inspector.h - 98));
        sagaScroll.sizes(nativeUi().zenkai$sagas().size() * 25, sagaViewport.h);
    }

    /**
     * Clamps the stored index to the last saga, so an index left over after the list shrank still
     * yields a saga; null only when no sagas are loaded.
     */
    private Saga saga() {
        QuestTreeAccess n = nativeUi();
        return n.zenkai$sagas().isEmpty() ? null : n.zenkai$sagas().get(Math.min(n.zenkai$sagaIndex(), n.zenkai$sagas().size() - 1));
    }

    /**
     * Invalidates and recaches the parent's nodes first, so the selection rules below see the
     * current layout and visibility.
     */
    private void refreshTree(boolean center) {
        QuestTreeAccess n = nativeUi();
        n.zenkai$invalidate();
        n.zenkai$cacheNodes();
        // Hiding side quests drops a selected side quest and forces recentering, so the view never
        // stays on a node that is no longer drawn.
        if (!showSides && n.zenkai$selected() != null && n.zenkai$selected().isSideQuest()) { n.zenkai$selected(null); center = true; }
        // With nothing selected, takes the first node in layout order that is shown, visible and
        // not completed; if none qualifies, the saga's first quest is chosen as a fallback.
        if (n.zenkai$selected() == null && n.zenkai$layout() != null) {
            for (var node : n.zenkai$layout().getNodes())
                if (included(node) && visible(node.getQuest()) && !state(node.getQuest()).equals("COMPLETED")) {
                    n.zenkai$select(node.getQuest(), false); break;
                }
            if (n.zenkai$selected() == null && saga() != null && !saga().getQuests().isEmpty()) n.zenkai$select(saga().getQuests().get(0), false);
        }
        if (center) center();
        laidOutSaga = saga();
    }

    /**
     * Work happens only on every tenth tick; the early return also means refreshTree runs just
     * that often.
     */
    @Override public void m_86600_() {
        super.m_86600_();
        if (++ticks % 10 != 0) return;
        Map<String, Saga> current = QuestRegistry.getClientSagas();
        // On a registry change the sagas are reloaded and the previous saga is found again by id;
        // if it is gone the stored index is kept and saga() clamps it.
        if (!current.equals(registry)) {
            String id = saga() == null ? "" : saga().getId();
            registry = new LinkedHashMap<>(current);
            nativeUi().zenkai$loadSagas();
            for (int i = 0; i < nativeUi().zenkai$sagas().size(); i++) if (nativeUi().zenkai$sagas().get(i).getId().equals(id)) nativeUi().zenkai$sagaIndex(i);
            // The selection is cleared before rebuilding so refreshTree can pick a valid quest
            // from the reloaded saga.
            nativeUi().zenkai$selected(null);
            nativeUi().zenkai$rebuild();
            nativeUi().zenkai$buttons();
        }
        // Recenters only when the laid-out saga object changed, so routine refreshes keep the
        // user's pan and zoom.
        refreshTree(laidOutSaga != saga());
    }

    /**
     * Mouse coordinates are converted to virtual units once and passed to every draw method for
     * hover tests.
     */
    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        geometry();
        int mx = (int) toUiX(mouseX), my = (int) toUiY(mouseY);
        hits.clear();
        tooltip = List.of();
        // Dim the whole framebuffer behind the scaled quest UI.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x55101014);
        // Everything from here to endUiScale is drawn in virtual units; the dim overlay above
        // stays in window pixels so it covers the full window.
        beginUiScale(g);
        panel(g, frame);
        Rect title = new Rect(frame.cx() - 68, frame.y - 4, 136, 28);
        orangeSurface(g, title);
        centerText(g, "QUEST TREE", title.cx(), title.y + 8, WHITE, 1.3F);
        line(g, frame.x + 3, nav.y - 1, frame.right() - 3, nav.y - 1, LINE);
        g.m_280509_(canvas.x, canvas.y, canvas.right(), canvas.bottom(), CANVAS);
        line(g, nav.right(), nav.y, nav.right(), nav.bottom(), LINE);
        line(g, inspector.x, inspector.y, inspector.x, inspector.bottom(), LINE);
        drawSagas(g, mx, my);
        drawCanvas(g, mx, my);
        drawDetails(g, mx, my);
        drawNavigation(g, mx, my, partialTick);
        QuestTreeAccess n = nativeUi();
        // Dialogs are drawn after the panels so they appear above them.
        if (n.zenkai$inviteOpen()) n.zenkai$renderInvite(g, mx, my);
        if (n.zenkai$confirmOpen()) n.zenkai$renderConfirm(g, mx, my);
        if (n.zenkai$difficultyOpen()) n.zenkai$renderDifficulty(g, mx, my);
        endUiScale(g);
        // The tooltip is drawn after the scale is popped, at the raw mouse position, wrapped to 20
        // pixels less than the window width and kept between 60 and 300 pixels.
        if (!modal() && !tooltip.isEmpty()) {
            List<FormattedCharSequence> lines = new ArrayList<>();
            for (Component component : tooltip) lines.addAll(this.f_96547_.m_92923_(component, Math.max(60, Math.min(300, this.f_96543_ - 20))));
            g.m_280245_(this.f_96547_, lines, mouseX, mouseY);
        }
    }

    /**
     * Rows sit 25 units apart with a 23-unit height, leaving a 2-unit gap; the row rect is shifted
     * by the scroll offset and the viewport clip hides the overflow.
     */
    private void drawSagas(GuiGraphics g, int mx, int my) {
        text(g, "SAGAS", sagaViewport.x + 4, nav.y + 8, MUTED, 0.9F);
        scissor(g, sagaViewport);
        List<Saga> sagas = nativeUi().zenkai$sagas();
        for (int i = 0; i < sagas.size(); i++) {
            Saga entry = sagas.get(i);
            Rect row = new Rect(sagaViewport.x, sagaViewport.y + i * 25 - (int) sagaScroll.offset, sagaViewport.w - 7, 23);
            boolean active = entry == saga(), unlocked = nativeUi().zenkai$unlocked(entry);
            if (active || (unlocked && row.has(mx, my))) g.m_280509_(row.x, row.y, row.right(), row.bottom(), active ? 0xFF2B2418 : 0xFF211E18);
            if (active) g.m_280509_(row.x, row.y, row.x + 1, row.bottom(), ORANGE);
            // Strips a trailing "saga" word regardless of case and uppercases the rest, so "Saiyan
            // Saga" becomes "SAIYAN".
            String name = nativeUi().zenkai$sagaName(entry).replaceAll("(?i)\\s+saga$", "").toUpperCase(Locale.ROOT);
            // Locked rows reserve 22 units rather than 12 so the name stops short of the lock
            // icon.
            text(g, fit(name, row.w - (unlocked ? 12 : 22), 1F), row.x + 6, row.y + 7, unlocked ? WHITE : LOCKED, 1F);
            if (!unlocked) lockMark(g, row.right() - 12, row.y + 6);
            // Checks the viewport too, since a row scrolled out of view can still lie under the
            // cursor.
            if (sagaViewport.has(mx, my) && row.has(mx, my)) {
                tooltip = unlocked ? List.of(txt(nativeUi().zenkai$sagaName(entry)), txt("Unlocked")) : List.of(nativeUi().zenkai$lockTooltip(entry));
            }
            int index = i;
            // Only unlocked sagas get a click target, clipped to the viewport so hidden parts of a
            // row cannot be clicked.
            if (unlocked) clippedHit(row, sagaViewport, () -> changeSaga(index));
        }
        // The clip is released before the scrollbar so the bar, drawn at the viewport's right
        // edge, is not cut off.
        g.m_280618_();
        scrollbar(g, sagaScroll, sagaViewport);
        if (sagas.isEmpty()) text(g, "No sagas loaded", sagaViewport.x, sagaViewport.y + 10, MUTED, 0.75F);
        drawParty(g, mx, my);
    }

    /**
     * Party section sits 12 units below the saga list; without player stats only the heading is
     * drawn and the two party buttons are skipped.
     */
    private void drawParty(GuiGraphics g, int mx, int my) {
        int y = sagaViewport.bottom() + 12;
        line(g, nav.x + 9, y - 3, nav.right() - 9, y - 3, LINE);
        text(g, "PARTY", nav.x + 13, y + 5, MUTED, 0.9F);
        QuestTreeAccess n = nativeUi();
        var stats = n.zenkai$stats();
        if (stats == null) return;
        var data = stats.getPlayerQuestData();
        String role = data.isInParty() ? (n.zenkai$leader() ? "Leader" : "Member") : "Solo adventure";
        text(g, role, nav.x + 13, y + 20, WHITE, 0.9F);
        if (data.isInParty()) {
            text(g, fit(n.zenkai$members(), nav.w - 24, 0.78F), nav.x + 13, y + 32, MUTED, 0.78F);
            if (new Rect(nav.x, y + 29, nav.w, 12).has(mx, my)) tooltip = List.of(txt(n.zenkai$members()));
        }
        // The parent's party buttons are redrawn here in this screen's style at fixed slots pinned
        // to the bottom of the column.
        nativeButton(g, new Rect(nav.x + 9, nav.bottom() - 41, nav.w - 18, 16), n.zenkai$partyPrimary(), mx, my, false);
        nativeButton(g, new Rect(nav.x + 9, nav.bottom() - 21, nav.w - 18, 16), n.zenkai$partySecondary(), mx, my, false);
    }

    /**
     * Ignores a click on the current saga or a locked one. Selection is cleared before rebuild so
     * refreshTree auto-selects in the new saga, and buttons are rebuilt last so they match that
     * selection.
     */
    private void changeSaga(int index) {
        QuestTreeAccess n = nativeUi();
        if (index == n.zenkai$sagaIndex() || !n.zenkai$unlocked(n.zenkai$sagas().get(index))) return;
        n.zenkai$sagaIndex(index);
        n.zenkai$selected(null);
        n.zenkai$rebuild();
        refreshTree(true);
        n.zenkai$buttons();
        detailScroll.offset = 0;
        showAllStats = false;
    }

    /**
     * Edges are drawn before nodes so node boxes cover the line ends.
     */
    private void drawCanvas(GuiGraphics g, int mx, int my) {
        Saga s = saga();
        if (s == null) { centerText(g, "Your story will appear here", canvas.cx(), canvas.y + canvas.h / 2, MUTED, 0.9F); return; }
        text(g, fit(nativeUi().zenkai$sagaName(s), canvas.w - 112, 1.05F), canvas.x + 12, canvas.y + 13, WHITE, 1.05F);
        button(g, new Rect(canvas.right() - 97, canvas.y + 9, 85, 17), showSides ? "- Side quests" : "+ Side quests", () -> { showSides = !showSides; refreshTree(false); }, mx, my, false);
        Rect view = treeViewport();
        scissor(g, view);
        QuestTreeLayoutHelper.TreeLayout layout = nativeUi().zenkai$layout();
        if (layout != null) {
            // An edge is drawn only when both of its ends are shown, so hiding side quests also
            // hides their links.
            for (var edge : layout.getConnections()) if (included(edge.getFrom()) && included(edge.getTo())) {
                int x1 = nodeX(edge.getFrom()), y1 = nodeY(edge.getFrom()), x2 = nodeX(edge.getTo()), y2 = nodeY(edge.getTo());
                int color = complete(edge.getFrom().getQuest()) ? 0xFF806331 : LINE;
                // Routes each edge as a horizontal-vertical-horizontal elbow through the midpoint
                // x: from (100,50) to (200,80) it runs to (150,50), down to (150,80), then to
                // (200,80).
                int mid = (x1 + x2) / 2;
                boolean side = edge.getFrom().isSidequest() || edge.getTo().isSidequest();
                connection(g, x1, y1, mid, y1, color, side);
                connection(g, mid, y1, mid, y2, color, side);
                connection(g, mid, y2, x2, y2, color, side);
            }
            for (var node : layout.getNodes()) {
                if (!included(node)) continue;
                int x = nodeX(node), y = nodeY(node);
                Rect box = nodeRect(node);
                int size = box.w;
                boolean selected = node.getQuest() == nativeUi().zenkai$selected();
                boolean known = visible(node.getQuest());
                boolean hovered = view.has(mx, my) && box.has(mx, my);
                String status = state(node.getQuest());
                int border = selected || hovered ? LIGHT : known ? ORANGE : 0xFF494237;
                // Subtle offset drop shadow for depth
                g.m_280509_(box.x + 1, box.y + 2, box.right() + 1, box.bottom() + 2, 0xFF050403);
                g.m_280509_(box.x, box.y, box.right(), box.bottom(), border);
                // Only visible, available main quests get the orange fill; side quests never do.
                boolean ready = status.equals("AVAILABLE") && known && !node.isSidequest();
                g.m_280509_(box.x + 1, box.y + 1, box.right() - 1, box.bottom() - 1, ready ? ORANGE : 0xFF211C14);
                if (selected) g.m_280637_(box.x - 3, box.y - 3, box.w + 6, box.h + 6, ORANGE);
                // Symbol priority: unknown shows "?", completed "+", active "!", otherwise the
                // quest id; a visible unfinished side quest is then overridden to "S".
                String symbol = !known ? "?" : complete(node.getQuest()) ? "+" : status.equals("ACTIVE") ? "!" : Integer.toString(node.getQuest().getId());
                if (node.isSidequest() && !complete(node.getQuest()) && known) symbol = "S";
                // Completed quests get a drawn tick sized to the box, for example a 25-unit box
                // gives a 2-unit stroke.
                if (complete(node.getQuest())) tickMark(g, x, y, Math.max(1, size / 12));
                else centerText(g, symbol, x, y - 4, ready ? BG : known ? WHITE : MUTED, (float) Math.min(1.0, zoom));
                // Titles are hidden below 70% zoom, where they would overlap neighbouring nodes.
                if (zoom >= 0.7) centeredWrapped(g, known ? cleanTitle(node.getQuest()) : "Unknown quest", x, box.bottom() + 7, (int) (86 * zoom), node.isSidequest() ? 0.8F : 0.95F, selected ? LIGHT : known ? WHITE : MUTED, 2);
                if (hovered && known) tooltip = List.of(txt(cleanTitle(node.getQuest())), txt(node.isSidequest() ? "Side quest" : "Main quest"));
            }
        }
        g.m_280618_();
        line(g, canvas.x, canvas.bottom() - 26, canvas.right(), canvas.bottom() - 26, LINE);
        text(g, "Drag to move / Scroll to zoom", canvas.x + 12, canvas.bottom() - 14, MUTED, 0.7F);
        button(g, new Rect(canvas.right() - 111, canvas.bottom() - 21, 14, 15), "-", () -> zoomAt(zoom / 1.15, canvas.cx(), view.y + view.h / 2), mx, my, false);
        centerText(g, Math.round(zoom * 100) + "%", canvas.right() - 80, canvas.bottom() - 16, MUTED, 0.7F);
        button(g, new Rect(canvas.right() - 65, canvas.bottom() - 21, 14, 15), "+", () -> zoomAt(zoom * 1.15, canvas.cx(), view.y + view.h / 2), mx, my, false);
        button(g, new Rect(canvas.right() - 45, canvas.bottom() - 21, 38, 15), "Center", this::center, mx, my, false);
        TexturedTextButton claim = nativeUi().zenkai$claimAll();
        if (claim != null) nativeButton(g, new Rect(canvas.cx() - 36, canvas.y + 33, 72, 17), claim, mx, my, false);
    }

    /**
     * Leaves 55 units at the top for the saga title and claim button, and 28 at the bottom for the
     * zoom footer.
     */
    private Rect treeViewport() { return new Rect(canvas.x + 1, canvas.y + 55, canvas.w - 2, canvas.h - 83); }
    /**
     * Layout pixels are stretched 1.7 times horizontally and scaled by zoom around the canvas
     * center plus pan: getPixelX 40 at zoom 1 and no pan lands 68 units right of center.
     */
    private int nodeX(QuestTreeLayoutHelper.NodePosition n) { return (int) Math.round(canvas.cx() + panX + n.getPixelX() * 1.7 * zoom); }
    private int nodeY(QuestTreeLayoutHelper.NodePosition n) { Rect v = treeViewport(); return (int) Math.round(v.y + v.h / 2.0 + panY + n.getPixelY() * 1.4 * zoom); }
    /**
     * Main quests are 25 units and side quests 17, scaled by zoom with a floor of 9: at 0.5 zoom a
     * main node is 12 and a side node 9.
     */
    private Rect nodeRect(QuestTreeLayoutHelper.NodePosition n) { int size = Math.max(9, (int) ((n.isSidequest() ? 17 : 25) * zoom)); return new Rect(nodeX(n) - size / 2, nodeY(n) - size / 2, size, size); }
    private Rect actionRect() { return new Rect(inspector.x + 16, inspector.bottom() - 25, inspector.w - 32, 19); }

    /**
     * Snapshot for a tutorial overlay: the UI scale and virtual size, whether a drag is in
     * progress, and the left column, inspector and action-button bounds in virtual units.
     */
    public record TutorialGeometry(float scale, int width, int height, boolean dragging, float[] left, float[] right, float[] action) {}

    /**
     * Returns null before init has built the geometry or while a dialog is open. Action bounds are
     * given only when a visible quest is selected and the action button passes the same shown
     * check nativeButton uses before drawing it.
     */
    public TutorialGeometry tutorialGeometry() {
        if (canvas == null || modal()) return null;
        Quest q = nativeUi().zenkai$selected();
        TexturedTextButton b = nativeUi().zenkai$action();
        float[] action = q != null && visible(q) && b != null && b.f_93624_ ? actionRect().bounds() : null;
        return new TutorialGeometry(getUiScale(), getUiWidth(), getUiHeight(), draggingCanvas || draggingBar != null, nav.bounds(), inspector.bounds(), action);
    }

    /**
     * Reports a node only when it is shown, visible and lies wholly inside the tree viewport; a
     * partly clipped node yields null.
     */
    public float[] tutorialNodeBounds(QuestTreeLayoutHelper.NodePosition node) {
        if (canvas == null || modal() || !included(node) || !visible(node.getQuest())) return null;
        Rect r = nodeRect(node);
        return treeViewport().contains(r) ? r.bounds() : null;
    }

    /**
     * Uses the same row math as drawSagas; locked, unknown or partly scrolled-out sagas yield
     * null.
     */
    public float[] tutorialSagaBounds(String id) {
        if (sagaViewport == null || modal()) return null;
        List<Saga> sagas = nativeUi().zenkai$sagas();
        for (int i = 0; i < sagas.size(); i++) if (sagas.get(i).getId().equals(id) && nativeUi().zenkai$unlocked(sagas.get(i))) {
            Rect row = new Rect(sagaViewport.x, sagaViewport.y + i * 25 - (int) sagaScroll.offset, sagaViewport.w - 7, 23);
            return sagaViewport.contains(row) ? row.bounds() : null;
        }
        return null;
    }

    /**
     * Pans so the node sits exactly at the canvas center and the viewport's vertical center, the
     * inverse of nodeX/nodeY. It does nothing during a drag so it never fights the user's hand.
     */
    public void revealTutorialNode(QuestTreeLayoutHelper.NodePosition node) {
        if (canvas == null || modal() || draggingCanvas || draggingBar != null || !included(node) || !visible(node.getQuest())) return;
        panX = -node.getPixelX() * 1.7 * zoom;
        panY = -node.getPixelY() * 1.4 * zoom;
    }

    /**
     * A quest with no visibility entry counts as hidden, since enumName maps a missing value to
     * "HIDDEN".
     */
    private boolean included(QuestTreeLayoutHelper.NodePosition n) {
        return (!n.isSidequest() || showSides) && !"HIDDEN".equals(enumName(nativeUi().zenkai$visibility().get(n.getQuest())));
    }

    private boolean visible(Quest q) { return "VISIBLE".equals(enumName(nativeUi().zenkai$visibility().get(q))); }
    private String state(Quest q) { return enumName(nativeUi().zenkai$status().get(q)); }
    private boolean complete(Quest q) { return state(q).equals("COMPLETED") || state(q).equals("CLAIMABLE"); }
    /**
     * Null or non-enum values become "HIDDEN", so state() of an unknown quest never matches any
     * status and reads as "Locked" in the inspector.
     */
    private static String enumName(Object e) { return e instanceof Enum<?> value ? value.name() : "HIDDEN"; }
    /**
     * Strips a leading chapter number with its dot or parenthesis, so "3. Into the Wild" and "12)
     * Rival" lose their prefixes.
     */
    private String cleanTitle(Quest q) { return Component.m_237115_(q.getTitle()).getString().replaceFirst("^\\d+[.)]\\s*", ""); }

    /**
     * Resets zoom to 1 and targets the selected node, or else the first node. The extra shift of
     * 38% of the canvas width puts the target near the left edge, leaving room for what follows
     * it: on a 694-wide canvas that is about 264 units.
     */
    private void center() {
        zoom = 1;
        QuestTreeLayoutHelper.TreeLayout layout = nativeUi().zenkai$layout();
        if (layout == null) { panY = panX = 0; return; }
        QuestTreeLayoutHelper.NodePosition target = layout.getNodes().stream()
            .filter(n -> n.getQuest() == nativeUi().zenkai$selected()).findFirst()
            .orElse(layout.getNodes().isEmpty() ? null : layout.getNodes().get(0));
        if (target == null) return;
        panX = -target.getPixelX() * 1.7 - canvas.w * 0.38;
        panY = -target.getPixelY() * 1.4;
    }

    /**
     * Keeps the layout point under the cursor fixed while zooming. With the canvas center at 400,
     * pan 0, cursor at 500 and zoom going from 1 to 1.15, panX becomes 100 - 100 * 1.15 = -15, so
     * that point stays at x 500.
     */
    private void zoomAt(double target, double x, double y) {
        target = QuestUiMath.clamp(target, .5, 1.65);
        Rect v = treeViewport();
        double ratio = target / zoom;
        panX = x - canvas.cx() - (x - canvas.cx() - panX) * ratio;
        panY = y - (v.y + v.h / 2.0) - (y - (v.y + v.h / 2.0) - panY) * ratio;
        zoom = target;
    }

    /**
     * A new selection resets the scroll and collapses every section, and the fallback description
     * is parsed once here, not every frame.
     */
    private void drawDetails(GuiGraphics g, int mx, int my) {
        QuestTreeAccess n = nativeUi();
        Quest q = n.zenkai$selected();
        if (q != lastSelected) {
            detailScroll.offset = 0;
            showRewards = showRequirements = showStory = showAllStats = false;
            legacyDescription = QuestDescription.parse(q == null ? "" : Component.m_237115_(q.getDescription()).getString());
            lastSelected = q;
        }
        // Shows a placeholder when nothing is selected, no saga is loaded or the quest is not
        // visible, so hidden quest details never render.
        if (q == null || saga() == null || !visible(q)) { centerText(g, "Select a quest", inspector.cx(), inspector.y + 24, WHITE, 1F); return; }
        text(g, q.isSideQuest() ? "SIDE QUEST" : "MAIN STORY / CHAPTER " + String.format(Locale.ROOT, "%02d", q.getId()), inspector.x + 12, inspector.y + 8, MUTED, 0.75F);
        centeredWrapped(g, cleanTitle(q), inspector.cx(), inspector.y + 22, inspector.w - 24, 1.15F, WHITE, 2);
        if (new Rect(inspector.x + 11, inspector.y + 20, inspector.w - 22, 29).has(mx, my)) tooltip = List.of(txt(cleanTitle(q)));
        String status = switch (state(q)) { case "COMPLETED" -> "Complete"; case "CLAIMABLE" -> "Rewards ready"; case "ACTIVE" -> "In progress"; case "AVAILABLE" -> "Available"; default -> "Locked"; };
        centerText(g, status, inspector.cx(), inspector.y + 52, complete(q) ? GREEN : ORANGE, 0.9F);
        line(g, inspector.x + 11, inspector.y + 63, inspector.right() - 11, inspector.y + 63, LINE);
        scissor(g, detailViewport);
        int top = detailViewport.y - (int) detailScroll.offset;
        // Content is 8 units narrower than the viewport to leave room for the scrollbar; with a
        // 154-wide viewport that is 146.
        int y = top + 5, x = detailViewport.x, w = detailViewport.w - 8;
        var detail = QuestUiDetails.get(n.zenkai$key(saga(), q));
        var stats = n.zenkai$stats();
        String cls = stats == null ? "" : stats.getCharacter().getCharacterClass();
        var profile = ZenkaiTutorialClasses.de(cls);
        // Prefers the details entry when it is present, otherwise the reference parsed from the
        // description; the class name narrows which recommendations come back.
        Map<String, Double> reference = detail != null && detail.present() ? detail.reference() : legacyDescription.reference();
        Map<String, Long> recommended = QuestUiMath.recommended(reference, cls);
        int center = inspector.cx();
        if (!recommended.isEmpty()) {
            centerText(g, "RECOMMENDED STATS", center, y, WHITE, 0.9F);
            y += 13; centerText(g, profile.nome().toUpperCase(Locale.ROOT) + " CLASS", center, y, MUTED, 0.8F);
            y += 15;
            List<String> focus = profile.foco().stream().map(ZenkaiTutorialClasses.Foco::stat).toList();
            // Splits the width evenly among the class's focus stats and centers the row: three
            // stats in 146 units give 48-unit cells. The max guard avoids division by zero when a
            // class has none.
            int cell = w / Math.max(1, focus.size());
            for (int i = 0; i < focus.size(); i++) {
                String stat = focus.get(i); int cellX = center - cell * focus.size() / 2 + i * cell; int cx = cellX + cell / 2;
                centerText(g, stat.toUpperCase(Locale.ROOT), cx, y, MUTED, 0.9F);
                Long value = recommended.get(stat);
                centerText(g, value == null ? "--" : QuestUiMath.compact(value), cx, y + 12, ORANGE, 1.2F);
                if (detailViewport.has(mx, my) && new Rect(cellX, y - 1, cell, 29).has(mx, my) && value != null) statTooltip(profile, stat, value);
            }
            y += 30;
            Rect more = new Rect(x, y, w, 15);
            // The toggle row text changes with state, and its click target is clipped to the
            // viewport like every other inspector control.
            centerText(g, showAllStats ? "Hide secondary stats -" : "+20% margin / All stats >", center, y + 2, more.has(mx, my) ? WHITE : MUTED, 0.75F);
            clippedHit(more, detailViewport, () -> showAllStats = !showAllStats);
            y += 16;
            // Lists only the stats not already shown as focus cells, in the map's iteration order.
            if (showAllStats) for (var entry : recommended.entrySet()) {
                if (focus.contains(entry.getKey())) continue;
                text(g, entry.getKey().toUpperCase(Locale.ROOT), x + 8, y, MUTED, 0.95F);
                rightText(g, QuestUiMath.compact(entry.getValue()), x + w - 8, y, WHITE, 1F);
                if (detailViewport.has(mx, my) && new Rect(x, y - 2, w, 15).has(mx, my)) statTooltip(profile, entry.getKey(), entry.getValue());
                y += 17;
            }
            line(g, x, y, x + w, y, LINE); y += 11;
        }
        // Each section returns the y just below itself, so sections stack without fixed offsets.
        y = drawObjectives(g, q, x, y, w, mx, my);
        y = drawRewards(g, q, x, y + 9, w, mx, my);
        String description = detail != null && detail.present() ? detail.description() : legacyDescription.story();
        if (!description.isBlank()) {
            y += 5;
            y = disclosure(g, "Story & quest notes", x, y, w, showStory, () -> showStory = !showStory, mx, my);
            if (showStory) y = wrapped(g, ChatFormatting.m_126649_(description), x, y + 3, w, 0.9F, MUTED);
        }
        // Content height is measured after drawing, so the scroll range follows this frame's
        // content; it must run before scrollbar() reads it.
        detailScroll.sizes(y - top + 2, detailViewport.h);
        g.m_280618_();
        scrollbar(g, detailScroll, detailViewport);
        Rect action = actionRect();
        nativeButton(g, action, n.zenkai$action(), mx, my, true);
        // When there is no action button and the quest is done, offers a jump to the next visible
        // quest in the saga. A quest not in the list gives indexOf -1, so next is 0 and the check
        // rejects it.
        if (n.zenkai$action() == null && complete(q)) {
            List<Quest> main = saga().getQuests();
            int next = main.indexOf(q) + 1;
            if (next > 0 && next < main.size() && visible(main.get(next))) button(g, action, "Next chapter", () -> { n.zenkai$select(main.get(next), true); center(); }, mx, my, true);
        }
        if (action.has(mx, my) && n.zenkai$action() != null && !n.zenkai$actionTooltip().isEmpty()) tooltip = n.zenkai$actionTooltip();
    }

    /**
     * The label wraps in the width left of the progress text but never below 32 units; the
     * progress is right-aligned on the label's first line.
     */
    private int drawObjectives(GuiGraphics g, Quest q, int x, int y, int w, int mx, int my) {
        QuestTreeAccess n = nativeUi();
        var stats = n.zenkai$stats(); String key = n.zenkai$key(saga(), q);
        List<QuestInspectorContent.Objective> objectives = QuestInspectorContent.objectives(q, stats == null ? null : stats.getPlayerQuestData(), key);
        text(g, objectives.size() == 1 ? "OBJECTIVE" : "OBJECTIVES", x, y, MUTED, 0.85F); y += 14;
        for (var objective : objectives) {
            String progress = objective.progress(); int progressWidth = textWidth(progress, 0.85F);
            int startY = y;
            y = wrapped(g, objective.label(), x, y, Math.max(32, w - progressWidth - 7), 0.9F, objective.complete() ? GREEN : WHITE);
            rightText(g, progress, x + w, startY, objective.complete() ? GREEN : MUTED, 0.85F);
            // The hover area spans every wrapped line of the objective, and the tooltip shows
            // exact current and required counts.
            if (detailViewport.has(mx, my) && new Rect(x, startY - 2, w, y - startY + 4).has(mx, my)) tooltip = List.of(txt(objective.label()), txt(FULL.format(objective.current()) + " / " + FULL.format(objective.required())));
            y += 5;
        }
        // If a location can be derived it is shown inline with the full requirements as a tooltip;
        // otherwise the requirements sit behind a collapsible row.
        if (q.hasStartRequirements()) {
            var context = new QuestTextFormatter.RequirementContext(stats, f_96541_.f_91074_, key);
            String location = QuestInspectorContent.location(q.getStartRequirements());
            if (!location.isBlank()) {
                int startY = y;
                y = wrapped(g, location, x, y, w, 0.85F, MUTED) + 4;
                if (detailViewport.has(mx, my) && new Rect(x, startY - 2, w, y - startY + 4).has(mx, my))
                    tooltip = QuestInspectorContent.requirements(q.getStartRequirements(), context).stream().<Component>map(this::txt).toList();
            } else {
                y = disclosure(g, "Entry requirements", x, y, w, showRequirements, () -> showRequirements = !showRequirements, mx, my);
                if (showRequirements) for (String requirement : QuestInspectorContent.requirements(q.getStartRequirements(), context)) y = wrapped(g, requirement, x, y, w, 0.85F, MUTED) + 3;
            }
        }
        return y;
    }

    /**
     * Stats without a set difficulty fall back to NORMAL, and the quest's rewards are requested
     * for that difficulty.
     */
    private int drawRewards(GuiGraphics g, Quest q, int x, int y, int w, int mx, int my) {
        QuestTreeAccess n = nativeUi();
        var stats = n.zenkai$stats();
        var difficulty = stats == null ? Difficulty.NORMAL : stats.getPlayerQuestData().getDifficulty();
        if (difficulty == null) difficulty = Difficulty.NORMAL;
        double multiplier = difficulty.questRewardMultiplier();
        List<QuestReward> rewards = QuestInspectorContent.rewards(q, difficulty);
        long totalTp = 0;
        // TP rewards are scaled by the difficulty multiplier, cast to long (dropping any fraction)
        // and summed into one header total instead of separate rows.
        for (QuestReward reward : rewards) if (reward instanceof TPSReward tp) totalTp += (long) tp.scaledAmount(multiplier);
        text(g, "REWARDS", x, y, MUTED, 0.8F);
        if (totalTp > 0) rightText(g, QuestUiMath.compact(totalTp) + " TP", x + w, y, MUTED, 0.75F);
        if (detailViewport.has(mx, my) && new Rect(x, y - 2, w, 11).has(mx, my))
            tooltip = List.of(txt(FULL.format(totalTp) + " Training Points"), txt("Rewards for " + difficulty.name().toLowerCase(Locale.ROOT) + " difficulty"));
        y += 14;
        List<QuestReward> extras = rewards.stream().filter(r -> !(r instanceof TPSReward)).toList();
        // Non-TP rewards show at most 3 rows until expanded; with 5 extras the collapsed footer
        // reads "2 more rewards".
        for (int i = 0, count = showRewards ? extras.size() : Math.min(3, extras.size()); i < count; i++) {
            var reward = extras.get(i); Component full = n.zenkai$rewardDescription(reward); var row = QuestInspectorContent.reward(reward, full.getString());
            boolean skill = reward.getType() == QuestReward.RewardType.SKILL;
            // The label is cut to leave room for the right-aligned amount plus a 5-unit gap; skill
            // rewards are highlighted.
            text(g, fit(row.label(), w - textWidth(row.amount(), .8F) - 5, .9F), x, y, skill ? LIGHT : WHITE, .9F);
            rightText(g, row.amount(), x + w, y, skill ? ORANGE : MUTED, .8F);
            if (detailViewport.has(mx, my) && new Rect(x, y - 2, w, 15).has(mx, my)) tooltip = List.of(full);
            y += 16;
        }
        if (extras.size() > 3) y = disclosure(g, showRewards ? "Fewer rewards" : (extras.size() - 3) + " more rewards", x, y, w, showRewards, () -> showRewards = !showRewards, mx, my);
        return y;
    }

    /**
     * A 16-unit toggle row with a +/- marker; hover counts only inside the viewport, and the
     * returned y is just below the row.
     */
    private int disclosure(GuiGraphics g, String label, int x, int y, int w, boolean open, Runnable toggle, int mx, int my) {
        Rect row = new Rect(x, y - 2, w, 16);
        boolean hover = detailViewport.has(mx, my) && row.has(mx, my);
        text(g, label, x, y + 1, hover ? WHITE : MUTED, .8F);
        rightText(g, open ? "-" : "+", x + w, y + 1, hover ? ORANGE : MUTED, .85F);
        clippedHit(row, detailViewport, toggle);
        return y + 16;
    }

    /**
     * Builds a four-line tooltip: exact value, margin note with the class name, the class's advice
     * for that stat, and a reminder it is no entry requirement.
     */
    private void statTooltip(ZenkaiTutorialClasses.Classe profile, String stat, long value) {
        tooltip = List.of(txt(stat.toUpperCase(Locale.ROOT) + ": " + FULL.format(value)), txt("Target reference +20% \u00b7 " + profile.nome()), txt(profile.conselho(stat)), txt("Recommended base attributes; not an entry requirement."));
    }

    /**
     * Draws the parent's remaining widgets as they are; the four buttons redrawn by nativeButton
     * are skipped so they do not appear twice.
     */
    private void drawNavigation(GuiGraphics g, int mx, int my, float partial) {
        for (Renderable r : this.f_169369_) if (r instanceof AbstractWidget widget && isNavigation(widget)) widget.m_88315_(g, mx, my, partial);
    }

    /**
     * True for every widget except the action, claim-all and two party buttons, which this screen
     * redraws and routes through hits.
     */
    private boolean isNavigation(AbstractWidget w) {
        QuestTreeAccess n = nativeUi();
        return w != n.zenkai$action() && w != n.zenkai$claimAll() && w != n.zenkai$partyPrimary() && w != n.zenkai$partySecondary();
    }

    private boolean modal() { QuestTreeAccess n = nativeUi(); return n.zenkai$inviteOpen() || n.zenkai$confirmOpen() || n.zenkai$difficultyOpen(); }

    /**
     * With a dialog open, input goes straight to the parent in raw coordinates. Otherwise a left
     * press tries scrollbars first, then this frame's hits, then the parent's other widgets with
     * converted coordinates. Both loops run over copies, so an action that alters the lists cannot
     * break the iteration.
     */
    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (modal()) return super.m_6375_(mouseX, mouseY, button);
        double x = toUiX(mouseX), y = toUiY(mouseY);
        if (button == 0) {
            if (startBar(sagaScroll, sagaViewport, x, y) || startBar(detailScroll, detailViewport, x, y)) return true;
            for (Hit hit : List.copyOf(hits)) if (hit.rect.has(x, y)) { hit.action.run(); return true; }
            for (var r : List.copyOf(this.f_169369_)) if (r instanceof AbstractWidget w && (this.isNavigation(w) && w.m_6375_(x, y, button))) return true;
        }
        // Only left or middle presses inside the tree viewport start a drag; the && binds before
        // ||, so any other button returns false.
        if (button != 0 && button != 2 || !treeViewport().has(x, y)) return false;
        draggingCanvas = true; movedCanvas = false; pressX = x; pressY = y; pressedNode = null;
        // Only a left press records a node; later nodes in the list win, matching the draw order
        // where they lie on top.
        if (button == 0 && nativeUi().zenkai$layout() != null)
            for (var node : nativeUi().zenkai$layout().getNodes()) if (this.included(node) && visible(node.getQuest()) && nodeRect(node).has(x, y)) pressedNode = node;
        return true;
    }

    /**
     * Scrollbar drags take priority. Canvas panning starts only past a 3-unit threshold, and the
     * window-pixel deltas are divided by the scale to move in virtual units.
     */
    @Override public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (modal()) return super.m_7979_(mx, my, button, dx, dy);
        if (draggingBar != null) { draggingBar.drag(toUiY(my) - draggingTrack.y - barGrab); return true; }
        if (draggingCanvas) {
            if (Math.hypot(toUiX(mx) - pressX, toUiY(my) - pressY) > 3) movedCanvas = true;
            if (movedCanvas) { panX += dx / getUiScale(); panY += dy / getUiScale(); }
            return true;
        }
        return false;
    }

    /**
     * A release without movement selects the pressed node, so a small jitter still counts as a
     * click.
     */
    @Override public boolean m_6348_(double mx, double my, int button) {
        if (modal()) return super.m_6348_(mx, my, button);
        if (draggingBar != null) { draggingBar = null; return true; }
        if (draggingCanvas) {
            draggingCanvas = false;
            if (!movedCanvas && pressedNode != null && button == 0) nativeUi().zenkai$select(pressedNode.getQuest(), true);
            pressedNode = null; return true;
        }
        return false;
    }

    /**
     * Scroll over the saga list moves 25 units per notch (one row) and over the inspector 22; over
     * the tree each notch multiplies zoom by 1.12 about the cursor.
     */
    @Override public boolean m_6050_(double mx, double my, double sx, double sy) {
        if (modal()) return super.m_6050_(mx, my, sx, sy);
        double x = toUiX(mx), y = toUiY(my);
        if (sagaViewport.has(x, y)) { sagaScroll.move(-sy * 25); return true; }
        if (detailViewport.has(x, y)) { detailScroll.move(-sy * 22); return true; }
        if (treeViewport().has(x, y)) { zoomAt(zoom * Math.pow(1.12, sy), x, y); return true; }
        return false;
    }

    /**
     * Key 268 recenters, and keys 266 and 267 move the saga list one viewport height up or down;
     * keys fall through to the parent otherwise or while a dialog is open.
     */
    @Override public boolean m_7933_(int key, int scan, int mods) {
        if (!modal()) { if (key == 268) { center(); return true; } if (key == 266 || key == 267) { sagaScroll.move((key == 266 ? -1 : 1) * sagaViewport.h); return true; } }
        return super.m_7933_(key, scan, mods);
    }

    /**
     * Redraws a parent button in this style at the given rect. The first flag skips drawing
     * entirely; when the second is false there is no action, so the label is muted, the fill off
     * and no hit registered.
     */
    private void nativeButton(GuiGraphics g, Rect rect, Button b, int mx, int my, boolean filled) {
        if (b == null || !b.f_93624_) return;
        button(g, rect, b.m_6035_().getString(), b.f_93623_ ? b::m_5691_ : null, mx, my, filled && b.f_93623_);
    }

    /**
     * Registers a hit only when there is an action, so disabled buttons ignore clicks; hover
     * shading also needs an action.
     */
    private void button(GuiGraphics g, Rect r, String label, Runnable action, int mx, int my, boolean filled) {
        boolean hover = r.has(mx, my) && action != null;
        // Subtle offset drop shadow for depth
        g.m_280509_(r.x + 1, r.y + 2, r.right() + 1, r.bottom() + 2, 0xFF060503);
        g.m_280509_(r.x, r.y, r.right(), r.bottom(), filled ? ORANGE : hover ? 0xFF534128 : LINE);
        g.m_280509_(r.x + 1, r.y + 1, r.right() - 1, r.bottom() - 1, filled ? 0xFFE98200 : hover ? 0xFF2B2418 : BG);
        if (filled) g.m_280509_(r.x + 1, r.y + 1, r.right() - 1, r.y + 2, LIGHT);
        // Text of height 8 is vertically centered: a 15-high button puts it 3 units down.
        centerText(g, fit(label, r.w - 7, .9F), r.cx(), r.y + (r.h - 8) / 2, action == null ? MUTED : WHITE, .9F);
        if (action != null) hits.add(new Hit(r, action));
    }

    /**
     * The track is the viewport's rightmost 5 units. Pressing on the thumb keeps the grab offset,
     * while pressing elsewhere centers the thumb under the cursor: with a 20-unit thumb, barGrab
     * is 10.
     */
    private boolean startBar(QuestUiMath.Scroll scroll, Rect view, double x, double y) {
        Rect track = new Rect(view.right() - 5, view.y, 5, view.h);
        if (scroll.max() <= 0 || !track.has(x, y)) return false;
        double top = track.y + scroll.top();
        barGrab = y >= top && y < top + scroll.thumb() ? y - top : scroll.thumb() / 2;
        draggingBar = scroll; draggingTrack = track; scroll.drag(y - track.y - barGrab); return true;
    }

    /**
     * Nothing is drawn when the content fits, matching startBar, which ignores presses then.
     */
    private void scrollbar(GuiGraphics g, QuestUiMath.Scroll s, Rect v) {
        if (s.max() <= 0) return;
        g.m_280509_(v.right() - 3, v.y, v.right() - 2, v.bottom(), LINE);
        int y = v.y + (int) s.top();
        g.m_280509_(v.right() - 4, y, v.right() - 1, y + (int) s.thumb(), ORANGE);
        g.m_280509_(v.right() - 4, y, v.right() - 1, y + 1, LIGHT);
    }

    /**
     * Intersects the target with the viewport so scrolled-away parts are not clickable: a row from
     * y 90 to 113 in a viewport ending at 100 gets a hit from 90 to 100; no overlap, no hit.
     */
    private void clippedHit(Rect r, Rect v, Runnable action) {
        int x = Math.max(r.x, v.x), y = Math.max(r.y, v.y), right = Math.min(r.right(), v.right()), bottom = Math.min(r.bottom(), v.bottom());
        if (right > x && bottom > y) hits.add(new Hit(new Rect(x, y, right - x, bottom - y), action));
    }

    /**
     * Clip areas are given in window pixels, so the virtual rect is scaled back out.
     */
    private void scissor(GuiGraphics g, Rect r) { g.m_280588_(toScreenCoord(r.x), toScreenCoord(r.y), toScreenCoord(r.right()), toScreenCoord(r.bottom())); }
    private void panel(GuiGraphics g, Rect r) {
        // Subtle offset drop shadow for depth
        g.m_280509_(r.x + 2, r.y + 3, r.right() + 2, r.bottom() + 3, 0xFF050403);
        g.m_280509_(r.x, r.y, r.right(), r.bottom(), EDGE);
        g.m_280509_(r.x + 1, r.y + 1, r.right() - 1, r.bottom() - 1, ORANGE);
        g.m_280509_(r.x + 2, r.y + 2, r.right() - 2, r.y + 3, LIGHT);
        g.m_280509_(r.x + 2, r.y + 5, r.right() - 2, r.bottom() - 5, BG);
        g.m_280509_(r.x + 2, r.bottom() - 4, r.right() - 2, r.bottom() - 3, LIGHT);
        g.m_280509_(r.x + 2, r.bottom() - 2, r.right() - 2, r.bottom() - 1, 0xFFE47701);
    }
    /**
     * Draws an axis-aligned line as a one-unit-thick rect that includes both end points, in either
     * direction.
     */
    private void line(GuiGraphics g, int x1, int y1, int x2, int y2, int color) { g.m_280509_(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2) + 1, Math.max(y1, y2) + 1, color); }
    /**
     * Dashes run along one axis using the sign of each delta, 2 units on and 3 off: a 12-unit
     * segment gets dashes at 0-2, 5-7 and 10-12.
     */
    private void connection(GuiGraphics g, int x1, int y1, int x2, int y2, int color, boolean dashed) {
        if (!dashed) { line(g, x1, y1, x2, y2, color); return; }
        int length = Math.abs(x2 - x1) + Math.abs(y2 - y1);
        for (int i = 0; i < length; i += 5) {
            int j = Math.min(length, i + 2), dx = Integer.signum(x2 - x1), dy = Integer.signum(y2 - y1);
            line(g, x1 + i * dx, y1 + i * dy, x1 + j * dx, y1 + j * dy, color);
        }
    }
    /**
     * Builds the tick from unit squares: 3 stepping down-right, then 7 stepping up-right from the
     * bottom of the short stroke.
     */
    private void tickMark(GuiGraphics g, int x, int y, int u) {
        for (int i = 0; i < 3; i++) g.m_280509_(x - 4 * u + i * u, y + i * u, x - 3 * u + i * u, y + (i + 1) * u, GREEN);
        for (int i = 0; i < 7; i++) g.m_280509_(x - 2 * u + i * u, y + 2 * u - i * u, x - u + i * u, y + 3 * u - i * u, GREEN);
    }
    /**
     * A padlock made of rects: a shackle over an 8 by 6 body with a background-coloured keyhole.
     */
    private void lockMark(GuiGraphics g, int x, int y) {
        g.m_280509_(x + 2, y, x + 6, y + 1, LOCKED); g.m_280509_(x + 1, y + 1, x + 2, y + 4, LOCKED);
        g.m_280509_(x + 6, y + 1, x + 7, y + 4, LOCKED); g.m_280509_(x, y + 4, x + 8, y + 10, LOCKED);
        g.m_280509_(x + 3, y + 6, x + 5, y + 8, BG);
    }

    private void orangeSurface(GuiGraphics g, Rect r) {
        // Subtle offset drop shadow for depth
        g.m_280509_(r.x + 1, r.y + 2, r.right() + 1, r.bottom() + 2, 0xFF060503);
        g.m_280509_(r.x, r.y, r.right(), r.bottom(), EDGE);
        g.m_280509_(r.x + 1, r.y + 1, r.right() - 1, r.bottom() - 1, ORANGE);
        g.m_280509_(r.x + 1, r.y + 1, r.right() - 1, r.y + 2, LIGHT);
    }

    /**
     * All text in this screen is uppercased and set in the PIXEL_FONT style, so widths must be
     * measured through this same method.
     */
    private Component pixelText(String value) {
        return Component.m_237113_(value.toUpperCase(Locale.ROOT))
            .m_130948_(Style.f_131099_.m_131150_(PIXEL_FONT));
    }
    /**
     * Scales about the text's own origin by translating first, so x and y stay in unscaled virtual
     * units; a null value draws as empty.
     */
    private void text(GuiGraphics g, String value, int x, int y, int color, float scale) {
        g.m_280168_().m_85836_(); g.m_280168_().m_252880_(x, y, 0); g.m_280168_().m_85841_(scale, scale, 1F);
        g.m_280614_(this.f_96547_, pixelText(value == null ? "" : value), 0, 0, color, false); g.m_280168_().m_85849_();
    }
    /**
     * Rounded up so aligned text never overlaps its neighbour by a fraction.
     */
    private int textWidth(String value, float scale) { return (int) Math.ceil(this.f_96547_.m_92852_(pixelText(value)) * scale); }
    private void centerText(GuiGraphics g, String value, int cx, int y, int color, float scale) { text(g, value, cx - textWidth(value, scale) / 2, y, color, scale); }
    private void rightText(GuiGraphics g, String value, int right, int y, int color, float scale) { text(g, value, right - textWidth(value, scale), y, color, scale); }
    /**
     * Drops characters from the end until the text plus "..." fits; an oversize string may shrink
     * to just "...".
     */
    private String fit(String value, int width, float scale) {
        if (textWidth(value, scale) <= width) return value;
        while (!value.isEmpty() && textWidth(value + "...", scale) > width) value = value.substring(0, value.length() - 1);
        return value + "...";
    }
    /**
     * Wraps at width divided by scale, as the font measures unscaled text, and advances ceil(12 *
     * scale) per line: 11 units at 0.9. Returns the y below the last line, or y unchanged for
     * blank text.
     */
    private int wrapped(GuiGraphics g, String value, int x, int y, int width, float scale, int color) {
        if (value == null || value.isBlank()) return y;
        for (FormattedCharSequence line : this.f_96547_.m_92923_(pixelText(value), (int) (width / scale))) {
            g.m_280168_().m_85836_(); g.m_280168_().m_252880_(x, y, 0); g.m_280168_().m_85841_(scale, scale, 1F);
            g.m_280649_(this.f_96547_, line, 0, 0, color, false); g.m_280168_().m_85849_(); y += (int) Math.ceil(12 * scale);
        }
        return y;
    }
    /**
     * Shows at most maxLines lines and silently drops the rest, centering each line on cx by its
     * own scaled width; the width floor of 1 keeps the wrap valid.
     */
    private void centeredWrapped(GuiGraphics g, String value, int cx, int y, int width, float scale, int color, int maxLines) {
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(pixelText(value), Math.max(1, (int) (width / scale)));
        for (int i = 0; i < Math.min(lines.size(), maxLines); i++) {
            FormattedCharSequence line = lines.get(i); g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx - this.f_96547_.m_92724_(line) * scale / 2F, y + i * 12 * scale, 0);
            g.m_280168_().m_85841_(scale, scale, 1F); g.m_280649_(this.f_96547_, line, 0, 0, color, false); g.m_280168_().m_85849_();
        }
    }
}
