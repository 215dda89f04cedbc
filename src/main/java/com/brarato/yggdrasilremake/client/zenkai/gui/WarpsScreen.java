/*
 * Shows a warp picker built from server-sent entries: the constructor filters and sorts them,
 * m_7856_ fits a scaled window and creates one tile button per entry plus travel, close, cancel
 * and confirm buttons, and m_88315_ draws the selected entry's cropped photo, a text dock, the
 * scrolling tile grid and an optional confirmation dialog. Three flags drive behaviour: confirming
 * shows the dialog and locks the grid, departing hands drawing and input to WarpTravelClient until
 * it stops being active, and dragging follows the scrollbar thumb. Any change to scroll, selection
 * or these flags must be followed by updateControls so button positions, visibility and activity
 * stay in step. Mouse coordinates are converted to window-local space before every hit test.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenWarpsS2C;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

public final class WarpsScreen extends Screen {
    /**
     * Fixes the display position of known destinations; order() maps every key not listed here to
     * ORDER.size(), so unknown entries sort after all known ones and get no built-in photo or
     * description.
     */
    private static final List<String> ORDER = List.of("crates", "daily", "dungeons", "kamilookout",
            "leaderboards", "masters", "otherworld", "skins", "timechamber", "timerifts");
    /**
     * Indexed by the same position as ORDER, so both lists must keep the same length and order;
     * description() falls back to lore for indexes past the end.
     */
    private static final String[] DESCRIPTIONS = {
            "Keys, crates and equipment.",
            "Your daily rewards.",
            "Raids and dungeon rewards.",
            "Kami's Lookout above the world.",
            "The strongest players, ranked.",
            "Story NPCs and saga quests.",
            "Beyond the realm of the living.",
            "Weapon skins and cosmetics.",
            "The Hyperbolic Time Chamber.",
            "Time rifts and their challenges."
    };
    private static final ResourceLocation TITLE_FONT = new ResourceLocation("zenkaiextra", "menu_title");
    /**
     * Colors are ARGB with full alpha.
     */
    private static final int WHITE = 0xFFFFF9E9;
    private static final int MUTED = 0xFFC3BEAE;
    private static final int ORANGE = 0xFFFFA600;

    /**
     * Filtered and sorted once in the constructor; tile indexes, selected and each Control's
     * tileIndex all refer to positions in this list.
     */
    private final List<OpenWarpsS2C.Entry> entries;
    private final List<Control> tiles = new ArrayList<>();
    /**
     * Recomputed in m_7856_ from f_96543_ and f_96544_; all drawing and hit tests below use the
     * window-local coordinates these define.
     */
    private WarpsLayout layout;
    private WarpsLayout.Window window;
    private Control travel;
    private Control close;
    private Control cancel;
    private Control confirm;
    /**
     * Holds -1 only when entries is empty; select() rejects out-of-range indexes, so it otherwise
     * stays within 0..size-1.
     */
    private int selected;
    /**
     * Pixel offset of the tile grid, always clamped to 0..layout.maxScroll() after it changes.
     */
    private int scroll;
    /**
     * Distance from the thumb's top to the grab point, so dragging keeps the thumb under the
     * cursor instead of snapping its top to it.
     */
    private int dragOffset;
    private boolean dragging;
    private boolean confirming;
    private boolean departing;
    /**
     * Reset only when the selection actually changes; m_88315_ uses its age to ease the background
     * zoom back to normal.
     */
    private long selectionAt = Util.m_137550_();

    public WarpsScreen(OpenWarpsS2C data) {
        super(Component.m_237113_("Warps"));
        entries = data.entries.stream()
                // Skips the "master" entry; the rest is sorted by ORDER, then by name.
                .filter(entry -> !key(entry).equals("master"))
                .sorted(Comparator.comparingInt((OpenWarpsS2C.Entry entry) -> order(entry))
                        .thenComparing(entry -> entry.name().toLowerCase(Locale.ROOT)))
                .toList();
        // An empty list leaves nothing selected, which disables Travel and shows the "No warps
        // available." message.
        selected = entries.isEmpty() ? -1 : 0;
    }

    /**
     * Normalizes names so case, underscores and hyphens don't matter, e.g. "Time_Chamber" and
     * "time-chamber" both become "timechamber" and match ORDER.
     */
    private static String key(OpenWarpsS2C.Entry entry) {
        return entry.name().toLowerCase(Locale.ROOT).replace("_", "").replace("-", "");
    }

    /**
     * Returns the ORDER index, or ORDER.size() (10) for unknown keys; that value doubles as the
     * "no built-in assets" test in description, photo, depart and tile drawing.
     */
    private static int order(OpenWarpsS2C.Entry entry) {
        int index = ORDER.indexOf(key(entry));
        return index < 0 ? ORDER.size() : index;
    }

    private String title(OpenWarpsS2C.Entry entry) {
        return OrangePixelUi.clean(entry.title());
    }

    /**
     * Known destinations use the fixed text; others use the first non-blank cleaned lore line,
     * then a generic prompt if the lore has none.
     */
    private String description(OpenWarpsS2C.Entry entry) {
        int index = order(entry);
        if (index < DESCRIPTIONS.length) return DESCRIPTIONS[index];
        return entry.lore().stream().map(OrangePixelUi::clean).filter(s -> !s.isBlank()).findFirst()
                .orElse("Select this destination to travel.");
    }

    /**
     * A non-blank server-sent sub wins; otherwise the label is chosen from the normalized key,
     * with "DESTINATION" for anything unlisted.
     */
    private String backend(OpenWarpsS2C.Entry entry) {
        if (!entry.sub().isBlank()) return OrangePixelUi.clean(entry.sub()).toUpperCase(Locale.ROOT);
        return switch (key(entry)) {
            case "timechamber", "otherworld", "kamilookout" -> "SURVIVAL";
            case "dungeons", "masters", "daily", "crates", "leaderboards", "timerifts", "skins" -> "LOBBY";
            default -> "DESTINATION";
        };
    }

    /**
     * Rebuilds from scratch on each call: window and layout come from the current f_96543_ and
     * f_96544_, scroll is re-clamped because a new layout may allow less scrolling, any drag is
     * dropped, and tiles is cleared so it holds only this call's buttons.
     */
    @Override
    protected void m_7856_() {
        window = WarpsLayout.window(f_96543_, f_96544_);
        layout = WarpsLayout.fit(window.width(), window.height(), entries.size());
        scroll = Mth.m_14045_(scroll, 0, layout.maxScroll());
        dragging = false;
        tiles.clear();
        for (int i = 0; i < entries.size(); i++) {
            // Copied so the lambda captures a fixed index rather than the loop variable.
            int index = i;
            Control tile = new Control(layout.tile(i, scroll), title(entries.get(i)), false, i, () -> select(index));
            tiles.add(m_142416_(tile));
        }
        // All four buttons are created even while hidden; updateControls decides which are shown
        // and active.
        travel = m_142416_(new Control(layout.travel(), "Travel", true, -1, this::askTravel));
        close = m_142416_(new Control(layout.close(), "Close warps", false, -1, this::m_7379_));
        cancel = m_142416_(new Control(layout.cancel(), "Cancel", false, -1, this::cancelTravel));
        confirm = m_142416_(new Control(layout.confirm(), "Travel", true, -1, this::depart));
        updateControls();
    }

    /**
     * A tile is shown when any part of it overlaps the grid band, but only made active when
     * layout.visible accepts it, so partly clipped tiles are drawn under the scissor yet inactive
     * as widgets; the dialog buttons exist only while confirming.
     */
    private void updateControls() {
        for (int i = 0; i < tiles.size(); i++) {
            Control tile = tiles.get(i);
            WarpsLayout.Rect rect = layout.tile(i, scroll);
            tile.m_264152_(rect.x(), rect.y());
            tile.f_93624_ = !departing && rect.bottom() > layout.gridY()
                    && rect.y() < layout.gridY() + layout.gridH();
            tile.f_93623_ = !confirming && tile.f_93624_ && layout.visible(i, scroll);
        }
        travel.f_93624_ = close.f_93624_ = !departing;
        travel.f_93623_ = selected >= 0 && !confirming && !departing;
        close.f_93623_ = !confirming && !departing;
        cancel.f_93624_ = confirm.f_93624_ = confirming && !departing;
        cancel.f_93623_ = confirm.f_93623_ = confirming && !departing;
    }

    /**
     * Ignored while departing; the zoom timer restarts only on a real change, then the grid
     * scrolls so the new tile is in view.
     */
    private void select(int index) {
        if (index < 0 || index >= entries.size() || departing) return;
        if (selected != index) selectionAt = Util.m_137550_();
        selected = index;
        ensureVisible();
    }

    /**
     * Scrolls by the overhang: with gridY 40 and gridH 200, a tile at y 20 lowers scroll by 20,
     * and a tile ending at 260 raises it by 20; the result is clamped and the buttons are
     * repositioned.
     */
    private void ensureVisible() {
        if (selected < 0) return;
        WarpsLayout.Rect rect = layout.tile(selected, scroll);
        if (rect.y() < layout.gridY()) {
            scroll -= layout.gridY() - rect.y();
        } else if (rect.bottom() > layout.gridY() + layout.gridH()) {
            scroll += rect.bottom() - layout.gridY() - layout.gridH();
        }
        scroll = Mth.m_14045_(scroll, 0, layout.maxScroll());
        updateControls();
    }

    /**
     * Needs a selection; opens the dialog and passes cancel to m_7522_, the same call the key
     * handler uses to switch between cancel and confirm.
     */
    private void askTravel() {
        if (selected < 0 || departing) return;
        confirming = true;
        updateControls();
        m_7522_(cancel);
    }

    private void cancelTravel() {
        confirming = false;
        updateControls();
        m_7522_(travel);
    }

    /**
     * Sets departing before starting travel so that rendering and input immediately route to
     * WarpTravelClient; the normalized key is sent only for known destinations, an empty string
     * otherwise.
     */
    private void depart() {
        if (!confirming || departing || selected < 0 || f_96541_ == null || f_96541_.f_91074_ == null) return;
        departing = true;
        confirming = false;
        updateControls();
        m_7522_(null);
        OpenWarpsS2C.Entry entry = entries.get(selected);
        WarpTravelClient.begin(entry.name(), order(entry) < ORDER.size() ? key(entry) : "",
                title(entry), entry.crossServer());
    }

    /**
     * Polled on each call; once WarpTravelClient reports it is no longer active, the screen closes
     * itself.
     */
    @Override
    public void m_86600_() {
        if (departing && !WarpTravelClient.active()) travelFinished();
    }

    /**
     * Calls super.m_7379_ directly, bypassing the override below, which would otherwise forward to
     * WarpTravelClient.action while travel is active.
     */
    public void travelFinished() {
        departing = false;
        super.m_7379_();
    }

    /**
     * While travel is in progress, a close request triggers WarpTravelClient.action instead of
     * closing the screen.
     */
    @Override
    public void m_7379_() {
        if (departing && WarpTravelClient.active()) WarpTravelClient.action();
        else super.m_7379_();
    }

    /**
     * While departing, only the travel visuals are drawn; otherwise the pose is translated and
     * scaled into the window, so every later coordinate, including the converted mouse position,
     * is window-local.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (departing) {
            WarpTravelClient.draw(g, f_96543_, f_96544_);
            return;
        }
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x88040302);
        mouseX = (int) Math.floor(window.localX(mouseX));
        mouseY = (int) Math.floor(window.localY(mouseY));
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(window.x(), window.y(), 0.0f);
        g.m_280168_().m_85841_(window.scale(), window.scale(), 1.0f);
        int w = window.width();
        int h = window.height();

        // Drop shadow offset by 2 and 3 pixels behind the window body.
        g.m_280509_(2, 3, w + 2, h + 3, 0x99000000);
        g.m_280509_(0, 0, w, h, 0xFF151712);

        // Zoom decays linearly: at age 0, eased is 1 and scale is 1.035; at 130 it is 1.0175; from
        // 260 on it stays 1.0, pivoting at the centre width and 40% height.
        float age = Util.m_137550_() - selectionAt;
        float eased = 1.0f - Mth.m_14036_(age / 260.0f, 0.0f, 1.0f);
        float scale = 1.0f + 0.035f * eased;
        if (selected >= 0) {
            // Clips to the window so the enlarged photo cannot spill past its edges.
            scissor(g, new WarpsLayout.Rect(0, 0, w, h));
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w / 2.0f, h * 0.4f, 0.0f);
            g.m_280168_().m_85841_(scale, scale, 1.0f);
            g.m_280168_().m_252880_(-w / 2.0f, -h * 0.4f, 0.0f);
            photo(g, entries.get(selected), 0, 0, w, h);
            g.m_280168_().m_85849_();
            g.m_280618_();
        }
        // Top shade is at most 90 pixels or a third of the height; the bottom shade fades in over
        // the 95 pixels above the dock.
        g.m_280024_(0, 0, w, Math.min(90, h / 3), 0xB3000000, 0x00000000);
        g.m_280024_(0, Math.max(0, layout.dockY() - 95), w, layout.dockY(), 0x00000000, 0xB8000000);

        if (!departing) {
            Component headingText = Component.m_237113_("WARPS")
                    .m_130948_(Style.f_131099_.m_131150_(TITLE_FONT));
            scaledText(g, headingText, w / 2.0f, 14, 2, WHITE, true);
            // One-based, e.g. index 2 of 7 gives "03 / 07"; with no entries it reads "00 / 00". It
            // is right-aligned 9 pixels left of the close button.
            String counter = String.format(Locale.ROOT, "%02d / %02d", selected + 1, entries.size());
            g.m_280056_(f_96547_, counter, layout.close().x() - 9 - f_96547_.m_92895_(counter), 18, MUTED, true);

            if (selected >= 0) {
                OpenWarpsS2C.Entry entry = entries.get(selected);
                // Backend label, title and description are stacked at dockY-56, -41 and -16; the
                // title is fitted to half the width because it is drawn at scale 2.
                g.m_280056_(f_96547_, fit(backend(entry), w - layout.pad() * 2), layout.pad(), layout.dockY() - 56, ORANGE, true);
                scaledText(g, Component.m_237113_(fit(title(entry), (w - layout.pad() * 2) / 2)),
                        layout.pad(), layout.dockY() - 41, 2, WHITE, false);
                g.m_280056_(f_96547_, fit(description(entry), w - layout.pad() * 2), layout.pad(), layout.dockY() - 16, WHITE, true);
            } else {
                scaledText(g, Component.m_237113_("No warps available."), w / 2.0f, layout.dockY() - 36, 1, WHITE, true);
            }

            g.m_280509_(0, layout.dockY(), w, h, 0xFA11120F);

            WarpsLayout.Rect grid = layout.grid();
            // Clips tiles to the grid so partly scrolled tiles are cut at its edges.
            scissor(g, grid);
            for (Control tile : tiles) {
                if (tile.f_93624_) tile.m_88315_(g, mouseX, mouseY, partialTick);
            }
            g.m_280618_();
            // The scrollbar appears only when the content is taller than the grid.
            if (layout.maxScroll() > 0) {
                WarpsLayout.Rect track = layout.track();
                WarpsLayout.Rect thumb = layout.thumb(scroll);
                g.m_280509_(track.x(), track.y(), track.right(), track.bottom(), 0xFF36372D);
                g.m_280509_(thumb.x(), thumb.y(), thumb.right(), thumb.bottom(), ORANGE);
            }
            if (travel.f_93624_) travel.m_88315_(g, mouseX, mouseY, partialTick);
            if (close.f_93624_) close.m_88315_(g, mouseX, mouseY, partialTick);
            if (confirming) renderConfirmation(g, mouseX, mouseY, partialTick);
        }

        outline(g, new WarpsLayout.Rect(0, 0, w, h), 0xFFD58C28);
        g.m_280168_().m_85849_();
    }

    /**
     * Maps a window-local rect to screen pixels, flooring the top-left and ceiling the
     * bottom-right so the clip never cuts into a partly covered pixel.
     */
    private void scissor(GuiGraphics g, WarpsLayout.Rect rect) {
        g.m_280588_((int) Math.floor(window.x() + rect.x() * window.scale()),
                (int) Math.floor(window.y() + rect.y() * window.scale()),
                (int) Math.ceil(window.x() + rect.right() * window.scale()),
                (int) Math.ceil(window.y() + rect.bottom() * window.scale()));
    }

    private void renderConfirmation(GuiGraphics g, int mx, int my, float tick) {
        int w = window.width();
        int h = window.height();
        g.m_280168_().m_85836_();
        // Raises the dialog in z so it covers the grid and dock drawn earlier.
        g.m_280168_().m_252880_(0.0f, 0.0f, 400.0f);
        g.m_280509_(0, 0, w, h, 0xA0000000);
        WarpsLayout.Rect dialog = layout.dialog();
        g.m_280509_(dialog.x(), dialog.y(), dialog.right(), dialog.bottom(), 0xFF141510);
        outline(g, dialog, 0xFFD58C28);
        scaledText(g, Component.m_237113_(fit("Travel to " + title(entries.get(selected)) + "?", dialog.w() - 24)),
                w / 2.0f, dialog.y() + 16, 1, WHITE, true);
        scaledText(g, Component.m_237113_("Stay still while teleporting."), w / 2.0f, dialog.y() + 35,
                1, MUTED, true);
        cancel.m_88315_(g, mx, my, tick);
        confirm.m_88315_(g, mx, my, tick);
        g.m_280168_().m_85849_();
    }

    /**
     * Unknown destinations get a plain gradient. Known ones are cover-fitted from a 1024x542 image
     * and centre-cropped: a 200x200 tile gives scale max(0.195, 0.369) = 0.369, crop 542x542, and
     * a source x offset of (1024-542)/2 = 241.
     */
    private void photo(GuiGraphics g, OpenWarpsS2C.Entry entry, int x, int y, int width, int height) {
        if (order(entry) >= ORDER.size()) {
            g.m_280024_(x, y, x + width, y + height, 0xFF30372B, 0xFF141710);
            return;
        }
        ResourceLocation image = WarpPhotoCache.foto(key(entry));
        int sourceW = 1024;
        int sourceH = 542;
        float scale = Math.max(width / (float) sourceW, height / (float) sourceH);
        int cropW = Math.min(sourceW, Math.round(width / scale));
        int cropH = Math.min(sourceH, Math.round(height / scale));
        RenderSystem.enableBlend();
        g.m_280411_(image, x, y, width, height,
                (sourceW - cropW) / 2f, (sourceH - cropH) / 2f, cropW, cropH, sourceW, sourceH);
        RenderSystem.disableBlend();
    }

    /**
     * Centering uses the unscaled text width times scale; the translation is rounded to whole
     * pixels before scaling.
     */
    private void scaledText(GuiGraphics g, Component text, float x, float y, int scale, int color, boolean center) {
        g.m_280168_().m_85836_();
        if (center) x -= f_96547_.m_92852_(text) * scale / 2.0f;
        g.m_280168_().m_252880_(Math.round(x), Math.round(y), 0.0f);
        g.m_280168_().m_85841_(scale, scale, 1.0f);
        g.m_280614_(f_96547_, text, 0, 0, color, true);
        g.m_280168_().m_85849_();
    }

    /**
     * Truncates to maxWidth minus the width of "...", then appends it, so the result still fits.
     */
    private String fit(String value, int maxWidth) {
        if (f_96547_.m_92895_(value) <= maxWidth) return value;
        return f_96547_.m_92834_(value, Math.max(0, maxWidth - f_96547_.m_92895_("..."))) + "...";
    }

    /**
     * Draws a 1-pixel border just inside the rect.
     */
    private static void outline(GuiGraphics g, WarpsLayout.Rect rect, int color) {
        g.m_280509_(rect.x(), rect.y(), rect.right(), rect.y() + 1, color);
        g.m_280509_(rect.x(), rect.bottom() - 1, rect.right(), rect.bottom(), color);
        g.m_280509_(rect.x(), rect.y(), rect.x() + 1, rect.bottom(), color);
        g.m_280509_(rect.right() - 1, rect.y(), rect.right(), rect.bottom(), color);
    }

    /**
     * While departing, every click is consumed and only a left click inside the travel action area
     * reaches WarpTravelClient.action.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (departing) {
            if (button == 0 && WarpTravelVisuals.action(f_96543_, f_96544_).contains(mx, my))
                WarpTravelClient.action();
            return true;
        }
        // Converted once here; super also receives window-local coordinates, which match the
        // positions given to the widgets.
        mx = window.localX(mx);
        my = window.localY(my);
        if (!confirming && button == 0 && layout.maxScroll() > 0 && layout.track().contains(mx, my)) {
            WarpsLayout.Rect thumb = layout.thumb(scroll);
            dragging = true;
            // Grabbing the thumb keeps the grab offset; clicking elsewhere on the track centres
            // the thumb on the cursor and jumps there.
            dragOffset = thumb.contains(mx, my) ? (int) my - thumb.y() : thumb.h() / 2;
            dragTo(my);
            return true;
        }
        // Tile hits are tested against the layout geometry directly, then the click sound is
        // played.
        if (!confirming && layout.grid().contains(mx, my)) {
            for (int i = 0; i < tiles.size(); i++) {
                if (button == 0 && layout.tile(i, scroll).contains(mx, my)) {
                    select(i);
                    m_7522_(tiles.get(i));
                    if (f_96541_ != null) f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    /**
     * Maps the thumb's top to a scroll fraction: gridY 40, gridH 200, thumb height 50, offset 25
     * and cursor at 140 give (140-40-25)/150 = 0.5, so a maxScroll of 300 yields 150. The Math.max
     * guards against a thumb that fills the track.
     */
    private void dragTo(double my) {
        WarpsLayout.Rect thumb = layout.thumb(scroll);
        float fraction = (float) (my - layout.gridY() - dragOffset)
                / Math.max(1, layout.gridH() - thumb.h());
        scroll = Mth.m_14045_(Math.round(fraction * layout.maxScroll()), 0, layout.maxScroll());
        updateControls();
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        mx = window.localX(mx); my = window.localY(my);
        // Deltas are divided by the window scale to match the converted coordinates.
        dx /= window.scale(); dy /= window.scale();
        if (dragging) { dragTo(my); return true; }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        mx = window.localX(mx); my = window.localY(my);
        // Any button release ends a drag.
        dragging = false;
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double dx, double dy) {
        mx = window.localX(mx); my = window.localY(my);
        if (!confirming && !departing && layout.grid().contains(mx, my)) {
            // One wheel step moves one tile height plus 6 pixels; positive dy scrolls toward the
            // top.
            scroll = Mth.m_14045_(scroll - (int) Math.round(dy * (layout.tileH() + 6)), 0, layout.maxScroll());
            updateControls();
            return true;
        }
        return super.m_6050_(mx, my, dx, dy);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Escape is checked first: it cancels the dialog, or goes through the m_7379_ override,
        // which during travel triggers the travel action instead of closing.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            if (confirming) cancelTravel();
            else m_7379_();
            return true;
        }
        if (departing) return true;
        if (confirming) {
            // In the dialog, Tab, Left and Right swap between cancel and confirm.
            if (key == GLFW.GLFW_KEY_TAB || key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_RIGHT) {
                m_7522_(m_7222_() == cancel ? confirm : cancel);
                return true;
            }
            return super.m_7933_(key, scan, mods);
        }
        // Integer.MIN_VALUE marks a key that doesn't navigate. The target is clamped, e.g.
        // selected 1 with 3 columns and Up gives -2, which becomes 0.
        int next = switch (key) {
            case GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_LEFT -> selected - 1;
            case GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_RIGHT -> selected + 1;
            case GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_UP -> selected - layout.columns();
            case GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_DOWN -> selected + layout.columns();
            case GLFW.GLFW_KEY_PAGE_UP -> selected - layout.columns() * layout.visibleRows();
            case GLFW.GLFW_KEY_PAGE_DOWN -> selected + layout.columns() * layout.visibleRows();
            case GLFW.GLFW_KEY_HOME -> 0;
            case GLFW.GLFW_KEY_END -> entries.size() - 1;
            default -> Integer.MIN_VALUE;
        };
        if (next != Integer.MIN_VALUE && !entries.isEmpty()) {
            select(Mth.m_14045_(next, 0, entries.size() - 1));
            m_7522_(tiles.get(selected));
            return true;
        }
        // Enter opens the dialog only when nothing or a tile is focused, so Enter on the travel or
        // close button falls through to super.
        if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER)
                && (m_7222_() == null || tiles.contains(m_7222_()))) {
            askTravel();
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override public boolean m_7043_() { return false; }

    /**
     * Serves both as a grid tile (tileIndex at least 0) and as a plain button (tileIndex -1);
     * drawing branches on that index.
     */
    private final class Control extends Button {
        private final boolean primary;
        private final int tileIndex;

        Control(WarpsLayout.Rect rect, String label, boolean primary, int tileIndex, Runnable action) {
            super(rect.x(), rect.y(), rect.w(), rect.h(), Component.m_237113_(label), b -> action.run(), f_252438_);
            this.primary = primary;
            this.tileIndex = tileIndex;
        }

        @Override protected void m_87963_(GuiGraphics g, int mx, int my, float tick) {
            WarpsLayout.Rect rect = new WarpsLayout.Rect(m_252754_(), m_252907_(), m_5711_(), m_93694_());
            // Highlighted either when the pointer is inside or when m_93696_ returns true.
            boolean hover = rect.contains(mx, my) || m_93696_();
            if (tileIndex >= 0) {
                photo(g, entries.get(tileIndex), rect.x(), rect.y(), rect.w(), rect.h());
                // Tiles other than the selected one are dimmed.
                if (tileIndex != selected) g.m_280509_(rect.x(), rect.y(), rect.right(), rect.bottom(), 0x55000000);
                outline(g, rect, tileIndex == selected ? ORANGE : hover ? 0xFFEEE8D6 : 0xFF56564A);
                // Unknown destinations have no photo, so their title is centred on the tile.
                if (order(entries.get(tileIndex)) >= ORDER.size()) {
                    scaledText(g, Component.m_237113_(fit(title(entries.get(tileIndex)), rect.w() - 6)),
                            rect.x() + rect.w() / 2.0f, rect.y() + rect.h() / 2.0f - 4, 1, WHITE, true);
                }
                return;
            }
            OrangePixelUi.button(g, rect.x(), rect.y(), rect.w(), rect.h(), f_93623_, hover, primary);
            // The close button shows "X" instead of its label.
            Component label = this == close ? Component.m_237113_("X") : m_6035_();
            scaledText(g, label, rect.x() + rect.w() / 2.0f, rect.y() + (rect.h() - 8) / 2.0f, 1,
                    f_93623_ ? WHITE : MUTED, true);
        }
    }
}
