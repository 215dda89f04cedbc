/*
 * Tracks the leaderboard visibility flag as an int, where 0 and 1 are known states and -1 means
 * unknown. It also tracks a pending toggle request and whether a confirmed command still awaits a
 * reply. open() proposes the opposite state, and confirm() returns the command text and blocks
 * further toggles. update() clears that block, and drops any pending request when the value
 * changes or is negative.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

final class LeaderboardPrivacyState {
    private int hidden = -1;
    private Boolean requestedHidden;
    private boolean awaitingUpdate;

    void update(int hidden) {
        if (this.hidden != hidden || hidden < 0) {
            cancel();
        }
        this.hidden = hidden;
        this.awaitingUpdate = false;
    }

    boolean known() { return hidden == 0 || hidden == 1; }
    boolean hidden() { return hidden == 1; }
    boolean awaitingUpdate() { return awaitingUpdate; }
    boolean isOpen() { return requestedHidden != null; }
    boolean requestsHide() { return Boolean.TRUE.equals(requestedHidden); }

    boolean open() {
        // Refuses to open while the state is unknown, while a command is awaiting its update, or
        // when a request is already open.
        if (!known() || awaitingUpdate || isOpen()) return false;
        requestedHidden = !hidden();
        return true;
    }

    void cancel() { requestedHidden = null; }

    String confirm() {
        if (!known() || awaitingUpdate || !isOpen()) return null;
        String command = requestsHide() ? "leaderboards hide" : "leaderboards show";
        cancel();
        // Stays true until the next update(), so open() and confirm() keep returning false or null
        // until then.
        awaitingUpdate = true;
        return command;
    }
}
