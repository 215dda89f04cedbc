package com.brarato.yggdrasilremake.client.zenkai.tutorial;

/** Pure entry-route state for the dungeon browser. */
public final class GokuTutorialDungeon {
    private GokuTutorialDungeon() {
    }

    /** Only the dungeon entry microstep is gated. */
    public static boolean active(boolean correctMenu, boolean lessonActive, String stage, String code) {
        return correctMenu && lessonActive && "dungeon_raid".equals(stage) && "DUNGEON_ENTER".equals(code);
    }

    /** True for a Red Ribbon JOIN button that fully fits inside the scrollable list. */
    public static boolean visibleRedRibbonJoin(String dungeonId, int y, int height, int clipTop, int clipBottom) {
        // A partly clipped or zero-height button does not count.
        return "dungeonredribbon".equals(dungeonId)
                && height > 0
                && y >= clipTop
                && y + height <= clipBottom;
    }

    /** Copy for the three entry states. */
    public static String instruction(String action, boolean touch) {
        return switch (action) {
            case "START" -> touch ? "Tap START RAID to enter Red Ribbon."
                    : "Click START RAID to enter Red Ribbon.";
            case "JOIN" -> touch ? "Tap the highlighted JOIN button to enter Red Ribbon."
                    : "Click the highlighted JOIN button to enter Red Ribbon.";
            case "BUSY" -> "All rooms are busy. Close this menu, open /dungeon and choose JOIN for Red Ribbon.";
            default -> "";
        };
    }

    /** Centers the card vertically in the space left of the controls. */
    public static GokuTutorialLayout.Rect coach(int width, int height, GokuTutorialLayout.Rect controls) {
        if (controls == null) {
            return GokuTutorialLayout.coach(width, height, null);
        }
        // Room left of the controls minus a 12 px gap, kept between 1 and width - 8. Example:
        // width 400 with controls at x 300 gives 288, so w is 260 and x is 4 + 14 = 18.
        int leftSpace = Math.max(1, Math.min(width - 8, controls.x() - 12));
        int w = Math.min(260, leftSpace);
        // Screens 180 tall or less get 68, others 78, never more than height - 29. The floor of 1
        // below covers very small screens.
        int h = Math.min(height <= 180 ? 68 : 78, height - 29);
        return new GokuTutorialLayout.Rect(
                4 + Math.max(0, (leftSpace - w) / 2),
                Math.max(4, (height - h) / 2),
                w,
                Math.max(1, h));
    }
}
