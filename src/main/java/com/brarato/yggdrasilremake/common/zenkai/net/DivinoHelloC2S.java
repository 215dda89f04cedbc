package com.brarato.yggdrasilremake.common.zenkai.net;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Capability handshake — the client announces which features its build
 * has (bit mask below). The server asks {@link #suporta} before sending
 * payloads that depend on one of them.
 */
public final class DivinoHelloC2S {
    /**
     * Each capability is a single bit, so a new one must take the next free shift (1 << 7).
     * Reusing a bit would make old and new modules look alike.
     */
    public static final int CAP_RACAS = 1;
    public static final int CAP_TREINO = 1 << 1;
    public static final int CAP_CINEMA_HAKAISHIN = 1 << 2;
    public static final int CAP_CINEMA_ANGEL = 1 << 3;
    public static final int CAP_CLASSE = 1 << 4;
    public static final int CAP_ORB_RANK = 1 << 5;
    public static final int CAP_CINEMA_DAIMA = 1 << 6;

    /** This client build's own capability mask. */
    public static final int CAPS_DESTE_BUILD = CAP_RACAS | CAP_TREINO
            | CAP_CINEMA_HAKAISHIN | CAP_CINEMA_ANGEL | CAP_CLASSE
            | CAP_ORB_RANK | CAP_CINEMA_DAIMA;

    /** Announced mask per player. */
    private static final Map<UUID, Integer> CAPS = new ConcurrentHashMap<>();

    public final int caps;

    public DivinoHelloC2S(int caps) {
        this.caps = caps;
    }

    public static void encode(DivinoHelloC2S m, FriendlyByteBuf b) {
        b.m_130130_(m.caps);
    }

    public static DivinoHelloC2S decode(FriendlyByteBuf b) {
        return new DivinoHelloC2S(b.m_130242_());
    }

    public static void handle(DivinoHelloC2S m, CustomPayloadEvent.Context ctx) {
        // The rate check runs before anything is queued, so an over-limit hello does no work on
        // the main thread.
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null || !PacketRate.menu(p, "divino_hello")) return;
            // put both stores the new mask and returns the old one, so the map always holds the
            // latest hello.
            Integer antes = CAPS.put(p.m_20148_(), m.caps);
            // The same mask sent again returns here, so the hook runs only on the first hello or
            // when the mask changes.
            if (antes != null && antes == m.caps) return;
            // Só no primeiro hello ou em mudança de caps — repetição cai no return acima.
            Consumer<ServerPlayer> cb = aoAnunciar;
            if (cb != null) cb.accept(p);
        });
        ctx.setPacketHandled(true);
    }

    /** Gancho chamado quando um jogador anuncia caps novas. null = nada a chamar. */
    public static volatile Consumer<ServerPlayer> aoAnunciar;

    /** Did this player's client announce support for the module? */
    public static boolean suporta(ServerPlayer p, int cap) {
        if (p == null) return false;
        Integer c = CAPS.get(p.m_20148_());
        // This is true if any bit of cap is set. Passing CAP_RACAS | CAP_TREINO asks "either", not
        // "both".
        return c != null && (c & cap) != 0;
    }

    /** Sends to one player only if their client supports the module. */
    public static void enviar(ServerPlayer p, int cap, Object msg) {
        if (suporta(p, cap)) ZenkaiNet.sendTo(p, msg);
    }

    /** Area broadcast — players within the radius, the entity itself only when {@code self}. */
    public static void enviarAoRedor(Entity e, int cap, Object msg, boolean self, double raio) {
        if (!(e.m_9236_() instanceof ServerLevel lv)) return;
        // Squared distances avoid a square root. A radius of 16 compares against 256.
        double r2 = raio * raio;
        for (ServerPlayer p : lv.m_6907_()) {
            // The entity itself depends only on self and never on distance. Everyone else is
            // filtered by radius.
            if (p == e ? !self : p.m_20280_(e) > r2) continue;
            enviar(p, cap, msg);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // After logging back in, suporta is false until the client sends a fresh hello.
        CAPS.remove(event.getEntity().m_20148_());
    }

    /** Don't leak handshakes into the next server run. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        CAPS.clear();
    }
}
