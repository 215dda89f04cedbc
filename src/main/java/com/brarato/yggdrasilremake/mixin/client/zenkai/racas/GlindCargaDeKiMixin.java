/*
 * Intercepts the model's animation lookup by name at its head. Only the ki charge request from a
 * Glind player is diverted, and only when GlindVisual supplies an animation. Other names and races
 * reach the original lookup unchanged.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.model.DMZPlayerModel;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientGlind;
import com.brarato.yggdrasilremake.client.zenkai.racas.GlindVisual;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.core.animation.Animation;

/**
 * Carga de ki da Glind: o pedido da animação {@code base.ki_charge} é trocado pela animação de
 * {@code GlindVisual.cargaDeKi}.
 */
@Mixin(value = DMZPlayerModel.class, remap = false)
public abstract class GlindCargaDeKiMixin {

    @Inject(method = "getAnimation(Lnet/minecraft/client/player/AbstractClientPlayer;Ljava/lang/String;)Lsoftware/bernie/geckolib/core/animation/Animation;",
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            expect = 1)
    private void zenkaiglind$cargaDeKi(AbstractClientPlayer player, String nome, CallbackInfoReturnable<Animation> cir) {
        // The string comparison runs first, so the race check is made only for the ki charge
        // request. The name match is exact and case-sensitive.
        if (!"base.ki_charge".equals(nome) || !ClientGlind.ehRaca(player)) return;
        Animation a = GlindVisual.cargaDeKi();
        // Sem animação própria, segue o pedido original.
        if (a != null) cir.setReturnValue(a);
    }
}
