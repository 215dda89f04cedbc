/*
 * Splits lore text into UTF-8 byte chunks that go from client to server, one packet per chunk.
 * Each chunk carries a shared upload id, its index, the chunk count and the full byte length. On
 * the server, handle passes each decoded chunk to ProfileService.onLoreChunk inside queued work.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.profile.ProfileService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class LoreUploadC2S {
    private static final int CHUNK = 30_000;
    private static final int MAX_CHUNKS = 7;

    public final int uploadId;
    public final int index;
    public final int total;
    public final int totalBytes;

    public final byte[] data;

    public LoreUploadC2S(int uploadId, int index, int total, int totalBytes, byte[] data) {
        this.uploadId = uploadId;
        this.index = index;
        this.total = total;
        this.totalBytes = totalBytes;
        this.data = data;
    }

    public static List<LoreUploadC2S> fatiar(int uploadId, String texto) {
        byte[] tudo = (texto == null ? "" : texto).getBytes(StandardCharsets.UTF_8);
        List<LoreUploadC2S> out = new ArrayList<>();
        // Text longer than six chunks (180,000 bytes) yields an empty list rather than a partial
        // one.
        if (tudo.length > 30_000 * 6) return out;

        // Ceiling division with a minimum of one chunk. For example, 65,000 bytes gives (65,000 +
        // 29,999) / 30,000 = 3 chunks of 30,000, 30,000 and 5,000 bytes, while null or empty text
        // gives one empty chunk.
        int total = Math.max(1, (tudo.length + CHUNK - 1) / CHUNK);
        for (int i = 0; i < total; i++) {
            int de  = i * CHUNK;
            int ate = Math.min(tudo.length, de + CHUNK);
            out.add(new LoreUploadC2S(uploadId, i, total, tudo.length,
                    Arrays.copyOfRange(tudo, de, ate)));
        }
        return out;
    }

    public static void encode(LoreUploadC2S m, FriendlyByteBuf buf) {
        buf.m_130130_(m.uploadId);
        buf.m_130130_(m.index);
        buf.m_130130_(m.total);
        buf.m_130130_(m.totalBytes);
        buf.m_130087_(m.data);
    }

    public static LoreUploadC2S decode(FriendlyByteBuf buf) {
        int uploadId   = buf.m_130242_();
        // Index and total are bounded using MAX_CHUNKS, and the byte read is limited to CHUNK, the
        // size fatiar cuts to.
        int index      = ProfileWire.clamp(buf.m_130242_(), 0, MAX_CHUNKS - 1);
        int total      = ProfileWire.clamp(buf.m_130242_(), 0, MAX_CHUNKS);
        int totalBytes = ProfileWire.clamp(buf.m_130242_(), 0, 30_000 * 6 + 1);
        byte[] data    = buf.m_130101_(CHUNK);
        return new LoreUploadC2S(uploadId, index, total, totalBytes, data);
    }

    public static void handle(LoreUploadC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        // When the mod checked through ModList is not loaded, the packet is marked handled and
        // dropped.
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }

        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // The sender is looked up inside the queued work, and a null sender means the chunk is
            // ignored.
            if (sender == null) return;
            ProfileService.onLoreChunk(sender, msg);
        });
        ctx.setPacketHandled(true);
    }
}
