package com.brarato.yggdrasilremake.client.zenkai.fury;

import com.brarato.yggdrasilremake.common.zenkai.net.FuryS2C;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ClientFury {
    private ClientFury() {}

    public static final class Entry {
        public float charge;
        public byte activationPct;
        /** Tamanho total da duração ativa, em ticks (para a barra encolher). */
        public int activeTotalTicks;
        /** Fim da duração ativa (ms); 0 se não ativo. */
        public long activeUntilMs;
    }

    /**
     * Keyed by player UUID and filled only from FuryS2C messages. An absent entry means no data
     * has been received for that player.
     */
    private static final Map<UUID, Entry> STATES = new ConcurrentHashMap<>();

    /** Chamado no cliente ao receber um FuryS2C. */
    public static void accept(FuryS2C msg) {
        // Keeps the map from growing without limit. Past 128 players everything is dropped and
        // rebuilt from later packets.
        if (STATES.size() > 128) STATES.clear();
        Entry e = STATES.computeIfAbsent(msg.uuid, u -> new Entry());
        e.charge = msg.charge;
        e.activationPct = msg.activationPct;
        if (msg.activeTicksLeft > 0) {
            // The total is reset only when the previous activation has already expired. Updates
            // during an activation keep the original total, so the bar keeps shrinking.
            if (e.activeUntilMs <= System.currentTimeMillis()) {
                // mudança de estado: fixa o total como o tempo restante agora
                e.activeTotalTicks = msg.activeTicksLeft;
            }
            // One tick is 50 ms. Example: 100 ticks left means the activation ends 5000 ms from
            // now.
            e.activeUntilMs = System.currentTimeMillis() + msg.activeTicksLeft * 50L;
        } else {
            e.activeUntilMs = 0L;
        }
    }

    public static Entry self() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null ? STATES.get(mc.f_91074_.m_20148_()) : null;
    }

    public static boolean isActive(Player player) {
        if (player == null) return false;
        Entry e = STATES.get(player.m_20148_());
        return e != null && e.activeUntilMs > System.currentTimeMillis();
    }

    /** 0..1 de quanto ainda falta da duração ativa (1 = recém ativado). */
    public static float activeFraction(Entry e) {
        if (e == null || e.activeUntilMs <= System.currentTimeMillis() || e.activeTotalTicks <= 0) return 0f;
        float leftTicks = (e.activeUntilMs - System.currentTimeMillis()) / 50f;
        // If an update reports more ticks than the stored total, leftTicks can exceed the total,
        // so the result is capped at 1.
        return Math.min(1f, leftTicks / e.activeTotalTicks);
    }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Clears the previous session's states on login so they don't carry over.
        STATES.clear();
    }
}
