package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.firstperson.dto.FirstPersonManager;
import com.brarato.yggdrasilremake.client.zenkai.esc.TabletPortraitContext;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Forca a visao de terceira pessoa enquanto ha uma cena ativa ou um retrato de tablet.
 *
 * Este mixin anula {@code FirstPersonManager.shouldRenderFirstPerson} enquanto isso dura;
 * depois a decisao volta intacta.
 */
@Mixin(value = FirstPersonManager.class, remap = false)
public class CenaSemPrimeiraPessoaMixin {

    /**
     * This can only force false. When neither condition holds the original method runs, so first
     * person is never forced on.
     */
    @Inject(method = "shouldRenderFirstPerson", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zenkai$naCenaNaoEPrimeiraPessoa(Player jogador, CallbackInfoReturnable<Boolean> ci) {
        // Cena ativa OU retrato de tablet ativo -> força terceira pessoa.
        if (ClientCena.ativa() || TabletPortraitContext.retratoAtivo()) {
            ci.setReturnValue(false);
        }
    }
}
