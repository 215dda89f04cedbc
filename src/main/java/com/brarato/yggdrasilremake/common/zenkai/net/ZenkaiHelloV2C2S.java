/*
 * Declares a client-to-server hello message that carries a bit mask of the client features it
 * supports, so the server can check each player's features before using them. The client builds
 * the message, by default with CAPS_DESTE_BUILD, and encode writes the mask. On the server, decode
 * reads it back, and handle stores it in the static CAPS map under the sender's UUID. Server code
 * reads that map through tem, and onLogout removes the player's entry.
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

public class ZenkaiHelloV2C2S {
    /**
     * Each CAP_ constant is one distinct bit, and masks combine with OR. Both sides read the same
     * bits, so changing a value changes the meaning of masks already sent.
     */
    public static final int CAP_CRATE_SCREEN = 1 << 0;
    public static final int CAP_CROSSING_PROMPT = 1 << 1;
    public static final int CAP_AUTOCLICK = 1 << 2;
    public static final int CAP_PROFILE = 1 << 3;
    public static final int CAP_TUTORIAL_GUIDE = 1 << 4;
    public static final int CAP_TRANSFORM_CINEMA = 1 << 27;
    public static final int CAP_TRANSFORM_CINEMA_SSJ2 = 1 << 5;
    public static final int CAP_TRANSFORM_CINEMA_SSJ3 = 1 << 6;
    public static final int CAP_TRANSFORM_CINEMA_SSJ4 = 1 << 7;
    public static final int CAP_TRANSFORM_CINEMA_ARCOS = 1 << 8;
    public static final int CAP_TRANSFORM_CINEMA_ARCOS3 = 1 << 9;
    public static final int CAP_TRANSFORM_CINEMA_ARCOS4 = 1 << 10;
    public static final int CAP_TRANSFORM_CINEMA_ARCOS5 = 1 << 11;
    public static final int CAP_TRANSFORM_CINEMA_CELL = 1 << 12;
    public static final int CAP_TRANSFORM_CINEMA_CELL_PERFEITO = 1 << 13;
    public static final int CAP_TRANSFORM_CINEMA_CELL_SUPER = 1 << 14;
    public static final int CAP_TRANSFORM_CINEMA_HUMANO = 1 << 15;
    public static final int CAP_TRANSFORM_CINEMA_NAMEK = 1 << 16;
    public static final int CAP_TRANSFORM_CINEMA_MAJIN = 1 << 17;
    public static final int CAP_TRANSFORM_CINEMA_GT_NAMEK = 1 << 18;
    public static final int CAP_TRANSFORM_CINEMA_GT_FROST = 1 << 19;
    public static final int CAP_TRANSFORM_CINEMA_GT_CELL = 1 << 20;
    public static final int CAP_TRANSFORM_CINEMA_GT_MAJIN = 1 << 21;
    public static final int CAP_TRANSFORM_CINEMA_GT_HUMANO = 1 << 22;
    public static final int CAP_TRANSFORM_CINEMA_SAIYAJIN_SSJ1 = 1 << 23;
    public static final int CAP_TRANSFORM_CINEMA_SAIYAJIN_SSJ2 = 1 << 24;
    public static final int CAP_TRANSFORM_CINEMA_SAIYAJIN_SSJ3 = 1 << 25;
    public static final int CAP_TRANSFORM_CINEMA_GT_FROST_QUINTA = 1 << 26;
    public static final int CAP_HALLOWEEN = 1 << 28;
    public static final int CAP_COSMETICS = 1 << 29;
    public static final int CAP_INVASAO = 1 << 30;
    /**
     * 1 << 31 is Integer.MIN_VALUE, a negative int, which is why tem tests != 0 rather than > 0.
     */
    public static final int CAP_VOVO = 1 << 31;

    public static final int CAPS_DESTE_BUILD = 0xFFF7FFFF;

    /**
     * A later hello overwrites the earlier mask, and a player with no entry reads as having no
     * capabilities.
     */
    private static final Map<UUID, Integer> CAPS = new ConcurrentHashMap<>();

    private final int caps;

    public ZenkaiHelloV2C2S() { this(CAPS_DESTE_BUILD); }

    public ZenkaiHelloV2C2S(int caps) { this.caps = caps; }

    /**
     * encode and decode must stay symmetric, or the server reads a wrong mask.
     */
    public static void encode(ZenkaiHelloV2C2S msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.caps);
    }

    public static ZenkaiHelloV2C2S decode(FriendlyByteBuf buf) {
        return new ZenkaiHelloV2C2S(buf.m_130242_());
    }

    public static void handle(ZenkaiHelloV2C2S msg, CustomPayloadEvent.Context ctx) {
        // When PacketRate.inbound rejects the packet, the method returns early and the packet is
        // never marked handled.
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender != null) CAPS.put(sender.m_20148_(), msg.caps);
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Example: a stored mask of 5 checked with CAP_AUTOCLICK (4) gives 5 & 4 = 4, so the result is
     * true. A combined cap argument is true if any one of its bits is set.
     */
    public static boolean tem(ServerPlayer player, int cap) {
        if (player == null) return false;
        Integer c = CAPS.get(player.m_20148_());
        return c != null && (c & cap) != 0;
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // After reconnecting, tem stays false until the client sends a new hello.
        CAPS.remove(event.getEntity().m_20148_());
    }
}
