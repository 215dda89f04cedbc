package com.brarato.yggdrasilremake.mixin.common.zenkai;

import com.dragonminez.common.combat.logic.weapon.WeaponRegistry;
import com.dragonminez.common.combat.weapon.WeaponAttributes;
import com.dragonminez.server.events.players.combat.CombatEvent;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Item na mão sem atributos de arma registrados: em vez de ficar sem perfil, usa os
 * atributos do punho ({@code dragonminez:fist}).
 * require=0: se a expressão mudar, o comportamento original segue.
 */
@Mixin(value = CombatEvent.class, remap = false)
public class CombatEventItemDamageMixin {

    private static final ResourceLocation DRAGONMINEZ_FIST_ATTRIBUTES =
            new ResourceLocation("dragonminez", "fist");

    @Redirect(
            method = "lambda$onLivingHurt$3",
            at = @At(value = "INVOKE", target = "Lcom/dragonminez/common/combat/logic/weapon/WeaponRegistry;getAttributes(Lnet/minecraft/world/item/ItemStack;)Lcom/dragonminez/common/combat/weapon/WeaponAttributes;"),
            require = 0
    )
    private static WeaponAttributes zenkai$dontCancelItemInHand(ItemStack stack) {
        // The item's own attributes always win; the fist profile is used only when the stack has
        // none registered.
        WeaponAttributes real = WeaponRegistry.getAttributes(stack);
        if (real != null) return real;
        // The fist lookup result is passed on as is, with no further check.
        return WeaponRegistry.getAttributes(DRAGONMINEZ_FIST_ATTRIBUTES);
    }
}
