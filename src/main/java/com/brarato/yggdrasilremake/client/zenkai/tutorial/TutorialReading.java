/*
 * Pure integer helpers for paging wrapped text. pages is a ceiling division that returns at least
 * 1, and clamp and more build on it. reflow carries a page index across a rewrap by way of its
 * first line.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

/** Pure pagination/reflow helpers so the reading position survives a rewrap. */
public final class TutorialReading {
    private TutorialReading() {}

    public static int pages(int lines, int linesPerPage) {
        return Math.max(1, (Math.max(0, lines) + Math.max(1, linesPerPage) - 1) / Math.max(1, linesPerPage));
    }

    public static int clamp(int page, int lines, int linesPerPage) {
        return Math.max(0, Math.min(page, pages(lines, linesPerPage) - 1));
    }

    public static boolean more(int page, int lines, int linesPerPage) {
        return clamp(page, lines, linesPerPage) + 1 < pages(lines, linesPerPage);
    }

    public static int reflow(int oldPage, int oldLinesPerPage, int newLines, int newLinesPerPage, boolean sameStage) {
        if (!sameStage) return 0;
        int progress = Math.max(0, oldPage) * Math.max(1, oldLinesPerPage) / Math.max(1, newLinesPerPage);
        return clamp(progress, newLines, newLinesPerPage);
    }
}
