/*
 * Intercepts Forge's armor model hook at its start: when ArmorSkinArt reports a wardrobe skin for
 * this stack and slot, the vanilla humanoid model passed in is returned at once.
 */
package com.brarato.yggdrasilremake.mixin.client.wardrobe;

import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ArmorSkinArt;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ForgeHooksClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Enquanto uma skin do Guarda-Roupa esta escolhida para a peca, usa direto o
 * modelo humanoide VANILLA em vez do modelo proprio da armadura.
 */
@Mixin(value = ForgeHooksClient.class, remap = false)
public abstract class WardrobeArmorModelMixin {

    @Inject(method = "getArmorModel", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zenkai$armorSkinModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
                                              HumanoidModel<?> vanilla, CallbackInfoReturnable<Model> ci) {
        // A non-null entry is the only trigger; cancelling here means the rest of getArmorModel
        // does not run, so any model the armor itself would supply is skipped while the skin is
        // chosen, and without a skin Forge's normal path runs unchanged.
        if (ArmorSkinArt.of(stack, slot) != null) {
            ci.setReturnValue(vanilla);
        }
    }
}
