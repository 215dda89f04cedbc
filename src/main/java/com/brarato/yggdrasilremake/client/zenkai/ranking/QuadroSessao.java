package com.brarato.yggdrasilremake.client.zenkai.ranking;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Limpa o cache local de quadros ao entrar e ao sair de um servidor, para que
 * uma sessao nova nunca herde dados antigos.
 */
@OnlyIn(Dist.CLIENT)
public final class QuadroSessao {

    private QuadroSessao() {}

    @SubscribeEvent
    public static void aoSair(ClientPlayerNetworkEvent.LoggingOut e) {
        ClientQuadros.limpar();
    }

    /**
     * Clearing on login too means any data left before this session is discarded before the new
     * one starts.
     */
    @SubscribeEvent
    public static void aoEntrar(ClientPlayerNetworkEvent.LoggingIn e) {
        ClientQuadros.limpar();
    }
}
