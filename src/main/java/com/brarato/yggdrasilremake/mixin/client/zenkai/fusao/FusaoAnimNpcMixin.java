package com.brarato.yggdrasilremake.mixin.client.zenkai.fusao;

import com.brarato.yggdrasilremake.client.zenkai.fusao.FusaoAnim;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.model.GeoModel;

/**
 * Igual à do jogador, mas na classe genérica do GeoModel — assim qualquer
 * modelo Geckolib (Npcs inclusos) recebe as animações da fusão. remap=false:
 * GeoModel é Geckolib (sem mapeamentos do Forge).
 */
@Mixin(value = GeoModel.class, remap = false)
public abstract class FusaoAnimNpcMixin {

    /**
     * require = 0 means that if the signature does not match, nothing is injected and loading
     * continues without an error.
     */
    @Inject(method = "getAnimation(Lsoftware/bernie/geckolib/core/animatable/GeoAnimatable;Ljava/lang/String;)Lsoftware/bernie/geckolib/core/animation/Animation;",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private void zenkaifusao$clipeNoNpc(GeoAnimatable animatable, String nome, CallbackInfoReturnable<Animation> cir) {
        // Runs before GeoModel's own lookup for every Geckolib model. Names FusaoAnim does not
        // know return null and fall through to the original method untouched.
        Animation animacao = FusaoAnim.procurar(nome);
        if (animacao != null) cir.setReturnValue(animacao);
    }
}
