/*
 * Client-to-server hello that carries a list of feature-name strings, so that server code can ask
 * whether a given player's client supports a feature. encode writes the count and then each name,
 * capped at MAX_NOME. decode rejects any count outside 0 to MAX_RECURSOS before it reads the
 * names. On the server thread, handle stores an immutable copy of the names in RECURSOS, keyed by
 * the sender's UUID. tem reads from that map, and onLogout removes the player's entry when the
 * event reaches it.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Hello v3 do cliente: anuncia ao servidor os recursos que este build suporta. */
public class ZenkaiHelloV3C2S {

    /**
     * tem compares these names as exact strings, so the client and server builds must spell them
     * identically.
     */
    public static final String MARKET_ADS = "market_ads";
    public static final String PETS = "pets";
    public static final String BATTLEPASS = "battlepass";
    public static final String PETS_MENU = "pets_menu";
    public static final String REBIRTH = "rebirth";
    public static final String EGG_MERCHANT = "egg_merchant";
    public static final String MARK_SHOP = "mark_shop";
    public static final String QUADRO_PAINEL = "quadro_painel";

    /** Recursos anunciados por este build. */
    public static final List<String> RECURSOS_DESTE_BUILD = List.of(
            MARKET_ADS, PETS, BATTLEPASS, PETS_MENU, REBIRTH, EGG_MERCHANT, MARK_SHOP, QUADRO_PAINEL);

    /**
     * decode checks the count against this bound before it allocates the list, so a count above 64
     * is refused outright.
     */
    private static final int MAX_RECURSOS = 64;
    /**
     * The same cap is passed to the write call and to the read call, so every announced name must
     * fit it on both sides.
     */
    private static final int MAX_NOME = 48;

    /** Recursos anunciados por cada jogador conectado. */
    private static final Map<UUID, Set<String>> RECURSOS = new ConcurrentHashMap<>();

    private final List<String> recursos;

    /** Monta o hello com a lista deste build. */
    public ZenkaiHelloV3C2S() { this(RECURSOS_DESTE_BUILD); }

    public ZenkaiHelloV3C2S(List<String> recursos) { this.recursos = recursos; }

    public static void encode(ZenkaiHelloV3C2S msg, FriendlyByteBuf buf) {
        // The count goes first because decode reads it back to size the loop, so a list longer
        // than MAX_RECURSOS still encodes but fails on the server.
        buf.m_130130_(msg.recursos.size());
        for (String r : msg.recursos) buf.m_130072_(r, MAX_NOME);
    }

    public static ZenkaiHelloV3C2S decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        if (n < 0 || n > MAX_RECURSOS) {
            // A negative or oversized count aborts the read with a DecoderException, and no
            // message object is built.
            throw new DecoderException("hello v3 com " + n + " recursos");
        }
        List<String> lista = new ArrayList<>(n);
        for (int i = 0; i < n; i++) lista.add(buf.m_130136_(MAX_NOME));
        return new ZenkaiHelloV3C2S(lista);
    }

    public static void handle(ZenkaiHelloV3C2S msg, CustomPayloadEvent.Context ctx) {
        // When the PacketRate check fails, the method returns before it queues any work or marks
        // the packet handled.
        if (!PacketRate.inbound(ctx)) return;
        // The map write runs inside enqueueWork rather than directly in the handler, so the
        // handler itself only queues it.
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // A null sender leaves nothing to key on, so nothing is stored. Set.copyOf collapses
            // duplicate names, and a second hello replaces the earlier set.
            if (p != null) RECURSOS.put(p.m_20148_(), Set.copyOf(msg.recursos));
        });
        ctx.setPacketHandled(true);
    }

    /** Checagem server-side: o jogador anunciou este recurso? */
    public static boolean tem(ServerPlayer p, String recurso) {
        // Null arguments and players with no stored set both yield false.
        if (p == null || recurso == null) return false;
        Set<String> r = RECURSOS.get(p.m_20148_());
        return r != null && r.contains(recurso);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removing the entry means a rejoining player has no features until a new hello arrives.
        RECURSOS.remove(event.getEntity().m_20148_());
    }
}
