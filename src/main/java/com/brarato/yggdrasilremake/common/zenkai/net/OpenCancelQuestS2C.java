/*
 * Sends the quests the player can cancel, each with a key, a title and saga as text components,
 * and a story flag, plus the party size. Encode writes the count, each entry and then the party
 * size, and decode reads them in the same order. handle passes the message to
 * ClientMenuHandler.openCancelQuest on the client thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Modal "Cancelar Quest": lista de quests (chave, título, saga, se é story) e tamanho da party.
 */
public class OpenCancelQuestS2C {

    public record Entry(String questKey, Component title, Component saga, boolean story) {}

    public final List<Entry> entries;
    /** Membros da party. */
    public final int partySize;

    public OpenCancelQuestS2C(List<Entry> entries, int partySize) {
        this.entries = entries;
        this.partySize = partySize;
    }

    public static void encode(OpenCancelQuestS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entries.size());
        for (Entry e : msg.entries) {
            // The key limit of 256 is used on both sides.
            buf.m_130072_(e.questKey(), 256);
            buf.m_130083_(e.title());
            buf.m_130083_(e.saga());
            buf.writeBoolean(e.story());
        }
        // The party size follows the entries, so decode reads it last, as the second constructor
        // argument.
        buf.m_130130_(msg.partySize);
    }

    public static OpenCancelQuestS2C decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            String questKey = buf.m_130136_(256);
            Component title = buf.m_130238_();
            Component saga = buf.m_130238_();
            // The title and saga are read before the story flag, in the order encode wrote them.
            entries.add(new Entry(questKey, title, saga, buf.readBoolean()));
        }
        return new OpenCancelQuestS2C(entries, buf.m_130242_());
    }

    public static void handle(OpenCancelQuestS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openCancelQuest(msg)));
        ctx.setPacketHandled(true);
    }
}
