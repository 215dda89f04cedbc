/*
 * Opens a dragon's wish menu from server to client with the dragon id, title, dialog text, the
 * player's wish balance and one entry per wish. encode writes the three strings, the balance, then
 * a count and the entries, and decode reads them back in that order. The string writes and reads
 * take no length argument. handle converts each entry into a WishMenuData.Entry and passes a new
 * WishMenuData to the client handler.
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
 * Servidor → cliente: dados pra abrir o menu de desejos de um dragão, com o
 * saldo de desejos do jogador e um desejo por entrada.
 */
public class OpenWishMenuS2C {
    /**
     * These fields are package-private and are read only by handle in the shown code.
     */
    final String dragonId, title, dialog;
    final int wishCount;
    final List<Entry> entries;

    /**
     * One wish; unlocked travels as a single boolean after the three strings.
     */
    public record Entry(String key, String name, String description, boolean unlocked) {}

    public OpenWishMenuS2C(String dragonId, String title, String dialog, int wishCount, List<Entry> entries) {
        this.dragonId = dragonId;
        this.title = title;
        this.dialog = dialog;
        this.wishCount = wishCount;
        this.entries = entries;
    }

    public static void encode(OpenWishMenuS2C msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.dragonId);
        buf.m_130070_(msg.title);
        buf.m_130070_(msg.dialog);
        buf.m_130130_(msg.wishCount);
        // The count precedes the entries, so an empty list sends 0 and no rows.
        buf.m_130130_(msg.entries.size());
        for (Entry e : msg.entries) {
            buf.m_130070_(e.key());
            buf.m_130070_(e.name());
            buf.m_130070_(e.description());
            buf.writeBoolean(e.unlocked());
        }
    }

    public static OpenWishMenuS2C decode(FriendlyByteBuf buf) {
        String dragonId = buf.m_130277_();
        String title = buf.m_130277_();
        String dialog = buf.m_130277_();
        int wishCount = buf.m_130242_();
        int n = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // The reads happen left to right in encode's order: key, name, description, unlocked.
            entries.add(new Entry(buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.readBoolean()));
        }
        return new OpenWishMenuS2C(dragonId, title, dialog, wishCount, entries);
    }

    public static void handle(OpenWishMenuS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> {
                    // The conversion runs inside the client-only lambda, so it happens only on the
                    // client main thread and keeps the list order.
                    List<WishMenuData.Entry> entries = new ArrayList<>(msg.entries.size());
                    for (Entry e : msg.entries) {
                        entries.add(new WishMenuData.Entry(e.key(), e.name(), e.description(), e.unlocked()));
                    }
                    ClientMenuHandler.openWishMenu(new WishMenuData(msg.dragonId, msg.title,
                            msg.dialog, msg.wishCount, entries));
                }));
        // The packet is marked handled right away, while the menu itself opens later on the main
        // thread.
        ctx.setPacketHandled(true);
    }
}
