package com.brarato.yggdrasilremake.common.zenkai.rift;

import net.minecraft.server.level.ServerPlayer;

/**
 * Ponte mínima: outro módulo instala a ação de entrada no portal e o varredor;
 * sem instalação, as chamadas não fazem nada.
 */
public final class RiftPortalHooks {
    private RiftPortalHooks() {}

    @FunctionalInterface
    public interface Handler {
        void enter(ServerPlayer player, RiftPortalEntity portal);
    }

    /**
     * volatile so a handler installed from another thread is seen by the server thread. Installing
     * again replaces it, and null turns entry off.
     */
    private static volatile Handler handler;

    public static void install(Handler h) {
        handler = h;
    }

    public static void enter(ServerPlayer player, RiftPortalEntity portal) {
        // Read once into a local so a concurrent install can't null it between the check and the
        // call.
        Handler h = handler;
        if (h != null) {
            h.enter(player, portal);
        }
    }

    /**
     * Varredor chamado periodicamente pelos portais funcionais (mesmo padrão do {@code handler}).
     */
    @FunctionalInterface
    public interface Sweeper {
        void sweep(RiftPortalEntity portal);
    }

    private static volatile Sweeper sweeper;

    public static void installSweeper(Sweeper s) {
        sweeper = s;
    }

    public static void sweep(RiftPortalEntity portal) {
        Sweeper s = sweeper;
        if (s != null) {
            s.sweep(portal);
        }
    }
}
