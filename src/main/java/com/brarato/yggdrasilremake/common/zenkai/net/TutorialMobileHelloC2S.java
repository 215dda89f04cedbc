/*
 * Lets a client announce, through a small hello packet, that it wants the mobile tutorial preview.
 * The server keeps a map from each player's UUID to the exact ServerPlayer object that made a
 * matching claim. handle adds or removes that entry, enabled answers true only for that same
 * object, onClone moves the entry to the replacement player object, and onLogout drops it.
 * runtimeEnabled is a separate check on two JVM system properties.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public record TutorialMobileHelloC2S(int protocol, boolean android, boolean claimPreview) {
    public static final int PROTOCOL = 1;
    /**
     * The map stores the player object rather than a flag, so enabled can require identity: an
     * entry left by an earlier object with the same UUID does not count for a new one.
     */
    private static final Map<UUID, ServerPlayer> ENABLED = new ConcurrentHashMap<>();

    /**
     * True only when both inputs are true.
     */
    public static boolean runtimeEnabled(boolean mobile, boolean contract) {
        return mobile && contract;
    }

    /**
     * zenkai.mobile must read as true through Boolean.getBoolean, and zenkai.mobile.contract must
     * be exactly "1"; an unset property counts as false.
     */
    public static boolean runtimeEnabled() {
        return runtimeEnabled(Boolean.getBoolean("zenkai.mobile"),
                "1".equals(System.getProperty("zenkai.mobile.contract")));
    }

    public static void encode(TutorialMobileHelloC2S msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.protocol);
        buf.writeBoolean(msg.android);
        buf.writeBoolean(msg.claimPreview);
    }

    public static TutorialMobileHelloC2S decode(FriendlyByteBuf buf) {
        return new TutorialMobileHelloC2S(buf.m_130242_(), buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(TutorialMobileHelloC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        // The map is changed inside the queued task, after the sender is looked up there.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null || player.m_9232_()) return;
            // Any hello that does not match the full preview claim clears the registration
            if (msg.protocol == PROTOCOL && msg.android && msg.claimPreview)
                ENABLED.put(player.m_20148_(), player);
            else ENABLED.remove(player.m_20148_(), player);
        });
        ctx.setPacketHandled(true);
    }

    public static boolean enabled(ServerPlayer player) {
        // Requires the very object that registered, compared with ==, not just an entry under the
        // same UUID.
        return player != null && !player.m_9232_() && ENABLED.get(player.m_20148_()) == player;
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (event.getOriginal() instanceof ServerPlayer old
                && event.getEntity() instanceof ServerPlayer next
                // Only carry the registration over when server and UUID both match.
                && old.f_8924_ == next.f_8924_ && old.m_20148_().equals(next.m_20148_()))
            ENABLED.computeIfPresent(old.m_20148_(), (id, registered) ->
                    registered == old ? next : registered);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The two-argument remove clears the entry only if it maps to this exact player object.
        ENABLED.remove(event.getEntity().m_20148_(), event.getEntity());
    }
}
