package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.QuestTreeScreen;
import com.dragonminez.client.gui.character.util.BaseMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.ClientSagaLock;
import com.brarato.yggdrasilremake.client.zenkai.gui.SagaLockedScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Saga lock — client gate.
 *
 * We intercept the moment the Character Menu switches to the Quest Tree and, if the saga is
 * locked, swap in a "locked" screen instead of the quest tree.
 */
@Mixin(value = BaseMenuScreen.class, remap = false)
public abstract class BaseMenuScreenSagaLockMixin {

    /**
     * With require = 0, a failed injection lets the quest tree open with no lock check.
     */
    @Inject(method = "switchMenu", at = @At("HEAD"), cancellable = true, require = 0)
    private void zenkaismp$blockSagaTab(Screen nextScreen, CallbackInfo ci) {
        if (!(nextScreen instanceof QuestTreeScreen)) return;
        if (!ClientSagaLock.locked()) return;
        // Saga locked -> don't open the quest tree; show the message screen instead.
        ci.cancel();
        Minecraft mc = Minecraft.m_91087_();
        // The current screen is read as an argument before the new screen is set, so
        // SagaLockedScreen receives the menu that was open.
        mc.m_91152_(new SagaLockedScreen(mc.f_91080_, ClientSagaLock.reason()));
    }
}
