package com.brarato.yggdrasilremake.common.zenkai.treinoimagem;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * Jogadores que estao sem gravidade durante o treino. Guarda por UUID para
 * nao depender do objeto do jogador.
 */
public final class TreinoGravidade {

    private TreinoGravidade() {}

    /**
     * Concurrent key set, so adds, removes and lookups need no extra locking when called from
     * different threads.
     */
    private static final Set<UUID> SEM = ConcurrentHashMap.newKeySet();

    /**
     * Null ids are ignored here and in devolver, so callers need no null check.
     */
    public static void tirar(UUID id) { if (id != null) SEM.add(id); }
    public static void devolver(UUID id) { if (id != null) SEM.remove(id); }
    /** Devolve a gravidade de todo mundo. */
    public static void devolverTodos() { SEM.clear(); }

    /** Se o jogador esta sem gravidade. */
    public static boolean semGravidade(Player p) {
        // A null player counts as having gravity. The isEmpty check skips the UUID lookup when
        // nobody is in the set.
        return p != null && !SEM.isEmpty() && SEM.contains(p.m_20148_());
    }
}
