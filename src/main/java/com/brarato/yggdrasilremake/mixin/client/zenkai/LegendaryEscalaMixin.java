/*
 * After Character.getResolvedModelScaling returns, checks whether a legendary context player is
 * open. If one is, TransformacaoLendaria.escalaDoCorpo may supply a replacement scaling; it
 * receives that player, this character, the native array and the client's m_91296_ value. With no
 * context player, or a null result, the native scaling is returned.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.legendary.ClientLegendary;
import com.brarato.yggdrasilremake.client.zenkai.legendary.FormaLendaria;
import com.brarato.yggdrasilremake.client.zenkai.legendary.TransformacaoLendaria;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Aplica a escala lendária do corpo ao jogador do contexto lendário aberto. */
@Mixin(value = com.dragonminez.common.stats.character.Character.class, remap = false)
public abstract class LegendaryEscalaMixin {

    @Inject(method = "getResolvedModelScaling", at = @At("RETURN"), cancellable = true, require = 0, expect = 1)
    private void zenkai$escalaLendaria(CallbackInfoReturnable<Float[]> cir) {
        // No open context player means the native scaling is kept.
        Player p = ClientLegendary.jogadorDoContexto();
        if (p == null) return;
        // The cast through Object is needed because the mixin class is not statically a Character,
        // though at runtime this is the Character instance.
        Float[] s = TransformacaoLendaria.escalaDoCorpo(
                p, (com.dragonminez.common.stats.character.Character) (Object) this, cir.getReturnValue(),
                Minecraft.m_91087_().m_91296_());
        // A null result from escalaDoCorpo keeps the native scaling and reports nothing.
        if (s == null) return;
        FormaLendaria.recibo("escala do corpo");
        cir.setReturnValue(s);
    }
}
