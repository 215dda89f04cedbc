/*
 * Sends a single boolean from server to client saying whether the Halloween night is active.
 * handle queues the work on the main thread, and only on the client does it pass the value to
 * ClientHalloweenNoite.set.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.halloween.ClientHalloweenNoite;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Estado da noite de Halloween, servidor → cliente. */
public class HalloweenNoiteS2C {

    public final boolean ativo;

    public HalloweenNoiteS2C(boolean ativo) {
        this.ativo = ativo;
    }

    public static void encode(HalloweenNoiteS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.ativo);
    }

    public static HalloweenNoiteS2C decode(FriendlyByteBuf buf) {
        return new HalloweenNoiteS2C(buf.readBoolean());
    }

    public static void handle(HalloweenNoiteS2C msg, CustomPayloadEvent.Context ctx) {
        // Igual GalaxyStateS2C: lambda adiada + ref à classe client só sob unsafeRunWhenOn.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientHalloweenNoite.set(msg.ativo)));
        // Marked handled right after queuing, before the queued update has run.
        ctx.setPacketHandled(true);
    }
}
