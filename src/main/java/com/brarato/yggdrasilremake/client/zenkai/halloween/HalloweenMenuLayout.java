/*
 * Fixed canvas coordinates for the Halloween menu, in one place so drawing and mouse hit tests
 * agree. Most helpers return a Rect derived from the panel origin. Shop cards flow in two columns
 * and move up by the scroll offset, while maxScroll and shopButtonVisible bound that scrolling.
 */
package com.brarato.yggdrasilremake.client.zenkai.halloween;

/** Geometria compartilhada pela renderização e pela hit-test. */
public final class HalloweenMenuLayout {
	private HalloweenMenuLayout() {}

	public static final int CANVAS_W = 552, CANVAS_H = 386;
	public static final int X = 16, Y = 42, W = 520, H = 318;
	public static final int NAV_X = 28, NAV_Y = 86, NAV_W = 108, NAV_H = 28;
	public static final int CONTENT_X = X + 134, CONTENT_Y = Y + 44, CONTENT_W = 370;
	/**
	 * 42 + 318 - 28 = 332. The shop starts at y 111, so SHOP_H is 221.
	 */
	public static final int CONTENT_BOTTOM = Y + H - 28;
	public static final int SHOP_Y = CONTENT_Y + 25, SHOP_H = CONTENT_BOTTOM - SHOP_Y;
	public static final int COLS = 2, CARD_W = 177, CARD_H = 83, ROW_STEP = 91;

	public record Rect(int x, int y, int w, int h) {
		public int right() { return x + w; }
		public int bottom() { return y + h; }
		/**
		 * Half-open on the right and bottom edges, so adjacent rects never both claim a point.
		 */
		public boolean contains(double mx, double my) { return mx >= x && mx < right() && my >= y && my < bottom(); }
	}

	public enum Category {
		FREE("Free Rewards"), KEYS("Keys"), BOOSTERS("Boosters");
		public final String label;
		Category(String label) { this.label = label; }
	}

	public static Rect coinsWallet() { return new Rect(X + 298, Y + 14, 97, 16); }
	public static Rect gemsWallet() { return new Rect(X + 401, Y + 14, 91, 16); }
	public static Rect closeButton() { return new Rect(X + 496, Y + 14, 16, 16); }
	public static Rect headerDivider() { return new Rect(X + 12, Y + 38, W - 24, 1); }
	public static Rect haloButton() { return new Rect(X + 134, Y + 155, 144, 24); }
	/**
	 * The free key row: 40 px tall across the content; below the halo block (whose state line ends
	 * near y 236) it starts at Y + 210, else right under the section title.
	 */
	public static Rect freeKeyRow(boolean belowHalo) { return new Rect(CONTENT_X, belowHalo ? Y + 210 : CONTENT_Y + 26, CONTENT_W, 40); }
	public static Rect freeKeyButton(boolean belowHalo) {
		Rect row = freeKeyRow(belowHalo);
		// Right-aligned in the row, with a 20 px button centred in 40 px.
		return new Rect(row.right() - 120, row.y + 10, 120, 20);
	}
	/**
	 * Rows are 34 apart, so KEYS sits at y 120 and BOOSTERS at 154.
	 */
	public static Rect nav(Category category) { return new Rect(NAV_X, NAV_Y + category.ordinal() * 34, NAV_W, NAV_H); }
	public static Rect paymentTab(boolean gems) { return new Rect(CONTENT_X + (gems ? 187 : 0), CONTENT_Y + 34, 179, 22); }

	public static Rect keyCard(int index) {
		if (index < 0 || index > 2) throw new IllegalArgumentException("Invalid key offer index");
		// Three 116 px cards, stepped 125 apart, fill about the 370 px content width.
		return new Rect(CONTENT_X + index * 125, CONTENT_Y + 69, 116, 126);
	}
	public static Rect keyButton(int index) {
		Rect card = keyCard(index);
		return new Rect(card.x + 8, card.y + 98, card.w - 16, 20);
	}

	public static Rect shopCard(int index, int scroll) {
		// Index 3 with scroll 0 is column 1 and row 1, at x 150 + 185 = 335 and y 111 + 91 = 202.
		return new Rect(CONTENT_X + (index % COLS) * (CARD_W + 8),
				SHOP_Y + (index / COLS) * ROW_STEP - scroll, CARD_W, CARD_H);
	}
	public static Rect shopButton(int index, int scroll) {
		Rect card = shopCard(index, scroll);
		return new Rect(card.x + 8, card.y + CARD_H - 27, CARD_W - 16, 20);
	}
	public static int maxScroll(int count) {
		int rows = (count + COLS - 1) / COLS;
		// Five cards make 3 rows: 2*91 + 83 - 221 = 44. Counts that fit return 0.
		return Math.max(0, rows == 0 ? 0 : (rows - 1) * ROW_STEP + CARD_H - SHOP_H);
	}
	/** True when the whole button lies inside the shop area. */
	public static boolean shopButtonVisible(Rect button) {
		return button.y() >= SHOP_Y && button.bottom() <= CONTENT_BOTTOM;
	}
	public static boolean containsWindow(double x, double y) {
		// Clicks in the 12 px side margins or the top 16 px count as outside.
		return x >= 12 && x < CANVAS_W - 12 && y >= 16 && y < CANVAS_H - 4;
	}
}
