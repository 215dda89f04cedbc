/*
 * Swaps the player model in SkillsMenuScreen for a MenuTabletPortrait when the rendered entity is
 * a client player. The portrait is built on the first render and then reused from a field across
 * frames. Each init run and the m_7861_ override close and clear it, so the next render after
 * either one builds a new portrait. When the portrait's render returns false, or the entity is not
 * a client player, the redirected call runs with its original arguments.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.SkillsMenuScreen;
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

@Mixin(value = SkillsMenuScreen.class, remap = false)
public abstract class SkillsTabletPresentationMixin extends BaseMenuScreen {

    /**
     * Null until first needed and again after each release; this screen owns it and is the one
     * that closes it.
     */
    @Unique private MenuTabletPortrait zenkai$tabletAvatar;

    protected SkillsTabletPresentationMixin(Component title) {
        super(title);
    }

    @Inject(method = {"init()V", "m_7856_()V"}, at = @At("HEAD"), require = 1)
    private void zenkai$resetTablet(CallbackInfo ci) {
        zenkai$releaseTablet();
    }

    @Redirect(
            method = "renderPlayerModel(Lnet/minecraft/client/gui/GuiGraphics;IIIFFZ)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/inventory/InventoryScreen;"
                            + "renderEntityInInventory(Lnet/minecraft/client/gui/GuiGraphics;FFI"
                            + "Lorg/joml/Vector3f;Lorg/joml/Quaternionf;Lorg/joml/Quaternionf;"
                            + "Lnet/minecraft/world/entity/LivingEntity;)V",
                    remap = true),
            require = 1
    )
    private void zenkai$renderTablet(GuiGraphics graphics, float x, float y, int scale,
                                     Vector3f offset, Quaternionf rotation, Quaternionf cameraOrientation,
                                     LivingEntity entity) {
        if (entity instanceof AbstractClientPlayer player) {
            if (zenkai$tabletAvatar == null) {
                zenkai$tabletAvatar = new MenuTabletPortrait();
            }
            // Float coordinates are rounded to int, so 120.6 becomes 121. A true result means the
            // portrait drew itself and the default model is skipped.
            if (zenkai$tabletAvatar.render(graphics, Math.round(x), Math.round(y), getUiWidth(), getUiHeight(), player)) {
                return;
            }
        }

        InventoryScreen.m_280432_(graphics, x, y, scale, offset, rotation, cameraOrientation, entity);
    }

    @Unique
    private void zenkai$releaseTablet() {
        if (zenkai$tabletAvatar != null) {
            // The finally clears the field even if close throws, so a failed close is never
            // retried on the same object.
            try {
                zenkai$tabletAvatar.close();
            } finally {
                zenkai$tabletAvatar = null;
            }
        }
    }

    @Override
    public void m_7861_() {
        // Release runs first, and the finally lets super.m_7861_ run even if closing throws.
        try {
            zenkai$releaseTablet();
        } finally {
            super.m_7861_();
        }
    }
}
