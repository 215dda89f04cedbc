/*
 * Replaces the entity preview in the party menu's central model with a MenuTabletPortrait when the
 * previewed entity is a client player and the portrait reports that it drew. The portrait is
 * created lazily on first use and released at the start of each init and when m_7861_ is called,
 * so a re-initialised screen starts with a fresh instance. Any other entity, or a portrait that
 * returns false, falls back to InventoryScreen's entity rendering with the original arguments.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.PartyMenuScreen;
import com.dragonminez.client.gui.character.util.BaseMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.esc.MenuTabletPortrait;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PartyMenuScreen.class, remap = false)
public abstract class PartyTabletPresentationMixin extends BaseMenuScreen {
    @Unique private MenuTabletPortrait zenkai$tabletAvatar;

    protected PartyTabletPresentationMixin(Component title) { super(title); }

    /**
     * Both method names are listed so the reset applies under either one, and it drops any
     * portrait kept from an earlier init.
     */
    @Inject(method = {"init()V", "m_7856_()V"}, at = @At("HEAD"), require = 1)
    private void zenkai$resetTablet(CallbackInfo ci) { zenkai$releaseTablet(); }

    @Redirect(
            method = "renderCentralModel(Lnet/minecraft/client/gui/GuiGraphics;IIIFF)V",
            at = @At(value = "INVOKE", remap = true,
                    target = "Lnet/minecraft/client/gui/screens/inventory/InventoryScreen;renderEntityInInventory(Lnet/minecraft/client/gui/GuiGraphics;FFILorg/joml/Vector3f;Lorg/joml/Quaternionf;Lorg/joml/Quaternionf;Lnet/minecraft/world/entity/LivingEntity;)V"),
            require = 1)
    private void zenkai$renderTablet(GuiGraphics graphics, float x, float y, int scale, Vector3f offset,
                                     Quaternionf rotation, Quaternionf camera, LivingEntity actor) {
        if (actor instanceof AbstractClientPlayer player) {
            if (zenkai$tabletAvatar == null) zenkai$tabletAvatar = new MenuTabletPortrait();
            // Coordinates are rounded to ints for the portrait; for example, x = 120.5f becomes
            // 121. A true result means the portrait drew and the inventory call below is skipped.
            if (zenkai$tabletAvatar.render(graphics, Math.round(x), Math.round(y), this.getUiWidth(),
                    this.getUiHeight(), player)) return;
        }
        // Sem retrato do tablet, renderiza a entidade como no original.
        InventoryScreen.m_280432_(graphics, x, y, scale, offset, rotation, camera, actor);
    }

    /**
     * Closes the portrait if there is one, and the finally clears the field even when close
     * throws, so the next render builds a new portrait rather than reusing the old one.
     */
    @Unique private void zenkai$releaseTablet() {
        if (zenkai$tabletAvatar == null) return;
        try {
            zenkai$tabletAvatar.close();
        } finally {
            zenkai$tabletAvatar = null;
        }
    }

    @Override
    public void m_7861_() {
        // The portrait is released first, and the finally still calls super when closing it
        // throws.
        try {
            zenkai$releaseTablet();
        } finally {
            super.m_7861_();
        }
    }
}
