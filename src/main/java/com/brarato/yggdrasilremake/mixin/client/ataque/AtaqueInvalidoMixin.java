package com.brarato.yggdrasilremake.mixin.client.ataque;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Impede que o cliente ataque o que obviamente nao e combate: alvo nulo, o
 * proprio jogador, drop no chao, orbe de XP e flechas. Os demais alvos seguem
 * atacaveis.
 */
@Mixin(MultiPlayerGameMode.class)
public abstract class AtaqueInvalidoMixin {

    /**
     * Cancelling at HEAD skips the whole vanilla attack for these targets, so nothing of the
     * attack is sent to the server. Any other target falls through to vanilla unchanged.
     */
    @Inject(method = "attack", at = @At("HEAD"), cancellable = true)
    private void zenkai$semAtaqueInvalido(Player jogador, Entity alvo, CallbackInfo ci) {
        // instanceof also matches subclasses, so every AbstractArrow subtype is excluded too, not
        // only plain arrows.
        if (alvo == null
                || alvo == jogador
                || alvo instanceof ItemEntity
                || alvo instanceof ExperienceOrb
                || alvo instanceof AbstractArrow) {
            ci.cancel();
        }
    }
}
