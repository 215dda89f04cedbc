/*
 * Replaces the cosmetic armor lookup of CosmeticArmorCompat for the player the menu draws. When
 * EscTabletRenderContext uses the given player, the stack is looked up for the client's own player
 * instead and returned early, so the drawn copy wears that player's cosmetics.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.compat.CosmeticArmorCompat;
import com.brarato.yggdrasilremake.client.zenkai.esc.EscTabletRenderContext;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Quando o jogador de apresentacao do menu e desenhado, a armadura
 * cosmetica vem do jogador local, nao da copia.
 */
@Mixin(value = CosmeticArmorCompat.class, remap = false)
public abstract class EscCosmeticArmorAppearanceMixin {

    @Inject(method = "getCosmeticStack("
                    + "Lnet/minecraft/world/entity/player/Player;"
                    + "Lnet/minecraft/world/entity/EquipmentSlot;)"
                    + "Lnet/minecraft/world/item/ItemStack;",
            at = @At("HEAD"), cancellable = true, remap = false,
            require = 0)
    private static void zenkai$aparenciaCosmeticaDoDono(
            net.minecraft.world.entity.player.Player presentation,
            EquipmentSlot slot,
            CallbackInfoReturnable<ItemStack> cir) {
        // Any player the context does not use falls through to the original method untouched.
        if (!EscTabletRenderContext.uses(presentation)) return;
        Player actual = Minecraft.m_91087_().f_91074_;
        // A null client player falls back to the normal lookup. If both are the same object, the
        // call below would re-enter this hook with the same argument and recurse without end.
        if (actual == null || actual == presentation) return;
        // This call re-enters the hook with the other player, which then runs the original lookup
        // unless the context also uses that player.
        cir.setReturnValue(
                CosmeticArmorCompat.getCosmeticStack(actual, slot));
    }
}
