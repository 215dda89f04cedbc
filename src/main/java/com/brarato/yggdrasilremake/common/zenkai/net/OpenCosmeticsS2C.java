/*
 * Sends the wardrobe to the client: the abrir flag first, then up to 256 catalog entries, then a
 * notice of up to 160 characters and its error flag. Decode reads the same order and caps. handle
 * queues ClientCosmetics.accept on the client.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientCosmetics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Guarda-roupa: catálogo de cosméticos (possuído/equipado) mais um aviso opcional,
 * entregue a {@code ClientCosmetics} no cliente.
 */
public class OpenCosmeticsS2C {

    /** Um cosmético no catálogo ({@code kind} em um byte; {@code id} até 64 caracteres). */
    public record Entry(byte kind, String id, boolean owned, boolean equipped) {}

    public final boolean abrir;
    public final List<Entry> entries;
    /** Aviso a mostrar. Vazio = nada a mostrar. */
    public final String notice;
    public final boolean noticeError;

    public OpenCosmeticsS2C(boolean abrir, List<Entry> entries, String notice, boolean noticeError) {
        this.abrir = abrir;
        this.entries = entries;
        // Null becomes "", so encode always writes a string for the notice.
        this.notice = notice == null ? "" : notice;
        this.noticeError = noticeError;
    }

    public static void encode(OpenCosmeticsS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.abrir);
        // Lists longer than 256 are cut to their first 256 elements through subList, and decode
        // caps its count at 256 as well.
        int n = Math.min(msg.entries.size(), 256);
        buf.m_130130_(n);
        for (Entry e : msg.entries.subList(0, n)) {
            buf.writeByte(e.kind());
            // Ids are limited to 64 characters on both sides.
            buf.m_130072_(e.id(), 64);
            buf.writeBoolean(e.owned());
            buf.writeBoolean(e.equipped());
        }
        // The notice limit of 160 matches the read in decode.
        buf.m_130072_(msg.notice, 160);
        buf.writeBoolean(msg.noticeError);
    }

    public static OpenCosmeticsS2C decode(FriendlyByteBuf buf) {
        boolean abrir = buf.readBoolean();
        int n = Math.min(buf.m_130242_(), 256);
        List<Entry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Java evaluates the arguments left to right, so kind, id, owned and equipped are read
            // in the order encode wrote them.
            list.add(new Entry(buf.readByte(), buf.m_130136_(64),
                    buf.readBoolean(), buf.readBoolean()));
        }
        String notice = buf.m_130136_(160);
        boolean err = buf.readBoolean();
        return new OpenCosmeticsS2C(abrir, list, notice, err);
    }

    public static void handle(OpenCosmeticsS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientCosmetics.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
