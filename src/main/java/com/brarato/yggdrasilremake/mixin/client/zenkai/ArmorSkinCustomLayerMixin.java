/*
 * Changes how the DMZ custom armor layer draws a player's chest piece when it carries an armor
 * skin. At the return of the layer's chest lookup, the resolved stack goes through
 * ArmorSkinArt.vanillaStandIn, and any different stack it gives back replaces the original return
 * value. A static flag logs this once. With require = 0, a missing target method leaves the game
 * loading without this change.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ArmorSkinArt;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.dragonminez.client.render.layer.DMZCustomArmorLayer", remap = false)
public abstract class ArmorSkinCustomLayerMixin {

    /**
     * Static and shared by every layer instance; once set, it stays set while the class is loaded,
     * so the log line prints at most once.
     */
    @Unique private static boolean zenkai$announced;

    @Inject(method = "resolveChestArmorStack(Lnet/minecraft/client/player/AbstractClientPlayer;)Lnet/minecraft/world/item/ItemStack;",
            at = @At("RETURN"), cancellable = true, require = 0, expect = 1)
    private void zenkai$chestStandIn(AbstractClientPlayer player, CallbackInfoReturnable<ItemStack> ci) {
        ItemStack chest = ci.getReturnValue();
        ItemStack standIn = ArmorSkinArt.vanillaStandIn(chest);
        // Reference comparison: vanillaStandIn means "no change" by returning the same object, so
        // an equal but distinct stack still counts as a replacement.
        if (standIn == chest) return;
        if (!zenkai$announced) {
            zenkai$announced = true;
            ZenkaiCore.LOGGER.info("[Wardrobe] DMZ custom armor layer draws skinned chests as vanilla armor.");
        }
        ci.setReturnValue(standIn);
    }
}
