package com.brarato.yggdrasilremake.mixin.client.wardrobe;

import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ArmorSkinArt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Com uma skin de armadura do Guarda-Roupa, o ICONE do item vem do modelo do
 * skin em vez do modelo da armadura, desde que esse modelo exista.
 */
@Mixin(ItemRenderer.class)
public abstract class WardrobeArmorIconMixin {

    /**
     * At RETURN the vanilla model is already resolved. This only swaps it; with no skin icon, the
     * vanilla model stays.
     */
    @Inject(method = "getModel", at = @At("RETURN"), cancellable = true)
    private void zenkai$armorSkinIcon(ItemStack stack, Level level, LivingEntity entity, int seed,
                                      CallbackInfoReturnable<BakedModel> ci) {
        ResourceLocation icon = ArmorSkinArt.iconModel(stack);
        if (icon == null) {
            return;
        }
        ModelManager models = Minecraft.m_91087_().m_91304_();
        // For an unknown location the ModelManager hands back its shared missing model. Comparing
        // identity with it keeps the armor's own icon instead of showing the missing-model cube.
        BakedModel model = models.getModel(icon);
        if (model != models.m_119409_()) { // so se o modelo existir mesmo
            ci.setReturnValue(model);
        }
    }
}
