/*
 * After UtilityMenuScreen builds its base radial nodes, places the finalizacoes slice from
 * FinalizacoesMenu into index 2 of that list. This happens only when that slot still holds an
 * EmptyNode, so a slice DMZ already filled is never replaced.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.UtilityMenuScreen;
import com.dragonminez.client.gui.radial.RadialNode;
import com.dragonminez.client.gui.radial.nodes.EmptyNode;
import com.brarato.yggdrasilremake.client.zenkai.finalizacoes.FinalizacoesMenu;

import java.util.List;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = UtilityMenuScreen.class, remap = false)
public abstract class FinalizacoesRadialMixin {

    @Shadow
    @Final
    private List<RadialNode> baseNodes;

    /** Se a 3ª fatia do radial base estiver vazia, coloca nela o menu de finalizacoes. */
    @Inject(method = "buildBaseNodes", at = @At("RETURN"), require = 0)
    private void warriors$finalizacoes(CallbackInfo ci) {
        try {
            // A null list, two or fewer nodes, or a non-empty third slot leave the menu as built;
            // the list is changed in place because the shadowed field is final.
            if (baseNodes != null && baseNodes.size() > 2 && baseNodes.get(2) instanceof EmptyNode) {
                ((List) baseNodes).set(2, new FinalizacoesMenu.Fatia());
            }
        } catch (Throwable ignored) {
            // falha aqui nao derruba a montagem do menu
        }
    }
}
