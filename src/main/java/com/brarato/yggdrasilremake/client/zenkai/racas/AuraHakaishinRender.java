package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.brarato.yggdrasilremake.common.zenkai.racas.AuraHakaishinParams;

import net.minecraft.world.entity.player.Player;

/** Contexto de render da aura; null quando o jogador não usa a nossa aura. */
public final class AuraHakaishinRender {

    private AuraHakaishinRender() {}

    /**
     * Only the size from the params goes into the context. Players whose race does not use one of
     * our aura styles get null.
     */
    public static ClientAuraHakaishin.Ctx resolverCtx(Player player, AuraHakaishinParams p) {
        if (!ClientAuraHakaishin.usaNossaAura(player)) return null;
        return new ClientAuraHakaishin.Ctx(p.tamanho());
    }
}
