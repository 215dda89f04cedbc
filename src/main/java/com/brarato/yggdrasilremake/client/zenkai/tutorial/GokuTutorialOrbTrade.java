/*
 * Drives the tutorial step inside the orb trade menu. active requires the real menu, a matching
 * tutorial, stage "orb_e_tp" and action "ORB_USE". instruction picks touch or mouse wording. coach
 * places the coach box just above a highlighted row.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

public final class GokuTutorialOrbTrade {
    private GokuTutorialOrbTrade() {}

    public static boolean active(boolean actualOrbTradeMenu, boolean tutorialMatches,
                                 String stage, String actionCode) {
        return actualOrbTradeMenu && tutorialMatches
                && "orb_e_tp".equals(stage) && "ORB_USE".equals(actionCode);
    }

    public static String instruction(boolean touch) {
        return touch
                ? "Tap the highlighted button to trade an orb for TP."
                : "Click the highlighted button to trade an orb for TP.";
    }

    public static GokuTutorialLayout.Rect coach(int guiWidth, int guiHeight,
                                                GokuTutorialLayout.Rect row) {
        // Without a row it falls back to the general coach placement.
        if (row == null) return GokuTutorialLayout.coach(guiWidth, guiHeight, null);
        int width = Math.max(1, Math.min(260, guiWidth - 8));
        // The box bottom sits 8 pixels above the row, clamped into [4, guiHeight-4], and the
        // height fills up to it, capped at 68 or 78. For example, row.y 100 with guiHeight 240
        // gives y 92, height 78 and top 14.
        int y = Math.max(4, Math.min(guiHeight - 4, row.y() - 8));
        int height = Math.max(1, Math.min(guiHeight <= 180 ? 68 : 78, y - 4));
        return new GokuTutorialLayout.Rect(Math.max(0, (guiWidth - width) / 2), Math.max(4, y - height),
                width, height);
    }
}
