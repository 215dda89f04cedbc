/*
 * Data holder for a wish menu: a dragon id, title and dialog text, a wish count, and entries that
 * each carry a key, name, description and an unlocked flag.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import java.util.List;

public final class WishMenuData {
    public final String dragonId;
    public final String title;
    public final String dialog;
    public final int wishCount;
    public final List<Entry> entries;

    public record Entry(String key, String name, String description, boolean unlocked) {}

    public WishMenuData(String dragonId, String title, String dialog, int wishCount, List<Entry> entries) {
        this.dragonId = dragonId; this.title = title; this.dialog = dialog; this.wishCount = wishCount; this.entries = entries;
    }
}
