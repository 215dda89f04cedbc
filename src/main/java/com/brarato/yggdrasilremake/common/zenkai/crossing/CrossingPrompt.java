package com.brarato.yggdrasilremake.common.zenkai.crossing;

import com.brarato.yggdrasilremake.common.zenkai.net.CrossingAskS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiHelloV2C2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Confirmação da travessia entre mundos, perguntada ao cliente via
 * {@link CrossingAskS2C}. Cada pendência tem token + prazo (20 s) e é limpa no
 * logout; resposta com token errado ou expirada vira no-op.
 */
public final class CrossingPrompt {

    private CrossingPrompt() {}

    public static final int TIMEOUT_SECONDS = 20;

    public interface Answer { void answer(ServerPlayer p, boolean yes); }

    private record Pending(int token, Answer answer, long deadlineMs) {}

    /**
     * At most one pending prompt per player UUID.
     */
    private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();
    /**
     * Tokens start at 1 and only increase. After int overflow they wrap to negative values.
     */
    private static final AtomicInteger TOKENS = new AtomicInteger(1);

    /** Há confirmação ativa dentro do prazo; expirada é resolvida como "não". */
    public static boolean pending(ServerPlayer player) {
        if (player == null) return false;
        Pending p = PENDING.get(player.m_20148_());
        if (p == null) return false;
        // Expiry is only noticed here or in ask. With no timer, an unanswered prompt resolves as
        // "no" only when one of them is called.
        if (System.currentTimeMillis() >= p.deadlineMs()) {
            resolve(player, p, false);
            return false;
        }
        return true;
    }

    /** Reply do cliente. Sem pending válido do mesmo token → no-op. */
    public static void reply(ServerPlayer player, int id, boolean yes) {
        if (player == null) return;
        Pending p = PENDING.get(player.m_20148_());
        // A late reply carrying an older token cannot resolve a newer prompt.
        if (p == null || p.token() != id) return;
        resolve(player, p, yes);
    }

    /** Pergunta a confirmação. false = cliente sem suporte (o chamador resolve
     *  direto). Pendência ainda no prazo é mantida; expirada é resolvida como
     *  "não" e a pergunta é refeita. */
    public static boolean ask(ServerPlayer player, String world, boolean toWorld, Answer answer) {
        if (player == null || answer == null) return false;
        if (!ZenkaiHelloV2C2S.tem(player, 2)) return false;
        UUID id = player.m_20148_();
        Pending old = PENDING.get(id);
        if (old != null) {
            // While the old prompt is live this returns true but never stores or calls the new
            // answer.
            if (System.currentTimeMillis() < old.deadlineMs()) return true;
            resolve(player, old, false);
        }
        int token = TOKENS.getAndIncrement();
        // Multiplying by 1000L keeps the math in long: 20 s gives a deadline 20000 ms ahead.
        PENDING.put(id, new Pending(token, answer, System.currentTimeMillis() + TIMEOUT_SECONDS * 1000L));
        ZenkaiNet.sendTo(player, new CrossingAskS2C(token, world == null ? "" : world,
            toWorld ? (byte) 0 : (byte) 1, TIMEOUT_SECONDS));
        return true;
    }

    /** Cancela a pendência silenciosamente, sem chamar o answer. */
    public static void cancel(UUID player) {
        PENDING.remove(player);
    }

    /** Resolve uma vez (remove o próprio pending antes de chamar o answer). */
    private static void resolve(ServerPlayer player, Pending expect, boolean yes) {
        // Two-argument remove only deletes this exact pending, so a newer prompt created meanwhile
        // survives. Removing first lets the answer ask again.
        PENDING.remove(player.m_20148_(), expect);
        expect.answer().answer(player, yes);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // On logout the answer is dropped without being called.
        PENDING.remove(event.getEntity().m_20148_());
    }
}
