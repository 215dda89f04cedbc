package com.brarato.yggdrasilremake.common.zenkai.items;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Ganchos instaláveis na Senzu Bag.
 *
 * <ul>
 *   <li><b>bloqueado</b>: quando verdadeiro, a bolsa não deixa mexer nela.</li>
 *   <li><b>depois</b>: avisado depois que a bolsa foi mexida.</li>
 * </ul>
 *
 * Enquanto nada chama {@link #instalar(Predicate, Consumer)}, tudo aqui é no-op.
 */
public final class SenzuBagHooks {

    private SenzuBagHooks() {}

    /** A bolsa começa liberada e sem aviso. */
    private static volatile Predicate<ServerPlayer> bloqueado = jogador -> false;
    private static volatile Consumer<ServerPlayer> depois = jogador -> {};
    /**
     * Volatile fields make hooks installed on another thread visible to the server thread. A later
     * instalar call replaces the earlier hooks.
     */
    private static volatile boolean instalado;

    /** Instala os dois ganchos. */
    public static void instalar(Predicate<ServerPlayer> bloqueadoNovo, Consumer<ServerPlayer> depoisNovo) {
        bloqueado = bloqueadoNovo;
        depois = depoisNovo;
        instalado = true;
    }

    /** Se os ganchos já foram instalados. */
    public static boolean instalado() {
        return instalado;
    }

    /** Só jogadores do servidor podem estar bloqueados. */
    static boolean bloqueado(Player jogador) {
        // Players that are not ServerPlayer are never blocked, so client-side checks always pass
        // here.
        return jogador instanceof ServerPlayer servidor && bloqueado.test(servidor);
    }

    /** Avisa o gancho de depois, só no servidor. */
    static void depoisDeMexer(Player jogador) {
        // Players that are not ServerPlayer never trigger the after-hook.
        if (jogador instanceof ServerPlayer servidor) depois.accept(servidor);
    }
}
