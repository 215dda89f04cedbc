package com.brarato.yggdrasilremake.common.zenkai.net;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Cliente -> servidor: anuncia as capacidades de rede que o cliente suporta.
 * O servidor guarda o conjunto por jogador e chama {@link #aoAnunciar} quando
 * ele muda.
 */
public final class RedeHelloC2S {

    /**
     * Each capability is one bit. A new one takes the next power of two, and CAPS_DESTE_BUILD must
     * include it.
     */
    public static final int CAP_STATS_DELTA = 1;
    public static final int CAP_TREINO_IMAGEM = 2;
    public static final int CAP_TREINO_MOMENTOS = 4;
    /** Todas as capacidades deste build (1|2|4). */
    public static final int CAPS_DESTE_BUILD = 7;

    /** Capacidades anunciadas, por jogador. */
    private static final Map<UUID, Integer> CAPS =
            new ConcurrentHashMap<>();

    /** Chamado quando um jogador anuncia um conjunto novo de capacidades. */
    public static volatile Consumer<ServerPlayer> aoAnunciar;

    public final int caps;

    public RedeHelloC2S(int caps) {
        this.caps = caps;
    }

    public static void encode(RedeHelloC2S msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.caps);
    }

    public static RedeHelloC2S decode(FriendlyByteBuf buf) {
        return new RedeHelloC2S(buf.m_130242_());
    }

    public static void handle(RedeHelloC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        ctx.enqueueWork(() -> {
            ServerPlayer longe = ctx.getSender();
            if (longe == null) return;
            // Throttled on the main thread, after the sender is known.
            if (!PacketRate.menu(longe, "rede_hello")) return;
            // put returns the previous set, so a first announce (null) and any change both reach
            // aoAnunciar. Entries stay until esquecer or esquecerTodos removes them.
            Integer velhas = CAPS.put(longe.m_20148_(), msg.caps);
            // Repetição do mesmo conjunto não anuncia uma segunda vez.
            if (velhas != null && velhas == msg.caps) return;
            // Read once, so the null check and the call see the same listener.
            Consumer<ServerPlayer> quem = aoAnunciar;
            if (quem != null) quem.accept(longe);
        });
        ctx.setPacketHandled(true);
    }

    /** Se aquele jogador anunciou a capacidade dada. */
    public static boolean suporta(ServerPlayer longe, int cap) {
        if (longe == null) return false;
        Integer v = CAPS.get(longe.m_20148_());
        // Any shared bit counts. With caps 5, CAP_STATS_DELTA passes and CAP_TREINO_IMAGEM fails.
        // A combined cap passes if one of its bits is set.
        return v != null && (v & cap) != 0;
    }

    /** Esquece as capacidades de um jogador. */
    public static void esquecer(UUID id) { CAPS.remove(id); }

    /** Esquece as capacidades de todos os jogadores. */
    public static void esquecerTodos() { CAPS.clear(); }
}
