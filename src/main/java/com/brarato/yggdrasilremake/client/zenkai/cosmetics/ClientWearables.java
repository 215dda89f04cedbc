/*
 * Client-side table of what each player wears in the head, back and shoulder slots, filled from
 * server sync messages and read through id. A full sync replaces the whole table, while other
 * syncs update only the players they list. Logging in clears this table and WearableRendering's
 * state and then sends a hello to the server; logging out clears both.
 */
package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.brarato.yggdrasilremake.common.zenkai.cosmetics.WardrobeCatalog;
import com.brarato.yggdrasilremake.common.zenkai.net.WearableHelloC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.WearableSyncS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ClientWearables {
    private ClientWearables() {}

    /**
     * Keyed by player UUID; each inner map is an immutable copy holding only validated slot ids.
     */
    private static final Map<UUID, Map<String, String>> EQUIPPED = new HashMap<>();

    public static void accept(WearableSyncS2C msg) {
        // In a partial sync, players not listed keep their earlier slots.
        if (msg.full) EQUIPPED.clear();
        for (var e : msg.entries) {
            Map<String, String> slots = new HashMap<>();
            add(slots, "head", e.head());
            add(slots, "back", e.back());
            add(slots, "shoulder", e.shoulder());
            // A player whose ids all fail validation is removed, so unknown or mismatched ids
            // count as nothing worn.
            if (slots.isEmpty()) EQUIPPED.remove(e.player());
            else EQUIPPED.put(e.player(), Map.copyOf(slots));
        }
    }

    // Só aceita o id se ele existir no catálogo e for do tipo do slot.
    private static void add(Map<String, String> slots, String slot, String id) {
        var entry = WardrobeCatalog.find(id);
        // For example, an id whose catalog type is "back" but arrives in the head field is
        // dropped.
        if (entry != null && slot.equals(entry.type())) slots.put(slot, id);
    }

    public static String id(Player p, String slot) {
        // Returns null when the player has no entry or nothing in that slot.
        return EQUIPPED.getOrDefault(p.m_20148_(), Map.of()).get(slot);
    }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        EQUIPPED.clear();
        WearableRendering.clear();
        // The hello goes out after the tables are cleared, so any server reply lands in an empty
        // table.
        ZenkaiNet.sendToServer(new WearableHelloC2S());
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        EQUIPPED.clear();
        WearableRendering.clear();
    }
}
