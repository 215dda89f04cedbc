/*
 * Caches quest detail packets from the server, keyed by quest key. get() returns whatever is
 * cached and may ask the server for a fresh copy. The reply arrives later through accept(), so the
 * first get() for a key usually returns null. Both maps are cleared whenever the client's level
 * object changes.
 */
package com.brarato.yggdrasilremake.client.zenkai.questui;

import com.brarato.yggdrasilremake.common.zenkai.net.QuestUiNet;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraftforge.network.PacketDistributor;

/** Cache dos detalhes das quests, pedidos ao servidor no máximo a cada 5 s por quest. */
public final class QuestUiDetails {

    private static final Map<String, QuestUiNet.Detail> DETAILS = new HashMap<>();
    private static final Map<String, Long> REQUESTED = new HashMap<>();
    /**
     * Last seen client level. It is compared by reference only and never read otherwise.
     */
    private static Object level;

    private QuestUiDetails() {}

    private static void session() {
        // Reference-equality detects a new ClientLevel on join/disconnect.
        Object current = Minecraft.m_91087_().f_91073_;
        if (current != level) {
            level = current;
            DETAILS.clear();
            REQUESTED.clear();
        }
    }

    public static void accept(QuestUiNet.Detail detail) {
        session();
        DETAILS.put(detail.questKey(), detail);
    }

    public static QuestUiNet.Detail get(String key) {
        session();
        Minecraft mc = Minecraft.m_91087_();
        // A request is sent only while connected and while the server side has the channel.
        // Otherwise the call just returns the cache and records no request time.
        if (mc.m_91403_() != null && QuestUiNet.CHANNEL != null
                && QuestUiNet.CHANNEL.isRemotePresent(mc.m_91403_().m_104910_())) {
            long now = System.currentTimeMillis();
            // A missing key counts as time 0, so the first request always goes out. For example,
            // after a request at t=1000, a call at t=6000 has a gap of exactly 5000 and sends
            // nothing, while a call at t=6001 sends.
            if (now - REQUESTED.getOrDefault(key, 0L) > 5000L) {
                REQUESTED.put(key, now);
                QuestUiNet.CHANNEL.send(new QuestUiNet.Request(key), PacketDistributor.SERVER.noArg());
            }
        }
        return DETAILS.get(key);
    }
}
