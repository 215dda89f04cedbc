/*
 * Carries the client build's version, commit and protocol strings to the server; local() builds
 * the message from BuildInfo. Each string is written and read with a bound of 32. handle applies
 * the inbound rate check. On the work queue it then passes the message to ProtocolCheck.receber,
 * but only when a sender exists and m_9232_ is false for it.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.common.zenkai.BuildInfo;
import com.brarato.yggdrasilremake.server.zenkai.protocol.ProtocolCheck;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Envia versão, commit e protocolo do build ao servidor. */
public class ProtocolHelloC2S {
    public final String version;
    public final String commit;
    public final String protocol;

    public ProtocolHelloC2S(String version, String commit, String protocol) {
        this.version = version;
        this.commit = commit;
        this.protocol = protocol;
    }

    public static ProtocolHelloC2S local() {
        return new ProtocolHelloC2S(BuildInfo.VERSION, BuildInfo.COMMIT, BuildInfo.PROTOCOL);
    }

    public static void encode(ProtocolHelloC2S m, FriendlyByteBuf buf) {
        buf.m_130072_(m.version, 32);
        buf.m_130072_(m.commit, 32);
        buf.m_130072_(m.protocol, 32);
    }

    public static ProtocolHelloC2S decode(FriendlyByteBuf buf) {
        // The reads must follow encode's write order of version, commit and protocol; otherwise
        // the fields land in the wrong slots.
        return new ProtocolHelloC2S(buf.m_130136_(32), buf.m_130136_(32), buf.m_130136_(32));
    }

    public static void handle(ProtocolHelloC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // A missing sender, or m_9232_ returning true, ends handling without calling the
            // check.
            if (p == null || p.m_9232_()) return;
            ProtocolCheck.receber(p, msg);
        });
        ctx.setPacketHandled(true);
    }
}
