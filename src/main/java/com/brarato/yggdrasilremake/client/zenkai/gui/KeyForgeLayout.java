/*
 * Computes fixed panel rectangles, a scrolling two-column card grid with action buttons, scroll
 * limits, hit testing and a window-fit scale. ButtonPress remembers which button a press began on.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

/** Pure KeyForgeScreen geometry shared by rendering and input. */
public final class KeyForgeLayout {
	public static final int WIDTH = 360;
	public static final int HEIGHT = 266;
	public static final int CARD_H = 104 - 8;
	public static final int GAP = 8;
	public static final Rect VIEW = new Rect(10, 49, 333, 207);
	public static final Rect HEADER = new Rect(-4, 0, 368, 30);
	public static final Rect FOOTER_BAR = new Rect(-4, 260, 368, 18);
	public static final Rect TITLE = new Rect(115, -12, 130, 34);
	public static final Rect NIMBUS_TOP = new Rect(328, -12, 41, 21);
	public static final Rect NIMBUS_BOTTOM = new Rect(-12, 261, 41, 21);
	public static final Rect CLOSE = new Rect(333, 31, 16, 16);

	public record Rect(int x, int y, int w, int h) {
		public int right() { return x + w; }
		public int bottom() { return y + h; }
		/**
		 * Bounds are half-open, so a point on right() or bottom() is outside.
		 */
		public boolean contains(double px, double py) {
			return px >= x && px < right() && py >= y && py < bottom();
		}
	}

	private KeyForgeLayout() {}

	public static final class ButtonPress {
		private String target;

		/**
		 * Pressing a disabled button stores null, so a later release cannot fire.
		 */
		public void press(String id, boolean enabled) { target = enabled ? id : null; }
		public boolean held() { return target != null; }
		public boolean pressed(String id) { return target != null && target.equals(id); }

		public boolean release(String id, boolean enabled) {
			// Fires only if the press began on this same id, and clears the state either way.
			boolean activate = enabled && pressed(id);
			cancel();
			return activate;
		}

		public void cancel() { target = null; }
	}

	public static Rect card(int index, int scroll) {
		// (333 - 8) / 2 = 162 wide, so index 3 lands at x 180, y 49 + 104 - scroll.
		int w = (VIEW.w - GAP) / 2;
		return new Rect(VIEW.x + (index % 2) * (w + GAP),
				VIEW.y + (index / 2) * (CARD_H + GAP) - scroll, w, CARD_H);
	}

	public static Rect action(int index, int scroll) {
		Rect c = card(index, scroll);
		return new Rect(c.x + 7, c.y + 76, c.w - 14, 16);
	}

	public static int maxScroll(int entries) {
		// Rows round up: 5 entries give 3 rows, 3 * 104 - 8 - 207 = 97; few entries clamp to 0.
		return Math.max(0, ((entries + 1) / 2) * (CARD_H + GAP) - GAP - VIEW.h);
	}

	public static int actionAt(double x, double y, int entries, int scroll) {
		if (!VIEW.contains(x, y)) return -1;
		for (int i = 0; i < entries; i++) {
			Rect b = action(i, scroll);
			// Buttons partly scrolled out of view are skipped, and the first match wins.
			if (b.y >= VIEW.y && b.bottom() <= VIEW.bottom() && b.contains(x, y)) return i;
		}
		return -1;
	}

	public static float scale(int width, int height) {
		// A 224-wide window gives (224 - 32) / 384 = 0.5; the result stays within 0.01 to 1.
		return Math.max(0.01F, Math.min(1F, Math.min((width - 32F) / 384F, (height - 32F) / 298F)));
	}
}
