/*
 * Puts a MenuTabletPortrait in place of the player model on the character stats screen whenever
 * the portrait reports that it drew. The portrait is made lazily on first render and kept in one
 * field, and it is closed and cleared when the screen starts init and in the m_7861_ override.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.CharacterStatsScreen;
import com.dragonminez.client.gui.character.util.BaseMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.esc.MenuTabletPortrait;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CharacterStatsScreen.class, remap = false)
public abstract class CharacterTabletPresentationMixin extends BaseMenuScreen {

    @Unique private MenuTabletPortrait zenkai$tabletAvatar;

    protected CharacterTabletPresentationMixin(Component title) {
        super(title);
    }

    /**
     * Releasing at each init means the next render builds a fresh portrait.
     */
    @Inject(method = {"init()V", "m_7856_()V"}, at = @At("HEAD"), require = 1)
    private void zenkai$resetTablet(CallbackInfo callback) {
        zenkai$releaseTablet();
    }

    @Inject(method = "renderPlayerModel(Lnet/minecraft/client/gui/GuiGraphics;IIIFF)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void zenkai$renderTablet(GuiGraphics graphics, int centerX, int feetY,
                                     int scale, float yaw, float pitch, CallbackInfo callback) {
        Minecraft client = this.f_96541_;
        // With no client or no player the hook returns early and the screen draws its normal
        // model.
        if (client == null || client.f_91074_ == null) return;
        if (this.zenkai$tabletAvatar == null) this.zenkai$tabletAvatar = new MenuTabletPortrait();
        boolean rendered = this.zenkai$tabletAvatar.render(graphics, centerX, feetY,
                this.getUiWidth(), this.getUiHeight(), client.f_91074_);
        // Cancel only on success, so when the portrait does not draw, the original model still
        // renders.
        if (rendered) callback.cancel();
    }

    @Unique
    private void zenkai$releaseTablet() {
        if (this.zenkai$tabletAvatar != null) {
            // The field is cleared even if close throws, so a failed portrait is never reused.
            try { this.zenkai$tabletAvatar.close(); } finally { this.zenkai$tabletAvatar = null; }
        }
    }

    @Override
    public void m_7861_() {
        // The finally block makes sure the screen's own m_7861_ still runs if closing the portrait
        // throws.
        try {
            zenkai$releaseTablet();
        } finally {
            super.m_7861_();
        }
    }
}
