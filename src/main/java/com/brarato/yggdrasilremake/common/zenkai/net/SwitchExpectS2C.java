/*
 * Warns the client that a server switch is coming. It carries a target server name and whether the
 * client should disconnect itself, and handle passes both to ReconnectHandler.armSwitch on the
 * client's main thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.switchreconnect.ReconnectHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

public class SwitchExpectS2C {

    public final String targetServer;
    public final boolean selfDisconnect;

    public SwitchExpectS2C(String targetServer, boolean selfDisconnect) {
        // A null target is stored as an empty string, so encode can call length without a null
        // check.
        this.targetServer = targetServer == null ? "" : targetServer;
        this.selfDisconnect = selfDisconnect;
    }

    public static void encode(SwitchExpectS2C msg, FriendlyByteBuf buf) {
        // The name is cut to its first 64 characters before it is written, matching the 64 that
        // decode passes: "abc" goes out as is, while a 70-character name loses its last 6.
        buf.m_130072_(msg.targetServer.length() > 64 ? msg.targetServer.substring(0, 64) : msg.targetServer, 64);
        buf.writeBoolean(msg.selfDisconnect);
    }

    public static SwitchExpectS2C decode(FriendlyByteBuf buf) {
        return new SwitchExpectS2C(buf.m_130136_(64), buf.readBoolean());
    }

    public static void handle(SwitchExpectS2C msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ReconnectHandler.armSwitch(msg.targetServer, msg.selfDisconnect)));
        ctx.setPacketHandled(true);
    }
}
