package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.model.DMZPlayerModel;
import com.brarato.yggdrasilremake.client.zenkai.racas.FormasAngelAsas;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.core.animation.Animation;

@Mixin(value = DMZPlayerModel.class, remap = false)
public abstract class AnjoFormaAnimMixin {

    @Inject(method = "getAnimation(Lnet/minecraft/client/player/AbstractClientPlayer;Ljava/lang/String;)Lsoftware/bernie/geckolib/core/animation/Animation;",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private void zenkairacas$clipeDoAnjo(AbstractClientPlayer player, String nome,
                                         CallbackInfoReturnable<Animation> cir) {
        // Only names with the "angel_fx." prefix are intercepted, so every other animation lookup,
        // including a null name, goes to the original method.
        if (nome == null || !nome.startsWith("angel_fx.")) {
            return;
        }
        Animation a = FormasAngelAsas.procurar(nome);
        // An unknown "angel_fx." clip is not answered here and falls through to the original
        // lookup.
        if (a != null) {
            cir.setReturnValue(a);
        }
    }
}
