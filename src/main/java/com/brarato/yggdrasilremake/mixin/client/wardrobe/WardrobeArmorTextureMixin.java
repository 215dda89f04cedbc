package com.brarato.yggdrasilremake.mixin.client.wardrobe;

import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ArmorSkinArt;
import com.brarato.yggdrasilremake.common.zenkai.cosmetics.WardrobeCatalog;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.DyeableArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ForgeHooksClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Com uma skin escolhida, a textura da peca vira a arte do Guarda-Roupa. Nas
 * armaduras tingiveis a arte vai na camada overlay e a base fica TRANSPARENTE;
 * nas demais a arte vai na base e a overlay fica transparente.
 */
@Mixin(value = ForgeHooksClient.class, remap = false)
public abstract class WardrobeArmorTextureMixin {

    @Inject(method = "getArmorTexture", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zenkai$armorSkinTexture(Entity entity, ItemStack stack, String original,
                                                EquipmentSlot slot, String type,
                                                CallbackInfoReturnable<String> ci) {
        WardrobeCatalog.Entry entrada = ArmorSkinArt.of(stack, slot);
        if (entrada == null) {
            return;
        }
        // Only the exact "overlay" type marks the overlay layer. Null or any other value is the
        // base layer.
        boolean overlay = "overlay".equals(type);
        // Dyeable base gives transparent, dyeable overlay gives art. Non-dyeable base gives art,
        // non-dyeable overlay gives transparent. So exactly one layer shows the art.
        boolean art = !(stack.m_41720_() instanceof DyeableArmorItem) ^ overlay;
        // The transparent texture hides the layer that has no art, so the armor's normal look
        // never shows through.
        ci.setReturnValue(art
                ? ArmorSkinArt.texture(entrada, slot)
                : "zenkaismp:textures/armor/halloween_transparent.png");
    }
}
