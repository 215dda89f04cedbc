/*
 * Adds emoji support to the chat screen through Forge screen events: a toggle at the right end of
 * the input row opens a tabbed, scrollable picker, and while the picker is closed a popup lists
 * matches for a colon token typed before the cursor. The render handler rebuilds the picker view
 * or the suggestion list from the input text, caching on a key so the work only repeats when the
 * token or tab changes. Click, scroll and key handlers read that cached state and share the same
 * geometry for hit testing, so drawing and hit math must change together. Chosen emoji go to a
 * recent list that is loaded lazily from a config file and written back when the picker or chat
 * closes. All state is static and survives across chat screen openings.
 */
package com.brarato.yggdrasilremake.client.zenkai.emoji;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.emoji.EmojiTable;
import com.brarato.yggdrasilremake.mixin.client.emoji.ChatScreenAccessor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import org.lwjgl.glfw.GLFW;

/**
 * Chat emoji support: a :colon: suggestion popup plus a full emoji toggle and picker.
 */
public final class EmojiChatClient {

    // --- picker geometry (14x14 cells, 12x6 grid) -----------------------------------------
    private static final int CELL = 14;
    private static final int COLS = 12;
    private static final int ROWS = 6;
    private static final int PAD = 4;
    private static final int TAB_H = 14;
    private static final int FOOT_H = 11;
    private static final int PANEL_W = COLS * CELL + PAD * 2;               // 176
    /**
     * Worked out as 4*2 + 14 + 6*14 + 11 = 117: padding above and below, the tab strip, six grid
     * rows and the footer band.
     */
    private static final int PANEL_H = PAD * 2 + TAB_H + ROWS * CELL + FOOT_H;
    private static final int INPUT_H = 14;

    // --- colours ---------------------------------------------------------------------------
    private static final int C_PANEL = 0xF00E1220;
    private static final int C_EDGE = 0x30FFFFFF;
    private static final int C_SLOT = 0x40FFFFFF;
    private static final int C_TAB_ON = 0x60FFD24A;
    private static final int C_TEXT = 0xFF8E9AB8;
    private static final int C_NAME = 0xFFFFD24A;

    // --- autocomplete ----------------------------------------------------------------------
    private static final int MAX_SUGGESTIONS = 8;

    // --- recent ----------------------------------------------------------------------------
    private static final int MAX_RECENT = 72;
    /**
     * Stored as one glyph per line in UTF-8; on load, lines whose first code point is not a known
     * emoji are dropped.
     */
    private static final Path RECENT_FILE =
            FMLPaths.CONFIGDIR.get().resolve("zenkaiextra").resolve("emoji-recent.txt");

    private static boolean open;
    private static int scroll;
    private static int tab = -1; // -1 = recent, otherwise index into tabs
    /**
     * Category ids in order of first appearance in EmojiTable.all(), built once by buildTabs;
     * tabIcons maps each id to the first non-variant entry of that category.
     */
    private static final List<Integer> tabs = new ArrayList<>();
    private static final Map<Integer, EmojiTable.Entry> tabIcons = new HashMap<>();
    private static List<EmojiTable.Entry> view = List.of();
    /**
     * Holds the "tab|query" string the current view was built for, such as "2|smi"; setting it to
     * "" forces refreshView to rebuild on the next frame.
     */
    private static String viewKey = "";
    private static final List<String> recent = new ArrayList<>();
    /**
     * Guards against reading the file twice, and lets saveRecent skip writing when nothing was
     * read, so an unread file is never replaced by an empty list.
     */
    private static boolean recentLoaded;

    private static List<EmojiTable.Entry> suggestions = List.of();
    private static int suggestionIndex;
    /**
     * The token the current suggestions came from; while it is unchanged, the list and the
     * highlighted index are kept.
     */
    private static String suggestionToken = "";

    private EmojiChatClient() {
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post e) {
        if (!(e.getScreen() instanceof ChatScreen chat) || !EmojiTable.available()) {
            return;
        }
        EditBox input = inputOf(chat);
        if (input == null) {
            return;
        }

        GuiGraphics g = e.getGuiGraphics();
        Font font = Minecraft.m_91087_().f_91062_;
        int h = chat.f_96544_;

        drawToggle(g, chat.f_96543_, h, e.getMouseX(), e.getMouseY());

        // Picker and popup are exclusive; suggestions are not recomputed while the picker is open,
        // and the key handler ignores them in that mode.
        if (open) {
            refreshView(input);
            drawPicker(g, font, h, e.getMouseX(), e.getMouseY());
        } else {
            refreshSuggestions(input);
            drawSuggestions(g, font, h, e.getMouseX(), e.getMouseY());
        }
    }

    @SubscribeEvent
    public static void onClosing(ScreenEvent.Closing e) {
        if (!(e.getScreen() instanceof ChatScreen)) {
            return;
        }
        // Chat screen closed; persist and reset transient state for next open.
        saveRecent();
        open = false;
        suggestions = List.of();
        viewKey = "";
    }

    @SubscribeEvent
    public static void onClick(ScreenEvent.MouseButtonPressed.Pre e) {
        if (!(e.getScreen() instanceof ChatScreen chat) || !EmojiTable.available()) {
            return;
        }
        // Only the left button (0) is handled; other buttons reach the chat screen untouched.
        if (e.getButton() != 0) {
            return;
        }
        EditBox input = inputOf(chat);
        if (input == null) {
            return;
        }
        int mx = (int) e.getMouseX();
        int my = (int) e.getMouseY();
        int h = chat.f_96544_;

        // The toggle is tested first so it works in both modes; closing through it also persists
        // the recent list.
        if (inToggle(chat.f_96543_, h, mx, my)) {
            open = !open;
            if (!open) {
                saveRecent();
            }
            e.setCanceled(true);
            return;
        }

        // With the picker closed, only clicks on a suggestion row are consumed; any other click
        // falls through to the chat screen.
        if (!open) {
            EmojiTable.Entry hit = suggestionAt(h, mx, my);
            if (hit != null) {
                apply(input, hit);
                e.setCanceled(true);
            }
            return;
        }

        int x0 = 2;
        int y0 = panelTop(h);
        // Any click inside the panel is consumed, even on padding or an empty cell, so it never
        // reaches the chat behind.
        if (mx >= x0 && mx < x0 + PANEL_W && my >= y0 && my < y0 + PANEL_H) {
            e.setCanceled(true);
            int tabIdx = tabAt(x0, y0, mx, my);
            // Integer.MIN_VALUE means no tab was hit, because -1 is a valid result that selects
            // the recent tab.
            if (tabIdx != Integer.MIN_VALUE) {
                tab = tabIdx;
                scroll = 0;
                // Clearing the key makes refreshView rebuild the list for the newly chosen tab.
                viewKey = "";
                return;
            }
            EmojiTable.Entry hit = gridAt(x0, y0, mx, my);
            if (hit != null) {
                insert(input, hit);
            }
            return;
        }
        // Click outside the panel closes the panel and consumes the click.
        open = false;
        saveRecent();
        e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onScroll(ScreenEvent.MouseScrolled.Pre e) {
        if (!open || !(e.getScreen() instanceof ChatScreen chat)) {
            return;
        }
        int x0 = 2;
        int y0 = panelTop(chat.f_96544_);
        int mx = (int) e.getMouseX();
        int my = (int) e.getMouseY();
        if (mx < x0 || mx >= x0 + PANEL_W || my < y0 || my >= y0 + PANEL_H) {
            return;
        }
        // rows is the ceiling of size / 12, and scroll is clamped to 0..rows-6; for example, 100
        // entries give 9 rows, so scroll stays within 0..3. A positive wheel delta lowers scroll
        // by one row.
        int rows = (view.size() + COLS - 1) / COLS;
        scroll = Math.max(0, Math.min(Math.max(0, rows - ROWS), scroll - (int) Math.signum(e.getDeltaY())));
        e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onKey(ScreenEvent.KeyPressed.Pre e) {
        if (!(e.getScreen() instanceof ChatScreen chat) || !EmojiTable.available()) {
            return;
        }
        EditBox input = inputOf(chat);
        if (input == null) {
            return;
        }
        int key = e.getKeyCode();
        // While the picker is open, only Escape is taken; other keys reach the input, and typing
        // there changes the picker query.
        if (open) {
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                open = false;
                saveRecent();
                e.setCanceled(true);
            }
            return;
        }
        if (suggestions.isEmpty()) {
            return;
        }
        switch (key) {
            case GLFW.GLFW_KEY_UP -> {
                // Wraps around: with 8 suggestions, pressing Up at index 0 selects index 7.
                suggestionIndex = (suggestionIndex - 1 + suggestions.size()) % suggestions.size();
                e.setCanceled(true);
            }
            case GLFW.GLFW_KEY_DOWN -> {
                suggestionIndex = (suggestionIndex + 1) % suggestions.size();
                e.setCanceled(true);
            }
            // Enter and Tab accept the highlighted suggestion instead of reaching the chat screen.
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER, GLFW.GLFW_KEY_TAB -> {
                apply(input, suggestions.get(suggestionIndex));
                e.setCanceled(true);
            }
            case GLFW.GLFW_KEY_ESCAPE -> {
                // suggestionToken is left as is, so the popup stays hidden until the token changes
                // and refreshSuggestions runs again.
                suggestions = List.of();
                e.setCanceled(true);
            }
            default -> {
            }
        }
    }

    // ---------------- rendering ----------------

    private static void drawToggle(GuiGraphics g, int w, int h, int mx, int my) {
        // The box starts 16 px from the right edge and 1 px below the top of the input row;
        // inToggle repeats these numbers, so both must stay in step.
        int x = w - 16;
        int y = h - INPUT_H + 1;
        boolean hot = open || inToggle(w, h, mx, my);
        g.m_280509_(x - 1, y - 1, x + 13, y + 13, hot ? 0xC02A3350 : 0xA00E1220);
        // Falls back to "smile" when the preferred face is missing, and draws no glyph if neither
        // name resolves.
        EmojiTable.Entry face = EmojiTable.byName(hot ? "grinning" : "slightly_smiling_face");
        if (face == null) {
            face = EmojiTable.byName("smile");
        }
        if (face != null) {
            g.m_280056_(Minecraft.m_91087_().f_91062_, face.glyph(), x + 1, y + 2, 0xFFFFFFFF, false);
        }
    }

    private static boolean inToggle(int w, int h, int mx, int my) {
        int x = w - 16;
        int y = h - INPUT_H + 1;
        // The covered square runs from x-1 to x+12 and y-1 to y+12 inclusive, which is 14 px each
        // way.
        return mx >= x - 1 && mx < x + 13 && my >= y - 1 && my < y + 13;
    }

    private static void drawPicker(GuiGraphics g, Font font, int h, int mx, int my) {
        int x0 = 2;
        int y0 = panelTop(h);
        fillRounded(g, x0, y0, PANEL_W, PANEL_H, C_PANEL);
        fillRounded(g, x0, y0, PANEL_W, 3, C_EDGE);

        // Tabs: recent + categories that fit.
        int tx = x0 + PAD;
        int ty = y0 + PAD;
        // The recent tab always sits in slot 0 with the star icon, and category tab i sits in slot
        // i+1.
        drawTab(g, font, tx, ty, tab == -1, EmojiTable.byName("star"), mx, my);
        for (int i = 0; i < tabs.size(); i++) {
            int cx = tx + (i + 1) * CELL;
            // With tx = 6 and an inner right edge at 174, a slot fits only while 6 + (i+1)*14 + 14
            // <= 174, so at most 11 category tabs are drawn.
            if (cx + CELL > x0 + PANEL_W - PAD) {
                break;
            }
            drawTab(g, font, cx, ty, tab == i, tabIcons.get(tabs.get(i)), mx, my);
        }

        // Grid.
        int gx = x0 + PAD;
        int gy = y0 + PAD + TAB_H;
        EmojiTable.Entry hover = null;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                // scroll counts whole rows, so screen row r shows entries from (r + scroll) * 12;
                // once the index passes the end, each remaining row breaks at its first cell.
                int index = (row + scroll) * COLS + col;
                if (index >= view.size()) {
                    break;
                }
                EmojiTable.Entry e = view.get(index);
                int cx = gx + col * CELL;
                int cy = gy + row * CELL;
                boolean hot = mx >= cx && mx < cx + CELL && my >= cy && my < cy + CELL;
                if (hot) {
                    g.m_280509_(cx, cy, cx + CELL, cy + CELL, C_SLOT);
                    hover = e;
                }
                g.m_280056_(font, e.glyph(), cx + 2, cy + 3, 0xFFFFFFFF, false);
            }
        }

        // Footer: attribution + hovered name, same line, no overlap.
        int fy = y0 + PANEL_H - PAD - FOOT_H + 2;
        String credit = "Twemoji CC-BY 4.0";
        // The credit is right-aligned to the inner edge, and the hovered name gets the space left
        // of it minus a 4 px gap.
        int creditX = x0 + PANEL_W - PAD - font.m_92895_(credit);
        g.m_280056_(font, credit, creditX, fy, 0xFF44506E, false);
        if (hover != null) {
            String label = ":" + hover.name() + ":";
            int room = creditX - (x0 + PAD) - 4;
            if (font.m_92895_(label) > room) {
                // The name is cut to room - 4 before ".." is appended, so the dots still fit in
                // front of the credit.
                label = font.m_92834_(label, room - 4) + "..";
            }
            g.m_280056_(font, label, x0 + PAD, fy, C_NAME, false);
        }

        // Also shown when the recent tab has nothing in it yet.
        if (view.isEmpty()) {
            g.m_280056_(font, ClientLang.t("no match"), gx, gy + 2, C_TEXT, false);
        }
    }

    private static void drawTab(GuiGraphics g, Font font, int x, int y, boolean active, EmojiTable.Entry icon, int mx, int my) {
        boolean hot = mx >= x && mx < x + CELL && my >= y && my < y + CELL;
        if (active || hot) {
            // The active tab takes the highlight colour and a hovered inactive tab takes the slot
            // colour; all other tabs have no background.
            g.m_280509_(x, y, x + CELL, y + CELL, active ? C_TAB_ON : C_SLOT);
        }
        if (icon != null) {
            g.m_280056_(font, icon.glyph(), x + 2, y + 3, 0xFFFFFFFF, false);
        }
    }

    private static int tabAt(int x0, int y0, int mx, int my) {
        int tx = x0 + PAD;
        int ty = y0 + PAD;
        if (my < ty || my >= ty + TAB_H) {
            return Integer.MIN_VALUE;
        }
        // Slot 0 maps to -1 (recent) and slot tabs.size() to the last category. The mx < tx test
        // is needed because integer division truncates toward zero: mx = tx - 5 would otherwise
        // give slot 0.
        int slot = (mx - tx) / CELL;
        if (mx < tx || slot > tabs.size()) {
            return Integer.MIN_VALUE;
        }
        return slot - 1;
    }

    private static EmojiTable.Entry gridAt(int x0, int y0, int mx, int my) {
        int gx = x0 + PAD;
        int gy = y0 + PAD + TAB_H;
        // Needed for the same reason as in tabAt: a negative offset would truncate to column or
        // row 0.
        if (mx < gx || my < gy) {
            return null;
        }
        int col = (mx - gx) / CELL;
        int row = (my - gy) / CELL;
        if (col >= COLS || row >= ROWS) {
            return null;
        }
        // Applies scroll exactly as drawPicker does, so the entry clicked is the one drawn under
        // the mouse.
        int index = (row + scroll) * COLS + col;
        return index >= 0 && index < view.size() ? view.get(index) : null;
    }

    // ---------------- content ----------------

    private static void refreshView(EditBox input) {
        // Loaded here so the recent tab has content the first time the picker opens.
        loadRecent();
        if (tabs.isEmpty()) {
            buildTabs();
        }
        // A single character after ':' is enough here; any non-empty query overrides the selected
        // tab and searches the whole table, capped at 576 results.
        String query = tokenAt(input, 1);
        String key = tab + "|" + query;
        if (key.equals(viewKey)) {
            return;
        }
        viewKey = key;
        scroll = 0;
        if (!query.isEmpty()) {
            view = EmojiTable.search(query, 576, true);
            return;
        }
        List<EmojiTable.Entry> out = new ArrayList<>();
        if (tab == -1) {
            for (String glyph : recent) {
                // Recent glyphs are matched by their first code point only, so byGlyph decides
                // which entry a stored glyph resolves to.
                EmojiTable.Entry e = EmojiTable.byGlyph(glyph.codePointAt(0));
                if (e != null) {
                    out.add(e);
                }
            }
        } else {
            int wanted = tabs.get(tab);
            for (EmojiTable.Entry e : EmojiTable.all()) {
                // Variant entries are left out, so each category lists only its base entries.
                if (e.category() == wanted && !e.variant()) {
                    out.add(e);
                }
            }
        }
        view = out;
    }

    private static void buildTabs() {
        List<String> names = EmojiTable.categories();
        LinkedHashSet<Integer> found = new LinkedHashSet<>();
        for (EmojiTable.Entry e : EmojiTable.all()) {
            // Skips variants and the "Component" category; the bounds check covers category ids
            // beyond the names list. found.add returns false for categories already seen, so the
            // first qualifying entry becomes that tab's icon.
            if (e.variant() || (e.category() < names.size() && "Component".equals(names.get(e.category())))
                    || !found.add(e.category())) {
                continue;
            }
            tabIcons.put(e.category(), e);
        }
        tabs.clear();
        tabs.addAll(found);
    }

    private static void refreshSuggestions(EditBox input) {
        // Needs two characters, so ":a" opens no popup but ":ab" does.
        String token = tokenAt(input, 2);
        if (token.equals(suggestionToken)) {
            return;
        }
        suggestionToken = token;
        suggestions = token.isEmpty() ? List.of() : EmojiTable.search(token, MAX_SUGGESTIONS, false);
        suggestionIndex = 0;
    }

    private static void drawSuggestions(GuiGraphics g, Font font, int h, int mx, int my) {
        if (suggestions.isEmpty()) {
            return;
        }
        int w = suggestionWidth();
        // Rows are 12 px, and the box is n*12 + 4 tall; for example, 8 suggestions give 100 px,
        // ending at the top of the input row.
        int row = CELL - 2;
        int boxH = suggestions.size() * row + PAD;
        int x0 = 2;
        int y0 = h - INPUT_H - boxH;
        fillRounded(g, x0, y0, w, boxH, C_PANEL);
        for (int i = 0; i < suggestions.size(); i++) {
            EmojiTable.Entry e = suggestions.get(i);
            int y = y0 + PAD / 2 + i * row;
            boolean hot = mx >= x0 && mx < x0 + w && my >= y && my < y + row;
            if (hot) {
                // Hovering moves the keyboard selection, so Enter after hovering applies the
                // hovered row.
                suggestionIndex = i;
            }
            if (i == suggestionIndex) {
                g.m_280509_(x0 + 1, y, x0 + w - 1, y + row, C_SLOT);
            }
            g.m_280056_(font, e.glyph(), x0 + 4, y + 2, 0xFFFFFFFF, false);
            g.m_280056_(font, ":" + e.name() + ":", x0 + 4 + CELL, y + 2, i == suggestionIndex ? C_NAME : C_TEXT, false);
        }
    }

    private static EmojiTable.Entry suggestionAt(int h, int mx, int my) {
        if (suggestions.isEmpty()) {
            return null;
        }
        int row = CELL - 2;
        int boxH = suggestions.size() * row + PAD;
        int y0 = h - INPUT_H - boxH;
        // No lower bound is tested on my; the index range check below rejects points past the last
        // row.
        if (mx < 2 || mx >= 2 + suggestionWidth() || my < y0 + PAD / 2) {
            return null;
        }
        int index = (my - y0 - PAD / 2) / row;
        return index >= 0 && index < suggestions.size() ? suggestions.get(index) : null;
    }

    /**
     * Width is the widest label plus the 14 px icon column and an 8 px margin, or 0 when the list
     * is empty.
     */
    private static int suggestionWidth() {
        Font font = Minecraft.m_91087_().f_91062_;
        int w = 0;
        for (EmojiTable.Entry e : suggestions) {
            w = Math.max(w, font.m_92895_(":" + e.name() + ":") + CELL + 8);
        }
        return w;
    }

    /** Text between the nearest ':' left of the cursor and the cursor, or empty. */
    private static String tokenAt(EditBox input, int minLength) {
        String value = input.m_94155_();
        // Chat commands starting with '/' never produce a token.
        if (value.isEmpty() || value.charAt(0) == '/') {
            return "";
        }
        int cursor = Math.min(input.m_94207_(), value.length());
        // Searches from the character just before the cursor; with the cursor at 0 this gives -1
        // and an empty token.
        int start = value.lastIndexOf(':', cursor - 1);
        if (start < 0) {
            return "";
        }
        // The colon must open the text or follow whitespace, so "12:30" or "a:b" never trigger a
        // search.
        if (start > 0 && !Character.isWhitespace(value.charAt(start - 1))) {
            return "";
        }
        // For example, "hi :smi" with the cursor at the end gives start = 3 and token "smi".
        String token = value.substring(start + 1, cursor);
        if (token.length() < minLength || token.length() > 40) {
            return "";
        }
        for (int i = 0; i < token.length(); i++) {
            char ch = token.charAt(i);
            boolean ok = (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
                    || (ch >= '0' && ch <= '9') || ch == '_' || ch == '+' || ch == '-';
            if (!ok) {
                return "";
            }
        }
        return token.toLowerCase(java.util.Locale.ROOT);
    }

    private static void apply(EditBox input, EmojiTable.Entry entry) {
        String value = input.m_94155_();
        int cursor = Math.min(input.m_94207_(), value.length());
        // Finds the colon the same way tokenAt does, then replaces everything from it up to the
        // cursor; "hi :smi" becomes "hi " plus the glyph.
        int start = value.lastIndexOf(':', cursor - 1);
        if (start < 0) {
            insert(input, entry);
            return;
        }
        String head = value.substring(0, start);
        input.m_94144_(head + entry.glyph() + value.substring(cursor));
        // The cursor lands just after the glyph, counted in UTF-16 chars, so glyphs made of
        // surrogate pairs are stepped over fully.
        input.m_94192_(head.length() + entry.glyph().length(), false);
        remember(entry);
        suggestions = List.of();
    }

    private static void insert(EditBox input, EmojiTable.Entry entry) {
        // Inserts at the cursor without removing any :query text typed for the picker search.
        input.m_94164_(entry.glyph());
        remember(entry);
    }

    // ---------------- recent ----------------

    private static void remember(EmojiTable.Entry entry) {
        loadRecent();
        // Move-to-front without duplicates: any earlier copy is removed before the glyph goes to
        // index 0.
        recent.remove(entry.glyph());
        recent.add(0, entry.glyph());
        // Keeps at most 72 entries, six full rows of twelve, by dropping the oldest from the end.
        while (recent.size() > MAX_RECENT) {
            recent.remove(recent.size() - 1);
        }
        // Only the recent tab's view depends on this list, so only then is a rebuild forced.
        if (tab == -1) {
            viewKey = "";
        }
    }

    private static void loadRecent() {
        if (recentLoaded) {
            return;
        }
        // Set before reading, so a failed read is not retried and the list stays as loaded so far.
        recentLoaded = true;
        try {
            if (!Files.exists(RECENT_FILE)) {
                return;
            }
            for (String line : Files.readAllLines(RECENT_FILE, StandardCharsets.UTF_8)) {
                String glyph = line.trim();
                if (!glyph.isEmpty() && EmojiTable.byGlyph(glyph.codePointAt(0)) != null) {
                    recent.add(glyph);
                }
            }
        } catch (Exception ignored) {
            // Recent list is best-effort.
        }
    }

    private static void saveRecent() {
        // Skips the write when the list was never read, so a file untouched this session is left
        // as it is.
        if (!recentLoaded) {
            return;
        }
        try {
            Files.createDirectories(RECENT_FILE.getParent());
            Files.write(RECENT_FILE, recent, StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            // Best-effort.
        }
    }

    // ---------------- helpers ----------------

    private static EditBox inputOf(ChatScreen screen) {
        // Null when the screen does not implement the accessor, and every handler then does
        // nothing.
        return screen instanceof ChatScreenAccessor acc ? acc.getInput() : null;
    }

    private static int panelTop(int h) {
        // Clamped at 0 so that on a short window the panel starts at the top instead of above it.
        return Math.max(0, h - INPUT_H - PANEL_H);
    }

    /** Filled rectangle with clipped corners; falls back to a plain fill when too small. */
    private static void fillRounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        // The stepped rows take 3 px at the top and 3 px at the bottom, so anything under 8 px
        // would leave the middle band empty or inverted.
        if (w < 8 || h < 8) {
            g.m_280509_(x, y, x + w, y + h, color);
            return;
        }
        // The five bands are inset by 3, 1, 0, 1 and 3 px, which cuts a small step off each
        // corner.
        g.m_280509_(x + 3, y, x + w - 3, y + 1, color);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, color);
        g.m_280509_(x, y + 3, x + w, y + h - 3, color);
        g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h - 1, color);
        g.m_280509_(x + 3, y + h - 1, x + w - 3, y + h, color);
    }
}
