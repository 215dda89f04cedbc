package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.common.quest.QuestUnlocks;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * El scouter arranca DESBLOQUEADO: las quests del scouter de Bulma cuentan
 * siempre como completadas en isCompleted. require=0: si una actualización de
 * la DMZ mueve el método, la inyección simplemente no aplica.
 */
@Mixin(value = QuestUnlocks.class, remap = false)
public abstract class ScouterUnlockMixin {

    @Inject(method = "isCompleted", at = @At("HEAD"), cancellable = true,
        require = 0, expect = 1)
    private static void zenkai$scouterAlwaysUnlocked(Player player, String questId,
                                                     CallbackInfoReturnable<Boolean> cir) {
        // Only these three ids are forced to true. Every other quest id falls through to the
        // original isCompleted.
        if ("bulma_scouter_calibration".equals(questId)
            || "bulma_scouter_bioscan".equals(questId)
            || "bulma_scouter_threat_db".equals(questId)) {
            cir.setReturnValue(true);
        }
    }
}
