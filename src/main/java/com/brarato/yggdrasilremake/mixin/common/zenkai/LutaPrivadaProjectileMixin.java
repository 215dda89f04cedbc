/*
 * Lets projectiles pass through entities that LutaPrivada.barra rejects. It forces
 * Projectile.canHitEntity to false before the vanilla checks run.
 */
package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.brarato.yggdrasilremake.common.zenkai.bosses.LutaPrivada;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Projectile.class)
public abstract class LutaPrivadaProjectileMixin {

    @Inject(method = "canHitEntity", at = @At("HEAD"), cancellable = true, require = 1)
    private void zenkai$lutaPrivadaAtravessa(Entity candidato, CallbackInfoReturnable<Boolean> cir) {
        // The projectile's m_19749_ result is handed to barra along with the candidate. When barra
        // returns false, the vanilla hit test runs as usual.
        if (LutaPrivada.barra(candidato, ((Projectile) (Object) this).m_19749_())) cir.setReturnValue(false);
    }
}
