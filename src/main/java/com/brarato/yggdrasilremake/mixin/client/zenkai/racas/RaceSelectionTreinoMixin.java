package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.gui.character.RaceSelectionScreen;
import com.brarato.yggdrasilremake.client.zenkai.treino.ClientTreino;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passa a lista de raças da seleção pelo filtro de {@link ClientTreino}; a
 * lista só é trocada quando o filtro devolve outra.
 */
@Mixin(value = RaceSelectionScreen.class, remap = false)
public abstract class RaceSelectionTreinoMixin {

    /**
     * At RETURN, so the filter sees DMZ's finished list.
     */
    @Inject(method = "getAvailableRaces", at = @At("RETURN"), cancellable = true, require = 0)
    private void zenkaitreino$filtraRacas(CallbackInfoReturnable<List<String>> cir) {
        List<String> filtrada = ClientTreino.filtrar(cir.getReturnValue());
        // != compares references: when filtrar hands back the same list object, the return value
        // is not reset.
        if (filtrada != cir.getReturnValue()) cir.setReturnValue(filtrada);
    }
}
