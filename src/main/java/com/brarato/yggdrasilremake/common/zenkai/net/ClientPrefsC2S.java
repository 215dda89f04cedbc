package com.brarato.yggdrasilremake.common.zenkai.net;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Preferências opcionais do cliente, decididas LOCALMENTE e enviadas como bits. O servidor guarda
 * os bits por jogador e os descarta no logout.
 */
public class ClientPrefsC2S {

    /**
     * Each preference is its own bit so several fit in one int. New ones must use an unused power
     * of two.
     */
    public static final int OFF_FURY = 1;
    public static final int OFF_SUPER_DASH = 2;
    public static final int ALWAYS_TRANSFORM_CINEMA = 4;
    public static final int ALT_CINEMA_MUSIC = 8;
    /** Reserva o primeiro slot. */
    public static final int RESERVE_FIRST_SLOT = 1 << 4;
    public static final int FLIGHT_MODE_LOCK = 1 << 5;

    /**
     * Holds the last mask each player sent, keyed by UUID.
     */
    private static final Map<UUID, Integer> OFF = new ConcurrentHashMap<>();

    private final int flags;

    public ClientPrefsC2S(int flags) { this.flags = flags; }

    public static void encode(ClientPrefsC2S msg, FriendlyByteBuf buf) { buf.m_130130_(msg.flags); }

    public static ClientPrefsC2S decode(FriendlyByteBuf buf) {
        return new ClientPrefsC2S(buf.m_130242_());
    }

    public static void handle(ClientPrefsC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // Each packet replaces the whole mask, so the client must send every bit each time,
            // not just the changed one.
            if (p != null) OFF.put(p.m_20148_(), msg.flags);
        });
        ctx.setPacketHandled(true);
    }

    /** Se o jogador marcou o bit {@code feature} nas preferências enviadas. */
    public static boolean isOff(ServerPlayer p, int feature) {
        if (p == null) return false;
        Integer m = OFF.get(p.m_20148_());
        // A player who never sent prefs counts as having every bit clear.
        return m != null && (m & feature) != 0;
    }

    /** Atalho para {@link #isOff(ServerPlayer, int)}. */
    public static boolean tem(ServerPlayer p, int bit) { return isOff(p, bit); }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Removing the entry on logout means a rejoining player has no bits set until a new packet
        // arrives.
        OFF.remove(e.getEntity().m_20148_());
    }
}
