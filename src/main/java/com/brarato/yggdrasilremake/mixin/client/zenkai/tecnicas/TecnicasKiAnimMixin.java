/*
 * Lets TecnicasKiAnim answer DMZPlayerModel's animation lookup for the names it claims, before the
 * model's own lookup runs. Names it does not claim, or claims without an animation, fall through
 * to the original method unchanged.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.tecnicas;

import com.dragonminez.client.model.DMZPlayerModel;
import com.brarato.yggdrasilremake.client.zenkai.tecnicas.TecnicasKiAnim;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.core.animation.Animation;

@Mixin(value = DMZPlayerModel.class, remap = false)
public abstract class TecnicasKiAnimMixin {

    /**
     * With require = 0, the game still loads if this signature cannot be hooked; the model then
     * only uses its own animations.
     */
    @Inject(method = "getAnimation(Lnet/minecraft/client/player/AbstractClientPlayer;Ljava/lang/String;)Lsoftware/bernie/geckolib/core/animation/Animation;",
        at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private void zenkaitecnicas$poseDoGolpe(AbstractClientPlayer player, String nome,
                                            CallbackInfoReturnable<Animation> cir) {
        if (!TecnicasKiAnim.nosso(nome)) return;

        Animation animacao = TecnicasKiAnim.procurar(nome);
        // A null from procurar leaves the callback uncancelled, so the player model still resolves
        // the name itself.
        if (animacao != null) cir.setReturnValue(animacao);
    }
}
