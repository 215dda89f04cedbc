/*
 * Inserts a VooNode into the children each time MovementNode builds its radial menu. It logs one
 * line the first time this happens.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.voo;

import com.dragonminez.client.gui.radial.RadialNode;
import com.dragonminez.client.gui.radial.nodes.MovementNode;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.voo.VooNode;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MovementNode.class, remap = false)
public abstract class MovementNodeVooMixin {

    /**
     * This is a static flag shared by every MovementNode instance, so the log line is written once
     * per run, not once per menu.
     */
    @Unique
    private static boolean zenkai$recibo;

    @Inject(method = "buildChildren", at = @At("RETURN"), cancellable = true, require = 0)
    private void zenkai$opcoesDeVoo(StatsData stats, CallbackInfoReturnable<List<RadialNode>> cir) {
        // The result is copied so that the insertion never touches the list the original method
        // built.
        List<RadialNode> filhos = new ArrayList<>(cir.getReturnValue());
        // Math.min keeps the index valid. The new node goes second when there is at least one
        // child, and at index 0 when the list is empty.
        filhos.add(Math.min(1, filhos.size()), new VooNode());
        cir.setReturnValue(filhos);

        if (!zenkai$recibo) {
            zenkai$recibo = true;
            ZenkaiCore.LOGGER.info("[Voo] Opcoes de voo da v2.2 no radial (modo, limite de velocidade e trava) ativas");
        }
    }
}
