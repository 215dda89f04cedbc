/*
 * Carries the warp list for the warp menu: up to MAX entries, each with a name, title, subtitle,
 * cross-server flag and up to MAX_LORE tooltip lines. encode trims the list, each string and each
 * lore list before writing. decode reads the fields back in the same order and with the same
 * bounds. handle opens the warp menu on the client main thread.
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
 * Dados pra abrir o menu de warps: nome (id), título, subtítulo, se é de outro
 * servidor e as linhas de tooltip de cada warp.
 */
public class OpenWarpsS2C {

    public record Entry(String name, String title, String sub, boolean crossServer, List<String> lore) {}

    /**
     * These caps are shared by encode and decode; changing one changes both sides.
     */
    public static final int MAX = 128;
    public static final int MAX_LORE = 8;
    public static final int MAX_LORE_CHARS = 128;

    public final List<Entry> entries;

    public OpenWarpsS2C(List<Entry> entries) {
        this.entries = entries;
    }

    public static void encode(OpenWarpsS2C msg, FriendlyByteBuf buf) {
        // A list longer than 128 sends only its first 128 entries.
        List<Entry> list = msg.entries.size() > MAX ? msg.entries.subList(0, MAX) : msg.entries;
        buf.m_130130_(list.size());
        for (Entry e : list) {
            buf.m_130072_(cut(e.name(), 64), 64);
            buf.m_130072_(cut(e.title(), 64), 64);
            buf.m_130072_(cut(e.sub(), 48), 48);
            buf.writeBoolean(e.crossServer());
            // Tooltip: no máximo MAX_LORE linhas.
            List<String> lore = e.lore() == null ? List.of() : e.lore();
            // A null lore list is sent as a count of 0, and a 12-line lore sends a count of 8.
            int n = Math.min(lore.size(), MAX_LORE);
            buf.m_130130_(n);
            // Each line is cut to 128 chars, matching the bound decode reads with.
            for (int i = 0; i < n; i++) buf.m_130072_(cut(lore.get(i), MAX_LORE_CHARS), MAX_LORE_CHARS);
        }
    }

    /**
     * Returns s when it fits, otherwise its first max chars.
     */
    private static String cut(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max);
    }

    public static OpenWarpsS2C decode(FriendlyByteBuf buf) {
        // Clamped to 0..MAX before sizing the list, so a count of 200 reads 128 entries.
        int n = Math.max(0, Math.min(buf.m_130242_(), MAX));
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            String name = buf.m_130136_(64);
            String title = buf.m_130136_(64);
            String sub = buf.m_130136_(48);
            boolean cross = buf.readBoolean();
            // A negative lore count becomes 0, so no lines are read.
            int k = Math.max(0, buf.m_130242_());
            List<String> lore = new ArrayList<>(Math.min(k, MAX_LORE));
            // lê todas as linhas pra manter o buffer alinhado, guarda só MAX_LORE
            for (int j = 0; j < k; j++) {
                String linha = buf.m_130136_(MAX_LORE_CHARS);
                // Only the first MAX_LORE lines are stored; for example, with k = 10 the last two
                // are read and dropped.
                if (lore.size() < MAX_LORE) lore.add(linha);
            }
            // List.copyOf gives each entry an immutable lore list.
            entries.add(new Entry(name, title, sub, cross, List.copyOf(lore)));
        }
        return new OpenWarpsS2C(entries);
    }

    public static void handle(OpenWarpsS2C msg, CustomPayloadEvent.Context ctx) {
        // The open is deferred to the main thread and runs only on the client dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openWarps(msg)));
        ctx.setPacketHandled(true);
    }
}
