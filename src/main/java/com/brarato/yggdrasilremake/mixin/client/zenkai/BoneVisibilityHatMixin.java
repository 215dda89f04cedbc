/*
 * Hooks the end of BoneVisibilityHandler.updateVisibility and, for a player whose head-slot item
 * is a ZenkaiNbArmorItem, hides hat_layer in the baked model the handler just processed.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.util.BoneVisibilityHandler;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiNbArmorItem;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.EquipmentSlot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Hides DragonMineZ's {@code hat_layer} bone while an NB helmet is worn.
 */
@Mixin(value = BoneVisibilityHandler.class, remap = false)
public class BoneVisibilityHatMixin {

    /**
     * TAIL places this after the handler's own visibility pass, so that pass cannot undo the hide
     * within the same call.
     */
    @Inject(method = "updateVisibility", at = @At("TAIL"), remap = false)
    private static void zenkaismp$hideHatUnderNbHelmet(BakedGeoModel model, AbstractClientPlayer player,
                                                       GeoRenderLayer<?> renderLayer, CallbackInfo ci) {
        // Any other head item returns early, keeping whatever visibility updateVisibility set.
        if (!(player.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof ZenkaiNbArmorItem)) return;
        // A model without a hat_layer bone yields an empty Optional, so nothing changes.
        model.getBone("hat_layer").ifPresent(bone -> bone.setHidden(true));
    }
}
