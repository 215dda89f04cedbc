package com.brarato.yggdrasilremake.common.zenkai.net;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Freio de rajada dos pacotes C2S, por jogador.
 *
 * Dois regimes. {@link #ok} exige um intervalo minimo em milissegundos por pacote;
 * {@link #rajada} conta fichas num balde por pacote.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.DEDICATED_SERVER)
public final class PacketRate {
    /** Intervalo minimo entre acoes pesadas. */
    public static final long ACAO_MS = 250;

    /** Intervalo minimo entre cliques de menu. */
    public static final long MENU_MS = 120;

    /**
     * Static methods only; the class is never instantiated.
     */
    private PacketRate() {}

    /** key = uuid + '|' + pacote. */
    private static final Map<String, Long> ULTIMO = new ConcurrentHashMap<>();

    /**
     * Balde por jogador na borda. Pacote recusado e marcado como tratado e descartado.
     */
    public static boolean inbound(CustomPayloadEvent.Context ctx) {
        // A null sender skips the budget and takes the refusal path below. The budget is per
        // player UUID and is created on the first packet. Time comes from nanoTime, so wall-clock
        // jumps do not affect it.
        ServerPlayer p = ctx.getSender();
        if (p != null
                && INBOUND.computeIfAbsent(p.m_20148_(), k -> new InboundBudget(128)).accept(System.nanoTime() / 1_000_000L)) {
            return true;
        }
        // The packet is marked handled here, so a caller that gets false can simply return.
        ctx.setPacketHandled(true);
        return false;
    }

    private static final Map<java.util.UUID, InboundBudget> INBOUND = new ConcurrentHashMap<>();

    /** true = liberou (e marca a vez). false = rajada. */
    public static boolean ok(ServerPlayer p, String pacote, long janelaMs) {
        if (p == null) return false;
        // Key format uuid + '|' + pacote is shared with rajada and liberar, so esquecer can drop a
        // player's entries by prefix.
        String k = p.m_20148_() + "|" + pacote;
        long agora = System.currentTimeMillis();
        Long ult = ULTIMO.get(k);
        // A refused call never moves the mark, so spamming does not extend the wait. With ACAO_MS
        // 250, a pass at t=1000 refuses t=1200 and passes t=1250.
        if (ult != null && agora - ult < janelaMs) return false;
        ULTIMO.put(k, agora);
        return true;
    }

    /** Gasto pesado. */
    public static boolean acao(ServerPlayer p, String pacote) {
        return ok(p, pacote, ACAO_MS);
    }

    /** Clique de menu. */
    public static boolean menu(ServerPlayer p, String pacote) {
        return ok(p, pacote, MENU_MS);
    }

    /** Estado de um balde; acesso sincronizado no proprio objeto. */
    private static final class Balde {
        double fichas;
        long instante;
    }

    private static final Map<String, Balde> BALDES = new ConcurrentHashMap<>();

    /**
     * Token bucket por {@code uuid + pacote}, no relogio de parede.
     * Recarrega uma ficha a cada {@code recargaMs}, ate {@code capacidade}.
     */
    public static boolean rajada(ServerPlayer p, String pacote, int capacidade, long recargaMs) {
        // Bad arguments refuse instead of throwing.
        if (p == null || pacote == null || capacidade <= 0 || recargaMs <= 0) return false;
        long agora = System.currentTimeMillis();
        // A new bucket starts full, stamped with this call's time.
        Balde b = BALDES.computeIfAbsent(p.m_20148_() + "|" + pacote, k -> {
            Balde novo = new Balde();
            novo.fichas = capacidade;
            novo.instante = agora;
            return novo;
        });
        synchronized (b) {
            // Refill happens only when the clock has moved forward. Fractions are kept: with
            // capacidade 3 and recargaMs 500, three packets pass at once, the fourth is refused,
            // and one more passes 500 ms later.
            if (agora > b.instante) {
                b.fichas = Math.min(capacidade, b.fichas + (double) (agora - b.instante) / recargaMs);
                b.instante = agora;
            }
            if (b.fichas < 1.0) return false;
            b.fichas -= 1.0;
            return true;
        }
    }

    /** Saiu: solta memoria. */
    public static void esquecer(java.util.UUID uuid) {
        String prefixo = uuid + "|";
        ULTIMO.keySet().removeIf(k -> k.startsWith(prefixo));
        BALDES.keySet().removeIf(k -> k.startsWith(prefixo));
        INBOUND.remove(uuid);
    }

    /**
     * This listener is registered by the class annotation, and only on a dedicated server.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        esquecer(e.getEntity().m_20148_());
    }

    /**
     * Abre passagem imediata para o proximo pacote.
     */
    public static void liberar(ServerPlayer p, String pacote) {
        // This clears only the ok() window. Buckets and the inbound budget are left as they are.
        if (p != null) ULTIMO.remove(p.m_20148_() + "|" + pacote);
    }
}
