/*
 * Tracks which players have sent an empty hello, so server code can ask supports(player) before
 * sending them preview content. handle runs the inbound rate check and then, on the work queue, a
 * per-player menu check. If both pass, it adds the sender's UUID to a shared set. Logout removes
 * the entry and server stop clears the set, so the player must send the hello again in each
 * session.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Handshake do cliente para os previews de Halloween. */
public final class PreviewHelloC2S {
    /**
     * Concurrent set, because entries are added from enqueued work and removed from event
     * handlers.
     */
    private static final Set<UUID> READY = ConcurrentHashMap.newKeySet();
    public static void encode(PreviewHelloC2S message, FriendlyByteBuf buffer) {}
    public static PreviewHelloC2S decode(FriendlyByteBuf buffer) { return new PreviewHelloC2S(); }
    public static void handle(PreviewHelloC2S message, CustomPayloadEvent.Context context) {
        if (!PacketRate.inbound(context)) return;
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A hello rejected by the menu limiter is dropped silently, and the player stays
            // unmarked until a later hello passes.
            if (player != null && PacketRate.menu(player, "halloween_preview_hello")) READY.add(player.m_20148_());
        });
        context.setPacketHandled(true);
    }
    public static boolean supports(ServerPlayer player) {
        // A null player counts as unsupported rather than throwing.
        return player != null && READY.contains(player.m_20148_());
    }
    @SubscribeEvent public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) { READY.remove(event.getEntity().m_20148_()); }
    @SubscribeEvent public static void onServerStopped(ServerStoppedEvent event) { READY.clear(); }
}
