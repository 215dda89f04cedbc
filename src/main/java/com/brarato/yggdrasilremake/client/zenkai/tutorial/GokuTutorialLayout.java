/*
 * Pure layout math for the tutorial UI. dialog sizes a card from the line count and screen size,
 * and bottom centres it above a margin. card splits a card rect into avatar, title, body, status
 * and button sub-rects. coach picks a coach box position that avoids a forbidden rect.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

/**
 * Matemática pura da UI do tutorial. Define as regiões centrais usadas pelo overlay, missões e coach.
 */
public final class GokuTutorialLayout {
    public static final int LINE_HEIGHT = 10;

    private GokuTutorialLayout() {}

    public record Rect(int x, int y, int w, int h) {
        public int right() { return x + w; }
        public int bottom() { return y + h; }
        /**
         * The test is half-open, so the right and bottom edges are excluded, and a rect with zero
         * width or height contains nothing.
         */
        public boolean contains(double px, double py) {
            return w > 0 && h > 0 && px >= x && py >= y && px < right() && py < bottom();
        }
        /**
         * Strict comparisons mean rects that only touch along an edge do not intersect.
         */
        public boolean intersects(Rect other) {
            return other != null && w > 0 && h > 0 && other.w > 0 && other.h > 0
                    && x < other.right() && right() > other.x
                    && y < other.bottom() && bottom() > other.y;
        }
    }

    public record LessonCard(Rect bounds, Rect avatar, Rect title, Rect body, Rect status, Rect button, int perPage) {}

    /** Cartão padrão com 5 linhas de corpo. */
    public static Rect dialog(int screenWidth, int screenHeight) { return dialog(screenWidth, screenHeight, 5); }

    public static Rect dialog(int screenWidth, int screenHeight, int bodyLines) {
        return dialog(screenWidth, screenHeight, bodyLines, Integer.MAX_VALUE);
    }

    public static Rect dialog(int screenWidth, int screenHeight, int bodyLines, int maxCardWidth) {
        // Width is capped at 260 on short screens (height ≤ 180) and at 280 otherwise, then by
        // screen width minus 16 and by maxCardWidth. A maxCardWidth below 180 is raised to 180.
        // For example, 320x240 with no limit gives 280.
        int width = Math.max(1, Math.min(screenHeight <= 180 ? 260 : 280,
                Math.min(screenWidth - 16, Math.max(180, maxCardWidth))));
        int maxHeight = screenHeight <= 180 ? 72 : 86;
        // Body lines are clamped to 1..5, and the height is 49 plus 10 per line, bounded to
        // 64..maxHeight. So 1 line gives 59, raised to 64, and 5 lines give 99, capped to 86.
        int height = Math.min(maxHeight, Math.max(64, 14 + 35 + Math.min(5, Math.max(1, bodyLines)) * LINE_HEIGHT));
        return bottom(screenWidth, screenHeight, width, height);
    }

    /**
     * The margin is a quarter of the screen height clamped to 16..28. For example, a height of 240
     * gives 60, clamped to 28.
     */
    public static int bottomMargin(int screenHeight) { return Math.min(28, Math.max(16, screenHeight / 4)); }

    public static Rect bottom(int screenWidth, int screenHeight, int preferredWidth, int preferredHeight) {
        int safeWidth = Math.max(1, Math.min(preferredWidth, screenWidth - 16));
        // Height leaves room for the bottom margin plus 8 pixels above the card.
        int safeHeight = Math.max(1, Math.min(preferredHeight, screenHeight - bottomMargin(screenHeight) - 8));
        int x = Math.max(0, (screenWidth - safeWidth) / 2);
        int y = Math.max(0, screenHeight - bottomMargin(screenHeight) - safeHeight);
        return new Rect(x, y, safeWidth, safeHeight);
    }

    /** Variante não compacta. */
    public static LessonCard card(Rect bounds) { return card(bounds, false); }

    public static LessonCard card(Rect bounds, boolean compact) {
        // The avatar portrait appears only on cards at least 170 wide and 64 high.
        boolean portrait = bounds.w() >= 170 && bounds.h() >= 64;
        int portraitSize = portrait ? (compact ? 28 : 32) : 0;
        int bodyX = bounds.x() + (portraitSize > 0 ? portraitSize + 16 : 8);
        int bodyWidth = Math.max(1, bounds.right() - bodyX - 8);
        int bodyTop = bounds.y() + (bounds.h() < 64 ? 18 : 22);
        int buttonWidth = Math.max(1, Math.min(116, bounds.w() - 16));
        Rect button = new Rect(bounds.right() - 8 - buttonWidth, bounds.bottom() - 25, buttonWidth, 18);
        // This counts the 10-pixel lines that fit between bodyTop and 3 pixels above the button.
        // For a card at y 0 with h 86, the button is at y 61 and bodyTop is 22, giving
        // (61-22-3+1)/10 = 3 lines and a body height of 29.
        int visibleLines = Math.max(1, ((button.y() - bodyTop - 3) + 1) / LINE_HEIGHT);
        Rect body = new Rect(bodyX, bodyTop, bodyWidth, visibleLines * LINE_HEIGHT - 1);
        Rect avatar = new Rect(bounds.x() + 8, bounds.y() + 8, portraitSize, portraitSize);
        Rect title = new Rect(bodyX, bounds.y() + (bounds.h() < 64 ? 6 : 8), bodyWidth, 9);
        // Status fills the space left of the button with 8-pixel margins. Its width is floored at
        // 0, not 1, so it can be empty.
        Rect status = new Rect(bounds.x() + 8, button.y() + 5, Math.max(0, button.x() - bounds.x() - 16), 9);
        return new LessonCard(bounds, avatar, title, body, status, button, visibleLines);
    }

    public static Rect coach(int screenWidth, int screenHeight, Rect forbidden) {
        // The placement order is bottom, then top, then a left sidebar.
        int w = Math.max(1, Math.min(310, screenWidth - Math.min(16, screenWidth / 10)));
        int h = Math.max(1, Math.min(100, screenHeight - Math.min(76, screenHeight / 3)));
        Rect bottom = new Rect((screenWidth - w) / 2, Math.max(0, screenHeight - Math.min(60, screenHeight / 3) - h), w, h);
        if (forbidden == null || !bottom.intersects(forbidden)) return bottom;
        Rect top = new Rect((screenWidth - w) / 2, Math.min(22, Math.max(0, screenHeight - h)), w, h);
        if (!top.intersects(forbidden)) return top;
        // Sidebar width is the space left of forbidden minus 12, capped at 220. The sidebar is
        // used only if at least 100 wide and clear of forbidden. Otherwise the result is top, even
        // when top overlaps.
        int sidebarWidth = Math.max(1, Math.min(220, forbidden.x() - 12));
        Rect side = new Rect(Math.min(6, screenWidth - sidebarWidth), Math.max(0, (screenHeight - h) / 2), sidebarWidth, h);
        return sidebarWidth >= 100 && !side.intersects(forbidden) ? side : top;
    }

}
