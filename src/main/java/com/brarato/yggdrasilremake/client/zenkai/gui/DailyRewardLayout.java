/*
 * Holds the card geometry and converts between entry indexes, card-local coordinates and a
 * centered, scaled window placement. Entries fill rows of COLS from the top left, and height
 * derives the card size from the entry count. cellAt inverts cellX and cellY for hit tests, and
 * fit with its Window maps screen positions back to card units.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

/** Shared measurements for the daily reward screen and its vertical fitter. */
public final class DailyRewardLayout {
    public static final int COLS = 7;
    public static final int CELL = 30;
    public static final int GAP = 4;
    public static final int WIDTH = 258;
    public static final int GRID_X = 12;
    public static final int GRID_Y = 82;
    public static final int TITLE_WIDTH = 174;
    public static final int TITLE_HEIGHT = 34;

    private DailyRewardLayout() {
    }

    public static int rows(int count) {
        // Rounds up and never returns below 1: 0 or 7 entries give 1 row, 8 give 2, 30 give 5.
        return Math.max(1, (count + COLS - 1) / COLS);
    }

    public static int gridHeight(int count) {
        return rows(count) * CELL + (rows(count) - 1) * GAP;
    }

    public static int height(int count) {
        return GRID_Y + gridHeight(count) + 52;
    }

    public static int cellX(int index) {
        return GRID_X + (index % COLS) * (CELL + GAP);
    }

    public static int cellY(int index) {
        return GRID_Y + (index / COLS) * (CELL + GAP);
    }

    public static int cellAt(double x, double y, int count) {
        if (x < GRID_X || y < GRID_Y) return -1;
        double px = x - GRID_X;
        double py = y - GRID_Y;
        int column = (int) (px / (CELL + GAP));
        int row = (int) (py / (CELL + GAP));
        if (column >= COLS || row >= rows(count)) return -1;
        // Rejects points in the 4-unit gaps; for example, px 32 gives 32 % 34 = 32, which is past
        // the 30-unit cell.
        if (px % (CELL + GAP) >= CELL || py % (CELL + GAP) >= CELL) return -1;
        int index = row * COLS + column;
        return index < count ? index : -1;
    }

    /** Centered uniform scale that keeps every row on screen in any window size. */
    public record Window(int x, int y, float scale) {
        public double localX(double mouseX) {
            return (mouseX - x) / scale;
        }

        public double localY(double mouseY) {
            return (mouseY - y) / scale;
        }
    }

    public static Window fit(int screenWidth, int screenHeight, int count) {
        // Leaves a 40-pixel margin and never enlarges. With 30 entries (height 300), a 300 by 260
        // window gives min(260/258, 220/300) = 0.733. The 0.01 floor keeps the scale positive in
        // tiny windows.
        float scale = Math.max(0.01f, Math.min(1f, Math.min(
                (screenWidth - 40f) / WIDTH,
                (screenHeight - 40f) / height(count))));
        return new Window(
                (int) ((screenWidth - WIDTH * scale) / 2f),
                (int) ((screenHeight - height(count) * scale) / 2f),
                scale);
    }
}
