/*
 * Sends the key forge screen contents to the client: entries with a tier, lock state and lock
 * text, ingredients with needed and held amounts, and lore lines. encode clips entries to 32,
 * ingredients to 6 and lore to 5, and cuts display strings to their limits. decode reads
 * everything back with the same caps and in the same order. handle opens the forge screen on the
 * client.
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
 * S2C: abre a Forja de Chaves com as entradas, seus ingredientes e lore.
 */
public class OpenKeyForgeS2C {

    /**
     * An ingredient: item key, display name, amount needed and amount held.
     */
    public record Ing(String item, String name, int need, int have) {}
    public record Entry(String id, String name, String icon, String tier,
                        boolean locked, String lockText,
                        List<Ing> ings, List<String> lore) {}

    public final List<Entry> entries;

    public OpenKeyForgeS2C(List<Entry> entries) {
        this.entries = entries;
    }

    public static void encode(OpenKeyForgeS2C msg, FriendlyByteBuf buf) {
        // subList is a view over the first 32 entries, so encode never writes more entries than
        // decode keeps.
        List<Entry> list = msg.entries.size() > 32 ? msg.entries.subList(0, 32) : msg.entries;
        buf.m_130130_(list.size());
        for (Entry e : list) {
            buf.m_130072_(e.id(), 48);
            // Name, lock text, ingredient names and lore are cut before writing, while id, icon,
            // tier and item are written as they are under their length limit.
            buf.m_130072_(cut(e.name(), 96), 96);
            buf.m_130072_(e.icon(), 128);
            buf.m_130072_(e.tier(), 24);
            buf.writeBoolean(e.locked());
            buf.m_130072_(cut(e.lockText(), 120), 120);
            List<Ing> ings = e.ings().size() > 6 ? e.ings().subList(0, 6) : e.ings();
            buf.m_130130_(ings.size());
            for (Ing i : ings) {
                buf.m_130072_(i.item(), 96);
                buf.m_130072_(cut(i.name(), 64), 64);
                // need is written before have, and decode reads them in that order inside the Ing
                // constructor call.
                buf.m_130130_(i.need());
                buf.m_130130_(i.have());
            }
            List<String> lore = e.lore().size() > 5 ? e.lore().subList(0, 5) : e.lore();
            buf.m_130130_(lore.size());
            for (String l : lore) buf.m_130072_(cut(l, 120), 120);
        }
    }

    private static String cut(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max);
    }

    public static OpenKeyForgeS2C decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(Math.min(n, 32));
        // The loop stops at 32 even when the count is higher, matching the encoder's cap.
        for (int i = 0; i < n && i < 32; i++) {
            String id = buf.m_130136_(48);
            String name = buf.m_130136_(96);
            String icon = buf.m_130136_(128);
            String tier = buf.m_130136_(24);
            boolean locked = buf.readBoolean();
            String lockText = buf.m_130136_(120);
            int in = buf.m_130242_();
            List<Ing> ings = new ArrayList<>(Math.min(in, 6));
            for (int j = 0; j < in && j < 6; j++) {
                // Arguments evaluate left to right, so item, name, need and have are read in write
                // order.
                ings.add(new Ing(buf.m_130136_(96), buf.m_130136_(64),
                        buf.m_130242_(), buf.m_130242_()));
            }
            int ln = buf.m_130242_();
            List<String> lore = new ArrayList<>(Math.min(ln, 5));
            for (int j = 0; j < ln && j < 5; j++) lore.add(buf.m_130136_(120));
            entries.add(new Entry(id, name, icon, tier, locked, lockText, ings, lore));
        }
        return new OpenKeyForgeS2C(entries);
    }

    /**
     * Opening is queued on the main thread and runs only on the client dist.
     */
    public static void handle(OpenKeyForgeS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openKeyForge(msg)));
        ctx.setPacketHandled(true);
    }
}
