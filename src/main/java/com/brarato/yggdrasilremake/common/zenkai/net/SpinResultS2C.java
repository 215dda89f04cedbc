/*
 * Carries the outcome of a spin from server to client. encode writes nine fields in a fixed order
 * and decode reads them back in exactly that order with the same numeric arguments, so adding or
 * reordering a field means changing both. handle passes the rebuilt message to
 * ClientMenuHandler.spinResult on the client's main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class SpinResultS2C {

    public final boolean ok;
    public final String message;
    public final int index;
    public final String id;
    public final String name;
    public final String icon;
    public final String rarity;
    public final boolean duplicate;
    public final int tickets;

    public SpinResultS2C(boolean ok, String message, int index, String id, String name,
                         String icon, String rarity, boolean duplicate, int tickets) {
        this.ok = ok;
        this.message = message;
        this.index = index;
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.rarity = rarity;
        this.duplicate = duplicate;
        this.tickets = tickets;
    }

    public static void encode(SpinResultS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.ok);
        buf.m_130072_(msg.message, 160);
        // The index is shifted up by one on the wire and back down in decode, so an index of -1 is
        // sent as 0 and restored as -1.
        buf.m_130130_(msg.index + 1);
        buf.m_130072_(msg.id, 48);
        buf.m_130072_(msg.name, 96);
        buf.m_130072_(msg.icon, 128);
        buf.m_130072_(msg.rarity, 32);
        buf.writeBoolean(msg.duplicate);
        buf.m_130130_(msg.tickets);
    }

    public static SpinResultS2C decode(FriendlyByteBuf buf) {
        return new SpinResultS2C(buf.readBoolean(), buf.m_130136_(160), buf.m_130242_() - 1,
                buf.m_130136_(48), buf.m_130136_(96), buf.m_130136_(128), buf.m_130136_(32),
                buf.readBoolean(), buf.m_130242_());
    }

    public static void handle(SpinResultS2C msg, CustomPayloadEvent.Context ctx) {
        // The outer supplier is only invoked on the client distribution, so ClientMenuHandler is
        // reached only there, and enqueueWork moves the call off the network thread onto the main
        // thread.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientMenuHandler.spinResult(msg)));
        ctx.setPacketHandled(true);
    }
}
