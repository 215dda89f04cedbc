/*
 * Records which players sent an empty hello packet by keeping their UUIDs in COM_MOD, a concurrent
 * set shared by the packet handler and the logout listener. temMod answers true from that set
 * first. Otherwise it asks the network channel whether the player's connection reports the channel
 * present. onLogout removes the UUID from the set and passes it to PacketRate.esquecer.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ZenkaiHelloC2S {
    private static final Set<UUID> COM_MOD = ConcurrentHashMap.newKeySet();

    public static void encode(ZenkaiHelloC2S msg, FriendlyByteBuf buf) {}

    public static ZenkaiHelloC2S decode(FriendlyByteBuf buf) {
        return new ZenkaiHelloC2S();
    }

    public static void handle(ZenkaiHelloC2S msg, CustomPayloadEvent.Context ctx) {
        if (!com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p != null) COM_MOD.add(p.m_20148_());
        });
        ctx.setPacketHandled(true);
    }

    public static boolean temMod(ServerPlayer p) {
        if (p == null) return false;
        if (COM_MOD.contains(p.m_20148_())) return true;
        // Any exception from the channel check counts as absent, so temMod returns false instead
        // of throwing.
        try { return ZenkaiNet.CHANNEL.isRemotePresent(p.f_8906_.getConnection()); }
        catch (Throwable t) { return false; }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        COM_MOD.remove(event.getEntity().m_20148_());
        com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.esquecer(event.getEntity().m_20148_());
    }
}
