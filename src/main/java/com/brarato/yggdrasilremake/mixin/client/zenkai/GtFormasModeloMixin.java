/*
 * Hooks two DMZPlayerModel methods at their start. Every model-resource request makes sure the
 * GT-form animation controller exists for that player. getAnimation answers names under the
 * "zenkai_gt." prefix with clips from GtFormasAnim. A name outside the prefix, or a prefixed name
 * with no clip found, falls through to the original lookup.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.model.DMZPlayerModel;
import com.brarato.yggdrasilremake.client.zenkai.formasgt.GtFormasAnim;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.core.animation.Animation;

/**
 * Garante, a cada busca do modelo, o controlador de animação da forma GT
 * ({@link GtFormasAnim#garantirControlador}) e serve os clipes próprios da forma.
 */
@Mixin(value = DMZPlayerModel.class, remap = false)
public abstract class GtFormasModeloMixin {

    /**
     * The model-resource call is used only as a regular hook. The returned location is never
     * changed.
     */
    @Inject(method = "getModelResource(Lnet/minecraft/client/player/AbstractClientPlayer;)Lnet/minecraft/resources/ResourceLocation;",
            at = @At("HEAD"),
            require = 0, expect = 1)
    private void zenkai$apendicesDoMajinGt(AbstractClientPlayer player, CallbackInfoReturnable<ResourceLocation> cir) {
        // A null player is skipped, so garantirControlador only ever receives a real player.
        if (player != null) GtFormasAnim.garantirControlador(player);
    }

    /** Devolve o clipe próprio para animações com o prefixo da forma GT. */
    @Inject(method = "getAnimation(Lnet/minecraft/client/player/AbstractClientPlayer;Ljava/lang/String;)Lsoftware/bernie/geckolib/core/animation/Animation;",
            at = @At("HEAD"),
            cancellable = true,
            require = 0, expect = 1)
    private void zenkai$clipeDaFormaGt(AbstractClientPlayer player, String name,
                                       CallbackInfoReturnable<Animation> cir) {
        // For example, "zenkai_gt.idle" continues here, while "idle" or null returns at once and
        // the original method handles it.
        if (name == null || !name.startsWith("zenkai_gt.")) return;
        Animation clip = GtFormasAnim.procurar(name);
        // Setting the return value cancels the original method, which the injection allows through
        // cancellable = true. A null clip leaves the DMZ lookup to run normally.
        if (clip != null) cir.setReturnValue(clip);
    }
}
