/*
 * Replaces the aura's layers and scale with AuraMeditacao's versions for players it accepts.
 * During a CutsceneTreino outside-camera shot, it also makes aura rendering behave as third
 * person. The layer and scale hooks both gate on AuraMeditacao.vale, so they apply to the same
 * players.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.client.render.util.PlayerEffectQueue;
import com.dragonminez.common.stats.StatsData;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.AuraMeditacao;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.CutsceneTreino;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AuraRenderer.class, remap = false)
public abstract class TreinoImagemAuraMixin {

    @Inject(method = "getAuraLayers", at = @At("RETURN"), cancellable = true, require = 0)
    private static void zenkai$auraDaMeditacao(Player player, StatsData stats, float parcial, boolean use3D,
                                               CallbackInfoReturnable<List<AuraRenderer.AuraLayer>> ci) {
        // Only the non-3D layer list is replaced; 3D requests keep the original.
        if (use3D) {
            return;
        }
        if (!AuraMeditacao.vale(player)) {
            return;
        }
        List<AuraRenderer.AuraLayer> novas = AuraMeditacao.camadas(ci.getReturnValue(), parcial);
        // A null result from camadas keeps the original list.
        if (novas != null) {
            ci.setReturnValue(novas);
        }
    }

    @Inject(method = "getAuraScale", at = @At("RETURN"), cancellable = true, require = 0)
    private static void zenkai$escalaDaMeditacao(Player player, StatsData stats, CallbackInfoReturnable<float[]> ci) {
        if (!AuraMeditacao.vale(player)) {
            return;
        }
        // getAuraScale has no partial-tick parameter, so the value is fetched from the Minecraft
        // singleton instead.
        float parcial = Minecraft.m_91087_().m_91296_();
        // Unlike the layer hook, the result of escala is set here with no null check.
        ci.setReturnValue(AuraMeditacao.escala(ci.getReturnValue(), parcial));
    }

    /**
     * The first boolean argument is forced to false while the outside camera is active, and passed
     * through unchanged otherwise.
     */
    @ModifyVariable(method = "processThirdPersonAuras", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
    private static boolean zenkai$cameraDeFora(boolean primeiraPessoa) {
        return CutsceneTreino.cameraDeFora() ? false : primeiraPessoa;
    }

    @Inject(method = "processFirstPersonAuras", at = @At("HEAD"), cancellable = true, require = 0)
    private static void zenkai$semAuraNaLente(CallbackInfo ci) {
        if (!CutsceneTreino.cameraDeFora()) {
            return;
        }
        // Drains the queued first-person auras before cancelling. They are discarded rather than
        // left in the queue for a later frame.
        PlayerEffectQueue.getAndClearFirstPersonAuras();
        ci.cancel();
    }
}
