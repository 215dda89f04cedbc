package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.model.DMZPlayerModel;
import com.brarato.yggdrasilremake.client.zenkai.racas.FormasHakaishinFx;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.core.animation.Animation;

/**
 * Entrega as animações de efeito das formas do Hakaishin (nomes com o prefixo
 * {@code hakaishin_fx.}), procuradas em {@link FormasHakaishinFx}.
 *
 * @see FormasHakaishinFx
 */
@Mixin(value = DMZPlayerModel.class, remap = false)
public abstract class HakaishinFormaAnimMixin {

    /**
     * Null names, names without the prefix, and prefixed names that procurar does not find all
     * fall through to DMZ's getAnimation.
     */
    @Inject(method = "getAnimation(Lnet/minecraft/client/player/AbstractClientPlayer;Ljava/lang/String;)Lsoftware/bernie/geckolib/core/animation/Animation;",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private void zenkairacas$efeitoDaForma(AbstractClientPlayer player, String nome, CallbackInfoReturnable<Animation> cir) {
        // Só as animações nossas; as demais seguem para a DMZ.
        if (nome != null && nome.startsWith("hakaishin_fx.")) {
            Animation a = FormasHakaishinFx.procurar(nome);
            // A miss is never cancelled, so DMZ still gets to resolve the name.
            if (a != null) {
                cir.setReturnValue(a);
            }
        }
    }
}
