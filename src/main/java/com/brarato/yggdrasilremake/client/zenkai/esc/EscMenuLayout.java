/*
 * Maps a fixed 1024x700 design canvas, with a 392x660 left panel, onto the screen through one
 * uniform scale and a translation. fit sizes the panel to the full height or 45% of the width,
 * while centered letterboxes the whole canvas; localX and localY undo the transform for screen
 * points.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

public record EscMenuLayout(float scale, float x, float y) {
	public static final int WIDTH = 1024;
	public static final int HEIGHT = 700;
	public static final int PANEL_LEFT = 24;
	public static final int PANEL_TOP = 20;
	public static final int PANEL_WIDTH = 392;
	public static final int PANEL_HEIGHT = 660;

	public static EscMenuLayout fit(int screenWidth, int screenHeight) {
		float fullHeight = screenHeight / (float) PANEL_HEIGHT;
		float byWidth = screenWidth * 0.45F / PANEL_WIDTH;
		// The 0.01 floor keeps the later divisions by scale finite; at 1920x1080, 1080/660≈1.636
		// beats 864/392≈2.204.
		float scale = Math.max(0.01F, Math.min(fullHeight, byWidth));
		// Negative offsets pin the panel's top-left corner to the screen origin.
		return new EscMenuLayout(scale, -PANEL_LEFT * scale, -PANEL_TOP * scale);
	}

	public static EscMenuLayout centered(int screenWidth, int screenHeight) {
		float scale = Math.max(0.01F, Math.min(screenWidth / (float) WIDTH, screenHeight / (float) HEIGHT));
		return new EscMenuLayout(scale, (screenWidth - WIDTH * scale) / 2.0F,
				(screenHeight - HEIGHT * scale) / 2.0F);
	}

	public double localX(double screenX) {
		return (screenX - x) / scale;
	}

	public double localY(double screenY) {
		return (screenY - y) / scale;
	}

	public int panelRight() {
		return Math.round(PANEL_WIDTH * scale);
	}

	public int footerOffset(int screenHeight) {
		// Local-unit height left below the panel, never negative.
		return Math.max(0, Math.round(screenHeight / scale - PANEL_HEIGHT));
	}

	public float captionCenterX(int screenWidth) {
		return (float) localX((panelRight() + screenWidth) / 2.0);
	}

	public int captionWidth(int screenWidth) {
		// Local space right of the panel minus a 48 margin, capped at 550 and at least 1.
		return Math.max(1, (int) Math.min(550.0F, (screenWidth - panelRight()) / scale - 48.0F));
	}
}
