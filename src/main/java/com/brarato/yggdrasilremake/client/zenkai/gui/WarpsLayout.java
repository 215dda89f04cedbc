/*
 * Computes pixel geometry for a warp picker drawn in a fixed 420×280 local space. window() centers
 * that space on screen and only ever shrinks it, and Window maps mouse positions back into local
 * units for Rect hit tests. fit() derives padding, tile size and a scrolling grid of at most two
 * visible rows from the panel size and warp count, and the Rect methods build tiles, scrollbar and
 * buttons from those values.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

/** Fixed 420×280 Warps layout scaled into any GUI scale. */
public record WarpsLayout(int width, int height, int pad, int columns, int tileW, int tileH, int rows,
                          int visibleRows, int dockY, int gridY, int gridH) {
	public static final int WIDTH = 420;
	public static final int HEIGHT = 280;

	public record Window(int x, int y, float scale, int width, int height) {
		public double localX(double screenX) { return (screenX - x) / scale; }
		public double localY(double screenY) { return (screenY - y) / scale; }

		public boolean contains(double screenX, double screenY) {
			double localX = localX(screenX);
			double localY = localY(screenY);
			return localX >= 0.0D && localX < width && localY >= 0.0D && localY < height;
		}
	}

	/**
	 * Leaves 48 by 44 pixels of margin; for a 400×300 screen the scale is 352/420≈0.838, giving
	 * x=24 and y=32.
	 */
	public static Window window(int screenWidth, int screenHeight) {
		int sw = Math.max(1, screenWidth);
		int sh = Math.max(1, screenHeight);
		float availableWidth = Math.max(1.0F, sw - 48.0F);
		float availableHeight = Math.max(1.0F, sh - 44.0F);
		float scale = Math.min(1.0F, Math.min(availableWidth / WIDTH, availableHeight / HEIGHT));
		int x = (int) ((sw - WIDTH * scale) / 2.0F);
		int y = (int) ((sh - HEIGHT * scale) / 2.0F);
		return new Window(x, y, scale, WIDTH, HEIGHT);
	}

	public record Rect(int x, int y, int w, int h) {
		public int right() { return x + w; }
		public int bottom() { return y + h; }
		public boolean contains(double px, double py) { return px >= x && px < right() && py >= y && py < bottom(); }
	}

	/**
	 * For width 420, height 280 and 12 warps: pad 15, 5 columns, tileW (420-30-8-24)/5=71, tileH
	 * 35, 3 rows, 2 visible, gridH 76, dockY 156, gridY 166.
	 */
	public static WarpsLayout fit(int width, int height, int count) {
		int pad = Math.max(12, Math.min(32, width / 28));
		int columns = width < 360 ? 4 : 5;
		int tileW = (width - 2 * pad - 8 - (columns - 1) * 6) / columns;
		int tileH = Math.max(22, Math.min(tileW / 2, height / 8));
		// Ceiling division that stays at least 1 with no warps, so thumb() never divides by zero
		// rows.
		int rows = Math.max(1, (count + columns - 1) / columns);
		int visible = Math.min(2, rows);
		int gridH = visible * (tileH + 6) - 6;
		int dockY = height - gridH - 48;
		return new WarpsLayout(width, height, pad, columns, tileW, tileH, rows, visible, dockY, dockY + 10, gridH);
	}

	/**
	 * The height of the rows below the visible ones, 41 in the example above.
	 */
	public int maxScroll() { return Math.max(0, (rows - visibleRows) * (tileH + 6)); }
	public Rect grid() { return new Rect(pad, gridY, width - 2 * pad - 8, gridH); }
	public Rect track() { return new Rect(width - pad - 4, gridY, 4, gridH); }

	public Rect thumb(int scroll) {
		int h = Math.max(12, gridH * visibleRows / rows);
		// Maps scroll linearly onto the free track length; the zero check covers grids with no
		// hidden rows.
		int y = gridY + (maxScroll() == 0 ? 0 : (gridH - h) * scroll / maxScroll());
		return new Rect(track().x(), y, 4, h);
	}

	public Rect tile(int index, int scroll) {
		return new Rect(pad + index % columns * (tileW + 6), gridY + index / columns * (tileH + 6) - scroll, tileW, tileH);
	}

	/**
	 * Partly scrolled tiles are excluded; only tiles wholly inside the grid band count.
	 */
	public boolean visible(int index, int scroll) {
		Rect r = tile(index, scroll);
		return r.y() >= gridY && r.bottom() <= gridY + gridH;
	}

	public Rect close() { return new Rect(width - pad - 22, 10, 22, 22); }
	public Rect travel() { return new Rect((width - 84) / 2, height - 28, 84, 21); }
	public Rect dialog() { return new Rect((width - 248) / 2, (height - 92) / 2, 248, 92); }
	public Rect cancel() { Rect d = dialog(); return new Rect(d.x() + 18, d.bottom() - 31, 98, 21); }
	public Rect confirm() { Rect d = dialog(); return new Rect(d.right() - 116, d.bottom() - 31, 98, 21); }
}
