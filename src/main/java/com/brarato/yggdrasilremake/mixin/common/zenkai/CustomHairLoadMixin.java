package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.common.hair.CustomHair;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * O {@code CustomHair.load} do dragonminez fazia MERGE sobre as camadas que já estavam em
 * memória; limpa antes de carregar para que o tag recebido substitua o cabelo inteiro.
 */
@Mixin(value = CustomHair.class, remap = false)
public abstract class CustomHairLoadMixin {

    @Shadow
    public abstract void clear();

    /**
     * At HEAD, clear runs before any layer is read, so layers absent from the tag are gone
     * afterwards instead of kept from the old hair.
     */
    @Inject(method = "load", at = @At("HEAD"))
    private void zenkai$replaceInsteadOfMerge(CompoundTag tag, CallbackInfo ci) {
        clear();
    }
}
