/*
 * Wraps a MenuSnapshot as a server-to-client message. encode and decode hand the buffer to the
 * snapshot's own encode and decode, so the wire format is whatever MenuSnapshot defines. handle
 * queues ClientMenuHandler.openMenu with the decoded snapshot on the main thread, only on the
 * client dist.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** S2C: abre o menu no cliente a partir de um snapshot. */
public class OpenMenuS2C {

    private final MenuSnapshot snapshot;

    public OpenMenuS2C(MenuSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public static void encode(OpenMenuS2C msg, FriendlyByteBuf buf) {
        msg.snapshot.encode(buf);
    }

    public static OpenMenuS2C decode(FriendlyByteBuf buf) {
        return new OpenMenuS2C(MenuSnapshot.decode(buf));
    }

    /**
     * The packet is marked handled immediately, and the menu opens later when the queued work
     * runs.
     */
    public static void handle(OpenMenuS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientMenuHandler.openMenu(msg.snapshot)));
        ctx.setPacketHandled(true);
    }
}
