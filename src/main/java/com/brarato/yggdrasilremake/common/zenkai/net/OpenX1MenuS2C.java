/*
 * Carries the X1 duel menu state: queue status, free arenas, the player's wins and losses, and a
 * leaderboard of at most 10 rows. encode writes the scalar fields, then a row count and the rows.
 * decode reads them back in that order. handle opens the menu on the client main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Menu X1: estado da fila (entrou/tamanho/tempo), arenas livres, o W/L do
 * jogador e o top 10.
 */
public class OpenX1MenuS2C {

    public final boolean inQueue;
    public final int queueSize;
    public final int queueSeconds;
    public final int freeArenas;
    public final int myWins;
    public final int myLosses;
    /** top 10 (no máximo 10 enviados). */
    public final List<Entry> top;

    /**
     * One leaderboard row: the name, then wins and losses in that order.
     */
    public record Entry(String name, int wins, int losses) {}

    public OpenX1MenuS2C(boolean inQueue, int queueSize, int queueSeconds,
                         int freeArenas, int myWins, int myLosses,
                         List<Entry> top) {
        this.inQueue = inQueue;
        this.queueSize = queueSize;
        this.queueSeconds = queueSeconds;
        this.freeArenas = freeArenas;
        this.myWins = myWins;
        this.myLosses = myLosses;
        this.top = top;
    }

    public static void encode(OpenX1MenuS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.inQueue);
        buf.m_130130_(msg.queueSize);
        buf.m_130130_(msg.queueSeconds);
        buf.m_130130_(msg.freeArenas);
        buf.m_130130_(msg.myWins);
        buf.m_130130_(msg.myLosses);
        // The count sent is the capped size, so it matches the rows the loop writes; 15 rows send
        // 10.
        buf.m_130130_(Math.min(10, msg.top.size()));
        // The loop stops at whichever limit comes first, the list size or 10.
        for (int i = 0; i < msg.top.size() && i < 10; i++) {
            Entry e = msg.top.get(i);
            // Names are cut to 24 chars, the same bound decode reads with, and a null name is sent
            // as "".
            buf.m_130072_(cut(e.name(), 24), 24);
            buf.m_130130_(e.wins());
            buf.m_130130_(e.losses());
        }
    }

    private static String cut(String s, int max) {
        // Returns "" for null, s when it fits, otherwise its first max chars.
        return s == null ? "" : (s.length() <= max ? s : s.substring(0, max));
    }

    public static OpenX1MenuS2C decode(FriendlyByteBuf buf) {
        boolean inQueue = buf.readBoolean();
        int queueSize = buf.m_130242_();
        int queueSeconds = buf.m_130242_();
        int freeArenas = buf.m_130242_();
        int myWins = buf.m_130242_();
        int myLosses = buf.m_130242_();
        int n = buf.m_130242_();
        List<Entry> top = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // The reads take name, wins and losses in the order encode wrote them.
            top.add(new Entry(buf.m_130136_(24), buf.m_130242_(), buf.m_130242_()));
        }
        return new OpenX1MenuS2C(inQueue, queueSize, queueSeconds, freeArenas, myWins, myLosses, top);
    }

    public static void handle(OpenX1MenuS2C msg, CustomPayloadEvent.Context ctx) {
        // The open is deferred to the main thread and runs only on the client dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openX1Menu(msg)));
        ctx.setPacketHandled(true);
    }
}
