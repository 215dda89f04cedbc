/*
 * Cancels DMZ's per-player aura sound update whenever SomLendario.assume reports that the
 * legendary sound handles that player. Otherwise it leaves the update to run as usual.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.events.SoundClientHandler;
import com.brarato.yggdrasilremake.client.zenkai.legendary.FormaLendaria;
import com.brarato.yggdrasilremake.client.zenkai.legendary.SomLendario;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancela o som de aura do DMZ quando {@link SomLendario#assume} diz que o
 * som da forma Lendária cuida do jogador.
 */
@Mixin(value = SoundClientHandler.class, remap = false)
public abstract class LegendarySomMixin {

    @Inject(method = "updatePlayerAuraSound", at = @At("HEAD"),
            cancellable = true, require = 0, expect = 1)
    private static void zenkai$somDoLendario(Player player, Minecraft mc, CallbackInfo ci) {
        // When assume is false the hook returns without cancelling, and DMZ's aura sound logic
        // runs unchanged.
        if (!SomLendario.assume(player)) return;

        // recibo is reported before cancelling, once for each update that the legendary sound
        // takes over.
        FormaLendaria.recibo("som da aura");
        ci.cancel();
    }
}
