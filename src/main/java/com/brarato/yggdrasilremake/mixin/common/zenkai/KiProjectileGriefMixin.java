package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.common.init.entities.ki.AbstractKiProjectile;
import com.brarato.yggdrasilremake.common.zenkai.colony.ColonyField;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Impede que projéteis de Ki quebrem blocos quando o dono é um boss marcado ou quando o
 * bloco está num campo protegido de colônia.
 */
@Mixin(value = AbstractKiProjectile.class, remap = false)
public abstract class KiProjectileGriefMixin {

    private static final String TAG_BOSS = "zenkai_boss_nogrief";

    /**
     * This only ever answers false; when neither check applies, the original decides. require = 1
     * makes a missing target an error.
     */
    @Inject(method = "canKiDestroyBlock", at = @At("HEAD"), cancellable = true, require = 1)
    private void zenkaiextra$naoQuebra(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // The cast goes through Object because javac rejects casting the mixin class straight to
        // Projectile.
        Projectile projetil = (Projectile) (Object) this;
        Entity dono = projetil.m_19749_();
        // Trava 1: dono marcado como boss que não destrói terreno
        if (dono != null && dono.getPersistentData().m_128471_(TAG_BOSS)) {
            cir.setReturnValue(false);
            // The owner check comes first, so the colony lookup is skipped for marked bosses.
            return;
        }
        // Trava 2: bloco dentro de um campo de proteção de colônia
        if (ColonyField.protegido(projetil.m_9236_(), pos)) {
            cir.setReturnValue(false);
        }
    }
}
